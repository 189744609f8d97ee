/*
 * Shows a purchase screen that lists plan options in a three-column grid and passes the chosen
 * price on to PayPlatForm. initData sets the tip text and button label from the "type" extra, then
 * requests either the activity-power options or the letter-power options. successHandle builds a
 * UpperLimitAdapter from the returned IfUpperPowerBean, and each item tap stores that option's
 * money string. onClick will not continue until money is set. The purchase-result handlers open a
 * follow-up screen, offer a recharge dialog or simply close this screen.
 */
package com.zaldetro.module.business.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.Business;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.leaflet.MerchantNewActive;
import com.zaldetro.module.business.upper.UpperBusiness;
import com.zaldetro.module.business.upper.first.UpperLimitAdapter;
import com.zaldetro.module.business.upper.first.bean.IfUpperPowerBean;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

public class ShopOpenLimit extends BaseActivity implements View.OnClickListener {

    private RecyclerViewFinal rv_list;
    private GridLayoutManager layoutManager;
    private UpperLimitAdapter adapter;
    private ImageView tv_delete;
    /**
     * Holds the most recently created screen; it is set in onCreate and cleared in onDestroy if
     * it still points to this screen.
     */
    public static ShopOpenLimit instance;
    private ImageView iv_img;
    private TextView tv_tip;
    private TextView tv_shop_open;
    /**
     * Response of the options request, kept so that item taps can look up the tapped option by its
     * position.
     */
    private IfUpperPowerBean ifActivityPowerBean;
    /**
     * Price string of the selected option; null until the user taps an option, which onClick
     * checks before opening payment. onClick parses it with Double.parseDouble, so it must hold a
     * number.
     */
    private String money;

    /**
     * Request numbers given to ResultHandler and matched in successHandle and failedHandle; each
     * request made in initData uses IF_ACTIVITY_POWER.
     */
    private static final int ADD_ACTIVITY_POWER = 0;//添加活动权限
    private static final int IF_ACTIVITY_POWER = 1;//是否有活动权限
    private static final int ADD_LETTER_POWER = 2;//添加传单权限
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.shop_open_limit);
        // initView must run before initData, because initData writes to tv_tip and tv_shop_open,
        // which are looked up there.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Comparing first means a newer ShopOpenLimit, created before this one is destroyed, keeps
        // its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView(){
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        ViewGroup.LayoutParams para = iv_img.getLayoutParams();
        // The image width is the display width minus 70dp converted to pixels, and the height
        // below is derived from it.
        para.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(this,70);
        // Multiplying first keeps the 61:33 ratio; only the final division truncates, by under a
        // pixel. For example, 1010 * 33 / 61 = 546.
        para.height = para.width * 33 / 61;
        tv_delete = (ImageView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_shop_open = (TextView) findViewById(R.id.tv_shop_open);
        tv_shop_open.setOnClickListener(this);
        rv_list = (RecyclerViewFinal) findViewById(R.id.rv_list);
    }


    private void initData(){
        // The "type" extra defaults to -1, so a missing extra falls into the final else branch,
        // which requests letter-power options with the tip hidden.
        if(getIntent().getIntExtra("type",-1) == 1){//续费
            tv_tip.setVisibility(View.GONE);
            tv_shop_open.setText("立即购买");
            // Types 1 and 0 differ only in the tip and the button label; both ask for
            // activity-power options.
            BusinessModule.getInstance().ifActivityPower(new ResultHandler(IF_ACTIVITY_POWER));
        }else if(getIntent().getIntExtra("type",-1) == 0){
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("您还没有梧桐树计划权限哦~");
            tv_shop_open.setText("购买开通");
            BusinessModule.getInstance().ifActivityPower(new ResultHandler(IF_ACTIVITY_POWER));
        }else if(getIntent().getIntExtra("type",-1) == 2){
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("您还没有发电子传单权限哦~");
            tv_shop_open.setText("立即购买");
            // Type 2 and the default branch both query letter power but still report under
            // IF_ACTIVITY_POWER, so the same grid-building case in successHandle handles them.
            BusinessModule.getInstance().ifLetterPower(new ResultHandler(IF_ACTIVITY_POWER));
        }else{
            tv_tip.setVisibility(View.GONE);
            tv_shop_open.setText("购买开通");
            tv_tip.setText("您还没有发电子传单权限哦~");
            BusinessModule.getInstance().ifLetterPower(new ResultHandler(IF_ACTIVITY_POWER));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_delete://关闭
                finish();
                break;
            case R.id.tv_shop_open://购买
                // Stops payment before any option is tapped; money is set only by the grid's item
                // listener.
                if(money == null){
                    T.showLong(this,"请选择一个规格");
                }else{
                    // Forwards the type and payDescribe extras unchanged (each is -1 when absent)
                    // and sends the price both as a double and as the original string.
                    startActivity(new Intent(this, PayPlatForm.class)
                            .putExtra("type", getIntent().getIntExtra("type", -1))
                            .putExtra("total_price",Double.parseDouble(money))
                            .putExtra("payDescribe",getIntent().getIntExtra("payDescribe", -1))
                            .putExtra("money",money));
                    // Finishing here removes this screen, so leaving payment does not return to
                    // it.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The base handler runs first for every result, before the per-request handling below.
        super.successHandle(obj, netNum);
        switch (netNum){
            case ADD_ACTIVITY_POWER://购买立自推梧桐树
                T.showShort(this,"购买成功");
                // A renewal (type 1) just closes; any other type opens UpperBusiness and also
                // closes the Business screen through its static instance.
                if(getIntent().getIntExtra("type", -1) == 1){//续费
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(this,UpperBusiness.class);
                    startActivity(intent);
                    finish();
                    Business.instance.finish();
                }
                break;
            case IF_ACTIVITY_POWER://查询用户是否有开通免费限购的权限
                ifActivityPowerBean = (IfUpperPowerBean) obj;
                // A new layout manager and adapter are created on each response, replacing any
                // earlier grid.
                layoutManager = new GridLayoutManager(this,3);
                rv_list.setLayoutManager(layoutManager);
                adapter = new UpperLimitAdapter(ifActivityPowerBean.getOptionList(),this,getIntent().getIntExtra("type",-1));
                rv_list.setAdapter(adapter);
                adapter.setOnItemClickListener(new UpperLimitAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Reads the tapped option's money from the stored response, then passes
                        // the position to the adapter's changeState.
                        money = ifActivityPowerBean.getOptionList().get(position).getMoney();
                        adapter.changeState(position);
                    }
                });
                break;
            case ADD_LETTER_POWER://购买限购传单
                T.showShort(this,"购买成功");
                // Here type 3 closes the screen, while any other type opens MerchantNewActive and
                // also closes Business.
                if(getIntent().getIntExtra("type", -1) == 3){
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(this,MerchantNewActive.class);
                    startActivity(intent);
                    finish();
                    Business.instance.finish();
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        switch (netNum){
            case ADD_ACTIVITY_POWER://购买立自推梧桐树
                // Failures for this request arrive as a VolleyError, and its code decides whether
                // the balance dialog is shown.
                VolleyError volleyError = (VolleyError) obj;
                if (volleyError.getCode() == 60000) {//余额不足
                    // Both dialog buttons dismiss the dialog and close this screen; only the
                    // confirm button opens Recharge first.
                    new DialogCommon(this)
                            .setMessage("亲~您的账户余额不足")
                            .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialogCommen) {
                                    startActivity(new Intent(ShopOpenLimit.this, Recharge.class));
                                    dialogCommen.dismiss();
                                    finish();
                                }

                                @Override
                                public void cancelClick(DialogCommon dialogCommen) {
                                    dialogCommen.dismiss();
                                    finish();
                                }
                            }).show();
                } else {
                    // Any other error code falls back to the base class handling.
                    super.failedHandle(obj, netNum);
                }
                break;
            case IF_ACTIVITY_POWER:
                super.failedHandle(obj, netNum);
                break;
            // Failures of the letter-power purchase are dropped here, without calling the base
            // handler.
            case ADD_LETTER_POWER:
                break;
        }
    }
}
