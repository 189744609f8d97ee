package com.zaldetro.common.utils.pic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Thumbnail settings of the photo pickers: the target size (width = height) and the picture shown
 * while a thumbnail loads.
 */
public class ImageResizer {

    private final Resources mResources;
    protected int mImageWidth;
    protected int mImageHeight;
    private Bitmap mLoadingBitmap;

    public ImageResizer(Context context, int imageSize) {
        mResources = context.getResources();
        mImageWidth = imageSize;
        mImageHeight = imageSize;
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }
}
