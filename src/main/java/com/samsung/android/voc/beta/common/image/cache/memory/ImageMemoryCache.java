/*
 * Wraps a single ImageMemoryLruCache that is created on first request. It rejects null keys or
 * bitmaps before they reach that cache and forwards listener registration to it. Log texts are
 * kept encoded, decoded through xorDecode on first use, then cached per index in logMessages so
 * later calls reuse the same interned string.
 */
package com.samsung.android.voc.beta.common.image.cache.memory;

import android.graphics.Bitmap;

import com.samsung.android.voc.beta.common.util.Log;

public class ImageMemoryCache
{
    private static ImageMemoryCache mMemoryImageCache;

    // lazily decoded log messages
    public static final String[] logMessages = new String[3];

    private ImageMemoryLruCache mMemoryLruCache;

    private ImageMemoryCache(int capacity)
    {
        mMemoryLruCache = new ImageMemoryLruCache(capacity);
    }

    /**
     * Only the first call's capacity is used; later calls return the existing instance whatever
     * capacity they pass. Null is detected by the exception that getClass throws, and it is
     * checked again under the class lock so that only one instance is built.
     */
    public static ImageMemoryCache getInstance(int capacity)
    {
        try
        {
            mMemoryImageCache.getClass();
        }
        catch (NullPointerException e)
        {
            synchronized (ImageMemoryCache.class)
            {
                try
                {
                    mMemoryImageCache.getClass();
                }
                catch (NullPointerException e2)
                {
                    mMemoryImageCache = new ImageMemoryCache(capacity);
                }
            }
        }

        return mMemoryImageCache;
    }

    // XORs the data with the repeating key in place
    static char[] xorDecode(char[] data, char[] key)
    {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            // Wraps the key index back to the start so a key shorter than the data repeats; with a
            // 3-char key, data index 3 uses key index 0 again.
            if (keyIndex >= key.length)
            {
                keyIndex = 0;
            }
        }
        return data;
    }

    private static String logMessage(int index)
    {
        String message = logMessages[index];
        // The message is decoded on the first request for an index and the interned result is
        // stored, so later calls skip decoding; two threads racing here both produce equal
        // strings.
        if (message == null)
        {
            char[] chars = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            message = new String(chars).intern();
            logMessages[index] = message;
        }
        return message;
    }

    public void addImageToMemoryCache(String key, Bitmap bmp)
    {
        try
        {
            // A null key or bitmap makes getClass throw, so the entry is dropped with a debug log
            // instead of reaching LruCache.put, which rejects nulls.
            key.getClass();
            bmp.getClass();
        }
        catch (NullPointerException e)
        {
            Log.debug(this, logMessage(2));
            return;
        }

        mMemoryLruCache.put(key, bmp);
    }

    public Bitmap getImageFromeMemoryCache(String key)
    {
        try
        {
            // A null key returns null, the same result as a cache miss, so callers cannot tell the
            // two apart.
            key.getClass();
        }
        catch (NullPointerException e)
        {
            Log.debug(this, logMessage(1));
            return null;
        }

        return mMemoryLruCache.get(key);
    }

    public void registerImageMemoryCacheListener(ImageMemoryCacheListener listener)
    {
        try
        {
            // The listener is forwarded only when the LRU cache exists; otherwise an error is
            // logged and the registration is dropped.
            mMemoryLruCache.getClass();
        }
        catch (NullPointerException e)
        {
            Log.error(this, logMessage(0));
            return;
        }

        mMemoryLruCache.registerImageMemoryCacheListener(listener);
    }
}
