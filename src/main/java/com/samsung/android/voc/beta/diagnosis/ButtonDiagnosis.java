/*
 * Runs a guided hardware-button test: the user presses volume up, volume down, power, app switch
 * (or menu), home and back in that order, and a results panel then marks each button normal or
 * needing inspection. onCreateDetailView builds the views and a key listener. Every key release is
 * recorded in _handledKeyCodeSet and passed to handleKeyCode, which advances only when the key
 * follows the step held in _lastKeyCode. Each step starts a per-second CountdownRunnable through
 * postNextStepDelayed; if it runs out, it calls handleKeyCode with the awaited key itself, so the
 * step advances but the button stays unrecorded. Around the power, app switch, menu and home
 * steps, requestSystemKeyEvent turns the request for that key on and then off, and onPause turns
 * all four off.
 */
package com.samsung.android.voc.beta.diagnosis;

import android.content.ComponentName;
import android.content.Context;
import android.os.ServiceManager;
import android.util.Log;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ButtonDiagnosis extends DiagnosisBase {
    /**
     * Countdown ticks elapsed in the current step. It is static, so every instance and
     * CountdownRunnable share it, and postNextStepDelayed resets it to 0 whenever it starts a
     * countdown.
     */
    protected static int _secCount = 0;
    /**
     * Delay in milliseconds between countdown ticks.
     */
    protected static final int SECOND = 1000;
    /**
     * Ticks allowed per step. The tic-toc view shows TIME_OUT_COUNT minus _secCount, counting from
     * 5 down to 0.
     */
    protected static final int TIME_OUT_COUNT = 5;
    /**
     * Buttons released since the detail view was created. MENU is stored as KEYCODE_APP_SWITCH, so
     * both count as one button. The result panel and saveDiagnosisResultDetail read it.
     */
    protected final Set< Integer >        _handledKeyCodeSet          = new HashSet< >();
    protected       ComponentName         _componentName;
    protected       View                  _detailView;
    protected       ImageView             _backgroundPhoneImageView;
    private         ViewGroup             _failGuideLayout;
    /**
     * Last step reached: -1 before the test starts, 0 after the start step, then the key code of
     * the last accepted step, with MENU saved as APP_SWITCH. handleKeyCode and showTouchPoint
     * compare against it so that only the next key in sequence is accepted.
     */
    protected       int                   _lastKeyCode                = -1;
    /**
     * Pending countdown, kept so that postNextStepDelayed can cancel it with removeCallbacks
     * before it starts another.
     */
    protected       Runnable              _lastRunnable;
    /**
     * Key the running countdown waits for, or 0 once the test has finished. The key listener
     * consumes volume and back events that match it.
     */
    private         int                   _nextKeyCode;
    private         View                  _selfDiagnoseButton;
    private         View                  _selfDiagnoseButtonFail;
    protected       TextView              _messageTextViewStep;
    protected       ViewGroup             _testLayout;
    protected       ViewGroup             _resultLayout;
    protected       View                  _touchPointLayout1;
    protected       View                  _touchPointLayout2;
    protected       View                  _touchPointLayout3;
    protected       View                  _touchPointLayout4;
    protected       View                  _touchPointLayout5;
    protected       View                  _touchPointLayout6;
    /**
     * Looked up in onCreateDetailView; it is the receiver of the reflective requestSystemKeyEvent
     * call.
     */
    protected       IWindowManager        _windowManager;
    String TICTOC_DEFAULT_TEXT;
    TextView _ticTocView;
    /**
     * The title and icon go to the base class. The tic-toc prefix is decoded once into cache slot
     * 0, and TalkBack is added as the only pre-check.
     */
    public ButtonDiagnosis(Context context) {
        super(context, context.getString(R.string.button), R.drawable.self_diagnose_btn_button);
        String tictocText = decodedStringCache[0];
        if (tictocText == null) {
            tictocText = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStringCache[0] = tictocText;
        }
        this.TICTOC_DEFAULT_TEXT = tictocText;
        this._nextKeyCode = 0;
        this._failGuideLayout = null;
        this._preCheckList = new ArrayList<>();
        this._preCheckList.add(DiagnosisPreCheck.TALKBACK);
    }

    /**
     * Moves the on-screen hint from one button to the next. Each case checks the step before this
     * key; for example, VOLUME_DOWN after VOLUME_UP hides layout 2 and shows layout 3. A key out
     * of order changes nothing, and BACK and the start code 0 change no hint.
     */
    private void showTouchPoint(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (this._lastKeyCode == 0) {
                    this._touchPointLayout1.setVisibility(View.GONE);
                    this._touchPointLayout2.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (this._lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    this._touchPointLayout2.setVisibility(View.GONE);
                    this._touchPointLayout3.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case KeyEvent.KEYCODE_POWER:
                if (this._lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    this._touchPointLayout3.setVisibility(View.GONE);
                    this._touchPointLayout4.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case KeyEvent.KEYCODE_HOME:
                if (this._lastKeyCode == KeyEvent.KEYCODE_APP_SWITCH) {
                    this._touchPointLayout5.setVisibility(View.GONE);
                    this._touchPointLayout6.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            // MENU shares the APP_SWITCH case, so either key moves the hint from layout 4 to
            // layout 5.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_APP_SWITCH:
                if (this._lastKeyCode == KeyEvent.KEYCODE_POWER) {
                    this._touchPointLayout4.setVisibility(View.GONE);
                    this._touchPointLayout5.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Advances the test one step when keyCode is the successor of _lastKeyCode. It sets the next
     * prompt and the phone image (top while asking for volume or power, bottom while asking for
     * menu, home or back), restarts the countdown for the following key and switches system-key
     * requests. Any other key leaves the views and _lastKeyCode unchanged. The key listener calls
     * it, CountdownRunnable calls it on timeout, and updateDetail calls it with 0 to start.
     */
    protected void handleKeyCode(int keyCode) {
        this._context.getResources().getDisplayMetrics();
        // Called before _lastKeyCode is updated, because the hint cases need the previous step.
        showTouchPoint(keyCode);
        String s = "";
        // Set when the key advances the test; the views are only updated then
        boolean layoutVisible = false;
        boolean resultVisible = false;
        boolean testVisible = true;
        switch (keyCode) {
            // Start step, valid only before the test has begun (-1). It asks for volume up and
            // shows the processing message as the interim result.
            case 0:
                if (this._lastKeyCode == -1) {
                    layoutVisible = true;
                    s = this._context.getResources().getString(R.string.button_test_volume_up);
                    this._backgroundPhoneImageView.setBackground(this._context.getResources().getDrawable(R.drawable.self_diagnose_button_phone_top));
                    postNextStepDelayed(KeyEvent.KEYCODE_VOLUME_UP);
                    updateTestResultMessage(R.string.processing);
                    break;
                }
                break;
            // Home after app switch: asks for back and turns the home request off. BACK is never
            // requested, since requestSystemKeyEvent acts only on home, power, app switch and
            // menu.
            case KeyEvent.KEYCODE_HOME:
                if (this._lastKeyCode == KeyEvent.KEYCODE_APP_SWITCH) {
                    layoutVisible = true;
                    s = this._context.getResources().getString(R.string.button_test_cancle);
                    this._backgroundPhoneImageView.setBackground(this._context.getResources().getDrawable(R.drawable.self_diagnose_button_phone_bottom));
                    postNextStepDelayed(KeyEvent.KEYCODE_BACK);
                    requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, false);
                    break;
                }
                break;
            // Final step. Each row shows normal in color y if its button is in _handledKeyCodeSet,
            // otherwise need-inspection in color tbr. The listener adds BACK before calling here,
            // so a pressed back reads normal; a timeout calls in without adding it.
            case KeyEvent.KEYCODE_BACK:
                if (this._lastKeyCode == KeyEvent.KEYCODE_HOME) {
                    layoutVisible = true;
                    if (this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_VOLUME_UP))) {
                        ((TextView) this._resultLayout.findViewById(R.id.volumeUpTextView)).setText(R.string.normal);
                        ((TextView) this._resultLayout.findViewById(R.id.volumeUpTextView)).setTextColor(this._context.getResources().getColor(R.color.y));
                    } else {
                        ((TextView) this._resultLayout.findViewById(R.id.volumeUpTextView)).setText(R.string.need_to_inspection_btn);
                        ((TextView) this._resultLayout.findViewById(R.id.volumeUpTextView)).setTextColor(this._context.getResources().getColor(R.color.tbr));
                    }
                    if (this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_VOLUME_DOWN))) {
                        ((TextView) this._resultLayout.findViewById(R.id.volumeDownTextView)).setText(R.string.normal);
                        ((TextView) this._resultLayout.findViewById(R.id.volumeDownTextView)).setTextColor(this._context.getResources().getColor(R.color.y));
                    } else {
                        ((TextView) this._resultLayout.findViewById(R.id.volumeDownTextView)).setText(R.string.need_to_inspection_btn);
                        ((TextView) this._resultLayout.findViewById(R.id.volumeDownTextView)).setTextColor(this._context.getResources().getColor(R.color.tbr));
                    }
                    if (this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_POWER))) {
                        ((TextView) this._resultLayout.findViewById(R.id.powerTextView)).setText(R.string.normal);
                        ((TextView) this._resultLayout.findViewById(R.id.powerTextView)).setTextColor(this._context.getResources().getColor(R.color.y));
                    } else {
                        ((TextView) this._resultLayout.findViewById(R.id.powerTextView)).setText(R.string.need_to_inspection_btn);
                        ((TextView) this._resultLayout.findViewById(R.id.powerTextView)).setTextColor(this._context.getResources().getColor(R.color.tbr));
                    }
                    // The menu row checks APP_SWITCH, under which MENU releases are also stored.
                    if (this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_APP_SWITCH))) {
                        ((TextView) this._resultLayout.findViewById(R.id.menuTextView)).setText(R.string.normal);
                        ((TextView) this._resultLayout.findViewById(R.id.menuTextView)).setTextColor(this._context.getResources().getColor(R.color.y));
                    } else {
                        ((TextView) this._resultLayout.findViewById(R.id.menuTextView)).setText(R.string.need_to_inspection_btn);
                        ((TextView) this._resultLayout.findViewById(R.id.menuTextView)).setTextColor(this._context.getResources().getColor(R.color.tbr));
                    }
                    if (this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_HOME))) {
                        ((TextView) this._resultLayout.findViewById(R.id.homeTextView)).setText(R.string.normal);
                        ((TextView) this._resultLayout.findViewById(R.id.homeTextView)).setTextColor(this._context.getResources().getColor(R.color.y));
                    } else {
                        ((TextView) this._resultLayout.findViewById(R.id.homeTextView)).setText(R.string.need_to_inspection_btn);
                        ((TextView) this._resultLayout.findViewById(R.id.homeTextView)).setTextColor(this._context.getResources().getColor(R.color.tbr));
                    }
                    if (this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_BACK))) {
                        ((TextView) this._resultLayout.findViewById(R.id.cancelTextView)).setText(R.string.normal);
                        ((TextView) this._resultLayout.findViewById(R.id.cancelTextView)).setTextColor(this._context.getResources().getColor(R.color.y));
                    } else {
                        ((TextView) this._resultLayout.findViewById(R.id.cancelTextView)).setText(R.string.need_to_inspection_btn);
                        ((TextView) this._resultLayout.findViewById(R.id.cancelTextView)).setTextColor(this._context.getResources().getColor(R.color.tbr));
                    }
                    // Hides the test layout and countdown and shows the results.
                    testVisible = false;
                    resultVisible = true;
                    // The pass button appears only when all six buttons were recorded; otherwise
                    // the fail button and the fail guide are shown.
                    if (this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_VOLUME_UP))
                            && this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_VOLUME_DOWN))
                            && this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_POWER))
                            && this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_APP_SWITCH))
                            && this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_HOME))
                            && this._handledKeyCodeSet.contains(Integer.valueOf(KeyEvent.KEYCODE_BACK))) {
                        this._selfDiagnoseButton.setVisibility(View.VISIBLE);
                        this._selfDiagnoseButtonFail.setVisibility(View.GONE);
                        this._failGuideLayout.setVisibility(View.GONE);
                    } else {
                        this._selfDiagnoseButton.setVisibility(View.GONE);
                        this._selfDiagnoseButtonFail.setVisibility(View.VISIBLE);
                        this._failGuideLayout.setVisibility(View.VISIBLE);
                    }
                    // Stops the countdown without starting another. Clearing _nextKeyCode makes
                    // the listener stop consuming keys.
                    s = "";
                    postNextStepDelayed(0);
                    this._nextKeyCode = 0;
                    // The summary message checks only that at least six distinct codes were
                    // recorded: six give normal, five give need inspection.
                    updateTestResultMessage(this._handledKeyCodeSet.size() >= 6 ? R.string.normal : R.string.need_to_inspection_btn);
                    break;
                }
                break;
            // Volume up after start: asks for volume down.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (this._lastKeyCode == 0) {
                    layoutVisible = true;
                    s = this._context.getResources().getString(R.string.button_test_volume_down);
                    this._backgroundPhoneImageView.setBackground(this._context.getResources().getDrawable(R.drawable.self_diagnose_button_phone_top));
                    postNextStepDelayed(KeyEvent.KEYCODE_VOLUME_DOWN);
                    break;
                }
                break;
            // Volume down: asks for power and turns on the power-key request before that step
            // begins.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (this._lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    layoutVisible = true;
                    s = this._context.getResources().getString(R.string.button_test_power);
                    this._backgroundPhoneImageView.setBackground(this._context.getResources().getDrawable(R.drawable.self_diagnose_button_phone_top));
                    postNextStepDelayed(KeyEvent.KEYCODE_POWER);
                    requestSystemKeyEvent(KeyEvent.KEYCODE_POWER, true);
                    break;
                }
                break;
            // Power: asks for app switch, turns the power request off and turns on both app switch
            // and menu, since either key completes the next step.
            case KeyEvent.KEYCODE_POWER:
                if (this._lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    layoutVisible = true;
                    s = this._context.getResources().getString(R.string.button_test_menu);
                    this._backgroundPhoneImageView.setBackground(this._context.getResources().getDrawable(R.drawable.self_diagnose_button_phone_bottom));
                    postNextStepDelayed(KeyEvent.KEYCODE_APP_SWITCH);
                    requestSystemKeyEvent(KeyEvent.KEYCODE_POWER, false);
                    requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, true);
                    requestSystemKeyEvent(KeyEvent.KEYCODE_MENU, true);
                    break;
                }
                break;
            // Menu and app switch both complete this step. Their requests are turned off and the
            // home request is turned on.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_APP_SWITCH:
                if (this._lastKeyCode == KeyEvent.KEYCODE_POWER) {
                    layoutVisible = true;
                    s = this._context.getResources().getString(R.string.button_test_home);
                    this._backgroundPhoneImageView.setBackground(this._context.getResources().getDrawable(R.drawable.self_diagnose_button_phone_bottom));
                    postNextStepDelayed(KeyEvent.KEYCODE_HOME);
                    requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, false);
                    requestSystemKeyEvent(KeyEvent.KEYCODE_MENU, false);
                    requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, true);
                    break;
                }
                break;
            default:
                break;
        }
        // Only an accepted step updates the views and _lastKeyCode.
        if (layoutVisible) {
            this._messageTextViewStep.setText(s);
            this._testLayout.setVisibility(testVisible ? View.VISIBLE : View.GONE);
            this._ticTocView.setVisibility(testVisible ? View.VISIBLE : View.GONE);
            this._resultLayout.setVisibility(resultVisible ? View.VISIBLE : View.GONE);
            // MENU is stored as APP_SWITCH so that the home step, which checks for APP_SWITCH,
            // accepts the next key.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                this._lastKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
            } else {
                this._lastKeyCode = keyCode;
            }
        }
    }
    /**
     * Builds the detail screen and resets the run. It clears the recorded buttons, installs the
     * key listener, looks up the window manager and the views, and returns null if the phone
     * image, first hint or step message is missing. Otherwise it sets _lastKeyCode to -1 and posts
     * the start step through updateDetail.
     */
    @Override
    public View onCreateDetailView(ViewGroup container) {
        this._handledKeyCodeSet.clear();
        View detailView = LayoutInflater.from(this._context).inflate(R.layout.view_diagnosis_detail_button, container, false);
        // Made focusable in touch mode and focused so that hardware key events reach this view's
        // listener.
        detailView.setFocusableInTouchMode(true);
        detailView.requestFocus();
        detailView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Buttons count on release; the press half of a key event is not recorded.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        ButtonDiagnosis.this._handledKeyCodeSet.add(KeyEvent.KEYCODE_APP_SWITCH);
                    } else {
                        ButtonDiagnosis.this._handledKeyCodeSet.add(keyCode);
                    }
                    ButtonDiagnosis.this.handleKeyCode(keyCode);
                }
                // Runs for both press and release. Returning true for the expected volume or back
                // key consumes the event, so the default volume and back handling does not run;
                // every other key passes through.
                if (keyCode == ButtonDiagnosis.this._nextKeyCode) {
                    if (ButtonDiagnosis.this._nextKeyCode == KeyEvent.KEYCODE_VOLUME_UP
                            || ButtonDiagnosis.this._nextKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                            || ButtonDiagnosis.this._nextKeyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        String serviceName = decodedStringCache[1];
        if (serviceName == null) {
            serviceName = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStringCache[1] = serviceName;
        }
        // Service looked up by the name cached in slot 1; requestSystemKeyEvent uses it.
        this._windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(serviceName));
        // Identifies this package's MainActivity in each system-key request.
        this._componentName = new ComponentName(this._context.getPackageName(), MainActivity.class.getName());
        this._testLayout = (ViewGroup) detailView.findViewById(R.id.testLayout);
        this._resultLayout = (ViewGroup) detailView.findViewById(R.id.resultLayout);
        this._backgroundPhoneImageView = (ImageView) detailView.findViewById(R.id.backgroundPhoneImageView);
        this._touchPointLayout1 = detailView.findViewById(R.id.touchPointLayout1);
        this._touchPointLayout2 = detailView.findViewById(R.id.touchPointLayout2);
        this._touchPointLayout3 = detailView.findViewById(R.id.touchPointLayout3);
        this._touchPointLayout4 = detailView.findViewById(R.id.touchPointLayout4);
        this._touchPointLayout5 = detailView.findViewById(R.id.touchPointLayout5);
        this._touchPointLayout6 = detailView.findViewById(R.id.touchPointLayout6);
        this._messageTextViewStep = (TextView) detailView.findViewById(R.id.messageTextViewStep);
        this._selfDiagnoseButton = detailView.findViewById(R.id.selfDiagnoseButton);
        this._selfDiagnoseButtonFail = detailView.findViewById(R.id.selfDiagnoseButtonFail);
        this._ticTocView = (TextView) detailView.findViewById(R.id.ticTocView);
        // Shows the full count before any step starts, e.g. 5 when _secCount is 0.
        this._ticTocView.setText(this.TICTOC_DEFAULT_TEXT + Integer.toString(TIME_OUT_COUNT - _secCount));
        // The steps cannot run without these views, so the error is logged and no view is
        // returned.
        if (this._backgroundPhoneImageView == null || this._touchPointLayout1 == null || this._messageTextViewStep == null) {
            String errorMessage = decodedStringCache[2];
            if (errorMessage == null) {
                errorMessage = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStringCache[2] = errorMessage;
            }
            Log.d(_TAG, errorMessage);
            return null;
        }
        // -1 lets the start step in handleKeyCode run.
        this._lastKeyCode = -1;
        this._detailView = detailView;
        this._failGuideLayout = (ViewGroup) this._detailView.findViewById(R.id.failGuideLayout);
        ((TextView) this._detailView.findViewById(R.id.moreTextView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more link opens the fail guide as a popup.
                ButtonDiagnosis.this.showFailGuidePopUpWindow(ButtonDiagnosis.this._failGuideLayout);
            }
        });
        // The start step is posted rather than run, so it happens after this method has returned
        // the view.
        updateDetail();
        return this._detailView;
    }

    /**
     * Leaving mid-test cancels the countdown and turns off all four system-key requests. A result
     * still reading processing is cleared, because the test did not finish.
     */
    @Override
    public void onPause() {
        postNextStepDelayed(0);
        requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, false);
        requestSystemKeyEvent(KeyEvent.KEYCODE_POWER, false);
        requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, false);
        requestSystemKeyEvent(KeyEvent.KEYCODE_MENU, false);
        if (Objects.equals(this._context.getString(R.string.processing), String.valueOf(this._resultTextView.getText()))) {
            this._resultTextView.setText((CharSequence) null);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancels any running countdown. For a nonzero key it then records that key as _nextKeyCode,
     * resets _secCount, shows the full count and schedules the first tick one second later. With 0
     * it only cancels and leaves _nextKeyCode as it was.
     */
    protected void postNextStepDelayed(int nextKeyCode) {
        if (this._lastRunnable != null) {
            this._handler.removeCallbacks(this._lastRunnable);
            this._lastRunnable = null;
        }
        if (nextKeyCode != 0) {
            this._nextKeyCode = nextKeyCode;
            this._lastRunnable = new CountdownRunnable(this, nextKeyCode);
            _secCount = 0;
            this._ticTocView.setText(this.TICTOC_DEFAULT_TEXT + Integer.toString(TIME_OUT_COUNT - _secCount));
            this._handler.postDelayed(this._lastRunnable, SECOND);
        }
    }

    /**
     * Only home, power, app switch and menu reach the reflective call; other codes return without
     * a call. Any ReflectiveOperationException is logged and the test goes on.
     */
    protected void requestSystemKeyEvent(int keyCode, boolean enable) {
        try {
            if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_POWER || keyCode == KeyEvent.KEYCODE_APP_SWITCH || keyCode == KeyEvent.KEYCODE_MENU) {
                // Samsung-only call, by reflection; where absent, logged like a failed call
                IWindowManager.class.getMethod("requestSystemKeyEvent", int.class, ComponentName.class, boolean.class)
                        .invoke(this._windowManager, keyCode, this._componentName, enable);
            }
        } catch (ReflectiveOperationException e) {
            Log.e(_TAG, e.getMessage(), e);
        }
    }

    /**
     * After the base class saves its results, and only if the result map already holds the key
     * from slot 3, this stores a nested map of six booleans, one per button, each telling whether
     * that button was recorded. Slots 4 to 9 name the entries, and slot 10 names the key of the
     * nested map.
     */
    @Override
    public void saveDiagnosisResultDetail() {
        super.saveDiagnosisResultDetail();
        String checkKey = decodedStringCache[3];
        if (checkKey == null) {
            checkKey = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStringCache[3] = checkKey;
        }
        if (this._diagnosisResultMap.containsKey(checkKey)) {
            Map<String, Object> map = new HashMap<>();
            String volumeUpKey = decodedStringCache[4];
            if (volumeUpKey == null) {
                volumeUpKey = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStringCache[4] = volumeUpKey;
            }
            map.put(volumeUpKey, Boolean.valueOf(this._handledKeyCodeSet.contains(KeyEvent.KEYCODE_VOLUME_UP)));
            String volumeDownKey = decodedStringCache[5];
            if (volumeDownKey == null) {
                volumeDownKey = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStringCache[5] = volumeDownKey;
            }
            map.put(volumeDownKey, Boolean.valueOf(this._handledKeyCodeSet.contains(KeyEvent.KEYCODE_VOLUME_DOWN)));
            String powerKey = decodedStringCache[6];
            if (powerKey == null) {
                powerKey = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStringCache[6] = powerKey;
            }
            map.put(powerKey, Boolean.valueOf(this._handledKeyCodeSet.contains(KeyEvent.KEYCODE_POWER)));
            String menuKey = decodedStringCache[7];
            if (menuKey == null) {
                menuKey = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStringCache[7] = menuKey;
            }
            // The menu entry reads APP_SWITCH, where MENU releases are stored.
            map.put(menuKey, Boolean.valueOf(this._handledKeyCodeSet.contains(KeyEvent.KEYCODE_APP_SWITCH)));
            String homeKey = decodedStringCache[8];
            if (homeKey == null) {
                homeKey = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStringCache[8] = homeKey;
            }
            map.put(homeKey, Boolean.valueOf(this._handledKeyCodeSet.contains(KeyEvent.KEYCODE_HOME)));
            String backKey = decodedStringCache[9];
            if (backKey == null) {
                backKey = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStringCache[9] = backKey;
            }
            map.put(backKey, Boolean.valueOf(this._handledKeyCodeSet.contains(KeyEvent.KEYCODE_BACK)));
            String detailKey = decodedStringCache[10];
            if (detailKey == null) {
                detailKey = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStringCache[10] = detailKey;
            }
            this._diagnosisResultMap.put(detailKey, map);
        }
    }

    /**
     * Posts the start step to the handler; the null check skips it when no detail view was stored.
     * Touch point 1 is shown afterwards as the first hint, since showTouchPoint has no case for 0.
     */
    protected void updateDetail() {
        this._handler.post(new Runnable() {
            @Override
            public void run() {
                if (ButtonDiagnosis.this._detailView != null) {
                    ButtonDiagnosis.this.handleKeyCode(0);
                    ButtonDiagnosis.this._touchPointLayout1.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * XORs each char of encoded in place with key, wrapping the key index back to 0 at its end,
     * and returns the same array. An empty input returns at once without reading key.
     */
    static char[] xorDecode(char[] encoded, char[] key) {
        for (int i = 0, j = 0; i < encoded.length; ++i) {
            encoded[i] = (char) (encoded[i] ^ key[j]);
            if (++j >= key.length) j = 0;
        }
        return encoded;
    }

    // Strings decoded on first use, by index
    public static final String[] decodedStringCache = new String[11];
    /**
     * Log tag, the simple class name.
     */
    static final String _TAG = ButtonDiagnosis.class.getSimpleName();
}
