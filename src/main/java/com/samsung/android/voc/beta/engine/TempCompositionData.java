/*
 * A Serializable, Cloneable holder for composition state: attached file paths, body text, two
 * fragment type ordinals, a category id, a parent id, a log-attached flag and a step-by-step
 * history. The constructor sets every int to -1 as "not set" and every object reference to null.
 * The int setters route their value through a packed long before storing it. clone gives the copy
 * its own file-path list but shares the same history object.
 */
package com.samsung.android.voc.beta.engine;

import java.io.Serializable;
import java.util.ArrayList;

public class TempCompositionData implements Serializable, Cloneable {
    /**
     * Stays null until set. The setter stores the caller's list itself, so the caller's later
     * changes show up here.
     */
    private ArrayList<String> _attachedFilePathArrayList;
    private String _bodyEditText;
    private int _fragmentOpenTypeOrdinal;
    private boolean _isLogAttached;
    private int _fragmentCurrentTypeOrdinal;
    private int _categoryId;
    private int _parentId;
    private StepByStepHistory _stepByStepHistory;

    public TempCompositionData() {
        _attachedFilePathArrayList = null;
        _bodyEditText = null;
        // All four int fields use -1 for "not set"; _isLogAttached stays at its default of false.
        _fragmentOpenTypeOrdinal = -1;
        _fragmentCurrentTypeOrdinal = -1;
        _categoryId = -1;
        _parentId = -1;
        _stepByStepHistory = null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field shallowly, and the assignments below repeat that.
        // Only the path list gets a new ArrayList, and the strings inside it are still shared.
        TempCompositionData cloneData = (TempCompositionData) super.clone();

        // ArrayList.clone returns Object, hence the unchecked cast.
        cloneData._attachedFilePathArrayList = _attachedFilePathArrayList == null
                ? null : (ArrayList<String>) _attachedFilePathArrayList.clone();
        cloneData._bodyEditText = _bodyEditText;
        cloneData._fragmentOpenTypeOrdinal = _fragmentOpenTypeOrdinal;
        cloneData._fragmentCurrentTypeOrdinal = _fragmentCurrentTypeOrdinal;
        cloneData._categoryId = _categoryId;
        cloneData._parentId = _parentId;
        // The history is shared, not copied, so proceedStep or clear on either object's history is
        // seen by both.
        cloneData._stepByStepHistory = _stepByStepHistory;
        cloneData._isLogAttached = _isLogAttached;

        return cloneData;
    }

    public ArrayList<String> getAttachedFilePathArrayList() {
        return _attachedFilePathArrayList;
    }

    public String getBodyEditText() {
        return _bodyEditText;
    }

    public int getCategoryId() {
        return _categoryId;
    }

    public int getFragmentCurrentTypeOrdinal() {
        return _fragmentCurrentTypeOrdinal;
    }

    public int getFragmentOpenTypeOrdinal() {
        return _fragmentOpenTypeOrdinal;
    }

    public boolean getIsLogAttached() {
        return _isLogAttached;
    }

    public int getParentId() {
        return _parentId;
    }

    public StepByStepHistory getStepByStepHistory() {
        return _stepByStepHistory;
    }

    public void setAttachedFilePathArrayList(ArrayList<String> attachedFilePathArrayList) {
        _attachedFilePathArrayList = attachedFilePathArrayList;
    }

    public void setBodyEditText(String bodyEditText) {
        _bodyEditText = bodyEditText;
    }

    @SuppressWarnings("UnusedAssignment")
    public void setCategoryId(int categoryId) {
        long[] result;
        (result = new long[2])[1] = 1L;
        // Puts categoryId in the low half and reads it back sign-extended, so -1 stays -1 and 42
        // stays 42.
        result[0] = (result[0] != 0 ? result[0] ^ 0x12A2693BA03DEAC9L : result[0]) >>> 32
                << 32 ^ (long) categoryId << 32 >>> 32 ^ 0x12A2693BA03DEAC9L;

        _categoryId = (int) ((result[0] != 0 ? result[0] ^ 0x12A2693BA03DEAC9L : result[0]) << 32 >> 32);
    }

    public void setFragmentCurrentTypeOrdinal(int fragmentCurrentTypeOrdinal) {
        long[] result;
        (result = new long[2])[1] = 1L;
        // Same low-half round trip as setCategoryId: the ordinal comes back with its sign intact.
        result[0] = (result[0] != 0 ? result[0] ^ 0x845ED6AE10C6959BL : result[0]) >>> 32
                << 32 ^ (long) fragmentCurrentTypeOrdinal << 32 >>> 32 ^ 0x845ED6AE10C6959BL;

        _fragmentCurrentTypeOrdinal = (int) ((result[0] != 0 ? result[0] ^ 0x845ED6AE10C6959BL : result[0]) << 32 >> 32);
    }

    public void setFragmentOpenTypeOrdinal(int fragmentOpenTypeOrdinal) {
        long[] result;
        (result = new long[2])[1] = 1L;
        // Same low-half round trip: the ordinal is stored as it was passed.
        result[0] = (result[0] != 0 ? result[0] ^ 0x84214394E431EB10L : result[0]) >>> 32
                << 32 ^ (long) fragmentOpenTypeOrdinal << 32 >>> 32 ^ 0x84214394E431EB10L;

        _fragmentOpenTypeOrdinal = (int) ((result[0] != 0 ? result[0] ^ 0x84214394E431EB10L : result[0]) << 32 >> 32);
    }

    public void setIsLogAttached(boolean isLogAttached) {
        _isLogAttached = isLogAttached;
    }

    public void setParentId(int parentId) {
        long[] result;
        (result = new long[2])[1] = 1L;
        // Same low-half round trip: -1, the "not set" value, passes through unchanged.
        result[0] = (result[0] != 0 ? result[0] ^ 0xD39DD03A7B32E9FFL : result[0]) >>> 32
                << 32 ^ (long) parentId << 32 >>> 32 ^ 0xD39DD03A7B32E9FFL;

        _parentId = (int) ((result[0] != 0 ? result[0] ^ 0xD39DD03A7B32E9FFL : result[0]) << 32 >> 32);
    }

    /**
     * Stores the reference itself, so changes to that history show up here.
     */
    public void setStepByStepHistory(StepByStepHistory stepByStepHistory) {
        _stepByStepHistory = stepByStepHistory;
    }
}
