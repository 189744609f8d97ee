/*
 * Runs a checkout screen that charges an amount passed in the launching Intent, optionally reduced
 * by red bag deductions, through WeChat or Alipay. It first places the order with StrollModule. A
 * reply of "success" closes the screen at once. Any other reply is kept as the order id, and
 * ManageModule is asked for payment parameters, which payMode hands to the matching SDK. Every
 * server reply arrives in successHandle, told apart by the flag given to each ResultHandler. The
 * fields money, ids, orderId and payType carry state between these steps and must be set before
 * the step that reads them.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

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
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.alipay.PayResult;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.common.CommonPeach;
import com.zaldetro.wxapi.WXPayInfoBean;
import com.zaldetro.wxapi.WXPayUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 支付
 */
public class ScanPayPlatform extends BaseActivity implements View.OnClickListener
{
	/**
	 * Static handle so other screens can reach the live instance; it is set in onCreate and
	 * cleared in onDestroy.
	 */
	public static ScanPayPlatform instance;

	/**
	 * Flags given to each ResultHandler so successHandle can tell which request a reply belongs
	 * to; the two SDK flags are used as Message.what values instead.
	 */
	private static final int PAY_TYPE = 3;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int ADD_NOW_ORDER_ZY = 4;
	/**
	 * Request code for the red bag picker, checked in onActivityResult.
	 */
	private static final int SELECTCITY = 0;

	private TextView tv_nickname, et_price, tv_red_bag_price, tv_ali_pay, tv_wx_pay;
	private LinearLayout ll_sl;
	private ImageView iv_left, iv_arrow;
	private CheckBox cb_wx_pay, cb_ali_pay;
	/**
	 * "2" means WeChat and "1" means Alipay; goPay sets it, and payMode reads it to choose which
	 * SDK handles the parameters.
	 */
	private String payType = "2";//支付类型
	private TextView payButton;
	private String orderId;
	private static final int GET_MONEY_LIST = 5;
	/**
	 * Red bag deduction and selected red bag ids; both stay "0" until the Intent or the picker
	 * supplies values, and both are sent with the order.
	 */
	public String money = "0";
	public String ids = "0";
	/**
	 * bd holds the discounted total shown on screen, and bdAll holds the full amount sent with the
	 * order.
	 */
	private BigDecimal bd;
	private BigDecimal bdAll;
	private TextView totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_scan_pay_platform);
		instance = this;
		initView();
		initData();
	}

	private void initView()
	{
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		et_price = (TextView) findViewById(R.id.et_price);
		ll_sl = (LinearLayout) findViewById(R.id.ll_sl);
		tv_red_bag_price = (TextView) findViewById(R.id.tv_red_bag_price);
		cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
		cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
		tv_ali_pay = (TextView) findViewById(R.id.tv_ali_pay);
		tv_wx_pay = (TextView) findViewById(R.id.tv_wx_pay);
		totalPrice = (TextView) findViewById(R.id.tv_total_price);

		payButton = (TextView) findViewById(R.id.btn_pay);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_left.setOnClickListener(this);
		payButton.setOnClickListener(this);
		cb_wx_pay.setOnClickListener(this);
		cb_ali_pay.setOnClickListener(this);
		ll_sl.setOnClickListener(this);
		// The red bag row stays disabled until the red bag list arrives with at least one entry.
		ll_sl.setFocusable(false);
		ll_sl.setClickable(false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Turns the pay button back on when the user returns, for example from a payment app.
		payButton.setClickable(true);
		payButton.setFocusable(true);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The check keeps a newer instance from being cleared when an older one is destroyed after
		// it.
		if (instance == this)
		{
			instance = null;
		}
	}

	private void initData()
	{

		// A non-empty "moneyRed" extra means the deduction is fixed by the caller, so the row's
		// arrow is hidden and no red bag list is fetched.
		if (getIntent().getStringExtra("moneyRed") != null && getIntent().getStringExtra("moneyRed").length() > 0)
		{
			iv_arrow.setVisibility(View.GONE);
			money = getIntent().getStringExtra("moneyRed");
			ids = getIntent().getStringExtra("ids");
			tv_nickname.setText(getIntent().getStringExtra("name"));
			et_price.setText(
					new DecimalFormat("0.00").format(Double.parseDouble(getIntent().getStringExtra("money"))));

			tv_red_bag_price.setText("-¥" + new DecimalFormat("0.00").format(Double.parseDouble(money)));
			if (Double.parseDouble(money) > 0)
			{
				// Example: money "50" and moneyRed "12.5" give 37.5, shown as "37.50"; a deduction
				// of 60 would leave nothing, so "0.00" is shown instead of a negative total.
				if (Double.parseDouble(getIntent().getStringExtra("money")) - Double.parseDouble(money) > 0)
				{
					// BigDecimal(double) keeps the binary error of the subtraction, so the scale-2
					// HALF_UP rounding is what clears it, e.g. 10.1 - 3.2 = 6.8999999999999995
					// becomes 6.90.
					bd = new BigDecimal(
							Double.parseDouble(getIntent().getStringExtra("money")) - Double.parseDouble(
									money));
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					totalPrice.setText("" + bd);
				}
				else
				{
					totalPrice.setText("0.00");
				}
			}
			else
			{
				bd = new BigDecimal(Double.parseDouble(getIntent().getStringExtra("money")));
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				totalPrice.setText("" + bd);
			}
		}
		else
		{
			// Asks for page 1 with up to 1000 red bags, only to learn whether any exist; the
			// GET_MONEY_LIST reply enables or disables the picker row.
			StrollModule.getInstance().getRedBagList(new ResultHandler(GET_MONEY_LIST), "", 1, 1000);
			iv_arrow.setVisibility(View.VISIBLE);
			et_price.setText(
					new DecimalFormat("0.00").format(Double.parseDouble(getIntent().getStringExtra("money"))));
			tv_red_bag_price.setTextColor(getResources().getColor(R.color.red));
			tv_nickname.setText(getIntent().getStringExtra("name"));
			tv_red_bag_price.setText("-¥0.00");
			bd = new BigDecimal(Double.parseDouble(getIntent().getStringExtra("money")));
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			totalPrice.setText("" + bd);
		}
		tv_wx_pay.setTextColor(getResources().getColor(R.color.black));
		tv_ali_pay.setTextColor(getResources().getColor(R.color.black));
		// WeChat is the default choice, which matches the initial payType of "2".
		cb_wx_pay.setChecked(true);
		cb_ali_pay.setChecked(false);
		cb_wx_pay.setFocusable(true);
		cb_wx_pay.setClickable(true);
		cb_ali_pay.setFocusable(true);
		cb_ali_pay.setClickable(true);
	}

	@Override
	protected void successHandle(Object data, int flag) throws Exception
	{
		super.successHandle(data, flag);
		switch (flag)
		{
			case ADD_NOW_ORDER_ZY:
				// The server's reply string is either "success" or, in any other case, the order
				// id that pay2Step later sends to ManageModule.
				orderId = (String) data;
				if (orderId.equals("success"))
				{
					T.showLong(ScanPayPlatform.this, "支付成功");
					if (RedBagDetail.instance != null)
					{
						RedBagDetail.instance.finish();
					}
					if (MiaoRedBagAcitvity.instance != null)
					{
						MiaoRedBagAcitvity.instance.initData();
					}
					if (MiaoRedBag.instance != null)
					{
						MiaoRedBag.instance.initData();
					}
					finish();
				}
				else
				{
					// goPay starts the payment itself and returns an empty string only when
					// neither box is checked.
					if (TextUtils.isEmpty(goPay()))
					{
						T.showLong(ScanPayPlatform.this, "请选择支付方式");
					}
				}
				break;
			case PAY_TYPE:
				payMode(data);
				break;
			case GET_MONEY_LIST:
				// A non-empty list enables the picker row; an empty one disables it and shows a
				// notice in place of the deduction.
				ArrayList list = (ArrayList) data;
				if (list.size() > 0)
				{
					ll_sl.setFocusable(true);
					ll_sl.setClickable(true);
					tv_red_bag_price.setText("-¥0.00");
					tv_red_bag_price.setTextColor(getResources().getColor(R.color.red));
				}
				else
				{
					ll_sl.setFocusable(false);
					ll_sl.setClickable(false);
					tv_red_bag_price.setText("无可用红包");
					tv_red_bag_price.setTextColor(getResources().getColor(R.color.main_text_color));
				}
				break;
		}
	}

	@Override
	protected void failedHandle(Object data, int flag)
	{
		super.failedHandle(data, flag);
		// Any failed request turns the pay button back on so the user can retry.
		payButton.setClickable(true);
		payButton.setFocusable(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_left:
				finish();
				break;
			case R.id.btn_pay:
				// The button stays disabled until a result arrives: onResume, failedHandle, wxPay and
				// the Alipay result handler turn it back on, so a second tap cannot place a second order. The
				// server gets the discounted total shown on screen, the full amount rounded to two
				// places, the red bag deduction and the selected red bag ids.
				payButton.setClickable(false);
				payButton.setFocusable(false);
				bdAll = new BigDecimal(Double.parseDouble(getIntent().getStringExtra("money")));
				bdAll = bdAll.setScale(2, BigDecimal.ROUND_HALF_UP);
				StrollModule.getInstance().payShopGoodsMoneyOutLine(new ResultHandler(ADD_NOW_ORDER_ZY),
						getIntent().getStringExtra("id"), totalPrice.getText().toString().trim(),
						bdAll.toString(),
						money, ids);
				break;
			case R.id.cb_wx_pay:
				// Unchecking both boxes and then checking the tapped one keeps exactly one box
				// checked, even when the user taps the box that was already checked.
				clearChecked();
				cb_wx_pay.setChecked(true);
				break;
			case R.id.cb_ali_pay:
				clearChecked();
				cb_ali_pay.setChecked(true);
				break;
			case R.id.ll_sl:
				// Passes the current ids to the picker so it can show what is already selected;
				// the result comes back in onActivityResult.
				startActivityForResult(new Intent(ScanPayPlatform.this, CommonPeach.class).putExtra("id",
						getIntent().getStringExtra("id")).putExtra("ids", ids), SELECTCITY);
				break;
		}
	}

	private void clearChecked()
	{
		cb_wx_pay.setChecked(false);
		cb_ali_pay.setChecked(false);
	}

	private String goPay()
	{
		// WeChat wins if both boxes are somehow checked, because it is tested first.
		if (cb_wx_pay.isChecked())
		{
			payType = "2";
			startPay();
			return "2";
		}
		else if (cb_ali_pay.isChecked())
		{
			payType = "1";
			startPay();
			return "1";
		}
		else
		{
			payType = "";
		}
		return "";
	}

	private void startPay()
	{
		pay2Step();
	}

	private void pay2Step()
	{
		// Requires orderId to have been set by the ADD_NOW_ORDER_ZY reply; the PAY_TYPE reply then
		// goes to payMode.
		ManageModule.getInstance().pay(new ResultHandler(PAY_TYPE), payType, orderId,
				getIntent().getStringExtra("pays"));
	}

	private void wxPay(WXPayInfoBean bean)
	{

		WXPayUtils wxPayUtils = new WXPayUtils(bean, ScanPayPlatform.this);
		// The button is turned back on before the checks, so it is not left disabled when WeChat
		// is missing, too old, or handed the payment.
		payButton.setClickable(true);
		payButton.setFocusable(true);
		if (!wxPayUtils.getMsgApi().isWXAppInstalled())
		{
			T.showLong(this, "您还没有安装微信");
		}
		else if (!wxPayUtils.getMsgApi().isWXAppSupportAPI())
		{
			T.showLong(this, "当前版本微信不支持支付功能,请升级微信到最新版本");
		}
		else
		{
			wxPayUtils.wxPay();
		}
	}

	private WXPayInfoBean wxJsonParse(String result)
	{
		JSONObject object;
		WXPayInfoBean infoBean = null;
		try
		{
			// If a key is missing, the stack trace is printed and the bean is returned with only
			// the fields set before that key; if the string is not JSON at all, null is returned.
			object = new JSONObject(result);
			infoBean = new WXPayInfoBean();
			infoBean.setAppid(object.getString("appid"));
			infoBean.setNoncestr(object.getString("noncestr"));
			infoBean.setPartnerid(object.getString("partnerid"));
			infoBean.setTimestamp(object.getString("timestamp"));
			infoBean.setPackageValue(object.getString("package"));
			infoBean.setSign(object.getString("sign"));
			infoBean.setPrepayid(object.getString("prepayid"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return infoBean;
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 */
	private void alipay(final String orderInfo)
	{
		// Every backslash is removed from the server's order string before it is handed to the
		// SDK.
		final String info = orderInfo.replace("\\", "");

		Runnable payRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ScanPayPlatform.this);
				// 调用支付接口，获取支付结果
				String result;
				try
				{
					result = alipay.pay(info, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// PayTask.pay blocks until the payment finishes, so it runs on a new thread, and its
		// result is posted back through mHandler.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created while the activity's fields are initialised, so it runs handleSwitch on the main
	 * thread, where views may be changed.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			handleSwitch(msg);
		}

		;
	};

	private void handleSwitch(Message msg)
	{
		switch (msg.what)
		{

			case SDK_PAY_FLAG:// 支付
			{
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				// The button is turned back on for every Alipay result, including a cancelled or
				// pending one.
				payButton.setClickable(true);
				payButton.setFocusable(true);
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000"))
				{
					Constants.addFriend(getIntent().getStringExtra("accountId"));
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					if (RedBagDetail.instance != null)
					{
						RedBagDetail.instance.finish();
					}
					if (MiaoRedBagAcitvity.instance != null)
					{
						MiaoRedBagAcitvity.instance.initData();
					}
					if (MiaoRedBag.instance != null)
					{
						MiaoRedBag.instance.initData();
					}
					finish();
				}
				else if (TextUtils.equals(resultStatus, "8000"))
				{
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					T.showShort(this, "支付结果确认中");
				}
				else
				{
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					// 判断resultStatus 为非“9000”则代表可能支付失败
					T.showShort(this, "支付取消");
				}
				break;
			}
			case SDK_CHECK_FLAG:
			{
				payButton.setClickable(true);
				payButton.setFocusable(true);
				T.showShort(this, "检查结果为：" + msg.obj);
				break;
			}
		}
	}

	private void payMode(Object data)
	{
		// data is the PAY_TYPE reply: an Alipay order string for "1" and a WeChat JSON string for
		// "2".
		if (TextUtils.equals(payType, "1"))
		{
			// 支付宝
			alipay((String) data);
		}
		else if (TextUtils.equals(payType, "2"))
		{
			// 微信
			App.getInstance().setIfToDetail(11);
			WXPayInfoBean infoBean = wxJsonParse((String) data);
			wxPay(infoBean);
		}
		else if (TextUtils.equals(payType, "3"))
		{
			T.showShort(this, "购买成功");
			Constants.addFriend(getIntent().getStringExtra("accountId"));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == SELECTCITY && resultCode == RESULT_OK)
		{
			// Values are read only when the picker supplies them, so cancelling a field keeps the
			// earlier deduction or ids.
			if (data.getSerializableExtra("money") != null)
			{
				money = data.getStringExtra("money");
			}
			if (data.getSerializableExtra("ids") != null)
			{
				ids = data.getStringExtra("ids");
			}
			// Recomputes the total with the same rules as initData, clamping it to "0.00" when the
			// deduction covers the whole amount.
			tv_red_bag_price.setText("-¥" + new DecimalFormat("0.00").format(Double.parseDouble(money)));

			if (Double.parseDouble(money) > 0)
			{
				if (Double.parseDouble(getIntent().getStringExtra("money")) - Double.parseDouble(money) > 0)
				{
					bd = new BigDecimal(
							Double.parseDouble(getIntent().getStringExtra("money")) - Double.parseDouble(
									money));
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					totalPrice.setText("" + bd);
				}
				else
				{
					totalPrice.setText("0.00");
				}
			}
			else
			{
				bd = new BigDecimal(Double.parseDouble(getIntent().getStringExtra("money")));
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				totalPrice.setText("" + bd);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
