/*
 * Builds a dialog from a layout with a version title, an update log and two buttons, both handled
 * by onClick. The OK button with a non-empty address starts an ACTION_VIEW intent for apkUrl;
 * every click then dismisses the dialog.
 */
package com.zaldetro.common.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;

/**
 * "New version" dialog: shows the version name and the update log. "立即更新" opens the apk
 * address in a browser; "取消" only closes the dialog.
 */
public class UpdateAppDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so the viewing intent is started from the activity.
     */
    private final Activity activity;
    private final String apkUrl;

    public UpdateAppDialog(Activity activity, String log, String apkUrl, String versionName) {
        super(activity, R.style.Dialog);
        this.activity = activity;
        this.apkUrl = apkUrl;
        setContentView(R.layout.dialog_update_app);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // App's display width minus 60dp converted to pixels with the screen density, 30dp on each
        // side; e.g. 1080px at density 3 gives 900px.
        layoutParams.width = App.getInstance().getDisplayWidth()
                - (int) (60 * activity.getResources().getDisplayMetrics().density);
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_update_version)).setText(
                activity.getString(R.string.widget_update_title, versionName == null ? "" : versionName));
        ((TextView) findViewById(R.id.tv_update_log)).setText(log);
        findViewById(R.id.tv_update_ok).setOnClickListener(this);
        findViewById(R.id.tv_update_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel, or a null or empty address, falls through to dismiss only.
        if (v.getId() == R.id.tv_update_ok && apkUrl != null && apkUrl.length() > 0) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
            } catch (ActivityNotFoundException e) {
                // When no app can open the address the failure is only printed and the dialog
                // still closes.
                e.printStackTrace();
            }
        }
        dismiss();
    }
}
