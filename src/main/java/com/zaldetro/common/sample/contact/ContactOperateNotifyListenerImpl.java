/*
 * Listener for contact operations from the IM SDK. onContactAdded only logs the new contact's user
 * id; nothing is stored or shown.
 */
package com.zaldetro.common.sample.contact;

import android.util.Log;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;

/**
 * 联系人操作通知：有联系人加入时记录
 */
public class ContactOperateNotifyListenerImpl implements IYWContactOperateNotifyListener {
    private static final String TAG = "ContactOperateNotify";

    @Override
    public void onContactAdded(IYWContact contact) {
        Log.i(TAG, "contact added: " + contact.getUserId());
    }
}
