/*
 * Runs a three-state machine (idle, refreshing, loading more) around a vertical list, with a
 * header and footer it creates itself after inflation. ACTION_DOWN records downY;
 * onInterceptTouchEvent takes the gesture once startPull sees a pull begin, onTouchEvent feeds the
 * pulled distance to the header or footer and, on a lift past pullDistance, calls setRefreshing or
 * setLoadingMore. Those setters change status, show the view with busy text and post the listener
 * call; the matching false call returns to idle and hides the view. pull holds the direction
 * within one gesture, status the work in progress.
 */
package com.zaldetro.common.widgets.wzRecycleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zaldetro.R;

/**
 * Container of a list (the child with id swipe_target) with a refresh header above and a
 * load-more footer below it. setRefreshing(true) or a pull down at the top of the list shows the
 * header and calls onRefresh; setLoadingMore(true) or a pull up at the end of the list shows the
 * footer and calls onLoadMore. setRefreshing(false) / setLoadingMore(false) hide them again.
 * Only one of the two runs at a time; a request while busy is ignored.
 */
public class SwipeToLoadLayout extends LinearLayout {
    private static final int STATUS_DEFAULT = 0, STATUS_REFRESHING = 1, STATUS_LOADING_MORE = 2;
    private int status = STATUS_DEFAULT;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private View target;
    private SwipeTriggerView header, footer;
    /**
     * touchSlop is the movement needed before a pull can start; pullDistance, 60dp in pixels, is
     * the pull needed on release to trigger.
     */
    private final int touchSlop, pullDistance;
    /**
     * Y of the last ACTION_DOWN; every pulled distance is measured from it.
     */
    private float downY;
    /** 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
    private int pull;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = findViewById(R.id.swipe_target);
        if (target != null && target.getParent() == this) {
            LayoutParams lp = (LayoutParams) target.getLayoutParams();
            // Height 0 with weight 1 gives the list whatever height the header and footer leave.
            lp.height = 0;
            lp.weight = 1;
        }
        header = new SwipeTriggerView(getContext(), getContext().getString(R.string.widget_pull_refresh),
                getContext().getString(R.string.widget_release_refresh), getContext().getString(R.string.widget_refreshing));
        footer = new SwipeTriggerView(getContext(), getContext().getString(R.string.widget_load_more),
                getContext().getString(R.string.widget_release_load_more), getContext().getString(R.string.widget_loading_more));
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        // Index 0 puts the header above the list; the footer, added last, sits below it.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == STATUS_LOADING_MORE;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Ignored while busy or before onFinishInflate has created the header.
            if (status != STATUS_DEFAULT || header == null) {
                return;
            }
            status = STATUS_REFRESHING;
            header.setVisibility(VISIBLE);
            header.onRefresh();
            // Called after this call returns, as the pull gesture does once the header is out.
            post(new Runnable() {
                @Override
                public void run() {
                    // The state is checked again because setRefreshing(false) may run before the
                    // posted call.
                    if (status == STATUS_REFRESHING && onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
            });
        } else if (status == STATUS_REFRESHING) {
            // Only ends a refresh; a false call while idle or loading more does nothing.
            status = STATUS_DEFAULT;
            header.onComplete();
            header.onReset();
            header.setVisibility(GONE);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (status != STATUS_DEFAULT || footer == null) {
                return;
            }
            status = STATUS_LOADING_MORE;
            footer.setVisibility(VISIBLE);
            footer.onLoadMore();
            post(new Runnable() {
                @Override
                public void run() {
                    // The state is checked again because setLoadingMore(false) may run before the
                    // posted call.
                    if (status == STATUS_LOADING_MORE && onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        } else if (status == STATUS_LOADING_MORE) {
            // Only ends a load; a false call while idle or refreshing does nothing.
            status = STATUS_DEFAULT;
            footer.onComplete();
            footer.onReset();
            footer.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded here because a child usually consumes it and onTouchEvent would
            // not see it.
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the rest of the gesture from the list.
            return startPull(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Measured from the last recorded down, for moves and lifts.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull can also start here when moves reach this view without interception, e.g.
                // a touch begun outside the list.
                if (pull != 0 || startPull(dy)) {
                    // Multiplying by pull makes both directions positive and clamps a move back
                    // past the start to 0: pulling up 100 px gives dy -100, pull -1, distance 100;
                    // the view shows the ready text once distance reaches pullDistance.
                    int distance = (int) Math.max(0, dy * pull);
                    (pull > 0 ? header : footer).onMove(distance, distance >= pullDistance, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    SwipeTriggerView view = pull > 0 ? header : footer;
                    // Only a lift can trigger; a cancel just hides the view. At density 3
                    // pullDistance is 180, so a 200 px pull down triggers a refresh.
                    boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && dy * pull >= pullDistance;
                    view.onRelease();
                    // The pulled view is hidden and reset first; setRefreshing or setLoadingMore
                    // then shows it again with the busy text.
                    view.setVisibility(GONE);
                    view.onReset();
                    if (far && pull > 0) {
                        setRefreshing(true);
                    } else if (far) {
                        setLoadingMore(true);
                    }
                    // Cleared so the next gesture starts without a direction.
                    pull = 0;
                }
                break;
        }
        return true;
    }

    /** Starts a pull when the list is at its top (pulling down) or its end (pulling up). */
    private boolean startPull(float dy) {
        if (pull != 0) {
            // Once a direction is chosen, the rest of the gesture keeps it.
            return true;
        }
        if (status != STATUS_DEFAULT || header == null) {
            // No pull starts while busy or before the header and footer exist.
            return false;
        }
        // canScrollVertically(-1) false means the list is at its top; a pull down must pass the
        // touch slop and needs a refresh listener.
        if (dy > touchSlop && onRefreshListener != null && (target == null || !target.canScrollVertically(-1))) {
            pull = 1;
        } else if (dy < -touchSlop && onLoadMoreListener != null && (target == null || !target.canScrollVertically(1))) {
            // canScrollVertically(1) false means the list is at its end; a pull up needs a
            // load-more listener.
            pull = -1;
        } else {
            return false;
        }
        SwipeTriggerView view = pull > 0 ? header : footer;
        view.onPrepare();
        // The view appears with its idle text at once; onMove then updates it.
        view.setVisibility(VISIBLE);
        return true;
    }
}
