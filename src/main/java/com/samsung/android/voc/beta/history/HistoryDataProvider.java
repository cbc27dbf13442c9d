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
 * Loads the list of what the user has sent (questions, reports, opinions), page by page.
 */
public class HistoryDataProvider implements VocEngine.IListener {

    public enum HistoryType {
        FEEDBACKS_HISTORY,
        OS_BETA_HISTORY
    }

    interface IHistoryListener {
        void onHistoryLoaded(List<Map<String, Object>> list, boolean hasMore);

        void onException(String message);
    }

    public static final String KEY_HISTORY_TYPE = "historyType";
    static final String KEY_PAGE = "page";
    static final String KEY_COUNT = "count";
    static final String KEY_SUB_TYPE = "subType";
    static final int PAGE_SIZE = 20;

    private final IHistoryListener _listener;
    private final HistoryType _type;
    private int _page;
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
        argument.putInt(KEY_HISTORY_TYPE, _type.ordinal());
        return argument;
    }

    public void init() {
        _page = 0;
        _transactionId = -1;
    }

    public boolean isLoading() {
        return _transactionId != -1;
    }

    public void requestNextPage() {
        if (isLoading()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_PAGE, _page + 1);
        params.put(KEY_COUNT, PAGE_SIZE);
        // the server's sub type of OS beta feedback is 2, as in HistoryDetailFragment's detail mode
        params.put(KEY_SUB_TYPE, _type == HistoryType.OS_BETA_HISTORY ? 2 : 0);
        _transactionId = ((VocApplication) VocApplication.getContext()).request(this, VocEngine.RequestType.FEEDBACKS, params);
    }

    @Override
    public void onServerResponse(int transactionId, VocEngine.RequestType requestType, int statusCode, List<Map<String, Object>> items) {
        if (transactionId != _transactionId) {
            return;
        }
        _transactionId = -1;
        List<Map<String, Object>> list = items == null ? new ArrayList<Map<String, Object>>() : items;
        _page++;
        _listener.onHistoryLoaded(list, list.size() >= PAGE_SIZE);
    }

    @Override
    public void onException(int transactionId, VocEngine.RequestType requestType, int statusCode, int errorCode, String message) {
        if (transactionId != _transactionId) {
            return;
        }
        _transactionId = -1;
        if (errorCode == 4016) {
            // the server has nothing (more) for this user
            _listener.onHistoryLoaded(new ArrayList<Map<String, Object>>(), false);
            return;
        }
        _listener.onException(VocApplication.getContext().getString(R.string.server_error) + " (" + errorCode + ")");
    }

    @Override
    public void onDownloadProgress(int transactionId, long soFar, long total) {
    }

    @Override
    public void onUploadProgress(int transactionId, long soFar, long total) {
    }
}
