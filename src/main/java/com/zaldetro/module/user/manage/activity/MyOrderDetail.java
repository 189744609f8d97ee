/*
 * Shows one order's detail screen and the actions open to the buyer at its current status.
 * onCreate looks up the views and requests the order by the "id" intent extra. The async result
 * reaches successHandle as ORDER_DETAIL, which stores the bean, fills the status header, goods,
 * store, address, fees and times, and then calls setStatusView to build the bottom action bar.
 * Bottom-bar buttons open confirmation dialogs that send updatePersonOrder tagged CONFORM or
 * CANCEL; a success for either shows a toast and closes the page, and failedHandle shows the
 * server message for code 60000. The contact rows dial the order's server phone through a
 * confirmation dialog, asking for CALL_PHONE first when it is not granted. The action methods read
 * the bean field, so they depend on the detail result having arrived first.
 */
package com.zaldetro.module.user.manage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.manage.bean.LogisticsBean;
import com.zaldetro.module.user.manage.bean.OrderDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 我的订单详情页
 * 商家信息 ||> 订单信息  分两部分
 */
public class MyOrderDetail extends BaseActivity implements View.OnClickListener {

    /**
     * CONFORM, PAY, CANCEL and ORDER_DETAIL are action ids given to ResultHandler or
     * startActivityForResult, and successHandle and failedHandle switch on them, so they must stay
     * distinct from one another.
     */
    public static final int CONFORM = 3;   //确认收货
    public static final int PAY = 4;   //立即支付
    public static final int CANCEL = 5;  //取消订单
    public static final int ORDER_DETAIL = 6;
    private LogisticsBean logisticsBean;
    /**
     * Created in onCreate before the detail request is sent, because successHandle formats every
     * money value with it; the "0.00" pattern keeps two decimals, so 12.5 becomes "12.50".
     */
    private DecimalFormat df;
    private LinearLayout ll_hide;
    /**
     * Stays -1 until a contact row is tapped; the hotline row sets 1 and the store row sets 0, and
     * onRequestPermissionsResult reads it after a permission prompt.
     */
    private int ifTel = -1;  //判断是否是热线电话的标识
    /**
     * Request code for the CALL_PHONE prompt, matched in onRequestPermissionsResult; this is a
     * separate number space from the action ids above.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Static handle to the most recently created detail screen, set in onCreate and cleared in
     * onDestroy.
     */
    public static MyOrderDetail instance;
    /**
     * UI
     */
    TextView   /**订单投放**/
            tv_order_status,  //状态
            tv_name,   //姓名
            tv_mobile,  //电话号码
            tv_address,   //地址
            tv_pay_total,   //实付
            tv_create_time,   //创建时间
            tv_pay_time,   //支付时间
            tv_send_time,   //发货时间
            tv_time;   //完成时间

    private TextView
            tv_logistics_info,   //物流信息
            tv_logistics_time,   //物流时间
            tv_order_status_time,   //状态时间
            /**
             * 商家信息
             **/
            tv_title_shop,   //商品标题
            tv_price_shop,   //商品价格
            tv_count_shop,   //商品份数
            tv_cate_shop,   //商品规格
            tv_store_title,   //商家名字
            tv_freight,   //运费
            /**
             * 订单信息
             **/
            tv_order_number,   //订单号
            tv_pay_style;   //支付方式

    private ImageView iv_order_img; //订单投放的图片状态图标

    private CircleImageView img_icon, store_icon;

    private LinearLayout ll_freight_money,   //运费总计
            layout_bottom,  //底部状态栏
            ll_order_time,
            ll_logistics;  //物流显示还是隐藏


    /*
      下方状态色样式
     */
    TextView btm_left, btm_center, btm_right;

    private RelativeLayout rl_kefu,   // 联系客服布局
            rl_up;  //商家布局


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: df must exist before any result is formatted, the layout must be set
        // before initViews can find views, and initData comes last because its callback writes
        // into those views.
        super.onCreate(savedInstanceState);
        instance = this;
        df = new DecimalFormat("0.00");
        setContentView(R.layout.five_order_detail);
        setTitleImg(0, "订单详情", 0);
        initViews();
        initData();
    }

    /**
     * Null until the ORDER_DETAIL request succeeds, and replaced by each later success; onClick
     * checks it for null before use.
     */
    private OrderDetailBean bean;

    /**
     * find控件
     */
    private void initViews() {
        // Looks up each view once; the goods price, count and spec fields are bound to the ids
        // tv_price, tv_count and tv_cate.
        ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_status_time = (TextView) findViewById(R.id.tv_order_status_time);
        iv_order_img = (ImageView) findViewById(R.id.iv_order_img);
        ll_logistics = (LinearLayout) findViewById(R.id.ll_logistics);
        tv_logistics_info = (TextView) findViewById(R.id.tv_logistics_info);
        tv_logistics_time = (TextView) findViewById(R.id.tv_logistics_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_address = (TextView) findViewById(R.id.tv_address);

        store_icon = (CircleImageView) findViewById(R.id.store_icon);
        // Both icons are drawn as rounded rectangles with radius 5 instead of circles.
        store_icon.setIsCircle(false);
        store_icon.setRoundRect(5);
        tv_store_title = (TextView) findViewById(R.id.tv_store_title);
        img_icon = (CircleImageView) findViewById(R.id.img_icon);
        img_icon.setIsCircle(false);
        img_icon.setRoundRect(5);
        tv_title_shop = (TextView) findViewById(R.id.tv_title_shop);
        tv_price_shop = (TextView) findViewById(R.id.tv_price);
        tv_count_shop = (TextView) findViewById(R.id.tv_count);
        tv_cate_shop = (TextView) findViewById(R.id.tv_cate);

        ll_freight_money = (LinearLayout) findViewById(R.id.ll_freight_money);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);

        rl_kefu = (RelativeLayout) findViewById(R.id.rl_kefu);

        ll_order_time = (LinearLayout) findViewById(R.id.ll_order_time);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_pay_style = (TextView) findViewById(R.id.tv_pay_style);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        tv_time = (TextView) findViewById(R.id.tv_time);

        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        btm_left = (TextView) findViewById(R.id.tv_left);
        btm_center = (TextView) findViewById(R.id.tv_center);
        btm_right = (TextView) findViewById(R.id.tv_right);

        rl_up = (RelativeLayout) findViewById(R.id.rl_up);

        // Only the two contact rows use this activity as their listener; the bottom-bar buttons
        // get their own listeners in setStatusView.
        rl_kefu.setOnClickListener(this);
        rl_up.setOnClickListener(this);
    }

    /*
     点击事件
     */
    @Override
    public void onClick(View v) {
        // Both rows dial bean.getServerPhone() and differ only in the ifTel value and the toast
        // shown when no number is set; with an empty login token they open Login instead.
        switch (v.getId()) {


            case R.id.rl_kefu:    //平台客服
                ifTel = 1;
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    // A tap that comes before the order detail has loaded leaves the switch and
                    // does nothing.
                    if (bean == null) {
                        break;
                    }
                    if (bean.getServerPhone() == null || "".equals(bean.getServerPhone())) {
                        T.showShort(this, "热线未开通");
                    } else {
                        callPhone(bean.getServerPhone());
                    }
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                break;
            case R.id.rl_up:  //商家客服
                ifTel = 0;
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    if (bean == null) {
                        break;
                    }
                    if (bean.getServerPhone() == null || "".equals(bean.getServerPhone())) {
                        T.showShort(this, "客服未开通");
                    } else {
                        callPhone(bean.getServerPhone());
                    }
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                break;
        }
    }


    /**
     * 上个页面跳过来，获得订单号
     */
    private void initData() {
        // The "id" extra from the launching page is the order id; the reply comes back
        // asynchronously through ResultHandler into successHandle or failedHandle with
        // ORDER_DETAIL.
        ManageModule.getInstance().getOrderDetail(new ResultHandler(ORDER_DETAIL), getIntent().getStringExtra("id"));
    }

    /**
     * 底部状态栏
     */
    private void setStatusView(final TextView leftTv, final TextView centerTv, final TextView rightTv) {

        // Status picks the bar: 1 gives cancel and pay, 2 hides the bar, 3 gives view logistics
        // and confirm receipt, and 4 shows only evaluate. Any other status, such as 0 or 5, leaves
        // the bar as the layout defines it. setOnClickListener replaces any earlier listener, so
        // each call rebinds the buttons.
        if (bean.getStatus() == 1) {   //未支付
            leftTv.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
            centerTv.setText("取消订单");

            centerTv.setBackgroundResource(R.drawable.frame_divider);
            centerTv.setTextColor(getResources().getColor(R.color.black));

            centerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrder(); //点击取消订单
                }
            });
            centerTv.setVisibility(View.VISIBLE);
            centerTv.setEnabled(true);

            rightTv.setText("立即支付");
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setBackgroundResource(R.drawable.frame_main_color);
            rightTv.setTextColor(getResources().getColor(R.color.project_main_color));
            rightTv.setOnClickListener(new View.OnClickListener() {   //点击立即支付
                @Override
                public void onClick(View v) {
                    payOrder();
                }
            });

        } else if (bean.getStatus() == 2) {  //已付款
            // A paid order has no buyer action yet, so the whole bar is hidden along with its
            // buttons.
            layout_bottom.setVisibility(View.GONE);
            leftTv.setVisibility(View.INVISIBLE);
            centerTv.setVisibility(View.INVISIBLE);
            rightTv.setVisibility(View.INVISIBLE);

        } else if (bean.getStatus() == 3) {  //卖家已发货
            layout_bottom.setVisibility(View.VISIBLE);
            leftTv.setVisibility(View.GONE);
            centerTv.setText("查看物流");
            centerTv.setBackgroundResource(R.drawable.frame_divider);
            centerTv.setTextColor(getResources().getColor(R.color.black));
            centerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkWuliu();   //点击查看物流
                }
            });

            centerTv.setVisibility(View.VISIBLE);
            rightTv.setText("确认收货");
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setBackgroundResource(R.drawable.frame_main_color);
            rightTv.setTextColor(getResources().getColor(R.color.project_main_color));
            rightTv.setEnabled(true);
            rightTv.setOnClickListener(new View.OnClickListener() {     //点击确认收货
                @Override
                public void onClick(View v) {
                    getGoodOrder();
                }
            });

        } else if (bean.getStatus() == 4) {   //待评价
            // The center button gets a listener here but is set to GONE below, so at this status
            // only the evaluate button shows.
            layout_bottom.setVisibility(View.VISIBLE);
            leftTv.setVisibility(View.INVISIBLE);
            centerTv.setVisibility(View.INVISIBLE);
            rightTv.setVisibility(View.VISIBLE);
            centerTv.setText("查看物流");
            centerTv.setBackgroundResource(R.drawable.frame_main_color);
            centerTv.setTextColor(getResources().getColor(R.color.black));
            centerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkWuliu();   //点击查看物流
                }
            });
            centerTv.setVisibility(View.GONE);
            rightTv.setText("     评价     ");
            rightTv.setBackgroundResource(R.drawable.frame_main_color);
            rightTv.setTextColor(getResources().getColor(R.color.project_main_color));
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Evaluate receives the order id as "orderId" and the goods id as "id".
                    Intent intent = new Intent(MyOrderDetail.this, Evaluate.class);
                    intent.putExtra("orderId",bean.getOrderId());
                    intent.putExtra("id",bean.getGoodsId());
                    startActivity(intent);
                }
            });
            rightTv.setEnabled(true);
        }
    }


    @Override
    protected void successHandle(Object result, int actionId) throws Exception {
        // The base class handles the result first, and then the switch acts on the action id.
        super.successHandle(result, actionId);
        switch (actionId) {
            // Confirming receipt and cancelling both close the detail page once the server accepts
            // the change.
            case CONFORM:
                T.showShort(this, "操作成功！");
                finish();
                break;

            case CANCEL:
                T.showShort(this, "操作成功");
                finish();
                break;
            /*
            获取订单详情
             */
            case ORDER_DETAIL:
                // The cast expects ManageModule to deliver an OrderDetailBean for this action id.
                bean = (OrderDetailBean) result;
                // type is compared as a string: "1" hides the ll_hide block, and any other value
                // shows it.
                if (bean.getType().equals("1")) {    //type==1 时隐藏
                    ll_hide.setVisibility(View.GONE);
                } else {
                    ll_hide.setVisibility(View.VISIBLE);
                }
                // Each status branch sets the header text and which rows show. In every branch the
                // logistics row, the freight row and the pay, send and finish time views are GONE,
                // and the pay-method line is hidden only for unpaid orders. A status outside 0 to
                // 5 changes none of these.
                if (bean.getStatus() == 1) {   //订单待付款
                    ll_logistics.setVisibility(View.GONE);
                    ll_freight_money.setVisibility(View.GONE);
                    ll_order_time.setVisibility(View.VISIBLE);
                    tv_pay_style.setVisibility(View.GONE);
                    tv_pay_time.setVisibility(View.GONE);
                    tv_send_time.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    tv_order_status_time.setVisibility(View.VISIBLE);
                    tv_order_status.setText("待付款");
                    // "0" means the countdown has run out. Any other value is shown as hours,
                    // minutes and seconds, so "3600" renders as "还剩1小时0分0秒订单自动取消".
                    if (bean.getSySecond().equals("0")) {
                        tv_order_status_time.setText("订单即将关闭...");
                    } else {
                        tv_order_status_time.setText("还剩" + formatSeconds(bean.getSySecond())+"订单自动取消");
                    }
                } else if (bean.getStatus() == 4) {   //待评价
                    ll_logistics.setVisibility(View.GONE);
                    ll_freight_money.setVisibility(View.GONE);
                    ll_order_time.setVisibility(View.VISIBLE);
                    tv_pay_style.setVisibility(View.VISIBLE);
                    tv_pay_time.setVisibility(View.GONE);
                    tv_send_time.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    tv_order_status_time.setVisibility(View.VISIBLE);
                    tv_order_status.setText("待评价");
                    tv_order_status_time.setText("商家期待着您的评价");

                } else if (bean.getStatus() == 2) {   //已付款
                    ll_logistics.setVisibility(View.GONE);
                    ll_freight_money.setVisibility(View.GONE);
                    ll_order_time.setVisibility(View.VISIBLE);
                    tv_pay_style.setVisibility(View.VISIBLE);
                    tv_pay_time.setVisibility(View.GONE);
                    tv_send_time.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    tv_order_status_time.setVisibility(View.VISIBLE);
                    tv_order_status.setText("买家已付款");
                    tv_order_status_time.setText("商家正在备货中...");


                } else if (bean.getStatus() == 3) {     //已发货
                    ll_freight_money.setVisibility(View.GONE);
                    ll_order_time.setVisibility(View.VISIBLE);
                    tv_pay_style.setVisibility(View.VISIBLE);
                    tv_pay_time.setVisibility(View.GONE);
                    tv_send_time.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    tv_order_status_time.setVisibility(View.VISIBLE);
                    tv_order_status.setText("卖家已发货");
                    // Uses the same countdown format as the unpaid case, so "90" renders as
                    // "还剩0小时1分30秒订单自动确认".
                    if (bean.getSySecond().equals("0")) {
                        tv_order_status_time.setText("订单即将确认..");
                    } else {
                        tv_order_status_time.setText("还剩" + formatSeconds(bean.getSySecond())+"订单自动确认");
                    }

                    ll_logistics.setVisibility(View.GONE);
                } else if (bean.getStatus() == 5) {             //交易完成
                    ll_freight_money.setVisibility(View.GONE);
                    ll_order_time.setVisibility(View.VISIBLE);
                    tv_pay_style.setVisibility(View.VISIBLE);
                    tv_pay_time.setVisibility(View.GONE);
                    tv_send_time.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    tv_order_status_time.setVisibility(View.VISIBLE);
                    tv_order_status.setText("交易完成");
                    tv_order_status_time.setText("期待您下次光临");

                    ll_logistics.setVisibility(View.GONE);
                } else if (bean.getStatus() == 0) {              //用户取消（交易取消）
                    ll_logistics.setVisibility(View.GONE);
                    ll_freight_money.setVisibility(View.GONE);
                    ll_order_time.setVisibility(View.VISIBLE);
                    tv_pay_style.setVisibility(View.VISIBLE);
                    tv_pay_time.setVisibility(View.GONE);
                    tv_send_time.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    // A cancelled order shows no status time line.
                    tv_order_status_time.setVisibility(View.GONE);
                    tv_order_status.setText("交易取消");
                }
                // Paths that do not start with "http" are prefixed with
                // NetworkConstants.IMG_SERVE, and full URLs are used unchanged; onloading_img is
                // the placeholder while loading.
                String successPic = bean.getPic();
                if (!successPic.startsWith("http")) {

                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                } else {

                    ImageLoader.getInstance().displayImage(bean.getPic(), img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                }
                tv_title_shop.setText(bean.getContent());
                // The RelativeSizeSpan covers only index 0 to 1, which is the "¥" sign, at scale
                // 1, so it stays the same size; a price of 8.5 shows as "¥8.50".
                Spannable span = new SpannableString("¥" + df.format(bean.getPrice()));
                span.setSpan(new RelativeSizeSpan(1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price_shop.setText(span);
                tv_count_shop.setText("x" + bean.getNum());
                tv_cate_shop.setText("种类:" + bean.getSpec());


                // The store icon follows the same URL rule as the goods image, with the two
                // branches written in the opposite order.
                String serverPic = bean.getServerPic();
                if (serverPic.startsWith("http")) {

                    ImageLoader.getInstance().displayImage(bean.getServerPic(), store_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                } else {

                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getServerPic(), store_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                }

                tv_store_title.setText(bean.getServerName());
                tv_name.setText(bean.getName());
                tv_mobile.setText(bean.getMobile());
                tv_address.setText(bean.getAddress());
                // The freight line shows redFee and the total shows orderFee, each with two
                // decimals.
                tv_freight.setText("¥" + df.format(bean.getRedFee()));
                tv_pay_total.setText("¥" + df.format(bean.getOrderFee()));

                tv_order_number.setText("订单编号：" + bean.getOrderId());

                // payType "1" and "2" each map to a named payment method, and any other value,
                // null aside, gets the third label.
                if (bean.getPayType().equals("1")) {            //支付的方式
                    tv_pay_style.setText("支付方式：支付宝");
                } else if (bean.getPayType().equals("2")) {
                    tv_pay_style.setText("支付方式：微信");
                } else {
                    tv_pay_style.setText("支付方式：秒逛红包");
                }
                tv_create_time.setText("下单时间：" + bean.getCreateTime());
                // The send and finish lines both show createDate; these views are hidden in every
                // status branch above.
                tv_send_time.setText("发货时间：" + bean.getCreateDate());
                tv_time.setText("完成时间：" + bean.getCreateDate());
                // The bottom bar is built last, once bean holds this result, because setStatusView
                // reads its status and ids.
                setStatusView(btm_left,btm_center,btm_right);


                break;

        }
    }


    /**
     * 取消订单
     */
    public void cancelOrder() {
        // Opens a confirmation dialog, and the cancel request is sent only when the user taps OK.
        cancelDialog(bean.getOrderId(), "5");   //取消 订单


    }

    /**
     * 确定收货
     */
    public void getGoodOrder() {
        // On OK, "4" is sent as the new order status in a request tagged CONFORM.
        comfirmDialog(bean.getOrderId(), "4");   //确认收货
    }

    /*
    查看物流
     */
    public void checkWuliu() {
        // The Logistics page receives the waybill number, the express id and the send time.
        Intent intent = new Intent(this, Logistics.class)
                .putExtra("expressNumber", bean.getWayBillNo())
                .putExtra("expressId", bean.getExpressId())
                .putExtra("time", bean.getSendTime());
        startActivity(intent);
    }

    /**
     * 去支付
     */
    public void payOrder() {
        // PayPlatForm receives the order id, the total fee, the order type and payDescribe 1, and
        // this detail page closes as the payment page opens.
        Intent intent = new Intent(this, PayPlatForm.class);
        intent.putExtra("orderId", bean.getOrderId());
        intent.putExtra("total_price", bean.getOrderFee());
        intent.putExtra("type", bean.getType());
        intent.putExtra("payDescribe", 1);
        startActivityForResult(intent, PAY);
        finish();
    }

    /**
     * 取消订单dialog
     */
    private void cancelDialog(final String orderId, final String status) {
        new DialogCommon(this).setMessage("您确定要取消订单吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        // The request is tagged CANCEL, so a success goes through the CANCEL case
                        // in successHandle, and the dialog closes right after sending.
                        ManageModule.getInstance().updatePersonOrder(new ResultHandler(CANCEL), orderId, "0");
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /*
    确认收货的dialog
     */
    private void comfirmDialog(final String orderId, final String status) {
        new DialogCommon(this)
                .setMessage("您确定要确认收货吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        // Sends the status given by the caller, which is "4" from getGoodOrder,
                        // tagged CONFORM.
                        ManageModule.getInstance().updatePersonOrder(new ResultHandler(CONFORM), orderId, status);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void failedHandle(Object result, int actionId) {
        // Only confirm and cancel failures with code 60000 get checkError and a toast of the
        // server message. Every failure, these included, then goes to the base handler.
        if (actionId == MyOrderDetail.CONFORM || actionId == MyOrderDetail.CANCEL) {
            VolleyError error = (VolleyError) result;
            if (error.getCode() == 60000) {
                checkError(error);
                T.showShort(this, error.getMessage());

            }
        }
        super.failedHandle(result, actionId);
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this activity, so destroying an older
        // screen does not drop the reference to a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Splits a count of seconds into whole hours, remaining minutes and seconds, so "3725" gives
     * "1小时2分5秒". Surrounding whitespace is trimmed, and a value that does not parse is returned
     * unchanged.
     */
    private String formatSeconds(String seconds) {
        try {
            long s = Long.parseLong(seconds.trim());
            return (s / 3600) + "小时" + (s % 3600 / 60) + "分" + (s % 60) + "秒";
        } catch (NumberFormatException e) {
            return seconds;
        }
    }


    /**
     * 打电话相关
     */
    private void callPhone(final String tel) {
        // A missing or empty number returns before any dialog is shown.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }

        // The dialog shows the number itself as its message, so the user sees what will be
        // dialled.
        new DialogCommon(this).setMessage(tel).setTitle("拨打电话")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        if (tel != null) {
                            // ACTION_CALL dials straight away without opening the dialer first,
                            // which is why CALL_PHONE must be granted at runtime.
                            Intent intent = new Intent(
                                    Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            if (ActivityCompat.checkSelfPermission(MyOrderDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // 没有拨号权限时先申请，授权后在 onRequestPermissionsResult 中重新拨打
                                if (ActivityCompat.shouldShowRequestPermissionRationale(MyOrderDetail.this, Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(MyOrderDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(MyOrderDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                }
                                return;
                            }
                            // Reached only when the permission is already granted.
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, because callPhone asks for one permission; a denial or
        // an empty result does nothing.
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            // On grant, callPhone shows the confirmation dialog again with the same number, so the
            // user confirms once more before the call starts.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ifTel == 0) {
                    callPhone(bean.getServerPhone());
                } else {
                    callPhone(bean.getServerPhone());
                }
            }
        }
    }
}
