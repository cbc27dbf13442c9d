/*
 * One response of level history entries. totalCount is stored on its own and is not derived from
 * the list size.
 */
package com.samsung.android.loyalty.network.model.membership;

import java.util.List;

public class MembershipGetLevelHistoryResponseVO {
    private List<LevelHistoryVO> levelList;
    private int totalCount;

    public List<LevelHistoryVO> getLevelList() {
        return this.levelList;
    }

    public int getTotalCount() {
        return this.totalCount;
    }
}
