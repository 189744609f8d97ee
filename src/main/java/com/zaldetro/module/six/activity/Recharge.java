/*
 * Runs a wallet top-up screen: it loads four preset amounts from the shop wallet, lets the user
 * pick one amount and one of two payment channels, and then asks the server to start a payment.
 * The server's reply is routed by the channel stored in payType, either to the Alipay SDK on a
 * worker thread or to the WeChat pay helper after JSON parsing. Network replies arrive through
 * successHandle, keyed by the request code given to ResultHandler, while Alipay results come back
 * as messages through mHandler. An amount can only be chosen after the wallet reply has filled
 * shopWalletBean.
 */
package com.zaldetro.module.six.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.alipay.PayResult;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.six.bean.ShopWalletBean;
import com.zaldetro.wxapi.WXPayInfoBean;
import com.zaldetro.wxapi.WXPayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Recharge extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to ResultHandler and matched against netNum in successHandle; they are
     * numbered apart from the Message codes below, so SDK_PAY_FLAG sharing the value 1 with
     * PAY_ARRIVE does not clash.
     */
    public static final int PAY_TYPE = 0;
    public static final int PAY_ARRIVE = 1;
    public static final int IF_LOGIN = 2;

    private ImageView iv_left;
    private TextView tv_recharge_money, tv_recharge_money_one, tv_recharge_money_two, tv_recharge_money_three;
    private CheckBox cb_wx_pay, cb_ali_pay;
    /**
     * Channel code set by goPay: "1" for Alipay, "2" for WeChat, empty for none; payMode reads it
     * again when the server reply arrives, so it must still hold the value used for the request.
     */
    private String payType = "";
    private TextView tv_to_recharge;
    private CheckBox cb_agreement;
    private TextView tv_agree;
    /**
     * Message.what codes handled by handleSwitch; SHOP_WALLET instead is a request code for
     * successHandle.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SHOP_WALLET = 3;
    /**
     * Filled only by the SHOP_WALLET reply; the amount tiles ignore taps while it is null.
     */
    private ShopWalletBean shopWalletBean;
    /**
     * Stays null until an amount tile is tapped; startPay sends nothing while it is null.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);
        initView();
        initData();
    }

    private void initData() {
        // The reply lands in successHandle under SHOP_WALLET, which writes the four amounts onto
        // the tiles.
        SixModule.getInstance().getShopWallet(new ResultHandler(SHOP_WALLET));
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        tv_recharge_money_three = (TextView) findViewById(R.id.tv_recharge_money_three);
        tv_recharge_money_two = (TextView) findViewById(R.id.tv_recharge_money_two);
        tv_recharge_money_one = (TextView) findViewById(R.id.tv_recharge_money_one);
        tv_recharge_money.setOnClickListener(this);
        tv_recharge_money_one.setOnClickListener(this);
        tv_recharge_money_three.setOnClickListener(this);
        tv_recharge_money_two.setOnClickListener(this);
        // The two payment boxes are kept mutually exclusive by onClick, which clears both and
        // re-checks the tapped one.
        cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        cb_wx_pay.setOnClickListener(this);
        cb_ali_pay.setOnClickListener(this);
        // The agreement box has no listener; its state is only read when the recharge button is
        // tapped.
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        tv_to_recharge = (TextView) findViewById(R.id.tv_to_recharge);
        tv_to_recharge.setOnClickListener(this);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_recharge_money:
                // A tap before the wallet reply arrives does nothing, since the amounts come from
                // shopWalletBean; this tile carries the fourth amount.
                if (shopWalletBean == null) break;
                money = shopWalletBean.getBalanceObject().getFourMoney();
                // The chosen tile gets the highlight background and white text, the other three go
                // gray with black text; each tile case repeats this with itself highlighted.
                tv_recharge_money.setBackgroundResource(R.drawable.solid_vice_color);
                tv_recharge_money_one.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money_two.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money_three.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money.setTextColor(getResources().getColor(R.color.white));
                tv_recharge_money_one.setTextColor(getResources().getColor(R.color.black));
                tv_recharge_money_two.setTextColor(getResources().getColor(R.color.black));
                tv_recharge_money_three.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.tv_recharge_money_three:
                if (shopWalletBean == null) break;
                money = shopWalletBean.getBalanceObject().getThreeMoney();
                tv_recharge_money.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money_one.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money_two.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money_three.setBackgroundResource(R.drawable.solid_vice_color);
                tv_recharge_money.setTextColor(getResources().getColor(R.color.black));
                tv_recharge_money_one.setTextColor(getResources().getColor(R.color.black));
                tv_recharge_money_two.setTextColor(getResources().getColor(R.color.black));
                tv_recharge_money_three.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.tv_recharge_money_two:
                if (shopWalletBean == null) break;
                money = shopWalletBean.getBalanceObject().getTwoMoney();
                tv_recharge_money.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money_one.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money_two.setBackgroundResource(R.drawable.solid_vice_color);
                tv_recharge_money_three.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money.setTextColor(getResources().getColor(R.color.black));
                tv_recharge_money_one.setTextColor(getResources().getColor(R.color.black));
                tv_recharge_money_two.setTextColor(getResources().getColor(R.color.white));
                tv_recharge_money_three.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.tv_recharge_money_one:
                if (shopWalletBean == null) break;
                money = shopWalletBean.getBalanceObject().getOneMoney();
                tv_recharge_money.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money_one.setBackgroundResource(R.drawable.solid_vice_color);
                tv_recharge_money_two.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money_three.setBackgroundResource(R.drawable.solid_six_gray_color);
                tv_recharge_money.setTextColor(getResources().getColor(R.color.black));
                tv_recharge_money_one.setTextColor(getResources().getColor(R.color.white));
                tv_recharge_money_two.setTextColor(getResources().getColor(R.color.black));
                tv_recharge_money_three.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.cb_wx_pay:
                // Because the click has already toggled the box, clearing both and re-checking
                // means tapping a checked box leaves it checked instead of unchecking it.
                clearChecked();
                cb_wx_pay.setChecked(true);
                break;
            case R.id.cb_ali_pay:
                clearChecked();
                cb_ali_pay.setChecked(true);
                break;
            case R.id.tv_to_recharge:
                // Checks run in order: agreement here, then payment channel in goPay, then amount
                // in startPay; each failing check shows its own toast and sends nothing.
                if (!cb_agreement.isChecked()) {
                    T.showLong(this, "请阅读并同意用户协议");
                } else {
                    // goPay returns an empty string only when neither box is checked; a missing
                    // amount is reported inside startPay, so it does not also raise this toast.
                    if (TextUtils.isEmpty(goPay())) {
                        T.showLong(this, "请您选择支付方式");
                    }
                }
                break;
        }
    }

    private void clearChecked() {
        cb_wx_pay.setChecked(false);
        cb_ali_pay.setChecked(false);
    }

    /**
     * Records the channel code in payType and starts the request, returning the same code so
     * callers can tell that no channel was picked. Example: with the WeChat box checked, payType
     * becomes "2" and "2" is returned; with neither checked, payType is cleared and "" is
     * returned.
     */
    private String goPay() {
        if (cb_wx_pay.isChecked()) {
            payType = "2";
            startPay();
            return "2";
        } else if (cb_ali_pay.isChecked()) {
            payType = "1";
            startPay();
            return "1";
        } else {
            payType = "";
            return "";
        }
    }

    private void startPay() {
        if (money == null) {
            T.showLong(this, "请选择充值金额");
            return;
        }
        // The reply comes back to successHandle under PAY_TYPE and is handed to payMode; the
        // second argument is the fixed string "2" whatever the channel.
        SixModule.getInstance().payBegin(new ResultHandler(PAY_TYPE),
                payType, "2", money);
    }

    /**
     * Pays only when WeChat is both installed and supports the pay API; either failure shows the
     * same not-installed toast.
     */
    private void wxPay(WXPayInfoBean bean) {
        WXPayUtils pay = new WXPayUtils(bean, this);
        if (pay.getMsgApi().isWXAppInstalled() && pay.getMsgApi().isWXAppSupportAPI()) {
            pay.wxPay();
        } else {
            T.showLong(this, "您还没有安装微信");
        }
    }

    /**
     * Copies the seven fields of the server's WeChat order JSON into a WXPayInfoBean, mapping the
     * "package" key to packageValue. If the string is not a JSON object the result is null; if a
     * key is missing, getString throws after the bean exists, so a partly filled bean is returned.
     */
    private WXPayInfoBean wxJsonParse(String jsonStr) {
        JSONObject json;
        WXPayInfoBean bean = null;
        try {
            json = new JSONObject(jsonStr);
            bean = new WXPayInfoBean();
            bean.setAppid(json.getString("appid"));
            bean.setNoncestr(json.getString("noncestr"));
            bean.setPartnerid(json.getString("partnerid"));
            bean.setTimestamp(json.getString("timestamp"));
            bean.setPackageValue(json.getString("package"));
            bean.setSign(json.getString("sign"));
            bean.setPrepayid(json.getString("prepayid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    private void alipay(String infoStr) {
        // Removes every backslash from the order string, so a backslash-quote pair becomes a plain
        // quote before the SDK sees it.
        final String info1 = infoStr.replace("\\", "");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; its
                // result string is posted to mHandler so the status check and any finish happen on
                // the main thread.
                PayTask alipay = new PayTask(Recharge.this);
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
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper and receives the worker thread's result there.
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
                // PayResult parses the raw SDK string; only its resultStatus decides the branch.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Status "9000" shows a success toast and closes the screen, "8000" reports that
                // the result is still being confirmed and keeps the screen open, and any other
                // status, null included, is reported as cancelled.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(Recharge.this, "支付成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    T.showLong(Recharge.this, "支付结果确认中");
                } else {
                    T.showLong(Recharge.this, "支付取消");
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                T.showLong(Recharge.this, "检查结果为：" + msg.obj);
                break;
            }
        }
    }

    /**
     * Routes the payBegin reply by the channel recorded when the request was sent: Alipay gets the
     * raw string, WeChat gets it parsed into a bean first; with payType empty the reply is
     * dropped.
     */
    private void payMode(Object obj) {
        if (TextUtils.equals(payType, "1")) {
            alipay((String) obj);
        } else if (TextUtils.equals(payType, "2")) {
            wxPay(wxJsonParse((String) obj));
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            // PAY_TYPE and PAY_ARRIVE replies are both treated as payment orders and go through
            // payMode.
            case PAY_TYPE:
                payMode(obj);
                break;
            case PAY_ARRIVE:
                payMode(obj);
                break;
            // IF_LOGIN replays the channel check of the recharge button, without re-checking the
            // agreement box.
            case IF_LOGIN:
                if (TextUtils.isEmpty(goPay())) {
                    T.showLong(this, "请您选择支付方式");
                }
                break;
            case SHOP_WALLET:
                // This reply is the one place shopWalletBean is set; each tile shows its amount
                // with a yuan suffix, and tv_recharge_money holds the fourth amount.
                shopWalletBean = (ShopWalletBean) obj;
                tv_recharge_money_one.setText(shopWalletBean.getBalanceObject().getOneMoney() + "元");
                tv_recharge_money_two.setText(shopWalletBean.getBalanceObject().getTwoMoney() + "元");
                tv_recharge_money_three.setText(shopWalletBean.getBalanceObject().getThreeMoney() + "元");
                tv_recharge_money.setText(shopWalletBean.getBalanceObject().getFourMoney() + "元");
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Closes the progress dialog after the base handler runs, for every failed request code.
        ProgressDialogUtil.dismiss(this);
    }
}
