/*
 * Balance screen for the subsidy account (type 1) or the goods-payment account (any other type).
 * It either binds a WeChat account or starts a withdrawal. Initial state comes from the openId,
 * type and money extras: a non-empty openId turns the main button into a withdraw button and shows
 * the cancel button. Binding goes through UMShareAPI.getPlatformInfo, whose listener sends the
 * returned openid with updataOpenId under UPDATE_OPENID; the cancel button sends an empty id the
 * same way. A successful update reloads user info under USER_INFO, which refreshes openId and both
 * buttons. Tapped buttons stay disabled until a later step re-enables them.
 */
package com.zaldetro.module.business.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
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

public class WithdrawDepositBinding extends BaseBusinessActivity implements View.OnClickListener {

    /**
     * 用户信息
     */
    private final static int USER_INFO = 1;

    /**
     * 更新微信openid
     */
    private final static int UPDATE_OPENID = 0;

    /**
     * 绑定微信和提现
     */
    private TextView tv_bind_and_withdrawals;

    /**
     * 取消提现
     */
    private TextView tv_cancel_withdrawals;

    /**
     * 微信openid
     */
    private String openId;
    /**
     * Title bar text, set to the same account label as tv_text_content.
     */
    private TextView tv_title_text;

    /**
     * 我的补贴-我的货款
     */
    private TextView tv_text_content;

    /**
     * 钱数
     */
    private TextView tv_money;

    /**
     * Back arrow; its tap dismisses the progress dialog and finishes the screen.
     */
    private ImageView iv_left;

    /**
     * Public static reference to the most recently created instance. It is set in onCreate and
     * cleared in onDestroy if it still points to this instance.
     */
    public static WithdrawDepositBinding instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the layout is set, so the reference exists from the start of onCreate.
        instance = this;
        setContentView(R.layout.six_withdraw_deposit_binding);
        // WeChat keys are configured before initView and any login attempt.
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


    private void initData() {
        openId = getIntent().getStringExtra("openId");

        // Type 1 labels the account as subsidy; any other value, including -1 when the extra is
        // missing, labels it as goods payment.
        if (getIntent().getIntExtra("type", -1) == 1) {
            tv_text_content.setText("我的补贴");
            tv_title_text.setText("我的补贴");
        } else {
            tv_text_content.setText("我的货款");
            tv_title_text.setText("我的货款");
        }


        // Only the starting state; a later USER_INFO response replaces openId and these labels.
        if (openId != null && openId.length() > 0) {
            tv_bind_and_withdrawals.setText("提现");
            tv_cancel_withdrawals.setVisibility(View.VISIBLE);
        } else {
            tv_bind_and_withdrawals.setText("绑定微信");
            tv_cancel_withdrawals.setVisibility(View.GONE);
        }
        // "money" is a numeric string, e.g. "12.5" shows "¥12.50"; a missing or empty extra shows
        // "¥0.00", and any other non-numeric extra throws here.
        tv_money.setText("¥" + new DecimalFormat("0.00").format(getIntent().getStringExtra("money") != null && getIntent().getStringExtra("money").length() > 0 ? Double.parseDouble(getIntent().getStringExtra("money")) : 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables both buttons each time the screen comes back, for example after Withdrawals
        // or the WeChat authorisation screen closes.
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
                WithdrawDepositBinding.this.finish();
                break;
            case R.id.tv_bind_and_withdrawals:
                // Disabled to block repeated taps while a request or screen change is pending.
                tv_bind_and_withdrawals.setFocusable(false);
                tv_bind_and_withdrawals.setClickable(false);

                // The branch follows the current openId, which USER_INFO responses keep in step
                // with the server.
                if (openId != null && openId.length() > 0) {//先判断是否绑定微信了

                    // A missing, empty, zero or negative money extra, such as "0" or "-3", shows a
                    // toast and re-enables the button instead of opening Withdrawals.
                    if (getIntent().getStringExtra("money") == null || getIntent().getStringExtra("money").length() == 0 || Double.parseDouble(getIntent().getStringExtra("money")) <= 0) {
                        T.showShort(this, "余额是0元");
                        tv_bind_and_withdrawals.setClickable(true);
                        tv_bind_and_withdrawals.setFocusable(true);
                        return;
                    }

                    // Forwards the account type and the raw money string unchanged.
                    startActivity(new Intent(this, Withdrawals.class).putExtra("type", getIntent().getIntExtra("type", -1)).putExtra("money", getIntent().getStringExtra("money")));
                } else {

                    ProgressDialogUtil.showLoading(this);
                    login(SHARE_MEDIA.WEIXIN);

                }
                break;
            case R.id.tv_cancel_withdrawals:
                tv_cancel_withdrawals.setFocusable(false);
                tv_cancel_withdrawals.setClickable(false);
                // Sends an empty openId through the same update request, so its success also
                // triggers the user-info reload.
                BusinessModule.getInstance().updataOpenId(new ResultHandler(UPDATE_OPENID), "");
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int action) throws Exception {
        super.successHandle(obj, action);
        switch (action) {
            case USER_INFO:
                UserInfoBean userInfo = (UserInfoBean) obj;
                // openId now follows the server's value, so later taps choose bind or withdraw
                // from it.
                openId = userInfo.getWxopenId();

                if (openId != null && openId.length() > 0) {
                    tv_bind_and_withdrawals.setText("提现");
                    tv_cancel_withdrawals.setVisibility(View.VISIBLE);
                } else {
                    tv_bind_and_withdrawals.setText("绑定微信");
                    tv_cancel_withdrawals.setVisibility(View.GONE);
                }
                break;
            case UPDATE_OPENID:
                // Success dismisses the loading dialog and reloads user info, whose response
                // resets the button labels.
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "操作成功");
                UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int action) {
        // Any failed request re-enables both buttons so the user can retry.
        super.failedHandle(obj, action);
        ProgressDialogUtil.dismiss(this);
        tv_bind_and_withdrawals.setFocusable(true);
        tv_bind_and_withdrawals.setClickable(true);
        tv_cancel_withdrawals.setFocusable(true);
        tv_cancel_withdrawals.setClickable(true);

    }


    /*
   以下是微信
   */

    private void login(SHARE_MEDIA media) {
        // The outcome arrives in umAuthListener; activity results also reach UMShareAPI through
        // onActivityResult below.
        UMShareAPI.get(this).getPlatformInfo(this, media, umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            ProgressDialogUtil.showLoading(WithdrawDepositBinding.this);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The value under "openid" in the returned map is the id sent to the server.
            String nickName = data.get("openid");
            BusinessModule.getInstance().updataOpenId(new BaseBusinessActivity.ResultHandler(UPDATE_OPENID), nickName);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int err, Throwable t) {
            // Error and cancel only close the loading dialog; the bind button stays disabled until
            // onResume.
            ProgressDialogUtil.dismiss(WithdrawDepositBinding.this);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ProgressDialogUtil.dismiss(WithdrawDepositBinding.this);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI, which delivers the authorisation started in
        // login.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化分享
     */
    private void initShares() {
        // WeChat is configured only when the app id constant has characters; otherwise nothing is
        // set.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
            Config.isNeedAuth = true;
        }
    }

    /*
    以上是微信
     */
    @Override
    protected void back() {
        super.back();
        // Also closes any loading dialog when leaving by back.
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        // If a second instance opened before this one is destroyed, the reference still points to
        // the second and is left in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
