/*
 * Searches either shops (type 1, the start state) or goods (type 0) through StrollModule with the
 * text typed in et_search, and shows results in a RecyclerView inside a SwipeToLoadLayout. Each
 * request carries a code through ResultHandler. First-page codes make a fresh adapter in
 * successHandle, and load-more codes append to the current one. pageNum and type are shared state
 * read by every request, and a failed load-more rolls pageNum back. Public methods taking a row
 * bean and position open detail, comment, hide, picture, call and chat screens. Calls go through a
 * confirm dialog and a runtime CALL_PHONE request that shows the dialog again once granted.
 */
package com.zaldetro.module.user.stroll.search;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseAppCompatActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.adapter.UserGoodsStreetSearchAdapter;
import com.zaldetro.module.user.stroll.adapter.UserGoodsStreetSearchShopAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;
import com.zaldetro.module.user.stroll.headline.Comment;
import com.zaldetro.module.user.stroll.headline.HideOrShow;

import java.util.ArrayList;
import java.util.List;

public class ShopStreetSearch extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener,
        View.OnClickListener {
    /**
     * Set in onCreate and onResume, so it points to the search screen last shown, and cleared
     * when that screen is destroyed.
     */
    public static ShopStreetSearch instance;
    /**
     * Codes 0 and 1 are the goods first page and next page, and 4 and 5 the same for shops. Each
     * comes back as requestCode in successHandle or failedHandle.
     */
    public final static int GET_LIST = 0;
    public final static int GET_LIST_MORE = 1;
    public final static int GET_LIST_SHOP = 4;
    public final static int GET_LIST_MORE_SHOP = 5;
    /**
     * Used only for the CALL_PHONE permission request, matched in onRequestPermissionsResult.
     */
    public final static int REQUEST_CODE = 0;
    private List<ThirdBean> homeMallList = new ArrayList<>();
    private UserGoodsStreetSearchAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_no_treasure;
    private TextView tv_my_order;
    private EditText et_search;
    private TextView iv_search;
    private LinearLayout ll_all, ll_goods, ll_shop, ll_left;
    private ImageView iv_all, iv_goods, iv_shop;

    /**
     * The page of the latest request, with 10 rows asked for per page. For example, after pages 1
     * and 2 load, pageNum is 2, load-more asks for 3, and a failure brings it back to 2.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Read by resumeDel; no method in this class assigns it.
     */
    public int deletePosition;
    /**
     * Set by cart and read by resumeList, so it names the row whose comment screen was opened
     * last.
     */
    private int positionComment;
    /**
     * Shops come first, so onCreate's first request is a shop search. Only the goods and shop tabs
     * and the login-error path in failedHandle change it.
     */
    private int type = 1;// 1 :店铺 0:宝贝
    private List<ShopListBean> shopListBeans = new ArrayList<>();
    private UserGoodsStreetSearchShopAdapter adapterShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.shop_street_goods_search);
        initView();
        initData();
    }

    private void initView() {
        tv_my_order = (TextView) findViewById(R.id.tv_my_order);
        tv_my_order.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);

        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        ll_all.setOnClickListener(this);
        ll_goods.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }

    /**
     * Runs once at start, asking for page 1 of shops with whatever text the search box holds,
     * normally empty.
     */
    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_SHOP),
                et_search.getText().toString().trim(), pageNum,
                pageCount, "0", "0");
    }

    /**
     * Resets to page 1 and requests the current tab with the current text, so the first-page
     * branch of successHandle builds a new adapter.
     */
    private void onFresh() {
        if (type==0) {
            pageNum = 1;
            StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST), pageNum,
                    pageCount,
                    et_search.getText().toString().trim(), px);
        }else{
            pageNum = 1;
            StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_SHOP),
                    et_search.getText().toString().trim(), pageNum,
                    pageCount, "0", "0");
        }
    }

    /**
     * pageNum is raised before the request so it fetches the next page; failedHandle lowers it
     * again if that request fails.
     */
    private void onLoad() {
        if (type==0) {
            pageNum++;
            StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount,
                    et_search.getText().toString().trim(), px);
        }else{
            pageNum++;
            StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_MORE_SHOP),
                    et_search.getText().toString().trim(), pageNum,
                    pageCount, "0", "0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    public void onDestroy() {
        // The field is cleared only while it still points here, so destroying an older screen
        // never clears the one a newer screen set.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Kept so the number can be dialed again after the permission grant in
     * onRequestPermissionsResult.
     */
    private String mobile;

    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        switch (requestCode) {
            case GET_LIST:
                // The old list object is emptied before the reference moves to the new result,
                // which also empties the list the previous adapter held.
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                homeMallList = (List<ThirdBean>) result;
                // A new adapter is made on each first page, but refreshViewSetting attaches it
                // only when type is still 0.
                adapter = new UserGoodsStreetSearchAdapter(homeMallList, this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new UserGoodsStreetSearchAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });

                // An empty result hides the whole swipe layout, so pull-to-refresh is unavailable
                // until another search or tab change brings rows.
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_SHOP:
                swipeToLoadLayout.setRefreshing(false);
                shopListBeans.clear();
                shopListBeans = (List<ShopListBean>) result;
                adapterShop = new UserGoodsStreetSearchShopAdapter(shopListBeans, this);
                refreshViewSetting();

                if (shopListBeans.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // The listener reads shopListBeans when tapped, which by then is the list from the
                // latest shop first page.
                adapterShop.setOnItemClickListener(new UserGoodsStreetSearchShopAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(ShopStreetSearch.this,
                                BusinessDetail.class);

                        intent.putExtra("type", 2);
                        intent.putExtra("shopId", shopListBeans.get(position).getId());
                        // The shop's id is sent under both "shopId" and "id", with type 2.
                        intent.putExtra("id", shopListBeans.get(position).getId());
                        intent.putExtra("distance", shopListBeans.get(position).getDistance());
                        startActivity(intent);
                    }
                });

                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ThirdBean> resultList = (ArrayList<ThirdBean>) result;
                // Appends to the adapter made by the last goods first page, so that page must have
                // loaded first.
                adapter.addData(resultList);
                break;
            case GET_LIST_MORE_SHOP:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ShopListBean> resultListS = (ArrayList<ShopListBean>) result;
                adapterShop.addData(resultListS);
                break;


        }
    }

    @Override
    protected void failedHandle(Object result, int requestCode) {
        // Both spinners are stopped whatever request failed, and a failed load-more gives its
        // page back. Only the shop-list codes below do anything more.
        if (requestCode == GET_LIST_MORE || requestCode == GET_LIST_MORE_SHOP) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // The cast assumes every failure result is a VolleyError.
        VolleyError error = (VolleyError) result;
        switch (requestCode) {

            case GET_LIST_SHOP:
                // For a failed shop first page with error code 70000 or 80000, Login is opened,
                // and the screen switches to the goods tab highlight with type 0 and reloads from
                // page 1.
                if (error.getCode() == 70000 || error.getCode() == 80000) {
                    startActivity(new Intent(this, Login.class));
                    iv_all.setBackgroundResource(R.color.transparent);
                    iv_goods.setBackgroundResource(R.color.white);
                    iv_shop.setBackgroundResource(R.color.transparent);
                    type = 0;
                    onFresh();
                }
                break;

        }
    }

    /**
     * Called after each first page. It sets a new LinearLayoutManager and picks the adapter by the
     * current type, so a shop result arriving after a switch to goods attaches the goods adapter.
     */
    private void refreshViewSetting() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        if (type==0) {
            recyclerView.setAdapter(adapter);
        }else{
            recyclerView.setAdapter(adapterShop);
        }
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // setOnScrollListener replaces the previous listener, so repeated first pages do not stack
        // scroll listeners.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //未滑动状态，并且滑到了底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    ShopStreetSearch.this.swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Driven by the swipe layout's load-more callback registered in refreshViewSetting.
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both spinners are stopped on pause so none stays shown when the screen comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    //点赞
    public void good(ThirdBean bean, int position) {

        // Toggles the like flag locally with no request. For example, seeNum "12" with ifHave 0
        // becomes "13" with ifHave 1, and any other ifHave value takes the else branch and
        // subtracts one. A non-numeric seeNum makes parseInt throw.
        if (bean.getIfHave() == 0) {
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum()) + 1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(1);
        } else {
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum()) - 1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(0);
        }

    }

    /**
     * 隐藏某个人
     */
    public void del(ThirdBean bean, int position) {

        // Opens HideOrShow with type 1 and the row position, but does not set deletePosition.
        startActivity(new Intent(this, HideOrShow.class).
                putExtra("id", bean.getId()).putExtra("shopId", bean.getShopId()).putExtra("type", 1).
                putExtra("position", position));
    }

    //评论
    public void cart(ThirdBean bean, int position) {
        // The position is saved before opening Comment with type 3, so resumeList can update that
        // row later.
        positionComment = position;
        startActivity(new Intent(this, Comment.class).putExtra("id", bean.getId()).
                putExtra("type", 3).
                putExtra("num", String.valueOf(bean.getEvaNum())).putExtra("title", bean.getShopName()));
    }

    //电话
    public void phone(ThirdBean bean, int position) {
        // The number is saved before calling so a later permission grant can retry with it.
        mobile = bean.getShopPhone();
        callPhone(mobile);
    }

    /**
     * 打电话
     */
    private void callPhone(final String tel) {
        // A null or empty number returns with no dialog shown.
        if ((tel == null) || (TextUtils.isEmpty(tel))) {
            return;
        }
        new DialogCommon(this).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                if ((tel != null)) {

                    // ACTION_CALL dials straight away, unlike a dialer intent, so it needs
                    // CALL_PHONE granted at run time.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // Without CALL_PHONE, this requests it and returns before dismiss,
                    // so the dialog stays open. Both branches make the same request.
                    if (ActivityCompat.checkSelfPermission(ShopStreetSearch.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ShopStreetSearch.this, Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(ShopStreetSearch.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        } else {
                            ActivityCompat.requestPermissions(ShopStreetSearch.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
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
        }).show();
    }

    /**
     * 店铺大图
     */
    public void picShopClick(ShopListBean bean, int position) {
        // Passes the raw shop picture value to the picture viewer.
        startActivity(new Intent(this, CommonPicBig.class).
                putExtra("pic", bean.getShopPic()));

    }

    /**
     * 大图
     */
    public void picClick(ThirdBean bean, int position) {
        // Opens the shop detail screen rather than a picture viewer, sending the row's shop id
        // under both "shopId" and "id" along with distance and address.
        Intent intent = new Intent(ShopStreetSearch.this,
                BusinessDetail.class);

        intent.putExtra("type", 2);
        intent.putExtra("shopId", bean.getShopId());
        intent.putExtra("id", bean.getShopId());
        intent.putExtra("distance", bean.getDistance());
        intent.putExtra("address", bean.getAddress());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant shows the confirm dialog again instead of dialing directly.
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted
            callPhone(mobile);
        }
    }
    private UserPrivacy userPrivacy;

    /**
     * 在线聊天
     */
    public void online(ThirdBean bean, int position) {
        // The signed-in account is loaded on each call. Chatting with the row's own account only
        // shows a toast, and when mIMKit is null nothing happens.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
            T.showLong(this, "不能自聊");
        } else {
            String userId = bean.getAccountId();
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit
                        .getChattingActivityIntent(userId,
                                "YOUR_IM_APP_KEY");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // The keyboard is hidden first. The request then matches onFresh: page 1 of the
                // current tab with the trimmed text.
                hideSoftKey(et_search);
                if (type==0) {
                    pageNum = 1;
                    StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST), pageNum, pageCount,
                            et_search.getText().toString().trim(), px);
                }else{
                    pageNum = 1;
                    StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_SHOP),
                            et_search.getText().toString().trim(), pageNum,
                            pageCount, "0", "0");
                }
                break;

            case R.id.ll_all:
                // The "all" tab changes only the highlight; type and the shown list stay as they
                // were.
                iv_all.setBackgroundResource(R.color.white);
                iv_goods.setBackgroundResource(R.color.transparent);
                iv_shop.setBackgroundResource(R.color.transparent);
                break;
            case R.id.ll_goods:
                iv_all.setBackgroundResource(R.color.transparent);
                iv_goods.setBackgroundResource(R.color.white);
                iv_shop.setBackgroundResource(R.color.transparent);
                // type is set before onFresh, so the reload goes to the tab just chosen.
                type = 0;
                onFresh();
                break;
            case R.id.ll_shop:
                iv_all.setBackgroundResource(R.color.transparent);
                iv_goods.setBackgroundResource(R.color.transparent);
                iv_shop.setBackgroundResource(R.color.white);
                type = 1;
                onFresh();
                break;
            case R.id.ll_left:
                this.finish();
                break;
            case R.id.tv_my_order:
                // Opens another copy of this same screen on top, which then takes over the static
                // instance in onCreate.
                startActivity(new Intent(this, ShopStreetSearch.class));
                break;
        }
    }

    private void hideSoftKey(View editView) {
        // Any exception from the input method service is printed and ignored, so the search still
        // runs.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as the last argument of every goods search; this class never changes it.
     */
    private String px = "1";

    public void resumeDel() {
        // Works only after a goods first page has created adapter. It passes deletePosition to
        // freshList and then redraws every row.
        adapter.freshList(deletePosition);
        adapter.notifyDataSetChanged();
    }

    public void resumeList(int i) {
        // Passes the saved comment row and the caller's value i to freshTwoList, then redraws
        // every row.
        adapter.freshTwoList(positionComment,i);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void back() {
        super.back();
    }

    public void resumeTop() {
    }
}
