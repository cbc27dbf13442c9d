/*
 * Node of a category tree that wraps a CategoryVO, keeps its children in order and holds a link to
 * its parent. putChild and setParent are independent, so a caller building the tree must call both
 * to link a child and its parent in each direction. toString joins three labels with the VO, the
 * child count and the VO's parentId, then ends with '}'. The labels are decoded on first use and
 * cached in DECODED_STRINGS slots 0 to 2.
 */
package com.samsung.android.community.ui;

import com.samsung.android.community.network.model.community.CategoryVO;

import java.util.ArrayList;

public class Category {

    // Lazily filled cache of decoded strings
    public static final String[] DECODED_STRINGS = new String[3];

    /**
     * Starts empty rather than null, so getChildList and toString work on a leaf.
     */
    private ArrayList<Category> mChildList = new ArrayList<>();
    private Category mParent;
    CategoryVO mVO;

    public Category(CategoryVO categoryVO) {
        mVO = categoryVO;
    }

    // XORs the value in place with the repeating key
    static char[] decode(char[] value, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < value.length; i++) {
            value[i] = (char) (key[keyIndex] ^ value[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return value;
    }

    public ArrayList<Category> getChildList() {
        // Returns the live list, so changes made by callers alter this node's children.
        return mChildList;
    }

    public Category getParent() {
        return mParent;
    }

    public CategoryVO getVO() {
        return mVO;
    }

    public void putChild(Category category) {
        // Does not set the child's parent and does not check for duplicates.
        mChildList.add(category);
    }

    public void setParent(Category parent) {
        mParent = parent;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String voLabel = DECODED_STRINGS[0];
        if (voLabel == null) {
            char[] chars = decode(""
                    .toCharArray(),
                    new char[]{});
            voLabel = new String(chars).intern();
            DECODED_STRINGS[0] = voLabel;
        }
        builder.append(voLabel).append(mVO);
        String childCountLabel = DECODED_STRINGS[1];
        if (childCountLabel == null) {
            char[] chars = decode(""
                    .toCharArray(),
                    new char[]{});
            childCountLabel = new String(chars).intern();
            DECODED_STRINGS[1] = childCountLabel;
        }
        builder.append(childCountLabel).append(mChildList.size());
        String parentIdLabel = DECODED_STRINGS[2];
        if (parentIdLabel == null) {
            char[] chars = decode(""
                    .toCharArray(),
                    new char[]{});
            parentIdLabel = new String(chars).intern();
            DECODED_STRINGS[2] = parentIdLabel;
        }
        // Uses mVO directly, so a node built with a null VO fails here, while the earlier append
        // of mVO alone does not.
        return builder.append(parentIdLabel).append(mVO.parentId).append('}').toString();
    }
}
