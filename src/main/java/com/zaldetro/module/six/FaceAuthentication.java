/*
 * Drives a face-check screen that runs one of two flows, chosen by the "ifShop" intent extra. When
 * that extra is "0", the user goes to a liveness capture activity, and the returned image is
 * registered with the face service under the stored user id; a follow-up request then runs, and
 * its success opens MerchantNew and closes this screen. Otherwise a detection activity captures an
 * image that is verified against the same id; the image file is deleted either way, and high
 * enough scores open MerchantNew. The action button is disabled on tap and re-enabled on the
 * failure paths through restoreButton.
 */
package com.zaldetro.module.six;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.baidu.APIService;
import com.zaldetro.module.baidu.FaceDetectExpActivity;
import com.zaldetro.module.baidu.FaceLivenessExpActivity;
import com.zaldetro.module.baidu.exception.FaceError;
import com.zaldetro.module.baidu.model.FaceModel;
import com.zaldetro.module.baidu.model.RegResult;
import com.zaldetro.module.baidu.utils.OnResultListener;

import java.io.File;

public class FaceAuthentication extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_tip, tv_button;
    private RelativeLayout btn_dialog;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private String facePath;
    private String filePath;

    /**
     * Request codes tell the two capture activities apart in onActivityResult; FACE_AUTHENTICATION
     * instead tags the network result routed to successHandle.
     */
    private static final int REQUEST_CODE_LIVENESS_DETECT = 101;
    private static final int REQUEST_CODE= 100;
    private static final int FACE_AUTHENTICATION = 0;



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
        // Reloaded on each resume, so userPrivacy reflects the currently stored user when the
        // button is tapped or a capture returns; onClick, reg and faceLogin read it.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog:
                finish();
                break;
            case R.id.tv_button:
                // Disabling the button keeps a second capture from starting while one is in
                // flight; each failure branch later calls restoreButton.
                tv_button.setClickable(false);
                tv_button.setFocusable(false);
                if ("0".equals(getIntent().getStringExtra("ifShop"))) {
                    startActivityForResult(new Intent(FaceAuthentication.this, FaceLivenessExpActivity.class), REQUEST_CODE_LIVENESS_DETECT);

                } else {
                    // Only the verify flow checks the id before capture; the register flow checks
                    // it in reg after capture.
                    final String uid = userPrivacy.getId();
                    if (TextUtils.isEmpty(uid)) {
                        Toast.makeText(this, "账号不能为空！", Toast.LENGTH_SHORT).show();
                        restoreButton();
                        return;
                    }
                    startActivityForResult(new Intent(FaceAuthentication.this, FaceDetectExpActivity.class), REQUEST_CODE);

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with null data, or with an unknown request code, falls to the last branch and
        // only re-enables the button.
        if (requestCode == REQUEST_CODE_LIVENESS_DETECT && data != null) {
            facePath = data.getStringExtra("file_path");
            if (TextUtils.isEmpty(facePath)) {
                T.showLong(FaceAuthentication.this, "请先进行本地活体检测");
                restoreButton();

            } else {
                reg(facePath);
            }
        } else if (requestCode == REQUEST_CODE && data != null) {
            filePath = data.getStringExtra("file_path");
            faceLogin(filePath);

        } else {
            restoreButton();
        }

    }

    private void reg(final String filePath) {
        final String uid = userPrivacy.getId();
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
            restoreButton();
            return;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(FaceAuthentication.this, "文件不存在", Toast.LENGTH_LONG).show();
            restoreButton();
            return;
        }
        // Registration is posted to run 1000 ms later on this thread's looper, so the button stays
        // disabled during that pause.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                faceReg(file);
            }
        }, 1000);
    }

    private void faceReg(final File file) {
        final String uid = userPrivacy.getId();
        // The user id doubles as the username sent with registration.
        final String username = uid;
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                Log.i("wtf", "orientation->" + result.getJsonRes());
                T.showLong(FaceAuthentication.this, "认证成功！");
                // Success here does not re-enable the button; the outcome of this request arrives
                // in successHandle or failedHandle under netNum FACE_AUTHENTICATION.
                SixModule.getInstance().shopYetRz(new ResultHandler(FACE_AUTHENTICATION));
            }

            @Override
            public void onError(FaceError error) {
                T.showLong(FaceAuthentication.this, "注册失败" + error.getMessage());
                restoreButton();
            }
        }, file, uid, username);
    }


    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case FACE_AUTHENTICATION:

                // The ifShop extra is forwarded unchanged, so MerchantNew sees the same flow
                // value.
                startActivity(new Intent(FaceAuthentication.this, MerchantNew.class).putExtra("ifShop", getIntent().getStringExtra("ifShop")));

                finish();
                tv_button.setClickable(true);
                tv_button.setFocusable(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        restoreButton();
    }

    /**
     * In the verify flow, an empty path re-enables the button; otherwise the image is checked
     * against the stored id, and the local file is deleted in both callbacks before results are
     * shown.
     */
    private void faceLogin(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, "人脸图片不存在", Toast.LENGTH_SHORT).show();
            restoreButton();
        } else {
            final String uid = userPrivacy.getId();
            final File file = new File(filePath);
            APIService.getInstance().verify(new OnResultListener<FaceModel>() {
                @Override
                public void onResult(FaceModel result) {
                    // Deleting first means the captured image is removed whether or not the result
                    // is usable.
                    deleteFace(file);
                    if (result != null) {
                        displayData(result);
                    }
                }

                @Override
                public void onError(FaceError error) {

                    error.printStackTrace();
                    deleteFace(file);
                    displayError(error);
                }
            }, file, uid);
        }
    }

    private void deleteFace(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Score is checked before liveness, so a face scoring 75 is rejected on score even if its
     * liveness is high; a score of 85 with liveness 0.9 passes both checks and opens MerchantNew
     * while this screen stays open.
     */
    private void displayData(FaceModel verifyResult) {
        if (verifyResult.getScore() < 80) {
            T.showLong(this, "人脸识别分数过低：" + verifyResult.getScore());
            restoreButton();

        } else if (verifyResult.getFaceliveness() < 0.834963) {
            T.showLong(this, "活体分数过低：" + verifyResult.getFaceliveness());
            restoreButton();
        } else {
            T.showLong(this, "识别成功");
            startActivity(new Intent(FaceAuthentication.this, MerchantNew.class).putExtra("ifShop", getIntent().getStringExtra("ifShop")));
            tv_button.setClickable(true);
            tv_button.setFocusable(true);
        }

    }

    private void displayError(FaceError error) {
        T.showLong(this, "识别失败");
        restoreButton();
    }

    /**
     * Shared re-enable step used by the failure branches; the success branches set the same two
     * flags inline.
     */
    private void restoreButton() {
        tv_button.setClickable(true);
        tv_button.setFocusable(true);
    }

}
