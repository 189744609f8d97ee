// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): the IM state of one account: who is
// logged in and the in-memory contact list. One core per account (see YWAPI).
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.ContactStore;
import com.alibaba.mobileim.contact.IYWContactManager;

public class YWIMCore {
    private final String appKey;
    final ContactStore contacts;
    volatile String loginUserId;

    YWIMCore(String account, String appKey) {
        this.appKey = appKey;
        this.contacts = new ContactStore(account, appKey);
    }

    /** The user id of the last successful login, null when logged out. */
    public String getLoginUserId() {
        return loginUserId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The logged-in user as others see it: there are no profiles here, so the user id. */
    public String getShowName() {
        return loginUserId;
    }

    public IYWContactManager getContactManager() {
        return contacts;
    }
}
