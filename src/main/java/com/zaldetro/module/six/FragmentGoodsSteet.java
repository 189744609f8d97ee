/*
 * Shows a paged goods list from SixModule, with pull-to-refresh, load-more at the bottom,
 * delete-with-confirmation, opening an item's shop screen and a chat-or-phone dialog. Each request
 * carries a ResultHandler tagged GET_LIST, GET_LIST_MORE, DELETE or KQ_SHOP_FEE, and BaseFragment
 * routes its outcome back to successHandle or failedHandle with that tag. pageNum, adapter,
 * adLifeList and the delete snapshot (delPosition, delAdapter) are shared between the request
 * methods and these result handlers. A first-page result builds a fresh adapter and only then
 * attaches the refresh and load-more listeners.
 */
package com.zaldetro.module.six;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.six.activity.GetUserShopStreet;
import com.zaldetro.module.six.adapter.GoodsStreetAdapter;
import com.zaldetro.module.six.bean.GoodsStreetBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentGoodsSteet extends BaseFragment implements View
        .OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private UserPrivacy userPrivacy;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private RelativeLayout rl_left;
    private LinearLayout ll_order_null;
    private GoodsStreetAdapter adapter;
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    public static final int DELETE = 2;
    /**
     * Static handle to the fragment; it is set when the layout id is requested.
     */
    public static FragmentGoodsSteet instance;
    /**
     * 1-based page of the last page shown; pageCount is the page size sent with each request.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Items behind the current adapter; click indexes into it by adapter position.
     */
    private List<GoodsStreetBean> adLifeList = new ArrayList<>();
    private int delPosition;// 删除的position；
    private GoodsStreetAdapter delAdapter;

    @Override
    public int getLayoutId() {
        // The last fragment to ask for its layout becomes the static instance.
        instance = this;
        return R.layout.goods_street_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer fragment that took the slot keeps it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initView(View rootView) {
        // The saved privacy data supplies the signed-in account id, which the chat dialog compares
        // with an item's owner.
        UserPrivacyModule privacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = privacyModule.Load();
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        this.swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id
                .swipeToLoadLayout);
        this.recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // The list's size does not depend on its contents, so item changes need no re-measure of
        // the RecyclerView.
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    @Override
    protected void initData() {
        // Always restarts at page 1; the chat and phone actions call this too, which reloads the
        // first page.
        pageNum = 1;
        SixModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST), pageNum, pageCount);

    }

    private void onLoad() {
        // The next page is requested; the page number moves forward only when that page
        // arrives.
        SixModule.getInstance().getGoodsStreetList(new ResultHandler
                (GET_LIST_MORE), pageNum + 1, pageCount);
    }

    public void onFresh() {
        // A refresh discards paging, so a later load-more asks for page 2 again.
        pageNum = 1;
        SixModule.getInstance().getGoodsStreetList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // Ends the refresh spinner before the new list is bound.
                swipeToLoadLayout.setRefreshing(false);
                adLifeList.clear();
                // The reference is replaced with the response list; clear only empties the list
                // the old adapter was showing.
                adLifeList = (ArrayList<GoodsStreetBean>) obj;
                // A new adapter per first-page load lets a pending delete tell, by identity,
                // whether the list was reloaded.
                adapter = new GoodsStreetAdapter(adLifeList, getActivity());
                refreshViewSetting();
                // An empty first page hides the swipe layout and shows the empty-state view
                // instead.
                if (adLifeList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<GoodsStreetBean> listBeanMore = (ArrayList<GoodsStreetBean>)
                        obj;
                // adapter exists here because the load-more listener is attached only after a
                // first page has built it.
                adapter.addData(listBeanMore);
                // Example: pageNum 1, the load asks for page 2, and on success pageNum becomes 2,
                // so the next load asks for 3.
                pageNum += 1;
                break;
            case DELETE:
                T.showShort(getActivity(), "删除成功");
                // A list reloaded since the delete was confirmed is fetched again instead.
                if (delAdapter == adapter) {
                    adapter.freshList(delPosition);
                } else {
                    onFresh();
                }
                break;
        }

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Only the two list requests stop an indicator; failed deletes and fee requests change
        // nothing here.
        if (netNum == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (netNum == GET_LIST_MORE) {
            // pageNum is untouched, so the next load-more asks for the same page again.
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * position is stored only when the user confirms, so a cancel leaves the previous delete
     * snapshot as it was.
     */
    public void delete(String id, final int position) {
        new DialogCommon(getActivity())
                .setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon
                        .DialogClick() {
                    @Override
                    public void okClick(DialogCommon
                                                dialogCommon) {
                        // Snapshots the row and the adapter in use when the request goes out; the
                        // DELETE result compares this adapter with the current one.
                        delPosition = position;
                        delAdapter = adapter;
                        SixModule.getInstance().deleteProduct(new ResultHandler(DELETE), id);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon
                                                    dialogCommon) {
                        dialogCommon.dismiss();
                    }
                })
                .show();
    }


    /**
     * Runs after every first-page load, rebinding a new layout manager and adapter and
     * re-attaching the listeners.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // Direction 1 means downward, so this fires once scrolling stops with the list at
                // its bottom and switches the layout into its loading-more state.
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
        // Leaves no spinner running while the fragment is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * The flag is passed through the arguments bundle under the key "comeFromAccoutActivity".
     */
    public static FragmentGoodsSteet newInstance(boolean comeFromAccoutActivity) {
        FragmentGoodsSteet homeFragment = new FragmentGoodsSteet();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    /**
     * The bean travels as a Serializable extra, while the item id is read from adLifeList at the
     * adapter position.
     */
    public void click(GoodsStreetBean.UserListBean bean, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GetUserShopStreet.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("id", adLifeList.get(position).getId());
        startActivity(intent);
    }

    /**
     * Set by the chat and phone buttons.
     */
    private int type = 0;//判断是在线聊天还是电话联系，0=初始值，1=在线，2=电话

    //聊天与联系方式弹框
    private void deleteDialog(final GoodsStreetBean.UserListBean bean, int position, String message, final String id) {
        new DialogCommon(getActivity())
                .setMessageThree(message)
                .setDialogClickTwo("在线聊天", "电话联系",
                        new DialogCommon.DialogClickTwo() {
                            @Override
                            public void okClickTwo(DialogCommon dialogCommon) {
                                // type is set before the self-chat check, so it reads 1 even when
                                // the chat is refused.
                                type = 1;
                                // Chatting with one's own account is refused with a toast, and no
                                // fee request is sent then.
                                if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
                                    T.showLong(getActivity(),"不能自聊");
                                }else {
                                // A fee request goes out only for owners whose getIfKf() is 0,
                                // before the chat is opened.
                                if (bean.getIfKf() == 0) {
                                    SixModule.getInstance().kqShopFee(new ResultHandler
                                            (KQ_SHOP_FEE), id, bean.getId());
                                }
                                String target = bean.getAccountId();

                                // The chat screen opens only when the IM kit on App has been set
                                // up; otherwise only the fee request goes out.
                                if (App.getInstance().mIMKit != null) {
                                    Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                                    startActivity(intent);
                                }
                            }
                                // The dialog closes and the first page reloads whichever branch
                                // ran, self-chat included.
                                dialogCommon.dismiss();
                                initData();
                            }

                            @Override
                            public void cancelClickTwo(DialogCommon dialogCommon) {
                                // The phone branch has no self-contact check, unlike the chat
                                // branch.
                                type = 2;

                                // The same fee rule as for chat: charged only when getIfKf() is 0,
                                // before dialling.
                                if (bean.getIfKf() == 0) {
                                    SixModule.getInstance().kqShopFee(new ResultHandler
                                            (KQ_SHOP_FEE), id, bean.getId());
                                }
                                callPhone(bean.getMobile());
                                dialogCommon.dismiss();
                                initData();
                            }

                            @Override
                            public void closeClick(DialogCommon dialogCommon) {
                                dialogCommon.dismiss();
                            }
                        }).show();
    }

    /**
     * 打电话
     */
    public static final int REQUEST_CODE = 1;//拨打电话号码 需要用到的常量值
    /**
     * Number waiting for the permission answer; read when CALL_PHONE is granted.
     */
    private String mobile;

    private void callPhone(String tel) {
        // A null or empty number places no call and asks for no permission.
        if (tel == null) {
        } else
        if (tel != null && !TextUtils.isEmpty(tel)) {
            if (tel != null) {
                // ACTION_CALL dials at once, without the dialer's confirmation, which is why
                // CALL_PHONE must be granted first.
                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + tel));

                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE) != PackageManager
                        .PERMISSION_GRANTED) {
                    // remember the number so the call can be placed once permission is granted
                    mobile = tel;
                    // Both branches send the same request, so the rationale answer does not change
                    // what happens.
                    if (ActivityCompat.shouldShowRequestPermissionRationale
                            (getActivity(), Manifest.permission
                                    .CALL_PHONE)) {
                        requestPermissions(
                                new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_CODE);
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_CODE);
                    }
                } else {
                    // With the permission already held, the call starts straight away.
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Tag for the shop-fee requests sent from the chat and phone buttons.
     */
    public static final int KQ_SHOP_FEE = 3;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only a grant redials through callPhone with the stored number; a refusal drops
                // the call silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(mobile);
                }
                break;
            default:
                break;
        }
    }
}
