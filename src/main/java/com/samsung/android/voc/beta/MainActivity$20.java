package com.samsung.android.voc.beta;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.loyalty.signin.SignIn;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.ui.LoyaltyPanelFragment;

class MainActivity$20 implements Runnable {
    public static final String[] decodedStrings = new String[7];
    final MainActivity this$0;
    final String val$id;
    final int val$launchType;
    
    MainActivity$20(final MainActivity this$0, final int val$launchType, final String val$id) {
        super();
        this.this$0 = this$0;
        this.val$launchType = val$launchType;
        this.val$id = val$id;
    }

    // XORs data in place with the repeating key
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }
    
    @Override
    public void run() {
        if (!this.this$0.isFinishing()) {
            final SignIn.STATE state = SignIn.getInstance().getState();
            String tag = MainActivity._TAG;
            StringBuilder builder = new StringBuilder();
            String stateMessage = decodedStrings[0];
            if (stateMessage == null) {
                char[] chars = xorDecode(""
                        .toCharArray(),
                        new char[]{});
                stateMessage = new String(chars).intern();
                decodedStrings[0] = stateMessage;
            }
            Log.d(tag, builder.append(stateMessage).append(state.toString()).toString());
            if (state == SignIn.STATE.NOT_SIGNED_IN) {
                AlertDialog dialog = new AlertDialog.Builder(this.this$0).create();
                dialog.setMessage(this.this$0.getString(R.string.banner_samsung_account));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.this$0.getText(R.string.dialog_cancel).toString().toUpperCase(),
                        new MainActivity$20$1(this));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, this.this$0.getText(R.string.button_sign_in).toString().toUpperCase(),
                        new MainActivity$20$2(this));
                dialog.show();
            }
            else if (state == SignIn.STATE.SAMSUNG_SIGNED_IN) {
                AlertDialog dialog = new AlertDialog.Builder(this.this$0).create();
                dialog.setMessage(this.this$0.getString(R.string.banner_sign_up));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.this$0.getText(R.string.dialog_cancel).toString().toUpperCase(),
                        new MainActivity$20$3(this));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, this.this$0.getText(R.string.button_sign_up).toString().toUpperCase(),
                        new MainActivity$20$4(this));
                dialog.show();
            }
            else if (state == SignIn.STATE.LOYALTY_SIGNED_IN) {
                final Intent intent = new Intent(this.this$0, com.samsung.android.loyalty.ui.MainActivity.class);
                String levelTabKey = decodedStrings[1];
                if (levelTabKey == null) {
                    char[] chars = xorDecode(""
                            .toCharArray(),
                            new char[]{});
                    levelTabKey = new String(chars).intern();
                    decodedStrings[1] = levelTabKey;
                }
                intent.putExtra(levelTabKey, UserData.getInstance().getLoyaltyLevelTab());
                String launchTypeKey = decodedStrings[2];
                if (launchTypeKey == null) {
                    char[] chars = xorDecode(""
                            .toCharArray(),
                            new char[]{});
                    launchTypeKey = new String(chars).intern();
                    decodedStrings[2] = launchTypeKey;
                }
                intent.putExtra(launchTypeKey, this.val$launchType);
                if (this.val$launchType == 2) {
                    String idKey = decodedStrings[3];
                    if (idKey == null) {
                        char[] chars = xorDecode(""
                                .toCharArray(),
                                new char[]{});
                        idKey = new String(chars).intern();
                        decodedStrings[3] = idKey;
                    }
                    intent.putExtra(idKey, this.val$id);
                }
                else if (this.val$launchType == 3) {
                    String idKey = decodedStrings[4];
                    if (idKey == null) {
                        char[] chars = xorDecode(""
                                .toCharArray(),
                                new char[]{});
                        idKey = new String(chars).intern();
                        decodedStrings[4] = idKey;
                    }
                    intent.putExtra(idKey, this.val$id);
                }
                Bundle receivedArguments = this.this$0._receivedArguments;
                if (receivedArguments != null) {
                    String extraKey = decodedStrings[5];
                    if (extraKey == null) {
                        char[] chars = xorDecode("".toCharArray(),
                                new char[]{});
                        extraKey = new String(chars).intern();
                        decodedStrings[5] = extraKey;
                    }
                    Bundle arguments = this.this$0._receivedArguments;
                    String argumentKey = decodedStrings[5];
                    if (argumentKey == null) {
                        char[] chars = xorDecode("".toCharArray(),
                                new char[]{});
                        argumentKey = new String(chars).intern();
                        decodedStrings[5] = argumentKey;
                    }
                    intent.putExtra(extraKey, arguments.getString(argumentKey, null));
                }
                this.this$0.startActivity(intent);
            }
            else if (state == SignIn.STATE.NO_SERVICE) {
                String errorTag = MainActivity._TAG;
                StringBuilder errorBuilder = new StringBuilder();
                String errorMessage = decodedStrings[6];
                if (errorMessage == null) {
                    char[] chars = xorDecode(""
                            .toCharArray(),
                            new char[]{});
                    errorMessage = new String(chars).intern();
                    decodedStrings[6] = errorMessage;
                }
                Log.e(errorTag, errorBuilder.append(errorMessage).append(state.toString()).toString());
            }
            else if (state == SignIn.STATE.UNKNOWN) {
                LoyaltyPanelFragment.delayedRunnable = this;
            }
            else {
                String errorTag = MainActivity._TAG;
                StringBuilder errorBuilder = new StringBuilder();
                String errorMessage = decodedStrings[6];
                if (errorMessage == null) {
                    char[] chars = xorDecode(""
                            .toCharArray(),
                            new char[]{});
                    errorMessage = new String(chars).intern();
                    decodedStrings[6] = errorMessage;
                }
                Log.e(errorTag, errorBuilder.append(errorMessage).append(state.toString()).toString());
            }
        }
    }
}
