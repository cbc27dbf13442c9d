/*
 * Robolectric tests for the membership input layout. Each test builds the layout with a validation
 * callback that appends "ok " or "fail " to a shared buffer. It configures the layout from a
 * settings object that Gson parses from JSON, then edits fields or clicks controls. It then checks
 * the return of checkInputValidation and the exact sequence of outcomes recorded in the buffer.
 * setUp initialises common data and enables the account before building the layout, and tearDown
 * disables the account again.
 */
package com.samsung.android.loyalty.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.user.user.UserSettingGetResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.SamsungAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MembershipInfoInputLayoutTest {
    /**
     * Records each callback outcome in call order, so one string comparison checks both how many
     * validations ran and which of them passed. JUnit makes a new instance per test method, so
     * each test starts with an empty buffer.
     */
    private final StringBuilder results = new StringBuilder();
    private MembershipInfoInputLayout layout;

    @Before
    public void setUp() {
        // Both singletons are prepared before the layout is constructed. tearDown disables the
        // account again so the enabled state does not carry into the next test.
        CommonData.getInstance().init(RuntimeEnvironment.getApplication());
        SamsungAccount.getInstance().enable();
        layout = new MembershipInfoInputLayout(RuntimeEnvironment.getApplication());
        layout.setInputValidationCallBack(new MembershipInfoInputLayout.InputValidationCallBack() {
            @Override
            public void onSuccess() {
                results.append("ok ");
            }

            @Override
            public void onFail() {
                results.append("fail ");
            }
        });
    }

    @After
    public void tearDown() {
        SamsungAccount.getInstance().disable();
    }

    @Test
    public void requiredFieldsDecideWhetherTheInputIsValid() {
        // No settings have been applied yet and the check already returns false. The final
        // assertion counts this as the first "fail".
        assertFalse(layout.checkInputValidation());

        // Gson accepts these unquoted keys. Only name and phone number are required, gender is
        // switched off, and keys not named keep the value object's defaults.
        layout.setupUI(new Gson().fromJson("{nameUseYn:true,nameRequiredYn:true,phoneNumberUseYn:true,"
                + "phoneNumberRequiredYn:true,addressCityUseYn:true,genderTypeUseYn:false}", UserSettingGetResponseVO.class));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.layout_name).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.layout_gender).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.spinner_address_type).getVisibility());
        // A required field's title is its label with " *" appended.
        assertEquals("Name *", ((TextView) layout.findViewById(R.id.membership_info_list_title_name)).getText().toString());

        ((EditText) layout.findViewById(R.id.edittext_user_first_name)).setText("  ");
        // A name of only spaces does not satisfy the requirement, giving the second "fail".
        assertFalse(layout.checkInputValidation());
        ((EditText) layout.findViewById(R.id.edittext_user_first_name)).setText("Kim");
        // The name is now filled but the required phone number is still empty, giving the third
        // "fail".
        assertFalse(layout.checkInputValidation());
        ((EditText) layout.findViewById(R.id.edittext_phone_number)).setText("01012345678");
        // With both required fields filled, the check passes and the callback adds "ok ".
        assertTrue(layout.checkInputValidation());
        // Trace: initial check fails, blank name fails, name without phone fails, name plus phone
        // succeeds.
        assertEquals("fail fail fail ok ", results.toString());
    }

    @Test
    public void aRequiredGenderAndInterestMustBeChosen() {
        // Gender and interest are both used and required, so validation passes only once both a
        // gender and an interest are chosen.
        layout.setupUI(new Gson().fromJson("{genderTypeUseYn:true,genderTypeRequiredYn:true,"
                + "preferenceTypeUseYn:true,preferenceTypeRequiredYn:true}", UserSettingGetResponseVO.class));
        // The click alone runs validation, but no interest is chosen yet, so what it records is a
        // "fail".
        layout.findViewById(R.id.radiobutton_female).performClick();
        GridView interests = (GridView) layout.findViewById(R.id.interest_gridview);
        // the grid inflates its rows by a hidden (blank) service name: the row is handed in
        View row = LayoutInflater.from(interests.getContext()).inflate(R.layout.interest_checkbox_item, interests, false);
        // The row is passed as the convertView, so the adapter binds into it instead of inflating
        // its own. Ticking the checkbox runs validation with both choices present, which gives the
        // final "ok ".
        interests.getAdapter().getView(0, row, interests).findViewById(R.id.interest_checkbox).performClick();
        // Two failures come before the interest is ticked and the single success comes last.
        assertEquals("fail fail ok ", results.toString());
    }
}
