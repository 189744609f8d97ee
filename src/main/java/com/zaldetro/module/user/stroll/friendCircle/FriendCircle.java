/*
 * Runs a paged, searchable feed of posts and the actions on each post, such as opening it, liking
 * it, commenting, calling, chatting, deleting and sharing. List and count requests go to
 * StrollModule with a request code wrapped in ResultHandler, and successHandle and failedHandle
 * route each reply by that code. pageNum is shared by every list request: first-page loads reset
 * it to 1, load-more raises it, and a failed load-more lowers it again. onResume fetches an unread
 * count that decides whether page 1 is reloaded. Posts of type "1" are shared as a video link
 * through the Umeng ShareAction; other posts download each picture on a numbered AsyncTask, save
 * it as a numbered file, and the handler whose number equals the picture count sends every saved
 * file to the Weixin timeline screen.
 */
package com.zaldetro.module.user.stroll.friendCircle;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.adapter.FriendCircleAdapter;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;
import com.zaldetro.module.user.stroll.headline.Comment;
import com.zaldetro.module.user.stroll.headline.HideOrShow;
import com.zaldetro.module.user.stroll.search.ShopStreetSearch;
import com.zaldetro.module.user.stroll.sendHand.SecondHand;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives the refresh and load-more callbacks of SwipeToLoadLayout and handles clicks for the
 * search button and the tab views that initView registers with this listener.
 */
public class FriendCircle extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_follow, ll_hot, ll_left, ll_mall, ll_recruit, ll_friend, ll_second_goods;
    private EditText et_search;
    private TextView iv_search;
    private RelativeLayout rl_list;
    private View view_hot, view_follow, view_line;
    /**
     * Page index sent with pageCount (10) to getListByFriend. Every first-page request sets it to
     * 1, onLoad raises it, and failedHandle lowers it after a failed load-more, so it always names
     * the last page asked for.
     */
    int pageNum = 1;
    int pageCount = 10;
    private UserPrivacy userPrivacy;
    private FriendCircleAdapter adapter;
    /**
     * Backing list of the current adapter. Each GET_LIST reply replaces it, while later pages
     * reach the adapter through addData instead. The item click callback reads positions from this
     * field.
     */
    private List<ThirdBean> homeMallList = new ArrayList<>();
    /**
     * 请求列表
     */
    public static final int GET_LIST = 0;

    /**
     * 请求更多
     */
    public static final int GET_LIST_MORE = 1;
    /**
     * 删除
     */
    public static final int REMOVE = 4;
    /**
     * Permission request code for CALL_PHONE, matched in onRequestPermissionsResult. It has the
     * same value 0 as GET_LIST, but permission results and network replies come back through
     * separate callbacks, so the two never collide.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Last number passed to phone(), kept so that a granted permission can reopen the call dialog
     * for the same number.
     */
    private String mobile;
    /**
     * Static handle to the running activity, set in onCreate and cleared in onDestroy only if it
     * still points at that instance.
     */
    public static FriendCircle instance;
    /**
     * Share metadata filled by initShares; ShareWeb reads mLink and mContent from here when it
     * builds the video share.
     */
    private int mPic;
    private String mLink;
    private String mTitle;
    private String mContent;
    /**
     * Unread count as returned by getMesNum, kept as a string and also stored in App through
     * setMesNumFriend.
     */
    private String num;
    /**
     * 刷新数据
     */
    private static final int TIME = 6;
    /**
     * 未读数
     */
    private static final int MES_NUM = 8;
    /**
     * Row positions saved before another screen or a dialog opens: cancelItem is read when the
     * REMOVE reply arrives, and positionComment is read by resumeList.
     */
    private int cancelItem, positionComment;
    /**
     * 未读数
     */
    private static final int MES_NUM_TWO = 2;
    /**
     * Empty-state view, shown in place of rl_list and view_line when a first page comes back with
     * no items.
     */
    private LinearLayout ll_no_treasure;
    private TextView tv_fresh_data;
    public int deletePosition;

    /**
     * instance is published before any view work, and initView must run before initData because
     * initData reads the text of et_search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_street_goods);
        instance = this;
        initView();
        initData();
    }

    /**
     * Binds views and click listeners, and ll_left closes the activity directly. The layout
     * manager, the adapter and the swipe listeners are attached later by refreshViewSetting, after
     * the first page has arrived.
     */
    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendCircle.this.finish();
            }
        });
        iv_search = (TextView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        view_line = findViewById(R.id.view_line);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
        ll_hot.setOnClickListener(this);
        ll_follow = (LinearLayout) findViewById(R.id.ll_follow);
        ll_follow.setOnClickListener(this);
        view_follow = findViewById(R.id.view_follow);
        view_hot = findViewById(R.id.view_hot);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Declares that adapter changes do not resize the RecyclerView itself, which lets it skip
        // a full layout pass when rows change.
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        tv_fresh_data = (TextView) findViewById(R.id.tv_fresh_data);
        ll_recruit = (LinearLayout) findViewById(R.id.ll_recruit);
        ll_recruit.setOnClickListener(this);
        ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
        ll_friend.setOnClickListener(this);
        ll_mall = (LinearLayout) findViewById(R.id.ll_mall);
        ll_mall.setOnClickListener(this);
        ll_second_goods = (LinearLayout) findViewById(R.id.ll_second_goods);
        ll_second_goods.setOnClickListener(this);
    }

    /**
     * Requests page 1 with the trimmed search text. The GET_LIST reply in successHandle rebuilds
     * the adapter from scratch instead of appending.
     */
    public void initData() {
        pageNum = 1;
        StrollModule.getInstance().getListByFriend(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    /**
     * 刷新数据
     */
    public void freshSdata() {
        // Shows the refresh banner, then queues a TIME message one second later so that mHandler
        // hides it again. Page 1 is requested at the same moment, so the banner and the network
        // call run side by side.
        tv_fresh_data.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = TIME;
                mHandler.sendMessage(message);
            }
        }, 1000);
        pageNum = 1;
        StrollModule.getInstance().getListByFriend(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    /**
     * Fetches the unread count under MES_NUM_TWO. Unlike the MES_NUM path used by onResume, that
     * reply reloads page 1 whatever the count is.
     */
    public void freshData() {
        StrollModule.getInstance().getMesNum(new ResultHandler(MES_NUM_TWO), "1");
    }

    /**
     * Built while the activity's fields are initialised, so it is bound to the main thread's
     * looper and may change views in handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME) {
                tv_fresh_data.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Pull-to-refresh entry point. It hides any banner left visible by freshSdata and restarts
     * from page 1.
     */
    public void onFresh() {
        tv_fresh_data.setVisibility(View.GONE);
        pageNum = 1;
        StrollModule.getInstance().getListByFriend(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    /**
     * Raises pageNum before the request, and failedHandle undoes the step. Example: with pages 1
     * and 2 loaded, pageNum becomes 3; if that request fails it drops back to 2, so the next
     * attempt asks for page 3 again.
     */
    private void onLoad() {
        pageNum++;
        StrollModule.getInstance().getListByFriend(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, et_search.getText().toString().trim());
    }

    /**
     * Marks view_hot as the selected tab, then asks for the unread count. The MES_NUM reply
     * reloads only when the count is positive, so coming back with no new messages keeps the
     * current adapter and its rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        view_follow.setBackgroundResource(R.color.transparent);
        view_hot.setBackgroundResource(R.color.white);
        StrollModule.getInstance().getMesNum(new ResultHandler(MES_NUM), "1");
    }

    /**
     * Routes each reply by the code handed to ResultHandler when the call was made. Replies are
     * cast without checks, so each code must match the module call that carries it: a String for
     * both unread counts and a list of ThirdBean for list pages.
     */
    @Override
    protected void successHandle(Object responseObject, int requestCode) throws Exception {
        switch (requestCode) {
            case MES_NUM_TWO:
                // Stores the count and reloads page 1 without looking at its value.
                num = (String) responseObject;
                App.getInstance().setMesNumFriend(num);
                initData();
                break;
            case REMOVE:
                // Drops the row recorded by cancelOrder; cancelItem holds the position from the
                // most recent cancelOrder call.
                T.showShort(FriendCircle.this, "删除成功");
                adapter.removeItem(cancelItem);
                break;
            case MES_NUM:
                num = (String) responseObject;
                App.getInstance().setMesNumFriend(num);
                // Example: "3" reloads page 1 and "0" leaves the list alone. A count that is not
                // numeric makes parseInt throw, and the exception leaves through the throws clause
                // of successHandle.
                if (Integer.parseInt(num) > 0) {
                    initData();
                }
                break;
            case GET_LIST:
                // 下拉完毕
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // The reply list becomes the backing list, and its size chooses between showing
                // the list with its divider or showing the empty state.
                homeMallList = (List<ThirdBean>) responseObject;
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    rl_list.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    rl_list.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                }
                // A new adapter is built for every first page, and refreshViewSetting attaches it
                // again with a fresh layout manager and listeners.
                adapter = new FriendCircleAdapter(homeMallList, FriendCircle.this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new FriendCircleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {   //回调
                        // Only posts whose shopId is "0" open a detail web page when tapped.
                        // Example: a post with id 57 loads Constants.DETAIL followed by 57. Other
                        // posts do nothing on a row tap.
                        if (homeMallList.get(position).getShopId().equals("0")) {
                            startActivity(new Intent(FriendCircle.this, WebView.class).putExtra("title", "详情").putExtra("webUrl", 2).putExtra("url", Constants.DETAIL + homeMallList.get(position).getId()).putExtra("type", 2));
                        }
                    }
                });
                break;
            case GET_LIST_MORE:
                // Appends to the current adapter. Load-more can only start through listeners that
                // refreshViewSetting registers after a GET_LIST reply, so the adapter already
                // exists here.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ThirdBean> list = (ArrayList<ThirdBean>) responseObject;
                adapter.addData(list);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object responseObject, int requestCode) {
        // Both spinners are stopped for every failed request, and a failed load-more gives its
        // page back. Only a failed page-1 load reaches the base class handling; other failures
        // end silently here.
        if (requestCode == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (requestCode == GET_LIST) {
            super.failedHandle(responseObject, requestCode);
        }
    }

    /**
     * Attaches the adapter, registers this activity for refresh and load-more, and adds a scroll
     * watcher. All of this runs again after every first-page reply.
     */
    private void refreshViewSetting() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // 添加滚动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checks only when scrolling has stopped. Direction 1 asks whether the list can
                // still move down, so false means the last row is in view and the layout is
                // switched to its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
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

    /**
     * Clears both loading indicators when the screen goes to the background, so they are not left
     * spinning when it returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    /**
     * Opens HideOrShow with the post id, shopId, list position and type 2.
     */
    public void del(ThirdBean bean, int position) {
        startActivity(new Intent(this, HideOrShow.class).putExtra("id", bean.getId()).putExtra("shopId", bean.getShopId()).putExtra("position", position).putExtra("type", 2));
    }

    /**
     * Opens the message list for typeId "1"; the post and position passed in are not used for
     * this.
     */
    public void message(ThirdBean bean, int position) {
        startActivity(new Intent(this, NewMessageList.class).putExtra("typeId", "1"));
    }

    /**
     * Toggles the like locally with no network call: ifHave 0 becomes 1 and seeNum rises by one,
     * for example "12" to "13", and a second tap turns it back. seeNum must be numeric or parseInt
     * throws.
     */
    public void good(ThirdBean thirdBean, int position) {
        if (thirdBean.getIfHave() == 0) {
            thirdBean.setSeeNum(String.valueOf(Integer.parseInt(thirdBean.getSeeNum()) + 1));
            adapter.notifyDataSetChanged();
            thirdBean.setIfHave(1);
        } else {
            thirdBean.setSeeNum(String.valueOf(Integer.parseInt(thirdBean.getSeeNum()) - 1));
            adapter.notifyDataSetChanged();
            thirdBean.setIfHave(0);
        }
    }

    /**
     * Saves the row position so that resumeList can later refresh this row, then opens Comment
     * with type 4, the current comment count as a string, and the shop name as title.
     */
    public void cart(ThirdBean thirdBean, int position) {
        positionComment = position;
        startActivity(new Intent(this, Comment.class).putExtra("id", thirdBean.getId()).putExtra("type", 4).putExtra("num", String.valueOf(thirdBean.getEvaNum())).putExtra("title", thirdBean.getShopName()));
    }

    /**
     * mobile is stored before the dialog opens because the permission callback calls callPhone
     * again with it.
     */
    public void phone(ThirdBean thirdBean, int position) {
        mobile = thirdBean.getShopPhone();
        callPhone(mobile);
    }

    /**
     * Returns at once for a null or empty number, so no dialog appears. Otherwise it asks for
     * confirmation with the number in the message.
     */
    private void callPhone(final String tel) {
        if (tel == null || TextUtils.isEmpty(tel)) return;
        new DialogCommon(FriendCircle.this).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                if (tel != null) {
                    // ACTION_CALL dials straight away instead of opening the dialer, which is why
                    // CALL_PHONE is checked first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // Without CALL_PHONE, both branches request it with REQUEST_CODE and return before
                    // dismiss(). This dialog stays up, and the call is retried only from
                    // onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(FriendCircle.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(FriendCircle.this, Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(FriendCircle.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        } else {
                            ActivityCompat.requestPermissions(FriendCircle.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        }
                        return;
                    } else {
                        startActivity(intent);
                    }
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
     * typeId "1" opens FriendDetail with the shop's name, id, picture and address. Every other
     * type opens BusinessDetail with type 2, and shopId is passed as both shopId and id.
     */
    public void picClick(ThirdBean thirdBean, int position) {
        if (thirdBean.getTypeId().equals("1")) {
            Intent intent = new Intent(FriendCircle.this, FriendDetail.class);
            intent.putExtra("name", thirdBean.getShopName());
            intent.putExtra("id", thirdBean.getShopId());
            intent.putExtra("pic", thirdBean.getShopPic());
            intent.putExtra("address", thirdBean.getAddress());
            startActivity(intent);
        } else {
            Intent intent = new Intent(FriendCircle.this, BusinessDetail.class);
            intent.putExtra("type", 2);
            intent.putExtra("shopId", thirdBean.getShopId());
            intent.putExtra("id", thirdBean.getShopId());
            intent.putExtra("distance", thirdBean.getDistance());
            startActivity(intent);
        }
    }

    /**
     * A grant shows the confirm dialog again for mobile instead of dialling at once. A denial, or
     * an empty result array from an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
        }
    }

    /**
     * Loads the signed-in user's privacy data and refuses to open a chat with the user's own
     * account. When App's mIMKit is null, the tap does nothing at all.
     */
    public void online(ThirdBean thirdBean, int position) {
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        if (userPrivacy.getAccountId().equals(thirdBean.getAccountId())) {
            T.showLong(FriendCircle.this, "不能自聊");
        } else {
            String kf = thirdBean.getAccountId();
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(kf, "IM_APP_KEY_PLACEHOLDER");
                startActivity(intent);
            }
        }
    }

    /**
     * Hides the keyboard for the given view's window. Any failure, such as a missing input
     * service, is only printed.
     */
    private void hideSoftKey(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The search button hides the keyboard and restarts from page 1 with the trimmed query, and
     * its reply replaces the whole list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                hideSoftKey(et_search);
                pageNum = 1;
                StrollModule.getInstance().getListByFriend(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
                break;
            case R.id.ll_reply:
                startActivity(new Intent(FriendCircle.this, ShopStreetSearch.class));
                break;
            case R.id.ll_second_goods:   //二手商品
                // Opens SecondHand only when App holds a non-null, non-empty token; otherwise the
                // user is sent to Login.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(FriendCircle.this, SecondHand.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(FriendCircle.this, Login.class));
                }
                break;
        }
    }

    /**
     * Hands the row saved by cart, together with the new position, to the adapter's freshTwoList
     * and then redraws every row.
     */
    public void resumeList(int newPosition) {
        adapter.freshTwoList(positionComment, newPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the static reference only if it still points at this activity, so a newer instance
     * that has already set instance keeps it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * Stores the row position for the REMOVE reply, then asks for confirmation before deleting the
     * post with the given id.
     */
    public void cancelOrder(String id, int position) {
        cancelItem = position;
        cancelDialog(id);
    }

    // 取消确定
    private void cancelDialog(final String orderId) {
        // Only the confirm button calls delUser. The REMOVE reply then shows the toast and drops
        // the row, while a failed delete goes to failedHandle and leaves the list unchanged.
        new DialogCommon(FriendCircle.this).setMessage("您确定要删除吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                StrollModule.getInstance().delUser(new ResultHandler(REMOVE), orderId);
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * 分享
     */
    private String shareId;
    private int imageNum = 0;
    /**
     * Picture names of the post being shared. Each numbered handler compares its own number with
     * this size to decide whether it is the one that sends the share.
     */
    private List<String> listPic = new ArrayList<>();

    /**
     * String.split treats dot as a regular expression, so a comma splits plainly but "." would
     * match every character. Example: "a.jpg,b.jpg" with "," gives two entries.
     */
    public static String[] convertStrToArray(String str, String dot) {
        String[] strArray = null;
        strArray = str.split(dot); // 按分隔符拆分,返回值为数组
        return strArray;
    }

    /**
     * Resets the share state, shows the loading dialog and stores the text for the Kdescription
     * extra. The dialog is dismissed later, either by the Umeng share listener or by the handler
     * that sends the image share.
     */
    public void shareCircle(String content, ThirdBean bean) {
        listPic.clear();
        // Example: pics "a.jpg,b.jpg,c.jpg" gives three names; a copy is made because
        // Arrays.asList returns a list with a fixed size.
        List<String> dataList = Arrays.asList(convertStrToArray(bean.getPics(), ","));
        listPic = new ArrayList<>(dataList);
        ProgressDialogUtil.showLoading(FriendCircle.this);
        this.content = content;
        imageNum = 0;
        shareId = bean.getId();
        // Type "1" posts share a video link instead of images; listPic.get(1) is the second
        // picture name, so this path needs at least two entries.
        if ("1".equals(bean.getType())) {
            initShares(bean, listPic);
            ShareWeb(listPic.get(1), SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            // For a count from 1 to 9 this starts Task1 through TaskN, one per picture. Example:
            // three names start Task1, Task2 and Task3, each downloading the matching name with
            // the image server prefix. Counts above 9 start no task.
            for (int i = 0; i < listPic.size(); i++) {
                if (listPic.size() == 1) {
                    if (i == 0) {
                        new Task1().execute(NetworkConstants.IMG_SERVE + listPic.get(0));
                    }
                } else if (listPic.size() == 2) {
                    if (i == 0) {
                        new Task1().execute(NetworkConstants.IMG_SERVE + listPic.get(0));
                    } else if (i == 1) {
                        new Task2().execute(NetworkConstants.IMG_SERVE + listPic.get(1));
                    }
                } else if (listPic.size() == 3) {
                    if (i == 0) {
                        new Task1().execute(NetworkConstants.IMG_SERVE + listPic.get(0));
                    } else if (i == 1) {
                        new Task2().execute(NetworkConstants.IMG_SERVE + listPic.get(1));
                    } else if (i == 2) {
                        new Task3().execute(NetworkConstants.IMG_SERVE + listPic.get(2));
                    }
                } else if (listPic.size() == 4) {
                    if (i == 0) {
                        new Task1().execute(NetworkConstants.IMG_SERVE + listPic.get(0));
                    } else if (i == 1) {
                        new Task2().execute(NetworkConstants.IMG_SERVE + listPic.get(1));
                    } else if (i == 2) {
                        new Task3().execute(NetworkConstants.IMG_SERVE + listPic.get(2));
                    } else if (i == 3) {
                        new Task4().execute(NetworkConstants.IMG_SERVE + listPic.get(3));
                    }
                } else if (listPic.size() == 5) {
                    if (i == 0) {
                        new Task1().execute(NetworkConstants.IMG_SERVE + listPic.get(0));
                    } else if (i == 1) {
                        new Task2().execute(NetworkConstants.IMG_SERVE + listPic.get(1));
                    } else if (i == 2) {
                        new Task3().execute(NetworkConstants.IMG_SERVE + listPic.get(2));
                    } else if (i == 3) {
                        new Task4().execute(NetworkConstants.IMG_SERVE + listPic.get(3));
                    } else if (i == 4) {
                        new Task5().execute(NetworkConstants.IMG_SERVE + listPic.get(4));
                    }
                } else if (listPic.size() == 6) {
                    if (i == 0) {
                        new Task1().execute(NetworkConstants.IMG_SERVE + listPic.get(0));
                    } else if (i == 1) {
                        new Task2().execute(NetworkConstants.IMG_SERVE + listPic.get(1));
                    } else if (i == 2) {
                        new Task3().execute(NetworkConstants.IMG_SERVE + listPic.get(2));
                    } else if (i == 3) {
                        new Task4().execute(NetworkConstants.IMG_SERVE + listPic.get(3));
                    } else if (i == 4) {
                        new Task5().execute(NetworkConstants.IMG_SERVE + listPic.get(4));
                    } else if (i == 5) {
                        new Task6().execute(NetworkConstants.IMG_SERVE + listPic.get(5));
                    }
                } else if (listPic.size() == 7) {
                    if (i == 0) {
                        new Task1().execute(NetworkConstants.IMG_SERVE + listPic.get(0));
                    } else if (i == 1) {
                        new Task2().execute(NetworkConstants.IMG_SERVE + listPic.get(1));
                    } else if (i == 2) {
                        new Task3().execute(NetworkConstants.IMG_SERVE + listPic.get(2));
                    } else if (i == 3) {
                        new Task4().execute(NetworkConstants.IMG_SERVE + listPic.get(3));
                    } else if (i == 4) {
                        new Task5().execute(NetworkConstants.IMG_SERVE + listPic.get(4));
                    } else if (i == 5) {
                        new Task6().execute(NetworkConstants.IMG_SERVE + listPic.get(5));
                    } else if (i == 6) {
                        new Task7().execute(NetworkConstants.IMG_SERVE + listPic.get(6));
                    }
                } else if (listPic.size() == 8) {
                    if (i == 0) {
                        new Task1().execute(NetworkConstants.IMG_SERVE + listPic.get(0));
                    } else if (i == 1) {
                        new Task2().execute(NetworkConstants.IMG_SERVE + listPic.get(1));
                    } else if (i == 2) {
                        new Task3().execute(NetworkConstants.IMG_SERVE + listPic.get(2));
                    } else if (i == 3) {
                        new Task4().execute(NetworkConstants.IMG_SERVE + listPic.get(3));
                    } else if (i == 4) {
                        new Task5().execute(NetworkConstants.IMG_SERVE + listPic.get(4));
                    } else if (i == 5) {
                        new Task6().execute(NetworkConstants.IMG_SERVE + listPic.get(5));
                    } else if (i == 6) {
                        new Task7().execute(NetworkConstants.IMG_SERVE + listPic.get(6));
                    } else if (i == 7) {
                        new Task8().execute(NetworkConstants.IMG_SERVE + listPic.get(7));
                    }
                } else if (listPic.size() == 9) {
                    if (i == 0) {
                        new Task1().execute(NetworkConstants.IMG_SERVE + listPic.get(0));
                    } else if (i == 1) {
                        new Task2().execute(NetworkConstants.IMG_SERVE + listPic.get(1));
                    } else if (i == 2) {
                        new Task3().execute(NetworkConstants.IMG_SERVE + listPic.get(2));
                    } else if (i == 3) {
                        new Task4().execute(NetworkConstants.IMG_SERVE + listPic.get(3));
                    } else if (i == 4) {
                        new Task5().execute(NetworkConstants.IMG_SERVE + listPic.get(4));
                    } else if (i == 5) {
                        new Task6().execute(NetworkConstants.IMG_SERVE + listPic.get(5));
                    } else if (i == 6) {
                        new Task7().execute(NetworkConstants.IMG_SERVE + listPic.get(6));
                    } else if (i == 7) {
                        new Task8().execute(NetworkConstants.IMG_SERVE + listPic.get(7));
                    } else if (i == 8) {
                        new Task9().execute(NetworkConstants.IMG_SERVE + listPic.get(8));
                    }
                }
            }
        }
    }

    /**
     * Share text from shareCircle, sent as the Kdescription extra of the image share intent.
     */
    private String content = "";
    /**
     * One slot per picture index. TaskN writes bitmapN on a worker thread and handlerN reads it
     * after onPostExecute; AsyncTask makes the background write visible to code in onPostExecute.
     */
    Bitmap bitmap1;
    Bitmap bitmap2;
    Bitmap bitmap3;
    Bitmap bitmap4;
    Bitmap bitmap5;
    Bitmap bitmap6;
    Bitmap bitmap7;
    Bitmap bitmap8;
    Bitmap bitmap9;

    /**
     * Downloads the first picture into bitmap1. onPostExecute runs on the main thread and signals
     * handler1, so saving and sharing happen there.
     */
    class Task1 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            bitmap1 = GetImageInputStream(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            // handler1 acts only on this what value, which every task and handler here share.
            message.what = 291;
            handler1.sendMessage(message);
        }
    }

    /**
     * Second-picture download; same pattern as Task1, writing bitmap2 and signalling handler2.
     */
    class Task2 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            bitmap2 = GetImageInputStream(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler2.sendMessage(message);
        }
    }

    /**
     * Third-picture download into bitmap3, signalling handler3 when done.
     */
    class Task3 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            bitmap3 = GetImageInputStream(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler3.sendMessage(message);
        }
    }

    /**
     * Fourth-picture download into bitmap4, signalling handler4 when done.
     */
    class Task4 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            bitmap4 = GetImageInputStream(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler4.sendMessage(message);
        }
    }

    /**
     * Fifth-picture download into bitmap5, signalling handler5 when done.
     */
    class Task5 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            bitmap5 = GetImageInputStream(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler5.sendMessage(message);
        }
    }

    /**
     * Sixth-picture download into bitmap6, signalling handler6 when done.
     */
    class Task6 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            bitmap6 = GetImageInputStream(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler6.sendMessage(message);
        }
    }

    /**
     * Seventh-picture download into bitmap7, signalling handler7 when done.
     */
    class Task7 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            bitmap7 = GetImageInputStream(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler7.sendMessage(message);
        }
    }

    /**
     * Eighth-picture download into bitmap8, signalling handler8 when done.
     */
    class Task8 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            bitmap8 = GetImageInputStream(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler8.sendMessage(message);
        }
    }

    /**
     * Ninth-picture download into bitmap9, signalling handler9 when done.
     */
    class Task9 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            bitmap9 = GetImageInputStream(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler9.sendMessage(message);
        }
    }


    /**
     * Saves bitmap1 as file 1 in the Test folder and, for a post with exactly one picture, builds
     * and sends the image share. handler2 to handler9 repeat this with their own number.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                // API level 24 and above save under the directory from FileUtils; older levels
                // save under the external storage root. The path lists built below follow the same
                // split, so each list points at the folder the files were written to.
                if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.init();
                    SavaImage(bitmap1, FileUtils.getFileDir() + File.separator + "Test", 1);
                } else {
                    SavaImage(bitmap1, Environment.getExternalStorageDirectory().getPath() + "/Test", 1);
                }
                // Only the handler whose number equals the picture count sends the share, and it
                // includes whichever numbered files exist at that moment.
                if (listPic.size() == 1) {
                    //发送微信
                    ProgressDialogUtil.dismiss(FriendCircle.this);
                    if (isWeixinAvilible(FriendCircle.this)) {
                        Intent intent = new Intent();
                        // An explicit component sends the intent straight to the Weixin timeline
                        // share screen instead of showing a chooser.
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        // Builds the paths Test/1.png up to Test/N.png for N pictures; with one
                        // picture that is only Test/1.png.
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        // Files that do not exist are skipped. Each path that exists is turned
                        // into a Uri by FileUtils.getUriForFileUri before it goes into
                        // EXTRA_STREAM.
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                Uri uri = FileUtils.getUriForFileUri(FriendCircle.this, file);
                                imageUris.add(uri);
                            }
                        }
                        // When no file exists, nothing is sent; the loading dialog has already
                        // been dismissed above, so the screen does not stay blocked.
                        if (imageUris.size() == 0) {
                            return;
                        }
                        // Sends every Uri as one multi-image share, with the post text in the
                        // Kdescription extra.
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription", content);
                        startActivity(intent);
                    } else {
                        // Shown when no package named com.tencent.mm is installed; the downloaded
                        // files stay on disk.
                        T.showLong(FriendCircle.this, "您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Second handler: saves bitmap2 as file 2 and sends the share for posts with exactly two
     * pictures.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.init();
                    SavaImage(bitmap2, FileUtils.getFileDir() + File.separator + "Test", 2);
                } else {
                    SavaImage(bitmap2, Environment.getExternalStorageDirectory().getPath() + "/Test", 2);
                }
                // Example: with two pictures this branch collects Test/1.png and Test/2.png.
                if (listPic.size() == 2) {
                    //发送微信
                    ProgressDialogUtil.dismiss(FriendCircle.this);
                    if (isWeixinAvilible(FriendCircle.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                Uri uri = FileUtils.getUriForFileUri(FriendCircle.this, file);
                                imageUris.add(uri);
                            }
                        }
                        if (imageUris.size() == 0) {
                            return;
                        }
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription", content);
                        startActivity(intent);
                    } else {
                        T.showLong(FriendCircle.this, "您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Third handler: saves bitmap3 as file 3 and sends the share when the post has three pictures.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.init();
                    SavaImage(bitmap3, FileUtils.getFileDir() + File.separator + "Test", 3);
                } else {
                    SavaImage(bitmap3, Environment.getExternalStorageDirectory().getPath() + "/Test", 3);
                }
                if (listPic.size() == 3) {
                    //发送微信
                    ProgressDialogUtil.dismiss(FriendCircle.this);
                    if (isWeixinAvilible(FriendCircle.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                Uri uri = FileUtils.getUriForFileUri(FriendCircle.this, file);
                                imageUris.add(uri);
                            }
                        }
                        if (imageUris.size() == 0) {
                            return;
                        }
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription", content);
                        startActivity(intent);
                    } else {
                        T.showLong(FriendCircle.this, "您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Fourth handler: saves bitmap4 as file 4 and sends the share when the post has four pictures.
     */
    Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.init();
                    SavaImage(bitmap4, FileUtils.getFileDir() + File.separator + "Test", 4);
                } else {
                    SavaImage(bitmap4, Environment.getExternalStorageDirectory().getPath() + "/Test", 4);
                }
                if (listPic.size() == 4) {
                    //发送微信
                    ProgressDialogUtil.dismiss(FriendCircle.this);
                    if (isWeixinAvilible(FriendCircle.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                Uri uri = FileUtils.getUriForFileUri(FriendCircle.this, file);
                                imageUris.add(uri);
                            }
                        }
                        if (imageUris.size() == 0) {
                            return;
                        }
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription", content);
                        startActivity(intent);
                    } else {
                        T.showLong(FriendCircle.this, "您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Fifth handler: saves bitmap5 as file 5 and sends the share when the post has five pictures.
     */
    Handler handler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.init();
                    SavaImage(bitmap5, FileUtils.getFileDir() + File.separator + "Test", 5);
                } else {
                    SavaImage(bitmap5, Environment.getExternalStorageDirectory().getPath() + "/Test", 5);
                }
                if (listPic.size() == 5) {
                    //发送微信
                    ProgressDialogUtil.dismiss(FriendCircle.this);
                    if (isWeixinAvilible(FriendCircle.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                Uri uri = FileUtils.getUriForFileUri(FriendCircle.this, file);
                                imageUris.add(uri);
                            }
                        }
                        if (imageUris.size() == 0) {
                            return;
                        }
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription", content);
                        startActivity(intent);
                    } else {
                        T.showLong(FriendCircle.this, "您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Sixth handler: saves bitmap6 as file 6 and sends the share when the post has six pictures.
     */
    Handler handler6 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.init();
                    SavaImage(bitmap6, FileUtils.getFileDir() + File.separator + "Test", 6);
                } else {
                    SavaImage(bitmap6, Environment.getExternalStorageDirectory().getPath() + "/Test", 6);
                }
                if (listPic.size() == 6) {
                    //发送微信
                    ProgressDialogUtil.dismiss(FriendCircle.this);
                    if (isWeixinAvilible(FriendCircle.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                Uri uri = FileUtils.getUriForFileUri(FriendCircle.this, file);
                                imageUris.add(uri);
                            }
                        }
                        if (imageUris.size() == 0) {
                            return;
                        }
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription", content);
                        startActivity(intent);
                    } else {
                        T.showLong(FriendCircle.this, "您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Seventh handler: saves bitmap7 as file 7 and sends the share when the post has seven
     * pictures.
     */
    Handler handler7 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.init();
                    SavaImage(bitmap7, FileUtils.getFileDir() + File.separator + "Test", 7);
                } else {
                    SavaImage(bitmap7, Environment.getExternalStorageDirectory().getPath() + "/Test", 7);
                }
                if (listPic.size() == 7) {
                    //发送微信
                    ProgressDialogUtil.dismiss(FriendCircle.this);
                    if (isWeixinAvilible(FriendCircle.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                Uri uri = FileUtils.getUriForFileUri(FriendCircle.this, file);
                                imageUris.add(uri);
                            }
                        }
                        if (imageUris.size() == 0) {
                            return;
                        }
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription", content);
                        startActivity(intent);
                    } else {
                        T.showLong(FriendCircle.this, "您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Eighth handler: saves bitmap8 as file 8 and sends the share when the post has eight
     * pictures.
     */
    Handler handler8 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.init();
                    SavaImage(bitmap8, FileUtils.getFileDir() + File.separator + "Test", 8);
                } else {
                    SavaImage(bitmap8, Environment.getExternalStorageDirectory().getPath() + "/Test", 8);
                }
                if (listPic.size() == 8) {
                    //发送微信
                    ProgressDialogUtil.dismiss(FriendCircle.this);
                    if (isWeixinAvilible(FriendCircle.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                Uri uri = FileUtils.getUriForFileUri(FriendCircle.this, file);
                                imageUris.add(uri);
                            }
                        }
                        if (imageUris.size() == 0) {
                            return;
                        }
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription", content);
                        startActivity(intent);
                    } else {
                        T.showLong(FriendCircle.this, "您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Ninth handler: saves bitmap9 as file 9 and sends the share when the post has nine pictures,
     * the largest count shareCircle handles.
     */
    Handler handler9 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= 24) {
                    FileUtils.init();
                    SavaImage(bitmap9, FileUtils.getFileDir() + File.separator + "Test", 9);
                } else {
                    SavaImage(bitmap9, Environment.getExternalStorageDirectory().getPath() + "/Test", 9);
                }
                if (listPic.size() == 9) {
                    //发送微信
                    ProgressDialogUtil.dismiss(FriendCircle.this);
                    if (isWeixinAvilible(FriendCircle.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < listPic.size(); i++) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                Uri uri = FileUtils.getUriForFileUri(FriendCircle.this, file);
                                imageUris.add(uri);
                            }
                        }
                        if (imageUris.size() == 0) {
                            return;
                        }
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription", content);
                        startActivity(intent);
                    } else {
                        T.showLong(FriendCircle.this, "您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Runs on the AsyncTask worker thread. It returns null when the URL, the connection or the
     * stream throws, or when BitmapFactory cannot decode the bytes.
     */
    public Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            // Limits only the connect phase to 6000 ms; no read timeout is set, so a stalled
            // transfer waits on the stream.
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap to path/mun.png, for example Test/3.png for mun 3. With a null bitmap,
     * compress throws inside the try after the stream is open, the error is printed, and an empty
     * file is left at that path.
     */
    public void SavaImage(Bitmap bitmap, String path, int mun) {
        File file = new File(path);
        // mkdir creates only the last folder of the path, so the parent directory must already
        // exist.
        if (!file.exists()) {  //目录存在返回false
            file.mkdir();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path + "/" + String.valueOf(mun) + ".png");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Scans every installed package and returns true on the first one named com.tencent.mm; it
     * returns false when the manager gives back null.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();    //获取packageManager

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Paths rebuilt by the sending handler just before the share; it is cleared first so that an
     * earlier share cannot leave entries behind.
     */
    private List<String> picPaths = new ArrayList<>();

    /**
     * Fills the link, title and content used by ShareWeb from the post and the shared link
     * constant. The Weixin credentials are registered with PlatformConfig only when the app id
     * constant is not empty.
     */
    private void initShares(ThirdBean bean, List<String> picPaths) {
        mLink = Constants.QBB_SHARE;
        this.mContent = bean.getContent();
        mTitle = mContent;
        mPic = R.mipmap.project_icon;
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
        }
    }

    private void ShareWeb(String imgUrl, SHARE_MEDIA platform) {
        //微信分享视频
        UMVideo umWeb = new UMVideo(mLink);
        //缩略图
        if (!imgUrl.startsWith("http")) {
            // Names without an http prefix get the image server prefix; values that already start
            // with http are used as given.
            umWeb.setThumb(new UMImage(this, NetworkConstants.IMG_SERVE + imgUrl));
        } else {
            umWeb.setThumb(new UMImage(this, imgUrl));
        }
        umWeb.setTitle(mContent);
        umWeb.setDescription(mContent);
        // Shares mLink as a video to the chosen platform, and shareListener dismisses the loading
        // dialog whatever the outcome.
        new ShareAction(this).withMedia(umWeb).setPlatform(platform)
                .setCallback(shareListener).share();
    }

    /**
     * Dismisses the loading dialog that shareCircle showed, on success, error or cancel, and shows
     * a toast only on success.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            T.showLong(FriendCircle.this, "分享成功");
            ProgressDialogUtil.dismiss(FriendCircle.this);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ProgressDialogUtil.dismiss(FriendCircle.this);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ProgressDialogUtil.dismiss(FriendCircle.this);
        }
    };
}
