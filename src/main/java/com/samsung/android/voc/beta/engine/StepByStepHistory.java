/*
 * Records the path a user takes through one step-by-step document as an ordered list of (step id,
 * answer index) pairs, along with the document id and an enable flag. proceedStep appends one
 * StepHistoryItem for each answered step, clear empties the list, and isEmpty reports whether any
 * step has been recorded. Two histories are equal only when they have the same document id and
 * pairwise-equal items in the same order. hashCode is built from the items alone, so it ignores
 * the document id and the enable flag. Both the class and its item type are Serializable, so a
 * history can sit inside other serialized state such as TempCompositionData.
 */
package com.samsung.android.voc.beta.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StepByStepHistory implements Serializable {
    private static final long serialVersionUID = -8735721225998955442L;
    /**
     * Holds items in the order proceedStep added them, and equals compares them by position, so
     * order matters. The reference is final, so clear empties this same list rather than replacing
     * it.
     */
    protected final List<StepHistoryItem> _stepHistoryItemList;
    protected final int _stepByStepDocumentId;
    /**
     * The constructor sets this to false and only setEnable changes it; it plays no part in equals
     * or hashCode.
     */
    protected boolean _enable;

    /**
     * One answered step: which step it was and which answer index was chosen there. Both fields
     * are final, so an item never changes after construction.
     */
    public static class StepHistoryItem implements Serializable {
        private static final long serialVersionUID = 1169899229651009109L;
        protected final int _stepId;
        protected final int _answerIndex;

        public StepHistoryItem(int stepId, int answerIndex) {
            // both ids are packed into one masked long: stepId in the low half, answerIndex in the high half
            long[] result;
            (result = new long[2])[1] = 2L;
            // The ternary XORs the constant back out only when the slot is non-zero. The fresh
            // array starts at zero, so the first read yields 0, the >>>32<<32 clears the low half,
            // and the stepId zero-extended by <<32>>>32 goes in.
            result[0] = (result[0] != 0 ? result[0] ^ 0xA7872C24F70287D6L : result[0]) >>> 32
                    << 32 ^ (long) stepId << 32 >>> 32 ^ 0xA7872C24F70287D6L;
            result[0] = (result[0] != 0 ? result[0] ^ 0xA7872C24F70287D6L : result[0]) << 32
                    >>> 32 ^ (long) answerIndex << 32 ^ 0xA7872C24F70287D6L;
            // Worked example: for stepId 3 and answerIndex -1 the unmasked long is
            // 0xFFFFFFFF00000003. Here <<32>>32 sign-extends the low half back to 3, and on the
            // next line the arithmetic >>32 gives -1.
            _stepId = (int) ((result[0] != 0 ? result[0] ^ 0xA7872C24F70287D6L : result[0]) << 32 >> 32);
            _answerIndex = (int) ((result[0] != 0 ? result[0] ^ 0xA7872C24F70287D6L : result[0]) >> 32);
        }

        public int getAnswerIndex() {
            return _answerIndex;
        }

        public int getStepId() {
            return _stepId;
        }

        @Override
        public int hashCode() {
            // Joins stepId, a cached string and answerIndex into one string and hashes it, so two
            // items with the same pair always hash alike.
            StringBuilder stringBuilder = new StringBuilder().append(_stepId);
            final String TEMP_STRING_ACCESS_KEY = "";
            // The string is built once through xorDecodeChars, interned and kept in
            // itemStringCache[0], and later calls reuse it. There is no synchronization, so
            // threads that call this at the same time may each build it, but each stores the same
            // result.
            String temp = itemStringCache[0];
            if (temp == null) {
                temp = new String(xorDecodeChars(TEMP_STRING_ACCESS_KEY.toCharArray(), new char[]{})).intern();
                itemStringCache[0] = temp;
            }
            return stringBuilder.append(temp).append(_answerIndex).toString().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof StepHistoryItem) {
                StepHistoryItem thatObj = (StepHistoryItem) obj;

                // Different hashes rule out equal items cheaply. Matching hashes still need the
                // field check below, because different pairs can collide.
                if (hashCode() != thatObj.hashCode()) {
                    return false;
                }

                return _stepId == thatObj.getStepId() && _answerIndex == thatObj.getAnswerIndex();
            }

            return false;
        }

        // XORs the array in place with the repeating key
        static char[] xorDecodeChars(char[] array, char[] keyArray) {
            // The array passed in is changed and then returned, not copied. Callers here pass a
            // fresh toCharArray() result, so no String's contents are altered.
            int keyArrayIndex = 0;
            for (int i = 0; i < array.length; i++) {
                array[i] = (char) (array[i] ^ keyArray[keyArrayIndex]);
                keyArrayIndex++;
                if (keyArrayIndex >= keyArray.length) {
                    keyArrayIndex = 0;
                }
            }
            return array;
        }

        /**
         * hashCode fills this slot on first use. The array is public and mutable, so a value
         * stored here by any other code is used by every later item hash.
         */
        public static final String[] itemStringCache = new String[1];
    }

    @SuppressWarnings("UnusedAssignment")
    public StepByStepHistory(int stepByStepDocumentId) {
        long[] result;
        (result = new long[2])[1] = 1L;
        // The document id goes into the low half of a long and is read back with <<32>>32, which
        // sign-extends it; for example, id 7 comes back as 7.
        result[0] = (result[0] != 0 ? result[0] ^ 0x426F36A3F2335EC3L : result[0]) >>> 32
                << 32 ^ (long) stepByStepDocumentId << 32 >>> 32 ^ 0x426F36A3F2335EC3L;

        // The list starts empty, so a new history is isEmpty() and hashes the same as any other
        // empty history, whatever its document id.
        _stepHistoryItemList = new ArrayList<>();
        _stepByStepDocumentId = (int) ((result[0] != 0 ? result[0] ^ 0x426F36A3F2335EC3L : result[0]) << 32 >> 32);
        _enable = false;
    }

    /**
     * Drops only the recorded steps; the document id and the enable flag stay as they are.
     */
    public void clear() {
        _stepHistoryItemList.clear();
    }

    @SuppressWarnings("UnusedAssignment")
    @Override
    public boolean equals(Object obj) {
        long[] result;
        if (obj instanceof StepByStepHistory) {
            StepByStepHistory thatObj = (StepByStepHistory) obj;

            // hashCode ignores the document id, so the next check compares the ids directly.
            if (hashCode() != thatObj.hashCode()) {
                return false;
            }

            if (getStepByStepDocumentId() != thatObj.getStepByStepDocumentId()) {
                return false;
            }

            if (getStepHistoryItemList() == null || thatObj.getStepHistoryItemList() == null) {
                return false;
            }

            // Lists of different sizes fall through to return false. On each pass the loop unpacks
            // the index from the low half with <<32>>32, compares it to the current size, and
            // writes index+1 back into the low half.
            if (getStepHistoryItemList().size() == thatObj.getStepHistoryItemList().size()) {
                // the loop index is kept masked in the low half of result[0]
                for ((result = new long[2])[1] = 1L, result[0] = (result[0] != 0 ? result[0] ^ 0x31AF904DAF887C6AL : result[0]) >>> 32 << 32 ^ (long) 0 << 32 >>> 32 ^ 0x31AF904DAF887C6AL; (int) ((result[0] != 0 ? result[0] ^ 0x31AF904DAF887C6AL : result[0]) << 32 >> 32) < getStepHistoryItemList().size(); result[0] = (result[0] != 0 ? result[0] ^ 0x31AF904DAF887C6AL : result[0]) >>> 32 << 32 ^ (long) ((int) ((result[0] != 0 ? result[0] ^ 0x31AF904DAF887C6AL : result[0]) << 32 >> 32) + 1) << 32 >>> 32 ^ 0x31AF904DAF887C6AL) {
                    // The first pair at the same position that StepHistoryItem.equals rejects
                    // makes the whole comparison false.
                    if (!getStepHistoryItemList().get((int) ((result[0] != 0 ? result[0] ^ 0x31AF904DAF887C6AL : result[0]) << 32 >> 32)).equals(thatObj.getStepHistoryItemList().get((int) ((result[0] != 0 ? result[0] ^ 0x31AF904DAF887C6AL : result[0]) << 32 >> 32)))) {
                        return false;
                    }
                }

                // Reached only when the sizes match and every positional pair is equal, which
                // includes two empty lists.
                return true;
            }
        }

        return false;
    }

    public int getStepByStepDocumentId() {
        return _stepByStepDocumentId;
    }

    public List<StepHistoryItem> getStepHistoryItemList() {
        return _stepHistoryItemList;
    }

    @Override
    public int hashCode() {
        // Null items are skipped, so a list with extra null entries hashes the same as one without
        // them.
        StringBuilder stringBuilder = new StringBuilder();
        if (getStepHistoryItemList() == null) {
            return 0;
        }

        for (StepHistoryItem stepHistoryItem : getStepHistoryItemList()) {
            if (stepHistoryItem == null) {
                continue;
            }

            // Each item adds a leading string, its stepId, a middle string, its answerIndex and a
            // trailing string. The three strings are built once and kept in stringCache slots 0, 1
            // and 2.
            final String INDEX_ACCESS_STRING_KEY_1 = "";
            String temp = stringCache[0];
            if (temp == null) {
                temp = new String(xorDecodeChars(INDEX_ACCESS_STRING_KEY_1.toCharArray(), new char[]{})).intern();
                stringCache[0] = temp;
            }
            stringBuilder.append(temp).append(stepHistoryItem.getStepId());

            final String INDEX_ACCESS_STRING_KEY_2 = "";
            temp = stringCache[1];
            if (temp == null) {
                temp = new String(xorDecodeChars(INDEX_ACCESS_STRING_KEY_2.toCharArray(), new char[]{})).intern();
                stringCache[1] = temp;
            }
            stringBuilder.append(temp).append(stepHistoryItem.getAnswerIndex());

            final String INDEX_ACCESS_STRING_KEY_3 = "";
            temp = stringCache[2];
            if (temp == null) {
                temp = new String(xorDecodeChars(INDEX_ACCESS_STRING_KEY_3.toCharArray(), new char[]{})).intern();
                stringCache[2] = temp;
            }
            stringBuilder.append(temp);
        }

        return stringBuilder.toString().hashCode();
    }

    /**
     * True until the first proceedStep, and true again after clear.
     */
    public boolean isEmpty() {
        return _stepHistoryItemList.size() == 0;
    }

    public boolean isEnable() {
        return _enable;
    }

    public void proceedStep(int stepId, int answerIndex) {
        long[] result;
        (result = new long[2])[1] = 2L;
        // Puts stepId in the low half and answerIndex in the high half, as the item constructor
        // does, then unpacks both to build the item, which repeats the packing with its own
        // constant.
        result[0] = (result[0] != 0 ? result[0] ^ 0x4391A57F9C191969L : result[0]) >>> 32
                << 32 ^ (long) stepId << 32 >>> 32 ^ 0x4391A57F9C191969L;
        result[0] = (result[0] != 0 ? result[0] ^ 0x4391A57F9C191969L : result[0]) << 32
                >>> 32 ^ (long) answerIndex << 32 ^ 0x4391A57F9C191969L;

        StepHistoryItem stepHistoryItem = new StepHistoryItem((int) ((result[0] != 0 ? result[0] ^ 0x4391A57F9C191969L : result[0]) << 32 >> 32), (int) ((result[0] != 0 ? result[0] ^ 0x4391A57F9C191969L : result[0]) >> 32));
        // Duplicates are not checked, so calling this twice for the same step adds two entries.
        _stepHistoryItemList.add(stepHistoryItem);
    }

    public void setEnable(boolean enable) {
        _enable = enable;
    }

    // XORs the array in place with the repeating key
    static char[] xorDecodeChars(char[] array, char[] keyArray) {
        // Works like StepHistoryItem.xorDecodeChars: the key index wraps to 0 after the last key
        // char. This copy serves this class's hashCode.
        int keyArrayIndex = 0;
        for (int i = 0; i < array.length; i++) {
            array[i] = (char) (array[i] ^ keyArray[keyArrayIndex]);
            keyArrayIndex++;
            if (keyArrayIndex >= keyArray.length) {
                keyArrayIndex = 0;
            }
        }
        return array;
    }

    /**
     * Slots 0, 1 and 2 hold the three strings that hashCode adds around each item; each slot is
     * filled the first time hashCode needs it.
     */
    public static final String[] stringCache = new String[3];
}
