/*
 * Builds an update-check request for one package from device, carrier and version details, sends
 * it as an HTTP GET on a background task, and reports the outcome to a listener. checkUpdate
 * gathers parameters into a map, turns them into a URL with getUrlWithQuery, takes a transaction
 * id and starts an UpdateCheckTask. The task records a status code and response body in
 * doInBackground, then in onPostExecute either parses an integer code from the XML body and calls
 * onServerResponse, or calls onException. Parameter names, separators and log prefixes live in the
 * shared decodedStrings and decodedMessages arrays; each slot is built by xorChars on first use,
 * interned, and reused afterwards.
 */
package com.samsung.android.voc.beta;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.voc.beta.engine.DeviceInfo;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UpdateManager {
    
    // Decoded strings are cached here on first use
    public static final String[] decodedStrings = new String[18];

    static {
    char[] inputData;
    char[] key;

    // Slot 17 is filled during class initialisation, before USER_AGENT_GALAXY_CARE is assigned at
    // its declaration below; static initialisers run in textual order, so moving this block under
    // that field would leave the constant null.
    if (decodedStrings[17] == null) {
        inputData = "".toCharArray();
        key =  new char[] {};
        decodedStrings[17] = new String(xorChars(inputData,key)).intern(); 
    }
    
    }

    /**
     * Passed to setConnectTimeout, which takes milliseconds, so connecting may take up to 30
     * seconds; it bounds only the connect phase, not reading the body.
     */
    protected static final int TIMEOUT_CONNECTION = 30000;

    protected static final String USER_AGENT_GALAXY_CARE = decodedStrings[17];

    /**
     * Each started task delivers exactly one of these callbacks when a listener is set, from
     * onPostExecute, with the same transactionId that checkUpdate returned.
     */
    public interface IUpdateCheckListener {
        void onServerResponse(int transactionId, int responseCode, int updateCode);

        void onException(int transactionId, int exceptionCode, String message);
    }

    protected final DeviceInfo _deviceInfo;

    protected final Context _context;

    private static final String _TAG = UpdateManager.class.getSimpleName();

    protected final IUpdateCheckListener _listener;

    /**
     * Written only through the synchronized getNextTransactionId; ids start at 0.
     */
    protected volatile int _baseTransactionId = 0;

    public UpdateManager(DeviceInfo deviceInfo, IUpdateCheckListener listener, Context context) {
        _deviceInfo = deviceInfo;
        _listener = listener;
        _context = context;
    }

    @SuppressWarnings("deprecation")
    public int checkUpdate(String packageName, boolean isBeta) {
        String userAgent;
        char[] inputData;
        char[] key;
        String modelName = DeviceInfo.getModelName();
        String mcc = _deviceInfo.getMCC();
        String mnc = _deviceInfo.getMNC();
        String csc = DeviceInfo.getCSC();
        String sdkVersion = DeviceInfo.getSdkVersion();
        String versionCode;
        HashMap<String, String> params = new HashMap<String, String>();

        // The null check means each slot is built only on its first use and then shared by every
        // later call.
        if (decodedStrings[2] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[2] = new String(xorChars(inputData,key)).intern(); 
        }
        
        params.put(decodedStrings[2], packageName);

        if (decodedStrings[0] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[0] = new String(xorChars(inputData,key)).intern(); 
        }
        userAgent = decodedStrings[0];

        // A beta check replaces the default agent value; it is sent as a query parameter below,
        // not as a request header.
        if (isBeta) {

        if (decodedStrings[1] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[1] = new String(xorChars(inputData,key)).intern(); 
        }
        userAgent = decodedStrings[1];
        
        }
        // A device value is added only when it is non-empty; a null value throws at length(), and
        // the catch just leaves that parameter out.
        try {
            if (modelName.length() > 0) {

        if (decodedStrings[3] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[3] = new String(xorChars(inputData,key)).intern(); 
        }
        
                params.put(decodedStrings[3], modelName);
            }
        } catch (NullPointerException e) {
            // no action
        }
        try {
            if (mcc.length() > 0 ) {

        if (decodedStrings[4] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[4] = new String(xorChars(inputData,key)).intern(); 
        }
        
                params.put(decodedStrings[4], mcc);
            }
        } catch (NullPointerException e) {
            // no action
        }
        try {
            if (mnc.length() > 0) {

        if (decodedStrings[5] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[5] = new String(xorChars(inputData,key)).intern(); 
        }
        
                params.put(decodedStrings[5], mnc);
            }
        } catch (NullPointerException e) {
            // no action
        }
        try {
            if (csc.length() > 0) {

        if (decodedStrings[6] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[6] = new String(xorChars(inputData,key)).intern(); 
        }
        
                params.put(decodedStrings[6], csc);
            }
        } catch (NullPointerException e) {

            // no action
        }
        try {
            if (sdkVersion.length() > 0) {

        if (decodedStrings[7] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[7] = new String(xorChars(inputData,key)).intern(); 
        }
        
                params.put(decodedStrings[7], sdkVersion);
            }
        } catch (NullPointerException e) {
            // no action
        }

        if (decodedStrings[8] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[8] = new String(xorChars(inputData,key)).intern(); 
        }
        
        params.put(decodedStrings[8], userAgent);

        // The version code is added only when a context and PackageManager exist and the package
        // is installed; for a missing package the NameNotFoundException is logged and the
        // parameter omitted, and a versionCode of 1203 becomes the text "1203".
        if (_context != null) {
            PackageManager pm = _context.getPackageManager();
            if (pm != null) {
                PackageInfo pi;
                try {

        if (decodedStrings[9] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[9] = new String(xorChars(inputData,key)).intern(); 
        }
        
                    pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    versionCode = "" + pi.versionCode;
                    params.put(decodedStrings[9], versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(_TAG, e.getMessage(), e);
                }
            }
        }

        if (decodedStrings[10] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[10] = new String(xorChars(inputData,key)).intern(); 
        }
        
        String entryPoint = getUrlWithQuery(params, decodedStrings[10]);

        if (decodedStrings[11] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[11] = new String(xorChars(inputData,key)).intern(); 
        }

        Log.d(_TAG, decodedStrings[11] + entryPoint);
        // The id is taken only after the URL is ready, so each returned id corresponds to one
        // started task.
        int transactionId = getNextTransactionId();
        // AsyncTask requires execute to be called on the main thread, and each task instance can
        // run only once, so a new one is made per request.
        new UpdateCheckTask(transactionId, entryPoint).execute();
        return transactionId;
    }

    /**
     * Synchronized so the read and increment happen as one step across threads, giving 0, 1, 2 and
     * so on; past Integer.MAX_VALUE the int wraps to negative ids.
     */
    protected synchronized int getNextTransactionId() {
        return _baseTransactionId++;
    }

    /**
     * With entries (k1,v1) and (k2,v2) the result is retUrl + slot 14 + k1 + slot 12 + v1 + slot
     * 13 + k2 + slot 12 + v2; an empty map yields retUrl followed by slot 14 alone. Pair order
     * follows HashMap iteration, not insertion order.
     */
    protected String getUrlWithQuery(HashMap<String, String> queryParameters, String retUrl) {
        char[] inputData;
        char[] key;
        String query = "";
        for (final Iterator<Map.Entry<String, String>> i = queryParameters.entrySet().iterator();
            i.hasNext();) {
            final Map.Entry<String, String> entry = i.next();

        if (decodedStrings[12] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[12] = new String(xorChars(inputData,key)).intern(); 
        }
        
            query = query + entry.getKey().toString() + decodedStrings[12] + entry.getValue().toString();
            // The pair separator goes only between pairs, so none trails the last one.
            if (i.hasNext()) {

        if (decodedStrings[13] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[13] = new String(xorChars(inputData,key)).intern(); 
        }
        
                query = query + decodedStrings[13];
            }
        }

        if (decodedStrings[14] == null) {
            inputData = "".toCharArray();
            key =  new char[] {};
            decodedStrings[14] = new String(xorChars(inputData,key)).intern(); 
        }

        return retUrl + decodedStrings[14] + query;
    }

    /**
     * True for 200 through 399, so a 304 counts as success and a 404 does not.
     */
    protected boolean isSuccessful(int statusCode) {
        return (statusCode >= HttpURLConnection.HTTP_OK &&
            statusCode < HttpURLConnection.HTTP_BAD_REQUEST) ? true
            : false;
    }

    /**
     * Fields are written in doInBackground and read in onPostExecute; AsyncTask makes the
     * background writes visible to the main thread.
     */
    protected class UpdateCheckTask extends AsyncTask<Void, Long, Void> {
        // Decoded log prefixes, cached on first use
        public static final String[] decodedMessages = new String[2];

        protected final String _url;

        protected final int _transactionId;

        /**
         * Stays null when the task returns before reading a body, and is then passed as the
         * message to onException.
         */
        protected String _response;

        /**
         * Holds either the HTTP status or one of the VocEngine status constants for failures
         * before a status was read.
         */
        protected int _statusCode;

        protected boolean _succeeded;

        public UpdateCheckTask(int transactionId, String url) {
            _transactionId = transactionId;
            _url = url;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpURLConnection httpUrlConnection = null;
            URL url;
            BufferedReader buffIn;
            _succeeded = false;

            ConnectivityManager cm =
                (ConnectivityManager) _context.getSystemService("");
            NetworkInfo active = cm.getActiveNetworkInfo();
            // With no active network, or one not connected, no request is attempted.
            if (active == null || active.isConnected() == false) {
                _statusCode = VocEngine.STATUS_NO_NETWORK;
                return null;
            }

            url = null;
            try {
                url = new URL(_url);
            } catch (MalformedURLException e) {
                Log.e(_TAG, e.getMessage(), e);
            }
            // A MalformedURLException leaves url null and is reported as STATUS_BAD_URL rather
            // than as a network problem.
            if (url == null) {
                _statusCode = VocEngine.STATUS_BAD_URL;
                return null;
            }

            try {
                httpUrlConnection = (HttpURLConnection)url.openConnection();
            } catch (Exception e) {
                Log.e(_TAG, e.getMessage(), e);
            }
            // A failure to open the connection is reported the same way as having no network.
            if (httpUrlConnection == null) {
                _statusCode = VocEngine.STATUS_NO_NETWORK;
                return null;
            }
            httpUrlConnection.setUseCaches(false);
            try {
                // A failure here is only logged; GET is already the default method of
                // HttpURLConnection.
                httpUrlConnection.setRequestMethod("GET");
            } catch (Exception e) {
                Log.e(_TAG, e.getMessage(), e);
            }
            httpUrlConnection.setDoOutput(false);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setConnectTimeout(TIMEOUT_CONNECTION);

            httpUrlConnection.setRequestProperty("", "");

            httpUrlConnection.setRequestProperty("", "");

            try {
                try {
                    // getResponseCode sends the request; any exception here is mapped to
                    // STATUS_NO_NETWORK.
                    _statusCode = httpUrlConnection.getResponseCode();
                } catch (Exception e) {
                    Log.e(_TAG, e.getMessage(), e);
                    _statusCode = VocEngine.STATUS_NO_NETWORK;
                    return null;
                }
                // getResponseCode returns -1 when the reply has no valid HTTP status line.
                if (_statusCode < 0) {
                    _statusCode = VocEngine.STATUS_BAD_STATUS;
                    return null;
                }

                try {
                    InputStream stream = null;
                    // For statuses of 400 and above the error stream is read, so the server's
                    // error body still ends up in _response.
                    if (isSuccessful(_statusCode)) {
                        stream = httpUrlConnection.getInputStream();
                    } else {
                        stream = httpUrlConnection.getErrorStream();
                    }

                    buffIn = new BufferedReader(new InputStreamReader(stream));
                    StringBuilder sbuff = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so the body is joined without newlines.
                    while ((line = buffIn.readLine()) != null) {
                        sbuff.append(line);
                    }
                    _response = sbuff.toString();
                } catch (Exception e) {
                    Log.e(_TAG, e.getMessage(), e);
                    _statusCode = VocEngine.STATUS_NO_NETWORK;
                    return null;
                }
                // Set whenever a body was read, including 4xx and 5xx replies, so those also go to
                // onServerResponse.
                _succeeded = true;
            } finally {
                // Runs on every exit once the connection exists, including the early returns
                // inside the try.
                httpUrlConnection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            char[] inputData;
            char[] key;
            try {
                // getClass() on a null listener throws, so this serves as a null check and no
                // callback is delivered without a listener.
                _listener.getClass();
            } catch (NullPointerException e) {
                return;
            }
            if (_succeeded) {
                if (decodedMessages[0] == null) {
                    inputData = "".toCharArray();
                    key =  new char[] {};
                    decodedMessages[0] = new String(xorChars(inputData,key)).intern(); 
                }
                Log.d(_TAG, decodedMessages[0] + _statusCode);
                // The update code is 0 when parsing fails or no matching element is found.
                _listener
                    .onServerResponse(_transactionId, _statusCode,
                                      xmlParseForUpdateCheck(_response));
            } else {
                if (decodedMessages[1] == null) {
                    inputData = "".toCharArray();
                    key =  new char[] {};
                    decodedMessages[1] = new String(xorChars(inputData,key)).intern(); 
                }
                Log.d(_TAG, decodedMessages[1] + _statusCode);
                _listener.onException(_transactionId, _statusCode, _response);
            }
        }
    }

    /**
     * Parses the body as XML using the charset named in slot 15, then looks at each child of the
     * root in turn; for the first child whose name equals slot 16 and which has content, its first
     * child's text is parsed as an int. If that name matched, a root of <r><x>5</x></r> gives 5. A
     * null body, unknown charset, malformed XML or non-numeric text is logged and 0 returned.
     */
    protected int xmlParseForUpdateCheck(String xmlMessage) {
        char[] inputData;
        char[] key;
        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder db = null;
        Document doc = null;
        NodeList existingVersion;
        NodeList systemError;
        int code = 0;
        try {
            dbFactory = DocumentBuilderFactory.newInstance();
            db = dbFactory.newDocumentBuilder();

            if (decodedStrings[15] == null) {
                inputData = "".toCharArray();
                key =  new char[] {};
                decodedStrings[15] = new String(xorChars(inputData,key)).intern(); 
            }

            InputSource source = new InputSource(new ByteArrayInputStream(
                xmlMessage.getBytes(decodedStrings[15])));
            doc = db.parse(source);

            systemError = doc.getDocumentElement().getChildNodes();
            // A root with no children yields 0.
            if (systemError.getLength() <= 0) {
                return code;
            }

            for (int i = 0; i < systemError.getLength(); i++) {
                existingVersion = systemError.item(i).getChildNodes();
                if (existingVersion.getLength() <= 0) {
                    continue;
                }

                for (int index = 0; index < existingVersion.getLength(); index++) {
                    // The parent of each grandchild is the root child being visited, so this
                    // compares that child's name, and the first of its children decides the
                    // result.
                    String nodeName = existingVersion.item(index).getParentNode().getNodeName();

                    if (decodedStrings[16] == null) {
                        inputData = "".toCharArray();
                        key =  new char[] {};
                        decodedStrings[16] = new String(xorChars(inputData,key)).intern(); 
                    }

                    if (nodeName.equals(decodedStrings[16])) {

                        // If the first child is whitespace text, parseInt throws, the catch below
                        // logs it and 0 is returned.
                        code =
                            Integer.parseInt(existingVersion.item(index).getTextContent());

                        return code;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(_TAG, e.getMessage(), e);
            return code;
        }

        return code;
    }


    // XORs data in place with a repeating key
    static char[] xorChars(char[] data, char[] key) {
        // XORs each char with the key char at the same position modulo the key length, writing
        // into and returning the array passed in; data {0x41,0x42,0x43} with key {0x01,0x02}
        // becomes {0x40,0x40,0x42}. Empty data is returned unchanged.
        for(int i=0, c=0; i < data.length; i++) {
            data[i] = (char)(key[c]^data[i]);
            c++;
            // Wrapping c lets a short key repeat over longer data.
            if(c >= key.length) c = 0;
        }
        return data;
    }

}
