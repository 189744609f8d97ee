/*
 * Shows wallet detail rows in a RecyclerView, each with a description, a signed two-decimal amount
 * and a time, and reports row taps to one registered listener. The adapter itself is the click
 * listener of every row view: onBindViewHolder stores the row position as the view's tag, and
 * onClick reads it back. setData swaps the backing list and addData appends to it, and both redraw
 * every row.
 */
package com.zaldetro.module.user.manage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.wallet.bean.DetailedListBean;
import com.zaldetro.module.business.common.wallet.bean.PayRecordBean;
import com.zaldetro.module.business.common.wallet.BalanceWithdrawals;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class UserDetailedAdapter extends RecyclerView.Adapter<UserDetailedAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    /**
     * Backing list. addData appends into this very object, so a list passed to the constructor or
     * to setData grows too, and it must be non-null before any call.
     */
    private List<DetailedListBean> list;

    private Context context;
    private DisplayImageOptions options;



    public UserDetailedAdapter(List<DetailedListBean> list, Context context) {
        this.list = list;
        this.context = context;
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<DetailedListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<DetailedListBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Stays null until setOnItemClickListener is called; taps before that do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position written in onBindViewHolder, so a row must be bound
            // before a tap can be reported.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detialed_list_item, parent, false);
        // Passing true makes the holder look up its three TextViews.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        DetailedListBean bean = getItem(position);
        holder.tv_text.setText(bean.getDescribes());
        // The amount string is parsed as a double, and only values above zero get a plus sign,
        // since negatives already carry a minus. For example, 12.5 shows as +12.50, -3 as -3.00
        // and 0 as 0.00. A null or non-numeric string throws.
        if(Double.parseDouble(bean.getPeachNum())>0){
            holder.tv_money.setText("+"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getPeachNum())));
        }
        else {
            holder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getPeachNum())));
        }
        holder.tv_time.setText(bean.getCreateTime());
        holder.itemView.setTag(position);

    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public DetailedListBean getItem(int position) {

        // Positions at or past the end give null instead of throwing; a negative position still
        // reaches list.get.
        return position < list.size() ? list.get(position) : null;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_text,tv_money,tv_time;

        /**
         * With isItem false the three TextViews stay null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if(isItem){
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }

        }
    }

    /**
     * Cancels the bean's order by casting the adapter's context to BalanceWithdrawals, so the cast
     * throws unless that activity built the adapter.
     */
    private class DeleteOrderListener implements View.OnClickListener {

        private PayRecordBean bean;

        public DeleteOrderListener(PayRecordBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ((BalanceWithdrawals) context).cancelOrder(bean.getOrderId());
        }
    }

}
