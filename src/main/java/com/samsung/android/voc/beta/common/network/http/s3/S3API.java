/*
 * Retrofit definition of the single S3 upload call; the client computes the signature and passes
 * in every header value.
 */
package com.samsung.android.voc.beta.common.network.http.s3;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface S3API {

    /**
     * Directory is marked encoded so that slashes in filePath stay path separators, while File is
     * escaped as one segment. The body is sent as given, with the listed headers.
     */
    @PUT("community/{Directory}/{File}")
    @Headers({
            "Content-Type: multipart/form-data;boundary=95416089-b2fd-4eab-9a14-166bb9c5788b"
    })
    Call<String> upload(
            @Path(value = "Directory", encoded = true) String filePath,
            @Path("File") String fileName,
            @Header("Content-Length") long fileLength,
            @Header("Date") String date,
            @Header("Content-type") String content,
            @Header("x-amz-acl") String ACL,
            @Header("Authorization") String Authorization,
            @Header("x-amz-security-token") String sessionToken,
            @Body RequestBody file);

}
