/*
 * Lists recruitment entries page by page from `StrollModule.getPersonnelList`, filtered by the
 * trimmed search text, with pull-to-refresh and load-more on a `SwipeToLoadLayout`. The first
 * load, refresh and search all reset to page 1 and rebuild the adapter in `successHandle`.
 * Load-more advances the page and appends to the existing adapter. Results and failures come back
 * through `ResultHandler` objects tagged with a request code, which `successHandle` and
 * `failedHandle` switch on. The public row actions (delete, phone, picture and chat) keep the row
 * position or the phone number and shop id in fields, because later callbacks read them back. The
 * static `instance` exposes the live activity.
 */
package com.zaldetro.module.user.stroll.work;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseAppCompatActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;
import com.zaldetro.module.user.stroll.work.adapter.RecruitAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘
 */
public class Recruit extends BaseAppCompatActivity implements OnRefreshListener,OnLoadMoreListener,View.OnClickListener{

    /**
     * 1-based page index sent with each list request.
     */
    int pageNum=1;
    /**
     * Page size for every list request.
     */
    int pageCount=10;

    /**
     * Request codes carried by `ResultHandler` and switched on in `successHandle` and
     * `failedHandle`. `SHOP_TEL` has no case there, so its success does nothing.
     */
    private static final int GET_LIST=0;
    private static final int GET_LIST_MORE=1;
    private static final int REMOVE=4;
    /**
     * Permission request code, matched in `onRequestPermissionsResult`. It is separate from the
     * `ResultHandler` codes, even though it shares the value 0 with `GET_LIST`.
     */
    private static final int REQUEST_CODE = 0;
    private static final int SHOP_TEL=5;

    private LinearLayout ll_no_treasure;
    private LinearLayout ll_left;

    private EditText et_search;
    private TextView iv_search;

    /**
     * 全局
     */
    public static  Recruit instance = null;

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecruitAdapter adapter;
    private List<ThirdBean> homeMallList=new ArrayList<>();
    private UserPrivacy userPrivacy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.two_recruit);
        initView();
        initData();
    }
    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here. A newer instance created before this one
        // is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    private void initView(){
        // Loaded once. Its mid and account id are read later for the adapter and for the self-chat
        // check.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        swipeToLoadLayout= (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView= (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure=(LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left=(LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        //搜索
        et_search=(EditText)findViewById(R.id.et_search);
        iv_search=(TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

    }
    private void initData() {
        pageNum=1;
        // A blank search box sends an empty keyword.
        StrollModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST),pageNum, pageCount,et_search.getText().toString().trim());
    }
    private void onFresh(){
        pageNum=1;
        StrollModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST),pageNum, pageCount,et_search.getText().toString().trim());
    }
    private void onLoad(){
        // The page number advances before the request. A failed load undoes it, so the next
        // load-more asks for the same page again.
        pageNum=pageNum+1;
        StrollModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST_MORE),pageNum, pageCount,et_search.getText().toString().trim());
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void successHandle(Object o, int what) throws Exception{
        switch (what) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Empties the old list before the field is pointed at the new result, so the
                // previous adapter's data is cleared too.
                homeMallList.clear();
                homeMallList= (List<ThirdBean>) o;
                // A logged-in user's mid goes to the adapter. Otherwise a fixed placeholder string
                // is passed.
                if (App.getInstance().getToken()!=null&&App.getInstance().getToken().length()>0){
                    adapter = new RecruitAdapter(homeMallList,this,userPrivacy.getMid());
                }else {
                    adapter = new RecruitAdapter(homeMallList,this,"未登录");
                }
                // Runs on every page-1 result, so the layout manager, adapter and listeners are
                // set again each time.
                refreshViewSetting();
                adapter.setOnItemClickListener(new RecruitAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick (View view, int postion) {
                    }
                });
                // An empty first page hides the whole swipe layout and shows the empty view in its
                // place.
                if (homeMallList.size()>0){
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                List<ThirdBean>morelist= (List<ThirdBean>) o;
                // Needs an adapter from an earlier `GET_LIST` success. An empty page appends
                // nothing, but the page number stays advanced.
                adapter.addData(morelist);
                break;
            case REMOVE:
                T.showShort(this,"删除成功");
                // `cancelItem` is the position stored by `del` when the confirm dialog opened.
                adapter.removeItem(cancelItem);
                break;
        }
    }

    @Override
    protected void failedHandle(Object o, int what) {
        // Both indicators stop on any failure, and a failed load-more gives its page back. Only
        // delete failures reach the base handler, so list failures show nothing else.
        if (what==GET_LIST_MORE){
            pageNum--;
        }
        if (swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (what==REMOVE){
            super.failedHandle(o, what);
        }
    }
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops at a point where the list cannot move further down, the
                // load-more state is switched on.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //无法继续向下滚动，说明到底了
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }
    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }
    /**
     * Clears any spinning indicator when the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    public int deletePosition;
    private String mobile;
    private String id;
    private int cancelItem;

    /**
     * Stores the position first, because the delete result arrives later through `REMOVE`.
     */
    public  void del(ThirdBean thirdBean,int position){
        cancelItem=position;
        cancelDialog(thirdBean.getId());
    }
    private void cancelDialog(final String orderId){
        new DialogCommon(this).setMessage("您确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        BusinessModule.getInstance().deletePersonnel(new ResultHandler(REMOVE), orderId);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                })
                .show();
    }
    /**
     * Stores the number and shop id in fields. The permission callback redials `mobile`, and the
     * confirm click reports `id`.
     */
    public void phone(ThirdBean thirdBean){
        mobile=thirdBean.getShopPhone();
        id=thirdBean.getShopId();
        callPhone(mobile);
    }
    private void callPhone(final String tel){
        // A null or empty number shows no dialog.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(this).setMessage("拨打电话 " + tel)
                    .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommon) {
                            if (tel != null) {// 检查该号码是否可以使用
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                // Without the call permission, the method only requests it and
                                // returns. `onRequestPermissionsResult` then calls `callPhone`
                                // again with the stored number, which opens a new dialog.
                                if (ActivityCompat.checkSelfPermission(Recruit.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    // 申请权限
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(Recruit.this, Manifest.permission.CALL_PHONE)) {
                                        ActivityCompat.requestPermissions(Recruit.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    } else {
                                        ActivityCompat.requestPermissions(Recruit.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    }
                                    return;
                                };
                                startActivity(intent);
                                // Reports the call for the stored shop id after the dial intent
                                // has started.
                                StrollModule.getInstance().addShopTel(new ResultHandler(SHOP_TEL), id,"1");
                            }
                            dialogCommon.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommon) {
                            dialogCommon.dismiss();
                        }
                    })
                    .show();
        }
    }
    /**
     * Logged-in users open the shop detail with type 11, and the shop id is sent as both "shopId"
     * and "id". Anyone else is sent to login.
     */
    public void picClick(ThirdBean thirdBean){
        if (App.getInstance().getToken()!=null&&App.getInstance().getToken().length()>0){
            Intent intent=new Intent(this, BusinessDetail.class);
            intent.putExtra("type",11);
            intent.putExtra("shopId",thirdBean.getShopId());
            intent.putExtra("id",thirdBean.getShopId());
            intent.putExtra("distance",thirdBean.getDistance());
            startActivity(intent);
        }else {
            Intent intent=new Intent(this,Login.class);
            startActivity(intent);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked. An empty result array, as when the request is
        // interrupted, is ignored.
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(mobile);
            }
        }
    }
    public void online(ThirdBean thirdBean){
        // Chat with one's own account is refused with a toast.
        if (userPrivacy.getAccountId().equals(thirdBean.getAccountId())){
            T.showLong(this,"不能自聊");
        }else {
            String toId= thirdBean.getAccountId();
            // If the IM kit is not set up, tapping chat does nothing.
            if(App.getInstance().mIMKit==null){
            }else{
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(toId, "YOUR_IM_APP_KEY");
                startActivity(intent);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search hides the keyboard and reloads from page 1 with the current text.
            case R.id.iv_search:
                hideSoftKey(et_search);
                pageNum=1;
                StrollModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST),pageNum, pageCount,et_search.getText().toString().trim());
                break;
            case R.id.ll_left:
                finish();
                break;
        }
    }
    /**
     * Any failure in hiding the keyboard is caught and only printed.
     */
    private void hideSoftKey(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void back() {
        super.back();
    }

}
