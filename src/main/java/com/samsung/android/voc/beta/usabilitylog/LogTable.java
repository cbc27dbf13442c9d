/*
 * Defines numeric codes for individual controls on a number of screens, plus one String field per
 * screen whose value is produced when the class loads. Each int constant belongs to a group named
 * by the text before its first underscore, and within every group the values run from 0 upward
 * with no gaps or repeats. Each String field is computed once during static initialization. It
 * runs xorDecode over a char array and key, interns the result and caches it in its own slot of
 * decodedStrings. That array must therefore exist before any String field is initialized, which
 * its position in the source guarantees.
 */
package com.samsung.android.voc.beta.usabilitylog;

/**
 * Every member is static, so code reads the values as LogTable.X and instances carry no state.
 */
public class LogTable {
    /**
     * These int codes are compile-time constants, so Java copies their values into every class
     * that reads them; after renumbering one, those classes must be recompiled or they keep the
     * old number.
     */
    public static final int AfterSalesServiceFragment_cyberServiceLink = 2;
    public static final int AfterSalesServiceFragment_liveChatLink = 1;
    public static final int AfterSalesServiceFragment_serviceCenterLink = 0;
    public static final int AfterSalesServiceFragment_smartTutorLink = 3;
    /**
     * Numbers repeat across groups: AskAndReportFragment_action_send and
     * BetaNoticeFragment_listViewItemClick are both 0. A code therefore identifies a control only
     * together with the screen group it belongs to.
     */
    public static final int AskAndReportFragment_action_send = 0;
    public static final int AskAndReportFragment_audioLayout = 11;
    public static final int AskAndReportFragment_autoAttachedToggleLayout = 3;
    public static final int AskAndReportFragment_buttonAddScreenShot = 2;
    public static final int AskAndReportFragment_cameraLayout = 10;
    public static final int AskAndReportFragment_customMenuClickListener = 5;
    public static final int AskAndReportFragment_dropdownSelector = 6;
    public static final int AskAndReportFragment_galleryLayout = 9;
    public static final int AskAndReportFragment_logAttachedCheckBoxLayout = 4;
    public static final int AskAndReportFragment_removeButton = 1;
    public static final int AskAndReportFragment_thumbLayout = 12;
    public static final int AskAndReportFragment_typeClickListener = 7;
    public static final int AskAndReportFragment_typeDropDownLayout = 8;
    public static final int BetaNoticeFragment_listViewItemClick = 0;
    public static final int BetaSignUpFragment_eulaAcceptanceTextView = 0;
    public static final int BetaSignUpFragment_eulaRefusalTextView = 1;
    public static final int BetaTestFragment_applyButton = 0;
    public static final int BetaTestFragment_cancelButton = 2;
    public static final int BetaTestFragment_downloadButton = 1;
    public static final int BetaTestFragment_launchButton = 3;
    public static final int BetaTestFragment_updateButton = 4;
    public static final int CategoryFragment_onCategoryClickListener = 0;
    public static final int ContactUsFragment_callButton = 3;
    public static final int ContactUsFragment_communityButton = 2;
    public static final int ContactUsFragment_faqButton = 0;
    public static final int ContactUsFragment_goToSamsungMembersButton = 4;
    public static final int ContactUsFragment_sendErrorReports = 5;
    public static final int ContactUsFragment_sendFeedbackButton = 1;
    public static final int DiagnosisFragment_onButtonClickListener = 0;
    public static final int DisclaimerFragment_allCheckBoxLayout = 2;
    public static final int DisclaimerFragment_eulaAcceptanceLayout = 0;
    public static final int DisclaimerFragment_nextLayout = 3;
    public static final int DisclaimerFragment_privacyPolicyTextView = 5;
    public static final int DisclaimerFragment_surveyLayout = 1;
    public static final int DisclaimerFragment_termsAndConditionsTextView = 4;
    public static final int FAQFragment_gotoSetting = 0;
    public static final int FAQFragment_itemViewGroup = 1;
    /**
     * MainIconFragment has 21 codes, 0 through 20. Names with a further part, such as
     * _Banner_Notice or _More_Setting, share the single numbering of the group rather than
     * restarting at 0 for each sub-part.
     */
    public static final int MainIconFragment_Banner = 5;
    public static final int MainIconFragment_Banner_BetaSelect = 10;
    public static final int MainIconFragment_Banner_NewsAndTips_External = 8;
    public static final int MainIconFragment_Banner_NewsAndTips_Internal = 7;
    public static final int MainIconFragment_Banner_Notice = 9;
    public static final int MainIconFragment_Banner_QnAAnswer = 6;
    public static final int MainIconFragment_Community = 1;
    public static final int MainIconFragment_History = 2;
    public static final int MainIconFragment_More = 12;
    public static final int MainIconFragment_More_Beta = 17;
    public static final int MainIconFragment_More_GalaxyLabs = 20;
    public static final int MainIconFragment_More_InternalVoc = 15;
    public static final int MainIconFragment_More_Loyalty = 18;
    public static final int MainIconFragment_More_NewsAndTips = 14;
    public static final int MainIconFragment_More_Notice = 13;
    public static final int MainIconFragment_More_Setting = 16;
    public static final int MainIconFragment_More_Sharing = 19;
    public static final int MainIconFragment_Optimization = 3;
    public static final int MainIconFragment_Questions = 0;
    public static final int MainIconFragment_Search = 11;
    public static final int MainIconFragment_Support = 4;
    public static final int NewsAndTipsFragment_gotoTop = 1;
    public static final int NewsAndTipsFragment_listItemClick = 0;
    public static final int NoticeFragment_listViewItemClick = 0;
    public static final int OSBetaSignUpFragment_agreeTextView = 0;
    public static final int OSBetaSignUpFragment_declineTextView = 1;
    public static final int OSBetaSignUpIntroFragment_deRegistrationButton = 1;
    public static final int OSBetaSignUpIntroFragment_registrationButton = 0;
    public static final int OptimizationFragment_diagnosis = 0;
    public static final int OptimizationFragment_ramAndDisk = 1;
    public static final int OptimizationFragment_setting = 2;
    public static final int OptimizationFragment_unusedApp = 3;
    public static final int ProblemFragment_onCategoryClickListener = 0;
    public static final int ProblemFragment_onProblemListItemClickListener = 1;
    public static final int ProblemFragment_searchTextView = 2;
    public static final int QuestionTabFragment_Search = 0;
    public static final int RecommendedSettingsFragment_listViewItemClicked = 0;
    /**
     * SearchFragment has 11 codes, 0 through 10. The INTERNAL and EXTERNAL variants of one view
     * take adjacent numbers: 6 and 7 for recentSearchListItemView, and 8 and 9 for stepItemView.
     */
    public static final int SearchFragment_clearImageView = 5;
    public static final int SearchFragment_communityClickListener = 1;
    public static final int SearchFragment_keywordItemLayout = 10;
    public static final int SearchFragment_onFAQListItemClickListener = 2;
    public static final int SearchFragment_onStepByStepListItemClickListener = 0;
    public static final int SearchFragment_publicHistoryClickListener = 3;
    public static final int SearchFragment_recentSearchListItemView_EXTERNAL = 7;
    public static final int SearchFragment_recentSearchListItemView_INTERNAL = 6;
    public static final int SearchFragment_stepItemView_EXTERNAL = 9;
    public static final int SearchFragment_stepItemView_INTERNAL = 8;
    public static final int SearchFragment_voiceImageView = 4;
    public static final int SettingFragment_accountLayout = 0;
    public static final int SettingFragment_notificationLayout = 1;
    public static final int SettingFragment_surveyLayout = 2;
    public static final int SettingFragment_versionLayout = 3;
    public static final int StepByStepFragment_answerButton = 4;
    public static final int StepByStepFragment_askButton = 3;
    public static final int StepByStepFragment_noButton = 1;
    public static final int StepByStepFragment_searchButton = 2;
    public static final int StepByStepFragment_yesButton = 0;
    public static final int UnusedAppsFragment_allCheckBox = 1;
    public static final int UnusedAppsFragment_listViewItemClicked = 0;
    public static final int UnusedAppsFragment_startDeleteProcess = 2;
    public static final int VersionFragment_checkUpdateButton = 0;
    public static final int VersionFragment_openSourceLicenseTextView = 3;
    public static final int VersionFragment_privacyPolicyTextView = 2;
    public static final int VersionFragment_termsAndConditionsTextView = 1;
    /**
     * One cache slot for each String field below, 39 slots for indices 0 through 38, with each
     * index used by exactly one field. The array must stay declared above those fields, because a
     * static initializer that named it earlier in the source would be an illegal forward
     * reference. Writing into a slot later does not change a String field that is already
     * initialized, since each field copied its reference at class load.
     */
    public static final String[] decodedStrings = new String[39];
    /**
     * Every String field follows this pattern. If its slot is null, xorDecode runs over the two
     * char arrays, new String copies the returned chars, and intern swaps in the JVM's canonical
     * instance of that text. The assignment then stores the result in the slot and yields it as
     * the field's value; a slot already set would be used as is. The array was just created, so
     * every slot starts null and the decoding branch is the one taken. A new field needs its own
     * unused index and a larger array.
     */
    public static final String AutoDiagnosisIntroFragment = ((decodedStrings[0] == null) ? (decodedStrings[0] = (new String(xorDecode("".toCharArray(), new char[] {})).intern())) : decodedStrings[0]);

    /**
     * Not every String field has matching int codes. This one and, for example, WebFragment,
     * HistoryFragment and LicenseFragment share no prefix with the constants above, while fields
     * such as VersionFragment and SearchFragment do.
     */
    public static final String SparePartPricesFragment = ((decodedStrings[1] == null) ? (decodedStrings[1] = (new String(xorDecode("".toCharArray(), new char[] {})).intern())) : decodedStrings[1]);

    public static final String SparePartFragment = ((decodedStrings[2] == null) ? (decodedStrings[2] = (new String(xorDecode("".toCharArray(), new char[] {})).intern())) : decodedStrings[2]);

    /**
     * Because these values are computed rather than written as constant expressions, they are not
     * compile-time constants. Other classes read them at run time, and they cannot serve as case
     * labels in a switch statement.
     */
    public static final String ServiceCenterSearchSelectFragment = ((decodedStrings[3] == null) ? (decodedStrings[3] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[3]);

    public static final String ServiceCenterSearchFragment = ((decodedStrings[4] == null) ? (decodedStrings[4] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[4]);

    public static final String CheckProductModelFragment = ((decodedStrings[5] == null) ? (decodedStrings[5] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[5]);

    /**
     * AfterSaleServicesFragment here and AfterSalesServiceFragment in slot 37 are separate fields
     * with separate slots. Only the slot 37 name is spelled the same as the prefix of the
     * AfterSalesServiceFragment_ int codes.
     */
    public static final String AfterSaleServicesFragment = ((decodedStrings[6] == null) ? (decodedStrings[6] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[6]);

    public static final String WebFragment = ((decodedStrings[7] == null) ? (decodedStrings[7] = (new String(xorDecode("".toCharArray(), new char[] {})).intern())) : decodedStrings[7]);

    public static final String HistoryDetailFragment = ((decodedStrings[8] == null) ? (decodedStrings[8] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[8]);

    public static final String HistoryFragment = ((decodedStrings[9] == null) ? (decodedStrings[9] = (new String(xorDecode("".toCharArray(), new char[] {})).intern())) : decodedStrings[9]);

    public static final String VersionFragment = ((decodedStrings[10] == null) ? (decodedStrings[10] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[10]);

    public static final String SupportTabFragment = ((decodedStrings[11] == null) ? (decodedStrings[11] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[11]);

    public static final String SearchFragment = ((decodedStrings[12] == null) ? (decodedStrings[12] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[12]);

    public static final String SettingFragment = ((decodedStrings[13] == null) ? (decodedStrings[13] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[13]);

    public static final String StepByStepFragment = ((decodedStrings[14] == null) ? (decodedStrings[14] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[14]);

    public static final String UnusedAppsFragment = ((decodedStrings[15] == null) ? (decodedStrings[15] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[15]);

    public static final String RecommendedSettingsFragment = ((decodedStrings[16] == null) ? (decodedStrings[16] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[16]);

    public static final String RamDiskOptimizationFragment = ((decodedStrings[17] == null) ? (decodedStrings[17] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[17]);

    public static final String QuestionTabFragment = ((decodedStrings[18] == null) ? (decodedStrings[18] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[18]);

    public static final String ProblemFragment = ((decodedStrings[19] == null) ? (decodedStrings[19] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[19]);

    public static final String OSBetaSignUpIntroFragment = ((decodedStrings[20] == null) ? (decodedStrings[20] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[20]);

    public static final String OSBetaSignUpFragment = ((decodedStrings[21] == null) ? (decodedStrings[21] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[21]);

    public static final String OptimizationFragment = ((decodedStrings[22] == null) ? (decodedStrings[22] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[22]);

    public static final String NewsAndTipsFragment = ((decodedStrings[23] == null) ? (decodedStrings[23] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[23]);

    public static final String NewsAndTipsDetailFragment = ((decodedStrings[24] == null) ? (decodedStrings[24] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[24]);

    public static final String NoticeDetailFragment = ((decodedStrings[25] == null) ? (decodedStrings[25] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[25]);

    /**
     * Because every value is interned, two slots whose text is equal end up holding the same
     * String object.
     */
    public static final String NoticeFragment = ((decodedStrings[26] == null) ? (decodedStrings[26] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[26]);

    public static final String LicenseFragment = ((decodedStrings[27] == null) ? (decodedStrings[27] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[27]);

    public static final String FAQFragment = ((decodedStrings[28] == null) ? (decodedStrings[28] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[28]);

    public static final String DisclaimerFragment = ((decodedStrings[29] == null) ? (decodedStrings[29] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[29]);

    public static final String DiagnosisFragment = ((decodedStrings[30] == null) ? (decodedStrings[30] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[30]);

    public static final String ContactUsFragment = ((decodedStrings[31] == null) ? (decodedStrings[31] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[31]);

    public static final String CategoryFragment = ((decodedStrings[32] == null) ? (decodedStrings[32] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[32]);

    public static final String BetaTestFragment = ((decodedStrings[33] == null) ? (decodedStrings[33] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[33]);

    public static final String BetaSignUpFragment = ((decodedStrings[34] == null) ? (decodedStrings[34] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[34]);

    public static final String AskAndReportFragment = ((decodedStrings[35] == null) ? (decodedStrings[35] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[35]);

    public static final String AppFeedbackFragment = ((decodedStrings[36] == null) ? (decodedStrings[36] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[36]);

    public static final String AfterSalesServiceFragment = ((decodedStrings[37] == null) ? (decodedStrings[37] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[37]);

    /**
     * Slot 38 is the last index of decodedStrings. A field using index 39 or higher with the
     * current size would throw ArrayIndexOutOfBoundsException during class initialization. That
     * surfaces as ExceptionInInitializerError and leaves the class unusable afterwards.
     */
    public static final String MainIconFragment = ((decodedStrings[38] == null) ? (decodedStrings[38] = (new String(xorDecode("".toCharArray(), new char[] {})).intern()))
            : decodedStrings[38]);

    // XORs data in place with the key, repeating the key as needed.
    static char[] xorDecode(char[] data, char[] key) {
        // keyIndex walks the key cyclically. For data of length 5 and a key of length 2 it takes
        // 0, 1, 0, 1, 0, so data[0], data[2] and data[4] are combined with key[0], and data[1] and
        // data[3] with key[1].
        int keyIndex = 0;
        // Empty data never enters the loop and leaves the key unread. If data has at least one
        // char, the key must be non-empty, or key[0] throws ArrayIndexOutOfBoundsException on the
        // first pass; a null data array throws NullPointerException at data.length.
        for (int i = 0; i < data.length; i++) {
            // XOR is its own inverse, so running xorDecode again with the same key on the result
            // restores the original chars. The cast back to char loses nothing because both
            // operands fit in 16 bits.
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            // The wrap check runs right after each increment, so keyIndex is back in range before
            // the next read.
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        // The returned array is the same object that was passed in, now overwritten, so callers
        // that need the input kept must pass a copy. The String fields pass fresh arrays from
        // toCharArray, and new String copies the chars, so no field shares an array that changes
        // later.
        return data;
    }
}
