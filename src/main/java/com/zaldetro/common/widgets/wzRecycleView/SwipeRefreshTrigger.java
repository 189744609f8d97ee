/*
 * Trigger contract with one no-argument, void onRefresh method.
 */
package com.zaldetro.common.widgets.wzRecycleView;

/**
 * refresh trigger
 *
 */
public interface SwipeRefreshTrigger {
 
    void onRefresh();

}
