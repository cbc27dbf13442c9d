package com.samsung.android.loyalty.widget.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.samsung.android.loyalty.R;

/**
 * A class that is called back when a expand button is clicked.<br>
 * Also it animates expand and collapse to a view.
 */
public class ExpandCollapseOnClickListener implements View.OnClickListener, Animation.AnimationListener {
    private Context mContext;
    private View mExpandContent;
    private ImageView mExpandButton;
    private boolean mIsAnimating = false;
    // The value of the speed in the animation.
    private int mAnimTime = android.R.integer.config_shortAnimTime;;
    public interface OnListStateListener {
        /**
         * Called when user finished expand and collapse operation.
         *
         * @param expand the status of expand {@code true}(expand) or {@code false}(collapse)
         */
        public void onListStateChanged(boolean expand);
    }

    private OnListStateListener mListener = null;
    /**
     * This constructor gets expandable layout resource(View) and expand button resource(ImageView).
     *
     * @param context passed context from an activity.
     * @param expandContent the view to be shown and hidden by expand button
     * @param expandButton the button to expand expandContent.
     */
    public ExpandCollapseOnClickListener(Context context, View expandContent, ImageView expandButton) {
        mContext = context;
        mExpandContent = expandContent;
        mExpandButton = expandButton;
    }


    @Override
    public void onClick(View v) {
        setExpandedState(mExpandContent.getVisibility() == View.GONE);
    }


    /**
    * set the value of the speed in the animation Transition effect.
    *
    * This speed is referred to android.R.integer.config_shortAnimTime or android.R.integer.config_mediumAnimTime or android.R.integer.config_longAnimTime
    *
    **/

    public void setAnimationSpeed(int speed){
        mAnimTime=speed;
    }

    public int getAnimationSpeed(){
        return mContext.getResources().getInteger(mAnimTime);
    }

    public void setExpandedState(boolean isExpanding) {
        if(!mIsAnimating){
            if (isExpanding) {
                mExpandButton.setImageResource(R.drawable.tw_expander_close_mtrl_alpha);
            } else {
                mExpandButton.setImageResource(R.drawable.tw_expander_open_mtrl_alpha);
            }

            Animation a = new ExpandCollapseAnimation(mExpandContent, mContext.getResources().getInteger(mAnimTime),
                    isExpanding ? ExpandCollapseAnimation.EXPAND : ExpandCollapseAnimation.COLLAPSE, "");
            a.setInterpolator(mContext, android.R.anim.decelerate_interpolator);
            a.setAnimationListener(this);
            mExpandContent.startAnimation(a);
            // Notify to the user the status of current expand and collapse.
            try {
                mListener.getClass();
            } catch(NullPointerException e) {
                // Listener is not implemented.
                return;
            }
            mListener.onListStateChanged(isExpanding);

        }
    }

    public void setOnListStateListener(OnListStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mIsAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        mIsAnimating = true;
    }
}
