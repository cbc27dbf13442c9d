package com.samsung.android.loyalty.widget.animation;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/*
 * An animation that expands or collapses the height of a view.
 * When collapsing, the height of the view is restored to its initial value when the animation ends.
 * */
public class ExpandCollapseAnimation extends Animation {
    public static final int EXPAND = 0;
    public static final int COLLAPSE = 1;

    private View mView;
    private int mEndHeight;
    private int mMeasuredEndHeight; // what a wrap_content or match_parent view grows to
    private int mInitialHeight;
    private int mType;

    public ExpandCollapseAnimation(View view, int duration, int type) {
        this(view, duration, type, view.getMeasuredHeight());
    }

    public ExpandCollapseAnimation(View view, int duration, int type, int initialHeight) {
        setDuration(duration);
        mView = view;
        mType = type;

        if (mType == EXPAND) {
            int width;
            if (mView.getMeasuredWidth() == 0) {
                width = ((View)mView.getParent()).getMeasuredWidth();
            } else {
                width = mView.getMeasuredWidth();
            }
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            //레이아웃에 지정된 세로 높이를 가져옴
            int heightMeasureSpec = mView.getLayoutParams().height;
            //위에서 만든 widthMeasureSpec과 heightMeasureSpec의 사각 영역으로 measure() 호출하여 크기 측정
            mView.measure(widthMeasureSpec, heightMeasureSpec);
            //wrap_content 또는 match_parent이면, 그 값을 그대로 사용
            if (heightMeasureSpec == LayoutParams.WRAP_CONTENT || heightMeasureSpec == LayoutParams.MATCH_PARENT) {
                mEndHeight = heightMeasureSpec;
                mMeasuredEndHeight = mView.getMeasuredHeight();
            } else { //그 외에는 전달받은 initialHeight 값을 사용
                mEndHeight = initialHeight;
            }
            //열기를 할 것이므로 높이를 0으로 변경
            mView.getLayoutParams().height = 0;
            mView.setVisibility(View.VISIBLE);
        } else {
            mInitialHeight = initialHeight;
        }
    }

    /*
    * resId : not used.
    *
    * */
    public ExpandCollapseAnimation(View view, int duration, int type, String resId) {
        setDuration(duration);
        mView = view;
        mType = type;

        if (mType == EXPAND) {
            int width;
            if (mView.getMeasuredWidth() == 0) {
                width = ((View)mView.getParent()).getMeasuredWidth();
            } else {
                width = mView.getMeasuredWidth();
            }
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            //레이아웃에 지정된 세로 높이를 가져옴
            int heightMeasureSpec = mView.getLayoutParams().height;
            //위에서 만든 widthMeasureSpec과 heightMeasureSpec의 사각 영역으로 measure() 호출하여 크기 측정
            mView.measure(widthMeasureSpec, heightMeasureSpec);
            //wrap_content 또는 match_parent이면, 그 값을 그대로 사용
            if (heightMeasureSpec == LayoutParams.WRAP_CONTENT || heightMeasureSpec == LayoutParams.MATCH_PARENT) {
                mEndHeight = heightMeasureSpec;
                mMeasuredEndHeight = mView.getMeasuredHeight();
            } else { //그 외에는 measure된 높이 가져옴
                mEndHeight = mView.getMeasuredHeight();
            }
            //열기를 할 것이므로 높이를 0으로 변경
            mView.getLayoutParams().height = 0;
            mView.setVisibility(View.VISIBLE);
        } else {
            mInitialHeight = mView.getMeasuredHeight();
        }
    }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if(mType == EXPAND){
            if (interpolatedTime == 1) {
                mView.getLayoutParams().height = mEndHeight;
            } else {
                mView.getLayoutParams().height = (int)((mEndHeight < 0 ? mMeasuredEndHeight : mEndHeight) * interpolatedTime);
            }
            mView.requestLayout();
        } else {
            if (interpolatedTime == 1) {
                mView.setVisibility(View.GONE);
                mView.getLayoutParams().height = mInitialHeight;
            } else {
                mView.getLayoutParams().height = mInitialHeight - (int)(mInitialHeight * interpolatedTime);
                //변경된 높이 적용
                mView.requestLayout();
            }
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
