/*
 * Builds the settings screen. The account row starts the activity's account check, and its
 * signed-in text is refreshed on every resume. The notification and survey rows flip switches that
 * are saved in the default shared preferences. The version row shows the installed version name
 * and opens the version screen. Each row tap is logged before it acts.
 */
package com.samsung.android.voc.beta;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.voc.beta.usabilitylog.LogTable;

/**
 * The app's settings: Samsung account, notifications, surveys and the version screen.
 */
public class SettingFragment extends FragmentBase {
    /**
     * Keys in the default shared preferences; a key that was never written reads as true.
     */
    public static final String PREF_NOTIFICATION = "notification";
    public static final String PREF_SURVEY = "survey";

    protected TextView _accountTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        _title = _mainActivity.getString(R.string.settings);
        _accountTextView = (TextView) rootView.findViewById(R.id.accountTextView);
        rootView.findViewById(R.id.accountLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.SettingFragment_accountLayout);
                _mainActivity.checkAccount();
            }
        });
        bindSwitch(rootView.findViewById(R.id.notificationLayout), (CompoundButton) rootView.findViewById(R.id.notificationSwitch),
                PREF_NOTIFICATION, LogTable.SettingFragment_notificationLayout);
        bindSwitch(rootView.findViewById(R.id.surveyLayout), (CompoundButton) rootView.findViewById(R.id.surveySwitch),
                PREF_SURVEY, LogTable.SettingFragment_surveyLayout);
        // If the app's own package info cannot be found, the version text is left blank.
        try {
            ((TextView) rootView.findViewById(R.id.versionTextView)).setText(
                    _mainActivity.getPackageManager().getPackageInfo(_mainActivity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            ((TextView) rootView.findViewById(R.id.versionTextView)).setText(null);
        }
        rootView.findViewById(R.id.versionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.SettingFragment_versionLayout);
                _mainActivity.pushFragment(new VersionFragment());
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is set on resume, so returning from the account check shows the new sign-in state.
        _accountTextView.setText(_mainActivity.isSignIn() ? R.string.setting_signed_in : R.string.setting_signed_out);
    }

    private void bindSwitch(View layout, final CompoundButton switchView, final String key, final int eventId) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
        // Switches start checked unless false was saved.
        switchView.setChecked(preferences.getBoolean(key, true));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(eventId);
                // The switch is toggled first, so its new state is what gets saved; apply() writes
                // in the background.
                switchView.toggle();
                preferences.edit().putBoolean(key, switchView.isChecked()).apply();
            }
        });
    }
}
