/*
 * Builds the home grid of entries and turns each click into a navigation step on the hosting
 * activity. onCreateView looks up every entry id, makes this fragment its click listener and
 * applies the activity's button shape. onClick then switches on the clicked view's id, logs the
 * interaction for most entries, and either pushes a new fragment through _mainActivity or starts
 * the community or membership flow. _mainActivity and _title are inherited from FragmentBase
 * rather than declared here.
 */
package com.samsung.android.voc.beta;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.loyalty.ui.LoyaltyPanelFragment;
import com.samsung.android.voc.beta.history.HistoryFragment;
import com.samsung.android.voc.beta.setting.RecommendedSettingsFragment;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

/**
 * The home: one entry for each part MainActivity opens (self-help and history tabs, the history,
 * search, support, notices, diagnosis, optimization, recommended settings, app version, the app's
 * settings, the beta programme, the community and the membership panel). A click is logged under
 * its LogTable id where the table names the entry.
 */
public class MainIconFragment extends FragmentBase implements View.OnClickListener {

    protected View _rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_main_icon, container, false);
        _title = _mainActivity.getString(R.string.app_name);
        // Every id here must exist in fragment_main_icon, or findViewById returns null and
        // setOnClickListener throws. An entry added here also needs a case in onClick; otherwise
        // its click falls to default and does nothing.
        int[] entryIds = {R.id.questionEntry, R.id.historyEntry, R.id.searchEntry, R.id.supportEntry, R.id.noticeEntry, R.id.diagnosisEntry,
                R.id.optimizationEntry, R.id.recommendedSettingsEntry, R.id.versionEntry, R.id.settingEntry, R.id.betaEntry,
                R.id.communityEntry, R.id.membershipEntry};
        for (int entryId : entryIds) {
            View entry = _rootView.findViewById(entryId);
            entry.setOnClickListener(this);
            _mainActivity.setButtonShape(entry);
        }
        return _rootView;
    }

    @Override
    public void onClick(View view) {
        // Diagnosis, recommended settings and version push their screen without logging. Every
        // other case writes its log entry before it navigates.
        switch (view.getId()) {
            case R.id.questionEntry:
                addLogForInteraction(LogTable.MainIconFragment_Questions);
                _mainActivity.pushFragment(new QuestionTabFragment());
                break;
            case R.id.historyEntry:
                addLogForInteraction(LogTable.MainIconFragment_History);
                // without arguments: the feedback history, as the questions tab's second page shows it
                _mainActivity.pushFragment(new HistoryFragment());
                break;
            case R.id.searchEntry:
                addLogForInteraction(LogTable.MainIconFragment_Search);
                _mainActivity.pushFragment(new SearchFragment());
                break;
            case R.id.supportEntry:
                addLogForInteraction(LogTable.MainIconFragment_Support);
                _mainActivity.pushFragment(new SupportTabFragment());
                break;
            case R.id.noticeEntry:
                addLogForInteraction(LogTable.MainIconFragment_More_Notice);
                _mainActivity.pushFragment(new NoticeFragment());
                break;
            case R.id.diagnosisEntry:
                _mainActivity.pushFragment(new DiagnosisFragment());
                break;
            case R.id.optimizationEntry:
                addLogForInteraction(LogTable.MainIconFragment_Optimization);
                _mainActivity.pushFragment(new OptimizationFragment());
                break;
            case R.id.recommendedSettingsEntry:
                _mainActivity.pushFragment(new RecommendedSettingsFragment());
                break;
            case R.id.versionEntry:
                _mainActivity.pushFragment(new VersionFragment());
                break;
            case R.id.settingEntry:
                addLogForInteraction(LogTable.MainIconFragment_More_Setting);
                _mainActivity.pushFragment(new SettingFragment());
                break;
            case R.id.betaEntry:
                addLogForInteraction(LogTable.MainIconFragment_More_Beta);
                _mainActivity.pushFragment(new BetaSignUpFragment());
                break;
            case R.id.communityEntry:
                addLogForInteraction(LogTable.MainIconFragment_Community);
                // The community is started through the activity with argument 0 instead of being
                // pushed as a fragment.
                _mainActivity.startCommunity(0);
                break;
            case R.id.membershipEntry:
                addLogForInteraction(LogTable.MainIconFragment_More_Loyalty);
                // the panel shows the membership state; the membership opens once that state is known
                LoyaltyPanelFragment.delayedRunnable = () -> _mainActivity.startLoyalty(1, null);
                _mainActivity.pushFragment(new LoyaltyPanelFragment());
                break;
            // Reached only for an id that is wired in onCreateView but has no case above.
            default:
                break;
        }
    }
}
