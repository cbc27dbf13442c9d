/*
 * Fetches the user's sent feedback through VocEngine and hands the part that matches its
 * HistoryType to an IHistoryListener. requestHistory starts a QNA_OPEN request and keeps the
 * returned transaction id. onServerResponse or onException with that same id clears it, then
 * either filters the items or turns the error into a message, and calls the listener. While the id
 * is set, isLoading reports true, and HistoryFragment uses that to avoid a second request.
 */
package com.samsung.android.voc.beta.history;

import android.os.Bundle;

import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads what the user has sent (questions, reports, opinions): QNA_OPEN without a body lists the
 * account's feedback, each marked "osBeta" or not; this provider keeps the kind of its HistoryType.
 */
public class HistoryDataProvider implements VocEngine.IListener {

    public enum HistoryType {
        FEEDBACKS_HISTORY,
        OS_BETA_HISTORY
    }

    interface IHistoryListener {
        void onHistoryLoaded(List<Map<String, Object>> list);

        void onException(String message);
    }

    public static final String KEY_HISTORY_TYPE = "historyType";
    static final String KEY_OS_BETA = "osBeta";

    private final IHistoryListener _listener;
    private final HistoryType _type;
    /**
     * -1 means no request is pending. Any other value is the engine's id for the request in
     * flight, and callbacks carrying a different id are ignored.
     */
    private int _transactionId = -1;

    public HistoryDataProvider(IHistoryListener listener, HistoryType type) {
        _listener = listener;
        _type = type;
    }

    public HistoryType getType() {
        return _type;
    }

    public Bundle getDetailArgument() {
        Bundle argument = new Bundle();
        // The type travels as its ordinal so HistoryFragment can rebuild it from values();
        // reordering HistoryType changes what stored arguments mean.
        argument.putInt(KEY_HISTORY_TYPE, _type.ordinal());
        return argument;
    }

    public boolean isLoading() {
        return _transactionId != -1;
    }

    public void requestHistory() {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_OS_BETA, _type == HistoryType.OS_BETA_HISTORY);
        _transactionId = ((VocApplication) VocApplication.getContext()).request(this, VocEngine.RequestType.QNA_OPEN, params);
    }

    @Override
    public void onServerResponse(int transactionId, VocEngine.RequestType requestType, int statusCode, List<Map<String, Object>> items) {
        if (transactionId != _transactionId) {
            return;
        }
        _transactionId = -1;
        List<Map<String, Object>> list = new ArrayList<>();
        if (items != null) {
            for (Map<String, Object> item : items) {
                // An item counts as OS beta only when its osBeta value is Boolean.TRUE, so a
                // missing or non-Boolean value lands in the feedback list. With type
                // FEEDBACKS_HISTORY, an item with osBeta true gives true == false and is dropped,
                // while one without the key gives false == false and is kept.
                if (Boolean.TRUE.equals(item.get(KEY_OS_BETA)) == (_type == HistoryType.OS_BETA_HISTORY)) {
                    list.add(item);
                }
            }
        }
        _listener.onHistoryLoaded(list);
    }

    @Override
    public void onException(int transactionId, VocEngine.RequestType requestType, int statusCode, int errorCode, String message) {
        if (transactionId != _transactionId) {
            return;
        }
        _transactionId = -1;
        if (errorCode == 4016) {
            // the server has nothing for this user
            _listener.onHistoryLoaded(new ArrayList<Map<String, Object>>());
            return;
        }
        // Any other error becomes the server_error text followed by the code, e.g. errorCode 500
        // gives that text plus " (500)".
        _listener.onException(VocApplication.getContext().getString(R.string.server_error) + " (" + errorCode + ")");
    }

    @Override
    public void onDownloadProgress(int transactionId, long soFar, long total) {
    }

    @Override
    public void onUploadProgress(int transactionId, long soFar, long total) {
    }
}
