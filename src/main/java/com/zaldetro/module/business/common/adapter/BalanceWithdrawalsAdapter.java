/*
 * Binds a list of PayRecordBean payment records into RecyclerView rows, showing a time, a fixed
 * payment label, the paid amount, and the paid amount minus the used amount, each amount formatted
 * to two decimals. A click on a whole row goes to the adapter's own onClick, which reads the
 * position stored as the row's tag in onBindViewHolder and passes it to the registered
 * OnItemClickListener. The tv_share button gets a DeleteOrderListener only when the remainder is
 * positive. That listener casts the constructor's Context to BalanceWithdrawals and asks it to
 * cancel the order, so the adapter must be built with that activity as its context.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.wallet.bean.PayRecordBean;
import com.zaldetro.module.business.common.wallet.BalanceWithdrawals;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class BalanceWithdrawalsAdapter extends RecyclerView.Adapter<BalanceWithdrawalsAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    /**
     * Optional listener; while it is null, row clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private List<PayRecordBean> list;
    private Context context;


    /**
     * Universal Image Loader options that cache in memory and on disk and respect EXIF
     * orientation; they are built once per adapter in the constructor.
     */
    private DisplayImageOptions options;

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

    /**
     * 设置数据
     *
     * @param list 数据列表
     */
    public void setData(List<PayRecordBean> list) {
        // Swaps the list reference and redraws every row, so later changes to the caller's list
        // show up on the next redraw.
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * 追加新数据
     *
     * @param list 追加的新数据列表
     */
    public void addData(List<PayRecordBean> list) {
        // Appends to the current list in place, so the list given to the constructor or setData
        // must be mutable; a fixed-size list would throw UnsupportedOperationException here.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * One handler serves every row view; it relies on the Integer tag that onBindViewHolder writes
     * on each row before the row can be clicked.
     */
    @Override
    public void onClick(View view) {
        //注意这里使用getTag方法获取position
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.balance_withdrawals_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // The adapter itself is the click listener for all rows, so no per-row listener objects
        // are made for whole-row clicks.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder viewHolder, int position) {
        final PayRecordBean bean = this.getItem(position);
        viewHolder.tv_time.setText(bean.getPay_start_time());
        viewHolder.tv_pay_style.setText("微信支付");
        // Pay_money is a string parsed to a double, and DecimalFormat "0.00" gives "12.50" for
        // "12.5"; a non-numeric string throws NumberFormatException.
        viewHolder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getPay_money())));

        // Remainder is pay minus used; for example "100" and "30.5" display as "69.50".
        viewHolder.tv_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getPay_money()) - Double.parseDouble(bean.getUseMoney())));

        // Recomputes the same remainder. A positive value such as 69.5 enables the button; zero or
        // less (50 − 50) greys it out and clears the listener, which is needed because a recycled
        // holder would otherwise keep the previous row's listener.
        if(Double.parseDouble(bean.getPay_money()) - Double.parseDouble(bean.getUseMoney())>0){
            viewHolder.tv_share.setBackgroundResource(R.drawable.solid_vice_color);
            viewHolder.tv_share.setOnClickListener(new DeleteOrderListener(bean));
        }else{
            viewHolder.tv_share.setBackgroundResource(R.drawable.solid_gray_color);
            viewHolder.tv_share.setOnClickListener(null);
        }
        // Position tag read back by onClick above.
        viewHolder.itemView.setTag(position);
    }

    /**
     * 获取数据数量
     */
    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * 根据位置获取数据
     *
     * @param position 数据位置
     * @return 数据列表
     */
    public PayRecordBean getItem(int position) {
        // Positions past the end return null instead of throwing.
        return position < this.list.size() ? this.list.get(position) : null;
    }

    /**
     * 设置监听方法
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_time;
        public TextView tv_pay_style;
        public TextView tv_money;
        public TextView tv_price;
        public TextView tv_share;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                this.tv_time = (TextView) view.findViewById(R.id.tv_time);
                this.tv_pay_style = (TextView) view.findViewById(R.id.tv_pay_style);
                this.tv_money = (TextView) view.findViewById(R.id.tv_money);
                this.tv_price = (TextView) view.findViewById(R.id.tv_price);
                this.tv_share = (TextView) view.findViewById(R.id.tv_share);
            }
        }
    }


    /**
     * Captures the bean at bind time, so a click cancels the order that was shown when the row was
     * last bound.
     */
    private class DeleteOrderListener implements View.OnClickListener {

        private PayRecordBean bean;

        public DeleteOrderListener(PayRecordBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ((BalanceWithdrawals)context).cancelOrder(bean.getOrderId());
        }
    }

}
