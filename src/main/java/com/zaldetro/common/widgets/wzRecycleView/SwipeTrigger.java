package com.zaldetro.common.widgets.wzRecycleView;

/**
 * These callback methods will be called when needed.
 *
 */
public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
