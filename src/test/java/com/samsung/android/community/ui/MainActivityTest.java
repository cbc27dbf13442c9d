package com.samsung.android.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.util.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainActivityTest {
    // Opening the community stops in onCreate, before the categories are asked for: the toolbar's
    // back arrow is tinted with a colour that is a hidden string, blank at run time.
    @Test
    public void openingTheCommunityStopsAtTheBlankToolbarColour() {
        CommonData.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Throwable t = assertThrows(RuntimeException.class, controller::setup);
        while (t.getCause() != null && !(t instanceof StringIndexOutOfBoundsException)) {
            t = t.getCause();
        }
        String frames = "";
        for (StackTraceElement e : t.getStackTrace()) {
            frames += e.getClassName() + "." + e.getMethodName() + "\n";
        }
        assertEquals(StringIndexOutOfBoundsException.class, t.getClass());
        assertTrue(frames, frames.contains("android.graphics.Color.parseColor\n"
                + BaseActivityManager.class.getName() + ".setToolbarAsActionBar\n"));
    }
}
