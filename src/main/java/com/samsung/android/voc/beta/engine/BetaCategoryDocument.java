package com.samsung.android.voc.beta.engine;

import com.samsung.android.voc.beta.engine.log.LogType;

import java.io.Serializable;
import java.util.List;

/**
 * VOC Beta category document representation information.</br>
 * VOC Beta category is a logical collection of document(s).
 */

public class BetaCategoryDocument implements Serializable {

    /**
     * @hide
     */
    public BetaCategoryDocument(int mCategoryId, String mCategoryName, List<LogType> mLogType) {
        this.mCategoryId = mCategoryId;
        this.mCategoryName = mCategoryName;
        this.mLogTypeList = mLogType;
    }

    private static final long serialVersionUID = 6080267436704692851L;

    private int mCategoryId;
    private String mCategoryName;
    private List<LogType> mLogTypeList;

    /**
     * Get category document ID.
     */
    public int getCategoryId() {
        return mCategoryId;
    }

    /**
     * Get category name.
     */
    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * Get type of log to collect.
     */
    public List<LogType> getLogType() {
        return mLogTypeList;
    }



}
