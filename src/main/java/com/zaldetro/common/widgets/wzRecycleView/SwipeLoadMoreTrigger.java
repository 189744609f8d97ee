package com.zaldetro.common.widgets.wzRecycleView;

/**
 *
 * load more trigger
 *
 */
public interface SwipeLoadMoreTrigger {
 
    /**
     * Run when a load-more is triggered.
     */
    void onLoadMore();

}
