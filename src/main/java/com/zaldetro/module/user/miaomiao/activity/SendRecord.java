/*
 * Shows a paged list of the user's sent records, either friend records (type 0) or demand and
 * service records (type 1), switched by two tabs, with pull-to-refresh and scroll-to-bottom
 * loading. Each request through StrollModule or ManageModule is tagged with one of the int
 * constants, and successHandle and failedHandle branch on that same value to rebuild an adapter,
 * append a page, open the next screen or drop a deleted row. The fields type and pageNum are
 * shared by refresh and load-more, so both must match the tab that was last shown. Public
 * row-action methods toggle likes, open comment, detail, picture and hide screens, place a phone
 * call behind a confirm dialog and permission check, start a chat, or confirm and send a delete. A
 * delete records its row position in cancelItem, which the matching success case then removes.
 */
package com.zaldetro.module.user.miaomiao.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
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
import com.zaldetro.module.user.miaomiao.adapter.SendRecordFriendAdapter;
import com.zaldetro.module.user.miaomiao.adapter.SendRecordServiceAdapter;
import com.zaldetro.module.user.send.bean.SendRecordListBean;
import com.zaldetro.module.user.stroll.activity.BusinessDetail;
import com.zaldetro.module.user.stroll.activity.Comment;
import com.zaldetro.module.user.stroll.activity.CommentNews;
import com.zaldetro.module.user.stroll.activity.HideOrShow;
import com.zaldetro.module.user.stroll.activity.SelectServiceIng;
import com.zaldetro.module.user.stroll.activity.SendDemand;
import com.zaldetro.module.user.stroll.bean.DemandListBean;
import com.zaldetro.module.user.stroll.bean.ServerTwoTypeBean;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendRecord extends BaseActivity implements OnRefreshListener,
        OnLoadMoreListener, View.OnClickListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
     * destroying an older screen does not wipe a newer one.
     */
    public static SendRecord instance;
    private RecyclerView recyclerView;
    private List<SendRecordListBean> homeMallList = new ArrayList<>();
    private SendRecordFriendAdapter adapter;
    /**
     * GET_LIST and REQUEST_CODE share the value 0 without clashing, because REQUEST_CODE is used
     * only for the CALL_PHONE permission request and its result callback, not as a network tag.
     */
    private static final int REMOVE = 6;
    private static final int REMOVE_FRIEND = 8;
    public static final int REQUEST_CODE = 0;
    private static final int FIRST_PAGE = 7;
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int GET_LIST_SHOP = 4;
    public static final int GET_LIST_MORE_SHOP = 5;
    public static final int CONFIRM = 3;
    /**
     * pageNum is the last page asked for, starting at 1. A refresh resets it, a load-more
     * increments it before the request, and a failed or unusable load-more steps it back. Example:
     * pages 1 and 2 are shown, the request for page 3 fails, pageNum returns to 2, and the next
     * scroll asks for page 3 again.
     */
    int pageNum = 1, pageCount = 10;
    private ImageView iv_goods, iv_shop;
    /**
     * 0 selects the friend list and 1 the demand list. It decides which request onFresh and onLoad
     * send and which adapter refreshViewSetting attaches.
     */
    private int type = 0;
    private LinearLayout ll_no_treasure, ll_goods, ll_shop, ll_left;
    private String mobile;
    private SendRecordServiceAdapter adapterShop;
    private List<DemandListBean> shopListBeans = new ArrayList<>();
    private int positionComment;
    /**
     * Held from sendOrder until the FIRST_PAGE response, so the tapped demand can be handed to
     * SelectServiceIng with the fetched types.
     */
    private DemandListBean demandListBean;
    private List<ServerTwoTypeBean> beanList =new ArrayList<>();
    public int deletePosition;
    /**
     * Row position given to cancelOrder or cancelFriendOrder, read when the REMOVE or
     * REMOVE_FRIEND response arrives.
     */
    private int cancelItem;
    /**
     * Loaded in initData. It supplies the image URL for the service adapter and the own account id
     * that online compares against.
     */
    private UserPrivacy userPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.send_record);
        // Views must be found before initData sends a request, because every response handler
        // touches swipeToLoadLayout and ll_no_treasure.
        initView();
        initData();

    }

    private void initView() {
        swipeToLoadLayout= (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure= (LinearLayout) findViewById(R.id.ll_no_treasure);

        ll_goods= (LinearLayout) findViewById(R.id.ll_goods);
        ll_shop= (LinearLayout) findViewById(R.id.ll_shop);
        // Of the ids onClick handles, only the two tabs and the back area get a listener here.
        ll_goods.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        iv_goods= (ImageView) findViewById(R.id.iv_goods);
        iv_shop= (ImageView) findViewById(R.id.iv_shop);

        ll_left= (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }

    private void initData() {
       UserPrivacyModule module=new UserPrivacyModule(new Handler());
        userPrivacy= module.Load();
        // The first load is the friend list, which matches type starting at 0; the tab indicators
        // are not touched here.
        pageNum = 1;
        StrollModule.getInstance().getFriendList(new ResultHandler(GET_LIST),
                pageNum, pageCount);
    }

    /**
     * Restarts at page 1 for the current tab. Its response builds a new adapter instead of
     * appending rows.
     */
    private void onFresh() {
        if (type==0){
            pageNum = 1;
            StrollModule.getInstance().getFriendList(new ResultHandler(GET_LIST),
                    pageNum, pageCount);
        }else {
            pageNum = 1;
            StrollModule.getInstance().getDemandList(new ResultHandler(GET_LIST_SHOP),
                    pageNum, pageCount);

        }

    }

    /**
     * Advances the page before the request, so the handlers for a failed or unusable answer undo
     * the step by decrementing pageNum.
     */
    private void onLoad() {
        if (type==0){
            pageNum++;
            StrollModule.getInstance().getFriendList(new ResultHandler(GET_LIST_MORE),
                    pageNum, pageCount);
        }else {
            pageNum++;
            StrollModule.getInstance().getDemandList(new ResultHandler(GET_LIST_MORE_SHOP),
                    pageNum, pageCount);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // Branches on the tag the request was sent with. The list cases also stop the matching
        // spinner, because the layout does not stop it on its own here.
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // The old list is cleared before the response list replaces it. A fresh adapter is
                // then built, and refreshViewSetting attaches it only while type is 0.
                homeMallList.clear();
                homeMallList = (List<SendRecordListBean>) obj;
                adapter=new SendRecordFriendAdapter(homeMallList,this);
                refreshViewSetting();
                // An empty first page hides the list and shows the empty view in its place.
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
                ArrayList<SendRecordListBean>listBeanMore= (ArrayList<SendRecordListBean>) obj;
                // Appends to the adapter built by an earlier GET_LIST response.
                adapter.addData(listBeanMore);
                break;
            case GET_LIST_SHOP:
                swipeToLoadLayout.setRefreshing(false);
                shopListBeans.clear();
                shopListBeans = (List<DemandListBean>) obj;
                // For each demand, sets a flag on each shop in its shopList: true when that shop's
                // shopId equals the demand's own shopId, false otherwise. Example: a demand with
                // shopId "12" whose shops are "7" and "12" flags only the second.
                for (int i=0;i<shopListBeans.size();i++){
                    for (int k=0;k<shopListBeans.get(i).getShopList().size();k++){
                        if (shopListBeans.get(i).getShopId().equals(shopListBeans.get(i).getShopList().get(k).getShopId())){
                            shopListBeans.get(i).getShopList().get(k).setIfShopBoolean(true);
                        }else {
                            shopListBeans.get(i).getShopList().get(k).setIfShopBoolean(false);
                        }

                    }


                }
                adapterShop=new SendRecordServiceAdapter(shopListBeans,this,userPrivacy.getImgUrl());
                refreshViewSetting();
                if (shopListBeans.size()>0){
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }

                break;
            case GET_LIST_MORE_SHOP:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<DemandListBean>listBeanMore1= (ArrayList<DemandListBean>) obj;
                // If no service adapter exists yet, the page is counted as not loaded, so the next
                // scroll asks for it again.
                if (adapterShop != null) {
                    adapterShop.addData(listBeanMore1);
                } else {
                    pageNum--;
                }

                break;
                // Drops the row whose delete was confirmed in cancelDialog, then shows the empty
                // view if no rows remain.
                case REMOVE:
                T.showLong(this,"删除成功");
                adapterShop.removeItem(cancelItem);
                    setViewNull();
                break;

                // Same as REMOVE but for the friend adapter. A count above zero keeps the list
                // visible.
                case REMOVE_FRIEND:
                    T.showLong(this,"删除成功");
                    adapter.removeItem(cancelItem);

                    if (adapter.getItemCount()>0){
                        showNullViews(true);
                    }else{
                        showNullViews(false);
                    }
                    break;

            // The response holds the service types for the typeId of the demand tapped in
            // sendOrder. The list is cast to Serializable for the extra, so the returned list type
            // must support that.
            case FIRST_PAGE:
                beanList.clear();
               beanList= (List<ServerTwoTypeBean>) obj;
                Intent intent=new Intent();
                intent.setClass(this,SelectServiceIng.class);
                intent.putExtra("list", (Serializable) beanList);
                Bundle bundle =new Bundle();
                bundle.putSerializable("bean",demandListBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            // Refreshes the friend adapter, switches MerchantNew to its order tab and reruns
            // FragmentReadNewspaper's onResume with first reset to 0. Both static instances must
            // be alive at that point.
            case CONFIRM:
                adapter.notifyDataSetChanged();
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first=0;
                FragmentReadNewspaper.instance.onResume();
                break;
            default:
                break;
        }
    }

    private void setViewNull() {
        if (adapterShop.getItemCount()>0){
            showNullViews(true);
        }else{
            showNullViews(false);
        }
    }

    /**
     * A true flag means there are rows, so the list shows and the empty view hides; false does the
     * reverse.
     */
    private void showNullViews(boolean flag) {
        swipeToLoadLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        ll_no_treasure.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Both spinners are stopped on any failure, whichever request it was. The null check
        // covers a failure arriving before initView has run.
        if(swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (netNum) {
            // Failures of first-page loads go to the base class handling. Load-more failures only
            // roll back the page counter, and other tags are ignored.
            case GET_LIST:
                super.failedHandle(obj, netNum);
                break;
            case GET_LIST_SHOP:
                super.failedHandle(obj, netNum);
                break;
            case GET_LIST_MORE:
            case GET_LIST_MORE_SHOP:
                pageNum--;
                break;
            default:
                break;

        }
    }

    //思路：将homelist的rv写成通用的，在对应的地方调通用设置
    //布局管理器，适配器，下拉和上滑监听

    private void refreshViewSetting() {
        // Each full refresh installs a new layout manager and adapter, so the list starts again
        // from the top.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (type==0){
          recyclerView.setAdapter(adapter);

        }else {
            recyclerView.setAdapter(adapterShop);
        }

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down (direction 1),
                // load-more is started. The layout then calls onLoadMore, which runs onLoad.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1))
                    swipeToLoadLayout.setLoadingMore(true);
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
        super.onPause();
        // Stops any spinner on pause so it is not left running while the screen is away. A
        // response that arrives later sets the same states again.
        if (swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void back() {
        super.back();
    }

    /**
     * Toggles the like only in memory. With ifHave 0, a seeNum of "5" becomes "6" and ifHave
     * becomes 1; otherwise the count drops by one and ifHave returns to 0. seeNum must parse as an
     * int, or parseInt throws.
     */
    public void good(ThirdBean bean,int position){
        if (bean.getIfHave()==0){
                    //点赞
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum())+1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(1);


        }else{
            //取消
            bean.setSeeNum(String.valueOf(Integer.parseInt(bean.getSeeNum())-1));
            adapter.notifyDataSetChanged();
            bean.setIfHave(0);
        }
    }

    public void del(ThirdBean bean,int position){
        // Opens HideOrShow with type 1 and the row position, so that screen can decide which row
        // to hide or show.
        startActivity(new Intent(this, HideOrShow.class).putExtra("id",bean.getId()).putExtra("shopId",bean.getShopId()).putExtra("type",1).putExtra("position",position));
    }
    public void cart(ThirdBean bean,int position){
        positionComment=position;
        // A shopId of "0" opens CommentNews keyed by the shop name; any other shopId opens Comment
        // keyed by that id.
        if(bean.getShopId().equals("0")){
            startActivity(new Intent(this, CommentNews.class).putExtra("id",bean.getShopName()).putExtra("type",3).putExtra("num",String.valueOf(bean.getEvaNum())).putExtra("title",bean.getShopName()));
        }else {
            startActivity(new Intent(this, Comment.class).putExtra("id",bean.getShopId()).putExtra("type",3).putExtra("num",String.valueOf(bean.getEvaNum())).putExtra("title",bean.getShopName()));
        }

    }
    public void phone(ThirdBean bean,int position){
        // The number is kept in mobile so that onRequestPermissionsResult can reopen the call
        // dialog once permission is granted.
        mobile=bean.getShopPhone();
        callPhone(mobile);

    }

    private void callPhone(final String tel){
        // A null or empty number shows no dialog at all.
        if(tel==null||TextUtils.isEmpty(tel)){
            return;
        }
        new DialogCommon(this).setMessage("拨打电话 "+tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommen) {
                if(tel!=null){
                    Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // Without CALL_PHONE, both branches issue the same permission request. The
                    // return leaves the dialog open, and a grant then calls callPhone again, which
                    // shows a new dialog.
                    if (ActivityCompat.checkSelfPermission(SendRecord.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(SendRecord.this,
                                android.Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(SendRecord.this,
                                    new String[]{android.Manifest.permission.CALL_PHONE},
                                    REQUEST_CODE);

                        } else {
                            ActivityCompat.requestPermissions(SendRecord.this,
                                    new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        }
                        return;
                    }else {
                        startActivity(intent2);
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
    public void picShopClick(ShopListBean bean,int position){
         startActivity(new Intent(this,CommonPicBig.class).putExtra("pic",bean.getShopPic()));

    }

    public void picClick(ThirdBean bean,int position){

        // The shop id is sent both as shopId and as id, with type 2.
        Intent intent = new Intent(this, BusinessDetail.class);
        intent.putExtra("type", 2);
        intent.putExtra("shopId", bean.getShopId());
        intent.putExtra("id", bean.getShopId());
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case REQUEST_CODE:
                // Only a granted first result retries the call. A denial or an empty result does
                // nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //已授权
                    callPhone(mobile);
                }

                break;
            default:
                break;
        }

    }

    public void online(ThirdBean bean,int position){
        // Chatting with the row's own account is refused with a toast. If the IM kit has not been
        // set up, the tap does nothing.
        if (userPrivacy.getAccountId().equals(bean.getAccountId())){
            //自己不能聊自己
            T.showLong(this,"不能自聊");
        }else {
            String target=bean.getAccountId();
            //第二个参数必须要和Appkey绑定
            if (App.getInstance().mIMKit != null) {
                Intent intent1 = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_APP_KEY");
                startActivity(intent1);
            }

        }

    }

    //点击事件集合
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                //返回
                finish();
                break;
            case R.id.tv_my_order:
                startActivity(new Intent(this, SendRecord.class));
                break;
            case R.id.tv_send:
                startActivity(new Intent(this, SendDemand.class));
                break;
            case R.id.ll_goods:
                // Each tab recolors both indicators and sets type before onFresh, so the response
                // is shown through the adapter that matches the tab.
                iv_goods.setBackgroundResource(R.color.white);
                iv_shop.setBackgroundResource(R.color.transparent);
                type=0;
                onFresh();

                break;
            case R.id.ll_shop:
                iv_goods.setBackgroundResource(R.color.transparent);
                iv_shop.setBackgroundResource(R.color.white);
                type=1;
                onFresh();

                break;
            case R.id.ll_all:
                iv_goods.setBackgroundResource(R.color.transparent);
                iv_shop.setBackgroundResource(R.color.transparent);
                break;
            default:
                break;


        }
    }
    /**
     * Any exception, such as one from a null view, is printed and swallowed.
     */
    private void hideSoftKey(View v) {
        try {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * The demand is remembered before the request, because the FIRST_PAGE response needs it to
     * open SelectServiceIng.
     */
    public void sendOrder(DemandListBean bean) {
        demandListBean=bean;
        //请求分类
        StrollModule.getInstance().getServerTwoType(new ResultHandler(FIRST_PAGE),bean.getTypeId());
    }

    /**
     * Saves the row position, then asks for confirmation. textString is placed inside the
     * question, so callers choose the action word.
     */
    public void cancelFriendOrder(String orderId,int position,String textString){
        cancelItem=position;
        cancelFriendDialog(orderId,textString);

    }

    private void cancelFriendDialog(final String orderId,String textString) {
        new DialogCommon(this).setMessage("您确定要"+textString+"吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                //删除  或隐藏
                ManageModule.getInstance().delFriendOrder(new ResultHandler(REMOVE_FRIEND),orderId);
                dialogCommon.dismiss();
            }
            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }


    public void cancelOrder(String orderId,int position,String textString){
        cancelItem=position;
        cancelDialog(orderId,textString);
    }


    /**
     * Same flow as cancelFriendDialog, but it calls delOrder with the REMOVE tag, so the service
     * adapter loses the row.
     */
    private void cancelDialog(final String orderId,String textString) {
        new DialogCommon(this).setMessage("您确定要"+textString+"订单吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                //删除  或隐藏
                ManageModule.getInstance().delOrder(new ResultHandler(REMOVE),orderId);
                dialogCommon.dismiss();
            }
            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }
}
