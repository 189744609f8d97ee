/*
 * Abstract RecyclerView adapter that keeps one public item listener for subclasses and their
 * holders, leaving item count, view creation and binding to subclasses.
 */
package com.zaldetro.common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 为 recyclerview 书写的适配器的基类
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        /**
         * Returning true lets BaseHolder's onLongClick report the long click as handled.
         */
        boolean onItemLongClick(int position);
    }

    public OnRecyclerViewListener onRecyclerViewListener;
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
       this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public abstract int getItemCount();

    @Override
    public abstract  void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) ;
}
