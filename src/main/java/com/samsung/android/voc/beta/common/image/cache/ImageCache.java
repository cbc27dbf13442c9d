/*
 * Holds one process-wide bitmap cache whose entries are keyed by a transform of the image URL
 * rather than the URL itself. The first getInstance call sizes and obtains the shared
 * ImageMemoryCache. Add and get both pass the URL through StringUtil.encodingSHA256, so a later
 * lookup with the same URL finds the entry stored earlier.
 */
package com.samsung.android.voc.beta.common.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.voc.beta.common.image.cache.memory.ImageMemoryCache;
import com.samsung.android.voc.beta.common.util.StringUtil;

public class ImageCache
{
    /**
     * Floor for the cache budget in bytes (30 MiB), the same unit as the byte-based sizeOf of the
     * LRU cache.
     */
    private static final int MEMORY_CACHE_MIN_SIZE = 30 * 1024 * 1024;
    private static ImageCache mImageCache;
    private ImageMemoryCache mMemoryCache;

    private ImageCache(Context context)
    {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // This is a fifth of the VM heap limit, raised to the floor: a 256 MiB heap gives about 51
        // MiB, while a 128 MiB heap gives 25.6 MiB and is raised to 30 MiB.
        int memoryCacheSize = (int) (maxMemory / 5);
        if (memoryCacheSize < ImageCache.MEMORY_CACHE_MIN_SIZE)
            memoryCacheSize = ImageCache.MEMORY_CACHE_MIN_SIZE;

        // ImageMemoryCache keeps the capacity it was first created with, so this size takes effect
        // only if this is the first request for it.
        mMemoryCache = ImageMemoryCache.getInstance(memoryCacheSize);
    }


    public static ImageCache getInstance(Context context)
    {
        try
        {
            // Calling getClass on a null field throws, which serves as the null test; the repeated
            // test inside the lock stops two racing threads from both constructing an instance.
            mImageCache.getClass();
        }
        catch (NullPointerException e)
        {
            synchronized (ImageMemoryCache.class)
            {
                try
                {
                    mImageCache.getClass();
                }
                catch (NullPointerException e2)
                {
                    mImageCache = new ImageCache(context);
                }
            }
        }

        return mImageCache;
    }

    public void addImageToCache(String url, Bitmap bmp)
    {
        String shaKey = StringUtil.encodingSHA256(url);
        mMemoryCache.addImageToMemoryCache(shaKey, bmp);
    }

    public Bitmap getImageFromCache(String url)
    {
        String shaKey = StringUtil.encodingSHA256(url);
        return mMemoryCache.getImageFromeMemoryCache(shaKey);
    }
}
