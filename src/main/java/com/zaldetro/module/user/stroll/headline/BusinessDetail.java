/*
 * Shows one shop, whose id comes from the "shopId" intent extra, and lets the user follow or
 * unfollow it, chat, call, navigate there and open its pictures, goods and activities. Requests go
 * through SecondModule and StrollModule with a ResultHandler tagged by a type code, and results
 * come back to successHandle or failedHandle, which switch on that code. The shop detail is
 * requested again on every onResume and after each follow change, so the follow button and header
 * always show the latest server state. The goods list and the activity list share one
 * RecyclerView, so whichever response arrives last decides its layout and adapter.
 */
package com.zaldetro.module.user.stroll.headline;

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
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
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
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.manage.activity.Evaluate;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.NearbyAvailableAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.zaldetro.module.user.stroll.adapter.BusinessGoodsAdapter;
import com.zaldetro.module.user.stroll.adapter.SingleShopActionAdapter;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;
import com.zaldetro.module.user.stroll.shopping.ExchangeShop;
import com.zaldetro.module.user.stroll.shopping.GoodsDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shop detail screen. Shop info, a picture grid on top and one shared list below are filled from
 * async responses handled in successHandle. Click handlers assume shopDetailBean was already set
 * by a SHOP_DETAIL response; chat and phone do nothing until then.
 */
public class BusinessDetail extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Shared by the goods list (staggered grid) and the activity list (linear); each refresh
     * method replaces both the layout manager and the adapter.
     */
    private RecyclerView recyclerView;
    /**
     * Two-column grid of the shop's pictures, rebuilt on every SHOP_DETAIL response.
     */
    private RecyclerView recyclerViewTop;
    private RelativeLayout rl_online,rl_phone,rl_to_here;
    private TextView tv_follow, tv_title,tv_service_explain,tv_address,tv_distance,tv_tip;

    private CircleImageView shop_pic;
    private ImageView tv_left;
    private ScrollView scroll_view;

    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Points at the live screen from onCreate until its own onDestroy.
     */
    public static BusinessDetail instances =  null;
    /**
     * Type codes for ResultHandler; successHandle and failedHandle switch on them, so every value
     * here and in GET_LIST, GET_LIST_MORE and USER_ADD (0 to 7) must stay distinct.
     */
    private static final int SHOP_DETAIL = 0;
    private static final int SHOP_ACTION_LIST = 5;

    private static final int SHOP_TEL = 7;

    private static final int COLLECT = 4;

    private static final int SHOW = 6;


    private DisplayImageOptions options;

    /**
     * Stays null until the first SHOP_DETAIL response; most click paths check it before use.
     */
    private ShopDetailBean shopDetailBean;
    private List<LoveGoodsBean> evaluateListLoadBeans = new ArrayList<>();
    private List<SingleShopActionBean> homeMallList = new ArrayList<>();

    private BusinessGoodsAdapter adapter;
    private NearbyAvailableAdapter availableAdapter;
    private SingleShopActionAdapter adapterAction;
    /**
     * Comma-separated picture paths from getShopRzMobile, split by convertStrToArray.
     */
    private String[] contextPics;
    private UserPrivacy userPrivacy;

    public static final int GET_LIST = 1;
    public static final int GET_LIST_MORE = 2;
    public static final int USER_ADD = 3;

    /**
     * Page index for goods paging; onFresh resets it to 1 and onLoad advances it before
     * requesting, with pageCount items per page.
     */
    int pageNum = 1;
    int pageCount = 100;

    /**
     * Request code for the CALL_PHONE permission; onRequestPermissionsResult matches on it.
     */
    public static final int REQUEST_CODE = 0;

    /**
     * Backing list for the top picture grid; reassigned on each SHOP_DETAIL response.
     */
    private List<String> listPic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so other code reading instances sees this screen from
        // the start.
        instances = this;
        setContentView(R.layout.business_detail);
        // Loaded once here; onClick compares its account id against the shop's to block chatting
        // with oneself.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        // initView must run first: the result handlers write into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        rl_to_here = (RelativeLayout) findViewById(R.id.rl_to_here);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        shop_pic = (CircleImageView) findViewById(R.id.shop_pic);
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
        recyclerViewTop = (RecyclerView) findViewById(R.id.swipe_target_top);
        recyclerViewTop.setHasFixedSize(true);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        rl_to_here.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the shop detail on each resume, not only on create, so returning from another
        // screen refreshes the follow state and header.
        SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL),
                getIntent().getStringExtra("shopId"), "");
    }

    private void initData(){

        // Only the activity list is requested at start-up; goods are requested by onFresh, onLoad,
        // or not at all here.
        pageNum = 1;
        StrollModule.getInstance().getShopTopicList(new
                BaseAppCompatActivity.ResultHandler(SHOP_ACTION_LIST),1,100,getIntent().getStringExtra("shopId"));
    }

    /**
     * Requests the first goods page; the GET_LIST handler rebuilds the adapter from it.
     */
    private void onFresh(){
                pageNum = 1;
                StrollModule.getInstance().getByShopIdGoods(new
                                BaseAppCompatActivity.ResultHandler(GET_LIST)
                        ,pageNum,pageCount,"",getIntent().getStringExtra("shopId"));
    }

    private void onLoad(){
                // Incremented before the request, so the first call asks for page 2, the page
                // after onFresh's.
                pageNum ++;
                StrollModule.getInstance().getByShopIdGoods(new
                                BaseAppCompatActivity.ResultHandler(GET_LIST_MORE)
                        ,pageNum,pageCount,"",getIntent().getStringExtra("shopId"));
    }

    @Override
    protected void successHandle(Object obj, int type) throws
            Exception {
        super.successHandle(obj, type);
        // Each case handles the response tagged by the matching type code; obj has the type that
        // the request returns, cast without checks.
        switch (type){
            case SHOP_DETAIL:

                shopDetailBean = (ShopDetailBean) obj;

                // An ifGz of "0" is treated as not followed: a "follow shop" button in the main
                // colour. Any other value shows the grey "unfollow" style.
                if(shopDetailBean.getShop().getIfGz().equals("0")){
                    tv_follow.setText("关注店铺");
                    tv_follow.setBackgroundResource(R.drawable.frame_main_color);
                    tv_follow.setTextColor(getResources().getColor(R.color.project_main_color));
                }else{
                    tv_follow.setText("取消关注");
                    tv_follow.setBackgroundResource(R.drawable.frame_divider_solid_white);
                    tv_follow.setTextColor(getResources().getColor(R.color.text_color_gray));
                }

                tv_title.setText(shopDetailBean.getShop().getShopName());

                // The distance text comes from the launching intent, not from the shop response.
                tv_distance.setText("距离 "+getIntent().getStringExtra("distance"));

                tv_address.setText(shopDetailBean.getShop().getShopAddress());

                tv_service_explain.setText(shopDetailBean.getShop().getShopDescribe());

                // Relative paths get NetworkConstants.IMG_SERVE prefixed; a value that already
                // starts with "http" (https too) is used as is. A null or empty path shows
                // default_img.
                if (shopDetailBean.getShop().getShopPic() != null && shopDetailBean.getShop().getShopPic().length() > 0){
                    if(!shopDetailBean.getShop().getShopPic().startsWith("http")){
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getShopPic(),
                                shop_pic,options);
                    }else{
                        ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(),
                                shop_pic,options);
                    }
                }else{
                    shop_pic.setImageResource(R.drawable.default_img);
                }

                // A null picture string gives an empty grid rather than an error.
                if (shopDetailBean.getShop().getShopRzMobile() != null){
                    contextPics = convertStrToArray(shopDetailBean.getShop().getShopRzMobile());
            listPic = Arrays.asList(contextPics);
        }else{
            listPic = new ArrayList<>();
        }
        // The adapter and listener are recreated on every detail refresh, after follow toggles
        // too, so the grid always reflects the newest listPic.
        availableAdapter = new NearbyAvailableAdapter(listPic, this);
        recyclerViewTop.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewTop.setAdapter(availableAdapter);
        availableAdapter.setOnItemClickListener(new NearbyAvailableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent =  new Intent(BusinessDetail.this, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",
                        shopDetailBean);
                intent.putExtras(bundle);
                // Passed one-based: tapping the first picture sends 1. The whole shop bean goes
                // along, with type 10.
                intent.putExtra("position", position+1);
                intent.putExtra("type", 10);
                startActivity(intent);
            }
        });


                break;
            case GET_LIST:
                // Empties the previous list object before the reference is replaced with the new
                // response.
                evaluateListLoadBeans.clear();
                evaluateListLoadBeans = (List<LoveGoodsBean>) obj;
                // Only a non-empty page builds the goods adapter and takes over the shared
                // RecyclerView.
                if (evaluateListLoadBeans.size() > 0){
                    ProgressDialogUtil.dismiss(this);
                    adapter = new BusinessGoodsAdapter(evaluateListLoadBeans, this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new BusinessGoodsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(BusinessDetail.this,
                                    GoodsDetail.class);
                            Bundle bundle = new Bundle();
                            // Reads from the field at click time, so it uses whatever list the
                            // last GET_LIST set.
                            bundle.putSerializable("bean", (Serializable) evaluateListLoadBeans.get(position));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }else{
                    // With no goods, the activity list is requested again so the shared
                    // RecyclerView shows activities instead.
                    StrollModule.getInstance().getShopTopicList(new
                            BaseAppCompatActivity.ResultHandler(SHOP_ACTION_LIST),1,100,getIntent().getStringExtra("shopId"));
                }

                break;
            case GET_LIST_MORE:
                // Appends to the adapter built by an earlier non-empty GET_LIST; it needs that
                // adapter to exist.
                ArrayList<LoveGoodsBean> moreBeans = (ArrayList<LoveGoodsBean>) obj;
                adapter.addData(moreBeans);
                break;
            case USER_ADD:
                T.showLong(BusinessDetail.this,"发起成功");
                finish();
                break;
            // After following succeeds, the detail is fetched again so ifGz and the button style
            // update through the SHOP_DETAIL case.
            case COLLECT:
                    T.showShort(BusinessDetail.this,"关注成功");

                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL),getIntent().getStringExtra("shopId"), "");
                break;
            // Always replaces the shared RecyclerView with the activity list, even when the list
            // is empty.
            case SHOP_ACTION_LIST://活动列表
                ProgressDialogUtil.dismiss(this);
                homeMallList.clear();
                homeMallList = (List<SingleShopActionBean>) obj;
                adapterAction = new SingleShopActionAdapter(homeMallList, this);
                refreshViewSettingAction();
                adapterAction.setOnItemClickListener(new SingleShopActionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only activities whose shopId is "0" open a page; the URL is
                        // Constants.DETAIL followed by the activity id.
                        if(homeMallList.get(position).getShopId().equals("0")){
                            Intent intent = new Intent(BusinessDetail.this, WebView.class);
                            intent.putExtra("title", "详情");
                            intent.putExtra("webUrl", 2);
                            intent.putExtra("url", Constants.DETAIL +
                                    homeMallList.get(position).getId());
                            intent.putExtra("type",2);
                            startActivity(intent);
                        }
                    }
                });
                // tv_tip is the empty-state hint, visible only when there are no activities.
                if(homeMallList.size() > 0){
                    tv_tip.setVisibility(View.GONE);
                }else{
                    tv_tip.setVisibility(View.VISIBLE);
                }
                break;
            // The phone-call record response needs no UI change.
            case SHOP_TEL:
                break;
            // Unfollow succeeded; like COLLECT, a detail refresh redraws the follow button.
            case SHOW:
                T.showShort(BusinessDetail.this,"取消成功");
                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL),getIntent().getStringExtra("shopId"), "");
                break;

        }
    }

    /**
     * Splits on commas with String.split, which drops trailing empty pieces: "a.jpg,b.jpg," gives
     * ["a.jpg", "b.jpg"], while "" gives one empty element.
     */
    public static String[] convertStrToArray(String str) {
        return str.split(",");
    }

    @Override
    public void onClick(View v) {
        // Most cases read shopDetailBean, so they stop early until the first detail response has
        // arrived.
        switch (v.getId()) {

            case R.id.rl_online://在线
                if (shopDetailBean == null) {
                    break;
                }
                // Chat opens only for another account, and only when App's mIMKit is set; the same
                // account gets a "cannot chat with yourself" toast.
                if (!userPrivacy.getAccountId().equals(shopDetailBean.getShop().getAccountId())){
                    String userId = shopDetailBean.getShop().getAccountId();
                    if (App.getInstance().mIMKit != null) {
                        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, "YOUR_IM_APP_KEY");
                        startActivity(intent);
                    }
                }else{
                    T.showLong(BusinessDetail.this,"不能自聊");
                }
                break;
            case R.id.rl_phone://电话
                // callPhone itself ignores a null or empty number.
                if (shopDetailBean != null) {
                    callPhone(shopDetailBean.getShop().getShopPhone());
                }
                break;
            case R.id.rl_to_here:
                if (shopDetailBean == null) {
                    break;
                }
                Intent intent =  new Intent(this,RouteNaviActivity.class);
                intent.putExtra("gps", true);
                // Route from the app's stored current position to the shop, with GPS navigation
                // on.
                intent.putExtra("start",new NaviLatLng(App.getInstance().getLat(),App.getInstance().getLng()));
                // The shop's lat and lng strings must parse as doubles; Double.parseDouble throws
                // on null or non-numeric text.
                intent.putExtra("end",new NaviLatLng(Double.parseDouble(shopDetailBean.getShop().getLat()),
                        Double.parseDouble(shopDetailBean.getShop().getLng())));
                startActivity(intent);

                break;
            case R.id.rl_work_together:
            case R.id.tv_work_together_top:
                // Forwards this screen's orderId and shopId extras to Evaluate, then closes this
                // screen.
                Intent intent1 =  new Intent(this,Evaluate.class);
                intent1.putExtra("orderId",getIntent().getStringExtra("orderId"));
                intent1.putExtra("shopId",getIntent().getStringExtra("shopId"));
                startActivity(intent1);
                finish();
                break;
            case R.id.shop_pic:
                if (shopDetailBean == null) {
                    break;
                }
                // Passes the shop's name, picture path and account id to PersonalDataOther.
                Intent intent_person = new Intent(this, PersonalDataOther.class);
                intent_person.putExtra("name",shopDetailBean.getShop().getShopName());
                intent_person.putExtra("pic",shopDetailBean.getShop().getShopPic());
                intent_person.putExtra("accountId", shopDetailBean.getShop().getAccountId());
                startActivity(intent_person);
                break;
            case R.id.tv_follow:
                if (shopDetailBean == null) {
                    break;
                }
                // Follow state decides the action: "0" adds a follow at once, anything else asks
                // for confirmation before removing it.
                if (shopDetailBean.getShop().getIfGz().equals("0")) {
                    StrollModule.getInstance().addCollect(new ResultHandler(COLLECT),
                            shopDetailBean.getShop().getId());
                } else {
                    DialogCommon dialogCommon = new DialogCommon(this);
                    dialogCommon.setMessage("您确定要取消关注吗?").
                            setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialog) {
                                    StrollModule.getInstance().delCollect(new ResultHandler
                                                    (SHOW), shopDetailBean.getShop().getId()
                                    );
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancelClick(DialogCommon dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
            case R.id.tv_left://返回
                finish();
                break;
        }
    }

    /**
     * Confirms the number in a dialog before dialling; on success the call is logged to the server
     * through addShopTel.
     */
    private void callPhone(final String tel) {

        // TextUtils.isEmpty already covers null, so both null and "" return here without a dialog.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }

        DialogCommon dialogCommon = new DialogCommon(this);
        dialogCommon.setMessage("拨打电话 " + tel).
                setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

                    @Override
                    public void okClick(DialogCommon dialog) {
                        if (tel != null) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // ACTION_CALL dials without user confirmation, so CALL_PHONE must be
                            // granted at runtime. Without it the permission is requested and the
                            // dialog is closed; onRequestPermissionsResult opens a fresh dialog on
                            // grant.
                            if (ActivityCompat.checkSelfPermission(BusinessDetail
                                    .this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(BusinessDetail.this,
                                        Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(BusinessDetail.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CODE);

                                } else {
                                    ActivityCompat.requestPermissions(BusinessDetail.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CODE);
                                }
                                dialog.dismiss();
                                return;
                            }
                            startActivity(intent);
                            // Logs "1" when this screen was opened with int extra type 11, and "0"
                            // otherwise, including when the extra is missing (default -1).
                            if (getIntent().getIntExtra("type", -1) == 11) {
                                StrollModule.getInstance().addShopTel(new ResultHandler(SHOP_TEL),
                                        shopDetailBean.getShop().getId(),"1");
                            }else{
                                StrollModule.getInstance().addShopTel(new ResultHandler(SHOP_TEL),
                                        shopDetailBean.getShop().getId(),"0");
                            }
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
        // Only a granted result for this request code reopens the call dialog; a denial does
        // nothing.
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(shopDetailBean.getShop().getShopPhone());
        }
    }

    @Override
    protected void failedHandle(Object obj, int type) {
        super.failedHandle(obj, type);
        // Only a failed detail request closes the progress dialog; other failures go only to the
        // base class.
        switch (type){
            case SHOP_DETAIL:
                ProgressDialogUtil.dismiss(this);
                break;
        }
    }

    /**
     * Two-column vertical staggered grid for goods, with a 2dp item spacing converted to pixels.
     */
    private void refreshViewSetting() {
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DipToPx.dip2px(this, 2)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Plain vertical list for activities, replacing any goods grid set earlier.
     */
    private void refreshViewSettingAction() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapterAction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still points at this screen, so a newer instance's
        // reference survives an older one's destroy.
        if (instances == this) {
            instances = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens ExchangeShop with the goods bean, the chosen picture and the shop's picture and name;
     * shopDetailBean must already be set.
     */
    public void picClick(LoveGoodsBean bean,int position,String pic){
        Intent intent = new Intent(this, ExchangeShop.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("pic",pic);

        intent.putExtra("shopPic",shopDetailBean.getShop().getShopPic());
        intent.putExtra("shopName",shopDetailBean.getShop().getShopName());
        startActivity(intent);
    }

    @Override
    protected void back() {
        super.back();
    }

}
