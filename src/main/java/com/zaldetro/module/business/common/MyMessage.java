/*
 * Activity version of the message screen. It shows either the not-logged-in panel with register
 * and login buttons or the IM conversation list, plus a back button that finishes it. onResume
 * checks the stored token and, when it is non-empty, calls CommonModule.ifLogin under IF_LOGIN. A
 * successful check puts the IM kit's conversation fragment into the fragments container through
 * the support fragment manager and switches panels. A failure with code 80000 shows the re-login
 * dialog.
 */
package com.zaldetro.module.business.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragmentActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.login.Register;

import java.util.Stack;

public class MyMessage extends BaseFragmentActivity implements View.OnClickListener {


    private ScrollView notLogged;

    private Button buttonRegister, buttonLogin;

    private final static int IF_LOGIN = 0;

    private ImageView back;

    private IYWConversationService mConversationService;

    private Stack<Fragment> fragmentStack = new Stack<Fragment>();
    FragmentTransaction transaction;
    private FragmentManager manager;
    private YWIMKit mIMKit;
    private RelativeLayout ll_login;
    private RelativeLayout rl_back;

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // The activity itself handles back, register and login taps in onClick.
        rl_back.setOnClickListener(this);


        notLogged = (ScrollView) findViewById(R.id.ll_not_logged_in);
        ll_login = (RelativeLayout) findViewById(R.id.ll_login);
        buttonRegister = (Button) findViewById(R.id.button_register);
        buttonLogin = (Button) findViewById(R.id.button_login);
        buttonRegister.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_message);
        initView();
        // initData is empty, so all loading happens in onResume.
        initData();

    }


    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or empty token shows the not-logged-in panel without contacting the server.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            CommonModule.getInstance().ifLogin(new ResultHandler(IF_LOGIN));
        } else {
            notLogged.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }
    }


    /**
     * Creates the fragment variant, FragmentMessageMerchant, not this activity.
     */
    public static FragmentMessageMerchant newInstance() {
        return new FragmentMessageMerchant();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_register:
                startActivity(new Intent(this, Register.class));
                break;
            case R.id.button_login:
                startActivity(new Intent(this, Login.class));
                break;
            case R.id.rl_back:
                MyMessage.this.finish();
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int action) throws Exception {
        // Runs for any action, since IF_LOGIN is the only request issued here.
        super.successHandle(obj, action);
        mIMKit = App.getInstance().mIMKit;
        // Without an IM kit the panels keep their current visibility.
        if (mIMKit == null) {
            return;
        }
        mConversationService = mIMKit.getConversationService();
        manager = getSupportFragmentManager();
        Fragment fragment = mIMKit.getConversationFragment();
        // The stack is not cleared here, so each successful check pushes one more entry; three
        // resumes with a valid token leave three.
        fragmentStack.push(fragment);

        transaction = manager.beginTransaction();
        transaction.replace(R.id.fragments, fragment);
        // commit() throws IllegalStateException if it runs after the activity has saved its state.
        transaction.commit();


        notLogged.setVisibility(View.GONE);
        ll_login.setVisibility(View.VISIBLE);
    }

    @Override
    protected void failedHandle(Object obj, int action) {
        switch (action) {
            case IF_LOGIN:
                VolleyError volley = (VolleyError) obj;
                // Only this error code opens the dialog; other failures leave the screen
                // unchanged.
                if (volley.getCode() == 80000) {
                    ReLoginDialogCommon reLoginDialog = new ReLoginDialogCommon(this)
                            .setMessage("您的账号已掉线，请重新登录。")
                            .setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
                                @Override
                                public void okClick(ReLoginDialogCommon dialog) {
                                    new UserPrivacyModule(new Handler()).execute(258);
                                    // Opens Login after starting the UserPrivacyModule task, then
                                    // closes the dialog.
                                    Intent intent = new Intent(MyMessage.this, Login.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancelClick(ReLoginDialogCommon dialog) {
                                    dialog.dismiss();
                                }
                            });
                    reLoginDialog.show();
                }
                break;
        }
    }
}
