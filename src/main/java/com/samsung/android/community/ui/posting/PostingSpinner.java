/*
 * Spinner whose measurement runs the platform Spinner measurement first, then inspects the
 * selected item's view type once an adapter is present.
 */
package com.samsung.android.community.ui.posting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class PostingSpinner
extends Spinner {
    public PostingSpinner(Context context) {
        super(context);
    }

    public PostingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getClass throws NullPointerException when no adapter is set, so a spinner without an
        // adapter keeps the size super.onMeasure stored.
        try {
            this.getAdapter().getClass();
        }
        catch (NullPointerException nullPointerException) {
            return;
        }
        // When the selected item's view type is -1, the width and height from super.onMeasure are
        // set again unchanged.
        if (this.getAdapter().getItemViewType(this.getSelectedItemPosition()) == -1) {
            this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
        }
    }
}
