/*
 * A vote on one poll question: the question id, read from the JSON key id, and the chosen answers
 * held as one string. clone makes a shallow copy of both fields, and equals and hashCode both
 * depend on questionId and answerIds, so equal votes hash alike and work as set or map keys.
 */
package com.samsung.android.community.network.model.community;

import com.google.gson.annotations.SerializedName;

public class PollVoteVO implements Cloneable {
    @SerializedName("id")
    public int questionId;
    public String answerIds;

    @Override
    public PollVoteVO clone() {
        PollVoteVO copy = null;

        try {
            copy = (PollVoteVO)super.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Unreachable because the class implements Cloneable; AssertionError marks that
            // impossible state.
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once; otherwise null, another runtime class, a different
        // questionId or unequal answerIds gives false, and two null answerIds count as equal.
        if(this != o) {
            if(o == null) {
                return false;
            }

            if(this.getClass() != o.getClass()) {
                return false;
            }

            PollVoteVO other = (PollVoteVO)o;
            if(this.questionId != other.questionId) {
                return false;
            }

            if(this.answerIds == null) {
                if(other.answerIds != null) {
                    return false;
                }
            } else if(!this.answerIds.equals(other.answerIds)) {
                return false;
            }
        }

        return true;
    }

    // Computes 31 * answerIds.hashCode() + questionId, keeping the state XOR-masked
    @Override
    public int hashCode() {
        byte initial = 0;
        // << 32 >>> 32 keeps the low 32 bits zero-extended, so a negative hash doesn't fill the
        // upper half with ones; null answerIds contributes 0.
        long answerHash = this.answerIds == null?0L:(long)this.answerIds.hashCode() << 32 >>> 32;
        long[] state = new long[1];
        long unmasked = state[0] ^ 0x66082ea55e813191L;
        long masked = unmasked >>> 32 << 32 ^ answerHash ^ 0x66082ea55e813191L;
        state[0] = masked;
        // Each XOR with the constant is undone by the next one, so only masked values ever sit in
        // state.
        long current = state[0] ^ 0x66082ea55e813191L;
        // The sum is computed in int, so 31 * hash wraps on overflow; answerIds "1" (hash 49) with
        // questionId 7 gives 1526, and null answerIds with questionId 7 gives 7.
        long combined = (long)(initial + 31 * (int)(current << 32 >> 32) + this.questionId) << 32 >>> 32;
        long previous = state[0] ^ 0x66082ea55e813191L;
        long updated = previous >>> 32 << 32 ^ combined ^ 0x66082ea55e813191L;
        state[0] = updated;
        long result = state[0] ^ 0x66082ea55e813191L;
        // The sign-extending shift returns the low 32 bits as the int result.
        return (int)(result << 32 >> 32);
    }
}
