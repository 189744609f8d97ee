/*
 * Adds session handling to the token-free fragment base. checkError first lets the parent handle
 * the error, then acts on the two session codes. One code opens the login screen directly; the
 * other opens it after the user confirms a dialog.
 */
package com.zaldetro.common.base;

import android.content.Intent;
import android.os.Handler;

import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.user.login.Login;

/**
 * @描述 需要Token的页面基类：同BaseFragmentNoToken，另处理未登录(70000)和掉线(80000)
 */
public abstract class BaseFragment extends BaseFragmentNoToken {

    @Override
    public void checkError(VolleyError error) {
        super.checkError(error);
        // Stops early when the fragment has no activity, because both branches below need
        // getActivity().
        if (error == null || getActivity() == null) {
            return;
        }
        if (error.getCode() == 70000) {
            startActivity(new Intent(getActivity().getApplicationContext(), Login.class));
        } else if (error.getCode() == 80000 && !getActivity().isFinishing()) {
            new ReLoginDialogCommon(getActivity()).setMessage("您的账号已掉线，请重新登录。").setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
                @Override
                public void okClick(ReLoginDialogCommon d) {
                    // The stored-user module runs with command 258 before the login screen opens.
                    // Cancel only closes the dialog and leaves the user on this page.
                    new UserPrivacyModule(new Handler()).execute(258);
                    startActivity(new Intent(getActivity().getApplicationContext(), Login.class));
                    d.dismiss();
                }

                @Override
                public void cancelClick(ReLoginDialogCommon d) {
                    d.dismiss();
                }
            }).show();
        }
    }
}
