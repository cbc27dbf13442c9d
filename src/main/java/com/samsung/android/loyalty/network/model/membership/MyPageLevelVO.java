package com.samsung.android.loyalty.network.model.membership;

/** The member's level block of the my-page response; callers only test it for presence. */
public class MyPageLevelVO {
}
