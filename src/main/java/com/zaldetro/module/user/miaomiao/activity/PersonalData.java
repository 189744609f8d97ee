/*
 * Shows a user's avatar and nickname, with send-message and add-friend actions that go through the
 * IM kit held by App. The target comes from the intent: either a non-empty "accountId" extra with
 * "name" and "pic", or else a serialized ShopDetailBean whose shop gives the account id, picture
 * and nickname. accountId stays empty in the bean case, and initData, online and addFriend each
 * test it to choose their source. initData checks the target against the logged-in IM user and the
 * cached contacts to decide which buttons show. A successful friend request also notifies the
 * server through MessageModule and posts ADD_SUCCESS, which shows a toast and closes the screen.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.MessageModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.sample.UserProfileSampleHelper;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.miaomiao.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalData extends BaseActivity implements android.view.View.OnClickListener {
    private RelativeLayout rl_back;
    private CircleImageView civ_pic;
    private TextView tv_nickname;
    private Button button_send_message;
    private Button button_add_friend;
    private ShopDetailBean bean;
    /**
     * These start as empty strings rather than null, so the length and equals checks in online and
     * addFriend work when the bean path is taken.
     */
    private String accountId="";
    private String name="";
    private String pic="";
    public static final int ADD_SUCCESS = 0;
    private static final int ADD_APPLY=1;
    /**
     * Created with the looper of the thread that builds the activity. The IM callback posts
     * ADD_SUCCESS here, so the toast and finish run through this handler rather than inside the
     * callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_SUCCESS:
                    T.showShort(PersonalData.this, "请求已发送");
                    finish();

                    break;
            }
        }
    };
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            // Reached when the server answers the friend application sent from the IM success
            // callback. It also shows a toast and finishes, in addition to the ADD_SUCCESS path.
            case ADD_APPLY:
                T.showLong(this, "请求已发送");
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personnal_data);
        // A non-null, non-empty accountId extra decides the source. Otherwise "bean" must be
        // present, since initData, online and addFriend all read bean.getShop().
        if(getIntent().getStringExtra("accountId")!=null&&getIntent().getStringExtra("accountId").length()>0){
            accountId=getIntent().getStringExtra("accountId");
            name=getIntent().getStringExtra("name");
            pic=getIntent().getStringExtra("pic");
        }else {
            bean = (ShopDetailBean) getIntent().getSerializableExtra("bean");
        }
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

    private void initData() {
        // Asks the IM contact service for the profile of the accountId extra before the views are
        // filled.
        App.getInstance().mIMKit.getContactService().getContactProfileInfo(getIntent().getStringExtra("accountId"),"YOUR_IM_APP_KEY");
        if(getIntent().getStringExtra("accountId")!=null&&getIntent().getStringExtra("accountId").length()>0){
            if (pic != null && pic.length() > 0) {
                // A picture path without "http" is treated as relative and prefixed with
                // NetworkConstants.IMG_SERVE, so "a/b.jpg" becomes IMG_SERVE + "a/b.jpg", while a
                // full URL is used unchanged. A null or empty path shows default_img, which is
                // also the placeholder passed in the load options.
                if (!pic.contains("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +  pic, civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                } else {
                    ImageLoader.getInstance().displayImage(pic, civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                }
            } else {
                civ_pic.setImageResource(R.drawable.default_img);
            }
            tv_nickname.setText(name);

            // Collects the cached contact ids so the target can be tested with contains.
            List<IYWDBContact> list = App.getInstance().mIMKit.getContactService().getContactsFromCache();
            List<String> l=new ArrayList<>();
            for(int i=0;i<list.size();i++){
                l.add(list.get(i).getUserId());
            }

            // On one's own profile both buttons are GONE. For an existing contact only
            // send-message shows, and add-friend is INVISIBLE so it still takes up its layout
            // space. Anyone else sees both buttons.
            if(accountId.equals(App.getInstance().mIMKit.getIMCore().getLoginUserId())){
                button_add_friend.setVisibility(View.GONE);
                button_send_message.setVisibility(View.GONE);
            }else{
                if(l.contains(accountId)){
                    button_add_friend.setVisibility(View.INVISIBLE);
                    button_send_message.setVisibility(View.VISIBLE);
                }else{
                    button_add_friend.setVisibility(View.VISIBLE);
                    button_send_message.setVisibility(View.VISIBLE);
                }
            }


        }else {
            // Same steps as the branch above, using the shop's picture, nickname and account id.
            if (bean.getShop().getPic() != null && bean.getShop().getPic().length() > 0) {
                if (!bean.getShop().getPic().contains("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                } else {
                    ImageLoader.getInstance().displayImage(bean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                }
            } else {
                civ_pic.setImageResource(R.drawable.default_img);
            }
            tv_nickname.setText(bean.getShop().getNickname());

            List<IYWDBContact> list = App.getInstance().mIMKit.getContactService().getContactsFromCache();
            List<String> l=new ArrayList<>();
            for(int i=0;i<list.size();i++){
                l.add(list.get(i).getUserId());
            }

            if(bean.getShop().getAccountId().equals(App.getInstance().mIMKit.getIMCore().getLoginUserId())){
                button_add_friend.setVisibility(View.GONE);
                button_send_message.setVisibility(View.GONE);
            }else{
                if( l.contains(bean.getShop().getAccountId())){
                    button_add_friend.setVisibility(View.INVISIBLE);
                    button_send_message.setVisibility(View.VISIBLE);
                }else{
                    button_add_friend.setVisibility(View.VISIBLE);
                    button_send_message.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
     * In the accountId path, a self match only shows a toast and the screen stays open. Any other
     * target starts a chat when mIMKit is set, then finishes.
     */
    public void online(){
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        UserPrivacy userPrivacy = module.Load();
        if(accountId!=null&&accountId.length()>0){
            if(userPrivacy.getAccountId().equals(accountId)){
                T.showLong(this, "不能自聊");
            }else{
               String target=accountId;
               if(App.getInstance().mIMKit != null){
                  Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target,"YOUR_IM_APP_KEY");
                  startActivity(intent);
               }
               finish();
            }

        }else{
            // In the bean path this activity finishes after either outcome, and so does the
            // activity of UserProfileSampleHelper.fragmentInstance.
            if(userPrivacy.getAccountId().equals(bean.getShop().getAccountId())){
                T.showLong(this, "不能自聊");
            }else {
                String target=bean.getShop().getAccountId();
                if(App.getInstance().mIMKit != null){
                    Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target,"YOUR_IM_APP_KEY");
                    startActivity(intent);
                }
            }
            finish();
            UserProfileSampleHelper.fragmentInstance.getActivity().finish();
        }


    }
    public void addFriend(){
        // The same cached-contact check as initData. A target that is already a contact gets a
        // toast and no request.
        List<IYWDBContact> list = App.getInstance().mIMKit.getContactService().getContactsFromCache();
        List<String> l=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            l.add(list.get(i).getUserId());
        }
        if(accountId!=null&&accountId.length()>0){

            if(l.contains(accountId)){
                T.showShort(this, "已是好友");

            }else{
                IWxCallback callback = new IWxCallback() {
                    @Override
                    public void onSuccess(Object... arg0) {
                        // 添加成功
                        MessageModule.getInstance().addFriendApply(new ResultHandler(ADD_APPLY),  accountId);
                        // On IM success the server is also told of the application under
                        // ADD_APPLY, then ADD_SUCCESS is posted to close the screen. An error
                        // leaves the screen as it is, with no message.
                        handler.sendEmptyMessage(ADD_SUCCESS);
                    }
                    @Override
                    public void onProgress(int arg0) {
                    }
                    @Override
                    public void onError(int arg0, String arg1) {
                        // 添加失败
                    }
                };
                // 发送添加好友请求

                App.getInstance().mIMKit.getContactService().addContact(accountId,App.getInstance().mIMKit.getIMCore().getAppKey(),"",App.getInstance().mIMKit.getIMCore().getShowName(), callback);

                if(!(accountId!=null&&accountId.length()>0)){
                    App.getInstance().mIMKit.getContactService().addContact(bean.getShop().getAccountId(),App.getInstance().mIMKit.getIMCore().getAppKey(),"",App.getInstance().mIMKit.getIMCore().getShowName(), callback);
                }
            }


        }else {
            // Bean path: the same check and request, using the shop's account id as the target.
            if( l.contains(bean.getShop().getAccountId())){
                T.showShort(this, "已是好友");
            }else{
                IWxCallback callback = new IWxCallback() {
                    @Override
                    public void onSuccess(Object... arg0) {
                        // 添加成功
                        MessageModule.getInstance().addFriendApply(new ResultHandler(ADD_APPLY),  bean.getShop().getAccountId());
                        handler.sendEmptyMessage(ADD_SUCCESS);
                    }
                    @Override
                    public void onProgress(int arg0) {
                    }
                    @Override
                    public void onError(int arg0, String arg1) {
                        // 添加失败
                    }
                };
                // 发送添加好友请求

                App.getInstance().mIMKit.getContactService().addContact(bean.getShop().getAccountId(),App.getInstance().mIMKit.getIMCore().getAppKey(),"",App.getInstance().mIMKit.getIMCore().getShowName(), callback);


            }

        }
    }
}
