/*
 * Shows another user's picture and name for the account in the "accountId" extra and offers to
 * message or befriend that user through the app's IM kit. initData asks SecondModule for shop
 * details. On success the picture and name come from the shop; on any failure they come from the
 * IM contact profile. Both paths set the buttons by the same three cases: one's own account hides
 * both buttons, a cached contact keeps only the message button, and anyone else sees both. Adding
 * a friend sends an IM contact request and also records the application on the server.
 */
package com.zaldetro.module.user.stroll.headline;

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
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalDataOther extends BaseActivity implements View.OnClickListener {

    /**
     * SHOP_DETAIL and ADD_APPLY tag server requests. ADD_SUCCESS is posted to handler when the IM
     * contact request succeeds.
     */
    private static final int ADD_SUCCESS = 0;
    private static final int ADD_APPLY = 1;
    private static final int SHOP_DETAIL = 2;

    private RelativeLayout rl_back;
    private CircleImageView civ_pic;
    private TextView tv_nickname;
    private Button button_send_message;
    private Button button_add_friend;
    private ShopDetailBean shopDetailBean;


    /**
     * Built during construction on the main thread, so messages from the IM callback are delivered
     * on the main looper.
     */
    private Handler handler = new Handler(){

        public void handleMessage(Message msg) {

            int type = msg.what;

        }
    };
    @Override
    protected void failedHandle(Object result, int what) {
        super.failedHandle(result, what);

        // Fallback for a failed request: reads the account's profile from the IM contact service.
        // It runs for any failed tag, ADD_APPLY included.
        IYWContact iContact = App.getInstance().mIMKit.getContactService().getContactProfileInfo(getIntent().getStringExtra("accountId"), "IM_APP_KEY");
        if(iContact.getAvatarPath() != null && iContact.getAvatarPath().length()>0){
            // A path without "http" counts as relative and is prefixed with
            // NetworkConstants.IMG_SERVE; any other path is loaded as a full URL. A null or empty
            // path shows default_img.
            if(!iContact.getAvatarPath().contains("http")){
                ImageLoader.getInstance().
                        displayImage(NetworkConstants.IMG_SERVE+iContact.getAvatarPath(), civ_pic,
                                ImageLoaderUtils. createOptions(R.drawable.default_img));
            }else{
                ImageLoader.getInstance().
                        displayImage( iContact.getAvatarPath(), civ_pic,
                                ImageLoaderUtils. createOptions(R.drawable.default_img));
            }
        }else{
            civ_pic.setImageResource(R.drawable.default_img);
        }
        tv_nickname.setText(iContact.getShowName());

        // Friendship is judged only by user ids in the local contact cache, so a contact not yet
        // cached counts as a stranger.
        List<IYWDBContact> listContactProfileInfo = App.getInstance().mIMKit.getContactService().getContactsFromCache();
        List<String> listId = new ArrayList<String>();
        for(int i =0;i<listContactProfileInfo.size();i++){
            listId.add(listContactProfileInfo.get(i).getUserId());
        }

        if(getIntent().getStringExtra("accountId").
                equals(App.getInstance().mIMKit.getIMCore().getLoginUserId())){
            button_add_friend.setVisibility(View.GONE);
            button_send_message.setVisibility(View.GONE);
        }else if(listId.contains(getIntent().getStringExtra("accountId"))){
            // INVISIBLE hides the add button but keeps its space in the layout. The own-account
            // case uses GONE, so neither button takes space.
            button_add_friend.setVisibility(View.INVISIBLE);
            button_send_message.setVisibility(View.VISIBLE);
        }else{
            button_add_friend.setVisibility(View.VISIBLE);
            button_send_message.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void successHandle(Object result, int what) throws Exception {
        super.successHandle(result, what);

        switch (what) {
            case SHOP_DETAIL:
                // 成功的处理
                shopDetailBean = (ShopDetailBean) result;

                // Same picture rule as the failure path, applied to the shop's picture.
                if(shopDetailBean.getShop().getPic() != null && shopDetailBean.getShop().getPic().length()>0){
                    if(!shopDetailBean.getShop().getPic().contains("http")){
                        ImageLoader.getInstance().
                                displayImage(NetworkConstants.IMG_SERVE+shopDetailBean.getShop().getPic(), civ_pic,
                                        ImageLoaderUtils. createOptions(R.drawable.default_img));
                    }else{
                        ImageLoader.getInstance().
                                displayImage( shopDetailBean.getShop().getPic(), civ_pic,
                                        ImageLoaderUtils. createOptions(R.drawable.default_img));
                    }
                }else{
                    civ_pic.setImageResource(R.drawable.default_img);
                }
                tv_nickname.setText(shopDetailBean.getShop().getNickname());

                List<IYWDBContact> listContactProfileInfo = App.getInstance().mIMKit.getContactService().getContactsFromCache();
                List<String> listId = new ArrayList<String>();
                for(int i =0;i<listContactProfileInfo.size();i++){
                    listId.add(listContactProfileInfo.get(i).getUserId());
                }

                // Here the account compared is the shop's accountId from the response, not the
                // "accountId" extra that failedHandle uses.
                if(shopDetailBean.getShop().getAccountId().
                        equals(App.getInstance().mIMKit.getIMCore().getLoginUserId())){
                    button_add_friend.setVisibility(View.GONE);
                    button_send_message.setVisibility(View.GONE);
                }else if(listId.contains(shopDetailBean.getShop().getAccountId())){
                    button_add_friend.setVisibility(View.INVISIBLE);
                    button_send_message.setVisibility(View.VISIBLE);
                }else{
                    button_add_friend.setVisibility(View.VISIBLE);
                    button_send_message.setVisibility(View.VISIBLE);
                }
                break;

            case ADD_APPLY:
                // 成功的处理
                T.showLong(this, "请求已发送");

                    // A sent friend application closes the profile screen.
                    finish();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personnal_data);
        initView();
        initData();


    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        civ_pic = (CircleImageView) findViewById(R.id.civ_pic);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        button_send_message = (Button) findViewById(R.id.button_send_message);
        button_send_message.setOnClickListener(this);
        button_add_friend = (Button) findViewById(R.id.button_add_friend);
        button_add_friend.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    /**
     * Sends an empty string as the second argument and the account id as the third. The result
     * comes back tagged SHOP_DETAIL.
     */
    private void initData() {
        // 获取店铺详情
        SecondModule.getInstance().getShopDetail(
                new ResultHandler(SHOP_DETAIL), "", getIntent().getStringExtra("accountId"));

    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: // 返回
                finish();
                break;

            case R.id.button_send_message:
                // 发消息
                online();
                break;
            case R.id.button_add_friend:
                //加好友
                addFriend();
                break;


            default:
                break;
        }
    }

    /**
     * 在线沟通
     */
    public void online() {

        // Loads the signed-in user's stored record, so a chat with one's own account is refused
        // before any IM call.
        UserPrivacyModule module;
        UserPrivacy userPrivacy;
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        if(userPrivacy.getAccountId().equals(getIntent().getStringExtra("accountId"))){
            T.showLong(this,"不能自聊");
            return;
        }
        String userId = getIntent().getStringExtra("accountId");
        String appKey = "IM_APP_KEY";
        // Opens the chat only when the IM kit exists, but closes this screen either way.
        if (App.getInstance().mIMKit != null) {
            Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, appKey);
            startActivity(intent);
        }
        finish();
    }


    /**
     * If the account is already a cached contact, the user is told so and nothing is sent.
     * Otherwise two requests go out independently: addContact to the IM service, with the current
     * user's app key, show name and an empty message, and addFriendApply to the server, whose
     * success closes this screen.
     */
    public void addFriend() {

        // Only success is acted on, by posting ADD_SUCCESS to handler. Errors and progress reports
        // are ignored.
        IWxCallback mWxCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                handler.sendEmptyMessage(ADD_SUCCESS);
            }
            @Override
            public void onError(int arg0, String arg1) {
            }
            @Override
            public void onProgress(int arg0) {
            }
        };

        List<IYWDBContact> listContactProfileInfo = App.getInstance().mIMKit.getContactService().getContactsFromCache();
        List<String> listId = new ArrayList<String>();
        for(int i =0;i<listContactProfileInfo.size();i++){
            listId.add(listContactProfileInfo.get(i).getUserId());
        }
        if(listId.contains(getIntent().getStringExtra("accountId"))){
            T.showShort(this,"已是好友");
        }else{
            App.getInstance().mIMKit.getContactService().addContact(
                    getIntent().getStringExtra("accountId"), App.getInstance().mIMKit.getIMCore().getAppKey(),
                    "", App.getInstance().mIMKit.getIMCore().getShowName(),
                    mWxCallback);

            MessageModule.getInstance().addFriendApply(new ResultHandler(ADD_APPLY),
                    getIntent().getStringExtra("accountId"));
        }



    }

}
