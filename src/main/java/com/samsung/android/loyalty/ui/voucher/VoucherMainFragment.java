/*
 * Shows the user's vouchers in a RecyclerView, or a "coming soon" text when the adapter holds too
 * few items. The fragment also acts on requests passed in as a Bundle. onCreateView builds the
 * list, hooks an observer that switches the two views, attaches the adapter and calls refresh().
 * request reads a flag set and a voucher, falling back to an adapter lookup by ID. Depending on
 * the flags it adds the voucher and refreshes the list, opens VoucherDetailFragment through
 * startFragment, or both. request and getUserVoucherVO use the adapter field, so they depend on
 * onCreateView having run first.
 */
package com.samsung.android.loyalty.ui.voucher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherVO;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class VoucherMainFragment extends LoyaltyBaseFragment {

    // cache of the decoded strings used by this fragment
    public static final String[] decodedStrings = new String[5];

    private VoucherRecyclerViewAdapter mVoucherRecyclerViewAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.voucher_main_fragment, container, false);
        TextView commingSoonTextView = (TextView) view.findViewById(R.id.voucher_main_comming_soon);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.voucher_main_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // content changes need not relayout the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        mVoucherRecyclerViewAdapter = new VoucherRecyclerViewAdapter(this);
        // The observer is registered before refresh() below, so a full change notification fired
        // during that refresh reaches it. Only onChanged is overridden, so item-range
        // notifications do not switch views.
        mVoucherRecyclerViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                // The count must exceed 1 to show the list. With 0 or 1 items the list is hidden
                // and the coming-soon text is shown.
                if (mVoucherRecyclerViewAdapter.getItemCount() > 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    commingSoonTextView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    commingSoonTextView.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(mVoucherRecyclerViewAdapter);

        mVoucherRecyclerViewAdapter.refresh();

        return view;
    }

    @Override
    protected boolean logOnResume() {
        return false;
    }

    @Override
    public void request(Bundle data) {
        // the request type flags are kept masked in the first slot
        final long[] SUB__NEW_AVAILABLE_VOUCHER_FLAGS = new long[2];
        SUB__NEW_AVAILABLE_VOUCHER_FLAGS[1] = 1L;

        // The cache is static, so the first request from any instance fills slot 0 and every later
        // call reuses it.
        String requestTypeKey = decodedStrings[0];
        if (requestTypeKey == null) {
            char[] chars = xorChars6("".toCharArray(),
                    new char[]{});
            requestTypeKey = new String(chars).intern();
            decodedStrings[0] = requestTypeKey;
        }
        // Shifting left by 32 and then unsigned-right by 32 zero-extends the int. So -1 becomes
        // 0xFFFFFFFF, not a long of all ones. A missing key gives Bundle's default of 0, which
        // sets no action bits.
        long request__new_available_voucher_flags = (long) data
                .getInt(requestTypeKey) << 32 >>> 32;

        long storedFlags = SUB__NEW_AVAILABLE_VOUCHER_FLAGS[0];
        // Slot 0 starts at 0, so the stored value is taken as is. Its upper half is kept and the
        // lower half is replaced with the request flags. The whole value is then xored with the
        // constant. Example: flags 3 are stored as 3 ^ 0xbf469ad9583344c1.
        SUB__NEW_AVAILABLE_VOUCHER_FLAGS[0] = (storedFlags != 0L ? storedFlags ^ 0xbf469ad9583344c1L : storedFlags)
                >>> 32 << 32 ^ request__new_available_voucher_flags ^ 0xbf469ad9583344c1L;

        String userVoucherKey = decodedStrings[1];
        if (userVoucherKey == null) {
            char[] chars = xorChars6("".toCharArray(),
                    new char[]{});
            userVoucherKey = new String(chars).intern();
            decodedStrings[1] = userVoucherKey;
        }
        UserVoucherVO res = (UserVoucherVO) data
                .getSerializable(userVoucherKey);

        String userVoucherIdKey = decodedStrings[2];
        if (userVoucherIdKey == null) {
            char[] chars = xorChars6("".toCharArray(),
                    new char[]{});
            userVoucherIdKey = new String(chars).intern();
            decodedStrings[2] = userVoucherIdKey;
        }
        String userVoucherID = data.getString(userVoucherIdKey);

        // If the Bundle holds no voucher, it is looked up by ID in the adapter. If that also
        // yields null, the method returns without logging or acting on any flag.
        try {
            res.getClass();
        } catch (NullPointerException e) {
            res = getUserVoucherVO(userVoucherID);
            try {
                res.getClass();
            } catch (NullPointerException e1) {
                return;
            }
        }

        String debugPrefix = decodedStrings[3];
        if (debugPrefix == null) {
            char[] chars = xorChars6("".toCharArray(),
                    new char[]{});
            debugPrefix = new String(chars).intern();
            decodedStrings[3] = debugPrefix;
        }
        Log.debug(debugPrefix + res.toString());

        long addFlags = SUB__NEW_AVAILABLE_VOUCHER_FLAGS[0];
        // Xoring with the same constant undoes the masking. The shift pair and int cast keep the
        // low 32 bits. With stored flags 3, this yields 3, so bit 2 is set and the voucher is
        // added.
        if (((int) ((addFlags != 0L ? addFlags ^ 0xbf469ad9583344c1L : addFlags) << 32 >> 32) & 2) != 0) {
            mVoucherRecyclerViewAdapter.adduserVoucherItem(res);
            mVoucherRecyclerViewAdapter.refresh();
        }

        // This check runs after the add block, so with flags 3 the list is updated before the
        // detail fragment replaces this one. Flags 1 alone opens the detail without touching the
        // list.
        long launchFlags = SUB__NEW_AVAILABLE_VOUCHER_FLAGS[0];
        if (((int) ((launchFlags != 0L ? launchFlags ^ 0xbf469ad9583344c1L : launchFlags) << 32 >> 32) & 1) != 0) {
            VoucherDetailFragment newFragment = VoucherDetailFragment.newInstance(res);
            startFragment(newFragment);
        }

    }

    // xors the chars in place with the repeating key
    static char[] xorChars6(char[] chars, char[] chars2) {
        // Uses the same repeating-key xor as VoucherConstant.xorChars. The key index wraps by
        // modulo, and the input array is overwritten and returned.
        int i2 = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars2[i2] ^ chars[i]);
            i2 = ((i2 + 1) % chars2.length);
        }
        return chars;
    }

    private void startFragment(BaseFragment fragment) {
        // If there is no activity manager, the error is logged and the fragment is not shown, so a
        // detail request is silently dropped apart from the log.
        try {
            getBaseActivityManager().getClass();
        } catch (NullPointerException e1) {
            String errorMessage = decodedStrings[4];
            if (errorMessage == null) {
                char[] chars = xorChars6("".toCharArray(),
                        new char[]{});
                errorMessage = new String(chars).intern();
                decodedStrings[4] = errorMessage;
            }
            Log.error(errorMessage);
            return;
        }
        // Replaces whatever fragment occupies R.id.container with the given one.
        this.getBaseActivityManager().replaceFragment(R.id.container, fragment);
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.LOYALTY_VOUCHER_MAIN_FRAGMENT;
    }

    public UserVoucherVO getUserVoucherVO(String usreVoucherID) {
        // Delegates to the adapter created in onCreateView. request uses this as the fallback when
        // the Bundle carries only a voucher ID.
        return mVoucherRecyclerViewAdapter.getUserVoucherVO(usreVoucherID);
    }

}
