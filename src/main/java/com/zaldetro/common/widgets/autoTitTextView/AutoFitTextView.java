/*
 * Keeps a single-line text within the view's width by shrinking its size. Every text change, and
 * every width change, calls refitText, which starts again from the size read at construction and
 * steps down one pixel at a time until the measured text fits the width minus padding or the size
 * reaches 8sp.
 */
package com.zaldetro.common.widgets.autoTitTextView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line TextView that shrinks its text size (down to a minimum) until the text fits its
 * width; the size set in the layout is the largest it uses.
 */
public class AutoFitTextView extends TextView {
    private final float maxTextSize;
    private final float minTextSize;
    private final Paint testPaint = new Paint();

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // The size from the layout, read once; every refit starts here, so the text grows back
        // when shorter text arrives.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    private void refitText(String text, int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || maxTextSize == 0) {
            return;
        }
        float size = maxTextSize;
        // A copy of the view's paint measures with the same typeface and flags without changing
        // the shown size during the search.
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        // Stops at minTextSize even if the text is still too wide, so long text may be cut at the
        // minimum size.
        while (size > minTextSize && testPaint.measureText(text) > available) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Before layout getWidth() is 0, so available is not positive and the refit waits for
        // onSizeChanged.
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height-only changes leave the fit unchanged.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
