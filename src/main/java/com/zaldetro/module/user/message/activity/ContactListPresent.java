/*
 * Contacts screen for the current flow: it embeds the IM kit's contacts fragment and offers
 * entries for friend requests, finding a contact and phone contacts. onCreate sets
 * Constants.IF_PRESENT to 2, where ContactList sets 1, then wires the clicks and places the
 * fragment in R.id.fragments. Apart from that flag, the layout and the target of the phone-contact
 * entry, it runs the same steps as ContactList.
 */
package com.zaldetro.module.user.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.ui.contact.ContactsFragment;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragmentActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.sample.contact.ContactSystemMessageActivity;
import com.zaldetro.common.sample.contact.FindContactActivity;

import java.util.Stack;

/**
 * 联系人--现业务
 */
public class ContactListPresent extends BaseFragmentActivity implements View.OnClickListener {

    private YWIMKit mIMKit;
    private FragmentManager manager;
    FragmentTransaction transaction;
    private ImageView civ_left;
    private LinearLayout ll_friend_request, ll_add_friend, ll_phone_contact;

    private Stack<Fragment> fragmentStack = new Stack<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.four_contact_list_present);
        // This is written before the IM kit check, so the flag is 2 after this screen opens
        // whether or not contacts can load.
        Constants.IF_PRESENT=2;
        initView();
        initData();
    }

    private void initView() {
        civ_left = (ImageView) findViewById(R.id.civ_left);
        civ_left.setOnClickListener(this);
        ll_friend_request = (LinearLayout) findViewById(R.id.ll_friend_request);
        ll_add_friend = (LinearLayout) findViewById(R.id.ll_add_friend);
        ll_phone_contact = (LinearLayout) findViewById(R.id.ll_phone_contact);

        ll_phone_contact.setOnClickListener(this);
        ll_add_friend.setOnClickListener(this);
        ll_friend_request.setOnClickListener(this);
    }

    private void initData() {
        mIMKit = App.getInstance().mIMKit;
        // With no IM kit the container stays empty, but the header clicks still respond.
        if (mIMKit == null) {
            return;
        }
        manager = getSupportFragmentManager();
        ContactsFragment fragment = mIMKit.getContactsFragment();
        fragmentStack.push(fragment);

        transaction = manager.beginTransaction();
        // replace removes any fragment already in R.id.fragments.
        transaction.replace(R.id.fragments, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_left:
                finish();
                break;
            case R.id.ll_friend_request:
                startActivity(new Intent(ContactListPresent.this, ContactSystemMessageActivity.class));
                break;
            case R.id.ll_add_friend:
                startActivity(new Intent().setClass(ContactListPresent.this, FindContactActivity.class));
                break;
            // Here the entry opens PhoneContact, while ContactList sends it to BlackList.
            case R.id.ll_phone_contact:
                startActivity(new Intent(ContactListPresent.this, PhoneContact.class));
                break;
        }
    }

}
