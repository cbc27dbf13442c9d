package com.samsung.android.loyalty.ui.benefit;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherVO;
import com.samsung.android.loyalty.ui.MainActivity;
import com.samsung.android.loyalty.ui.MainTabFragment;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.util.Log;

class BenefitDetailFragment$9 implements BaseListener<UserVoucherVO>
{
  public static final String[] decodedStrings = new String[3];
  final BenefitDetailFragment this$0;
  final TextView val$voucherButton;
  final int val$benefitIndex;
  
  BenefitDetailFragment$9(BenefitDetailFragment paramBenefitDetailFragment, TextView paramTextView, int paramInt)
  {
    this.this$0 = paramBenefitDetailFragment;
    this.val$voucherButton = paramTextView;
    this.val$benefitIndex = paramInt;
  }
  
  // XOR-decodes the characters in place with a repeating key.
  static char[] xorDecode(char[] paramArrayOfChar, char[] paramKey)
  {
    int keyIndex = 0;
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      paramArrayOfChar[i] = (char)(paramKey[keyIndex] ^ paramArrayOfChar[i]);
      keyIndex++;
      if (keyIndex >= paramKey.length) {
        keyIndex = 0;
      }
    }
    return paramArrayOfChar;
  }
  
  @Override
  public void onFail(ErrorCode paramErrorCode, String paramString)
  {
    if (paramString != null)
    {
      String str = decodedStrings[2];
      if (str == null)
      {
        char[] arrayOfChar = xorDecode("".toCharArray(), new char[] {});
        str = new String(arrayOfChar).intern();
        decodedStrings[2] = str;
      }
      Log.debug(str + paramString);
    }
    this.val$voucherButton.setClickable(true);
    int messageId = R.string.benefitPopupDownloadErrorMessage;
    if ((paramErrorCode == ErrorCode.CLIENT_ERROR_COUPON_EXHAUSTION_3RD) || (paramErrorCode == ErrorCode.CLIENT_ERROR_COUPON_EXHAUSTION)) {
      messageId = R.string.benefitPopupDownloadFailMessage;
    }
    if (this.this$0.getActivity() == null)
      return;
    if (!this.this$0.getActivity().isFinishing())
    {
      AlertDialog localAlertDialog = new AlertDialog.Builder(this.this$0.getActivity()).create();
      localAlertDialog.setMessage(this.this$0.getString(messageId));
      localAlertDialog.setButton(-1, this.this$0.getString(R.string.dialog_ok), new BenefitDetailFragment$9$5(this));
      localAlertDialog.show();
    }
  }
  
  @Override
  public void onSuccess(BaseResponseVO.Result paramResult, UserVoucherVO paramUserVoucherVO)
  {
    this.val$voucherButton.setClickable(true);
    if ((paramUserVoucherVO != null) && (this.this$0.getActivity() != null) && (!this.this$0.getActivity().isFinishing()))
    {
      this.this$0.mBenefit.couponUserDownloadedYn = 1;
      this.this$0.mBenefit.voucherId = paramUserVoucherVO.voucherId;
      ((MainActivity)this.this$0.getActivity()).mRefeshBenefitIndex = this.val$benefitIndex;
      Bundle localBundle = new Bundle();
      String str1 = decodedStrings[0];
      if (str1 == null)
      {
        char[] arrayOfChar = xorDecode("".toCharArray(), new char[] {});
        str1 = new String(arrayOfChar).intern();
        decodedStrings[0] = str1;
      }
      localBundle.putInt(str1, 2);
      String str2 = decodedStrings[1];
      if (str2 == null)
      {
        char[] arrayOfChar = xorDecode("".toCharArray(), new char[] {});
        str2 = new String(arrayOfChar).intern();
        decodedStrings[1] = str2;
      }
      localBundle.putSerializable(str2, paramUserVoucherVO);
      MainTabFragment localMainTabFragment = ((MainActivity)this.this$0.getActivity()).getMainTabFragment();
      localMainTabFragment.requestPage(3, localBundle);
      this.val$voucherButton.setText(this.this$0.getString(R.string.benefitViewVoucherButton));
      this.val$voucherButton.setOnClickListener(new BenefitDetailFragment$9$1(this));
      if (this.this$0.getActivity() == null)
        return;
      if (!this.this$0.getActivity().isFinishing())
      {
        AlertDialog localAlertDialog = new AlertDialog.Builder(this.this$0.getActivity()).create();
        localAlertDialog.setTitle(this.this$0.mBenefit.title);
        BaseActivityManager localBaseActivityManager = this.this$0.getBaseActivityManager();
        localAlertDialog.setMessage(String.format(this.this$0.getString(R.string.benefitPopupDownloadSuccessMessage), paramUserVoucherVO.title, Integer.valueOf(1)));
        localAlertDialog.setButton(-1, this.this$0.getString(R.string.benefitViewVoucherButton).toUpperCase(), new BenefitDetailFragment$9$2(this, localBaseActivityManager, localMainTabFragment));
        localAlertDialog.setButton(-2, this.this$0.getString(R.string.dialog_cancel).toUpperCase(), new BenefitDetailFragment$9$3(this));
        localAlertDialog.show();
      }
      return;
    }
    if ((this.this$0.getActivity() != null) && (!this.this$0.getActivity().isFinishing()))
    {
      AlertDialog localAlertDialog = new AlertDialog.Builder(this.this$0.getActivity()).create();
      localAlertDialog.setMessage(this.this$0.getString(R.string.benefitPopupDownloadErrorMessage));
      localAlertDialog.setButton(-1, this.this$0.getString(R.string.dialog_ok), new BenefitDetailFragment$9$4(this));
      localAlertDialog.show();
    }
  }
}
