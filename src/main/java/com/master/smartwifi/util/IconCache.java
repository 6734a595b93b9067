/*
 * Charges each entry its bitmap's byte count, so the cache limit is in bytes, not entries.
 */
package com.master.smartwifi.util;

import android.graphics.Bitmap;
import android.util.LruCache;

final class IconCache
extends LruCache<String, Bitmap>
{
    IconCache(int cacheSize) { super(cacheSize); }

    @Override
    protected final int sizeOf(String key, Bitmap value) { return value.getByteCount(); }
}
