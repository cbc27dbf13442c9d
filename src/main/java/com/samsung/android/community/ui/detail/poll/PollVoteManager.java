/*
 * Tracks which answer items a user has picked for each question of a poll, keeping one PollVoteVO
 * per question id whose answerIds string holds each chosen item id wrapped between cached decoded
 * strings. addVoteData and removeVoteData edit that string and tell every registered
 * PollDataChangedListener the item, whether it is now selected and the current answer count, while
 * clearVoteData drops a whole question. The PollStateListener learns whether the number of
 * answered questions has reached the poll item count, starting with false in the constructor.
 * getPollsVoteVO hands out trimmed copies of the collected answers.
 */
package com.samsung.android.community.ui.detail.poll;

import android.text.TextUtils;

import com.samsung.android.community.network.model.community.PollVoteVO;
import com.samsung.android.community.network.model.community.PollsVoteVO;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class PollVoteManager {
    /**
     * Number of answered questions needed before voting is reported as ready; compared with the
     * size of pollVoteDataMap.
     */
    private int mPollItemCount;
    /**
     * Question id to that question's current selection; a question with nothing selected has no
     * entry.
     */
    private HashMap<Integer, PollVoteVO> pollVoteDataMap;
    private ArrayList<PollDataChangedListener> mPollDataChangedListeners;
    private PollStateListener mPollStateListener;

    /**
     * The state listener is called right away, so a null pollStateListener throws here.
     */
    public PollVoteManager(int pollItemCount, PollStateListener pollStateListener) {
        this.mPollStateListener = pollStateListener;
        this.mPollDataChangedListeners = new ArrayList<>();
        this.mPollItemCount = pollItemCount;
        for (int i = 0; i < pollItemCount; i++) {
            this.pollVoteDataMap = new HashMap<>(pollItemCount);
        }
        this.mPollStateListener.onVoteStateChanged(false);
    }

    /**
     * A question with no entry gets a fresh PollVoteVO. An item already in answerIds changes
     * nothing and notifies no one. With maxAnswerCount 2 and two items already chosen, a third
     * item only triggers onMaximumNumberReached.
     */
    public void addVoteData(int questionId, int itemId, int maxAnswerCount) {
        PollVoteVO pollVoteVO = pollVoteDataMap.get(questionId);
        try {
            pollVoteVO.getClass();
        } catch (NullPointerException e) {
            pollVoteVO = new PollVoteVO();
        }
        pollVoteVO.questionId = questionId;
        if (TextUtils.isEmpty(pollVoteVO.answerIds)) {
            // First pick for this question, so listeners receive the fixed count of one.
            pollVoteVO.answerIds = decodedString(0, "", new char[]{}) + itemId + decodedString(0, "", new char[]{});
            for (PollDataChangedListener listener : mPollDataChangedListeners) {
                listener.onVoteDataChanged(questionId, itemId, true, ONLY_SELECTED_ANSWER_COUNT);
            }
        } else if (!pollVoteVO.answerIds.contains(decodedString(0, "", new char[]{}) + itemId + decodedString(0, "", new char[]{}))) {

            int totalAnswerCount = getTotalAnswerCount(pollVoteVO.answerIds);
            if (totalAnswerCount < maxAnswerCount) {
                // Only a trailing string is appended because answerIds already ends with one, so
                // the new id is wrapped the same way the contains check above expects.
                pollVoteVO.answerIds += itemId + decodedString(0, "", new char[]{});
                ++totalAnswerCount;
                for (PollDataChangedListener listener : mPollDataChangedListeners) {
                    listener.onVoteDataChanged(questionId, itemId, true, totalAnswerCount);
                }
            } else if (mPollStateListener != null) {
                mPollStateListener.onMaximumNumberReached(questionId, itemId, maxAnswerCount);
            }
        }
        // The entry is stored even when nothing changed, so once the map holds mPollItemCount
        // questions, every later add reports true again.
        pollVoteDataMap.put(questionId, pollVoteVO);
        if (pollVoteDataMap.size() >= mPollItemCount) {
            try {
                mPollStateListener.getClass();
            } catch (NullPointerException e) {
                return;
            }
            mPollStateListener.onVoteStateChanged(true);
        }
    }

    /**
     * Returns true only when the item was present and has been removed; removing the last item of
     * a question is delegated to clearVoteData.
     */
    public boolean removeVoteData(int questionId, int itemId) {
        boolean retVal = false;
        PollVoteVO pollVoteVO = pollVoteDataMap.get(questionId);
        try {
            pollVoteVO.getClass();
        } catch (NullPointerException e) {
            return retVal;
        }

        String originAnswerIds = pollVoteVO.answerIds;
        String estimatedAnswerIds = pollVoteVO.answerIds;

        if (!originAnswerIds.contains(decodedString(0, "", new char[]{}) + itemId + decodedString(0, "", new char[]{}))) {
            return retVal;
        }

        // The wrapped id is replaced by a single string, so the ids on either side keep their own
        // wrapping.
        estimatedAnswerIds = estimatedAnswerIds.replace(
                decodedString(0, "", new char[]{}) + itemId + decodedString(0, "", new char[]{}),
                decodedString(0, "", new char[]{}));
        // Nothing, or only a lone separator, left means no answers remain for this question.
        if (TextUtils.isEmpty(estimatedAnswerIds) || decodedString(0, "", new char[]{}).equals(estimatedAnswerIds)) {
            clearVoteData(questionId);
        } else {
            pollVoteVO.answerIds = estimatedAnswerIds;
            int totalAnswerCount = getTotalAnswerCount(pollVoteVO.answerIds);
            for (PollDataChangedListener listener : mPollDataChangedListeners) {
                listener.onVoteDataChanged(questionId, itemId, false, totalAnswerCount);
            }
        }
        retVal = true;
        return retVal;
    }

    /**
     * Counts the non-empty pieces after splitting, so empty pieces from the leading and trailing
     * separators are not counted.
     */
    private int getTotalAnswerCount(String answerIds) {
        String[] ansIds = answerIds.split(decodedString(0, "", new char[]{}));
        int count = 0;
        for (int i = 0; i < ansIds.length; i++) {
            if (!TextUtils.isEmpty(ansIds[i])) {
                count++;
            }
        }
        return count;
    }

    public void clearVoteData(int questionId) {
        PollVoteVO pollVoteVO = pollVoteDataMap.get(questionId);
        try {
            pollVoteVO.getClass();
        } catch (NullPointerException e) {
            return;
        }

        // Each stored id is parsed back to an int and reported as deselected with a count of zero
        // before the entry is removed.
        String[] ansIds = pollVoteVO.answerIds.split(decodedString(0, "", new char[]{}));
        for (int i = 0; i < ansIds.length; i++) {
            String id = ansIds[i];
            if (!TextUtils.isEmpty(id)) {
                for (PollDataChangedListener listener : mPollDataChangedListeners) {
                    listener.onVoteDataChanged(questionId, Integer.parseInt(id), false, ONLY_NOT_SELECTED_ANSWER_COUNT);
                }
            }
        }

        pollVoteDataMap.remove(questionId);

        // Dropping below the required count reports voting as not ready.
        if (pollVoteDataMap.size() < mPollItemCount) {
            try {
                mPollStateListener.getClass();
            } catch (NullPointerException e) {
                return;
            }
            mPollStateListener.onVoteStateChanged(false);
        }
    }

    public void addPollDataChangedListener(PollDataChangedListener listener) {
        synchronized (mPollDataChangedListeners) {
            mPollDataChangedListeners.add(listener);
        }
    }

    /**
     * Clones each entry so the trimming below leaves the tracked selections untouched; for example
     * ",3,5," becomes "3,5", but only when both the first and last characters are commas.
     */
    public PollsVoteVO getPollsVoteVO() {
        ArrayList<PollVoteVO> polls = new ArrayList<>();

        for (PollVoteVO pollData : pollVoteDataMap.values()) {
            PollVoteVO copyVO = pollData.clone();
            polls.add(copyVO);
        }

        for (PollVoteVO vo : polls) {
            char firstChar = vo.answerIds.charAt(0);
            char lastChar = vo.answerIds.charAt(vo.answerIds.length() - 1);
            if (firstChar == ',' && lastChar == ',') {
                vo.answerIds = vo.answerIds.substring(1, vo.answerIds.length() - 1);
            }

        }

        PollsVoteVO pollsVoteVO = new PollsVoteVO();

        pollsVoteVO.polls = polls;

        return pollsVoteVO;
    }

    /**
     * Writes one bracketing line before and after, with one line per question built from
     * questionId, a decoded string and answerIds.
     */
    private void printDebugLog(ArrayList<PollVoteVO> collectPollData) {
        Log.debug(decodedString(1, "", new char[]{}));
        for (PollVoteVO vo : collectPollData) {
            Log.debug(vo.questionId + decodedString(2, "", new char[]{}) + vo.answerIds);
        }
        Log.debug(decodedString(1, "", new char[]{}));
    }

    /**
     * Fixed answer counts sent to listeners for a first pick and for a cleared question.
     */
    private static final int ONLY_NOT_SELECTED_ANSWER_COUNT = 0, ONLY_SELECTED_ANSWER_COUNT = 1;
    /**
     * Cache of decoded strings, indexed by the slot number passed to decodedString.
     */
    public static final String[] decodedStrings = new String[3];

    /**
     * XORs ch1 in place with ch2 repeated cyclically and returns the same array; with a key of
     * length 2 and five characters, key positions 0, 1, 0, 1, 0 are used.
     */
    static char[] xorCharArrays(char[] ch1, char[] ch2) {
        int keyIndex = 0;
        for (int i = 0; i < ch1.length; i++) {
            ch1[i] = (char) (ch2[keyIndex] ^ ch1[i]);
            keyIndex++;
            if (keyIndex >= ch2.length) {
                keyIndex = 0;
            }
        }
        return ch1;
    }

    // Decodes the string for the given slot on first use and caches it.
    private static String decodedString(int index, String encoded, char[] key) {
        String value = decodedStrings[index];
        if (value == null) {
            // Interned and stored, so later calls for the same slot skip decoding and return the
            // same instance.
            value = new String(xorCharArrays(encoded.toCharArray(), key)).intern();
            decodedStrings[index] = value;
        }
        return value;
    }

}
