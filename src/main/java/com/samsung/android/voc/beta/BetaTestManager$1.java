package com.samsung.android.voc.beta;

import android.content.pm.IPackageInstallObserver;

import java.io.File;

class BetaTestManager$1 extends IPackageInstallObserver.Stub {

    final File val$apkDir;
    final String val$packageName;
    final int val$revisionId;
    final BetaTestManager this$0;

    BetaTestManager$1(BetaTestManager manager, String packageName, int revisionId, File apkDir) {
        this.this$0 = manager;
        this.val$packageName = packageName;
        this.val$revisionId = revisionId;
        this.val$apkDir = apkDir;
    }

    public void packageInstalled(String packageName, int returnCode) {
        switch (returnCode) {
            case 1:
                this.this$0.saveCurrentRevisionId(this.val$packageName, this.val$revisionId);
                break;
            case 2:
                this.this$0.saveCurrentRevisionId(this.val$packageName, this.val$revisionId);
                break;
            default:
                break;
        }
        this.this$0._packageNameStatusMap.remove(this.val$packageName);
        String filePath = this.this$0._packageNameFilePathMap.remove(this.val$packageName);
        if (filePath != null) {
            File builtApk = new File(filePath);
            if (builtApk.exists()) {
                builtApk.delete();
            }
        }
        this.val$apkDir.setExecutable(true, true);
        this.this$0._handler.post(new BetaTestManager$1$1(this, returnCode));
    }
}
