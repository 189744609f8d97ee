/*
 * Menu activity with a back button and three entries, each of which starts one screen: PublicNo,
 * ExtensionRedBag or ConsumptionRedSetUp. All taps go to the single onClick, which dispatches on
 * the view id. initData does nothing.
 */
package com.zaldetro.module.business.firmiana;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.module.business.firmiana.send.ConsumptionRedSetUp;
import com.zaldetro.module.business.firmiana.send.ExtensionRedBag;
import com.zaldetro.module.business.publicNo.PublicNo;

public class RedBagMarketing extends BaseBusinessActivity implements View.OnClickListener {
    private ImageView civ_left;
    private LinearLayout ll_fans, ll_extension, ll_consumption;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_red_bag_marketing);
        initView();
        initData();
    }

    private void initView() {
        ll_fans = findViewById(R.id.ll_fans);
        civ_left = findViewById(R.id.civ_left);
        ll_extension = findViewById(R.id.ll_extension);
        ll_consumption = findViewById(R.id.ll_consumption);
        // The activity itself handles all four clickable views, so each must have a matching case
        // in onClick.
        civ_left.setOnClickListener(this);
        ll_extension.setOnClickListener(this);
        ll_consumption.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        // The back button finishes this screen; each other entry opens its screen on top and
        // leaves this one in the back stack.
        switch (v.getId()) {
            case R.id.civ_left:
                finish();
                break;
            case R.id.ll_fans://粉丝
                startActivity(new Intent(this, PublicNo.class));
                break;
            case R.id.ll_extension://推广返利
                startActivity(new Intent(this, ExtensionRedBag.class));//推广返利
                break;
            case R.id.ll_consumption://消费返利
                startActivity(new Intent(this, ConsumptionRedSetUp.class));//消费返利
                break;
        }
    }

}
