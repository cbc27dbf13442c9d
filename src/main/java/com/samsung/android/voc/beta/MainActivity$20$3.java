package com.samsung.android.voc.beta;

import android.content.DialogInterface;

class MainActivity$20$3 implements DialogInterface.OnClickListener {
    final MainActivity$20 this$1;
    
    MainActivity$20$3(final MainActivity$20 this$1) {
        super();
        this.this$1 = this$1;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}
