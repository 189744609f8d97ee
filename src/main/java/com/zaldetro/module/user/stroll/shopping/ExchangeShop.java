/*
 * Shows one goods item handed over in the launch intent, lets the user choose one of up to fifteen
 * price entries from a fixed grid of five rows by three cells and a quantity, then leads through
 * address selection to the payment screen. onCreate reads the goods bean, prepares a two-decimal
 * price format, binds the views and fills the grid through setCate. Each grid tap in onClick
 * restyles all fifteen cells, stores the chosen list index in textNum and shows that entry's
 * price. The confirm button opens either the login screen or an address-list request whose result
 * successHandle sends to the address picker or the address editor. onActivityResult then packs the
 * goods bean, the price entry at textNum, the quantity text and the returned address into an
 * intent for PayOrder, so textNum and the quantity view are the state carried from the selection
 * step to that hand-off.
 */
package com.zaldetro.module.user.stroll.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.AddressModify;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.bean.GoodsDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click listener for the fifteen grid cells, while the close, confirm
 * and quantity buttons get anonymous listeners. successHandle from BaseActivity is overridden to
 * receive the address-list response.
 */
public class ExchangeShop extends BaseActivity implements OnClickListener {

	/**
	 * Points at the most recently created instance of this screen. onCreate sets it and onDestroy
	 * clears it only while it still points at the instance being destroyed, so an older screen
	 * finishing after a newer one was created leaves the newer reference intact.
	 */
	public static ExchangeShop instance = null;
	/**
	 * Request code for the address picker. onActivityResult matches it together with RESULT_OK and
	 * builds the order detail from area plus address.
	 */
	private static final int TO_SELECT_ADDRESS = 1;
	/**
	 * Request code for the address editor, opened when the user has no saved address. Its result
	 * builds the order detail from the address field alone.
	 */
	private static final int TO_MODIFY_ADDRESS = 2;
	/**
	 * Compared with the action argument of successHandle, not with a request code, to recognise
	 * the address-list response.
	 */
	private static final int ADDRESS_LIST = 0;

	/**
	 * tv_price shows the selected entry as "¥" plus two decimals and tv_percent the sold count.
	 * sum_shop holds the quantity as integer text that both quantity listeners parse and
	 * onActivityResult forwards. button_out and button_in are plain TextViews acting as decrement
	 * and increment buttons.
	 */
	private TextView tv_price, tv_percent, sum_shop, button_out, button_in;
	/**
	 * Looked up in initContext rather than initView, so it is null until initContext has run.
	 */
	private Button button_close;
	/**
	 * Goods picture, filled in initContext either from the main picture path or with the loading
	 * placeholder.
	 */
	private CircleImageView iv_shop;
	private LinearLayout ll_cate; // 供选择的项

	/**
	 * Universal Image Loader singleton, fetched in initView. It must be set before initContext
	 * calls displayImage on it.
	 */
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseActivity setup runs before this screen touches any of its own state.
		super.onCreate(savedInstanceState);
		// The static reference is published before the layout is inflated, so during the rest of
		// onCreate it already points at a screen whose views are still unbound.
		instance = this;
		// The formatter has to exist before initContext formats the first price. The pattern
		// "0.00" always prints two decimals, for example 12 becomes "12.00" and 3.456 rounds to
		// "3.46".
		df = new DecimalFormat("0.00");
		// The layout must be inflated before initView and initCate run their findViewById lookups,
		// which would otherwise return null.
		setContentView(R.layout.exchange_shop);

		// The goods bean comes from the serializable extra "bean". initContext dereferences it and
		// its getLoveGoods() result without null checks, so the launching screen must supply it.
		bean = (GoodsDetailBean) getIntent().getSerializableExtra("bean");

		// initView binds the views and obtains imageLoader, and only then can initContext fill
		// them. Swapping the two calls would dereference unbound views.
		initView();
		initContext();
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer screen's reference alive when an older one is destroyed later.
		if (instance == this) {
			instance = null;
		}
		// The static reference is dropped before the base class tears the activity down.
		super.onDestroy();
	}

	/**
	 * Binds the fixed views, wires the two quantity buttons, obtains the image loader and finally
	 * binds the grid through initCate. confirm is bound here, but its listener is attached later
	 * in initContext.
	 */
	private void initView() {
		ll_cate = (LinearLayout) findViewById(R.id.ll_cate);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		sum_shop = (TextView) findViewById(R.id.sum_shop);
		button_out = (TextView) findViewById(R.id.button_out);
		button_in = (TextView) findViewById(R.id.button_in);
		iv_shop = (CircleImageView) findViewById(R.id.iv_shop);
		confirm = (TextView) findViewById(R.id.confirm);
		// Both shape settings are applied here, before initContext puts any image into the view.
		iv_shop.setIsCircle(false);
		iv_shop.setRoundRect(5);
		// Increment: parses the current quantity and writes back one more, with no upper bound.
		// For example "3" becomes "4". sum_shop must always hold integer text, because parseInt
		// throws NumberFormatException on anything else.
		button_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trim lets parseInt accept text that has surrounding whitespace.
				int num = Integer.parseInt(sum_shop.getText().toString()
						.trim()) + 1;
				// Concatenating with the empty string turns the int back into plain text, which
				// the next tap parses again.
				sum_shop.setText("" + num);
			}
		});
		// Decrement: the quantity never drops below 1.
		button_out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int n = Integer.parseInt(sum_shop.getText().toString().trim());
				// At exactly 1 a short toast says the quantity cannot go below 1 and n stays 1.
				// Any other value is lowered by one, for example "3" becomes "2".
				if (n == 1) {
					T.showShort(ExchangeShop.this, "数量不能小于1");
				} else {
					n--;
				}
				// The text is rewritten in both branches, so at the floor it is written back as
				// "1", and a padded " 1 " becomes "1".
				sum_shop.setText("" + n);
			}
		});
		// Obtained here so that initContext can load the goods picture right after initView
		// returns.
		imageLoader = ImageLoader.getInstance();
		// Runs last so that the fifteen cells and five rows are bound before initContext passes
		// the price list to setCate.
		initCate();
	}

	/**
	 * Spec grid cells. tv1 to tv3 form row one, and every other name reads as row then column for
	 * rows two to five. A cell's price-list index is (row − 1) × 3 + (column − 1), for example
	 * tv42 gives 3 × 3 + 1 = 10 and tv53 gives 4 × 3 + 2 = 14.
	 */
	private TextView tv1, tv2;
	private TextView tv3;
	private TextView tv21;
	private TextView tv22;
	private TextView tv23;
	private TextView tv31;
	private TextView tv32;
	private TextView tv33;
	private TextView tv41;
	private TextView tv42;
	private TextView tv43;
	private TextView tv51;
	private TextView tv52;
	private TextView tv53;
	/**
	 * Row containers for the grid. setCate sets a whole row to GONE when the price list does not
	 * reach it, collapsing that row's space.
	 */
	private LinearLayout one, two, three, four, five;

	/**
	 * Binds the five rows and the fifteen cells and registers the activity as click listener on
	 * every cell, so the id switch in onClick handles all of them. It must run before setCate,
	 * which changes the visibility and text of these views.
	 */
	private void initCate() {
		one = (LinearLayout) findViewById(R.id.ll_one);
		two = (LinearLayout) findViewById(R.id.ll_two);
		three = (LinearLayout) findViewById(R.id.ll_three);
		four = (LinearLayout) findViewById(R.id.ll_four);
		five = (LinearLayout) findViewById(R.id.ll_five);

		// Row one uses single-digit names, unlike the two-digit names of rows two to five, but it
		// maps to indices 0 to 2 in the same way.
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);

		tv21 = (TextView) findViewById(R.id.tv_21);
		tv22 = (TextView) findViewById(R.id.tv_22);
		tv23 = (TextView) findViewById(R.id.tv_23);

		tv31 = (TextView) findViewById(R.id.tv_31);
		tv32 = (TextView) findViewById(R.id.tv_32);
		tv33 = (TextView) findViewById(R.id.tv_33);

		tv41 = (TextView) findViewById(R.id.tv_41);
		tv42 = (TextView) findViewById(R.id.tv_42);
		tv43 = (TextView) findViewById(R.id.tv_43);

		tv51 = (TextView) findViewById(R.id.tv_51);
		tv52 = (TextView) findViewById(R.id.tv_52);
		tv53 = (TextView) findViewById(R.id.tv_53);
		// Registering this activity routes every cell tap to onClick. A cell added to the layout
		// needs both a lookup here and its own case there.
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);

		tv21.setOnClickListener(this);
		tv22.setOnClickListener(this);
		tv23.setOnClickListener(this);

		tv31.setOnClickListener(this);
		tv32.setOnClickListener(this);
		tv33.setOnClickListener(this);

		tv41.setOnClickListener(this);
		tv42.setOnClickListener(this);
		tv43.setOnClickListener(this);

		tv51.setOnClickListener(this);
		tv52.setOnClickListener(this);
		tv53.setOnClickListener(this);
	}

	/**
	 * Fills the screen from the goods bean: picture, first price, sold count, close and confirm
	 * listeners, and the spec grid or its absence.
	 */
	private void initContext() {

		// A null or empty main picture path skips loading and shows the placeholder drawable.
		if (bean.getLoveGoods().getMainPic() != null
				&& bean.getLoveGoods().getMainPic().length() > 0) {
			// A path that starts with "http" is used as a complete URL, and this also matches
			// "https". Any other path is treated as relative and prefixed with
			// NetworkConstants.IMG_SERVE, so "goods/a.jpg" is loaded from IMG_SERVE +
			// "goods/a.jpg".
			if (bean.getLoveGoods().getMainPic() != null
					&& bean.getLoveGoods().getMainPic().startsWith("http")) {
				// The display options are built around the onloading_img drawable, the same
				// drawable used when there is no path.
				imageLoader.displayImage(bean.getLoveGoods().getMainPic(),
						iv_shop,
						ImageLoaderUtils
								.createOptions(R.drawable.onloading_img));
			} else {
				imageLoader
						.displayImage(
								NetworkConstants.IMG_SERVE + bean.getLoveGoods().getMainPic(),
								iv_shop,
								ImageLoaderUtils
										.createOptions(R.drawable.onloading_img));
			}
		} else {
			// Without a picture path the view gets the loading drawable directly, and no request
			// goes to the image loader.
			iv_shop.setImageResource(R.drawable.onloading_img);
		}
		// The first price entry is shown only when the price list holds at least one entry. Its
		// price must be a numeric string, since Double.parseDouble throws on anything else.
		// Example: "8.5" is shown as "¥8.50".
		if (bean.getPriceList() != null && bean.getPriceList().size() > 0) {
			Spannable span = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(0)
							.getPrice())));
			// The span runs from index 0 to 1 and so covers only the "¥" sign. A factor of 1f
			// keeps that sign the same size as the digits.
			span.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span);
		}
		// The label prefix is followed directly by the string form of saleNum, with no separator.
		tv_percent.setText("已售" + bean.getLoveGoods().getSaleNum());
		button_close = (Button) findViewById(R.id.button_close);
		// Closing just finishes the screen without setting a result.
		button_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Confirm starts the ordering flow, but only for a logged-in user.
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-null, non-empty token counts as logged in. The token is fetched twice,
				// once for each part of the test.
				if (App.getInstance().getToken() != null
						&& App.getInstance().getToken().length() > 0) {
					// Requests the user's saved addresses. successHandle picks out the response by
					// the ADDRESS_LIST action code.
					CommonModule.getInstance().addressList(
							new ResultHandler(ADDRESS_LIST));
				} else {
					// Without a token the login screen opens. Nothing here repeats the address
					// request afterwards, so the user has to tap confirm again after logging in.
					startActivity(new Intent(ExchangeShop.this, Login.class));
				}
			}
		});
		// Same test as the first-price display. When the list is null or empty the grid stays
		// hidden and textNum keeps its default of 0.
		if (bean.getPriceList() != null && bean.getPriceList().size() > 0) {
			ll_cate.setVisibility(View.VISIBLE);
			// Lays the entries out over the grid. Lists longer than fifteen match no branch in
			// setCate.
			setCate(bean.getPriceList());
		} else {
			ll_cate.setVisibility(View.GONE);
		}
	}

	/**
	 * Every case does the same three things: gives the tapped cell the solid_main background with
	 * white text, resets the other fourteen cells to the tran background with black text, and sets
	 * textNum plus the shown price to the cell's list index. Only cells that setCate left VISIBLE
	 * receive taps, because INVISIBLE and GONE views get no touch events, so the index used here
	 * is always below the list size.
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the view id. An id not listed here does nothing, so a view registered with
		// this listener but missing a case is silently ignored.
		switch (v.getId()) {
		// Row one, column one: index 0. This cell is visible for every list size from 1 to 15.
		case R.id.tv_1:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv1.setTextColor(getResources().getColor(R.color.white));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			// 0 is also the default value of textNum, so the order built before any tap uses the
			// same entry as a tap on this cell.
			textNum = 0;
			// Same format as the first price shown in initContext, so a tap here redisplays that
			// value.
			Spannable span = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(0)
							.getPrice())));
			span.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span);
			break;
		// Row one, column two: index 1. setCate makes this cell VISIBLE only for lists of two or
		// more entries.
		case R.id.tv_2:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv2.setTextColor(getResources().getColor(R.color.white));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			// The index stored here is read again in onActivityResult to choose the priceId and
			// price sent to PayOrder.
			textNum = 1;
			Spannable span1 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(1)
							.getPrice())));
			span1.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span1);
			break;
		// Row one, column three: index 2. Visible for lists of three or more entries.
		case R.id.tv_3:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv3.setTextColor(getResources().getColor(R.color.white));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 2;
			Spannable span2 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(2)
							.getPrice())));
			span2.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span2);
			break;
		// Row two, column one: index (2 − 1) × 3 + 0 = 3. Visible for lists of four or more
		// entries.
		case R.id.tv_21:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv21.setTextColor(getResources().getColor(R.color.white));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 3;
			Spannable span21 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(3)
							.getPrice())));
			span21.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span21);
			break;
		// Row two, column two: index 4. Visible for lists of five or more entries.
		case R.id.tv_22:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv22.setTextColor(getResources().getColor(R.color.white));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 4;
			Spannable span22 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(4)
							.getPrice())));
			span22.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span22);
			break;
		// Row two, column three: index 5. Visible for lists of six or more entries.
		case R.id.tv_23:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv23.setTextColor(getResources().getColor(R.color.white));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 5;
			Spannable span23 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(5)
							.getPrice())));
			span23.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span23);
			break;
		// Row three, column one: index 6. Visible for lists of seven or more entries.
		case R.id.tv_31:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv31.setTextColor(getResources().getColor(R.color.white));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 6;
			Spannable span31 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(6)
							.getPrice())));
			span31.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span31);
			break;
		// Row three, column two: index 7. Visible for lists of eight or more entries.
		case R.id.tv_32:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv32.setTextColor(getResources().getColor(R.color.white));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 7;
			Spannable span32 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(7)
							.getPrice())));
			span32.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span32);
			break;
		// Row three, column three: index 8. Visible for lists of nine or more entries.
		case R.id.tv_33:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv33.setTextColor(getResources().getColor(R.color.white));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 8;
			Spannable span33 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(8)
							.getPrice())));
			span33.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span33);
			break;
		// Row four, column one: index 9. Visible for lists of ten or more entries.
		case R.id.tv_41:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv41.setTextColor(getResources().getColor(R.color.white));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 9;
			Spannable span41 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(9)
							.getPrice())));
			span41.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span41);
			break;
		// Row four, column two: index 10. Visible for lists of eleven or more entries.
		case R.id.tv_42:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv42.setTextColor(getResources().getColor(R.color.white));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 10;
			Spannable span42 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(10)
							.getPrice())));
			span42.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span42);
			break;
		// Row four, column three: index 11. Visible for lists of twelve or more entries.
		case R.id.tv_43:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv43.setTextColor(getResources().getColor(R.color.white));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 11;
			Spannable span43 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(11)
							.getPrice())));
			span43.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span43);
			break;
		// Row five, column one: index 12. Visible for lists of thirteen or more entries.
		case R.id.tv_51:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv51.setTextColor(getResources().getColor(R.color.white));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 12;
			Spannable span51 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(12)
							.getPrice())));
			span51.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span51);
			break;
		// Row five, column two: index 13. Visible for lists of fourteen or more entries.
		case R.id.tv_52:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv52.setTextColor(getResources().getColor(R.color.white));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv53.setTextColor(getResources().getColor(R.color.black));
			textNum = 13;
			Spannable span52 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(13)
							.getPrice())));
			span52.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span52);
			break;
		// Row five, column three: index 14, the last one. Visible only when the list holds exactly
		// fifteen entries.
		case R.id.tv_53:
			tv1.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv3.setTextColor(getResources().getColor(R.color.black));
			tv21.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv21.setTextColor(getResources().getColor(R.color.black));
			tv22.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv22.setTextColor(getResources().getColor(R.color.black));
			tv23.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv23.setTextColor(getResources().getColor(R.color.black));
			tv31.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv31.setTextColor(getResources().getColor(R.color.black));
			tv32.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv32.setTextColor(getResources().getColor(R.color.black));
			tv33.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv33.setTextColor(getResources().getColor(R.color.black));
			tv41.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv41.setTextColor(getResources().getColor(R.color.black));
			tv42.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv42.setTextColor(getResources().getColor(R.color.black));
			tv43.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv43.setTextColor(getResources().getColor(R.color.black));
			tv51.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv51.setTextColor(getResources().getColor(R.color.black));
			tv52.setBackgroundResource(R.drawable.frame_divider_solid_tran);
			tv52.setTextColor(getResources().getColor(R.color.black));
			tv53.setBackgroundResource(R.drawable.frame_divider_solid_main);
			tv53.setTextColor(getResources().getColor(R.color.white));
			textNum = 14;
			Spannable span53 = new SpannableString("¥"
					+ df.format(Double.parseDouble(bean.getPriceList().get(14)
							.getPrice())));
			span53.setSpan(new RelativeSizeSpan(1f), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(span53);
			break;
		}
	}

	/**
	 * Branches on the exact list size from 1 to 15. The number of rows shown is the size divided
	 * by three and rounded up, and entry i goes into the cell at row i / 3 + 1, column i % 3 + 1.
	 * Empty cells in the last used row are set INVISIBLE so they keep their place in the row, and
	 * rows past it are set GONE. Any other size matches no branch, so the grid keeps its inflated
	 * state and no spec text is set.
	 */
	private void setCate(List<GoodsDetailBean.PriceListBean> CateList) {
		// One entry, one row: only tv1 shows a spec, and tv2 and tv3 keep their space as
		// INVISIBLE.
		if (CateList.size() == 1) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.GONE);
			three.setVisibility(View.GONE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.INVISIBLE);
			tv3.setVisibility(View.INVISIBLE);
			tv21.setVisibility(View.GONE);
			tv22.setVisibility(View.GONE);
			tv23.setVisibility(View.GONE);
			tv31.setVisibility(View.GONE);
			tv32.setVisibility(View.GONE);
			tv33.setVisibility(View.GONE);
			tv41.setVisibility(View.GONE);
			tv42.setVisibility(View.GONE);
			tv43.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
		} else if (CateList.size() == 2) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.GONE);
			three.setVisibility(View.GONE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.INVISIBLE);
			tv21.setVisibility(View.GONE);
			tv22.setVisibility(View.GONE);
			tv23.setVisibility(View.GONE);
			tv31.setVisibility(View.GONE);
			tv32.setVisibility(View.GONE);
			tv33.setVisibility(View.GONE);
			tv41.setVisibility(View.GONE);
			tv42.setVisibility(View.GONE);
			tv43.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
		} else if (CateList.size() == 3) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.GONE);
			three.setVisibility(View.GONE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.GONE);
			tv22.setVisibility(View.GONE);
			tv23.setVisibility(View.GONE);
			tv31.setVisibility(View.GONE);
			tv32.setVisibility(View.GONE);
			tv33.setVisibility(View.GONE);
			tv41.setVisibility(View.GONE);
			tv42.setVisibility(View.GONE);
			tv43.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
		} else if (CateList.size() == 4) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.GONE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.INVISIBLE);
			tv23.setVisibility(View.INVISIBLE);
			tv31.setVisibility(View.GONE);
			tv32.setVisibility(View.GONE);
			tv33.setVisibility(View.GONE);
			tv41.setVisibility(View.GONE);
			tv42.setVisibility(View.GONE);
			tv43.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
		} else if (CateList.size() == 5) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.GONE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.INVISIBLE);
			tv31.setVisibility(View.GONE);
			tv32.setVisibility(View.GONE);
			tv33.setVisibility(View.GONE);
			tv41.setVisibility(View.GONE);
			tv42.setVisibility(View.GONE);
			tv43.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
		} else if (CateList.size() == 6) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.GONE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.GONE);
			tv32.setVisibility(View.GONE);
			tv33.setVisibility(View.GONE);
			tv41.setVisibility(View.GONE);
			tv42.setVisibility(View.GONE);
			tv43.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
		} else if (CateList.size() == 7) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);
			tv32.setVisibility(View.INVISIBLE);
			tv33.setVisibility(View.INVISIBLE);
			tv41.setVisibility(View.GONE);
			tv42.setVisibility(View.GONE);
			tv43.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
			tv31.setText(CateList.get(6).getSpec());
		} else if (CateList.size() == 8) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);
			tv32.setVisibility(View.VISIBLE);
			tv33.setVisibility(View.INVISIBLE);
			tv41.setVisibility(View.GONE);
			tv42.setVisibility(View.GONE);
			tv43.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
			tv31.setText(CateList.get(6).getSpec());
			tv32.setText(CateList.get(7).getSpec());
		} else if (CateList.size() == 9) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);
			tv32.setVisibility(View.VISIBLE);
			tv33.setVisibility(View.VISIBLE);
			tv41.setVisibility(View.GONE);
			tv42.setVisibility(View.GONE);
			tv43.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
			tv31.setText(CateList.get(6).getSpec());
			tv32.setText(CateList.get(7).getSpec());
			tv33.setText(CateList.get(8).getSpec());
		} else if (CateList.size() == 10) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.VISIBLE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);
			tv32.setVisibility(View.VISIBLE);
			tv33.setVisibility(View.VISIBLE);
			tv41.setVisibility(View.VISIBLE);
			tv42.setVisibility(View.INVISIBLE);
			tv43.setVisibility(View.INVISIBLE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
			tv31.setText(CateList.get(6).getSpec());
			tv32.setText(CateList.get(7).getSpec());
			tv33.setText(CateList.get(8).getSpec());
			tv41.setText(CateList.get(9).getSpec());
		} else if (CateList.size() == 11) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.VISIBLE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);
			tv32.setVisibility(View.VISIBLE);
			tv33.setVisibility(View.VISIBLE);
			tv41.setVisibility(View.VISIBLE);
			tv42.setVisibility(View.VISIBLE);
			tv43.setVisibility(View.INVISIBLE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
			tv31.setText(CateList.get(6).getSpec());
			tv32.setText(CateList.get(7).getSpec());
			tv33.setText(CateList.get(8).getSpec());
			tv41.setText(CateList.get(9).getSpec());
			tv42.setText(CateList.get(10).getSpec());
		} else if (CateList.size() == 12) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.VISIBLE);
			five.setVisibility(View.GONE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);
			tv32.setVisibility(View.VISIBLE);
			tv33.setVisibility(View.VISIBLE);
			tv41.setVisibility(View.VISIBLE);
			tv42.setVisibility(View.VISIBLE);
			tv43.setVisibility(View.VISIBLE);
			tv51.setVisibility(View.GONE);
			tv52.setVisibility(View.GONE);
			tv53.setVisibility(View.GONE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
			tv31.setText(CateList.get(6).getSpec());
			tv32.setText(CateList.get(7).getSpec());
			tv33.setText(CateList.get(8).getSpec());
			tv41.setText(CateList.get(9).getSpec());
			tv42.setText(CateList.get(10).getSpec());
			tv43.setText(CateList.get(11).getSpec());
		} else if (CateList.size() == 13) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.VISIBLE);
			five.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);
			tv32.setVisibility(View.VISIBLE);
			tv33.setVisibility(View.VISIBLE);
			tv41.setVisibility(View.VISIBLE);
			tv42.setVisibility(View.VISIBLE);
			tv43.setVisibility(View.VISIBLE);
			tv51.setVisibility(View.VISIBLE);
			tv52.setVisibility(View.INVISIBLE);
			tv53.setVisibility(View.INVISIBLE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
			tv31.setText(CateList.get(6).getSpec());
			tv32.setText(CateList.get(7).getSpec());
			tv33.setText(CateList.get(8).getSpec());
			tv41.setText(CateList.get(9).getSpec());
			tv42.setText(CateList.get(10).getSpec());
			tv43.setText(CateList.get(11).getSpec());
			tv51.setText(CateList.get(12).getSpec());
		} else if (CateList.size() == 14) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.VISIBLE);
			five.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);
			tv32.setVisibility(View.VISIBLE);
			tv33.setVisibility(View.VISIBLE);
			tv41.setVisibility(View.VISIBLE);
			tv42.setVisibility(View.VISIBLE);
			tv43.setVisibility(View.VISIBLE);
			tv51.setVisibility(View.VISIBLE);
			tv52.setVisibility(View.VISIBLE);
			tv53.setVisibility(View.INVISIBLE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
			tv31.setText(CateList.get(6).getSpec());
			tv32.setText(CateList.get(7).getSpec());
			tv33.setText(CateList.get(8).getSpec());
			tv41.setText(CateList.get(9).getSpec());
			tv42.setText(CateList.get(10).getSpec());
			tv43.setText(CateList.get(11).getSpec());
			tv51.setText(CateList.get(12).getSpec());
			tv52.setText(CateList.get(13).getSpec());
		} else if (CateList.size() == 15) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.VISIBLE);
			five.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv21.setVisibility(View.VISIBLE);
			tv22.setVisibility(View.VISIBLE);
			tv23.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);
			tv32.setVisibility(View.VISIBLE);
			tv33.setVisibility(View.VISIBLE);
			tv41.setVisibility(View.VISIBLE);
			tv42.setVisibility(View.VISIBLE);
			tv43.setVisibility(View.VISIBLE);
			tv51.setVisibility(View.VISIBLE);
			tv52.setVisibility(View.VISIBLE);
			tv53.setVisibility(View.VISIBLE);
			tv1.setText(CateList.get(0).getSpec());
			tv2.setText(CateList.get(1).getSpec());
			tv3.setText(CateList.get(2).getSpec());
			tv21.setText(CateList.get(3).getSpec());
			tv22.setText(CateList.get(4).getSpec());
			tv23.setText(CateList.get(5).getSpec());
			tv31.setText(CateList.get(6).getSpec());
			tv32.setText(CateList.get(7).getSpec());
			tv33.setText(CateList.get(8).getSpec());
			tv41.setText(CateList.get(9).getSpec());
			tv42.setText(CateList.get(10).getSpec());
			tv43.setText(CateList.get(11).getSpec());
			tv51.setText(CateList.get(12).getSpec());
			tv52.setText(CateList.get(13).getSpec());
			tv53.setText(CateList.get(14).getSpec());
		}
	}

	/**
	 * Handles network results delivered through BaseActivity. The base handling runs first, and
	 * only the ADDRESS_LIST action is acted on here.
	 */
	@Override
	protected void successHandle(Object obj, int action) throws Exception {
		super.successHandle(obj, action);
		if (action == ADDRESS_LIST) {
			// Makes confirm clickable and focusable again once the address response has arrived.
			confirm.setClickable(true);
			confirm.setFocusable(true);
			// The previous list is emptied before the field is pointed at the new result. The cast
			// is unchecked, so at runtime only the fact that obj is a List is verified, not the
			// type of its elements.
			addressList.clear();
			addressList = (List<AddressListBean>) obj;
			// Any saved address leads to the picker. An empty result opens the editor so the user
			// can create one first.
			if (addressList.size() > 0) {
				Intent intent = new Intent(ExchangeShop.this, AddressList.class);
				intent.putExtra("from", 3);
				intent.putExtra("ifAddress", 0);
				// id and serstationId are copied from this screen's own launch intent rather than
				// from the goods bean, and they arrive as null if the launcher did not set them.
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("serstationId",
						getIntent().getStringExtra("serstationId"));
				intent.putExtra("ifManage", 1);
				// The picker's answer comes back in onActivityResult under TO_SELECT_ADDRESS.
				startActivityForResult(intent, TO_SELECT_ADDRESS);
			} else {
				// The editor gets the same id and serstationId as the picker, and its answer comes
				// back under TO_MODIFY_ADDRESS.
				startActivityForResult(new Intent(ExchangeShop.this,
						AddressModify.class).putExtra("modify", 0)
						.putExtra("type", 2).putExtra("from", 2)
						.putExtra("serstationId",
								getIntent().getStringExtra("serstationId"))
						.putExtra("id", getIntent().getStringExtra("id")),
						TO_MODIFY_ADDRESS);
			}
		}
	}

	/**
	 * Both handled branches need RESULT_OK. A cancelled picker or editor builds nothing and goes
	 * straight to the base handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
			// This local address bean hides the goods field of the same name, so the goods bean is
			// reached through this.bean.
			AddressListBean bean = (AddressListBean) data
					.getSerializableExtra("address");
			// A missing address extra returns at once and skips the base handling at the end of
			// this method.
			if (bean == null) {
				return;
			}
			Intent intent = new Intent(this, PayOrder.class);
			Bundle bundle = new Bundle();
			// The whole goods bean goes to PayOrder under the same "bean" key this screen was
			// launched with.
			bundle.putSerializable("bean", this.bean);
			intent.putExtras(bundle);
			// priceId and price come from the entry at textNum, which is 0 unless a grid cell was
			// tapped. For example, after a tap on tv22 they come from entry 4.
			intent.putExtra("priceId", this.bean.getPriceList().get(textNum)
					.getId());
			intent.putExtra("price", this.bean.getPriceList().get(textNum)
					.getPrice());
			// The quantity is passed as trimmed text and not as a number.
			intent.putExtra("num", sum_shop.getText().toString().trim());
			intent.putExtra("id", bean.getId());
			intent.putExtra("name", bean.getName());
			intent.putExtra("mobile", bean.getMobile());
			// Area and address are joined with no separator, so area "A" and address "B12" give
			// "AB12".
			intent.putExtra("detail", bean.getArea() + bean.getAddress());
			startActivity(intent);
		} else if (requestCode == TO_MODIFY_ADDRESS && resultCode == RESULT_OK) {
			AddressListBean bean = (AddressListBean) data
					.getSerializableExtra("address");
			if (bean == null) {
				return;
			}
			Intent intent = new Intent(this, PayOrder.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", this.bean);
			intent.putExtras(bundle);
			intent.putExtra("priceId", this.bean.getPriceList().get(textNum)
					.getId());
			intent.putExtra("price", this.bean.getPriceList().get(textNum)
					.getPrice());
			intent.putExtra("num", sum_shop.getText().toString().trim());
			intent.putExtra("id", bean.getId());
			intent.putExtra("name", bean.getName());
			intent.putExtra("mobile", bean.getMobile());
			// Unlike the picker branch, only the address field is sent as detail here, without the
			// area.
			intent.putExtra("detail", bean.getAddress());
			startActivity(intent);
		}
		// Runs for every request code, except when a handled branch returned early on a missing
		// address.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Goods data read in onCreate. It is used for the picture, prices, sold count and grid, and it
	 * is forwarded whole to PayOrder.
	 */
	private GoodsDetailBean bean;
	/**
	 * Two-decimal formatter created in onCreate and shared by initContext and every grid case.
	 */
	private DecimalFormat df;
	/**
	 * Bound in initView, wired in initContext, and made clickable and focusable again in
	 * successHandle.
	 */
	private TextView confirm;
	/**
	 * Price-list index of the selected cell. onClick sets it and onActivityResult reads it, and
	 * its default of 0 means the first entry.
	 */
	private int textNum = 0;
	/**
	 * Last address list received in successHandle. Only its size is checked here, to choose
	 * between the picker and the editor.
	 */
	private List<AddressListBean> addressList = new ArrayList<AddressListBean>();
}
