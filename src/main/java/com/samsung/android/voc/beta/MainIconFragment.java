package com.samsung.android.voc.beta;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.loyalty.ui.LoyaltyPanelFragment;
import com.samsung.android.voc.beta.setting.RecommendedSettingsFragment;

/**
 * The home: one entry for each part MainActivity opens (self-help and history tabs, support,
 * notices, diagnosis, optimization, recommended settings, app version, the app's settings, the
 * community and the membership panel).
 */
public class MainIconFragment extends FragmentBase implements View.OnClickListener {

    protected View _rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_main_icon, container, false);
        _title = _mainActivity.getString(R.string.app_name);
        int[] entryIds = {R.id.questionEntry, R.id.supportEntry, R.id.noticeEntry, R.id.diagnosisEntry,
                R.id.optimizationEntry, R.id.recommendedSettingsEntry, R.id.versionEntry, R.id.settingEntry, R.id.communityEntry,
                R.id.membershipEntry};
        for (int entryId : entryIds) {
            View entry = _rootView.findViewById(entryId);
            entry.setOnClickListener(this);
            _mainActivity.setButtonShape(entry);
        }
        return _rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.questionEntry:
                _mainActivity.pushFragment(new QuestionTabFragment());
                break;
            case R.id.supportEntry:
                _mainActivity.pushFragment(new SupportTabFragment());
                break;
            case R.id.noticeEntry:
                _mainActivity.pushFragment(new NoticeFragment());
                break;
            case R.id.diagnosisEntry:
                _mainActivity.pushFragment(new DiagnosisFragment());
                break;
            case R.id.optimizationEntry:
                _mainActivity.pushFragment(new OptimizationFragment());
                break;
            case R.id.recommendedSettingsEntry:
                _mainActivity.pushFragment(new RecommendedSettingsFragment());
                break;
            case R.id.versionEntry:
                _mainActivity.pushFragment(new VersionFragment());
                break;
            case R.id.settingEntry:
                _mainActivity.pushFragment(new SettingFragment());
                break;
            case R.id.communityEntry:
                _mainActivity.startCommunity(0);
                break;
            case R.id.membershipEntry:
                // the panel shows the membership state; the membership opens once that state is known
                _mainActivity.pushFragment(new LoyaltyPanelFragment());
                _mainActivity.startLoyalty(1, null);
                break;
            default:
                break;
        }
    }
}
