package com.samsung.android.voc.beta.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.account.SamsungAccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SamsungAccountTest {
    @Test
    public void signInFillsCommonDataAndSignOutClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        CommonData.getInstance().init(app);
        SamsungAccount.getInstance().enable();
        final StringBuilder events = new StringBuilder();
        SamsungAccount.getInstance().registerListener(new SamsungAccount.OnAccountUpdateObserver() {
            @Override
            public void SaAdded() {
                events.append("added ");
            }

            @Override
            public void SaDeleted() {
                events.append("deleted");
            }
        });
        assertFalse(CommonData.getInstance().isSALoggedIn());

        SamsungAccountService.signIn(app, "user1", "tester@example.com", "token1", "http://127.0.0.1:8090/", "KR");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CommonData.getInstance().isSALoggedIn());
        assertEquals("token1", CommonData.getInstance().getSaToken());
        assertEquals("user1", CommonData.getInstance().getSaUserId());

        SamsungAccountService.signOut(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CommonData.getInstance().isSALoggedIn());
        assertEquals("", CommonData.getInstance().getSaToken());
        SamsungAccount.getInstance().disable();
        assertEquals("added deleted", events.toString());
    }
}
