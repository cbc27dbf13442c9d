/*
 * Wraps another click listener and runs it on the view's message queue 100 ms after each click,
 * passing along the same view.
 */
package com.samsung.android.voc.beta.common.util;

import android.view.View;

public class DelayedClickListener implements View.OnClickListener {
    View.OnClickListener listener;

    public DelayedClickListener(View.OnClickListener l) {
        this.listener = l;
    }

    public void onClick(final View v) {
        v.postDelayed(new Runnable() {
            public void run() {
                DelayedClickListener.this.listener.onClick(v);
            }
        }, 100);
    }
}
