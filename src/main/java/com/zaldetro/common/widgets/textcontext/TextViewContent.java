package com.zaldetro.common.widgets.textcontext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * Multi-line text input for a written content (a review), starting at the top left.
 */
public class TextViewContent extends EditText {

    public TextViewContent(Context context) {
        this(context, null);
    }

    public TextViewContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.START);
        setMinLines(4);
    }
}
