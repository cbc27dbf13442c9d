/*
 * Implements a draggable guide panel that the constructor adds to the window manager as a
 * system-alert overlay and then hides. Pressing it dims and slightly enlarges the body and replays
 * up/down arrow animations for as long as the finger stays down. Dragging moves the window
 * vertically, clamped so it stays on screen above a bottom inset found by resource lookup. The
 * constructor, the touch listener and initPosition all change one shared LayoutParams object and
 * push it through updateViewLayout. A main-thread handler schedules the arrow replays, and destroy
 * clears that handler and removes the window.
 */
package com.samsung.android.voc.beta;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SettingsGuide extends LinearLayout {
    /**
     * Strings decoded lazily and shared by every instance; the constructor fills slots 0 and 1 and
     * initPosition fills slots 2 to 4 on first use, and later calls reuse them.
     */
    public static final String[] _cachedStrings = new String[5];
    protected static final String _TAG = SettingsGuide.class.getSimpleName();
    /**
     * Bound to the main looper so the delayed arrow runnables start animations on the UI thread.
     */
    protected final Handler _handler = new Handler(Looper.getMainLooper());
    protected final WindowManager _windowManager;
    /**
     * The single params object for this overlay; with gravity CENTER, y is an offset from the
     * vertical centre of the screen, so negative values move the window up.
     */
    protected final WindowManager.LayoutParams _layoutParams;
    protected final View _settingGuide;
    protected final ImageView _settingUpArrow;
    protected final ImageView _settingDownArrow;

    /**
     * True from ACTION_DOWN until ACTION_UP; the arrow loop keeps rescheduling only while it is
     * true, and the delayed replay in startArrowAnimation runs only while it is false.
     */
    protected boolean _onDownFlag;

    public SettingsGuide(final Context context) {
        super(context);

        // The service name is decoded once into slot 0, and every later construction skips the
        // decode.
        String inflaterService = _cachedStrings[0];
        if (inflaterService == null) {
            char[] chars = decodeChars("".toCharArray(), new char[]{});
            inflaterService = new String(chars).intern();
            _cachedStrings[0] = inflaterService;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(inflaterService);
        // Passing attachToRoot true makes the inflated views children of this layout, which is why
        // the findViewById calls below can find them.
        layoutInflater.inflate(R.layout.view_settings_guide, this, true);
        setOrientation(LinearLayout.VERTICAL);

        _settingGuide = findViewById(R.id.settingGuideBody);

        Button backButton = (Button)findViewById(R.id.backButton);
        // The return_to_app string is a format pattern that receives the app name as its argument.
        backButton.setText(String.format(context.getString(R.string.return_to_app), context.getString(R.string.app_name)));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the application context to be a VocApplication; any other type
                // throws ClassCastException.
                MainActivity.recallMainActivity((VocApplication) context.getApplicationContext());
            }
        });

        Button closeBtn = (Button)findViewById(R.id.closeButton);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only hides the panel; the overlay window stays attached until destroy is
                // called.
                setVisibility(GONE);
            }
        });

        String windowService = _cachedStrings[1];
        if (windowService == null) {
            char[] chars = decodeChars("".toCharArray(), new char[]{});
            windowService = new String(chars).intern();
            _cachedStrings[1] = windowService;
        }
        _windowManager = (WindowManager)context.getSystemService(windowService);
        // Not focusable, so the overlay does not take key focus, and translucent so the areas
        // around the panel blend with the screen underneath.
        _layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Reads and writes slot 1, the same slot the window service lookup used, so both lookups
        // resolve to the same cached string.
        String displayService = _cachedStrings[1];
        if (displayService == null) {
            char[] chars = decodeChars("".toCharArray(), new char[]{});
            displayService = new String(chars).intern();
            _cachedStrings[1] = displayService;
        }
        Display display = ((WindowManager)context.getSystemService(displayService)).getDefaultDisplay();
        Point realSize = new Point();
        // The real size includes system decorations; it is used only for the starting y set just
        // before addView.
        display.getRealSize(realSize);

        _settingUpArrow = (ImageView) findViewById(R.id.settingUpArrow);
        _settingDownArrow = (ImageView)findViewById(R.id.settingDownArrow);
        _onDownFlag = false;

        _layoutParams.gravity = Gravity.CENTER;
        // Starts hidden; the panel is only shown once a caller changes its visibility.
        setVisibility(GONE);

        setOnTouchListener(new OnTouchListener() {
            // Holds the decoded resource name, type and package for the bottom-inset lookup,
            // cached across all touches.
            public static final String[] _touchStrings = new String[3];
            // The window y and raw finger y captured at ACTION_DOWN; each ACTION_MOVE adds the
            // finger's movement since then to this base.
            private int _initY;
            protected float _initTouchY;
            protected int _statusBarHeight;
            protected int _height;

            // XOR-decodes chars with a repeating key
            static char[] decodeTouchChars(char[] chars, char[] key) {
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
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, move and up are handled; any other action, including cancel, returns
                // false and changes nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Point size = new Point();
                        _windowManager.getDefaultDisplay().getSize(size);
                        // The display height is stored on down and reused by every move until the
                        // next down.
                        _height = size.y;
                        int viewHeight = SettingsGuide.this.getHeight();

                        Resources resources = context.getResources();
                        String resName = _touchStrings[0];
                        if (resName == null) {
                            char[] chars = decodeTouchChars("".toCharArray(), new char[]{});
                            resName = new String(chars).intern();
                            _touchStrings[0] = resName;
                        }
                        String resType = _touchStrings[1];
                        if (resType == null) {
                            char[] chars = decodeTouchChars("".toCharArray(), new char[]{});
                            resType = new String(chars).intern();
                            _touchStrings[1] = resType;
                        }
                        String resPackage = _touchStrings[2];
                        if (resPackage == null) {
                            char[] chars = decodeTouchChars("".toCharArray(), new char[]{});
                            resPackage = new String(chars).intern();
                            _touchStrings[2] = resPackage;
                        }
                        int identifier = resources.getIdentifier(resName, resType, resPackage);
                        // An identifier of 0 means the resource was not found; the inset then
                        // keeps its previous value, which starts at 0.
                        if (0 < identifier) {
                            _statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
                        }
                        // Clamps y to the top limit. Example: screen 2000 and view 400 give a
                        // minimum of 200 - 1000 = -800, which places the view's top edge at the
                        // top of the screen.
                        if (_layoutParams.y <
                                (viewHeight / 2 - _height / 2)) {
                            _layoutParams.y = viewHeight / 2 - _height / 2;
                        }
                        // Clamps y to the bottom limit. With the same numbers and an inset of 60,
                        // the maximum is 2000 - 400 - 60 - 800 = 740, leaving the bottom edge 60
                        // px above the screen bottom.
                        if (_layoutParams.y >
                                (_height - viewHeight - _statusBarHeight - (_height / 2 - viewHeight / 2))) {
                            _layoutParams.y = (_height - viewHeight - _statusBarHeight - (_height / 2 - viewHeight / 2));
                        }
                        // The base is recorded after clamping, so a drag starts from the corrected
                        // position and not from a stale out-of-range one.
                        _initY = _layoutParams.y;
                        _initTouchY = event.getRawY();

                        // Fill-after keeps the body dimmed and enlarged for the whole press until
                        // ACTION_UP starts the reverse animation.
                        _settingGuide.startAnimation(getFadeOutAnimation());
                        _onDownFlag = true;
                        _settingUpArrow.startAnimation(getUpAnimation());
                        _settingDownArrow.startAnimation(getDownAnimation());
                        // The arrows play once straight away, then the loop replays them while the
                        // flag set just above stays true.
                        startArrowAnimationLoop();

                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Example: a base of 100 with the finger pressed at raw y 500 and now at
                        // 560 gives y = 160 before clamping.
                        _layoutParams.y = _initY + (int) (event.getRawY() - _initTouchY);
                        int viewHeight = SettingsGuide.this.getHeight();

                        Resources resources = context.getResources();
                        String resName = _touchStrings[0];
                        if (resName == null) {
                            char[] chars = decodeTouchChars("".toCharArray(), new char[]{});
                            resName = new String(chars).intern();
                            _touchStrings[0] = resName;
                        }
                        String resType = _touchStrings[1];
                        if (resType == null) {
                            char[] chars = decodeTouchChars("".toCharArray(), new char[]{});
                            resType = new String(chars).intern();
                            _touchStrings[1] = resType;
                        }
                        String resPackage = _touchStrings[2];
                        if (resPackage == null) {
                            char[] chars = decodeTouchChars("".toCharArray(), new char[]{});
                            resPackage = new String(chars).intern();
                            _touchStrings[2] = resPackage;
                        }
                        int identifier = resources.getIdentifier(resName, resType, resPackage);
                        if (0 < identifier) {
                            _statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
                        }
                        if (_layoutParams.y <
                                (viewHeight / 2 - _height / 2)) {
                            _layoutParams.y = viewHeight / 2 - _height / 2;
                        }
                        if (_layoutParams.y >
                                (_height - viewHeight - _statusBarHeight - (_height / 2 - viewHeight / 2))) {
                            _layoutParams.y = (_height - viewHeight - _statusBarHeight - (_height / 2 - viewHeight / 2));
                        }
                        // Only move updates the window position; down changes y in the params
                        // without calling updateViewLayout.
                        _windowManager.updateViewLayout(SettingsGuide.this, _layoutParams);
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                        _settingGuide.startAnimation(getFadeInAnimation());
                        _onDownFlag = false;
                        // Clearing the animations stops the arrows now, and the false flag ends
                        // the loop the next time it runs.
                        _settingUpArrow.clearAnimation();
                        _settingDownArrow.clearAnimation();
                        return true;
                }

                return false;
            }
        });

        _layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        // Before the first layout pass getHeight returns 0, so this starting y equals the full
        // real display height; initPosition recomputes y once the view has a height.
        _layoutParams.y = realSize.y - getHeight();
        // Adding the window here means each instance owns one overlay window, which stays until
        // destroy removes it.
        _windowManager.addView(this, _layoutParams);
    }

    // XOR-decodes chars with a repeating key
    static char[] decodeChars(char[] chars, char[] key) {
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
     * Removes pending callbacks first so that no arrow runnable fires after removal, and returns
     * early when the view has no parent because it is not attached; any exception is logged, not
     * thrown.
     */
    public void destroy() {
        try {
            if (_handler != null) {
                _handler.removeCallbacksAndMessages(null);
            }

            ViewParent parent = getParent();
            if (parent == null) {
                return;
            }
            _windowManager.removeViewImmediate(this);
        } catch(Exception e) {
            Log.e(_TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds a 666 ms arrow cycle: fade in over 333 ms, fade out over the final 166 ms starting at
     * 500 ms, and a move from 25% above to 20% below the view's own height. The alphas multiply,
     * so the arrow is fully opaque only between 333 and 500 ms.
     */
    protected Animation getDownAnimation() {
        int duration = 333*2;
        int fadeOutDuration = 166;
        int startOffset = duration - fadeOutDuration;

        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(duration / 2);

        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(fadeOutDuration);
        fadeOutAnimation.setStartOffset(startOffset);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,-0.25f,
                TranslateAnimation.RELATIVE_TO_SELF,0.2f);
        translateAnimation.setDuration(duration);

        // Passing false lets each child keep its own interpolator instead of sharing one set by
        // the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    /**
     * Runs over 200 ms and exactly reverses getFadeOutAnimation, scaling 1.03 back to 1.0 around
     * the centre and raising alpha from 0.7 to 1.0; fill-after keeps the final state.
     */
    protected Animation getFadeInAnimation() {
        int duration = 200;

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.03f, 1.0f,
                1.03f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    /**
     * Scales to 1.03 around the centre and dims to 0.7 over 200 ms; fill-after holds this pressed
     * look until getFadeInAnimation replaces it.
     */
    protected Animation getFadeOutAnimation() {
        int duration = 200;

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.03f,
                1.0f, 1.03f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.7f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    /**
     * Mirrors getDownAnimation with the same timings, but moves from 25% below to 20% above the
     * view's own height.
     */
    protected Animation getUpAnimation() {
        int duration = 333*2;
        int fadeOutDuration = 166;
        int startOffset = duration - fadeOutDuration;

        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(duration / 2);

        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(fadeOutDuration);
        fadeOutAnimation.setStartOffset(startOffset);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,0.25f,
                TranslateAnimation.RELATIVE_TO_SELF,-0.2f);
        translateAnimation.setDuration(duration);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    /**
     * Moves the window to its bottom rest position and applies it. Example: height 2000, view 400
     * and inset 60 give y = 2000 - 400 - 60 - 800 = 740. This must run after layout, otherwise
     * getHeight is 0; unlike the constructor, it uses getSize rather than the real size.
     */
    public void initPosition() {
        Point size = new Point();
        _windowManager.getDefaultDisplay().getSize(size);
        int height = size.y;
        int viewHeight = getHeight();
        int dimension = 0;

        String resName = _cachedStrings[2];
        if (resName == null) {
            char[] chars = decodeChars("".toCharArray(), new char[]{});
            resName = new String(chars).intern();
            _cachedStrings[2] = resName;
        }
        String resType = _cachedStrings[3];
        if (resType == null) {
            char[] chars = decodeChars("".toCharArray(), new char[]{});
            resType = new String(chars).intern();
            _cachedStrings[3] = resType;
        }
        String resPackage = _cachedStrings[4];
        if (resPackage == null) {
            char[] chars = decodeChars("".toCharArray(), new char[]{});
            resPackage = new String(chars).intern();
            _cachedStrings[4] = resPackage;
        }
        int identifier = getResources().getIdentifier(resName, resType, resPackage);
        // If the inset resource is missing, dimension stays 0 and the panel sits flush with the
        // bottom edge.
        if (0 < identifier) {
            dimension = getResources().getDimensionPixelSize(identifier);
        }

        _layoutParams.y = height - viewHeight - dimension - (height / 2 - viewHeight / 2);
        _windowManager.updateViewLayout(this, _layoutParams);
    }

    /**
     * Always holds the most recently scheduled loop step, since each step creates and posts a new
     * runnable.
     */
    protected Runnable _animationLoopRunnbale;

    /**
     * Plays the arrows now and once more after 666 ms, one full cycle, unless a press has started
     * in the meantime; it does not loop.
     */
    public void  startArrowAnimation() {
        _settingUpArrow.startAnimation(getUpAnimation());
        _settingDownArrow.startAnimation(getDownAnimation());

        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!_onDownFlag) {
                    _settingUpArrow.startAnimation(getUpAnimation());
                    _settingDownArrow.startAnimation(getDownAnimation());
                }
            }
        }, 666);
    }

    /**
     * Each step checks the flag first, so the loop ends at the first step after ACTION_UP without
     * restarting the arrows.
     */
    protected void startArrowAnimationLoop() {
        _animationLoopRunnbale = new Runnable() {
            @Override
            public void run() {
                if (!_onDownFlag) {
                    return;
                }

                _settingUpArrow.startAnimation(getUpAnimation());
                _settingDownArrow.startAnimation(getDownAnimation());

                startArrowAnimationLoop();
            }
        };

        // The 699 ms delay is slightly longer than the 666 ms cycle, so each replay begins after
        // the previous one has finished.
        _handler.postDelayed(_animationLoopRunnbale, 699);
    }
}
