// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.contact): the logged-in user's contacts,
// held in memory by the stand-in (ContactStore). Callbacks come on the main looper.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public abstract class IYWContactService {

    /** Whether blacklist support was switched on (process-wide). */
    static volatile boolean blackListEnabled;

    public static void enableBlackList() {
        blackListEnabled = true;
    }

    public abstract List<IYWDBContact> getContactsFromCache();

    public abstract IYWContact getContactProfileInfo(String userId, String appKey);

    /** Adds userId to the list and answers onSuccess(contact); message goes with the request. */
    public abstract void addContact(String userId, String appKey, String nick, String message, IWxCallback callback);

    public abstract void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback);

    public abstract void removeBlackContact(String userId, String appKey, IWxCallback callback);

    public abstract void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback);

    public abstract void notifyContactProfileUpdate(String userId, String appKey);

    public abstract void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

    public abstract void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

    public abstract void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

    public abstract void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

    public abstract void setContactHeadClickListener(IYWContactHeadClickListener listener);

    public abstract void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);

    /** Requests of other accounts to add this one, oldest first. */
    public abstract List<IYWContact> getContactRequests();

    /** Answers the request of userId: accepted, each side gets the other as a contact; either way it is gone. */
    public abstract void ackContactRequest(String userId, String appKey, boolean accept, IWxCallback callback);
}
