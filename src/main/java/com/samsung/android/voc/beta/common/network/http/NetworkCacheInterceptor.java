/*
 * Wraps a BaseListener so that each successful result is serialized with Gson, optionally
 * encrypted with the device UUID, and stored under mKey in NetworkCache after the wrapped listener
 * sees it. On construction it opens the cache and, when a cache listener is given, reads the
 * stored JSON, decrypts it if needed, parses it as classType and passes it to onCache. Any failure
 * during that read yields null instead. Failures pass straight to the wrapped listener and leave
 * the cache untouched.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.google.gson.Gson;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonService;
import com.samsung.android.voc.beta.common.util.Log;

public class NetworkCacheInterceptor<T> implements BaseListener<T> {

    String mKey;
    BaseListener mListener = null;
    NetworkCacheListener<T> mCacheListener = null;
    final private Class<T> classType;
    Gson gson = new Gson();
    boolean mDoEncrypt = false;

    public NetworkCacheInterceptor(Class<T> tclass, String key, BaseListener<T> listener, NetworkCacheListener cacheListener, boolean doEncrypt) {
        classType = tclass;
        mListener = listener;
        mCacheListener = cacheListener;
        mKey = key;
        mDoEncrypt = doEncrypt;

        NetworkCache.openDB();
        try {
            mCacheListener.getClass();
        } catch (NullPointerException ne) {
            return;
        }
        T cachevo;
        try {
            String json = NetworkCache.query(mKey);
            if(mDoEncrypt){
                json = CommonService.decrypt(CommonService.getInstance().getUUID(), json);
            }
            Log.debug(json);
            // Gson returns null for null or empty input, so onCache can receive null without any
            // exception being thrown.
            cachevo = gson.fromJson(json, classType);
        } catch (Exception e) {
            cachevo = null;
            Log.error(e);
        }
        // Runs synchronously inside the constructor, before the caller holds the new instance.
        mCacheListener.onCache(cachevo);
    }

    /**
     * Overwrites any value already stored for the key.
     */
    public void updateVO(T vo) {
        //cache 저장
        String json = gson.toJson(vo);
        if(mDoEncrypt){
            json = CommonService.encrypt(CommonService.getInstance().getUUID(), json);
        }
        NetworkCache.update(mKey, json);
    }

    public void clearVO() {
        NetworkCache.delete(mKey);
    }

    @Override
    public void onFail(ErrorCode errorCode, String message) {
        try {
            mListener.getClass();
        } catch (NullPointerException ne) {
            return;
        }
        mListener.onFail(errorCode, message);
    }

    @Override
    public void onSuccess(BaseResponseVO.Result result, final T vo) {
        try {
            mListener.getClass();
        } catch (NullPointerException ne) {
            updateVO(vo);
            return;
        }
        mListener.onSuccess(result, vo);

        updateVO(vo);
    }
}
