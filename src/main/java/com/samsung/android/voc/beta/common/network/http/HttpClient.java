/*
 * Builds a Retrofit instance over an OkHttp client for one base URL, and lazily creates the
 * service proxy for the subclass's type argument T. Each request passes through the mock
 * interceptor, a basic logging interceptor and an interceptor that copies the given headers onto
 * it, with 60-second read and connect timeouts. Responses go through a converter that turns a
 * zero-length body into null and hands other bodies to the Gson converter. The first getAPI call
 * builds the proxy and caches it in mT. resetAPIHeaders clears that cache and rebuilds Retrofit,
 * so the next getAPI call uses the new headers.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.samsung.android.voc.beta.common.util.Log;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The direct subclass must supply T as a concrete type, since getAPI reads it from the generic
 * superclass at runtime.
 */
public abstract class HttpClient<T> {
    /**
     * Single slot holding the separator getAPI uses to split the type name; it is filled on first
     * use and shared by all instances.
     */
    public static final String[] cachedStrings = new String[1];

    private Retrofit mRetrofit;
    private T mT;
    private String mUrl;

    public HttpClient(String url) {
        setUrl(url);
        makeRetrofit(url, null);
    }

    public HttpClient(String url, HashMap<String, String> headers) {
        setUrl(url);
        makeRetrofit(url, headers);
    }

    /**
     * Replaces mRetrofit each time it runs; the headers map is captured by reference and read on
     * every request, so later changes to that same map reach later requests.
     */
    private void makeRetrofit(String url, HashMap<String, String> headers) {

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new MockInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        final Request.Builder builder = chain.request().newBuilder();
                        // A null map means no extra headers, and the request goes on unchanged.
                        try {
                            headers.getClass();
                        } catch (NullPointerException e) {
                            return chain.proceed(builder.build());
                        }
                        for(String key : headers.keySet()) {
                            String value = headers.get(key);
                            // Entries whose value is null are skipped rather than added as
                            // headers.
                            try {
                                value.getClass();
                            } catch (NullPointerException e) {
                                continue;
                            }

                            builder.addHeader(key, value);
                        }

                        return chain.proceed(builder.build());

                    }
                })
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // nextResponseBodyConverter skips this factory and returns the next one
                        // that can handle the type, here the Gson factory added after it, so the
                        // order of addConverterFactory calls matters.
                        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
                        return new Converter<ResponseBody, Object>() {
                            @Override
                            public Object convert(ResponseBody value) throws IOException {
                                // Only a declared length of 0 yields null; an unknown length (-1)
                                // still goes to the delegate for parsing.
                                if (value.contentLength() == 0) {
                                    return null;
                                }
                                return delegate.convert(value);
                            }
                        };
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    // XOR-decodes the first array in place, cycling through the key array
    static char[] xorChars(char[] c1, char[] c2) {
        int keyIndex = 0;
        // The key index wraps to 0 after its last element, so a 3-char c1 with a 2-char key uses
        // key positions 0, 1, 0; c1 itself is changed and returned.
        for (int index = 0; index < c1.length; index++) {
            c1[index] = (char) (c2[keyIndex] ^ c1[index]);
            keyIndex++;
            if (keyIndex >= c2.length) {
                keyIndex = 0;
            }
        }
        return c1;
    }

    private void setUrl(String url) {
        mUrl = url;
    }

    /**
     * mT is tested without a lock, then tested again while holding the lock on HttpClient.class
     * before the proxy is built; that lock is shared by every subclass instance.
     */
    @SuppressWarnings("unchecked")
    protected T getAPI() {
        try {
            mT.getClass();
        } catch (NullPointerException e) {
            synchronized (HttpClient.class) {
                try {
                    mT.getClass();
                } catch (NullPointerException n) {
                    Type superClass = getClass().getGenericSuperclass();
                    Type entityType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
                    try {
                        String separator = cachedStrings[0];
                        if (separator == null) {
                            separator = new String(xorChars("".toCharArray(), new char[]{})).intern();
                            cachedStrings[0] = separator;
                        }
                        // The type's string form is split by the cached separator, and the second
                        // piece is loaded as a class and passed to Retrofit.create; if the class
                        // is not found, a warning is logged, mT stays null and getAPI returns
                        // null.
                        mT = (T) mRetrofit.create(Class.forName(entityType.toString().split(separator)[1]));
                    } catch (ClassNotFoundException exp) {
                        Log.warning(this, exp);
                    }
                }
            }
        }
        return mT;
    }

    /**
     * Clearing mT first makes the next getAPI call create the proxy from the rebuilt client; the
     * base URL is the one stored at construction.
     */
    protected void resetAPIHeaders(HashMap<String, String> headers) {
        mT = null;
        makeRetrofit(mUrl, headers);
    }
}
