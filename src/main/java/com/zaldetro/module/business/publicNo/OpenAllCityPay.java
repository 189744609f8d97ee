/*
 * Takes a payment by WeChat Pay or Alipay for an order described by the launching intent.
 * Confirming reads the checked box into payType, asks the server to create the order, and the
 * reply comes back through successHandle to payMode, which hands the server's pay string to the
 * matching SDK. payType is shared state: goPay must set it before pay2Step runs, and payMode reads
 * it again when the reply arrives. The confirm button is disabled while a payment is in flight and
 * re-enabled on a request failure, when WeChat Pay is launched or refused, and when an Alipay
 * result arrives.
 */
package com.zaldetro.module.business.publicNo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.alipay.PayResult;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.publicNo.common.OpenTimeLimit;
import com.zaldetro.module.business.recruit.CityRecruitment;
import com.zaldetro.module.business.recruit.common.OpenTimeLimitCityRecruitment;
import com.zaldetro.module.business.second.QAConformOrder;
import com.zaldetro.module.user.manage.activity.Order;
import com.zaldetro.wxapi.WXPayInfoBean;
import com.zaldetro.wxapi.WXPayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAllCityPay extends BaseBusinessActivity implements View.OnClickListener {
    public static QAConformOrder instance;
    public static final int PAY_TYPE = 0;
    private TextView tv_money;
    private TextView tv_price;
    private TextView sum_shop;
    private TextView button_out;
    private TextView button_in;
    private CheckBox wxCheck;
    private CheckBox aliCheck;
    private CheckBox cb_month;
    private CheckBox cb_year;
    /**
     * Holds "1" for Alipay, "2" for WeChat Pay, or "" when neither box is checked; pay2Step sends
     * nothing unless it is "1" or "2".
     */
    private String payType = "0";
    private TextView confirmPay;
    /**
     * Message codes for mHandler; SDK_PAY_FLAG carries the Alipay result string back from the
     * worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_open_all_city_pay);
        initView();
        initData();
    }

    private void initView() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_price = (TextView) findViewById(R.id.tv_price);
        sum_shop = (TextView) findViewById(R.id.sum_shop);
        button_out = (TextView) findViewById(R.id.button_out);
        button_in = (TextView) findViewById(R.id.button_in);
        cb_month = (CheckBox) findViewById(R.id.cb_month);
        cb_year = (CheckBox) findViewById(R.id.cb_year);
        aliCheck = (CheckBox) findViewById(R.id.cb_ali_pay);
        wxCheck = (CheckBox) findViewById(R.id.cb_wx_pay);
        confirmPay = (TextView) findViewById(R.id.tv_confirm_pay);

        aliCheck.setOnClickListener(this);
        wxCheck.setOnClickListener(this);
        confirmPay.setOnClickListener(this);

        // WeChat Pay starts selected, so a tap on confirm works without first choosing a method.
        wxCheck.setChecked(true);
        aliCheck.setChecked(false);

        button_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parseInt throws if the label does not hold a plain integer; a label showing 3
                // becomes 4.
                int sum = Integer.parseInt(sum_shop.getText().toString().trim());
                sum = sum + 1;
                sum_shop.setText("" + sum);
            }
        });
        button_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int sum = Integer.parseInt(sum_shop.getText().toString().trim());
                // The count never drops below 1: at 1 a toast is shown and the same 1 is written
                // back, while at 3 the label becomes 2.
                if (sum == 1) {
                    T.showShort(OpenAllCityPay.this, "数量不能小于1");
                } else {
                    sum = sum - 1;
                }
                sum_shop.setText("" + sum);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The two boxes act as a radio pair: whichever was tapped ends up checked and the
            // other cleared, even if the tap had just unchecked it.
            case R.id.cb_wx_pay:
                clearChecked();
                wxCheck.setChecked(true);
                break;
            case R.id.cb_ali_pay:
                clearChecked();
                aliCheck.setChecked(true);
                break;

            case R.id.tv_confirm_pay:
                // Disabled before goPay so repeated taps cannot start a second order;
                // failedHandle, wxPay or handleSwitch turn it back on.
                confirmPay.setClickable(false);
                confirmPay.setFocusable(false);
                if (TextUtils.isEmpty(goPay())) {
                    T.showShort(OpenAllCityPay.this, "请选择支付方式");
                }
                break;
        }
    }

    private void clearChecked() {
        wxCheck.setChecked(false);
        aliCheck.setChecked(false);

    }

    /**
     * Maps the checked box to the server's pay-type code and starts the order request, with WeChat
     * taking precedence if both are checked. Returns the code, or "" when nothing is checked so
     * onClick can prompt for a method.
     */
    private String goPay() {
        if (wxCheck.isChecked()) {
            payType = "2";
            startPay();
            return "2";
        } else if (aliCheck.isChecked()) {
            payType = "1";
            startPay();
            return "1";
        } else {
            payType = "";
            return "";
        }

    }

    private void startPay() {
        pay2Step();
    }

    /**
     * Only replies tagged PAY_TYPE are handled; both order requests in pay2Step use that tag, and
     * their data is the SDK pay string.
     */
    @Override
    protected void successHandle(Object data, int from) {
        switch (from) {
            case PAY_TYPE:
                payMode(data);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int from) {
        super.failedHandle(obj, from);
        confirmPay.setClickable(true);
        confirmPay.setFocusable(true);
        // Treats every failure object as a VolleyError; only code 90000 shows the server's message
        // here.
        VolleyError volleyError = (VolleyError) obj;
        if (volleyError.getCode() == 90000) {
            T.showShort(OpenAllCityPay.this, volleyError.getMessage());
        }
    }

    private void payMode(Object data) {
        // Relies on payType still holding the value set when the order was requested: an Alipay
        // reply is passed on as a raw string, a WeChat reply is parsed into the fields the WeChat
        // SDK needs.
        if (TextUtils.equals(payType, "1")) {
            alipay((String) data);
        } else if (TextUtils.equals(payType, "2")) {
            WXPayInfoBean wxPayInfoBean = wxJsonParse((String) data);
            wxPay(wxPayInfoBean);
        }
    }

    /**
     * 两步支付
     */
    private void pay2Step() {
        // payDescribe selects the server call: 1 goes to ManageModule.pay, and any other value,
        // including -1 when the extra is absent, is stored on App and sent with the money extra to
        // BusinessModule.payBegin. For example payDescribe 4 with money "9.9" calls
        // payBegin(handler, payType, "4", "9.9").
        if (payType.equals("2") || payType.equals("1")) {
            if (getIntent().getIntExtra("payDescribe", -1) == 1) {
                ManageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, "", String.valueOf(getIntent().getIntExtra("payDescribe", -1)));
            } else {
                App.getInstance().setIfToDetail(getIntent().getIntExtra("payDescribe", -1));
                BusinessModule.getInstance().payBegin(new ResultHandler(PAY_TYPE), payType, String.valueOf(getIntent().getIntExtra("payDescribe", -1)), getIntent().getStringExtra("money"));
            }

        }
    }

    private void wxPay(WXPayInfoBean wxPayInfoBean) {
        WXPayUtils wxPayUtils = new WXPayUtils(wxPayInfoBean, this);
        // Re-enabled before the checks so the user can retry whether or not WeChat can be
        // launched.
        confirmPay.setClickable(true);
        confirmPay.setFocusable(true);
        // Payment is launched only when WeChat is installed and supports the pay API; otherwise a
        // long toast explains which check failed.
        if (!wxPayUtils.getMsgApi().isWXAppInstalled()) {
            T.showLong(this, "您还没有安装微信");
        } else if (!wxPayUtils.getMsgApi().isWXAppSupportAPI()) {
            T.showLong(this, "当前版本微信不支持支付功能,请升级微信到最新版本");
        } else {
            wxPayUtils.wxPay();
        }
    }

    /**
     * 微信支付信息解析
     */
    private WXPayInfoBean wxJsonParse(String payStr) {
        // Returns null if payStr is not valid JSON; if it parses but a key is missing, getString
        // throws partway and the bean comes back with only the fields set before that key.
        WXPayInfoBean wxPayInfoBean = null;
        try {
            JSONObject jsonObject = new JSONObject(payStr);
            wxPayInfoBean = new WXPayInfoBean();
            wxPayInfoBean.setAppid(jsonObject.getString("appid"));
            wxPayInfoBean.setNoncestr(jsonObject.getString("noncestr"));
            wxPayInfoBean.setPartnerid(jsonObject.getString("partnerid"));
            wxPayInfoBean.setTimestamp(jsonObject.getString("timestamp"));
            wxPayInfoBean.setPackageValue(jsonObject.getString("package"));
            wxPayInfoBean.setSign(jsonObject.getString("sign"));
            wxPayInfoBean.setPrepayid(jsonObject.getString("prepayid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return wxPayInfoBean;
    }

    /**
     * 阿里支付信息
     */
    private void alipay(String payStr) {
        // Backslashes are stripped from the server string before it reaches the Alipay SDK.
        // PayTask.pay blocks until the user finishes, so it runs on a new thread and the result is
        // posted to mHandler.
        final String payInfo = payStr.replace("\\", "");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OpenAllCityPay.this);
                // 调用支付接口，获取支付结果
                try {
                    String result = alipay.pay(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    // 转换
    public static String[] convertStrToArray(String str, String dot) {
        // dot is a regular expression, not a literal: "a,b" with "," gives [a, b], but "." matches
        // every character, so "a.b" gives an empty array once trailing empty strings are dropped.
        // A null str throws NullPointerException.
        String[] strArray = null;
        strArray = str.split(dot); // 按dot拆分字符串，结果交给数组strArray
        return strArray;
    }

    /**
     * Built as a field while the activity is constructed on the UI thread, so handleMessage runs
     * there and can touch views with results posted from the Alipay worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleSwitch(msg);
        }
    };

    /**
     * Alipay resultStatus "9000" is treated as paid, "8000" as still being confirmed and any other
     * status as cancelled; only the paid case refreshes other screens and closes this one.
     */
    private void handleSwitch(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                confirmPay.setClickable(true);
                confirmPay.setFocusable(true);
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(OpenAllCityPay.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // Other screens are reached through their static instance fields, which are
                    // null when that screen is not alive, hence each null check.
                    if (Order.instance != null) {
                        Order.instance.initData();
                    }


                    // payDescribe 4 closes the open-time-limit screen and refreshes FansMarketing,
                    // 5 does the same for the city-recruitment pair, and any other value just
                    // finishes this screen.
                    if (getIntent().getIntExtra("payDescribe", -1) == 4) {

                        if (OpenTimeLimit.instance != null) {

                            OpenTimeLimit.instance.finish();
                        }
                        if (FansMarketing.instance != null) {
                            FansMarketing.instance.freshData();
                        }
                        finish();
                    } else if (getIntent().getIntExtra("payDescribe", -1) == 5) {

                        if (OpenTimeLimitCityRecruitment.instance != null) {

                            OpenTimeLimitCityRecruitment.instance.finish();

                        }
                        if (CityRecruitment.instance != null) {
                            CityRecruitment.instance.freshData();

                        }
                        finish();
                    }

                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    T.showShort(OpenAllCityPay.this, "支付结果确认中");
                } else {
                    T.showShort(OpenAllCityPay.this, "支付取消");
                }
                break;
            }
            // Re-enables confirm and shows whatever check result msg.obj carries.
            case SDK_CHECK_FLAG: {
                confirmPay.setClickable(true);
                confirmPay.setFocusable(true);
                T.showShort(OpenAllCityPay.this, "检查结果为：" + msg.obj);
                break;
            }
            default:
                break;
        }
    }

    private void initData() {

    }
}
