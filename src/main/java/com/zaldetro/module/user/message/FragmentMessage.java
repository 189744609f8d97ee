/*
 * Message tab fragment that shows either a not-logged-in panel with login and register buttons, or
 * the IM kit's conversation fragment once the session is confirmed. initData and onResume call
 * CommonModule.ifLogin, and the reply arrives in successHandle or failedHandle. successHandle
 * swaps the conversation fragment into R.id.fragments and shows the logged-in layout. failedHandle
 * falls back to the login panel for two error codes. The token field caches the last token
 * checked, so onResume only queries again after the app's token changes.
 */
package com.zaldetro.module.user.message;

import android.annotation.TargetApi;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.widgets.SystemBarTintManager;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.login.Register;
import com.zaldetro.module.user.message.activity.AMapPoiOverlay;
import com.zaldetro.module.user.message.activity.ContactList;

import java.util.Stack;

/**
 * Description:认证手机消息
 */
public class FragmentMessage extends BaseFragment implements View.OnClickListener {
    /**
     * Registered when the layout id is requested and cleared in onDestroy only if it still points
     * to this fragment, so a newer fragment's registration is not wiped.
     */
    public static FragmentMessage instance;
    /**
     * Request type given to ResultHandler and matched in failedHandle.
     */
    private static final int IF_LOGIN = 0;
    FragmentTransaction transaction;
    /**
     * Cleared and refilled in successHandle, so it never holds more than the current conversation
     * fragment.
     */
    private Stack<Fragment> fragmentStack = new Stack<Fragment>();
    private FragmentManager manager;
    private Button buttonRegister;
    private Button buttonLogin;
    private TextView tv_phone;
    private TextView tv_dip;
    private RelativeLayout ll_login;
    private ScrollView notLogged;
    /**
     * initData stores the token right after starting the check, so the following onResume sees an
     * equal token and sends no second request.
     */
    private String token = "";
    private YWIMKit mIMKit;


    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.four_message;

    }

    @Override
    protected void initView(View view) {
        tv_dip = (TextView) view.findViewById(R.id.tv_dip);
        notLogged = (ScrollView) view.findViewById(R.id.ll_not_logged_in);
        ll_login = (RelativeLayout) view.findViewById(R.id.ll_login);
        buttonRegister = (Button) view.findViewById(R.id.button_register);
        buttonLogin = (Button) view.findViewById(R.id.button_login);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_dip.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
    }

    /**
     * The annotation only silences API-level lint; FLAG_TRANSLUCENT_STATUS exists from API 19, so
     * callers must make sure the device runs at least that level.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Editing winParams alone changes nothing; setAttributes applies the new flags to the
        // window.
        win.setAttributes(winParams);
    }

    protected void setSystemBarColor(SystemBarTintManager tintManager) {
        tintManager.setStatusBarTintResource(R.color.project_main_color_status);
    }

    @Override
    protected void initData() {
        // A null or empty token shows the login panel at once and sends no request.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            CommonModule.getInstance().ifLogin(new ResultHandler(IF_LOGIN));
            token = App.getInstance().getToken();
        } else {
            notLogged.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the map and contacts entries back on after onClick disabled them. Each can then
        // start its activity only once until the fragment resumes.
        tv_phone.setClickable(true);
        tv_phone.setFocusable(true);
        tv_dip.setClickable(true);
        tv_dip.setFocusable(true);
        if (ll_login.getVisibility() == View.VISIBLE) {
            if (!TextUtils.equals(token, App.getInstance().getToken())) {
                CommonModule.getInstance().ifLogin(new ResultHandler(IF_LOGIN));
                token = App.getInstance().getToken();
            }
        } else {
            if (!TextUtils.equals(token, App.getInstance().getToken())) {
                CommonModule.getInstance().ifLogin(new ResultHandler(IF_LOGIN));
                token = App.getInstance().getToken();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public static FragmentMessage newInstance() {
        return new FragmentMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                startActivity(new Intent(getActivity(), Login.class));
                break;
            case R.id.button_register:
                Intent intent = new Intent(getActivity(), Register.class);
                startActivity(intent);
                break;
            case R.id.tv_dip:
                // Disabled so a quick double tap cannot start two map activities; onResume turns
                // it back on.
                tv_dip.setClickable(false);
                tv_dip.setFocusable(false);
                startActivity(new Intent(this.getActivity(), AMapPoiOverlay.class));
                break;
            case R.id.tv_phone:
                tv_phone.setClickable(false);
                tv_phone.setFocusable(false);
                 startActivity(new Intent(this.getActivity(), ContactList.class));
                break;
        }
    }

    @Override
    protected void successHandle(Object jsonObject, int requestType) throws Exception {
        super.successHandle(jsonObject, requestType);

        mIMKit = App.getInstance().mIMKit;
        if (mIMKit == null) {
            // Without the IM kit the method ends after the base handling, leaving both layouts as
            // they were.
            return;
        }
        manager = getFragmentManager();
        Fragment mFragment = mIMKit.getConversationFragment();
        // The stack holds only the fragment shown now.
        fragmentStack.clear();
        fragmentStack.push(mFragment);
        transaction = manager.beginTransaction();
        //替换fragment
        transaction.replace(R.id.fragments, mFragment);
        // commitAllowingStateLoss lets the swap run even if the reply arrives after the activity
        // saved its state. The trade-off is that this change may be lost if that state is later
        // restored.
        transaction.commitAllowingStateLoss();
        notLogged.setVisibility(View.GONE);
        ll_login.setVisibility(View.VISIBLE);
    }

    @Override
    protected void failedHandle(Object jsonObject, int requestType) {
        switch (requestType) {
            case IF_LOGIN:
                // The failure object for this request type is cast to VolleyError to read its
                // code.
                VolleyError error = (VolleyError) jsonObject;
                // Any other error code leaves both layouts unchanged.
                if (error.getCode() == 80000 || error.getCode() == 70000) {
                    notLogged.setVisibility(View.VISIBLE);
                    ll_login.setVisibility(View.GONE);
                }
                break;
        }
    }
}
