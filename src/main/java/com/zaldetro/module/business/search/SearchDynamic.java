/*
 * Shows the topic list for the signed-in user's shop type, with pull-to-refresh and paging, and
 * lets an item be deleted after a confirmation dialog. Loading is chained. initData requests user
 * info. The USER_INFO result fills the keyword field and requests page 1 by the user's shop type
 * id. The GET_LIST result builds a new SearchDynamicAdapter and registers the paging listeners.
 * Because onFresh and onLoad read userInforBeanList, the listeners can reach them only after that
 * chain has run. Header buttons open SearchMarketing, SendDynamicData, and PhoneRecord with type
 * "0".
 */
package com.zaldetro.module.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.second.Success;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;

import java.util.ArrayList;
import java.util.List;

public class SearchDynamic extends BaseBusinessActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Set in onCreate before the layout is inflated. onDestroy clears it only when it still refers
     * to this screen.
     */
    public static SearchDynamic instance=null;
    private RelativeLayout rl_back;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<SingleShopActionBean> homeMallList = new ArrayList<>();
    private SearchDynamicAdapter adapterAction;
    private TextView tv_confirm,tv_set_key,et_key,tv_phone_record;
    private UserInfoBean userInforBeanList;

    /**
     * Case codes sent with ResultHandler and passed back to successHandle and failedHandle. SET is
     * public; the others are private.
     */
    public static final int SET = 0;
    private static final int USER_INFO = 1;
    private static final int GET_LIST = 2;
    private static final int GET_LIST_MORE = 3;
    private static final int REMOVE = 4;
    /**
     * pageNum is the page of the latest load request. onLoad raises it before the request, and
     * failedHandle lowers it again if that request fails. pageCount is the page size.
     */
    int pageNum = 1;
    int pageCount = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_search_dynamic);
        initView();
        initData();
    }
    private void initView() {
        tv_set_key = (TextView) findViewById(R.id.tv_set_key);
        tv_set_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchDynamic.this, SearchMarketing.class));
            }
        });
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_key = (TextView) findViewById(R.id.et_key);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchDynamic.this,SendDynamicData.class));
            }
        });
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        tv_phone_record = (TextView) findViewById(R.id.tv_phone_record);
        tv_phone_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhoneRecord reads this "type" extra and sends it with each of its getShopTel
                // requests.
                startActivity(new Intent(SearchDynamic.this,PhoneRecord.class).putExtra("type","0"));
            }
        });
    }

    public void initData() {
        // Only the user info is requested here. The topic list waits for that result because its
        // request needs the shop type id.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    @Override
    protected void successHandle(Object resultValue, int caseCode) {
        switch (caseCode) {
            case SET:
                // Opens Success with the integer type 3 and closes this screen.
                startActivity(new Intent(SearchDynamic.this,Success.class).putExtra("type",3));
                finish();
                break;
            case USER_INFO:
                userInforBeanList=((UserInfoBean) resultValue);
                // Shows the shop keywords from the user info before the first topic page is
                // requested.
                et_key.setText(userInforBeanList.getShopKeyWords());
                pageNum = 1;
                StrollModule.getInstance().getShopTopicList(new ResultHandler(GET_LIST), pageNum, pageCount, userInforBeanList.getShopTypeId());
                break;
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                ProgressDialogUtil.dismiss(SearchDynamic.this);
                // Empties the previous response's list before the field takes the new response
                // list itself.
                homeMallList.clear();
                homeMallList = ((List<SingleShopActionBean>) resultValue);
                // Every first-page result gets a new adapter. delete() saves this reference, so
                // the REMOVE branch can tell whether the list was rebuilt after the delete was
                // confirmed.
                adapterAction = new SearchDynamicAdapter(homeMallList, SearchDynamic.this);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Appends the next page. pageNum was already advanced in onLoad before this
                // request was sent.
                ArrayList<SingleShopActionBean> list1 = (ArrayList<SingleShopActionBean>) resultValue;
                adapterAction.addData(list1);
                break;
            case REMOVE:
                T.showShort(SearchDynamic.this, "删除成功");
                // cancelItem is the index saved when the last delete was confirmed. If a second
                // delete was confirmed before this response, that later index is removed.
                if (delAdapter == adapterAction) {
                    adapterAction.removeItem(cancelItem);
                } else {
                    // The adapter was replaced after the delete was confirmed, so the saved index
                    // may not match the new list, and the whole list is reloaded from page 1
                    // instead.
                    onFresh();
                }
                break;

        }

    }

    /**
     * Runs after every GET_LIST result. It attaches the new adapter with a fresh layout manager
     * and registers this activity for refresh and load-more.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(SearchDynamic.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterAction);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with no more content below (direction 1), the layout is
                    // put into its loading-more state.
                    boolean isBottom =
                            !ViewCompat.canScrollVertically(recyclerView, 1);
                    if (isBottom) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    public void onFresh() {
        // Unlike PhoneRecord, no loading dialog is shown here. The GET_LIST branch still calls
        // dismiss.
        pageNum = 1;
        StrollModule.getInstance().getShopTopicList(new ResultHandler(GET_LIST), pageNum, pageCount, userInforBeanList.getShopTypeId());
    }

    private void onLoad() {
        // Increments before requesting. From pageNum 1 this asks for page 2. If that fails,
        // failedHandle sets pageNum back to 1, so the next load asks for page 2 again.
        pageNum++;
        StrollModule.getInstance().getShopTopicList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, userInforBeanList.getShopTypeId());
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
        // Stops any active refresh or load-more indicator when the screen goes to the background.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The static reference is cleared only while it still names
        // this screen.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void failedHandle(Object failValue, int caseCode) {
        super.failedHandle(failValue, caseCode);
        // Undoes onLoad's early increment, so a failed page is requested again next time.
        if (caseCode == GET_LIST_MORE) {
            pageNum--;
        }
        // Both indicators are stopped whatever the failing case, including USER_INFO and REMOVE.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    /**
     * Written only when a delete is confirmed, and read by the REMOVE branch of successHandle.
     */
    private int cancelItem;
    private SearchDynamicAdapter delAdapter;
    /**
     * Shows a confirmation dialog. Only okClick saves the position i and the current adapter and
     * sends delUser with the bean's id, so cancelling leaves the list and the saved fields
     * untouched. The REMOVE result later uses i as the index for removeItem.
     */
    public void delete(final SingleShopActionBean singleShopActionBean, final int i) {
        final DialogCommon dialog = new DialogCommon(SearchDynamic.this);
        dialog.setMessage("您确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog1) {
                        SearchDynamic.this.cancelItem=i;
                        delAdapter = adapterAction;
                        StrollModule.getInstance().delUser(new ResultHandler(REMOVE), singleShopActionBean.getId());
                        dialog1.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
