/*
 * Shows a paged list of comments for the item named by the "id" intent extra, lets the user post
 * and delete comments, and keeps a running count in tv_comment_num. Each request goes through
 * StrollModule with a ResultHandler tagged GET_LIST, GET_LIST_MORE, ADD_EVA or REMOVE, and
 * successHandle and failedHandle branch on that tag. pageNum is shared state: a refresh resets it
 * to 1, load-more raises it before asking, and a failed load-more lowers it again. On leaving, the
 * current count text is handed to whichever screen the "type" extra names, through that screen's
 * static instance.
 */
package com.zaldetro.module.user.stroll.headline;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.publicNo.PublicNo;
import com.zaldetro.module.business.second.BusinessQA;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.adapter.CommentAdapter;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;
import com.zaldetro.module.user.stroll.friendCircle.FriendCircle;
import com.zaldetro.module.user.stroll.friendCircle.NewMessageDetail;
import com.zaldetro.module.user.stroll.search.ShopStreetSearch;

import java.util.ArrayList;
import java.util.List;

public class Comment extends BaseActivity implements OnRefreshListener,OnLoadMoreListener ,View.OnClickListener{

    /**
     * Request tags given to ResultHandler and switched on in successHandle and failedHandle, so
     * each tag used for a request must differ from the others.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int ADD_EVA = 2;
    public static final int REMOVE = 4;
    public static final int REQUEST_CODE = 0;
    /**
     * Backing list for the adapter. Each first-page result replaces it, and the adapter is rebuilt
     * at the same time so that the two stay paired.
     */
    private List<LoveProductEvaListBean> homeMallList = new ArrayList<>();
    private CommentAdapter adapter;

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;


    /**
     * One-based page index sent to getLoveEvaList. pageCount is the page size passed with every
     * request.
     */
    int pageNum = 1;
    int pageCount = 10;
    private EditText et_search;
    private TextView iv_search;
    private LinearLayout ll_no_treasure;
    private LinearLayout ll_left;
    private TextView tv_center;
    private TextView tv_comment_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other code reaches this activity through the static field. onDestroy clears it only
        // while it still points here, so a newer Comment created before this one is destroyed
        // keeps its reference.
        instance = this;
        setContentView(R.layout.comment);
        // Resize mode lets the layout shrink when the keyboard opens, which keeps the comment
        // input in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        initView();
        initData();
    }

    public static Comment instance=null;

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        tv_center = (TextView) findViewById(R.id.tv_center);
        // Title and comment count come from the launching intent. The count text is later parsed
        // as an integer, so "num" must hold digits.
        tv_center.setText(getIntent().getStringExtra("title"));
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_comment_num.setText(getIntent().getStringExtra("num"));

    }
    /**
     * Asks for page 1, the same as onFresh. It runs at start and again after a comment is posted,
     * so the reloaded list includes the new comment.
     */
    private void initData() {
        pageNum = 1;

        StrollModule.getInstance().
                getLoveEvaList(new ResultHandler(GET_LIST),
                        getIntent().getStringExtra("id")
                        ,pageNum,pageCount);

    }

    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().
                getLoveEvaList(new ResultHandler(GET_LIST),
                        getIntent().getStringExtra("id")
                        ,pageNum,pageCount);
    }
    /**
     * Raises pageNum before the request. When a GET_LIST_MORE fails, failedHandle subtracts it
     * back, so a retry asks for the same page: 2 goes to 3, the load fails, and it returns to 2.
     */
    private void onLoad() {
        pageNum += 1;
        StrollModule.getInstance().
                getLoveEvaList(new ResultHandler(GET_LIST_MORE),
                        getIntent().getStringExtra("id")
                        ,pageNum,pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Adapter position of the comment waiting to be deleted. cancelOrder sets it and the REMOVE
     * success reads it.
     */
    private int cancelItem;

    @Override
    protected void successHandle(Object result, int what) throws Exception {

        switch (what) {
            // A first-page result replaces the list and the adapter outright and reinstalls them
            // through refreshViewSetting. An empty result shows the ll_no_treasure placeholder in
            // place of the list.
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                homeMallList = (List<LoveProductEvaListBean>) result;
                adapter = new CommentAdapter(homeMallList,this);
                refreshViewSetting();
                // 实现RecyclerView的点击事件
                adapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
                if (homeMallList.size() > 0) {

                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else   {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:

                swipeToLoadLayout.setLoadingMore(false);
                // Load-more relies on the adapter built by an earlier GET_LIST success. The new
                // page is appended with addData instead of rebuilding the adapter.
                ArrayList<LoveProductEvaListBean> list = (ArrayList<LoveProductEvaListBean>) result;

                adapter.addData(list);

                break;
            case ADD_EVA:
                et_search.setText("");
                hideSoftKey(et_search);
                T.showShort(this,"评论成功");
                // Raises the shown count locally, so "12" becomes "13", then reloads page 1 so the
                // new comment appears.
                tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim())+1));
                initData();
                break;
            case REMOVE:
                T.showShort(this,"删除成功");
                // Lowers the count by one and drops the row at cancelItem from the adapter without
                // a reload.
                tv_comment_num.setText(String.valueOf(Integer.parseInt(tv_comment_num.getText().toString().trim())-1));
                adapter.removeItem(cancelItem);
                break;

        }
    }
    @Override
    protected void failedHandle(Object result, int what) {
        // Any failure stops both spinners, and a failed load-more gives its page back. Only
        // ADD_EVA failures reach the base handler; the rest pass silently.
        if(what==GET_LIST_MORE){
            pageNum--;
        }
        if(swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (what) {
            case ADD_EVA:
                super.failedHandle(result, what);
                break;
        }
    }

    /**
     * Installs a new LinearLayoutManager, the current adapter and the refresh, load-more and
     * scroll listeners. It runs after every first-page load.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // When scrolling stops and the list cannot scroll further down, the layout is switched
        // into its loading-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // newState==0代表停止滑动
                if (newState == 0 && !ViewCompat.canScrollVertically(recyclerView, 1)) {

                    swipeToLoadLayout.setLoadingMore(true);

                }

            }

        });

    }
    //上拉加载
    @Override
    public void onLoadMore() {
        onLoad();
    }
    //下拉刷新
    @Override
    public void onRefresh() {
        onFresh();
    }
    @Override
    public void onPause() {
        super.onPause();

        // Clears any refresh or load-more spinner still showing when the activity pauses.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:

                // finish() does not end this method, so the caller below is still told the current
                // count. Each "type" from 1 to 6 maps to one screen, and that screen's static
                // instance must be set. Any other value notifies no one.
                finish();
                if(getIntent().getIntExtra("type",-1)==1){
                    BusinessQA.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                }else if(getIntent().getIntExtra("type",-1)==2){
                    PublicNo.instance.resumeListTwo(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                }else if(getIntent().getIntExtra("type",-1)==3){
                    if (ShopStreetSearch.instance != null) {
                        ShopStreetSearch.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                    }
                }else if(getIntent().getIntExtra("type",-1)==4){
                    FriendCircle.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                }else if(getIntent().getIntExtra("type",-1)==5){
                    FragmentStroll.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                }else if(getIntent().getIntExtra("type",-1)==6){
                    NewMessageDetail.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
                }

                break;
            case R.id.iv_search:
                // Sends the trimmed input as a comment on the "id" item. Empty or all-blank input
                // only shows a prompt, and no request is made.
                if(et_search.getText().toString().trim()==null || et_search.getText().toString().trim().length()==0){
                    T.showLong(this,"请输入评论内容");
                }else {
                    StrollModule.getInstance()
                            .addEva(new ResultHandler(ADD_EVA),et_search.getText().toString().trim(),getIntent().getStringExtra("id"),"0");
                }
                break;
        }
    }
    /**
     * Hides the keyboard for the given view's window. Any exception is printed and swallowed, so
     * the rest of the ADD_EVA success still runs.
     */
    private void hideSoftKey(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same exit path as the ll_left click: finish, then pass the current count to the screen
     * chosen by "type". Only the type 3 branch checks its instance for null first.
     */
    @Override
    protected void back() {

        finish();
        if(getIntent().getIntExtra("type",-1)==1){
            BusinessQA.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        }else if(getIntent().getIntExtra("type",-1)==2){
            PublicNo.instance.resumeListTwo(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        }else if(getIntent().getIntExtra("type",-1)==3){
            if (ShopStreetSearch.instance != null) {
                ShopStreetSearch.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
            }
        }else if(getIntent().getIntExtra("type",-1)==4){
            FriendCircle.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        }else if(getIntent().getIntExtra("type",-1)==5){
            FragmentStroll.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        }else if(getIntent().getIntExtra("type",-1)==6){
            NewMessageDetail.instance.resumeList(Integer.parseInt(tv_comment_num.getText().toString().trim()));
        }
    }

    /**
     * Entry point for deleting a comment. It stores the row position before the confirmation
     * dialog, so the REMOVE success can drop the right row.
     */
    public void cancelOrder(String id,int postion) {
        this.cancelItem=postion;
        cancelDialog(id);
    }


    /**
     * Only the confirm button sends delEva. Both buttons dismiss the dialog, and a cancel leaves
     * cancelItem as set until the next cancelOrder.
     */
    private void cancelDialog(final String id) {
        DialogCommon dialog = new DialogCommon(this);
        dialog.setMessage("您确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                StrollModule.getInstance().
                        delEva(new ResultHandler(REMOVE),id);
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {

                dialogCommon.dismiss();
            }
        }).show();
    }
}
