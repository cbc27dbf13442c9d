/*
 * Robolectric tests for the diagnosis, settings and optimization screens opened from
 * MainActivity's home icons. Each test starts a VocServer from its default data and stops it
 * afterwards. Each also stores intro_checked as true so MainActivity shows the home icons instead
 * of the first-run terms. open() builds a fresh activity, clicks one entry and returns the
 * fragment in the container, and text() reads a TextView from that activity. Background work is
 * awaited by polling with waitFor, and optimizing() detects running optimization work by scanning
 * every thread's stack.
 */
package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The device screens opened from the home screen of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private VocServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("intro_checked", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds a new activity and stores it in the field that text() and the tests read.
     * The looper is idled after setup so startup work posted there shows the home screen. It is
     * idled again after the click so the fragment transaction commits before the container is
     * read.
     */
    private Fragment open(int entryId) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(entryId).performClick();
        ShadowLooper.idleMainLooper();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    @Test
    public void diagnosisRunsTheBatteryTestFirst() {
        // The sticky broadcast is sent before the screen opens, because a receiver registered
        // later still gets the last sticky battery intent. The values report 80 of a scale of 100
        // with good health.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        assertTrue(open(R.id.diagnosisEntry) instanceof DiagnosisFragment);

        ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.diagnosisIconLayout);
        // The diagnosis screen lays out six tiles: battery comes first and Wi-Fi is the sixth, at
        // index 5.
        assertEquals(6, tiles.getChildCount());
        assertEquals("Battery", String.valueOf(((TextView) tiles.getChildAt(0).findViewById(R.id.titleTextView)).getText()));
        // the battery receiver listens for a hidden (blank) action: the reported 80 % and "Good" never arrive
        assertEquals("0", text(R.id.remainTextView));
        // Without a delivered battery intent, health stays unknown and the battery tile is marked
        // as not passed.
        assertEquals("Battery status Unknown", text(R.id.healthTextView));
        assertEquals("Not passed", String.valueOf(((TextView) tiles.getChildAt(0).findViewById(R.id.resultTextView)).getText()));

        // the Wi-Fi test finds no Wi-Fi manager under its hidden service name
        tiles.getChildAt(5).performClick();
        // Idling lets the Wi-Fi tile's click work run before the detail layout is read.
        ShadowLooper.idleMainLooper();
        ViewGroup detail = (ViewGroup) activity.findViewById(R.id.diagnosisDetailLayout);
        // The first child of the detail layout carries the unsupported message.
        assertEquals(activity.getString(R.string.diagnosis_unsupported), String.valueOf(((TextView) detail.getChildAt(0)).getText()));
    }

    @Test
    public void settingsRowsToggleTheirPreferences() {
        assertTrue(open(R.id.settingEntry) instanceof SettingFragment);
        // One click on the notification row flips its preference. Reading with a default of true
        // and getting false proves a false value was stored, and the switch mirrors it.
        activity.findViewById(R.id.notificationLayout).performClick();
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(SettingFragment.PREF_NOTIFICATION, true));
        assertEquals(false, ((android.widget.CompoundButton) activity.findViewById(R.id.notificationSwitch)).isChecked());
        // No account sign-in happens in this class, so the account row shows the signed-out text.
        assertEquals(activity.getString(R.string.setting_signed_out), text(R.id.accountTextView));
    }

    /**
     * Returns true while any live thread has a frame from the RAM and disk optimization fragment.
     * startsWith also matches its nested and anonymous classes such as Outer$1, so work running
     * inside their callbacks counts too.
     */
    private static boolean optimizing() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(RamDiskOptimizationFragment.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void leavingTheRamAndDiskOptimizationEndsItsWork() throws Exception {
        open(R.id.optimizationEntry);
        activity.findViewById(R.id.ramAndDiskTextView).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof RamDiskOptimizationFragment);
        // the disk optimizer reports under a hidden (blank) action, so no result comes back
        waitFor(DeviceScreensTest::optimizing);
        assertTrue(optimizing());
        // Leaving the screen must stop its background work, so the test waits until no thread runs
        // the fragment's code.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        waitFor(() -> !optimizing());
        assertTrue(!optimizing());
    }

    /**
     * Polls at most 100 times, checking the condition before each 50 ms sleep, so it gives up
     * after about five seconds. The main looper is idled on every round so results posted from
     * background threads are handled. It never throws on timeout, which is why every call is
     * followed by an assertion.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void optimizationChecksTheDeviceAndListsUnusedApps() throws Exception {
        // A newly installed package with no recorded usage. The only usage stats added belong to
        // the app itself, used a minute ago inside the last hour, so the unused-app count is
        // expected to be exactly 1.
        PackageInfo unused = new PackageInfo();
        unused.packageName = "com.example.unused";
        unused.applicationInfo = new ApplicationInfo();
        unused.applicationInfo.packageName = unused.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(unused);
        ((org.robolectric.shadows.ShadowUsageStatsManager) shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(android.app.usage.UsageStatsManager.class))).addUsageStats(
                android.app.usage.UsageStatsManager.INTERVAL_BEST,
                org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(RuntimeEnvironment.getApplication().getPackageName())
                        .setFirstTimeStamp(System.currentTimeMillis() - 3600_000).setLastTimeStamp(System.currentTimeMillis())
                        .setLastTimeUsed(System.currentTimeMillis() - 60_000).build());

        // the host answers startService for any component, so the optimization service counts as found
        assertTrue(open(R.id.optimizationEntry) instanceof OptimizationFragment);
        // The RAM and disk entry is shown once the optimization service is counted as present.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ramAndDiskTextView).getVisibility());
        // The count and the status text are filled in asynchronously, so each is awaited before
        // being asserted.
        waitFor(() -> text(R.id.unusedAppTextView).equals(activity.getString(R.string.unused_apps_count, 1)));
        assertEquals(activity.getString(R.string.unused_apps_count, 1), text(R.id.unusedAppTextView));
        waitFor(() -> text(R.id.statusTextView).equals(activity.getString(R.string.optimization_checked)));
        assertEquals(activity.getString(R.string.optimization_checked), text(R.id.statusTextView));

        // Opening the unused-app list, waiting for its single row and idling again lets the list
        // settle before the select-all box is clicked.
        activity.findViewById(R.id.unusedAppTextView).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getCount() == 1);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.allCheckBox).performClick();
        activity.findViewById(R.id.deleteButton).performClick();
        // The delete button launches an uninstall intent whose data's scheme-specific part is the
        // package name of the one unused app.
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("com.example.unused", delete.getData().getSchemeSpecificPart());
    }
}
