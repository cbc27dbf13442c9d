/*
 * Builds a fixed-size, centered, single-line box that holds one character and shows it masked.
 * Each constructor runs its platform constructor and then initView, so a null isNumericInput
 * throws NullPointerException when it is unboxed.
 */
package com.samsung.android.loyalty.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.samsung.android.loyalty.R;

/**
 *  EditText for entering a single masked voucher character.
 */

public class VoucherInputEditText extends EditText {
    public VoucherInputEditText(Context context, Boolean isNumericInput) {
        super(context);
        initView(isNumericInput);
    }
    public VoucherInputEditText(Context context, Boolean isNumericInput, AttributeSet attrs) {
        super(context, attrs);
        initView(isNumericInput);
    }
    public VoucherInputEditText(Context context, Boolean isNumericInput, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(isNumericInput);
    }

    /**
     * Size comes from dimension resources. Setting the text size in dip keeps the glyph scale
     * independent of the user's font setting.
     */
    private void initView(boolean isNumericInput) {
        int w = (int)getResources().getDimension(R.dimen.coupon_input_edittext_width);
        int h = (int)getResources().getDimension(R.dimen.coupon_input_edittext_height);
        setLayoutParams(new LinearLayout.LayoutParams(w, h));
        setPadding(0,0,0,0);
        setBackgroundResource(R.drawable.input_bg_mtrl);
        setGravity(Gravity.CENTER);
        setTextColor(0xff242424);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        setSingleLine();
        setMaxLength(1);
        setTransformationMethod(new PasswordTransformationMethod());

        // When the flag is false, the default input type is kept, so any character is accepted.
        if(isNumericInput) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    // Set the limit on the maximum number of character.
    private void setMaxLength(int maxLenght){
        // Replaces the whole filter array, so earlier filters are dropped. With a limit of 1,
        // pasting "12" into an empty box keeps "1", and any input into a filled box is rejected.
        setFilters(new InputFilter.LengthFilter[] {new InputFilter.LengthFilter(maxLenght)});
    }
}
