/*
 * Shows the user's invite code and shares an invite web page through the Umeng social SDK.
 * initContext wires the copy, share and close views and requests user info. successHandle puts the
 * returned code into tv_code, and then initShares builds the link, description, title and
 * thumbnail from it, so a share carries real content only after that response. A share that
 * completes shows a message and closes the screen.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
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

public class InviteFriends extends BaseActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    public static final int USER_INFO = 0;
    private String code;
    private TextView tv_code;
    private TextView tv_copy;
    private ImageView tv_delete;
    private TextView tv_open;
    private UserInfoBean userInforBeanList;
    /**
     * Link, content and title stay empty, and mPic stays 0, until initShares runs after the
     * USER_INFO response.
     */
    private String mLink = "";
    private String mContent = "";
    private String mTitle = "";
    private int mPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friends);
        initContext();
    }

    private void initContext() {
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever tv_code currently shows, trimmed. Before the response arrives,
                // that is the layout's initial text.
                code = tv_code.getText().toString().trim();
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //将内容放置到ClipData的对象中
                ClipData mClipData = ClipData.newPlainText("Label", code);
                cm.setPrimaryClip(mClipData);
                T.showLong(InviteFriends.this, "复制成功");
            }
        });
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button shares to the WEIXIN platform. The WEIXIN_CIRCLE target is reached
                // only through onItemClick with position 1.
                ShareWeb(mPic, SHARE_MEDIA.WEIXIN);
            }
        });
        tv_delete = (ImageView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));


    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case USER_INFO:
                userInforBeanList = (UserInfoBean) obj;
                // The invite code comes from getCardType. It must be set before initShares runs,
                // because the share description reads the code back from tv_code.
                tv_code.setText(userInforBeanList.getCardType());
                initShares();
                break;

        }
    }

    @Override
    public void onItemClick(int position) {
        // Only position 1 does anything; all other positions are ignored.
        switch (position) {
            case 1:
                ShareWeb(mPic, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }


    public void cancel(View v) {
        finish();
    }

    private void initShares() {
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        UserPrivacy userPrivacy = userPrivacyModule.Load();
        // The link is INVITE_FRIEND followed by the id of the locally loaded UserPrivacy; for
        // example, an id of 42 appends "42" to that prefix.
        mLink = Constants.INVITE_FRIEND + userPrivacy.getId();
        mContent ="秒逛App，下载填写邀请码有惊喜。邀请码【"+tv_code.getText().toString().trim()+ "】";
        mTitle = Constants.SHARE_CONTENT;
        mPic = R.mipmap.project_icon;
        // The platform keys are registered only when an app id is configured. With an empty id,
        // the SDK configuration is left as it was.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            String appID = Constants.SHARE_WX_APP_ID;
            String appSecret = Constants.SHARE_WX_APP_SECRET;
            PlatformConfig.setWeixin(appID, appSecret);
        }
    }

    private void ShareWeb(int thumb_img, SHARE_MEDIA plat) {
        // The thumbnail is a drawable resource id wrapped in a UMImage. The shared page opens
        // mLink and uses the description and title set in initShares.
        UMImage image = new UMImage(this, thumb_img);
        UMWeb web = new UMWeb(mLink);
        web.setThumb(image);
        web.setDescription(mContent);
        web.setTitle(mTitle);
        new ShareAction(this).withMedia(web).setPlatform(plat)
                .setCallback(shareListener).share();
    }

    /**
     * Only onResult reacts: a completed share shows a toast and closes the screen. Start, error
     * and cancel leave the screen open with no message.
     */
    UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            T.showLong(InviteFriends.this, "分享成功");
            InviteFriends.this.finish();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

}
