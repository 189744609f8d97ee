/*
 * Shows one red bag passed in as a serialized "bean" extra, and lets the user either use it or
 * delete it. The screen shows the shop picture, name, distance, address and amount, plus optional
 * remark, expiry and minimum-spend rows. Using it needs camera and storage permission: when both
 * are held, or once they are granted in onRequestPermissionsResult, the id, amount and minimum fee
 * cached by initData are sent to RedBagScanPay. Deleting goes through a confirm dialog and then
 * StrollModule, and the DELETE result in successHandle refreshes any open MiaoRedBagAcitvity and
 * MiaoRedBag screens before closing this one. initView must run before initData, which fills the
 * views that initView looks up.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.bean.RedIdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RedBagDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate before any view is filled; initData takes every displayed
     * value from it.
     */
    private RedBagBean redBagBean;
    private TextView tv_shop_name, tv_shop_name_two, tv_distance, tv_shop_address, tv_to_scan, tv_money, tv_delete;
    private TextView tv_condition, tv_time, tv_tip;
    private LinearLayout ll_tip, ll_time, ll_condition;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    private DisplayImageOptions options;
    private ImageView iv_store_pic;
    private String[] contextPics;
    /**
     * Starts as an empty list and is replaced by a fixed-size list over contextPics when the bean
     * has pictures; only its first entry is displayed.
     */
    private List<String> listPic = new ArrayList<>();
    private ImageView iv_sl_login_close;
    /**
     * Set to 1 by the GET_RED_ID result, at the same moment ids is replaced with the returned id.
     */
    private int type = 0;
    /**
     * Cached in initData (ids may later be replaced by GET_RED_ID) and copied into the intent that
     * starts RedBagScanPay.
     */
    private String ids;
    private String minFee = "";
    private String money;
    public static RedBagDetail instance;
    /**
     * Request codes given to ResultHandler and switched on in successHandle and failedHandle.
     */
    private static final int ADD = 0;
    private static final int DELETE = 1;
    private static final int GET_RED_ID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field refers to the most recently created instance of this screen until it is destroyed.
        instance = this;
        setContentView(R.layout.red_bag_detail);
        redBagBean = (RedBagBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    private void initView() {
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_condition = (LinearLayout) findViewById(R.id.ll_condition);
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        iv_store_pic = (ImageView) findViewById(R.id.iv_store_pic);
        // 图片宽度铺满屏幕，高宽比为3:5
        ViewGroup.LayoutParams linearParams = iv_store_pic.getLayoutParams();
        linearParams.width = App.getInstance().getDisplayWidth();
        // The width is divided before it is multiplied, so the height is truncated: a width of
        // 1080 gives 216*3 = 648, and 1082 also gives 648.
        linearParams.height = (App.getInstance().getDisplayWidth()/5)*3;
        iv_store_pic.setLayoutParams(linearParams);
        iv_sl_login_close = (ImageView) findViewById(R.id.iv_sl_login_close);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_name_two = (TextView) findViewById(R.id.tv_shop_name_two);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_to_scan = (TextView) findViewById(R.id.tv_to_scan);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        tv_to_scan.setOnClickListener(this);
        iv_sl_login_close.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    private void initData() {
        // The picture field may hold several comma-separated paths, but only the first is loaded;
        // NetworkConstants.IMG_SERVE is prefixed when that path does not start with "http".
        if (redBagBean.getShopRzMobile() != null && redBagBean.getShopRzMobile().length() > 0) {
            contextPics = convertStrToArray(redBagBean.getShopRzMobile());
            listPic = Arrays.asList(contextPics);
            if (!listPic.get(0).startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), iv_store_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(0), iv_store_pic, options);
            }
        }
        minFee = redBagBean.getMinFee();
        tv_delete.setVisibility(View.VISIBLE);
        ids = redBagBean.getId();
        money = redBagBean.getMoney();
        tv_shop_name_two.setText(redBagBean.getShopName());
        tv_shop_name.setText(redBagBean.getShopName());
        tv_distance.setText(redBagBean.getDistance());
        // getMoney must hold numeric text; the "0.00" pattern pads and rounds to two places, so
        // "5" shows as 5.00 and "3.456" as 3.46.
        DecimalFormat df = new DecimalFormat("0.00");
        tv_money.setText(df.format(Double.parseDouble(redBagBean.getMoney())));
        tv_shop_address.setText(redBagBean.getShopAddress());
        // The literal text "null" is treated like a null or empty remark, and the row is hidden.
        if (redBagBean.getRemark() != null && !redBagBean.getRemark().equals("null") && redBagBean.getRemark().length() > 0) {
            ll_tip.setVisibility(View.VISIBLE);
            tv_tip.setText(redBagBean.getRemark());
        } else {
            ll_tip.setVisibility(View.GONE);
            tv_tip.setText(redBagBean.getRemark());
        }
        // With no end time the row is hidden, and its text falls back to "永久有效".
        if (redBagBean.getEndTime() != null && !redBagBean.getEndTime().equals("null") && redBagBean.getEndTime().length() > 0) {
            ll_time.setVisibility(View.VISIBLE);
            tv_time.setText(redBagBean.getEndTime() + "到期");
        } else {
            ll_time.setVisibility(View.GONE);
            tv_time.setText("永久有效");
        }
        // getMinFee must parse as a number; a value of zero or less hides the condition row.
        if (Double.parseDouble(redBagBean.getMinFee()) > 0) {
            ll_condition.setVisibility(View.VISIBLE);
            tv_condition.setText("满" + redBagBean.getMinFee() + "元使用");
        } else {
            ll_condition.setVisibility(View.GONE);
            tv_condition.setText("满" + redBagBean.getMinFee() + "元使用");
        }
        tv_to_scan.setText("立即使用");
    }

    /***
     * 将一个字符串转换为字符串数组的方法 参数 要转换的字符串 转换后的字符串数组
     */
    public static String[] convertStrToArray(String str) {

        // split drops trailing empty strings, so "a.jpg,b.jpg," yields two entries.
        String[] strArray = str.split(","); // 拆分字符为","
        // ,然后把结果交给数组strArray

        return strArray;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sl_login_close:
                finish();
                break;
            case R.id.tv_to_scan:
                // Both permissions must already be held to go straight to RedBagScanPay; otherwise
                // they are requested, and the same intent is built again once they are granted.
                if ((ContextCompat.checkSelfPermission(RedBagDetail.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent1 = new Intent(RedBagDetail.this, RedBagScanPay.class);
                    // These extras must stay identical to the ones in onRequestPermissionsResult,
                    // since both paths open the same screen.
                    intent1.putExtra("type", 1);
                    intent1.putExtra("money", money);
                    intent1.putExtra("ids", ids);
                    intent1.putExtra("minFee", minFee);
                    intent1.putExtra("pays", "6");
                    startActivity(intent1);
                } else {
                    // Below API 23 nothing is requested, so a tap in this branch has no effect.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        //申请相机和读写文件权限，结果在onRequestPermissionsResult中处理
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                    }
                }
                break;
            case R.id.tv_delete:
                new DialogCommon(this).setMessage("确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon commonDialog) {
                        // The dialog closes right after the request is sent; the outcome comes
                        // back to successHandle or failedHandle under DELETE.
                        StrollModule.getInstance().delRedMember(new ResultHandler(DELETE), redBagBean.getId());
                        commonDialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon commonDialog) {
                        commonDialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //判断请求码是否和预设的标识一致
        switch (requestCode) {
            case NEED_CAMERA:
                //判断授权是否成功
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent1 = new Intent(RedBagDetail.this, RedBagScanPay.class);
                    intent1.putExtra("type", 1);
                    intent1.putExtra("money", money);
                    intent1.putExtra("ids", ids);
                    intent1.putExtra("minFee", minFee);
                    intent1.putExtra("pays", "6");
                    startActivity(intent1);
                } else {
                    T.showLong(RedBagDetail.this, "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object bean, int what) throws Exception {
        switch (what) {
            case ADD:
                T.showShort(this, "领取成功");
                FragmentStroll.instance.getSuccess();
                break;
            case DELETE:
                T.showShort(this, "删除成功");
                // Each list screen is refreshed only if its static instance is still set; this
                // screen then closes.
                if (MiaoRedBagAcitvity.instance != null) {
                    MiaoRedBagAcitvity.instance.initData();
                }
                if (MiaoRedBag.instance != null) {
                    MiaoRedBag.instance.initData();
                }
                finish();
                break;
            // Replaces the cached id and resets the button label, so a later tap on the button
            // sends the id from this response.
            case GET_RED_ID:
                RedIdBean redIdBean = (RedIdBean) bean;
                ids = redIdBean.getId();
                type = 1;
                tv_to_scan.setText("立即使用");
                break;
        }
    }

    @Override
    protected void failedHandle(Object bean, int what) {
        // Only ADD and DELETE failures are passed to the base handler; any other code, GET_RED_ID
        // included, is ignored here.
        switch (what) {
            case ADD:
            case DELETE:
                super.failedHandle(bean, what);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static field; it is cleared only while it
        // still points here, so that newer reference survives.
        if (instance == this) {
            instance = null;
        }
    }

}
