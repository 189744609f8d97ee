/*
 * Shows a half-screen summary of one shop, taken from the ShopListBean passed in the "bean" extra,
 * and offers three actions on it. onCreate loads the user's privacy data and the bean before
 * initView and initData run, and initData needs the views and image options that initView sets up.
 * The online action checks for a login token and fetches user info; successHandle then opens a
 * chat with the shop's account unless that account is the user's own. The phone action confirms in
 * a dialog and gets CALL_PHONE if needed, then places the call and reports it with addShopTel.
 * Tapping the image opens the shop's detail screen when the user is logged in.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class HomeStoreHalfInfo extends BaseActivity{

    /**
     * Request code for the CALL_PHONE permission, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE=0;
    /**
     * Result flag for the addShopTel report, which successHandle passes only to the superclass.
     */
    private static final int SHOP_TEL = 1;
    /**
     * Result flag for the user-info request made by the online action; successHandle acts only on
     * this flag.
     */
    private static final int USER_INFO = 0;
    private RelativeLayout rl_root;
    private RelativeLayout iv_sl_login_close;
    private TextView tv_title,tv_distance,tv_address;
    private LinearLayout ll_online,ll_phone;
    private ShopListBean bean;
    private UserPrivacy userPrivacy;
    private CircleImageView civ_img;
    private DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_home_store_half_info);

        // Loaded before the views so that successHandle can compare the user's account id with the
        // shop's.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        // The bean must be present, because initData and every click handler read it without a
        // null check.
        bean = (ShopListBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    private void initData() {

        tv_title.setText(bean.getShopName());
        // Puts a fixed label in front of the distance value and shows it as the bean returns it.
        tv_distance.setText("距离" +bean.getDistance());
        tv_address.setText(bean.getShopAddress());

        // A path without an "http" prefix is treated as relative and joined to IMG_SERVE, so
        // "shop/a.jpg" loads from IMG_SERVE + "shop/a.jpg". Paths starting with "http", which
        // includes "https", load unchanged. A null or empty path shows the default drawable.
        if(bean.getShopPic()!=null && bean.getShopPic().length()>0){
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +  bean.getShopPic(), civ_img,options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(), civ_img,options);
            }
        }else{
            civ_img.setImageResource(R.drawable.default_img);
        }
    }

    private void initView() {
        // The options cache images in memory and on disk and respect EXIF orientation; initData
        // uses them for every image load.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // Tapping the backdrop outside the card closes the screen, the same as the close button.
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_sl_login_close = (RelativeLayout) findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        civ_img = (CircleImageView)findViewById(R.id.civ_img);
        // Draws the image as a rounded rectangle instead of a circle.
        civ_img.setIsCircle(false);
        civ_img.setRoundRect(5);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_distance = (TextView)findViewById(R.id.tv_distance);
        tv_address = (TextView)findViewById(R.id.tv_address);
        ll_online = (LinearLayout)findViewById(R.id.ll_online);
        ll_phone = (LinearLayout)findViewById(R.id.ll_phone);
        ll_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user counts as logged in only when the token is non-null and non-empty;
                // otherwise the login screen opens.
                if(App.getInstance().getToken()!=null && App.getInstance().getToken().length()>0) {
                    // Flag 0 is USER_INFO, so the reply goes to the chat branch of successHandle.
                    UserModule.getInstance().getUserInfo(new ResultHandler(0));
                }else{
                    startActivity(new Intent(HomeStoreHalfInfo.this,Login.class));
                }
            }
        });
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callPhone does nothing when the shop has no phone number.
                callPhone(bean.getShopPhone());
            }
        });
        civ_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getInstance().getToken()!=null && App.getInstance().getToken().length()>0) {
                    HomeStoreHalfInfo.this.tv_title.setText(bean.getShopName());
                    Intent intent = new Intent(HomeStoreHalfInfo.this,BusinessDetail.class);
                    // The bean id is sent as both "shopId" and "id", along with type 2 and the
                    // distance.
                    intent.putExtra("type", 2);
                    intent.putExtra("shopId", bean.getId());
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("distance",bean.getDistance());

                    startActivity(intent);
                }else{
                    startActivity(new Intent(HomeStoreHalfInfo.this,Login.class));
                }
            }
        });

    }
    private void callPhone(final String tel) {
        // A null or empty number shows no dialog.
        if(tel!=null&&!TextUtils.isEmpty(tel)){
            DialogCommon dialogCommon = new DialogCommon(this)
                    .setMessage("拨打电话 " + tel)
                    .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialog) {
                            if (tel != null) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                // Without CALL_PHONE this requests it, closes the dialog and
                                // returns. Both rationale branches make the same request.
                                if (ActivityCompat.checkSelfPermission(HomeStoreHalfInfo.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    if (ActivityCompat.shouldShowRequestPermissionRationale(HomeStoreHalfInfo.this, Manifest.permission.CALL_PHONE)) {

                                        ActivityCompat.requestPermissions(HomeStoreHalfInfo.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    } else {
                                        ActivityCompat.requestPermissions(HomeStoreHalfInfo.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    }
                                    dialog.dismiss();
                                    return;
                                }
                                // The call is reported through addShopTel only after the call
                                // activity has started.
                                startActivity(intent);
                                StrollModule.getInstance().addShopTel(new ResultHandler(SHOP_TEL), bean.getId(), "0");
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialog) {
                            dialog.dismiss();
                        }
                    });
            dialogCommon.show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If the grant arrives, callPhone runs again and shows the confirm dialog a second time
        // rather than dialing straight away.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(bean.getShopPhone());
            }

        }
    }
    @Override
    protected void successHandle(Object result, int flag)throws Exception {
        super.successHandle(result, flag);
        if(flag==USER_INFO) {
            // Matching account ids mean the user owns this shop, so a toast appears instead of a
            // chat.
            if(userPrivacy.getAccountId().equals(bean.getAccountId())){
                T.showLong(this,"不能自聊");
            }else {
                String data = bean.getAccountId();
                //通过IMKit按accountId打开单聊页面
                if (App.getInstance().mIMKit != null) {
                    Intent chatIntent = App.getInstance().mIMKit.getChattingActivityIntent(data, "YOUR_IM_APP_KEY");
                    startActivity(chatIntent);
                }
            }
        }
    }

    @Override
    protected void failedHandle(Object result, int flag) {
        super.failedHandle(result, flag);
    }
}
