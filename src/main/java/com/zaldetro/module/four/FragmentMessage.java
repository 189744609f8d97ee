/*
 * Shows either a logged-out panel with register and login buttons or the IM conversation list,
 * depending on a server login check. Each onResume with a non-empty stored token sends ifLogin
 * tagged IF_LOGIN. A success swaps the IM kit's conversation fragment into R.id.fragments and
 * reveals ll_login. Failure codes 80000 or 70000 fall back to the logged-out panel. Without a
 * token that panel is shown at once and no request is sent. The views bound in initView must exist
 * before onResume and before any result arrives.
 */
package com.zaldetro.module.four;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.module.login.Login;
import com.zaldetro.module.login.Register;
import com.zaldetro.module.three.activity.SelectFriends;

import java.util.Stack;

public class FragmentMessage extends BaseFragment implements View.OnClickListener {
    private FragmentManager manager;
    private IYWConversationService mConversationService;
    /**
     * Request tag handed to ResultHandler and matched in failedHandle.
     */
    private static final int IF_LOGIN = 0;
    /**
     * Cleared and refilled with only the conversation fragment on each successful check.
     */
    private Stack<Fragment> fragmentStack = new Stack<Fragment>();

    private Button buttonRegister, buttonLogin;
    private RelativeLayout ll_login;
    private ScrollView notLogged;
    private ImageView back;
    private YWIMKit mIMKit;
    FragmentTransaction transaction;
    private TextView iv_my_order;
    @Override
    public int getLayoutId() {
        return R.layout.chicken_feather_message_get_message;
    }

    @Override
    protected void initView(View rootView) {
        notLogged = (ScrollView) rootView.findViewById(R.id.ll_not_logged_in);
        ll_login = (RelativeLayout) rootView.findViewById(R.id.ll_login);

        buttonRegister = (Button) rootView.findViewById(R.id.button_register);
        buttonLogin = (Button) rootView.findViewById(R.id.button_login);
        buttonRegister.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        iv_my_order = (TextView) rootView.findViewById(R.id.iv_my_order);
        iv_my_order.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A null token and an empty token are treated alike and send no request.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            CommonModule.getInstance().ifLogin(new FragmentMessage.ResultHandler(IF_LOGIN));
        } else {
            notLogged.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }
    }

    public static FragmentMessage newInstance() {
        return new FragmentMessage();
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
            // The order entry opens the friend selection screen.
            case R.id.iv_my_order:
                startActivity(new Intent(getActivity(), SelectFriends.class));
                break;
            default:
                break;
        }
    }


    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        mIMKit = (App.getInstance()).mIMKit;
        // With no IM kit in App the panels stay as they were, so a successful check can leave the
        // logged-out panel showing.
        if (mIMKit != null) {
            mConversationService = mIMKit.getConversationService();
            manager = getFragmentManager();
            Fragment f = null;
            f = mIMKit.getConversationFragment();
            fragmentStack.clear();
            fragmentStack.push(f);
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fragments, f);
            // The result arrives asynchronously, possibly after the activity has saved its state,
            // when a plain commit would throw; this call accepts losing the change instead.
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
                // Any other failure code leaves the current panels unchanged.
                if (volley.getCode() == 80000 || volley.getCode() == 70000) {
                    notLogged.setVisibility(View.VISIBLE);
                    ll_login.setVisibility(View.GONE);

                }
                break;
        }
    }
}
