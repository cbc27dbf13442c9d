package com.samsung.android.voc.beta;

class StepByStepFragment$9$1 implements Runnable {
    public static final String[] _stringCache = new String[1];
    final StepByStepFragment$9 owner;
    final String actionLink;

    StepByStepFragment$9$1(StepByStepFragment$9 owner, String actionLink) {
        this.owner = owner;
        this.actionLink = actionLink;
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
    public void run() {
        String actionDescription = owner.answer.getActionDescription();
        String query;
        if (actionDescription != null) {
            String queryPrefix = _stringCache[0];
            if (queryPrefix == null) {
                char[] chars = xorDecode("".toCharArray(), new char[]{});
                queryPrefix = new String(chars).intern();
                _stringCache[0] = queryPrefix;
            }
            query = queryPrefix + Utility.urlEncode(actionDescription);
        } else {
            query = null;
        }
        owner.fragment.performActionLink(Utility.getUriStringWithQuery(actionLink, query));
    }
}
