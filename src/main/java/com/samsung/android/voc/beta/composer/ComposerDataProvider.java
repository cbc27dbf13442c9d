/*
 * Holds the composer screen's settings for one open type and answers which features apply: log
 * types to collect, category and type selection, temporary save, resolve history and whether the
 * activity should finish. The constructor takes the engine and device info from the application
 * and builds the attachment rule, which setCurrentType keeps in step with the current type. Open
 * type and current type start equal, and the current type can later change on its own. Category
 * and parent ids are set after construction and change what getOrdinalLogTypes,
 * isTempSaveSupported and isTypeSelectionSupported return.
 */
package com.samsung.android.voc.beta.composer;

import android.os.Bundle;

import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.engine.BetaCategoryDocument;
import com.samsung.android.voc.beta.engine.CategoryDocument;
import com.samsung.android.voc.beta.engine.DeviceInfo;
import com.samsung.android.voc.beta.engine.StepByStepHistory;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.engine.log.LogType;

import java.util.ArrayList;
import java.util.List;

public class ComposerDataProvider {

    private ComposerAttachmentRule _attachmentRule;
    /**
     * This stays -1 until setCategoryId is called, and getOrdinalLogTypes looks up category
     * documents by this id.
     */
    private int _categoryId = -1;
    private String _clientAppId;
    private String _clientAppName;
    private String _clientAppPackageName;
    private String _clientAppRegistryKey;
    /**
     * The default is 0, and temporary save and type selection are offered only while it is 0.
     */
    private int _parentId;
    private String _preloadBody;
    /**
     * _openType drives log types, category selection, temp save, type selection and finishing.
     * _currentType drives log support and the attachment rule.
     */
    private MainActivity.ComposerFragmentOpenType _openType;
    private MainActivity.ComposerFragmentOpenType _currentType;
    private DeviceInfo _deviceInfo;
    /**
     * Only the APP_ERROR_REPORT branch of getOrdinalLogTypes reads these arguments, for its list
     * of log names.
     */
    private Bundle mArguments;
    private VocEngine _engine;
    private boolean _isViaContactUs;



    private ComposerDataProvider() {
    }

    /**
     * The activity's application must be a VocApplication, or the cast throws. The final
     * setCurrentType also passes the type to the attachment rule, which is why it runs after the
     * rule is built.
     */
    public ComposerDataProvider(MainActivity activity, MainActivity.ComposerFragmentOpenType type, Bundle args) {
        this._openType = type;
        this._currentType = type;
        this._attachmentRule = new ComposerAttachmentRule(activity, type);
        this._engine = ((VocApplication) activity.getApplication()).getEngine();
        this._deviceInfo = _engine.getDeviceInfo();
        this.mArguments = args;
        setCurrentType(type);
    }

    public ComposerAttachmentRule getAttachmentRule() {
        return _attachmentRule;
    }

    public int getCategoryId() {
        return this._categoryId;
    }

    public String getClientAppId() {
        return this._clientAppId;
    }

    public String getClientAppName() {
        return this._clientAppName;
    }

    public String getClientAppPackageName() {
        return this._clientAppPackageName;
    }

    public String getClientAppRegistryKey() {
        return this._clientAppRegistryKey;
    }

    public MainActivity.ComposerFragmentOpenType getCurrentType() {
        return this._currentType;
    }

    public String getDeviceName() {
        return _deviceInfo.getDeviceName();
    }

    public MainActivity.ComposerFragmentOpenType getOpenType() {
        return this._openType;
    }

    /**
     * Returns LogType ordinals for the open type, or an empty list when the category document is
     * missing. For example, OS_BETA_FEEDBACK with a beta category listing two log types returns
     * those two ordinals in list order.
     */
    public List<Integer> getOrdinalLogTypes() {
        List<Integer> logTypeId = new ArrayList<>();
        switch (this._openType) {
            case OS_BETA_FEEDBACK: {
                BetaCategoryDocument betaCategory = _engine.getBetaCategoryDocument(_categoryId);
                try {
                    // getClass on a null document throws, so a missing document ends the switch
                    // and returns the empty list.
                    betaCategory.getClass();
                } catch (NullPointerException e) {
                    break;
                }
                List<LogType> list = betaCategory.getLogType();
                if (!list.isEmpty()) {
                    for (LogType type : list) {
                        logTypeId.add(type.ordinal());
                    }
                }
                break;
            }
            case BETA_FEEDBACK:
            case APP_FEEDBACK:
            case INTERNAL_VOC:
                // These three open types request only the full dump, whatever the category.
                logTypeId.add(LogType.FULLDUMP.ordinal());
                break;
            case APP_ERROR_REPORT:
                // Each argument name that LogType contains maps to its ordinal, and other names
                // are skipped. The bundle key comes from decodeStr slot 0.
                for (String logName : this.mArguments.getStringArrayList(decodeStr("".toCharArray(), 0, new char[]{}))) {
                    if (LogType.contains(logName)) {
                        logTypeId.add(LogType.valueOf(logName).ordinal());
                    }
                }
                break;
            default: {
                // Every other open type reads the regular category document by the same id.
                CategoryDocument category = _engine.getCategoryDocument(_categoryId);
                try {
                    category.getClass();
                } catch (NullPointerException e) {
                    break;
                }
                List<LogType> list = category.getLogTypeList();
                if (!list.isEmpty()) {
                    for (LogType type : list) {
                        logTypeId.add(type.ordinal());
                    }
                }
                break;
            }
        }
        return logTypeId;
    }

    public int getParentId() {
        return this._parentId;
    }

    public String getPreloadBody() {
        return this._preloadBody;
    }

    public String getWifiSSID() {
        return _deviceInfo.getWifiSSID();
    }

    public boolean isCategorySelectionSupported() {
        boolean flag = true;
        switch (getOpenType()) {
            case APP_ERROR_REPORT:
            case APP_FEEDBACK:
                flag = false;
                break;
        }
        return flag;
    }

    public boolean isLogSupported() {
        boolean flag = false;
        // The answer is keyed on the current type, not the open type, so setCurrentType can change
        // it.
        switch (_currentType) {
            case REPORT:
            case OS_BETA_FEEDBACK:
            case BETA_FEEDBACK:
            case INTERNAL_VOC:
            case APP_ERROR_REPORT:
                flag = true;
                break;
        }
        return flag;
    }

    public boolean isResolveHistorySupported() {
        // Resolve history is shown only when the current type is ASK and the screen was not opened
        // as APP_FEEDBACK. The engine's history must also exist, be non-empty and be enabled.
        if (!(_currentType == MainActivity.ComposerFragmentOpenType.ASK
                && _openType != MainActivity.ComposerFragmentOpenType.APP_FEEDBACK)) {
            return false;
        }
        StepByStepHistory history = _engine.getStepByStepHistory();
        try {
            history.getClass();
        } catch (NullPointerException e) {
            return false;
        }
        return !history.isEmpty() && history.isEnable();
    }

    public boolean isTempSaveSupported() {
        boolean flag = false;
        // Any nonzero parent id gives false, whatever the open type.
        if (this._parentId == 0) {
            switch (_openType) {
                case ASK:
                case REPORT:
                case OPINION:
                case VOC_FEEDBACK:
                case OS_BETA_FEEDBACK:
                    flag = true;
                    break;
            }
        }
        return flag;
    }

    public boolean isTypeSelectionSupported() {
        boolean result = false;
        // As with temp save, any nonzero parent id gives false, but this list adds APP_FEEDBACK
        // and DIRECT_FEEDBACK and drops OPINION.
        if (_parentId == 0) {
            switch (_openType) {
                case ASK:
                case REPORT:
                case VOC_FEEDBACK:
                case OS_BETA_FEEDBACK:
                case APP_FEEDBACK:
                case DIRECT_FEEDBACK:
                    result = true;
                    break;
            }
        }
        return result;
    }

    public boolean isViaContactUs() {
        return _isViaContactUs;
    }

    public void setAttachmentRule(ComposerAttachmentRule rule) {
        this._attachmentRule = rule;
    }

    public void setCategoryId(int categoryId) {
        this._categoryId = categoryId;
    }

    public void setClientAppId(String id) {
        this._clientAppId = id;
    }

    public void setClientAppName(String name) {
        this._clientAppName = name;
    }

    public void setClientAppPackageName(String name) {
        this._clientAppPackageName = name;
    }

    public void setClientAppRegistryKey(String key) {
        this._clientAppRegistryKey = key;
    }

    /**
     * The attachment rule's type is updated here too, so setting _currentType by any other route
     * would leave the rule out of date.
     */
    public void setCurrentType(MainActivity.ComposerFragmentOpenType type) {
        this._currentType = type;
        this._attachmentRule.setType(type);
    }

    public void setIsViaContactUs(boolean contactUs) {
        _isViaContactUs = contactUs;
    }

    public void setOpenType(MainActivity.ComposerFragmentOpenType type) {
        this._openType = type;
    }

    public void setParentId(int id) {
        this._parentId = id;
    }

    public void setPreloadBody(String text) {
        this._preloadBody = text;
    }

    /**
     * True for the four listed open types unless opened via contact us. For example, APP_FEEDBACK
     * via contact us gives false.
     */
    public boolean shouldActivityFinish() {
        switch (getOpenType()) {
            case BETA_FEEDBACK:
            case DIRECT_FEEDBACK:
            case APP_ERROR_REPORT:
            case APP_FEEDBACK:
                if (!isViaContactUs()) {
                    return true;
                }
                break;
        }
        return false;
    }





    /**
     * There is one slot per decoded string, and getOrdinalLogTypes uses slot 0.
     */
    public static final String[] logTypeKeyCache = new String[1];

    // Decodes the string on first use and keeps it in the cache slot
    static String decodeStr(char[] encoded, int slot, char[] key) {
        // The first call for a slot fixes its value, and later calls return the cached string
        // whatever arguments they pass.
        if (logTypeKeyCache[slot] == null) {
            logTypeKeyCache[slot] = new String(xorChars(encoded, key)).intern();
        }
        return logTypeKeyCache[slot];
    }

    // XORs the characters in place with the repeating key
    static char[] xorChars(char[] chars, char[] key) {
        // i1 wraps to 0 at the end of the key. With a 2-char key, chars 0, 1 and 2 use key chars
        // 0, 1 and 0.
        int i1 = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[i1] ^ chars[i]);
            i1++;
            if (i1 >= key.length) {
                i1 = 0;
            }
        }
        return chars;
    }
}
