// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): the IM entry point of one account:
// sign-in, the in-memory contacts and conversations, the conversation list fragment
// (ConversationListFragment), the contacts fragment and the chat screen (ChattingActivity).
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.ChattingActivity;
import com.alibaba.mobileim.conversation.ConversationListFragment;
import com.alibaba.mobileim.conversation.ConversationStore;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.ui.contact.ContactsFragment;

public class YWIMKit {

    /** Error code of a login without a user id. */
    static final int NO_USER_ID = 1;

    private final String account;
    private final String appKey;
    private final YWIMCore core;
    private final ConversationStore conversations = new ConversationStore();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int badge;

    private final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(final YWLoginParam param, final IWxCallback callback) {
            final boolean ok = param != null && param.userId != null && param.userId.length() > 0;
            if (ok) {
                core.loginUserId = param.userId;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    if (ok) {
                        callback.onSuccess();
                    } else {
                        callback.onError(NO_USER_ID, "no user id");
                    }
                }
            });
        }

        @Override
        public void logout(final IWxCallback callback) {
            core.loginUserId = null;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }
    };

    YWIMKit(String account, String appKey) {
        this.account = account;
        this.appKey = appKey;
        this.core = new YWIMCore(account, appKey);
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public IYWContactService getContactService() {
        return core.contacts;
    }

    public IYWConversationService getConversationService() {
        return conversations;
    }

    public Fragment getConversationFragment() {
        return ConversationListFragment.newInstance(account, appKey);
    }

    public ContactsFragment getContactsFragment() {
        return ContactsFragment.newInstance(account, appKey);
    }

    /** Opens the chat of this account with userId. */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        return ChattingActivity.intent(YWAPI.context(), account, userId, appKey);
    }

    /** The unread count for the launcher icon (kept; there is no launcher badge here). */
    public void setShortcutBadger(int count) {
        badge = count;
    }
}
