/*
 * Profile page for another user, filled either from the "accountId", "name" and "pic" extras or,
 * when accountId is missing or empty, from a serialized ShopDetailBean extra. onCreate picks the
 * source, initView binds the buttons, and initData shows the avatar and nickname and sets button
 * visibility by comparing the account with the logged-in user and the cached contact list. The
 * message button opens the chat screen for that account. The add-friend button asks the contact
 * service to add the contact; its success callback submits a friend application through
 * MessageModule and posts ADD_SUCCESS to the handler, which shows a toast and finishes.
 */
package com.zaldetro.module.user.common;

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
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户详细信息页面
 */
public class PersonalData extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private Button button_send_message;
    private Button button_add_friend;
    private CircleImageView civ_pic;
    private TextView tv_nickname;
    /**
     * Read only on the bean path, which is taken when the accountId field stays empty.
     */
    private ShopDetailBean bean;
    /**
     * Tag passed to ResultHandler for the friend application; successHandle matches results
     * against it.
     */
    private static final int ADD_APPLY = 1;
    /**
     * Message code the add-contact callback posts to the handler.
     */
    public static final int ADD_SUCCESS = 0;
    /**
     * Created during activity construction, so it runs on the main thread and lets the add-contact
     * callback show its toast and finish there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_SUCCESS:
                    T.showShort(PersonalData.this, "请求已发送");
                    finish();
                    break;
            }
        }
    };
    /**
     * These stay empty, and bean stays unset, unless the accountId extra is non-empty; online and
     * addFriend use an empty accountId to choose the bean path.
     */
    private String accountId = "";
    private String name = "";
    private String pic = "";

    //结果处理
    @Override
    protected void successHandle(Object object, int tag) throws Exception {
        // Receives the result for the tag given to ResultHandler; ADD_APPLY comes from the
        // application sent in the add-contact success callback, which also posts ADD_SUCCESS to
        // the handler at the same time.
        super.successHandle(object, tag);
        switch (tag) {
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
        // A non-empty accountId extra selects the plain extras, and anything else falls back to
        // the bean; name and pic can still be null here.
        if (getIntent().getStringExtra("accountId") != null && getIntent().getStringExtra("accountId").length() > 0) {
            accountId = getIntent().getStringExtra("accountId");
            name = getIntent().getStringExtra("name");
            pic = getIntent().getStringExtra("pic");
        } else {
            bean = (ShopDetailBean) getIntent().getSerializableExtra("bean");

        }
        // initView must run first, because initData writes into the views that it looks up.
        initView();
        initData();
    }

    //初始化view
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

    //初始化数据
    private void initData() {
        // 获取用户Profile信息，传入需要查询的userId以及appKey
        App.getInstance().mIMKit.getContactService().getContactProfileInfo(getIntent().getStringExtra("accountId"),"YOUR_APP_KEY");


        // Checks the extra again instead of the field; the two agree because onCreate copies the
        // extra only when it is non-empty.
        if (getIntent().getStringExtra("accountId") != null && getIntent().getStringExtra("accountId").length() > 0) {
            if (pic != null && pic.length() > 0) {
                // Paths without "http" are relative and get the IMG_SERVE prefix, so "u/a.png"
                // becomes IMG_SERVE + "u/a.png"; full URLs are used as they are.
                if (!pic.contains("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + pic, civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                } else {
                    ImageLoader.getInstance().displayImage(pic, civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                }
            } else {
                civ_pic.setImageResource(R.drawable.default_img);
            }
            tv_nickname.setText(name);
            //getContactsFromCache方法可以获取当前用户的好友列表，SDK有缓存机制
            List<IYWDBContact> contacts = App.getInstance().mIMKit.getContactService().getContactsFromCache();
            // Collects the user ids of the cached contacts so membership can be tested with
            // contains.
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < contacts.size(); i++) {
                list.add(contacts.get(i).getUserId());
            }
            // On one's own profile both buttons are hidden; for an existing contact, add-friend
            // becomes INVISIBLE, which keeps its layout space unlike GONE, and messaging stays;
            // for anyone else both buttons show.
            if (accountId.equals(App.getInstance().mIMKit.getIMCore().getLoginUserId())) {
                button_add_friend.setVisibility(View.GONE);
                button_send_message.setVisibility(View.GONE);


            } else if (list.contains(accountId)) {
                button_add_friend.setVisibility(View.INVISIBLE);
                button_send_message.setVisibility(View.VISIBLE);
            } else {
                button_add_friend.setVisibility(View.VISIBLE);
                button_send_message.setVisibility(View.VISIBLE);
            }
        } else {
            // Applies the same avatar, nickname and visibility rules as above, using the bean's
            // shop.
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
            //getContactsFromCache方法可以获取当前用户的好友列表，SDK有缓存机制
            List<IYWDBContact> contacts = App.getInstance().mIMKit.getContactService().getContactsFromCache();
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < contacts.size(); i++) {
                list.add(contacts.get(i).getUserId());
            }
            if (bean.getShop().getAccountId().equals(App.getInstance().mIMKit.getIMCore().getLoginUserId())) {
                button_add_friend.setVisibility(View.GONE);
                button_send_message.setVisibility(View.GONE);


            } else if (list.contains(bean.getShop().getAccountId())) {
                button_add_friend.setVisibility(View.INVISIBLE);
                button_send_message.setVisibility(View.VISIBLE);
            } else {
                button_add_friend.setVisibility(View.VISIBLE);
                button_send_message.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send_message:
                online();
                break;
            case R.id.button_add_friend:
                addFriend();
                break;
            case R.id.rl_back:
                finish();
                break;
        }

    }

    //聊天
    public void online() {
        // Loads the logged-in user's account from UserPrivacyModule so that a chat with oneself is
        // refused with a toast.
        UserPrivacy privacy = new UserPrivacyModule(new Handler()).Load();
        String userId;
        if (accountId != null && accountId.length() > 0) {
            if (privacy.getAccountId().equals(accountId)) {
                T.showLong(this, "不能自聊");
                return;
            } else {
                userId = accountId;

            }
            // The chat opens only when the IM kit exists, but this page finishes either way.
            if (App.getInstance().mIMKit != null) {
                Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId,
                        "YOUR_APP_KEY");
                startActivity(intent);
            }
            finish();
        } else {
            if (privacy.getAccountId().equals(bean.getShop().getAccountId())) {
                T.showLong(this, "不能自聊");
            } else {
                userId = bean.getShop().getAccountId();
                if (App.getInstance().mIMKit != null) {
                    Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId,
                            "YOUR_APP_KEY");
                    startActivity(intent);
                }
            }
            finish();
            // On the bean path, the activity hosting UserProfileSampleHelper.fragmentInstance is
            // finished as well, so that fragment must be attached at this point.
            UserProfileSampleHelper.fragmentInstance.getActivity().finish();

        }


    }

    /**
     * 添加好友
     */
    public void addFriend() {
        //getContactsFromCache方法可以获取当前用户的好友列表，SDK有缓存机制
        List<IYWDBContact> contacts = App.getInstance().mIMKit.getContactService().getContactsFromCache();
        // Builds the same contact-id list as initData so the "already a friend" check uses the SDK
        // cache.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < contacts.size(); i++) {
            list.add(contacts.get(i).getUserId());
        }
        // A non-empty accountId uses the extras account, and otherwise the bean's account is used;
        // in both cases an existing contact gets only a toast.
        if (accountId != null && accountId.length() > 0) {
            if (list.contains(accountId)) {
                T.showShort(PersonalData.this, "已是好友");
                return;
            } else {
                //添加好友结果回调
                IWxCallback cb = new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        //添加好友到阿里百川服务器后，再向本地服务器提交好友申请
                        MessageModule.getInstance().addFriendApply(new ResultHandler(ADD_APPLY), accountId);
                        // Posted right after the application request starts, without waiting for
                        // its result.
                        handler.sendEmptyMessage(ADD_SUCCESS);

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                    }
                };

                // 添加好友，addContact要在登录之后使用；参数依次为contactId、appKey、group、reason、callback
                App.getInstance().mIMKit.getContactService().addContact(accountId, App.getInstance().mIMKit.getIMCore().getAppKey(), "", App.getInstance().mIMKit.getIMCore().getShowName(), cb);


                if (accountId != null && accountId.length() > 0) {
                } else {
                    App.getInstance().mIMKit.getContactService().addContact(bean.getShop().getAccountId(), App.getInstance().mIMKit.getIMCore().getAppKey(), "", App.getInstance().mIMKit.getIMCore().getShowName(), cb);

                }

            }
        } else {
            if (list.contains(bean.getShop().getAccountId())) {
                T.showShort(PersonalData.this, "已是好友");
                return;
            } else {
                //添加好友结果回调
                IWxCallback cb = new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        //添加好友到阿里百川服务器后，再向本地服务器提交好友申请
                        MessageModule.getInstance().addFriendApply(new ResultHandler(ADD_APPLY), bean.getShop().getAccountId());
                        handler.sendEmptyMessage(ADD_SUCCESS);

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                    }
                };

                // 添加好友，addContact要在登录之后使用；参数依次为contactId、appKey、group、reason、callback
                App.getInstance().mIMKit.getContactService().addContact(bean.getShop().getAccountId(), App.getInstance().mIMKit.getIMCore().getAppKey(), "", App.getInstance().mIMKit.getIMCore().getShowName(), cb);

            }
        }
    }
}
