/*
 * A STEP-type document that holds an ordered list of answers, each made of four strings: title,
 * action link, additional link and description. Package code creates it with an id and fills it
 * through addAnswer, while other code reads it through getAnswerList, which hands out the live
 * list.
 */
package com.samsung.android.voc.beta.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StepDocument extends DocumentBase {
    private static final long serialVersionUID = -3784869293911461878L;
    protected final List<Answer> _answerList;

    @SuppressWarnings("UnusedAssignment")
    StepDocument(int id) {
        // decodeDocumentId is static, so it can run inside the super(...) argument before the
        // object exists.
        super(decodeDocumentId(id), VocEngine.DocumentType.STEP);
        _answerList = new ArrayList<>();
    }

    /**
     * Answers are appended in call order with no duplicate or null checks. equals calls methods on
     * these fields, so they are expected to be non-null.
     */
    void addAnswer(String actionTitle, String actionLink, String additionalLink, String actionDescription) {
        Answer answer = new Answer();
        answer._actionTitle = actionTitle;
        answer._actionLink = actionLink;
        answer._additionalLink = additionalLink;
        answer._actionDescription = actionDescription;
        _answerList.add(answer);
    }

    public final List<Answer> getAnswerList() {
        return _answerList;
    }

    // passes the id through the masked long encoding
    private static int decodeDocumentId(int id) {
        // Puts id in the low 32 bits and reads it back sign-extended; for example, -5 is stored as
        // low half 0xFFFFFFFB and comes back as -5.
        long[] result;
        (result = new long[2])[1] = 1L;
        result[0] = (result[0] != 0 ? result[0] ^ 0x616B4AC6F464701EL : result[0]) >>> 32
                << 32 ^ (long) id << 32 >>> 32 ^ 0x616B4AC6F464701EL;
        return (int) ((result[0] != 0 ? result[0] ^ 0x616B4AC6F464701EL : result[0]) << 32 >> 32);
    }

    public static class Answer implements Serializable {
        private static final long serialVersionUID = 3923632522603777753L;
        protected String _actionTitle;
        protected String _actionLink;
        protected String _additionalLink;
        protected String _actionDescription;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Answer) {
                Answer thatObj = (Answer) obj;

                if (hashCode() != thatObj.hashCode()) {
                    return false;
                }

                if (!_actionTitle.equals(thatObj.getActionTitle())) {
                    return false;
                }

                return _actionLink.equals(thatObj.getActionLink())
                        && _additionalLink.equals(thatObj.getAdditionalLink())
                        && _actionDescription.equals(thatObj.getActionDescription());

            }

            return false;
        }

        public String getActionDescription() {
            return _actionDescription;
        }

        public String getActionLink() {
            return _actionLink;
        }

        public String getActionTitle() {
            return _actionTitle;
        }

        public String getAdditionalLink() {
            return _additionalLink;
        }

        @Override
        public int hashCode() {
            // The strings are joined without separators, so title "ab" with link "c" hashes like
            // "a" with "bc", but equals still tells the two apart. A null field shows up as the
            // text "null".
            return (_actionTitle +
                    _actionLink +
                    _additionalLink +
                    _actionDescription).hashCode();
        }
    }
}
