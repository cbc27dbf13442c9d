/*
 * Hosts the community screen. onCreate copies launch extras into the shared CommonData singleton,
 * clears the community and search client singletons and sets up the toolbar. On a fresh start with
 * a country code it shows a progress overlay and calls moveNextStep, which registers callbacks on
 * a new CategoryManager. A successful load picks the first fragment through handleDeepLink, a
 * failure closes the screen unless something was already loaded, and a maintenance notice becomes
 * a dialog whose OK button closes the screen. The isLoaded flag limits fragment setup to one run,
 * and deleting the account finishes the activity.
 */
package com.samsung.android.community.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.community.R;
import com.samsung.android.community.constant.LaunchType;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.http.search.SearchClient;
import com.samsung.android.community.network.model.MaintenanceResponse;
import com.samsung.android.community.signin.CommunitySignIn;
import com.samsung.android.community.ui.detail.DetailFragment;
import com.samsung.android.community.ui.pager.CommunityPagerFragment;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.ui.BaseActivity;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DateUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.SamsungAccount;

public class MainActivity extends BaseActivity implements SamsungAccount.OnAccountUpdateObserver {
    /**
     * Static, so one index is shared by every instance of this activity and keeps its value across
     * recreations.
     */
    static int mIndex = 0;
    boolean movedNext = false;
    /**
     * Set by the first successful category load. After that, later onLoaded calls only log a
     * warning, and onLoadFailed no longer closes the screen.
     */
    boolean isLoaded = false;

    private Toolbar mToolbar;
    private BaseActivityManager mBaseActivityManager;
    private ViewGroup mProgressLayout;

    /**
     * Stores the array entry at mIndex as the country code and toasts it, then advances mIndex
     * modulo the array length of 12, so index 11 wraps to 12 % 12 = 0.
     */
    private void ToggleCountry() {
        String[] countries = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};
        CommonData.getInstance().setCountryCode(countries[mIndex]);
        Toast.makeText(this, "" + countries[mIndex] + "" + mIndex, Toast.LENGTH_LONG).show();
        mIndex++;
        mIndex %= countries.length;
    }

    @Override
    public void SaAdded() {

    }

    /**
     * Removing the account closes this screen.
     */
    @Override
    public void SaDeleted() {
        finish();
    }

    /**
     * Chooses the first fragment from the launch extras. Calling getClass on a null bundle throws
     * a NullPointerException, and that path shows the default pager.
     */
    private void handleDeepLink() {
        Bundle bundle = getIntent().getExtras();
        try {
            bundle.getClass();
        } catch (NullPointerException e) {
            launchMainFragment();
            return;
        }


        int type = bundle.getInt("", -1);
        Log.debug("" + "" + type);
        Log.debug("" + "" + bundle.getString("", ""));
        Log.debug("" + "" + bundle.getInt("", -1));

        // Only the detail launch type opens a single post. Any other value, including the -1
        // default for a missing key, falls through to the pager.
        if (type == LaunchType.COMMUNITY_DETAIL_PAGE) {
            // If the key is missing, -1 is passed to DetailFragment as the post id.
            int postId = bundle.getInt("", -1);
            DetailFragment detailFragment = DetailFragment.newInstance(postId);
            mBaseActivityManager.replaceFragment(R.id.community_container, detailFragment);
        } else {
            launchMainFragment();
        }

    }

    /**
     * Passes the intent extras on as the pager's arguments so launch values reach the fragment.
     * The empty Bundle is used only when the intent carries no extras.
     */
    private void launchMainFragment() {

        CommunityPagerFragment communityPagerFragment = new CommunityPagerFragment();
        Bundle args = new Bundle();

        Bundle intentExtras = getIntent().getExtras();
        try {
            intentExtras.getClass();
        } catch (NullPointerException e) {
            intentExtras = args;
        }

        // Adds an int of 1 to the arguments before they are attached; when extras exist, this also
        // writes into the intent's extras bundle.
        intentExtras.putInt("", 1);
        communityPagerFragment.setArguments(intentExtras);
        mBaseActivityManager.replaceFragment(R.id.community_container, communityPagerFragment);
    }

    /**
     * Parses the JSON into a BaseResponseVO with a MaintenanceResponse detail. A null parse
     * result, as Gson gives for empty input, returns without showing a dialog.
     */
    private void showMaintenancePopup(String msg) {
        Gson gson = new Gson();
        BaseResponseVO baseResponseVO = gson.fromJson(msg, new TypeToken<BaseResponseVO<MaintenanceResponse>>() {
        }.getType());

        try {
            baseResponseVO.getClass();
        } catch (NullPointerException e) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.community_service_maintenance_title);
        // The body is formatted with the start and end times, each converted by DateUtil; the
        // detail's own message is appended only when it is not null.
        String strMsg = getString(R.string.community_service_maintenance_body,
                "" + DateUtil.makeTimestampToString(getResources(), ((MaintenanceResponse) baseResponseVO.getDetail()).getStartTime(), false) + "" + DateUtil.makeTimestampToString(getResources(), ((MaintenanceResponse) baseResponseVO.getDetail()).getEndTime(), false) + "");

        String message = ((MaintenanceResponse) baseResponseVO.getDetail()).getMessage();
        if (message != null)
            strMsg += ((MaintenanceResponse) baseResponseVO.getDetail()).getMessage();

        builder.setMessage(strMsg);
        builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Skipped if the activity is already finishing; otherwise it hides the overlay and
                // closes the screen.
                if (!isFinishing()) {
                    hideProgressBar();
                    finish();
                }
            }
        });
        builder.show();
    }

    void moveNextStep() {


        // All three callbacks run only after moveNextStep has been called, which onCreate does on
        // a fresh start once a country code is present.
        CategoryManager.newInstance().setOnLoadedListener(new CategoryManager.CategoryLoadedListener() {
            @Override
            public void onLoaded() {
                Log.debug("");

                if (!isFinishing() && !isLoaded) {

                    isLoaded = true;
                    handleDeepLink();
                    hideProgressBar();
                } else {
                    Log.warning("");
                }
            }

            @Override
            public void onLoadFailed() {
                Log.debug("");

                // A failure before any load closes the screen; a failure after a load only hides
                // the overlay.
                if (!isFinishing()) {
                    if (!isLoaded) {
                        finish();
                    }
                    hideProgressBar();
                }
            }

            @Override
            public void onServerMaintenance(final String msg) {
                Log.debug("" + msg);

                showMaintenancePopup(msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A null extras bundle is caught through the NullPointerException and leaves bundle null,
        // so the block below is skipped.
        Bundle bundle = getIntent().getExtras();
        try {
            bundle.getClass();
        } catch (NullPointerException e) {
            bundle = null;
        }
        if (bundle != null) {
            String strCountryCode = bundle.getString("", null);
            CommonData.getInstance().setOsBetaMode(bundle.getBoolean("", false));

            // A non-empty code is stored. Otherwise the code is cleared and, in beta mode, the
            // value read back after clearing is stored again as a string.
            if (!TextUtils.isEmpty(strCountryCode)) {
                Log.debug("" + strCountryCode);
                CommonData.getInstance().setCountryCode(strCountryCode);
            } else {
                CommonData.getInstance().setCountryCode(null);
                if (CommonData.getInstance().isOsBetaMode()) {
                    strCountryCode = CommonData.getInstance().getCountryCode() + "";
                    CommonData.getInstance().setCountryCode(strCountryCode);
                }
            }
        }

        CommunityClient.clearInstance();
        SearchClient.clearInstance();
        // Registered here and unregistered in onDestroy, so SaAdded and SaDeleted reach this
        // instance only while it exists.
        SamsungAccount.getInstance().registerListener(this);



        setContentView(R.layout.community_main_activity);
        mToolbar = (Toolbar) findViewById(R.id.community_toolbar);
        mProgressLayout = (ViewGroup) findViewById(R.id.progressLayout);
        mBaseActivityManager = getBaseActivityManager();
        View toolbarElevationView = findViewById(R.id.community_toolbar_elevation);
        mBaseActivityManager.setToolbarWithBottomElevation(mToolbar, toolbarElevationView);
        // The title depends on the beta flag set from the extras above.
        mBaseActivityManager.setTitle(getString(CommonData.getInstance().isOsBetaMode() ? R.string.community_title_beta : R.string.community_title));
        mBaseActivityManager.setToolbarAsActionBar();




        // Runs only when savedInstanceState is null, that is on a fresh start. With a null country
        // code it returns with the overlay still shown and no categories are loaded.
        try {
            savedInstanceState.getClass();
        } catch (NullPointerException e) {
            showProgressBar();

            String countryCode = CommonData.getInstance().getCountryCode();
            try {
                countryCode.getClass();
            } catch (NullPointerException e1) {
                return;
            }

            moveNextStep();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.debug("");
        SamsungAccount.getInstance().unregisterListener(this);
        CommunitySignIn.getInstance().onEvent(CommunitySignIn.Event.ACTIVITY_DESTROYED);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-binds this activity to CommunitySignIn every time it returns to the foreground.
        CommunitySignIn.getInstance().setActivity(this);
        CommunitySignIn.getInstance().setBaseActivityManager(getBaseActivityManager());
        CommunitySignIn.getInstance().setContext(this);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.debug("");
    }

    /**
     * mProgressLayout is assigned in onCreate after setContentView, so this must not be called
     * before that.
     */
    public void showProgressBar() {

        mProgressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {

        mProgressLayout.setVisibility(View.GONE);
    }

}
