/*
 * Lets the user pick a recharge amount from a three-column grid and a payment method, then starts
 * a WeChat or Alipay payment. The amounts come from a ShopWalletBean, either taken from the intent
 * or fetched, and initData then fills the grid and preselects the first amount. Tapping recharge
 * checks the agreement box, goPay records payType from the checked method, and startPay sends an
 * order request. The reply reaches successHandle, and payMode uses that same payType to decide how
 * to read it. Alipay runs on a worker thread and reports back through mHandler, which shows the
 * outcome.
 */
package com.zaldetro.module.business.common.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alipay.sdk.app.PayTask;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.alipay.PayResult;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.common.wallet.adapter.RechargeAdapter;
import com.zaldetro.module.business.common.wallet.bean.ShopWalletBean;
import com.zaldetro.wxapi.WXPayInfoBean;
import com.zaldetro.wxapi.WXPayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Recharge extends BaseBusinessActivity implements View.OnClickListener {

    private ImageView iv_left;
    /**
     * Starts as the WeChat code, and goPay overwrites it on every recharge tap. payMode reads it
     * when the order reply arrives, so the branch taken follows the most recent tap.
     */
    private String payType = "2";
    private CheckBox cb_wx_pay, cb_ali_pay, cb_agreement;
    /**
     * Task codes passed to ResultHandler and switched on in successHandle; PAY_TYPE and PAY_ARRIVE
     * both lead to payMode.
     */
    public static final int
            PAY_TYPE = 0,
            PAY_ARRIVE = 1,
            SHOP_WALLET = 2;
    private TextView tv_to_recharge, tv_agree;
    private RecyclerViewFinal rv_list;
    private RechargeAdapter adapter;
    private List<String> balanceObject = new ArrayList<>();
    private ShopWalletBean bean;
    private GridLayoutManager layoutManager;
    /**
     * The chosen amount string as shown in the grid; initData sets it to the first amount, each
     * grid tap replaces it, and startPay sends it as is.
     */
    private String money;
    /**
     * Message what codes for mHandler; a SDK_PAY_FLAG message carries the Alipay result string in
     * obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    public static Recharge instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_recharge);
        // The "bean" extra that Wallet puts in, else the wallet is asked for. Its balance list must
        // hold at least one amount, because initData reads index 0.
        bean = (ShopWalletBean) getIntent().getSerializableExtra("bean");

        // Views must be bound before either branch, because initData uses rv_list and the wallet
        // reply also calls initData.
        initView();
        if (bean == null) {
            BusinessModule.getInstance().getShopWallet(new ResultHandler(SHOP_WALLET));
            return;
        }
        balanceObject = bean.getBalanceObject();
        initData();
    }

    private void initData() {
        // Three amounts per row; the first amount is highlighted and stored in money up front, so
        // a recharge can start without any grid tap.
        layoutManager = new GridLayoutManager(this, 3);
        rv_list.setLayoutManager(layoutManager);
        adapter = new RechargeAdapter(balanceObject, this);
        rv_list.setAdapter(adapter);
        adapter.changeState(0);
        money = bean.getBalanceObject().get(0);
        adapter.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The adapter passes the tapped row index, which indexes the same balance list;
                // for example, tapping the second cell sets money to element 1 and moves the
                // highlight there.
                money = bean.getBalanceObject().get(i);
                adapter.changeState(i);
            }
        });
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        cb_wx_pay.setOnClickListener(this);
        cb_ali_pay.setOnClickListener(this);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        tv_to_recharge = (TextView) findViewById(R.id.tv_to_recharge);
        tv_to_recharge.setOnClickListener(this);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);

        rv_list = (RecyclerViewFinal) findViewById(R.id.rv_list);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.cb_wx_pay:
                // A CheckBox flips its own state when clicked, so both boxes are cleared and the
                // tapped one is forced on; the pair acts like radio buttons, and tapping the
                // checked box leaves it checked.
                clearChecked();
                cb_wx_pay.setChecked(true);
                break;
            case R.id.cb_ali_pay:
                clearChecked();
                cb_ali_pay.setChecked(true);
                break;
            case R.id.tv_to_recharge:
                if (!cb_agreement.isChecked()) {
                    T.showLong(this, "请阅读并同意用户协议");
                } else {
                    // goPay returns an empty string only when neither method is checked; when a
                    // method is checked but money is unset, startPay shows its own prompt instead,
                    // so only one toast appears.
                    if (TextUtils.isEmpty(goPay())) {
                        T.showLong(this, "请您选择支付方式");
                    }
                }
                break;
        }
    }

    /**
     * 清空选项
     */
    private void clearChecked() {
        cb_wx_pay.setChecked(false);
        cb_ali_pay.setChecked(false);
    }

    /**
     * 跳转支付模块
     */
    private String goPay() {
        // WeChat is tested first, so it wins if both boxes are checked; the returned code also
        // tells onClick whether a method was chosen.
        if (cb_wx_pay.isChecked()) {
            payType = "2";
            startPay();
            return "2";
        }

        if (cb_ali_pay.isChecked()) {
            payType = "1";
            startPay();
            return "1";
        }
        payType = "";
        return "";
    }

    private void startPay() {
        // money stays null until the wallet reply has preselected an amount.
        if (money == null) {
            T.showLong(this, "请选择充值金额");
            return;
        }
        App.getInstance().setIfToDetail(2);
        // The reply comes back through ResultHandler as PAY_TYPE, and successHandle hands its
        // payload to payMode.
        BusinessModule.getInstance().payBegin(new ResultHandler(PAY_TYPE), payType + "",
                "2", money);
    }


    private void wxPay(WXPayInfoBean pay) {
        WXPayUtils utils = new WXPayUtils(pay, this);
        // Checks that WeChat is installed and supports the payment API before launching; if either
        // check fails, only a toast is shown and no payment starts.
        if (!utils.getMsgApi().isWXAppInstalled()) {
            T.showLong(this, "您还没有安装微信");
        } else if (!utils.getMsgApi().isWXAppSupportAPI()) {
            T.showLong(this, "当前版本微信不支持支付功能,请升级微信到最新版本");
        } else {
            utils.wxPay();//去支付
        }
    }

    /**
     * 微信快捷支付json解析
     *
     * @param data json数据
     */
    private WXPayInfoBean wxJsonParse(String data) {
        // If the text is not JSON, null is returned; if a key is missing, the bean comes back
        // holding only the fields read before that key.
        WXPayInfoBean obj = null;
        try {
            JSONObject json = new JSONObject(data);
            obj = new WXPayInfoBean();
            obj.setAppid(json.getString("appid"));
            obj.setNoncestr(json.getString("noncestr"));
            obj.setPartnerid(json.getString("partnerid"));
            obj.setTimestamp(json.getString("timestamp"));
            obj.setPackageValue(json.getString("package"));
            obj.setSign(json.getString("sign"));
            obj.setPrepayid(json.getString("prepayid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 支付宝支付
     *
     * @param payInfo 订单数据
     */
    private void alipay(String payInfo) {
        // String.replace is literal, not a regex, so every single backslash character is removed
        // from the order string before it reaches PayTask.
        final String info = payInfo.replace("\\", "");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this
                // worker thread instead of the UI thread.
                PayTask alipay = new PayTask(Recharge.this);
                try {
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(info, true);

                    /*发送支付结果*/
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 在新线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /*接收支付宝接口返回数据*/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleSwitch(msg);
        }
    };

    /*处理支付宝返回结果*/
    private void handleSwitch(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    Toast.makeText(Recharge.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // Only a confirmed payment closes the screen; pending or cancelled results
                    // leave it open for another try.
                    this.finish();
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultInfo, "8000")) {
                        T.showLong(Recharge.this, "支付结果确认中");
                    } else {
                        // 其他值就判断为支付失败或取消
                        T.showLong(Recharge.this, "支付取消");
                    }
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                T.showLong(Recharge.this, "检查结果为：" + msg.obj);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 支付模块选择
     */
    private void payMode(Object obj) {
        // In both branches the reply payload is cast to String. Alipay takes it as the raw order
        // string, and WeChat parses it as JSON into the fields its SDK call needs.
        if (TextUtils.equals(payType, "1")) {
            String data = (String) obj;
            alipay(data);
        } else if (TextUtils.equals(payType, "2")) {
            String data = (String) obj;
            WXPayInfoBean pay = wxJsonParse(data);
            wxPay(pay);//调用微信
        }
    }

    @Override
    protected void successHandle(Object object, int taskType) {
        switch (taskType) {
            case PAY_TYPE:
                payMode(object);
                break;
            case PAY_ARRIVE:
                payMode(object);
                break;
            // Reached when no bean came with the intent; the fetched wallet fills the grid the
            // same way the intent path in onCreate does.
            case SHOP_WALLET:
                bean = (ShopWalletBean) object;
                balanceObject = bean.getBalanceObject();
                initData();
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int taskType) {
        super.failedHandle(object, taskType);
        // After the base handling, the progress dialog is dismissed so a failed request does not
        // leave it showing.
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so a newer Recharge that has replaced it keeps
        // its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
