/*
 * Shows the user's points balance and routes to related screens. Each onResume requests user info
 * tagged USER_INFO, and successHandle stores the returned UserInfoBean and prints its getPeachNum
 * value with two decimals. The send row and the GET_KEY branch later read that stored bean.
 * onClick maps each row or header view to an activity, and onRequestPermissionsResult opens
 * IntegralScan once request code 200 is granted.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.common.wallet.bean.ShopWalletBean;
import com.zaldetro.module.user.manage.activity.GetKey;
import com.zaldetro.module.user.manage.activity.MyRedBag;
import com.zaldetro.module.user.manage.activity.UserDetailed;
import com.zaldetro.module.user.manage.activity.Withdrawals;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.message.activity.ContactListPresent;
import com.zaldetro.module.user.stroll.activity.GoodsList;

import java.text.DecimalFormat;

public class Integral extends BaseActivity implements View.OnClickListener {

    /**
     * Request tags are passed to ResultHandler and come back as netNum, so the values must stay
     * distinct from each other.
     */
    public static final int GET_KEY = 0;

    private static final int USER_INFO = 1;
    private RelativeLayout rl_recharge;
    private RelativeLayout rl_get_money;
    private RelativeLayout rl_send_money;
    private RelativeLayout rl_code;
    private TextView tv_balance;
    private TextView tv_right;
    private ShopWalletBean shopWalletBean;
    private LinearLayout ll_balance;
    private TextView tv_red;
    private UserInfoBean userInforBeanList;
    private ImageView iv_left;
    private TextView tv_bond;
    private final int NEED_CAMERA = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes the balance every time the screen
        // returns to the front, for example after coming back from ContactListPresent.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    private void initData() {
    }

    private void initView() {
        tv_right = (TextView) findViewById(R.id.tv_right);
        rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
        rl_get_money = (RelativeLayout) findViewById(R.id.rl_get_money);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        rl_send_money = (RelativeLayout) findViewById(R.id.rl_send_money);
        iv_left = (ImageView) findViewById(R.id.iv_left);

        iv_left.setOnClickListener(this);
        rl_recharge.setOnClickListener(this);
        rl_get_money.setOnClickListener(this);
        rl_code.setOnClickListener(this);
        rl_send_money.setOnClickListener(this);
        tv_right.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, UserDetailed.class));
                break;
            case R.id.rl_recharge:
                startActivity(new Intent(this, InviteFriends.class).putExtra("type", 2));
                break;
            case R.id.rl_get_money:
                startActivity(new Intent(this, GoodsList.class));
                break;
            case R.id.rl_code:
                startActivity(new Intent(this, MyRedBag.class));
                break;
            case R.id.rl_send_money:
                // userInforBeanList stays null until the first USER_INFO response arrives, so a
                // tap before that is ignored.
                if (userInforBeanList == null) {
                    break;
                }
                // The balance is handed over through the static Constants.INTEGRAL field, not an
                // Intent extra. It holds the value from the last USER_INFO response at the time of
                // the tap.
                Constants.INTEGRAL = userInforBeanList.getPeachNum();
                startActivity(new Intent(this, ContactListPresent.class));
                break;

        }

    }


    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_KEY:
                String key = (String) obj;
                // The response string "success" leads to Withdrawals with the stored balance. Any
                // other string is passed on as the "key" extra to GetKey.
                if ("success".equals(key)) {
                    startActivity(new Intent(this, Withdrawals.class).putExtra("money", userInforBeanList.getPeachNum()));
                } else {
                    startActivity(new Intent(this, GetKey.class).putExtra("key", key));
                }
                // Whichever branch ran, the recharge row is made clickable and focusable again.
                rl_recharge.setClickable(true);
                rl_recharge.setFocusable(true);
                break;
            case USER_INFO:
                userInforBeanList = (UserInfoBean) obj;
                // Formatting example: a value of "12.5" prints as "12.50", and "3" prints as
                // "3.00". A null or non-numeric string makes Double.parseDouble throw, and the
                // exception leaves successHandle before the text is changed.
                tv_balance.setText(new DecimalFormat("0.00").format(Double.parseDouble(userInforBeanList.getPeachNum())));

                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Closes any loading dialog. This runs for every failed request, because failedHandle does
        // not switch on netNum.
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 200 is the same value as NEED_CAMERA. Only the first grant result is checked. An
            // empty array, as when the request is interrupted, counts as refused and shows the
            // toast.
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, IntegralScan.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
        }
    }
}
