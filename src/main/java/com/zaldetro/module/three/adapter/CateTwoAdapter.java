/*
 * Shows text tags in a RecyclerView with at most one of them highlighted. selectorPosition holds
 * the highlighted index, and changeState sets it and rebinds every row. Each bound row carries its
 * position as its view tag, and this adapter is the click listener of every row. onClick reads
 * that tag and passes view and position to the OnItemClickListener if one is set. A click does not
 * change the highlight; the listener has to call changeState for that.
 */
package com.zaldetro.module.three.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签适配器 (second make-friends grid: the age tags). Plain text tags, at most one selected; row
 * clicks report the position through OnItemClickListener.
 */
public class CateTwoAdapter extends RecyclerView.Adapter<CateTwoAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Replaced by the constructor's list, so the adapter reads that same list object and sees
     * changes made to it once a notify call rebinds.
     */
    public List<String> list = new ArrayList<>();

    public CateTwoAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position stored in onBindViewHolder, unboxed here.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.send_demand_list_item, parent, false);
        // One listener, the adapter itself, serves all rows, so nothing is created per holder.
        v.setOnClickListener(this);
        return new SimpleAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        holder.tv_text.setText(list.get(position));
        // Both branches set the background and the text color, so a recycled row never keeps the
        // look of its previous position.
        if (selectorPosition == position) {
            holder.ll_background.setBackgroundResource(R.drawable.solid_main_color);
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_background.setBackgroundResource(R.drawable.frame_no_select_yellow);
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Rewritten on every bind, so a click reports the row's current position after rows are
        // rebound.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private OnItemClickListener mOnItemClickListener = null;

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * -1 means nothing is selected.
     */
    private int selectorPosition = -1;

    public void changeState(int pos) {
        selectorPosition = pos;
        // Rebinding all rows clears the old highlight and draws the new one. Passing -1 leaves no
        // row highlighted.
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text;
        LinearLayout ll_background;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            tv_text = (TextView) view.findViewById(R.id.tv_text);
            ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
        }
    }
}
