/*
 * A RecyclerView adapter that draws a row of dots whose count is the int field list, not a
 * collection. The dot at parentPosition is filled with project_vice_color and the rest with
 * project_divider_line_color. The constructor does not set parentPosition, so it starts at 0 and
 * the first dot is highlighted until changeState moves it. Taps report the dot's position from its
 * tag through OnItemClickListener.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldetro.R;
import com.zaldetro.common.widgets.view.CircleImageView;

public class CateDotAdapter extends RecyclerView.Adapter<CateDotAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {


    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * The number of dots. It is used directly as the item count.
     */
    public int list;
    private int parentPosition;

    public CateDotAdapter(int list, Context context) {

        this.list = list;
        this.context = context;

    }

    public void setData(int list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cate_dot_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        getItem(position);


        if (parentPosition == position) {
            holder.one.setImageResource(R.color.project_vice_color);
        } else {
            holder.one.setImageResource(R.color.project_divider_line_color);
        }


        holder.itemView.setTag(position);

    }


    @Override
    public int getItemCount() {
        return list;
    }


    /**
     * Maps a position to itself when it is below the count, and to -1 otherwise. For example, with
     * list 3, position 2 gives 2 and position 3 gives -1.
     */
    public int getItem(int position) {
        return position < list ? position : -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Moves the highlight to pos and rebinds every dot, so the previous highlight is cleared.
     */
    public void changeState(int pos) {
        parentPosition = pos;
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        CircleImageView one;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {


                one = (CircleImageView) view.findViewById(R.id.one);
                // Circle mode is turned on for each dot view once, when its holder is created.
                one.setIsCircle(true);


            }

        }


    }


    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


}
