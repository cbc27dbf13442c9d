/*
 * Creates option and question widgets in code. Each factory returns a new view that is not yet
 * attached to any parent, so the caller must add it to a layout. Every view uses locale text
 * direction and 15sp text, and the checkbox also carries the caller's change listener.
 */
package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.community.R;
import com.samsung.android.voc.beta.common.util.DeviceUtil;

public class DetailUIUtil {
    /**
     * The radio button gets no padding or listener here, so the caller handles group membership
     * and selection through the enclosing RadioGroup or its own code.
     */
    public static RadioButton getRadioButton(Context context, String text) {
        RadioButton button = new RadioButton(context);
        button.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setButtonDrawable(R.drawable.tw_btn_radio_material_anim);
        return button;
    }

    /**
     * The 6dp top and bottom padding is converted to pixels and truncated to an int. Passing a
     * null listener leaves the checkbox without a change callback.
     */
    public static CheckBox getCheckboxButton(Context context, String text, CompoundButton.OnCheckedChangeListener listener) {
        int dp6 = (int) DeviceUtil.pxFromDp(6);
        CheckBox button = new CheckBox(context);
        button.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setButtonDrawable(R.drawable.tw_btn_check_material_anim);
        button.setPadding(0, dp6, 0, dp6);
        button.setClickable(true);
        button.setOnCheckedChangeListener(listener);
        return button;
    }

    /**
     * The colour comes from Resources.getColor(int), which resolves without a theme. The 16dp
     * padding is applied equally to all four sides, and the text is left for the caller to set.
     */
    public static TextView getQuestionView(Context context) {
        int dp16 = (int) DeviceUtil.pxFromDp(16);
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.communityBoardDetailPollQuestionTextColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        textView.setPadding(dp16, dp16, dp16, dp16);
        return textView;
    }

}
