package com.zaldetro.module.user.miaomiao.redBagPay;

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

import device.Camera;

/**
 * Scans a shop's pay code with the camera. The decoded text is the shop's id (or its 32-character
 * QR id), which goes on to ScanPayMoney with the red packet extras (type, money, ids, minFee,
 * pays) this screen was opened with. The lists open it without minFee: then ScanPayMoney checks
 * no minimum here and the server checks the packet's.
 */
public class RedBagScanPay extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_bag_scan_pay);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String code = decode(Camera.takePicture());
        if (code == null) {
            tv_tip.setText("未识别到二维码，请对准商家收款码");
            return;
        }
        startActivity(new Intent(this, ScanPayMoney.class).putExtra("id", code)
                .putExtra("type", getIntent().getIntExtra("type", -1))
                .putExtra("money", getIntent().getStringExtra("money"))
                .putExtra("ids", getIntent().getStringExtra("ids"))
                .putExtra("minFee", getIntent().getStringExtra("minFee") == null ? "0" : getIntent().getStringExtra("minFee"))
                .putExtra("pays", getIntent().getStringExtra("pays")));
        finish();
    }

    /** The text of the QR code in the picture, or null when there is none. */
    private String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText().trim();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
