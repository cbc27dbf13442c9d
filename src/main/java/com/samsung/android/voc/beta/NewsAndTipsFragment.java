package com.samsung.android.voc.beta;

/**
 * The news-and-tips screen. The code names it only (usage-log screen map, ScreenPageMapper) and
 * gives it no content, views or requests; nothing opens it.
 */
public class NewsAndTipsFragment extends FragmentBase {
}
