/*
 * Holds one file record as Gson maps it from JSON, using the serialized names on the fields, and
 * turns it into an AttachmentFile. toAttachedFile joins url, directory, hashedName and extension
 * into a path and logs it. It then copies the id, size, orientation, delete flag and directory
 * across, and sets the attachment type from substrings of mimeType. The string pieces it needs
 * come from the static decodedStrings cache. xorDecode fills each slot on first use, and every
 * later call from any instance reuses it.
 */
package com.samsung.android.community.network.model.community;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;
import com.samsung.android.voc.beta.common.util.Log;

import java.io.Serializable;

public class WebFileVO implements Serializable {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_THUMBNAIL = 3;

    public int deleteFlag;
    @SerializedName("fileDirectory")
    public String directory;
    @SerializedName("fileExt")
    public String extension;
    @SerializedName("fileHash")
    public String hashedName;
    public int id;
    @SerializedName("fileName")
    public String orinalName;
    @SerializedName("fileType")
    public int type;
    @SerializedName("fileUrl")
    public String url;
    @SerializedName("size")
    public int size;
    @SerializedName("rotation")
    public int orientation;
    @SerializedName("mimeType")
    public String mimeType;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    /**
     * Shared by all instances: a slot stays null until toAttachedFile first needs it, then holds
     * the interned result so later calls skip the decoding step; that method reads slots 0 through
     * 5.
     */
    public static final String[] decodedStrings = new String[6];

    // XORs each char with the key, repeating the key as needed
    static char[] xorDecode(char[] encryptedString, char[] cryptic) {
        // Works in place: the input array is overwritten and that same array is returned. The key
        // index wraps to 0 at the key's length, so a 5-char input with a 2-char key uses key chars
        // 0,1,0,1,0. A non-empty input with an empty key would throw
        // ArrayIndexOutOfBoundsException.
        int byteIndx = 0;
        for (int i = 0; i < encryptedString.length; i++) {
            encryptedString[i] = (char) (cryptic[byteIndx] ^ encryptedString[i]);
            byteIndx++;
            if (byteIndx >= cryptic.length) {
                byteIndx = 0;
            }
        }

        return encryptedString;
    }

    public AttachmentFile toAttachedFile() {
        AttachmentFile file = new AttachmentFile();

        file.path = url;
        // getClass() on a null directory throws NullPointerException, which the catch swallows, so
        // the directory is appended only when it is non-null.
        try {
            String directory = this.directory;
            if (directory.getClass() != null) {
                file.path += this.directory;
            }
        } catch (NullPointerException npe) {
            // no directory: path stays the plain url
        }
        String string = decodedStrings[0];
        if (string == null) {
            char[] enc_string = "".toCharArray();
            char[] xor_string = "".toCharArray();
            char[] decodedString = xorDecode(enc_string, xor_string);
            string = new String(decodedString);
            string = string.intern();
            decodedStrings[0] = string;
        }
        // The path is built in a fixed sequence: url, directory, a cached piece, hashedName,
        // another piece, then extension.
        file.path = file.path + string + hashedName;
        String string1 = decodedStrings[1];
        if (string1 == null) {
            char[] enc_string1 = "".toCharArray();
            char[] xor_string1 = "".toCharArray();
            char[] decodedString1 = xorDecode(enc_string1, xor_string1);
            string1 = new String(decodedString1);
            string1 = string1.intern();
            decodedStrings[1] = string1;
        }
        file.path = file.path + string1 + extension;
        String string2 = decodedStrings[2];
        if (string2 == null) {
            char[] enc_string2 = "".toCharArray();
            char[] xor_string2 = "".toCharArray();
            char[] decodedString2 = xorDecode(enc_string2, xor_string2);
            string2 = new String(decodedString2);
            string2 = string2.intern();
            decodedStrings[2] = string2;
        }
        Log.debug(this, string2 + file.path);
        file.hashedFileName = hashedName;
        file.size = size;
        file.orientation = orientation;
        // The local directory from the try block is out of scope here, so this copies the field.
        file.webDirectory = directory;
        file.webFileId = id;
        file.deleteFlag = deleteFlag;
        // A null mimeType becomes empty so the contains checks below cannot throw.
        String mimeType1 = mimeType == null ? "" : mimeType;
        String string3 = decodedStrings[3];
        if (string3 == null) {
            char[] enc_string3 = "".toCharArray();
            char[] xor_string3 = "".toCharArray();
            char[] decodedString3 = xorDecode(enc_string3, xor_string3);
            string3 = new String(decodedString3);
            string3 = string3.intern();
            decodedStrings[3] = string3;
        }
        // Checked in order image, video, audio, and the first match wins; when none matches,
        // file.type keeps whatever AttachmentFile sets by default.
        if (mimeType1.contains(string3)) {
            file.type = AttachmentFile.TYPE_IMAGE;
        } else {
            String mimeType2 = mimeType1;
            String string4 = decodedStrings[4];
            if (string4 == null) {
                char[] enc_string4 = "".toCharArray();
                char[] xor_string4 = "".toCharArray();
                char[] decodedString4 = xorDecode(enc_string4, xor_string4);
                string4 = new String(decodedString4);
                string4 = string4.intern();
                decodedStrings[4] = string4;
            }
            if (mimeType2.contains(string4)) {
                file.type = AttachmentFile.TYPE_VIDEO;
            } else {
                String string5 = decodedStrings[5];
                if (string5 == null) {
                    char[] enc_string5 = "".toCharArray();
                    char[] xor_string5 = "".toCharArray();
                    char[] decodedString5 = xorDecode(enc_string5, xor_string5);
                    string5 = new String(decodedString5);
                    string5 = string5.intern();
                    decodedStrings[5] = string5;
                }
                if (mimeType2.contains(string5)) {
                    file.type = AttachmentFile.TYPE_AUDIO;
                }

            }
        }

        return file;
    }
}
