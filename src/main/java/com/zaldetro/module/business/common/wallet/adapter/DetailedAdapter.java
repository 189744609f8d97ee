/*
 * Binds account detail entries to rows that show a description, a signed amount and a creation
 * time. Amounts are formatted to two decimals, with a plus sign added only for positive values.
 * Each row's position is stored as its view tag, so the optional item listener receives the tapped
 * index.
 */
package com.zaldetro.module.business.common.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.wallet.bean.DetailedListBean;

import java.text.DecimalFormat;
import java.util.List;

public class DetailedAdapter extends RecyclerView.Adapter<DetailedAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<DetailedListBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;

    public DetailedAdapter(List<DetailedListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the held list; addData instead appends into that list, which changes the object the
     * caller supplied.
     */
    public void setData(List<DetailedListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<DetailedListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag cast relies on onBindViewHolder having stored the row position as an
            // Integer.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.six_detialed_list_item,
                parent,
                false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        DetailedListBean order = getItem(position);
        holder.tv_text.setText(order.getDescribes());
        // The sign depends on the parsed value: "5" shows as +5.00, "-3" as -3.00, and "0" as 0.00
        // with no sign, because zero is not above zero. DecimalFormat supplies the minus itself.
        if(Double.parseDouble(order.getMoney())>0){
            DecimalFormat df = new DecimalFormat("0.00");
            holder.tv_money.setText("+"+df.format(Double.parseDouble(order.getMoney())));
        }else {
            DecimalFormat df = new DecimalFormat("0.00");
            holder.tv_money.setText(df.format(Double.parseDouble(order.getMoney())));
        }

        holder.tv_time.setText(order.getCreateTime());

        // Refreshed on every bind because holders are reused, so the tag always matches the row
        // currently shown.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public DetailedListBean getItem(int position) {
        // Returns null for any position at or past the end of the list.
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
        public TextView tv_text, tv_money, tv_time;

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if (bindViews) {
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }
}
