/*
 * Captures a QR code on resume and submits it through BusinessModule.addRedPay together with the
 * "code" and "proportion" intent extras. The screen closes whether the request succeeds or fails.
 */
package com.zaldetro.module.business.common.activity;

import android.os.Bundle;
import android.view.View;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.T;

/**
 * 扫店铺收款二维码开通新零售：激活码(code)、佣金比例(proportion)和扫到的二维码一起提交
 */
public class ScanPay extends BaseActivity implements View.OnClickListener {
    private static final int ADD_RED_PAY = 0;
    /**
     * Set before the request so later resumes never send a second one. It is never cleared, since
     * either result finishes the activity.
     */
    private boolean sent;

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
        // A null result (no picture, or no readable code) skips the request until a later resume.
        String qrId = Scan.read();
        if (qrId != null && !sent) {
            sent = true;
            BusinessModule.getInstance().addRedPay(new ResultHandler(ADD_RED_PAY), getIntent().getStringExtra("code"),
                    getIntent().getStringExtra("proportion"), qrId);
        }
    }

    @Override
    protected void successHandle(Object msgObj, int netNum) throws Exception {
        T.showLong(this, "激活成功");
        finish();
    }

    @Override
    protected void failedHandle(Object msgObj, int netNum) {
        super.failedHandle(msgObj, netNum);
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
