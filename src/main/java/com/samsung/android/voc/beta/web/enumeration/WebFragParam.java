package com.samsung.android.voc.beta.web.enumeration;

/** Argument keys of the web screens (Adviser reads the page address under URL.toString()). */
public enum WebFragParam {
    URL
}
