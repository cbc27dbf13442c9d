/*
 * Benefit list response: the listed benefits and a total count.
 */
package com.samsung.android.loyalty.network.model.benefit;

import java.util.ArrayList;

public class BenefitListVO {
    public ArrayList<BenefitVO> benefitList = new ArrayList<BenefitVO>();
    public int totalCount;
}
