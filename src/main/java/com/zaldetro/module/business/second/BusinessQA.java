/*
 * Shows the merchant's question-and-answer advertisements from BusinessModule.getGoodsStreetList
 * with two tabs, type 0 for all and type 1 for history, sent together with the fixed category "4".
 * initData requests IfSendPower, which carries a service phone number and a list, and reloads page
 * one; successHandle routes each reply by its ResultHandler id to replace the list, append a page,
 * remove a deleted row or keep the IfSendPower. delete, showAndHide, write and resumeList are
 * public entry points that act on a row position. positionComment links write to a later
 * resumeList. The send buttons dial the service number after a confirmation dialog and, when
 * needed, a CALL_PHONE permission request.
 */
package com.zaldetro.module.business.second;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;
import com.zaldetro.module.business.second.common.StartSendAskAndAnswer;
import com.zaldetro.module.business.second.list.BusinessComment;
import com.zaldetro.module.business.second.list.SecondAdvertisementAdapter;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;

import java.util.ArrayList;

/**
 * 问答
 */
public class BusinessQA extends BaseBusinessActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private SecondAdvertisementAdapter  adapter;
    private TextView tv_send;
    private TextView tv_send_two;
    private ImageView  iv_left;
    private TextView tv_all;
    /**
     * Static handle to the most recently created screen, set in onCreate.
     */
    public static BusinessQA instance;
    private TextView tv_history;
    private View view_left;
    private View view_right;
    private LinearLayout ll_have;
    private TextView tv_null_text;
    /**
     * Tab filter sent with each list request, 0 for the all tab and 1 for the history tab; it also
     * picks the text shown for an empty list.
     */
    private int type = 0;
    private LinearLayout ll_order_null;
    /**
     * GET_LIST also uses 0, but these are separate namespaces: permission request code versus
     * ResultHandler id.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * successHandle handles ids 0, 1, 2 and 4; failedHandle reacts only to GET_LIST and
     * GET_LIST_MORE.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private static final int IF_SEND_POWER = 2;
    private static final int DELETE = 4;

    /**
     * delPosition is the row to remove once a DELETE reply arrives; positionComment is the row
     * last opened by write, which resumeList updates.
     */
    private int delPosition,positionComment;

    /**
     * pageNum is the page sent with each list request and pageCount the page size of 10; page one
     * is requested on start, on a tab change and on refresh.
     */
    int pageNum = 1;
    int pageCount = 10;
    private ArrayList<GoodsStreetBean> adLifeList = new ArrayList<>();
    /**
     * Null until the IF_SEND_POWER reply arrives; the send buttons, the status-2 branch of delete
     * and onRequestPermissionsResult read it.
     */
    private IfSendPower ifSendPower;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_business_qa);
        instance = this;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initData() {
        // Nothing here orders the two replies, so the list may arrive before or after IfSendPower.
        BusinessModule.getInstance().ifSendPower(new ResultHandler(IF_SEND_POWER));
        // Resets to the first page so a tab switch starts over.
        pageNum = 1;
        BusinessModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST),pageNum,pageCount,"4",String.valueOf(type));
    }


    private void initView() {

        tv_null_text = (TextView) findViewById(R.id.tv_null_text);
        tv_send_two = (TextView) findViewById(R.id.tv_send_two);
        tv_send = (TextView) findViewById(R.id.tv_send);
        ll_have = (LinearLayout) findViewById(R.id.ll_have);
        iv_left  = (ImageView) findViewById(R.id.iv_left);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_history = (TextView) findViewById(R.id.tv_history);
        view_left = findViewById(R.id.view_left);
        view_right = findViewById(R.id.view_right);


        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

        iv_left.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_send_two.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.iv_left:
                finish();
                break;
            case R.id.tv_all:
                view_left.setBackgroundResource(R.color.project_vice_color);
                tv_all.setTextColor(getResources().getColor(R.color.project_vice_color));

                view_right.setBackgroundResource(R.color.transparent);
                tv_history.setTextColor(getResources().getColor(R.color.text_color_gray));

                // type is set before initData so the new request carries it; the underline and
                // text colours mark the chosen tab.
                type = 0;

                initData();
                break;
            case R.id.tv_history:

                view_right.setBackgroundResource(R.color.project_vice_color);
                tv_history.setTextColor(getResources().getColor(R.color.project_vice_color));

                view_left.setBackgroundResource(R.color.transparent);
                tv_all.setTextColor(getResources().getColor(R.color.text_color_gray));

                type = 1;
                initData();
                break;
            case R.id.tv_send:
            case R.id.tv_send_two:
                // Does nothing until IfSendPower has arrived with a non-empty phone number.
                if (ifSendPower != null && ifSendPower.getServerTel()!=null && ifSendPower.getServerTel().length() > 0) {
                    callPhone(ifSendPower.getServerTel());
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int id) throws Exception {
        super.successHandle(result, id);
        switch (id){
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Clears the old list object before taking the reply's list; every page-one reply
                // gets a new adapter and a fresh view setup.
                adLifeList.clear();
                adLifeList = (ArrayList<GoodsStreetBean>) result;
                adapter = new SecondAdvertisementAdapter(adLifeList,this);
                refreshViewSetting();
                // Example: an empty reply on the history tab (type 1) shows the placeholder with
                // the no-expired-ads text and hides the list.
                if (adLifeList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    if (type == 0) {
                        tv_null_text.setText("您还没有投放过问答广告");
                    }else {
                        tv_null_text.setText("暂无到期广告");
                    }

                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                // Appends the next page; onLoad has already raised pageNum.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<GoodsStreetBean> getList = (ArrayList<GoodsStreetBean>) result;
                adapter.addData(getList);
                break;
            // delPosition was saved in the dialog's confirm callback before the request was sent,
            // so the row removed is the one the user confirmed.
            case DELETE:
                T.showShort(this, "删除成功");
                adapter.freshList(delPosition);
                break;
            case IF_SEND_POWER:
                ifSendPower = (IfSendPower)result;
                break;
        }

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // A failed load-more undoes onLoad's increment, so the next attempt asks for the same
        // page: a failure on page 3 sets pageNum back to 2, and the next load-more requests 3
        // again.
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            pageNum--;
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Runs after every page-one reply; it attaches the new adapter with a fresh layout manager and
     * registers the refresh, load-more and scroll listeners again.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 tests downward scrolling; when the list is idle at its end,
                // load-more is switched on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // load more
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

    }

    public void onFresh() {
        pageNum = 1;

        BusinessModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST),pageNum,pageCount,"4",String.valueOf(type));

    }

    private void onLoad() {
        pageNum++;
        // Uses GET_LIST_MORE so the reply is appended rather than replacing the list.
        BusinessModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount,"4",String.valueOf(type));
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
        // Stops both spinners when the screen leaves the foreground, so neither keeps running
        // while a reply is pending.
        if(swipeToLoadLayout.isRefreshing())
        {
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore())
        {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    public void delete(final String id, final int position, String status, String orderId) {

        // A status of "2" opens StartSendAskAndAnswer for that order instead of deleting, once the
        // service data has arrived. Any other status asks for confirmation first. status must be
        // non-null.
        if (status.equals("2")) {
            if (ifSendPower == null) {
                return;
            }
            // The list from IfSendPower must be Serializable at run time for this cast to succeed.
            startActivity(new Intent(this, StartSendAskAndAnswer.class).putExtra("id", id).putExtra("orderId",orderId)
                    .putExtra("lstBean", (java.io.Serializable) ifSendPower.getList()));
        }else {
            new DialogCommon(this).setMessage("确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialog) {
                    // The position is kept only on confirm, so a cancel leaves delPosition
                    // unchanged.
                    delPosition = position;
                    StrollModule.getInstance().delUser(new ResultHandler(DELETE), id);
                    dialog.dismiss();
                }

                @Override
                public void cancelClick(DialogCommon dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    public void showAndHide(GoodsStreetBean  bean,int position) {
        // Toggles ifOpen of the row at position in adLifeList between 0 and 1, where any value
        // other than 0 becomes 0, then redraws the whole list.
        if (adLifeList.get(position).getIfOpen() == 0){
            //等于0改成1
            adLifeList.get(position).setIfOpen(1);

        }else {
            //等于1改成0
            adLifeList.get(position).setIfOpen(0);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 点击评论
     */
    public void write(GoodsStreetBean bean,int position) {
        // Remembered so that resumeList updates this same row.
        positionComment = position;
        startActivity(new Intent(this, BusinessComment.class).putExtra("id", bean.getId()).putExtra("type", 1).putExtra("num", String.valueOf(bean.getEvaNum())).putExtra("title",bean.getShopName()));
    }


    /**
     *
     * 评论之后刷新列表
     */

    public void resumeList(int num){

        // Uses the row saved by the latest write call and passes num to freshTwoList for that row,
        // then redraws every row.
        adapter.freshTwoList(positionComment,num);
        adapter.notifyDataSetChanged();
    }

    /**
     * 拨打电话
     */

    private void callPhone(final String tel) {
        // A null or empty number shows no dialog at all.
        if (tel != null && !TextUtils.isEmpty(tel)) {

            new DialogCommon(this).setMessage(tel).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialog) {
                    if (tel != null) {
                        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        // ACTION_CALL needs CALL_PHONE. Without it, the permission is requested
                        // with REQUEST_CODE and the method returns, leaving the dialog open.
                        if (ActivityCompat.checkSelfPermission(BusinessQA.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(BusinessQA.this, Manifest.permission.CALL_PHONE)) {

                                ActivityCompat.requestPermissions(BusinessQA.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);

                            } else {

                                ActivityCompat.requestPermissions(BusinessQA.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);

                            }
                            return;
                        }
                        startActivity(dialIntent);
                    }

                    // Reached only after the call has started; the permission path returns above
                    // with the dialog still showing.
                    dialog.dismiss();
                }

                @Override
                public void cancelClick(DialogCommon dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 申请拨打电话权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After a grant, callPhone runs again, so the user confirms once more in a new dialog; a
        // denial, a cancelled request or any other request code does nothing.
        if (requestCode == REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(ifSendPower.getServerTel());
            }
            return;
        }
    }
}
