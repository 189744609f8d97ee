/*
 * Shows one shop's details, picked by the "shopId" intent extra, and lists that shop's activities
 * in a single RecyclerView. From there the user can follow or unfollow the shop, call it, chat
 * with it, or open its profile. Each request is tagged with one of the constants below, and
 * successHandle switches on that same value to apply the reply. The shop detail is fetched again
 * on every onResume and after each follow or unfollow, so the follow button always reflects the
 * latest reply. The goods reply installs a two-column grid and the activity reply a linear list on
 * the same RecyclerView, so whichever arrives last decides what is shown.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseAppCompatActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.SpacesItemDecoration;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.manage.activity.Evaluate;
import com.zaldetro.module.user.miaomiao.bean.ShopDetailBean;
import com.zaldetro.module.user.stroll.adapter.BusinessGoodsAdapter;
import com.zaldetro.module.user.stroll.adapter.SingleShopActionAdapter;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;
import com.zaldetro.module.user.stroll.shopping.GoodsDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Title：BusinessDetail.java
 * Description：商家详情
 */
public class BusinessDetail extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the CALL_PHONE permission. It shares the value 0 with SHOP_DETAIL, but the
     * two never meet: one comes back through onRequestPermissionsResult and the other through
     * successHandle.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Request tags handed to ResultHandler. They must stay distinct from one another, or
     * successHandle's switch could not tell the replies apart.
     */
    private static final int SHOP_DETAIL = 0;
    public static final int GET_LIST = 1;  //刷新
    public static final int GET_LIST_MORE = 2;  //加载更多
    public static final int USER_ADD = 3;  //发起服务
    private static final int COLLECT = 4;  //关注
    private static final int SHOP_ACTION_LIST = 5;  //活动
    private static final int SHOW = 6;  //取消关注

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;

    private ImageView tv_left;
    private RelativeLayout rl_phone, rl_online;
    /**
     * Stays null until the first SHOP_DETAIL reply arrives, which is why every click path that
     * reads it checks for null first.
     */
    private ShopDetailBean shopDetailBean;
    private ScrollView scroll_view;

    private CircleImageView shop_pic;
    private TextView tv_title, tv_distance, tv_address, tv_service_explain, tv_follow, tv_tip;
    private DisplayImageOptions options;
    /**
     * Set in onCreate. onDestroy clears it only while it still points at this activity, so an
     * older instance being destroyed cannot wipe out a newer one.
     */
    public static BusinessDetail instances;

    private BusinessGoodsAdapter adapter;  //商品
    private SingleShopActionAdapter adapterAction;  //活动列表
    private List<LoveGoodsBean> evaluateListLoadBeans = new ArrayList<>();  //商品
    private List<SingleShopActionBean> homeMallList = new ArrayList<>();
    /**
     * Reset to 1 by initData and onFresh, and raised by onLoad. pageCount is the page size sent
     * with every goods request.
     */
    int pageNum = 1;  //第几页
    int pageCount = 100;  //每页数据条

    private UserPrivacy userPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instances = this;
        setContentView(R.layout.business_detail);
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        // Loaded once at creation. The rl_online handler compares this account id with the shop
        // owner's id to block chatting with yourself.
        userPrivacy = userPrivacyModule.Load();

        initView();
        initData();
    }

    private void initView() {
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        // Caches shop images in memory and on disk, and applies EXIF orientation when decoding
        // them.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        shop_pic = (CircleImageView) findViewById(R.id.shop_pic);
        // Switches the view from a circle to a rectangle with rounded corners of radius 5.
        shop_pic.setIsCircle(false);
        shop_pic.setRoundRect(5);
        shop_pic.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_service_explain = (TextView) findViewById(R.id.tv_service_explain);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);

        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);

        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        rl_online = (RelativeLayout) findViewById(R.id.rl_online);
        rl_online.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume rather than onCreate, so coming back from another screen reloads the
        // follow state and shop fields.
        SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("shopId"), "");
    }

    private void initData() {
        pageNum = 1;
        // The activity list is always requested as page 1 with 100 items, whatever pageNum holds.
        StrollModule.getInstance().getProductActionList(new ResultHandler(SHOP_ACTION_LIST), 1, 100, "", getIntent().getStringExtra("shopId"));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 上拉 下拉
    ///////////////////////////////////////////////////////////////////////////
    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getByShopIdGoods(new ResultHandler(GET_LIST), pageNum, pageCount, "", getIntent().getStringExtra("shopId"));

    }

    private void onLoad() {
        // The page number is raised before the request goes out. For example, pageNum 1 becomes 2,
        // and page 2 is requested with pageCount 100.
        pageNum = pageNum + 1;
        StrollModule.getInstance().getByShopIdGoods(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "", getIntent().getStringExtra("shopId"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                evaluateListLoadBeans.clear();
                // The field is replaced by the reply list. The click listener below reads the
                // field at tap time, so a position always indexes the current list.
                evaluateListLoadBeans = (List<LoveGoodsBean>) obj;

                // Non-empty goods are shown in the grid. An empty reply falls back to requesting
                // the activity list, which then takes over the RecyclerView.
                if (evaluateListLoadBeans.size() > 0) {
                    ProgressDialogUtil.dismiss(BusinessDetail.this);
                    adapter = new BusinessGoodsAdapter(evaluateListLoadBeans, this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new BusinessGoodsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(BusinessDetail.this, GoodsDetail.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", evaluateListLoadBeans.get(position));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else {
                    StrollModule.getInstance().getProductActionList(new ResultHandler(SHOP_ACTION_LIST), 1, 100, "", getIntent().getStringExtra("shopId"));
                }
                break;
            case GET_LIST_MORE:
                ArrayList<LoveGoodsBean> listBeanMore = (ArrayList<LoveGoodsBean>) obj;
                // Appends to the existing adapter, so a GET_LIST reply with items must have
                // created it first.
                adapter.addData(listBeanMore);
                break;
            case SHOP_DETAIL:
                shopDetailBean = (ShopDetailBean) obj;
                // An ifGz value of "0" means the shop is not followed, so the follow label is
                // shown. Any other value shows the cancel label. onClick uses the same test to
                // choose between adding and deleting the follow.
                if (shopDetailBean.getShop().getIfGz().equals("0")) {
                    tv_follow.setText("关注店铺");
                    tv_follow.setBackgroundResource(R.drawable.frame_main_color);
                    tv_follow.setTextColor(getResources().getColor(R.color.project_main_color));
                } else {
                    tv_follow.setText("取消关注");
                    tv_follow.setBackgroundResource(R.drawable.frame_divider_solid_white);
                    tv_follow.setTextColor(getResources().getColor(R.color.text_color_gray));
                }

                tv_title.setText(shopDetailBean.getShop().getShopName());
                // The distance comes from the intent extra, not from the reply.
                tv_distance.setText("距离 " + getIntent().getStringExtra("distance"));
                tv_address.setText(shopDetailBean.getShop().getShopAddress());
                tv_service_explain.setText(shopDetailBean.getShop().getShopDescribe());
                // A null or empty picture path shows default_img. A path starting with "http" is
                // used as it is. Anything else, such as "shop/a.jpg", is prefixed with
                // NetworkConstants.IMG_SERVE.
                if (shopDetailBean.getShop().getShopPic() != null && shopDetailBean.getShop().getShopPic().length() > 0) {
                    if (!shopDetailBean.getShop().getShopPic().startsWith("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getShopPic(), shop_pic, options);
                    } else {
                        ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(), shop_pic, options);
                    }
                } else {
                    shop_pic.setImageResource(R.drawable.default_img);
                }
                break;
            case USER_ADD:
                T.showLong(BusinessDetail.this, "发起成功");
                // After the success toast, the screen closes.
                finish();
                break;
            case SHOP_ACTION_LIST:
                ProgressDialogUtil.dismiss(BusinessDetail.this);
                homeMallList.clear();
                homeMallList = (List<SingleShopActionBean>) obj;
                // A new adapter is built for each reply, and refreshViewSettingAction swaps the
                // RecyclerView to a linear layout for it.
                adapterAction = new SingleShopActionAdapter(homeMallList, this);
                refreshViewSettingAction();
                adapterAction.setOnItemClickListener(new SingleShopActionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only activities whose shopId is "0" open a web page, at Constants.DETAIL
                        // plus the item's id. Taps on any other item do nothing.
                        if (homeMallList.get(position).getShopId().equals("0")) {
                            Intent intent = new Intent(BusinessDetail.this, WebView.class);
                            intent.putExtra("title", "详情");
                            intent.putExtra("webUrl", 2);
                            intent.putExtra("url", Constants.DETAIL + homeMallList.get(position).getId());
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    }
                });
                // tv_tip is the empty-state hint. It is visible only when the activity list has no
                // items.
                if (homeMallList.size() > 0) {
                    tv_tip.setVisibility(View.GONE);
                } else {
                    tv_tip.setVisibility(View.VISIBLE);
                }
                break;
            case COLLECT:
                T.showShort(BusinessDetail.this, "关注成功");
                // Fetches the shop detail again so that the button text and style flip to match
                // the new follow state.
                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("shopId"), "");
                break;
            case SHOW:
                T.showShort(BusinessDetail.this, "取消成功");
                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("shopId"), "");
                break;
        }
    }

    /**
     * String.split drops trailing empty pieces, so "a,b," gives ["a", "b"], while ",a" gives ["",
     * "a"].
     */
    public static String[] convertStrToArray(String str) {
        return str.split(",");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.shop_pic:
                if (shopDetailBean == null) {
                    break;
                }
                // Opens PersonalDataOther for the shop owner, passing the shop name, the raw
                // picture path and the owner's account id.
                Intent intent = new Intent(BusinessDetail.this, PersonalDataOther.class);
                intent.putExtra("name", shopDetailBean.getShop().getShopName());
                intent.putExtra("pic", shopDetailBean.getShop().getShopPic());
                intent.putExtra("accountId", shopDetailBean.getShop().getAccountId());
                startActivity(intent);
                break;
            case R.id.tv_follow:
                if (shopDetailBean == null) {
                    break;
                }
                // Following happens at once, while unfollowing first asks for confirmation in a
                // dialog. The dialog's OK button sends the delete request tagged SHOW.
                if (shopDetailBean.getShop().getIfGz().equals("0")) {
                    StrollModule.getInstance().addCollect(new ResultHandler(COLLECT), shopDetailBean.getShop().getId());
                } else {
                    new DialogCommon(this).setMessage("您确定要取消关注吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommon) {
                            StrollModule.getInstance().delCollect(new ResultHandler(SHOW), shopDetailBean.getShop().getId());
                            dialogCommon.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommon) {
                            dialogCommon.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.rl_online:
                if (shopDetailBean == null) {
                    break;
                }
                // If the shop's owner account is the current user, only a toast is shown.
                // Otherwise the IM chat screen opens and this screen finishes. If mIMKit is null,
                // the tap does nothing.
                if (userPrivacy.getAccountId().equals(shopDetailBean.getShop().getAccountId())) {
                    T.showLong(BusinessDetail.this, "不能自聊");
                } else {
                    String target = shopDetailBean.getShop().getAccountId();
                    if (App.getInstance().mIMKit != null) {
                        Intent intent1 = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                        startActivity(intent1);
                        finish();
                    }
                }
                break;
            case R.id.rl_phone:
                if (shopDetailBean != null) {
                    callPhone(shopDetailBean.getShop().getShopPhone());
                }
                break;
            case R.id.tv_work_together_top:
            case R.id.rl_work_together:
                // Opens Evaluate with the orderId and shopId extras this screen was started with,
                // then closes this screen.
                Intent intents = new Intent(BusinessDetail.this, Evaluate.class);
                intents.putExtra("orderId", getIntent().getStringExtra("orderId"));
                intents.putExtra("shopId", getIntent().getStringExtra("shopId"));
                startActivity(intents);
                finish();
                break;
        }
    }

    private void callPhone(final String tel) {
        // A null or empty number returns before any dialog is shown.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(BusinessDetail.this).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                if (tel != null) {
                    // ACTION_CALL places the call directly, without going through the dialer, so
                    // it needs the CALL_PHONE permission checked below.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // Without CALL_PHONE the permission is requested, and the return keeps the
                    // dialog open. After granting, the user taps confirm again to place the call.
                    if (ActivityCompat.checkSelfPermission(BusinessDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(BusinessDetail.this,
                                Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(BusinessDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        } else {
                            //申请权限
                            ActivityCompat.requestPermissions(BusinessDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        }
                        return;
                    }
                    // This line is reached only when the permission is already granted. The dialog
                    // is then dismissed.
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
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Every failed request, whatever its tag, only closes the progress dialog; nothing is
        // retried.
        ProgressDialogUtil.dismiss(BusinessDetail.this);
    }

    @Override
    protected void back() {
        super.back();
    }

    private void refreshViewSetting() {
        // Goods are shown in two vertical columns of uneven height, with 2 dp of spacing converted
        // to pixels.
        RecyclerView.LayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DipToPx.dip2px(this, 2)));
        recyclerView.setAdapter(adapter);
    }

    private void refreshViewSettingAction() {
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this);
        // Replaces any grid layout with a single vertical list for the activities.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterAction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instances == this) {
            instances = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens ExchangeShop with the goods bean, the chosen picture, and the shop's picture and name.
     * It reads shopDetailBean, so the SHOP_DETAIL reply must already have arrived.
     */
    public void picClick(LoveGoodsBean bean, int position, String pic) {
        Intent intent = new Intent(this, ExchangeShop.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("pic", pic);
        intent.putExtra("shopPic", shopDetailBean.getShop().getShopPic());
        intent.putExtra("shopName", shopDetailBean.getShop().getShopName());
        startActivity(intent);
    }
}
