/*
 * RecyclerView row holder that turns clicks on its root_layout into item callbacks carrying the
 * row's position. Binding goes through setPosition, which stores the index, fetches the listener
 * from the subclass and wires the click.
 */
package com.zaldetro.common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {
    public BaseHolder(View v) {
        super(v);
    }

    private BaseRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener;

    public int position;

    public ViewGroup root_layout;

    /**
     * root_layout must be assigned before this call, or the row gets no click listener.
     */
    public void setPosition(int position) {
        this.position = position;

        // Overwrites any listener given through setOnRecyclerViewListener, so after each bind the
        // subclass getter's result wins.
        onRecyclerViewListener = BaseHolder.this.getOnRecyclerViewListener();

        if(null != root_layout)  root_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (null != onRecyclerViewListener)
            onRecyclerViewListener.onItemClick(position);
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener's return value goes back to Android, where true marks the long click as
        // consumed.
        if (null != onRecyclerViewListener)
            return  onRecyclerViewListener.onItemLongClick(position);
        return false;
    }

    abstract public BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener();

    public void setOnRecyclerViewListener(
            BaseRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
        if(null != root_layout)  root_layout.setOnClickListener(this);
    }
}
