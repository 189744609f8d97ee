/*
 * Shows the user's peach balance and sends taps on its rows to other screens. onResume requests
 * user info with the USER_INFO type, and successHandle keeps the returned UserInfoBean and shows
 * its peach number to two decimals. The send row depends on that kept bean: it copies the peach
 * number into the shared Constants.INTEGRAL before opening the contact list, and it does nothing
 * until a request has succeeded. Failures only dismiss the progress dialog, so the last shown
 * balance stays.
 */
package com.zaldetro.module.user.manage.code;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.message.activity.ContactListPresent;
import com.zaldetro.module.user.miaomiao.redBagPay.MiaoRedBagAcitvity;
import com.zaldetro.module.user.stroll.shopping.GoodsList;

import java.text.DecimalFormat;

public class Integral extends BaseActivity implements View.OnClickListener{

    private ImageView iv_left;
    private TextView tv_right;
    private RelativeLayout rl_recharge;


    private RelativeLayout rl_get_money;//推荐商品赚取
    private RelativeLayout rl_code;//喵喵红包
    private RelativeLayout rl_send_money;//赠送钱包



    /**
     * Request type tag given to ResultHandler and matched again in successHandle.
     */
    private static final int USER_INFO = 1;
    private TextView tv_balance;
    /**
     * Stays null until the first user info request succeeds, and the send row reads it.
     */
    private UserInfoBean userInforBeanList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_integral);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not once in onCreate, so the balance is reloaded after the
        // user returns from any screen opened below.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    private void initView() {
        iv_left = findViewById(R.id.iv_left);
        tv_right = findViewById(R.id.tv_right);
        rl_recharge = findViewById(R.id.rl_recharge);

        rl_get_money = findViewById(R.id.rl_get_money);

        tv_balance = findViewById(R.id.tv_balance);

        rl_code = findViewById(R.id.rl_code);

        rl_send_money = findViewById(R.id.rl_send_money);

        iv_left.setOnClickListener(this);
        rl_recharge.setOnClickListener(this);
        rl_get_money.setOnClickListener(this);
        rl_code.setOnClickListener(this);
        rl_send_money.setOnClickListener(this);
        tv_right.setOnClickListener(this);

    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_code://喵喵红包
                startActivity(new Intent(Integral.this, MiaoRedBagAcitvity.class));
                break;
            case R.id.rl_get_money://推荐商品赚取
                startActivity(new Intent(this, GoodsList.class));
                break;
            case R.id.rl_send_money://赠送
                // Before the first user info response arrives, the tap is ignored, which avoids
                // dereferencing a null bean.
                if (userInforBeanList == null) {
                    break;
                }
                // The balance reaches the contact list through this shared static field rather
                // than an Intent extra, so it must be set before startActivity.
                Constants.INTEGRAL = userInforBeanList.getPeachNum();
                Intent sendIntent = new Intent(Integral.this, ContactListPresent.class);
                startActivity(sendIntent);
                break;
            case R.id.tv_right:
                startActivity(new Intent(Integral.this, UserDetailed.class));
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int type) throws Exception { //网络请求成功
        super.successHandle(result, type);
            if(type == USER_INFO){
                userInforBeanList =(UserInfoBean)result;
                // With the "0.00" pattern, "12.5" shows as "12.50" and "3" as "3.00". A null or
                // non-numeric peach number makes Double.parseDouble throw, and the exception
                // leaves successHandle.
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                String num = df.format(Double.parseDouble(userInforBeanList.getPeachNum()));
                tv_balance.setText(num);
            }
    }
    @Override
    protected void failedHandle(Object result, int type) {
        super.failedHandle(result, type);
        // userInforBeanList is left unchanged here, so a failed refresh keeps the earlier bean for
        // the send row.
        ProgressDialogUtil.dismiss(this);
    }
}
