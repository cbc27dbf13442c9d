package com.samsung.android.voc.beta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** VideoView of the VOC screens (plays an attached video in the screenshot viewer). */
public class VocVideoView extends VideoView {

    public VocVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
