/*
 * Business dashboard activity. onCreate inflates the six_business layout and wires the tiles to
 * onClick, and each onResume asks BusinessModule for the shop's picture and name. A tile either
 * opens a screen directly or first sends a permission or user-info request whose ResultHandler
 * carries a request code. successHandle switches on that code and opens the feature screen or
 * Activation; failures go to failedHandle. The type field is the only state passed from a click to
 * its response, and it tells apart the three tiles that share the red-pay check.
 */
package com.zaldetro.module.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.common.MyMessage;
import com.zaldetro.module.business.common.activity.Activation;
import com.zaldetro.module.business.common.bean.IfUpperPowerBean;
import com.zaldetro.module.business.common.bean.ToUpdateShopBean;
import com.zaldetro.module.business.common.setUp.StoreSetting;
import com.zaldetro.module.business.customer.CustomerDataManage;
import com.zaldetro.module.business.finance.FinanceMarketing;
import com.zaldetro.module.business.firmiana.ExtensionSubsidy;
import com.zaldetro.module.business.firmiana.RedBagMarketing;
import com.zaldetro.module.business.publicNo.FansMarketing;
import com.zaldetro.module.business.recruit.CityRecruitment;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;
import com.zaldetro.module.business.search.SearchDynamic;
import com.zaldetro.module.business.second.BusinessQA;
import com.zaldetro.module.business.upper.activity.IntegralCodeShop;
import com.zaldetro.module.business.upper.money.MyMoney;
import com.zaldetro.module.user.common.address.bean.PassAddressBean;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Acts as the click listener for its own tiles and overrides BaseActivity's successHandle and
 * failedHandle to receive request results.
 */
public class Business extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate, so it always refers to the most recently created instance, and cleared in
	 * onDestroy if it still points to this screen.
	 */
	public static Business instance;
	private ImageView civ_left;
	private CircleImageView civ_pic;
	private TextView tv_shop_name, tv_my_fans, tv_set_info, tv_code,
			tv_search_marketing, tv_red_bag_marketing, tv_fans_marketing,
			tv_qa_marketing, tv_finance_marketing, tv_custom_marketing,
			tv_extension_marketing, tv_recruit_marketing;
	private RelativeLayout rl_setting, rl_money;
	/**
	 * Filled only from the "bean" extra of a SELECTCITY result.
	 */
	private PassAddressBean nation;
	private IfUpperPowerBean ifActivityPowerBean;
	/**
	 * Latest shop-info response, replaced on every resume.
	 */
	private ToUpdateShopBean toUpdateShopBean;
	/**
	 * Request codes 0, 2, 3, 4 and 5 are distinct, which lets successHandle and failedHandle tell
	 * the responses apart.
	 */
	public static final int SHOP_TO_UPDATE = 0;

	private static final int IF_SEND_POWER = 2;
	private static final int IF_RED_BAG_POWER = 3;
	private static final int IF_PUBLIC_NO = 4;
	private static final int USER_INFO = 5;
	/**
	 * Set to 1 by tv_code, 2 by tv_set_info and 3 by the red bag tile before the shared
	 * IF_RED_BAG_POWER request. It keeps the last click's value until the next one.
	 */
	private int type = 0;
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int SELECTCITY = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the layout is set, so a failure in setContentView still leaves instance
		// pointing here.
		instance = this;
		setContentView(R.layout.six_business);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Without this guard, destroying an older instance could clear the pointer to a newer
		// screen.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Must run after setContentView; otherwise findViewById finds nothing and the
	 * setOnClickListener calls fail on null.
	 */
	private void initView() {
		civ_left = (ImageView) findViewById(R.id.civ_left);
		civ_pic = (CircleImageView) findViewById(R.id.civ_pic);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_my_fans = (TextView) findViewById(R.id.tv_my_fans);
		tv_set_info = (TextView) findViewById(R.id.tv_set_info);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_search_marketing = (TextView) findViewById(R.id.tv_search_marketing);
		tv_red_bag_marketing = (TextView) findViewById(R.id.tv_red_bag_marketing);
		tv_fans_marketing = (TextView) findViewById(R.id.tv_fans_marketing);
		tv_qa_marketing = (TextView) findViewById(R.id.tv_qa_marketing);
		tv_finance_marketing = (TextView) findViewById(R.id.tv_finance_marketing);
		tv_custom_marketing = (TextView) findViewById(R.id.tv_custom_marketing);
		tv_extension_marketing = (TextView) findViewById(R.id.tv_extension_marketing);
		tv_recruit_marketing = (TextView) findViewById(R.id.tv_recruit_marketing);

		tv_shop_name.setOnClickListener(this);
		civ_pic.setOnClickListener(this);
		civ_left.setOnClickListener(this);
		tv_my_fans.setOnClickListener(this);
		tv_set_info.setOnClickListener(this);
		tv_code.setOnClickListener(this);
		tv_search_marketing.setOnClickListener(this);
		tv_red_bag_marketing.setOnClickListener(this);
		tv_fans_marketing.setOnClickListener(this);
		tv_qa_marketing.setOnClickListener(this);
		tv_finance_marketing.setOnClickListener(this);
		tv_custom_marketing.setOnClickListener(this);
		tv_extension_marketing.setOnClickListener(this);
		tv_recruit_marketing.setOnClickListener(this);

		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		rl_money = (RelativeLayout) findViewById(R.id.rl_money);
		rl_money.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, so the name and picture update after the user returns from another
		// screen such as StoreSetting.
		BusinessModule.getInstance().shopToUpdate(
				new ResultHandler(SHOP_TO_UPDATE));
		// Restores focus and click state on the listed tiles; failedHandle repeats the same list
		// after any failed request.
		tv_my_fans.setFocusable(true);
		tv_my_fans.setClickable(true);
		tv_set_info.setFocusable(true);
		tv_set_info.setClickable(true);
		tv_code.setFocusable(true);
		tv_code.setClickable(true);
		tv_search_marketing.setFocusable(true);
		tv_search_marketing.setClickable(true);

		tv_fans_marketing.setClickable(true);
		tv_fans_marketing.setFocusable(true);

		tv_qa_marketing.setFocusable(true);
		tv_qa_marketing.setClickable(true);

		tv_finance_marketing.setClickable(true);
		tv_finance_marketing.setFocusable(true);

		tv_custom_marketing.setClickable(true);
		tv_custom_marketing.setClickable(true);

		tv_extension_marketing.setFocusable(true);
		tv_extension_marketing.setClickable(true);

		tv_recruit_marketing.setClickable(true);
		tv_recruit_marketing.setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.civ_left:
				finish();
				break;
			// The picture and the shop name both open StoreSetting.
			case R.id.civ_pic:
			case R.id.tv_shop_name:
				startActivity(new Intent(this, StoreSetting.class));
				break;

			case R.id.rl_setting:
				startActivity(new Intent(this, MyMessage.class));
				break;

			// Does not open a screen directly; it fetches user info, and the USER_INFO branch of
			// successHandle picks the destination.
			case R.id.tv_my_fans:
				UserModule.getInstance().getUserInfo(
						new ResultHandler(USER_INFO));
				break;
			// Sets type before the shared red-pay check, because the response alone cannot tell
			// which tile asked.
			case R.id.tv_set_info:
				type = 2;
				BusinessModule.getInstance().ifRedPayPower(
						new ResultHandler(IF_RED_BAG_POWER));
				break;

			case R.id.tv_code:
				type = 1;
				BusinessModule.getInstance().ifRedPayPower(
						new ResultHandler(IF_RED_BAG_POWER));
				break;
			case R.id.tv_search_marketing:// 搜索营销

				startActivity(new Intent(this, SearchDynamic.class));
				break;
			case R.id.tv_red_bag_marketing:
				type = 3;
				BusinessModule.getInstance().ifRedPayPower(
						new ResultHandler(IF_RED_BAG_POWER));
				break;
			// The fans tile calls ifSendPower, and its answer is handled under IF_PUBLIC_NO. The
			// recruit tile calls ifRecruitPower, handled under IF_SEND_POWER.
			case R.id.tv_fans_marketing:
				BusinessModule.getInstance().ifSendPower(
						new ResultHandler(IF_PUBLIC_NO));

				break;
			case R.id.tv_qa_marketing:
				startActivity(new Intent(this, BusinessQA.class));
				break;
			case R.id.tv_finance_marketing:
				startActivity(new Intent(this, FinanceMarketing.class));
				break;
			case R.id.tv_custom_marketing:
				startActivity(new Intent(this, CustomerDataManage.class));
				break;
			case R.id.tv_extension_marketing:
				startActivity(new Intent(this, ExtensionSubsidy.class));
				break;
			case R.id.tv_recruit_marketing:
				BusinessModule.getInstance().ifRecruitPower(
						new ResultHandler(IF_SEND_POWER));
				break;

			default:
				break;
		}
	}

	@Override
	protected void successHandle(Object response, int requestCode)
			throws Exception {
		// The base handler runs first, then this switch routes by request code.
		super.successHandle(response, requestCode);
		switch (requestCode) {
			case SHOP_TO_UPDATE:
				toUpdateShopBean = (ToUpdateShopBean) response;
				// A null or empty picture shows default_img. A value starting with "http" is used
				// as is. Anything else is treated as relative, so "shop/a.jpg" becomes
				// NetworkConstants.IMG_SERVE + "shop/a.jpg".
				if (toUpdateShopBean.getShopPic() != null
						&& toUpdateShopBean.getShopPic().length() > 0) {
					if (toUpdateShopBean.getShopPic().startsWith("http")) {
						ImageLoader.getInstance().displayImage(
								toUpdateShopBean.getShopPic(), civ_pic,
								ImageLoaderUtils
										.createOptions(R.drawable.default_img));

					} else {
						ImageLoader.getInstance().displayImage(
								NetworkConstants.IMG_SERVE
										+ toUpdateShopBean.getShopPic(),
								civ_pic,
								ImageLoaderUtils
										.createOptions(R.drawable.default_img));
					}

				} else {
					civ_pic.setImageResource(R.drawable.default_img);
				}
				tv_shop_name.setText(toUpdateShopBean.getShopName());

				break;
			case IF_SEND_POWER:
				IfSendPower ifSendPower = (IfSendPower) response;
				// 1 means the recruit feature is enabled. Any other value opens Activation with
				// type 1 and the service phone from the response.
				if (ifSendPower.getIfRecruitPower() == 1) {
					startActivity(new Intent(this, CityRecruitment.class));
				} else {
					startActivity(new Intent(this, Activation.class).putExtra(
							"type", 1).putExtra("phone",
							ifSendPower.getServerTel()));
				}
				break;
			case IF_PUBLIC_NO:
				IfSendPower ifsendPower = (IfSendPower) response;
				// Same rule as the recruit check, but reading getIfSendPower and passing
				// Activation type 3.
				if (ifsendPower.getIfSendPower() == 1) {
					startActivity(new Intent(this, FansMarketing.class));
				} else {
					startActivity(new Intent(this, Activation.class).putExtra(
							"type", 3).putExtra("phone",
							ifsendPower.getServerTel()));
				}

				break;
			case IF_RED_BAG_POWER:
				IfSendPower ifsendpower = (IfSendPower) response;
				// When enabled, type picks the target: 1 opens IntegralCodeShop with the QR
				// picture, 2 opens MyMoney, and any other value opens RedBagMarketing. When not
				// enabled, Activation gets type 2 and no phone extra.
				if (ifsendpower.getIfRedPayPower() == 1) {
					if (type == 1) {
						startActivity(new Intent(this, IntegralCodeShop.class)
								.putExtra("codeUrl", ifsendpower.getQrcodePic()));
					} else if (type == 2) {
						startActivity(new Intent(this, MyMoney.class));
					} else {
						startActivity(new Intent(this, RedBagMarketing.class));
					}
				} else {
					startActivity(new Intent(this, Activation.class).putExtra(
							"type", 2));
				}
				break;

			case USER_INFO:
				UserInfoBean user = (UserInfoBean) response;
				// A null or empty shopPayOk opens nothing. "0" opens ThreeCodeToOne; another
				// number, for example "2", opens ThreeCodeToOneSetting with type 2. A non-numeric
				// value makes parseInt throw, and that exception leaves successHandle through its
				// throws clause.
				if (user != null) {
					if (user.getShopPayOk() != null
							&& user.getShopPayOk().length() > 0) {
						if (Integer.parseInt(user.getShopPayOk()) == 0) {
							startActivity(new Intent(this,
									ThreeCodeToOne.class));
						} else {
							startActivity(new Intent(this,
									ThreeCodeToOneSetting.class).putExtra(
									"type",
									Integer.parseInt(user.getShopPayOk())));
						}
					}

				}


				break;
			default:
				break;
		}

	}

	@Override
	protected void failedHandle(Object error, int requestCode) {
		// A failed shop-info load is silent. The three permission checks fall through to
		// BaseActivity's handler, and USER_INFO reaches default and does nothing.
		switch (requestCode) {
			case SHOP_TO_UPDATE:
				break;
			case IF_SEND_POWER:
			case IF_PUBLIC_NO:
			case IF_RED_BAG_POWER:
				super.failedHandle(error, requestCode);
				break;
			default:
				break;
		}
		tv_my_fans.setFocusable(true);
		tv_my_fans.setClickable(true);
		tv_set_info.setFocusable(true);
		tv_set_info.setClickable(true);
		tv_code.setFocusable(true);
		tv_code.setClickable(true);
		tv_search_marketing.setFocusable(true);
		tv_search_marketing.setClickable(true);

		tv_fans_marketing.setClickable(true);
		tv_fans_marketing.setFocusable(true);

		tv_qa_marketing.setFocusable(true);
		tv_qa_marketing.setClickable(true);

		tv_finance_marketing.setClickable(true);
		tv_finance_marketing.setFocusable(true);

		tv_custom_marketing.setClickable(true);
		tv_custom_marketing.setClickable(true);

		tv_extension_marketing.setFocusable(true);
		tv_extension_marketing.setClickable(true);

		tv_recruit_marketing.setClickable(true);
		tv_recruit_marketing.setFocusable(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK are dropped before data is read; for an OK result, data is
		// assumed non-null.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case SELECTCITY:
				// The extra is read twice, once to test for null and once to cast.
				if (data.getSerializableExtra("bean") != null) {
					nation = (PassAddressBean) data
							.getSerializableExtra("bean");
				}
				break;

			default:
				break;
		}

	}


}
