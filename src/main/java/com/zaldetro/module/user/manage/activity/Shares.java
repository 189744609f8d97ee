/*
 * Shows the user's invite code and a QR code of the invite link, and shares that link to WeChat or
 * WeChat Moments. onCreate loads the stored UserPrivacy first, because both the QR content and the
 * share link append its id to Constants.INVITE_FRIEND. initContext must run before initShares,
 * which reads the invite code back from tv_code into the share text. onItemClick picks the
 * platform by position, ShareWeb sends a web card with title, text and thumbnail, and the listener
 * reacts only to success.
 */
package com.zaldetro.module.user.manage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.injection.EncodingHandler;
import com.zaldetro.common.utils.T;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;

public class Shares extends BaseActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private ImageView iv_code;
    private TextView tv_code;
    private RelativeLayout rl_back;
    private int mPic;
    private String mLink = "";
    private String mContent = "";
    private String mTitle = "";
    private UserPrivacy userPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_shares);
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
        initContext();
        updateView();
        initShares();
    }

    private void initContext() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shares.this.finish();
            }
        });
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setText(Constants.CODE);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        create2Code(Constants.INVITE_FRIEND+userPrivacy.getId());
    }

    /**
     * Encodes content with size argument 400 and puts the bitmap in iv_code; on either encoding
     * exception the image is left unset and null is returned.
     */
    private Bitmap create2Code(String content) {
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = EncodingHandler.create2Code(content, 400);
            iv_code.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return qrCodeBitmap;
    }

    private void updateView() {
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 shares to a WeChat chat and 1 to WeChat Moments (WEIXIN_CIRCLE); other
        // positions do nothing.
        switch (position) {
            case 0:
                ShareWeb(mPic, SHARE_MEDIA.WEIXIN);
                break;
            case 1:
                ShareWeb(mPic, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }
    public void cancel(View v) {
        finish();
    }

    private void initShares() {
        mLink = Constants.INVITE_FRIEND + userPrivacy.getId();
        // Reads the code back from tv_code, so initContext must have set it; for code ABC the text
        // ends with 邀请码【ABC】.
        mContent = "秒逛App，下载填写邀请码有惊喜。邀请码【" + tv_code.getText().toString().trim() + "】";
        mTitle = Constants.SHARE_CONTENT;
        mPic = R.mipmap.project_icon;
        // WeChat keys are registered with the share library only when a WeChat app id is
        // configured.
        if (Constants.SHARE_WX_APP_ID.length() > 0)
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
    }

    private void ShareWeb(int res, SHARE_MEDIA plam) {
        // Builds a link card whose URL is mLink and whose thumbnail comes from the resource res;
        // shareListener receives the outcome.
        UMImage image = new UMImage(this, res);
        UMWeb web = new UMWeb(mLink);
        web.setThumb(image);
        web.setDescription(mContent);
        web.setTitle(mTitle);
        new ShareAction(this).withMedia(web).setPlatform(plam).setCallback(shareListener).share();
    }

    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            T.showLong(Shares.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
