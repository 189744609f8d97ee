/*
 * Code-check screen. Tapping user_code sends the trimmed code to SixModule.shopCheckCode, and a
 * successful reply triggers an ifShop request; its ShopIfShopBean decides whether to open one of
 * two merchant screens (forwarding ifShop) or show a failure toast. Tapping tv_play fetches a
 * phone number and offers to dial it, asking for CALL_PHONE first when needed. Each ResultHandler
 * is tagged with a netNum constant that successHandle switches on. Each button is disabled while
 * its request runs and re-enabled by the matching success branch or by failedHandle.
 */
package com.zaldetro.module.six.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.business.leaflet.MerchantNewActive;
import com.zaldetro.module.business.common.bean.ShopIfShopBean;

public class ShopCode extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_code;
    private TextView user_code;
    private TextView tv_play;
    private TextView tv_close;
    public static final int REQUEST_CODE = 0;
    /**
     * netNum tags passed to ResultHandler and dispatched in successHandle; they sit on a different
     * channel from REQUEST_CODE, so sharing the value 0 with it causes no clash.
     */
    public static final int USER_CODE = 0;
    public static final int SHOP_IF = 1;
    public static final int GET_MANAGER_PHONE = 2;
    /**
     * Kept so onRequestPermissionsResult can reopen the dial dialog with the same number after the
     * permission is granted.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shop_code);
        initView();
        initData();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        et_code = findViewById(R.id.et_code);
        user_code = findViewById(R.id.user_code);
        tv_play = findViewById(R.id.tv_play);
        iv_back.setOnClickListener(this);
        user_code.setOnClickListener(this);
        tv_play.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.user_code:
                //使用码验证
                if (et_code.getText().toString().trim().length() <= 0) {
                    // Whitespace-only input also lands here, because the text is trimmed first;
                    // for example "  " trims to length 0.
                    T.showLong(this, "请输入使用码");
                    return;
                }
                // Disabled so a second tap cannot send a duplicate check while one is pending;
                // USER_CODE success or failedHandle turns it back on.
                user_code.setClickable(false);
                user_code.setFocusable(false);
                SixModule.getInstance().shopCheckCode(new ResultHandler(USER_CODE),et_code.getText().toString().trim());
                break;
            case R.id.tv_play:
                tv_play.setClickable(false);
                tv_play.setFocusable(false);

                SixModule.getInstance().getManagerPhone(new ResultHandler(GET_MANAGER_PHONE));
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case USER_CODE:
                // The check reply's payload is not read; any successful reply leads straight to
                // the ifShop request.
                user_code.setClickable(true);
                user_code.setFocusable(true);
                SixModule.getInstance().ifShop(new ResultHandler(SHOP_IF));//使用码验证成功，请求是否有服务商进行后续

                break;
            case SHOP_IF:
                ShopIfShopBean shopIfShopBean = (ShopIfShopBean) obj;
                // Only the exact string "1" passes; null or any other value shows the failure
                // toast, since "1".equals(null) is false.
                if ("1".equals(shopIfShopBean.getIfCheckCode())) {
                    T.showLong(this, "验证成功");
                    // The extra defaults to -1, so a caller that omits it goes to MerchantNew, as
                    // does any value other than 0.
                    if (getIntent().getIntExtra("oneOrTwo", -1) == 0) {
                        Intent second = new Intent();
                        second.setClass(ShopCode.this, MerchantNewActive.class);
                        second.putExtra("ifShop", shopIfShopBean.getIfShop());
                        startActivity(second);
                    } else{
                        Intent second = new Intent();
                        second.setClass(ShopCode.this, MerchantNew.class);
                        second.putExtra("ifShop", shopIfShopBean.getIfShop());
                        startActivity(second);
                    }
                    // Closing this screen keeps it out of the back stack behind the merchant
                    // screen.
                    ShopCode.this.finish();
                } else {
                    T.showLong(this, "没有通过验证");
                }
                break;
            case GET_MANAGER_PHONE:
                tv_play.setClickable(true);
                tv_play.setFocusable(true);
                // The number is stored before dialing; callPhone shows nothing if it is null or
                // empty.
                phone = (String) obj;
                callPhone(phone);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // netNum is not checked, so any failed request re-enables both buttons.
        super.failedHandle(obj, netNum);
        user_code.setClickable(true);
        user_code.setFocusable(true);
        tv_play.setClickable(true);
        tv_play.setFocusable(true);
    }

    private void callPhone(final String tel) {
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(this).setMessage("拨打电话 " + tel)
                .setDialogClick("确定",
                        "取消",
                        new DialogCommon.DialogClick() {

                            @Override
                            public void okClick(DialogCommon dialogCommen) {
                                if (tel != null) {
                                    Intent intent1 = new Intent(
                                            Intent.ACTION_CALL,
                                            Uri.parse("tel:" + tel));
                                    // ACTION_CALL dials without user confirmation and needs
                                    // CALL_PHONE, so the intent is started only once that
                                    // permission is held.
                                    if (ActivityCompat.checkSelfPermission(ShopCode.this, permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        // 没有拨号权限时先申请
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(ShopCode.this, permission.CALL_PHONE)) {
                                            ActivityCompat.requestPermissions(ShopCode.this, new String[]{permission.CALL_PHONE}, REQUEST_CODE);
                                        } else {
                                            ActivityCompat.requestPermissions(ShopCode.this, new String[]{permission.CALL_PHONE}, REQUEST_CODE);
                                        }
                                        // The dialog is closed while the permission prompt is
                                        // shown. After a grant, onRequestPermissionsResult opens
                                        // a new dialog for the same number.
                                        dialogCommen.dismiss();
                                        return;
                                    }
                                    startActivity(intent1);
                                }
                                dialogCommen.dismiss();
                            }

                            @Override
                            public void cancelClick(
                                    DialogCommon dialogCommen) {
                                dialogCommen.dismiss();
                            }
                        })
                .show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only one permission is requested, so only the first result is read; an empty
                // array from a cancelled prompt is ignored and no dialog reappears.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(phone);
                }
                break;
            default:
                break;
        }
    }
}
