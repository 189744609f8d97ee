/*
 * Shows a paged, searchable list of entries from StrollModule, ten per page. Results come back
 * through successHandle and failedHandle, keyed by request code: GET_LIST replaces the list and
 * builds a new adapter, GET_LIST_MORE appends to it, and REMOVE drops the item chosen in del. The
 * refresh and load-more listeners are attached only in refreshViewSetting, so they work only after
 * the first GET_LIST success. The static instance lets code outside the activity reach it, and the
 * public picClick, online, del and resume methods act on list items or on the adapter.
 */
package com.zaldetro.module.user.stroll.friends;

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
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.send.activity.SendFiends;
import com.zaldetro.module.user.stroll.adapter.FriendListAdapter;
import com.zaldetro.module.user.stroll.friends.bean.MsgListBean;
import com.zaldetro.module.user.stroll.headline.PersonalDataOther;

import java.util.ArrayList;
import java.util.List;

public class FriendList extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Request codes handed to ResultHandler; successHandle and failedHandle use them to tell a
     * fresh first page from an appended page.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    /**
     * Code for the CALL_PHONE permission request, matched in onRequestPermissionsResult; it shares
     * the value 0 with GET_LIST, but the two travel separate paths.
     */
    public static final int REQUEST_CODE = 0;

    /**
     * Code for the delete request; it only has to differ from GET_LIST and GET_LIST_MORE so
     * successHandle can route it.
     */
    private static final int REMOVE = 4;
    /**
     * Live activity, set in onCreate and cleared in onDestroy only while it still points at this
     * object, so an older instance finishing late cannot wipe a newer one.
     */
    public static FriendList instance;
    /**
     * Page last requested. Refresh and search reset it to 1, onLoad raises it, and a failed
     * load-more lowers it again.
     */
    int pageNum = 1;
    int pageCount = 10;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list; a GET_LIST success replaces it with the result object instead of refilling it.
     */
    private List<MsgListBean> homeMallList = new ArrayList<>();
    private FriendListAdapter adapter;
    private LinearLayout ll_no_treasure;
    private LinearLayout ll_left;
    private EditText et_search;
    private TextView iv_search;
    /**
     * Adapter position whose deletion awaits the server; del sets it and the REMOVE success uses
     * it.
     */
    private int cancelItem;
    /**
     * Number that onRequestPermissionsResult passes back to callPhone once the permission is
     * granted.
     */
    private String mobile;
    private ImageView iv_send;
    /**
     * Press timestamps that the touch listener uses to tell a click from a drag.
     */
    private long mDownTime;
    private long mUpTime;
    /**
     * Drag bounds, read again on every ACTION_DOWN; the height is cut by 20 dp.
     */
    private int screenWidth;
    private int screenHeight;
    private UserPrivacy userPrivacy;
    /**
     * Row index handed to freshTwoList by resumeList; deletePosition below is public so outside
     * code can set it before calling resumeDel.
     */
    private int positionComment;
    public int deletePosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.friend_list);
        initView();
        // initData reads et_search, so initView must run first.
        initData();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // Loaded once per screen; getMid feeds the adapter and getAccountId is used by online.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_send.setOnClickListener(this);
        // Lets the send button be dragged around the screen; only a real drag consumes the up
        // event.
        iv_send.setOnTouchListener(new View.OnTouchListener() {
            int lastX;
            int lastY;
            int downX, downY;
            private int btnHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownTime = System.currentTimeMillis();
                        // Raw coordinates are screen-relative, so the deltas stay correct while
                        // the view itself moves under the finger.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        screenWidth = App.getInstance().getDisplayWidth();
                        screenHeight = App.getInstance().getDisplayHeight() - DipToPx.dip2px(FriendList.this, 20);
                        btnHeight = iv_send.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: the finger moves from rawX 300 to 320, so dx = 20 and the left
                        // edge goes from 100 to 120.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        // b holds the new top edge and t the new bottom edge; they are passed to
                        // layout in that order.
                        int l = v.getLeft() + dx;
                        int b = v.getTop() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getBottom() + dy;
                        // 下面判断移动是否超出屏幕
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - v.getWidth();
                        }
                        if (b < 0) {
                            b = 0;
                            t = b + v.getHeight();
                        }
                        if (t > screenHeight) {
                            t = screenHeight;
                            b = t - v.getHeight();
                        }
                        v.layout(l, b, r, t);
                        // Each MOVE is measured from the previous event, not from the down point.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int upX = (int) event.getRawX();
                        int upY = (int) event.getRawY();
                        // Touch slop is the device's scaled distance under which a moving finger
                        // still counts as staying in place.
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        mUpTime = System.currentTimeMillis();
                        // A press held longer than 200 ms, or one that moved from where it went
                        // down, counts as a drag and returns true, which consumes the up event so
                        // the click listener does not open SendFiends. A shorter press in place
                        // returns false and goes through as a normal click.
                        if (mUpTime - mDownTime > 200 || Math.abs(upX - downX) > slop || Math.abs(upY - downY) > slop) {
                            //拖动事件
                            return true;
                        }
                        break;
                }
                // DOWN and MOVE are not consumed, so the view keeps receiving the gesture and can
                // still fire its click.
                return false;
            }
        });
    }

    /**
     * Requests page 1 with the trimmed search text; the result arrives as GET_LIST.
     */
    public void initData() {
        pageNum = 1;
        StrollModule.getInstance().getMsgList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getMsgList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    private void onLoad() {
        // The page is advanced before the request. If page 2 fails, failedHandle drops pageNum
        // back to 1, so the next load-more asks for page 2 again.
        pageNum++;
        StrollModule.getInstance().getMsgList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, et_search.getText().toString().trim());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object obj, int methodCode) throws Exception {
        switch (methodCode) {
            // Relies on cancelItem, which del set before the confirmation dialog.
            case REMOVE:
                T.showShort(this, "删除成功");
                adapter.removeItem(cancelItem);
                break;
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // The cleared list is then replaced by obj, so homeMallList ends up as the
                // server's list object.
                homeMallList.clear();
                homeMallList = (List) obj;
                // A non-empty token picks the user's mid for the adapter; otherwise the fixed
                // not-logged-in text is passed.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    adapter = new FriendListAdapter(homeMallList, this, userPrivacy.getMid());
                } else {
                    adapter = new FriendListAdapter(homeMallList, this, "未登录");
                }
                // A new adapter is built and attached on every GET_LIST, along with the refresh,
                // load-more and scroll listeners.
                refreshViewSetting();
                adapter.setOnItemClickListener(new FriendListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                    }
                });
                // An empty result hides the swipe layout and shows the empty-state view.
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Load-more results are expected to be an ArrayList and are appended to the
                // existing adapter.
                ArrayList list = (ArrayList) obj;
                adapter.addData(list);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int methodCode) {
        // Any failure stops both indicators, whichever request it came from, and a failed
        // load-more gives its page back.
        if (methodCode == GET_LIST_MORE) {
            pageNum--;
        }
        // Stops both indicators whichever request failed.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // Only REMOVE failures reach the base class's failedHandle; the others end after the
        // indicators are stopped.
        switch (methodCode) {
            case REMOVE:
                super.failedHandle(obj, methodCode);
            default:
                break;
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot move further down (direction 1), the layout is
        // put into its loading-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
        // Stops any spinning indicator while paused; a response that arrives later is still
        // handled by successHandle.
        if (swipeToLoadLayout.isRefreshing()) swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore()) swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * 拨打电话
     */
    private void callPhone(final String tel) {
        // A null or empty number returns without showing a dialog.
        if (null == tel || TextUtils.isEmpty(tel)) {

            return;
        }

        new DialogCommon(this).setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(final DialogCommon dialog) {
                        if (tel != null) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // Without CALL_PHONE, both branches request the permission under
                            // REQUEST_CODE and return before dismiss, so the dialog stays open.
                            if (ActivityCompat.checkSelfPermission(FriendList.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(FriendList.this,
                                        Manifest.permission.CALL_PHONE)) {

                                    ActivityCompat.requestPermissions(FriendList.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(FriendList.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CODE);
                                }
                                return;
                            } else {
                                startActivity(intent);
                            }
                        }
                        // Reached after the call intent starts, or when tel is null.
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Opens PersonalDataOther with the item's accountId and id, and a type of 2.
     */
    public void picClick(MsgListBean friendListBean, int position) {
        Intent intent = new Intent(FriendList.this, PersonalDataOther.class);
        intent.putExtra("accountId", friendListBean.getAccountId());
        intent.putExtra("id", friendListBean.getId());
        intent.putExtra("type", 2);
        this.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Retries only when the first result is a grant; a denial ends here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(mobile);
            }
        }
    }

    public void online(MsgListBean friendListBean, int position) {
        // Chatting with one's own account is refused with a toast.
        if (userPrivacy.getAccountId().equals(friendListBean.getAccountId())) {
            T.showLong(FriendList.this, "不能自聊");
        } else {
            String s = friendListBean.getAccountId();
            // The chat opens only when the IM kit exists on App; otherwise the tap does nothing.
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(s, "YOUR_IM_APP_KEY");
                FriendList.this.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.iv_send:
                startActivity(new Intent(FriendList.this, SendFiends.class));
                break;
            // Search hides the keyboard, then repeats the page-1 request with the current text,
            // replacing the list.
            case R.id.iv_search:
                hideSoftKey(et_search);
                pageNum = 1;
                StrollModule.getInstance().getMsgList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
                break;
        }
    }

    /**
     * Any exception from the input service is printed and swallowed.
     */
    private void hideSoftKey(View view) {
        InputMethodManager imm = null;
        try {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeTop() {
    }

    /**
     * Needs a non-null adapter, so it only works after a GET_LIST success; it uses deletePosition
     * as set from outside.
     */
    public void resumeDel() {
        adapter.freshList(deletePosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the stored positionComment and the caller's lastPosition to the adapter, then redraws
     * the list.
     */
    public void resumeList(int lastPosition) {
        adapter.freshTwoList(positionComment, lastPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void back() {
        super.back();
    }

    /**
     * Saves the position for the success handler before asking for confirmation, because the
     * server reply does not carry it.
     */
    public void del(MsgListBean friendListBean, int position) {
        this.cancelItem = position;
        cancelDialog(friendListBean.getId());
    }

    /**
     * 确认删除
     */
    private void cancelDialog(final String orderId) {
        new DialogCommon(this).setMessage("您确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(final DialogCommon dialog) {
                        // The delete result comes back as REMOVE; the dialog closes without
                        // waiting for it.
                        ManageModule.getInstance().delFriendOrder(new ResultHandler(REMOVE), orderId);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
