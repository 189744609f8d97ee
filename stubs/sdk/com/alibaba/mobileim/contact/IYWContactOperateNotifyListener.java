// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.contact): told (on the main looper) when a
// contact is added to the logged-in user's list.
package com.alibaba.mobileim.contact;

public interface IYWContactOperateNotifyListener {
    void onContactAdded(IYWContact contact);
}
