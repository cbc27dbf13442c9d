package com.samsung.android.voc.beta;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The beta tester's screen that BetaSignUpFragment hands a new tester to once the beta EULA is
 * accepted: it confirms the membership and leads to the beta notices.
 */
public class BetaTestFragment extends FragmentBase {
    protected View _rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_beta_test, container, false);
        _title = _mainActivity.getString(R.string.beta_test);

        _rootView.findViewById(R.id.betaNoticeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mainActivity.pushFragment(new BetaNoticeFragment());
            }
        });

        return _rootView;
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = _mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            super.updateActionBar();
        }
    }
}
