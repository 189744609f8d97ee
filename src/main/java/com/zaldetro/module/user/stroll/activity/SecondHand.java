/*
 * Shows a paged, searchable list of second-hand listings and sends each row action (like, comment,
 * call, chat, profile, hide) to another screen or system service. Every list request goes through
 * StrollModule.getUserEsList with the current pageNum, a page size of 10 and the trimmed search
 * text. The reply comes back to successHandle or failedHandle, tagged GET_LIST or GET_LIST_MORE. A
 * GET_LIST reply replaces the list and builds a new adapter, while a GET_LIST_MORE reply appends
 * to the existing adapter, so a first page must arrive before a load-more reply can be handled.
 * The static instance field lets other screens call resumeDel or resumeList on the live screen.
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
import com.zaldetro.module.user.main.activity.SendSecondHand;
import com.zaldetro.module.user.stroll.adapter.SecondHandAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;

import java.util.ArrayList;
import java.util.List;

public class SecondHand extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Holds the current first page; each GET_LIST reply replaces it, while later pages go straight
     * to the adapter.
     */
    private List<ThirdBean> homeMallList = new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private SecondHandAdapter adapter;
    /**
     * Request tags given to ResultHandler so successHandle and failedHandle can tell which request
     * answered.
     */
    public static final  int GET_LIST=0;
    public static final  int GET_LIST_MORE=1;
    public static final  int CONFIRM=3;
    private LinearLayout ll_no_treasure;
    private LinearLayout ll_left;
    /**
     * 1-based page index: initData, onFresh and search reset it to 1, onLoad raises it, and
     * failedHandle lowers it again after a failed load-more, so pages are asked for as 1, 2, 3 in
     * turn.
     */
    int pageNum=1;
    int pageCount=10;
    private EditText et_search;
    private TextView iv_search;
    private TextView tv_my_second_hand;
    private LinearLayout ll_reply;
    /**
     * Row whose comment screen was opened by cart; resumeList reads it back.
     */
    private int positionComment;
    public static final int REQUEST_CODE = 0;
    /**
     * Number from the last phone tap, kept so onRequestPermissionsResult can retry the call after
     * a grant.
     */
    private String mobile;
    private UserPrivacy userPrivacy;
    /**
     * Points at the live screen so other screens can reach resumeDel and resumeList; onDestroy
     * clears it.
     */
    public static         SecondHand  instance;
    /**
     * Row that resumeDel removes; this class never assigns it, so it has to be set from outside
     * before resumeDel is called.
     */
    public int deletePosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.second_hand);
        initView();
        initData();
    }

    private void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView= (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        tv_my_second_hand = (TextView) findViewById(R.id.tv_my_second_hand);
        tv_my_second_hand.setOnClickListener(this);
        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        ll_reply.setOnClickListener(this);
     }

    private void initData() {
        pageNum=1;
        // Loads page 1 filtered by the search box, which is empty at startup.
        StrollModule.getInstance().getUserEsList(new ResultHandler(GET_LIST),pageNum,pageCount,et_search.getText().toString().trim());
    }



    private void onFresh() {
        pageNum=1;
        StrollModule.getInstance().getUserEsList(new ResultHandler(GET_LIST),pageNum,pageCount,et_search.getText().toString().trim());
    }

    /**
     * Raises the page before the request, so a rollback in failedHandle matches it; for example,
     * pageNum 1 becomes 2 and page 2 is requested.
     */
    private void onLoad(){
        pageNum++;
        StrollModule.getInstance().getUserEsList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount,et_search.getText().toString().trim());
    }

    @Override
    public void onResume() {
        super.onResume();



    }


    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Clears the old list before the field is pointed at the reply list, which becomes
                // the new adapter's data.
                homeMallList.clear();
                homeMallList = (List<ThirdBean>) obj;
                // A new adapter is built on every first-page reply, and refreshViewSetting also
                // resets the layout manager and rebinds the refresh and load-more listeners.
                adapter = new SecondHandAdapter(homeMallList,this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new SecondHandAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {

                    }
                });
                // An empty result swaps the list for the empty-state view, and the hidden swipe
                // layout then cannot be pulled until a search returns rows.
                if(homeMallList.size()>0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ThirdBean> listBeanMore = (ArrayList<ThirdBean>) obj;
                // Appends to the adapter from the last GET_LIST reply; it relies on that reply
                // having arrived first.
                adapter.addData(listBeanMore);
                break;
            case CONFIRM:
                // Redraws the rows and then updates other screens through their static instance
                // fields.
                adapter.notifyDataSetChanged();
                MerchantNew.instance.showOrderResumeFragment("TAB_ORDER_FRAGMENT");
                FragmentReadNewspaper.instance.first=0;
                FragmentReadNewspaper.instance.onResume();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Both spinners are cleared whichever request failed, so neither stays stuck on. A failed
        // load-more gives its page back.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        if (null != swipeToLoadLayout) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops with no room left below, the layout is put into its load-more
        // state, and this activity is the load-more listener set just above.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Start loading the next page once scrolling stops at the bottom
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);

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
        // Turns off any spinner left running when the screen is left.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points here, so a newer copy of this screen
        // stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Toggles a like locally: with ifHave 0 it adds one to seeNum and sets ifHave to 1; otherwise
     * it subtracts one and sets ifHave to 0. For example, seeNum "5" with ifHave 0 becomes "6".
     * seeNum must parse as an integer, or NumberFormatException is thrown.
     */
    public void good(ThirdBean parentBean, int position) {
        if (parentBean.getIfHave()==0){
            parentBean.setSeeNum(String.valueOf(Integer.parseInt(parentBean.getSeeNum())+1));
            adapter.notifyDataSetChanged();
            parentBean.setIfHave(1);
        }else{
            parentBean.setSeeNum(String.valueOf(Integer.parseInt(parentBean.getSeeNum())-1));

            adapter.notifyDataSetChanged();
            parentBean.setIfHave(0);
        }
    }

    /**
     * Opens HideOrShow with type 1 and the row position; the row leaves the list only when
     * resumeDel runs later.
     */
    public void del(ThirdBean parentBean, int position) {
        startActivity(new Intent(this,HideOrShow.class)
                .putExtra("id",parentBean.getId())
                .putExtra("shopId",parentBean.getShopId())
                .putExtra("type",1)
                .putExtra("position",position)

        );
    }

    public void resumeTop() {

    }
    /**
     * Drops the row at deletePosition from the adapter and redraws the list.
     */
    public void resumeDel() {
        adapter.freshList(deletePosition);
        adapter.notifyDataSetChanged();
    }
    /**
     * Writes evaNum as the comment count of the row that cart recorded.
     */
    public void resumeList(int evaNum) {
        adapter.freshTwoList(positionComment, evaNum);
        adapter.notifyDataSetChanged();
    }
    public void cart(ThirdBean parentBean, int position) {
        positionComment=position;
        // A shopId of "0" opens CommentNews with the shop name as id; any other shopId opens
        // Comment keyed by that id. Both get type 3, the current count as text and the shop name
        // as title. shopId must be non-null.
        if (parentBean.getShopId().equals("0")){
            startActivity(new Intent(this,CommentNews.class)
                            .putExtra("id",parentBean.getShopName())
                            .putExtra("type",3)
                            .putExtra("num",String.valueOf(parentBean.getEvaNum()))
                            .putExtra("title",parentBean.getShopName())
            );
        }else {
            startActivity(new Intent(this,Comment.class)
                            .putExtra("id",parentBean.getShopId())
                            .putExtra("type",3)
                            .putExtra("num",String.valueOf(parentBean.getEvaNum()))
                            .putExtra("title",parentBean.getShopName())
            );
        }
    }

    public void phone(ThirdBean parentBean, int position) {
        mobile = parentBean.getMobile();
        callPhone(mobile);
    }

    private void callPhone(final String tel) {
        // A null or empty number shows no dialog.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(this).setMessage("拨打电话"+" "+tel).setDialogClick("确定", "取消",
                new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        if (null != tel) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // Without the permission, ask for it; the call is retried in onRequestPermissionsResult
                            if (ActivityCompat.checkSelfPermission(SecondHand.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(SecondHand.this,
                                        Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(SecondHand.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                } else {

                                    ActivityCompat.requestPermissions(SecondHand.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                }
                                // Returns without dismissing, so the dialog stays open during the
                                // permission prompt; a grant runs callPhone again, which opens a
                                // new dialog.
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
                }
        ).show();
    }

    public void picShopClick(ShopListBean parentBean, int position) {
        startActivity(new Intent(this,CommonPicBig.class)
                .putExtra("pic",parentBean.getShopPic())
        );
    }

    public void picClick(ThirdBean parentBean, int position) {
        Intent intent=new Intent(this,PersonalDataOther.class);
        intent.putExtra("accountId", parentBean.getAccountId());
        intent.putExtra("id",parentBean.getId());
        intent.putExtra("type",1);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE:
                // Only the first result is checked, since just one permission was asked for.
                if(grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    callPhone(mobile);
                }
                break;
        }
    }
    /**
     * Loads the stored user so that a tap on one's own post shows a message instead of opening a
     * chat. Otherwise it opens the chat screen for the poster's account, and does nothing if
     * mIMKit is null.
     */
    public void online(ThirdBean parentBean, int position) {
        UserPrivacyModule privacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = privacyModule.Load();
        if (userPrivacy.getAccountId().equals(parentBean.getAccountId())) {
            T.showLong(SecondHand.this, "不能自聊");
        } else {
            String userId = parentBean.getAccountId();
            String appkey = "YOUR_IM_APP_KEY";
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, appkey);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_reply:
                startActivity(new Intent(SecondHand.this,MySecondHand.class));
                break;
            // Search hides the keyboard and then restarts from page 1 with the box text, the same
            // request as a pull-to-refresh.
            case R.id.iv_search:
                hideSoftKey(et_search);
                pageNum = 1;
                StrollModule.getInstance().getUserEsList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
                break;
            case R.id.tv_my_second_hand:
                startActivity(new Intent(this, SendSecondHand.class));
                break;
            default:
                break;
        }
    }
    private void hideSoftKey(View view) {
        // Errors from the input service are only printed, so failing to hide the keyboard never
        // stops the search.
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
