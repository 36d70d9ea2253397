/*
 * Stand-in for libvlc's BitmapCache (org.videolan.libvlc), part of a video player that is not
 * rebuilt: a memory cache of bitmaps, emptied when the app is low on memory.
 */
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        cache.evictAll();
    }
}
