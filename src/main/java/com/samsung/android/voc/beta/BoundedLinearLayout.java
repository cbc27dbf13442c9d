/*
 * A LinearLayout whose measured width and height can be capped at pixel limits read from XML
 * attributes: onMeasure shrinks the size in each incoming measure spec to the limit before normal
 * LinearLayout measuring runs, and a limit of 0 turns capping off for that axis.
 */
package com.samsung.android.voc.beta;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class  BoundedLinearLayout extends LinearLayout {
    /**
     * Width cap in pixels; 0 (the code-only constructor, or the attribute absent) means no cap.
     */
    protected final int _boundedWidth;
    protected final int _boundedHeight;

    public BoundedLinearLayout(Context context) {
        super(context);
        _boundedWidth = 0;
        _boundedHeight = 0;
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        _boundedWidth = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_width, 0);
        _boundedHeight = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_height, 0);
        // The TypedArray must be recycled once both dimensions are read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only ever shrinks and keeps the mode: with a bound of 300 and a spec size of 500 the
        // spec becomes 300, while a spec size of 200 stays unchanged.
        if (_boundedWidth > 0 && _boundedWidth < widthSize) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(_boundedWidth, widthMode);
        }

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (_boundedHeight > 0 && _boundedHeight < heightSize) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(_boundedHeight, heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
