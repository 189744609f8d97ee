/*
 * Shows a friend's profile header, built from the "name", "address" and "pic" extras of the
 * starting intent, above a list of that user's entries fetched with StrollModule.getListByUid for
 * the "id" extra. The first load and pull-to-refresh reset pageNum to 1 and send GET_LIST, while
 * load-more sends GET_LIST_MORE for the next page, and successHandle and failedHandle route each
 * response by that tag. The account id used to open the profile or a chat comes from the first
 * loaded entry, so those taps do nothing until a non-empty page has arrived. A static field
 * exposes the live instance.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.adapter.FriendDetailAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 逛逛-好友详情页面
 */
public class FriendDetail extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private RelativeLayout rl_online;
    private CircleImageView shop_pic;
    private DisplayImageOptions options;

    private TextView tv_nickname;
    private ImageView tv_left;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private List<UserListBean> evaluateListLoadBeans = new ArrayList<UserListBean>();
    private FriendDetailAdapter adapter;
    public static final int REQUEST_CODE = 0;
    /**
     * Request tags given to ResultHandler and compared with netNum on return; a first page
     * replaces evaluateListLoadBeans, and further pages go to the adapter.
     */
    public static final int GET_LIST = 0x0001;
    public static final int GET_LIST_MORE = 0x0002;
    private TextView tv_address;
    private LinearLayout ll_no_treasure;
    private UserPrivacy userPrivacy;
    int pageNum = 1;
    /**
     * Up to 100 entries are requested per page; pageNum counts the pages requested since the last
     * reset.
     */
    int pageCount = 100;
    /**
     * Holds the most recently created instance until that instance is destroyed.
     */
    public static FriendDetail instances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instances = this;
        setContentView(R.layout.friend_detail);
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        // The stored privacy record is loaded once here; rl_online compares its account id with
        // the listed user's to block chatting with oneself.
        userPrivacy = userPrivacyModule.Load();
        initView();
        initData();
    }

    private void initView() {
        options = new DisplayImageOptions.Builder()// DisplayImageOptions图片显示选项
                .cacheInMemory(true)// 缓存到内存
                .cacheOnDisk(true)// 缓存到SD卡
                .considerExifParams(true)// 考虑图片的EXIF信息(如旋转方向)
                .displayer(new SimpleBitmapDisplayer())// 图片显示方式
                .build();
        shop_pic = (CircleImageView) findViewById(R.id.shop_pic);
        shop_pic.setIsCircle(false);
        shop_pic.setRoundRect(5);
        shop_pic.setOnClickListener(this);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        rl_online = (RelativeLayout) findViewById(R.id.rl_online);
        rl_online.setOnClickListener(this);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        tv_address = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        tv_address.setText(getIntent().getStringExtra("address"));
        tv_nickname.setText(getIntent().getStringExtra("name"));
        // A missing or empty pic shows the default drawable; a value not beginning with http is
        // appended to NetworkConstants.IMG_SERVE, while one that does is loaded as given.
        if (getIntent().getStringExtra("pic") != null && getIntent().getStringExtra("pic").length() > 0) {
            if (!getIntent().getStringExtra("pic").startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + getIntent().getStringExtra("pic"), shop_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(getIntent().getStringExtra("pic"), shop_pic, options);
            }
        } else {
            shop_pic.setImageResource(R.drawable.default_img);
        }
        pageNum = 1;
        StrollModule.getInstance().getListByUid(new ResultHandler(GET_LIST), pageNum, pageCount, getIntent().getStringExtra("id"));
    }


    private void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getListByUid(new ResultHandler(GET_LIST), pageNum, pageCount, getIntent().getStringExtra("id"));
    }

    //加载数据的方法
    private void onLoad() {
        // Claimed before the request, so from page 1 the next request is page 2; failedHandle
        // takes it back if the request fails.
        pageNum += 1;
        StrollModule.getInstance().getListByUid(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, getIntent().getStringExtra("id"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // clear() empties the list object held by the previous adapter before the field is
                // pointed at the new page.
                evaluateListLoadBeans.clear();
                evaluateListLoadBeans = (List<UserListBean>) obj;
                if (evaluateListLoadBeans.size() > 0) {
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    ll_no_treasure.setVisibility(View.GONE);
                    // Only a non-empty page dismisses the progress dialog and builds an adapter;
                    // an empty page just hides the list and shows the empty view, leaving any
                    // earlier adapter and listeners in place.
                    ProgressDialogUtil.dismiss(this);
                    adapter = new FriendDetailAdapter(evaluateListLoadBeans, this);
                    refreshViewSetting();
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_no_treasure.setVisibility(View.VISIBLE);
                }

                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<UserListBean> listBeanMore = (ArrayList<UserListBean>) obj;
                // Appends to the adapter built from the first page; evaluateListLoadBeans itself
                // is not reassigned here.
                adapter.addData(listBeanMore);
                break;
        }
    }

    /**
     * 把一个字符串按照逗号分隔成数组
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        // String.split drops trailing empty pieces, so "a,b,," gives ["a","b"], while "a,,b" gives
        // ["a","","b"]; a null str throws NullPointerException.
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                this.finish();
                break;
            case R.id.shop_pic:
                // The account id comes from the first entry, so with no entries the tap is
                // ignored.
                if (evaluateListLoadBeans.isEmpty()) {
                    break;
                }
                Intent intent = new Intent(this, PersonalDataOther.class);
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("pic", getIntent().getStringExtra("pic"));
                intent.putExtra("accountId", evaluateListLoadBeans.get(0).getAccountId());
                startActivity(intent);
                break;
            case R.id.rl_online:
                if (evaluateListLoadBeans.isEmpty()) {
                    break;
                }
                // Matching ids show a toast saying one cannot chat with oneself; otherwise, if the
                // IM kit has been set up, its chat screen for that account opens and this screen
                // closes, and with no kit nothing happens.
                if (userPrivacy.getAccountId().equals(evaluateListLoadBeans.get(0).getAccountId())) {
                    T.showLong(this, "不能自聊");
                } else {
                    String target = evaluateListLoadBeans.get(0).getAccountId();
                    if (App.getInstance().mIMKit != null) {
                        Intent chatIntent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                        startActivity(chatIntent);
                        this.finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // The progress dialog is dismissed whichever request failed.
        ProgressDialogUtil.dismiss(this);
        // The null check covers a failure arriving when the views are not bound. Both indicators
        // are stopped, whichever request failed, and a failed load-more gives its page back.
        if (netNum == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Runs only for a non-empty first page: installs a new LinearLayoutManager and the new
     * adapter, registers this activity for refresh and load-more, and replaces the scroll
     * listener.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling settles with no room left downward, the layout is set loading
                // more; this activity is its registered load-more listener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // instance after a newer one was created keeps the newer reference.
        if (instances == this) {
            instances = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both indicators are stopped when the screen leaves the foreground, so neither is still
        // running when it returns.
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

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

}
