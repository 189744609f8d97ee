/*
 * Contacts screen that embeds the IM kit's contacts fragment and adds three entries above it:
 * friend requests, finding a contact and the blacklist. onCreate sets the shared
 * Constants.IF_PRESENT flag to 1, wires the clicks and then places the fragment.
 * ContactListPresent sets the same flag to 2, so its value tells which of the two contacts screens
 * was created last.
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
 * 联系人
 */
public class ContactList extends BaseFragmentActivity implements View.OnClickListener {

    private YWIMKit mIMKit;
    private FragmentManager manager;
    FragmentTransaction transaction;
    private ImageView civ_left;
    private LinearLayout ll_friend_request, ll_add_friend, ll_phone_contact;

    /**
     * Receives the contacts fragment when it is placed.
     */
    private Stack<Fragment> fragmentStack = new Stack<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.four_contact);
        // This is set before the views and fragment are prepared, so it holds even when no IM kit
        // exists.
        Constants.IF_PRESENT = 1;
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        mIMKit = App.getInstance().mIMKit;
        // Without an IM kit the fragment container stays empty, but the header buttons still work
        // because initView has already run.
        if (mIMKit == null) {
            return;
        }
        manager = getSupportFragmentManager();
        ContactsFragment fragment = mIMKit.getContactsFragment();
        fragmentStack.push(fragment);

        transaction = manager.beginTransaction();
        // replace removes whatever is in R.id.fragments before it adds the contacts fragment.
        transaction.replace(R.id.fragments, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.civ_left:
                finish();
                break;
            case R.id.ll_friend_request:
                startActivity(new Intent(ContactList.this, ContactSystemMessageActivity.class));
                break;
            case R.id.ll_add_friend:
                startActivity(new Intent().setClass(ContactList.this, FindContactActivity.class));
                break;
            // In this screen the phone-contact entry opens the blacklist, not a phone contact
            // list.
            case R.id.ll_phone_contact:
                startActivity(new Intent(ContactList.this, BlackList.class));
                break;
        }
    }
}
