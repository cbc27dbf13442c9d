/*
 * Adds a long id to a temporary-save board record.
 */
package com.samsung.android.voc.beta.common.database.model;

public class TemporarySaveBoardRow extends TemporarySaveBoard {
    public long id;
}
