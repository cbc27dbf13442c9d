package com.samsung.android.voc.beta;

/**
 * One news-and-tips article. The code names it only (usage-log screen map, ScreenPageMapper) and
 * gives it no content, views or requests; nothing opens it.
 */
public class NewsAndTipsDetailFragment extends FragmentBase {
}
