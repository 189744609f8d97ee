/*
 * Shows one shop's detail screen for the shop whose id arrives in the "shopId" intent extra. Every
 * network call passes a ResultHandler tagged with a flag, and successHandle switches on that flag
 * to fill the header, set the follow button and load the grid content. A follow or unfollow
 * success asks for the shop detail again so the button redraws. Calling the shop goes through a
 * confirmation dialog and the CALL_PHONE permission, and is retried from
 * onRequestPermissionsResult. One RecyclerView is shared: the detail response puts a two-column
 * picture grid in it, and a product action response replaces that with a three-column grid.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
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
import com.zaldetro.module.business.common.setUp.adapter.ImageShowItemAdapter;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.manage.activity.Evaluate;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.NearbyAvailableAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.zaldetro.module.user.stroll.adapter.SingleShopActionAdapter;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;
import com.zaldetro.module.user.stroll.headline.PersonalDataOther;
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;
import com.zaldetro.module.user.stroll.shopping.ExchangeShop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NearbyAvailable extends BaseAppCompatActivity implements View.OnClickListener {

    private NearbyAvailableAdapter adapter;
    private ScrollView scroll_view;

    /**
     * Set in onCreate so other code can reach the live screen; onDestroy clears it only if it
     * still points to this object, so a newer instance is not wiped out.
     */
    public static NearbyAvailable instances;
    /**
     * Used only for the CALL_PHONE permission request, so sharing the value 0 with the SHOP_DETAIL
     * flag causes no clash, because the two travel on separate channels.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Flags given to ResultHandler and switched on in successHandle and failedHandle; each must
     * stay distinct from the others or responses would be routed to the wrong case.
     */
    private static final int SHOP_DETAIL = 0;
    public static final int GET_LIST = 1;
    public static final int GET_LIST_MORE = 2;
    public static final int USER_ADD = 3;
    private static final int COLLECT = 4;
    private static final int SHOP_ACTION_LIST = 5;
    private static final int SHOW = 6;

    private RecyclerView recyclerView;

    private List<LoveGoodsBean> evaluateListLoadBeans = new ArrayList<>();
    /**
     * One-based page index: onFresh resets it to 1 and onLoad increments it before asking, so the
     * first load-more requests page 2, with pageCount (100) items per page.
     */
    int pageNum = 1;
    int pageCount = 100;

    private UserPrivacy userPrivacy;

    private DisplayImageOptions options;
    private CircleImageView shop_pic;

    private TextView tv_title, tv_distance, tv_address, tv_service_explain, tv_tip;
    private TextView tv_follow;//关注

    private ImageView tv_left;//返回

    /**
     * Filled from the shop's getShopRzMobile value split on commas; listPic wraps this array for
     * the picture grid adapter.
     */
    private String[] contextPics;

    private RelativeLayout rl_phone;
    private RelativeLayout rl_online;

    private ShopDetailBean shopDetailBean;


    private ImageShowItemAdapter imageAdapter;

    List<String> upPic_list = new ArrayList<>();


    private SingleShopActionAdapter adapterAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instances = this;
        setContentView(R.layout.nearby_available);
        // The current user's data; its account id is compared with the shop owner's in the chat
        // click so a user cannot open a chat with their own shop.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();

        initView();

    }
    private SwipeToLoadLayout swipeToLoadLayout;

    private void initView() {
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        // Caches in memory and on disk and honours EXIF orientation; used when the shop picture is
        // loaded in successHandle.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        shop_pic = (CircleImageView) findViewById(R.id.shop_pic);
        // Draws the shop picture as a rectangle with corner radius 5 instead of a circle.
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
        // Tells RecyclerView that its own size does not depend on adapter contents, which holds
        // while adapters and layout managers are swapped later.
        recyclerView.setHasFixedSize(true);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume so the detail is fetched again each time the screen returns to the
        // foreground, keeping the follow state current; the result reaches successHandle as
        // SHOP_DETAIL.
        SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("shopId"), "");

    }

    /**
     * Resets paging and asks for the first 100 product actions of this shop; the result lands in
     * the SHOP_ACTION_LIST case.
     */
    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getProductActionList(new ResultHandler(SHOP_ACTION_LIST), 1, 100, "", getIntent().getStringExtra("shopId"));
    }

    /**
     * Reloads goods from page 1; the response is handled as GET_LIST.
     */
    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getByShopIdGoods(new ResultHandler(GET_LIST), pageNum, pageCount, "", getIntent().getStringExtra("shopId"));

    }

    /**
     * Moves to the next page first, so the request uses the updated pageNum.
     */
    private void onLoad() {
        pageNum++;
        StrollModule.getInstance().getByShopIdGoods(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "", getIntent().getStringExtra("shopId"));
    }


    @Override
    protected void successHandle(Object data, int flag) throws Exception {
        super.successHandle(data, flag);
        switch (flag) {
            case SHOP_DETAIL:
                shopDetailBean = (ShopDetailBean) data;
                // getIfGz equal to "0" gives the "follow" text in the main colour; any other value
                // gives the gray "unfollow" style. The value must not be null, since equals is
                // called on it.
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
                // The distance comes from the launching intent, not from the response, so it stays
                // as the caller passed it.
                tv_distance.setText("距离 " + getIntent().getStringExtra("distance"));
                tv_address.setText(shopDetailBean.getShop().getShopAddress());
                tv_service_explain.setText(shopDetailBean.getShop().getShopDescribe());
                if (shopDetailBean.getShop().getShopPic() != null && shopDetailBean.getShop().getShopPic().length() > 0) {

                    // Relative paths get NetworkConstants.IMG_SERVE prefixed, so "shop/a.jpg"
                    // becomes IMG_SERVE + "shop/a.jpg"; any value starting with "http", including
                    // "https", is used as is.
                    if (!shopDetailBean.getShop().getShopPic().startsWith("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getShopPic(), shop_pic, options);
                    } else {
                        ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(), shop_pic, options);
                    }
                } else {
                    shop_pic.setImageResource(R.drawable.default_img);
                }

                // For example "p1.jpg,p2.jpg" yields two entries. Arrays.asList gives a fixed-size
                // list backed by the array.
                contextPics = convertStrToArray(shopDetailBean.getShop().getShopRzMobile());
                listPic = Arrays.asList(contextPics);

                // A new adapter and a new two-column grid manager are set on each detail response,
                // including the refresh after a follow change, which replaces whatever the
                // RecyclerView held before.
                adapter = new NearbyAvailableAdapter(listPic, this);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(new NearbyAvailableAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(NearbyAvailable.this, EvaluateListPicView.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", shopDetailBean);

                        intent.putExtras(bundle);
                        // Sends the tapped index plus one, so the first picture goes out as 1,
                        // together with type 10 and the whole detail bean.
                        intent.putExtra("position", position + 1);
                        intent.putExtra("type", 10);
                        startActivity(intent);
                    }
                });
                break;
            case GET_LIST:
                // The old list is emptied before the field is pointed at the new list from the
                // response.
                evaluateListLoadBeans.clear();
                evaluateListLoadBeans = (List<LoveGoodsBean>) data;
                // A non-empty list only closes the progress dialog; an empty one falls back to the
                // product action list, whose handler closes the dialog instead.
                if (evaluateListLoadBeans.size() > 0) {
                    ProgressDialogUtil.dismiss(this);
                } else {
                    StrollModule.getInstance().getProductActionList(new ResultHandler(SHOP_ACTION_LIST), 1, 100, "", getIntent().getStringExtra("shopId"));
                }
                break;
            case GET_LIST_MORE:
                List<LoveGoodsBean> moreList = (ArrayList<LoveGoodsBean>) data;
                break;
            case USER_ADD:
                // Confirms with a toast and closes the screen.
                T.showLong(this, "发起成功");
                finish();
                break;
            case COLLECT://关注
                // Asks for the detail again so the follow button switches to its followed style.
                T.showShort(this, "关注成功");
                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("id"), "");
                break;
            case SHOW://取消关注
                // Same refresh as after following, so the button returns to the "follow" style.
                T.showShort(this, "取消成功");
                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("id"), "");
                break;
            case SHOP_ACTION_LIST:
                // Closed here whether or not any actions came back.
                ProgressDialogUtil.dismiss(this);
                homeMallList.clear();
                homeMallList = (List<SingleShopActionBean>) data;
                // refreshViewSettingAction puts this adapter on the shared RecyclerView with three
                // columns, replacing the picture grid.
                adapterAction = new SingleShopActionAdapter(homeMallList, this);
                refreshViewSettingAction();
                adapterAction.setOnItemClickListener(new SingleShopActionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only items whose shopId is "0" react to taps: they open a web view on
                        // Constants.DETAIL plus the item id. Other items do nothing.
                        if (homeMallList.get(position).getShopId().equals("0")) {
                            Intent intent = new Intent(NearbyAvailable.this, WebView.class);
                            intent.putExtra("title", "详情");
                            intent.putExtra("webUrl", 2);
                            intent.putExtra("url", Constants.DETAIL + homeMallList.get(position).getId());
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    }
                });
                // The tip text is shown only when the action list is empty.
                if (homeMallList.size() > 0) {
                    tv_tip.setVisibility(View.GONE);
                } else {
                    tv_tip.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * String.split drops trailing empty pieces: "a,,b" gives ["a", "", "b"], "a,b," gives ["a",
     * "b"], and "" gives [""]. The argument must not be null.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    private List<String> listPic = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_follow:
                // Clicks that need shop data do nothing until the first detail response has set
                // shopDetailBean.
                if (shopDetailBean == null) break;
                // A shop that is not followed is followed at once with the COLLECT flag;
                // unfollowing first asks for confirmation, then calls delCollect with the SHOW
                // flag.
                if (shopDetailBean.getShop().getIfGz().equals("0")) {
                    StrollModule.getInstance().addCollect(new ResultHandler(COLLECT), shopDetailBean.getShop().getId());
                } else {
                    new DialogCommon(this).setMessage("您确定要取消关注吗?")
                            .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialog) {
                                    StrollModule.getInstance().delCollect(new ResultHandler(SHOW), shopDetailBean.getShop().getId());
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancelClick(DialogCommon dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }

                break;

            case R.id.rl_phone:
                if (shopDetailBean != null) {
                    callPhone(shopDetailBean.getShop().getShopPhone());
                }
                break;
            case R.id.rl_online:
                if (shopDetailBean == null) {
                    break;
                }
                // Compares the user's account id with the shop owner's; on a match a toast is
                // shown and the method returns without opening a chat.
                if (userPrivacy.getAccountId().equals(shopDetailBean.getShop().getAccountId())) {
                    T.showLong(this, "不能自聊");
                    return;
                }
                String userid = shopDetailBean.getShop().getAccountId();
                // When the chat kit on App is null, the click does nothing.
                if (App.getInstance().mIMKit != null) {
                    startActivity(App.getInstance().mIMKit.getChattingActivityIntent(userid, "YOUR_IM_APP_KEY"));
                }
                break;
            case R.id.shop_pic:
                if (shopDetailBean == null) break;
                Intent intent = new Intent(this, PersonalDataOther.class);
                intent.putExtra("name", shopDetailBean.getShop().getShopName());
                intent.putExtra("pic", shopDetailBean.getShop().getShopPic());
                intent.putExtra("accountId", shopDetailBean.getShop().getAccountId());
                startActivity(intent);
                break;
            case R.id.rl_work_together:
            case R.id.tv_work_together_top:
                // Opens Evaluate with the orderId and shopId extras from this screen's intent,
                // then finishes, so going back skips this screen.
                Intent intentEvaluate = new Intent(this, Evaluate.class);
                intentEvaluate.putExtra("orderId", getIntent().getStringExtra("orderId"));
                intentEvaluate.putExtra("shopId", getIntent().getStringExtra("shopId"));
                startActivity(intentEvaluate);
                finish();
                break;
        }
    }

    private void callPhone(final String tel) {
        // A null or empty number shows no dialog at all.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(this).setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        if (tel != null) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // If CALL_PHONE is not granted, both branches request it and the tap
                            // closes the dialog and returns before starting the call. The call is
                            // retried from onRequestPermissionsResult.
                            if (ActivityCompat.checkSelfPermission(NearbyAvailable.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(NearbyAvailable.this,
                                        Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(NearbyAvailable.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CODE);
                                    // REQUEST_CODE is an
                                    // app-defined int constant. The callback method gets the
                                    // result of the request.
                                } else {
                                    ActivityCompat.requestPermissions(NearbyAvailable.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CODE);
                                }
                                dialog.dismiss();
                                return;
                            }
                            // Reached only when CALL_PHONE is already granted; the call starts
                            // immediately, without the dialer.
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
        // If request is cancelled, the result arrays are empty.
        if (requestCode == REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(shopDetailBean.getShop().getShopPhone());
        }
    }

    @Override
    protected void failedHandle(Object data, int flag) {
        super.failedHandle(data, flag);
        // Any failed request, whatever its flag, closes the progress dialog so the screen is not
        // left blocked.
        ProgressDialogUtil.dismiss(this);
    }

    /**
     * Lays the stored picture adapter out in a two-column vertical staggered grid, adding an item
     * decoration with 2dp spacing.
     */
    private void refreshViewSetting() {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DipToPx.dip2px(this, 2)));
        recyclerView.setAdapter(adapter);
    }

    private void refreshViewSettingAction() {

        // Three columns for product actions, against two for the detail pictures.
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setAdapter(adapterAction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instances == this) {
            instances = null;
        }
    }

    /**
     * Reassigned to the response list in the SHOP_ACTION_LIST case; the click listener reads it at
     * tap time, so it always sees the latest list.
     */
    private List<SingleShopActionBean> homeMallList = new ArrayList<>();


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Public so an adapter can call it; it reads the shop picture and name from shopDetailBean, so
     * it must not run before the detail response arrives.
     */
    public void picClick(LoveGoodsBean bean, int index, String pic) {
        Intent intent = new Intent(this, ExchangeShop.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("pic", pic);
        // Passes the shop's stored picture path unchanged, without the IMG_SERVE prefix used when
        // displaying it here.
        intent.putExtra("shopPic", shopDetailBean.getShop().getShopPic());
        intent.putExtra("shopName", shopDetailBean.getShop().getShopName());
        startActivity(intent);
    }

    @Override
    protected void back() {
        super.back();
    }

}
