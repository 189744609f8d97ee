/*
 * Shows one shop's detail page: its header (picture, name, address, description, follow button)
 * and a RecyclerView list, plus actions to follow or unfollow, chat, phone and open related
 * screens. Requests go through SecondModule and StrollModule with a ResultHandler tagged by a
 * request code, and every reply comes back to successHandle, which switches on that code. onCreate
 * loads the user record and asks for the personnel list, and onResume fetches the shop detail each
 * time the page returns to the front. Most clicks do nothing until the first detail reply has set
 * shopDetailBean. The goods list and the personnel list share one RecyclerView, so whichever reply
 * arrives last decides its layout and adapter.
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
import com.zaldetro.module.user.stroll.adapter.RecruitDetailAdapter;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.shopping.GoodsDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RecruitDetail extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView tv_left;

    /**
     * GET_LIST, GET_LIST_MORE and USER_ADD are request codes matched in successHandle.
     * REQUEST_CODE belongs to the separate permission callback, so it may share the value 0 with
     * SHOP_DETAIL.
     */
    public static final int GET_LIST = 1;
    public static final int GET_LIST_MORE = 2;
    public static final int REQUEST_CODE = 0;
    public static final int USER_ADD = 3;

    private DisplayImageOptions options;

    private ScrollView scroll_view;

    private CircleImageView shop_pic;
    private TextView tv_title;
    private TextView tv_distance;
    private TextView tv_address;
    private TextView tv_service_explain;
    private TextView tv_follow;
    private UserPrivacy userPrivacy; //用户登录

    private ShopDetailBean shopDetailBean;//店铺信息
    private SwipeToLoadLayout swipeToLoadLayout;

    private RecyclerView recyclerView;
    private BusinessGoodsAdapter adapter;

    private List<LoveGoodsBean> evaluateListLoadBeans = new ArrayList<>();


    private RelativeLayout rl_phone;

    private RelativeLayout rl_online;

    /**
     * Request codes for successHandle. Together with the public ones they run 0 to 6 with no
     * repeats, and any new code must stay distinct from all of them.
     */
    private static final int SHOP_DETAIL = 0;
    private static final int COLLECT = 4;
    private static final int SHOP_ACTION_LIST=5;
    private static final int SHOW=6;


    private RecruitDetailAdapter adapterAction;

    /**
     * Points at the live page. onDestroy clears it only while it still refers to that instance, so
     * a newer page that has already replaced it is kept.
     */
    public static RecruitDetail instances;

    private TextView tv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instances = this;
        setContentView(R.layout.recruit_detail);
        // The loaded user record is kept for the chat action, which compares its account id with
        // the shop owner's.
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        initView();
        initData();
    }

    private void initView() {
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        // Image loads are cached in memory and on disk and follow EXIF orientation. The options
        // are reused for every shop picture load.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())  // default
                .build();
        shop_pic = (CircleImageView) findViewById(R.id.shop_pic);
        // Draws the shop picture as a rounded rectangle with radius argument 5 rather than a
        // circle.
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
        // Tells the RecyclerView that its own size does not change with adapter content, so
        // content changes skip a full relayout.
        recyclerView.setHasFixedSize(true);



        tv_tip=(TextView)findViewById(R.id.tv_tip);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, not in onCreate, re-reads the follow state and shop fields whenever the
        // page comes back to the front, including right after creation. The shop id comes from the
        // launching intent's "shopId" extra.
        SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("shopId"), "");

    }

    private void initData() {
        pageNum = 1;
        // Asks for page 1 with up to 100 entries. The reply arrives as SHOP_ACTION_LIST and fills
        // the shared RecyclerView with the personnel list.
        StrollModule.getInstance().getPersonnelList(new ResultHandler(SHOP_ACTION_LIST), 1, 100, "");
    }

    /**
     * Restarts paging at 1 and asks for this shop's goods. The reply is tagged GET_LIST, which
     * replaces the list.
     */
    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getByShopIdGoods(new ResultHandler(GET_LIST), pageNum, pageCount, "",
                getIntent().getStringExtra("shopId"));
    }

    int pageNum = 1;
    int pageCount = 100;

    /**
     * Advances the page before requesting, and the reply is tagged GET_LIST_MORE so it is
     * appended. For example, after onFresh pageNum is 1, and one onLoad asks for page 2 of 100
     * items.
     */
    private void onLoad() {
        pageNum++;
        StrollModule.getInstance().getByShopIdGoods(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "",
                getIntent().getStringExtra("shopId"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        ArrayList<LoveGoodsBean> listBeanMore = null;
        switch (netNum) {
            case SHOP_DETAIL:
                shopDetailBean = (ShopDetailBean) obj;
                // An ifGz of "0" means the user does not follow the shop, so the button offers to
                // follow. Any other value offers to unfollow. onClick uses the same test, so the
                // label and the action stay in step.
                if (shopDetailBean.getShop().getIfGz().equals("0")) {
//显示关注
                    tv_follow.setText("关注店铺");
                    tv_follow.setBackgroundResource(R.drawable.frame_main_color);
                    tv_follow.setTextColor(getResources().getColor(R.color.project_main_color));
                } else {
                    tv_follow.setText("取消关注");
                    tv_follow.setBackgroundResource(R.drawable.frame_divider_solid_white);
                    tv_follow.setTextColor(getResources().getColor(R.color.text_color_gray));


                }
                tv_title.setText(shopDetailBean.getShop().getShopName());
                tv_distance.setText("距离 " + getIntent().getStringExtra("distance"));
                tv_address.setText(shopDetailBean.getShop().getShopAddress());
                tv_service_explain.setText(shopDetailBean.getShop().getShopDescribe());
                // A non-empty path that does not start with "http" (which also covers "https") is
                // treated as relative and prefixed with IMG_SERVE. A full URL is used as it is,
                // and a null or empty path shows the default image.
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
            case GET_LIST:

                // Empties the previous list, which an earlier adapter may still hold, then takes
                // the reply list as the new backing list.
                evaluateListLoadBeans.clear();
                evaluateListLoadBeans = (List<LoveGoodsBean>) obj;
                // Only a non-empty goods reply builds the grid. An empty one requests the
                // personnel list instead, so the shared RecyclerView shows that.
                if (evaluateListLoadBeans.size() > 0) {
                    ProgressDialogUtil.dismiss(this);
                    adapter = new BusinessGoodsAdapter(evaluateListLoadBeans, this);
                    refreshViewSetting();

                    adapter.setOnItemClickListener(new BusinessGoodsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(RecruitDetail.this, GoodsDetail.class);
                            Bundle bundle = new Bundle();//创建Bundle对象
                            // The item is read from the list current at click time and passed
                            // serialized under "bean".
                            bundle.putSerializable("bean", evaluateListLoadBeans.get(position));
                            intent.putExtras(bundle);//放入bundle对象
                            startActivity(intent);
                        }
                    });
                }else{
                    StrollModule.getInstance().getPersonnelList(new ResultHandler(SHOP_ACTION_LIST), 1, 100, "");
                }

                break;
            case GET_LIST_MORE:
                listBeanMore = (ArrayList<LoveGoodsBean>) obj;
                // Appends to the adapter built by an earlier GET_LIST reply, so a GET_LIST reply
                // must arrive before this one.
                adapter.addData(listBeanMore);
                break;
            case USER_ADD:

                // Shows a success toast and closes the page.
                T.showLong(this, "发起成功");
                finish();

                break;

            case COLLECT:
                T.showShort(this, "关注成功");
                // After a follow succeeds, the detail is fetched again so the button is redrawn
                // from the server's new ifGz value rather than set locally.
                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("shopId"), "");

                break;
            case SHOP_ACTION_LIST:
                // Replaces whatever the RecyclerView held with a vertical list backed by
                // RecruitDetailAdapter.
                ProgressDialogUtil.dismiss(this);
                homeMallList.clear();
                homeMallList = (List<ThirdBean>) obj;
                adapterAction = new RecruitDetailAdapter(homeMallList, this);
                refreshViewSettingAction();

                adapterAction.setOnItemClickListener(new RecruitDetailAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only entries whose shopId is "0" open a web page, with the URL
                        // Constants.DETAIL followed by the entry id. An id "15", for example,
                        // gives Constants.DETAIL + "15". Taps on other entries do nothing.
                        if (homeMallList.get(position).getShopId().equals("0")) {

                            Intent intent = new Intent(RecruitDetail.this, WebView.class);
                            intent.putExtra("title", "详情");
                            intent.putExtra("webUrl", 2);
                            intent.putExtra("url", Constants.DETAIL+homeMallList.get(position).getId());
                            intent.putExtra("type", 2);

                            startActivity(intent);

                        }

                    }
                });

                // The tip view stands in for the list when the reply is empty.
                if(homeMallList.size()>0){
                    tv_tip.setVisibility(View.GONE);
                }else{
                    tv_tip.setVisibility(View.VISIBLE);
                }

                break;
            case SHOW:
                T.showShort(this, "取消成功");
                SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("shopId"), "");

                break;
        }
    }

    /**
     * Splits on commas with String.split, which drops trailing empty pieces. "a,b," gives
     * ["a","b"], "" gives [""], and a null argument throws NullPointerException.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_left:
                finish();
                break;
            case R.id.shop_pic:
                // Until the first detail reply arrives there is no shop data to pass, so the tap
                // is ignored.
                if (shopDetailBean == null) {
                    break;
                }
                // Opens the shop owner's profile with the shop name, picture path and owner
                // account id.
                Intent intent = new Intent(this, PersonalDataOther.class);
                intent.putExtra("name", shopDetailBean.getShop().getShopName());
                intent.putExtra("pic", shopDetailBean.getShop().getShopPic());
                intent.putExtra("accountId", shopDetailBean.getShop().getAccountId());
                startActivity(intent);

                break;
            case R.id.tv_follow:
                if (shopDetailBean == null) {
                    break;
                }
                // Following happens at once, but unfollowing first asks for confirmation. Its
                // reply is tagged SHOW, which also re-fetches the detail.
                if (shopDetailBean.getShop().getIfGz().equals("0")) {
                    StrollModule.getInstance().addCollect(new ResultHandler(COLLECT), shopDetailBean.getShop().getId());
                } else {
                    new DialogCommon(this).setMessage("您确定要取消关注吗?").setDialogClick("确定", "取消",
                            new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialogCommon) {
                                    // shopDetailBean is read when the user confirms, so a detail
                                    // refresh in between supplies the newer shop id.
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
                // Users cannot chat with their own shop, which is checked by account id. The page
                // finishes after the chat screen opens. Until the shop detail has arrived the tap
                // does nothing.
                if (shopDetailBean == null) {
                    break;
                }
                if (userPrivacy.getAccountId().equals(shopDetailBean.getShop().getAccountId())) {
                    T.showLong(this, "不能自聊");
                } else {
                    // The chat is opened with the shop owner's account id. If the IM kit has not
                    // been set up, the tap does nothing and the page stays open.
                    String target = shopDetailBean.getShop().getAccountId();
                    if (App.getInstance().mIMKit != null) {
                        Intent intent2 = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                        startActivity(intent2);
                        finish();
                    }
                }

                break;
            case R.id.rl_phone:
                if (shopDetailBean != null) {
                    // Taps before the detail loads are ignored, and callPhone itself skips a null
                    // or empty number.
                    callPhone(shopDetailBean.getShop().getShopPhone());
                }
                break;

            // Both ids open the evaluation screen, passing along this page's "orderId" and
            // "shopId" extras, then close this page.
            case R.id.tv_work_together_top:
            case R.id.rl_work_together:
                Intent intents = new Intent(this, Evaluate.class);
                intents.putExtra("orderId", getIntent().getStringExtra("orderId"));
                intents.putExtra("shopId", getIntent().getStringExtra("shopId"));
                startActivity(intents);
                finish();
                break;
        }

    }

    private void callPhone(final String tel) {

        // With no number there is no dialog at all.
        if (tel == null || TextUtils.isEmpty(tel)) return;
        new DialogCommon(this)
                .setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        if (tel != null) {
                            // ACTION_CALL dials at once without the dialer's confirmation, which
                            // is why the CALL_PHONE runtime permission is checked first.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // Without the permission, both branches request it and return before
                            // dismissing. The dialog stays up, so tapping confirm again after
                            // granting places the call.
                            if (ActivityCompat.checkSelfPermission(RecruitDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(RecruitDetail.this, Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(RecruitDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(RecruitDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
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
                })
                .show();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
    }


    private void refreshViewSetting() {

        // Goods use a two-column vertical staggered grid with 2dp spacing, converted to pixels for
        // this screen's density.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SpacesItemDecoration(DipToPx.dip2px(this, 2)));


        recyclerView.setAdapter(adapter);
    }


    private List<ThirdBean> homeMallList = new ArrayList<>();

    private void refreshViewSettingAction() {

//可设置滑动方向
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setAdapter(adapterAction);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static pointer only if it still names this page.
        if (instances == this) {
            instances = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void back() {
        super.back();
    }


    /**
     * 点击商品的时候
     */
    public void picClick(LoveGoodsBean bean, int position, String pic) {

        // Needs shopDetailBean already loaded, because the shop picture and name are read from it.
        // The item is passed serialized under "bean", together with the chosen picture path.
        Intent intent = new Intent(this, ExchangeShop.class);
        Bundle bundle = new Bundle();//创建Bundle对象
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);//放入bundle对象
        intent.putExtra("pic", pic);
        intent.putExtra("shopPic", shopDetailBean.getShop().getShopPic());
        intent.putExtra("shopName", shopDetailBean.getShop().getShopName());
        startActivity(intent);
    }
}
