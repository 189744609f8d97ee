package com.zaldetro.common.data.volley.toolbox;

import android.graphics.Bitmap;

/**
 * Holds the bitmap cache contract that the base screens' BitmapCache and DiskBitmapCache follow.
 */
public class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }
}
