/*
 * Shows one HideTreasureListBean handed over in the intent extra bean: avatar, nickname, distance,
 * address, title and message. Tapping the avatar opens PersonalDataOther for that account, and
 * give-up closes the screen. Agree sends a message request through CommonModule, then opens a chat
 * with the bean's account through App's mIMKit unless it is the user's own account, and closes.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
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
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;
import com.zaldetro.module.user.stroll.activity.PersonalDataOther;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class DipFriend extends BaseActivity implements View.OnClickListener {
    private static final int SEND_MSG=0;
    private RelativeLayout rl_letter;
    private TextView tv_shop_name;
    private TextView tv_distance;
    private TextView tv_address;
    private TextView tv_give_up;
    private TextView tv_agree;
    private HideTreasureListBean bean;
    private CircleImageView civ_shop_pic;
    private DisplayImageOptions options;
    private TextView tv_message_type,tv_message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dip_friend);
        // Avatar loads are cached in memory and on disk and follow EXIF orientation.
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        // Must come before initData, which reads the bean's fields; a missing extra leaves bean
        // null and initData throws.
        bean= (HideTreasureListBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    private void initData() {
        tv_agree.setText("打个招呼");
        // A null or empty pic shows default_img. A value not starting with http is prefixed with
        // NetworkConstants.IMG_SERVE, so a/b.jpg loads IMG_SERVE + a/b.jpg, while http and https
        // URLs load as they are.
        if(bean.getPic()!=null&&bean.getPic().length()>0){
            if(!bean.getPic().startsWith("http")){
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(), civ_shop_pic, options);
            }
            else {
                ImageLoader.getInstance().displayImage(bean.getPic(), civ_shop_pic, options);
            }

        }
        else {
            civ_shop_pic.setImageResource(R.drawable.default_img);
        }
        tv_shop_name.setText(bean.getNickName());
        tv_distance.setText("距离"+bean.getDistance()+"");
        tv_address.setText(bean.getAddress());
        tv_message_type.setText(bean.getTitle());
        tv_message.setText(bean.getMessage());
    }

    private void initView() {
        rl_letter= (RelativeLayout) findViewById(R.id.rl_letter);
        tv_shop_name= (TextView) findViewById(R.id.tv_shop_name);
        tv_distance= (TextView) findViewById(R.id.tv_distance);
        tv_address= (TextView) findViewById(R.id.tv_address);
        tv_message_type= (TextView) findViewById(R.id.tv_message_type);
        tv_message= (TextView) findViewById(R.id.tv_message);
        civ_shop_pic= (CircleImageView) findViewById(R.id.civ_shop_pic);
        civ_shop_pic.setIsCircle(true);
        tv_give_up= (TextView) findViewById(R.id.tv_give_up);
        tv_agree= (TextView) findViewById(R.id.tv_agree);
        tv_give_up.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        civ_shop_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.civ_shop_pic:
                Intent intent=new Intent(this,PersonalDataOther.class);
                // Passes the bean's accountId and id plus a type of 3.
                intent.putExtra("accountId",bean.getAccountId());
                intent.putExtra("id",bean.getId());
                intent.putExtra("type",3);
                startActivity(intent);
                break;
            case R.id.tv_give_up:
                finish();
                break;
            case R.id.tv_agree:

                // The message request is sent before the self-chat check, so it goes out in both
                // branches.
                CommonModule.getInstance().sendMsg(this.new ResultHandler(SEND_MSG), bean.getId());
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                // The stored account id must be non-null, since equals is called on it.
                UserPrivacy userPrivacy = module.Load();
                if(userPrivacy.getAccountId().equals(bean.getAccountId())){
                    // For one's own account no chat is opened.
                    T.showLong(this,"不能自聊");
                }
                else {
                    String target=bean.getAccountId();
                    // When mIMKit is null no chat opens, and the screen still closes.
                    if (App.getInstance().mIMKit != null) {
                        Intent intent1 = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                        startActivity(intent1);
                    }
                }
                // Closes in every branch right after the request is sent, without waiting for its
                // response.
                finish();
                break;
        }
    }
}
