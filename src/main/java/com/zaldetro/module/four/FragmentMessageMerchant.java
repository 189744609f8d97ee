/*
 * Switches between a logged-out panel and the IM conversation list after a server login check,
 * using the message layout with only register and login buttons. onResume sends ifLogin tagged
 * IF_LOGIN when a non-empty token is stored, and otherwise shows the logged-out panel directly. On
 * success the IM kit's conversation fragment replaces the R.id.fragments container and ll_login
 * becomes visible. On failure code 80000 a re-login dialog appears instead of a panel switch.
 */
package com.zaldetro.module.four;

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
import com.zaldetro.module.login.Login;
import com.zaldetro.module.login.Register;

import java.util.Stack;

public class FragmentMessageMerchant extends BaseFragment implements View.OnClickListener {
    private FragmentManager manager;
    private IYWConversationService mConversationService;
    /**
     * Tag that ties the ifLogin request to its case in failedHandle.
     */
    private static final int IF_LOGIN = 0;
    private Stack<Fragment> fragmentStack = new Stack<Fragment>();

    private Button buttonRegister, buttonLogin;
    private RelativeLayout ll_login;
    private ScrollView notLogged;
    private ImageView back;
    private YWIMKit mIMKit;
    FragmentTransaction transaction;

    @Override
    public int getLayoutId() {
        return R.layout.message;
    }

    @Override
    protected void initView(View rootView) {
        notLogged = (ScrollView) rootView.findViewById(R.id.ll_not_logged_in);
        ll_login = (RelativeLayout) rootView.findViewById(R.id.ll_login);

        buttonRegister = (Button) rootView.findViewById(R.id.button_register);
        buttonLogin = (Button) rootView.findViewById(R.id.button_login);
        buttonRegister.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Null and empty tokens both skip the network check.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            CommonModule.getInstance().ifLogin(new FragmentMessageMerchant.ResultHandler(IF_LOGIN));
        } else {
            notLogged.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }
    }

    public static FragmentMessageMerchant newInstance() {
        return new FragmentMessageMerchant();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_register:
                startActivity(new Intent(getActivity(), Register.class));
                break;
            case R.id.button_login:
                startActivity(new Intent(getActivity(), Login.class));
                break;
            default:
                break;
        }
    }


    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        mIMKit = (App.getInstance()).mIMKit;
        // Without an IM kit nothing changes, so the logged-out panel may stay visible after a
        // successful check.
        if (mIMKit != null) {
            mConversationService = mIMKit.getConversationService();
            manager = getFragmentManager();
            Fragment f = null;
            f = mIMKit.getConversationFragment();
            fragmentStack.clear();
            fragmentStack.push(f);
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fragments, f);
            // Tolerates state loss because the response can land after the activity has saved its
            // state.
            transaction.commitAllowingStateLoss();
            notLogged.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        switch (netNum) {
            case IF_LOGIN:
                VolleyError volley = (VolleyError) obj;
                // Only code 80000 is handled. The panels are not switched here, and any other
                // code, 70000 included, does nothing.
                if (volley.getCode() == 80000) {
                    // The dialog tells the user the account has gone offline and offers confirm
                    // and cancel buttons.
                    new ReLoginDialogCommon(getActivity()).setMessage("您的账号已掉线，请重新登录。").setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
                        @Override
                        public void okClick(ReLoginDialogCommon dialogCommon) {
                            // On confirm, a UserPrivacyModule built with a fresh Handler runs
                            // execute(258) before the Login screen starts. The dialog is dismissed
                            // only after startActivity.
                            UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
                            userPrivacyModule.execute(Integer.valueOf(258));
                            Intent intent = new Intent(getActivity(), Login.class);
                            startActivity(intent);
                            dialogCommon.dismiss();
                        }

                        @Override
                        public void cancelClick(ReLoginDialogCommon dialogCommon) {
                            // Cancel only closes the dialog, leaving the logged-in panel and the
                            // stored token as they are.
                            dialogCommon.dismiss();
                        }
                    }).show();
                }
                break;
        }
    }
}
