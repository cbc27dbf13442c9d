/*
 * Shows one tile per device test and the details of the selected test beneath them. TITLES, ICONS,
 * the three per-test arrays and createDiagnosis share one index, so their orders must agree.
 * select() is the only path that changes tests: it pauses and saves the running test, creates the
 * new one on first use, and runs it only when supported and its prechecks pass. A location
 * permission request defers running to onRequestPermissionsResult. _running and _resumed together
 * decide when the current test receives onResume and onPause.
 */
package com.samsung.android.voc.beta;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.diagnosis.BatteryDiagnosis;
import com.samsung.android.voc.beta.diagnosis.BluetoothDiagnosis;
import com.samsung.android.voc.beta.diagnosis.ButtonDiagnosis;
import com.samsung.android.voc.beta.diagnosis.DiagnosisBase;
import com.samsung.android.voc.beta.diagnosis.PlugDiagnosis;
import com.samsung.android.voc.beta.diagnosis.SIMCardDiagnosis;
import com.samsung.android.voc.beta.diagnosis.WifiDiagnosis;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.Arrays;

/**
 * The device tests: one tile per test (icon, title, result) and the details of the selected test.
 * A test is created when it is first selected; the battery test is selected on opening.
 */
public class DiagnosisFragment extends FragmentBase {
    /**
     * Request code that onRequestPermissionsResult matches to resume a deferred run.
     */
    protected static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Order must match ICONS and the cases of createDiagnosis; index 0, the battery test, is the
     * one selected on opening.
     */
    private static final int[] TITLES = {R.string.auto_diagnosis_battery, R.string.bluetooth, R.string.button,
            R.string.ports, R.string.sim_card, R.string.wifi};
    private static final int[] ICONS = {R.drawable.self_diagnose_btn_battery, R.drawable.self_diagnose_btn_bluetooth,
            R.drawable.self_diagnose_btn_button, R.drawable.self_diagnose_btn_plug, R.drawable.self_diagnose_btn_sim,
            R.drawable.self_diagnose_btn_wifi};

    /**
     * Filled lazily by select; a slot stays null until its tile is first chosen and is cleared
     * again in onDestroyView.
     */
    protected final DiagnosisBase[] _diagnoses = new DiagnosisBase[TITLES.length];
    protected final ViewGroup[] _iconLayouts = new ViewGroup[TITLES.length];
    protected final TextView[] _resultTextViews = new TextView[TITLES.length];
    protected ViewGroup _detailLayout;
    /**
     * -1 means nothing selected yet, which makes onResume select index 0.
     */
    protected int _selected = -1;
    /**
     * True only after run(); it stays false while an unsupported or talkback message is shown or a
     * permission answer is pending.
     */
    protected boolean _running;
    /**
     * Tracks the fragment's resumed state so run() knows whether to resume the test immediately.
     */
    protected boolean _resumed;

    /**
     * Any index other than 0 to 4 falls to the default, so index 5 gives the Wi-Fi test.
     */
    protected DiagnosisBase createDiagnosis(int index) {
        switch (index) {
            case 0: return new BatteryDiagnosis(_mainActivity);
            case 1: return new BluetoothDiagnosis(_mainActivity);
            case 2: return new ButtonDiagnosis(_mainActivity);
            case 3: return new PlugDiagnosis(_mainActivity);
            case 4: return new SIMCardDiagnosis(_mainActivity);
            default: return new WifiDiagnosis(_mainActivity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_diagnosis, container, false);
        _title = _mainActivity.getString(R.string.auto_diagnosis);
        _detailLayout = (ViewGroup) rootView.findViewById(R.id.diagnosisDetailLayout);
        ViewGroup iconLayout = (ViewGroup) rootView.findViewById(R.id.diagnosisIconLayout);
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            View tile = inflater.inflate(R.layout.listitem_diagnosis, iconLayout, false);
            _iconLayouts[i] = (ViewGroup) tile.findViewById(R.id.iconLayout);
            // A generic icon shows until the test is created; select then replaces it with the
            // test's own icon view.
            View icon = inflater.inflate(R.layout.view_diagnosis_icon_general, _iconLayouts[i], false);
            ((ImageView) icon.findViewById(R.id.iconImageView)).setImageResource(ICONS[i]);
            _iconLayouts[i].addView(icon);
            ((TextView) tile.findViewById(R.id.titleTextView)).setText(TITLES[i]);
            _resultTextViews[i] = (TextView) tile.findViewById(R.id.resultTextView);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addLogForInteraction(LogTable.DiagnosisFragment_onButtonClickListener);
                    // index is a final copy of the loop variable, so each tile selects its own
                    // test.
                    select(index);
                }
            });
            iconLayout.addView(tile);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        _resumed = true;
        // The first resume selects the battery test; later resumes only wake the test that is
        // already running.
        if (_selected < 0) {
            select(0);
        } else if (_running) {
            _diagnoses[_selected].onResume();
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so a run() begun while paused does not resume its test until onResume.
        _resumed = false;
        if (_running) {
            _diagnoses[_selected].onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Only supported tests were given onCreate in select, so only they receive onDestroy.
        for (DiagnosisBase diagnosis : _diagnoses) {
            if (diagnosis != null && diagnosis.isSupported()) {
                diagnosis.onDestroy();
            }
        }
        // The tests hold result views from the destroyed layout; clearing them and the selection
        // makes the next view recreate them and reselect index 0.
        Arrays.fill(_diagnoses, null);
        _selected = -1;
        _running = false;
        super.onDestroyView();
    }

    /** Leaves the running test (its result goes into its result map) and shows the test at index. */
    protected void select(int index) {
        // Tapping the tile already selected does nothing, so its test keeps running undisturbed.
        if (index == _selected) {
            return;
        }
        // The previous test is paused and its result saved before its details are removed below.
        if (_running) {
            _diagnoses[_selected].onPause();
            _diagnoses[_selected].saveDiagnosisResultDetail();
            _running = false;
        }
        _selected = index;
        // Removes the previous test's details or message before the new content is added.
        _detailLayout.removeAllViews();
        DiagnosisBase diagnosis = _diagnoses[index];
        if (diagnosis == null) {
            diagnosis = createDiagnosis(index);
            _diagnoses[index] = diagnosis;
            diagnosis.setResultTextView(_resultTextViews[index]);
            diagnosis.setCommonViewControlListener(new DiagnosisBase.ICommonViewControlListener() {
                @Override
                public void showButtonShape(View view) {
                    _mainActivity.setButtonShape(view);
                }
            });
            // An unsupported test keeps the generic icon and never gets onCreate.
            if (diagnosis.isSupported()) {
                diagnosis.onCreate();
                _iconLayouts[index].removeAllViews();
                _iconLayouts[index].addView(diagnosis.createIconView(_iconLayouts[index]));
            }
        }
        // Checks go in order: unsupported, then talkback, then location permission; the first that
        // applies shows a message or asks, and only when none applies does the test run.
        if (!diagnosis.isSupported()) {
            showMessage(R.string.diagnosis_unsupported);
        } else if (diagnosis.getPreCheckList().contains(DiagnosisBase.DiagnosisPreCheck.TALKBACK)
                && ((AccessibilityManager) _mainActivity.getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled()) {
            showMessage(R.string.diagnosis_talkback_guide);
        } else if (diagnosis.getPreCheckList().contains(DiagnosisBase.DiagnosisPreCheck.LOCATION_PERMISSION)
                && _mainActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The run waits for the answer; _running stays false so onRequestPermissionsResult can
            // start it.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            run(diagnosis);
        }
    }

    protected void run(DiagnosisBase diagnosis) {
        // A test may return no detail view; it still runs, with the detail area left empty.
        View detailView = diagnosis.onCreateDetailView(_detailLayout);
        if (detailView != null) {
            _detailLayout.addView(detailView);
        }
        _running = true;
        // When not resumed, onResume later resumes the test because _running is already true.
        if (_resumed) {
            diagnosis.onResume();
        }
    }

    protected void showMessage(int messageResId) {
        TextView textView = new TextView(_mainActivity);
        textView.setText(messageResId);
        _detailLayout.addView(textView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores an answer arriving after the view was destroyed (_selected back to -1) or when
        // the selected test already runs.
        if (requestCode == REQUEST_LOCATION_PERMISSION && _selected >= 0 && !_running) {
            // An empty result array, as from a cancelled request, is treated as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                run(_diagnoses[_selected]);
            } else {
                showMessage(R.string.diagnosis_location_permission_guide);
            }
        }
    }
}
