/*
 * Shows one answer row made of a title, a progress bar, a percent label and a my-vote tag. The
 * constructor inflates the row, then calls updateData, which sets the bar and the label text and
 * registers a global layout listener. Once both views have been measured, updateProgressUI centres
 * the label over the end of the bar's fill, clamped to the bar's start or end. It then sets
 * mIsUpdated so the listener removes itself. Format strings are built once and kept in a static
 * cache shared by all rows.
 */
package com.samsung.android.community.ui.detail.poll;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.community.R;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.Locale;

public class PollProgressbarLayout extends RelativeLayout {
    /**
     * Slot 0 holds the number format, slot 1 the text appended after the number, and slot 2 the
     * debug log prefix. Each slot is filled lazily on first use.
     */
    public static final String[] stringCache = new String[3];
    private TextView mTitleView;
    private TextView mPercentView;
    private ProgressBar mProgressBar;
    private ImageView mMyVoteTag;
    /**
     * updateData clears this flag and updateProgressUI sets it, so the label is placed at most
     * once per data update.
     */
    private boolean mIsUpdated;
    private Context mContext;


    public PollProgressbarLayout(Context context, String title, float progress, int plurality) {
        super(context);

        mContext = context;
        initView(title);
        updateData(progress, plurality);
    }

    /**
     * XORs each character in place with the key, restarting the key from its first character when
     * it runs out. It returns the same array it was given.
     */
    static char[] xorDecode(char[] encoded, char[] key) {
        int keyIdx = 0;
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = (char) (encoded[i] ^ key[keyIdx]);
            keyIdx++;
            if (keyIdx >= key.length) keyIdx = 0;
        }
        return encoded;
    }

    private void initView(String title) {
        View view = View.inflate(mContext, R.layout.poll_progressbar_layout, null);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mTitleView.setText(title);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mPercentView = (TextView) view.findViewById(R.id.percent);
        mMyVoteTag = (ImageView) view.findViewById(R.id.myVoteTagView);
        addView(view);
    }

    private synchronized void updateProgressUI() {
        int progressWidth = mProgressBar.getWidth();
        int percentTextWidth = mPercentView.getWidth();

        // A width of zero means layout has not measured the view yet, so the method waits for a
        // later global layout pass.
        if (mIsUpdated || progressWidth <= 0 || percentTextWidth <= 0) return;

        RelativeLayout.LayoutParams percentTextParam = (RelativeLayout.LayoutParams) mPercentView.getLayoutParams();
        // Example: a 400px bar at progress 50 with a 60px label gives 200 - 30 = 170, which
        // centres the label over the end of the fill.
        int percentTextLeftMargin = (int) (((float) progressWidth / 100) * mProgressBar.getProgress()) - percentTextWidth / 2;

        mPercentView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mPercentView.setVisibility(View.VISIBLE);
            }
        });

        // The old margin and alignment rules are cleared first so a repeated placement does not
        // combine them with the new ones.
        percentTextParam.setMarginStart(0);
        percentTextParam.removeRule(RelativeLayout.ALIGN_PARENT_START);
        percentTextParam.removeRule(RelativeLayout.ALIGN_PARENT_END);

        // Example: a 400px bar at 95 with a 60px label gives a margin of 350; only 50px remains,
        // so the label is pinned to the end. At progress 2 the margin is -22, so the label aligns
        // to the start with no margin.
        if (progressWidth - percentTextLeftMargin < percentTextWidth) {
            // attach to end
            percentTextParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else if (percentTextLeftMargin > 0) {
            percentTextParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            percentTextParam.setMarginStart(percentTextLeftMargin);
        } else {
            percentTextParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        percentTextParam.width = LayoutParams.WRAP_CONTENT;
        mPercentView.setLayoutParams(percentTextParam);
        String debugPrefix = stringCache[2];
        if (debugPrefix == null) {
            debugPrefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[2] = debugPrefix;
        }
        Log.debug(this, debugPrefix + percentTextLeftMargin);
        mIsUpdated = true;
    }

    public void setMyVotedAnswer(boolean isVoted) {
        mMyVoteTag.setVisibility(isVoted ? VISIBLE : GONE);
    }

    public void setPlurality(boolean isPlurality) {
        mTitleView.setSelected(isPlurality);
        mProgressBar.setSelected(isPlurality);
        mPercentView.setSelected(isPlurality);
    }

    /**
     * The bar takes the truncated progress, so 33.7 shows as 33.
     */
    public void updateData(float progress, int plurality) {
        mIsUpdated = false;
        mProgressBar.setProgress((int) progress);

        String format = stringCache[0];
        if (format == null) {
            format = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[0] = format;
        }
        String percentage = String.format(Locale.US, format, progress);
        float fraction = 0;
        try {
            fraction = Float.parseFloat(percentage) - (int) progress;
        } catch (NumberFormatException e) {
            Log.error(e);
        }
        // Written as !(fraction > 0) so that NaN, a fraction of zero or below, or a failed parse
        // that leaves fraction at 0 all fall back to the whole-number text.
        if (!(fraction > 0)) {
            percentage = "" + (int) progress;
        }

        String suffix = stringCache[1];
        if (suffix == null) {
            suffix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            stringCache[1] = suffix;
        }
        mPercentView.setText(percentage + suffix);

        // One listener is registered on both observers and removed from both only after placement
        // succeeds.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateProgressUI();
                if (mIsUpdated) {
                    mProgressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mPercentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        mProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        mPercentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

}
