/*
 * A RecyclerView adapter that shows a list of ShopMoneyBean records, each in a six_my_payment_item
 * row. Every row also repeats the same two header values, a percentage from peach and an amount
 * from money, both given once to the constructor. A tap on a row goes to the adapter's own
 * onClick, which reads the position that onBindViewHolder stored as the view tag and passes it to
 * the registered OnItemClickListener. The code, recharge and cancel views in each row call the
 * static MyMoney.instance, so that instance must be non-null when they are tapped.
 */
package com.zaldetro.module.business.upper.money;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.stroll.adapter.ShopMoneyBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyPaymentAdapter extends RecyclerView.Adapter<MyPaymentAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * The list is held by reference, not copied, so addData appends to the caller's own list.
     */
    public List<ShopMoneyBean> list = new ArrayList<>();
    private Context context;
    private final DisplayImageOptions options;
    /**
     * Both strings are parsed as doubles on every bind, so a non-numeric value throws
     * NumberFormatException while a row is bound.
     */
    private String money;
    private String peach;

    private OnItemClickListener mOnItemClickListener = null;

    public MyPaymentAdapter(List<ShopMoneyBean> list, Context context,String money,String peach) {
        this.list = list;
        this.context = context;
        //设置一些图片URI的参数，这个可以根据自身的要求来设置
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams
                (true).displayer(new SimpleBitmapDisplayer()).build();
        this.money=money;
        this.peach=peach;
    }

    public void setData(List<ShopMoneyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ShopMoneyBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // Unboxes the Integer tag that onBindViewHolder sets, so it is the row's position as
            // of its last bind.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.six_my_payment_item, parent, false
        );
        SimpleAdapterViewHolder simpleAdapterViewHolder = new SimpleAdapterViewHolder(view, true);
        // One listener, the adapter itself, serves every row; rows are told apart only by their
        // tag.
        view.setOnClickListener(this);
        return simpleAdapterViewHolder;
    }


    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        ShopMoneyBean bean = getItem(position);
        // The double is rounded half-up to two places, then scaled to a whole percent. For
        // example, peach "0.125" becomes 0.13, then 13, and the text reads "(提成占比13%)". Rounding
        // works on the double's exact binary value, so some decimal inputs can round down.
        holder.tv_money.setText("(提成占比"+String.valueOf(new BigDecimal(Double.parseDouble(peach))
                .setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).intValue()) + "%)");
        // Always shows two decimals, for example money "12.5" shows as "¥12.50".
        holder.tv_integral.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(money)));
        holder.tv_type.setText(bean.getDescribes());
        holder.tv_end_time.setText(bean.getCreateTime());
        holder.tv_content.setText("¥ " + new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        holder.tv_code.setOnClickListener(new CodeListener());
        holder.tv_cancel.setOnClickListener(new CancelListener());
        holder.ll_recharge.setOnClickListener(new RechargeListener());

        // The tag must be set on every bind because recycled views move to new positions, and
        // onClick relies on the tag.
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public ShopMoneyBean getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    // ViewHolder的类，直接findViewById简单粗暴
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_money;
        public TextView tv_end_time;
        public TextView tv_content;
        public TextView tv_type;
        public TextView tv_cancel;

       private LinearLayout ll_top;
        private LinearLayout ll_recharge;
        public TextView tv_integral;
        public TextView tv_code;

        /**
         * When isChild is false, every view field stays null; this adapter always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean isChild) {
            super(view);
            if (isChild) {
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
                ll_top=(LinearLayout)view.findViewById(R.id.ll_top);
                tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                ll_recharge=(LinearLayout)view.findViewById(R.id.ll_recharge);
                tv_integral=(TextView)view.findViewById(R.id.tv_integral);
                tv_code=(TextView)view.findViewById(R.id.tv_code);
            }
        }
    }

    /**
     * Each row's code, recharge and cancel views share these listeners' behavior; none of them
     * uses the row or its position.
     */
    private class CodeListener implements View.OnClickListener {
        public CodeListener() {
        }
        @Override
        public void onClick(View v) {
            MyMoney.instance.code();
        }
    }

    private class RechargeListener implements View.OnClickListener {
        public RechargeListener() {
        }
        @Override
        public void onClick(View v) {
            MyMoney.instance.recharge();
        }
    }
    private class CancelListener implements View.OnClickListener {
        public CancelListener() {
        }
        @Override
        public void onClick(View v) {
            MyMoney.instance.cancel();
        }
    }

}
