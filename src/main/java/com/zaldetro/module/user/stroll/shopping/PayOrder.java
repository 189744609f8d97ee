/*
 * Confirms and pays for a single goods order. Goods and shop come from a serialized bean, and
 * price, quantity, spec and a starting address come from intent extras. The total is computed and
 * can be reduced by a red bag picked in another screen. Submitting calls StrollModule.goodsAddOne,
 * and the reply reaches successHandle or failedHandle under the action code given to its
 * ResultHandler. A status of "2" opens the order detail at once. Otherwise goPay picks a payment
 * type, ManageModule.pay fetches the payment string, and payMode hands it to the Alipay SDK on a
 * worker thread (results come back through mHandler) or to WeChat.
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
import com.zaldetro.module.user.stroll.bean.GoodsDetailBean;
import com.zaldetro.module.user.stroll.bean.PayBeginBean;
import com.zaldetro.wxapi.WXPayInfoBean;
import com.zaldetro.wxapi.WXPayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder extends BaseActivity implements View.OnClickListener {

    private CircleImageView img_icon;
    private CheckBox cb_sl, cb_wx_pay, cb_ali_pay;
    private LinearLayout ll_sl, ll_wx_pay, ll_ali_pay;
    private TextView addAddress;
    private TextView totalPrice;
    private RelativeLayout address;
    private TextView nameAndMobile;
    private TextView addressDetail;
    private ImageView iv_shop_img;
    private TextView tv_shop_title;
    private TextView tv_goods_title;
    private TextView tv_cate;
    private TextView tv_price;
    private TextView tv_count;
    private EditText et_text;
    private TextView tv_red_bag_price;
    private TextView payButton;
    /**
     * Set in onCreate to the newest instance, so other classes can reach this screen through the
     * class.
     */
    public static PayOrder instance;
    private GoodsDetailBean bean;
    private static final int TO_SELECT_ADDRESS = 1;
    private static final int TO_MODIFY_ADDRESS = 9;
    /**
     * An empty string means no address is chosen; onClick refuses to submit while it is empty or
     * null.
     */
    private String addressId = "";
    /**
     * Public so other code can set it; onResume checks it, clears the shown address when it is
     * true, then resets it.
     */
    public boolean ifDelete = false;
    /**
     * Handler message codes, a separate channel from activity request codes, so SDK_PAY_FLAG may
     * share the value 1 with TO_SELECT_ADDRESS.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Payment code set by goPay and read by startPay and payMode: "1" Alipay, "2" WeChat, "3" the
     * cb_sl option, "" none.
     */
    private String payType = "2";
    /**
     * PAY_TYPE and PAY_ARRIVE are action codes that successHandle and failedHandle treat the same
     * way.
     */
    public static final int PAY_TYPE = 6;
    public static final int PAY_ARRIVE = 7;
    private List<AddressListBean> addressList = new ArrayList<>();
    private List<String> stringList = new ArrayList<>();
    private static final int ADDRESS_LIST = 8;
    private static final int SELECTCITY = 0;
    /**
     * Red-bag amount and ids returned by GoodsEffectiveRedBag; while money is empty, the order is
     * submitted with "0" for both.
     */
    public String money = "";
    public String ids = "";
    private static final int ADD_NOW_ORDER_EXCHANGE = 3;
    private static final int ADD_NOW_ORDER_ZY = 4;
    private static final int GET_MONEY_LIST = 10;
    private String orderId;
    /**
     * Payable total at scale 2, rebuilt from the price and num extras whenever the red bag
     * changes.
     */
    private BigDecimal bd;
    private DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.pay_order);
        setTitleImg(0, "确认订单", 0);
        // The bean extra is required, because initData dereferences its server and goods without a
        // null check.
        bean = (GoodsDetailBean) getIntent().getSerializableExtra("bean");
        initViews();
        initData();
    }

    private void initViews() {
        df = new DecimalFormat("0.00");
        address = ((RelativeLayout) findViewById(R.id.rl_address));
        nameAndMobile = ((TextView) findViewById(R.id.tv_name_mobile));
        addressDetail = ((TextView) findViewById(R.id.tv_address));
        addAddress = ((TextView) findViewById(R.id.tv_add_address));
        iv_shop_img = ((ImageView) findViewById(R.id.iv_shop_img));
        tv_shop_title = ((TextView) findViewById(R.id.tv_shop_title));
        img_icon = ((CircleImageView) findViewById(R.id.img_icon));
        img_icon.setIsCircle(false);
        img_icon.setRoundRect(5.0f);
        tv_goods_title = ((TextView) findViewById(R.id.tv_goods_title));
        tv_cate = ((TextView) findViewById(R.id.tv_cate));
        tv_price = ((TextView) findViewById(R.id.tv_price));
        tv_count = ((TextView) findViewById(R.id.tv_count));
        ll_sl = ((LinearLayout) findViewById(R.id.ll_sl));
        ll_wx_pay = ((LinearLayout) findViewById(R.id.ll_wx_pay));
        ll_ali_pay = ((LinearLayout) findViewById(R.id.ll_ali_pay));
        cb_sl = ((CheckBox) findViewById(R.id.cb_sl));
        cb_wx_pay = ((CheckBox) findViewById(R.id.cb_wx_pay));
        cb_ali_pay = ((CheckBox) findViewById(R.id.cb_ali_pay));
        cb_sl.setOnClickListener(this);
        cb_wx_pay.setOnClickListener(this);
        cb_ali_pay.setOnClickListener(this);
        et_text = ((EditText) findViewById(R.id.et_note));
        // Hides the caret in the note field.
        et_text.setCursorVisible(false);
        totalPrice = ((TextView) findViewById(R.id.tv_total_price));
        payButton = ((TextView) findViewById(R.id.btn_pay));
        payButton.setOnClickListener(this);
        address.setOnClickListener(this);
        addAddress.setOnClickListener(this);
        ll_sl.setOnClickListener(this);
        // The red-bag row stays disabled until the GET_MONEY_LIST reply reports at least one
        // entry.
        ll_sl.setClickable(false);
        ll_sl.setFocusable(false);
        tv_red_bag_price = ((TextView) findViewById(R.id.tv_red_bag_price));
        // Both branches give the same start state, cb_sl and WeChat checked and Alipay not; with
        // two boxes checked, goPay tries WeChat first.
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
        // The reply arrives as GET_MONEY_LIST and decides whether the red-bag row can be tapped.
        StrollModule.getInstance().getRedBagList(new ResultHandler(GET_MONEY_LIST), "", 1, 10000);
        // The address from the extras is shown first; the address list fetched in onResume hides
        // it again if its id is not among the user's addresses.
        addAddress.setVisibility(View.GONE);
        address.setVisibility(View.VISIBLE);
        // Address id, name, mobile and detail come straight from the extras, so the screen starts
        // with the caller's chosen address.
        addressId = getIntent().getStringExtra("id");
        nameAndMobile.setText(getIntent().getStringExtra("name") + "    " + getIntent().getStringExtra("mobile"));
        addressDetail.setText(getIntent().getStringExtra("detail"));
        // A picture path that does not start with "http" is treated as relative and prefixed with
        // IMG_SERVE; a prefix of "http" also covers https URLs.
        if (!bean.getServer().getServerPic().startsWith("http"))
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getServer().getServerPic(),
                    iv_shop_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
        else
            ImageLoader.getInstance().displayImage(bean.getServer().getServerPic(),
                    iv_shop_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
        tv_shop_title.setText(bean.getServer().getServerName());
        if (!bean.getLoveGoods().getMainPic().startsWith("http"))
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getLoveGoods().getMainPic(),
                    img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        else
            ImageLoader.getInstance().displayImage(bean.getLoveGoods().getMainPic(),
                    img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        tv_goods_title.setText(bean.getLoveGoods().getTitle());
        // The price extra must parse as a double and num as an int, or these lines throw
        // NumberFormatException.
        tv_price.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(getIntent().getStringExtra("price"))));
        tv_count.setText("x" + getIntent().getStringExtra("num"));
        tv_cate.setText(getIntent().getStringExtra("cate"));
        // The double product is rounded half-up to two places. For price "19.9" and num "3" the
        // product is about 59.6999…, which displays as 59.70.
        bd = new BigDecimal(Double.parseDouble(getIntent().getStringExtra("price")) * Integer.parseInt(getIntent().getStringExtra("num")));
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        totalPrice.setText("" + bd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The address list is fetched again on every return to this screen, so an address deleted
        // elsewhere is dropped here.
        CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST));
        // Re-enables the pay button after returning from another screen or app, for example a
        // payment app.
        payButton.setClickable(true);
        payButton.setFocusable(true);
        if (ifDelete) {
            setAddress(null);
            ifDelete = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Disabled while the order request is in flight to block a double submit;
                // failedHandle and the missing-address branch re-enable it.
                payButton.setClickable(false);
                payButton.setFocusable(false);
                // A null addressId passes the first test and is stopped by the second.
                if (!"".equals(addressId) && addressId != null) {
                    if (money.length() > 0) {
                        // The amount sent is the displayed total, which already has any red-bag
                        // deduction applied.
                        StrollModule.getInstance().goodsAddOne(new ResultHandler(ADD_NOW_ORDER_ZY), bean.getLoveGoods().getId(), getIntent().getStringExtra("priceId"), addressId, totalPrice.getText().toString().trim(), getIntent().getStringExtra("num"), et_text.getText().toString().trim(), money, ids);
                    } else {
                        StrollModule.getInstance().goodsAddOne(new ResultHandler(ADD_NOW_ORDER_ZY),
                                bean.getLoveGoods().getId(), getIntent().getStringExtra("priceId"), addressId
                                , totalPrice.getText().toString().trim(), getIntent().getStringExtra("num"), et_text.getText().toString().trim(), "0", "0");
                    }
                } else {
                    T.showShort(this, "请选择地址");
                    payButton.setClickable(true);
                    payButton.setFocusable(true);
                }
                break;
            case R.id.rl_address:
                // With saved addresses, the address list opens for picking. Otherwise the creation
                // form opens. Either result comes back through onActivityResult to initAddress.
                if (addressList.size() > 0) {
                    Intent intent = new Intent(this, AddressList.class);
                    intent.putExtra("from", 3);
                    intent.putExtra("ifAddress", 0);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
                    intent.putExtra("ifManage", 1);
                    startActivityForResult(intent, TO_SELECT_ADDRESS);
                } else {
                    startActivityForResult(new Intent(this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2).putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", getIntent().getStringExtra("id")), TO_MODIFY_ADDRESS);
                }
                break;
            // Same routing as tapping the address block, used when the "add address" prompt is
            // shown instead.
            case R.id.tv_add_address:
                if (addressList.size() > 0) {
                    Intent intent1 = new Intent(this, AddressList.class);
                    intent1.putExtra("from", 3);
                    intent1.putExtra("ifAddress", 0);
                    intent1.putExtra("id", getIntent().getStringExtra("id"));
                    intent1.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
                    intent1.putExtra("ifManage", 1);
                    startActivityForResult(intent1, TO_SELECT_ADDRESS);
                } else {
                    startActivityForResult(new Intent(this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2).putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", getIntent().getStringExtra("id")), TO_MODIFY_ADDRESS);
                }
                break;
            case R.id.ll_sl:
                // Opens the red-bag picker with the current selection; the result returns under
                // request code SELECTCITY.
                Intent intent2 = new Intent(this, GoodsEffectiveRedBag.class);
                intent2.putExtra("ids", ids);
                intent2.putExtra("money", money);
                startActivityForResult(intent2, SELECTCITY);
                break;
            case R.id.cb_sl:

                // Makes the three boxes act as one choice: all are cleared and the tapped one is
                // checked, so tapping a box that is already checked leaves it checked.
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
    protected void successHandle(Object msg, int action) {
        switch (action) {
            case PAY_TYPE:
                payMode(msg);
                break;
            case PAY_ARRIVE:
                payMode(msg);
                break;
            case ADD_NOW_ORDER_ZY:
                // Status "2" means the purchase needs no further payment, so the order detail
                // opens; any other status goes on to goPay with the new orderId.
                PayBeginBean bean = (PayBeginBean) msg;
                orderId = bean.getOrderId();
                if ("2".equals(bean.getStatus())) {
                    T.showLong(this, "购买成功");
                    startActivity(new Intent(this, MyOrderDetail.class).putExtra("id", orderId));
                    finish();
                    // Also closes ExchangeShop if that screen has an instance.
                    if (com.zaldetro.module.user.stroll.shopping.ExchangeShop.instance != null)
                        ExchangeShop.instance.finish();
                } else {
                    // goPay returns "" only when no payment box is checked; in that case no
                    // payment starts.
                    if (TextUtils.isEmpty(goPay())) {
                        T.showLong(this, "请选择支付方式");
                    }
                }
                break;
            case ADD_NOW_ORDER_EXCHANGE:
                payButton.setClickable(true);
                payButton.setFocusable(true);
                finish();
                T.showShort(this, "兑换成功");
                break;
            case ADDRESS_LIST:
                // The reply replaces the list; the ids are then collected so the current addressId
                // can be checked against them.
                addressList.clear();
                stringList.clear();
                addressList = (List<AddressListBean>) msg;
                if (addressList.size() == 0) {
                    setAddress(null);
                } else {
                    for (int i = 0; i < addressList.size(); i++) {
                        stringList.add(i, addressList.get(i).getId());
                    }
                }
                // If the chosen id is no longer among the user's addresses, for example after
                // deletion, the screen falls back to the "add address" prompt.
                if (!stringList.contains(addressId)) {
                    setAddress(null);
                }
                break;
            case GET_MONEY_LIST:
                List<String> list = (ArrayList<String>) msg;
                // At least one red bag enables the row and clears its label; none disables it and
                // shows the "none available" text.
                if (list.size() > 0) {
                    ll_sl.setClickable(true);
                    ll_sl.setFocusable(true);
                    tv_red_bag_price.setTextColor(getResources().getColor(R.color.red));
                    tv_red_bag_price.setText("");
                } else {
                    ll_sl.setClickable(false);
                    ll_sl.setFocusable(false);
                    tv_red_bag_price.setTextColor(getResources().getColor(R.color.main_text_color));
                    tv_red_bag_price.setText("无可用红包");
                }
                break;
        }
    }

    /**
     * A null bean or an id of "0" means no address: addressId is emptied and the add prompt
     * replaces the address block. Otherwise the block is filled from the bean.
     */
    private void setAddress(AddressListBean bean) {
        if (bean == null || TextUtils.equals(bean.getId(), "0")) {
            addressId = "";
            addAddress.setVisibility(View.VISIBLE);
            address.setVisibility(View.GONE);
        } else {
            addAddress.setVisibility(View.GONE);
            address.setVisibility(View.VISIBLE);
            addressId = bean.getId();
            nameAndMobile.setText(bean.getName() + "    " + bean.getMobile());
            // The area is left out when it is null or the literal text "null", so that word never
            // appears in the address.
            if (bean.getArea() == null || "null".equals(bean.getArea())) {
                addressDetail.setText(bean.getAddress());
            } else {
                addressDetail.setText(bean.getArea() + bean.getAddress());
            }
        }
    }

    @Override
    protected void failedHandle(Object msg, int action) {
        switch (action) {
            case ADDRESS_LIST:
                super.failedHandle(msg, action);
                break;
            case ADD_NOW_ORDER_ZY:
            case PAY_TYPE:
            case PAY_ARRIVE:
                VolleyError error = (VolleyError) msg;
                checkError(error);
                T.showShort(this, error.getMessage());

                break;
            default:
                break;
        }
        payButton.setClickable(true);
        payButton.setFocusable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null address in the result keeps the current selection.
        if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
            AddressListBean address = (AddressListBean) data.getSerializableExtra("address");
            if (address != null) {
                initAddress(data);
            } else {
                return;
            }

        } else if (requestCode == TO_MODIFY_ADDRESS && resultCode == RESULT_OK) {
            AddressListBean address = (AddressListBean) data.getSerializableExtra("address");
            if (address != null) {
                initAddress(data);
            } else {
                return;
            }
        } else if(requestCode == SELECTCITY && resultCode == RESULT_OK){
            // Only a non-blank ids result that differs from the current ids changes anything.
            if(data.getSerializableExtra("ids")!=null && data.getSerializableExtra("ids").toString().trim().length()>0){

                if(ids.equals(data.getStringExtra("ids"))){
                    return;
                }

                // Resets to the undiscounted total before the new red bag is applied, so discounts
                // never stack.
                money = "";
                ids = "";
                tv_red_bag_price.setText("0.00");
                bd = new BigDecimal(Double.parseDouble(getIntent().getStringExtra("price")) * Integer.parseInt(getIntent().getStringExtra("num")));
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                totalPrice.setText("" + bd);

                if(data.getSerializableExtra("money")!=null){
                    money = data.getStringExtra("money");
                }

                if(data.getSerializableExtra("ids")!=null){
                    ids = data.getStringExtra("ids");
                }

                // The money extra must parse as a double. Example: price 19.9, num 3, money 10
                // gives 49.70. Money 80 gives 0.00, because the difference is not positive.
                tv_red_bag_price.setText("-¥" + new DecimalFormat("0.00").format(Double.parseDouble(money)));
                if(Double.parseDouble(money)>0.0){
                    if((Double.parseDouble(getIntent().getStringExtra("price")) * Integer.parseInt(getIntent().getStringExtra("num")) - Double.parseDouble(money))>0.0){
                        bd = new BigDecimal(Double.parseDouble(getIntent().getStringExtra("price")) * Integer.parseInt(getIntent().getStringExtra("num")) - Double.parseDouble(money));
                        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        totalPrice.setText("" + bd);
                    }else{
                        totalPrice.setText("0.00");
                    }
                }else{
                    bd = new BigDecimal(Double.parseDouble(getIntent().getStringExtra("price")) * Integer.parseInt(getIntent().getStringExtra("num")));
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    totalPrice.setText("" + bd);
                }



            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the "address" extra and shows it through setAddress.
     */
    private void initAddress(Intent data) {
        AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
        setAddress(bean);
    }

    @Override
    protected void back() {
        // Reports RESULT_OK to the screen that opened this one when leaving through back.
        setResult(RESULT_OK);
        super.back();
    }

    @Override
    protected void leftClick() {
        super.leftClick();
    }

    private void clearChecked() {
        cb_sl.setChecked(false);
        cb_wx_pay.setChecked(false);
        cb_ali_pay.setChecked(false);
    }

    /**
     * WeChat takes priority over Alipay, and Alipay over cb_sl. payType is set before startPay,
     * because startPay and the later payMode call read it.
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
        }else if (cb_sl.isChecked()) {
            payType = "3";
            startPay();
            return "3";
        } else {
            payType = "";
            return "";
        }
    }

    private void startPay() {
        // Type "3" needs no server payment call: the order detail opens and this screen closes.
        if (payType.equals("3")) {
            startActivity(new Intent(this, MyOrderDetail.class).putExtra("id",orderId));
            finish();
        }else {
            pay2Step();
        }
    }

    private void pay2Step() {
        // The reply returns as PAY_TYPE, and payMode turns it into an SDK payment using the
        // payType set here.
        ManageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId, "1");
    }


    /**
     * The button is re-enabled before the checks, so it works again whether or not WeChat can be
     * launched.
     */
    private void wxPay(WXPayInfoBean bean) {
        WXPayUtils wxPayUtils = new WXPayUtils(bean, this);
        payButton.setClickable(true);
        payButton.setFocusable(true);

        if (!wxPayUtils.getMsgApi().isWXAppInstalled()) {
            T.showLong(this, "您还没有安装微信");
        } else if (!wxPayUtils.getMsgApi().isWXAppSupportAPI()) {
            T.showLong(this, "当前版本微信不支持支付功能,请升级微信到最新版本");
        } else {
            wxPayUtils.wxPay();
        }
    }

    /**
     * Returns null when the text is not valid JSON, and a partly filled bean when a key is missing
     * after parsing starts.
     */
    private WXPayInfoBean wxJsonParse(String json) {
        WXPayInfoBean wxPayInfoBean = null;
        try {
            //创建json对象
            JSONObject jsonObject = new JSONObject(json);
            wxPayInfoBean = new WXPayInfoBean();
            wxPayInfoBean.setAppid(jsonObject.getString("appid"));//app_id
            wxPayInfoBean.setNoncestr(jsonObject.getString("noncestr"));//随机字符串
            wxPayInfoBean.setPartnerid(jsonObject.getString("partnerid"));//商户号
            wxPayInfoBean.setTimestamp(jsonObject.getString("timestamp"));//时间戳
            wxPayInfoBean.setPackageValue(jsonObject.getString("package"));
            wxPayInfoBean.setSign(jsonObject.getString("sign"));//签名
            wxPayInfoBean.setPrepayid(jsonObject.getString("prepayid"));//预支付订单id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wxPayInfoBean;
    }

    /**
     * 支付宝支付业务
     */
    private void alipay(final String info) {
        // Strips every backslash from the server string before passing it to the Alipay SDK.
        String orderInfo = info.replace("\\", "");

        final String orderInfo2 = orderInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayOrder.this);
                // 调用支付接口，获取支付结果
                try {
                    // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its
                    // own thread instead of the UI thread.
                    String result = alipay.pay(orderInfo2, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // The result is posted to mHandler so UI work happens on the thread that owns
                    // the Handler.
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
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * the main thread.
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
                String resultInfo = payResult.getResultStatus();
                // resultStatus 为“9000”则代表支付成功
                payButton.setClickable(true);
                payButton.setFocusable(true);
                // "9000" is treated as success and "8000" as pending, which keeps the user here.
                // Any other code is treated as cancelled, and that path also opens the order
                // detail.
                if (TextUtils.equals(resultInfo, "9000")) {
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, MyOrderDetail.class).putExtra("id", orderId));
                    finish();

                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultInfo, "8000")) {
                        T.showShort(this, "支付结果确认中");

                    } else {
                        // 其他值视为支付失败或取消
                        T.showShort(this, "支付取消");
                        startActivity(new Intent(this, MyOrderDetail.class).putExtra("id", orderId));
                        finish();
                    }
                }
                break;
            }
            // Re-enables the button and shows the check result carried in msg.obj.
            case SDK_CHECK_FLAG: {
                payButton.setClickable(true);
                payButton.setFocusable(true);
                T.showShort(this, "检查结果为：" + msg.obj);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The reply is the payment string. Alipay gets it as is. For WeChat, the orderId and a detail
     * flag are first stored on the App instance, then the string is parsed into a WXPayInfoBean.
     */
    private void payMode(Object msg) {
        if (TextUtils.equals(payType, "1")) {
            alipay((String) msg);
        } else if (TextUtils.equals(payType, "2")) {
            App.getInstance().setAllOrderStatus(orderId);
            App.getInstance().setIfToDetail(1);
            wxPay(wxJsonParse((String) msg));
        } else if (TextUtils.equals(payType, "3")) {
            T.showShort(this, "购买成功");
            finish();
        }
    }
}
