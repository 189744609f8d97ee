/*
 * Shows a searchable, paged list of HideTreasureListBean items loaded through
 * StrollModule.getCityGoodsList. Each request carries a ResultHandler tagged with a request code,
 * and that code comes back as `method` in successHandle or failedHandle. pageNum is shared by the
 * first load, pull-to-refresh, search and load-more. Per-item methods save state for later
 * callbacks: del stores treasureListBean for the address flow, cancelOrder stores cancelItem for
 * the REMOVE result, and phone stores mobile for the permission result.
 */
package com.zaldetro.module.user.stroll.shopping;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.SystemBarTintManager;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.AddressModify;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.stroll.headline.PersonalDataOther;
import com.zaldetro.module.user.stroll.shopping.adapter.CityWideAdapter;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 惊喜城市
 */
public class CityWide extends BaseActivity implements OnRefreshListener,
        OnLoadMoreListener, View.OnClickListener {
    /**
     * GET_LIST, GET_LIST_MORE, REMOVE and ADDRESS_LIST are ResultHandler codes read in
     * successHandle. REQUEST_CODE also equals 0 but is used only for the permission request, so it
     * never meets GET_LIST.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    /**
     * TO_SELECT_ADDRESS and TO_MODIFY_ADDRESS are startActivityForResult codes, matched in
     * onActivityResult.
     */
    private static final int TO_SELECT_ADDRESS = 5;
    private static final int TO_MODIFY_ADDRESS = 6;
    private static final int ADDRESS_LIST = 7;  //获取地址列表
    public static final int REMOVE = 4;   //删除
    public static final int REQUEST_CODE = 0;
    /*中间*/
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_no_treasure;
    private RelativeLayout rl_top;

    /*顶部*/
    private EditText et_search;
    private TextView iv_search;

    public int deletePosition;
    /**
     * Page numbers start at 1, and each request asks for pageCount items. Example: the first load
     * plus two load-mores leave pageNum at 3.
     */
    int pageNum = 1;
    int pageCount = 10;
    private LinearLayout ll_left;//左边按钮
    private CityWideAdapter adapter;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity.
     * Destroying an older instance therefore leaves a newer one registered.
     */
    public static CityWide instance = null;
    private List<HideTreasureListBean> homeMallList = new ArrayList<>();
    /**
     * The item last passed to del, read later by the ADDRESS_LIST branch and by onActivityResult.
     */
    private HideTreasureListBean treasureListBean;
    private List<AddressListBean> addressList = new ArrayList<>();

    public static CityWide newInstance() {
        return new CityWide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_city_wide);
        instance = this;
        // initView must run first because initData reads et_search.
        initView();
        initData();
    }

    @Override
    protected void setSystemBarColor(SystemBarTintManager tintManager) {
        tintManager.setStatusBarTintResource(R.color.project_main_color_status);//通知栏所需颜色
    }

    private void initView() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (TextView) findViewById(R.id.iv_search);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);

        ll_left.setOnClickListener(this);
        iv_search.setOnClickListener(this);

    }

    public void initData() {
        pageNum = 1;
        // Loads page 1 with the trimmed search text, which is empty on first open.
        StrollModule.getInstance().getCityGoodsList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    //刷新数据
    public void onFresh() {
        pageNum = 1;
        StrollModule.getInstance().getCityGoodsList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());
    }

    //加载更多数据
    private void onLoad() {
        // The page is advanced before the request. If it fails, failedHandle steps pageNum back so
        // the next load-more asks for the same page again.
        pageNum++;
        StrollModule.getInstance().getCityGoodsList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, et_search.getText().toString().trim());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object content, int method) throws Exception {
        switch (method) {
            case GET_LIST:   //  请求返回
                // A full load stops the refresh spinner. An empty result shows ll_no_treasure and
                // hides rl_top.
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // The whole list is replaced by the response, cast without a check.
                homeMallList = (List<HideTreasureListBean>) content;
                if (homeMallList.size() > 0) {
                    ll_no_treasure.setVisibility(View.GONE);
                    rl_top.setVisibility(View.VISIBLE);
                } else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    rl_top.setVisibility(View.GONE);
                }
                // A new adapter is built on every full load. refreshViewSetting then attaches it
                // and registers the refresh and load-more listeners, so those listeners are set
                // only after the first successful GET_LIST.
                adapter = new CityWideAdapter(homeMallList, this);
                refreshViewSetting();//返回后执行该方法刷新列表
                break;
            case GET_LIST_MORE:   //  请求返回
                swipeToLoadLayout.setLoadingMore(false);
                // New rows are appended to the adapter built by the latest GET_LIST.
                List<HideTreasureListBean> list1 = (ArrayList<HideTreasureListBean>) content;
                adapter.addData(list1);
                break;
            case REMOVE:
                T.showShort(this, "删除成功");
                // cancelItem was recorded by cancelOrder before the confirmation dialog opened.
                adapter.removeItem(cancelItem);
                break;
            case ADDRESS_LIST:
                addressList.clear();
                addressList = (List<AddressListBean>) content;

                // Both branches read treasureListBean, which del set before requesting the address
                // list. Either screen reports back through onActivityResult.
                if (addressList.size() > 0) {  //存在地址，跳转到地址列表选择
                    Intent toSelectAddressIntent = new Intent(this, AddressList.class);
                    toSelectAddressIntent.putExtra("from", 3);
                    toSelectAddressIntent.putExtra("ifAddress", 0);
                    toSelectAddressIntent.putExtra("id", treasureListBean.getId());
                    toSelectAddressIntent.putExtra("serstationId", treasureListBean.getId());
                    toSelectAddressIntent.putExtra("ifManage", 1);
                    startActivityForResult(toSelectAddressIntent, TO_SELECT_ADDRESS);

                } else {//不存在地址，跳转到地址编辑页面添加地址
                    startActivityForResult(new Intent(this, AddressModify.class)
                            .putExtra("modify", 0).putExtra("type", 2).putExtra("from", 2)
                            .putExtra("serstationId", treasureListBean.getId()).putExtra("id", treasureListBean.getId()), TO_MODIFY_ADDRESS);

                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object errorContent, int method) {
        // Both spinners are stopped, and a failed load-more gives its page back.
        if (method == GET_LIST_MORE) {
            pageNum--;
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int stateCode) {
                // Direction 1 checks downward scrolling. When scrolling stops and the list cannot
                // move further down, swipeToLoadLayout is switched into its loading-more state.
                if (stateCode == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
        // Only the spinners are reset here. A response that arrives after pausing still goes
        // through successHandle.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }

    private int cancelItem;

    public void cancelOrder(String orderId, int position) {
        // The row position is kept so the REMOVE result removes the same row. delUser is sent only
        // when the user confirms the dialog.
        cancelItem = position;
        cancelDialog(orderId);
    }

    private void cancelDialog(final String orderId) {
        DialogCommon dialog = new DialogCommon(CityWide.this);
        dialog.setMessage("您确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon mDialog) {
                        StrollModule.getInstance().delUser(new ResultHandler(REMOVE), orderId);
                        mDialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon mDialog) {
                        mDialog.dismiss();
                    }
                }).show();
    }

    private String mobile;

    public void del(HideTreasureListBean bean) {
        // Items with sendType 1 first fetch the user's addresses, handled as ADDRESS_LIST. Any
        // other sendType opens SurprisedConfirmOrder directly with type 1 and the item serialized
        // under "bean".
        this.treasureListBean = bean;
        if (bean.getSendType() == 1) {
            CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST));
        } else {
            Intent intent = new Intent(this, SurprisedConfirmOrder.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            intent.putExtras(bundle);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    public void phone(HideTreasureListBean bean) {
        // The number is kept in a field so onRequestPermissionsResult can reopen the call dialog
        // after a grant.
        mobile = bean.getShopPhone();
        callPhone(mobile);
    }

    private void callPhone(final String tel) {
        // A null or empty number shows no dialog at all.
        if (null == tel || TextUtils.isEmpty(tel))
            return;
        DialogCommon dialog = new DialogCommon(CityWide.this);
        dialog.setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon mDialog) {
                        if (tel != null) {
                            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
                            // Without CALL_PHONE, permission is requested with REQUEST_CODE
                            // and the method returns with the dialog still open. A
                            // grant then shows a new call dialog.
                            if (ActivityCompat.checkSelfPermission(CityWide.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(CityWide.this, Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(CityWide.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(CityWide.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                }
                                return;
                            }

                            // Reached only when CALL_PHONE is granted. The CALL action dials
                            // without a further confirmation screen.
                            startActivity(phoneIntent);
                        }
                        mDialog.dismiss();

                    }

                    @Override
                    public void cancelClick(DialogCommon mDialog) {
                        mDialog.dismiss();

                    }
                }).show();


    }

    /*跳转到个人信息*/
    public void picClick(HideTreasureListBean bean) {
        Intent intent = new Intent(CityWide.this, PersonalDataOther.class);
        intent.putExtra("accountId", bean.getAccountId());//目标ID号
        intent.putExtra("id", bean.getId());
        intent.putExtra("type", 2);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only a granted first result reopens the confirmation dialog. The user still has
                // to press confirm to dial.
                callPhone(mobile);
            }
        }
    }

    private UserPrivacy userPrivacy;

    public void online(HideTreasureListBean bean) {
        // Loads the signed-in user's stored data and compares account ids, so a user cannot open a
        // chat with their own account.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        if (userPrivacy.getAccountId().equals(bean.getAccountId()))
            T.showLong(CityWide.this, "不能自聊");
        else {
            String targetId = bean.getAccountId(); //目标用户id
            String appKey = "YOUR_IM_APP_KEY"; //appkey

            // When mIMKit is null, nothing happens and no message is shown.
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(targetId, appKey);
                startActivity(intent);
            }

        }
    }

    private void hideSoftKey(View view) {
        // Any exception from the input service is printed and swallowed, so searching goes on even
        // if the keyboard stays open.
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.iv_search://搜索

                hideSoftKey(et_search);
                // Search restarts at page 1 under GET_LIST, so its results replace the list
                // instead of being appended.
                pageNum = 1;
                StrollModule.getInstance().getCityGoodsList(new ResultHandler(GET_LIST), pageNum, pageCount, et_search.getText().toString().trim());

                break;
        }
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return early, which also skips the super call at the end.
        if (resultCode != RESULT_OK)
            return;
        // Both branches open SurprisedConfirmOrder with type 0, the stored item and the returned
        // address. The selected-address branch builds "detail" from area plus address; the newly
        // added branch uses the address alone.
        if (requestCode == TO_SELECT_ADDRESS) { // 选择地址的回调

            AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
            // If the list screen returns OK without an "address" extra, nothing opens.
            if (bean == null)//没有选择到地址
                return;

            Intent intent = new Intent(this, SurprisedConfirmOrder.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", treasureListBean);
            intent.putExtras(bundle);
            intent.putExtra("type", 0);
            intent.putExtra("id", bean.getId());
            intent.putExtra("name", bean.getName());
            intent.putExtra("mobile", bean.getMobile());
            intent.putExtra("detail", bean.getArea() + bean.getAddress());
            startActivity(intent);

        } else if (requestCode == TO_MODIFY_ADDRESS) {

            AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
            if (bean == null)//没有选择到地址
                return;

            Intent intent = new Intent(this, SurprisedConfirmOrder.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", treasureListBean);
            intent.putExtras(bundle);
            intent.putExtra("type", 0);
            intent.putExtra("id", bean.getId());
            intent.putExtra("name", bean.getName());
            intent.putExtra("mobile", bean.getMobile());
            intent.putExtra("detail", bean.getAddress());
            startActivity(intent);
        }
        // Reached only for OK results, after the order screen has been started.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
