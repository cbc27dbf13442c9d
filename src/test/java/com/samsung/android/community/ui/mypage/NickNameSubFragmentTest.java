/*
 * Exercises the nickname editor fragment inside a plain FragmentActivity. Text is typed into its
 * EditText and the main looper is idled, so queued reactions to the change run before the checks.
 * It verifies the length cap and its toast, the too-short message, and the button states below and
 * at the minimum. It also checks that save does nothing before a check, and that pressing check
 * moves the state machine to CHECKING and disables the button even though the request itself
 * throws.
 */
package com.samsung.android.community.ui.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.samsung.android.community.R;
import com.samsung.android.voc.beta.common.util.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NickNameSubFragmentTest {
    private FragmentActivity mActivity;
    private NickNameSubFragment mFragment;

    @Before
    public void setUp() {
        CommonData.getInstance().init(RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mFragment = new NickNameSubFragment();
        // Adding the fragment into android.R.id.content with commitNow creates views such as
        // mNickNameET before any test reads them.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
    }

    /**
     * Each call replaces the whole text rather than appending to it, then idles the looper so any
     * posted updates land.
     */
    private void type(String text) {
        mFragment.mNickNameET.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNicknameIsCutAtItsMaximumWithAToast() {
        // The 21 letters go past MAX_CHARS, so the text is trimmed to exactly that many and the
        // maximum toast, formatted with the limit, is shown.
        type("abcdefghijklmnopqrstu");
        assertEquals(NickNameSubFragment.MAX_CHARS, mFragment.mNickNameET.getText().length());
        assertEquals(mActivity.getString(R.string.communityNicknameMaximum, NickNameSubFragment.MAX_CHARS),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingTellsWhetherTheNicknameCanBeCheckedAndTheCheckStopsAtTheRequest() {
        type("a");
        // One letter is below MIN_CHARS, so the message names the minimum and the check button
        // stays off.
        assertEquals(mActivity.getString(R.string.community_nickname_too_short, NickNameSubFragment.MIN_CHARS),
                mFragment.mMessageTV.getText().toString());
        assertFalse(mFragment.mCheckButton.isEnabled());

        // Two letters are accepted, so MIN_CHARS is at most 2. The message clears and check turns
        // on, while save stays off until a check has been made.
        type("ab");
        assertEquals("", mFragment.mMessageTV.getText().toString());
        assertTrue(mFragment.mCheckButton.isEnabled());
        assertFalse(mFragment.mSaveButton.isEnabled());

        mFragment.mSaveButton.performClick(); // no save before a check
        shadowOf(Looper.getMainLooper()).idle();
        // The state stays EDITING, which shows that the save click was ignored.
        assertEquals(NickNameSubFragment.State.EDITING, mFragment.mNicknameSM.mState);

        // CommunityClient.getAPI finds no API class (blank hidden separator), so the check request throws
        mFragment.mCheckButton.performClick();
        // The click only queues the work. The exception surfaces when the looper runs it, and by
        // then the state has moved to CHECKING and the button is off.
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals(NickNameSubFragment.State.CHECKING, mFragment.mNicknameSM.mState);
        assertFalse(mFragment.mCheckButton.isEnabled());
    }
}
