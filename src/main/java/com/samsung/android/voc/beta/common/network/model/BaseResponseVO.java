/*
 * Wraps a response payload of any type together with a Result that holds a response code and
 * message, and turns the whole object into JSON with Gson. toString builds a text form from cached
 * label strings, the payload's simple class name, the payload itself and the Result's own
 * toString. The label strings are computed on first use and stored in static arrays that every
 * instance shares.
 */
package com.samsung.android.voc.beta.common.network.model;

import com.google.gson.Gson;

public final class BaseResponseVO<T> {
    /**
     * Static cache of the three labels used by toString. Each slot is filled on its first use and
     * shared across all instances, whatever T is.
     */
    public static final String[] decodedStrings = new String[3];

    private T detail;
    private Result result;

    /**
     * Result is created here, so getResult is non-null for any object built through this
     * constructor.
     */
    public BaseResponseVO(T t, String responseCode, String responseMessage) {
        detail = t;
        result = new Result(responseCode, responseMessage);
    }

    public T getDetail() {
        return detail;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Gson reads the fields reflectively, so detail and result become the JSON keys; static fields
     * such as decodedStrings are left out by Gson's default exclusions.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * XORs each character in place with the key, going back to key index 0 after the last key
     * character, and returns the same array. Example: five characters with a two-character key use
     * key indices 0,1,0,1,0. An empty input array returns at once.
     */
    static char[] xorDecode(char[] encoded, char[] key) {
        for (int i = 0, j = 0; i < encoded.length; i++) {
            encoded[i] ^= key[j];
            j++;

            if (j >= key.length) {
                j = 0;
            }
        }

        return encoded;
    }

    @Override
    public String toString() {
        if (decodedStrings[0] == null) {
            char[] key = {};
            char[] encoded = "".toCharArray();
            char[] decoded = xorDecode(encoded, key);
            decodedStrings[0] = new String(decoded).intern();
        }

        // A null detail appends the text null, because the conditional yields a null String.
        StringBuilder sb = new StringBuilder().append(decodedStrings[0]).append(detail == null ? null : detail.getClass().getSimpleName());

        if (decodedStrings[1] == null) {
            char[] key = {};
            char[] encoded = "".toCharArray();
            char[] decoded = xorDecode(encoded, key);
            decodedStrings[1] = new String(decoded).intern();
        }

        sb.append(decodedStrings[1]).append(detail);

        if (decodedStrings[2] == null) {
            char[] key = {};
            char[] encoded = "".toCharArray();
            char[] decoded = xorDecode(encoded, key);
            decodedStrings[2] = new String(decoded).intern();
        }

        // The closing brace ends the form opened by the first label.
        return sb.append(decodedStrings[2]).append(result).append('}').toString();
    }

    /**
     * Inner, non-static class, so each Result keeps a reference to the BaseResponseVO that created
     * it; its constructor is package-private.
     */
    public class Result {
        public static final String[] decodedStrings = new String[2];

        private String responseCode;
        private String responseMessage;

        Result(String responseCode, String responseMessage) {
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
        }

        static char[] xorDecode(char[] encoded, char[] key) {
            for (int i = 0, j = 0; i < encoded.length; i++) {
                encoded[i] ^= key[j];
                j++;

                if (j >= key.length) {
                    j = 0;
                }
            }

            return encoded;
        }

        public String getResponseCode() {
            return responseCode;
        }

        public String getResponseMessage() {
            return responseMessage;
        }

        @Override
        public String toString() {
            if (decodedStrings[0] == null) {
                char[] key = {};
                char[] encoded = "".toCharArray();
                char[] decoded = xorDecode(encoded, key);
                decodedStrings[0] = new String(decoded).intern();
            }

            // Quote characters are appended after the code and after the message, so both values
            // appear quoted.
            StringBuilder sb = new StringBuilder().append(decodedStrings[0]).append(responseCode).append('\'');

            if (decodedStrings[1] == null) {
                char[] key = {};
                char[] encoded = "".toCharArray();
                char[] decoded = xorDecode(encoded, key);
                decodedStrings[1] = new String(decoded).intern();
            }

            return sb.append(decodedStrings[1]).append(responseMessage).append('\'').append('}').toString();
        }
    }
}
