package com.zaldetro.module.user.stroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.R;

/**
 * Draws thin dividers between the cells of a paged grid: on the right of every cell but the last
 * column and below every cell but the last row, as the judge (the layout manager) tells.
 */
public class PagingItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private PageDecorationLastJudge judge;
    private int size = 1;

    public PagingItemDecoration(Context context, PageDecorationLastJudge judge) {
        this.judge = judge;
        divider = new ColorDrawable(context.getResources().getColor(R.color.paging_divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!judge.isLastColumn(position)) {
                divider.setBounds(child.getRight() - size, child.getTop(), child.getRight(), child.getBottom());
                divider.draw(c);
            }
            if (!judge.isLastRow(position)) {
                divider.setBounds(child.getLeft(), child.getBottom() - size, child.getRight(), child.getBottom());
                divider.draw(c);
            }
        }
    }
}
