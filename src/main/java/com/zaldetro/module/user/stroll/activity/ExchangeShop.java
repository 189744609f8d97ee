/*
 * Lets the user pick one price/spec entry of a goods item and a quantity, then leads through
 * address selection to a PayOrder screen. onCreate reads a GoodsDetailBean from the intent extra
 * "bean", and initView, initCate, initContext and setCate bind it to the picture, the price, the
 * sold count and a grid of up to fifteen spec cells. Tapping a cell stores its list index in
 * textNum and repaints the price, while the plus and minus views edit the count held as text in
 * sum_shop. Confirm requests the address list; successHandle opens an address screen for a result,
 * and onActivityResult passes bean, the textNum entry, the count and the address to PayOrder.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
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
 * Activity that is also the click listener of the fifteen spec cells registered in initCate, while
 * the quantity, close and confirm views use anonymous listeners. The address list request answers
 * through the overridden successHandle hook, and the address screens answer through
 * onActivityResult, so the purchase flow runs across these three methods in that order.
 */
public class ExchangeShop extends BaseActivity implements View.OnClickListener {
    /**
     * Points to the most recently created instance. It is set in onCreate and cleared in
     * onDestroy if it still points to that instance.
     */
    public static ExchangeShop instance;
    /**
     * Goods data read from the "bean" extra in onCreate. initContext dereferences it at once
     * through getLoveGoods, so the activity expects the extra to be present. Its price list drives
     * the spec grid, the shown price and the priceId and price extras sent to PayOrder, and the
     * whole object is forwarded to PayOrder as well.
     */
    private GoodsDetailBean bean;
    /**
     * tv_price shows the selected entry's price with a "¥" prefix, tv_percent the sold count,
     * sum_shop the quantity as plain text that the plus and minus handlers parse and rewrite, and
     * confirm starts the purchase flow.
     */
    private TextView tv_price, tv_percent, sum_shop, confirm;
    private ImageLoader imageLoader;
    private CircleImageView iv_shop;
    /**
     * Quantity step views: button_in adds one to the number in sum_shop and button_out takes one
     * away but stops at 1.
     */
    private TextView button_out, button_in;
    private Button button_close;
    /**
     * ll_cate wraps the whole spec section and is hidden when the price list is null or empty; one
     * to five are the grid rows of three cells each, shown or removed by setCate depending on how
     * many entries there are.
     */
    private LinearLayout ll_cate, one, two, three, four, five;
    /**
     * The fifteen spec cells read row by row: tv1 to tv3 are row one (list indexes 0 to 2), tv21
     * to tv23 row two (3 to 5), tv31 to tv33 row three (6 to 8), tv41 to tv43 row four (9 to 11)
     * and tv51 to tv53 row five (12 to 14). setCate uses this mapping to write the spec text and
     * onClick uses it to set textNum, so the two must stay in step.
     */
    private TextView tv1, tv2, tv3, tv21, tv22, tv23, tv31, tv32, tv33,
            tv41, tv42, tv43, tv51, tv52, tv53;
    /**
     * Pattern "0.00" always prints two fraction digits, so a price string "8" renders as "8.00"
     * and "19.999" rounds to "20.00".
     */
    private DecimalFormat df;
    /**
     * Index into bean.getPriceList() of the selected spec, from 0 to 14. It starts at 0 so the
     * first entry counts as selected before any tap, matching the price that initContext shows,
     * and onActivityResult reads it to choose the priceId and price sent to PayOrder.
     */
    private int textNum = 0;

    /**
     * Op code handed to ResultHandler for the address list request in the confirm handler;
     * successHandle switches on the same value to recognise that reply.
     */
    private static final int ADDRESS_LIST = 0;
    /**
     * Request code for startActivityForResult when the user already has addresses and AddressList
     * is opened; onActivityResult acts on it only together with RESULT_OK.
     */
    private static final int TO_SELECT_ADDRESS = 1;
    /**
     * Request code used when the returned list is empty and AddressModify is opened instead; its
     * result path differs from TO_SELECT_ADDRESS only in how the "detail" extra is built.
     */
    private static final int TO_MODIFY_ADDRESS = 2;
    /**
     * Holds the last address list delivered to successHandle; the field is replaced by that list
     * object rather than filled, and only its size is read afterwards.
     */
    private List<AddressListBean> addressList = new ArrayList<AddressListBean>();


    /**
     * Setup runs in a fixed order: setContentView must come before any findViewById in initView
     * and initCate, bean must be read before initContext uses it, and initView must run before
     * initContext because it assigns imageLoader and the cell views that initContext and setCate
     * touch. Running initContext first would throw NullPointerException on the first unassigned
     * view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Created before initContext so the first price it formats already has its formatter;
        // onClick reuses the same instance for every later price.
        df = new DecimalFormat("0.00");
        setContentView(R.layout.exchange_shop);
        // A missing extra yields null here, and initContext then fails on its first getLoveGoods
        // call; an extra of another Serializable type fails at this cast with ClassCastException.
        bean = (GoodsDetailBean) getIntent().getSerializableExtra("bean");
        initView();
        initContext();
    }

    /**
     * The static reference is cleared only when it still points here: if a second ExchangeShop was
     * created before this one is destroyed, instance already names the newer one, and wiping it
     * would leave the live screen unreachable through the field.
     */
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Binds the header views and the quantity controls, then calls initCate for the spec grid. It
     * attaches listeners and fetches the image loader but reads no bean data, which is why it can
     * and must run before initContext fills the views.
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
        /**设置圆角角度*/
        iv_shop.setIsCircle(false);
        iv_shop.setRoundRect(5);
        // Increment handler: the count is read back from the text of sum_shop, since no separate
        // counter field exists, and count + 1 is written back. Example: "3" becomes "4". This
        // handler sets no upper limit.
        button_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim drops surrounding spaces so Integer.parseInt accepts the text; parseInt
                // still throws NumberFormatException if the text is empty or not a whole number,
                // so sum_shop must start with a numeric value from the layout.
                String trim = sum_shop.getText().toString().trim();
                int sumShops = Integer.parseInt(trim);
                sumShops++;
                sum_shop.setText(sumShops + "");
            }
        });
        // Decrement handler with a floor of 1: at "1" the message "数量不能小于1" (quantity cannot be
        // less than 1) is passed to T.showShort and the count stays; otherwise "4" becomes "3".
        button_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = sum_shop.getText().toString().trim();
                int sumShops = Integer.parseInt(trim);
                // Comparing with exactly 1 is what keeps the count from reaching 0, since every
                // path into sum_shop goes through these two handlers and starts from the layout
                // value.
                if (sumShops == 1) {
                    T.showShort(ExchangeShop.this, "数量不能小于1");
                } else {
                    sumShops--;

                }
                // Runs on both branches, so at the floor it rewrites the same "1"; either way the
                // text is normalised to the parsed number, so a trimmed " 2 " is written back as
                // "1" after a decrement.
                sum_shop.setText(sumShops + "");

            }
        });
        // Fetched here so it is ready before initContext, which calls displayImage on it for the
        // main picture.
        imageLoader = ImageLoader.getInstance();
        // Called last so the fifteen cells and five rows exist before initContext reaches setCate.
        initCate();
    }

    /**
     * Looks up the five row containers and the fifteen cells, then registers this activity as the
     * click listener of every cell so taps reach onClick, which tells them apart by view id.
     * Visibility and text are left to setCate, so the cells show the layout's defaults until then.
     */
    private void initCate() {
        one = (LinearLayout) findViewById(R.id.ll_one);
        two = (LinearLayout) findViewById(R.id.ll_two);
        three = (LinearLayout) findViewById(R.id.ll_three);
        four = (LinearLayout) findViewById(R.id.ll_four);
        five = (LinearLayout) findViewById(R.id.ll_five);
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
     * Fills the views from bean: main picture, starting price, sold count, close and confirm
     * handlers, and the spec grid. Both the price and the grid depend on getPriceList(); when it
     * is null or empty the price keeps the layout's text and the spec section is hidden, while the
     * picture, sold count and buttons are still set up.
     */
    private void initContext() {
        // Chooses the image source: a null or empty mainPic shows the onloading_img drawable
        // directly, a value starting with "http" is loaded as is, and any other value is prefixed
        // with NetworkConstants.IMG_SERVE. Example: "goods/1.jpg" is loaded from IMG_SERVE +
        // "goods/1.jpg".
        if (bean.getLoveGoods().getMainPic() != null) {
            if (bean.getLoveGoods().getMainPic().length() > 0) {
                if (bean.getLoveGoods().getMainPic() != null && bean.getLoveGoods().getMainPic().startsWith("http")) {
                    imageLoader.displayImage(bean.getLoveGoods().getMainPic(), iv_shop, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                } else {
                    imageLoader.displayImage(NetworkConstants.IMG_SERVE + bean.getLoveGoods().getMainPic(), iv_shop, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                }
            } else {
                // Empty string case: nothing is requested from the loader and the drawable is set
                // straight on the view; the null case below does the same.
                iv_shop.setImageResource(R.drawable.onloading_img);
            }
        } else {
            iv_shop.setImageResource(R.drawable.onloading_img);
        }
        // Shows the price of entry 0 to match the default textNum. The price string is parsed as a
        // double and given two decimals, so "12.5" becomes "¥12.50". A non-numeric price throws
        // NumberFormatException here. With no entries the price is left unset.
        if (bean.getPriceList() != null && bean.getPriceList().size() > 0) {
            SpannableString span = new SpannableString("\u00A5" + df.format(Double.parseDouble(bean.getPriceList().get(0).getPrice())));
            // RelativeSizeSpan with factor 1f over index 0 to 1 covers only the "¥" sign and keeps
            // it at the normal text size; SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing
            // over text inserted at its edges.
            span.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_price.setText(span);
        }
        // Prefixes the sold count with "已售" (sold), so a count of 120 shows as "已售120".
        tv_percent.setText("已售" + bean.getLoveGoods().getSaleNum());
        // button_close is looked up here rather than in initView; its handler calls finish()
        // without setResult, so any caller waiting for a result gets RESULT_CANCELED.
        button_close = (Button) findViewById(R.id.button_close);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /**立即购买*/
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is judged by a non-null, non-empty token from App. With a token the
                // address list is requested and the flow resumes in successHandle under
                // ADDRESS_LIST; without one Login is started and this screen stays below it in the
                // back stack, so after returning the user has to tap confirm again.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    // The request is answered later, not within this click; the selected spec and
                    // quantity are read only when an address screen returns, so changes made while
                    // it is pending still count.
                    CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST));
                } else {
                    startActivity(new Intent(ExchangeShop.this, Login.class));
                }
            }
        });

        /**设置分类*/
        if (bean.getPriceList() != null && bean.getPriceList().size() > 0) {
            // Because of this check setCate is reached only with at least one entry, so its size
            // cases start at 1.
            ll_cate.setVisibility(View.VISIBLE);
            setCate(bean.getPriceList());
        } else {
            // GONE removes the whole spec section from the layout; the cells stay unbound and
            // textNum keeps its default of 0.
            ll_cate.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on the fifteen spec cells. Each case paints the tapped cell with
     * frame_divider_solid_main and white text, resets the other fourteen to
     * frame_divider_solid_tran with black text, stores the cell's list index in textNum and shows
     * that entry's price formatted as in initContext. Only the cells are registered with this
     * listener, so other ids need no branch.
     */
    @Override
    public void onClick(View view) {
        // Ids map to indexes row by row: tv_1 to tv_3 give 0 to 2, tv_21 to tv_23 give 3 to 5, and
        // so on up to tv_53 giving 14. Example: tv_32 is row three, second cell, so index 7, and
        // textNum = 7 makes onActivityResult send entry 7's id and price.
        switch (view.getId()) {
            case R.id.tv_1:
                // Every cell is restyled on each tap instead of only the previously highlighted
                // one, so no tracking of the old selection is needed and exactly one cell ends up
                // highlighted.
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
                // Index 0 is also the default, so tapping tv1 restores the selection that
                // initContext assumes before any tap.
                textNum = 0;
                // get(index) reads the entry whose spec setCate wrote into the tapped cell;
                // setCate leaves cells past the list size INVISIBLE or GONE, and such views take
                // no touches, so when a size branch ran the tapped index lies below the list size.
                SpannableString span = new SpannableString("\u00A5"+ df.format(Double.parseDouble(bean.getPriceList().get(0).getPrice())));
                span.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span);
                break;
            // Second cell of row one, list entry 1; it is visible once there are at least two
            // entries.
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
                textNum = 1;
                // Price strings go through Double.parseDouble and the "0.00" pattern, so "25"
                // shows as "¥25.00"; a non-numeric price makes this handler throw
                // NumberFormatException.
                SpannableString span1 = new SpannableString("\u00A5" + df.format(Double.parseDouble(bean.getPriceList().get(1).getPrice())));
                span1.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span1);
                break;
            // Last cell of row one, entry 2; with exactly three entries row two stays GONE and
            // this is the final visible cell.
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
                SpannableString span2 = new SpannableString("\u00A5" + df.format(Double.parseDouble(bean.getPriceList().get(2).getPrice())));
                span2.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span2);
                break;
            // First cell of row two, the fourth entry overall, so index 3; setCate makes this row
            // visible only for four or more entries.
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
                SpannableString span3 = new SpannableString("\u00A5"+ df.format(Double.parseDouble(bean.getPriceList().get(3).getPrice())));
                span3.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span3);
                break;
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
                SpannableString span4 = new SpannableString("\u00A5" + df.format(Double.parseDouble(bean.getPriceList().get(4).getPrice())));
                span4.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span4);
                break;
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
                SpannableString span5 = new SpannableString("\u00A5" + df.format(Double.parseDouble(bean.getPriceList().get(5).getPrice())));
                span5.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span5);
                break;
            // First cell of row three, index 6; the row appears only for seven or more entries.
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
                SpannableString span6 = new SpannableString("\u00A5" + df.format(Double.parseDouble(bean.getPriceList().get(6).getPrice())));
                span6.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span6);
                break;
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
                SpannableString span7 = new SpannableString("\u00A5"+ df.format(Double.parseDouble(bean.getPriceList().get(7).getPrice())));
                span7.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span7);
                break;
            // Last cell of row three, index 8; with nine entries the grid ends here and rows four
            // and five are GONE.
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
                SpannableString span8 = new SpannableString("\u00A5"+ df.format(Double.parseDouble(bean.getPriceList().get(8).getPrice())));
                span8.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span8);
                break;
            // First cell of row four, index 9; the row appears only for ten or more entries.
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
                SpannableString span9 = new SpannableString("\u00A5"+ df.format(Double.parseDouble(bean.getPriceList().get(9).getPrice())));
                span9.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span9);
                break;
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
                SpannableString span10 = new SpannableString("\u00A5"+ df.format(Double.parseDouble(bean.getPriceList().get(10).getPrice())));
                span10.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span10);
                break;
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
                SpannableString span11 = new SpannableString("\u00A5"+ df.format(Double.parseDouble(bean.getPriceList().get(11).getPrice())));
                span11.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span11);
                break;
            // First cell of row five, index 12; the row appears only for thirteen or more entries.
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
                SpannableString span12 = new SpannableString("\u00A5"+df.format(Double.parseDouble(bean.getPriceList().get(12).getPrice())));
                span12.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span12);
                break;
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
                SpannableString span13 = new SpannableString("\u00A5" + df.format(Double.parseDouble(bean.getPriceList().get(13).getPrice())));
                span13.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span13);
                break;
            // Last cell of the grid, index 14, visible only when the list has exactly fifteen
            // entries.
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
                // 14 is the largest index textNum can take through these taps, matching the grid's
                // capacity of fifteen cells.
                textNum = 14;
                SpannableString span14 = new SpannableString("\u00A5" + df.format(Double.parseDouble(bean.getPriceList().get(14).getPrice())));
                span14.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(span14);
                break;
        }
    }

    /**
     * Shows as many rows as the entry count needs at three cells per row and writes each entry's
     * getSpec() into the cell with the same index. Rows after the last used one are GONE and
     * unused cells in the last used row are INVISIBLE. Example: 8 entries show rows one to three,
     * fill tv1 through tv32 with specs 0 to 7, hide tv33 and remove rows four and five.
     */
    private void setCate(final List<GoodsDetailBean.PriceListBean> listCate) {
        // Each branch handles one exact size from 1 to 15. A longer list matches no branch, so no
        // cell gets text and all views keep the visibility the layout gave them; entries past
        // index 14 have no cell in any case.
        if (listCate.size() == 1) {
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.GONE);
            three.setVisibility(View.GONE);
            four.setVisibility(View.GONE);
            five.setVisibility(View.GONE);
            tv1.setVisibility(View.VISIBLE);
            // INVISIBLE hides an unused cell but keeps its space in the row, while GONE on tv21
            // and later cells, and on rows two to five, removes them from layout altogether.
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
            // Only the shown cells get text; hidden cells keep whatever text the layout gave them.
            tv1.setText(listCate.get(0).getSpec());
        } else if (listCate.size() == 2) {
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
        } else if (listCate.size() == 3) {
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
        } else if (listCate.size() == 4) {
            // Four entries spill into row two: tv21 holds entry 3 while tv22 and tv23 are
            // INVISIBLE.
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
        } else if (listCate.size() == 5) {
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
        } else if (listCate.size() == 6) {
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
        } else if (listCate.size() == 7) {
            // Seven entries open row three, which stays GONE for every size up to six; tv31 takes
            // entry 6 and its two neighbours are INVISIBLE.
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
            tv31.setText(listCate.get(6).getSpec());
        } else if (listCate.size() == 8) {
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
            tv31.setText(listCate.get(6).getSpec());
            tv32.setText(listCate.get(7).getSpec());
        } else if (listCate.size() == 9) {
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
            tv31.setText(listCate.get(6).getSpec());
            tv32.setText(listCate.get(7).getSpec());
            tv33.setText(listCate.get(8).getSpec());
        } else if (listCate.size() == 10) {
            // Ten entries open row four, which stays GONE for every size up to nine; tv41 takes
            // entry 9.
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
            tv31.setText(listCate.get(6).getSpec());
            tv32.setText(listCate.get(7).getSpec());
            tv33.setText(listCate.get(8).getSpec());
            tv41.setText(listCate.get(9).getSpec());
        } else if (listCate.size() == 11) {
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
            tv31.setText(listCate.get(6).getSpec());
            tv32.setText(listCate.get(7).getSpec());
            tv33.setText(listCate.get(8).getSpec());
            tv41.setText(listCate.get(9).getSpec());
            tv42.setText(listCate.get(10).getSpec());
        } else if (listCate.size() == 12) {
            // Twelve entries fill rows one to four completely, with no INVISIBLE cells, and row
            // five stays GONE.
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
            tv31.setText(listCate.get(6).getSpec());
            tv32.setText(listCate.get(7).getSpec());
            tv33.setText(listCate.get(8).getSpec());
            tv41.setText(listCate.get(9).getSpec());
            tv42.setText(listCate.get(10).getSpec());
            tv43.setText(listCate.get(11).getSpec());

        } else if (listCate.size() == 13) {
            // Thirteen entries open row five, which stays GONE for every size up to twelve; tv51
            // takes entry 12.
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
            tv31.setText(listCate.get(6).getSpec());
            tv32.setText(listCate.get(7).getSpec());
            tv33.setText(listCate.get(8).getSpec());
            tv41.setText(listCate.get(9).getSpec());
            tv42.setText(listCate.get(10).getSpec());
            tv43.setText(listCate.get(11).getSpec());
            tv51.setText(listCate.get(12).getSpec());
        } else if (listCate.size() == 14) {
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
            tv31.setText(listCate.get(6).getSpec());
            tv32.setText(listCate.get(7).getSpec());
            tv33.setText(listCate.get(8).getSpec());
            tv41.setText(listCate.get(9).getSpec());
            tv42.setText(listCate.get(10).getSpec());
            tv43.setText(listCate.get(11).getSpec());
            tv51.setText(listCate.get(12).getSpec());
            tv52.setText(listCate.get(13).getSpec());
        } else if (listCate.size() == 15) {
            // Fifteen entries fill all five rows, the grid's full capacity, and tv53 takes entry
            // 14.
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
            tv1.setText(listCate.get(0).getSpec());
            tv2.setText(listCate.get(1).getSpec());
            tv3.setText(listCate.get(2).getSpec());
            tv21.setText(listCate.get(3).getSpec());
            tv22.setText(listCate.get(4).getSpec());
            tv23.setText(listCate.get(5).getSpec());
            tv31.setText(listCate.get(6).getSpec());
            tv32.setText(listCate.get(7).getSpec());
            tv33.setText(listCate.get(8).getSpec());
            tv41.setText(listCate.get(9).getSpec());
            tv42.setText(listCate.get(10).getSpec());
            tv43.setText(listCate.get(11).getSpec());
            tv51.setText(listCate.get(12).getSpec());
            tv52.setText(listCate.get(13).getSpec());
            tv53.setText(listCate.get(14).getSpec());
        }

    }

    /**
     * Receives results of requests started with a ResultHandler; only ADDRESS_LIST is handled here
     * and other op codes do nothing after the super call. For the address list it picks the next
     * screen by whether the user has any saved address and starts it for a result, so
     * onActivityResult can continue to PayOrder.
     */
    @Override
    protected void successHandle(Object data, int optCode) throws Exception {
        super.successHandle(data, optCode);
        switch (optCode) {
            case ADDRESS_LIST:
                // Makes confirm clickable and focusable again whenever an address list arrives.
                confirm.setClickable(true);
                confirm.setFocusable(true);
                // clear() empties the previous list object before the field is pointed at the new
                // data; the cast to List<AddressListBean> is unchecked, so a list of another
                // element type would only fail where an element is used.
                addressList.clear();
                addressList = (List<AddressListBean>) data;
                // A non-empty list opens AddressList to pick an entry under TO_SELECT_ADDRESS; an
                // empty list opens AddressModify to create one under TO_MODIFY_ADDRESS. Both
                // answer in onActivityResult.
                if (addressList.size() > 0) {
                    Intent i = new Intent(ExchangeShop.this, AddressList.class);
                    i.putExtra("from", 3);
                    i.putExtra("ifAddress", 0);
                    // "id" and "serstationId" are copied from the intent that started this
                    // activity, not from bean, so whatever starts ExchangeShop has to supply them
                    // for the address screens to receive them.
                    i.putExtra("id", ExchangeShop.this.getIntent().getStringExtra("id"));
                    i.putExtra("serstationId", getIntent().getStringExtra("serstationId"));
                    i.putExtra("ifManage", 1);
                    startActivityForResult(i, TO_SELECT_ADDRESS);
                } else {
                    // The same two intent values are forwarded here, together with the fixed flags
                    // this branch uses for AddressModify.
                    startActivityForResult(new Intent(ExchangeShop.this, AddressModify.class).putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2)
                            .putExtra("serstationId", getIntent().getStringExtra("serstationId"))
                            .putExtra("id", getIntent().getStringExtra("id")), TO_MODIFY_ADDRESS);
                }
                break;
        }
    }

    /**
     * Continues the purchase once an address screen returns RESULT_OK with an AddressListBean
     * under "address". Both branches build the same PayOrder intent from bean, the price entry at
     * textNum, the quantity text and the address, differing only in "detail". A cancelled result,
     * another request code or a missing address starts nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
            // getSerializableExtra gives null when no "address" extra was set, which the next
            // check turns into a return without opening PayOrder.
            AddressListBean beanAddress = (AddressListBean) data.getSerializableExtra("address");
            if (beanAddress == null) {
                return;
            }
            Intent intent = new Intent(ExchangeShop.this, PayOrder.class);
            Bundle b = new Bundle();
            // The whole bean goes along as a Serializable in a Bundle merged into the intent by
            // putExtras, next to the single values added below.
            b.putSerializable("bean", bean);
            intent.putExtras(b);
            // textNum picks the entry: with no tap it is 0, so the first entry's id and price are
            // sent. Example: after tapping tv22 textNum is 4, and entry 4's id and price go to
            // PayOrder, matching the price then shown in tv_price.
            intent.putExtra("priceId", bean.getPriceList().get(textNum).getId());
            intent.putExtra("price", bean.getPriceList().get(textNum).getPrice());
            // The quantity travels as the trimmed text of sum_shop, for example "2", not as a
            // number; it is whatever the plus and minus handlers last wrote.
            intent.putExtra("num", sum_shop.getText().toString().trim());
            // Here "id" is the address id, whereas the extras sent to the address screens carried
            // an "id" taken from this activity's intent.
            intent.putExtra("id", beanAddress.getId());
            intent.putExtra("name", beanAddress.getName());
            intent.putExtra("mobile", beanAddress.getMobile());
            // detail joins area and address with no separator, so area "A" and address "B" give
            // "AB".
            intent.putExtra("detail", beanAddress.getArea() + beanAddress.getAddress());
            startActivity(intent);
        } else if (requestCode == TO_MODIFY_ADDRESS && resultCode == RESULT_OK) {
            // Same steps as the branch above, including the early return when no address came
            // back.
            AddressListBean beanAddress = (AddressListBean) data.getSerializableExtra("address");
            if (beanAddress == null) {
                return;
            }
            Intent intent = new Intent(ExchangeShop.this, PayOrder.class);
            Bundle b = new Bundle();
            b.putSerializable("bean", bean);
            intent.putExtras(b);
            intent.putExtra("priceId", bean.getPriceList().get(textNum).getId());
            intent.putExtra("price", bean.getPriceList().get(textNum).getPrice());
            intent.putExtra("num", sum_shop.getText().toString().trim());
            intent.putExtra("id", beanAddress.getId());
            intent.putExtra("name", beanAddress.getName());
            intent.putExtra("mobile", beanAddress.getMobile());
            // Unlike the selection branch, detail carries only getAddress(), without the area in
            // front.
            intent.putExtra("detail", beanAddress.getAddress());
            startActivity(intent);
        }
        // Reached after the PayOrder start for matching results and directly for every other
        // request code or result code, so the superclass also sees them.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
