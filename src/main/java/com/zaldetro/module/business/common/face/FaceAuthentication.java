/*
 * Activity screen that asks the user to confirm identity before continuing to MerchantNew. The
 * "ifShop" extra picks the wording: "0" shows the certification text and any other value shows the
 * login text. The same extra also decides whether a tap first checks the stored user id. onResume
 * reloads the stored user on each resume, and the click and result handlers read its id. Results
 * arrive by request code: liveness detection goes to reg and the other code goes to faceLogin.
 * Success key FACE_AUTHENTICATION opens MerchantNew with the same extra and closes this screen.
 */
package com.zaldetro.module.business.common.face;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.mall.MerchantNew;

import java.io.File;

/**
 * 人脸安全认证页面
 */
public class FaceAuthentication extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_tip;
    private TextView tv_button;
    private RelativeLayout btn_dialog;
    /**
     * onActivityResult compares against these codes: 100 routes to faceLogin and 101 routes to the
     * registration path in reg.
     */
    private static final int REQUEST_CODE = 100;

    private static final int REQUEST_CODE_LIVENESS_DETECT = 101;


    /**
     * Key that successHandle matches to finish authentication and move on.
     */
    private static final int FACE_AUTHENTICATION = 0;// 安全认证
    private UserPrivacy userPrivacy;
    private UserPrivacyModule module;
    private String filePath;
    private String facePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_authentication);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_dialog = (RelativeLayout) findViewById(R.id.btn_dialog);
        tv_button = (TextView) findViewById(R.id.tv_button);

        btn_dialog.setOnClickListener(this);
        tv_button.setOnClickListener(this);

        // Only the exact string "0" selects the certification wording; a missing extra (null) or
        // any other value selects the login wording.
        if ("0".equals(getIntent().getStringExtra("ifShop"))) {
            tv_title.setText("安全认证");
            tv_tip.setText("为了保证您的账户及信息安全，根据国家相关法律规定，在进行网上商业活动时，需进行身份安全认证。");
            tv_button.setText("立即认证");
        } else {
            tv_title.setText("安全登录");
            tv_tip.setText("为了保证您的账户及信息安全，根据国家相关法律规定，在进行网上商业活动时，需进行身份安全确认。");
            tv_button.setText("立即登录");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh module is built on every resume so the id read later reflects the most recently
        // stored user.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The dialog background simply closes this screen without any check.
            case R.id.btn_dialog:
                finish();
                break;
            case R.id.tv_button:
                // The button stays disabled after a tap. It is re-enabled when the account is
                // empty and in the FACE_AUTHENTICATION branch of successHandle.
                tv_button.setClickable(false);
                tv_button.setFocusable(false);

                // The id check runs only in login mode; in certification mode the tap passes
                // straight through with the button left disabled.
                if (!"0".equals(getIntent().getStringExtra("ifShop"))) {
                    String uid = userPrivacy.getId();
                    if (TextUtils.isEmpty(uid)) {
                        Toast.makeText(FaceAuthentication.this, "账号不能为空！", Toast.LENGTH_SHORT).show();
                        tv_button.setClickable(true);
                        tv_button.setFocusable(true);
                        return;
                    }
                }
                break;

        }


    }


    //删除人脸图片文件
    private void deleteFace(File faceFile) {
        // A null or absent file is ignored, and the result of delete is not checked.
        if (faceFile != null && faceFile.exists()) {
            faceFile.delete();
        }
    }

    /**
     * 人脸图片路径返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as on a cancelled screen, is ignored for both request codes.
        if (requestCode == REQUEST_CODE_LIVENESS_DETECT && data != null) {
            //人脸图片路径filePath
            facePath = data.getStringExtra("file_path");

            // An empty path means no local liveness photo came back, so the user is told to run
            // detection first.
            if (TextUtils.isEmpty(facePath)) {
                T.showLong(FaceAuthentication.this, "请先进行本地活体检测");
            } else {
                reg(facePath);
            }

        } else if (requestCode == REQUEST_CODE && data != null) {
            filePath = data.getStringExtra("file_path");
            faceLogin(filePath);

        }
    }

    /**
     * 校验账号与人脸图片后延时注册人脸
     */
    private void reg(final String filePath) {
        // The id and file checks run before the delay, so their toasts appear at once and faceReg
        // only ever gets an existing file.
        String uid = userPrivacy.getId();
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(FaceAuthentication.this, "账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(FaceAuthentication.this, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        // The Handler is created on the calling thread, so faceReg runs on that thread after 1000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                faceReg(file);
            }
        }, 1000);
    }

    private void faceReg(File file) {
        String member = userPrivacy.getId();
    }

    @Override
    protected void successHandle(Object o, int key) throws Exception {
        super.successHandle(o, key);
        switch (key) {
            case FACE_AUTHENTICATION:
                // Passing the same ifShop value on lets the next screen keep the mode chosen here.
                startActivity(new Intent(this, MerchantNew.class).putExtra("ifShop", getIntent().getStringExtra("ifShop")));
                finish();
                tv_button.setClickable(true);
                tv_button.setFocusable(true);
                break;
        }
    }

    /**
     * 人脸登陆
     */
    private void faceLogin(String filePath) {
        // An empty path shows a toast and stops before any id or file is read.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(FaceAuthentication.this, "人脸图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        String id = userPrivacy.getId();
        File file = new File(filePath);
    }
}
