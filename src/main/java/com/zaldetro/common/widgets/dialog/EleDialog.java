/*
 * Two-button dialog, 60dp narrower than the display, configured through chained setters that
 * return the dialog, with one DialogClick listener for cancel and OK. setVisibility removes the OK
 * button so only cancel remains. onClick forwards clicks without dismissing, and the callback gets
 * the dialog to close it.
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

public class EleDialog extends Dialog implements View.OnClickListener {
    private TextView title;
    private TextView message;
    private TextView negativeButton;
    private TextView positiveButton;

    private DialogClick dialogClick;
    private final View line;

    /**
     * Replaces any earlier listener. The button texts are set even when the listener is null, and
     * in that case clicks do nothing.
     */
    public EleDialog setDialogClick(final String okButtonName, final String cancelButtonName, final DialogClick clickLister) {
        positiveButton.setText(okButtonName);
        negativeButton.setText(cancelButtonName);
        dialogClick = clickLister;
        return this;
    }

    public EleDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_ele);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // If dip2px yields 180 for 60dp on a 1080px display, the width is 900px.
        layoutParams.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(getContext(), 60);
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
     * Overloads Dialog.setTitle(CharSequence) for String only. Null or empty text keeps the
     * layout's title state.
     */
    public EleDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
            this.title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Unlike the message setters in DialogCommon, this does not change the buttons or
     * outside-touch cancelling. Null or empty text changes nothing.
     */
    public EleDialog setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message.setText(message);
            line.setVisibility(View.VISIBLE);
            this.message.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Takes no argument and always hides OK, and no method in this class shows it again.
     */
    public EleDialog setVisibility() {
        positiveButton.setVisibility(View.GONE);
        return this;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, every click is ignored and the dialog stays open.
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
        void cancelClick(EleDialog dialog);

        void okClick(EleDialog dialog);
    }
}
