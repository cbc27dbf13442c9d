/*
 * Builds a form view for the user's optional membership profile: name, phone, birth date, gender,
 * address, profession, interests and last used model. Construction inflates the layout, fills the
 * spinners and wires listeners, and the form stays blank until one of the setupUI overloads
 * supplies the server settings. Those settings decide which sections are shown, which labels get
 * the required marker, what checkInputValidation enforces and which fields getUserOptionalVO
 * copies out. Each edit, radio click or interest change re-runs validation through the shared
 * watcher and reports the result to the registered callback. A set of lazily filled static strings
 * supplies gender and address-type codes, a month-day format and log text.
 */
package com.samsung.android.loyalty.ui.member;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.user.user.UserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserOptionalVO;
import com.samsung.android.loyalty.network.model.user.user.UserSettingGetResponseVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.ui.ServerIdMapHolder;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;
import com.samsung.android.voc.beta.common.widget.CustomGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class MembershipInfoInputLayout extends RelativeLayout {
    /**
     * Shared by every instance; checkInputValidation increments it and logs the value on each
     * call, so it counts validation runs for the whole process.
     */
    static int count = 0;

    /**
     * Receives the result of every validation pass: from the text watcher after edits, radio
     * clicks and interest changes, and once at the end of each setupUI overload.
     */
    interface InputValidationCallBack {
        void onSuccess();

        void onFail();
    }
    /**
     * Stays null until setInputValidationCallBack is called; every notify site checks for null, so
     * validation still runs with no listener and its result is only logged.
     */
    private InputValidationCallBack mCallBack = null;

    /**
     * Null until setupUI runs. While it is null, checkInputValidation returns false, so the form
     * reports failure and getUserOptionalVO returns null.
     */
    private UserSettingGetResponseVO mSettingVO = null;
    Context mContext = null;
    private InterestGridviewAdapter mInterestGridviewAdapter;
    /**
     * One watcher instance serves all seven text fields, both gender radios and the interest grid
     * observer, so every kind of change leads into the same validation and callback path.
     */
    private MyTextWatcher mWatcher = new MyTextWatcher();
    /**
     * Converts between spinner or grid positions and server id strings: get(position) yields the
     * id stored in the value object, and getR(id) yields the position passed to setSelection or
     * setItemCheck.
     */
    private ServerIdMapHolder mIdMap = new ServerIdMapHolder();

    public MembershipInfoInputLayout(Context context) {
        super(context);
        initView(context);
    }

    public MembershipInfoInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public MembershipInfoInputLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Wraps the label's current text in the required-title format string. Calling it twice on the
     * same view would nest the marker, because the wrapped text becomes the new input.
     */
    private void appendRequiredText(TextView textView) {
        textView.setText(getResources().getString(R.string.membership_info_list_title_required, textView.getText()));
    }

    /**
     * Builds the label from the resource text instead of the view's current text, so calling
     * setupUI again replaces the label rather than stacking markers.
     */
    private void appendRequiredText(TextView textView, int id) {
        textView.setText(getResources().getString(R.string.membership_info_list_title_required, getResources().getString(id)));
    }

    /**
     * Same as the other overloads but takes ready text, used when the label itself needs a format
     * argument, such as the interest count.
     */
    private void appendRequiredText(TextView textView, String string) {
        textView.setText(getResources().getString(R.string.membership_info_list_title_required, string));
    }

    // XORs the data with the repeating key in place
    static char[] decode(char[] data, char[] key) {
        // The array passed in is changed in place and also returned. The key index wraps to 0
        // after the last key char, so data of length 5 with a key of length 2 uses key indexes
        // 0,1,0,1,0. A non-empty key is needed whenever data is non-empty, because key[0] is read
        // on the first pass. Applying it twice with the same key gives back the input, since XOR
        // undoes itself.
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    /**
     * Runs from every constructor. The layout is inflated without a parent and only attached by
     * addView at the end, so the findViewById calls in the other methods of this class only find
     * children once this has finished.
     */
    public void initView(Context context) {
        mContext = context;
        View inflate = inflate(context, R.layout.member_info_input_layout, null);

        ((TextView) inflate.findViewById(R.id.member_info_edit_devider_1)).setText(R.string.category_title_samsung_account);
        ((TextView) inflate.findViewById(R.id.member_info_edit_devider_2)).setText(R.string.category_title_samsung_membership);

        {
            // The signed-in login id is shown underlined and made clickable. A click starts an
            // activity whose action string is computed on the first click only.
            String id = UserData.getInstance().getSaLoginId();
            TextView textView = ((MemberInfoListItemTextLayout) inflate.findViewById(R.id.my_id_layout)).getSubTitleView();
            textView.setText(id);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textView.setLinksClickable(true);
            textView.setOnClickListener(new OnClickListener() {
                // Per-listener cache of one slot: the action string is built on the first click
                // and reused on every later click.
                final String[] actionStrings = new String[1];

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    String action = actionStrings[0];
                    if (action == null) {
                        action = new String(decode("".toCharArray(), new char[]{})).intern();
                        actionStrings[0] = action;
                    }
                    intent.setAction(action);
                    // Starts the activity through the context the view was built with, then
                    // records the account interaction in the usability log.
                    mContext.startActivity(intent);
                    usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_ACCOUNT);
                }
            });
        }
        {
            // The country subtitle is only set when a code exists, so a null code leaves whatever
            // subtitle the layout declares.
            String contrycode = UserData.getInstance().getSaCountryCode();
            MemberInfoListItemTextLayout countryLayout = (MemberInfoListItemTextLayout) inflate.findViewById(R.id.my_country_layout);
            if (contrycode != null) {
                countryLayout.setSubTitle(contrycode);
            }
        }

        ((EditText) inflate.findViewById(R.id.edittext_user_first_name)).addTextChangedListener(mWatcher);
        ((EditText) inflate.findViewById(R.id.edittext_user_last_name)).addTextChangedListener(mWatcher);
        ((EditText) inflate.findViewById(R.id.edittext_phone_number)).addTextChangedListener(mWatcher);
        ((EditText) inflate.findViewById(R.id.address_city)).addTextChangedListener(mWatcher);
        ((EditText) inflate.findViewById(R.id.address_state_province)).addTextChangedListener(mWatcher);
        ((EditText) inflate.findViewById(R.id.address_detail)).addTextChangedListener(mWatcher);
        ((EditText) inflate.findViewById(R.id.address_postcode)).addTextChangedListener(mWatcher);

        //Birthday
        Spinner birthdayYear = (Spinner) inflate.findViewById(R.id.spinner_birthday_year);
        // The year and month spinners each get their own listener from getSpinnerListener, and
        // both rebuild the day list when their selection changes.
        birthdayYear.setOnItemSelectedListener(getSpinnerListener(inflate));
        // Years run from 1905 to the current year inclusive, so position p always holds 1905 + p.
        // getUserOptionalVO, setupUI and isDataChanged depend on this offset instead of reading
        // the item text.
        ArrayList<String> result = getBirthdayDatas(1905, Calendar.getInstance().get(Calendar.YEAR));
        setSpinnerAdapter(birthdayYear, result.toArray());
        // Selects the year that equals the cached default in stringTable slot 0 and logs the
        // selection. If no year matches, the spinner keeps its first selection.
        for (String data : result) {
            String defaultYear = stringTable[0];
            if (defaultYear == null) {
                defaultYear = new String(decode("".toCharArray(), new char[]{})).intern();
                stringTable[0] = defaultYear;
            }
            if (defaultYear.equals(data)) {
                birthdayYear.setSelection(result.indexOf(data));
                String logPrefix = stringTable[1];
                if (logPrefix == null) {
                    logPrefix = new String(decode("".toCharArray(), new char[]{})).intern();
                    stringTable[1] = logPrefix;
                }
                Log.debug(logPrefix + birthdayYear.getSelectedItem().toString());
            }
        }

        Spinner birthdayMonth = (Spinner) inflate.findViewById(R.id.spinner_birthday_month);
        birthdayMonth.setOnItemSelectedListener(getSpinnerListener(inflate));
        // Month entries are "1" to "12", so position = month − 1.
        setSpinnerAdapter(birthdayMonth, getBirthdayDatas(1, 12).toArray());

        Calendar calendar = Calendar.getInstance();
        // The day count comes from the first day of the selected month. For example, year 2000 and
        // month 2 give 29 days, while 2001 and 2 give 28.
        calendar.set(Integer.parseInt(birthdayYear.getSelectedItem().toString())
                , Integer.parseInt(birthdayMonth.getSelectedItem().toString()) - 1, 1);
        int dateCount = calendar.getActualMaximum(Calendar.DATE);

        Spinner spinner_birthday_day = (Spinner) inflate.findViewById(R.id.spinner_birthday_day);
        setSpinnerAdapter(spinner_birthday_day, getBirthdayDatas(1, dateCount).toArray());

        // The day spinner only logs usability. Picking a day never changes the other spinners, and
        // the day list is rebuilt only from the year and month listeners.
        spinner_birthday_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_DATE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Gender
        RadioButton genderFemale = (RadioButton) inflate.findViewById(R.id.radiobutton_female);
        RadioButton genderMale = (RadioButton) inflate.findViewById(R.id.radiobutton_male);
        // Gender clicks re-run validation by calling the watcher directly. Null is passed as the
        // Editable because afterTextChanged never reads it.
        genderFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_FEMALE);
                mWatcher.afterTextChanged(null);
            }
        });
        genderMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_MALE);
                mWatcher.afterTextChanged(null);
            }
        });

        //AddressType
        Spinner addresssTypeSpinner = (Spinner) inflate.findViewById(R.id.spinner_address_type);
        // The address type list is taken as shown in the resource array. getUserOptionalVO,
        // setupUI and isDataChanged all treat position 0 as one type and any other position as the
        // second type.
        setSpinnerAdapter(addresssTypeSpinner, getResources().getStringArray(R.array.address_type));
        addresssTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_ADDRESS);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Profession
        Spinner professionSpinner = (Spinner) inflate.findViewById(R.id.spinner_profession);
        setSpinnerAdapter(professionSpinner, getResources().getStringArray(R.array.professions));
        professionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_PROFESSION);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The interest title shows this count, and it matches the three preference slots that
        // getUserOptionalVO fills. setupUI repeats the same value when it adds the required
        // marker.
        int interestChoiceCount = 3;
        {
            TextView textView = ((TextView) inflate.findViewById(R.id.interest_title));
            textView.setText(getResources().getString(R.string.interest_title, interestChoiceCount));
        }

        //Interest
        CustomGridView interest = (CustomGridView) inflate.findViewById(R.id.interest_gridview);
        mInterestGridviewAdapter = new InterestGridviewAdapter(mContext);
        interest.setAdapter(mInterestGridviewAdapter);
        // Any data-set change in the interest grid, such as checking or unchecking an interest,
        // re-runs validation through the shared watcher.
        mInterestGridviewAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mWatcher.afterTextChanged(null);
            }
        });
        interest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mInterestGridviewAdapter.setItem(getResources().getStringArray(R.array.interests));
        // Sets the grid to its expanded mode so it can sit inside the scrolling form.
        interest.setExpanded(true);

        //LastUsedModel
        Spinner models = (Spinner) inflate.findViewById(R.id.spinner_last_used_models);
        setSpinnerAdapter(models, getResources().getStringArray(R.array.lastusedmodels));
        models.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_MODEL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The inflated tree becomes this layout's only child here. Any later findViewById on this
        // view depends on this step.
        addView(inflate);
    }

    /**
     * Looks up the three birthday spinners once, from the inflated view passed in, so the returned
     * listener can read the year and month and rebuild the day list whichever spinner fired.
     */
    private AdapterView.OnItemSelectedListener getSpinnerListener(final View dialog) {
        final Spinner monthSpinner = (Spinner) dialog.findViewById(R.id.spinner_birthday_month);
        final Spinner yearSpinner = (Spinner) dialog.findViewById(R.id.spinner_birthday_year);
        final Spinner daySpinner = (Spinner) dialog.findViewById(R.id.spinner_birthday_day);

        return new AdapterView.OnItemSelectedListener() {
            // Per-listener cache for the three pieces of the debug line, each filled on first use.
            final String[] logParts = new String[3];

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Calendar calendar = Calendar.getInstance();
                int year = Integer.parseInt(yearSpinner.getSelectedItem().toString());
                int month = Integer.parseInt(monthSpinner.getSelectedItem().toString());
                // Calendar months start at 0, hence month − 1. The maximum day of that month gives
                // the new day-list length; for example, April gives 30.
                calendar.set(year, month - 1, 1);
                int dateCount = calendar.getActualMaximum(Calendar.DATE);

                String part0 = logParts[0];
                if (part0 == null) {
                    part0 = new String(decode("".toCharArray(), new char[]{})).intern();
                    logParts[0] = part0;
                }
                String part1 = logParts[1];
                if (part1 == null) {
                    part1 = new String(decode("".toCharArray(), new char[]{})).intern();
                    logParts[1] = part1;
                }
                String part2 = logParts[2];
                if (part2 == null) {
                    part2 = new String(decode("".toCharArray(), new char[]{})).intern();
                    logParts[2] = part2;
                }
                Log.debug(part0 + year + part1 + month + part2 + dateCount);

                // The day chosen before the rebuild is read first. After the new adapter is
                // installed it is selected again only if it still exists, so day 15 survives any
                // month change. Day 31 has no match in a 30-day month, and in that case no
                // setSelection call is made.
                String date = daySpinner.getSelectedItem().toString();
                ArrayList<String> dateArray = getBirthdayDatas(1, dateCount);
                setSpinnerAdapter(daySpinner, dateArray.toArray());
                int spinnerDateNumber = 0;
                for (String s : dateArray) {
                    if (date.equals(s)) {
                        daySpinner.setSelection(spinnerDateNumber);
                    }
                    spinnerDateNumber++;
                }
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_DATE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
    }

    /**
     * The same array is passed both as the ArrayAdapter's objects and as the data that getItem and
     * both view methods read, so the count and the shown items come from one source.
     */
    private void setSpinnerAdapter(Spinner spinner, final Object[] results) {
        spinner.setAdapter(new SpinnerItemAdapter(mContext, R.layout.input_layout_spinner_item_selected_title, results, results));
    }

    /** Spinner adapter: the drop-down rows highlight the last selected item. */
    class SpinnerItemAdapter extends ArrayAdapter<Object> {
        /**
         * Starts at −1, meaning no row is marked. It is updated every time the closed spinner view
         * is drawn.
         */
        int lastSelectedItemPosition = -1;
        final Object[] datas;

        SpinnerItemAdapter(Context context, int resource, Object[] objects, Object[] datas) {
            super(context, resource, objects);
            this.datas = datas;
        }

        /**
         * Reads the array directly instead of the base adapter's list, so getSelectedItem returns
         * the original element, whose toString is parsed by the birthday code.
         */
        @Override
        public Object getItem(int position) {
            return datas[position];
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View returnView = View.inflate(mContext, R.layout.input_layout_spinner_item_content_layout, null);
            TextView title = (TextView) returnView.findViewById(android.R.id.text1);
            title.setText(datas[position].toString());
            if (position == lastSelectedItemPosition) {
                title.setSelected(true);
            }
            return returnView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View returnView = super.getView(position, convertView, parent);
            TextView title = (TextView) returnView.findViewById(android.R.id.text1);
            int selectedPosition = ((AdapterView) parent).getSelectedItemPosition();
            title.setText(datas[selectedPosition].toString());
            lastSelectedItemPosition = selectedPosition;
            return returnView;
        }
    }

    /**
     * Returns the numbers from first to last inclusive as strings, for example 1 and 3 give
     * "1","2","3". If first is greater than last, the list is empty.
     */
    private ArrayList<String> getBirthdayDatas(int first, int last) {
        ArrayList<String> strings = new ArrayList<>();

        for (int i = first; i <= last; i++) {
            strings.add("" + i);
        }
        return strings;
    }

    /**
     * Returns null when validation fails, including before setupUI. Otherwise it copies only the
     * fields whose use flag is set in the settings, so values in hidden sections are left unset on
     * the result.
     */
    public UserOptionalVO getUserOptionalVO() {
        UserOptionalVO userOptionalVO;

        if (!checkInputValidation()) {
            userOptionalVO = null;
        } else {
            userOptionalVO = new UserOptionalVO();

            if (mSettingVO.getNameUseYn()) {
                EditText firstName = (EditText) findViewById(R.id.edittext_user_first_name);
                EditText lastName = (EditText) findViewById(R.id.edittext_user_last_name);
                userOptionalVO.setFirstName(firstName.getText().toString());
                userOptionalVO.setLastName(lastName.getText().toString());
            }

            if (mSettingVO.getPhoneNumberUseYn()) {
                EditText phoneNumber = (EditText) findViewById(R.id.edittext_phone_number);
                userOptionalVO.setPhoneNumber(phoneNumber.getText().toString());
            }

            if (mSettingVO.getBirthDateYearUseYn()) {
                Spinner spinner_birthday_year = (Spinner) findViewById(R.id.spinner_birthday_year);
                // Rebuilds the year from the position with the fixed 1905 offset, so position 85
                // gives "1990".
                userOptionalVO.setBirthDateYear("" + (spinner_birthday_year.getSelectedItemPosition() + 1905));
            }

            if (mSettingVO.getBirthDateMmddUseYn()) {
                Spinner spinner_birthday_day = (Spinner) findViewById(R.id.spinner_birthday_day);
                Spinner spinner_birthday_month = (Spinner) findViewById(R.id.spinner_birthday_month);
                String format = stringTable[6];
                if (format == null) {
                    format = new String(decode("".toCharArray(), new char[]{})).intern();
                    stringTable[6] = format;
                }
                // Month and day are sent as 1-based numbers taken from positions, formatted with
                // the pattern cached in stringTable slot 6 using Locale.ROOT, so the digits do not
                // depend on the device locale.
                userOptionalVO.setBirthDateMmdd(String.format(Locale.ROOT, format, spinner_birthday_month.getSelectedItemPosition() + 1, spinner_birthday_day.getSelectedItemPosition() + 1));
            }

            if (mSettingVO.getGenderTypeUseYn()) {
                RadioButton radioButton_female = (RadioButton) findViewById(R.id.radiobutton_female);
                String gender;
                // If female is not checked, the code in slot 3 is sent. Optional gender with
                // neither radio checked therefore also yields the slot 3 code.
                if (radioButton_female.isChecked()) {
                    gender = stringTable[2];
                    if (gender == null) {
                        gender = new String(decode("".toCharArray(), new char[]{})).intern();
                        stringTable[2] = gender;
                    }
                } else {
                    gender = stringTable[3];
                    if (gender == null) {
                        gender = new String(decode("".toCharArray(), new char[]{})).intern();
                        stringTable[3] = gender;
                    }
                }
                userOptionalVO.setGenderType(gender);
            }

            if (mSettingVO.getAddressTypeUseYn()) {
                Spinner spinner_address_type = (Spinner) findViewById(R.id.spinner_address_type);
                String addressType;
                // Position 0 maps to the code in slot 4 and any other position to slot 7. setupUI
                // reads these codes back in the reverse direction.
                if (spinner_address_type.getSelectedItemPosition() == 0) {
                    addressType = stringTable[4];
                    if (addressType == null) {
                        addressType = new String(decode("".toCharArray(), new char[]{})).intern();
                        stringTable[4] = addressType;
                    }
                } else {
                    addressType = stringTable[7];
                    if (addressType == null) {
                        addressType = new String(decode("".toCharArray(), new char[]{})).intern();
                        stringTable[7] = addressType;
                    }
                }
                userOptionalVO.setAddressType(addressType);
            }

            if (mSettingVO.getAddressStateUseYn()) {
                EditText address_State_Province = (EditText) findViewById(R.id.address_state_province);
                userOptionalVO.setAddressState(address_State_Province.getText().toString());
            }

            if (mSettingVO.getAddressCityUseYn()) {
                EditText address_city = (EditText) findViewById(R.id.address_city);
                userOptionalVO.setAddressCity(address_city.getText().toString());
            }

            if (mSettingVO.getAddressDetailUseYn()) {
                EditText address_detail = (EditText) findViewById(R.id.address_detail);
                userOptionalVO.setAddressDetail(address_detail.getText().toString());
            }

            if (mSettingVO.getPostalCodeUseYn()) {
                EditText address_postcode = (EditText) findViewById(R.id.address_postcode);
                userOptionalVO.setPostalCode(address_postcode.getText().toString());
            }

            if (mSettingVO.getOccupationTypeUseYn()) {
                Spinner spinner_profession = (Spinner) findViewById(R.id.spinner_profession);
                // Sends the server id mapped from the profession position, not the displayed text.
                userOptionalVO.setOccupationType(mIdMap.get(spinner_profession.getSelectedItemPosition()));
            }

            if (mSettingVO.getPreferenceTypeUseYn()) {
                CustomGridView interestGrid = (CustomGridView) findViewById(R.id.interest_gridview);
                // Walks the interests in insertion order and gives the first three checked entries
                // to preference slots 1 to 3. For example, checks at positions 1, 4 and 6 give
                // mIdMap.get(1), get(4) and get(6). Any checked entries after the third are not
                // sent.
                LinkedHashMap<String, Boolean> map = mInterestGridviewAdapter.getmInterestMap();
                int selected = 0;
                int cnt = 0;
                for (Map.Entry<String, Boolean> pair : map.entrySet()) {
                    if (pair.getValue()) {
                        if (selected == 0) {
                            userOptionalVO.setPreferenceType1(mIdMap.get(cnt));
                        }
                        if (selected == 1) {
                            userOptionalVO.setPreferenceType2(mIdMap.get(cnt));
                        }
                        if (selected == 2) {
                            userOptionalVO.setPreferenceType3(mIdMap.get(cnt));
                        }
                        selected++;
                    }
                    cnt++;
                }
            }

            if (mSettingVO.getPreUsedDeviceModelNameUseYn()) {
                Spinner spinner_last_used_models = (Spinner) findViewById(R.id.spinner_last_used_models);
                // Unlike profession, the last used model is sent as the displayed text of the
                // selected item, and setupUI matches it back by text.
                userOptionalVO.setPreUsedDeviceModelName(spinner_last_used_models.getSelectedItem().toString());
            }
        }
        return userOptionalVO;
    }

    /**
     * Shared by every instance and filled lazily slot by slot. Slots 2 and 3 hold the gender
     * codes, slots 4 and 7 the address-type codes and slot 6 the month-day format; the other slots
     * hold log text. Each slot is written the first time it is needed and reused after that.
     */
    public static final String[] stringTable = new String[12];

    /**
     * Checks the rules in a fixed order and returns false at the first rule that fails. Name,
     * gender and interests are only checked when their section is both used and required. The
     * phone and address fields are checked on their required flag alone, and that chain of checks
     * stops at the first empty field.
     */
    public boolean checkInputValidation() {
        Log.debug("" + count++);
        if (mSettingVO == null) {
            return false;
        }

        if (mSettingVO.getNameUseYn() && mSettingVO.getNameRequiredYn()) {
            EditText firstNmText = (EditText) findViewById(R.id.edittext_user_first_name);
            EditText lastNmText = (EditText) findViewById(R.id.edittext_user_last_name);

            Log.debug(firstNmText.getText().toString() + lastNmText.getText().toString() );
            // Only one of the two names needs content: the check fails only when first and last
            // name are both empty.
            if (TextUtils.isEmpty(firstNmText.getText()) && TextUtils.isEmpty(lastNmText.getText())) {
                String logStr = stringTable[8];
                if (logStr == null) {
                    logStr = new String(decode("".toCharArray(), new char[]{})).intern();
                    stringTable[8] = logStr;
                }
                Log.info(logStr);
                return false;
            }

            // Also fails when neither name has a graphic character. For example, first name "  "
            // and last name "" fails, while first name "  " and last name "A" passes.
            if (!TextUtils.isGraphic(firstNmText.getText()) && !TextUtils.isGraphic(lastNmText.getText())) {
                return false;
            }
        }

        // A required gender needs one of the two radios to be checked.
        if (mSettingVO.getGenderTypeUseYn() && mSettingVO.getGenderTypeRequiredYn()
                && !((RadioButton) findViewById(R.id.radiobutton_female)).isChecked()
                && !((RadioButton) findViewById(R.id.radiobutton_male)).isChecked()) {
            return false;
        }
        // A required interest section needs at least one checked entry in the adapter's map.
        if (mSettingVO.getPreferenceTypeUseYn() && mSettingVO.getPreferenceTypeRequiredYn()
                && !mInterestGridviewAdapter.getmInterestMap().containsValue(true)) {
            return false;
        }

        EditText phoneNumberText = (EditText) findViewById(R.id.edittext_phone_number);
        // Only the first empty required field in this chain is reported. For example, an empty
        // phone returns false before city, state, detail or postcode are looked at.
        if (mSettingVO.getPhoneNumberRequiredYn() && TextUtils.isEmpty(phoneNumberText.getText())) {
            String logStr = stringTable[9];
            if (logStr == null) {
                logStr = new String(decode("".toCharArray(), new char[]{})).intern();
                stringTable[9] = logStr;
            }
            Log.info(logStr);
            return false;
        } else if (mSettingVO.getAddressCityRequiredYn() && TextUtils.isEmpty(((EditText) findViewById(R.id.address_city)).getText())) {
            String logStr = stringTable[10];
            if (logStr == null) {
                logStr = new String(decode("".toCharArray(), new char[]{})).intern();
                stringTable[10] = logStr;
            }
            Log.info(logStr);
            return false;
        } else if (mSettingVO.getAddressStateRequiredYn() && TextUtils.isEmpty(((EditText) findViewById(R.id.address_state_province)).getText())) {
            return false;
        } else if (mSettingVO.getAddressDetailRequiredYn() && TextUtils.isEmpty(((EditText) findViewById(R.id.address_detail)).getText())) {
            return false;
        } else if (mSettingVO.getPostalCodeRequiredYn() && TextUtils.isEmpty(((EditText) findViewById(R.id.address_postcode)).getText())) {
            return false;
        }

        // Reached only when every active rule passed. It logs the success text cached in slot 11.
        String logStr = stringTable[11];
        if (logStr == null) {
            logStr = new String(decode("".toCharArray(), new char[]{})).intern();
            stringTable[11] = logStr;
        }
        Log.info(logStr);
        return true;
    }

    /**
     * Ignores the before and on callbacks and does all its work after the change. Its two log
     * strings are cached per watcher instance.
     */
    private class MyTextWatcher implements TextWatcher {
        final String[] watcherStrings = new String[2];

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each call runs the full validation again and reports the result to the callback if
            // one is set, so the callback can fire many times in a row, for example once per typed
            // character.
            if (checkInputValidation()) {
                String logStr = watcherStrings[0];
                if (logStr == null) {
                    logStr = new String(decode("".toCharArray(), new char[]{})).intern();
                    watcherStrings[0] = logStr;
                }
                Log.info(logStr);
                if (mCallBack != null) {
                    mCallBack.onSuccess();
                }
            } else {
                String logStr = watcherStrings[1];
                if (logStr == null) {
                    logStr = new String(decode("".toCharArray(), new char[]{})).intern();
                    watcherStrings[1] = logStr;
                }
                Log.info(logStr);
                if (mCallBack != null) {
                    mCallBack.onFail();
                }
            }
        }
    }

    /**
     * Can be set before or after setupUI. Validation passes that ran before this call only logged
     * their result.
     */
    public void setInputValidationCallBack(InputValidationCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Must run before validation can pass, because it stores the settings that every other method
     * reads. It shows or hides each section from the use flags, adds the required marker to labels
     * from the required flags, then validates once and reports the result.
     */
    public void setupUI(UserSettingGetResponseVO settingRes) {
        mSettingVO = settingRes;

        findViewById(R.id.layout_name).setVisibility(mSettingVO.getNameUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_phone_number).setVisibility(mSettingVO.getPhoneNumberUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_gender).setVisibility(mSettingVO.getGenderTypeUseYn() ? View.VISIBLE : View.GONE);
        // The address block is hidden only when all five address sub-fields are unused. If any one
        // is used, the block stays visible, and each sub-field is then shown or hidden on its own
        // flag below.
        if (!mSettingVO.getAddressTypeUseYn() && !mSettingVO.getAddressCityUseYn()
                && !mSettingVO.getAddressStateUseYn() && !mSettingVO.getAddressDetailUseYn()
                && !mSettingVO.getPostalCodeUseYn()) {
            findViewById(R.id.layout_address).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.spinner_address_type).setVisibility(mSettingVO.getAddressTypeUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.address_city).setVisibility(mSettingVO.getAddressCityUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.address_state_province).setVisibility(mSettingVO.getAddressStateUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.address_detail).setVisibility(mSettingVO.getAddressDetailUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.address_postcode).setVisibility(mSettingVO.getPostalCodeUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_profession).setVisibility(mSettingVO.getOccupationTypeUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_interest).setVisibility(mSettingVO.getPreferenceTypeUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_last_used_model).setVisibility(mSettingVO.getPreUsedDeviceModelNameUseYn() ? View.VISIBLE : View.GONE);
        // The birthday block shows if either part is used. Day and month share the month-day flag,
        // and the year has its own flag, so a year-only form shows just the year spinner.
        findViewById(R.id.layout_birthday).setVisibility(mSettingVO.getBirthDateMmddUseYn() || mSettingVO.getBirthDateYearUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.spinner_birthday_day).setVisibility(mSettingVO.getBirthDateMmddUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.spinner_birthday_month).setVisibility(mSettingVO.getBirthDateMmddUseYn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.spinner_birthday_year).setVisibility(mSettingVO.getBirthDateYearUseYn() ? View.VISIBLE : View.GONE);

        if (mSettingVO.getNameRequiredYn()) {
            appendRequiredText((TextView) findViewById(R.id.membership_info_list_title_name), R.string.membership_info_list_title_name);
        }
        if (mSettingVO.getPhoneNumberRequiredYn()) {
            appendRequiredText((TextView) findViewById(R.id.textview_phone_number), R.string.membership_info_list_title_phone_number);
        }
        if (mSettingVO.getAddressCityRequiredYn() || mSettingVO.getAddressStateRequiredYn() || mSettingVO.getAddressDetailRequiredYn() || mSettingVO.getPostalCodeRequiredYn()) {
            appendRequiredText((TextView) findViewById(R.id.textview_address_title), R.string.membership_info_list_title_address);
        }

        // With only the year in use, the title switches to the year label, with the marker only if
        // the year is required. In every other case the date label with the marker is set when
        // either part is required; otherwise the layout's own title stays.
        if (!mSettingVO.getBirthDateMmddUseYn() && mSettingVO.getBirthDateYearUseYn()) {//year
            if (mSettingVO.getBirthDateYearRequiredYn()) {
                appendRequiredText((TextView) findViewById(R.id.membership_info_list_title_birthday), R.string.year_of_birth);
            } else {
                ((TextView) findViewById(R.id.membership_info_list_title_birthday)).setText(getResources().getString(R.string.year_of_birth));
            }
        } else if (mSettingVO.getBirthDateYearRequiredYn() || mSettingVO.getBirthDateMmddRequiredYn()) {//Month & day
            appendRequiredText((TextView) findViewById(R.id.membership_info_list_title_birthday), R.string.date_of_birth);
        }

        if (mSettingVO.getGenderTypeRequiredYn()) {
            appendRequiredText((TextView) findViewById(R.id.membership_info_list_title_gender), R.string.membership_info_list_title_gender);
        }
        if (mSettingVO.getOccupationTypeRequiredYn()) {
            appendRequiredText((TextView) findViewById(R.id.textview_profession_title), R.string.membership_info_list_title_profession);
        }
        if (mSettingVO.getPreUsedDeviceModelNameRequiredYn()) {
            appendRequiredText((TextView) findViewById(R.id.textview_last_used_models_title), R.string.membership_info_list_title_last_used_models);
        }
        if (mSettingVO.getPreferenceTypeRequiredYn()) {
            int interestChoiceCount = 3;
            appendRequiredText((TextView) findViewById(R.id.interest_title), getResources().getString(R.string.interest_title, interestChoiceCount));
        }


        // Reports the starting state right away, so the owner of the callback learns whether an
        // empty or partly filled form is already valid.
        if (checkInputValidation()) {
            if (mCallBack != null) {
                mCallBack.onSuccess();
            }
        } else {
            if (mCallBack != null) {
                mCallBack.onFail();
            }
        }
    }


    /**
     * Holds the server values given to the two-argument setupUI. isDataChanged reads it without a
     * null check, so it depends on that overload having run first.
     */
    private UserGetResponseVO mOriginalData;

    // 서버로 부터 입력되어있던 정보를 넣는다.
    public void setupUI(UserSettingGetResponseVO userSettingGetResponseVO, UserGetResponseVO original) {
        // The original data is stored before the single-argument setup runs. That setup fires the
        // callback once before any field is filled, and each setText below triggers the watcher
        // again, so the callback may report several interim results.
        mOriginalData = original;
        setupUI(userSettingGetResponseVO);

        if (mSettingVO.getNameUseYn()) {
            EditText firstName = (EditText) findViewById(R.id.edittext_user_first_name);
            EditText lastName = (EditText) findViewById(R.id.edittext_user_last_name);
            if (original.userOptionalVO.getFirstName() != null) {
                firstName.setText(original.userOptionalVO.getFirstName());
            }
            if (original.userOptionalVO.getLastName() != null) {
                lastName.setText(original.userOptionalVO.getLastName());
            }
        }

        if (mSettingVO.getPhoneNumberUseYn()) {
            if (original.userOptionalVO.getPhoneNumber() != null) {
                ((EditText) findViewById(R.id.edittext_phone_number)).setText(original.userOptionalVO.getPhoneNumber());
            }
        }

        if (mSettingVO.getBirthDateYearUseYn()) {
            // Reverses the 1905 offset: a stored year of "1990" selects position 85. A year before
            // 1905 or after the current year would give a position outside the list.
            if (original.userOptionalVO.getBirthDateYear() != null) {
                ((Spinner) findViewById(R.id.spinner_birthday_year)).setSelection(Integer.parseInt(original.userOptionalVO.getBirthDateYear()) - 1905);
            }
        }

        if (mSettingVO.getBirthDateMmddUseYn()) {
            if (original.userOptionalVO.getBirthDateMmdd() != null) {
                Spinner spinner_birthday_day = (Spinner) findViewById(R.id.spinner_birthday_day);
                Spinner spinner_birthday_month = (Spinner) findViewById(R.id.spinner_birthday_month);
                // The stored value is read as MMDD: characters 0–1 give the month and 2–3 the day.
                // For example, "0314" selects month position 2 and day position 13.
                spinner_birthday_month.setSelection(Integer.parseInt(original.userOptionalVO.getBirthDateMmdd().substring(0, 2)) - 1 /*월*/);
                spinner_birthday_day.setSelection(Integer.parseInt(original.userOptionalVO.getBirthDateMmdd().substring(2, 4)) - 1 /*일*/);
            }
        }

        if (mSettingVO.getGenderTypeUseYn() //RadioButton
                &&
                original.userOptionalVO.getGenderType() != null) {
            RadioButton genderFemale = (RadioButton) findViewById(R.id.radiobutton_female);
            RadioButton genderMale = (RadioButton) findViewById(R.id.radiobutton_male);

            String female = stringTable[2];
            if (female == null) {
                female = new String(decode("".toCharArray(), new char[]{})).intern();
                stringTable[2] = female;
            }
            // Each radio is checked by comparing the stored code, ignoring case, with the codes in
            // slots 2 and 3. A code that matches neither leaves both radios unchecked.
            genderFemale.setChecked(original.userOptionalVO.getGenderType().compareToIgnoreCase(female) == 0);
            String male = stringTable[3];
            if (male == null) {
                male = new String(decode("".toCharArray(), new char[]{})).intern();
                stringTable[3] = male;
            }
            genderMale.setChecked(original.userOptionalVO.getGenderType().compareToIgnoreCase(male) == 0);
        }

        if (mSettingVO.getAddressTypeUseYn()  //Spinner
                &&
                original.userOptionalVO.getAddressType() != null) {
            Spinner addresssType = (Spinner) findViewById(R.id.spinner_address_type);
            String firstAddressType = stringTable[4];
            if (firstAddressType == null) {
                firstAddressType = new String(decode("".toCharArray(), new char[]{})).intern();
                stringTable[4] = firstAddressType;
            }
            // A case-insensitive match with the slot 4 code selects position 0, and any other
            // stored value selects position 1.
            addresssType.setSelection(original.userOptionalVO.getAddressType().compareToIgnoreCase(firstAddressType) == 0 ? 0 : 1);
        }

        if (mSettingVO.getAddressCityUseYn()) {
            if (original.userOptionalVO.getAddressCity() != null) {
                ((EditText) findViewById(R.id.address_city)).setText(original.userOptionalVO.getAddressCity());
            }
        }
        if (mSettingVO.getAddressStateUseYn()) {//editText
            if (original.userOptionalVO.getAddressState() != null) {
                ((EditText) findViewById(R.id.address_state_province)).setText(original.userOptionalVO.getAddressState());
            }
        }
        if (mSettingVO.getAddressDetailUseYn()) {
            if (original.userOptionalVO.getAddressDetail() != null) {
                ((EditText) findViewById(R.id.address_detail)).setText(original.userOptionalVO.getAddressDetail());
            }
        }
        if (mSettingVO.getPostalCodeUseYn()) {
            if (original.userOptionalVO.getPostalCode() != null) {
                ((EditText) findViewById(R.id.address_postcode)).setText(original.userOptionalVO.getPostalCode());
            }
        }
        if (mSettingVO.getOccupationTypeUseYn()  //Spinner
                &&
                original.userOptionalVO.getOccupationType() != null) {
            Spinner spinner_profession = (Spinner) findViewById(R.id.spinner_profession);
            // Converts the stored profession id back to a position through the id map before
            // selecting it.
            spinner_profession.setSelection(mIdMap.getR(original.userOptionalVO.getOccupationType()));
        }

        if (mSettingVO.getPreferenceTypeUseYn()) { //GridView
            CustomGridView interestGrid = (CustomGridView) findViewById(R.id.interest_gridview);
            if (original.userOptionalVO.getPreferenceType1() != null) {
                // Each stored preference id is mapped back to a grid position and checked. Missing
                // slots are skipped, so a user with one stored interest gets one checked entry.
                mInterestGridviewAdapter.setItemCheck(mIdMap.getR(original.userOptionalVO.getPreferenceType1()), true);
            }
            if (original.userOptionalVO.getPreferenceType2() != null) {
                mInterestGridviewAdapter.setItemCheck(mIdMap.getR(original.userOptionalVO.getPreferenceType2()), true);
            }
            if (original.userOptionalVO.getPreferenceType3() != null) {
                mInterestGridviewAdapter.setItemCheck(mIdMap.getR(original.userOptionalVO.getPreferenceType3()), true);
            }
        }

        if (mSettingVO.getPreUsedDeviceModelNameUseYn()
                && original.userOptionalVO.getPreUsedDeviceModelName() != null) {
            Spinner spinner = (Spinner) findViewById(R.id.spinner_last_used_models);
            String[] lastused = getResources().getStringArray(R.array.lastusedmodels);
            // Scans the whole resource list and selects every case-insensitive match. When names
            // repeat, the last match is the one left selected.
            for (int i = 0; i < lastused.length; i++) {
                if (lastused[i].compareToIgnoreCase(original.userOptionalVO.getPreUsedDeviceModelName()) == 0) {
                    spinner.setSelection(i);
                }
            }
        }

        // Final report after all fields are filled, so the last callback result reflects the
        // loaded data.
        if (checkInputValidation()) {
            if (mCallBack != null) {
                mCallBack.onSuccess();
            }
        } else if (mCallBack != null) {
            mCallBack.onFail();
        }
    }

    /**
     * Compares each used field with mOriginalData and returns true at the first difference it
     * finds, logging an empty debug line. It returns false only when every used field matches. It
     * depends on the two-argument setupUI having stored the original data.
     */
    private boolean isDataChanged() {
        if (mSettingVO.getNameUseYn()) {
            EditText firstName = (EditText) findViewById(R.id.edittext_user_first_name);
            EditText lastName = (EditText) findViewById(R.id.edittext_user_last_name);
            String first = firstName.getText().toString();
            String logPrefix = stringTable[5];
            if (logPrefix == null) {
                logPrefix = new String(decode("".toCharArray(), new char[]{})).intern();
                stringTable[5] = logPrefix;
            }
            Log.debug(logPrefix + first);
            Log.debug(mOriginalData.userOptionalVO.getFirstName());
            // String.equals(null) is false, so an empty field compared with a null stored value
            // counts as a change.
            if (!first.equals(mOriginalData.userOptionalVO.getFirstName())) {
                Log.debug("");
                return true;
            }
            String last = lastName.getText().toString();
            if (!last.equals(mOriginalData.userOptionalVO.getLastName())) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getPhoneNumberUseYn()) {
            if (!((EditText) findViewById(R.id.edittext_phone_number)).getText().toString().equals(mOriginalData.userOptionalVO.getPhoneNumber())) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getBirthDateYearUseYn()) {
            // Compares positions, not text, using the same 1905 offset. A stored year of "1990"
            // matches only position 85.
            if (((Spinner) findViewById(R.id.spinner_birthday_year)).getSelectedItemPosition() !=
                    Integer.parseInt(mOriginalData.userOptionalVO.getBirthDateYear()) - 1905) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getBirthDateMmddUseYn()) {
            if (((Spinner) findViewById(R.id.spinner_birthday_day)).getSelectedItemPosition() !=
                    Integer.parseInt(mOriginalData.userOptionalVO.getBirthDateMmdd().substring(2, 4)) - 1) {
                Log.debug("");
                return true;
            }
            if (((Spinner) findViewById(R.id.spinner_birthday_month)).getSelectedItemPosition() !=
                    Integer.parseInt(mOriginalData.userOptionalVO.getBirthDateMmdd().substring(0, 2)) - 1) {
                Log.debug("");
                return true;
            }
        }


        if (mSettingVO.getGenderTypeUseYn()) { //RadioButton
            boolean genderFemale = ((RadioButton) findViewById(R.id.radiobutton_female)).isChecked();

            String female = stringTable[2];
            if (female == null) {
                female = new String(decode("".toCharArray(), new char[]{})).intern();
                stringTable[2] = female;
            }
            // The XOR is true when exactly one side says female. For example, a stored female code
            // with the male radio checked gives true XOR false, which counts as changed.
            if ((mOriginalData.userOptionalVO.getGenderType().compareToIgnoreCase(female) == 0) ^
                    genderFemale) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getAddressTypeUseYn()) { //Spinner

            Spinner addresssTypeSpinner = (Spinner) findViewById(R.id.spinner_address_type);
            // True means position 0, the type whose code is in slot 4. The XOR below then compares
            // it with whether the stored code matches slot 4.
            boolean addressType = (addresssTypeSpinner.getSelectedItemPosition() == 0 ? true : false);

            String firstAddressType = stringTable[4];
            if (firstAddressType == null) {
                firstAddressType = new String(decode("".toCharArray(), new char[]{})).intern();
                stringTable[4] = firstAddressType;
            }
            if (((mOriginalData.userOptionalVO.getAddressType().compareToIgnoreCase(firstAddressType) == 0) ^
                    addressType)) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getAddressStateUseYn()) {
            if (!((EditText) findViewById(R.id.address_state_province)).getText().toString().equals(mOriginalData.userOptionalVO.getAddressState())) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getAddressCityUseYn()) {
            if (!((EditText) findViewById(R.id.address_city)).getText().toString().equals(mOriginalData.userOptionalVO.getAddressCity())) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getAddressDetailUseYn()) {
            if (!((EditText) findViewById(R.id.address_detail)).getText().toString().equals(mOriginalData.userOptionalVO.getAddressDetail())) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getPostalCodeUseYn()) {
            if (!((EditText) findViewById(R.id.address_postcode)).getText().toString().equals(mOriginalData.userOptionalVO.getPostalCode())) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getOccupationTypeUseYn()) { //Spinner
            Spinner spinner_profession = (Spinner) findViewById(R.id.spinner_profession);

            // Compares the id for the selected position with the result of getR applied to the
            // stored occupation value, and reports a change when they differ.
            if (!mIdMap.get(spinner_profession.getSelectedItemPosition())
                    .equals(mIdMap.getR(mOriginalData.userOptionalVO.getOccupationType())
                    )) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getPreferenceTypeUseYn()) { //GridView
            CustomGridView interestGrid = (CustomGridView) findViewById(R.id.interest_gridview);
            LinkedHashMap<String, Boolean> map = mInterestGridviewAdapter.getmInterestMap();
            int selected = 0;
            int cnt = 0;
            // Unfilled slots default to "", so if fewer than three interests are checked, a stored
            // null preference in that slot never equals the default and counts as a change.
            String interest1 = "";
            String interest2 = "";
            String interest3 = "";
            for (Map.Entry<String, Boolean> pair : map.entrySet()) {
                if (pair.getValue()) {
                    if (selected == 0) {
                        interest1 = mIdMap.get(cnt);
                    }
                    if (selected == 1) {
                        interest2 = mIdMap.get(cnt);
                    }
                    if (selected == 2) {
                        interest3 = mIdMap.get(cnt);
                    }
                    selected++;
                }
                cnt++;
            }
            if (
                    !interest1.equals(mOriginalData.userOptionalVO.getPreferenceType1())
                            ||
                            !interest2.equals(mOriginalData.userOptionalVO.getPreferenceType2())
                            ||
                            !interest3.equals(mOriginalData.userOptionalVO.getPreferenceType3())
                    ) {
                Log.debug("");
                return true;
            }
        }

        if (mSettingVO.getPreUsedDeviceModelNameUseYn()) { //Spinner
            // Compares the selected model by its displayed text, the same text that
            // getUserOptionalVO sends.
            if (!((Spinner) findViewById(R.id.spinner_last_used_models)).getSelectedItem().toString().equals(mOriginalData.userOptionalVO.getPreUsedDeviceModelName())) {
                Log.debug("");
                return true;
            }
        }

        return false;
    }

    /**
     * Every interaction log from this form uses the member-info edit screen id, and only the
     * interaction id changes. The extra argument is always null.
     */
    private void usabilityLog(UserEventLog.InteractionObjectID interactionObjectID) {
        UserEventLog.getInstance().addUserEventLog(UserEventLog.ScreenID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT, interactionObjectID, null);
    }
}
