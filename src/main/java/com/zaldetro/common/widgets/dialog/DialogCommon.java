/*
 * Reusable confirmation dialog, 60dp narrower than the display, configured by chaining setters
 * that each return the dialog. The layout holds a title, a message, a two-button row (cancel and
 * OK), a lone OK button and a close icon, and the setMessage variants choose which of these show.
 * onClick forwards clicks to up to two listeners: DialogClick handles cancel and OK, and
 * DialogClickTwo also handles the close icon. A click never dismisses the dialog by itself; each
 * callback receives the dialog so it can do so.
 */
package com.zaldetro.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.utils.DipToPx;

public class DialogCommon extends Dialog implements View.OnClickListener {
    private TextView title;
    private TextView message;
    private TextView negativeButton;
    private TextView positiveButton;

    /**
     * Both listeners may be set at once, and each then receives the same click, DialogClick first.
     */
    private DialogClick dialogClick;
    private final TextView positive_ok_two;
    private final View line;

    private DialogClickTwo dialogClickTwo;

    private final ImageView iv_close;

    /**
     * Sets only the texts of the two-button row; the lone OK button keeps its layout text. Calling
     * this and then setDialogClickTwo leaves the texts from the later call.
     */
    public DialogCommon setDialogClick(final String okButtonName, final String cancelButtonName, final DialogClick clickLister) {
        positiveButton.setText(okButtonName);
        negativeButton.setText(cancelButtonName);
        dialogClick = clickLister;
        return this;
    }

    public DialogCommon setDialogClickTwo(final String okButtonName, final String cancelButtonName, final DialogClickTwo clickLister) {
        positiveButton.setText(okButtonName);
        negativeButton.setText(cancelButtonName);
        dialogClickTwo = clickLister;
        return this;
    }

    public DialogCommon(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_common);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // If dip2px gives 180 for 60dp on a 1080px-wide display, the dialog is 900px wide.
        layoutParams.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(getContext(), 60);
        getWindow().setAttributes(layoutParams);

        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        negativeButton = (TextView) findViewById(R.id.negative_cancle);
        positiveButton = (TextView) findViewById(R.id.positive_ok);
        positive_ok_two = (TextView) findViewById(R.id.positive_ok_two);
        line = findViewById(R.id.line);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        positive_ok_two.setOnClickListener(this);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence), so only String arguments land
     * here. Null or empty text leaves the title view as the layout defines it.
     */
    public DialogCommon setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
            this.title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Two-button mode: shows cancel and OK, hides the lone OK, and keeps outside touches from
     * closing the dialog. Null or empty text changes nothing, including the buttons.
     */
    public DialogCommon setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message.setText(message);
            line.setVisibility(View.VISIBLE);
            this.message.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
            positive_ok_two.setVisibility(View.GONE);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Single-button mode: only the lone OK shows. Unlike the other two variants, it leaves
     * outside-touch cancelling as it was.
     */
    public DialogCommon setMessageTwo(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message.setText(message);
            line.setVisibility(View.VISIBLE);
            this.message.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            positive_ok_two.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Two-button mode plus the close icon. Only a DialogClickTwo listener reacts to that icon.
     */
    public DialogCommon setMessageThree(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message.setText(message);
            line.setVisibility(View.VISIBLE);
            this.message.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
            positive_ok_two.setVisibility(View.GONE);
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        // DialogClick treats both OK buttons the same and ignores the close icon.
        if (dialogClick != null) {
            switch (view.getId()) {
                case R.id.negative_cancle:
                    dialogClick.cancelClick(this);
                    break;
                case R.id.positive_ok:
                    dialogClick.okClick(this);
                    break;
                case R.id.positive_ok_two:
                    dialogClick.okClick(this);
                    break;
            }
        }
        if (dialogClickTwo != null) {
            switch (view.getId()) {
                case R.id.negative_cancle:
                    dialogClickTwo.cancelClickTwo(this);
                    break;
                case R.id.positive_ok:
                    dialogClickTwo.okClickTwo(this);
                    break;
                case R.id.positive_ok_two:
                    dialogClickTwo.okClickTwo(this);
                    break;
                case R.id.iv_close:
                    dialogClickTwo.closeClick(this);
                    break;
            }
        }
    }


    public interface DialogClick {
        void cancelClick(DialogCommon dialog);

        void okClick(DialogCommon dialog);
    }

    public interface DialogClickTwo {
        void cancelClickTwo(DialogCommon dialog);

        void okClickTwo(DialogCommon dialog);

        void closeClick(DialogCommon dialog);
    }
}
