/*
 * Reads a QR code from the camera each time the activity resumes with camera permission, asks for
 * confirmation, then sends the code through BusinessModule.useLetter. The asking flag stops a
 * second dialog or request from starting while one is open or in flight. It clears when the user
 * cancels or the request fails, and a successful request closes the screen. The static read method
 * is also used by ScanPay.
 */
package com.zaldetro.module.business.common.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;

import device.Camera;

/**
 * 扫码兑换：扫客户出示的传单二维码，确认后兑换(letter/useLetter.do)
 */
public class Scan extends BaseActivity implements View.OnClickListener {
    private static final int USE_LETTER = 0;
    /**
     * True from the moment the dialog opens until the user cancels or the request fails.
     */
    private boolean asking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        findViewById(R.id.authorize_return).setOnClickListener(this);
        findViewById(R.id.qrcode_ic_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without camera permission, nothing is scanned on this resume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scan();
        }
    }

    /**
     * 相机拍到的二维码内容，没有拍到或识别不出时为null
     */
    static String read() {
        Bitmap picture = Camera.takePicture();
        if (picture == null) {
            return null;
        }
        int w = picture.getWidth(), h = picture.getHeight();
        // One ARGB int per pixel, copied row by row with stride w, which is the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // Any decode failure, such as no code in the picture, falls into the catch and yields
            // null. A decoded text is returned trimmed.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText().trim();
        } catch (Exception e) {
            return null;
        }
    }

    private void scan() {
        final String code = read();
        if (code == null || asking) {
            return;
        }
        asking = true;
        new DialogCommon(this).setMessage("确定兑换吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                // asking stays true after confirming, so later resumes cannot start another
                // exchange while this request runs.
                BusinessModule.getInstance().useLetter(new ResultHandler(USE_LETTER), code);
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
                asking = false;
            }
        }).show();
    }

    @Override
    protected void successHandle(Object msgObj, int netNum) throws Exception {
        T.showLong(this, "兑换成功");
        finish();
    }

    @Override
    protected void failedHandle(Object msgObj, int netNum) {
        super.failedHandle(msgObj, netNum);
        asking = false;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
