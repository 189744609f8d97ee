// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.contact): the in-memory contact list and
// blacklist of one IM account, behind IYWContactService and IYWContactManager. A blacklist starts
// from the stand-in's own data (BLACK_LISTS). Adding a contact
// puts it straight into the list and leaves a request with the other account (in this process),
// which that account may accept to have the adder in its own list. Callbacks and listeners run on
// the main looper.
package com.alibaba.mobileim.contact;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContactStore extends IYWContactService implements IYWContactManager {

    /** Error code: the user id is empty or not in the list asked about. */
    static final int NOT_FOUND = 1;

    /** The accounts each IM account has on its blacklist when its store is made. */
    private static final Map<String, String[]> BLACK_LISTS = Collections.singletonMap("sdh100001", new String[]{"sdh100202"});

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String owner;
    private final String appKey;
    private final Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();
    private final Map<String, Contact> blackList = new LinkedHashMap<String, Contact>();
    private final Map<String, Contact> requests = new LinkedHashMap<String, Contact>();
    private final List<IYWContactCacheUpdateListener> cacheListeners = new CopyOnWriteArrayList<IYWContactCacheUpdateListener>();
    private final List<IYWContactOperateNotifyListener> operateListeners = new CopyOnWriteArrayList<IYWContactOperateNotifyListener>();
    /**
     * Only stored here: none of this stub's screens ever calls this listener on a head click,
     * while the SDK's own chat and conversation screens hand head-picture clicks to it.
     */
    private IYWContactHeadClickListener headClickListener;
    private IYWCrossContactProfileCallback profileCallback;

    /** owner: the IM account whose contacts these are. */
    public ContactStore(String owner, String appKey) {
        this.owner = owner;
        this.appKey = appKey;
        String[] black = BLACK_LISTS.get(owner);
        for (int i = 0; black != null && i < black.length; i++) {
            blackList.put(black[i], new Contact(black[i], appKey, black[i], null));
        }
    }

    @Override
    public synchronized List<IYWDBContact> getContactsFromCache() {
        return new ArrayList<IYWDBContact>(contacts.values());
    }

    /** The app's profile callback first, then the list; an unknown user shows as its id. */
    @Override
    public IYWContact getContactProfileInfo(String userId, String appKey) {
        IYWCrossContactProfileCallback cb = profileCallback;
        IYWContact c = cb == null ? null : cb.onFetchContactInfo(userId, appKey);
        if (c != null) {
            return c;
        }
        synchronized (this) {
            c = contacts.get(userId);
        }
        return c != null ? c : new Contact(userId, appKey, userId, null);
    }

    @Override
    public void addContact(String userId, String appKey, String nick, String message, IWxCallback callback) {
        if (userId == null || userId.length() == 0) {
            error(callback, "no user id");
            return;
        }
        final Contact c;
        synchronized (this) {
            Contact old = contacts.get(userId);
            c = old != null ? old : new Contact(userId, appKey, userId, null);
            contacts.put(userId, c);
        }
        success(callback, c);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IYWContactOperateNotifyListener l : operateListeners) {
                    l.onContactAdded(c);
                }
            }
        });
        cacheChanged();
        if (!userId.equals(owner)) {
            ((ContactStore) YWAPI.getIMKitInstance(userId, appKey).getContactService()).requested(owner, appKey);
        }
    }

    private synchronized void requested(String from, String appKey) {
        if (!contacts.containsKey(from)) {
            requests.put(from, new Contact(from, appKey, from, null));
        }
    }

    @Override
    public synchronized List<IYWContact> getContactRequests() {
        return new ArrayList<IYWContact>(requests.values());
    }

    @Override
    public void ackContactRequest(String userId, String appKey, boolean accept, IWxCallback callback) {
        Contact c;
        synchronized (this) {
            c = requests.remove(userId);
            if (c != null && accept) {
                contacts.put(userId, c);
            }
        }
        if (c == null) {
            error(callback, "no request from " + userId);
            return;
        }
        success(callback, c);
        if (accept) {
            cacheChanged();
        }
    }

    @Override
    public void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback) {
        Contact c;
        synchronized (this) {
            c = contacts.get(userId);
        }
        if (c == null) {
            error(callback, "not a contact: " + userId);
            return;
        }
        c.setRemark(remark);
        success(callback, c);
        cacheChanged();
    }

    @Override
    public void removeBlackContact(String userId, String appKey, IWxCallback callback) {
        Contact c;
        synchronized (this) {
            c = blackList.remove(userId);
        }
        if (c == null) {
            error(callback, "not blacklisted: " + userId);
        } else {
            success(callback, c);
        }
    }

    @Override
    public void syncBlackContacts(IWxCallback callback) {
        List<IYWContact> list;
        synchronized (this) {
            list = new ArrayList<IYWContact>(blackList.values());
        }
        success(callback, list);
    }

    /** Answers onSuccess(List<YWProfileInfo>) with one profile per id, as getContactProfileInfo shows it. */
    @Override
    public void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback) {
        List<YWProfileInfo> infos = new ArrayList<YWProfileInfo>();
        for (String id : userIds) {
            IYWContact c = getContactProfileInfo(id, appKey);
            YWProfileInfo info = new YWProfileInfo();
            info.userId = id;
            info.nick = c.getShowName();
            info.icon = c.getAvatarPath();
            infos.add(info);
        }
        success(callback, infos);
    }

    @Override
    public void notifyContactProfileUpdate(String userId, String appKey) {
        cacheChanged();
    }

    @Override
    public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        cacheListeners.add(listener);
    }

    @Override
    public void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        cacheListeners.remove(listener);
    }

    @Override
    public void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
        operateListeners.add(listener);
    }

    @Override
    public void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
        operateListeners.remove(listener);
    }

    @Override
    public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
        headClickListener = listener;
    }

    @Override
    public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
        profileCallback = callback;
    }

    private void cacheChanged() {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IYWContactCacheUpdateListener l : cacheListeners) {
                    l.onContactCacheUpdate(owner, appKey);
                }
            }
        });
    }

    private void success(final IWxCallback callback, final Object result) {
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    private void error(final IWxCallback callback, final String info) {
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(NOT_FOUND, info);
                }
            });
        }
    }
}
