/*
 * Greeting screen for one nearby user, passed in as the serializable extra "bean"; it shows their
 * avatar, nickname, distance, address, message title and text. Giving up just closes the screen.
 * Greeting sends a message request through CommonModule and opens an IM one-to-one chat with the
 * user unless their account is the signed-in account. It then closes this screen, along with the
 * map screen if that is open.
 */
package com.zaldetro.module.user.message.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.message.adapter.FriendListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 打招呼
 *
 */
public class DipFriend extends BaseActivity implements View.OnClickListener {
    /**
     * Request code handed to ResultHandler for the sendMsg call.
     */
    private static final int SEND_MSG = 0;
    private RelativeLayout rl_letter;
    private TextView tv_shop_name;//商店名字
    private TextView tv_distance;//距离
    private TextView tv_address;//地址
    private TextView tv_message_type;
    private TextView tv_message;

    private CircleImageView civ_shop_pic;//商店头像

    private TextView tv_give_up, tv_agree;

    private DisplayImageOptions options;
    /**
     * Must be present in the intent, since initData reads its fields with no null check.
     */
    private FriendListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.four_dip_friend);
        // Avatars are cached in memory and on disk and rotated according to their EXIF data.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        bean = (FriendListBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    private void initData() {
        // The button text is set here rather than taken from the layout.
        tv_agree.setText("打个招呼");
        //用户头像
        if (!bean.getPic().startsWith("http")) {
            // Relative paths get the image server prefix, so "a/b.jpg" becomes
            // NetworkConstants.IMG_SERVE + "a/b.jpg". Anything that starts with "http", https
            // included, is loaded as given.
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), civ_shop_pic, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), civ_shop_pic, options);
        }
        tv_shop_name.setText(bean.getNickName());
        // The distance is shown as returned, with only the label added in front.
        tv_distance.setText("距离" + bean.getDistance());
        tv_address.setText(bean.getAddress());
        tv_message_type.setText(bean.getTitle());
        tv_message.setText(bean.getMessage());
    }

    private void initView() {
        rl_letter = (RelativeLayout) findViewById(R.id.rl_letter);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_message_type = (TextView) findViewById(R.id.tv_message_type);
        tv_message = (TextView) findViewById(R.id.tv_message);

        civ_shop_pic = (CircleImageView) findViewById(R.id.civ_shop_pic);//用户头像
        civ_shop_pic.setIsCircle(true);

        tv_give_up = (TextView) findViewById(R.id.tv_give_up);//放弃
        tv_agree = (TextView) findViewById(R.id.tv_agree);//打招呼

        tv_give_up.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_give_up:
                finish();
                break;
            case R.id.tv_agree:
                // The request goes out before the self-check, so it is sent even when the chat is
                // refused.
                CommonModule.getInstance().sendMsg(new ResultHandler(SEND_MSG), bean.getId());
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                // Comparing the stored account id with the bean's blocks a chat with oneself and
                // shows a long toast instead.
                if (module.Load().getAccountId().equals(bean.getAccountId())) {
                    T.showLong(this, "不能自聊");
                } else {
                    String sendAccountId = bean.getAccountId();
                    // With no IM kit no chat opens, but the screens below still close.
                    if (App.getInstance().mIMKit != null) {
                        startActivity(App.getInstance().mIMKit.getChattingActivityIntent(sendAccountId, "YOUR_MOBILEIM_APPKEY"));//打开IM的点对点聊天页面
                    }
                }
                // The map screen, while it is still open, is finished along with this screen on
                // every path.
                if (AMapPoiOverlay.instance != null) {
                    AMapPoiOverlay.instance.finish();
                }
                finish();
                break;
        }
    }
}
