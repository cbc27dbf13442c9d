package com.samsung.android.loyalty.ui.benefit;

import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.loyalty.ui.MainTabFragment;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.util.UserEventLog;

class BenefitDetailFragment$9$2 implements DialogInterface.OnClickListener
{
  public static final String[] decodedStrings = new String[2];
  final BenefitDetailFragment$9 this$1;
  final BaseActivityManager val$baseActivityManager;
  final MainTabFragment val$mainTabFragment;
  
  BenefitDetailFragment$9$2(BenefitDetailFragment$9 paramListener, BaseActivityManager paramBaseActivityManager, MainTabFragment paramMainTabFragment)
  {
    this.this$1 = paramListener;
    this.val$baseActivityManager = paramBaseActivityManager;
    this.val$mainTabFragment = paramMainTabFragment;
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
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.val$baseActivityManager.pressBack();
    this.val$mainTabFragment.activePage(3);
    Bundle localBundle = new Bundle();
    String str1 = decodedStrings[0];
    if (str1 == null)
    {
      char[] arrayOfChar = xorDecode("".toCharArray(), new char[] {});
      str1 = new String(arrayOfChar).intern();
      decodedStrings[0] = str1;
    }
    localBundle.putInt(str1, 1);
    String str2 = decodedStrings[1];
    if (str2 == null)
    {
      char[] arrayOfChar = xorDecode("".toCharArray(), new char[] {});
      str2 = new String(arrayOfChar).intern();
      decodedStrings[1] = str2;
    }
    localBundle.putString(str2, this.this$1.this$0.mBenefit.voucherId);
    this.val$mainTabFragment.requestPage(3, localBundle);
    this.this$1.this$0.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_VIEW_COUPON_OK);
  }
}
