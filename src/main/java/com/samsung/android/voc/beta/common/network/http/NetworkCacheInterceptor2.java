/*
 * Caching wrapper for BaseListener2, whose failures carry an int code and the response result. The
 * constructor opens the cache and, when a cache listener is given, reads the JSON stored under
 * mKey, decrypts it with the device UUID if encryption is on, parses it as classType and passes it
 * to onCache. Any failure during that read yields null. onSuccess forwards to the wrapped listener
 * when there is one, then serializes the value, optionally encrypts it and stores it under mKey.
 * Failures are only forwarded.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.google.gson.Gson;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonService;
import com.samsung.android.voc.beta.common.util.Log;

public class NetworkCacheInterceptor2<T> implements BaseListener2<T> {

    String mKey;
    BaseListener2 mListener = null;
    NetworkCacheListener<T> mCacheListener = null;
    final private Class<T> classType;
    Gson gson = new Gson();
    boolean mDoEncrypt = false;

    /**
     * cacheListener is raw-typed, so onCache receives whatever object classType parses to.
     */
    public NetworkCacheInterceptor2(Class<T> tclass, String key, BaseListener2<T> listener, NetworkCacheListener cacheListener, boolean doEncrypt) {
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
            // Decrypt or parse failures are logged and replaced by null rather than thrown from
            // the constructor.
            cachevo = gson.fromJson(json, classType);
        } catch (Exception e) {
            cachevo = null;
            Log.error(e);
        }
        mCacheListener.onCache(cachevo);
    }

    @Override
    public void onFail(int errorCode, String message, BaseResponseVO.Result result) {
        try {
            mListener.getClass();
        } catch (NullPointerException ne) {
            return;
        }
        mListener.onFail(errorCode, message, result);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseResponseVO.Result result, T vo) {
        try {
            mListener.getClass();
        } catch (NullPointerException ne) {
            //cache 저장
            String json = gson.toJson(vo);
            if(mDoEncrypt){
                json = CommonService.encrypt(CommonService.getInstance().getUUID(), json);
            }
            NetworkCache.update(mKey, json);
            return;
        }
        mListener.onSuccess(result, vo);

        //cache 저장
        String json = gson.toJson(vo);
        if(mDoEncrypt){
            json = CommonService.encrypt(CommonService.getInstance().getUUID(), json);
        }
        NetworkCache.update(mKey, json);
    }
}
