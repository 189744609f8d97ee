/*
 * Shows another user's profile (avatar, nickname, and add-friend and send-message buttons) for the
 * account id in the launching intent's "accountId" extra. onCreate binds the views and asks
 * SecondModule for that account's shop detail. A successful reply fills the header from the shop
 * record; a failed request falls back to the IM contact profile for the same id. Both paths then
 * compare the id with the logged-in IM user and the cached IM contacts to decide which buttons
 * show. Adding a friend sends both an IM contact request and a server apply request, and the
 * server's success closes the screen.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.MessageModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.miaomiao.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalDataOther extends BaseActivity implements View.OnClickListener{
    /**
     * Tags given to ResultHandler that come back as netNum in successHandle and failedHandle;
     * ADD_SUCCESS travels through handler instead.
     */
    private static final int ADD_SUCCESS = 0;
    private static final int ADD_APPLY = 1;
    private static final int SHOP_DETAIL = 2;

    private RelativeLayout rl_back;
    private CircleImageView civ_pic;
    private TextView tv_nickname;
    private Button button_add_friend;
    private Button button_send_message;
    private ShopDetailBean shopDetailBean;

    /**
     * Created on the main thread, so messages posted from the IM callback in addFriend are handled
     * there; its single case, ADD_SUCCESS, just breaks.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case ADD_SUCCESS:
                    break;
            }
        }
    };
    /**
     * Runs for any failed request, including an ADD_APPLY one, and rebuilds the header from the IM
     * profile of the intent's account in place of the shop record.
     */
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Reads the "accountId" extra directly because no shop record is available on this path.
        IYWContact contact = App.getInstance().mIMKit.getContactService().getContactProfileInfo(getIntent().getStringExtra("accountId"), "YOUR_IM_APP_KEY");
        //同步获取
        if(contact.getAvatarPath() != null && contact.getAvatarPath().length() > 0) {
            // A path without "http" anywhere in it is treated as relative and prefixed with
            // IMG_SERVE, and any other non-empty path is loaded as is; a null or empty path shows
            // default_img, which is also the loader's placeholder.
            if(!contact.getAvatarPath().contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + contact.getAvatarPath(), civ_pic,
                        ImageLoaderUtils.createOptions(R.drawable.default_img));
            } else {
                ImageLoader.getInstance().displayImage(contact.getAvatarPath(), civ_pic,
                        ImageLoaderUtils.createOptions(R.drawable.default_img));
            }
        } else {
            civ_pic.setImageResource(R.drawable.default_img);
        }

        tv_nickname.setText(contact.getShowName());


        // Collects the user ids of the cached IM contacts so a plain contains check decides
        // friendship.
        List<IYWDBContact> contactsFromCache = App.getInstance().mIMKit.getContactService().getContactsFromCache();
        List<String> friendList = new ArrayList<>();
        for(int i = 0; i < contactsFromCache.size(); i++) {
            friendList.add(contactsFromCache.get(i).getUserId());
        }
        // Own profile hides both buttons with GONE; a friend gets the add button INVISIBLE, which
        // keeps its space in the layout, next to a visible message button; anyone else sees both.
        if(getIntent().getStringExtra("accountId").equals(App.getInstance().mIMKit.getIMCore().getLoginUserId())) {
            button_add_friend.setVisibility(View.GONE);
            button_send_message.setVisibility(View.GONE);
        } else {
            if(friendList.contains(getIntent().getStringExtra("accountId"))) {
                button_add_friend.setVisibility(View.INVISIBLE);
                button_send_message.setVisibility(View.VISIBLE);
            } else {
                button_add_friend.setVisibility(View.VISIBLE);
                button_send_message.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * ADD_APPLY success shows a toast and closes the screen; SHOP_DETAIL casts the result to
     * ShopDetailBean and repeats the avatar, name and button steps of failedHandle using the
     * shop's pic, nickname and accountId.
     */
    protected void successHandle(Object obj, int netNum) throws Exception{
        super.successHandle(obj, netNum);
        switch(netNum){
            case ADD_APPLY:
                T.showLong(this, "请求已发送");
                finish();
                break;
            case SHOP_DETAIL:
                shopDetailBean = (ShopDetailBean) obj;
                if(shopDetailBean.getShop().getPic() != null && shopDetailBean.getShop().getPic().length() > 0) {
                    if(!shopDetailBean.getShop().getPic().contains("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getPic(), civ_pic,
                                ImageLoaderUtils.createOptions(R.drawable.default_img));
                    } else {
                        ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getPic(), civ_pic,
                                ImageLoaderUtils.createOptions(R.drawable.default_img));
                    }
                } else {
                    civ_pic.setImageResource(R.drawable.default_img);
                }

                tv_nickname.setText(shopDetailBean.getShop().getNickname());


                List<IYWDBContact> contactsFromCache = App.getInstance().mIMKit.getContactService().getContactsFromCache();
                List<String> friendList = new ArrayList<>();
                for(int i = 0; i < contactsFromCache.size(); i++) {
                    friendList.add(contactsFromCache.get(i).getUserId());
                }
                // On this path the shop's accountId, not the intent extra, is compared with the
                // logged-in IM user.
                if(shopDetailBean.getShop().getAccountId().equals(App.getInstance().mIMKit.getIMCore().getLoginUserId())) {
                    button_add_friend.setVisibility(View.GONE);
                    button_send_message.setVisibility(View.GONE);
                } else {
                    if(friendList.contains(shopDetailBean.getShop().getAccountId())) {
                        button_add_friend.setVisibility(View.INVISIBLE);
                        button_send_message.setVisibility(View.VISIBLE);
                    } else {
                        button_add_friend.setVisibility(View.VISIBLE);
                        button_send_message.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personnal_data);
        // initView runs before the request so the reply handlers find the views they write into.
        initView();
        initData();
    }

    private void initView(){
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        civ_pic = (CircleImageView) findViewById(R.id.civ_pic);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        button_send_message = (Button) findViewById(R.id.button_send_message);
        button_send_message.setOnClickListener(this);
        button_add_friend = (Button) findViewById(R.id.button_add_friend);
        button_add_friend.setOnClickListener(this);

        rl_back.setOnClickListener(this);
    }

    private void initData(){
        // Requests the shop detail for the intent's account, tagged SHOP_DETAIL so successHandle
        // fills the header from it.
        SecondModule.getInstance().getShopDetail(new ResultHandler(SHOP_DETAIL), "", getIntent().getStringExtra("accountId"));
    }

    public void onClick(View v){
        switch(v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.button_add_friend:
                addFriend();
                break;
            case R.id.button_send_message:
                online();
                break;
        }
    }

    /**
     * Compares the locally stored privacy record's account id with the target so a user cannot
     * chat with themselves; otherwise it opens the IM chat screen when the IM kit exists and
     * closes this screen either way.
     */
    public void online(){
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        UserPrivacy userPrivacy = userPrivacyModule.Load();
        if(userPrivacy.getAccountId().equals(getIntent().getStringExtra("accountId"))) {
            T.showLong(this, "不能自聊");
        } else {
            String userId = getIntent().getStringExtra("accountId");
            String appkey = "YOUR_IM_APP_KEY";
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, appkey);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Checks the cached IM contacts first and only shows a toast when the target is already a
     * friend. Otherwise it fires two separate requests: an IM addContact carrying the app key and
     * this user's display name, and a server addFriendApply tagged ADD_APPLY, whose success ends
     * the activity.
     */
    public void addFriend(){
        List<IYWDBContact> contactsFromCache = App.getInstance().mIMKit.getContactService().getContactsFromCache();
        List<String> friendList = new ArrayList<>();
        for(int i = 0; i < contactsFromCache.size(); i++) {
            friendList.add(contactsFromCache.get(i).getUserId());
        }
        if(friendList.contains(getIntent().getStringExtra("accountId"))) {
            T.showShort(this, "已是好友");
        } else {

            IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {//查找用户成功或者添加申请成功
                    // Hands the result to handler instead of touching views inside the callback.
                    handler.sendEmptyMessage(ADD_SUCCESS);
                }

                @Override
                public void onProgress(int progress) {//查找用户时的进度

                }

                // The error code and text are not shown; the user sees the outcome of the server
                // apply request.
                @Override
                public void onError(int code, String info) {//申请添加失败时的错误码和错误描述
                }
            };
            App.getInstance().mIMKit.getContactService().addContact
                    (getIntent().getStringExtra("accountId"), App.getInstance().mIMKit.getIMCore().getAppKey(), "", App.getInstance().mIMKit.getIMCore().getShowName(), callback);
            MessageModule.getInstance().addFriendApply(new ResultHandler(ADD_APPLY), getIntent().getStringExtra("accountId"));
        }
    }
}
