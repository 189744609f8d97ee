/*
 * Shows one shop: a header filled from OneModule.getShopDetail and the shop's goods from
 * ThreeModule.getProductList, both keyed by ids taken from the launching intent. onCreate loads
 * the stored user record, binds views and then starts both requests; successHandle branches on the
 * ResultHandler tag to fill the header, replace or extend the goods list, or finish after
 * USER_ADD. The phone and chat buttons read the shop data kept in shopDetailBean, and the chat,
 * cooperation and back actions finish the activity.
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
import com.zaldetro.module.six.bean.GoodsStreetBean;
import com.zaldetro.module.three.adapter.BusinessGoodsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessDetail extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView,rv_grid;

    /**
     * Replaced by the response list on each GET_LIST; the adapter is built on that same object.
     */
    private List<GoodsStreetBean> evaluateListLoadBeans = new ArrayList<>();


    /**
     * SHOP_DETAIL (0), GET_LIST (1), GET_LIST_MORE (2) and USER_ADD (3) are distinct, so each
     * response reaches exactly one case in successHandle.
     */
    public final static int GET_LIST = 1;
    public final static int GET_LIST_MORE = 2;
    public static final int USER_ADD = 3;

    private SwipeToLoadLayout swipeToLoadLayout;
    private BusinessGoodsAdapter adapter;

    private UserPrivacy userPrivacy;

    /**
     * A page size of 100 requests up to 100 goods on the first page.
     */
    int pageNum = 1,pageCount = 100;

    private CircleImageView shop_pic;
    private TextView tv_title,tv_distance,tv_service_explain,tv_work_together;
    private ImageView tv_left;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_phone,rl_online;
    private String[] contextPics;
    private List<String> listPic;
    private ShopPicAdapter imageAdapter;
    private TextView tv_tip;
    private DisplayImageOptions options;
    private static final int SHOP_DETAIL = 0;

    /**
     * Used for the CALL_PHONE request; it shares the value 0 with SHOP_DETAIL, but the two travel
     * through separate callbacks.
     */
    public static final int REQUEST_CODE = 0;
    private ShopDetailBean shopDetailBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.business_detail);
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        // Loaded once at creation; the chat button compares its account id with the shop's.
        userPrivacy = module.Load();

        // Views must be bound before the requests start, because every response handler writes
        // into them.
        initView();
        initData();

    }

    private void initView() {

        // Shop images are cached in memory and on disk and honour EXIF orientation.
        options = new DisplayImageOptions.Builder().cacheInMemory(true) .cacheOnDisk(true).considerExifParams(true) .displayer(new SimpleBitmapDisplayer()) .build();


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
        tv_work_together = (TextView) findViewById(R.id.tv_work_together);
        rl_online = (RelativeLayout) findViewById(R.id.rl_online);
        rl_online.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        recyclerView.setHasFixedSize(true);

        tv_tip = (TextView) findViewById(R.id.tv_tip);

    }

    private void initData() {

        // Both requests are issued together and may answer in either order, so each switch case
        // touches only its own views. shopDetailBean stays null until SHOP_DETAIL succeeds, and
        // rl_phone and rl_online do nothing until then.
        OneModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL),getIntent().getStringExtra("id"),"");



        pageNum = 1;
        // Lists only this shop's goods: an empty search text and the "shopId" extra.
        ThreeModule.getInstance().getProductList(new ResultHandler(GET_LIST),pageNum,pageCount,"",getIntent().getStringExtra("shopId"));
    }

    private void onFresh() {
        pageNum = 1;
        ThreeModule.getInstance().getProductList(new ResultHandler(GET_LIST),pageNum,pageCount,"",getIntent().getStringExtra("shopId"));

    }

    private void onLoad() {
        pageNum++;
        ThreeModule.getInstance().getProductList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount,"",getIntent().getStringExtra("shopId"));

    }

    @Override
    protected void successHandle(final Object obj, int netNum) throws Exception {
        // The base handler runs first, then this activity's cases.
        super.successHandle(obj, netNum);
        switch (netNum){
            case GET_LIST:
                // Closes the progress dialog once the first goods page arrives.
                ProgressDialogUtil.dismiss(this);
                evaluateListLoadBeans.clear();
                evaluateListLoadBeans = (List<GoodsStreetBean>) obj;
                adapter = new BusinessGoodsAdapter((List<GoodsStreetBean>)evaluateListLoadBeans,this);
                refreshViewSetting();



                // tv_tip is shown only when the shop has no goods.
                if (evaluateListLoadBeans.size()>0){
                    tv_tip.setVisibility(View.GONE);
                }else {
                    tv_tip.setVisibility(View.VISIBLE);
                }
                break;
            case GET_LIST_MORE:
                ArrayList<GoodsStreetBean> listBeanMore = (ArrayList<GoodsStreetBean>) obj;
                // addData needs the adapter that the GET_LIST case creates.
                adapter.addData(listBeanMore);
                break;
            case SHOP_DETAIL:
                shopDetailBean = (ShopDetailBean) obj;
                tv_title.setText(shopDetailBean.getShop().getShopName());
                // The distance text comes from the launching intent, not from the shop response.
                tv_distance.setText("距离 "+getIntent().getStringExtra("distance"));
                tv_service_explain.setText(shopDetailBean.getShop().getShopDescribe());
                if (!shopDetailBean.getShop().getShopPic().startsWith("http")){
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+shopDetailBean.getShop().getShopPic(),shop_pic,options);
                }else {
                    ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(),shop_pic,options);

                }

                // getShopRzMobile holds a comma-separated picture list: "p1,p2,p3" gives three
                // cells in the 3-column grid.
                contextPics = convertStrToArray(shopDetailBean.getShop().getShopRzMobile());
                // Arrays.asList returns a fixed-size list backed by the array, so the picture
                // adapter cannot add or remove items.
                listPic = Arrays.asList(contextPics);

                imageAdapter = new ShopPicAdapter(listPic,BusinessDetail.this);
                rv_grid.setLayoutManager(new GridLayoutManager(this, 3));
                rv_grid.setAdapter(imageAdapter);
                imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        Intent intent = new Intent(BusinessDetail.this, ListPicView.class);
                        // ListPicView gets the whole comma-separated string and a 1-based
                        // position: tapping the first picture sends 1.
                        intent.putExtra("pics",shopDetailBean.getShop().getShopRzMobile());
                        intent.putExtra("position",position+1);
                        intent.putExtra("type",1);
                        startActivity(intent);

                    }
                });

                break;
            case USER_ADD:
                T.showLong(this,"发起成功");
                finish();
                break;
        }
    }
    /**
     * String.split drops trailing empty parts, so "p1,p2," yields two items; a null argument
     * throws.
     */
    public static String[] convertStrToArray(String str){

        return str.split(",");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_online:
                if (shopDetailBean == null) {
                    break;
                }
                // A shop owned by the current account gets a toast instead of a chat; otherwise
                // the chat opens and this activity finishes, but only when mIMKit exists.
                if (userPrivacy.getAccountId().equals(shopDetailBean.getShop().getAccountId())){
                    T.showLong(this,"不能自聊");
                }else {
                    String target = shopDetailBean.getShop().getAccountId();
                    if (App.getInstance().mIMKit != null) {
                        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target,"YOUR_IM_APP_KEY");
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.rl_phone:
                if (shopDetailBean != null) {
                    callPhone(shopDetailBean.getShop().getShopPhone());
                }

                break;
            // Forwards "orderId" and "shopId" from the launching intent to Evaluate and closes
            // this screen.
            case R.id.tv_work_together_top:
            case R.id.rl_work_together:
                Intent intents = new Intent(this,Evaluate.class);
                intents.putExtra("orderId",getIntent().getStringExtra("orderId"));
                intents.putExtra("shopId",getIntent().getStringExtra("shopId"));
                startActivity(intents);
                finish();
                break;
        }
    }

    /**
     * Shows a confirm dialog for a non-empty number. On confirm, the call is placed if CALL_PHONE
     * is held; otherwise the permission is requested through ActivityCompat with REQUEST_CODE and
     * the method returns before the dismiss call.
     */
    private void callPhone(final String tel) {
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(this).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialogCommen) {
                    if (tel != null) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        if (ActivityCompat.checkSelfPermission(BusinessDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(BusinessDetail.this, Manifest.permission.CALL_PHONE)) {
                                ActivityCompat.requestPermissions(BusinessDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                return;
                            }else {
                                ActivityCompat.requestPermissions(BusinessDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                return;
                            }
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
            }).show();
        }
    }

    /**
     * A grant does not place a call here; a later confirm in callPhone finds the permission held
     * and dials.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE : {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }

        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Closes the progress dialog after any failed request, so a failed first page does not
        // leave it open.
        ProgressDialogUtil.dismiss(this);
    }

    /**
     * Runs on each GET_LIST, replacing the layout manager and the adapter.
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
