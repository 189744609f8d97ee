/*
 * Confirms a single-goods order and pays for it. The goods bean and the price, quantity, category
 * and address extras arrive in the launching Intent, and the total is price times quantity minus
 * any chosen red-bag amount. Network replies come back through ResultHandler into successHandle or
 * failedHandle, keyed by the request code passed in. After the order is created, goPay reads the
 * checked payment box, pay2Step asks the server for payment data, and payMode hands that data to
 * the Alipay SDK on a worker thread or to WXPayUtils. Address and red-bag choices return from
 * other screens through onActivityResult.
 */
package com.zaldetro.module.user.stroll.activity;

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
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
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

public class PayOrder extends BaseActivity implements View.OnClickListener{
	/**
	 * Message code posted from the Alipay worker thread to mHandler, which hands it to
	 * handleSwitch.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Activity request codes and network request codes reuse numbers (TO_SELECT_ADDRESS and
	 * SDK_PAY_FLAG are both 1), which is harmless because activity results, Handler messages and
	 * network replies are dispatched separately.
	 */
	private static final int SELECTCITY = 0;
	private static final int TO_SELECT_ADDRESS = 1;
	private static final int ADDRESS_LIST=8;
	private static final int TO_MODIFY_ADDRESS=9;
	private static final int ADD_NOW_ORDER_EXCHANGE = 3;
	private static final int ADD_NOW_ORDER_ZY = 4;
	private static final int GET_MONEY_LIST = 10;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
	 * destroying an older screen never nulls a newer one.
	 */
	public static PayOrder instance;
	private TextView addAddress;
	private RelativeLayout address;
	private TextView nameAndMobile;
	private TextView addressDetail;
	private ImageView iv_shop_img;
	private TextView tv_shop_title;
	private CircleImageView img_icon;
	private TextView tv_goods_title;
	private TextView tv_cate;
	private TextView tv_price;
	private TextView tv_count;
	private LinearLayout ll_sl;
	private LinearLayout ll_wx_pay,ll_ali_pay;
	private CheckBox cb_sl;
	private CheckBox cb_wx_pay;
	private CheckBox cb_ali_pay;
	private EditText et_text;
	private TextView totalPrice;
	private TextView payButton;
	/**
	 * An empty or null value means no address is chosen, and submit refuses to send the order; it
	 * starts from the Intent's "id" extra and is then changed by setAddress.
	 */
	private String addressId="";
	/**
	 * Public flag: when it is true at the next onResume, the shown address is cleared and the flag
	 * is reset.
	 */
	public  boolean ifDelete = false;
	/**
	 * Holds "1", "2" or "3" as set by goPay; payMode branches on it to decide what the server's
	 * payment reply contains.
	 */
	private String payType="2";
	private GoodsDetailBean bean;
	private List<AddressListBean> addressList=new ArrayList<AddressListBean>();
	/**
	 * Ids of the last fetched address list, used to check that addressId still exists.
	 */
	private List<String> stringList=new ArrayList<String>();
	private TextView tv_red_bag_price;
	private String orderId;
	/**
	 * Current total, always rounded to 2 places with HALF_UP before it is shown.
	 */
	private BigDecimal bd;
	private DecimalFormat df;
	public static final int PAY_TYPE=6;
	public static final int PAY_ARRIVE=7;
	/**
	 * Chosen red-bag amount and ids; money left empty means none is chosen, and submit then sends
	 * "0" for both.
	 */
	public String money ="";
	public String ids = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.pay_order);
		setTitleImg(0, "确认订单", 0);
		// initData dereferences the server and goods parts without null checks, so the launching
		// Intent must carry this bean.
		bean = (GoodsDetailBean) getIntent().getSerializableExtra("bean");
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
	private void initViews() {
		df = new DecimalFormat("0.00");
		address=(RelativeLayout) findViewById(R.id.rl_address);
		nameAndMobile=(TextView) findViewById(R.id.tv_name_mobile);
		addressDetail=(TextView) findViewById(R.id.tv_address);
		addAddress=(TextView) findViewById(R.id.tv_add_address);
		iv_shop_img=(ImageView) findViewById(R.id.iv_shop_img);
		tv_shop_title=(TextView) findViewById(R.id.tv_shop_title);
		img_icon=(CircleImageView) findViewById(R.id.img_icon);
		// Draws the goods image as a rectangle with corner radius 5 instead of a circle.
		img_icon.setIsCircle(false);  
		img_icon.setRoundRect(5);
		tv_goods_title=(TextView) findViewById(R.id.tv_goods_title);
		tv_cate=(TextView) findViewById(R.id.tv_cate);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_count=(TextView) findViewById(R.id.tv_count);
		ll_sl=(LinearLayout) findViewById(R.id.ll_sl);
		ll_wx_pay=(LinearLayout) findViewById(R.id.ll_wx_pay);
		ll_ali_pay=(LinearLayout) findViewById(R.id.ll_ali_pay);
		cb_sl=(CheckBox) findViewById(R.id.cb_sl);
		cb_wx_pay=(CheckBox) findViewById(R.id.cb_wx_pay);
		cb_ali_pay=(CheckBox) findViewById(R.id.cb_ali_pay);
		et_text=(EditText) findViewById(R.id.et_note);
		et_text.setCursorVisible(false);
		totalPrice=(TextView) findViewById(R.id.tv_total_price);
		payButton=(TextView) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);
		address.setOnClickListener(this);
		addAddress.setOnClickListener(this);
		ll_sl.setOnClickListener(this);
		cb_wx_pay.setOnClickListener(this);
		cb_ali_pay.setOnClickListener(this);
		// The red-bag row starts disabled; the GET_MONEY_LIST reply enables it when at least one
		// red bag exists.
		ll_sl.setClickable(false);
		ll_sl.setFocusable(false);
		tv_red_bag_price=(TextView) findViewById(R.id.tv_red_bag_price);
		// Both the cb_sl and WeChat boxes start checked; goPay tests WeChat first, so WeChat is
		// used while both stay checked.
		if ("1".equals("1")) {
			cb_sl.setChecked(true);
			cb_wx_pay.setChecked(true);
			cb_ali_pay.setChecked(false);
		}else {
			cb_sl.setChecked(true);
			cb_wx_pay.setChecked(true);
			cb_ali_pay.setChecked(false);
		}
		payButton.setText("提交订单");
	}
	private void initData() {
		// The reply arrives in successHandle as GET_MONEY_LIST.
		StrollModule.getInstance().getRedBagList(new ResultHandler(GET_MONEY_LIST),"",1,10000);
		addAddress.setVisibility(View.GONE);
		address.setVisibility(View.VISIBLE);
		// The address passed in is shown at once; the list fetched in onResume later clears it if
		// its id is not in that list.
		addressId=getIntent().getStringExtra("id");
		nameAndMobile.setText(getIntent().getStringExtra("name")+"    "+getIntent().getStringExtra("mobile"));
		addressDetail.setText(getIntent().getStringExtra("detail"));
		// Relative image paths get NetworkConstants.IMG_SERVE as a prefix, and values that start
		// with "http" are used as they are.
		if (!bean.getServer().getServerPic().startsWith("http")) {
			ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getServer().getServerPic(),iv_shop_img,
					ImageLoaderUtils.createOptions(R.drawable.default_img));	
		}else {
			ImageLoader.getInstance().displayImage(bean.getServer().getServerPic(),iv_shop_img,
					ImageLoaderUtils.createOptions(R.drawable.default_img));
		}
		
		tv_shop_title.setText(bean.getServer().getServerName());
		if (!bean.getLoveGoods().getMainPic().startsWith("http")) {
			ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getLoveGoods().getMainPic(),img_icon,
					ImageLoaderUtils.createOptions(R.drawable.onloading_img));	
		}else {
			ImageLoader.getInstance().displayImage(bean.getLoveGoods().getMainPic(),img_icon,
					ImageLoaderUtils.createOptions(R.drawable.onloading_img));
		}
		tv_goods_title.setText(bean.getLoveGoods().getTitle());
		DecimalFormat df = new DecimalFormat("0.00");
		// The "price" extra must parse as a double, or NumberFormatException ends onCreate.
		tv_price.setText("¥"+df.format(Double.parseDouble(getIntent().getStringExtra("price"))));
		tv_count.setText("x"+getIntent().getStringExtra("num"));
		tv_cate.setText(getIntent().getStringExtra("cate"));
		 // Multiplies in double and then rounds: price "0.1" and num "3" give 0.30000000000000004,
		 // which setScale turns into 0.30.
		 bd=new BigDecimal(Double.parseDouble(getIntent().getStringExtra("price"))*
				 Integer.parseInt(getIntent().getStringExtra("num"))); 
		 bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		totalPrice.setText(bd+"");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on every resume, so an address deleted on another screen is dropped by the
		// ADDRESS_LIST handler.
		CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST));
		payButton.setClickable(true);
		payButton.setFocusable(true);
		if (ifDelete) {
			setAddress(null);
			ifDelete=false;
		}
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Picks from the list when the last fetched list has entries, otherwise opens the form to
		// create an address; the list is empty until the first reply arrives.
		case R.id.rl_address:
			if(addressList.size()>0){
				Intent in=new Intent(this,AddressList.class);
				in.putExtra("from", 3);
				in.putExtra("ifAddress", 0);
				in.putExtra("id", getIntent().getStringExtra("id"));
				in.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
				in.putExtra("ifManage", 1);
				startActivityForResult(in, TO_SELECT_ADDRESS);
			}else{
				startActivityForResult(new Intent(this,AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2)
						.putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", getIntent().getStringExtra("id")),TO_MODIFY_ADDRESS);
			}
			
			break;
		case R.id.tv_add_address:
			if(addressList.size()>0){
				Intent in=new Intent(this,AddressList.class);
				in.putExtra("from", 3);
				in.putExtra("ifAddress", 0);
				in.putExtra("id", getIntent().getStringExtra("id"));
				in.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
				in.putExtra("ifManage", 1);
				startActivityForResult(in, TO_SELECT_ADDRESS);
			}else{
				startActivityForResult(new Intent(this,AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2)
						.putExtra("serstationId", getIntent().getStringExtra("serstationId")).putExtra("id", getIntent().getStringExtra("id")),TO_MODIFY_ADDRESS);
			}
			break;
		case R.id.ll_sl:
			// Passes the current ids so the picker knows the present choice; the result comes back
			// under SELECTCITY.
			startActivityForResult(new Intent(this, GoodsEffectiveRedBag.class).putExtra("ids", ids), SELECTCITY);
			break;
		case R.id.cb_sl:
			// clearChecked and then one setChecked make the three boxes behave as a single choice.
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
			// Disabled to stop a double submit; a failure reply, onResume, the missing-address
			// branch and the payment outcomes enable it again.
			payButton.setClickable(false);
			payButton.setFocusable(false);
			if ("".equals(addressId) || addressId == null) {
				T.showShort(this, "请选择地址");
				payButton.setClickable(true);
				payButton.setFocusable(true);
			}else {
				// The total sent is the displayed text, which already has the red-bag amount taken
				// off.
				if(money.length()>0){
					StrollModule.getInstance().goodsAddOne(new ResultHandler(ADD_NOW_ORDER_ZY),bean.getLoveGoods().getId(),  
							getIntent().getStringExtra("priceId"),addressId, totalPrice.getText().toString().trim(), 
							getIntent().getStringExtra("num"), et_text.getText().toString().trim(), money, ids);
				}else{
					StrollModule.getInstance().goodsAddOne(new ResultHandler(ADD_NOW_ORDER_ZY),bean.getLoveGoods().getId(),
							getIntent().getStringExtra("priceId"),addressId, totalPrice.getText().toString().trim(), 
							getIntent().getStringExtra("num"), et_text.getText().toString().trim(), "0", "0");
				}
			}
			
			
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void successHandle(Object object,int netNum) {
		switch (netNum) {
		case ADD_NOW_ORDER_EXCHANGE:
			payButton.setClickable(true);
			payButton.setFocusable(true);
			finish();
			T.showShort(this, "兑换成功");
			break;
		case ADD_NOW_ORDER_ZY:
			PayBeginBean payBeginBean=(PayBeginBean) object;
			orderId=payBeginBean.getOrderId();
			// Status "2" is treated as already complete: the order detail opens, this screen
			// closes, and so does ExchangeShop if it is open; any other status moves on to
			// payment.
			if ("2".equals(payBeginBean.getStatus())) {
				T.showLong(PayOrder.this, "购买成功");
				startActivity(new Intent(PayOrder.this,MyOrderDetail.class).putExtra("id",orderId));
				finish();
				if (ExchangeShop.instance != null) {
					ExchangeShop.instance.finish();
				}
			}else {
				String type=goPay();
				// goPay returns an empty string only when no payment box is checked.
				if (TextUtils.isEmpty(type)) {
					T.showLong(this, "请选择支付方式");
				}
			}
			break;
		// Both payment replies go to payMode, which reads payType to interpret them.
		case PAY_TYPE:
			payMode(object);
			break;
		case PAY_ARRIVE:
			payMode(object);
			break;
		case ADDRESS_LIST:
			//收货地址
			addressList.clear();
			stringList.clear();
			// Example: with addressId "7" and a reply holding ids "3" and "5", the check below
			// clears the address and shows the add-address link; an empty reply clears it too.
			addressList=(List<AddressListBean>) object;
			if(addressList.size()==0){
				setAddress(null);
			}else{
				for(int i=0;i<addressList.size();i++){
					stringList.add(i,addressList.get(i).getId());
				}
			}
			if(!stringList.contains(addressId)){
				setAddress(null);
			}
			break;
		case GET_MONEY_LIST:
			List<RedBagBean> list=(ArrayList<RedBagBean>) object;
			// With at least one red bag the row becomes tappable with empty red text, otherwise it
			// is disabled with a no-red-bag message.
			if(list.size()>0){
				ll_sl.setClickable(true);
				ll_sl.setFocusable(true);
				tv_red_bag_price.setTextColor(getResources().getColor(R.color.red));
				tv_red_bag_price.setText("");
			}else{
				ll_sl.setClickable(false);
				ll_sl.setFocusable(false);
				tv_red_bag_price.setTextColor(getResources().getColor(R.color.main_text_color));
				tv_red_bag_price.setText("无可用红包");
			}
			break;
		default:
			break;
		}
		
	}
	private void setAddress(AddressListBean adrs){
		//切换地址
		if(adrs==null||TextUtils.equals(adrs.getId(),"0")){
			addressId="";
			addAddress.setVisibility(View.VISIBLE);
			address.setVisibility(View.GONE);
		}else{
			addAddress.setVisibility(View.GONE);
			address.setVisibility(View.VISIBLE);
			addressId=adrs.getId();
			nameAndMobile.setText(adrs.getName() + "    " + adrs.getMobile());
			if(adrs.getArea()==null||"null".equals(adrs.getArea())){
				addressDetail.setText(adrs.getAddress());
			}else {
				addressDetail.setText(adrs.getArea() + adrs.getAddress());
			}
		}
	}
	
	@Override
	protected void failedHandle(Object object,int netNum) {
			// Order and payment errors go through checkError and show the error's message, an
			// address-list failure falls back to the base handler, and other codes show nothing.
			switch (netNum) {
			case ADD_NOW_ORDER_ZY:
			case PAY_TYPE:
			case PAY_ARRIVE:
				VolleyError error1=(VolleyError) object;
				checkError(error1);
				T.showShort(PayOrder.this, error1.getMessage());
				break;
			case ADDRESS_LIST:
				super.failedHandle(object, netNum);
				break;
			default:
				break;
			}
		// Runs for every failure code, so the button is always usable again after an error.
		payButton.setClickable(true);
		payButton.setFocusable(true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An address result without an "address" extra is ignored, and the current address stays.
		if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
			AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
			if(bean == null)
				return;
			initAddress(data);
		}else if(requestCode==TO_MODIFY_ADDRESS&&resultCode==RESULT_OK){
			AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
			if(bean == null)
				return;
			initAddress(data);
		}else if(requestCode == SELECTCITY && resultCode == RESULT_OK
				&& data.getSerializableExtra("ids")!=null && data.getSerializableExtra("ids").toString().trim().length()>0){
			if(ids.equals(data.getStringExtra("ids"))) return;
			money = "";
			ids = "";
			tv_red_bag_price.setText("0.00");
			// The total is first reset to the full price, so a new discount never stacks on an old
			// one.
			bd=new BigDecimal(Double.parseDouble(getIntent().getStringExtra("price"))*
					 Integer.parseInt(getIntent().getStringExtra("num"))); 
			bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			totalPrice.setText(bd+"");
			if(data.getSerializableExtra("money")!=null){
				money = data.getStringExtra("money");
			}
			if(data.getSerializableExtra("ids")!=null){
				ids = data.getStringExtra("ids");
			}
			tv_red_bag_price.setText("-¥"+new DecimalFormat("0.00").format(Double.parseDouble(money)));
			// Example: price "12.5" and num "3" give 37.5; money "10" gives 27.50, money "40"
			// shows 0.00 because the difference is not positive, and money "0" keeps 37.50.
			if(Double.parseDouble(money)>0){
				if((Double.parseDouble(getIntent().getStringExtra("price"))*
						 Integer.parseInt(getIntent().getStringExtra("num")))-Double.parseDouble(money)>0){
					bd=new BigDecimal((Double.parseDouble(getIntent().getStringExtra("price"))*
							 Integer.parseInt(getIntent().getStringExtra("num")))-Double.parseDouble(money)); 
					bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					totalPrice.setText(bd+"");
				}else{
					totalPrice.setText("0.00");
				}
			}else{
				bd=new BigDecimal(Double.parseDouble(getIntent().getStringExtra("price"))*
						 Integer.parseInt(getIntent().getStringExtra("num"))); 
				bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				totalPrice.setText(bd+"");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initAddress(Intent data) {
		AddressListBean bean;
		bean = (AddressListBean) data.getSerializableExtra("address");
		setAddress(bean);
	}
	
	@Override
	protected void back() {
		// The caller always receives RESULT_OK when this screen is left through back.
		setResult(RESULT_OK);
		super.back();
	}
	@Override
	protected void leftClick() {
		super.leftClick();
	}
	private void clearChecked(){
		cb_sl.setChecked(false);
		cb_wx_pay.setChecked(false);
		cb_ali_pay.setChecked(false);
	}
	private String goPay(){
		String payMode="";
		// Checked in the order WeChat "2", Alipay "1", cb_sl "3"; the first checked box sets
		// payType and starts payment, and none clears payType.
		if(cb_wx_pay.isChecked()){
			payMode="2";
			payType=payMode;
			startPay();
		}else if(cb_ali_pay.isChecked()){
			payMode="1";
			payType=payMode;
			startPay();
		}else if(cb_sl.isChecked()){
			payMode="3";
			payType=payMode;
			startPay();
		}else {
			payType="";
		}
		return payMode;
	}
	private void startPay(){
		// Type "3" makes no payment request and only opens the order detail for orderId.
		if (payType.equals("3")) {
			startActivity(new Intent(PayOrder.this,MyOrderDetail.class).putExtra("id",orderId));
			finish();
		}else {
			pay2Step();
		}
		
	}
	private void pay2Step(){
//	    1支付宝，2微信
		ManageModule.getInstance().pay(new ResultHandler(PAY_TYPE),payType,orderId,"1");
	}
	private void wxPay(WXPayInfoBean wxPayInfoBean) {
		WXPayUtils payUtils = new WXPayUtils(wxPayInfoBean, this);
		// The button is enabled again before the checks, so it stays usable when WeChat is missing
		// or too old to pay.
		payButton.setClickable(true);
		payButton.setFocusable(true);
		if (!payUtils.getMsgApi().isWXAppInstalled()) {
			T.showLong(PayOrder.this, "您还没有安装微信");
		}else if (!payUtils.getMsgApi().isWXAppSupportAPI()) {
			T.showLong(PayOrder.this, "当前版本微信不支持支付功能,请升级微信到最新版本");
		}else {
			payUtils.wxPay();
		}
	}
	private WXPayInfoBean wxJsonParse(String jsonStr){
		WXPayInfoBean wxPayInfoBean = null;
		// If the JSON text does not parse, null is returned; if a key is missing, getString throws
		// after the bean exists, so the fields set before that key stay filled and the rest are
		// left empty.
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
				wxPayInfoBean = new WXPayInfoBean();
				wxPayInfoBean.setAppid(jsonObject.getString("appid"));
				wxPayInfoBean.setNoncestr(jsonObject.getString("noncestr"));
				wxPayInfoBean.setPartnerid(jsonObject.getString("partnerid"));
				wxPayInfoBean.setTimestamp(jsonObject.getString("timestamp"));
				wxPayInfoBean.setPackageValue(jsonObject.getString("package"));
				wxPayInfoBean.setSign(jsonObject.getString("sign"));
				wxPayInfoBean.setPrepayid(jsonObject.getString("prepayid"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return wxPayInfoBean;
	}
	private void alipay(String infoStr) {
		// Removes every backslash from the server string, so an escaped quote \" reaches PayTask
		// as ".
		final String info1=infoStr.replace("\\","");
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks until the payment ends, so it runs on its own thread and
				// posts the result to mHandler for the UI work; if it throws, the stack trace is
				// printed and no message is posted.
				PayTask alipay = new PayTask(PayOrder.this);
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
	 * Created as this activity is built, so it delivers messages on the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handleSwitch(msg);
		};
	};
	private void handleSwitch(Message msg) {
		switch (msg.what) {
		case SDK_PAY_FLAG: {
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			payButton.setClickable(true);
			payButton.setFocusable(true);
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(this, "支付成功",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(PayOrder.this,MyOrderDetail.class).putExtra("id",orderId));
				finish();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				T.showShort(PayOrder.this, "支付结果确认中");
			} else {
				T.showShort(PayOrder.this, "支付取消");
				startActivity(new Intent(PayOrder.this,MyOrderDetail.class).putExtra("id",orderId));
				finish();
			}
			break;
		}
		case SDK_CHECK_FLAG: {
			payButton.setClickable(true);
			payButton.setFocusable(true);
			T.showShort(PayOrder.this,"检查结果为："+msg.obj);
			
			break;
		}
		default:
			break;
		}
	}	
	private void payMode(Object result){
		// Alipay gets the raw reply string, WeChat gets it parsed as JSON after orderId and detail
		// flag 1 are stored in App, type "3" shows success and closes, and an empty payType does
		// nothing.
		if(TextUtils.equals(payType, "1")){
			alipay((String) result);
			return;
		}
		if(TextUtils.equals(payType, "2")){
			App.getInstance().setAllOrderStatus(orderId);
			App.getInstance().setIfToDetail(1);
			wxPay(wxJsonParse((String) result));
			return;
		}
		if(TextUtils.equals(payType, "3")){
			T.showShort(PayOrder.this, "购买成功");
			finish();
			return;
		}
	}
}
