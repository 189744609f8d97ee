// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.contact): the IM core's contact manager
// (YWIMCore.getContactManager).
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWContactManager {
    /** Answers onSuccess(List<IYWContact>) with the blacklisted contacts. */
    void syncBlackContacts(IWxCallback callback);
}
