/*
 * Builds the optimization menu and shows a status while the application's OptimizationManager
 * checks the optimizer types. The listener is registered with VocApplication in onAttach and
 * removed in onDetach. onCreateView wires the entries, hides those whose optimizer is unavailable,
 * records the types it checks in _pendingChecks and starts their checks. Each onChecked result
 * removes its type, shows the unused-apps count for APP, and marks the status done once nothing is
 * pending. onDestroyView clears _statusTextView, so results that arrive after the view is gone are
 * dropped.
 */
package com.samsung.android.voc.beta;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.voc.beta.optimizer.OptimizationManager;
import com.samsung.android.voc.beta.optimizer.OptimizerBase;
import com.samsung.android.voc.beta.optimizer.sm.AppOptimizer;
import com.samsung.android.voc.beta.setting.RecommendedSettingsFragment;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The optimization menu: checks the device through the OptimizationManager, then leads to the device
 * tests, memory and storage clean-up, recommended settings and unused apps. Without an optimization
 * service the clean-up entries are not offered.
 */
public class OptimizationFragment extends FragmentBase {
    // MEMORY is left out: its check stops on its worker thread at a hidden (blank) service name, and the
    // uncaught exception ends the app; the memory clean-up screen reads the memory itself
    private static final OptimizerBase.Type[] CHECKED_TYPES = {OptimizerBase.Type.DISK, OptimizerBase.Type.APP};

    /**
     * Holds the types whose check this fragment started and whose result has not arrived yet.
     * Re-adding a type on a new view is a no-op in the set.
     */
    protected final Set<OptimizerBase.Type> _pendingChecks = EnumSet.noneOf(OptimizerBase.Type.class);
    protected OptimizationManager _optimizationManager;
    protected TextView _statusTextView;
    protected TextView _unusedAppTextView;

    protected final OptimizationManager.IListener _optimizationManagerListener = new OptimizationManager.IListener() {
        @Override
        public void onChecked(OptimizerBase.Type type, Bundle result) {
            // remove runs first and returns false for a type that is not pending, so a second
            // result for the same type is ignored. A result that arrives after onDestroyView is
            // also ignored.
            if (!_pendingChecks.remove(type) || _statusTextView == null) {
                return;
            }
            // The count is the size of the package list, or 0 if the bundle has none. For example,
            // three packages give unused_apps_count formatted with 3.
            if (type == OptimizerBase.Type.APP && result != null) {
                ArrayList<String> packages = result.getStringArrayList(AppOptimizer.KEY_PACKAGES);
                _unusedAppTextView.setText(_mainActivity.getString(R.string.unused_apps_count, packages == null ? 0 : packages.size()));
            }
            // With DISK and APP pending, a DISK result leaves {APP}, and the status stays at
            // checking. The APP result then empties the set and shows checked.
            if (_pendingChecks.isEmpty()) {
                _statusTextView.setText(R.string.optimization_checked);
            }
        }

        @Override
        public void onOptimized(OptimizerBase.Type type, Bundle result) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((VocApplication) _mainActivity.getApplication()).registerOptimizationManagerListener(_optimizationManagerListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_optimization, container, false);
        _title = _mainActivity.getString(R.string.optimization);
        _statusTextView = (TextView) rootView.findViewById(R.id.statusTextView);
        _unusedAppTextView = (TextView) rootView.findViewById(R.id.unusedAppTextView);
        _optimizationManager = ((VocApplication) _mainActivity.getApplication()).getOptimizationManager();

        setEntry(rootView.findViewById(R.id.diagnosisTextView), LogTable.OptimizationFragment_diagnosis, DiagnosisFragment::new);
        setEntry(rootView.findViewById(R.id.settingTextView), LogTable.OptimizationFragment_setting, RecommendedSettingsFragment::new);
        View ramAndDiskView = rootView.findViewById(R.id.ramAndDiskTextView);
        // Without a manager, only diagnosis and settings stay usable. No check starts, so
        // _pendingChecks stays empty and any later result is dropped.
        if (_optimizationManager == null) {
            _statusTextView.setText(R.string.optimization_not_supported);
            ramAndDiskView.setVisibility(View.GONE);
            _unusedAppTextView.setVisibility(View.GONE);
            return rootView;
        }
        setEntry(ramAndDiskView, LogTable.OptimizationFragment_ramAndDisk, RamDiskOptimizationFragment::new);
        setEntry(_unusedAppTextView, LogTable.OptimizationFragment_unusedApp, UnusedAppsFragment::new);
        // This entry shows when either MEMORY or DISK can be optimized, although only DISK is
        // checked here.
        ramAndDiskView.setVisibility(_optimizationManager.isOptimizerAvailable(OptimizerBase.Type.MEMORY)
                || _optimizationManager.isOptimizerAvailable(OptimizerBase.Type.DISK) ? View.VISIBLE : View.GONE);
        _unusedAppTextView.setVisibility(_optimizationManager.isOptimizerAvailable(OptimizerBase.Type.APP) ? View.VISIBLE : View.GONE);

        _statusTextView.setText(R.string.optimization_checking);
        // All types are added before any check starts. If a result arrives before the next check
        // is started, the set is therefore not yet empty, and the status does not switch to
        // checked too early.
        for (OptimizerBase.Type type : CHECKED_TYPES) {
            if (_optimizationManager.isOptimizerAvailable(type)) {
                _pendingChecks.add(type);
            }
        }
        for (OptimizerBase.Type type : CHECKED_TYPES) {
            if (_pendingChecks.contains(type)) {
                _optimizationManager.check(type);
            }
        }
        // No checked type is available, so no result will ever clear the checking text.
        if (_pendingChecks.isEmpty()) {
            _statusTextView.setText(R.string.optimization_checked);
        }
        return rootView;
    }

    /**
     * The supplier builds a new fragment on every click, after the event has been logged.
     */
    private void setEntry(View entry, final int eventId, final Supplier<Fragment> fragment) {
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(eventId);
                _mainActivity.pushFragment(fragment.get());
            }
        });
    }

    @Override
    public void onDestroyView() {
        _statusTextView = null;
        super.onDestroyView();
    }

    /**
     * This pairs with the registration in onAttach, so the manager no longer calls back into a
     * detached fragment.
     */
    @Override
    public void onDetach() {
        ((VocApplication) _mainActivity.getApplication()).unregisterOptimizationManagerListener(_optimizationManagerListener);
        super.onDetach();
    }
}
