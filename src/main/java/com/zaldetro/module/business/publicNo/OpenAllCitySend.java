/*
 * Shows an offer screen whose button opens OpenAllCityPay and whose close control finishes it. The
 * button is disabled on tap so a double tap cannot open two payment screens, and onResume
 * re-enables it when the user comes back.
 */
package com.zaldetro.module.business.publicNo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.utils.ProgressDialogUtil;

public class OpenAllCitySend extends BaseActivity {

    private RelativeLayout iv_sl_login_close;
    private TextView tv_get_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_open_all_city_send);
        initView();
        initData();
    }

    private void initView() {
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_get_money = (TextView) findViewById(R.id.tv_get_money);
        tv_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_get_money.setClickable(false);
                tv_get_money.setFocusable(false);
                // No extras are passed, so OpenAllCityPay reads payDescribe as -1 and takes its
                // BusinessModule.payBegin path with a null money value.
                startActivity(new Intent(OpenAllCitySend.this,OpenAllCityPay.class));


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_get_money.setClickable(true);
        tv_get_money.setFocusable(true);
    }

    @Override
    protected void failedHandle(Object obj, int from) {
        // Dismisses any progress dialog before the base handling, then makes the button usable
        // again after a failed request.
        ProgressDialogUtil.dismiss(OpenAllCitySend.this);
        super.failedHandle(obj, from);
        tv_get_money.setClickable(true);
        tv_get_money.setFocusable(true);

    }

    private void initData() {

    }
}
