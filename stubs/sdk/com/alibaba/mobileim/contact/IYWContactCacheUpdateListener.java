// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.contact): told (on the main looper) each
// time the logged-in user's contact list or a contact's profile changes.
package com.alibaba.mobileim.contact;

public interface IYWContactCacheUpdateListener {
    void onContactCacheUpdate(String currentUserId, String appKey);
}
