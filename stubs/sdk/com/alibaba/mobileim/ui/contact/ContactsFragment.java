// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.ui.contact): the contacts fragment of
// YWIMKit.getContactsFragment. A plain list of the account's in-memory contacts; a tap opens the
// chat with that contact.
package com.alibaba.mobileim.ui.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWDBContact;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment {

    private static final String OWNER = "owner";
    private static final String APP_KEY = "appKey";

    private final List<IYWDBContact> shown = new ArrayList<IYWDBContact>();
    private ArrayAdapter<String> adapter;

    public static ContactsFragment newInstance(String owner, String appKey) {
        Bundle args = new Bundle();
        args.putString(OWNER, owner);
        args.putString(APP_KEY, appKey);
        ContactsFragment f = new ContactsFragment();
        f.setArguments(args);
        return f;
    }

    private YWIMKit kit() {
        return YWAPI.getIMKitInstance(getArguments().getString(OWNER), getArguments().getString(APP_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView list = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText("暂无联系人");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IYWDBContact c = shown.get(position);
                startActivity(kit().getChattingActivityIntent(c.getUserId(), c.getAppKey()));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown.clear();
        shown.addAll(kit().getContactService().getContactsFromCache());
        List<String> rows = new ArrayList<String>();
        for (IYWDBContact c : shown) {
            rows.add(c.getShowName());
        }
        adapter.clear();
        adapter.addAll(rows);
    }
}
