/*
 * Reads the phone's contacts once in onCreate into contacts, then shows them through
 * SystemContactAdapter, with an empty view when none were read. readContacts queries phone-number
 * rows sorted by display name, so a contact with several numbers yields several rows. Tapping a
 * row opens CommonMessagePeach with that row's digit-only number as the "id" extra and finishes
 * this screen.
 */
package com.zaldetro.module.user.message.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.sample.adapter.SystemContactAdapter;
import com.zaldetro.common.sample.adapter.SystemContactBean;
import com.zaldetro.module.user.common.CommonMessagePeach;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录（赠送积分时从联系人中选）：列出通讯录里有号码的联系人，点一个即向该号码的账号转增积分
 */
public class PhoneContact extends BaseActivity implements SystemContactAdapter.OnItemClickListener {
    private SystemContactAdapter adapter;
    private final List<SystemContactBean> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_contact);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must run before the adapter is built and before the empty-view check, since both read
        // contacts.
        readContacts();
        adapter = new SystemContactAdapter(contacts, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ll_order_null).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void readContacts() {
        Cursor cursor = null;
        // Any failure, such as the SecurityException that Android raises when the contacts
        // permission is missing, is caught and logged. The list keeps whatever rows were read
        // before the failure.
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            // A null cursor means the provider returned nothing, and the loop then never runs.
            while (cursor != null && cursor.moveToNext()) {
                // Index 1 is NUMBER and index 0 is DISPLAY_NAME, following the order of the
                // projection above.
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                SystemContactBean bean = new SystemContactBean();
                bean.setName(cursor.getString(0));
                // Every non-digit is stripped: +86 138-0000 0000 becomes 8613800000000, so the
                // plus sign and separators are lost.
                bean.setPhone(number.replaceAll("[^0-9]", ""));
                contacts.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The finally block closes the cursor both after a normal read and after an
                // exception.
                cursor.close();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        startActivity(new Intent(this, CommonMessagePeach.class).putExtra("id", adapter.getItem(position).getPhone()));
        // Finishing right after startActivity means back from the next screen skips this list.
        finish();
    }
}
