/*
 * Draws a translucent track circle and, over it, an arc whose sweep is progress/max of a full turn
 * starting at the top. setProgress jumps straight to the new value, and setProgressWithAnimation
 * moves there over 500 ms; each first cancels any animation still running.
 */
package com.samsung.android.voc.beta;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top as progress goes from 0 to max. */
public class CircleProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private float mProgress = 0;
    private ValueAnimator mAnimator;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp: for example, density 3 gives an 18-pixel stroke.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x33000000);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF1E88E5);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mProgress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(int progress) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current value, which may be mid-animation, so the ring does not jump
        // back.
        mAnimator = ValueAnimator.ofFloat(mProgress, progress);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke width so the stroke stays inside the padding box.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mOval, mTrackPaint);
        if (mMax > 0) {
            // The sweep starts at -90° (the top); 25 of 100 gives 90°. Progress above max is
            // clamped to a full circle, and a max of 0 or less draws only the track.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mProgressPaint);
        }
    }
}
