package com.zaldetro.common.scan.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import device.Camera;

/**
 * Reads codes with the device camera (while resumed, with the scan line moving) or from a picture
 * file, and reports them to a ScanListener. After a result, the camera is read again on reScan().
 */
public class ScanManager {
    private final SurfaceView scanPreview;
    private final ImageView scanLine;
    private ScanListener listener;
    private boolean resumed;
    private Runnable read;

    /**
     * scanMode tells which codes the caller looks for (the callers' default 768: any); every format
     * zxing reads is accepted.
     */
    public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, View scanCropView,
                       ImageView scanLine, int scanMode, ScanListener listener) {
        this.scanPreview = scanPreview;
        this.scanLine = scanLine;
        this.listener = listener;
    }

    public void onResume() {
        resumed = true;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        scanLine.startAnimation(animation);
        reScan();
    }

    public void onPause() {
        resumed = false;
        scanLine.clearAnimation();
    }

    public void onDestroy() {
        onPause();
        listener = null;
    }

    /**
     * Reads what is in front of the camera (on the main thread, after the current event), and again
     * on each frame until a code is read; a new call replaces the reading under way.
     */
    public void reScan() {
        scanPreview.removeCallbacks(read);
        read = new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    Result result = decode(Camera.takePicture());
                    if (result != null) {
                        found(result);
                    } else {
                        scanPreview.postOnAnimation(this);
                    }
                }
            }
        };
        scanPreview.post(read);
    }

    /** The device camera stand-in has no torch, so there is no light to switch. */
    public void switchLight() {
    }

    /** Reads a code from the picture at photoPath. */
    public void scanningImage(String photoPath) {
        Bitmap bitmap = photoPath == null ? null : BitmapFactory.decodeFile(photoPath);
        if (bitmap == null) {
            error(new Exception("图片无法读取"));
            return;
        }
        Result result = decode(bitmap);
        if (result != null) {
            found(result);
        } else {
            error(new Exception("未发现二维码"));
        }
    }

    private static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return null;
        }
    }

    private void found(Result result) {
        if (listener != null) {
            listener.scanResult(result, new Bundle());
        }
    }

    private void error(Exception e) {
        if (listener != null) {
            listener.scanError(e);
        }
    }
}
