package com.zaldetro.common.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;

/**
 * Text that shows at most MAX_LINES lines with a "全文" toggle under it; the toggle opens the
 * whole text and then reads "收起". The toggle is shown only when the text is longer than
 * MAX_LINES. setFlag gives the opened state to use for the next setDesc (lists pass false).
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_LINES = 4;
    private final TextView desc;
    private final TextView toggle;
    /** true = whole text shown. */
    private boolean flag;
    private boolean checkLines;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_collapsible_text_view, this, true);
        desc = (TextView) findViewById(R.id.collapsible_desc);
        toggle = (TextView) findViewById(R.id.collapsible_toggle);
        toggle.setOnClickListener(this);
    }

    public void setDesc(CharSequence text, TextView.BufferType bufferType) {
        desc.setMaxLines(Integer.MAX_VALUE);
        desc.setText(text, bufferType);
        toggle.setVisibility(GONE);
        checkLines = true;
        requestLayout();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        flag = !flag;
        apply();
    }

    private void apply() {
        desc.setMaxLines(flag ? Integer.MAX_VALUE : MAX_LINES);
        toggle.setText(flag ? R.string.widget_text_collapse : R.string.widget_text_expand);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The line count is known only once the full text has been measured at this width.
        if (checkLines && desc.getLayout() != null) {
            checkLines = false;
            if (desc.getLineCount() > MAX_LINES) {
                toggle.setVisibility(VISIBLE);
                apply();
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
