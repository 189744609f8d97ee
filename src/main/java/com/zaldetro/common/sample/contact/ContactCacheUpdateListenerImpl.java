/*
 * The IM SDK calls this listener when a user's contact cache changes. It only logs that user's id
 * at info level and changes nothing.
 */
package com.zaldetro.common.sample.contact;

import android.util.Log;

import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;

/**
 * 联系人缓存更新通知：联系人列表或资料变化时记录
 */
public class ContactCacheUpdateListenerImpl implements IYWContactCacheUpdateListener {
    private static final String TAG = "ContactCacheUpdate";

    @Override
    public void onContactCacheUpdate(String currentUserId, String appKey) {
        Log.i(TAG, "contacts of " + currentUserId + " updated");
    }
}
