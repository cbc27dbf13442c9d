/*
 * Shows and records the device battery state as one auto-diagnosis item, driven by battery
 * broadcasts. onCreate reads capacity through reflection and the cycle count from a file, then
 * registers the receiver. Each broadcast stores plug type, percentage, health and temperature in
 * the _last fields, then posts icon and detail refreshes to _handler. Those refreshes quietly skip
 * views that are not yet inflated, so broadcasts and view creation can arrive in either order.
 * saveDiagnosisResultDetail later copies the same cached fields, plus strings picked during the
 * detail refresh, into the shared result map.
 */
package com.samsung.android.voc.beta.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class BatteryDiagnosis extends DiagnosisBase {
    private static final String _TAG = BatteryDiagnosis.class.getSimpleName();
    
    /**
     * Registered in onCreate and unregistered in onDestroy. Each matching broadcast overwrites all
     * four _last fields before any view refresh is posted, so both refreshes see one consistent
     * snapshot.
     */
    protected final BroadcastReceiver _batteryChangedReceiver = new BroadcastReceiver() {
        // Lazily decoded strings, cached after the first use
        public static final String[] receiverStrings = new String[6];

        // XORs each character with the repeating key
        static char[] decodeReceiverString(char[] chars, char[] key) {
            // keyIndex wraps back to 0 at key.length, so a three-char key is applied as
            // 0,1,2,0,1,2 across the input.
            int keyIndex = 0;
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (key[keyIndex] ^ chars[i]);
                keyIndex++;
                if (keyIndex >= key.length) {
                    keyIndex = 0;
                }
            }
            return chars;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored and leaves the cached values unchanged. Every key string
            // is decoded once into receiverStrings and reused on later broadcasts.
            if (action.equals(receiverStrings[0] != null ? receiverStrings[0] : (receiverStrings[0] = new String(decodeReceiverString("".toCharArray(), new char[]{})).intern()))) {
                // Defaults to 0 when the extra is absent; updateDetail treats 0 as not plugged and
                // hides the charging row.
                _lastPlugged = intent.getIntExtra(receiverStrings[1] != null ? receiverStrings[1] : (receiverStrings[1] = new String(decodeReceiverString("".toCharArray(), new char[]{})).intern()), 0);
                
                // The default of 100 for scale means a raw level is already read as a percentage
                // when no scale is sent.
                int scale = intent.getIntExtra(receiverStrings[2] != null ? receiverStrings[2] : (receiverStrings[2] = new String(decodeReceiverString("".toCharArray(), new char[]{})).intern()), 100);
                int level = intent.getIntExtra(receiverStrings[3] != null ? receiverStrings[3] : (receiverStrings[3] = new String(decodeReceiverString("".toCharArray(), new char[]{})).intern()), -1);;
                // A missing level stays -1; otherwise it is scaled to a percentage with integer
                // division, e.g. level 45 with scale 50 gives 45*100/50 = 90.
                _lastRemains = (level == -1) ? level : level * 100 / scale;
                
                _lastHealth = intent.getIntExtra(receiverStrings[4] != null ? receiverStrings[4] : (receiverStrings[4] = new String(decodeReceiverString("".toCharArray(), new char[]{})).intern()), 0);
                // The integer extra is divided by ten into a float, e.g. 315 becomes 31.5, which
                // updateDetail prints with the pf_celsius format.
                _lastTemperature = intent.getIntExtra(receiverStrings[5] != null ? receiverStrings[5] : (receiverStrings[5] = new String(decodeReceiverString("".toCharArray(), new char[]{})).intern()), 0) / 10f;
                
                // Both calls only post work to _handler, so the receiver returns before any view
                // is touched.
                updateIcon();
                updateDetail();
            }
        }
    };

    protected View _iconView;
    protected View _detailView;
    protected View _guideTextView;

    /**
     * _capacity stays 0 if the reflective lookup in onCreate fails; _cycle and _asoc use -1 to
     * mean unavailable, which hides the life row and omits them from the saved result.
     */
    protected int _capacity;
    protected int _cycle;
    protected int _asoc;
    
    /**
     * Latest values from the battery broadcast; all stay 0 until the first matching broadcast
     * arrives.
     */
    protected int _lastPlugged;
    protected int _lastRemains;
    protected int _lastHealth;
    protected float _lastTemperature;

    /**
     * Set only inside the updateDetail runnable, so they stay null until a detail refresh has run;
     * saveDiagnosisResultDetail reads them as they are.
     */
    protected String _batteryHealth;
    protected String _chargingSource;
    
    /**
     * Written by getCurrentBatteryDrawable and read by updateDetail, so the test-result colour
     * follows the level colour of the most recently drawn battery image.
     */
    private int _resultTextViewColorId = 0;
    
    public BatteryDiagnosis(Context context) {
        super(context, context.getString(R.string.auto_diagnosis_battery));
    }

    // XORs each character with the repeating key
    static char[] decodeString(char[] chars, char[] key) {
        // Decodes in place: the passed array is modified and the same array is returned.
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }
    
    /**
     * Reads only the first line of the file and parses it as an int. Any failure, such as a
     * missing file, an empty file (readLine returns null) or non-numeric text, is logged and
     * yields -1.
     */
    protected int readValue(String path) {
        int value = -1;
        try (FileReader fr = new FileReader(path); BufferedReader br = new BufferedReader(fr)) {
            value = Integer.parseInt(br.readLine());
        } catch (Exception e) {
            Log.e(_TAG, e.getMessage(), e);
        }
        return value;
    }
    
    protected Drawable getCurrentBatteryDrawable(int srcId) {
        // The output bitmap has the same size and config as the source, so both draws below map
        // pixel for pixel.
        Bitmap src = BitmapFactory.decodeResource(_context.getResources(), srcId);
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(dst);
        
        // Color resource ids for the normal level
        int bgColorId = R.color.diagnosis_battery_background_normal;
        int undergroundTempColorId = R.color.diagnosis_battery_temperature_normal;
        
        // Thresholds are inclusive: 10% or less is critical, 11 to 20% is low, above 20% keeps the
        // normal colours. A remains of -1 also falls into critical.
        if (_lastRemains <= 10) {
            undergroundTempColorId = R.color.diagnosis_battery_temperature_critical;
            bgColorId = R.color.diagnosis_battery_background_critical;
        } else if (_lastRemains <= 20) {
            undergroundTempColorId = R.color.diagnosis_battery_temperature_low;
            bgColorId = R.color.diagnosis_battery_background_low;
        }
        
        Paint paint = new Paint();
        
        // SRC_IN keeps the source shape's alpha and replaces its colour, so the whole battery
        // outline is first painted in the level colour.
        paint.setColorFilter(new PorterDuffColorFilter(_context.getResources().getColor(undergroundTempColorId), PorterDuff.Mode.SRC_IN));
        Rect dstRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        canvas.drawBitmap(src, dstRect, dstRect, paint);
        
        paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(_context.getResources().getColor(bgColorId), PorterDuff.Mode.SRC_IN));
        // Repaints only the top (100 - remains)% of rows in the background colour, leaving the
        // bottom remains% as the fill. For example, a height of 200 at 30% repaints rows 0 to 139
        // and leaves 60 rows filled.
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight() * (100 - _lastRemains) / 100);
        canvas.drawBitmap(src, srcRect, srcRect, paint);
        
        // Side effect that updateDetail relies on: it draws the battery image before calling
        // updateTestResultMessage.
        _resultTextViewColorId = undergroundTempColorId;
        
        return new BitmapDrawable(_context.getResources(), dst);
    }
    
    // Lazily decoded strings, cached after the first use
    public static final String[] lookupStrings = new String[15];
    
    /**
     * Capacity and cycle count are read once here and not refreshed later. Only the battery fields
     * are updated by broadcasts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Loads a class by name and builds it with a Context constructor. Any reflective
            // failure is caught below and leaves _capacity at 0.
            Object powerProfile = Class.forName(lookupStrings[0] != null ? lookupStrings[0] : (lookupStrings[0] = new String(decodeString("".toCharArray(), new char[]{})).intern())).getConstructor(Context.class).newInstance(_context);
            // Calls a String-argument method on that instance and unboxes the result as a Double
            // before truncating to int, e.g. 3000.7 becomes 3000.
            _capacity = (int)(double)Class.forName(lookupStrings[0] != null ? lookupStrings[0] : (lookupStrings[0] = new String(decodeString("".toCharArray(), new char[]{})).intern())).getMethod(lookupStrings[1] != null ? lookupStrings[1] : (lookupStrings[1] = new String(decodeString("".toCharArray(), new char[]{})).intern()), String.class).invoke(powerProfile, lookupStrings[2] != null ? lookupStrings[2] : (lookupStrings[2] = new String(decodeString("".toCharArray(), new char[]{})).intern()));
        } catch (Exception e) {
            Log.e(_TAG, e.getMessage(), e);
        }
        
        // Yields -1 when the file cannot be read, which later hides the life row.
        _cycle = this.readValue(lookupStrings[3] != null ? lookupStrings[3] : (lookupStrings[3] = new String(decodeString("".toCharArray(), new char[]{})).intern()));
        // Set to -1 here, so in this class the asoc checks in updateDetail and
        // saveDiagnosisResultDetail take their "unavailable" paths.
        _asoc = -1;
        
        // Must happen after capacity and cycle are set, because a broadcast triggers updateDetail,
        // which prints both.
        this._context.registerReceiver(this._batteryChangedReceiver, new IntentFilter(lookupStrings[4] != null ? lookupStrings[4] : (lookupStrings[4] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
    }
    
    @Override
    public View onCreateDetailView(ViewGroup rootView) {
        LayoutInflater inflater = LayoutInflater.from(_context);
        // Inflated without attaching to rootView; the caller is expected to add the returned view.
        ViewGroup detailView = (ViewGroup)inflater.inflate(R.layout.view_diagnosis_detail_battery, rootView, false);
        this._detailView = detailView;
        this._guideTextView = this._detailView.findViewById(R.id.guideTextView);
        
        // The view reference is stored first so the posted refresh finds _detailView non-null and
        // fills it with the cached values.
        updateDetail();
        
        return detailView;
    }
    
    @Override
    protected View onCreateIconView(ViewGroup rootView) {
        LayoutInflater inflater = LayoutInflater.from(_context);
        // Also inflated unattached; the field is set before updateIcon so the posted runnable can
        // use it.
        ViewGroup iconView = (ViewGroup)inflater.inflate(R.layout.view_diagnosis_icon_battery, rootView, false);
        this._iconView = iconView;
        
        updateIcon();
        
        return iconView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate and runs before the base teardown.
        this._context.unregisterReceiver(this._batteryChangedReceiver);
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    protected void updateIcon() {
        // Posting moves view work onto _handler's thread and delays it until the receiver or view
        // creation has finished.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Returns early if the icon view has not been created yet; the next broadcast
                    // or onCreateIconView will refresh it.
                    _iconView.getClass();
                } catch (NullPointerException e) {
                    return;
                }
                
                ImageView iconImageView = (ImageView)_iconView.findViewById(R.id.iconImageView);
                // Drawing here also updates _resultTextViewColorId as a side effect.
                Drawable drawable = getCurrentBatteryDrawable(R.drawable.self_diagnose_btn_battery);
                
                try {
                    drawable.getClass();
                } catch (NullPointerException e) {
                    return;
                }
                
                iconImageView.setImageDrawable(drawable);
                iconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                
                TextView remainTextView = (TextView)_iconView.findViewById(R.id.remainTextView);
                remainTextView.setText(String.valueOf(_lastRemains));
            }
        });
    }
    
    protected void updateDetail() {
        _handler.post(new Runnable() {
            // Lazily decoded strings, cached after the first use
            public static final String[] detailStrings = new String[10];

            // XORs each character with the repeating key
            static char[] decodeDetailString(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (key[keyIndex] ^ chars[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void run() {
                try {
                    _detailView.getClass();
                } catch (NullPointerException e) {
                    return;
                }

                // Every lookup assumes the detail layout contains each of these ids; a missing id
                // would fail on first use below.
                final ImageView iconImageView = (ImageView)_detailView.findViewById(R.id.iconImageView);
                TextView remainTextView = (TextView)_detailView.findViewById(R.id.remainTextView);
                TextView detailedRemainTextView = (TextView)_detailView.findViewById(R.id.detailedRemainTextView);
                TextView healthTextView = (TextView)_detailView.findViewById(R.id.healthTextView);
                TextView temperatureTextView = (TextView)_detailView.findViewById(R.id.temperatureTextView);
                TextView capacityTextView = (TextView)_detailView.findViewById(R.id.capacityTextView);
                View lifeLayout = _detailView.findViewById(R.id.lifeLayout);
                TextView lifeTextView = (TextView)_detailView.findViewById(R.id.lifeTextView);
                TextView sourceTextView = (TextView)_detailView.findViewById(R.id.sourceTextView);
                View sourceLayout = _detailView.findViewById(R.id.sourceLayout);
                
                // Drawn before updateTestResultMessage so _resultTextViewColorId matches the
                // current level.
                iconImageView.setImageDrawable(getCurrentBatteryDrawable(R.drawable.self_diagnose_battery));
                iconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                
                remainTextView.setText(String.valueOf(_lastRemains));
                detailedRemainTextView.setText(makeSpannable(_context.getString(R.string.diagnosis_result_battery_body_power), String.format(_context.getString(R.string.pd_percent), _lastRemains)));

                // String resource ids for the health text and the test result message
                int batteryHealth = R.string.diagnosis_unknown;
                int resultMessageId = R.string.diagnosis_not_passed;
                // Health codes without a case, including 0 before any broadcast, fall to default
                // and show "unknown". Each case also picks the text that is saved as
                // _batteryHealth.
                switch(_lastHealth) {
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    batteryHealth = R.string.diagnosis_battery_health_good;
                    resultMessageId = R.string.diagnosis_passed;
                    // Only GOOD health switches the result message to passed; all other codes keep
                    // "not passed".
                    _batteryHealth = detailStrings[1] != null ? detailStrings[1] : (detailStrings[1] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    batteryHealth = R.string.diagnosis_battery_health_overheat;
                    _batteryHealth = detailStrings[2] != null ? detailStrings[2] : (detailStrings[2] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    batteryHealth = R.string.diagnosis_battery_health_dead;
                    _batteryHealth = detailStrings[3] != null ? detailStrings[3] : (detailStrings[3] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    batteryHealth = R.string.diagnosis_battery_health_over_voltage;
                    _batteryHealth = detailStrings[4] != null ? detailStrings[4] : (detailStrings[4] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    batteryHealth = R.string.diagnosis_battery_health_unspecified_failure;
                    _batteryHealth = detailStrings[5] != null ? detailStrings[5] : (detailStrings[5] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    batteryHealth = R.string.diagnosis_battery_health_cold;
                    _batteryHealth = detailStrings[6] != null ? detailStrings[6] : (detailStrings[6] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                default:
                    batteryHealth = R.string.diagnosis_unknown;
                    _batteryHealth = detailStrings[0] != null ? detailStrings[0] : (detailStrings[0] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                }
                healthTextView.setText(makeSpannable(_context.getString(R.string.auto_diagnosis_battery_health), _context.getString(batteryHealth)));
                
                // The message colour comes from the level colour chosen by
                // getCurrentBatteryDrawable, not from the health code.
                updateTestResultMessage(resultMessageId, _resultTextViewColorId);
                
                // The pf_celsius format expects a float, which _lastTemperature provides.
                temperatureTextView.setText(makeSpannable(_context.getString(R.string.temperature), String.format(_context.getString(R.string.pf_celsius), _lastTemperature)));

                capacityTextView.setText(makeSpannable(_context.getString(R.string.capacity), String.format(_context.getString(R.string.pd_mah), _capacity)));
                
                // The life row shows only when a cycle count was read. batteryHealth is reused
                // below as the string id for the life text.
                lifeLayout.setVisibility(_cycle < 0 ? View.GONE : View.VISIBLE);
                if (_cycle >= 0) {
                    if (_asoc >= 0) {
                        // Fewer than 500 cycles reads as good unless an asoc of 0 to 69 marks it
                        // weak; 500 or more shows the passed string. For example, cycle 320 with
                        // asoc 65 gives weak, and cycle 600 gives passed.
                        if (_cycle < 500) {
                            if (_asoc >= 70) {
                                batteryHealth = R.string.diagnosis_battery_health_good;
                            } else {
                                batteryHealth = R.string.diagnosis_battery_health_weak;
                            }
                        } else {
                            batteryHealth = R.string.diagnosis_passed;
                        }
                    } else {
                        if (_cycle < 500) {
                            batteryHealth = R.string.diagnosis_battery_health_good;
                        } else {
                            batteryHealth = R.string.diagnosis_passed;
                        }
                    }
                    lifeTextView.setText(makeSpannable(_context.getString(R.string.diagnosis_result_battery_body_life), _context.getString(batteryHealth)));
                }

                // batteryHealth is reused a third time, now for the charging-source text.
                // _chargingSource is assigned only in the three plug cases, so it stays null until
                // one of them occurs.
                switch (_lastPlugged) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    batteryHealth = R.string.diagnosis_battery_source_ac;
                    _chargingSource = detailStrings[7] != null ? detailStrings[7] : (detailStrings[7] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    batteryHealth = R.string.diagnosis_battery_source_usb;
                    _chargingSource = detailStrings[8] != null ? detailStrings[8] : (detailStrings[8] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    batteryHealth = R.string.diagnosis_battery_source_wireless;
                    _chargingSource = detailStrings[9] != null ? detailStrings[9] : (detailStrings[9] = new String(decodeDetailString("".toCharArray(), new char[]{})).intern());
                    break;
                default:
                    // A zero id marks "no known source" so the text update below is skipped.
                    batteryHealth = 0;
                    break;
                }
                // For an unknown nonzero plug type the row stays visible but keeps its previous
                // text.
                if (batteryHealth != 0) {
                    sourceTextView.setText(makeSpannable(_context.getString(R.string.diagnosis_result_battery_body_charging), _context.getString(batteryHealth)));
                }
                
                // Visibility depends only on _lastPlugged, so any nonzero plug value shows the
                // row.
                sourceLayout.setVisibility(_lastPlugged == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }
    
    @Override
    public void saveDiagnosisResultDetail() {
        // The base save runs first because the check below looks for a key that it may add to
        // _diagnosisResultMap.
        super.saveDiagnosisResultDetail();
        
        // Details are added only when that key is present and at least one broadcast has set a
        // nonzero health. The temperature, remains and health values come from the latest
        // broadcast.
        if (this._diagnosisResultMap.containsKey(lookupStrings[5] != null ? lookupStrings[5] : (lookupStrings[5] = new String(decodeString("".toCharArray(), new char[]{})).intern())) && this._lastHealth != 0) {
            Map<String, Object> diagnosisResultDetailMap = new HashMap<>();

            diagnosisResultDetailMap.put(lookupStrings[6] != null ? lookupStrings[6] : (lookupStrings[6] = new String(decodeString("".toCharArray(), new char[]{})).intern()), this._lastRemains);
            diagnosisResultDetailMap.put(lookupStrings[7] != null ? lookupStrings[7] : (lookupStrings[7] = new String(decodeString("".toCharArray(), new char[]{})).intern()), this._batteryHealth);
            diagnosisResultDetailMap.put(lookupStrings[8] != null ? lookupStrings[8] : (lookupStrings[8] = new String(decodeString("".toCharArray(), new char[]{})).intern()), this._lastTemperature);
            diagnosisResultDetailMap.put(lookupStrings[9] != null ? lookupStrings[9] : (lookupStrings[9] = new String(decodeString("".toCharArray(), new char[]{})).intern()), _capacity);
            
            // The cycle count and asoc are added only when read; -1 leaves the key out instead of
            // storing a sentinel.
            if (this._cycle != -1) {
                diagnosisResultDetailMap.put(lookupStrings[10] != null ? lookupStrings[10] : (lookupStrings[10] = new String(decodeString("".toCharArray(), new char[]{})).intern()), this._cycle);
            }
            
            if (this._asoc != -1) {
                diagnosisResultDetailMap.put(lookupStrings[11] != null ? lookupStrings[11] : (lookupStrings[11] = new String(decodeString("".toCharArray(), new char[]{})).intern()), this._asoc);
            }
            
            // A non-null _chargingSource stores a true flag plus the source text; null throws on
            // getClass and stores only a false flag.
            try {
                this._chargingSource.getClass();
                diagnosisResultDetailMap.put(lookupStrings[12] != null ? lookupStrings[12] : (lookupStrings[12] = new String(decodeString("".toCharArray(), new char[]{})).intern()), true);
                diagnosisResultDetailMap.put(lookupStrings[13] != null ? lookupStrings[13] : (lookupStrings[13] = new String(decodeString("".toCharArray(), new char[]{})).intern()), _chargingSource);
            } catch (NullPointerException e) {
                diagnosisResultDetailMap.put(lookupStrings[12] != null ? lookupStrings[12] : (lookupStrings[12] = new String(decodeString("".toCharArray(), new char[]{})).intern()), false);
            }
            
            // Stored as a nested map under one key, replacing any detail map saved earlier.
            this._diagnosisResultMap.put(lookupStrings[14] != null ? lookupStrings[14] : (lookupStrings[14] = new String(decodeString("".toCharArray(), new char[]{})).intern()), diagnosisResultDetailMap);
        }
    }
}
