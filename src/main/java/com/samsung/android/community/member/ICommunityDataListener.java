package com.samsung.android.community.member;

// Told when the signed-in member's community data (nickname, counts) changed
public interface ICommunityDataListener {
    void onDataChange();
}
