package com.samsung.android.voc.beta.usabilitylog.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.voc.beta.engine.VocEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferControl implements VocEngine.IListener {

    /**
     * Network transferring controller interface
     */
    public interface ITransferControl {

        /**
         * Notifies when the log data transfer request has been handed over.
         */
        void requestComplete();


        /**
         * Notifies when the the log transferring process fails with an exception.
         */
        void onLogTransferException();

        /**
         * Requests the transfer of the prepared log data map.
         *
         * @param logMapData The map holding the log data list.
         */
        void requestLogTransfer(Map<String, Object> logMapData);

        void onLogTransferServerResponse();
    }


    /**
     * Member variables
     */
    private ITransferControl _listener = null;

    private ConnectivityManager _connManager = null;

    public static final String[] cachedStrings = new String[2];

    /**
     * Constructor for 'Network State test'
     *
     * @param context Just an android 'Context' instance. (You could get this by invoking 'getApplicationContext()' etc..)
     * @param listener The parent class instance which implements the 'ITransferControl' interface.
     */
    public TransferControl(Context context, ITransferControl listener) {

        _listener = listener;
        try {
            // Test for context instance. If the 'null', try-catch will be handled an exception.
            context.getClass();
        } catch(NullPointerException e) {
            // You could not execute uninitialized instances.
            return;
        }

        // Decodes the service name once and caches it.
        String tmpString = cachedStrings[0];
        if(tmpString == null) {
            char[] tmpCharArray = xorDecode("".toCharArray(), new char[]{});
            tmpString = new String(tmpCharArray).intern();

            String[] tmpStringArray = cachedStrings;
            tmpStringArray[0] = tmpString;
        }

        _connManager = (ConnectivityManager) context.getSystemService(tmpString);
    }

    /**
     * Utility method for 'Constructor'
     *
     * @param src The character array ready to decode, decoded in place
     * @param pass The XOR key
     *
     * @return The decoded character array
     */
    static char[] xorDecode(char[] src, char[] pass){
        for(int i=0, j=0; i<src.length; i++){
            src[i] = (char)(pass[j++]^src[i]);
            if(j >= pass.length)
                j=0;
        }

        return src;
    }




    /**
     * Implemented callbacks from the interface of the VocEngine
     *
     * @see VocEngine
     */


    /**
     * Download progress callback from the VocEngine; not used here.
     */
    @Override
    public void onDownloadProgress(int transactionId, long soFar, long total) {
    }


    /**
     * Called on a connection or socket exception.
     *
     * @param transactionId
     * @param requestType
     * @param statusCode
     * @param errorCode
     * @param message
     */
    @Override
    public void onException(int transactionId, VocEngine.RequestType requestType, int statusCode, int errorCode, String message) {
        _listener.onLogTransferException();
    }


    /**
     * Called on a response received from server
     *
     * @param transactionId
     * @param requestType
     * @param statusCode
     * @param result
     */
    @Override
    public void onServerResponse(int transactionId, VocEngine.RequestType requestType, int statusCode, List<Map<String, Object>> result) {
        _listener.onLogTransferServerResponse();

    }


    /**
     * Upload progress callback from the VocEngine; not used here.
     */
    @Override
    public void onUploadProgress(int transactionId, long soFar, long total) {
    }


    /**
     * For transferring with the VocEngine
     *
     * @param logSetList The log data to transfer.
     */
    public void requestLogTransfer(List<Map<String, Object>> logSetList) {

        try {
            // Test for listener instance and list instance. If one of them is 'null', try-catch will be handled an exception.
            _listener.getClass();
            logSetList.getClass();
        } catch(NullPointerException e) {
            return;
        }

        if(logSetList.size() > 0) {
            sendUsabilityLogToServer(logSetList);
            _listener.requestComplete();
        }
    }


    /**
     * Sends log event data to the logging server.
     *
     * @param logData The log data to send.
     */
    public void sendUsabilityLogToServer(List<Map<String, Object>> logData) {

        boolean isNetworkEnable = false;

        try {
            // Test for instance of ConnectivityManager. If the 'null', try-catch will be handled an exception.
            _connManager.getClass();
        } catch(NullPointerException e) {
            // Network service is not available. Just exit method.
            return;
        }

        NetworkInfo networkInfo = _connManager.getActiveNetworkInfo();

        try {
            // Test for instance of NetworkInfo. If the 'null', try-catch will be handled an exception.
            networkInfo.getClass();
        } catch(NullPointerException e) {
            // There is no active network. Just exit this method.
            return;
        }

        if (networkInfo.isConnectedOrConnecting()) {
            isNetworkEnable = true;
        }

        if(logData.size() > 0 && isNetworkEnable) {
            Map<String, Object> logMapData = new HashMap<String, Object>();

            String tmpString = cachedStrings[1];
            if(tmpString == null) {
                char[] tmpCharArray = xorDecode("".toCharArray(), new char[]{});
                tmpString = new String(tmpCharArray).intern();
                cachedStrings[1] = tmpString;
            }

            logMapData.put(tmpString, logData);

            _listener.requestLogTransfer(logMapData);
        }
    }
}
