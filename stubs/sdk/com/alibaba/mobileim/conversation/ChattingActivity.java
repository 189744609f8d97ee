// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): the chat screen opened by
// YWIMKit.getChattingActivityIntent. A plain screen: the other user's name, the messages, a text
// box and a send button. A sent message is kept in memory in this account's conversation and in
// the other account's (both live in this process: there is no IM server).
package com.alibaba.mobileim.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;

import java.util.ArrayList;
import java.util.List;

public class ChattingActivity extends Activity {

    private static final String OWNER = "owner";
    private static final String TARGET = "target";
    private static final String APP_KEY = "appKey";

    private YWIMKit kit;
    private String target;
    private String appKey;
    private ArrayAdapter<String> adapter;

    public static Intent intent(Context context, String owner, String target, String appKey) {
        return new Intent(context, ChattingActivity.class).putExtra(OWNER, owner).putExtra(TARGET, target)
                .putExtra(APP_KEY, appKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appKey = getIntent().getStringExtra(APP_KEY);
        target = getIntent().getStringExtra(TARGET);
        kit = YWAPI.getIMKitInstance(getIntent().getStringExtra(OWNER), appKey);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(24, 24, 24, 24);
        title.setTextSize(18);
        title.setText(kit.getContactService().getContactProfileInfo(target, appKey).getShowName());
        root.addView(title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (send(input.getText().toString().trim())) {
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        show();
    }

    /** Stores a non-empty text from the logged-in user on both sides of the chat. */
    private boolean send(String text) {
        String me = kit.getIMCore().getLoginUserId();
        if (me == null) {
            Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (text.length() == 0) {
            return false;
        }
        YWMessage m = new YWMessage(me, text, System.currentTimeMillis());
        ((ConversationStore) kit.getConversationService()).get(target, appKey).add(m);
        // Delivery here only copies the message into the recipient's conversation in this same
        // process, whereas the real IM SDK sends it through its IM server to the other account.
        if (!target.equals(me)) {
            YWIMKit other = YWAPI.getIMKitInstance(target, appKey);
            ((ConversationStore) other.getConversationService()).get(me, appKey).add(m);
        }
        show();
        return true;
    }

    private void show() {
        List<String> rows = new ArrayList<String>();
        for (YWMessage m : ((ConversationStore) kit.getConversationService()).get(target, appKey).messages()) {
            rows.add(m.getAuthorUserName() + "：" + m.getContent());
        }
        adapter.clear();
        adapter.addAll(rows);
    }
}
