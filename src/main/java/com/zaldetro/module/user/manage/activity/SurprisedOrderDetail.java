/*
 * Shows one surprise-order detail screen and lets the user call the merchant or ask for a refund.
 * onCreate builds the views and then asks ManageModule for the order whose id came in the
 * launching Intent. The reply arrives in successHandle under ORDER_DETAIL, which stores it in bean
 * and fills the screen. The phone and refund actions all read that stored bean. A refund request
 * comes back to successHandle under REFUND, or to failedHandle if it fails.
 */
package com.zaldetro.module.user.manage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import com.google.zxing.WriterException;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.injection.EncodingHandler;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.manage.bean.OrderDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * 惊喜订单详情
 */
public class SurprisedOrderDetail extends BaseActivity implements View.OnClickListener{

    /**
     * Set to the live screen in onCreate and cleared in onDestroy, so other classes can reach the
     * open detail page statically.
     */
    public  static SurprisedOrderDetail instance = null;
    /**
     * Request tags: the same constants are passed into each ResultHandler and switched on in
     * successHandle to tell a refund reply from a detail reply.
     */
    private static final int REFUND=1;
    private ImageView iv_code;
    private CircleImageView store_icon,img_icon;
    private TextView tv_store_title,tv_order_number,tv_pay_style,tv_create_time,tv_pay_time,tv_send_time,tv_title_shop,tv_time,tv_price_shop,tv_count_shop,tv_pay_total,tv_name,tv_mobile,tv_address,tv_order_status,tv_order_status_time;
    private RelativeLayout rl_kefu;
    private LinearLayout ll_order_time;
    private ImageView iv_order_img;
    TextView btm_left,btm_center,btm_right;
    LinearLayout layout_bottom;
    /**
     * Null until the detail reply arrives; onClick checks it before dialing, and the refund button
     * is only wired once it is set.
     */
    private OrderDetailBean bean;
    private DecimalFormat df;
    private  LinearLayout rl_address;
    public static final int REQUEST_CODE=0;
    /**
     * Records which row was tapped, 0 or 1, before a permission request interrupts the call.
     */
    private int ifTel=-1;//0 服务电话 1客服电话
    public static final int ORDER_DETAIL = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: df must exist and initViews must run before initData, because the
        // detail reply formats the price with df and writes into the found views.
        instance = this;
        df = new DecimalFormat("0.00");
        setContentView(R.layout.five_surprised_order_detail);
        setTitleImg(0, "订单详情", 0);
        initViews();
        initData();
    }

    private void initViews() {
        rl_address = (LinearLayout)findViewById(R.id.rl_address);
        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_mobile=(TextView) findViewById(R.id.tv_mobile);
        tv_address = (TextView)findViewById(R.id.tv_address);
        iv_order_img=(ImageView)findViewById(R.id.iv_order_img);
        iv_code=(ImageView)findViewById(R.id.iv_code);
        tv_order_status=(TextView)findViewById(R.id.tv_order_status);
        tv_order_status_time=(TextView)findViewById(R.id.tv_order_status_time);
        store_icon=(CircleImageView)findViewById(R.id.store_icon);
        // Each icon is drawn as a rectangle with a corner radius of 5 rather than as a circle.
        store_icon.setIsCircle(false);
        store_icon.setRoundRect(5);
        tv_store_title=(TextView)findViewById(R.id.tv_store_title);
        img_icon = (CircleImageView)findViewById(R.id.img_icon);
        img_icon.setIsCircle(false);
        img_icon.setRoundRect(5);
        tv_title_shop= (TextView)findViewById(R.id.tv_title_shop);
        tv_price_shop=(TextView)findViewById(R.id.tv_price);
        tv_count_shop=(TextView)findViewById(R.id.tv_count);
        tv_pay_total=(TextView)findViewById(R.id.tv_pay_total);
        rl_kefu=(RelativeLayout)findViewById(R.id.rl_kefu);
        rl_kefu.setOnClickListener(this);
        ll_order_time=(LinearLayout)findViewById(R.id.ll_order_time);
        tv_order_number=(TextView)findViewById(R.id.tv_order_number);
        tv_pay_style=(TextView)findViewById(R.id.tv_pay_style);
        tv_create_time=(TextView)findViewById(R.id.tv_create_time);
        tv_pay_time=(TextView)findViewById(R.id.tv_pay_time);
        tv_send_time=(TextView)findViewById(R.id.tv_send_time);
        tv_time=(TextView)findViewById(R.id.tv_time);
        layout_bottom = (LinearLayout)findViewById(R.id.layout_bottom);
        btm_left=(TextView)findViewById(R.id.tv_left);
        btm_center=(TextView)findViewById(R.id.tv_center);
        btm_right=(TextView)findViewById(R.id.tv_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When a token is present this shows the server phone, or a "not opened" message if
            // the order has no phone. Without a token it goes to Login instead.
            case R.id.rl_kefu://客服电话
                ifTel = 1;
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    if (bean != null && bean.getServerPhone() != null && !"".equals(bean.getServerPhone())) {
                        callPhone(bean.getServerPhone());
                    } else {
                        T.showShort(this, "热线未开通");
                    }
                } else {
                    // 转到登录界面
                    startActivity(new Intent(this, Login.class));
                }
                break;
            // Takes the same path as the service row but records ifTel 0 and shows a different
            // message when no phone is set.
            case R.id.rl_up://服务电话
                ifTel = 0;
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    if (bean != null && bean.getServerPhone() != null && !"".equals(bean.getServerPhone())) {
                        callPhone(bean.getServerPhone());
                    } else {
                        T.showShort(this, "投诉未开通");
                    }
                } else {
                    // 转到登录界面
                    startActivity(new Intent(this, Login.class));
                }
                break;

        }
    }

    private void initData() {
        // The order id is read from the Intent extra "id"; the reply is routed back to
        // successHandle with tag ORDER_DETAIL.
        ManageModule.getInstance().getOrderDetail(new ResultHandler(ORDER_DETAIL),getIntent().getStringExtra("id"));
    }

    private void callPhone(final String tel) {
        // An empty or null number shows no dialog at all.
        if(tel == null || TextUtils.isEmpty(tel)){
            return;
        }else{
            new DialogCommon(this)
                    .setMessage(tel)
                    .setTitle("拨打电话")
                    .setDialogClick("确定",
                            "取消", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialog) {
                                    if(tel != null){
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
                                        // The call runs only once CALL_PHONE is granted. Otherwise
                                        // permission is requested and the method returns before
                                        // dismissing the dialog; the call is retried from
                                        // onRequestPermissionsResult.
                                        if (ActivityCompat.checkSelfPermission(SurprisedOrderDetail.this, Manifest.permission.CALL_PHONE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            // 请求拨号权限，授权后在 onRequestPermissionsResult 中重新拨打
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(SurprisedOrderDetail.this, Manifest.permission.CALL_PHONE)) {
                                                ActivityCompat.requestPermissions(SurprisedOrderDetail.this,
                                                        new String[]{Manifest.permission.CALL_PHONE},
                                                        REQUEST_CODE);
                                            } else {
                                                ActivityCompat.requestPermissions(SurprisedOrderDetail.this,
                                                        new String[]{Manifest.permission.CALL_PHONE},
                                                        REQUEST_CODE);
                                            }
                                            return;
                                        }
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (requestCode==REQUEST_CODE && grantResults.length > 0
                        && grantResults[0]== PackageManager.PERMISSION_GRANTED) {

                    // bean is non-null here because callPhone is only reached after onClick
                    // checked it. Both ifTel branches show the confirm dialog again for the server
                    // phone.
                    if(ifTel ==0){
                        callPhone(bean.getServerPhone());
                    }else {
                        callPhone(bean.getServerPhone());
                    }

                }
                return;
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this screen, so a newer instance
        // that replaced it is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 将订单二维码生成
     */
    private Bitmap create2Code(String string) {
        Bitmap bitmap = null;
        try {
            // Encodes the text with size argument 400 and shows it in iv_code. On either encoding
            // exception the stack trace is printed and null is returned, leaving the image
            // unchanged.
            bitmap = EncodingHandler.create2Code(string, 400);
            iv_code.setImageBitmap(bitmap);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    @Override
    protected void successHandle(Object result, int tag) throws Exception {
        super.successHandle(result, tag);
        switch (tag){
            case REFUND:
                // Refund succeeded: the loading shown by the refund button is closed, this screen
                // finishes, and any open Order list reloads its data.
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "退款成功");
                finish();
                if (Order.instance != null) {
                    Order.instance.initData();
                }
                break;
            case ORDER_DETAIL://订单详情

                // The QR text joins order id and uid with a comma; for order "123" and uid "45" it
                // is "123,45".
                bean  = (OrderDetailBean)result;
                String str=bean.getOrderId()+","+bean.getUid();
                create2Code(str);
                ll_order_time.setVisibility(View.VISIBLE);
                tv_pay_style.setVisibility(View.VISIBLE);
                // Pay time, send time and the generic time row are hidden; only the create time
                // and pay style are shown for this order type.
                tv_pay_time.setVisibility(View.GONE);
                tv_send_time.setVisibility(View.GONE);
                tv_create_time.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.GONE);
                    tv_order_status_time.setVisibility(View.VISIBLE);
                    tv_order_status.setText("待使用");
                   // A remaining-seconds value of exactly "0" shows the expiring message; any
                   // other value prompts the user to contact the merchant.
                   if(bean.getSySecond().equals("0")){
                       tv_order_status_time.setText("订单即将过期...");
                   }else {
                       tv_order_status_time.setText("请尽快联系商家使用");
                   }


                //商品图片
                if (!bean.getPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(), img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                }else {
                    ImageLoader.getInstance().displayImage(bean.getPic(), img_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                }
                tv_title_shop.setText(bean.getContent());
                //价格
                Spannable span_price =new SpannableString("¥"+df.format(bean.getPrice()));
                // df uses "0.00", so a price of 12.5 gives "¥12.50". The span covers only the
                // first character, the currency sign, at scale 1f.
                span_price.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price_shop.setText(span_price);
                tv_count_shop.setText("x" + bean.getNum());

                //订单信息
                if (bean.getServerPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(bean.getServerPic(), store_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                }else {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getServerPic(), store_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
                }
                tv_store_title.setText(bean.getServerName());
                tv_order_number.setText("订单编号："+bean.getOrderId());
                //判断支付方式
                if(bean.getPayType().equals("1")){
                    tv_pay_style.setText("支付方式：支付宝");
                }else if(bean.getPayType().equals("2")){
                    tv_pay_style.setText("支付方式：微信");
                }else{
                    tv_pay_style.setText("支付方式：秒逛红包");
                }
                tv_create_time.setText("下单时间："+bean.getCreateTime());

                /**
                 * 底部按钮显示*/
                 layout_bottom.setVisibility(View.VISIBLE);
                // Only the right button is shown. It is labelled for a refund and confirms before
                // sending the request.
                btm_left.setVisibility(View.GONE);
                btm_center.setVisibility(View.GONE);
                btm_right.setVisibility(View.VISIBLE);
                btm_right.setText("我要退款");
                btm_right.setBackgroundResource(R.drawable.frame_divider);
                btm_right.setTextColor(getResources().getColor(R.color.black));
                btm_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new DialogCommon(SurprisedOrderDetail.this).setMessage("您确定要退款吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialog) {
                                // The loading stays up until the REFUND reply or failedHandle
                                // dismisses it. bean is read when the user confirms, so the order
                                // id is the one loaded at that time.
                                ProgressDialogUtil.showLoading(SurprisedOrderDetail.this);
                                ManageModule.getInstance().doOverdueRefund(new ResultHandler(REFUND), bean.getOrderId());
                                dialog.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });


                // The address block is shown only when a non-empty mobile number exists; name and
                // address are filled from the same bean without their own checks.
                if(bean.getMobile()!=null&&bean.getMobile().length()>0){
                    rl_address.setVisibility(View.VISIBLE);
                    tv_name.setText(bean.getName());
                    tv_mobile.setText(bean.getMobile());
                    tv_address.setText(bean.getAddress());
                }else {
                    rl_address.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    protected void failedHandle(Object result, int tag) {
        super.failedHandle(result, tag);
        // Closes the loading dialog that the refund path opens, so a failed refund does not leave
        // it on screen.
        ProgressDialogUtil.dismiss(this);
    }
}
