/*
 * Lists people entries (ThirdBean) from StrollModule.getPersonnelList in pages of pageCount items,
 * filtered by the trimmed search-box text. The first load, pull-to-refresh and the search button
 * all restart at page 1 with the GET_LIST tag, which replaces the list and builds a fresh adapter.
 * Load-more asks for the next page with GET_LIST_MORE and appends to the existing adapter, so a
 * GET_LIST reply must have arrived first. Row actions call the public methods here (good, del,
 * cart, phone, online, picClick), and the static instance field lets outside code call resumeDel
 * or resumeList afterwards.
 */
package com.zaldetro.module.user.stroll.activity;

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
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.stroll.adapter.RecruitAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;

import java.util.ArrayList;
import java.util.List;

public class Recruit extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int CONFIRM = 3;
    /**
     * Static handle to the most recently created Recruit so code outside this class can reach its
     * public methods; only that same activity clears it in onDestroy.
     */
    public static Recruit instance;

    /**
     * 1-based page index; pageCount is the page size sent with every request.
     */
    int pageNum = 1;
    int pageCount = 10;
    private List<ThirdBean> homeMallList = new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_no_treasure, ll_left;
    private RecruitAdapter adapter;
    /**
     * Row index read by resumeDel; this class never assigns it, so a caller sets it before calling
     * resumeDel.
     */
    public int deletePosition;
    private EditText et_search;
    private TextView iv_search;
    /**
     * Row recorded by cart so resumeList can later update that row with the number passed back.
     */
    private int positionComment;
    /**
     * Last number offered for dialling, kept so the permission callback can offer the call again.
     */
    private String mobile;
    private UserPrivacy userPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.recruit);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps an older activity's destroy from clearing a newer Recruit that
        // already replaced instance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);//如果Item不会改变RecyclerView的大小，setHasFixedSize(true)能提高RecyclerView的性能
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);

        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
    }

    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    private void onFresh(){
        pageNum = 1;
        StrollModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    private void onLoad(){
        pageNum++;
        StrollModule.getInstance().getPersonnelList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, et_search.getText().toString().trim());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // Empties the list the previous adapter was built on, then points the field at the
                // reply list itself.
                homeMallList = (List<ThirdBean>) obj;
                // A new adapter on every full load, so refreshViewSetting reattaches it and
                // re-registers the listeners each time.
                adapter = new RecruitAdapter(homeMallList, this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new RecruitAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
                // An empty page-1 result swaps the list for the ll_no_treasure placeholder;
                // load-more replies never reach this check.
                if(homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                // Appends the page to the current adapter, so this case relies on an adapter
                // created by an earlier GET_LIST reply.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ThirdBean> listBeanMore = (ArrayList<ThirdBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case CONFIRM:
                // Refreshes the rows and then drives other screens through their static instances,
                // so MerchantNew.instance and FragmentReadNewspaper.instance must both be set when
                // a CONFIRM reply arrives; the fragment's first is reset to 0 before its onResume
                // is called.
                adapter.notifyDataSetChanged();
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first = 0;
                FragmentReadNewspaper.instance.onResume();
                break;
        }
    }

    /**
     * A failure stops both the refresh and the load-more indicators, since either request may be
     * the one that failed. A failed load-more gives its page back.
     */
    protected void failedHandle(Object obj, int netNum) {
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        if(swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // Turns on the load-more indicator once scrolling stops and the list cannot move further
        // down (direction 1); the layout's load-more listener is this activity, whose onLoadMore
        // calls onLoad.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    public void onLoadMore() {
        onLoad();
    }

    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both indicators on pause so neither keeps spinning while the screen is hidden.
        if(swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 点赞
     */
    public void good(ThirdBean bean, int position) {
        // Toggles the row's like state locally: ifHave 0 becomes 1 and seeNum "5" becomes "6", and
        // ifHave 1 goes back to 0 with "6" back to "5". seeNum must hold an integer string, or
        // parseInt throws.
        if(bean.getIfHave() == 0) {
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum()) + 1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(1);
        } else {
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum()) - 1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(0);
        }
    }

    public void del(ThirdBean bean, int position) {
        // Opens HideOrShow with type 1 and the row position; deletePosition is not set here.
        startActivity(new Intent(this, HideOrShow.class).putExtra("id", bean.getId()).putExtra("shopId", bean.getShopId()).putExtra("type", 1).putExtra("position", position));

    }

    public void cart(ThirdBean bean, int position) {
        positionComment = position;
        // A shopId of "0" goes to CommentNews, which receives the shop name as its id; any other
        // value goes to Comment with the shop id. Both get type 3, the evaluation count as a
        // string, and the shop name as title.
        if(bean.getShopId().equals("0")) {
            startActivity(new Intent(this, CommentNews.class).putExtra("id", bean.getShopName()).putExtra("type", 3).putExtra("num", String.valueOf(bean.getEvaNum())).putExtra("title", bean.getShopName()));
        } else {
            startActivity(new Intent(this, Comment.class).putExtra("id", bean.getShopId()).putExtra("type", 3).putExtra("num", String.valueOf(bean.getEvaNum())).putExtra("title", bean.getShopName()));
        }
    }

    public void phone(ThirdBean bean, int position) {
        // Stored in mobile before dialling so onRequestPermissionsResult can retry with the same
        // number.
        mobile = bean.getShopPhone();
        callPhone(mobile);
    }

    /**
     * 拨打电话
     */
    private void callPhone(final String tel) {
        if (tel == null || TextUtils.isEmpty(tel))
            return;
        // The dialog shows the number; only okClick dials, and cancel just dismisses.
        new DialogCommon(this).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                if (tel != null) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // Without CALL_PHONE the dialog stays open and the permission is requested
                    // with REQUEST_CODE. When it is granted, onRequestPermissionsResult calls
                    // callPhone(mobile) again, which shows a new dialog.
                    if (ActivityCompat.checkSelfPermission(Recruit.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //如果没有授予该权限，就去提示用户请求
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Recruit.this, Manifest.permission.CALL_PHONE)) {
                            //用户之前拒绝过该权限，再次请求授权
                            ActivityCompat.requestPermissions(Recruit.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        } else {
                            //直接请求授权
                            ActivityCompat.requestPermissions(Recruit.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        }
                        return;
                    } else {
                        //已经拥有该权限，直接调用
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

    /**
     * Must equal the code passed to requestPermissions in callPhone, or the result switch will not
     * redial.
     */
    public static final int REQUEST_CODE = 0;

    /**
     * 申请权限结果的回调方法
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only one permission is requested, so the first result decides; a denial or an
                // empty result array does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功
                    callPhone(mobile);
                }
                break;
            default:
                break;
        }
    }

    public void resumeTop(){

    }

    public void resumeDel() {
        // Removes the row at deletePosition through the adapter and redraws all rows.
        adapter.freshList(deletePosition);
        adapter.notifyDataSetChanged();
    }

    public void resumeList(int num) {
        // Passes the row saved by cart together with num to the adapter, then redraws all rows.
        adapter.freshTwoList(positionComment, num);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same self-chat check as PersonalDataOther.online, against the bean's accountId, but this
     * screen stays open after starting the chat; the loaded privacy record is kept in userPrivacy.
     */
    public void online(ThirdBean bean, int position){
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();
        if(userPrivacy.getAccountId().equals(bean.getAccountId())) {
            T.showLong(this, "不能自聊");
        } else {
            String userId = bean.getAccountId();
            String appkey = "YOUR_IM_APP_KEY";
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, appkey);
                startActivity(intent);
            }
        }
    }

    public void picClick(ThirdBean bean, int position) {
        // PersonalDataOther looks up the shop and IM profile by the accountId extra; id and type
        // are passed along as well.
        Intent intent = new Intent(this, PersonalDataOther.class); //个人
        intent.putExtra("accountId", bean.getAccountId());
        intent.putExtra("id", bean.getId());
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    public void picShopClick(ShopListBean bean, int position) {
        // Opens the shop picture in CommonPicBig.
        startActivity(new Intent(this, CommonPicBig.class).putExtra("pic", bean.getShopPic()));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.iv_search:
                // Hides the keyboard, then restarts at page 1 so the new keyword's results replace
                // the list through GET_LIST.
                hideSoftKey(et_search);
                pageNum = 1;
                StrollModule.getInstance().getPersonnelList(new BaseAppCompatActivity.ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
                break;
        }
    }

    private void hideSoftKey(View view) {
        // Any exception here is printed and swallowed, so the search request in onClick still
        // runs.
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
