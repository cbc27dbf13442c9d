/*
 * Supplies the detail screen of one history entry with its settings and its server calls. The
 * constructor stores the listener, type, subType and parent id, then calls init(), which derives
 * request types, title, composer type, messages and flags from type and subType. The request
 * methods build parameter maps whose keys come from the shared keyCache and send them through
 * VocApplication.request with this object as the callback. onServerResponse and onException then
 * route each outcome to the IHistoryDetailListener as loaded items, a deletion or a user-facing
 * message.
 */
package com.samsung.android.voc.beta.history;

import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryDetailDataProvider implements VocEngine.IListener {

    /**
     * Lazily filled static cache shared by every instance: a slot is built with xorDecode and
     * intern on first use and reused afterwards, so each index always names the same string. Some
     * slots serve several methods: slot 5 is the key for _parentId in requestDetail,
     * requestEvaluation and requestPublic, and slots 1 and 2 are read by both init and
     * requestDelete.
     */
    public static final String[] keyCache = new String[15];

    private String _deleteListKey;
    private String _deleteMsg;

    private VocEngine.RequestType _deleteRequestType;
    private String _emptyMsg;
    private boolean _hasAnswer;
    private boolean _hasDelete;
    private boolean _hasFooter;
    private IHistoryDetailListener _listener;
    private VocEngine.RequestType _listRequestType;
    private boolean _replyOnly;
    private int _subType;
    private int _type;
    private String _title;
    private MainActivity.ComposerFragmentOpenType _askType;
    private String _feedbackType;
    private int _parentId;

    /**
     * XORs each char with the key, cycling through the key, and writes the result back into the
     * same array, which is also returned. For example, a 5-char input with a 2-char key uses key
     * positions 0, 1, 0, 1, 0.
     */
    static char[] xorDecode(char[] encrypted, char[] key) {
        int keyIndex = 0;
        for (int charIndex = 0; charIndex < encrypted.length; charIndex++) {
            encrypted[charIndex] = (char)(key[keyIndex] ^ encrypted[charIndex]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return encrypted;
    }

    /**
     * Every field is first reset to its default, with _hasDelete starting true. _type and _subType
     * must be assigned before init() runs, because init() branches on both.
     */
    public HistoryDetailDataProvider(IHistoryDetailListener listener, int type, int subType, int parentId) {
        // arguments are kept XOR-masked, two ints per long
        long[] packedState = new long[3];
        packedState[2] = 3L;
        // Puts type into the low 32 bits of slot 0 and keeps the high half. A zero slot is used as
        // is, and a non-zero slot is unmasked before the new value is merged and the result
        // re-masked.
        packedState[0] = (packedState[0] != 0L ? packedState[0] ^ 0xced17b5ec6b1f284L : packedState[0]) >>> 32 << 32 ^ (long) type << 32 >>> 32 ^ 0xced17b5ec6b1f284L;
        // Reads slot 0 back unmasked, keeps its low half (type), and puts subType into the high
        // half.
        packedState[0] = (packedState[0] != 0L ? packedState[0] ^ 0xced17b5ec6b1f284L : packedState[0]) << 32 >>> 32 ^ (long) subType << 32 ^ 0xced17b5ec6b1f284L;
        packedState[1] = (packedState[1] != 0L ? packedState[1] ^ 0xced17b5ec6b1f284L : packedState[1]) >>> 32 << 32 ^ (long) parentId << 32 >>> 32 ^ 0xced17b5ec6b1f284L;
        _listener = null;
        _type = 0;
        _subType = 0;
        _parentId = 0;
        _feedbackType = null;
        _title = null;
        _askType = null;
        _listRequestType = null;
        _deleteRequestType = null;
        _emptyMsg = null;
        _deleteMsg = null;
        _deleteListKey = null;
        _hasAnswer = false;
        _hasFooter = false;
        _replyOnly = false;
        _hasDelete = true;
        _listener = listener;
        // Shifting left 32 and then arithmetically right 32 sign-extends the low half, so a
        // negative type such as -1 comes back unchanged.
        _type = (int)((packedState[0] != 0L ? packedState[0] ^ 0xced17b5ec6b1f284L : packedState[0]) << 32 >> 32);
        // The arithmetic shift right by 32 returns the high half, which holds subType.
        _subType = (int)((packedState[0] != 0L ? packedState[0] ^ 0xced17b5ec6b1f284L : packedState[0]) >> 32);
        _parentId = (int)((packedState[1] != 0L ? packedState[1] ^ 0xced17b5ec6b1f284L : packedState[1]) << 32 >> 32);
        init();
    }

    /**
     * Builds the arguments for opening the composer: the _askType ordinal, the parent id, and the
     * feedback type only when init set one (types 1 and 2 with subType 2). The caller needs a type
     * of 1, 2, 3, 4 or 6, because any other type leaves _askType null and the ordinal() call would
     * throw.
     */
    public Bundle getAskArgument() {
        Bundle arguments = new Bundle();
        String askTypeKey = keyCache[10];
        if (askTypeKey == null) {
            askTypeKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[10] = askTypeKey;
        }
        arguments.putInt(askTypeKey, _askType.ordinal());
        String parentIdKey = keyCache[11];
        if (parentIdKey == null) {
            parentIdKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[11] = parentIdKey;
        }
        arguments.putInt(parentIdKey, _parentId);
        if (_feedbackType == null) {
            return arguments;
        }
        String feedbackTypeKey = keyCache[12];
        if (feedbackTypeKey == null) {
            feedbackTypeKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[12] = feedbackTypeKey;
        }
        arguments.putString(feedbackTypeKey, _feedbackType);
        return arguments;
    }

    public String getDeleteMsg() {
        return _deleteMsg;
    }

    int getSubType() {
        return _subType;
    }

    public String getTitle() {
        return _title;
    }

    int getType() {
        return _type;
    }

    public boolean hasAnswer() {
        return _hasAnswer;
    }

    public boolean hasDelete() {
        return _hasDelete;
    }

    public boolean hasFooter() {
        return _hasFooter;
    }

    /**
     * The default request pair is FEEDBACKS_DETAIL/FEEDBACKS_REMOVE, and subType 2 switches every
     * type to the OS beta pair. The default branch then replaces only the list request with
     * QNA_OPEN. For example, type 2 with subType 2 gives OS_BETA_FEEDBACK_DETAIL/REMOVE, composer
     * OS_BETA_FEEDBACK, the feedback type from slot 2, and replyOnly true.
     */
    public void init() {
        _listRequestType = VocEngine.RequestType.FEEDBACKS_DETAIL;
        _deleteRequestType = VocEngine.RequestType.FEEDBACKS_REMOVE;
        String deleteListKey = keyCache[0];
        if (deleteListKey == null) {
            deleteListKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[0] = deleteListKey;
        }
        _deleteListKey = deleteListKey;
        if (_subType == 2) {
            _listRequestType = VocEngine.RequestType.OS_BETA_FEEDBACK_DETAIL;
            _deleteRequestType = VocEngine.RequestType.OS_BETA_FEEDBACK_REMOVE;
        }
        // Reset on each call, so running init again after subType changes does not keep a feedback
        // type from the earlier setup.
        _feedbackType = null;
        // _hasAnswer ends false for every type, and _hasFooter is true for types 1, 2, 3, 4 and 6.
        // _replyOnly is true for those types except 3.
        switch (_type) {
            case 1:
                _title = VocApplication.getContext().getString(R.string.suggest);
                // Only types 1 and 2 look at subType when choosing the composer type and feedback
                // type.
                if (_subType == 2) {
                    _askType = MainActivity.ComposerFragmentOpenType.OS_BETA_FEEDBACK;
                    String opinionFeedbackType = keyCache[1];
                    if (opinionFeedbackType == null) {
                        opinionFeedbackType = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                        keyCache[1] = opinionFeedbackType;
                    }
                    _feedbackType = opinionFeedbackType;
                } else {
                    _askType = MainActivity.ComposerFragmentOpenType.OPINION;
                }
                _emptyMsg = VocApplication.getContext().getString(R.string.empty_opinion);
                _deleteMsg = VocApplication.getContext().getString(R.string.opinion_history_single_item_remove);
                _hasAnswer = false;
                _hasFooter = true;
                _replyOnly = true;
                break;
            case 2:
                _title = VocApplication.getContext().getString(R.string.bug_report);
                if (_subType == 2) {
                    _askType = MainActivity.ComposerFragmentOpenType.OS_BETA_FEEDBACK;
                    String reportFeedbackType = keyCache[2];
                    if (reportFeedbackType == null) {
                        reportFeedbackType = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                        keyCache[2] = reportFeedbackType;
                    }
                    _feedbackType = reportFeedbackType;
                } else {
                    _askType = MainActivity.ComposerFragmentOpenType.REPORT;
                }
                _emptyMsg = VocApplication.getContext().getString(R.string.empty_error_report);
                _deleteMsg = VocApplication.getContext().getString(R.string.error_report_history_single_item_remove);
                _hasAnswer = false;
                _hasFooter = true;
                _replyOnly = true;
                break;
            case 3:
                _title = VocApplication.getContext().getString(R.string.ask);
                _askType = MainActivity.ComposerFragmentOpenType.ASK;
                _emptyMsg = VocApplication.getContext().getString(R.string.empty_question);
                _deleteMsg = VocApplication.getContext().getString(R.string.history_single_item_remove);
                _hasAnswer = false;
                _hasFooter = true;
                _replyOnly = false;
                break;
            case 4:
                _title = VocApplication.getContext().getString(R.string.internal_voc);
                _askType = MainActivity.ComposerFragmentOpenType.INTERNAL_VOC;
                _emptyMsg = VocApplication.getContext().getString(R.string.empty_internal_voc);
                _deleteMsg = VocApplication.getContext().getString(R.string.internal_voc_history_single_item_remove);
                _hasAnswer = false;
                _hasFooter = true;
                _replyOnly = true;
                break;
            case 6:
                _title = VocApplication.getContext().getString(R.string.retail_voc);
                _askType = MainActivity.ComposerFragmentOpenType.RETAIL_VOC;
                _emptyMsg = VocApplication.getContext().getString(R.string.empty_retail_voc);
                _deleteMsg = VocApplication.getContext().getString(R.string.retail_voc_history_single_item_remove);
                _hasAnswer = false;
                _hasFooter = true;
                _replyOnly = true;
                break;
            // Any other type, including 0 and 5, gets no composer type and loses delete and
            // footer. _deleteMsg and _replyOnly are not assigned here, so they keep their earlier
            // values (null and false after construction).
            default:
                String defaultTitle = keyCache[3];
                if (defaultTitle == null) {
                    defaultTitle = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    keyCache[3] = defaultTitle;
                }
                _title = defaultTitle;
                _askType = null;
                _listRequestType = VocEngine.RequestType.QNA_OPEN;
                String defaultEmptyMsg = keyCache[4];
                if (defaultEmptyMsg == null) {
                    defaultEmptyMsg = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    keyCache[4] = defaultEmptyMsg;
                }
                _emptyMsg = defaultEmptyMsg;
                _hasAnswer = false;
                // init never sets _hasDelete back to true, so a false left by this branch or by
                // setHasDelete survives later init calls.
                _hasDelete = false;
                _hasFooter = false;
                break;
        }
    }

    @Override
    public void onDownloadProgress(int progress, long readSize, long contentSize) {
        long[] packedProgress = new long[2];
        packedProgress[1] = 1L;
        packedProgress[0] = (packedProgress[0] != 0L ? packedProgress[0] ^ 0x59b1a084bc83f86aL : packedProgress[0]) >>> 32 << 32 ^ (long) progress << 32 >>> 32 ^ 0x59b1a084bc83f86aL;
    }

    /**
     * transactionId and statusCode go into the low and high halves of slot 0, and errorCode into
     * the low half of slot 1. The message sent to the listener is built from errorCode and
     * statusCode only; requestType and msg do not affect it.
     */
    @Override
    public void onException(int transactionId, VocEngine.RequestType requestType, int statusCode, int errorCode, String msg) {
        long[] packedCodes = new long[3];
        packedCodes[2] = 3L;
        packedCodes[0] = (packedCodes[0] != 0L ? packedCodes[0] ^ 0x967a340dbb20f44cL : packedCodes[0]) >>> 32 << 32 ^ (long) transactionId << 32 >>> 32 ^ 0x967a340dbb20f44cL;
        packedCodes[0] = (packedCodes[0] != 0L ? packedCodes[0] ^ 0x967a340dbb20f44cL : packedCodes[0]) << 32 >>> 32 ^ (long) statusCode << 32 ^ 0x967a340dbb20f44cL;
        packedCodes[1] = (packedCodes[1] != 0L ? packedCodes[1] ^ 0x967a340dbb20f44cL : packedCodes[1]) >>> 32 << 32 ^ (long) errorCode << 32 >>> 32 ^ 0x967a340dbb20f44cL;
        // The sign-extended low half of slot 1 is errorCode.
        switch ((int)((packedCodes[1] != 0L ? packedCodes[1] ^ 0x967a340dbb20f44cL : packedCodes[1]) << 32 >> 32)) {
            // Error 4016 reuses the empty-list text, the same message onServerResponse sends for
            // an empty detail response.
            case 4016:
                _listener.onException(_emptyMsg);
                break;
            default:
                StringBuilder messageBuilder = new StringBuilder().append(VocApplication.getContext().getString(R.string.server_error));
                String codePrefix = keyCache[13];
                if (codePrefix == null) {
                    codePrefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    keyCache[13] = codePrefix;
                }
                // The high half of slot 0 is statusCode. For example, statusCode 500 gives the
                // server_error text, then slot 13, then "500", then slot 14.
                String exceptionMsg = messageBuilder.append(codePrefix).append((int) ((packedCodes[0] != 0L ? packedCodes[0] ^ 0x967a340dbb20f44cL : packedCodes[0]) >> 32)).toString();
                String codeSuffix = keyCache[14];
                if (codeSuffix == null) {
                    codeSuffix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    keyCache[14] = codeSuffix;
                }
                exceptionMsg = new StringBuilder().append(exceptionMsg).append(codeSuffix).toString();
                _listener.onException(exceptionMsg);
                break;
        }
    }

    /**
     * Routing depends only on requestType and items. The packed id and statusCode are not read
     * afterwards.
     */
    @Override
    public void onServerResponse(int id, VocEngine.RequestType requestType, int statusCode, List<Map<String, Object>> items) {
        long[] packedID = new long[2];
        packedID[1] = 2L;
        packedID[0] = (packedID[0] != 0L ? packedID[0] ^ 0xd4e8609e97342abbL : packedID[0]) >>> 32 << 32 ^ (long) id << 32 >>> 32 ^ 0xd4e8609e97342abbL;
        packedID[0] = (packedID[0] != 0L ? packedID[0] ^ 0xd4e8609e97342abbL : packedID[0]) << 32 >>> 32 ^ (long) statusCode << 32 ^ 0xd4e8609e97342abbL;
        switch (requestType) {
            // A successful evaluation only shows a toast, and the listener is not told.
            case QNA_EVALUATION:
                Toast.makeText(VocApplication.getContext(), VocApplication.getContext().getString(R.string.toast_body_after_evaluation), Toast.LENGTH_SHORT).show();
                return;
            case FEEDBACKS_DETAIL:
            case OS_BETA_FEEDBACK_DETAIL:
                // A null or empty list goes to the listener's onException with _emptyMsg rather
                // than to onDetailLoaded, so onDetailLoaded only ever gets a non-empty list.
                if (items != null && items.size() != 0) {
                    _listener.onDetailLoaded(items);
                    return;
                } else {
                    _listener.onException(_emptyMsg);
                    return;
                }
            case FEEDBACKS_REMOVE:
            case OS_BETA_FEEDBACK_REMOVE:
                // Both remove types report success without looking at items.
                _listener.onDeleted();
                return;
            // Any other request type, such as QNA_PUBLIC or the QNA_OPEN list request set by
            // init's default branch, returns here without calling the listener.
            default:
                return;
        }
    }

    @Override
    public void onUploadProgress(int progress, long writeSize, long contentSize) {
        long[] packedProgress = new long[2];
        packedProgress[1] = 1L;
        packedProgress[0] = (packedProgress[0] != 0L ? packedProgress[0] ^ 0x5122846a062fe2b5L : packedProgress[0]) >>> 32 << 32 ^ (long) progress << 32 >>> 32 ^ 0x5122846a062fe2b5L;
    }

    public boolean replyOnly() {
        return _replyOnly;
    }

    /**
     * Sends a one-element id list holding _parentId under the key init stored from slot 0. The
     * request type was chosen by init according to subType, and completion arrives in
     * onServerResponse as onDeleted. _hasDelete is not checked here, so callers must consult
     * hasDelete() first.
     */
    public void requestDelete() {
        Map<String, Object> params = new HashMap<>();
        List<Integer> idList = new ArrayList<>();
        idList.add(_parentId);
        params.put(_deleteListKey, idList);
        // Types 1 and 2 add a type entry (key from slot 6, value from slot 1 or 2) whatever the
        // subType is, unlike init, which sets _feedbackType only for subType 2.
        if (_type == 1) {
            String typeKey = keyCache[6];
            if (typeKey == null) {
                typeKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                keyCache[6] = typeKey;
            }
            String opinionFeedbackType = keyCache[1];
            if (opinionFeedbackType == null) {
                opinionFeedbackType = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                keyCache[1] = opinionFeedbackType;
            }
            params.put(typeKey, opinionFeedbackType);
        } else if (_type == 2) {
            String typeKey = keyCache[6];
            if (typeKey == null) {
                typeKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                keyCache[6] = typeKey;
            }
            String reportFeedbackType = keyCache[2];
            if (reportFeedbackType == null) {
                reportFeedbackType = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                keyCache[2] = reportFeedbackType;
            }
            params.put(typeKey, reportFeedbackType);
        }
        ((VocApplication) VocApplication.getContext()).request(this, _deleteRequestType, params);
    }

    /**
     * Sends _parentId under the slot 5 key with the list request type chosen by init. The result
     * comes back through onServerResponse as items or the empty message.
     */
    public void requestDetail() {
        Map<String, Object> params = new HashMap<>();
        String parentIdKey = keyCache[5];
        if (parentIdKey == null) {
            parentIdKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[5] = parentIdKey;
        }
        params.put(parentIdKey, _parentId);
        ((VocApplication) VocApplication.getContext()).request(this, _listRequestType, params);
    }

    /**
     * The score is masked into the low half and read back sign-extended, so the value placed in
     * the map equals the argument. A null comment is stored as a null map value. The
     * QNA_EVALUATION response ends in a toast.
     */
    public void requestEvaluation(int score, String comment) {
        long[] packedScore = new long[2];
        packedScore[1] = 1L;
        packedScore[0] = (packedScore[0] != 0L ? packedScore[0] ^ 0xe6e7c126af02762cL : packedScore[0]) >>> 32 << 32 ^ (long) score << 32 >>> 32 ^ 0xe6e7c126af02762cL;
        Map<String, Object> params = new HashMap<>();
        String scoreKey = keyCache[8];
        if (scoreKey == null) {
            scoreKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[8] = scoreKey;
        }
        params.put(scoreKey, (int)((packedScore[0] != 0L ? packedScore[0] ^ 0xe6e7c126af02762cL : packedScore[0]) << 32 >> 32));
        String commentKey = keyCache[9];
        if (commentKey == null) {
            commentKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[9] = commentKey;
        }
        params.put(commentKey, comment);
        String parentIdKey = keyCache[5];
        if (parentIdKey == null) {
            parentIdKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[5] = parentIdKey;
        }
        params.put(parentIdKey, _parentId);
        ((VocApplication) VocApplication.getContext()).request(this, VocEngine.RequestType.QNA_EVALUATION, params);
    }

    /**
     * Sends the parent id and the visibility flag as a QNA_PUBLIC request. A successful response
     * is not forwarded to the listener, while a failure still reaches onException.
     */
    public void requestPublic(boolean isPublic) {
        Map<String, Object> params = new HashMap<>();
        String parentIdKey = keyCache[5];
        if (parentIdKey == null) {
            parentIdKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[5] = parentIdKey;
        }
        params.put(parentIdKey, _parentId);
        String publicKey = keyCache[7];
        if (publicKey == null) {
            publicKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            keyCache[7] = publicKey;
        }
        params.put(publicKey, isPublic);
        ((VocApplication) VocApplication.getContext()).request(this, VocEngine.RequestType.QNA_PUBLIC, params);
    }

    /**
     * Overrides the value init set. A later init call resets _hasAnswer to false.
     */
    public void setHasAnswer(boolean hasAnswer) {
        _hasAnswer = hasAnswer;
    }

    public void setHasDelete(boolean hasDelete) {
        _hasDelete = hasDelete;
    }

    /**
     * Callback contract for the detail screen. onException always receives display text: either
     * _emptyMsg or the assembled server-error message.
     */
    interface IHistoryDetailListener {
        void onDeleted();

        void onDetailLoaded(List<Map<String, Object>> list);

        void onException(String str);
    }
}
