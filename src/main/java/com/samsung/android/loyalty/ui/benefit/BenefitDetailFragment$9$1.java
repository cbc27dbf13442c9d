package com.samsung.android.loyalty.ui.benefit;

import android.view.View;

import com.samsung.android.voc.beta.common.util.UserEventLog;

class BenefitDetailFragment$9$1 implements View.OnClickListener
{
  public static final String[] decodedStrings = new String[1];
  final BenefitDetailFragment$9 this$1;
  
  BenefitDetailFragment$9$1(BenefitDetailFragment$9 paramListener)
  {
    this.this$1 = paramListener;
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
  public void onClick(View paramView)
  {
    this.this$1.this$0.viewCoupon();
    BenefitDetailFragment localBenefitDetailFragment = this.this$1.this$0;
    UserEventLog.InteractionObjectID localInteractionObjectID = UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_VIEW_COUPON;
    String[] arrayOfString = new String[1];
    String str = decodedStrings[0];
    if (str == null)
    {
      char[] arrayOfChar = xorDecode("".toCharArray(), new char[] {});
      str = new String(arrayOfChar).intern();
      decodedStrings[0] = str;
    }
    arrayOfString[0] = str;
    localBenefitDetailFragment.usabilityLog(localInteractionObjectID, arrayOfString, new String[] { this.this$1.this$0.mBenefit.voucherId });
  }
}
