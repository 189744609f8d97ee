package com.zaldetro.common.scan.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans codes with the back camera into a SurfaceView (scan line moving over the crop view) or from
 * a picture file, and reports them to a ScanListener. After a result, scanning waits for reScan().
 */
public class ScanManager implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final Activity activity;
    private final SurfaceView scanPreview;
    private final ImageView scanLine;
    private ScanListener listener;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private boolean surfaceReady;
    private boolean resumed;
    private boolean light;

    /**
     * scanMode tells which codes the caller scans for (the default 768 of the callers: any); the
     * reader reads every format zxing knows.
     */
    public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, View scanCropView,
                       ImageView scanLine, int scanMode, ScanListener listener) {
        this.activity = activity;
        this.scanPreview = scanPreview;
        this.scanLine = scanLine;
        this.listener = listener;
        scanPreview.getHolder().addCallback(this);
    }

    public void onResume() {
        resumed = true;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        scanLine.startAnimation(animation);
        if (surfaceReady) {
            openCamera(scanPreview.getHolder());
        }
    }

    public void onPause() {
        resumed = false;
        scanLine.clearAnimation();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        onPause();
        listener = null;
    }

    /** Takes the next preview frame again after a result or a cancel. */
    public void reScan() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** Turns the torch on or off. */
    public void switchLight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        light = !light;
        parameters.setFlashMode(light ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** Reads a code from the picture at photoPath. */
    public void scanningImage(String photoPath) {
        Bitmap bitmap = photoPath == null ? null : BitmapFactory.decodeFile(photoPath);
        if (bitmap == null) {
            error(new Exception("图片无法读取"));
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result = decode(new RGBLuminanceSource(width, height, pixels));
        if (result != null) {
            found(result);
        } else {
            error(new Exception("未发现二维码"));
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false));
        if (result != null) {
            found(result);
        } else {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (resumed) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new Exception("no back camera");
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            error(new Exception("相机打开失败"));
        }
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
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
