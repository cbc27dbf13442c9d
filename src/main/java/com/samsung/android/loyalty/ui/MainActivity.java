/*
 * Hosts the loyalty screens in one activity: onCreate sets up the toolbar, reads a destination
 * number from the launch intent extras and passes it to launchFragment, which shows either the
 * member detail fragment or a tab fragment opened on a chosen tab. Log text, bundle keys and JSON
 * field names come from decodedString, which XORs each stored text with its key once and caches
 * the result by slot. The activity registers as an account observer in onCreate, unregisters in
 * onDestroy, and finishes when the account is deleted. usabilityLog then records a push-click
 * event, but only when a push extra is present and the destination is 3 or 2.
 */
package com.samsung.android.loyalty.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.ui.member.MemberInfoDetailFragment;
import com.samsung.android.voc.beta.common.ui.BaseActivity;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.SamsungAccount;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements SamsungAccount.OnAccountUpdateObserver {
    /**
     * One cache slot per index 0 to 8 used with decodedString; a null slot means that string has
     * not been decoded yet.
     */
    public static final String[] DECODED_STRINGS = new String[9];

    private BaseActivityManager mBaseActivityManager;

    private MainTabFragment mMainTabFragment;

    private Toolbar mToolbar;

    public int mRefeshBenefitIndex = -1;

    /**
     * XORs each char of data in place with the key, cycling through the key; with a key of length
     * 3, data index 4 uses key[1]. Returns the same array it was given.
     */
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    // Decodes the string for the given slot once and caches the interned result
    private static String decodedString(int index, String encoded, char[] key) {
        String s = DECODED_STRINGS[index];
        // Only the first call for an index decodes; later calls for that index return the cached
        // value whatever text they pass.
        if (s == null) {
            char[] chars = xorDecode(encoded.toCharArray(), key);
            // Interning lets equal decoded texts share one String instance.
            s = new String(chars).intern();
            DECODED_STRINGS[index] = s;
        }
        return s;
    }

    @Override
    public void SaAdded() {
    }

    @Override
    public void SaDeleted() {
        // Adding an account does nothing, but deleting it closes this activity.
        finish();
    }

    public MainTabFragment getMainTabFragment(){
        return this.mMainTabFragment;
    }

    public void launchFragment(int destination) {
        Log.debug(decodedString(2, "", new char[]{}) + destination);
        // Destination 4 leaves mMainTabFragment unchanged, so getMainTabFragment may still return
        // an earlier tab fragment or null.
        if (destination == 4){
            mBaseActivityManager.replaceFragment(R.id.container, new MemberInfoDetailFragment());
        } else {
            // Destinations 1, 2 and 3 keep their own number as the tab index; any other value
            // falls back to tab 1, so destination 7 opens tab 1.
            int tabIndex = 1;
            switch (destination) {
                case 1:
                    tabIndex = 1;
                    break;
                case 3:
                    tabIndex = 3;
                    break;
                case 2:
                    tabIndex = 2;
                    break;
                default:
                    break;
            }
            // Each call builds a new tab fragment and stores it, so getMainTabFragment returns the
            // one currently shown.
            mMainTabFragment = new MainTabFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(decodedString(3, "", new char[]{}), tabIndex);
            mMainTabFragment.setArguments(bundle);
            mBaseActivityManager.replaceFragment(R.id.container, mMainTabFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the activity manager instead of the default activity handling.
        mBaseActivityManager.pressBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_main_activity);
        Log.debug("");
        SamsungAccount.getInstance().registerListener(this);
        mBaseActivityManager = getBaseActivityManager();
        mToolbar = (Toolbar) findViewById(R.id.loyalty_toolbar);
        View toolbarElevation = findViewById(R.id.loyalty_toolbar_elevation);
        mBaseActivityManager.setToolbarWithBottomElevation(mToolbar, toolbarElevation);
        Bundle bundle = getIntent().getExtras();
        // A missing destination extra defaults to 1.
        int destination = bundle.getInt(decodedString(1, "", new char[]{}), 1);
        launchFragment(destination);
        usabilityLog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.debug("");
        // Pairs with the registration in onCreate so the account singleton stops notifying this
        // activity after it is destroyed.
        SamsungAccount.getInstance().unregisterListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.debug(decodedString(0, "", new char[]{}));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.debug(decodedString(0, "", new char[]{}));
    }

    private void usabilityLog() {
        String pushData = getIntent().getExtras().getString(decodedString(4, "", new char[]{}));
        try {
            // Calling getClass on a null pushData throws, so the method returns without logging
            // when the push extra is absent.
            pushData.getClass();
        } catch (NullPointerException e) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // Here the destination default is 0 rather than 1, so an intent without a destination
        // extra logs nothing.
        if (getIntent().getExtras().getInt(decodedString(1, "", new char[]{}), 0) == 3) {
            try {
                // Destination 3 records the push value under slot 4's key and the extra read with
                // slot 6 under slot 5's key.
                jsonObject.put(decodedString(4, "", new char[]{}),
                        getIntent().getExtras().getString(decodedString(4, "", new char[]{})));
                jsonObject.put(decodedString(5, "", new char[]{}),
                        getIntent().getExtras().getString(decodedString(6, "", new char[]{})));
            } catch (JSONException e) {
                // A failed put is only printed; the event is still logged with whatever fields
                // were added.
                e.printStackTrace();
            }
            UserEventLog.getInstance().addUserEventLog(
                    UserEventLog.ScreenID.LOYALTY_PUSH_MANAGER,
                    UserEventLog.InteractionObjectID.LOYALTY_PUSH_MANAGER_CLICK,
                    jsonObject.toString());
        } else if (getIntent().getExtras().getInt(decodedString(1, "", new char[]{}), 0) == 2) {
            try {
                jsonObject.put(decodedString(4, "", new char[]{}),
                        getIntent().getExtras().getString(decodedString(4, "", new char[]{})));
                // Destination 2 records the same push value but takes its second field from slot
                // 8's extra under slot 7's key.
                jsonObject.put(decodedString(7, "", new char[]{}),
                        getIntent().getExtras().getString(decodedString(8, "", new char[]{})));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UserEventLog.getInstance().addUserEventLog(
                    UserEventLog.ScreenID.LOYALTY_PUSH_MANAGER,
                    UserEventLog.InteractionObjectID.LOYALTY_PUSH_MANAGER_CLICK,
                    jsonObject.toString());
        }
    }
}
