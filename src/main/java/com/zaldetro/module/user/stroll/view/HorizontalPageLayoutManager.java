/*
 * Positions items by computing each item's rectangle from its index, so offsetX is the only scroll
 * state kept. onLayoutChildren and scrollHorizontallyBy both clamp offsetX to the content width
 * and then call fill to rebuild the visible views. The scroll-range methods report the offset, one
 * page width and the total width, so a helper can snap page by page. The PageDecorationLastJudge
 * methods tell a decoration where a position sits inside its page.
 */
package com.zaldetro.module.user.stroll.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the items out in pages of rows x columns that follow each other horizontally, filling each
 * page row by row. For 2 x 3, items 0-5 are page 0 and item 6 starts page 1.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageDecorationLastJudge {
    private int rows;
    private int columns;
    /**
     * Scroll distance in pixels from the start of page 0; it is kept between 0 and totalWidth()
     * minus one page width.
     */
    private int offsetX = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    private int pageSize() {
        return rows * columns;
    }

    private int usableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int usableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int totalWidth() {
        // Rounds the page count up: 7 items at 2 x 3 give (7 + 5) / 6 = 2 pages, so the range is
        // two page widths.
        int pages = (getItemCount() + pageSize() - 1) / pageSize();
        return pages * usableWidth();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            return;
        }
        // Re-clamps after a data or size change, so an old offset that now lies past the last page
        // is pulled back to that page's start.
        offsetX = Math.max(0, Math.min(offsetX, totalWidth() - usableWidth()));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Consumes only what fits. At offsetX 0, a dx of -30 gives target 0 and moved 0, and the
        // returned amount tells RecyclerView the scroll hit an edge.
        int target = Math.max(0, Math.min(offsetX + dx, totalWidth() - usableWidth()));
        int moved = target - offsetX;
        offsetX = target;
        fill(recycler);
        return moved;
    }

    /** Places the items that show between offsetX and offsetX + width. */
    private void fill(RecyclerView.Recycler recycler) {
        // Each pass detaches every view to scrap first, and the loop re-adds only the ones still
        // in the window.
        detachAndScrapAttachedViews(recycler);
        // Integer division drops the remainder: a 1000 px width with 3 columns gives 333 px cells
        // and leaves 1 px at the right edge of each page.
        int itemWidth = usableWidth() / columns, itemHeight = usableHeight() / rows;
        Rect shown = new Rect(offsetX, 0, offsetX + usableWidth(), usableHeight());
        for (int i = 0; i < getItemCount(); i++) {
            // For item 7 at 2 x 3, page is 1 and inPage is 1, so left is one page width plus one
            // cell width and top is 0.
            int page = i / pageSize(), inPage = i % pageSize();
            int left = page * usableWidth() + (inPage % columns) * itemWidth;
            int top = (inPage / columns) * itemHeight;
            // Only cells overlapping the window are bound, and Rect.intersects needs real overlap,
            // so a cell whose edge merely touches the window is skipped.
            if (!Rect.intersects(shown, new Rect(left, top, left + itemWidth, top + itemHeight))) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // The used sizes passed are the space outside one cell, so the child is measured
            // against exactly a cell-sized area.
            measureChildWithMargins(child, usableWidth() - itemWidth, usableHeight() - itemHeight);
            // Converts content coordinates to screen coordinates by subtracting offsetX and adding
            // padding, and forces each child into exactly one cell.
            layoutDecorated(child, getPaddingLeft() + left - offsetX, getPaddingTop() + top,
                    getPaddingLeft() + left - offsetX + itemWidth, getPaddingTop() + top + itemHeight);
        }
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return totalWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return usableWidth();
    }

    @Override
    public boolean isPageLast(int position) {
        // True for the last index of every full page, such as 5 and 11 at 2 x 3; the final item of
        // a partly filled page returns false.
        return (position + 1) % pageSize() == 0;
    }

    @Override
    public boolean isLastColumn(int position) {
        // Column inside the page: with 3 columns, positions 2, 5 and 8 are last-column cells.
        return (position % pageSize()) % columns == columns - 1;
    }

    @Override
    public boolean isLastRow(int position) {
        // Row inside the page: at 2 x 3, positions 3 to 5 and 9 to 11 are last-row cells.
        return (position % pageSize()) / columns == rows - 1;
    }
}
