/*
 * Runs nickname editing as a state machine on a Handler. Button clicks and server answers become
 * messages whose what is a Msg ordinal, and handleMessage moves between EDITING, CHECKING, CHECKED
 * and SAVING. A check sends the current text to CommunityClient.checkNickname, and a
 * ResultListener posts the answer back tagged with the text that was asked, so a stale answer can
 * be spotted. Save is possible only in CHECKED; a successful save stores the nickname in
 * CommunityMemberData and pops the screen. After onDestroyView the handler is null, and later
 * clicks and answers are dropped.
 */
package com.samsung.android.community.ui.mypage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.community.R;
import com.samsung.android.community.member.CommunityMemberData;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.NicknameRequestVO;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

// Sets the member's nickname on My page: typed (at most MAX_CHARS), checked with the server, then saved.
public class NickNameSubFragment extends CommunityBaseFragment {
    /**
     * Text shorter than this keeps the check button disabled and, if not empty, shows the
     * too-short message.
     */
    static final int MIN_CHARS = 2;
    /**
     * Passed to the length filter and to the counter watcher as the cap.
     */
    static final int MAX_CHARS = 15;

    // Events of the nickname state machine; ordinal() is the message's what
    enum Msg {
        /**
         * The order is part of the protocol: handleMessage maps msg.what back through
         * Msg.values(), so reordering changes what every sent number means.
         */
        TEXT_CHANGED, CHECK, CHECK_RESULT, SAVE, SAVE_RESULT
    }

    /**
     * EDITING allows a check, CHECKING and SAVING wait for the server, and CHECKED allows a save.
     */
    enum State {
        EDITING, CHECKING, CHECKED, SAVING
    }

    EditText mNickNameET;
    NicknameSM mNicknameSM;
    TextView mMessageTV;
    Button mCheckButton;
    Button mSaveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.nickname_sub_fragment, container, false);
        mNickNameET = (EditText) view.findViewById(R.id.nickname_edittext);
        mMessageTV = (TextView) view.findViewById(R.id.nickname_message);
        mCheckButton = (Button) view.findViewById(R.id.nickname_check_button);
        mSaveButton = (Button) view.findViewById(R.id.nickname_save_button);
        TextView countView = (TextView) view.findViewById(R.id.nickname_count);
        // Made here, so the Handler binds to the looper of the thread that runs onCreateView, and
        // handleMessage can touch the views.
        mNicknameSM = new NicknameSM();
        mNickNameET.setFilters(new InputFilter[]{new NicknameLengthFilter(this, MAX_CHARS, MAX_CHARS)});
        mNickNameET.addTextChangedListener(new NicknameTextWatcher(this, countView, MAX_CHARS));
        mNickNameET.setHint(R.string.communityMyPageInputNickname);
        mCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go through the handler instead of acting directly, so the current state
                // decides whether a check starts.
                sendMessage(Msg.CHECK.ordinal());
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(Msg.SAVE.ordinal());
            }
        });
        // Sets the buttons for the initial text; with fewer than MIN_CHARS characters both stay
        // disabled.
        mNicknameSM.enter(State.EDITING);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages are dropped so that none runs against removed views; nulling the field
        // then turns sendMessage and ResultListener into no-ops.
        mNicknameSM.removeCallbacksAndMessages(null);
        mNicknameSM = null;
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return null; // shown inside My page, which logs the page view
    }

    /**
     * Ignored after onDestroyView, because the handler is null then.
     */
    void sendMessage(int what) {
        if (mNicknameSM != null) {
            mNicknameSM.sendEmptyMessage(what);
        }
    }

    void showToastMsg(String message) {
        ToastUtil.show(getActivity(), message, Toast.LENGTH_SHORT);
    }

    // Runs the nickname's states on the main thread: a check is allowed once the text is long enough,
    // a save only after the server called the same text available
    class NicknameSM extends Handler {
        State mState = State.EDITING;
        /**
         * The text the server last called available. SAVE goes ahead only while the field still
         * holds exactly this text.
         */
        private String mCheckedNickname;

        boolean hasMessage(int what) {
            return hasMessages(what);
        }

        /**
         * Every state change goes through here so the buttons match the state. For example, "abc"
         * in EDITING enables only check, CHECKED enables only save, and CHECKING or SAVING disable
         * both.
         */
        void enter(State state) {
            mState = state;
            int length = mNickNameET.getText().length();
            mCheckButton.setEnabled(state == State.EDITING && length >= MIN_CHARS);
            mSaveButton.setEnabled(state == State.CHECKED);
        }

        @Override
        public void handleMessage(Message msg) {
            // A what outside the Msg ordinals would throw here.
            Msg event = Msg.values()[msg.what];
            // The field is read when the message is handled, so results are compared with the text
            // shown now.
            final String nickname = mNickNameET.getText().toString();
            switch (event) {
                case TEXT_CHANGED:
                    // Typing during CHECKING or SAVING changes no state; a check whose text went
                    // stale is caught in CHECK_RESULT.
                    if (mState == State.CHECKED || mState == State.EDITING) {
                        // Example: "a" shows the too-short message, while "" and "ab" clear it.
                        boolean tooShort = nickname.length() > 0 && nickname.length() < MIN_CHARS;
                        mMessageTV.setText(tooShort ? getString(R.string.community_nickname_too_short, MIN_CHARS) : "");
                        enter(State.EDITING);
                    }
                    break;
                case CHECK:
                    // Repeated clicks while CHECKING are ignored, so only one check request is out
                    // at a time.
                    if (mState == State.EDITING && nickname.length() >= MIN_CHARS) {
                        enter(State.CHECKING);
                        // The listener carries the nickname that was asked, and it comes back as
                        // msg.obj.
                        CommunityClient.getInstance().checkNickname(nickname, new ResultListener(Msg.CHECK_RESULT, nickname));
                    }
                    break;
                case CHECK_RESULT:
                    // Results that arrive in any other state are dropped.
                    if (mState != State.CHECKING) {
                        break;
                    }
                    if (!nickname.equals(msg.obj)) { // the text changed while the server was asked
                        mMessageTV.setText("");
                        enter(State.EDITING);
                        break;
                    }
                    if (msg.arg1 < 0) { // the server could not be asked; the toast already told the user
                        mMessageTV.setText("");
                        enter(State.EDITING);
                        break;
                    }
                    // arg1 is 1 for available and 0 for taken.
                    boolean available = msg.arg1 == 1;
                    // A taken name clears the remembered one, so an older successful check cannot
                    // allow a save.
                    mCheckedNickname = available ? nickname : null;
                    mMessageTV.setText(available ? R.string.community_nickname_available : R.string.community_nickname_taken);
                    enter(available ? State.CHECKED : State.EDITING);
                    break;
                case SAVE:
                    // Both conditions must hold, because the state alone does not prove that the
                    // field still holds the checked text.
                    if (mState == State.CHECKED && nickname.equals(mCheckedNickname)) {
                        enter(State.SAVING);
                        CommunityClient.getInstance().updateNickname(new NicknameRequestVO(nickname), new ResultListener(Msg.SAVE_RESULT, nickname));
                    }
                    break;
                case SAVE_RESULT:
                    if (mState != State.SAVING) {
                        break;
                    }
                    if (msg.arg1 == 1) {
                        // Stores the name that was sent (msg.obj), not whatever the field holds
                        // now.
                        CommunityMemberData.getInstance().setNickname((String) msg.obj);
                        showToastMsg(getString(R.string.community_nickname_saved));
                        enter(State.CHECKED);
                        // getFragmentManager can be null once the fragment is detached; then the
                        // screen stays.
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                    } else {
                        // A refused or failed save (arg1 0 or -1) returns to CHECKED, so the save
                        // button can be pressed again.
                        enter(State.CHECKED);
                    }
                    break;
            }
        }
    }

    // Hands a server answer back to the state machine: arg1 1 = true, 0 = false, -1 = failed
    private class ResultListener implements BaseListener<Boolean> {
        /**
         * The Msg to post back, either CHECK_RESULT or SAVE_RESULT.
         */
        private final Msg mResult;
        private final String mNickname;

        ResultListener(Msg result, String nickname) {
            mResult = result;
            mNickname = nickname;
        }

        @Override
        public void onSuccess(BaseResponseVO.Result result, Boolean ok) {
            // An answer that arrives after onDestroyView is dropped.
            if (mNicknameSM != null) {
                // Boolean.TRUE.equals maps a null answer to 0, the same as false; arg2 is unused.
                mNicknameSM.obtainMessage(mResult.ordinal(), Boolean.TRUE.equals(ok) ? 1 : 0, 0, mNickname).sendToTarget();
            }
        }

        @Override
        public void onFail(ErrorCode errorCode, String message) {
            if (mNicknameSM == null) {
                return;
            }
            // UNKNOWN_ERROR shows the network error text, and any other code shows the server
            // error text.
            showToastMsg(getString(errorCode == ErrorCode.UNKNOWN_ERROR ? R.string.community_network_error_detail : R.string.community_server_error_occurred));
            // -1 lets the state machine leave CHECKING or SAVING without judging the name.
            mNicknameSM.obtainMessage(mResult.ordinal(), -1, 0, mNickname).sendToTarget();
        }
    }
}
