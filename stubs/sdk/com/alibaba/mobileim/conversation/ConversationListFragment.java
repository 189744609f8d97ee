// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): the conversation list fragment of
// YWIMKit.getConversationFragment. A plain list of this account's conversations (other user and
// last message, latest first); a tap opens ChattingActivity.
package com.alibaba.mobileim.conversation;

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

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    private static final String OWNER = "owner";
    private static final String APP_KEY = "appKey";

    private final List<YWConversation> shown = new ArrayList<YWConversation>();
    private ArrayAdapter<String> adapter;

    public static ConversationListFragment newInstance(String owner, String appKey) {
        Bundle args = new Bundle();
        args.putString(OWNER, owner);
        args.putString(APP_KEY, appKey);
        ConversationListFragment f = new ConversationListFragment();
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
        empty.setText("暂无消息");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YWConversation c = shown.get(position);
                startActivity(kit().getChattingActivityIntent(c.target, c.appKey));
            }
        });
        return root;
    }

    /**
     * The rows are rebuilt from in-process memory only when the fragment resumes, so messages that
     * arrive while it is showing do not appear until the next resume. The real SDK's list instead
     * gets its conversations from the IM service.
     */
    @Override
    public void onResume() {
        super.onResume();
        YWIMKit kit = kit();
        shown.clear();
        shown.addAll(((ConversationStore) kit.getConversationService()).list());
        List<String> rows = new ArrayList<String>();
        for (YWConversation c : shown) {
            String name = kit.getContactService().getContactProfileInfo(c.target, c.appKey).getShowName();
            rows.add(name + "：" + c.last().getContent());
        }
        adapter.clear();
        adapter.addAll(rows);
    }
}
