/*
 * Edits a customer-service phone number, prefilled from the "text" intent extra, and saves it
 * through BusinessModule.updateShop. A second flow runs off the send-code button: getSignCode
 * returns a code sign (GET_KEY), and successHandle then serializes JsonRequestParams with Gson,
 * AES-encrypts it with Constants.LOGIN_ENCRYPT_KEY, URL-encodes it and calls getCheckCode
 * (CHECK_CODE). When that reply succeeds, TimeHandler starts a 60-second countdown on the send
 * button. The request ids route each reply to its case in successHandle, and the handler's pending
 * messages are cleared in onDestroy.
 */
package com.zaldetro.module.business.common.setUp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.T;

import java.net.URLEncoder;

/**
 * Description: 电话设置
 */
public class CustomPhoneSetting extends BaseBusinessActivity implements View.OnClickListener {
    /**
     * Request ids, each passed to a ResultHandler and matched against requstId in successHandle.
     */
    public static final int UPDATE = 0;
    public static final int GET_KEY = 1;
    public static final int CHECK_CODE = 2;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_setting;
    private EditText et_text;
    private EditText et_code;
    private TextView tv_send_code;
    /**
     * 判断倒计时是否结束
     */
    public boolean timeEnd = false;
    /**
     * 倒计时
     */
    private TimeHandler timeHandler;
    private LinearLayout ll_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_shop_info_setting);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so handleMessage cannot touch views after the activity
        // is gone; timeHandler is non-null here because initView creates it in onCreate.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        timeHandler = new TimeHandler();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("电话设置");

        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);

        et_text = (EditText) findViewById(R.id.et_text);
        et_text.setText(getIntent().getStringExtra("text"));
        et_text.setSelection(et_text.getText().length());

        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        ll_code.setVisibility(View.GONE);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: {
                finish();
                break;
            }
            case R.id.tv_send_code: {
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    T.showLong(this, "请输入手机号");
                    return;
                }
                UserModule.getInstance().getSignCode(new ResultHandler(GET_KEY), et_text.getText().toString().trim());
                break;
            }
            case R.id.tv_setting: {
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    T.showLong(this, "客服电话不能为空");
                    tv_setting.setClickable(true);
                    tv_setting.setClickable(true);
                    return;
                }
                // Rejects a trimmed number of 1 to 10 characters, so "12345" shows the format
                // message while 11 or more characters pass; the characters are not checked to be
                // digits.
                if (et_text.getText().toString().trim().length() > 0 && et_text.getText().toString().trim().length() < 11) {
                    T.showLong(this, "客服电话格式不正确");
                    tv_setting.setClickable(true);
                    tv_setting.setClickable(true);
                    return;
                }
                // The trimmed number goes in as the third argument, with "0" sixth and the others
                // empty.
                BusinessModule.getInstance().updateShop(new ResultHandler(UPDATE), "", "", et_text.getText().toString().trim(), "", "", "0", "", "", "", "", "");
                break;
            }
        }
    }

    @Override
    protected void successHandle(Object result, int requstId) throws Exception {
        super.successHandle(result, requstId);
        switch (requstId) {
            case UPDATE: {
                finish();
                break;
            }
            case GET_KEY: {
                // The cast runs outside the try, so a non-String result throws out of
                // successHandle instead of being caught below.
                String codeSign = (String) result;
                try {
                    JsonRequestParams entity = new JsonRequestParams();
                    entity.mobile = et_text.getText().toString().trim();
                    entity.codeSign = codeSign;
                    // Only mobile, codeSign, type and source are set; the other fields stay null,
                    // and Gson leaves null fields out of the JSON by default.
                    entity.type = "2";
                    entity.source = "android";
                    Gson gson = new Gson();
                    String params = gson.toJson(entity);
                    String nonceCode = Constants.LOGIN_ENCRYPT_KEY;
                    String aesRequest = AES.encrypt(params, nonceCode);
                    // The one-argument URLEncoder.encode uses the platform default charset.
                    UserModule.getInstance().getCheckCode(new ResultHandler(CHECK_CODE), URLEncoder.encode(aesRequest.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case CHECK_CODE: {
                timeEnd = true;
                timeHandler.start(60);
                break;
            }
        }
    }

    /**
     * Created on the UI thread, so its ticks run there. Each tick lowers al_time by one and
     * schedules the next tick a second later. For example, start(60) shows "(60s)", then 59 down
     * to "(0s)", and the tick after that restores the label and re-enables the button, about 61
     * seconds in all.
     */
    public class TimeHandler extends Handler {
        public int al_time = 0;
        /**
         * end() clears this flag so handleMessage stops scheduling further ticks.
         */
        private boolean timeFlag = true; //默认为true

        @Override
        public void handleMessage(Message msg) {
            if (al_time == 0) {
                timeEnd = false;
                tv_send_code.setText("重新获取");
                tv_send_code.setEnabled(true);
            } else {
                al_time--;
                tv_send_code.setText("重新获取" + "(" + al_time + "s)");
                if (timeFlag) { //流程结束控件->不再延时
                    this.sleep(1000);
                }
            }
        }

        public void start(int time) {
            timeFlag = true;//设置后让其继续循环
            al_time = time;//修改剩余时间,这样就修改了之后开始启动倒计时
            // Schedules the first tick before the button is disabled and its label set; the
            // delayed message cannot run before this method returns.
            this.sleep(1000);
            tv_send_code.setEnabled(false);
            tv_send_code.setText("重新获取" + "(" + al_time + "s)");
        }

        public void sleep(long delayMillis) {
            // Keeps at most one tick pending, so calling start during a countdown restarts it
            // instead of adding a second, faster chain.
            this.removeMessages(0); //清除待发的倒计时消息
            this.sendMessageDelayed(this.obtainMessage(0), delayMillis);
        }

        public void end() {
            timeFlag = false;//终止循环
        }
    }

    /**
     * Gson turns these field names into the JSON keys that are encrypted in the GET_KEY branch.
     */
    static class JsonRequestParams {
        /**
         * 手机号
         */
        String mobile;
        String type;
        String source;
        String pushToken;
        String nonce;
        String codeSign;
        String password;
    }
}
