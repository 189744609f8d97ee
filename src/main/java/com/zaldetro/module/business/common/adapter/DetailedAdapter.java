/*
 * Fills a RecyclerView with balance detail records, one row per DetailedListBean showing its
 * description, a signed two-decimal amount and its creation time. The adapter keeps the caller's
 * list by reference: setData replaces it and addData appends into it, and each then redraws every
 * row. Row taps reach the registered OnItemClickListener through the adapter itself, which reads
 * the row index stored as the view's tag during binding.
 */
package com.zaldetro.module.business.common.adapter;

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

public class DetailedAdapter extends RecyclerView.Adapter<DetailedAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    private List<DetailedListBean> list;
    private Context context;
    private DisplayImageOptions options;

    public DetailedAdapter(List<DetailedListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<DetailedListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list the constructor or setData last received, so the caller's own
     * list grows too.
     */
    public void addData(List<DetailedListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer set in onBindViewHolder, and unboxing it gives the row index,
            // so a row must have been bound before its tap can be reported.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//加载列表布局的
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detialed_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One shared listener serves every row, and it finds the row from the view's tag rather
        // than from the holder.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        DetailedListBean bean = getItem(position);
        holder.tv_text.setText(bean.getDescribes());
        // The amount arrives as a string and is parsed here, so it must be numeric: null or
        // non-numeric text makes parseDouble throw. Amounts above zero get a leading plus, and
        // both branches format to two decimals: "12.5" shows "+12.50", "-3" shows "-3.00" and "0"
        // shows "0.00" with no sign.
        if (Double.parseDouble(bean.getMoney()) > 0) {
            holder.tv_money.setText("+" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        } else {
            holder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        }
        holder.tv_time.setText(bean.getCreateTime());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public DetailedListBean getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {//绘制界面后返回点击的
        this.mOnItemClickListener = listener;
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_text, tv_money, tv_time;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_text = view.findViewById(R.id.tv_text);
                tv_money = view.findViewById(R.id.tv_money);
                tv_time = view.findViewById(R.id.tv_time);
            }
        }

    }


    /**
     * Sends the record's order id to cancelOrder on the adapter's context, which must therefore be
     * a BalanceWithdrawals for the cast to succeed.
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
