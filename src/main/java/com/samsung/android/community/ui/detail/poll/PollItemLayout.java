/*
 * A vertical LinearLayout row container that fills its parent's width and wraps its content's
 * height, with 16dp start and end margins and 12dp inner padding.
 */
package com.samsung.android.community.ui.detail.poll;

import android.content.Context;
import android.widget.LinearLayout;

import com.samsung.android.voc.beta.common.util.DeviceUtil;

public class PollItemLayout extends LinearLayout {
    private Context mContext;

    public PollItemLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * These params stay in effect only if the parent adds the view without its own params, and the
     * margins need a parent that honours margin params.
     */
    private void initView() {
        final int dp12 = (int) DeviceUtil.pxFromDp(12);
        final int dp16 = (int) DeviceUtil.pxFromDp(16);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(dp16);
        layoutParams.setMarginEnd(dp16);
        setLayoutParams(layoutParams);
        setPadding(dp12, dp12, dp12, dp12);
        setOrientation(LinearLayout.VERTICAL);
    }

}
