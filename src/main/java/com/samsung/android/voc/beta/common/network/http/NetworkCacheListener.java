/*
 * Callback that receives the cached object, or null when none could be read, during a cache
 * interceptor's construction.
 */
package com.samsung.android.voc.beta.common.network.http;

public interface NetworkCacheListener<T> {

    void onCache(T obj);
}
