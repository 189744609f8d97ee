/*
 * Shows the installed app's version name and sends its version code to UserModule.upgrade, tagged
 * with action 0. When the reply is a JSON object whose "update" field is "Yes", it opens an
 * UpdateAppDialog with the reply's update log, path and versionName.
 */
package com.zaldetro.module.user.manage.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.widgets.dialog.UpdateAppDialog;

import org.json.JSONObject;

public class AboutUs extends BaseActivity {

    private int versionCode;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_about_us);
        setTitleImg(0, "\u5173\u4e8e\u6211\u4eec", 0);
        initView();

    }

    private void initView() {
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);

        String pkName = this.getPackageName();
        try {
            // Both values come from this package's PackageInfo. If the lookup throws, versionName
            // stays null, so the label reads "V null", and versionCode keeps its default of 0 for
            // the upgrade request.
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvVersion.setText("V " + versionName);
        UserModule.getInstance().upgrade(new ResultHandler(0), versionCode, 1, 2);
    }


    @Override
    protected void successHandle(Object result, int action) {
        JSONObject jsonObject = (JSONObject) result;
        // optString returns "" for a missing field, so any reply without "update" equal to "Yes"
        // leaves the screen unchanged.
        if (jsonObject.optString("update").equals("Yes")) {
            String update_log = jsonObject.optString("update_log");
            String path = jsonObject.optString("path");
            String serVersionName = jsonObject.optString("versionName");
            UpdateAppDialog updateDialog = new UpdateAppDialog(this, update_log, path, serVersionName);
            updateDialog.show();
            setFinishOnTouchOutside(false);

        }
    }

    @Override
    protected void failedHandle(Object result, int action) {
        super.failedHandle(result, action);
    }
}
