/*
 * Sends a friend request for a typed account in two steps. First the app server records the
 * application through MessageModule. Then, in successHandle, the IM contact service adds the
 * contact. The account field keeps the trimmed input from the click until the server replies. The
 * IM step is skipped when the IM kit is not set up, and the screen closes only when the IM add
 * succeeds.
 */
package com.zaldetro.common.sample.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.MessageModule;
import com.zaldetro.common.utils.T;

import org.json.JSONObject;

/**
 * 添加好友：输入对方账号，服务端记下好友申请后把对方加入IM联系人(对方会收到好友请求)
 */
public class FindContactActivity extends BaseActivity implements View.OnClickListener {
    private static final int ADD_APPLY = 0;
    private EditText et_account;
    /**
     * The input is saved at click time, so the reply handler can fall back to it.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_contact);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        et_account = (EditText) findViewById(R.id.et_account);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                account = et_account.getText().toString().trim();
                // Blank or whitespace-only input is rejected before any request is sent.
                if (TextUtils.isEmpty(account)) {
                    T.showShort(this, "请输入对方账号");
                    return;
                }
                MessageModule.getInstance().addFriendApply(new ResultHandler(ADD_APPLY), account);
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int what) throws Exception {
        super.successHandle(obj, what);
        final YWIMKit kit = App.getInstance().mIMKit;
        // Replies to other tags, or a missing IM kit, end here after the base handling.
        if (what != ADD_APPLY || kit == null) {
            return;
        }
        // the member found may have been typed by mobile: the IM knows it by its account id
        String accountId = obj instanceof JSONObject ? ((JSONObject) obj).optString("accountId", account) : account;
        // For a reply such as {"accountId":"u1"}, the contact added is u1. A non-JSON reply, or
        // one without accountId, uses the typed account. The request uses the logged-in user's app
        // key and show name.
        kit.getContactService().addContact(accountId, kit.getIMCore().getAppKey(), accountId, kit.getIMCore().getShowName(), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                T.showShort(FindContactActivity.this, "好友请求已发送");
                // The screen closes only on success. On error the input stays, so the user can
                // retry.
                finish();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                T.showShort(FindContactActivity.this, info);
            }
        });
    }
}
