/*
 * Shows a searchable, paged list of second-hand listings, with refresh, load-more, deletion,
 * calling, chatting and a draggable button that opens the posting screen. Every list request goes
 * through StrollModule with the current page, a page size of 10 and the trimmed search text. Each
 * reply arrives in successHandle: a first-page reply rebuilds the adapter, and a later page is
 * appended to it. pageNum is shared state: it is reset to 1 for start-up, search and refresh,
 * raised before each load-more, and lowered again if that load fails. Row actions keep what their
 * later callbacks need in fields, such as cancelItem for a delete and mobile for a call waiting on
 * permission.
 */
package com.zaldetro.module.user.stroll.sendHand;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseAppCompatActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.send.activity.SendSecondHand;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.PersonalDataOther;
import com.zaldetro.module.user.stroll.sendHand.adapter.SecondHandAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手转让界面
 */

public class SecondHand extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener,View.OnClickListener {
    /**
     * Points at the most recently created activity until that activity is destroyed.
     */
    public static SecondHand instance;
    private LinearLayout ll_left;
    private SecondHandAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private UserPrivacy userPrivacy;
    private String mobile;
    /**
     * pageNum holds the highest page requested, or, after a failed load-more, the last page that
     * loaded.
     */
    int pageNum = 1, pageCount = 10;
    public static final int GET_LIST = 0;
    /**
     * Permission request code. It has the same value 0 as GET_LIST, but the two are read in
     * separate callbacks.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Position of the row waiting to be deleted. del sets it and the REMOVE reply reads it.
     */
    private int cancelItem;
    public static final int GET_LIST_MORE = 1;
    /**
     * Reply code for deletion. cancelDialog passes the literal 4, which matches it.
     */
    private static final int REMOVE = 4;
    public int deletePosition;
    /**
     * Replaced by the server's list on each first-page reply.
     */
    private List<ThirdBean> homeMallList = new ArrayList();
    private LinearLayout ll_no_treasure;
    private EditText et_search;
    private TextView iv_search;
    private ImageView iv_send;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.two_second_hand);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points at this object, so an older instance being torn down
        // never wipes a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    private void initView() {
        //获取登录信息
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left= (LinearLayout) findViewById(R.id.ll_left);

        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);


        ll_left.setOnClickListener(this);
        iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_send.setOnClickListener(this);
        iv_send.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates: the last pointer position for step-by-step movement, and the
            // down position for judging the release.
            int lastX, lastY;
            int downX, downY;
            private int btnHeight;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                // A press held longer than 200 ms, or one that moves, is treated as a drag.
                // Returning false on down and move keeps the view's own touch handling running, so
                // a short press in place can still count as a click.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownTime = System.currentTimeMillis();
                        lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        // Bounds are read again on each press. The bottom limit leaves a 20 dp
                        // band above the display's lower edge.
                        screenWidth = App.getInstance().getDisplayWidth();
                        screenHeight = App.getInstance().getDisplayHeight()-DipToPx.dip2px(SecondHand.this, 20);
                        btnHeight = iv_send.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;// 水平方向上的移动距离
                        int dy = (int) event.getRawY() - lastY;// 垂直方向上的移动距离
                        // The new edges are the view's current on-screen position, layout plus
                        // translation, moved by the step since the last event.
                        int left = (int) v.getX() + dx;
                        int top = (int) v.getY() + dy;
                        int right = left + v.getWidth();
                        int bottom = top + v.getHeight();
                        // 对上下左右进行判断，只要到达屏幕一边，则停止移动
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }
                        // The button is repositioned by translation, which later layout passes keep.
                        v.setTranslationX(left - v.getLeft());// 重新调整布局
                        v.setTranslationY(top - v.getTop());
                        // Saving the position after each move makes the next step relative to this
                        // event, so steps add up.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int xx = (int) event.getRawX() - downX;
                        int yy = (int) event.getRawY() - downY;
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        mUpTime = System.currentTimeMillis();
                        // 按下超过200毫秒或离开按下位置视为拖动，不再触发点击
                        return mUpTime - mDownTime > 200L || Math.abs(xx) > slop || Math.abs(yy) > slop;
                }
                return false;
            }
        });
    }

    /**
     * Reads the search box, so it must run after initView.
     */
    public void initData() {
        pageNum = 1;
        StrollModule.getInstance().getUserEsList(
                new ResultHandler(GET_LIST),
                pageNum, pageCount,et_search.getText().toString().trim());
    }

    /**
     * 刷新方法
     */
    private void onFresh() {
        // Makes the same request as initData, so a refresh keeps the current search text and its
        // reply replaces the whole list.
        pageNum = 1;
        StrollModule.getInstance().getUserEsList(
                new ResultHandler(GET_LIST),
                pageNum, pageCount,et_search.getText().toString().trim());
    }

    /***
     * 加载方法
     */
    private void onLoad() {
        // Raises the page before asking, so pageNum 1 requests page 2. failedHandle undoes the
        // step if the request fails.
        pageNum++;
        StrollModule.getInstance().getUserEsList(
                new ResultHandler(GET_LIST_MORE),
                pageNum, pageCount,et_search.getText().toString().trim());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void successHandle(Object result, int which) throws Exception {
        switch (which) {
            case GET_LIST:
                // Stops the pull spinner and then swaps in the new list. The adapter is rebuilt
                // around that list and attached again, so row positions start fresh.
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                homeMallList = (List<ThirdBean>) result;
                adapter = new SecondHandAdapter(homeMallList,SecondHand.this,userPrivacy.getMid());
                //刷新列表相关设置
                refreshViewSetting();
                adapter.setOnItemClickListener(new SecondHandAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });
                // An empty result hides the list and shows the empty placeholder, and any item
                // reverses that.
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                // Appends to the adapter built by the last first-page reply, so a load-more reply
                // assumes a GET_LIST reply has already arrived.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ThirdBean> list = (ArrayList<ThirdBean>) result;
                adapter.addData(list);
                break;
            case REMOVE:
            	T.showShort(SecondHand.this,"删除成功");
                // Removes the row at the position del stored before the dialog. Only one pending
                // position is kept, so it refers to the latest delete asked for.
                adapter.removeItem(cancelItem);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object errorInfo, int which) {
        // After a failed load of page 3, pageNum drops back to 2, so the next load-more asks for
        // page 3 again.
        if (which == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // Both spinners are always stopped, but only first-page and delete failures reach the base
        // handler. A failed load-more is silent and gives its page back.
        if (which == GET_LIST || which == REMOVE) {
            super.failedHandle(errorInfo, which);
        }
    }


    /**
     * 刷新列表设置
     */
    private void refreshViewSetting() {
        // Runs after every first-page reply, so the layout manager, adapter and listeners are
        // installed anew each time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 tests downward scrolling. When scrolling stops with no room left
                // below, the layout is switched into its loading-more state.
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
        // Stops any spinner still running, so none stays showing while the activity is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    public void del(ThirdBean bean, int position) {
        // Saved here because the REMOVE branch of successHandle reads it later, after both the
        // dialog and the server reply.
        this.cancelItem = position;
        cancelDialog(bean.getId());
    }

    /**
     * 二次确认的dialog（自定义dialog）
     */
    private void cancelDialog(final String orderId) {
        new DialogCommon(this).
                setMessage("您确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        // The request is sent only on confirm. The row leaves the adapter when the
                        // reply arrives, not here.
                        BusinessModule.getInstance().delUserEs(
                                new ResultHandler(4), orderId);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void phone(ThirdBean bean) {
        // Kept in a field so onRequestPermissionsResult can reopen the call dialog for the same
        // number.
        mobile = bean.getMobile();
        callPhone(mobile);
    }

    private void callPhone(final String tel){
        // A null or empty number shows no dialog.
        if (tel != null&&!TextUtils.isEmpty(tel)) {
            new DialogCommon(SecondHand.this).
                    setMessage("拨打电话 " + tel)
                    .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

                        public void okClick(DialogCommon dialog) {
                            if (tel != null) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                // ACTION_CALL dials directly, so it is started only when
                                // CALL_PHONE is already granted. Otherwise the permission is
                                // requested.
                                if (ActivityCompat.checkSelfPermission(SecondHand.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(SecondHand.this, Manifest.permission.CALL_PHONE)) {
                                        ActivityCompat.requestPermissions(SecondHand.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    } else {
                                        ActivityCompat.requestPermissions(SecondHand.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    }
                                    // The dialog is closed below while the permission prompt is
                                    // shown; a new one opens once permission is granted.
                                } else
                                    startActivity(intent);

                            }
                            dialog.dismiss();
                        }

                        public void cancelClick(DialogCommon dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    public void picClick(ThirdBean bean) {
        // Opens the poster's profile page with the listing's account id and id, and a type of 1.
        Intent intent = new Intent(this, PersonalDataOther.class);
        intent.putExtra("accountId", bean.getAccountId());
        intent.putExtra("id", bean.getId());
        intent.putExtra("type", 1);
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_CODE){
            // Only the first result is checked because only CALL_PHONE is requested. A denial
            // shows nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(mobile);
            }

        }

    }

    /**
     *在线联系
     */
    public void online(ThirdBean bean) {
        // A listing posted by the signed-in account can't be chatted with, so the user is told and
        // nothing opens.
        if(userPrivacy.getAccountId().equals(bean.getAccountId())){
            T.showLong(SecondHand.this, "不能自聊");
         return;
     }
        String id = bean.getAccountId();
        // Without the chat kit instance the tap is ignored silently.
        if (App.getInstance().mIMKit == null) {
            return;
        }
        // Opens a chat with the poster's account id.
        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(id, "YOUR_APP_KEY");
        startActivity(intent);
    }

    /**
     * Press and release times of the floating button, read by its touch listener.
     */
    private long mDownTime;
    private long mUpTime;
    /**
     * Drag bounds, refreshed on each press of the floating button.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;
            case R.id.iv_search:
                // Hides the keyboard, then starts over at page 1 with the trimmed search text. The
                // reply replaces the list.
                hideSoftKey(et_search);
                pageNum = 1;
                StrollModule.getInstance().getUserEsList(
                        new ResultHandler(GET_LIST),
                        pageNum, pageCount,et_search.getText().toString().trim());
                break;
            case R.id.iv_send:
                // Reached only when the touch listener lets the tap through as a short press that
                // stays in place.
                startActivity(new Intent(SecondHand.this,SendSecondHand.class));
                break;
        }

    }

    @Override
    protected void back() {
        super.back();
    }

    private void hideSoftKey(View view) {
        // Any failure here is printed and ignored, so the search that follows still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
