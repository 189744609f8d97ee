/*
 * Callback contract with a single no-argument load-more method.
 */
package com.zaldetro.common.widgets.wzRecycleView;

public interface OnLoadMoreListener {
    void onLoadMore();
}
