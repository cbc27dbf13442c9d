package com.samsung.android.voc.beta.common.image.cache.memory;

import android.graphics.Bitmap;

/**
 * 메모리 여유 없을시 삭제 메메시지 리스너
 */
public interface ImageMemoryCacheListener
{
    void memoryCacheEntryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue);

}
