// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.contact): a contact held in the contact
// list (IYWContactService.getContactsFromCache).
package com.alibaba.mobileim.contact;

public interface IYWDBContact extends IYWContact {
}
