/*
 * Lets the user pay an amount given in the launching Intent, optionally reduced by red bags chosen
 * in CommonPeach, through WeChat, Alipay or a third option tied to the red-bag row. onCreate asks
 * StrollModule for usable red bags, and the reply decides whether the red-bag row can be tapped.
 * Pressing pay sends the order (ADD_NOW_ORDER_ZY); a returned order id leads goPay to call
 * ManageModule.pay (PAY_TYPE), and payMode then routes that reply by payType. Alipay runs on a
 * worker thread and reports back through mHandler to handleSwitch. The fields payType, orderId,
 * money and ids carry state between these steps.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.alipay.PayResult;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.common.CommonPeach;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.wxapi.WXPayInfoBean;
import com.zaldetro.wxapi.WXPayUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanPayPlatform extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the live screen.
     */
    public static ScanPayPlatform instance;
    private ImageView iv_left;
    private TextView tv_nickname,et_price,totalPrice,payButton,tv_red_bag_price;
    private LinearLayout ll_wx_pay,ll_sl,ll_ali_pay;
    private CheckBox cb_sl,cb_wx_pay,cb_ali_pay;
    /**
     * bd holds the discounted total shown in totalPrice; bdAll holds the full amount, rounded,
     * that onClick sends as the original price.
     */
    private BigDecimal bd,bdAll;
    /**
     * "1" is Alipay, "2" WeChat and "3" the red-bag option; goPay sets it and payMode reads it
     * when the PAY_TYPE reply arrives.
     */
    private String payType = "2";
    /**
     * SDK_PAY_FLAG and SDK_CHECK_FLAG are Message.what codes for mHandler; PAY_TYPE,
     * ADD_NOW_ORDER_ZY and GET_MONEY_LIST are request codes given to ResultHandler and switched on
     * in successHandle; SELECTCITY is the request code for the red-bag picker.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int PAY_TYPE = 3;
    private static final int ADD_NOW_ORDER_ZY = 4;
    private static final int GET_MONEY_LIST = 5;
    private static final int SELECTCITY = 0;
    /**
     * money and ids come back from the red-bag picker and stay empty until a choice is made; ids
     * is also passed back to the picker as an extra.
     */
    public  String money="";
    public String ids="";
    private String orderId;

    /**
     * Created on the main thread, so the Alipay result posted from the worker thread is handled
     * where views can be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            handleSwitch(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_pay_platform);
        instance = this;
        initView();
        initData();
    }

    private void initData() {
        // Keyed by the Intent's "id"; the list arrives in successHandle under GET_MONEY_LIST.
        StrollModule.getInstance().getCanPayRedList(new ResultHandler(GET_MONEY_LIST),getIntent().getStringExtra("id"));
        tv_nickname.setText(getIntent().getStringExtra("name"));
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_nickname = (TextView)findViewById(R.id.tv_nickname);
        et_price = (TextView)findViewById(R.id.et_price);
        ll_sl = (LinearLayout)findViewById(R.id.ll_sl);ll_wx_pay = (LinearLayout)findViewById(R.id.ll_wx_pay);
        ll_ali_pay = (LinearLayout)findViewById(R.id.ll_ali_pay);cb_sl = (CheckBox)findViewById(R.id.cb_sl);
        cb_wx_pay = (CheckBox)findViewById(R.id.cb_wx_pay);cb_ali_pay = (CheckBox)findViewById(R.id.cb_ali_pay);
        totalPrice = (TextView)findViewById(R.id.tv_total_price);payButton = (TextView)findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);ll_sl.setOnClickListener(this);
        // The red-bag row stays disabled until the list holds at least one usable red bag.
        ll_sl.setFocusable(false);ll_sl.setClickable(false);
        tv_red_bag_price = (TextView)findViewById(R.id.tv_red_bag_price);
        // The Intent must carry a numeric "money" string, e.g. "12.5" shows as "12.50"; this label
        // uses the default locale, while totalPrice is forced to Locale.US because onClick sends
        // its text.
        et_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(getIntent().getStringExtra("money"))));
        totalPrice.setText(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(getIntent().getStringExtra("money"))));
    }
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum){
            case PAY_TYPE:
                payMode(obj);
                break;
            case ADD_NOW_ORDER_ZY:
                // The literal "success" is treated as already paid and closes the screen; any
                // other value is kept as the order id that pay2Step sends.
                orderId = (String) obj;
                if(orderId.equals("success")){
                    T.showLong(this, "支付成功");
                    finish();
                }else {
                    // 支付账单生成成功
                    if (TextUtils.isEmpty(goPay())) {
                        T.showLong(this, "请选择支付方式");
                        // The button is re-enabled so a method can be picked; pressing it again
                        // sends a new order request.
                        payButton.setClickable(true);payButton.setFocusable(true);
                    }
                }
                break;
            case GET_MONEY_LIST:
                List<RedBagBean> redBagBeanArrayList = (ArrayList<RedBagBean>) obj;
                // A non-empty list enables the row and shows a zero discount until
                // onActivityResult fills in the chosen amount.
                if(redBagBeanArrayList.size()>0){
                    ll_sl.setFocusable(true);ll_sl.setClickable(true);
                    tv_red_bag_price.setText("-"+"¥"+"0.00");
                    tv_red_bag_price.setTextColor(getResources().getColor(R.color.red));
                }else{
                    ll_sl.setFocusable(false);ll_sl.setClickable(false);
                    tv_red_bag_price.setText("无可用红包");
                    tv_red_bag_price.setTextColor(getResources().getColor(R.color.main_text_color));
                }
                break;
        }
    }


    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Any failed request re-enables the pay button so the user can retry.
        payButton.setClickable(true);payButton.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_sl:
                // The chosen amount and ids return through onActivityResult with request code
                // SELECTCITY.
                startActivityForResult(new Intent(this, CommonPeach.class).putExtra("id",getIntent().getStringExtra("id")).putExtra("ids",ids),SELECTCITY);
                break;
            case R.id.cb_sl:
                clearChecked();
                cb_sl.setChecked(true);
                break;
            case R.id.cb_wx_pay:
                clearChecked();
                cb_wx_pay.setChecked(true);
                break;
            case R.id.cb_ali_pay:
                clearChecked();
                cb_ali_pay.setChecked(true);
                break;
            case R.id.btn_pay:
                // Disabled to stop a second order being created. wxPay, the Alipay result
                // handler, failedHandle and a missing payment method turn it back on.
                payButton.setClickable(false);
                payButton.setFocusable(false);
                // new BigDecimal(double) keeps the exact binary value, so it is rounded half-up to
                // two places before toString sends it.
                bdAll= new BigDecimal(Double.parseDouble(getIntent().getStringExtra("money"))).setScale(2, BigDecimal.ROUND_HALF_UP);
                // With a red bag chosen, it sends the discounted total, the full amount, the
                // discount and its ids; e.g. 20.00 less 5 sends "15.00", "20.00", "5" and ids.
                // Without one it sends "0" and "0".
                if(money!=null&&money.length()>0){
                    StrollModule.getInstance().payShopGoodsMoneyOutLine(new ResultHandler(ADD_NOW_ORDER_ZY),getIntent().getStringExtra("id"),totalPrice.getText().toString().trim(),bdAll.toString(),money,ids);
                }else{
                    StrollModule.getInstance().payShopGoodsMoneyOutLine(new ResultHandler(ADD_NOW_ORDER_ZY),getIntent().getStringExtra("id"),totalPrice.getText().toString().trim(),bdAll.toString(),"0","0");
                }
                break;
        }
    }
    /*
   清除选择项
    */
    private void clearChecked() {
        cb_sl.setChecked(false);
        cb_wx_pay.setChecked(false);
        cb_ali_pay.setChecked(false);
    }
    /*
     根据选中的支付方式发起支付，返回支付类型，未选择时返回空串
     */
    private String goPay() {
        // The checks run in a fixed order, so WeChat wins over Alipay and Alipay over cb_sl if
        // several are checked. An empty return means no method.
        String type="";
        if(cb_wx_pay.isChecked()){
            payType="2";startPay();type="2";
        }else if(cb_ali_pay.isChecked()){
            payType="1";startPay();type="1";
        }else if(cb_sl.isChecked()){
            payType="3";startPay();type="3";
        }else{
            payType="";type="";
        }
        return type;
    }
    /*
       开始支付
        */
    private void startPay() {
        pay2Step();//支付第二步
    }
    private void pay2Step() {
        // orderId must already hold the id from the ADD_NOW_ORDER_ZY reply; the answer goes to
        // payMode under PAY_TYPE.
        ManageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId, "8");
    }
    private void wxPay(WXPayInfoBean bean){
        WXPayUtils pay = new WXPayUtils(bean, this);
        // Re-enabled before the checks, so the button works again whether WeChat is missing,
        // outdated or launched.
        payButton.setClickable(true);payButton.setFocusable(true);
        if (!pay.getMsgApi().isWXAppInstalled()) {
            T.showLong(this, "您还没有安装微信");
        }else if (!pay.getMsgApi().isWXAppSupportAPI()) {
            T.showLong(this, "当前版本微信不支持支付功能,请升级微信到最新版本");
        }else{
            pay .wxPay();
        }
    }
    private WXPayInfoBean wxJsonParse(String jsonStr){
        // Returns null only if jsonStr is not a JSON object; a missing key stops at that getString
        // and returns the bean with only the earlier fields set.
        WXPayInfoBean bean = null;
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            bean = new WXPayInfoBean();
            bean.setAppid(json.getString("appid"));                     //appId
            bean.setNoncestr(json.getString("noncestr"));           //随机码
            bean.setPartnerid(json.getString("partnerid"));           //商户号
            bean.setTimestamp(json.getString("timestamp"));         //时间戳
            bean.setPackageValue(json.getString("package"));
            bean.setSign(json.getString("sign"));                    //签名
            bean.setPrepayid(json.getString("prepayid"));        //预支付交易会话ID
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return  bean;
    }

    private void alipay(final String infoStr) {
        // Removes every backslash before the string reaches the SDK, e.g. a\"b becomes a"b.
        final String info = infoStr.replace("\\","");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(ScanPayPlatform.this);
                try{
                    // PayTask.pay blocks, which is why it runs on its own thread; if it throws,
                    // the exception is only printed and no message reaches handleSwitch.
                    String result = alipay.pay(info,true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        //启动线程去调用支付宝sdk支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private void handleSwitch(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                // PayResult parses the raw SDK string, and its status is compared as text.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                payButton.setClickable(true);payButton.setFocusable(true);
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(ScanPayPlatform.this, "支付成功", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    // "8000"代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        T.showShort(ScanPayPlatform.this, "支付结果确认中");

                    } else {
                        // 其他值视为支付取消
                        T.showShort( ScanPayPlatform.this, "支付取消");

                    }
                }
                break;
            }

            case SDK_CHECK_FLAG: {
                payButton.setClickable(true);payButton.setFocusable(true);
                T.showShort( ScanPayPlatform.this, "检查结果为：" + msg.obj);
                break;
            }
            default:
                break;
        }
    }
    /**
     * 支付方式
     */
    private void payMode(Object obj){
        // payType decides how obj is read: an Alipay order string for "1", WeChat JSON for "2",
        // and for "3" the reply itself counts as done. Any other value does nothing.
        if (TextUtils.equals(payType, "1")){
            alipay((String) obj);
        } else if (TextUtils.equals(payType, "2")) {
            App.getInstance().setIfToDetail(11);
            wxPay(wxJsonParse((String) obj));
        }else if (TextUtils.equals(payType, "3")) {
            T.showShort(this, "购买成功");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results leave the red-bag choice unchanged.
        if(requestCode == SELECTCITY&&resultCode== RESULT_OK) {
            // Each extra replaces the stored value only when present; money must then hold a
            // number, because it is parsed below.
            if(data.getSerializableExtra("money")!=null){
                money = data.getStringExtra("money");
            }
            if(data.getSerializableExtra("ids")!=null){
                ids = data.getStringExtra("ids");
            }
            tv_red_bag_price.setText("-"+"¥"+new DecimalFormat("0.00").format(Double.parseDouble(money)));
            // With 20.00 and a red bag of 5 the total shows 15.00. A red bag of 25 gives no
            // positive difference, so it shows "0.00". A red bag of 0 shows the full amount
            // rounded to two places.
            if(Double.parseDouble(money)>0){
                if((Double.parseDouble(getIntent().getStringExtra("money")) - Double.parseDouble(money)) > 0){
                    bd= new BigDecimal((Double.parseDouble(getIntent().getStringExtra("money"))) - Double.parseDouble(money));
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    totalPrice.setText(bd+"");
                }else{
                    totalPrice.setText("0.00");
                }
            }else{
                bd= new BigDecimal(Double.parseDouble(getIntent().getStringExtra("money")));
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                totalPrice.setText(bd+"");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops a newer instance, created before this one is destroyed, from being
        // cleared.
        if (instance == this) {
            instance = null;
        }
    }
}
