/*
 * Reusable tip dialog on its own layout, 80dp narrower than the display, set up through chained
 * setters that return the dialog. The three setMessage variants switch between a cancel/OK row, a
 * lone OK button, and the row plus a close icon. onClick passes each click to whichever of the two
 * listener kinds is set, and DialogClickTwo also receives the close icon. Clicks do not dismiss
 * the dialog themselves; callers dismiss it inside the callback.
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

public class DialogTip extends Dialog implements View.OnClickListener {
    private TextView title;
    private TextView message;
    private TextView negativeButton;
    private TextView positiveButton;

    /**
     * Independent of dialogClickTwo, and if both are set a click reaches both, this one first.
     */
    private DialogClick dialogClick;
    private final TextView positive_ok_two;
    private final View line;

    private DialogClickTwo dialogClickTwo;

    private final ImageView iv_close;

    /**
     * Labels only the cancel and OK of the row; the lone OK keeps the text from the layout. The
     * two setDialogClick methods write the same views, so the last call wins.
     */
    public DialogTip setDialogClick(final String okButtonName, final String cancelButtonName, final DialogClick clickLister) {
        positiveButton.setText(okButtonName);
        negativeButton.setText(cancelButtonName);
        dialogClick = clickLister;
        return this;
    }

    public DialogTip setDialogClickTwo(final String okButtonName, final String cancelButtonName, final DialogClickTwo clickLister) {
        positiveButton.setText(okButtonName);
        negativeButton.setText(cancelButtonName);
        dialogClickTwo = clickLister;
        return this;
    }

    public DialogTip(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_tip);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // If dip2px gives 240 for 80dp on a 1080px display, the dialog is 840px wide, narrower
        // than the other dialogs, which subtract 60dp.
        layoutParams.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(getContext(), 80);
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
     * A String-only overload of Dialog.setTitle(CharSequence), so CharSequence arguments bypass
     * it. Empty or null text keeps the layout's title visibility.
     */
    public DialogTip setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
            this.title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Shows the cancel/OK row, hides the lone OK and turns off closing on an outside touch.
     * Nothing changes when the text is null or empty.
     */
    public DialogTip setMessage(String message) {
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
     * Shows only the lone OK and does not touch outside-touch cancelling, which keeps whatever an
     * earlier call set.
     */
    public DialogTip setMessageTwo(String message) {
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
     * Same as setMessage, but the close icon is shown too. It reports through closeClick only when
     * a DialogClickTwo listener is set.
     */
    public DialogTip setMessageThree(String message) {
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
        // Here both OK ids map to okClick, and the close icon has no case.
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
        void cancelClick(DialogTip dialog);

        void okClick(DialogTip dialog);
    }

    public interface DialogClickTwo {
        void cancelClickTwo(DialogTip dialog);

        void okClickTwo(DialogTip dialog);

        void closeClick(DialogTip dialog);
    }
}
