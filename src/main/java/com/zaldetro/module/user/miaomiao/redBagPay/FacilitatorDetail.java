/*
 * Shows one shop's details together with its evaluation list. initData sends two requests:
 * getShopDetail, tagged SHOP_DETAIL, fills the header, logo and picture grid and stores
 * shopDetailBean, while getLoveEvaList, tagged GET_LIST, fills the evaluation list. The int "type"
 * extra and the "hzStatus" and "ifEva" extras decide whether the evaluation buttons appear and
 * whether they read as pending or done. The chat and phone buttons use shopDetailBean, so they do
 * nothing until the detail response has arrived, and the phone path asks for CALL_PHONE permission
 * before it dials.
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
import com.zaldetro.module.user.common.ListPicView;
import com.zaldetro.module.user.manage.activity.Evaluate;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.ShopPicAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.zaldetro.module.user.stroll.adapter.EvaluateItemAdapter;
import com.zaldetro.module.user.stroll.bean.EvalistBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
* 服务商详情
* */
public class FacilitatorDetail extends BaseActivity implements View.OnClickListener {
    /*
    权限请求类型
    */
    public static final int REQUEST_CODE = 0x00;
    /**
     * SHOP_DETAIL has the same value 0 as REQUEST_CODE, but the two do not clash, since
     * REQUEST_CODE reaches only onRequestPermissionsResult and SHOP_DETAIL reaches only
     * ResultHandler.
     */
    private static final int SHOP_DETAIL = 0;

    private ImageView tv_left;
    private TextView tv_title;
    private TextView tv_distance;
    private TextView tv_tip;
    private TextView tv_service_explain;
    private DisplayImageOptions options;
    private CircleImageView shop_pic;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_work_together;
    private TextView tv_work_together;
    private TextView tv_work_together_top;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_online;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private EvaluateItemAdapter adapter;
    /**
     * GET_LIST replaces the evaluations and builds a new adapter, GET_LIST_MORE appends to the
     * current adapter, and USER_ADD shows a success message and closes the screen.
     */
    public static final int GET_LIST = 1;
    public static final int GET_LIST_MORE = 2;
    public static final int USER_ADD = 3;
    private List<EvalistBean> evaluateListLoadBeans = new ArrayList<>();
    int pageNum = 1;
    /**
     * Each evaluation request asks for up to 100 rows per page.
     */
    int pageCount = 100;
    private List<String> listPic;
    private RecyclerView rv_grid;
    /**
     * Loaded in onCreate, before any click can happen; the chat button compares its account id
     * with the shop's account id.
     */
    private UserPrivacy userPrivacy;
    /**
     * The pieces of the shop's comma-separated picture string, shown three to a row in rv_grid.
     */
    private String[] contextPics;
    private ShopPicAdapter imageAdapter;
    private ShopDetailBean shopDetailBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facilitator_detail);
        // The user data has to be loaded before initView wires the click listeners that read it.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        initView();
        initData();
    }

    private void initView() {
        // Shared image options: cached in memory and on disk, turned according to EXIF data, and
        // drawn as a plain bitmap.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        shop_pic =  (CircleImageView) findViewById(R.id.shop_pic); shop_pic.setIsCircle(true);
        tv_title =  (TextView) findViewById(R.id.tv_title);
        tv_distance =  (TextView) findViewById(R.id.tv_distance);
        tv_service_explain =  (TextView) findViewById(R.id.tv_service_explain);
        rv_grid= (RecyclerView) findViewById(R.id.rv_grid);
        tv_left =  (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        ll_bottom= (LinearLayout) findViewById(R.id.ll_bottom);
        rl_phone= (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        tv_work_together_top = (TextView) findViewById(R.id.tv_work_together_top); tv_work_together_top.setOnClickListener(this);
        rl_work_together= (RelativeLayout) findViewById(R.id.rl_work_together); rl_work_together.setOnClickListener(this);
        tv_work_together =  (TextView) findViewById(R.id.tv_work_together);
        rl_online= (RelativeLayout) findViewById(R.id.rl_online);  rl_online.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        // The "type" extra is read as an int with -1 as the default; types 1, 2 and 3 each hide
        // both evaluation buttons, while any other value, including a missing extra, shows them.
        if (getIntent().getIntExtra("type",-1)== 1){
            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.GONE);
            tv_work_together_top.setVisibility(View.GONE);
        }else if (getIntent().getIntExtra("type",-1)== 2){
            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.GONE);
            tv_work_together_top.setVisibility(View.GONE);
        }else if (getIntent().getIntExtra("type",-1)== 3){
            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.GONE);
            tv_work_together_top.setVisibility(View.GONE);
        }else {
            ll_bottom.setVisibility(View.VISIBLE);
            rl_work_together.setVisibility(View.VISIBLE);
            tv_work_together_top.setVisibility(View.VISIBLE);
            // The "0".equals form returns false for a missing extra instead of throwing; hzStatus
            // "0" keeps the buttons visible, and ifEva "0" gives them the main color and an
            // evaluate label, while any other ifEva value gives them the gray done label.
            if ("0".equals(getIntent().getStringExtra("hzStatus"))) {
                if ("0".equals(getIntent().getStringExtra("ifEva"))) {//未评价
                    rl_work_together.setBackgroundResource(R.color.project_main_color);
                    tv_work_together_top.setBackgroundResource(R.drawable.frame_main_color);
                    tv_work_together_top.setTextColor(getResources().getColor(R.color.project_main_color));
                    tv_work_together_top.setText("服务评价");
                    tv_work_together.setText("服务评价");
                } else {//已评价
                    rl_work_together.setBackgroundResource(R.color.text_color_gray);
                    tv_work_together_top.setBackgroundResource(R.drawable.frame_divider);
                    tv_work_together_top.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tv_work_together_top.setText("已评价");
                    tv_work_together.setText("已评价");
                }
            } else {
                // Any hzStatus other than "0" hides both buttons, though they are still given the
                // gray done styling.
                rl_work_together.setVisibility(View.GONE);
                tv_work_together_top.setVisibility(View.GONE);
                rl_work_together.setBackgroundResource(R.color.text_color_gray);
                tv_work_together_top.setBackgroundResource(R.drawable.frame_divider);
                tv_work_together_top.setTextColor(getResources().getColor(R.color.text_color_gray));
                tv_work_together_top.setText("已评价");
                tv_work_together.setText("已评价");
            }
        }
    // tv_tip is first used in successHandle, which shows it when the evaluation list comes back
    // empty.
    tv_tip= (TextView) findViewById(R.id.tv_tip);
    }
    private  void  initData(){
        // The detail request uses the "id" and "accountId" extras while the evaluations use
        // "shopId"; Facilitator puts the same shop id into both "id" and "shopId".
        SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), getIntent().getStringExtra("id"),getIntent().getStringExtra("accountId"));
        pageNum = 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST), getIntent().getStringExtra("shopId"), pageNum, pageCount);
    }
    /*
    刷新加载更多
    * */
    private  void  onFresh(){
        pageNum = 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST),getIntent().getStringExtra("shopId"),pageNum,pageCount);
    }

    private void onLoad() {
        // Advances the page before the GET_LIST_MORE request; after the first page of up to 100
        // rows, this asks for page 2.
        pageNum = pageNum + 1;
        StrollModule.getInstance().getLoveEvaList(new ResultHandler(GET_LIST_MORE),getIntent().getStringExtra("shopId"),pageNum,pageCount);
    }
    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        switch (requestCode) {
            case SHOP_DETAIL:
                shopDetailBean= (ShopDetailBean) result;
                // The detail response must carry a shop object, since every field on this screen
                // is read from getShop().
                tv_title.setText(shopDetailBean.getShop().getShopName());
                tv_distance.setText("距离 "+ shopDetailBean.getDistance());
                tv_service_explain.setText(shopDetailBean.getShop().getShopDescribe());
                // A null or empty logo path shows the default image. A path that does not start
                // with "http" is treated as relative and prefixed with NetworkConstants.IMG_SERVE,
                // and a full URL is loaded unchanged.
                if(null== shopDetailBean.getShop().getShopPic() ||shopDetailBean.getShop().getShopPic().length()== 0){
                    shop_pic.setImageResource(R.drawable.default_img);
                }else {
                    if(!shopDetailBean.getShop().getShopPic().startsWith("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+ shopDetailBean.getShop().getShopPic(),shop_pic,options);
                    }else {
                        ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(),shop_pic,options);
                    }
                }
                // The shop's picture string must not be null, since split is called on it; a value
                // such as "a.jpg,b.jpg" gives two cells in a three-column grid.
                contextPics = convertStrToArray(shopDetailBean.getShop().getShopRzMobile());
                listPic = Arrays.asList(contextPics);
                imageAdapter = new ShopPicAdapter(listPic,this);
                rv_grid.setLayoutManager(new GridLayoutManager(this,3));
                rv_grid.setAdapter(imageAdapter);
                if(imageAdapter != null){
                    imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(FacilitatorDetail.this, ListPicView.class);
                            // The viewer receives the whole comma-separated string and a 1-based
                            // position, so tapping the first cell sends position 1.
                            intent.putExtra("pics",shopDetailBean.getShop().getShopRzMobile());
                            intent.putExtra("position",position +1);
                            intent.putExtra("type",1);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case GET_LIST:
                // The progress dialog is closed here on success and also in failedHandle, so it
                // closes whichever way the list request ends.
                ProgressDialogUtil.dismiss(this);
                evaluateListLoadBeans.clear();
                evaluateListLoadBeans = (List<EvalistBean>) result;
                // A new adapter is built for every first page and attached by refreshViewSetting;
                // tv_tip is shown only when the list is empty.
                adapter = new EvaluateItemAdapter(evaluateListLoadBeans,this);
                refreshViewSetting();
                if(evaluateListLoadBeans.size()> 0) {
                    tv_tip.setVisibility(View.GONE);
                }else {
                    tv_tip.setVisibility(View.VISIBLE);
                }
                break;
            case GET_LIST_MORE:
                ArrayList<EvalistBean> loadEvaluateListBean = (ArrayList<EvalistBean>) result;
                // Appends to the adapter built by GET_LIST, so a first page must have arrived
                // before this one.
                adapter.addData(loadEvaluateListBean);
                break;
            case USER_ADD:
                T.showLong(this, "发起成功");
                finish();
                break;
        }
    }

    /*
    * 把逗号分隔的字符串转成数组
    * */
    public static String[] convertStrToArray(String str){

        // String.split drops trailing empty strings, so "a,b," gives two entries, while "a,,b"
        // gives three, with an empty one in the middle.
        String[] strArray = str.split(",");//拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_online:
                // shopDetailBean is only set once the SHOP_DETAIL response has arrived; until then
                // the tap does nothing. Chatting with one's own shop account is refused.
                if (shopDetailBean == null) {
                    break;
                }
                // Chatting with the shop is refused when the signed-in account is the shop's own
                // account.
                if (userPrivacy.getAccountId().equals(shopDetailBean.getShop().getAccountId())){
                    T.showLong(this,"不能自聊");
                }else{
                    String targetAppKey="YOUR_IM_APP_KEY";
                    String userId= shopDetailBean.getShop().getAccountId();
                    // The chat screen opens only when the app's IM kit has been set up; otherwise
                    // the tap does nothing.
                    if (App.getInstance().mIMKit!= null){
                        startActivity(App.getInstance().mIMKit.getChattingActivityIntent(userId,targetAppKey));
                    }
                }
                break;
            case R.id.rl_phone:
                // Like the chat button, calling does nothing until the detail response has set
                // shopDetailBean.
                if (shopDetailBean != null) {
                    callPhone(shopDetailBean.getShop().getShopPhone());
                }
                break;
            case R.id.tv_work_together_top:
            case R.id.rl_work_together:
                // Both evaluation buttons open Evaluate with the "orderId" and "shopId" extras,
                // and this screen finishes so that Back does not return to it.
                Intent intent = new Intent(FacilitatorDetail.this, Evaluate.class);
                intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                intent.putExtra("shopId", getIntent().getStringExtra("shopId"));
                startActivity(intent);
                finish();
                break;
            case R.id.tv_left:
                finish();
                break;

        }
    }
    private void callPhone(final String tel) {
        // TextUtils.isEmpty also returns true for null, so a missing or blank number returns
        // before any dialog is shown.
        if(tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        DialogCommon dialog = new DialogCommon(this).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                if (tel != null) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // ACTION_CALL dials without asking, so it needs CALL_PHONE. Without that
                    // permission the request is made in both rationale branches, and the return
                    // skips dialog.dismiss(), so the call is not placed on this tap.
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
                dialog.dismiss();
            }
            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // the result is not acted upon
                }
                return;
            }
            default:
                break;
        }
    }
    @Override
    protected void failedHandle(Object result, int requestCode) {
        super.failedHandle(result, requestCode);
        ProgressDialogUtil.dismiss(this);
    }
    /**
     * Gives the evaluation list a new vertical layout manager and attaches the adapter built in
     * GET_LIST; unlike Facilitator, no refresh or load-more listeners are set here.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
