/*
 * Bounds the cached bitmaps by their total byte count and reports each removal to a listener when
 * one is registered.
 */
package com.samsung.android.voc.beta.common.image.cache.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageMemoryLruCache extends LruCache<String, Bitmap>
{
    ImageMemoryCacheListener mListener;

    public ImageMemoryLruCache(int maxSize)
    {
        super(maxSize);
    }

    /**
     * LruCache calls this on eviction (evicted true) and on explicit removal or replacement by put
     * (evicted false, with newValue set on replacement); nothing is reported while no listener is
     * registered.
     */
    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
    {
        super.entryRemoved(evicted, key, oldValue, newValue);

        try
        {
            mListener.getClass();
        }
        catch (NullPointerException e)
        {
            return;
        }

        mListener.memoryCacheEntryRemoved(evicted, key, oldValue, newValue);
    }

    /**
     * 메모리 캐시 리스너 등록 함수
     */
    public void registerImageMemoryCacheListener(ImageMemoryCacheListener listener)
    {
        this.mListener = listener;
    }

    @Override
    protected int sizeOf(String key, Bitmap value)
    {
        // Each bitmap counts as its byte size, so the maxSize passed to the constructor is a byte
        // budget.
        return value.getByteCount();
    }

}
