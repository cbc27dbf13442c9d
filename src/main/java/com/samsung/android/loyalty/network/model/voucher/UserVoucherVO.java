/*
 * Holds one user voucher as plain string fields filled from JSON by Gson, and renders it as text
 * in toString. toString walks twenty fields in a fixed order, putting a label before each value
 * and a single quote after it. Each label is produced once by xorDecode, interned and stored in
 * the static decodedStrings slot of the same index, so every later toString call on any instance
 * reuses it. Implementing Serializable lets instances pass through Java serialization.
 */
package com.samsung.android.loyalty.network.model.voucher;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is public, mutable and may be null; Gson matches JSON keys to field names except
 * where SerializedName overrides them.
 */
public class UserVoucherVO implements Serializable {
    // Lazily filled cache of the decoded toString() labels
    public static final String[] decodedStrings = new String[20];
    public String applicableDeviceDescription;
    public String applicableStoreUrl;
    public String barcode;
    public String barcodeType;
    public String certiNo;
    public String confirmCodeType;
    /**
     * The JSON key couponId binds here, so that identifier surfaces as voucherId in code; a
     * payload carrying a voucherId key would not fill this field.
     */
    @SerializedName("couponId")
    public String voucherId;
    public String createTime;
    public String description;
    public String detailUsageDescription;
    public String deviceId;
    public String imageUrl;
    /**
     * Likewise the JSON key issuedCouponId fills issuedVoucherId rather than a key matching the
     * field name.
     */
    @SerializedName("issuedCouponId")
    public String issuedVoucherId;
    public String status;
    public String subtype;
    public String title;
    public String type;
    public String usedTime;
    public String userValidityTermEnd;
    public String userValidityTermStart;

    // XORs the data in place with the repeating key
    static char[] xorDecode(char[] data, char[] key) {
        // keyIndex cycles through the key independently of dataIndex; with a five-char data array
        // and a two-char key it uses key positions 0, 1, 0, 1, 0. A non-empty data array needs a
        // non-empty key, since key[0] is read on the first pass.
        int keyIndex = 0;
        for (int dataIndex = 0; dataIndex < data.length; dataIndex++) {
            // XOR is its own inverse, so running the same key over the output restores the input.
            // The array passed in is overwritten and that same reference is returned, not a copy.
            data[dataIndex] = (char) (key[keyIndex] ^ data[dataIndex]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    @Override
    public String toString() {
        // A null slot means its label has not been built yet; the first call fills it and later
        // calls go straight to appending.
        StringBuilder builder = new StringBuilder();
        String label = decodedStrings[0];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            // intern returns the JVM's pooled instance, so all instances share one String object
            // per label.
            label = new String(decoded).intern();
            decodedStrings[0] = label;
        }
        // StringBuilder.append writes a null field as the four characters null, so unset fields
        // still appear in the output.
        builder.append(label).append(applicableDeviceDescription).append('\'');
        label = decodedStrings[1];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[1] = label;
        }
        builder.append(label).append(applicableStoreUrl).append('\'');
        label = decodedStrings[2];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[2] = label;
        }
        builder.append(label).append(barcode).append('\'');
        label = decodedStrings[3];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[3] = label;
        }
        builder.append(label).append(barcodeType).append('\'');
        label = decodedStrings[4];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[4] = label;
        }
        // Output order differs from declaration order: voucherId comes fifth, after barcodeType,
        // because toString follows its own sequence rather than the field list.
        builder.append(label).append(voucherId).append('\'');
        label = decodedStrings[5];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[5] = label;
        }
        builder.append(label).append(createTime).append('\'');
        label = decodedStrings[6];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[6] = label;
        }
        builder.append(label).append(description).append('\'');
        label = decodedStrings[7];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[7] = label;
        }
        builder.append(label).append(detailUsageDescription).append('\'');
        label = decodedStrings[8];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[8] = label;
        }
        builder.append(label).append(deviceId).append('\'');
        label = decodedStrings[9];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[9] = label;
        }
        builder.append(label).append(imageUrl).append('\'');
        label = decodedStrings[10];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[10] = label;
        }
        builder.append(label).append(issuedVoucherId).append('\'');
        label = decodedStrings[11];
        if (label == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[11] = label;
        }
        builder.append(label).append(status).append('\'');
        label = decodedStrings[12];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[12] = label;
        }
        builder.append(label).append(subtype).append('\'');
        label = decodedStrings[13];
        if (label == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[13] = label;
        }
        builder.append(label).append(title).append('\'');
        label = decodedStrings[14];
        if (label == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[14] = label;
        }
        builder.append(label).append(type).append('\'');
        label = decodedStrings[15];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[15] = label;
        }
        builder.append(label).append(usedTime).append('\'');
        label = decodedStrings[16];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[16] = label;
        }
        builder.append(label).append(userValidityTermEnd).append('\'');
        label = decodedStrings[17];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[17] = label;
        }
        // userValidityTermEnd is printed before userValidityTermStart, the reverse of what their
        // names suggest.
        builder.append(label).append(userValidityTermStart).append('\'');
        label = decodedStrings[18];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[18] = label;
        }
        // confirmCodeType and certiNo, though declared among the first fields, are appended last,
        // in slots 18 and 19.
        builder.append(label).append(confirmCodeType).append('\'');
        label = decodedStrings[19];
        if (label == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            label = new String(decoded).intern();
            decodedStrings[19] = label;
        }
        // The final value's quote is followed by a closing brace that ends the rendered text; slot
        // 19 is the last cached label.
        return builder.append(label).append(certiNo).append('\'').append('}').toString();
    }
}
