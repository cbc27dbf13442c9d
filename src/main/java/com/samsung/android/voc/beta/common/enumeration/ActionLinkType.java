package com.samsung.android.voc.beta.common.enumeration;

/** Kinds of action link that Utility.getActionLink builds. */
public enum ActionLinkType {
    WEB
}
