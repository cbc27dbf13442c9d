package com.samsung.android.voc.beta.engine.log;

/**
 * PLACEHOLDER of the engine branch so that the engine compiles alone: the common line writes the
 * real LogType. On merge, take the common line's file.
 */
public enum LogType {
    FULLDUMP
}
