package com.zaldetro.common.widgets.wzRecycleView;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Plain text header or footer of SwipeToLoadLayout: the idle text ("下拉刷新" / "加载更多") while
 * pulled, "松开刷新" / "松开加载" once the pull is far enough, the busy text while it works.
 */
public class SwipeTriggerView extends TextView implements SwipeRefreshTrigger, SwipeLoadMoreTrigger, SwipeTrigger {
    private final String idle, ready, busy;

    public SwipeTriggerView(Context context, String idle, String ready, String busy) {
        super(context);
        this.idle = idle;
        this.ready = ready;
        this.busy = busy;
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF999999);
        setText(idle);
    }

    @Override
    public void onRefresh() {
        setText(busy);
    }

    @Override
    public void onLoadMore() {
        setText(busy);
    }

    @Override
    public void onPrepare() {
        setText(idle);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        setText(isComplete ? ready : idle);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
        setText(idle);
    }
}
