/*
 * Lets the user pick a payment method for an order or a paid feature, then starts that payment.
 * Launch extras set the flow: orderId and total_price feed the confirm button, payDescribe picks
 * which rows show and which server request pay2Step sends, and money is the amount for most of
 * those requests. Tapping confirm disables the button, goPay turns the checked box into payType,
 * and pay2Step sends a request whose reply comes back to successHandle under the id given to its
 * ResultHandler. For Alipay and WeChat, payMode hands that reply to the SDK, and Alipay's result
 * returns through mHandler on the main thread. The button is enabled again on failure, in
 * onResume, or when an SDK step ends.
 */
package com.zaldetro.module.user.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.alipay.PayResult;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.publicNo.FansMarketing;
import com.zaldetro.module.business.publicNo.common.OpenTimeLimit;
import com.zaldetro.module.business.recruit.CityRecruitment;
import com.zaldetro.module.business.recruit.common.OpenTimeLimitCityRecruitment;
import com.zaldetro.module.business.second.common.StartSendAskAndAnswer;
import com.zaldetro.module.business.second.release.SendSecondAdvertisement;
import com.zaldetro.wxapi.WXPayInfoBean;
import com.zaldetro.wxapi.WXPayUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:支付
 */
public class PayPlatForm extends BaseActivity implements View.OnClickListener {
    /**
     * Request ids passed to ResultHandler in pay2Step and switched on in successHandle, so each
     * value must stay distinct from the others in that switch.
     */
    public static final int PAY_TYPE = 0;
    public static final int PAY_ARRIVE = 1;
    public static final int IF_LOGIN = 2;
    private static final int ADD_ACTIVITY_POWER = 3;
    private static final int ADD_LETTER_POWER = 4;
    private static final int ADD_SERVER_POWER = 5;
    private static final int ADD_SEND_POWER = 6;
    private static final int ADD_RECRUIT_POWER = 7;
    /**
     * Message what codes for mHandler; they are read only by handleSwitch, apart from the request
     * ids above.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * "1" is Alipay, "2" WeChat, "3" the ssCheck option and "" none; goPay overwrites it on every
     * confirm before pay2Step and payMode read it.
     */
    private String payType = "0";   //设置支付是微信或支付宝
    private LinearLayout aliPay;
    private LinearLayout wxPay;
    private LinearLayout ssPay;
    private CheckBox aliCheck;
    private CheckBox wxCheck;
    private CheckBox ssCheck;
    private TextView confirmPay;
    private String orderId;
    /**
     * Set in onCreate and cleared in onDestroy, so other screens can null-check it before calling
     * this one.
     */
    public static PayPlatForm instance;         //静态实例,供外部访问
    private DecimalFormat df;
    private double totalPriceOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        df = new DecimalFormat("0.00");
        setContentView(R.layout.five_pay_plat_form);
        setTitleImg(0, "支付", 0);
        // initView must run before initData, because initData writes its text into confirmPay.
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the confirm button whenever the screen comes back, so a tap that got no reply
        // does not leave it locked.
        confirmPay.setClickable(true);
        confirmPay.setFocusable(true);
    }

    private void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // A missing total_price shows 0; the "0.00" pattern keeps two decimals, so 12.5 reads as
        // 确认支付¥12.50.
        totalPriceOrder = intent.getDoubleExtra("total_price", 0);
        Spannable word = new SpannableString("确认支付" + '\u00A5' + df.format(totalPriceOrder));
        // The span covers only the first character at scale 1f, so it leaves that character at its
        // laid-out size.
        word.setSpan(new RelativeSizeSpan(1f), 0, 1, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmPay.setText(word);
    }

    private void initView() {
        aliPay = (LinearLayout) findViewById(R.id.ll_ali_pay);
        wxPay = (LinearLayout) findViewById(R.id.ll_wx_pay);
        ssPay = (LinearLayout) findViewById(R.id.ll_pay);
        aliCheck = (CheckBox) findViewById(R.id.cb_ali_pay);
        wxCheck = (CheckBox) findViewById(R.id.cb_wx_pay);
        ssCheck = (CheckBox) findViewById(R.id.cb_pay);
        confirmPay = (TextView) findViewById(R.id.tv_confirm_pay);
        aliCheck.setOnClickListener(this);
        wxCheck.setOnClickListener(this);
        ssCheck.setOnClickListener(this);
        confirmPay.setOnClickListener(this);
        // The WeChat row shows in every branch and the ssPay row is hidden in every branch; only
        // the Alipay row and the starting payType depend on payDescribe.
        wxPay.setVisibility(View.VISIBLE);
        if (getIntent().getIntExtra("payDescribe", -1) == 1) {
            aliPay.setVisibility(View.VISIBLE);
            payType = "2";
            ssPay.setVisibility(View.GONE);
            ssCheck.setChecked(false);
            wxCheck.setChecked(true);
            aliCheck.setChecked(false);
        } else if (getIntent().getIntExtra("payDescribe", -1) == 6) {
            aliPay.setVisibility(View.GONE);
            ssPay.setVisibility(View.GONE);
            payType = "3";
            ssCheck.setChecked(false);
            wxCheck.setChecked(true);
            aliCheck.setChecked(false);

        } else {
            aliPay.setVisibility(View.VISIBLE);
            payType = "2";
            ssPay.setVisibility(View.GONE);
            // Both ssCheck and wxCheck start checked here; goPay tests WeChat first, so WeChat is
            // used until the user taps a box.
            ssCheck.setChecked(true);
            wxCheck.setChecked(true);
            aliCheck.setChecked(false);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points to this screen, so a newer PayPlatForm created
        // before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_ali_pay:
                // Clearing all three boxes and then checking the tapped one makes them act as a
                // single choice, and keeps a box checked even when the tap had just toggled it
                // off.
                clearChecked();
                aliCheck.setChecked(true);
                break;
            case R.id.cb_wx_pay:
                clearChecked();
                wxCheck.setChecked(true);
                break;
            case R.id.cb_pay:
                clearChecked();
                ssCheck.setChecked(true);
                break;
            case R.id.tv_confirm_pay:
                // Disabled before goPay so a second tap cannot send a second request; it is
                // re-enabled here only when nothing was chosen, and otherwise by onResume,
                // failedHandle, wxPay or handleSwitch.
                confirmPay.setClickable(false);
                confirmPay.setFocusable(false);
                if (TextUtils.isEmpty(goPay())) {
                    T.showShort(this, "请选择支付方式");
                    confirmPay.setClickable(true);
                    confirmPay.setFocusable(true);
                }
                break;
        }
    }

    /**
     * 清除掉checked
     */
    private void clearChecked() {
        wxCheck.setChecked(false);
        aliCheck.setChecked(false);
        ssCheck.setChecked(false);

    }

    /**
     * 先判断走哪个支付方式 支付宝 微信
     *
     * @return
     */
    private String goPay() {
        // The order of checks sets priority when more than one box is checked: WeChat, then
        // Alipay, then ssCheck. Returning "" tells onClick and the IF_LOGIN case that nothing was
        // chosen.
        if (wxCheck.isChecked()) {
            payType = "2";
            startPay();
            return "2";
        } else if (aliCheck.isChecked()) {
            payType = "1";
            startPay();
            return "1";
        } else if (ssCheck.isChecked()) {
            payType = "3";
            startPay();
            return "3";
        }
        payType = "";
        return "";
    }

    /**
     * 开始支付,先请求后台服务器,拿到服务器返回的内容后再创建调用支付宝
     */

    private void startPay() {
        pay2Step(orderId);
    }

    @Override
    protected void successHandle(Object obj, int id) {
        switch (id) {
            // PAY_TYPE and PAY_ARRIVE replies both carry the payment string that payMode passes to
            // the SDK matching payType.
            case PAY_TYPE:
                payMode(obj);
                break;
            case PAY_ARRIVE:
                payMode(obj);
                break;
            // Re-enables the button and reruns goPay, which sends a fresh request for whichever
            // box is checked.
            case IF_LOGIN:
                confirmPay.setClickable(true);
                confirmPay.setFocusable(true);
                if (TextUtils.isEmpty(goPay())) {
                    T.showShort(this, "请选择支付方式");
                }
                break;
            // The ADD_* replies end the ssCheck path: after the feature request succeeds, the
            // screen closes or refreshes the other open screens tied to that feature, then closes
            // itself.
            case ADD_ACTIVITY_POWER:
                T.showShort(this, "成功");
                startActivity(new Intent(this, SendSecondAdvertisement.class));
                if (StartSendAskAndAnswer.instance != null) {
                    StartSendAskAndAnswer.instance.finish();
                }
                finish();
                break;
            case ADD_LETTER_POWER:
                T.showShort(this, "购买成功");
                finish();
                break;
            case ADD_SERVER_POWER:
                T.showLong(this, "激活成功");
                finish();
                break;
            case ADD_SEND_POWER:
                T.showShort(this, "开通成功");
                if (OpenTimeLimit.instance != null) {
                    OpenTimeLimit.instance.finish();
                }
                if (FansMarketing.instance != null) {
                    FansMarketing.instance.freshData();
                }
                finish();
                break;
            case ADD_RECRUIT_POWER:
                T.showShort(this, "开通成功");
                // The catch lets the refresh and finish below still run if this call throws.
                try {
                    OpenTimeLimitCityRecruitment.instance.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (CityRecruitment.instance != null) {
                    CityRecruitment.instance.freshData();
                }
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int what) {
        super.failedHandle(obj, what);
        confirmPay.setClickable(true);
        confirmPay.setFocusable(true);
        // Only code 90000 shows the server's message here; any other failure just gets the button
        // back, beyond what super.failedHandle does.
        VolleyError error = (VolleyError) obj;
        if (error.getCode() == 90000) {
            T.showShort(this, error.getMessage());
        }
    }

    /**
     * Describe:判断走哪个支付方式
     * type 1为支付宝
     */
    private void payMode(Object obj) {
        // Any payType other than "1" or "2" is ignored, so a reply in the ssCheck flow starts no
        // SDK.
        if (TextUtils.equals(payType, "1")) {
            alipay((String) obj);
        } else if (TextUtils.equals(payType, "2")) {
            wxPay(wxJsonParse((String) obj));
        }
    }


    /**
     * Describe:调用第二步支付接口
     */
    private void pay2Step(String orderId) {
        // For WeChat and Alipay the server returns payment data. With payDescribe 1, the existing
        // orderId is paid through ManageModule. With any other value, the money extra is paid
        // through BusinessModule after payDescribe is stored in App via setIfToDetail.
        if (payType.equals("2") || payType.equals("1")) {
            if (getIntent().getIntExtra("payDescribe", -1) == 1) {
                ManageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId, String.valueOf(getIntent().getIntExtra("payDescribe", -1)));
            } else {
                App.getInstance().setIfToDetail(getIntent().getIntExtra("payDescribe", -1));
                BusinessModule.getInstance().payBegin(new ResultHandler(PAY_TYPE), payType, String.valueOf(getIntent().getIntExtra("payDescribe", -1)), getIntent().getStringExtra("money"));
            }
        } else {
            // The ssCheck path maps payDescribe to a feature request with its own reply id: 3
            // calls openMdtPower, 7 addServerPower, 4 addSendPower and 5 addRecruitPower, while 6
            // sends no request.
            if (getIntent().getIntExtra("payDescribe", -1) == 3) {
                BusinessModule.getInstance().openMdtPower(new ResultHandler(ADD_ACTIVITY_POWER), getIntent().getStringExtra("money"));
            } else if (getIntent().getIntExtra("payDescribe", -1) == 6) {
            } else if (getIntent().getIntExtra("payDescribe", -1) == 7) {
                BusinessModule.getInstance().addServerPower(new ResultHandler(ADD_SERVER_POWER), getIntent().getStringExtra("money"));
            } else if (getIntent().getIntExtra("payDescribe", -1) == 4) {
                BusinessModule.getInstance().addSendPower(new ResultHandler(ADD_SEND_POWER), getIntent().getStringExtra("money"));
            } else if (getIntent().getIntExtra("payDescribe", -1) == 5) {
                BusinessModule.getInstance().addRecruitPower(new ResultHandler(ADD_RECRUIT_POWER), getIntent().getStringExtra("money"));
            }
        }
    }


    private void wxPay(WXPayInfoBean bean) {
        WXPayUtils wxPayUtils = new WXPayUtils(bean, this);
        // Re-enabled before the checks, because a missing WeChat app or one without support only
        // shows a toast.
        confirmPay.setClickable(true);
        confirmPay.setFocusable(true);
        if (!wxPayUtils.getMsgApi().isWXAppInstalled()) {
            T.showLong(this, "您还没有安装微信");
        } else if (!wxPayUtils.getMsgApi().isWXAppSupportAPI()) {
            T.showLong(this, "当前版本微信不支持支付功能,请升级微信到最新版本");
        } else {
            wxPayUtils.wxPay();
        }
    }

    /**
     * 解析得到的微信支付所需信息的返回值
     */
    private WXPayInfoBean wxJsonParse(String s) {
        // The bean is created only after the string parses, so input that is not JSON returns
        // null, while a missing key returns a bean filled up to that key.
        JSONObject json = null;
        WXPayInfoBean payInfoBean = null;
        try {
            json = new JSONObject(s);
            payInfoBean = new WXPayInfoBean();
            payInfoBean.setAppid(json.getString("appid"));
            payInfoBean.setNoncestr(json.getString("noncestr"));
            payInfoBean.setPartnerid(json.getString("partnerid"));
            payInfoBean.setTimestamp(json.getString("timestamp"));
            payInfoBean.setPackageValue(json.getString("package"));
            payInfoBean.setSign(json.getString("sign"));
            payInfoBean.setPrepayid(json.getString("prepayid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payInfoBean;
    }

    /**
     * 开始支付宝的支付
     *
     * @param info 服务端返回的支付宝订单信息
     */

    private void alipay(final String info) {
        // Strips every backslash, so an escaped value such as a\/b from a JSON reply reaches the
        // SDK as a/b.
        final String info1 = info.replace("\\", "");
        // PayTask.pay blocks until the user finishes in Alipay, so it runs on its own thread and
        // posts the raw result string to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayPlatForm.this);
                try {
                    String result = alipay.pay(info1, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it is bound to the main thread's Looper and handleSwitch can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleSwitch(msg);
        }
    };

    private void handleSwitch(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResultStatus();
                // Re-enabled for every outcome, so a cancelled or pending payment can be tried
                // again.
                confirmPay.setClickable(true);
                confirmPay.setFocusable(true);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    Toast.makeText(PayPlatForm.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // On success, the Order screen reloads if it is open; payDescribe 3, 4 and 5
                    // also close or refresh the screens of the feature just bought, matching the
                    // ADD_* cases in successHandle, and any other value only closes this screen.
                    if (Order.instance != null) {
                        Order.instance.initData();
                    }
                    if (getIntent().getIntExtra("payDescribe", -1) == 3) {
                        if (StartSendAskAndAnswer.instance != null) {
                            StartSendAskAndAnswer.instance.finish();
                        }
                        finish();
                    } else if (getIntent().getIntExtra("payDescribe", -1) == 4) {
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
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // “8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                } else if (TextUtils.equals(resultInfo, "8000")) {
                    T.showShort(this, "支付结果确认中");
                } else {
                    // Every other status, including errors, is reported to the user as a cancel.
                    T.showShort(this, "支付取消");
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                confirmPay.setClickable(true);
                confirmPay.setFocusable(true);
                // Shows msg.obj as text after giving the button back.
                T.showShort(this, "检查结果为：" + msg.obj);
                break;
            }
        }
    }
}
