/*
 * Response carrying the level descriptions plus an overall description text. totalCount is held
 * separately from levelList and need not equal its size.
 */
package com.samsung.android.loyalty.network.model.membership;

import java.util.List;

public class MembershipGetLevelResponseVO {
    private String levelDescription;
    private List<LevelDescVO> levelList;
    private int totalCount;

    public List<LevelDescVO> getLevelList() {
        return this.levelList;
    }

    public String getLevelDescription() {
        return this.levelDescription;
    }

    public int getTotalCount() {
        return this.totalCount;
    }
}
