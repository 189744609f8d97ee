/*
 * Binds payment records to rows that show the start time, a fixed WeChat Pay label, the paid
 * amount, and the amount left after use. A row whose remainder is above zero gets an active button
 * that calls cancelOrder on the hosting BalanceWithdrawals screen with that row's order id.
 * Otherwise the button is grayed and does nothing. Row taps go to an optional listener, which
 * receives the position that onBindViewHolder stores as the view tag.
 */
package com.zaldetro.module.business.common.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.wallet.BalanceWithdrawals;
import com.zaldetro.module.business.common.wallet.bean.PayRecordBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class BalanceWithdrawalsAdapter extends RecyclerView.Adapter<BalanceWithdrawalsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * setData swaps this reference, while addData appends into whatever list is held, which is the
     * very list object the caller supplied.
     */
    private List<PayRecordBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    /**
     * context must be a BalanceWithdrawals, because DeleteOrderListener casts it to reach
     * cancelOrder.
     */
    public BalanceWithdrawalsAdapter(List<PayRecordBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<PayRecordBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<PayRecordBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the position set during binding, so a click reports the row index from
            // the last bind.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public BalanceWithdrawalsAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.six_balance_withdrawals_item,
                parent,
                false);
        BalanceWithdrawalsAdapter.SimpleAdapterViewHolder holder = new BalanceWithdrawalsAdapter.SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(BalanceWithdrawalsAdapter.SimpleAdapterViewHolder holder, int position) {
        PayRecordBean order = getItem(position);
        holder.tv_time.setText(order.getPay_start_time());
        holder.tv_pay_style.setText("微信支付");
        DecimalFormat df = new DecimalFormat("0.00");
        holder.tv_money.setText(df.format(Double.parseDouble(order.getPay_money())));
        // The remainder is pay_money minus useMoney; for example, 100 and 30.5 give 69.50. Both
        // strings must parse as numbers.
        holder.tv_price.setText(df.format(Double.parseDouble(order.getPay_money())-Double.parseDouble(order.getUseMoney())));
        // The test uses the unrounded remainder, so 0.001 counts as positive even though it
        // displays as 0.00.
        if((Double.parseDouble(order.getPay_money())-Double.parseDouble(order.getUseMoney()))>0){
            holder.tv_share.setBackgroundResource(R.drawable.solid_vice_color);
            holder.tv_share.setOnClickListener(new DeleteOrderListener(order));
        }else {
            holder.tv_share.setBackgroundResource(R.drawable.solid_gray_color);
            // Recycled holders keep their earlier listener, so it is removed here; without this
            // step, a zero-remainder row could still cancel an order bound to it before.
            holder.tv_share.setOnClickListener(null);
        }


        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for any position at or past the end of the list.
     */
    public PayRecordBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {

        public void onItemClick(View view, int postion);

    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time, tv_pay_style, tv_money, tv_price, tv_share;

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if (bindViews) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_pay_style = (TextView) view.findViewById(R.id.tv_pay_style);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_share = (TextView) view.findViewById(R.id.tv_share);
            }
        }
    }
    /**
     * Holds the bean of the row it was bound for, so a click always cancels that row's order id.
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
