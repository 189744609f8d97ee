/*
 * Shows a paged list of entries with pull-to-refresh and load-more, and handles deleting an entry
 * and a fee check that leads to the scanner. Page 1 arrives through GET_LIST, which rebuilds the
 * adapter and switches between the list and the empty layout. Later pages arrive through
 * GET_LIST_MORE and are appended to that adapter. A deletion is confirmed in a dialog and sent
 * with SixModule.letterDel, and the remembered row is removed when the DELETE result arrives. A
 * TOB_AGO result compares the fee with the balance and opens either the recharge screen or the
 * scanner.
 */
package com.zaldetro.module.three.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.common.activity.Scan;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;
import com.zaldetro.module.three.adapter.SecondHandAdapter;

import java.util.ArrayList;
import java.util.List;

public class SecondHand extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Result tags matched in successHandle and failedHandle.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    public static final int TOB_AGO = 2;
    public static final int HC_PRODUCT_SHARE = 5;
    public static final int DELETE = 6;

    /**
     * Permission request code that onRequestPermissionsResult matches in order to open the
     * scanner.
     */
    private final int NEED_CAMERA = 200;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SecondHandAdapter adapter;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so a
     * newer screen keeps its handle.
     */
    public static SecondHand instanse;
    private LinearLayout ll_order_null;
    private RelativeLayout rl_data;

    /**
     * Reset to 0 each time a first page arrives.
     */
    public static int ifLogin = 0;
    /**
     * pageNum is 1-based and names the last page requested. pageCount is the page size sent with
     * each request, 10 rows.
     */
    int pageNum=1,pageCount=10;
    /**
     * Row index remembered by delete and read only when the DELETE result arrives, so one deletion
     * is expected in flight at a time.
     */
    private int delPositon;

    /**
     * productsBeanList holds the raw first-page result. list is the copy handed to the adapter,
     * cleared and refilled on every GET_LIST.
     */
    private List<HideGiftListBean> productsBeanList = new ArrayList<>();
    private List<HideGiftListBean> list = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanse = SecondHand.this;
        setContentView(R.layout.second_hand);
        initView();
        initData();
    }

    private void initView(){
        setTitleContent(R.drawable.aliwx_common_back_btn_bg_white,"我的二手","");
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_main_color);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_title_right.setTextColor(getResources().getColor(R.color.white));
        rl_data=(RelativeLayout)findViewById(R.id.rl_data);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // 设置固定大小
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    private void initData(){
        // The initial load and pull-to-refresh both ask for page 1 with the GET_LIST tag, so their
        // results take the same path.
        pageNum = 1;
        ThreeModule.getInstance().getTwoList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onFresh(){
        pageNum = 1;
        ThreeModule.getInstance().getTwoList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }
    private void onLoad(){
        // Advanced before the request and stepped back if it fails, so each load-more asks for
        // the page after the last one loaded.
        pageNum++;
        ThreeModule.getInstance().getTwoList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj,netNum);
        switch (netNum){
            case GET_LIST:
                ifLogin = 0;
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                list.clear();
                // A fresh adapter is built on each first-page result, and refreshViewSetting
                // reattaches it along with the layout manager and listeners. setViewNull then
                // shows the empty layout when the page had no rows.
                productsBeanList= (List<HideGiftListBean>)obj;
                list.addAll(productsBeanList);
                adapter = new SecondHandAdapter(list,SecondHand.this);
                refreshViewSetting();
                setViewNull();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Later pages are appended through the current adapter's addData. They are not
                // added to list here.
                List<HideGiftListBean> listBeanMore = (ArrayList<HideGiftListBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case TOB_AGO:
                ShopRobAgoBean shopRobAgoBean = (ShopRobAgoBean) obj;

                // The fee arrives as a string and is parsed here, and a value that does not parse
                // throws out of successHandle. A fee of zero or less skips both dialogs and opens
                // the scanner directly. For example, a fee of "5" with a balance of 3 asks for a
                // recharge, while a balance of 5 asks for consent, because 5 is not below 5.
                if (Double.parseDouble(shopRobAgoBean.getFee_dh())>0){
                    // A balance below the fee leads to the recharge prompt. Any other balance
                    // goes to the fee confirmation.
                    if (shopRobAgoBean.getBalance_dh()<Double.parseDouble(shopRobAgoBean.getFee_dh())){//余额不足
                       new DialogCommon(SecondHand.this)
                                .setMessage("亲~您的账户余额不足")
                                .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommen) {
                                        // Agreeing opens the recharge screen. The scanner is not
                                        // opened on this path.
                                        startActivity(new Intent(SecondHand.this,Recharge.class));
                                        dialogCommen.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommen) {
                                        dialogCommen.dismiss();
                                    }
                                }).show();
                    }else {
                        new DialogCommon(SecondHand.this)
                                .setMessage("将扣除服务费："+shopRobAgoBean.getFee_dh()+"元")
                                .setDialogClick("同意", "放弃", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommen) {
                                        // Consenting to the fee opens the scanner, and declining
                                        // only closes the dialog.
                                        startActivity(new Intent(SecondHand.this,Scan.class));
                                        dialogCommen.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommen) {
                                        dialogCommen.dismiss();
                                    }
                                }).show();
                    }
                }else {
                    startActivity(new Intent(SecondHand.this,Scan.class));
                }
                break;
            case DELETE:
                // The row at delPositon is dropped only after a successful DELETE result, and the
                // whole list is then redrawn.
                adapter.removeItem(delPositon);
                adapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Runs on every first-page result, so the layout manager, adapter and listeners are set again
     * each time. Refresh and load-more listeners are attached only here, so they are wired only
     * once a first page has loaded.
     */
    private void refreshViewSetting(){
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //RecyclerView已经停止滑动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //是底部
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
        super.onPause();
        // Leaving the screen clears both indicators so they are not left spinning on return. The
        // requests themselves are not cancelled.
        if(swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Entry point for deleting one row. It remembers the row's position and asks for confirmation
     * before anything is sent.
     */
    public void delete(String orderId,int position){
        delPositon =position;
        deleteDialog(orderId);
    }

    private void deleteDialog(final String orderId){
        new DialogCommon(SecondHand.this).setMessage("确定要删除吗？")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        // Only the confirm button sends the delete. It is tagged DELETE so that
                        // successHandle removes the remembered row.
                        SixModule.getInstance().letterDel(new ResultHandler(DELETE),orderId);
                        dialogCommen.dismiss();
                    }
                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                }).show();
    }
    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        // A failed first page only stops the refresh indicator and keeps the current rows. A
        // failed later page also steps pageNum back: if page 3 fails, pageNum returns to 2 and the
        // next load-more asks for 3 again. Failures with other tags only dismiss the loading
        // dialog.
        switch (netNum){
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                pageNum--;
                swipeToLoadLayout.setLoadingMore(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instanse == this) {
            instanse = null;
        }
    }


    private void setViewNull(){
        // If there are rows, the data container is shown and the empty layout hidden. With no rows
        // it is the reverse.
        if (adapter.getItemCount() > 0) {
            showNullViews(true);
        } else {
            showNullViews(false);
        }
    }
    /**
     * A flag of true shows the data container and false shows the empty layout. The two views are
     * always given opposite visibility.
     */
    private void showNullViews(boolean flag) {
        rl_data.setVisibility(flag?View.VISIBLE:View.GONE);
        ll_order_null.setVisibility(!flag?View.VISIBLE:View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only NEED_CAMERA is handled. A grant opens the scanner, and anything else shows a toast
        // pointing the user to the settings.
        switch (requestCode) {
            case NEED_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // 调用摄像头
                    startActivity(new Intent(SecondHand.this, Scan.class));

                } else {

                    T.showLong(this, "该功能需要相机和读写文件权限，请到设置中心设置");
                    return;
                }
        }
    }
}
