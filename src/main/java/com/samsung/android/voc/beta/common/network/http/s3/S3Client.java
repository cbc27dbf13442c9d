/*
 * Uploads a local file to S3 through the S3API Retrofit interface, using one shared client built
 * on the S3 upload base URL. uploadFile wraps the file in a request body and builds a multipart
 * body around it to get a content type and length. It signs those values with AWSOAuth, then
 * queues the PUT and reports the result to the listener. The boundary, part name, date pattern and
 * ACL come from decodedStrings, each filled by xorDecode on first use.
 */
package com.samsung.android.voc.beta.common.network.http.s3;

import com.samsung.android.voc.beta.common.network.http.BaseCallback;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.BaseUrl;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.HttpClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class S3Client extends HttpClient<S3API> {

    private static S3Client mS3Client;
    public static final String[] decodedStrings = new String[4];

    private S3Client() {
        super(BaseUrl.S3_UPLOAD.getUrl());
    }

    /**
     * getClass throws NullPointerException while no instance exists, so the catch path works as
     * the null check. The second check under the class lock stops two racing threads from each
     * creating a client.
     */
    public static S3Client getInstance() {
        try {
            mS3Client.getClass();
        } catch(NullPointerException npe) {
            synchronized(S3Client.class) {
                try {
                    mS3Client.getClass();
                } catch (NullPointerException npe1) {
                    mS3Client = new S3Client();
                }
            }
        }

        return mS3Client;
    }

    public void uploadFile(
            String file,
            String filepath,
            String filename,
            String fileType,
            S3CredentialVO s3Vo,
            final BaseListener<String> listener) {

        File uploadFile = new File(file);

        // MediaType.parse returns null for an unparseable fileType, which leaves the file body
        // without a content type.
        RequestBody requestFile = RequestBody.create(MediaType.parse(fileType), uploadFile);

        // This multipart body is never sent. Its slot 0 boundary and its single part, named by
        // slot 1, only decide the content type and length used for signing and headers.
        RequestBody requestBody = new MultipartBody.Builder(decodedStrings[0] == null ? decodedStrings[0] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[0])
                .setType(MultipartBody.FORM)
                .addFormDataPart(decodedStrings[1] == null ? decodedStrings[1] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[1], filename , requestFile)
                .build();

        BaseCallback<String> callback = new BaseCallback<String>(listener) {
            @Override
            public void onResponse(Response<String> response) {
                // Only a successful response reaches onSuccess, with null as the first argument
                // and the body text as the second.
                if (response.isSuccessful()) {
                    listener.onSuccess(null, response.body());
                } else {
                    // A failed response whose code lies outside 400 to 599, such as a 3xx, calls
                    // neither listener method.
                    if (response.code() >= 400 && response.code() < 500) {
                        // The code and message are joined with no separator, so 404 with Not Found
                        // gives 404Not Found.
                        listener.onFail(ErrorCode.CLIENT_ERROR, response.code() + response.message());
                    } else if (response.code() >= 500 && response.code() < 600) {
                        listener.onFail(ErrorCode.SERVER_ERROR, String.valueOf(response.code()));
                    }
                }
            }
        };

        try {
            // One formatted date is both signed and sent as the Date header, so the two match.
            // Locale.US keeps the text the same whatever the device locale.
            String formatDate = new SimpleDateFormat(decodedStrings[2] == null ? decodedStrings[2] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[2], Locale.US).format(new Date());


            // The slot 3 ACL is signed here and also sent as the x-amz-acl header below, so the
            // signed value and the sent value stay the same.
            String oauth = AWSOAuth.getOAuthAWS(filepath, filename, s3Vo, requestBody.contentType().toString(), formatDate, decodedStrings[3] == null ? decodedStrings[3] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[3]);
            // the multipart body supplies the signed headers, the raw file body is what is sent
            getAPI().upload(filepath, filename, requestBody.contentLength(), formatDate,
                    requestBody.contentType().toString(), decodedStrings[3] == null ? decodedStrings[3] = new String(xorDecode("".toCharArray(),new char[] {})).intern() : decodedStrings[3], oauth, s3Vo.sessionToken, requestFile).enqueue(callback);
        }catch (Exception e) {
            // Failures while signing or measuring the body, such as an IOException from
            // contentLength, end here. They reach the listener as UNKNOWN_ERROR, and nothing is
            // queued.
            e.printStackTrace();
            listener.onFail(ErrorCode.UNKNOWN_ERROR, e.getMessage());
        }
    }

    /**
     * Same in-place cycling XOR as in AWSOAuth; this class keeps its own copy for its own slots.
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
