/*
 * Draws a given number of dots, filling one dot with project_vice_color and the rest with
 * project_divider_line_color. The field list is a plain count, so getItemCount returns it directly
 * and getItem returns the position itself or -1. changeState moves the filled dot and rebinds all
 * dots. Taps on a dot reach the OnItemClickListener through the position tag.
 */
package com.zaldetro.module.three.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldetro.R;
import com.zaldetro.common.widgets.view.CircleImageView;

//点点适配器
public class CateDotAdapter extends RecyclerView.Adapter<CateDotAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Number of dots, not a collection; setData replaces it.
     */
    public int list;
    /**
     * Index of the filled dot; it starts at 0 as an unset int field, so the first dot is filled
     * before any changeState call.
     */
    private int parentPosition;//当前下标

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
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cate_dot_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        int bean = getItem(position);
        // With list 5 and changeState(3), the fourth dot is filled and the other four use the
        // divider colour.
        if (parentPosition == position)//选择
        {
            holder.one.setImageResource(R.color.project_vice_color);
        } else {
            holder.one.setImageResource(R.color.project_divider_line_color);
        }
        holder.itemView.setTag(position);
    }

    public int getItem(int position) {
        // Positions 0 to list-1 map to themselves, and anything else gives -1.
        return position < list ? position : -1;
    }


    @Override
    public int getItemCount() {
        return list;
    }

    /**
     * 事件回调
     */
    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //put interface into useing class
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    //改变状态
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
                // Called once per created holder, so recycled dots keep the setting.
                one.setIsCircle(true);
            }
        }
    }
}
