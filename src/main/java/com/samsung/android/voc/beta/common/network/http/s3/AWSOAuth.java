/*
 * Produces the Authorization header value for an S3 upload. getOAuthAWS joins the request's
 * content type, date, ACL, session token, bucket, path and file name into one string to sign. It
 * passes that string with the credentials to generateOAuth, which signs it with an HMAC keyed by
 * the secret access key and puts the access key id in front. The fixed text between these parts
 * comes from decodedStrings, and each slot is filled by xorDecode on first use and then reused.
 */
package com.samsung.android.voc.beta.common.network.http.s3;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AWSOAuth {
    /**
     * Interned constants, filled only when first read. Slots 0 to 6 separate the fields of the
     * string to sign. Slots 8 and 9 hold the algorithm and charset names, and slots 10 and 11 wrap
     * the access key id. Slot 1 is also the pattern removed from the signature.
     */
    public static final String[] decodedStrings = new String[12];

    private static String generateOAuth(String secretAccessKey, String accessKeyId, String requestString) throws Exception
    {
        // A new Mac is created on every call, so signings running at the same time share no state.
        Mac mac = Mac.getInstance(decodedStrings[8] == null ? decodedStrings[8] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[8]);

        // The key and the request are encoded with the same charset from slot 9, so the signature
        // depends on their exact bytes.
        byte[] keyBytes = secretAccessKey.getBytes(decodedStrings[9] == null ? decodedStrings[9] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[9]);
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, decodedStrings[8] == null ? decodedStrings[8] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[8]);
        mac.init(signingKey);

        // compute the binary signature for the request
        byte[] result = mac.doFinal(requestString.getBytes(decodedStrings[9] == null ? decodedStrings[9] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[9]));

        // base64-encode the signature
        String signature = android.util.Base64.encodeToString(result, Base64.DEFAULT);

        // Base64.DEFAULT can add line breaks to its output. The replaceAll removes matches of the
        // slot 1 pattern from the signature before it is appended after the access key id.
        return (decodedStrings[10] == null ? decodedStrings[10] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[10]) + accessKeyId + (decodedStrings[11] == null ? decodedStrings[11] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[11]) + signature.replaceAll(decodedStrings[1] == null ? decodedStrings[1] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[1],"");
    }
    public static String getOAuthAWS(String filePath, String fileName, S3CredentialVO s3Vo, String content, String date, String ACL) throws Exception{

        // Changing the order of these fields or any separator changes the string to sign, and so
        // the signature. A null argument is appended as the text null instead of failing.
        String requestData = (decodedStrings[0] == null ? decodedStrings[0] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[0]) + content
             + (decodedStrings[1] == null ? decodedStrings[1] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[1]) + date
             + (decodedStrings[2] == null ? decodedStrings[2] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[2]) + ACL
             + (decodedStrings[3] == null ? decodedStrings[3] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[3]) + s3Vo.sessionToken
             + (decodedStrings[4] == null ? decodedStrings[4] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[4]) + s3Vo.bucketName
             + (decodedStrings[5] == null ? decodedStrings[5] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[5]) + filePath
             + (decodedStrings[6] == null ? decodedStrings[6] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[6]) + fileName;

        // s3Vo must not be null, since its fields are read directly.
        return generateOAuth(s3Vo.secretAccessKey, s3Vo.accessKeyId, requestData);
    }

    /**
     * XORs each char of c in place with the key, starting the key again when it runs out, and
     * returns the same array. For c of length 5 and k of length 2, the key indices used are
     * 0,1,0,1,0. A non-empty c needs a non-empty k, or k[0] throws.
     */
    static char[] xorDecode(char[] c,char[] k) {
        int i=0,kl=k.length-1;
        for(int ci=0;ci<c.length;ci++) {
            c[ci]^=k[i++];
            if(i>kl) { i=0; }
        }
        return c;
    }

}
