package com.samsung.android.voc.beta.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.voc.beta.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The tests whose own code decides the result from the shadowed device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceStateDiagnosisTest {
    private Activity activity;
    private FrameLayout parent;
    private TextView result;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        result = new TextView(activity);
    }

    private View run(DiagnosisBase diagnosis) {
        diagnosis.setResultTextView(result);
        diagnosis.setCommonViewControlListener(view -> { });
        diagnosis.onCreate();
        diagnosis.createIconView(parent);
        View detail = diagnosis.onCreateDetailView(parent);
        diagnosis.onResume();
        ShadowLooper.idleMainLooper();
        return detail;
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    @Test
    public void bluetoothOffSearchingOrConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        View detail = run(new BluetoothDiagnosis(activity));
        assertEquals("Bluetooth is turned off.", text(detail, R.id.failTextView));
        assertEquals("Needs checking", result.getText().toString());

        shadowOf(adapter).setEnabled(true);
        run(new BluetoothDiagnosis(activity));
        assertEquals("Checking…", result.getText().toString());

        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        detail = run(new BluetoothDiagnosis(activity));
        assertEquals("Normal", text(detail, R.id.bluetoothStateTextView));
        assertEquals("Normal", result.getText().toString());
    }

    @Test
    public void wifiCountsAsOffSinceItsServiceNameIsHidden() {
        activity.getSystemService(WifiManager.class).setWifiEnabled(true);
        WifiDiagnosis wifi = new WifiDiagnosis(activity);
        assertEquals(false, wifi.isSupported());
        View detail = run(wifi);
        assertEquals("Wi-Fi is turned off.", text(detail, R.id.failTextView));
        assertEquals("Wi-Fi is off or the scan failed", result.getText().toString());
    }

    private View runOnScreen(DiagnosisBase diagnosis) {
        View detail = run(diagnosis);
        activity.setContentView(detail);
        detail.requestFocus();
        ShadowLooper.idleMainLooper();
        return detail;
    }

    @Test
    public void buttonTestPassesWhenEveryKeyIsPressedAndTimesOutOtherwise() {
        View detail = runOnScreen(new ButtonDiagnosis(activity));
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_POWER,
                KeyEvent.KEYCODE_APP_SWITCH, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK}) {
            detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("Normal", text(detail, R.id.homeTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.selfDiagnoseButton).getVisibility());
        assertEquals("Normal", result.getText().toString());

        detail = runOnScreen(new ButtonDiagnosis(activity));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        for (int i = 0; i < 6 * 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("Normal", text(detail, R.id.volumeUpTextView));
        assertEquals("Needs inspection", text(detail, R.id.volumeDownTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.selfDiagnoseButtonFail).getVisibility());
        assertEquals("Needs inspection", result.getText().toString());
    }
}
