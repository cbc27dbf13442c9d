/*
 * A GridView that, when the expanded flag is set, measures its height with an AT_MOST spec instead
 * of the parent's height spec and then copies the measured height into its LinearLayout layout
 * params. When the flag is not set, it measures with the specs it was given.
 */
package com.samsung.android.voc.beta.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

public class CustomGridView extends GridView {


    /**
     * Only onMeasure reads this flag, and setExpanded does not request a layout, so a change
     * applies at the next measure pass.
     */
    protected boolean _expanded = false;

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return this._expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a holds the width spec in its low 32 bits and the height spec in its high 32 bits
        long a, b, c;
        a = b = c = 3;
        a ^= b;
        a = a >>> 32 << 32;
        b = widthMeasureSpec;
        b = b << 32 >>> 32;
        a ^= b;
        a = a << 32 >>> 32;
        b = heightMeasureSpec;
        b = b << 32;
        a ^= b;
        if (isExpanded()) {
            // -2147483648
            b = View.MeasureSpec.makeMeasureSpec(16777215, Integer.MIN_VALUE);
            b = b << 32 >>> 32;
            // c ends up holding only the high half of a, the original height spec, because the low
            // bits that held 3 are cleared. XOR-ing that into b leaves the AT_MOST spec in b's low
            // 32 bits.
            c ^= a;
            c = c >>> 32 << 32;
            b ^= c;
            // The int casts keep the low 32 bits, which are the original width spec from a and the
            // AT_MOST spec from b. The cast on the next line requires LinearLayout params, or it
            // throws.
            super.onMeasure((int)a, (int)b);
            ((LinearLayout.LayoutParams) getLayoutParams()).height = getMeasuredHeight();
            return;
        }
        // When not expanded, both original specs pass through unchanged.
        super.onMeasure((int)a, (int)(a >> 32));
    }

    public void setExpanded(boolean expanded) {
        this._expanded = expanded;
    }
}
