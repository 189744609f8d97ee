/*
 * Lets the user type an invite code and submit it through SecondModule together with the
 * activityId string extra from the launching intent. The confirm button is disabled when tapped
 * and enabled again on empty input, on a failed request and in onResume, so one code is not sent
 * twice while a request is pending. A successful response dismisses the progress dialog, asks
 * RichMan.instanse to reload its data and closes the screen.
 */
package com.zaldetro.module.user.upper;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;

/**
 * 邀请码
 */
public class InviteCode extends BaseActivity implements View.OnClickListener {


    /**
     * Request code that marks the invite-code submission in successHandle.
     */
    public static final int WITH_DRAEALS = 0;
    private RelativeLayout iv_sl_login_close;
    private EditText et_code;
    private TextView tv_conform;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upper_invite_code);
        initView();
        initData();
    }

    private void initView() {
        //初始化View对象
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(this);

        et_code = (EditText) findViewById(R.id.et_code);
        tv_conform = (TextView) findViewById(R.id.tv_conform);
        tv_conform.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sl_login_close:
                finish();
                break;
            case R.id.tv_conform:
                tv_conform.setClickable(false);
                tv_conform.setFocusable(false);
                // The text is trimmed first, so input made only of spaces counts as empty and
                // sends nothing.
                if (et_code.getText().toString().trim().length() > 0) {
                    SecondModule.getInstance().givePeachNum(new BaseActivity.ResultHandler(WITH_DRAEALS), et_code.getText().toString().trim(), getIntent().getStringExtra("activityId"));
                } else {
                    T.showShort(this, "请输入邀请码");
                    tv_conform.setClickable(true);
                    tv_conform.setFocusable(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void back() {
        super.back();
    }

    @Override
    protected void successHandle(Object response, int requestCode) throws Exception {
        super.successHandle(response, requestCode);
        if (requestCode == WITH_DRAEALS) {
            T.showShort(this, "成功");
            ProgressDialogUtil.dismiss(this);
            // RichMan.instanse reloads its data here, before this screen closes, so it reflects
            // the applied code.
            RichMan.instanse.initData();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_conform.setClickable(true);
        tv_conform.setFocusable(true);
    }

    @Override
    protected void failedHandle(Object response, int requestCode) {
        // The dialog is dismissed and the button re-enabled so the user can correct the code and
        // try again.
        ProgressDialogUtil.dismiss(this);
        super.failedHandle(response, requestCode);
        tv_conform.setClickable(true);
        tv_conform.setFocusable(true);
    }

    private void initData() {
    }

}
