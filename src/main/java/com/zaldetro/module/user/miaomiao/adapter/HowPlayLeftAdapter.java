/*
 * Adapter for a list of how-to-play titles. Each row view gets this adapter as its click listener
 * when it is created, and its position as a tag on every bind. onClick reads that tag back and
 * forwards it to the listener set through setOnItemClickListener.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.upper.bean.HowPlayBean;

import java.util.List;

/**
 * One row per how-to-play entry, showing its title. A tap reports the row position.
 */
public class HowPlayLeftAdapter extends RecyclerView.Adapter<HowPlayLeftAdapter.ViewHolder> implements View.OnClickListener {
    private List<HowPlayBean> list;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public HowPlayLeftAdapter(List<HowPlayBean> list, Context context) {
        // The caller's list is kept by reference, so later changes to it show once the adapter is
        // notified.
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.how_play_item, parent, false);
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_title.setText(list.get(position).getTitle());
        // The tag is rewritten on every bind because recycled views move between positions; a
        // stale tag would report the wrong row.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds an Integer boxed from position, and the cast unboxes it back to the
            // row index.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
