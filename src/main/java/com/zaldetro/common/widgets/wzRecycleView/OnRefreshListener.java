/*
 * Callback contract with a single no-argument refresh method.
 */
package com.zaldetro.common.widgets.wzRecycleView;

public interface OnRefreshListener {
    void onRefresh();
}
