/*
 * Follows the path from the beta home screen into the community. With the intro marked as seen,
 * the home activity is built, its community entry is clicked, and the started intent is captured.
 * That intent then builds the community MainActivity. The test expects that build to throw, and
 * walks the cause chain to a StringIndexOutOfBoundsException whose frames show Color.parseColor
 * called directly from BaseActivityManager.setToolbarAsActionBar.
 */
package com.samsung.android.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.samsung.android.voc.beta.common.ui.BaseActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // The home's community entry starts the community; it stops in onCreate, before the categories
    // are asked for: the toolbar's back arrow is tinted with a colour that is a hidden string, blank at run time.
    @Test
    public void theCommunityOpenedFromTheHomeStopsAtTheBlankToolbarColour() {
        // commit, unlike apply, writes intro_checked synchronously, so the home activity reads the
        // flag when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("intro_checked", true).commit();
        com.samsung.android.voc.beta.MainActivity home =
                Robolectric.buildActivity(com.samsung.android.voc.beta.MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.findViewById(com.samsung.android.voc.beta.R.id.communityEntry).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        Throwable t = assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(MainActivity.class, intent).setup());
        // The loop stops at the first StringIndexOutOfBoundsException or at the root cause. If
        // none is found, the class check below reports the root cause instead.
        while (t.getCause() != null && !(t instanceof StringIndexOutOfBoundsException)) {
            t = t.getCause();
        }
        String frames = "";
        for (StackTraceElement e : t.getStackTrace()) {
            frames += e.getClassName() + "." + e.getMethodName() + "\n";
        }
        assertEquals(StringIndexOutOfBoundsException.class, t.getClass());
        // Both frames must be adjacent and in this order, which ties the failure to the colour
        // parse made inside the toolbar set-up.
        assertTrue(frames, frames.contains("android.graphics.Color.parseColor\n"
                + BaseActivityManager.class.getName() + ".setToolbarAsActionBar\n"));
    }
}
