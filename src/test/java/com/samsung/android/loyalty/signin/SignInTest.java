/*
 * Checks that the loyalty sign-in singleton's state follows the account: UNKNOWN before any
 * request, NOT_SIGNED_IN without an account, SAMSUNG_SIGNED_IN after a sign-in, and NOT_SIGNED_IN
 * again after sign-out. The state changes only through getLatestUserInfo, which throws at its
 * config request each time but has already set the state by then. The account singleton is enabled
 * at the start and disabled at the end.
 */
package com.samsung.android.loyalty.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.account.SamsungAccountService;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.SamsungAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignInTest {
    @Test
    public void stateFollowsTheSamsungAccountUpToTheConfigRequest() {
        Application app = RuntimeEnvironment.getApplication();
        CommonData.getInstance().init(app);
        SamsungAccount.getInstance().enable();
        SignIn signIn = SignIn.getInstance();
        // Nothing has asked for the user info yet, so the state has not been worked out.
        assertEquals(SignIn.STATE.UNKNOWN, signIn.getState());

        // The config request is where the flow stops: its network-cache database has a blank
        // hidden name (and behind it HttpClient.getAPI's blank separator finds no API class).
        assertThrows(RuntimeException.class, signIn::getLatestUserInfo);
        assertEquals(SignIn.STATE.NOT_SIGNED_IN, signIn.getState());

        SamsungAccountService.signIn(app, "user1", "tester@example.com", "token1", "http://127.0.0.1:8090/", "KR");
        // Idling delivers the sign-in before getLatestUserInfo reads the account.
        shadowOf(Looper.getMainLooper()).idle();
        assertThrows(RuntimeException.class, signIn::getLatestUserInfo);
        assertEquals(SignIn.STATE.SAMSUNG_SIGNED_IN, signIn.getState());

        SamsungAccountService.signOut(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertThrows(RuntimeException.class, signIn::getLatestUserInfo);
        assertEquals(SignIn.STATE.NOT_SIGNED_IN, signIn.getState());
        // Disabling leaves the singleton free to be enabled again for a later test's application,
        // as the community test's tearDown also does.
        SamsungAccount.getInstance().disable();
    }
}
