/*
 * Shows the transfer layout and, on resume, finishes itself and has the live Welcome rebuild its
 * views through refresh.
 */
package com.zaldetro.module.splash.splash;

import android.os.Bundle;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;

public class TransferLocation extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_transfer);
    }
    @Override
    protected void onResume() {
        super.onResume();
        finish();
        Welcome.instance.refresh();
    }

}
