/*
 * Shows the merchant help screen: a list of help items fetched from the server, each opening a
 * video page, plus the shop service's activation status and price, with a button to pay for it.
 * onCreate builds the views and sends two requests, the service-status query and the help-list
 * query. onResume asks for the user info each time the screen becomes visible, so the expiry date
 * is fetched again after returning from another screen. Every reply arrives in successHandle,
 * where the request code given to each ResultHandler picks the branch. The status reply is kept in
 * a field because the pay button later reads its money value.
 */
package com.zaldetro.module.business.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.common.bean.IfServerPowerBean;
import com.zaldetro.module.user.main.HowPlayVideo;
import com.zaldetro.module.user.manage.activity.PayPlatForm;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.miaomiao.adapter.HowPlayLeftAdapter;
import com.zaldetro.module.user.upper.bean.HowPlayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家端帮助详情页面
 */

public class BusinessHowPlay extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes passed to ResultHandler and matched in successHandle; they must stay distinct
     * so each reply reaches its own branch.
     */
    private static final int GET_LIST = 0;
    private static final int IF_SERVER_POWER = 1;
    private static final int ADD_SERVER_POWER = 2;
    private static final int USER_INFO = 3;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this screen, so an
     * older screen's teardown cannot wipe a newer one.
     */
    public static BusinessHowPlay instance;
    private LinearLayout ll_left;
    private RecyclerView recyclerView;

    private HowPlayLeftAdapter adapter;

    /**
     * Replaced by each list reply; the item click listener reads from it by adapter position.
     */
    private List<HowPlayBean> homeMallList = new ArrayList<>();


    private TextView tv_tip,tv_time,iv_my_order,tv_money;

    /**
     * Null until the service-status reply arrives; onClick ignores the pay button while it is
     * null.
     */
    private IfServerPowerBean ifSendPower;
    private LinearLayout ll_no_treasure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.business_how_play);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_my_order = (TextView) findViewById(R.id.iv_my_order);
        iv_my_order.setOnClickListener(this);
        tv_money= (TextView) findViewById(R.id.tv_money);
    }

    public void initData(){

        // Both requests are sent together, so their replies may arrive in either order; each
        // branch in successHandle touches only its own views.
        BusinessModule.getInstance().ifServerPower(new ResultHandler(IF_SERVER_POWER));
        CommonModule.getInstance().shopPlayWay(new ResultHandler(GET_LIST));
    }




    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so user info is fetched on first show and on
        // every return to the screen.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        switch (netNum){

            //获取商城某一个项目数据请求成功
            case GET_LIST:
                // The current list is emptied, and then the field is pointed at the reply list,
                // which the new adapter wraps.
                homeMallList.clear();
                homeMallList = (List<HowPlayBean>) obj;
                // A fresh adapter is built for each reply; refreshViewSetting attaches it together
                // with a new vertical LinearLayoutManager.
                adapter = new HowPlayLeftAdapter(homeMallList, this);
                refreshViewSetting();
                // An empty reply shows the placeholder and hides the list; otherwise the list is
                // shown and item clicks are wired.
                if(homeMallList.size()>0){
                    ll_no_treasure.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setOnItemClickListener(new HowPlayLeftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(BusinessHowPlay.this, HowPlayVideo.class);
                            // The clicked item's path and title go to the video screen as the
                            // extras "path" and "title".
                            intent.putExtra("path", homeMallList.get(position).getPath());
                            intent.putExtra("title", homeMallList.get(position).getTitle());
                            startActivity(intent);

                        }
                    });
                }else {
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;

            case IF_SERVER_POWER:
                ifSendPower = (IfServerPowerBean) obj;
                // The price label is built as "(" + money + "元/" + time + ")"; for example, money
                // "30" and time "1" give "(30元/1)".
                tv_money.setText("("+ifSendPower.getMoney() + "元" + "/"+ifSendPower.getTime()+")");
                // A status of 1 shows the activated tip and the expiry line and hides the pay
                // button and price. Any other value shows the pay button and price, and uses
                // INVISIBLE so the expiry line keeps its space.
                if(ifSendPower.getIfServerPower() == 1){
                    tv_tip.setText("秒店已激活");
                    tv_time.setVisibility(View.VISIBLE);
                    iv_my_order.setVisibility(View.GONE);
                    tv_money.setVisibility(View.GONE);
                }else{
                    tv_tip.setText("秒店未激活");
                    tv_time.setVisibility(View.INVISIBLE);
                    iv_my_order.setVisibility(View.VISIBLE);
                    tv_money.setVisibility(View.VISIBLE);

                }
                break;

            case ADD_SERVER_POWER:
                // A successful activation reply shows a toast and closes the screen.
                T.showLong(this,"激活成功");
                finish();
                break;

            case USER_INFO:
                UserInfoBean userInforBeanList = (UserInfoBean) obj;
                // Only the expiry text is set here; whether it is visible depends on the status
                // branch.
                tv_time.setText("使用有效期至:"+userInforBeanList.getShopFwEndDate());
                break;

        }
    }
    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_left:
                finish();
                break;
            case R.id.iv_my_order:
                // Until the status reply has filled ifSendPower, a tap on the pay button does
                // nothing.
                if (ifSendPower == null) {
                    break;
                }
                // Opens the payment screen with payDescribe 7 and the price twice: once as a
                // double in "total_price", parsed from the money string, and once as the raw
                // string in "money". Double.parseDouble throws NumberFormatException on
                // non-numeric text.
                startActivity(new Intent(this, PayPlatForm.class).putExtra("payDescribe", 7)
                        .putExtra("total_price",Double.parseDouble(ifSendPower.getMoney())).putExtra("money", ifSendPower.getMoney()));
                break;

        }
    }
}
