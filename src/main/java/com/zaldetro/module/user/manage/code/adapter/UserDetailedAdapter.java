/*
 * Binds DetailedListBean records to rows showing their describes text, a signed two-decimal amount
 * and the create time. The list passed in is held by reference, so addData appends into the
 * caller's list, and notifyDataSetChanged redraws every row. Each row view uses this adapter as
 * its click listener. onBindViewHolder stores the row position in the view tag, which onClick
 * reads to report the clicked position to the registered OnItemClickListener.
 */
package com.zaldetro.module.user.manage.code.adapter;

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

public class UserDetailedAdapter extends RecyclerView.Adapter<UserDetailedAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<DetailedListBean> list;
    private Context context;

    public UserDetailedAdapter(List<DetailedListBean> list,Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * This swaps the held reference rather than copying the given list.
     */
    public void setData(List<DetailedListBean> data) {
        list = data;
        notifyDataSetChanged();
    }
    public void addData(List<DetailedListBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v){
        // Clicks are dropped while no listener is registered.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.six_detialed_list_item, parent, false);
        // Passing true makes the holder look up its three text views.
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        DetailedListBean item = getItem(position);

        holder.tv_text.setText(item.getDescribes());

        // Positive amounts get a leading "+", so "5" shows as "+5.00". Zero and negatives are
        // formatted as they are: "0" shows as "0.00" and "-3.2" as "-3.20". A non-numeric peach
        // number makes parseDouble throw.
        if(Double.parseDouble(item.getPeachNum())>0){
            holder.tv_money.setText("+"+ new DecimalFormat("0.00").format(Double.parseDouble(item.getPeachNum())));

        } else {
            holder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(item.getPeachNum())));

        }

        holder.tv_time.setText(item.getCreateTime());

        // The tag is reset on every bind because holders are reused for other positions.
        holder.itemView.setTag(position);
    }


    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the list size instead of throwing.
     */
    public DetailedListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_text;
        public TextView tv_money;
        public TextView tv_time;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {

                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_time = (TextView) view.findViewById(R.id.tv_time);

            }

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view , int position);
    }
}
