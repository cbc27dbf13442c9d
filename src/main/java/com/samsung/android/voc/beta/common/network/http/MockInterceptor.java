/*
 * Keeps a process-wide list of mock responses and acts as an OkHttp interceptor whose intercept
 * forwards each request unchanged through the chain. buildResponse can assemble a 200 HTTP/1.0
 * response whose message and body are a given string. That response also carries a media type and
 * a header name, each computed once and kept in this class's own cachedStrings.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.samsung.android.voc.beta.common.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MockInterceptor implements Interceptor {

    /**
     * Static, so registrations are shared by every interceptor instance; access is not
     * synchronized.
     */
    static ArrayList<MockResponse> mMockResponses = new ArrayList<>();

    /**
     * Adds only when no equal entry is already present, using the entry's equals, so repeated add
     * calls keep one copy.
     */
    public static void add(MockResponse mockResponse) {
        if (!mMockResponses.contains(mockResponse)) {
            mMockResponses.add(mockResponse);
        }
    }

    /**
     * Removing an entry that is not registered leaves the list unchanged.
     */
    public static void remove(MockResponse mockResponse) {
        mMockResponses.remove(mockResponse);
    }

    boolean fakeEnable = false;

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    private Response buildResponse(String response, Chain chain) {
        Log.debug(response);
        // Slot 0 holds the media type string and slot 1 the header name; each is computed on the
        // first call and reused afterward.
        String mediaTypeName = cachedStrings[0];
        if (mediaTypeName == null) {
            mediaTypeName = new String(xorChars("".toCharArray(), new char[]{})).intern();
            cachedStrings[0] = mediaTypeName;
        }
        String headerName = cachedStrings[1];
        if (headerName == null) {
            headerName = new String(xorChars("".toCharArray(), new char[]{})).intern();
            cachedStrings[1] = headerName;
        }
        return new Response.Builder()
                .code(200)
                .message(response)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse(mediaTypeName), response.getBytes()))

                .addHeader(headerName, mediaTypeName)
                .build();

    }
    /**
     * Two slots, separate from HttpClient.cachedStrings.
     */
    public final static String[] cachedStrings=new String[2];
    // XOR-decodes the first array in place, cycling through the key array
    static char[] xorChars(char[] c1,char[] c2){
        int keyIndex = 0;
        for(int index=0;index<c1.length;index++){
            c1[index]=(char)(c2[keyIndex] ^ c1[index]);
            keyIndex++;
            if (keyIndex >= c2.length) {
                keyIndex = 0;
            }
        }
        return c1;
    }
}
