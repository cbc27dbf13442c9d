/*
 * Builds the my-page screen: it inflates an expandable list and asks the shared membership client
 * for my-page data. Two anonymous listeners receive the result, one for the network reply and one
 * for a cached copy. Each listener wraps a non-null response in a new MyPageExpandableListAdapter
 * and sets it on the list. A null network reply is turned into a SERVER_ERROR failure, and a null
 * cached reply is only logged. Each listener keeps its own lazily filled string cache for its log
 * text.
 */
package com.samsung.android.loyalty.ui.mypage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.membership.MembershipHttpClient;
import com.samsung.android.loyalty.network.model.membership.MembershipGetMyPageResponseVO;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class MyPageMainFragment extends LoyaltyBaseFragment {

    private Context context;
    private ExpandableListView expandableList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The base class's view is ignored; the screen's layout is inflated below and returned
        // instead.
        super.onCreateView(inflater, parent, savedInstanceState);

        // Passing false keeps the layout detached, so parent only supplies layout parameters and
        // the fragment machinery attaches the returned view.
        View relativeLayout = inflater.inflate(R.layout.my_page_main_tab, parent, false);
        expandableList = (ExpandableListView) relativeLayout.findViewById(R.id.my_page_expandable_list);

        // The activity is stored before the request so the callbacks can build their adapter with
        // it.
        this.context = getActivity();

        // The two listeners are independent, and each call to setAdapter replaces the list's
        // current adapter, so whichever callback runs last decides what the list shows.
        MembershipHttpClient.getInstance().getMyPage(
                new BaseListener<MembershipGetMyPageResponseVO>() {
                    // Strings are kept XOR-encoded and decoded lazily into this cache.
                    public static final String[] STRING_CACHE = new String[3];

                    // Same cycling XOR as the other copies: data {5,6,7} with key {1,2} gives
                    // {4,4,6}, and the data array is modified in place.
                    static char[] xorDecode(char[] data, char[] key) {
                        int keyIndex = 0;
                        for (int i = 0; i < data.length; i++) {
                            data[i] = (char) (key[keyIndex] ^ data[i]);
                            keyIndex++;
                            if (keyIndex >= key.length) {
                                keyIndex = 0;
                            }
                        }
                        return data;
                    }

                    @Override
                    public void onSuccess(BaseResponseVO.Result result, MembershipGetMyPageResponseVO response) {
                        // Calling getClass on a null reference throws NullPointerException, which
                        // here works as a null check on the response.
                        try {
                            response.getClass();
                        } catch (NullPointerException e) {
                            String message = STRING_CACHE[0];
                            if (message == null) {
                                message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                                STRING_CACHE[0] = message;
                            }
                            // A null response is reported through this listener's own onFail, so
                            // it is logged the same way as a network failure.
                            onFail(ErrorCode.SERVER_ERROR, message);
                            return;
                        }

                        // The outer fragment's context is used because this refers to the
                        // anonymous listener here.
                        MyPageExpandableListAdapter adapter = new MyPageExpandableListAdapter(MyPageMainFragment.this.context, response);
                        expandableList.setAdapter(adapter);
                    }

                    @Override
                    public void onFail(ErrorCode errorCode, String newMessage) {
                        // Only logs the error; the list keeps whatever adapter it already had, or
                        // none.
                        String prefix = STRING_CACHE[1];
                        if (prefix == null) {
                            prefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            STRING_CACHE[1] = prefix;
                        }
                        String separator = STRING_CACHE[2];
                        if (separator == null) {
                            separator = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            STRING_CACHE[2] = separator;
                        }
                        // The log line is the prefix, the error code, the separator and the
                        // message in that order.
                        Log.error(prefix + errorCode + separator + newMessage);
                    }
                },
                new NetworkCacheListener<MembershipGetMyPageResponseVO>() {
                    // Strings are kept XOR-encoded and decoded lazily into this cache.
                    public static final String[] STRING_CACHE = new String[2];

                    static char[] xorDecode(char[] data, char[] key) {
                        int keyIndex = 0;
                        for (int i = 0; i < data.length; i++) {
                            data[i] = (char) (key[keyIndex] ^ data[i]);
                            keyIndex++;
                            if (keyIndex >= key.length) {
                                keyIndex = 0;
                            }
                        }
                        return data;
                    }

                    @Override
                    public void onCache(MembershipGetMyPageResponseVO response) {
                        // A null cached response ends the callback after logging, so no adapter is
                        // set from the cache.
                        try {
                            response.getClass();
                        } catch (NullPointerException e) {
                            String nullMessage = STRING_CACHE[1];
                            if (nullMessage == null) {
                                nullMessage = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                                STRING_CACHE[1] = nullMessage;
                            }
                            Log.error(nullMessage);
                            return;
                        }

                        // The debug note is logged before the adapter is replaced, marking that
                        // the list now comes from cached data.
                        String cacheMessage = STRING_CACHE[0];
                        if (cacheMessage == null) {
                            cacheMessage = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                            STRING_CACHE[0] = cacheMessage;
                        }
                        Log.debug(cacheMessage);

                        MyPageExpandableListAdapter adapter = new MyPageExpandableListAdapter(MyPageMainFragment.this.context, response);
                        expandableList.setAdapter(adapter);
                    }
                });

        return relativeLayout;
    }

    /**
     * Identifies this screen to UserEventLog.
     */
    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.LOYALTY_MY_PAGE_MAIN_FRAGMENT;
    }

    /**
     * Returns false to the base class for its on-resume logging option.
     */
    @Override
    protected boolean logOnResume() {
        return false;
    }
}
