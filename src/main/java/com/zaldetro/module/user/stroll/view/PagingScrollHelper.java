package com.zaldetro.module.user.stroll.view;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a horizontally paged RecyclerView (HorizontalPageLayoutManager) stop on whole pages: when
 * a drag or fling ends it scrolls to the page it is nearest to (or the next one for a fling) and
 * tells the listener the page index.
 */
public class PagingScrollHelper {
    private RecyclerView recyclerView;
    private onPageChangeListener listener;
    private int page = 0;
    private boolean flung = false;
    private int flingDirection = 0;

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    public void setUpRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                flung = true;
                flingDirection = velocityX > 0 ? 1 : velocityX < 0 ? -1 : 0;
                snap();
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!flung) {
                        snap();
                    }
                    flung = false;
                }
            }
        });
        updateLayoutManger();
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.listener = listener;
    }

    /** Starts again from the first page, for a new layout manager or new data. */
    public void updateLayoutManger() {
        page = 0;
        if (recyclerView != null && recyclerView.computeHorizontalScrollOffset() != 0) {
            recyclerView.scrollBy(-recyclerView.computeHorizontalScrollOffset(), 0);
        }
    }

    private void snap() {
        int width = recyclerView.computeHorizontalScrollExtent();
        if (width <= 0) {
            return;
        }
        int offset = recyclerView.computeHorizontalScrollOffset();
        int pages = (recyclerView.computeHorizontalScrollRange() + width - 1) / width;
        int target = flingDirection != 0 && flung ? page + flingDirection : Math.round((float) offset / width);
        target = Math.max(0, Math.min(target, pages - 1));
        int dx = target * width - offset;
        recyclerView.smoothScrollBy(dx, 0);
        if (dx == 0) {
            flung = false;
        }
        if (target != page) {
            page = target;
            if (listener != null) {
                listener.onPageChange(page);
            }
        }
    }
}
