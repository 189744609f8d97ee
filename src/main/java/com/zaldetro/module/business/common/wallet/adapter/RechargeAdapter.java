/*
 * Shows recharge amounts as grid cells labelled with the amount plus a yuan suffix, with at most
 * one cell highlighted. selectorPosition names the highlighted cell, and -1 means none.
 * changeState moves the highlight and redraws every cell. A tap only reports the position to the
 * listener, so the host must call changeState itself to move the highlight.
 */
package com.zaldetro.module.business.common.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * The constructor replaces this empty list with the caller's list, and addData appends into
     * that same object.
     */
    public List<String> list = new ArrayList<>();
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private int selectorPosition = -1;

    public RechargeAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<String> list) {
        this.list.addAll(list);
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
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.six_recharge_item,
                parent,
                false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String order = getItem(position);
        holder.tv_recharge_money.setText(order + "元");
        // Only the cell at selectorPosition gets the filled background and white text. Every other
        // cell is reset to gray and black, which also clears a highlight left on a recycled
        // holder.
        if (selectorPosition == position) {
            holder.tv_recharge_money.setBackgroundResource(R.drawable.solid_vice_color);
            holder.tv_recharge_money.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tv_recharge_money.setBackgroundResource(R.drawable.solid_six_gray_color);
            holder.tv_recharge_money.setTextColor(context.getResources().getColor(R.color.black));

        }

        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public String getItem(int position) {
        // Returns null for any position at or past the end of the list.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * All cells are rebound because both the old and the new highlighted cell must change; for
     * example, changeState(2) after 0 fills the third cell and turns the first back to gray.
     */
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        public void onItemClick(View view, int postion);

    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_recharge_money;

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if (bindViews) {
                tv_recharge_money = (TextView) view.findViewById(R.id.tv_recharge_money);
            }
        }
    }
}
