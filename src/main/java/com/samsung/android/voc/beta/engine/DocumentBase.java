/*
 * Abstract base for VOC document entities: it holds an id, a parent id, title, subtitle,
 * description, modified time and a fixed document type. Same-package code fills the fields through
 * package-private setters, and readers use the public getters. Equality and hashing are both
 * derived from the id, title, subtitle and description, so changing one of these through a setter
 * also changes the hash of an object already stored in a hash-based collection.
 */
package com.samsung.android.voc.beta.engine;

import java.io.Serializable;
import java.util.Objects;

/**
 * Internal VOC document entity representation class.
 */
public abstract class DocumentBase implements Serializable {

    private static final long serialVersionUID = -2151243474784484379L;

    // Cache of the separator string used by hashCode
    public static final String[] emptyStringCache = new String[1];

    /**
     * Both ids default to -1; the constructor overwrites _id, while _parentId changes only through
     * setParentId.
     */
    protected int _id = -1;
    protected int _parentId = -1;
    protected String _description;
    protected String _subTitle;
    protected String _title;
    protected Long _modifiedTime;
    /**
     * Final, so the type is fixed at construction; each subclass passes its own constant.
     */
    protected final VocEngine.DocumentType _type;

    DocumentBase(int id, VocEngine.DocumentType type) {
        _id = id;
        _type = type;
    }

    /**
     * XORs each char with the key chosen by cycling through keys, writes the result back into the
     * passed array and returns that same array. For example, five chars with two keys use keys
     * 0,1,0,1,0. Keys may be empty only when chars is empty, since otherwise reading keys[0]
     * throws an index error.
     */
    static char[] xorChars(char[] chars, char[] keys) {
        char[] exclusiveOringChars = chars;
        int keyIndex = 0;
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            exclusiveOringChars[charIndex] = (char) (exclusiveOringChars[charIndex] ^ keys[keyIndex]);
            keyIndex++;
            if (keyIndex >= keys.length) {
                keyIndex = 0;
            }
        }
        return exclusiveOringChars;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DocumentBase) {
            DocumentBase d = (DocumentBase) o;
            // The hash comparison runs first as a quick rejection, and the field checks follow
            // because different documents can share a hash. Type, parent id and modified time are
            // not compared.
            return (this.hashCode() == d.hashCode()
                    && this._id == d.getId()
                    && Objects.equals(this._title, d.getTitle())
                    && Objects.equals(this._subTitle, d.getSubTitle())
                    && Objects.equals(this._description, d.getDescription())
            );
        }
        return false;
    }

    public String getDescription() {
        return _description;
    }

    public int getId() {
        return _id;
    }

    public Long getModifiedTime() {
        return _modifiedTime;
    }

    public int getParentId() {
        return _parentId;
    }

    public String getSubTitle() {
        return _subTitle;
    }

    public String getTitle() {
        return _title;
    }

    public VocEngine.DocumentType getType() {
        return _type;
    }

    @Override
    public int hashCode() {
        StringBuilder builder = new StringBuilder();

        builder.append(_id);

        // Fills the shared one-slot cache on first use; later calls and the next two blocks reuse
        // the interned value found there.
        String emptyString = emptyStringCache[0];
        if (emptyString == null) {
            emptyString = new String(xorChars("".toCharArray(), new char[] {})).intern();
            emptyStringCache[0] = emptyString;
        }
        builder.append(emptyString);

        // A null title is appended as the text null, so a null title and the string "null" give
        // the same hash here, although equals still tells them apart.
        builder.append(_title);

        emptyString = emptyStringCache[0];
        if (emptyString == null) {
            emptyString = new String(xorChars("".toCharArray(), new char[] {})).intern();
            emptyStringCache[0] = emptyString;
        }
        builder.append(emptyString);

        builder.append(_subTitle);

        emptyString = emptyStringCache[0];
        if (emptyString == null) {
            emptyString = new String(xorChars("".toCharArray(), new char[] {})).intern();
            emptyStringCache[0] = emptyString;
        }
        builder.append(emptyString);

        builder.append(_description);

        // The result depends only on the joined text, so two documents with the same id and texts
        // hash alike whatever their type.
        return builder.toString().hashCode();
    }

    void setDescription(String _description) {
        this._description = _description;
    }

    void setId(int _id) {
        this._id = _id;
    }

    void setModifiedTime(Long _modifiedTime) {
        this._modifiedTime = _modifiedTime;
    }

    void setParentId(int _parentId) {
        this._parentId = _parentId;
    }

    void setSubTitle(String _subTitle) {
        this._subTitle = _subTitle;
    }

    void setTitle(String _title) {
        this._title = _title;
    }
}
