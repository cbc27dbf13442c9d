/*
 * An AppCompat activity base that creates one BaseActivityManager on first request and sends the
 * back key to the fragment on top of the back stack, finishing the activity when the stack is
 * empty.
 */
package com.samsung.android.voc.beta.common.ui;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    private BaseActivityManager mBaseActivityManager;

    /**
     * Synchronized, so concurrent first calls create only one manager. The NullPointerException
     * from getClass is what triggers creation.
     */
    public synchronized BaseActivityManager getBaseActivityManager () {
        try {
            mBaseActivityManager.getClass();
        } catch (NullPointerException e) {
            mBaseActivityManager = new BaseActivityManager(this);
        }

        return mBaseActivityManager;
    }

    @Override
    public void onBackPressed () {
        // Reads the field directly, so getBaseActivityManager must have been called before the
        // first back press.
        BaseFragment currentFragment = mBaseActivityManager.getCurrentFragment();

        try {
            currentFragment.getClass();
        } catch (NullPointerException e) {
            supportFinishAfterTransition();
            return;
        }

        // A stack entry remains, so the fragment pops it itself.
        if (currentFragment.getFragmentManager().getBackStackEntryCount() > 0) {
            currentFragment.onBackPressed();
        } else {
            supportFinishAfterTransition();
        }
    }
}
