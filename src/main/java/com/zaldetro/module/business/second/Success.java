/*
 * Shows a success screen that counts down and closes itself, then, when destroyed, acts on the
 * screens that opened it, chosen by the int extra "type". A main-thread Handler posts
 * MSG_UPDATE_TIME every INTERNAL_TIME milliseconds, lowering mCountDownTime and updating tv_time
 * until the count reaches zero. onDestroy removes pending ticks, then finishes or reloads other
 * screens through their static instance fields: type 1 acts on ExtensionRedSetUp and
 * ExtensionRedBag, type 2 on ConsumptionRedSetUp, type 3 on SearchDynamic, and any other value,
 * including a missing extra read as -1, on QAConformOrder and SendSecondAdvertisement.
 */
package com.zaldetro.module.business.second;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.module.business.firmiana.send.ConsumptionRedSetUp;
import com.zaldetro.module.business.firmiana.send.ExtensionRedBag;
import com.zaldetro.module.business.firmiana.send.ExtensionRedSetUp;
import com.zaldetro.module.business.search.SearchDynamic;
import com.zaldetro.module.business.second.release.SendSecondAdvertisement;

public class Success extends BaseBusinessActivity {

    private RelativeLayout rl_back;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success);
        // The first tick fires a second later on the main thread, after onCreate has finished and
        // tv_time is set.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, INTERNAL_TIME);

        initView();
        initData();
    }

    public static final int MSG_UPDATE_TIME = 1;
    private int mCountDownTime = 5;
    public static final int INTERNAL_TIME = 1000;
    /**
     * 主线程的Handler回调,定时将显示剩余时间及更新剩余时间
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_TIME) {
                // Trace from 5: the ticks show 4s, 3s, 2s, 1s and 0s, and the sixth tick, about
                // six seconds after onCreate, finishes the screen.
                if (mCountDownTime > 0) {
                    tv_time.setText(--mCountDownTime + "s后返回");
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, INTERNAL_TIME);
                } else {
                   finish();
                }
            }

            return true;
        }
    });

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so none run against a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        if (getIntent().getIntExtra("type",-1) == 1) {
            // Type 1 closes ExtensionRedSetUp and asks ExtensionRedBag to reload its data.
            ExtensionRedSetUp.instance.finish();
            ExtensionRedBag.instance.initData();
        }else if(getIntent().getIntExtra("type",-1) == 2) {
            // ConsumptionRedSetUp finishes itself when it opens this screen, so it is usually gone.
            if (ConsumptionRedSetUp.instance != null) {
                ConsumptionRedSetUp.instance.finish();
            }
        } else if (getIntent().getIntExtra("type",-1) == 3) {
            // SearchDynamic finishes itself when it opens this screen from its own save.
            if (SearchDynamic.instance != null) {
                SearchDynamic.instance.initData();
            }
        } else {
            QAConformOrder.instance.finish();
            SendSecondAdvertisement.instance.finish();
        }
    }

    private void initData() {
    }
}
