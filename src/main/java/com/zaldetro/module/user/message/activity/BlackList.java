/*
 * Lists the IM contacts that the signed-in user has blacklisted. onCreate binds the views and then
 * asks the IM kit's contact manager to sync the blacklist. The success callback switches between
 * the empty-state layout and the list, looks up a profile for each entry, builds the adapter and
 * attaches it with a linear layout manager. The static initYW prepares the IM SDK that this screen
 * and others read through App.getInstance().mIMKit: it starts the SDK in the main process, creates
 * the kit and core for the stored account id, turns on the blacklist and registers the profile and
 * custom message callbacks.
 */
package com.zaldetro.module.user.message.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.wxlib.util.SysUtil;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.sample.CustomSampleHelper;
import com.zaldetro.common.sample.UserProfileSampleHelper;
import com.zaldetro.module.user.message.adapter.BlackListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 */
public class BlackList extends BaseActivity {
    private BlackListAdapter adapter;
    /**
     * Rows shown by the adapter, filled only inside the sync success callback and kept in the
     * order the sync returns them.
     */
    private List<IYWContact> blackBeanList = new ArrayList<IYWContact>();

    private RelativeLayout rl_back;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.four_black_list);
        initView();
        // Must run after initView, because the sync callback toggles ll_order_null and
        // recyclerView.
        initData();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout)findViewById(R.id.ll_order_null);
    }

    private void initData() {
        // When there is no kit, which happens when initYW found no account id, nothing is synced
        // and the layout keeps its default visibility with no adapter.
        if (App.getInstance().mIMKit == null) {
            return;
        }
        App.getInstance().mIMKit.getIMCore().getContactManager().syncBlackContacts(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // The first callback argument is taken as the list of blacklisted contacts.
                List<IYWContact> contacts=(List<IYWContact>)result[0];
                if (contacts != null&&contacts.size()>0) {
                    ll_order_null.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < contacts.size(); i++) {
                        // Each entry is swapped for the profile looked up from its user id and the
                        // app key, so the list keeps the sync's count and order; for example,
                        // three synced ids give three profile rows.
                        IYWContact contact = App.getInstance().mIMKit.getContactService().getContactProfileInfo(contacts.get(i).getUserId(),"YOUR_MOBILEIM_APPKEY");
                        blackBeanList.add(contact);
                    }
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // The adapter is built on both branches, so an empty result still attaches an
                // empty adapter behind the visible empty-state view.
                adapter = new BlackListAdapter(blackBeanList, BlackList.this);
                refreshViewSetting();
            }
            @Override
            public void onProgress(int i) {
            }
            @Override
            public void onError(int i, String s) {
                // A failure only shows a toast with the error code and text, and the views stay as
                // laid out.
                IMNotificationUtils.getInstance().showToast(BlackList.this, "getBlackList error, code = " + i + ", info = " + s);
            }
        });
    }

    private void refreshViewSetting() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    public static void initYW() {
        // The account id comes from the stored user privacy data and decides below whether an IM
        // kit is created.
        String openId = new UserPrivacyModule(new Handler()).Load().getAccountId();
        if (SysUtil.isMainProcess()) {
            // Exceptions from SDK startup are printed and swallowed, so the kit creation and
            // callback registration below still run.
            try {
                YWAPI.init(App.getInstance(),"YOUR_MOBILEIM_APPKEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null or empty id leaves mIMKit and imCore untouched, while the profile and custom
        // message callbacks after this block are registered in both cases.
        if (openId != null && openId.length()>0) {
            App.getInstance().mIMKit = (YWIMKit) YWAPI.getIMKitInstance(openId, "YOUR_MOBILEIM_APPKEY");// 获取ywimkit实例对象，第一个参数为用户id，第二个参数为appkey
            App.getInstance().imCore=YWAPI.createIMCore(openId,"YOUR_MOBILEIM_APPKEY");
            App.getInstance().mIMKit.setShortcutBadger(0);
            App.getInstance().mIMKit.getContactService();
            IYWContactService.enableBlackList();    //开启黑名单功能
        }
        //注册下载回调
        UserProfileSampleHelper.initProfileCallback();


        //自定义消息回调
        CustomSampleHelper.initCustom();
    }
}
