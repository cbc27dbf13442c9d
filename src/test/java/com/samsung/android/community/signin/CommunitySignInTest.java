/*
 * Drives the community sign-in singleton through the SamsungAccountService helper. Its signed-in
 * flag follows account sign-in and sign-out once the main looper has been idled. A pending sign-in
 * reports fail or abort to a listener, which writes these events into a shared string.
 * SamsungAccount is process-wide, so setUp points it at the current application and tearDown
 * disables it, and that order has to hold around each test.
 */
package com.samsung.android.community.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.samsung.android.account.SamsungAccountService;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.SamsungAccount;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommunitySignInTest {
    /**
     * Each event is appended with a trailing space, so the whole call order can be compared as one
     * string. For example, a fail followed by an abort reads "fail abort ".
     */
    private final StringBuilder mEvents = new StringBuilder();
    private final ICommunitySignInListener mListener = new ICommunitySignInListener() {
        @Override
        public void onAbort() {
            mEvents.append("abort ");
        }

        @Override
        public void onFail() {
            mEvents.append("fail ");
        }
    };
    private Application mApp;

    // SamsungAccount is a singleton: let it follow this test's application, not a former test's
    static void followAccountIn(Application app) throws Exception {
        CommonData.getInstance().init(app);
        // mEnabled is forced to false before enable(), so the call starts from the disabled state
        // whatever a former test left behind. CommonData is initialised with the same app first.
        Field enabled = SamsungAccount.class.getDeclaredField("mEnabled");
        enabled.setAccessible(true);
        enabled.setBoolean(SamsungAccount.getInstance(), false);
        SamsungAccount.getInstance().enable();
    }

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        followAccountIn(mApp);
    }

    @After
    public void tearDown() {
        SamsungAccount.getInstance().disable(); // leaves the singleton free for the next test's application
    }

    @Test
    public void stateFollowsTheSamsungAccount() {
        assertFalse(CommunitySignIn.getInstance().isSignedIn());
        SamsungAccountService.signIn(mApp, "user1", "tester@example.com", "token1", "http://127.0.0.1:8090/", "KR");
        // Idling the main looper delivers the queued sign-in change before the flag is read.
        // Without it, the assertion could still see the old state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CommunitySignIn.getInstance().isSignedIn());
        SamsungAccountService.signOut(mApp);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CommunitySignIn.getInstance().isSignedIn());
    }

    @Test
    public void pendingSignInFailsWithoutActivityAndAbortsWhenTheActivityGoes() {
        CommunitySignIn signIn = CommunitySignIn.getInstance();
        // Sending ACTIVITY_DESTROYED first leaves no activity, so the first startSignIn reports
        // fail at once.
        signIn.onEvent(CommunitySignIn.Event.ACTIVITY_DESTROYED);
        signIn.startSignIn(mListener);
        assertEquals("fail ", mEvents.toString());

        // With a real, set-up activity as both activity and context, the second attempt does not
        // fail at once. Only the later destroy event ends it, and it reports abort.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signIn.setActivity(activity);
        signIn.setContext(activity);
        signIn.startSignIn(mListener); // asks the user to add an account, then waits
        signIn.onEvent(CommunitySignIn.Event.ACTIVITY_DESTROYED);
        assertEquals("fail abort ", mEvents.toString());
    }

    /**
     * The test passes as long as building and setting up the page neither throws nor finishes the
     * activity.
     */
    @Test
    public void theLitiumPageOnADeviceWithoutAnAccountFailsWithoutACrash() {
        // SaHelper finds no account of its type and runs the page's fail listener
        assertFalse(Robolectric.buildActivity(com.samsung.android.community.litium.LitiumActivity.class).setup().get().isFinishing());
    }
}
