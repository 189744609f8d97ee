package com.zaldetro.common.widgets.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for use inside a scrolling parent or a list item: it is as tall as all its items
 * and does not scroll by itself.
 */
public class CustomVRecyclerView extends RecyclerView {

    public CustomVRecyclerView(Context context) {
        this(context, null);
    }

    public CustomVRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
