/*
 * Makes every scroll that starts through this Scroller last the fixed DURATION, whatever duration
 * the caller asks for. Both startScroll overloads forward to the five-argument superclass method
 * with that constant, and the constructors pass their arguments straight to Scroller.
 */
package com.samsung.android.voc.beta;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always uses a fixed scroll duration.
 */
public class MainViewPagerScroller extends Scroller {
    /**
     * Measured in milliseconds, as Scroller durations are, so each scroll takes one second.
     */
    private static final int DURATION = 1000;

    public MainViewPagerScroller(Context context) {
        super(context);
    }

    public MainViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public MainViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is discarded and DURATION is used instead.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
