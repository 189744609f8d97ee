/*
 * Lists ServerTwoTypeBean names as selectable rows and highlights at most one of them.
 * onBindViewHolder sets the name, hides tv_left and picks colours from selectorPosition. It also
 * stores the position as the row tag, which onClick passes to the OnItemClickListener. onClick
 * does not move the highlight itself: a caller has to call changeState with the chosen position,
 * which stores it and rebinds every row.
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
import com.zaldetro.module.three.bean.ServerTwoTypeBean;

import java.util.ArrayList;
import java.util.List;

public class CateAdapter extends RecyclerView.Adapter<CateAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private Context context;
    public List<ServerTwoTypeBean> list = new ArrayList<>();
    private int parentPosition;//当前下标

    public CateAdapter(List<ServerTwoTypeBean> list, Context context, int parentPosition) {
        this.list = list;
        this.context = context;
        this.parentPosition = parentPosition;
    }

    /**
     * Swaps in the caller's list object, and addData then appends into it.
     */
    public void setData(List<ServerTwoTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the currently held list object, so the caller's list grows too, then rebinds
     * every row.
     */
    public void addData(List<ServerTwoTypeBean> list) {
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
                .inflate(R.layout.send_demand_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One listener serves all rows, which are told apart by the tag set in onBindViewHolder.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ServerTwoTypeBean bean = getItem(position);
        holder.tv_text.setText(bean.getName());
        holder.tv_left.setVisibility(View.GONE);
        // Both branches set every colour and the background, so a recycled row never keeps the
        // previous row's highlight. With selectorPosition 2, row 2 gets the main-colour drawable
        // and white text, and all others get the yellow drawable and the unselected colour.
        if (selectorPosition == position)//选择
        {
            holder.ll_background.setBackgroundResource(R.drawable.frame_circle_solid_main_coclor);
            holder.tv_left.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_right.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_background.setBackgroundResource(R.drawable.frame_circle_solid_yellow);
            holder.tv_left.setTextColor(context.getResources().getColor(R.color.text_friend_no_select));
            holder.tv_right.setTextColor(context.getResources().getColor(R.color.text_friend_no_select));
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.text_friend_no_select));
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ServerTwoTypeBean getItem(int position) {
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
     * -1 means no row is highlighted, since no position equals it.
     */
    private int selectorPosition = -1;

    //改变状态
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }

    private String typeId = "";

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text; //名字
        TextView tv_left;
        TextView tv_right;
        LinearLayout ll_background;

        /**
         * isItem is true for every holder built by onCreateViewHolder, so all four views are
         * looked up.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
            tv_text = (TextView) view.findViewById(R.id.tv_text);
            tv_left = (TextView) view.findViewById(R.id.tv_left);
            tv_right = (TextView) view.findViewById(R.id.tv_right);
            ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
        } }
    }
}
