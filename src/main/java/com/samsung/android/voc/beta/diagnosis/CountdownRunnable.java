/*
 * Performs one tick of the button-step countdown: each run adds one to the shared
 * ButtonDiagnosis._secCount, shows the remaining ticks and reposts itself a second later. Once the
 * count has reached TIME_OUT_COUNT, it ends the step instead by calling handleKeyCode with the
 * awaited key, without recording that button.
 */
package com.samsung.android.voc.beta.diagnosis;

import android.util.Log;

class CountdownRunnable implements Runnable {
    final ButtonDiagnosis diagnosis;
    final int nextKeyCode;

    CountdownRunnable(ButtonDiagnosis diagnosis, int nextKeyCode) {
        this.diagnosis = diagnosis;
        this.nextKeyCode = nextKeyCode;
    }

    @Override
    public void run() {
        // Posted at 0 s, it ticks at 1 to 5 s, showing 4 down to 0, and times out on its sixth
        // run.
        if (ButtonDiagnosis._secCount >= ButtonDiagnosis.TIME_OUT_COUNT) {
            String message = decodedStringCache[0];
            if (message == null) {
                message = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStringCache[0] = message;
            }
            Log.d(ButtonDiagnosis._TAG, message + this.nextKeyCode);
            // Cleared first so the owner holds no finished runnable when handleKeyCode starts the
            // next countdown.
            this.diagnosis._lastRunnable = null;
            this.diagnosis.handleKeyCode(this.nextKeyCode);
            return;
        }
        ButtonDiagnosis._secCount++;
        this.diagnosis._ticTocView.setText(this.diagnosis.TICTOC_DEFAULT_TEXT + Integer.toString(ButtonDiagnosis.TIME_OUT_COUNT - ButtonDiagnosis._secCount));
        // Reposting this same instance lets postNextStepDelayed cancel it through _lastRunnable.
        this.diagnosis._handler.postDelayed(this, ButtonDiagnosis.SECOND);
    }

    static char[] xorDecode(char[] encoded, char[] key) {
        for (int i = 0, j = 0; i < encoded.length; ++i) {
            encoded[i] = (char) (encoded[i] ^ key[j]);
            if (++j >= key.length) j = 0;
        }
        return encoded;
    }

    // Strings decoded on first use, by index
    public static final String[] decodedStringCache = new String[1];
}
