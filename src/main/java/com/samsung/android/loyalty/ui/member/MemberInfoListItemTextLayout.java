/*
 * A RelativeLayout for one member-info list row, holding a title, a subtitle, a button, an
 * expander icon and an end divider. It inflates its row layout and exposes setters for the texts
 * and for icon and divider visibility. All three constructors go through initView, which adds the
 * row as a child. When XML attributes are present, initView also reads the title and subtitle from
 * the MemberInfoListItemTextLayout styleable.
 */
package com.samsung.android.loyalty.ui.member;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.loyalty.R;

public class MemberInfoListItemTextLayout extends RelativeLayout {
    private Context mContext;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private Button mButtonView;
    private ImageView mImageView;
    private View mEndDivider;

    /**
     * MemberInfoListItemTextLayout.
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public MemberInfoListItemTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * MemberInfoListItemTextLayout.
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MemberInfoListItemTextLayout(Context context, @Nullable AttributeSet attrs) {
        // Passes a default style attribute of 0, so the styling comes only from attrs.
        super(context, attrs, 0);
        initView(context, attrs);
    }

    /**
     * MemberInfoListItemTextLayout.
     *
     * @param context Context
     */
    public MemberInfoListItemTextLayout(Context context) {
        super(context);
        // A null AttributeSet makes initView skip reading styled attributes, so the title and
        // subtitle start empty.
        initView(context, null);
    }

    /**
     * Set Title text.
     *
     * @param text String
     */
    public void setTitle(String text) {
        mTitleView.setText(text);
    }

    /**
     * Set Title text.
     *
     * @param resource int
     */
    public void setTitle(int resource) {
        mTitleView.setText(resource);
    }

    /**
     * Set SubTitle text.
     *
     * @param text CharSequence
     */
    public void setSubTitle(CharSequence text) {
        mSubTitleView.setText(text);
    }

    /**
     * Set End Divider visibility.
     *
     * @param visible boolean
     */
    public void setEndDividerVisibility(boolean visible) {
        // Guarded because findViewById returns null if the row layout has no view with that id.
        if (mEndDivider != null) {
            mEndDivider.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Set Icon visibility.
     *
     * @param visible boolean
     */
    public void setIconVisibility(boolean visible) {
        if (mImageView != null) {
            mImageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Initialize view.
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        // The row is inflated with no parent and then attached with addView. Its root's layout_
        // attributes are not applied, so this RelativeLayout's default params are used.
        View convertView = View.inflate(context, R.layout.member_info_list_text_item_layout, null);

        mTitleView = (TextView) convertView.findViewById(R.id.title);
        mSubTitleView = (TextView) convertView.findViewById(R.id.subtitle);

        mButtonView = (Button) convertView.findViewById(R.id.button);
        mImageView = (ImageView) convertView.findViewById(R.id.expander);
        mEndDivider = convertView.findViewById(R.id.endDivider);

        addView(convertView);

        // Code-created instances have no attributes to read, so initView stops after the child
        // views are wired.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MemberInfoListItemTextLayout);

        // getString returns null when the attribute is absent from XML, which leaves the text
        // empty.
        String title = typedArray.getString(R.styleable.MemberInfoListItemTextLayout_info_title);
        mTitleView.setText(title);
        String subTitle = typedArray.getString(R.styleable.MemberInfoListItemTextLayout_info_sub_title);
        mSubTitleView.setText(subTitle);
    }

    /**
     * Gives callers direct access to the subtitle TextView for changes that the setters do not
     * cover.
     */
    public TextView getSubTitleView() {
        return mSubTitleView;
    }
}
