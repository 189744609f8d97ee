/*
 * Reads a code from one picture each time the screen resumes and, on success, opens
 * CommonMessagePeach with the decoded text as "id" and finishes. The picture is the Bitmap that
 * Camera.takePicture returns; its pixels go through ZXing's luminance, binarizer and reader chain.
 * A missing picture or any decode failure shows a tip and keeps the screen open.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.module.user.common.CommonMessagePeach;

import device.Camera;

/**
 * Scans the code of the account that is to receive points and opens CommonMessagePeach for it,
 * passing on the "type" extra (1 from the user's points wallet, 2 from the merchant side).
 */
public class IntegralScan extends BaseActivity implements View.OnClickListener {
    private TextView tv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_bag_scan_pay);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bitmap picture = Camera.takePicture();
        String code = null;
        if (picture != null) {
            int w = picture.getWidth(), h = picture.getHeight();
            // One int per pixel, filled row by row with a stride of w; for example, a 640x480
            // picture needs 307,200 entries.
            int[] pixels = new int[w * h];
            picture.getPixels(pixels, 0, w, 0, 0, w, h);
            try {
                // MultiFormatReader tries its supported formats on the binarized image; when none
                // is found, it throws into the catch below. Surrounding whitespace is trimmed from
                // the decoded text.
                code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText().trim();
            } catch (Exception e) {
                code = null;
            }
        }
        if (code == null) {
            tv_tip.setText("未识别到二维码");
            // Returning keeps the screen up, and a new attempt happens only on the next onResume.
            return;
        }
        // type falls back to -1 when the caller passed none and is forwarded unchanged.
        startActivity(new Intent(this, CommonMessagePeach.class).putExtra("id", code).putExtra("type", getIntent().getIntExtra("type", -1)));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
