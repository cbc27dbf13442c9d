package com.samsung.android.loyalty.ui.benefit;

import android.content.DialogInterface;

import com.samsung.android.voc.beta.common.util.UserEventLog;

class BenefitDetailFragment$9$3 implements DialogInterface.OnClickListener
{
  final BenefitDetailFragment$9 this$1;
  
  BenefitDetailFragment$9$3(BenefitDetailFragment$9 paramListener)
  {
    this.this$1 = paramListener;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.this$1.this$0.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_VIEW_COUPON_CANCEL);
  }
}
