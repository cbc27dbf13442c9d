package com.samsung.android.voc.beta;

class BetaTestManager$1$1 implements Runnable {

    final BetaTestManager$1 this$1;
    final int val$returnCode;

    BetaTestManager$1$1(BetaTestManager$1 observer, int returnCode) {
        this.this$1 = observer;
        this.val$returnCode = returnCode;
    }

    @Override
    public void run() {
        String packageName = this.this$1.val$packageName;
        for (BetaTestManager.IBetaTestListener listener : this.this$1.this$0._listenerList) {
            listener.onInstallResult(packageName, this.val$returnCode);
        }
    }
}
