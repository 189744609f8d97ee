/*
 * Shows shop categories in two grids, with the user's chosen categories on top and all categories
 * below, both filled from one getShopType request. Tapping a category in the full list builds a
 * comma-separated id list in ids and checks service power. Depending on the reply, it then either
 * saves the list with setType or opens OpenTimeLimitServer carrying the power bean. Removing a
 * chosen category goes through cancelOrder, which saves the reduced list. Every setType success
 * reloads the whole page, so ids, both lists and both adapters are rebuilt from the server each
 * time.
 */
package com.zaldetro.module.business.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.common.adapter.ClassificationAdapter;
import com.zaldetro.module.business.common.adapter.ClassificationTopAdapter;
import com.zaldetro.module.business.common.bean.IfServerPowerBean;
import com.zaldetro.module.business.common.bean.ShopTypeBean;
import com.zaldetro.module.business.common.wallet.Recharge;

import java.util.ArrayList;
import java.util.List;

public class SetUpClassification extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tag each ResultHandler so successHandle and failedHandle can tell which
     * call replied.
     */
    private static final int FIRST_PAGE = 0;
    private static final int IF_SERVER_POWER = 1;
    private static final int SET_TYPE = 2;
    private RecyclerView recyclerView;
    private ClassificationAdapter adapter;
    /**
     * Full category list shown in the lower grid; it is replaced by the server's list on each page
     * load.
     */
    private List<ShopTypeBean.AllListBean> oneTypeBeanList = new ArrayList<>();
    private ClassificationTopAdapter adapterArea;
    private RecyclerView recycler_view_grid;
    /**
     * Points to the most recently created instance, until it is destroyed, so other classes can
     * call into it, for example cancelOrder.
     */
    public static SetUpClassification instance;
    /**
     * Categories already chosen; they fill the top grid and are the source of ids.
     */
    private List<ShopTypeBean.MyListBean> myBeanList = new ArrayList<>();
    /**
     * Comma-separated parent type ids with a trailing comma, such as "3,7,"; the comma is trimmed
     * before sending.
     */
    private String ids = "";
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built, so other classes can reach this screen as soon as it is
        // created.
        instance = this;
        setContentView(R.layout.set_up_classification);
        initView();
        initData();

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case FIRST_PAGE:
                // Clears the previous lists, which the old adapters were built over, before taking
                // the server's new lists.
                oneTypeBeanList.clear();
                myBeanList.clear();
                ShopTypeBean shopTypeBean = (ShopTypeBean) obj;
                oneTypeBeanList = shopTypeBean.getAllList();
                myBeanList = shopTypeBean.getMylist();
                // Rebuilds ids from the chosen list; two entries with ids 3 and 7 give "3,7,".
                ids = "";
                for (int i = 0; i < myBeanList.size(); i++) {
                    ids = ids + myBeanList.get(i).getParentTypeId() + ",";
                }
                // New adapters are created on every load instead of updating the old ones, so they
                // always wrap the lists just received.
                adapterArea = new ClassificationTopAdapter(myBeanList, SetUpClassification.this);
                recycler_view_grid.setLayoutManager(new GridLayoutManager(SetUpClassification.this, 3));
                recycler_view_grid.setAdapter(adapterArea);
                adapter = new ClassificationAdapter(oneTypeBeanList, this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new ClassificationAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Rebuilds ids from the chosen list and appends the tapped category before
                        // the power check. For example, "3,7," becomes "3,7,9,". A category from an
                        // earlier tap that was not saved is dropped here.
                        ids = "";
                        for (int i = 0; i < myBeanList.size(); i++) {
                            ids = ids + myBeanList.get(i).getParentTypeId() + ",";
                        }
                        ids = ids + oneTypeBeanList.get(position).getParentTypeId() + ",";
                        // The reply is handled in the IF_SERVER_POWER case below, which reads the
                        // ids built here.
                        BusinessModule.getInstance().ifServerPower(new ResultHandler(IF_SERVER_POWER));

                    }
                });
                break;
            case IF_SERVER_POWER:
                IfServerPowerBean ifSendPower = (IfServerPowerBean) obj;
                // A value of 1 saves the ids at once; any other value sends the user to buy a time
                // limit and passes the same bean, whose prices that screen shows.
                if(ifSendPower.getIfServerPower()==1){
                    // Trims the trailing comma, so "3,7,9," becomes "3,7,9"; here ids always holds
                    // at least the tapped id.
                    BusinessModule.getInstance().setType(new ResultHandler(SET_TYPE), ids.substring(0, ids.length() - 1));
                }else{
                    Intent intent = new Intent(this, OpenTimeLimitServer.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", ifSendPower);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case SET_TYPE:
                // Reloads the page so both grids show the saved state from the server.
                initData();
                break;
        }

    }
    @Override
    protected void failedHandle(final Object obj, int netNum) {
        // IF_SERVER_POWER failures may show a recharge dialog first. All failures reach the base
        // handler.
        switch (netNum) {
            case IF_SERVER_POWER:
                VolleyError volleyError = (VolleyError) obj;
                // Only code 90000 shows the dialog; unlike in OpenTimeLimitServer, its buttons
                // leave this screen open.
                if (volleyError.getCode() == 90000) {
                    new DialogCommon(SetUpClassification.this).setMessage("您的账户余额不足").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {

                        @Override
                        public void okClick(DialogCommon dialogCommon) {
                            startActivity(new Intent(SetUpClassification.this, Recharge.class));
                            dialogCommon.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommon) {
                            dialogCommon.dismiss();
                        }
                    }).show();
                }
                // Runs after the dialog is shown, so the base handling still applies in this case.
                super.failedHandle(obj, netNum);
                break;
            default:
                super.failedHandle(obj, netNum);
                break;
        }

    }

    private void initData() {
        // One load request; its reply fills both grids in the FIRST_PAGE case.
        StrollModule.getInstance().getShopType(new ResultHandler(FIRST_PAGE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void refreshViewSetting() {
        // The lower grid uses three columns, the same as the top grid.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(SetUpClassification.this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Removes the item at position from the top grid, then rebuilds ids from myBeanList, the same
     * list object that adapter was built over, and saves the result.
     */
    public void cancelOrder(String orderId, int position) {
        ids = "";
        int cancelItem = position;
        adapterArea.removeItem(cancelItem);
        for (int i = 0; i < myBeanList.size(); i++) {
            ids = ids + myBeanList.get(i).getParentTypeId() + ",";
        }
        // An empty list sends an empty string instead, because trimming "" would call substring(0,
        // -1).
        if (ids.length() > 0) {
            BusinessModule.getInstance().setType(new ResultHandler(SET_TYPE), ids.substring(0, ids.length() - 1));
        } else {
            BusinessModule.getInstance().setType(new ResultHandler(SET_TYPE), "");
        }
    }


}
