/*
 * Two-button dialog on its own layout, 60dp narrower than the display, configured by chained
 * setters with a single DialogClick listener. setMessage keeps both buttons. setMessageMegative
 * hides cancel, so OK is then the only button that reaches the listener. onClick forwards clicks
 * without dismissing, leaving that to the callback, which receives the dialog.
 */
package com.zaldetro.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.utils.DipToPx;

public class ReLoginDialogCommon extends Dialog implements View.OnClickListener {
    private TextView title;
    private TextView message;
    private TextView negativeButton;
    private TextView positiveButton;

    private DialogClick dialogClick;
    private final View line;

    /**
     * Replaces any earlier listener. The texts are applied to both buttons, even when
     * setMessageMegative has hidden cancel.
     */
    public ReLoginDialogCommon setDialogClick(final String okButtonName, final String cancelButtonName, final DialogClick clickLister) {
        positiveButton.setText(okButtonName);
        negativeButton.setText(cancelButtonName);
        dialogClick = clickLister;
        return this;
    }

    public ReLoginDialogCommon(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.relogin_dialog_common);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width comes from the static App.displayWidth field, not the instance getter the other
        // dialogs call, minus 60dp in pixels. For example, 1080 minus 180 gives 900px.
        layoutParams.width = App.displayWidth - DipToPx.dip2px(getContext(), 60);
        getWindow().setAttributes(layoutParams);

        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        negativeButton = (TextView) findViewById(R.id.negative_cancle);
        positiveButton = (TextView) findViewById(R.id.positive_ok);
        line = findViewById(R.id.line);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * String-only overload of Dialog.setTitle(CharSequence). Null or empty text leaves the
     * layout's title as is.
     */
    public ReLoginDialogCommon setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
            this.title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Shows the message and divider only, with both buttons kept as they are. Null or empty text
     * changes nothing.
     */
    public ReLoginDialogCommon setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message.setText(message);
            line.setVisibility(View.VISIBLE);
            this.message.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Like setMessage but also hides cancel. With null or empty text, cancel stays visible.
     */
    public ReLoginDialogCommon setMessageMegative(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message.setText(message);
            line.setVisibility(View.VISIBLE);
            this.message.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks are ignored and the dialog stays open, because nothing here
        // dismisses it.
        if (dialogClick != null) {
            switch (view.getId()) {
                case R.id.negative_cancle:
                    dialogClick.cancelClick(this);
                    break;
                case R.id.positive_ok:
                    dialogClick.okClick(this);
                    break;
            }
        }
    }


    public interface DialogClick {
        void cancelClick(ReLoginDialogCommon dialog);

        void okClick(ReLoginDialogCommon dialog);
    }
}
