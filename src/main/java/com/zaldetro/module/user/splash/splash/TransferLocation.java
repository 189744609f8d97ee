/*
 * Shows the transfer layout, then on its first resume finishes itself and calls refresh on the
 * static Welcome.instance, which must be non-null at that moment.
 */
package com.zaldetro.module.user.splash.splash;

import android.os.Bundle;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;

public class TransferLocation extends BaseActivity {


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
