/*
 * Shows the member's nickname and opens NickNameSubFragment for editing when the nickname row is
 * tapped. The nickname comes from the CommunityMemberData singleton. onCreateView reads it once.
 * Between onResume and onPause the fragment is a registered listener, so onDataChange rewrites the
 * text. A change made while paused appears only with the next change event or view re-creation.
 */
package com.samsung.android.community.ui.mypage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.community.R;
import com.samsung.android.community.member.CommunityMemberData;
import com.samsung.android.community.member.ICommunityDataListener;
import com.samsung.android.community.signin.CommunitySignIn;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class MyPageSubFragment extends BaseFragment implements ICommunityDataListener {

    // Lazily decoded strings
    public static final String[] STRING_CACHE = new String[2];
    // Lazily decoded strings of the nickname click listener
    private static final String[] CLICK_STRING_CACHE = new String[1];
    /**
     * Set in onCreateView. onDataChange writes to it, which works because the view is created
     * before onResume registers the listener.
     */
    private TextView mNickNameTV;

    // XOR-decodes data in place with a repeating key
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int index = 0; index < data.length; index++) {
            // The key index wraps at the key length, so a key shorter than the data is reused from
            // its start; the input array is changed in place.
            data[index] = (char) (key[keyIndex] ^ data[index]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        // Back presses here are only logged and nothing else is done in this class.
        Log.debug("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String decoded = STRING_CACHE[0];
        if (decoded == null) {
            char[] chars = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            decoded = new String(chars).intern();
            STRING_CACHE[0] = decoded;
        }
        // Each shared cache slot is decoded on first use and reused for later views.
        Log.debug(decoded);

        View contentView = inflater.inflate(R.layout.my_page_sub_fragment, container, false);
        ViewGroup nickNameLayout = (ViewGroup) contentView.findViewById(R.id.myPageNicknameLayoutContainer);
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen is hosted by the parent's child fragment manager, so without a
                // parent the tap only logs an error and does nothing else.
                if (MyPageSubFragment.this.getParentFragment() == null
                        || MyPageSubFragment.this.getParentFragment().getChildFragmentManager() == null) {
                    String message = CLICK_STRING_CACHE[0];
                    if (message == null) {
                        char[] chars = xorDecode("".toCharArray(),
                                new char[]{});
                        message = new String(chars).intern();
                        CLICK_STRING_CACHE[0] = message;
                    }
                    Log.error(message);
                    return;
                }

                // The nickname editor replaces whatever fills myPageFiller and goes on the back
                // stack under its class name, so back returns to this screen.
                // commitAllowingStateLoss lets the tap commit even after state is saved, but that
                // transaction is then lost on restore.
                MyPageSubFragment.this.getParentFragment().getChildFragmentManager().beginTransaction()
                        .replace(R.id.myPageFiller, new NickNameSubFragment(), NickNameSubFragment.class.getName())
                        .addToBackStack(NickNameSubFragment.class.getName())
                        .commitAllowingStateLoss();

                ((CommunityBaseFragment) getParentFragment()).usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_PAGE_FRAGMENT_EDIT);
            }
        });
        mNickNameTV = (TextView) contentView.findViewById(R.id.myPageNickTV);
        // There are three outcomes: signed in with a nickname shows it; signed in without a
        // nickname shows the input prompt and logs an error; signed out shows the prompt.
        if (CommunitySignIn.getInstance().isSignedIn()) {
            if (CommunityMemberData.getInstance().getNickname() != null) {
                mNickNameTV.setText(CommunityMemberData.getInstance().getNickname());
            } else {
                mNickNameTV.setText(R.string.communityMyPageInputNickname);
                String decoded1 = STRING_CACHE[1];
                if (decoded1 == null) {
                    char[] chars = xorDecode("".toCharArray(),
                            new char[]{});
                    decoded1 = new String(chars).intern();
                    STRING_CACHE[1] = decoded1;
                }
                Log.error(decoded1);
            }
        } else {
            mNickNameTV.setText(R.string.communityMyPageInputNickname);
        }

        return contentView;
    }

    @Override
    public void onDataChange() {
        // The listener may fire when the fragment is not attached, so text is only set while
        // added; a null nickname leaves the current text unchanged.
        if (isAdded()) {
            if (CommunityMemberData.getInstance().getNickname() != null) {
                mNickNameTV.setText(CommunityMemberData.getInstance().getNickname());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.debug("");
        // This unregister pairs with the register in onResume, so the singleton stops notifying
        // this fragment while it is paused.
        CommunityMemberData.getInstance().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.debug("");
        CommunityMemberData.getInstance().registerListener(this);
    }
}
