/*
 * Gson-mapped credential set that AWSOAuth and S3Client read directly; each field matches its JSON
 * key.
 */
package com.samsung.android.voc.beta.common.network.http.s3;

import com.google.gson.annotations.SerializedName;

public class S3CredentialVO {

    @SerializedName("secretAccessKey")
    String secretAccessKey;

    @SerializedName("accessKeyId")
    String accessKeyId;

    @SerializedName("bucketName")
    String bucketName;

    /**
     * Signed into the request and also sent as the x-amz-security-token header.
     */
    @SerializedName("sessionToken")
    String sessionToken;
}
