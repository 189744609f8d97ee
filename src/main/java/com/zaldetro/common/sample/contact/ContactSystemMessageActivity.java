/*
 * Lists pending friend requests from the IM contact service and lets the user accept or reject
 * each one through a dialog. refresh fills the requests list and the adapter together, so a tapped
 * position picks the matching contact. The answer goes to the IM SDK first. Only when that
 * succeeds is an acceptance reported to the app server through MessageModule, and the list is then
 * reloaded. The server's reply comes back in successHandle, tagged with AGREE.
 */
package com.zaldetro.common.sample.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.MessageModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求(联系人系统消息)：点一条可同意或拒绝；同意后双方互为联系人，并告知服务端
 */
public class ContactSystemMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * This is the tag passed to ResultHandler and matched in successHandle.
     */
    private static final int AGREE = 0;
    /**
     * This list is parallel to the adapter rows: index i here is row i on screen.
     */
    private final List<IYWContact> requests = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private YWIMKit kit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_system_message);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_request);
        // tv_null is shown whenever the adapter is empty, including when no IM kit exists.
        list.setEmptyView(findViewById(R.id.tv_null));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // The kit is read once, here. It is null when IM is not set up.
        kit = App.getInstance().mIMKit;
        refresh();
    }

    /**
     * Both lists are cleared before the reload, so they always have the same length. With no kit,
     * both stay empty.
     */
    private void refresh() {
        requests.clear();
        adapter.clear();
        if (kit == null) {
            return;
        }
        requests.addAll(kit.getContactService().getContactRequests());
        for (IYWContact c : requests) {
            adapter.add(c.getShowName() + " 请求添加你为好友");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final IYWContact contact = requests.get(position);
        new DialogCommon(this).setMessage(contact.getShowName() + " 请求添加你为好友")
                .setDialogClick("同意", "拒绝", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        dialog.dismiss();
                        ack(contact, true);
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                        ack(contact, false);
                    }
                }).show();
    }

    private void ack(final IYWContact contact, final boolean accept) {
        // kit is non-null here, because rows exist only when refresh found a kit.
        kit.getContactService().ackContactRequest(contact.getUserId(), contact.getAppKey(), accept, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (accept) {
                    // Only acceptances are reported to the server; a rejection stays within IM.
                    MessageModule.getInstance().agreeApply(new ResultHandler(AGREE), contact.getUserId());
                }
                // The list is reloaded after either answer, so it shows the contact service's
                // current requests.
                refresh();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                // On failure the list is left as it is, and the SDK's message is shown.
                T.showShort(ContactSystemMessageActivity.this, info);
            }
        });
    }

    @Override
    protected void successHandle(Object obj, int what) throws Exception {
        super.successHandle(obj, what);
        // Replies to any other tag get only the base class handling.
        if (what == AGREE) {
            T.showShort(this, "已添加为好友");
        }
    }
}
