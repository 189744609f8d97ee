/*
 * Shows the user's frozen_money balance and links or unlinks a WeChat account for withdrawing it.
 * The screen fetches user info on open; that response sets openId, which decides whether the main
 * button binds WeChat or withdraws, and whether the unbind button shows. Binding runs a WeChat
 * authorization through UMShareAPI, whose listener sends the returned openid to BusinessModule;
 * unbinding sends an empty string through the same call. Each UPDATE_OPENID success fetches user
 * info again so the labels follow the new binding state.
 */
package com.zaldetro.module.user.upper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.common.activity.Withdrawals;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.util.Map;

public class MyBonus extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that successHandle and failedHandle use to route responses from the two
     * request types.
     */
    private static final int UPDATE_OPENID = 0;
    private static final int USER_INFO = 1;
    private TextView tv_bind_and_withdrawals;
    private TextView tv_money;
    /**
     * Set in onCreate and cleared in onDestroy only if it still refers to this activity.
     */
    public static MyBonus instance;
    private TextView tv_cancel_withdrawals;
    private ImageView iv_left;
    private TextView tv_title_text;
    private TextView tv_text_content;
    private String openId;
    private UserInfoBean userInforBeanList;
    /**
     * Receives the WeChat authorization result; the loading dialog shown at start is dismissed on
     * error or cancel, and on success stays up until the openid update response dismisses it.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ProgressDialogUtil.showLoading(MyBonus.this);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The openid entry from the platform data map is the value that links the account on
            // the server.
            final String openid = data.get("openid");
            BusinessModule.getInstance().updataOpenId(new ResultHandler(UPDATE_OPENID), openid);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ProgressDialogUtil.dismiss(MyBonus.this);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ProgressDialogUtil.dismiss(MyBonus.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.upper_bonus);
        // Platform setup runs before any view can start authorization, since the bind button is
        // only wired in initView.
        initShares();
        initView();
        initData();
    }

    private void initView() {
        tv_text_content = (TextView) findViewById(R.id.tv_text_content);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_bind_and_withdrawals = (TextView) findViewById(R.id.tv_bind_and_withdrawals);
        tv_cancel_withdrawals = (TextView) findViewById(R.id.tv_cancel_withdrawals);
        tv_bind_and_withdrawals.setOnClickListener(this);
        tv_cancel_withdrawals.setOnClickListener(this);
        iv_left.setOnClickListener(this);
    }

    public void initData() {
        //打开这个界面交个下面这个请求
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_bind_and_withdrawals.setFocusable(true);
        tv_bind_and_withdrawals.setClickable(true);
        tv_cancel_withdrawals.setFocusable(true);
        tv_cancel_withdrawals.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                ProgressDialogUtil.dismiss(this);
                finish();
                break;
            case R.id.tv_bind_and_withdrawals:
                tv_bind_and_withdrawals.setFocusable(false);
                tv_bind_and_withdrawals.setClickable(false);
                // No linked openId means binding comes first; openId is only set from a user info
                // response, so whenever it is non-empty userInforBeanList is set too.
                if (openId == null || openId.length() == 0 || openId.equals("")) {
                    ProgressDialogUtil.showLoading(MyBonus.this);
                    login(SHARE_MEDIA.WEIXIN);
                } else {
                    // frozen_money is parsed as a number; for example "0.00" shows a message and
                    // re-enables the button, while "12.5" opens Withdrawals with type 3 and the
                    // original string.
                    if (Double.parseDouble(userInforBeanList.getFrozen_money()) <= 0) {
                        T.showShort(this, "余额是0元");
                        tv_bind_and_withdrawals.setClickable(true);
                        tv_bind_and_withdrawals.setFocusable(true);
                    } else {
                        startActivity(new Intent(this, Withdrawals.class).putExtra("type", 3).putExtra("money", userInforBeanList.getFrozen_money()));
                    }
                }
                break;
            case R.id.tv_cancel_withdrawals:
                tv_cancel_withdrawals.setFocusable(false);
                tv_cancel_withdrawals.setClickable(false);
                // Sending an empty openid unlinks WeChat; the success path then fetches user info
                // again, which hides this button.
                BusinessModule.getInstance().updataOpenId(new ResultHandler(UPDATE_OPENID), "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object response, int requestCode) throws Exception {
        super.successHandle(response, requestCode);
        switch (requestCode) {
            case UPDATE_OPENID:
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "操作成功");
                // Fetching user info again is what switches the button label and the unbind
                // button's visibility after a bind or unbind.
                UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
                break;
            case USER_INFO:
                userInforBeanList = (UserInfoBean) response;
                openId = userInforBeanList.getWxopenId();
                if (openId == null || openId.length() == 0 || openId.equals("")) {
                    tv_bind_and_withdrawals.setText("绑定微信");
                    tv_cancel_withdrawals.setVisibility(View.GONE);
                } else {
                    tv_bind_and_withdrawals.setText("提现");
                    tv_cancel_withdrawals.setVisibility(View.VISIBLE);
                }
                // DecimalFormat("0.00") pads to two decimals, so "12.5" shows as ¥12.50 and "3" as
                // ¥3.00.
                tv_money.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(userInforBeanList.getFrozen_money())));
                break;
        }
    }

    @Override
    protected void back() {
        super.back();
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void failedHandle(Object response, int requestCode) {
        super.failedHandle(response, requestCode);
        tv_bind_and_withdrawals.setFocusable(true);
        tv_bind_and_withdrawals.setClickable(true);
        tv_cancel_withdrawals.setFocusable(true);
        tv_cancel_withdrawals.setClickable(true);
    }

    private void login(SHARE_MEDIA platform) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, umAuthListener);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the share SDK can finish the authorization that login
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initShares() {
        // WeChat is configured only when an app ID is present; with an empty ID no platform setup
        // is done.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
            Config.isNeedAuth = true;
        }
    }
}
