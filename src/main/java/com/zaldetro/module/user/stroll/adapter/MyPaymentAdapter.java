/*
 * Lists money records, each row showing a description, a creation time and an amount. A top
 * section is visible only on the first row, and it shows the total money value passed to the
 * constructor. Three text views in each row forward taps to the static FragmentRecord.instance.
 * Row taps follow a tag-and-listener path: the adapter listens on each created cell, binding
 * stores the position in the tag, and onClick hands that position to OnItemClickListener.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.upper.second.FragmentRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyPaymentAdapter extends RecyclerView.Adapter<MyPaymentAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    public List<ShopMoneyBean> list = new ArrayList<>();
    private Context context;
    private final DisplayImageOptions options;
    /**
     * One total is shared by all rows and parsed with Double.parseDouble on every bind. A null
     * value throws NullPointerException and a non-numeric one throws NumberFormatException while
     * the list is being drawn.
     */
    private String money;

    public MyPaymentAdapter(List<ShopMoneyBean> list, Context context, String money) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        this.money = money;
    }

    public void setData(List<ShopMoneyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object currently held, which is the caller's own list, then redraws
     * all rows.
     */
    public void addData(List<ShopMoneyBean> list) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_payment_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ShopMoneyBean bean = getItem(position);
        // Only the first row shows ll_top; the else branch resets recycled views that earlier held
        // position 0.
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top.setVisibility(View.GONE);
        }
        // DecimalFormat("0.00") forces two decimal places, so a money of "3" shows as "¥3.00" and
        // "12.5" as "¥12.50". The per-row amount below uses the same pattern with a space after
        // the sign.
        holder.tv_integral.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(money)));
        holder.tv_type.setText(bean.getDescribes());
        holder.tv_end_time.setText(bean.getCreateTime());
        holder.tv_content.setText("¥ " + new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        // New listener objects are attached on every bind. They carry no position, so every row's
        // buttons trigger the same FragmentRecord action.
        holder.tv_code.setOnClickListener(new CodeListener());
        holder.tv_cancel.setOnClickListener(new CancelListener());
        holder.tv_recharge.setOnClickListener(new RechargeListener());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ShopMoneyBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_end_time;
        public TextView tv_content;
        public TextView tv_type;
        public TextView tv_code;
        private LinearLayout ll_top;
        public TextView tv_cancel;
        public TextView tv_recharge;
        public TextView tv_integral;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
                ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
                tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
                tv_integral = (TextView) view.findViewById(R.id.tv_integral);
                tv_code = (TextView) view.findViewById(R.id.tv_code);
            }
        }
    }
    /**
     * Calls FragmentRecord.instance directly, so that static field must be set before any tap, or
     * this throws NullPointerException.
     */
    private class CodeListener implements View.OnClickListener {

        public CodeListener() {
        }

        @Override
        public void onClick(View v) {
            FragmentRecord.instance.code();
        }
    }
    private class CancelListener implements View.OnClickListener {

        public CancelListener() {
        }

        @Override
        public void onClick(View v) {
            FragmentRecord.instance.cancel();
        }
    }
    private class RechargeListener implements View.OnClickListener {

        public RechargeListener() {
        }

        @Override
        public void onClick(View v) {
            FragmentRecord.instance.recharge();
        }
    }
}
