/*
 * Runs the confirm-order screen for one item, which arrives as a serialized bean in the intent,
 * and takes the order through to payment. The item, the shop and an initial address come from
 * intent extras. Each time the screen resumes it fetches the user's addresses and drops the shown
 * address if its id is not among them. Tapping the pay button submits the order, and the returned
 * order id goes to goPay, which reads the checkboxes to pick a pay type. A red-bag order opens its
 * detail screen; the other types ask the server for payment parameters, which payMode hands to the
 * Alipay SDK on a worker thread or to WXPayUtils. The pay button stays disabled while the submit
 * request is pending and is re-enabled on failure, when no pay type is checked, when the Alipay or
 * WeChat step is reached, and on resume.
 */
package com.zaldetro.module.user.miaomiao.activity;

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
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.AddressModify;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.manage.activity.MyOrderDetail;
import com.zaldetro.module.user.manage.activity.SurprisedOrderDetail;
import com.zaldetro.module.user.stroll.activity.GoodsEffectiveRedBag;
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
 * One order session: the item bean, the chosen addressId and the orderId returned by the server
 * feed the payment steps in that order.
 */
public class SurprisedConfirmOrder extends BaseActivity implements View.OnClickListener {
	private TextView addAddress, nameAndMobile, addressDetail;
	private TextView payButton, tv_goods_title, tv_shop_title, tv_cate, tv_price, tv_count;
	private RelativeLayout address;
	/**
	 * Overwritten from the "id" extra in initData and emptied by setAddress(null); it is the
	 * address sent with the order unless type is 1.
	 */
	private String addressId=""; // 用来保存选择的地址的id
	private DecimalFormat df;
	private BigDecimal bd;// 将总价格转化为BigDecimal型，设置保留两位小数
	/**
	 * Set only when the order-submit request succeeds; goPay, the payment request and both detail
	 * screens read it, so they must run after that.
	 */
	private String orderId; // 保存订单ID
	private String money; // 保存红包列表回传的红包金额
	public boolean ifDelete = false;
	private EditText et_text; // 订单备注
	private ImageView iv_shop_img;
	private CircleImageView img_icon;
	private TextView tv_red_bag_price;

	/**
	 * 从红包列表回传的数据，红包id
	 */
	private String ids; // 封装用户选择的红包的id

	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to this object, so a
	 * newer instance created in between is not wiped.
	 */
	public static SurprisedConfirmOrder instance = null;
	/**
	 * SELECTCITY is the request code for the red-bag list, not a city picker; these codes come
	 * back in onActivityResult, while the net tags below come back in successHandle and
	 * failedHandle.
	 */
	private static final int SELECTCITY = 0; // 选择红包
	private static final int TO_SELECT_ADDRESS = 1; // 选择地址
	private static final int TO_MODIFY_ADDRESS = 9; // 用户没有地址时
	private static final int ADD_NOW_ORDER_EXCHANGE = 3; // 兑换
	private static final int ADD_NOW_ORDER_ZY = 4; // 提交订单
	private static final int ADDRESS_LIST = 8; // 地址

	/**
	 * Message.what values for mHandler; they share numbers with the request codes above but are
	 * dispatched only in handleSwitch.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Response tags for payment requests; in successHandle both go to payMode, and in failedHandle
	 * both show the error toast.
	 */
	public static final int PAY_TYPE = 6;
	public static final int PAY_ARRIVE = 7;

	private LinearLayout ll_sl; // 使用红包
	private LinearLayout ll_wx_pay; // 微信支付
	private LinearLayout ll_ali_pay; // 支付宝支付
	private CheckBox cb_sl; // 是否选择红包
	private CheckBox cb_wx_pay; // 是否选择微信支付
	private CheckBox cb_ali_pay; // 是否选择阿里支付
	/**
	 * goPay overwrites this from the checkboxes before each payment, and payMode reads it later to
	 * choose the SDK, so it must not change in between.
	 */
	private String payType = "2"; // 选择支付方式 1-支付宝，2-微信，3-红包
    /**
     * Item being ordered, read from the "bean" extra; its id and price are what the order request
     * sends.
     */
    private HideTreasureListBean bean;

	/** type为1时隐藏的顶部布局 */
	private LinearLayout ll_top;
	private TextView totalPrice;
	/**
	 * Replaced by the server list on every ADDRESS_LIST success; its size decides whether an
	 * address tap opens the list picker or the new-address form.
	 */
	private List<AddressListBean> addressList = new ArrayList<AddressListBean>();
	/**
	 * Ids of addressList, rebuilt with it and used only to check that addressId still exists.
	 */
	private List<String> stringList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the bean is read before initViews and initData, because initData reads
		// its fields and needs the views that initViews looks up.
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.pay_order);
		setTitleImg(0, "确认订单", 0);
		bean = (HideTreasureListBean) getIntent().getSerializableExtra("bean");
		initViews();
		initData();
	}

	private void initViews() {
		df = new DecimalFormat("0.00");
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		// Type 1 means no delivery address: the top block is hidden here, and btn_pay sends "0" in
		// place of addressId.
		if (getIntent().getIntExtra("type", -1) == 1) {
			ll_top.setVisibility(View.GONE);
		} else {
			ll_top.setVisibility(View.VISIBLE);
		}
		address = (RelativeLayout) findViewById(R.id.rl_address); // 收货人地址信息布局
		nameAndMobile = (TextView) findViewById(R.id.tv_name_mobile); // 收货人姓名手机号
		addressDetail = (TextView) findViewById(R.id.tv_address); // 收货地址
		addAddress = (TextView) findViewById(R.id.tv_add_address); // 添加收货地址

		iv_shop_img = (ImageView) findViewById(R.id.iv_shop_img);
		tv_shop_title = (TextView) findViewById(R.id.tv_shop_title); // 店铺名称
		img_icon = (CircleImageView) findViewById(R.id.img_icon); // 商品图片
		img_icon.setIsCircle(false);
		img_icon.setRoundRect(5);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title); // 商品标题
		tv_cate = (TextView) findViewById(R.id.tv_cate);
		tv_cate.setVisibility(View.INVISIBLE);
		tv_price = (TextView) findViewById(R.id.tv_price); // 商品价格
		tv_count = (TextView) findViewById(R.id.tv_count); // 购买数量

		ll_sl = (LinearLayout) findViewById(R.id.ll_sl);
		// The red-bag row starts hidden, though it still gets the click listener below.
		ll_sl.setVisibility(View.GONE);

		ll_wx_pay = (LinearLayout) findViewById(R.id.ll_wx_pay);
		ll_ali_pay = (LinearLayout) findViewById(R.id.ll_ali_pay);

		cb_sl = (CheckBox) findViewById(R.id.cb_sl);
		cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
		cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);

		et_text = (EditText) findViewById(R.id.et_note); // 订单备注
		et_text.setCursorVisible(false);

		totalPrice = (TextView) findViewById(R.id.tv_total_price); // 商品总价
		payButton = (TextView) findViewById(R.id.btn_pay); // 提交订单
		payButton.setOnClickListener(this);
		
		address.setOnClickListener(this);
		addAddress.setOnClickListener(this);

		ll_sl.setOnClickListener(this);

		tv_red_bag_price = (TextView) findViewById(R.id.tv_red_bag_price);

		// 默认选择微信进行支付
		if ("1".equals("1")) {
			cb_sl.setChecked(false);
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
		// The address shown at first comes from intent extras, not the server list; the list fetch
		// in onResume clears it if its id is not among the user's addresses.
		addAddress.setVisibility(View.GONE);
		address.setVisibility(View.VISIBLE);
		addressId = getIntent().getStringExtra("id");
		nameAndMobile.setText(getIntent().getStringExtra("name") + "    " + getIntent().getStringExtra("mobile"));
		addressDetail.setText(getIntent().getStringExtra("detail"));
		
		// Relative paths get the image server prefix and absolute http URLs are used as they are;
		// a null shop picture shows the default drawable.
		if (bean.getShopPic() != null) {
			if (!bean.getShopPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), iv_shop_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
			} else {
				ImageLoader.getInstance().displayImage(bean.getShopPic(), iv_shop_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
			}
		} else {
			iv_shop_img.setImageResource(R.drawable.default_img);
		}
		tv_shop_title.setText(bean.getShopName());
		// Same prefix rule for the item picture, with the loading drawable as placeholder.
		if (!bean.getPic().startsWith("http")) {
			ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
		} else {
			ImageLoader.getInstance().displayImage(bean.getPic(), img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
		}
		tv_goods_title.setText(bean.getMessage());
		// The price string is parsed as a double and formatted, so "12.5" shows as ¥12.50; the
		// quantity is always one.
		tv_price.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
		tv_count.setText("x1");
		// new BigDecimal(double) keeps the exact binary value and setScale rounds it half-up, so
		// 19.9, stored as 19.8999…, becomes 19.90, the text shown as the total.
		bd = new BigDecimal(Double.parseDouble(bean.getPrice()));
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		totalPrice.setText(bd + ""); // 设置总价格
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, including after the address picker closes, so an
		// address deleted there is cleared here; it also re-enables the button that btn_pay
		// disables.
		CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST));
		payButton.setClickable(true);
		payButton.setFocusable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_address:
				// With saved addresses the picker opens, otherwise the new-address form; both
				// return an "address" extra to onActivityResult. This branch sends the item id as
				// serstationId, and the add-address branch below sends the caller's serstationId
				// extra.
				if (addressList.size() > 0) {
					Intent select = new Intent(this, AddressList.class);
					select.putExtra("from", 3);
					select.putExtra("ifAddress", 0);
					select.putExtra("id", bean.getId());
					select.putExtra("serstationId", bean.getId());
					select.putExtra("ifManage", 1);
					startActivityForResult(select, TO_SELECT_ADDRESS);
				} else {
					startActivityForResult(new Intent(this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2).putExtra("serstationId", bean.getId()).putExtra("id", bean.getId()), TO_MODIFY_ADDRESS);
				}
				break;
			case R.id.tv_add_address:
				if (addressList.size() > 0) {
					Intent select = new Intent(this, AddressList.class);
					select.putExtra("from", 3);
					select.putExtra("ifAddress", 0);
					select.putExtra("id", bean.getId());
					select.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
					select.putExtra("ifManage", 1);
					startActivityForResult(select, TO_SELECT_ADDRESS);
				} else {
					startActivityForResult(new Intent(this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2).putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", bean.getId()), TO_MODIFY_ADDRESS);
				}
				break;
			case R.id.ll_sl: // 进入红包列表界面
				// Request code SELECTCITY brings the chosen red-bag amount and ids back to
				// onActivityResult.
				startActivityForResult(new Intent(this, GoodsEffectiveRedBag.class), SELECTCITY);
				break;
			case R.id.cb_sl: // 将用户选择的红包的状态改为true
				// Clearing all three boxes before checking one keeps the choices exclusive; goPay
				// takes the first checked box in the order WeChat, Alipay, red bag.
				clearChecked();
				cb_sl.setChecked(true);
				break;
			case R.id.cb_wx_pay: // 将用户选择的微信支付的状态改为true
				clearChecked();
				cb_wx_pay.setChecked(true);
				break;
			case R.id.cb_ali_pay: // 将用户选择的阿里支付的状态改为true
				clearChecked();
				cb_ali_pay.setChecked(true);
				break;
			case R.id.btn_pay: // 提交订单然后进入阿里或者微信的支付，
				// Disabled so that repeated taps do not submit the order twice while the request
				// is pending.
				payButton.setClickable(false);
				payButton.setFocusable(false);
				// type为1时不传收货地址
				if (getIntent().getIntExtra("type", -1) == 1) {
					StrollModule.getInstance().addSurprisedOrder(new ResultHandler(ADD_NOW_ORDER_ZY), bean.getId(), bean.getPrice(), "0");
				} else {
					StrollModule.getInstance().addSurprisedOrder(new ResultHandler(ADD_NOW_ORDER_ZY), bean.getId(), bean.getPrice(), addressId);
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
			case ADD_NOW_ORDER_EXCHANGE:// 兑换
				payButton.setClickable(true);
				payButton.setFocusable(true);
				finish();
				T.showShort(this, "兑换成功");
				break;
			case ADD_NOW_ORDER_ZY:// 提交订单
				// The order response object is the new order id string, and payment starts with it
				// at once.
				orderId = (String) obj;
				goPay();
				break;
			// The payment response is a parameter string that payMode passes to the SDK matching
			// payType.
			case PAY_TYPE:
				payMode(obj);
				break;
			case PAY_ARRIVE:
				payMode(obj);
				break;
			case ADDRESS_LIST:
				// The old list is cleared and then replaced by the response list, and stringList
				// is rebuilt from its ids.
				addressList.clear();
				stringList.clear();
				addressList = (List<AddressListBean>) obj;
				if (addressList.size() == 0) {
					setAddress(null);
				} else {
					for (int i = 0; i < addressList.size(); i++) {
						stringList.add(i, addressList.get(i).getId());
					}
				}
				// An addressId missing from the list, including an empty id or an empty list,
				// clears the display: ids ["5","7"] with addressId "9" show the add-address
				// prompt.
				if (!stringList.contains(addressId)) {
					setAddress(null);
				}
				break;

			default:
				break;
		}
	}

	private void setAddress(AddressListBean adrs) {
		// An address whose id is "0" counts as none: addressId is emptied and only the add prompt
		// shows. Otherwise the area, when present, is put before the street address.
		if (adrs != null&&!TextUtils.equals(adrs.getId(), "0")) {
			addAddress.setVisibility(View.GONE);
			address.setVisibility(View.VISIBLE);
			addressId = adrs.getId();
			nameAndMobile.setText(adrs.getName() + "    " + adrs.getMobile());
			if (adrs.getArea() != null && adrs.getArea().length() > 0) {
				addressDetail.setText(adrs.getArea() + adrs.getAddress());
			} else {
				addressDetail.setText(adrs.getAddress());
			}
		} else {
			addressId = "";
			addAddress.setVisibility(View.VISIBLE);
			address.setVisibility(View.GONE);
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		switch (netNum) {
			case ADD_NOW_ORDER_ZY:
			case PAY_TYPE:
			case PAY_ARRIVE:
				// Order and payment errors go to checkError and are shown as a toast; address-list
				// errors go to the base handler. The button is re-enabled after any failure,
				// tagged or not.
				VolleyError error = (VolleyError) obj;
				checkError(error);
				T.showShort(SurprisedConfirmOrder.this, error.getMessage());
				break;
			case ADDRESS_LIST:
				super.failedHandle(obj, netNum);
				break;
		}
		payButton.setClickable(true);
		payButton.setFocusable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both address results are ignored when they carry no "address" extra, so the current
		// address stays.
		if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
			AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
			if (bean == null) {
				return;
			}
			initAddress(data);
		} else if (requestCode == TO_MODIFY_ADDRESS && resultCode == RESULT_OK) {
			AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
			if (bean == null) {
				return;
			}
			initAddress(data);
		} else if (requestCode == SELECTCITY && resultCode == RESULT_OK) {
			// 有回传的红包金额时保存
			if (data.getSerializableExtra("money") != null) {
				money = data.getStringExtra("money");
			}

			// 有回传的红包id时保存
			if (data.getSerializableExtra("ids") != null) {
				ids = data.getStringExtra("ids");
			}

			// The label and the total use the stored money, so a result without "money" reuses the
			// previous amount.
			tv_red_bag_price.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(money)));

			// The amount is subtracted from the displayed total, and a result at or below zero
			// shows 0.00; 20.00 minus 5 shows 15.0, because String.valueOf does not format to two
			// places.
			if (Double.parseDouble(totalPrice.getText().toString().trim()) - Double.parseDouble(money) > 0) {
				totalPrice.setText(String.valueOf(Double.parseDouble(totalPrice.getText().toString().trim()) - Double.parseDouble(money)));
			} else {
				totalPrice.setText("0.00");
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initAddress(Intent data) {
		AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
		setAddress(bean);
	}

	@Override
	protected void back() {
		// Reports RESULT_OK to the calling screen when leaving by back.
		setResult(RESULT_OK);
		super.back();
	}

	@Override
	protected void leftClick() {
		super.leftClick();
	}

	/*************************************************************************************************************** 微信或者阿里支付 ***************************************************************************************************************/

	private void clearChecked() {
		cb_sl.setChecked(false); // 红包没有选中
		cb_wx_pay.setChecked(false); // 微信没有选中
		cb_ali_pay.setChecked(false); // 阿里没有选中
	}

	/**
	 * With no box checked, no payment starts, payType is emptied and the button is re-enabled. The
	 * returned code is the payType just set.
	 */
	private String goPay() {
		String str = "";
		if (cb_wx_pay.isChecked()) { // 微信支付
			payType = "2";
			str = payType;
			startPay();
		} else if (cb_ali_pay.isChecked()) { // 阿里支付
			payType = "1";
			str = payType;
			startPay();
		} else if (cb_sl.isChecked()) { // 红包
			payType = "3";
			str = payType;
			startPay();
		} else {
			payType = "";
			payButton.setClickable(true);
			payButton.setFocusable(true);
		}

		return str;
	}

	// 红包支付直接进入订单详情，其余方式进入支付第二步
	private void startPay() {
		if (payType.equals("3")) {
			this.startActivity(new Intent(SurprisedConfirmOrder.this, MyOrderDetail.class).putExtra("id", orderId));
			finish();
		} else {
			pay2Step();
		}
	}

	/** 支付第二步 支付方式 */
	private void pay2Step() {
		// The argument "1" is sent as it is; the response comes back under PAY_TYPE to payMode,
		// which reads payType.
		ManageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId, "1");
	}

	/**
	 * 微信支付
	 * 
	 * @param bean
	 */
	private void wxPay(WXPayInfoBean bean) {
		WXPayUtils pay = new WXPayUtils(bean, this);
		// The button is re-enabled before the checks, so it is usable again whether or not WeChat
		// can start.
		payButton.setClickable(true);
		payButton.setFocusable(true);

		if (!pay.getMsgApi().isWXAppInstalled()) {
			T.showLong(this, "您还没有安装微信");
		} else if (!pay.getMsgApi().isWXAppSupportAPI()) {
			T.showLong(this, "当前版本微信不支持支付功能,请升级微信到最新版本");
		} else {
			pay.wxPay();
		}
	}

	/**
	 * json解析
	 * 
	 * @param jsonStr
	 * @return
	 */
	private WXPayInfoBean wxJsonParse(String jsonStr) {
		// Returns null if the text is not valid JSON, and a partly filled bean if a key is
		// missing, since getString throws at the first absent key.
		WXPayInfoBean bean = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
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

	/** 阿里支付 */
	private void alipay(String infoStr) {
		// Backslashes are removed from the order string before it goes to the SDK, so an escaped
		// \" becomes ".
		final String info1 = infoStr.replace("\\", "");
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SurprisedConfirmOrder.this);
				// 调用支付接口，获取支付结果
				try {
					// pay blocks until the user finishes in the SDK, which is why it runs on a new
					// thread; the raw result string is posted with SDK_PAY_FLAG.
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
	 * Created on the main thread when the activity is constructed, so messages reach the main
	 * looper and handleSwitch can update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			handleSwitch(msg);
		}
	};

	private void handleSwitch(Message msg) {
		switch (msg.what) {
		case SDK_PAY_FLAG: {
			// Any status other than the two checked values is shown as cancelled; on success the
			// surprise-order detail opens and this screen closes.
			PayResult payResult = new PayResult((String) msg.obj);
			/** 支付结果解析 */
			String resultStatus = payResult.getResultStatus();
			payButton.setClickable(true);
			payButton.setFocusable(true);
			if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, SurprisedOrderDetail.class).putExtra("id", orderId));
				finish();
			} else {
				// 判断resultStatus 为非"9000"则代表可能支付失败
				if (TextUtils.equals(resultStatus, "8000")) { // 8000为支付结果确认中
					T.showShort(this, "支付结果确认中");
				} else {
					T.showShort(this, "支付取消");
				}
			}
			break;
		}
		case SDK_CHECK_FLAG:
			payButton.setClickable(true);
			payButton.setFocusable(true);
			T.showShort(SurprisedConfirmOrder.this, "检查结果为：" + msg.obj);
			break;
		default:
			break;
		}
	}

	/** 支付传值处理支付类型类 */
	private void payMode(Object obj) {
		// pay2Step is called only for codes other than "3", so red-bag orders reach neither
		// branch.
		if (TextUtils.equals(payType, "1")) {
			alipay((String) obj);
		} else if (TextUtils.equals(payType, "2")) {
			// The order id and the value 10 are stored on the App singleton before WeChat is
			// launched, because the WeChat result does not come back through this screen's
			// callbacks.
			App.getInstance().setAllOrderStatus(orderId);
			App.getInstance().setIfToDetail(10);
			wxPay(wxJsonParse((String) obj));
		}
	}

}
