/*
 * Shows the order confirmation screen for one surprise item, which arrives as the serialized
 * "bean" extra, with the delivery address prefilled from intent extras. The user can change the
 * address, pick a red bag and choose a payment checkbox. Submitting creates the order with
 * StrollModule. The returned order id then either opens the order detail screen directly or
 * requests payment info from ManageModule and hands it to Alipay or WeChat. The pay button is
 * disabled on submit and enabled again on failure, on resume and when payment is handed off. Each
 * resume reloads the address list and hides the shown address if its id is no longer listed.
 */
package com.zaldetro.module.user.stroll.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.alipay.PayResult;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.AddressModify;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.manage.activity.MyOrderDetail;
import com.zaldetro.module.user.manage.activity.SurprisedOrderDetail;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;
import com.zaldetro.wxapi.WXPayInfoBean;
import com.zaldetro.wxapi.WXPayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 惊喜订单确认界面
 */
public class SurprisedConfirmOrder extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer screen is not cleared when an older one is destroyed.
     */
    public static SurprisedConfirmOrder instance = null;
    /**
     * Request code for the red bag screen; it must differ from TO_SELECT_ADDRESS (1) and
     * TO_MODIFY_ADDRESS (9) so onActivityResult can tell the three returns apart.
     */
    private static final int SELECTCITY = 0;
    private RelativeLayout address;
    private TextView nameAndMobile;
    private TextView addAddress, addressDetail;
    private LinearLayout ll_top, ll_sl;
    private ImageView iv_shop_img;
    private TextView tv_shop_title, tv_goods_title, tv_cate, tv_price, tv_count;
    private CircleImageView img_icon;
    private LinearLayout ll_wx_pay, ll_ali_pay;
    private CheckBox cb_sl, cb_wx_pay, cb_ali_pay;
    private EditText et_text;
    private DecimalFormat df;
    private BigDecimal bd;
    private TextView totalPrice;
    private static final int TO_SELECT_ADDRESS = 0x01;
    private static final int TO_MODIFY_ADDRESS = 0x09;
    /**
     * Starts from the "id" extra and is replaced by setAddress, which empties it when there is no
     * usable address; it is sent as the order address unless the order is self-pickup.
     */
    private String addressId = "";

    /**
     * Request codes for ResultHandler; both payment codes take the same path in successHandle and
     * failedHandle.
     */
    public static final int PAY_TYPE = 0x06;
    public static final int PAY_ARRIVE = 0x07;
    private static final int ADD_NOW_ORDER_EXCHANGE = 0x03;
    private static final int ADD_NOW_ORDER_ZY = 0x04;
    private static final int ADDRESS_LIST = 0x08;

    private HideTreasureListBean bean;

    private String orderId;

    private TextView payButton;

    public boolean ifDelete = false;
    /**
     * Rewritten by goPay just before payment ("2" WeChat, "1" Alipay, "3" the cb_sl option, ""
     * none checked) and read again by startPay and payMode to route the server response.
     */
    private String payType = "2";//2：微信支付，1：支付宝支付

    private List<AddressListBean> addressList = new ArrayList<AddressListBean>();
    private List<String> stringList = new ArrayList<String>();
    private TextView tv_red_bag_price;
    /**
     * Filled from the red bag screen's result; money is subtracted from the displayed total.
     */
    private String money, ids;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        instance = this;
        setContentView(R.layout.pay_order);
        setTitleImg(0, "确认订单", 0);
        // initData calls methods on bean without a null check, so the "bean" extra is required.
        bean = (HideTreasureListBean) getIntent().getSerializableExtra("bean");
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        df = new DecimalFormat("0.00");
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        // A "type" extra of 1 means self-pickup: the address block is hidden and the order is
        // submitted with "0" as the address id.
        if (getIntent().getIntExtra("type", -1) == 1) {//是自提
            ll_top.setVisibility(View.GONE);
        } else {
            ll_top.setVisibility(View.VISIBLE);
        }
        address = (RelativeLayout) findViewById(R.id.rl_address);
        nameAndMobile = (TextView) findViewById(R.id.tv_name_mobile);
        addressDetail = (TextView) findViewById(R.id.tv_address);
        addAddress = (TextView) findViewById(R.id.tv_add_address);
        iv_shop_img = (ImageView) findViewById(R.id.iv_shop_img);
        tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
        img_icon = (CircleImageView) findViewById(R.id.img_icon);
        img_icon.setIsCircle(false);
        img_icon.setRoundRect(5.0F);
        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
        tv_cate = (TextView) findViewById(R.id.tv_cate);
        tv_cate.setVisibility(View.INVISIBLE);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_count = (TextView) findViewById(R.id.tv_count);
        ll_sl = (LinearLayout) findViewById(R.id.ll_sl);
        ll_sl.setVisibility(View.GONE);
        ll_wx_pay = (LinearLayout) findViewById(R.id.ll_wx_pay);
        ll_ali_pay = (LinearLayout) findViewById(R.id.ll_ali_pay);
        cb_sl = (CheckBox) findViewById(R.id.cb_sl);
        cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        et_text = (EditText) findViewById(R.id.et_note);
        et_text.setCursorVisible(false);//再次点开后不显光标
        totalPrice = (TextView) findViewById(R.id.tv_total_price);
        payButton = (TextView) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        address.setOnClickListener(this);
        addAddress.setOnClickListener(this);
        ll_sl.setOnClickListener(this);
        cb_sl.setOnClickListener(this);
        cb_wx_pay.setOnClickListener(this);
        cb_ali_pay.setOnClickListener(this);
        tv_red_bag_price = (TextView) findViewById(R.id.tv_red_bag_price);
        // Both branches start with cb_sl and WeChat checked and Alipay unchecked; only a click
        // runs clearChecked, so two boxes stay checked until the user picks one.
        if ("1".equals("1")) {
            cb_sl.setChecked(true);
            cb_wx_pay.setChecked(true);
            cb_ali_pay.setChecked(false);
        } else {
            cb_sl.setChecked(true);
            cb_wx_pay.setChecked(true);
            cb_ali_pay.setChecked(false);
        }
        payButton.setText("提交订单");
    }

    private void initData() {
        addAddress.setVisibility(View.GONE);
        address.setVisibility(View.VISIBLE);
        addressId = getIntent().getStringExtra("id");
        // Name and mobile are joined with four spaces, the same format setAddress uses.
        nameAndMobile.setText(getIntent().getStringExtra("name") + "    " + getIntent().getStringExtra("mobile"));
        addressDetail.setText(getIntent().getStringExtra("detail"));
        if (bean.getShopPic() != null) {
            // Relative image paths get NetworkConstants.IMG_SERVE prepended, while paths starting
            // with "http" (https included) are loaded as they are.
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), iv_shop_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
            } else
                ImageLoader.getInstance().displayImage(bean.getShopPic(), iv_shop_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
        } else {
            iv_shop_img.setImageResource(R.drawable.default_img);
        }
        tv_shop_title.setText(bean.getShopName());
        if (bean.getPicList() != null && bean.getPicList().size() > 0) {
            if (!bean.getPicList().get(0).getPic().startsWith("http"))
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPicList().get(0).getPic(), img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
            else
                ImageLoader.getInstance().displayImage(bean.getPicList().get(0).getPic(), img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        } else {
            img_icon.setImageResource(R.drawable.onloading_img);
        }
        tv_goods_title.setText(bean.getMessage());
        // The price string is parsed as a double, so a non-numeric price throws
        // NumberFormatException here.
        tv_price.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        tv_count.setText("x" + 1);
        // Rounds half-up to two decimals, e.g. price "12.5" becomes 12.50 and is shown as "12.50".
        bd = new BigDecimal(Double.parseDouble(bean.getPrice()));
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        // This text is the running total; onActivityResult parses it back to subtract a red bag.
        totalPrice.setText(bd + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 地址列表
        CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST));
        // Re-enables the button disabled on submit, e.g. when coming back from a payment app.
        payButton.setClickable(true);
        payButton.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address:// 跳转到地址界面
                // With saved addresses the user picks from AddressList; otherwise AddressModify
                // opens to create one. This case passes the bean id as "serstationId", whereas
                // tv_add_address passes the intent's own "serstationId" extra.
                if (addressList.size() > 0) {
                    Intent intent = new Intent(SurprisedConfirmOrder.this, AddressList.class);
                    intent.putExtra("from", 3);
                    intent.putExtra("ifAddress", 0);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("serstationId", bean.getId());
                    intent.putExtra("ifManage", 1);
                    startActivityForResult(intent, TO_SELECT_ADDRESS);
                } else
                    startActivityForResult(new Intent(SurprisedConfirmOrder.this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2).putExtra("serstationId", bean.getId()).putExtra("id", bean.getId()), TO_MODIFY_ADDRESS);
                break;
            case R.id.tv_add_address:// 没有地址添加地址界面
                if (addressList.size() > 0) {
                    Intent intent = new Intent(SurprisedConfirmOrder.this, AddressList.class);
                    intent.putExtra("from", 3);
                    intent.putExtra("ifAddress", 0);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
                    intent.putExtra("ifManage", 1);
                    startActivityForResult(intent, TO_SELECT_ADDRESS);
                } else
                    startActivityForResult(new Intent(SurprisedConfirmOrder.this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2).putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", bean.getId()), TO_MODIFY_ADDRESS);
                break;
            case R.id.btn_pay:
                // Kept disabled until failedHandle, onResume or the payment handoff enables it
                // again, so repeated taps cannot submit the order twice.
                payButton.setClickable(false);
                payButton.setFocusable(false);
                if (getIntent().getIntExtra("type", -1) == 1) {//是自提
                    // Self-pickup sends "0" in place of an address id.
                    StrollModule.getInstance().addSurprisedOrder(new ResultHandler(ADD_NOW_ORDER_ZY), bean.getId(), bean.getPrice(), "0");
                } else
                    StrollModule.getInstance().addSurprisedOrder(new ResultHandler(ADD_NOW_ORDER_ZY), bean.getId(), bean.getPrice(), addressId);
                break;
            case R.id.ll_sl:
                startActivityForResult(new Intent(SurprisedConfirmOrder.this, GoodsEffectiveRedBag.class), SELECTCITY);
                break;
            // The three checkboxes act as one radio group: clear all, then check the one tapped. A
            // tap that unchecks a box still leaves it checked here.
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
        }
    }

    @Override
    protected void successHandle(Object result, int request_type) {
        switch (request_type) {
            case PAY_ARRIVE:
            case PAY_TYPE:
                payMode(result);
                break;
            case ADD_NOW_ORDER_EXCHANGE:
                payButton.setClickable(true);
                payButton.setFocusable(true);
                finish();
                T.showShort(SurprisedConfirmOrder.this, "兑换成功");
                break;
            case ADD_NOW_ORDER_ZY://添加惊喜订单
                // The order id string is stored before goPay, because pay2Step, payMode and the
                // detail screens all read it.
                orderId = (String) result;
                goPay();
                break;

            case ADDRESS_LIST://地址列表请求成功
                addressList.clear();
                stringList.clear();
                // The field now points at the response list, and stringList is rebuilt with its
                // ids in the same order.
                addressList = (List<AddressListBean>) result;
                if (addressList.size() == 0) {
                    setAddress(null);
                } else {
                    for (int i = 0; i < addressList.size(); i++) {
                        stringList.add(i, addressList.get(i).getId());
                    }
                }
                // If the current addressId is not among the returned ids, the add-address prompt
                // replaces it. This includes an empty list, an empty id and an address deleted
                // elsewhere.
                if (!stringList.contains(addressId)) setAddress(null);
                break;
        }


    }
    private void setAddress(AddressListBean addressListBean) {
        // An id of "0" is treated the same as having no address.
        if (addressListBean == null || TextUtils.equals(addressListBean.getId(), "0")) {
            addressId = "";
            addAddress.setVisibility(View.VISIBLE);
            address.setVisibility(View.GONE);
        } else {
            addAddress.setVisibility(View.GONE);
            address.setVisibility(View.VISIBLE);
            addressId = addressListBean.getId();
            nameAndMobile.setText(addressListBean.getName() + "    " + addressListBean.getMobile());
            // The area is prepended only when present, e.g. area "X" and address "Y" show as "XY".
            if (addressListBean.getArea() != null && addressListBean.getArea().length() > 0) {
                addressDetail.setText(addressListBean.getArea() + addressListBean.getAddress());
            } else {
                addressDetail.setText(addressListBean.getAddress());
            }
        }
    }

    @Override
    protected void failedHandle(Object result, int request_type) {
        switch (request_type) {
            case ADD_NOW_ORDER_ZY:
                VolleyError e = (VolleyError) result;
                checkError(e);
                T.showShort(SurprisedConfirmOrder.this, e.getMessage());
                break;
            case ADDRESS_LIST:
                super.failedHandle(result, request_type);
                break;
            //去支付错误
            case PAY_ARRIVE:
            case PAY_TYPE:
                VolleyError e0 = (VolleyError) result;
                checkError(e0);
                T.showShort(SurprisedConfirmOrder.this, e0.getMessage());
                break;
        }
        // Runs after every failure type so the user can retry.
        payButton.setClickable(true);
        payButton.setFocusable(true);
    }

    // 跳转回来的处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the pick and create screens return the chosen address as the "address" extra; a
        // null extra keeps the current address.
        if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
            AddressListBean address = (AddressListBean) data.getSerializableExtra("address");
            if (address == null) {
                return;
            } else {
                initAddress(data);
            }
        } else if (requestCode == TO_MODIFY_ADDRESS && resultCode == RESULT_OK) {
            AddressListBean address = (AddressListBean) data.getSerializableExtra("address");
            if (address == null) {
                return;
            } else {
                initAddress(data);
            }
        } else if (requestCode == SELECTCITY && resultCode == RESULT_OK) {
            // money must be set by this result or an earlier one, because it is parsed
            // unconditionally below.
            if (data.getSerializableExtra("money") != null)
                money = data.getStringExtra("money");
            if (data.getSerializableExtra("ids") != null)
                ids = data.getStringExtra("ids");
            tv_red_bag_price.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(money)));
            // e.g. total "30.00" with money "5" becomes "25.0" (String.valueOf, not two decimals),
            // and money of 30 or more gives "0.00". A later selection subtracts from the already
            // reduced total.
            if (Double.parseDouble(totalPrice.getText().toString().trim()) - Double.parseDouble(money) > 0)
                totalPrice.setText(String.valueOf(Double.parseDouble(totalPrice.getText().toString().trim()) - Double.parseDouble(money)));
            else {
                totalPrice.setText("0.00");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initAddress(Intent data) {
        setAddress((AddressListBean) data.getSerializableExtra("address"));
    }

    @Override
    protected void back() {
        // Reports RESULT_OK to the caller whenever the screen is left through back().
        setResult(RESULT_OK);
        super.back();
    }

    @Override
    protected void leftClick() {
        super.leftClick();
    }

    /**
     * 清空checkbox的选择状态
     */
    private void clearChecked() {
        cb_sl.setChecked(false);
        cb_wx_pay.setChecked(false);
        cb_ali_pay.setChecked(false);
    }

    /**
     * 点击提交按钮后两步请求的处理:订单提交成功->支付方式;订单付款到店
     */
    private String goPay() {
        if (cb_wx_pay.isChecked()) {
            payType = "2";
            startPay();
            return payType;
        } else if (cb_ali_pay.isChecked()) {
            payType = "1";
            startPay();
            return payType;
        } else if (cb_sl.isChecked()) {
            payType = "3";
            startPay();
            return payType;
        } else {
            payType = "";
            return payType;
        }

    }

    /**
     * 去支付
     */
    private void startPay() {
        // The cb_sl option makes no payment request; it opens MyOrderDetail for the new order and
        // closes this screen.
        if (payType.equals("3")) {
            startActivity(new Intent(SurprisedConfirmOrder.this, MyOrderDetail.class).putExtra("id", orderId));
            finish();
        } else pay2Step();
    }

    /**
     * 支付到店，第二步网络请求
     */
    private void pay2Step() {
        // The response comes back as PAY_TYPE and goes to payMode, which reads payType to decide
        // how to parse it.
        ManageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId, "1");
    }


    /**
     * 微信支付
     */
    private void wxPay(WXPayInfoBean bean) {
        // The button is enabled before the WeChat checks so that a missing or outdated app does
        // not leave it disabled.
        WXPayUtils wx = new WXPayUtils(bean, this);
        payButton.setClickable(true);
        payButton.setFocusable(true);
        if (!wx.getMsgApi().isWXAppInstalled()) {
            T.showLong(SurprisedConfirmOrder.this, "您还没有安装微信");
        } else if (!wx.getMsgApi().isWXAppSupportAPI()) {
            T.showLong(SurprisedConfirmOrder.this, "当前版本微信不支持支付功能,请升级微信到最新版本");
        } else
            wx.wxPay();
    }

    /**
     * 微信支付json解析
     *
     * @param json
     */
    private WXPayInfoBean wxJsonParse(String json) {
        // Only a JSON parse failure returns null; if a later key is missing, getString throws and
        // the bean is returned partly filled.
        WXPayInfoBean bean = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            bean = new WXPayInfoBean();
            bean.setAppid(jsonObject.getString("appid"));
            bean.setNoncestr(jsonObject.getString("noncestr"));
            bean.setPartnerid(jsonObject.getString("partnerid"));
            bean.setTimestamp(jsonObject.getString("timestamp"));
            bean.setPackageValue(jsonObject.getString("package"));
            bean.setSign(jsonObject.getString("sign"));
            bean.setPrepayid(jsonObject.getString("prepayid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;

    }

    /**
     * 支付宝支付
     *
     * @param result
     */
    private void alipay(String result) {
        // Every backslash is removed from the server string before it reaches the Alipay SDK.
        final String payInfo = result.replace("\\", "");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SurprisedConfirmOrder.this);
                // 调用支付接口，获取支付结果
                try {
                    // pay blocks until the user finishes, so it runs on this background thread and
                    // the result is posted to mHandler for UI work.
                    String resultt = alipay.pay(payInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = resultt;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created while the activity is constructed, so messages are handled on that same thread; that
     * lets handleSwitch touch views.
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
                // Status "9000" shows success and opens SurprisedOrderDetail, "8000" shows that
                // the result is being confirmed, and any other status is shown as cancelled.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                payButton.setClickable(true);
                payButton.setFocusable(true);
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SurprisedConfirmOrder.this, SurprisedOrderDetail.class).putExtra("id", orderId));
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    T.showShort(SurprisedConfirmOrder.this, "支付结果确认中");
                } else {
                    T.showShort(SurprisedConfirmOrder.this, "支付取消");
                }
                break;
            }
            // Re-enables the button and shows msg.obj as a check result.
            case SDK_CHECK_FLAG: {
                payButton.setClickable(true);
                payButton.setFocusable(true);
                T.showShort(SurprisedConfirmOrder.this, "检查结果为：" + msg.obj);
                break;
            }
            default:
                break;

        }
    }

    /**
     * 微信或支付宝处理
     *
     * @param result
     */
    private void payMode(Object result) {
        // payType "1" passes the raw string to Alipay. "2" first stores the order id and marker 10
        // on the App singleton, then parses the JSON for WeChat. Any other value does nothing.
        if (TextUtils.equals(payType, "1"))
            alipay((String) result);
        else if (TextUtils.equals(payType, "2")) {
            App.getInstance().setAllOrderStatus(orderId);
            App.getInstance().setIfToDetail(10);//惊喜订单用
            wxPay(wxJsonParse((String) result));
        }
    }
}
