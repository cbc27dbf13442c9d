/*
 * Checks that OptimizationManager reports its checks through the listener it is given, for both
 * disk and app optimizers. Each test builds a manager with manager(), runs check(), and then takes
 * the result Bundle from a shared blocking queue with a ten-second timeout. The listener may run
 * on another thread, so the test waits on the queue instead of reading a field. The app test runs
 * two checks, first without and then with usage statistics, and each result is taken from the
 * queue in turn.
 */
package com.samsung.android.voc.beta.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.samsung.android.voc.beta.optimizer.sm.AppOptimizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptimizationManagerTest {
    /**
     * The queue holds four results; add() throws IllegalStateException once it is full. Each test
     * therefore polls a result after each check() before it can pile up.
     */
    private final BlockingQueue<Bundle> checked = new ArrayBlockingQueue<>(4);
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new manager wired to the shared queue. The app test calls this again for its second
     * check, so both managers feed the same queue.
     */
    private OptimizationManager manager() {
        OptimizationManager manager = new OptimizationManager(app, new OptimizationManager.IListener() {
            @Override
            public void onChecked(OptimizerBase.Type type, Bundle result) {
                // Only check results are collected; onOptimized below ignores its calls.
                checked.add(result);
            }

            @Override
            public void onOptimized(OptimizerBase.Type type, Bundle result) {
            }
        });
        // the host's startService answers for any component, so the optimization service counts as found
        assertTrue(manager.initialize());
        // The manager is handed back already initialized, so callers can go straight to check().
        return manager;
    }

    @Test
    public void diskCheckReportsTheStorageSize() throws Exception {
        manager().check(OptimizerBase.Type.DISK);
        // poll gives null after the ten seconds, so a check that never reports fails on the next
        // line instead of hanging the run.
        Bundle result = checked.poll(10, TimeUnit.SECONDS);
        // free and total bytes are put under the same hidden (blank) key: the total remains
        assertEquals(1, result.size());
        long total = new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
        // The only key is read from the key set, whatever it is, and its value is compared with
        // the total size of the Robolectric external storage.
        assertEquals(total, result.getLong(result.keySet().iterator().next()));
    }

    @Test
    public void appCheckListsInstalledAppsUnusedForThirtyDays() throws Exception {
        for (String name : new String[]{"com.example.unused", "com.example.used", "com.example.installed.today"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Two packages get a first install time of 0, which is the epoch and so long ago. The
            // "today" package gets one minute ago, so it is too new to count as unused.
            info.firstInstallTime = name.endsWith("today") ? System.currentTimeMillis() - 60_000 : 0;
            // Registers each package with Robolectric's package manager so the optimizer sees it
            // as installed.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // without usage data (no usage access) no app is known to be unused
        manager().check(OptimizerBase.Type.APP);
        assertTrue(checked.poll(10, TimeUnit.SECONDS).getStringArrayList(AppOptimizer.KEY_PACKAGES).isEmpty());

        ((ShadowUsageStatsManager) shadowOf(app.getSystemService(UsageStatsManager.class))).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.used")
                        .setFirstTimeStamp(System.currentTimeMillis() - 3600_000).setLastTimeStamp(System.currentTimeMillis())
                        .setLastTimeUsed(System.currentTimeMillis() - 60_000).build());

        manager().check(OptimizerBase.Type.APP);
        List<String> packages = checked.poll(10, TimeUnit.SECONDS).getStringArrayList(AppOptimizer.KEY_PACKAGES);
        assertTrue(packages.contains("com.example.unused"));
        assertTrue(!packages.contains("com.example.used"));
        assertTrue("an app installed since is not unused", !packages.contains("com.example.installed.today"));
    }
}
