/*
 * Shows one shop's detail and its evaluations. Start-up sends two requests: the shop detail, keyed
 * by the "id" and "accountId" extras, and the first page of evaluations, keyed by "shopId".
 * successHandle fills the header, the picture grid and the evaluation list as each reply arrives.
 * The "type" extra decides whether the evaluate buttons appear; when they do, the "hzStatus" and
 * "ifEva" extras decide how they look. The bottom bar offers chat and a phone call, both of which
 * wait for the detail reply, plus an evaluate screen that replaces this one.
 */
package com.zaldetro.module.user.stroll.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.manage.activity.Evaluate;
import com.zaldetro.module.user.miaomiao.activity.ListPicView;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.ShopPicAdapter;
import com.zaldetro.module.user.miaomiao.bean.ShopDetailBean;
import com.zaldetro.module.user.stroll.adapter.EvaluateItemAdapter;
import com.zaldetro.module.user.stroll.bean.EvalistBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles its own clicks in onClick, while network replies come back through successHandle and
 * failedHandle.
 */
public class FacilitatorDetail extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;

    private EvaluateItemAdapter adapter;
    private TextView tv_tip;
    private DisplayImageOptions options;
    private CircleImageView shop_pic;
    private TextView tv_title;
    private TextView tv_distance;
    private TextView tv_service_explain;

    private ShopDetailBean shopDetailBean;
    private RecyclerView rv_grid;
    private ShopPicAdapter imageAdapter;

    /**
     * contextPics holds the comma-split picture paths from the detail reply; listPic is a
     * fixed-size list view over that array, handed to the grid adapter.
     */
    private String[] contextPics;
    private List<String> listPic;

    private ImageView tv_left;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_work_together;
    private RelativeLayout rl_online;
    private TextView tv_work_together;
    private TextView tv_work_together_top;

    /**
     * The signed-in user's record, loaded in onCreate; onClick compares its account id with the
     * shop's.
     */
    private UserPrivacy userPrivacy;

    private List<EvalistBean> evaluateListLoadBeans = new ArrayList<>();

    /**
     * These numbers must stay distinct, because the detail request and the evaluation requests
     * report to the same successHandle and are told apart only by them.
     */
    public static final int GET_LIST = 1;
    public static final int GET_LIST_MORE = 2;
    private static final int SHOP_DETAIL = 0;
    public static final int USER_ADD = 3;

    int pageNum = 1;
    /**
     * Evaluations are requested 100 at a time, starting from page 1.
     */
    int pageCount = 100;
    /**
     * Request code for the CALL_PHONE permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 0x00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facilitator_detail);

        // userPrivacy is loaded before initView and initData, so it is in place before any click
        // can reach the chat check.
        UserPrivacyModule privacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = privacyModule.Load();

        initView();
        initData();

    }

    private void initView() {
        //构建DisplayImageOption，该类配置ImageLoader
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // The shop picture is drawn as a circle; the options above cache loaded images in memory
        // and on disk and apply EXIF orientation.
        shop_pic = (CircleImageView) findViewById(R.id.shop_pic);
        shop_pic.setIsCircle(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_service_explain = (TextView) findViewById(R.id.tv_service_explain);
        rv_grid = (RecyclerView) findViewById(R.id.rv_grid);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);

        tv_work_together_top = (TextView) findViewById(R.id.tv_work_together_top);
        tv_work_together_top.setOnClickListener(this);
        rl_work_together = (RelativeLayout) findViewById(R.id.rl_work_together);
        rl_work_together.setOnClickListener(this);
        tv_work_together = (TextView) findViewById(R.id.tv_work_together);

        rl_online = (RelativeLayout) findViewById(R.id.rl_online);
        rl_online.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);


        // A missing "type" reads as -1 and falls to the last branch. Types 1, 2 and 3 show the
        // bottom bar with both evaluate buttons hidden. Any other value shows the buttons and
        // styles them from the string extras below.
        if (getIntent().getIntExtra("type", -1) == 1) {
            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.GONE);
            tv_work_together_top.setVisibility(View.GONE);
        } else if (getIntent().getIntExtra("type", -1) == 2) {
            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.GONE);
            tv_work_together_top.setVisibility(View.GONE);
        } else if (getIntent().getIntExtra("type", -1) == 3) {
            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.GONE);
            tv_work_together_top.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.VISIBLE);
            tv_work_together_top.setVisibility(View.VISIBLE);

            // With hzStatus "0", an ifEva of "0" gives main-colour buttons and any other ifEva
            // gives grey ones with different text. Any other hzStatus, including a missing one,
            // hides both buttons.
            if ("0".equals(getIntent().getStringExtra("hzStatus"))) {

                if ("0".equals(getIntent().getStringExtra("ifEva"))) {
                    rl_work_together.setBackgroundResource(R.color.project_main_color);
                    tv_work_together_top.setBackgroundResource(R.drawable.frame_main_color);
                    tv_work_together_top.setTextColor(getResources().getColor(R.color.project_main_color));
                    tv_work_together_top.setText("服务评价");
                    tv_work_together.setText("服务评价");
                } else {
                    rl_work_together.setBackgroundResource(R.color.text_color_gray);
                    tv_work_together_top.setBackgroundResource(R.drawable.frame_divider);
                    tv_work_together_top.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tv_work_together_top.setText("已评价");
                    tv_work_together.setText("已评价");
                }
            } else {
                rl_work_together.setVisibility(View.GONE);
                tv_work_together_top.setVisibility(View.GONE);

                rl_work_together.setBackgroundResource(R.color.text_color_gray);
                tv_work_together_top.setBackgroundResource(R.drawable.frame_divider);
                tv_work_together_top.setTextColor(getResources().getColor(R.color.text_color_gray));
                tv_work_together_top.setText("已评价");
                tv_work_together.setText("已评价");
            }
        }

        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    private void initData() {
        // Both requests go out together and may answer in either order; the detail request uses
        // the "id" extra while the evaluation list uses "shopId".
        SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("id"), getIntent().getStringExtra("accountId"));

        pageNum = 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("shopId"), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("shopId"), pageNum, pageCount);
    }

    private void onLoad() {
        pageNum++;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST_MORE), getIntent().getStringExtra("shopId"), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);

        switch (netNum) {
            case SHOP_DETAIL:
                shopDetailBean = (ShopDetailBean) obj;
                // Fills the header from the detail reply, prefixing the distance with a label.
                tv_title.setText(shopDetailBean.getShop().getShopName());
                tv_distance.setText("距离 " + shopDetailBean.getDistance());
                tv_service_explain.setText(shopDetailBean.getShop().getShopDescribe());
                // A picture path starting with "http" is loaded as is, and any other non-empty
                // path is prefixed with NetworkConstants.IMG_SERVE, so "a/b.jpg" becomes IMG_SERVE
                // + "a/b.jpg". A null or empty path shows the default image.
                if (shopDetailBean.getShop().getShopPic() != null && shopDetailBean.getShop().getShopPic().length() > 0) {
                    if (!shopDetailBean.getShop().getShopPic().startsWith("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getShopPic(),
                                shop_pic, options);
                    } else {

                        ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(),
                                shop_pic, options);
                    }
                } else {
                    shop_pic.setImageResource(R.drawable.default_img);
                }

                // The getShopRzMobile string is split on commas into the grid's picture list, so
                // "p1.jpg,p2.jpg" gives two cells.
                contextPics = convertStrToArray(shopDetailBean.getShop().getShopRzMobile());

                listPic = Arrays.asList(contextPics);

                imageAdapter = new ShopPicAdapter(listPic, this);
                // Lays the pictures out three to a row.
                rv_grid.setLayoutManager(new GridLayoutManager(this, 3));
                rv_grid.setAdapter(imageAdapter);

                imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Passes the whole comma-joined string rather than the split list, plus a
                        // one-based position: tapping the first cell sends 1.
                        Intent intent = new Intent(FacilitatorDetail.this, ListPicView.class);
                        intent.putExtra("pics", shopDetailBean.getShop().getShopRzMobile());
                        intent.putExtra("position", position + 1);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
                break;

            case GET_LIST:
                // Dismisses the progress dialog, then builds a new adapter over the reply list;
                // tv_tip is shown only when that list is empty.
                ProgressDialogUtil.dismiss(this);
                evaluateListLoadBeans.clear();
                evaluateListLoadBeans = (List<EvalistBean>) obj;
                adapter = new EvaluateItemAdapter(evaluateListLoadBeans, this);
                refreshViewSetting();
                if (evaluateListLoadBeans.size() > 0) {
                    tv_tip.setVisibility(View.GONE);
                } else {
                    tv_tip.setVisibility(View.VISIBLE);

                }
                break;
            case GET_LIST_MORE:
                // Appends a following page to the adapter built by the last GET_LIST reply.
                ArrayList<EvalistBean> listBeanMore = (ArrayList<EvalistBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case USER_ADD:
                T.showLong(this, "发起成功");
                finish();
                break;
        }
    }

    /**
     * Splits str at every comma, so str must not be null. For example, "a.jpg,b.jpg" gives
     * {"a.jpg", "b.jpg"}. String.split drops trailing empty strings, so "a.jpg," gives one
     * element.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;

        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray

        return strArray;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_online:
                // Needs shopDetailBean, which is set only after the SHOP_DETAIL reply has arrived;
                // until then the tap does nothing. Equal account ids block chatting with oneself.
                if (shopDetailBean == null) {
                    break;
                }
                if (userPrivacy.getAccountId().equals(shopDetailBean.getShop().getAccountId())) {
                    T.showLong(this, "不能自聊");
                } else {
                    // The shop's account id is the chat target. If App holds no IM kit, the tap
                    // does nothing.
                    String target = shopDetailBean.getShop().getAccountId();

                    if (App.getInstance().mIMKit != null) {
                        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "23722793");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_phone:
                // Taps made before the detail reply arrives are ignored; callPhone also skips a
                // null or empty number.
                if (shopDetailBean != null) {
                    callPhone(shopDetailBean.getShop().getShopPhone());
                }

                break;
            case R.id.tv_work_together_top:
            case R.id.rl_work_together:
                // Both evaluate buttons open Evaluate with the "orderId" and "shopId" extras and
                // then close this screen, so going back from Evaluate does not return here.
                Intent intents = new Intent(FacilitatorDetail.this, Evaluate.class);
                intents.putExtra("orderId", getIntent().getStringExtra("orderId"));
                intents.putExtra("shopId", getIntent().getStringExtra("shopId"));
                startActivity(intents);
                finish();
                break;
        }
    }


    /**
     * Asks for confirmation in a dialog that shows the number, then places the call with the CALL
     * action on a "tel:" URI.
     */
    private void callPhone(final String tel) {
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(this)
                    .setMessage("拨打电话 " + tel)
                    .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommen) {
                            if (tel != null) {

                                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
                                // Without CALL_PHONE, the permission is requested and the return
                                // skips dismiss, so the dialog stays open. Both rationale branches
                                // make the same request. With the permission, the call starts and
                                // the dialog is dismissed.
                                if (ActivityCompat.checkSelfPermission(FacilitatorDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(FacilitatorDetail.this, Manifest.permission.CALL_PHONE)) {
                                        ActivityCompat.requestPermissions(FacilitatorDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    } else {
                                        ActivityCompat.requestPermissions(FacilitatorDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    }
                                    return;
                                } else {
                                    startActivity(intent);
                                }

                            }
                            dialogCommen.dismiss();

                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommen) {
                            dialogCommen.dismiss();
                        }
                    })
                    .show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Any failed request only dismisses the progress dialog; pageNum and the lists are left as
        // they were.
        ProgressDialogUtil.dismiss(this);
    }

    /**
     * Installs a new LinearLayoutManager and the current adapter each time a first page of
     * evaluations arrives.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
