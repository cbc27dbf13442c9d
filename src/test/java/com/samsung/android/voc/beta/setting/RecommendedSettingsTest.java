/*
 * Checks the recommended-settings presenter against Robolectric's platform state. It covers the
 * list of nine settings and their toggles, the live status per index, how a click on the Bluetooth
 * switch behaves while a change is already under way, and how SettingManager.toState and State map
 * raw platform values. A test view records each updateUI call in a SparseBooleanArray, so tests
 * can see what the presenter reported. A custom ContentResolver shadow lets the presenter's sync
 * listener be registered without a sync service.
 */
package com.samsung.android.voc.beta.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.util.SparseBooleanArray;

import com.samsung.android.voc.beta.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = RecommendedSettingsTest.ShadowSyncContentResolver.class)
public class RecommendedSettingsTest {
    /** The host has no sync service: the presenter's sync-status listener is accepted and never called. */
    @Implements(ContentResolver.class)
    public static class ShadowSyncContentResolver extends ShadowContentResolver {
        @Implementation
        protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
            // A non-null handle is returned and the callback is never stored, so no sync-status
            // change ever reaches the presenter.
            return new Object();
        }
    }

    private Activity activity;
    private RecommendedSettingsPresenter presenter;
    /**
     * Maps a setting index to the last status the presenter passed to updateUI.
     */
    private final SparseBooleanArray shown = new SparseBooleanArray();
    private BluetoothAdapter bluetooth;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is the Robolectric default adapter, whose state the tests set directly through its
        // shadow.
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        presenter = new RecommendedSettingsPresenter(activity);
        // The view is set before any test calls the presenter, so updateUI calls made during a
        // click are recorded.
        presenter.setView(new SettingsView() {
            @Override
            public void updateAllBtn(boolean isAutoReportModeOn) {
            }

            @Override
            public void updateUI(int type, boolean isStatusEnable) {
                shown.put(type, isStatusEnable);
            }
        });
    }

    @Test
    public void listsTheNineSettingsAndTheirStateOnTheDevice() {
        // Bluetooth on and master sync on give the expected true states at indexes 2 and 7 below.
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        ContentResolver.setMasterSyncAutomatically(true);

        List<SettingItem> items = presenter.getSettingsList();
        int[] titles = {R.string.brightness_optimization, R.string.screen_timeout_title, R.string.bluetooth, R.string.wifi,
                R.string.wifi_ap, R.string.smart_stay, R.string.nfc, R.string.auto_sync_title, R.string.auto_rotate_title};
        // The titles array is in list order: index 2 is Bluetooth and index 7 is auto sync, the
        // indexes used by getSettingStatus in these tests.
        assertEquals(9, items.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]), activity.getString(items.get(i).mTitle));
        }
        // The brightness item at index 0 is expected to be off under Robolectric's defaults, while
        // Bluetooth at index 2 follows the state set above.
        assertFalse(items.get(0).mToggle);
        assertTrue(items.get(2).mToggle);
        assertTrue(presenter.getSettingStatus(2));
        assertTrue(presenter.getSettingStatus(7));
        // getSettingStatus reads the current platform value: turning master sync off flips index 7
        // to false without rebuilding the list.
        ContentResolver.setMasterSyncAutomatically(false);
        assertFalse(presenter.getSettingStatus(7));
    }

    @Test
    public void switchTurnsBluetoothOnUnlessItIsTurning() {
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_TURNING_OFF);
        // While Bluetooth is turning off, the click must leave the state alone. shown.get(2, true)
        // defaults to true, so the assertion passes only if updateUI was actually called with
        // false for index 2.
        presenter.onSettingsClicked(2, true, false, true);
        assertEquals(BluetoothAdapter.STATE_TURNING_OFF, bluetooth.getState());
        assertFalse(shown.get(2, true));

        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        // From STATE_OFF the same click turns the adapter on, and the presenter's status for index
        // 2 follows.
        presenter.onSettingsClicked(2, true, false, true);
        assertTrue(bluetooth.isEnabled());
        assertTrue(presenter.getSettingStatus(2));
    }

    @Test
    public void eachSettingMapsItsPlatformStates() {
        SettingManager manager = new SettingManager(activity);
        assertEquals(State.TURNING_ON, manager.toState(SettingManager.SettingType.BLUETOOTH, BluetoothAdapter.STATE_TURNING_ON));
        assertEquals(State.UNKNOWN, manager.toState(SettingManager.SettingType.BLUETOOTH, BluetoothAdapter.ERROR));
        assertEquals(State.TURNING_OFF, manager.toState(SettingManager.SettingType.WIFI, WifiManager.WIFI_STATE_DISABLING));
        assertEquals(State.ON, manager.toState(SettingManager.SettingType.WIFI_AP, WifiAPSetting.WIFI_AP_STATE_ENABLED));
        // The test expects the NFC value 5 to map to ON, while NfcAdapter.STATE_OFF maps to OFF.
        assertEquals(State.ON, manager.toState(SettingManager.SettingType.NFC, 5));
        assertEquals(State.OFF, manager.toState(SettingManager.SettingType.NFC, NfcAdapter.STATE_OFF));
        assertEquals(State.ON, manager.toState(SettingManager.SettingType.AUTO_ROTATE, IntState.ON));
        // The test expects a screen-timeout value of 30000 to map to OFF.
        assertEquals(State.OFF, manager.toState(SettingManager.SettingType.SCREEN_TIMEOUT, 30000));

        // TURNING_ON counts as true and as turning; TURNING_OFF counts as false but still as
        // turning; UNKNOWN is false; and ON is not turning.
        assertTrue(State.TURNING_ON.toBoolean() && State.TURNING_ON.isTurning());
        assertFalse(State.TURNING_OFF.toBoolean() || !State.TURNING_OFF.isTurning());
        assertFalse(State.UNKNOWN.toBoolean() || State.ON.isTurning());
        assertEquals(State.ON, State.toStatus(true));
        assertEquals(State.OFF, State.toStatus(false));
    }
}
