/*
 * Shows one shop's details, its picture grid and its evaluations, and offers chat, phone-call and
 * evaluate actions. On creation it loads the current user's privacy record and sets up the bottom
 * bar from the "type", "hzStatus" and "ifEva" intent extras. It then issues two independent
 * requests: the shop detail through OneModule (tag SHOP_DETAIL) and the evaluation list through
 * ThreeModule (tag GET_LIST). successHandle routes each reply by its tag, so the replies may
 * arrive in either order. shopDetailBean is filled only by the detail reply, and the chat and
 * phone actions do nothing until it is set.
 */
package com.zaldetro.module.three.activity;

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
import com.zaldetro.common.data.mode.commonModule.OneModule;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.five.activity.Evaluate;
import com.zaldetro.module.one.activity.ListPicView;
import com.zaldetro.module.one.adapter.ShopPicAdapter;
import com.zaldetro.module.one.bean.ShopDetailBean;
import com.zaldetro.module.three.adapter.EvaluateItemAdapter;
import com.zaldetro.module.three.bean.EvalistBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服务商详情页面
 */
public class FacilitatorDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the CALL_PHONE permission request, matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 0;
    private CircleImageView shop_pic;
    private DisplayImageOptions options;
    private TextView tv_title;// 公司名字
    private TextView tv_distance; //距离
    private TextView tv_service_explain;//服务介绍
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private TextView tv_tip;

    private EvaluateItemAdapter adapter;
    /**
     * Evaluation list handed to the adapter; each GET_LIST reply replaces it with the list it
     * carries.
     */
    private List<EvalistBean> evaluateListLoadBeans = new ArrayList<>();

    private RecyclerView rv_grid;
    private ShopPicAdapter imageAdapter;

    //底部
    private LinearLayout ll_bottom;//底部
    private TextView tv_work_together;//服务评价
    private TextView tv_work_together_top;//服务评价
    private RelativeLayout rl_work_together;//服务评价
    private RelativeLayout rl_online;
    private RelativeLayout rl_phone;


    /**
     * Tags for ResultHandler requests; SHOP_DETAIL is 0 and these are 1 to 3, so every reply maps
     * to exactly one case in successHandle.
     */
    public static final int GET_LIST = 1;
    public static final int GET_LIST_MORE = 2;
    public static final int USER_ADD = 3;

    private static final int SHOP_DETAIL = 0;

    private ImageView tv_left;

    int pageNum = 1;
    /**
     * Page size for evaluations: the first-page request asks for up to 100 items.
     */
    int pageCount = 100;

    /**
     * Current user's record, loaded in onCreate; its account id is compared with the shop's
     * account id to block chatting with oneself.
     */
    private UserPrivacy userPrivacy;

    private ShopDetailBean shopDetailBean;

    /**
     * Picture paths split from the comma-separated value of getShopRzMobile, shown in the
     * three-column grid.
     */
    private String[] contextPics;
    private List<String> listPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facilitator_detail);

        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();

        initView();
        initData();
    }

    private void initView() {
        // Image options for the shop picture load: cached in memory and on disk, with EXIF
        // orientation taken into account.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        shop_pic = (CircleImageView) findViewById(R.id.shop_pic);
        shop_pic.setIsCircle(true);// 圆形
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


        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);// 在这里使用自己的RecyclerView
        recyclerView.setHasFixedSize(true);

        // Types 1, 2 and 3 each show the bottom bar and hide both evaluate controls; the shop list
        // sends 2. Any other value, including a missing extra (read as -1), shows the evaluate
        // controls and styles them from hzStatus and ifEva.
        if (getIntent().getIntExtra("type", -1) == 1) {

            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.GONE);
            tv_work_together_top.setVisibility(View.GONE);

        } else if (getIntent().getIntExtra("type", -1) == 2) {
            //从商铺列表进来

            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.GONE);
            tv_work_together_top.setVisibility(View.GONE);

        } else if (getIntent().getIntExtra("type", -1) == 3) {

            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.GONE);
            tv_work_together_top.setVisibility(View.GONE);

        } else {
            //其他进来
            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.VISIBLE);
            tv_work_together_top.setVisibility(View.VISIBLE);

            // Both extras are compared as strings, so a missing extra (null) falls to the else
            // branches. hzStatus "0" with ifEva "0" gives the main-color 服务评价 style. hzStatus "0"
            // with any other ifEva gives the gray 已评价 style. Any other hzStatus hides both
            // controls.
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

    //刚进来获取初始化list
    private void initData() {
        // The detail request uses the id and accountId extras, while the evaluation list uses
        // shopId; coming from the shop list, id and shopId hold the same value.
        OneModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("id"), getIntent().getStringExtra("accountId"));

        pageNum = 1;
        ThreeModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("shopId"), pageNum, pageCount);
    }

    private void onFresh() {
        pageNum = 1;
        ThreeModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("shopId"), pageNum, pageCount);
    }

    private void onLoad() {
        pageNum = pageNum + 1;
        ThreeModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST_MORE), getIntent().getStringExtra("shopId"), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case SHOP_DETAIL:
                shopDetailBean = (ShopDetailBean) obj;

                tv_title.setText(shopDetailBean.getShop().getShopName());
                tv_distance.setText("距离 " + shopDetailBean.getDistance());
                tv_service_explain.setText(shopDetailBean.getShop().getShopDescribe());

                // A picture path that does not start with "http" is treated as relative and
                // prefixed with NetworkConstants.IMG_SERVE; a full URL is used as is.
                if (!shopDetailBean.getShop().getShopPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getShopPic(), shop_pic, options);
                } else {
                    ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(), shop_pic, options);
                }

                // getShopRzMobile must be non-null here, because convertStrToArray splits it
                // directly; Arrays.asList gives a fixed-size list backed by the array.
                contextPics = convertStrToArray(shopDetailBean.getShop().getShopRzMobile());
                listPic = Arrays.asList(contextPics);
                imageAdapter = new ShopPicAdapter(listPic, FacilitatorDetail.this);
                rv_grid.setLayoutManager(new GridLayoutManager(this, 3));
                rv_grid.setAdapter(imageAdapter);

                imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(FacilitatorDetail.this, ListPicView.class);
                        intent.putExtra("pics", shopDetailBean.getShop().getShopRzMobile());
                        // The viewer gets the whole comma-separated string plus a 1-based
                        // position; for example, tapping the third grid cell (position 2) sends 3.
                        intent.putExtra("position", position + 1);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
                break;
            case GET_LIST:
                // failedHandle also dismisses this progress dialog, so it is cleared whether the
                // request succeeds or fails.
                ProgressDialogUtil.dismiss(this);
                evaluateListLoadBeans.clear();
                evaluateListLoadBeans = (List) obj;
                // The adapter and layout manager are rebuilt on every first-page reply, and tv_tip
                // is shown only when the list is empty.
                adapter = new EvaluateItemAdapter(evaluateListLoadBeans, this);
                refreshViewSetting();
                if (evaluateListLoadBeans.size() > 0) {
                    tv_tip.setVisibility(View.GONE);
                } else {
                    tv_tip.setVisibility(View.VISIBLE);
                }
                break;
            case GET_LIST_MORE:
                ArrayList<EvalistBean> listBeanMore = (ArrayList<EvalistBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case USER_ADD:
                T.showLong(this, "发起成功");
                this.finish();
                break;
        }
    }

    //将以逗号分隔的字符串转换为字符串数组
    public static String[] convertStrToArray(String str) {
        // Splits on every comma. String.split drops trailing empty pieces, so "a,b," gives two
        // elements, and a null str throws NullPointerException.
        String[] strArray = null;
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                this.finish();
                break;
            case R.id.rl_online:
                //发起聊天
                if (shopDetailBean == null) {
                    break;
                }
                // Chat is refused with a toast when the shop's account is the current user's own.
                if (userPrivacy.getAccountId().equals(shopDetailBean.getShop().getAccountId())) {
                    T.showLong(this, "不能自聊");
                } else {
                    String target = shopDetailBean.getShop().getAccountId();
                    // When mIMKit is null nothing happens; otherwise the chat screen for the
                    // shop's account opens and this screen closes.
                    if (null != App.getInstance().mIMKit) {
                        Intent chattingIntent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                        startActivity(chattingIntent);
                        this.finish();
                    }
                }
                break;
            case R.id.rl_phone:
                //拨打电话
                if (shopDetailBean != null) {
                    callPhone(shopDetailBean.getShop().getShopPhone());
                }
                break;
            case R.id.tv_work_together_top:
            case R.id.rl_work_together:
                // Opens the evaluation screen with the orderId and shopId extras this screen was
                // started with, then closes this screen.
                Intent intents = new Intent(this, Evaluate.class);
                intents.putExtra("orderId", getIntent().getStringExtra("orderId"));
                intents.putExtra("shopId", getIntent().getStringExtra("shopId"));
                startActivity(intents);
                this.finish();
                break;
        }
    }

    private void callPhone(final String tel) {
        // A null or empty number skips the confirmation dialog entirely.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        if (tel != null) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + tel));
                            // If CALL_PHONE is not granted, the permission is requested and
                            // okClick returns before placing the call or dismissing the dialog, so
                            // the call happens only on a later OK tap once the permission is held.
                            if (ActivityCompat.checkSelfPermission(FacilitatorDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(FacilitatorDetail.this, Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(FacilitatorDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(FacilitatorDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                }
                                return;
                            }
                            startActivity(intent);
                        }
                        dialogCommen.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Any failed request, whatever its tag, dismisses the progress dialog.
        ProgressDialogUtil.dismiss(this);
    }


    private void refreshViewSetting() {
        // Attaches a vertical list layout and the current evaluation adapter to the list.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
