/*
 * Shows a share dialog that displays the user's invite code, copies it to the clipboard, and
 * shares an invite web link to WeChat. onCreate loads privacy data, wires the click listeners and
 * requests the user info tagged USER_INFO. The reply comes back in successHandle or failedHandle
 * with that tag as netNum. On success the code is shown and saved in Constants.CODE, the share
 * fields are filled, and only then is the share button enabled, because ShareWeb reads fields that
 * are empty or zero before that. A failed request or a finished share closes the screen.
 */
package com.zaldetro.module.user.upper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

//分享弹框
public class ShareProjectileFrame extends BaseActivity implements View.OnClickListener {
    /**
     * Request tag passed to ResultHandler and matched against netNum in successHandle.
     */
    private static final int USER_INFO = 3;
    private String mLink = "";
    private String mContent = "";
    private String mTitle ="";
    /**
     * Drawable resource id used as the share thumbnail; it stays 0 until initShares sets it.
     */
    private int mPic;
    private  TextView tv_code,tv_copy,tv_to_next;
    private RelativeLayout iv_sl_login_close;
    private UserInfoBean userInforBeanList;
    private UserPrivacy userPrivacy;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_projectile_frame);
        // Loaded before initData so that userPrivacy is already set when initShares builds the
        // link from its id.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        initView();
        initData();
    }

    private void initView() {
        tv_code = findViewById(R.id.tv_code);
        tv_copy = findViewById(R.id.tv_copy);
        iv_sl_login_close = findViewById(R.id.iv_sl_login_close);
        iv_sl_login_close.setOnClickListener(this);
        tv_to_next = findViewById(R.id.tv_to_next);
        tv_to_next.setOnClickListener(this);

        tv_copy.setOnClickListener(this);
        // 用户信息加载完成前不可分享
        tv_to_next.setFocusable(false);
        tv_to_next.setClickable(false);


    }

    private void initData() {
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_sl_login_close:
                finish();
                break;
            case R.id.tv_copy:

                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the trimmed text on screen, so before user info arrives it copies
                // whatever text the layout starts with.
                ClipData clip = ClipData.newPlainText("Label", tv_code.getText().toString().trim());//新建一个ClipData对象
                cmb.setPrimaryClip(clip);// 把数据copy至系统粘贴板

                break;
            case R.id.tv_to_next:
                // Shares only to WeChat, using the fields that initShares filled.
                ShareWeb(mPic,SHARE_MEDIA.WEIXIN);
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

    protected  void  successHandle(Object obj, int netNum)
            throws Exception{
        super.successHandle(obj, netNum);

        switch (netNum) {
            case USER_INFO:
                userInforBeanList = (UserInfoBean) obj;
                tv_code.setText(userInforBeanList.getId());
                // Keeps the invite code in a shared static field so other code can read it after
                // this screen closes.
                Constants.CODE=userInforBeanList.getId();
                // Fills the share fields before the button is enabled, so a tap never shares empty
                // values.
                initShares();
                tv_to_next.setFocusable(true);
                tv_to_next.setClickable(true);
                break;

        }
    }
    //分享
    private void initShares(){
        // The link uses the privacy record's id, while the message text below uses the user info
        // id; the two come from different sources.
        mLink=Constants.INVITE_FRIEND+userPrivacy.getId();
        mContent="秒逛App，下载填写邀请码有惊喜。邀请码【"+userInforBeanList.getId()+"】";
        mTitle=Constants.SHARE_CONTENT;
        mPic=R.mipmap.project_icon;
        // WeChat credentials are registered only when an app id is configured; with an empty id
        // the share runs without this setup.
        if(Constants.SHARE_WX_APP_ID.length()>0){
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
        }
    }
    private void ShareWeb(int pic,SHARE_MEDIA share_media){
        UMImage image = new UMImage(ShareProjectileFrame.this, pic);
        UMWeb web = new UMWeb(mLink);
        web.setThumb(image);  //缩略图
        web.setDescription(mContent);//描述
        web.setTitle(mTitle);//标题
        // The outcome of the share is reported to shareListener.
        new ShareAction(ShareProjectileFrame.this)
                .withMedia(web)
                .setPlatform(share_media)
                .setCallback(shareListener).share();
    }
    //分享回调
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Only a successful share shows a toast and closes; errors and cancels leave the
            // dialog open so the user can try again.
            T.showLong(ShareProjectileFrame.this,"分享成功" );
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Closes the dialog because without user info the share button can never be enabled.
        finish();
    }
}
