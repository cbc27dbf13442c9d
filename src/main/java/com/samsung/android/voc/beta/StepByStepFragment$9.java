package com.samsung.android.voc.beta;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.voc.beta.engine.StepByStepHistory;
import com.samsung.android.voc.beta.engine.StepDocument;

class StepByStepFragment$9 implements View.OnClickListener {
    public static final String[] _stringCache = new String[1];
    final StepByStepFragment fragment;
    final ViewGroup stepView;
    final int position;
    final StepDocument.Answer answer;
    final StepDocument document;

    StepByStepFragment$9(StepByStepFragment fragment, ViewGroup stepView, int position, StepDocument.Answer answer, StepDocument document) {
        this.fragment = fragment;
        this.stepView = stepView;
        this.position = position;
        this.answer = answer;
        this.document = document;
    }

    // Decodes an obfuscated string by XOR with a repeating key.
    static char[] xorDecode(char[] chars, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    @Override
    public void onClick(View view) {
        fragment.addLogForInteraction(4);
        fragment.dimStep(stepView, position);
        final String actionLink = answer.getActionLink();
        fragment._handler.postDelayed(new StepByStepFragment$9$1(this, actionLink), 533);

        String host = null;
        if (actionLink != null) {
            Uri uri = Uri.parse(actionLink.trim());
            if (uri != null) {
                host = uri.getHost();
            }
        }
        final String additionalLink = answer.getAdditionalLink();
        boolean isCheckHost = false;
        if (host != null) {
            String checkHost = _stringCache[0];
            if (checkHost == null) {
                char[] chars = xorDecode("".toCharArray(), new char[]{});
                checkHost = new String(chars).intern();
                _stringCache[0] = checkHost;
            }
            isCheckHost = host.equals(checkHost);
        }
        if (isCheckHost) {
            fragment.addCheckStep(additionalLink, false);
        } else {
            fragment._handler.postDelayed(new StepByStepFragment$9$2(this, additionalLink), 533);
        }

        if (fragment._lastStepSequence == 0) {
            fragment._stepByStepHistory = new StepByStepHistory(fragment._id);
            fragment._engine.setStepByStepHistory(fragment._stepByStepHistory);
        }
        fragment._stepByStepHistory.proceedStep(document.getId(), position);
        fragment._lastStepSequence++;

        try {
            answer.getActionLink().getClass();
        } catch (NullPointerException e) {
            try {
                answer.getAdditionalLink().getClass();
            } catch (NullPointerException e1) {
                fragment.addFailStep();
            }
        }
    }
}
