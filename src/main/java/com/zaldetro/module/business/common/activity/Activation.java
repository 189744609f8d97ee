/*
 * Shows an activation screen laid out by the integer "type" extra, then either redeems an
 * activation code or passes the code and a commission ratio on to ScanPay. For types 1 and 3, the
 * activate button sends the code through BusinessModule with a ResultHandler tagged WITH_DRAEALS,
 * and successHandle or failedHandle then closes the loading dialog. For types 2 and 4, the scan
 * button validates the ratio and starts ScanPay, either directly or after
 * onRequestPermissionsResult grants camera and storage access. The call button asks for
 * confirmation and dials the "phone" extra, requesting CALL_PHONE first when needed.
 */
package com.zaldetro.module.business.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;

import java.math.BigDecimal;

public class Activation extends BaseActivity {
    private RelativeLayout iv_sl_login_close;
    private TextView tv_get_money, tv_text, tv_scan, tv_phone;
    /**
     * Set in onCreate and cleared in onDestroy, so it points at the most recently created
     * Activation while that one is alive.
     */
    public static Activation instance = null;
    private EditText et_code, et_proportion;
    //扫码支付
    private RelativeLayout rl_proportion;
    /**
     * Holds the ratio as a two-decimal fraction of the entered percentage. It is kept in a field
     * so onRequestPermissionsResult can still pass it to ScanPay once the permission prompt
     * returns.
     */
    private BigDecimal bd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_activation);
        initView();
        initData();
    }

    /**
     * Picks the heading and the visible controls from the "type" extra, which defaults to -1.
     * Types 1 and 3 show the call and activate buttons and hide the ratio row. Types 2 and 4 show
     * the scan button and the ratio row instead. Any other value, including a missing extra,
     * matches no branch and leaves the visibility set by the layout.
     */
    private void initData() {

        if (getIntent().getIntExtra("type", -1) == 1) {
            tv_text.setText("您还未开通同城招聘权限");
            tv_phone.setVisibility(View.VISIBLE);
            tv_scan.setVisibility(View.GONE);
            tv_get_money.setVisibility(View.VISIBLE);
            rl_proportion.setVisibility(View.GONE);
        } else if (getIntent().getIntExtra("type", -1) == 2) {
            tv_text.setText("您还未开通新零售权限");
            tv_phone.setVisibility(View.GONE);
            tv_scan.setVisibility(View.VISIBLE);
            tv_get_money.setVisibility(View.GONE);
            rl_proportion.setVisibility(View.VISIBLE);
        } else if (getIntent().getIntExtra("type", -1) == 3) {
            tv_text.setText("您还未开通公众号功能");
            tv_phone.setVisibility(View.VISIBLE);
            tv_scan.setVisibility(View.GONE);
            tv_get_money.setVisibility(View.VISIBLE);
            rl_proportion.setVisibility(View.GONE);
        } else if (getIntent().getIntExtra("type", -1) == 4) {
            tv_text.setText("升级您的新零售权限");
            tv_phone.setVisibility(View.GONE);
            tv_scan.setVisibility(View.VISIBLE);
            tv_get_money.setVisibility(View.GONE);
            rl_proportion.setVisibility(View.VISIBLE);
        }

    }

    public static final int REQUEST_CODE = 0;

    /**
     * Finds the views and wires the close, activate, scan and call buttons. It must run before
     * initData, which writes to the views found here.
     */
    private void initView() {
        rl_proportion = findViewById(R.id.rl_proportion);
        tv_text = findViewById(R.id.tv_text);
        tv_scan = findViewById(R.id.tv_scan);
        tv_phone = findViewById(R.id.tv_phone);
        iv_sl_login_close = findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_code = findViewById(R.id.et_code);
        et_proportion = findViewById(R.id.et_proportion);
        tv_get_money = findViewById(R.id.tv_get_money);
        tv_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled while a request is pending, so repeated taps don't send
                // the code twice. The empty-code branch and both result handlers turn it back on.
                tv_get_money.setClickable(false);
                tv_get_money.setFocusable(false);
                if (et_code.getText().toString().trim().length() > 0) {
                    ProgressDialogUtil.showLoading(Activation.this);
                    // Type 1 redeems the trimmed code through addRecruitPower and type 3 through
                    // addSendPower.
                    if (getIntent().getIntExtra("type", -1) == 1) {
                        BusinessModule.getInstance().addRecruitPower(new ResultHandler(WITH_DRAEALS), et_code.getText().toString().trim());
                    } else if (getIntent().getIntExtra("type", -1) == 3) {
                        BusinessModule.getInstance().addSendPower(new ResultHandler(WITH_DRAEALS), et_code.getText().toString().trim());
                    }
                } else {
                    T.showShort(Activation.this, "请输入激活码");
                    tv_get_money.setClickable(true);
                    tv_get_money.setFocusable(true);
                }
            }
        });
        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until a validation message re-enables it or onResume
                // runs again, for example after coming back from ScanPay.
                tv_scan.setClickable(false);
                tv_scan.setFocusable(false);
                if (et_code.getText().toString().trim().length() > 0) {
                    if (et_proportion.getText().toString().trim().length() > 0) {
                        // parseProportion returns NaN for text that is not a number. Since NaN >=
                        // 2 is false, such input gets the same range message as a value below 2.
                        // Past this check the text is known to parse, so the parseDouble calls
                        // below cannot throw.
                        if (parseProportion(et_proportion.getText().toString().trim()) >= 2) {
                            if (Double.parseDouble(et_proportion.getText().toString().trim()) <= 20) {
                                // Converts the percentage into a fraction rounded to two places
                                // with rounding mode 4, which is HALF_UP. For example, input 12.5
                                // gives 0.125, which becomes 0.13, and input 20 gives 0.20.
                                bd = new BigDecimal(Double.parseDouble(et_proportion.getText().toString().trim()) / 100);
                                bd = bd.setScale(2, 4);
                                // ScanPay opens directly only when CAMERA and
                                // WRITE_EXTERNAL_STORAGE are both already granted. Otherwise, on
                                // API 23 and up, both are requested under NEED_CAMERA, and the
                                // result handler later starts ScanPay with the same extras.
                                if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    //开始扫码界面
                                    Intent i = new Intent(Activation.this, ScanPay.class);
                                    i.putExtra("code", et_code.getText().toString().trim());
                                    i.putExtra("proportion", bd.toString());
                                    i.putExtra("type", getIntent().getIntExtra("type", -1));
                                    startActivity(i);
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                                    }
                                }

                            } else {
                                T.showShort(Activation.this, "请输入2-20区间的数值");
                                tv_scan.setClickable(true);
                                tv_scan.setFocusable(true);
                            }
                        } else {
                            T.showShort(Activation.this, "请输入2-20区间的数值");
                            tv_scan.setClickable(true);
                            tv_scan.setFocusable(true);
                        }
                    } else {
                        T.showShort(Activation.this, "请输入佣金占比");
                        tv_scan.setClickable(true);
                        tv_scan.setFocusable(true);
                    }
                } else {
                    T.showShort(Activation.this, "请输入激活码");
                    tv_scan.setClickable(true);
                    tv_scan.setFocusable(true);
                }
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(getIntent().getStringExtra("phone"));
            }
        });
    }

    /**
     * Request code for the camera and storage request. 0xC8 equals 200, the literal case that
     * handles it in onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 0xC8;

    /**
     * Re-enables the scan button, which its click handler disables before starting ScanPay or
     * asking for permissions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_scan.setClickable(true);
        tv_scan.setFocusable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // Activation does not wipe out a newer one's.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Returns NaN instead of throwing on bad input, so the caller's range comparison simply fails.
     */
    private static double parseProportion(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Result of the NEED_CAMERA request. It starts ScanPay with the current code, the
            // stored bd and the type, just as the click handler does when the permissions were
            // already held.
            case 200:
                // Both the CAMERA and the storage entries must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(this, ScanPay.class);
                    i.putExtra("code", et_code.getText().toString().trim());
                    i.putExtra("proportion", bd.toString());
                    i.putExtra("type", getIntent().getIntExtra("type", -1));
                    startActivity(i);
                } else {
                    //没有相机的读写权限
                    T.showLong(this, "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;

            // Result of the CALL_PHONE request made in callPhone. On grant it calls callPhone
            // again, which shows a fresh confirm dialog before dialling. A denial does nothing.
            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //打开系统拨号器
                    callPhone(getIntent().getStringExtra("phone"));
                }
        }
    }

    /**
     * Only replies tagged WITH_DRAEALS, the tag both activation requests use, are handled here.
     * They report success, close the screen and hide the loading dialog.
     */
    @Override
    protected void successHandle(Object entity, int code) throws Exception {
        super.successHandle(entity, code);
        if (code == WITH_DRAEALS) {
            T.showShort(this, "激活成功");
            finish();
            ProgressDialogUtil.dismiss(Activation.this);
            tv_get_money.setClickable(true);
            tv_get_money.setFocusable(true);
        }
    }

    /**
     * Hides the loading dialog before the base class handles the failure, then re-enables the
     * activate button so the code can be sent again.
     */
    @Override
    protected void failedHandle(Object entity, int code) {
        ProgressDialogUtil.dismiss(Activation.this);
        super.failedHandle(entity, code);
        tv_get_money.setClickable(true);
        tv_get_money.setFocusable(true);
    }

    /**
     * Tag passed to ResultHandler for the activation requests, so successHandle can pick out their
     * replies.
     */
    public static final int WITH_DRAEALS = 0;

    //拨打电话
    private void callPhone(final String tel) {
        // A missing or empty number is ignored without a message.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(this).setMessage(tel).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                if (tel != null) {
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
                    // 检查拨打电话权限
                    if (ActivityCompat.checkSelfPermission(Activation.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(Activation.this, Manifest.permission.CALL_PHONE)) {
                            String[] mStringArray = new String[]{Manifest.permission.CALL_PHONE};
                            ActivityCompat.requestPermissions(Activation.this, mStringArray, REQUEST_CODE);
                        } else {
                            String[] mStringArray = new String[]{Manifest.permission.CALL_PHONE};
                            ActivityCompat.requestPermissions(Activation.this, mStringArray, REQUEST_CODE);
                        }
                        // Leaves the dialog open without dialling. Dialling resumes from the
                        // REQUEST_CODE case once the permission is granted.
                        return;
                    }
                    startActivity(intent);
                }
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();

    }

}
