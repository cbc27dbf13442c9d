/*
 * Puts a two-button bar over other apps and centres it on the real display size; the nested
 * orientation listener re-centres it by writing the package-private layout fields and calling
 * updateViewLayout. Capture hides the bar and waits 300 ms on the main-looper handler. It then
 * runs screencap on a new thread and posts the result back to the main thread, which records the
 * path and shows the bar again. Done hands over a copy of the recorded paths and starts the
 * activity named by nextActivity. The bar starts GONE, so the caller must call setVisibility to
 * show it, and destroy to take it off the screen.
 */
package com.samsung.android.voc.beta.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.android.voc.beta.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Floating screen-capture tool (drawn over other apps): while the user moves through the device,
 * "capture" takes a screenshot into the attachment rule's temp directory (as many as the rule
 * still allows) and "done" hands the paths to the callback and brings back nextActivity.
 * Taking a screenshot of other apps runs the system's screencap, which needs a privileged app.
 */
public class ScreenGathering {

    /**
     * Done calls this with a copy of the successful paths, in the order they were taken; each tap
     * on done calls it again.
     */
    public interface ScreenCaptureCallback {
        void screenShotPathTransfer(List<String> capturePathList);
    }

    /**
     * Package-private so ScreenGatheringOrientationListener can read and rewrite them;
     * getScreenWidthHeight refreshes the two sizes.
     */
    final WindowManager _windowManager;
    final WindowManager.LayoutParams _controlerParams;
    final View _mainView;
    int _screenWidth;
    int _screenHeight;

    private final Activity _activity;
    private final String _nextActivity;
    private final ScreenCaptureCallback _callback;
    private final AttachmentRule _attachmentRule;
    /**
     * Changed only on the main thread; its size is what capture compares with the rule's remaining
     * count.
     */
    private final List<String> _capturePathList = new ArrayList<>();
    /**
     * Runs the 300 ms delay and brings screencap results back to the main thread; destroy clears
     * whatever it still holds.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final ScreenGatheringOrientationListener _orientationListener;
    private final Button _captureButton;

    public ScreenGathering(String nextActivity, Activity activity, ScreenCaptureCallback callback, AttachmentRule attachmentRule) {
        _activity = activity;
        _nextActivity = nextActivity;
        _callback = callback;
        _attachmentRule = attachmentRule;
        _windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        LinearLayout mainView = new LinearLayout(activity);
        _captureButton = new Button(activity);
        _captureButton.setText(R.string.screen_gathering_capture);
        _captureButton.setOnClickListener(v -> capture());
        Button doneButton = new Button(activity);
        doneButton.setText(R.string.screen_gathering_done);
        doneButton.setOnClickListener(v -> done());
        mainView.addView(_captureButton);
        mainView.addView(doneButton);
        mainView.setVisibility(View.GONE);
        // An UNSPECIFIED measure gives the bar's natural size before any layout pass, so the
        // centring below can use getMeasuredWidth and getMeasuredHeight.
        mainView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        _mainView = mainView;

        // TYPE_APPLICATION_OVERLAY draws above other apps, and FLAG_NOT_FOCUSABLE leaves key input
        // with the app underneath.
        _controlerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        _controlerParams.gravity = Gravity.TOP | Gravity.START;
        getScreenWidthHeight();
        // Top-left origin plus half-size offsets, e.g. a 1080x2340 display with a 400x150 bar
        // gives x = 540 - 200 = 340 and y = 1170 - 75 = 1095.
        _controlerParams.x = _screenWidth / 2 - _mainView.getMeasuredWidth() / 2;
        _controlerParams.y = _screenHeight / 2 - _mainView.getMeasuredHeight() / 2;
        _windowManager.addView(_mainView, _controlerParams);

        _orientationListener = new ScreenGatheringOrientationListener(this, activity, SensorManager.SENSOR_DELAY_NORMAL);
        if (_orientationListener.canDetectOrientation()) {
            // Without orientation sensing the bar keeps its first position after a rotation.
            _orientationListener.enable();
        }
    }

    public void setVisibility(int visibility) {
        _mainView.setVisibility(visibility);
    }

    public void destroy() {
        // The listener is stopped before the view is removed, so no rotation event tries to update
        // a window that is gone.
        _orientationListener.disable();
        _handler.removeCallbacksAndMessages(null);
        _windowManager.removeView(_mainView);
    }

    void getScreenWidthHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the system bar areas too, so the centre is taken over the whole
        // panel; width and height swap after a rotation.
        _windowManager.getDefaultDisplay().getRealMetrics(metrics);
        _screenWidth = metrics.widthPixels;
        _screenHeight = metrics.heightPixels;
    }

    void updateViewLayout(View view, WindowManager.LayoutParams params) {
        _windowManager.updateViewLayout(view, params);
    }

    private void capture() {
        // The remaining count is read from the rule at each tap, e.g. a remaining count of 3 with
        // 3 shots taken shows the limit message and takes no shot.
        if (_capturePathList.size() >= _attachmentRule.getRemainAttachFileCount()) {
            ToastUtil.show(_activity, _attachmentRule.getFileLimitMsg(), android.widget.Toast.LENGTH_SHORT);
            return;
        }
        final File file = new File(_attachmentRule.getTempDirectory(), "screenshot_" + System.currentTimeMillis() + ".png");
        // INVISIBLE rather than GONE keeps the bar's window size unchanged while it is hidden.
        _mainView.setVisibility(View.INVISIBLE);
        // let the tool disappear from the screen before the shot
        _handler.postDelayed(() -> new Thread(() -> {
            // The delayed runnable only starts a thread, so exec and waitFor block that thread and
            // not the main one.
            boolean taken = false;
            try {
                file.getParentFile().mkdirs();
                // A shot counts only if screencap exits with 0 and the file is non-empty;
                // otherwise no path is added, but the bar still comes back.
                taken = Runtime.getRuntime().exec(new String[]{"screencap", "-p", file.getAbsolutePath()}).waitFor() == 0
                        && file.length() > 0;
            } catch (Exception e) {
                Log.warning(this, e);
            }
            final boolean added = taken;
            _handler.post(() -> {
                if (added) {
                    _capturePathList.add(file.getAbsolutePath());
                }
                _mainView.setVisibility(View.VISIBLE);
            });
        }).start(), 300);
    }

    private void done() {
        // A copy, so captures made after done do not change the list the callback received.
        _callback.screenShotPathTransfer(new ArrayList<>(_capturePathList));
        try {
            // nextActivity must be a fully qualified class name; if it cannot be loaded or
            // started, the error is only logged and the callback has already run.
            Intent intent = new Intent(_activity, Class.forName(_nextActivity));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            _activity.startActivity(intent);
        } catch (Exception e) {
            Log.warning(this, e);
        }
    }

    static class ScreenGatheringOrientationListener extends OrientationEventListener {
        final ScreenGathering _screenGathering;
        /**
         * Starting at 0 means an event at rotation 0 changes nothing, while a first event at any
         * other rotation re-centres once.
         */
        int preRotation = 0;

        ScreenGatheringOrientationListener(ScreenGathering screenGathering, final Context context, int rate) {
            super(context, rate);
            _screenGathering = screenGathering;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            // The display's rotation decides, not the sensor angle, so tilting without a screen
            // rotation never moves the bar.
            int rotation = _screenGathering._windowManager.getDefaultDisplay().getRotation();
            // Cases 0 to 3 are the four Surface rotation values; anything else is ignored and
            // leaves preRotation unchanged.
            switch (rotation) {
                case 0:
                case 1:
                case 2:
                case 3:
                    if (preRotation != rotation) {
                        _screenGathering.getScreenWidthHeight();

                        // The measured bar size is reused, so only the new display width and
                        // height shift the position.
                        _screenGathering._controlerParams.x = _screenGathering._screenWidth / 2 - _screenGathering._mainView.getMeasuredWidth() / 2;
                        _screenGathering._controlerParams.y = _screenGathering._screenHeight / 2 - _screenGathering._mainView.getMeasuredHeight() / 2;

                        _screenGathering.updateViewLayout(_screenGathering._mainView, _screenGathering._controlerParams);
                    }
                    preRotation = rotation;
            }
        }
    }
}
