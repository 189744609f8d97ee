/*
 * A search screen that lists either goods entries or shops for the typed keyword, switching
 * between the two with tabs. The field type picks the mode, and the mode decides which
 * StrollModule request runs, which adapter is built and which netNum code the result comes back
 * under. Each request carries a ResultHandler tagged with a code, and the base class routes the
 * reply to successHandle or failedHandle. Those methods replace or extend the list and adapter.
 * The shared pageNum tracks paging for whichever mode is active. Public per-item methods receive a
 * bean and its position, and they open detail, comment, chat, picture or call screens.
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
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.adapter.UserGoodsStreetSearchAdapter;
import com.zaldetro.module.user.stroll.adapter.UserGoodsStreetSearchShopAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the SwipeToLoadLayout refresh and load-more listener and as the click listener for every
 * view wired in initView.
 */
public class ShopStreetSearch extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private LinearLayout ll_left,ll_all,ll_goods,ll_shop;
    private ImageView iv_all,iv_goods,iv_shop;
    private TextView tv_my_order;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private UserGoodsStreetSearchAdapter adapter;
    private UserGoodsStreetSearchShopAdapter adapterShop;
    /**
     * Replaced by a new list on each first-page goods result; load-more pages are handed to the
     * adapter instead.
     */
    private List<ThirdBean> homeMallList = new ArrayList<>();
    /**
     * Replaced on each first-page shop result. The item click listener reads shop ids and names
     * from this field.
     */
    private List<ShopListBean> shopListBeans = new ArrayList<>();
    /**
     * Shared by both modes: reset to 1 by a refresh, a search or a tab switch, raised by onLoad,
     * and lowered again by failedHandle when a load-more fails. Example: page 2 is shown, a load
     * asks for page 3 and fails, pageNum returns to 2, and the next load asks for 3 again.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Set by cart and read later by resumeList as the row whose comment count changes.
     */
    private int positionComment;
    /**
     * Read by resumeDel as the row index passed to adapter.freshList.
     */
    public int deletePosition;
    /**
     * Holds the most recently created screen, assigned in onCreate.
     */
    public static ShopStreetSearch instance = null;
    private TextView iv_search;
    private EditText et_search;
    /**
     * 0 selects the goods list (getStrollList, GET_LIST codes, adapter); 1 selects the shop list
     * (getShopList, *_SHOP codes, adapterShop). Starting at 1 matches initData, which loads shops
     * first.
     */
    private int type = 1;
    private LinearLayout ll_no_treasure;
    private UserPrivacy userPrivacy;

    /**
     * Request tags given to ResultHandler and switched on in successHandle and failedHandle.
     * REQUEST_CODE also equals 0, but it is only compared in onRequestPermissionsResult, so the
     * two never clash.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int CONFIRM = 3;
    public static final int GET_LIST_SHOP = 4;
    public static final int GET_LIST_MORE_SHOP = 5;
    /** The CALL_PHONE request, matched in onRequestPermissionsResult. */
    public static final int REQUEST_CODE = 0;

    // 当拨打电话时，需要申请权限，如果拒绝申请，则重新申请该权限
    private String mobile ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the layout is inflated, so the static reference exists for the whole
        // life of the screen.
        instance = this;
        setContentView(R.layout.shop_street_goods_search);
        // initView must run first, because initData reads et_search and a null field would throw.
        initView();
        initData();
    }

    private void initView() {
        tv_my_order = (TextView)findViewById(R.id.tv_my_order);
        tv_my_order.setOnClickListener(this);
        et_search = (EditText)findViewById(R.id.et_search);
        iv_search = (TextView)findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Tells the RecyclerView that item changes do not resize the view itself.
        recyclerView.setHasFixedSize(true);

        ll_no_treasure = (LinearLayout)findViewById(R.id.ll_no_treasure);

        ll_all = (LinearLayout)findViewById(R.id.ll_all);
        ll_goods = (LinearLayout)findViewById(R.id.ll_goods);
        ll_shop = (LinearLayout)findViewById(R.id.ll_shop);
        ll_all.setOnClickListener(this);
        ll_goods.setOnClickListener(this);
        ll_shop.setOnClickListener(this);

        iv_all = (ImageView)findViewById(R.id.iv_all);
        iv_goods = (ImageView)findViewById(R.id.iv_goods);
        iv_shop = (ImageView)findViewById(R.id.iv_shop);

        ll_left = (LinearLayout)findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }

    /**
     * Requests page 1 of the shop list, to match the starting type of 1, with the trimmed search
     * text.
     */
    private void initData() {
        pageNum = 1;
        StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_SHOP),
                et_search.getText().toString().trim(),pageNum,pageCount,"0","0");
    }

    /**
     * Reloads the first page of the active mode. The reply replaces the list and builds a fresh
     * adapter in successHandle.
     */
    private void onFresh() {
        if (type == 0){
            pageNum = 1;
            StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST), pageNum, pageCount,
                    et_search.getText().toString().trim());
        }else {
            pageNum = 1;
            StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_SHOP),
                    et_search.getText().toString().trim(),pageNum,pageCount,"0","0");
        }
    }

    /**
     * Requests the next page of the active mode. In goods mode with no adapter yet, it only stops
     * the indicator and returns, so pageNum stays unchanged. Shop mode has no such check.
     */
    private void onLoad() {
        if (type == 0){
            if (adapter == null){
                swipeToLoadLayout.setLoadingMore(false);
                return;
            }
            pageNum++;
            StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount,
                    et_search.getText().toString().trim());
        }else {
            pageNum++;
            StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_MORE_SHOP),
                    et_search.getText().toString().trim(),pageNum,pageCount,"0","0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Clears the old list before the field is pointed at the new result.
                homeMallList.clear();
                homeMallList = (List<ThirdBean>) obj;
                // A new adapter is built on every first-page result, and refreshViewSetting
                // attaches it because type is 0 here.
                adapter = new UserGoodsStreetSearchAdapter(homeMallList, this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new UserGoodsStreetSearchAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // item clicks in the goods list do nothing here
                    }
                });
                // An empty page shows the ll_no_treasure placeholder and hides the list; any rows
                // reverse that.
                if (homeMallList.size() > 0){
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE://下拉加载到最底部
                // Stops the bottom indicator whether or not the page had rows, then appends the
                // page. This expects adapter to exist from an earlier GET_LIST.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ThirdBean> listBeanMore = (ArrayList<ThirdBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case CONFIRM:
                // Refreshes the goods list and then calls into MerchantNew and
                // FragmentReadNewspaper through their static instances, which must be set or this
                // throws.
                adapter.notifyDataSetChanged();
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first = 0;
                FragmentReadNewspaper.instance.onResume();
                break;
            case GET_LIST_SHOP:
                swipeToLoadLayout.setRefreshing(false);
                shopListBeans.clear();
                // The same pattern as GET_LIST: the old list is cleared and then the field is
                // replaced by the new result.
                shopListBeans = (List<ShopListBean>) obj;
                adapterShop = new UserGoodsStreetSearchShopAdapter(shopListBeans, this);
                refreshViewSetting();
                if (shopListBeans.size() > 0){
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                adapterShop.setOnItemClickListener(new UserGoodsStreetSearchShopAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A shop id of "0" opens NewsDynamic with name, picture and distance. Any
                        // other id opens BusinessDetail with that id sent as both shopId and id.
                        // Example: id "15" sends shopId "15" and id "15".
                        if (shopListBeans.get(position).getId().equals("0")){
                            Intent intent = new Intent(ShopStreetSearch.this,NewsDynamic.class);
                            intent.putExtra("type",2);
                            intent.putExtra("name",shopListBeans.get(position).getShopName());
                            intent.putExtra("pic",shopListBeans.get(position).getShopPic());
                            intent.putExtra("distance",shopListBeans.get(position).getDistance());
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(ShopStreetSearch.this,BusinessDetail.class);
                            intent.putExtra("type",2);
                            intent.putExtra("shopId",shopListBeans.get(position).getId());
                            intent.putExtra("id",shopListBeans.get(position).getId());
                            intent.putExtra("distance",shopListBeans.get(position).getDistance());
                            startActivity(intent);
                        }
                    }
                });
                break;
            case GET_LIST_MORE_SHOP://下拉加载到最底部
                // Stops the indicator and appends the next shop page to adapterShop.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ShopListBean> shopListMore = (ArrayList<ShopListBean>) obj;
                adapterShop.addData(shopListMore);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Both indicators are stopped on any failure, and a failed load-more gives its page back.
        if (netNum == GET_LIST_MORE || netNum == GET_LIST_MORE_SHOP) {
            pageNum--;
        }
        if (swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        VolleyError volleyError = (VolleyError) obj;
        switch (netNum) {
            case GET_LIST_SHOP:
                // Only a first-page shop request reacts to these two error codes. It opens Login,
                // highlights the goods tab, sets type to 0 and reloads, so the screen falls back
                // to the goods list.
                if (volleyError.getCode() == 70000
                        || volleyError.getCode() == 80000) {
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
     * Called after every first-page result. It builds a new LinearLayoutManager, attaches the
     * adapter chosen by type, and registers the refresh and load-more listeners again.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (type == 0){
            recyclerView.setAdapter(adapter);
        }else {
            recyclerView.setAdapter(adapterShop);
        }
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // setOnScrollListener keeps a single listener, so each call replaces the previous one
        // instead of stacking another.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //已经在底部做操作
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

    @Override
    public void onPause() {
        // Stops any running indicator so it is not left spinning while the screen is in the
        // background.
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void back() {
        super.back();
    }

    /**
     * Toggles ifHave between 0 and 1 and moves seeNum by one in the same direction. Example:
     * ifHave 0 with seeNum "5" becomes "6" and ifHave 1. seeNum must parse as an integer or
     * parseInt throws NumberFormatException.
     */
    public void good(ThirdBean bean, final int position){
        if (bean.getIfHave()==0){
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum())+1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(1);
        }else {
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum())-1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(0);
        }
    }
    /**
     * Opens HideOrShow with the entry id, its shopId, type 1 and the row position.
     */
    public void del(ThirdBean bean, final int position){
        startActivity(new Intent(ShopStreetSearch.this,HideOrShow.class).
                putExtra("id",bean.getId()).putExtra("shopId",bean.getShopId()).
                putExtra("type",1).putExtra("position",position));
    }

    /**
     * Remembers the row for resumeList. A shopId of "0" opens CommentNews with the shop name as
     * id; otherwise Comment opens with the shopId. Both receive the comment count as a string and
     * the shop name as title.
     */
    public void cart(ThirdBean bean, final int position){
        positionComment = position;
        if (bean.getShopId().equals("0")){
            startActivity(new Intent(ShopStreetSearch.this,CommentNews.class).putExtra("id",
                    bean.getShopName()).putExtra("type",3).putExtra("num",String.valueOf(bean.getEvaNum())).
                    putExtra("title",bean.getShopName()));
        }else {
            startActivity(new Intent(ShopStreetSearch.this,Comment.class).putExtra("id",
                    bean.getShopId()).putExtra("type",3).putExtra("num",String.valueOf(bean.getEvaNum())).
                    putExtra("title",bean.getShopName()));
        }
    }

    public void phone(ThirdBean bean, int position){
        // Kept in a field so onRequestPermissionsResult can retry the same number after CALL_PHONE
        // is granted.
        mobile = bean.getShopPhone();
        callPhone(mobile);
    }

    private void callPhone(String tel){
        // A null or empty number shows nothing.
        if (tel!=null && !TextUtils.isEmpty(tel)){
            // The confirm button either starts the call or asks for CALL_PHONE; both buttons close
            // the dialog.
            new DialogCommon(this).setMessage("拨打电话 "+tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialogCommen) {
                    if (tel!=null){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
                        // Without CALL_PHONE both branches request it and the dialog is
                        // dismissed below; a grant then calls callPhone again, which
                        // shows a new dialog.
                        if (ActivityCompat.checkSelfPermission(ShopStreetSearch.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(ShopStreetSearch.this,
                                    Manifest.permission.CALL_PHONE)) {

                                ActivityCompat.requestPermissions(ShopStreetSearch.this,
                                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);

                            } else {
                                ActivityCompat.requestPermissions(ShopStreetSearch.this,
                                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                            }
                        }else {
                            // Only reached when CALL_PHONE is already granted, so ACTION_CALL
                            // dials at once.
                            startActivity(intent);
                        }
                    }
                    // Runs after either branch, so the dialog closes even when only a permission
                    // request was made.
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
     * Opens CommonPicBig with the shop picture.
     */
    public void picShopClick(ShopListBean bean, int position){
        startActivity(new Intent(ShopStreetSearch.this,CommonPicBig.class).putExtra("pic",bean.getShopPic()));
    }

    public void picClick(ThirdBean bean, int position){
        // A typeId of "1" opens FriendDetail with name, shopId, picture and address. Any other
        // value opens BusinessDetail with shopId sent as both shopId and id, plus distance and
        // address.
        if (bean.getTypeId().equals("1")){
            Intent intent = new Intent(ShopStreetSearch.this,FriendDetail.class);
            intent.putExtra("name",bean.getShopName());
            intent.putExtra("id",bean.getShopId());
            intent.putExtra("pic",bean.getShopPic());
            intent.putExtra("address",bean.getAddress());
            startActivity(intent);
        }else {
            Intent intent = new Intent(ShopStreetSearch.this,BusinessDetail.class);
            intent.putExtra("type",2);
            intent.putExtra("shopId",bean.getShopId());
            intent.putExtra("id",bean.getShopId());
            intent.putExtra("distance",bean.getDistance());
            intent.putExtra("address",bean.getAddress());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Requests with other codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the number saved by the last phone call, which opens the confirm dialog
                    // again instead of dialling at once.
                    callPhone(mobile);
                }
                break;
        }
    }

    public void online(ThirdBean bean, int position) {
        // Loads the signed-in user's privacy data to compare account ids.
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        // Chatting with one's own account is refused with a message. For any other account, a chat
        // opens only when mIMKit is not null; otherwise nothing happens.
        if (userPrivacy.getAccountId().equals(bean.getAccountId())){
            T.showLong(this,"不能自聊");
        }else {
            String target = bean.getAccountId();
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;
            case R.id.iv_search:
                // Hides the keyboard before the request so the results are not covered.
                hideSoftKey(et_search);
                // The same requests as onFresh: page 1 of the active mode with the current text.
                if (type == 0){
                    pageNum = 1;
                    StrollModule.getInstance().getStrollList(new ResultHandler(GET_LIST), pageNum, pageCount,
                            et_search.getText().toString().trim());
                }else {
                    pageNum = 1;
                    StrollModule.getInstance().getShopList(new ResultHandler(GET_LIST_SHOP),
                            et_search.getText().toString().trim(),pageNum,pageCount,"0","0");
                }
                break;
            case R.id.tv_my_order:
                // Opens another instance of this same search screen.
                startActivity(new Intent(ShopStreetSearch.this,ShopStreetSearch.class));
                break;
            case R.id.tv_send:
                startActivity(new Intent(ShopStreetSearch.this,SendDemand.class));
                break;
            // Switching to goods highlights its tab, sets type to 0 and reloads page 1.
            case R.id.ll_goods:
                iv_all.setBackgroundResource(R.color.transparent);
                iv_goods.setBackgroundResource(R.color.white);
                iv_shop.setBackgroundResource(R.color.transparent);
                type = 0;
                onFresh();
                break;
            // Switching to shops highlights its tab, sets type to 1 and reloads page 1.
            case R.id.ll_shop:
                iv_all.setBackgroundResource(R.color.transparent);
                iv_goods.setBackgroundResource(R.color.transparent);
                iv_shop.setBackgroundResource(R.color.white);
                type = 1;
                onFresh();
                break;
            // Only moves the highlight; type and the shown list stay as they were.
            case R.id.ll_all:
                iv_all.setBackgroundResource(R.color.white);
                iv_goods.setBackgroundResource(R.color.transparent);
                iv_shop.setBackgroundResource(R.color.transparent);
                break;
        }
    }

    /**
     * Any exception from the input method service is printed and swallowed, so a search still
     * runs.
     */
    private void hideSoftKey(View v){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeTop(){
    }

    /**
     * Removes the row at deletePosition from the goods adapter and redraws. This needs adapter to
     * be non-null, meaning a goods list has been loaded.
     */
    public void resumeDel(){
        adapter.freshList(deletePosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the row saved by cart and the new count to the goods adapter, then redraws; this also
     * needs adapter to be non-null.
     */
    public void resumeList(int num){
        adapter.freshTwoList(positionComment,num);
        adapter.notifyDataSetChanged();
    }
}
