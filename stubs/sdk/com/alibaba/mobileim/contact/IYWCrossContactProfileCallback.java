// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.contact): lets the app supply contact
// profiles. IYWContactService.getContactProfileInfo asks onFetchContactInfo first.
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

public interface IYWCrossContactProfileCallback {
    Intent onShowProfileActivity(String userId, String appKey);

    IYWContact onFetchContactInfo(String userId, String appKey);

    void updateContactInfo(Contact contact);
}
