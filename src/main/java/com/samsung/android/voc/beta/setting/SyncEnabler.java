/*
 * Asks the user to confirm an auto-sync change before applying it. onStateClicked first shows the
 * switch back at its current value, unless a listener already drew it, and then opens an on or off
 * dialog. OK passes the requested value to the presenter, and Cancel leaves the setting untouched.
 * The type argument is not read, since AUTO_SYNC is always used.
 */
package com.samsung.android.voc.beta.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.samsung.android.voc.beta.R;

class SyncEnabler extends SettingEnabler {
    SyncEnabler(Context context, EnableManager enableManager) {
        super(context, enableManager);
    }

    @Override
    void onStateClicked(SettingManager.SettingType type, final boolean settingEnable, boolean isListenerCalled, boolean isByUser) {
        // Revert the switch until the user confirms the dialog
        if (!isListenerCalled) {
            this.mPresenter.updateUI(SettingManager.SettingType.AUTO_SYNC, !settingEnable);
        }

        new AlertDialog.Builder(this.mContext)
          .setTitle(settingEnable ? R.string.auto_sync_on_dlg_title : R.string.auto_sync_off_dlg_title)
          .setMessage(settingEnable ? R.string.auto_sync_on_dlg_message : R.string.auto_sync_off_dlg_message)
          .setNegativeButton(R.string.cancel, null)
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                  // settingEnable is final and captured by the listener, so OK applies the value
                  // requested at click time.
                  SyncEnabler.this.mPresenter.setSettingEnable(SettingManager.SettingType.AUTO_SYNC, settingEnable);
              }
          })
          .create().show();
    }

}
