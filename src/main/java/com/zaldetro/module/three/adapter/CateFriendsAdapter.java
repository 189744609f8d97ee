/*
 * Shows String labels as selectable rows, each with an icon, and highlights at most one row.
 * onBindViewHolder picks one of two icons from the label text and colours the row from
 * selectorPosition. It also stores the position as the tag that onClick hands to the
 * OnItemClickListener. The selection moves only when a caller calls changeState, which rebinds
 * every row.
 */
package com.zaldetro.module.three.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签适配器
 */
public class CateFriendsAdapter extends RecyclerView.Adapter<CateFriendsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private Context context;
    public List<String> list = new ArrayList<>();

    public CateFriendsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the list reference, and addData then appends into this same object.
     */
    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object held, which is the caller's own list, then rebinds every row.
     */
    public void addData(List<String> list) {
        this.list.addAll(list);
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
                .inflate(R.layout.send_demand_friend_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One listener serves every row, which is told apart by the tag set at bind time.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String bean = getItem(position);
        holder.tv_text.setText(bean);
        // An exact, case-sensitive match against one fixed label selects friend_select_one, and
        // any other label gets friend_select_two; a null element would throw here.
        if (bean.equals("我是帅哥"))
        {
            holder.iv_img.setImageResource(R.drawable.friend_select_one);
        } else {
            holder.iv_img.setImageResource(R.drawable.friend_select_two);
        }
        // Every bind sets the background and both text colours in either branch, so recycled rows
        // drop an old highlight; e.g. after changeState(0) only row 0 has the solid main-colour
        // background and white text.
        if (selectorPosition == position)//选择
        {
            holder.ll_background.setBackgroundResource(R.drawable.solid_main_color);
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_left.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_background.setBackgroundResource(R.drawable.frame_no_select_yellow);
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_left.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public String getItem(int position) {
        // Returns null for positions at or past the end.
        return position < list.size() ? list.get(position) : null;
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

    /**
     * -1 leaves every row unhighlighted until changeState is called.
     */
    private int selectorPosition = -1;

    //改变状态
    public void changeState(int pos) {
        // A position outside the list leaves every row unhighlighted.
        selectorPosition = pos;
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text; //名字
        ImageView iv_img;
        TextView tv_left;
        LinearLayout ll_background;

        /**
         * isItem is always true from onCreateViewHolder, so all four views are looked up.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
            tv_text = (TextView) view.findViewById(R.id.tv_text);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_left = (TextView) view.findViewById(R.id.tv_left);
            ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
        } }
    }
}
