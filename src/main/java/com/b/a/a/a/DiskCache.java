package com.b.a.a.a;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils.CopyListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Cache for {@linkplain File files} which are supposed to be located on disk storage.
 */
public interface DiskCache {

    /**
     * Returns the cache file for the incoming key.
     */
    File get(String key);

    /**
     * Saves image stream in disk cache.
     * Incoming image stream shouldn't be closed in this method.
     *
     * @param imageUri    Image URI
     * @param imageStream Image stream. Input stream should be closed outside of the method
     * @param listener    Listener for fixing of the process of image saving
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache.
     * @throws java.io.IOException
     */
    boolean save(String imageUri, InputStream imageStream, CopyListener listener) throws IOException;

    /**
     * Saves bitmap in disk cache.
     *
     * @param imageUri Image URI
     * @param bitmap   Image bitmap
     * @return <b>true</b> - if bitmap was saved successfully; <b>false</b> - if bitmap wasn't saved in disk cache.
     * @throws java.io.IOException
     */
    boolean save(String imageUri, Bitmap bitmap) throws IOException;
}
