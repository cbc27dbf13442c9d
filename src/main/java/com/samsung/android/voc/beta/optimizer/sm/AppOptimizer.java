/*
 * Lists installed non-system apps with no recorded use in the last thirty days and opens the
 * system uninstall screen for each of them. check runs the search on a new thread, stores the
 * result in _unusedPackages under its lock and reports it through onChecked. optimize runs on the
 * caller's thread, copies that stored list, starts one delete activity per package and reports the
 * same list through onOptimized. _status moves from READY to CHECKING or OPTIMIZING and back, and
 * a call made while it is not READY reports a null result. optimize acts on what the last
 * completed check stored, so before any check it reports an empty list and starts nothing.
 */
package com.samsung.android.voc.beta.optimizer.sm;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.voc.beta.optimizer.OptimizerBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the apps the user installed and has not used for {@link #UNUSED_DAYS} days, and removes them.
 * check() reports the package names under {@link #KEY_PACKAGES}; optimize() asks the system to
 * uninstall the packages of the last check.
 */
public class AppOptimizer extends SmartManagerOptimizerBase {
    private static final String _TAG = AppOptimizer.class.getSimpleName();

    public static final String KEY_PACKAGES = "packages";
    static final int UNUSED_DAYS = 30;

    /**
     * Written only by check and read only by optimize. Both lock on the list itself because check
     * writes it from its own thread.
     */
    protected final ArrayList<String> _unusedPackages = new ArrayList<>();

    public AppOptimizer(Context context, ComponentName smServiceComp, IListener listener) {
        super(context, smServiceComp, listener, Type.APP);
    }

    @Override
    public boolean initialize() {
        // Without the service component, this optimizer reports itself as unusable.
        if (_componentName == null) {
            Log.e(_TAG, "no Smart Manager service");
            return false;
        }
        return true;
    }

    @Override
    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (_status != Status.READY) {
                    // A busy optimizer answers at once with a null bundle rather than waiting.
                    _listener.onChecked(_type, null);
                    return;
                }
                _status = Status.CHECKING;
                ArrayList<String> unused = findUnusedPackages();
                synchronized (_unusedPackages) {
                    _unusedPackages.clear();
                    _unusedPackages.addAll(unused);
                }
                _status = Status.READY;

                Bundle results = new Bundle();
                results.putStringArrayList(KEY_PACKAGES, unused);
                _listener.onChecked(_type, results);
            }
        }).start();
    }

    protected ArrayList<String> findUnusedPackages() {
        long now = System.currentTimeMillis();
        // 24L makes the product long: 30 * 24 * 60 * 60 * 1000 is 2,592,000,000 ms, which is above
        // Integer.MAX_VALUE and would overflow in int arithmetic.
        long since = now - UNUSED_DAYS * 24L * 60 * 60 * 1000;
        Set<String> used = new HashSet<>();
        UsageStatsManager usm = _context.getSystemService(UsageStatsManager.class);
        List<UsageStats> stats = usm == null ? null : usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, since, now);
        ArrayList<String> unused = new ArrayList<>();
        if (stats == null || stats.isEmpty()) {
            // Returning here skips the package scan entirely, so the result is empty.
            return unused; // no usage data (no usage access): no app is known to be unused
        }
        for (UsageStats s : stats) {
            // Only packages used on or after the cut-off count as used; stats for older use do not
            // protect a package.
            if (s.getLastTimeUsed() >= since) {
                used.add(s.getPackageName());
            }
        }
        PackageManager pm = _context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // System apps and updated system apps are never offered for removal, and neither is
            // this app itself.
            boolean system = (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            if (!system && !info.packageName.equals(_context.getPackageName()) && !used.contains(info.packageName)
                    && installTime(pm, info.packageName) < since) {
                unused.add(info.packageName);
            }
        }
        return unused;
    }

    private long installTime(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Long.MAX_VALUE is never below since, so a package that disappears between listing
            // and lookup is not reported.
            return Long.MAX_VALUE;
        }
    }

    @Override
    public void optimize() {
        if (_status != Status.READY) {
            _listener.onOptimized(_type, null);
            return;
        }
        _status = Status.OPTIMIZING;
        ArrayList<String> requested;
        synchronized (_unusedPackages) {
            requested = new ArrayList<>(_unusedPackages);
        }
        for (String packageName : requested) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an
            // Activity. Each package gets its own uninstall screen.
            _context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        _status = Status.READY;
        Bundle results = new Bundle();
        // The result lists the packages whose uninstall was requested; whether the user confirmed
        // each one is not known here.
        results.putStringArrayList(KEY_PACKAGES, requested);
        _listener.onOptimized(_type, results);
    }
}
