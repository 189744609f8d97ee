/*
 * Shows one shop's detail page. Each time the activity resumes it requests the details for the
 * "shopId" intent extra, and that result fills the header views, the follow button and a vertical
 * list built from a comma-separated shop field. Every network call passes a ResultHandler tagged
 * with a request code, and successHandle's switch acts on that code, so each code used in a
 * request needs its own matching case. Clicks go through one onClick switch that ignores most taps
 * until the first detail result has set shopDetailBean. Following or unfollowing sends a collect
 * request and then fetches the details again, so the button is redrawn from the server's new
 * state.
 */
package com.zaldetro.module.user.miaomiao.activity;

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
import com.zaldetro.module.business.common.adapter.ImageShowItemAdapter;
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.manage.activity.Evaluate;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.NearbyAvailableAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.zaldetro.module.user.stroll.activity.ExchangeShop;
import com.zaldetro.module.user.stroll.activity.PersonalDataOther;
import com.zaldetro.module.user.stroll.adapter.SingleShopActionAdapter;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NearbyAvailable extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Holds the live activity. It is set in onCreate and cleared in onDestroy only while it still
     * points to that same activity, so destroying an older copy never clears a newer one.
     */
    public static NearbyAvailable instances = null;

    /** 请求码 **/
    public static final int REQUEST_CODE = 0x00;
    /** 自定义下拉刷新、上拉加载 **/
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /** 数据适配器 */
    private NearbyAvailableAdapter adapter;
    private ImageShowItemAdapter imageAdapter;

    /**
     * Replaced with each GET_LIST result rather than appended to.
     */
    private List<LoveGoodsBean> evaluateListLoadBeans = new ArrayList<>();
    /**
     * The page to request. onFresh resets it to 1 and onLoad raises it by one before asking, and
     * each page holds pageCount items.
     */
    int pageNum = 1;
    int pageCount = 100;
    /** 顶部图 */
    private CircleImageView shop_pic;
    private DisplayImageOptions options;

    private TextView tv_title;
    private TextView tv_follow;
    /**
     * 返回上一页
     */
    private ImageView tv_left;
    private TextView tv_distance;
    private TextView tv_address;
    private TextView tv_service_explain;

    /** 电话 */
    private RelativeLayout rl_phone;
    /** 在线沟通 */
    private RelativeLayout rl_online;

    private UserPrivacy userPrivacy;

    private ScrollView scroll_view;
    private ShopDetailBean shopDetailBean;


    /**
     * 请求成功码，获取数据
     */
    public static final int GET_LIST = 0x01;
    /**
     * Result code for a next-page request made by onLoad.
     */
    public static final int GET_LIST_MORE = 0x02;
    /** 发起合作*/
    public static final int USER_ADD = 0x03;
    /** 收藏*/
    private static final int COLLECT = 0x04;
    /**
     * Equals the literal 6 that the unfollow request and its result case use directly.
     */
    private static final int SHOW = 6;
    /**
     * Code for the shop detail result. It has the same value as REQUEST_CODE, but that code is
     * used only for the permission callback, so the two never meet.
     */
    private static final int SHOP_DETAIL = 0x00;
    private TextView tv_tip;
    /**
     * The network codes run 0 through 6 and are all distinct, which successHandle's switch needs
     * in order to tell the results apart.
     */
    private static final int SHOP_ACTION_LIST = 0x05;
    private SingleShopActionAdapter adapterAction;
    private List<SingleShopActionBean> homeMallList = new ArrayList<>();
    private List<String> listPic = new ArrayList<>();

    /**
     * Holds the pieces of the shop's shopRzMobile field after it is split on commas, and backs
     * listPic.
     */
    private String[] contextPics;

    List<String> upPic_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the layout is inflated, so other code can reach this activity from its
        // creation onward.
        instances = this;
        setContentView(R.layout.nearby_available);

        //获取隐私对象
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        // Loaded once per creation. The online-chat click compares its account id with the shop's
        // to block chatting with yourself.
        userPrivacy = userPrivacyModule.Load();

        initView();

    }
    /*初始化控件*/
    private void initView(){
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        // Shared by every image load into shop_pic. It caches in memory and on disk and honours
        // EXIF rotation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        shop_pic = (CircleImageView) findViewById(R.id.shop_pic);
        // Draws the shop picture as a rectangle with corners rounded at radius 5 instead of a
        // circle.
        shop_pic.setIsCircle(false);
        shop_pic.setRoundRect(5f);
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
        // The adapter and layout manager on this list are swapped later by the SHOP_DETAIL and
        // SHOP_ACTION_LIST results. Only the view itself is set up here.
        recyclerView.setHasFixedSize(true);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the follow state and header are refreshed
        // whenever the user comes back from another screen.
        SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("shopId"),"");

    }
    /**
     * Asks for the first page of up to 100 shop actions. The answer arrives as SHOP_ACTION_LIST.
     */
    private void initData(){
        pageNum = 1;
        StrollModule.getInstance().getProductActionList(new ResultHandler(SHOP_ACTION_LIST), 1, 100, "", getIntent().getStringExtra("shopId"));
    }
    /** 下拉刷新 */
    private void onFresh() {
        // A refresh always starts again from page 1 with the result code GET_LIST.
        pageNum = 1;
        StrollModule.getInstance().getByShopIdGoods(new ResultHandler(GET_LIST), pageNum, pageCount, "", getIntent().getStringExtra("shopId"));
    }
    /** 上拉加载 */
    private void onLoad() {
        // The page number rises before the request, so right after a refresh this asks for page 2
        // of 100 items.
        pageNum += 1;
        StrollModule.getInstance().getByShopIdGoods(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "", getIntent().getStringExtra("shopId"));

    }
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The base class handles the result first, then this switch acts on the request code.
        super.successHandle(obj, netNum);
        switch (netNum){
            case SHOP_DETAIL:
                shopDetailBean = ((ShopDetailBean)obj);

                // An ifGz value of "0" means the shop is not followed, so the button offers to
                // follow in the main colour. Any other value shows a grey cancel button. onClick
                // applies the same test, so the label and the action always agree.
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
                // The distance comes from the intent that opened this screen, not from the detail
                // result.
                tv_distance.setText("距离 "+getIntent().getStringExtra("distance"));
                tv_address.setText(shopDetailBean.getShop().getShopAddress());
                tv_service_explain.setText(shopDetailBean.getShop().getShopDescribe());

                // A null or empty picture falls back to the default image. A value starting with
                // "http" (which also matches "https") is loaded as it stands. Any other value is
                // treated as a path on IMG_SERVE.
                if (shopDetailBean.getShop().getShopPic() != null && shopDetailBean.getShop().getShopPic().length() > 0) {
                    if (!shopDetailBean.getShop().getShopPic().startsWith("http"))
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getShopPic(), shop_pic, options);
                    else
                        ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(), shop_pic, options);
                } else {
                    shop_pic.setImageResource(R.drawable.default_img);
                }

                // Splits the field on commas, so "a.jpg,b.jpg" gives two list rows. The adapter
                // and a vertical layout manager are rebuilt on every detail result, including the
                // fetches made after following or unfollowing.
                contextPics = convertStrToArray(shopDetailBean.getShop().getShopRzMobile());
                listPic = Arrays.asList(contextPics);
                adapter = new NearbyAvailableAdapter(listPic,this);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter);
                break;
            case SHOP_ACTION_LIST:
                ProgressDialogUtil.dismiss(this);
                // clear empties the previous list object. The field then points at the server's
                // list, and the new adapter is built on that list.
                homeMallList.clear();
                homeMallList = (List<SingleShopActionBean>)obj;
                adapterAction = new SingleShopActionAdapter(homeMallList,this);
                // Turns the same RecyclerView into a three-column grid, which replaces the detail
                // list shown by SHOP_DETAIL.
                refreshViewSettingAction();
                adapterAction.setOnItemClickListener(new SingleShopActionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Only items whose shopId is "0" open anything. They load Constants.DETAIL
                        // followed by the item id in the in-app web view, and taps on other items
                        // do nothing.
                        if (homeMallList.get(position).getShopId().equals("0")) {
                            Intent intent = new Intent(NearbyAvailable.this, WebView.class);
                            intent.putExtra("title","详情");
                            intent.putExtra("webUrl", 2);
                            intent.putExtra("url",Constants.DETAIL + homeMallList.get(position).getId());
                            intent.putExtra("type",2);
                            startActivity(intent);
                        }
                    }
                });
                // The hint text shows only when the action list came back empty.
                if (homeMallList.size() > 0){
                    tv_tip.setVisibility(View.GONE);
                }else {
                    tv_tip.setVisibility(View.VISIBLE);
                }
                break;
            case GET_LIST:
                evaluateListLoadBeans.clear();
                evaluateListLoadBeans = (List<LoveGoodsBean>)obj;
                // Goods found on the first page only close the progress dialog. An empty page
                // falls back to requesting the shop's action list instead, the same request
                // initData makes.
                if(evaluateListLoadBeans.size()>0) {
                    ProgressDialogUtil.dismiss(this);
                }else{
                    StrollModule.getInstance().getProductActionList(new NearbyAvailable.ResultHandler(SHOP_ACTION_LIST), 1, 100, "", getIntent().getStringExtra("shopId"));
                }
                break;
            case GET_LIST_MORE:
                ArrayList<LoveGoodsBean> tempList_more = (ArrayList<LoveGoodsBean>) obj;
                break;
            //发起合作
            case USER_ADD:
                // A cooperation request that succeeds shows a message and closes this screen.
                T.showLong(this, "发起成功");
                finish();
                break;
            //收藏
            case COLLECT:
                // Follow succeeded, so the details are fetched again with the intent's "id" extra,
                // and the button is redrawn from the new ifGz value.
                T.showShort(this, "关注成功");
                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("id"), "");
                break;
            // Result of the unfollow request sent from the confirmation dialog in onClick.
            case 6:
                T.showShort(this, "取消成功");
                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("id"), "");
                break;
        }
    }
    /**
     * <strong>功能描述：</strong>把String 转换成 Array<p>
     */
    public static String[] convertStrToArray(String str){

        String[] strArray = null;
        // String.split takes a regular expression and drops trailing empty pieces, so "a,b," gives
        // ["a", "b"]. A null argument throws NullPointerException.
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.tv_left:
                finish();
                break;
            case R.id.shop_pic:
                // Taps before the first detail result arrives are ignored, because the shop data
                // is still null.
                if (shopDetailBean == null) break;
                Intent intent3 = new Intent(this, PersonalDataOther.class);
                intent3.putExtra("name",shopDetailBean.getShop().getShopName());
                intent3.putExtra("pic",shopDetailBean.getShop().getShopPic());
                // The profile screen is opened with the shop owner's account id together with the
                // shop name and picture.
                intent3.putExtra("accountId",shopDetailBean.getShop().getAccountId());
                startActivity(intent3);
                break;
            case R.id.tv_follow:
                if (shopDetailBean == null) break;
                if(shopDetailBean.getShop().getIfGz().equals("0")) {
                    StrollModule.getInstance().addCollect(new ResultHandler(COLLECT),  shopDetailBean.getShop().getId());
                }else{
                    // Unfollowing needs confirmation. Only the OK button sends delCollect with
                    // result code 6.
                    new DialogCommon(this).setMessage("您确定要取消关注吗?")
                            .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialogCommon) {
                                    StrollModule.getInstance().delCollect(new ResultHandler(6), shopDetailBean.getShop().getId());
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
                // If the signed-in account owns this shop, the user gets a message and no chat is
                // opened.
                if (userPrivacy.getAccountId().equals(shopDetailBean.getShop().getAccountId())) {
                    T.showLong(this, "不能自聊");
                    return;
                }
                String target = shopDetailBean.getShop().getAccountId();
                String appKey = "YOUR_IM_APP_KEY";

                // If the IM kit is not set up, the tap does nothing. Otherwise the chat with the
                // shop's account opens and this screen closes.
                if(App.getInstance().mIMKit!=null){

                    Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, appKey);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rl_phone:
                if (shopDetailBean != null) {
                    callPhone(shopDetailBean.getShop().getShopPhone());
                }
                break;
            //试试跟该商家合作
            case R.id.tv_work_together_top:
            // Both views lead to the evaluation screen with the same orderId and shopId extras,
            // and then this screen closes.
            case R.id.rl_work_together:
                Intent intents = new Intent(this, Evaluate.class);
                intents.putExtra("orderId",getIntent().getStringExtra("orderId"));
                intents.putExtra("shopId",getIntent().getStringExtra("shopId"));
                startActivity(intents);
                finish();
                break;
        }
    }
    private void callPhone(final String tel) {
        // A missing or empty number returns without showing the dialog.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(this).setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {

                        if (tel != null) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // Without the CALL_PHONE permission, both branches send the same
                            // request and return before anything else happens. The call is not
                            // placed and the dialog stays open, so the user taps OK again after
                            // granting.
                            if (ActivityCompat.checkSelfPermission(NearbyAvailable.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(NearbyAvailable.this, Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(NearbyAvailable.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(NearbyAvailable.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                }
                                return;
                            }
                            // ACTION_CALL dials at once, without showing the dialer first, which
                            // is why the permission check has to come before it.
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
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // No call is placed from here. Granting the permission only lets a later OK in the dialog
        // go through.
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission Granted
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void failedHandle(Object obj, int netNum) {
        // After any failed request the progress dialog is closed, so a failed action-list or goods
        // request does not leave it spinning.
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
    }

    /** 设置瀑布流列表 */
    private void refreshViewSetting() {

        /** 初始化瀑布流管理器 */
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        /** 设置管理器 */
        recyclerView.setLayoutManager(layoutManager);
        /** 添加分割线 */
        recyclerView.addItemDecoration(new SpacesItemDecoration(DipToPx.dip2px(this, 2)));
        /** 设置适配器 */
        recyclerView.setAdapter(adapter);
    }
    /**
     * Uses a three-column grid with no spacing decoration, and makes the action adapter the list's
     * only adapter.
     */
    private void refreshViewSettingAction(){
        GridLayoutManager mgr= new GridLayoutManager(this,3);
        /** 设置管理器 */
        recyclerView.setLayoutManager(mgr);

        /** 设置适配器 */
        recyclerView.setAdapter(adapterAction);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static field if no newer copy of this activity has taken it over.
        if (instances == this) {
            instances = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Opens the exchange screen with the goods bean passed as Serializable, plus the tapped
     * picture and the shop's name and picture. Call this only after a SHOP_DETAIL result has
     * arrived, because shopDetailBean is read here without a null check.
     */
    public void picClick(LoveGoodsBean bean, int position, String pic){
        Intent intent  =new Intent(this, ExchangeShop.class);
        Bundle bundle  = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("pic",pic);
        intent.putExtra("shopPic",shopDetailBean.getShop().getShopPic());
        intent.putExtra("shopName",shopDetailBean.getShop().getShopName());
        startActivity(intent);
    }
    /**
     * Back handling is left entirely to the base activity.
     */
    @Override
    protected void back() {
        super.back();

    }
}
