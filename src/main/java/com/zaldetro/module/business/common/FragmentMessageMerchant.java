/*
 * Message tab that shows either a not-logged-in panel with register and login buttons or the IM
 * conversation list. onResume checks the stored token. With a non-empty token it asks the server
 * through CommonModule.ifLogin under IF_LOGIN; otherwise it shows the not-logged-in panel. A
 * successful check installs the IM kit's conversation fragment into the fragments container and
 * switches panels. A failed check with code 80000 offers a re-login dialog.
 */
package com.zaldetro.module.business.common;

import android.content.Intent;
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
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.login.Register;

import java.util.Stack;

public class FragmentMessageMerchant extends BaseFragment implements View.OnClickListener {


    private ScrollView notLogged;

    private Button buttonRegister, buttonLogin;

    private final static int IF_LOGIN = 0;

    private ImageView back;

    private IYWConversationService mConversationService;

    /**
     * Cleared and refilled on every successful check, so it holds only the conversation fragment
     * currently shown.
     */
    private Stack<Fragment> fragmentStack = new Stack<Fragment>();
    FragmentTransaction transaction;
    private FragmentManager manager;
    private YWIMKit mIMKit;
    private RelativeLayout ll_login;

    @Override
    protected void initView(View view) {
        notLogged = (ScrollView) view.findViewById(R.id.ll_not_logged_in);
        ll_login = (RelativeLayout) view.findViewById(R.id.ll_login);

        buttonRegister = (Button) view.findViewById(R.id.button_register);
        buttonLogin = (Button) view.findViewById(R.id.button_login);
        buttonRegister.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.six_message;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or empty token skips the server check and shows the not-logged-in panel directly.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            CommonModule.getInstance().ifLogin(new ResultHandler(IF_LOGIN));
        } else {
            notLogged.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }
    }


    public static FragmentMessageMerchant newInstance() {
        return new FragmentMessageMerchant();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_register:
                startActivity(new Intent(getActivity(), Register.class));
                break;
            case R.id.button_login:
                startActivity(new Intent(getActivity(), Login.class));
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int action) throws Exception {
        super.successHandle(obj, action);
        mIMKit = App.getInstance().mIMKit;
        // Without an IM kit the panels keep their current visibility.
        if (mIMKit == null) {
            return;
        }
        mConversationService = mIMKit.getConversationService();
        manager = getFragmentManager();
        Fragment fragment = mIMKit.getConversationFragment();
        fragmentStack.clear();
        fragmentStack.push(fragment);

        transaction = manager.beginTransaction();
        transaction.replace(R.id.fragments, fragment);
        // commitAllowingStateLoss lets the replace run even if the response arrives after the host
        // has saved its state, where commit() would throw IllegalStateException.
        transaction.commitAllowingStateLoss();

        // Panels switch only after the conversation fragment has been placed.
        notLogged.setVisibility(View.GONE);
        ll_login.setVisibility(View.VISIBLE);
    }

    @Override
    protected void failedHandle(Object obj, int action) {
        switch (action) {
            case IF_LOGIN:
                VolleyError volley = (VolleyError) obj;
                // Only this error code shows the dialog; other failures of the login check change
                // nothing on screen.
                if (volley.getCode() == 80000) {
                    ReLoginDialogCommon reLoginDialog = new ReLoginDialogCommon(getActivity())
                            .setMessage("您的账号已掉线，请重新登录。")
                            .setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
                                @Override
                                public void okClick(ReLoginDialogCommon dialog) {
                                    new UserPrivacyModule(new Handler()).execute(258);
                                    // Login opens after the UserPrivacyModule task is started;
                                    // both buttons close the dialog.
                                    Intent intent = new Intent(getActivity(), Login.class);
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
