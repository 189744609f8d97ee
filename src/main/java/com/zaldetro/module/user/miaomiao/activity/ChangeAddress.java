/*
 * Confirms taking part in an activity for the user's current area. On create it requests activity
 * data through SecondModule, lists it with RewardAdapter and shows Constants.CITY in the location
 * label. The OK button sends getMemberAdCode, and its success closes both this screen and
 * RichMan.instanse, while Cancel just closes.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.miaomiao.adapter.RewardAdapter;
import com.zaldetro.module.user.miaomiao.bean.NowMoneyBean;

public class ChangeAddress extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes of the two calls, matched in successHandle.
     */
    private static final int GET_MEMBER_AD_CODE=0;
    private TextView tv_cancel;
    private TextView tv_ok;
    private RecyclerView recyclerView;
    private RewardAdapter adapter;
    private static final int GET_ACTIVITY=1;
    private TextView tv_location;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_address);
        initView();
        initData();
    }

    private void initView() {
        tv_location= (TextView) findViewById(R.id.tv_location);
        tv_cancel= (TextView) findViewById(R.id.tv_cancel);
        tv_ok= (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

    }
    private void initData() {
        SecondModule.getInstance().getActivityByAdCode(this.new ResultHandler(GET_ACTIVITY));
        // Constants.CITY is read once here, as last set elsewhere, for example by AddressSelect.
        tv_location.setText("您的当前位置："+ Constants.CITY);

    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The base handling runs before either case.
        super.successHandle(obj, netNum);
        switch (netNum){
            case GET_MEMBER_AD_CODE:
                T.showShort(this,"参与成功");
                finish();
                // RichMan.instanse must be set by now, or this throws after this screen has
                // already been finished.
                RichMan.instanse.finish();
                break;
            case GET_ACTIVITY:
                // The activity response is a NowMoneyBean, and its level list and ifAll flag build
                // the adapter.
                NowMoneyBean bean=(NowMoneyBean) obj;
                adapter = new RewardAdapter(bean.getLaLevel(), this, bean.getIfAll());
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_ok:
                SecondModule.getInstance().getMemberAdCode(this.new ResultHandler(GET_MEMBER_AD_CODE));
                break;

        }
    }
}
