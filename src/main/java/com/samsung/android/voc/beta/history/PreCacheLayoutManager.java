/*
 * A linear layout manager that makes RecyclerView lay out extra pixels beyond the visible area, so
 * rows just off screen are ready before they scroll in. The extra space is 600 unless a positive
 * value is given through the constructor or the setter.
 */
package com.samsung.android.voc.beta.history;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PreCacheLayoutManager extends LinearLayoutManager {

    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 600;
    private Context context;
    /**
     * -1 means no value was set, and getExtraLayoutSpace then falls back to the default.
     */
    private int extraLayoutSpace = -1;

    public PreCacheLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public PreCacheLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    /**
     * Leaves the extra space unset, so the 600 default applies.
     */
    public PreCacheLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Zero and negative values fall back to the default. setExtraLayoutSpace(0) gives 600,
        // while 1200 gives 1200.
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }
}
