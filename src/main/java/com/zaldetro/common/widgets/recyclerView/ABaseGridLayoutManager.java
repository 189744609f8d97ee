package com.zaldetro.common.widgets.recyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical grid layout manager with spanCount columns.
 */
public class ABaseGridLayoutManager extends GridLayoutManager {

    public ABaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
