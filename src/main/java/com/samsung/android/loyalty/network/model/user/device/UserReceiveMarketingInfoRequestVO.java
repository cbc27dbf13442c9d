package com.samsung.android.loyalty.network.model.user.device;

/** Body of the request that stores the user's marketing-information choice. */
public class UserReceiveMarketingInfoRequestVO {
    private boolean receiveMarketingInformationYn;

    public UserReceiveMarketingInfoRequestVO(boolean receiveMarketingInformationYn) {
        this.receiveMarketingInformationYn = receiveMarketingInformationYn;
    }
}
