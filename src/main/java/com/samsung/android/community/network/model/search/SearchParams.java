package com.samsung.android.community.network.model.search;

// The request parameters a search response echoes back; the app reads none of them
public class SearchParams {
}
