/*
 * Response for the user's page: the current level, optional club details, and promotion groups
 * with their total count. It has getters only and no setters.
 */
package com.samsung.android.loyalty.network.model.membership;

import java.util.List;

public class MembershipGetMyPageResponseVO {
    private GalaxyClubVO galaxyClub;
    private boolean galaxyClubDeviceYn;
    private MyPageLevelVO level;
    private List<PromotionGroupVO> promotionGroupList;
    private int totalPromotionGroupCount;

    public MyPageLevelVO getLevel() {
        return this.level;
    }

    public GalaxyClubVO getGalaxyClub() {
        return this.galaxyClub;
    }

    public List<PromotionGroupVO> getPromotionGroupList() {
        return this.promotionGroupList;
    }

    public int getTotalPromotionGroupCount() {
        return this.totalPromotionGroupCount;
    }

    /**
     * Uses a get prefix rather than is for this boolean, so callers and any bean-style tools must
     * use this name.
     */
    public boolean getGalaxyClubDeviceYn() {
        return this.galaxyClubDeviceYn;
    }
}
