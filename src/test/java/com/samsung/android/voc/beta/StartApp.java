/*
 * Run on its own as a single Robolectric test with native graphics, so the view tree is drawn into
 * a real bitmap. The local server is stopped in finally whether or not any step throws.
 */
package com.samsung.android.voc.beta;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): the host's part of starting the app.
 * Runs the VOC stand-in server, starts LauncherActivity, follows the intent it sends into
 * MainActivity, prints the texts of its first screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        VocServer server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // LauncherActivity only forwards; its started intent is replayed into MainActivity so
            // the activity gets the same action and extras.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
            // Runs the work the activity posted during creation so the first screen is filled
            // before it is read.
            ShadowLooper.idleMainLooper();

            View screen = activity.getWindow().getDecorView();
            // The fragment in R.id.container is the screen currently shown.
            System.out.println("First screen: " + activity.getFragmentManager().findFragmentById(R.id.container)
                    .getClass().getSimpleName());
            printTexts(screen);

            // Sized from the laid-out decor view; a width or height of zero would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Relative path, resolved against the working directory, so the target directory must
            // already exist.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped together with its whole subtree, and
     * empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
