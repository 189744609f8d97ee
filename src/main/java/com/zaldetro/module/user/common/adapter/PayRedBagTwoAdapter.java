/*
 * Binds a list of RedBagBean entries into rows. Each row shows the amount with two decimals and a
 * checkbox image, which is checked when the entry's id is in the ids string or its ifSelect value
 * is 1. Row clicks go to the adapter itself, which reads the position stored in the row's tag and
 * hands it to the registered OnItemClickListener. setData replaces the list and addData appends to
 * it, and each then redraws every row.
 */
package com.zaldetro.module.user.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;

import java.text.DecimalFormat;
import java.util.List;

public class PayRedBagTwoAdapter extends RecyclerView.Adapter<PayRedBagTwoAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    private Context context;

    private List<RedBagBean> list;

    private String ids;

    /**
     * ids is read as comma-separated whole ids on every bind.
     */
    public PayRedBagTwoAdapter(List<RedBagBean> list, Context context,String ids) {
        this.list = list;
        this.context = context;
        this.ids=ids;
    }

    public void setData(List<RedBagBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<RedBagBean> list) {
        // Appends to the list given to the constructor or to setData, so that list must accept
        // additions.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag is the position set in onBindViewHolder. Nothing happens when no listener is
            // registered.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_red_bag_item,
                parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        RedBagBean bean=getItem(position);
        DecimalFormat df = new DecimalFormat("0.00");
        // getMoney must parse as a double. For example, "5" shows as 5.00 and "3.456" as 3.46,
        // since DecimalFormat rounds half-even. A value that cannot be parsed throws.
        holder.tv_money.setText(df.format(Double.parseDouble(bean.getMoney())));
        holder.itemView.setTag(position);
        // The match compares whole comma-separated ids, so with ids "12,34" only "12" and "34"
        // count as selected.
        if(("," + ids + ",").contains("," + bean.getId() + ",")) {
            holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);

        }else{
            // Entries not named in ids fall back to their own ifSelect flag, where 1 means
            // checked.
            if(bean.getIfSelect() == 1){
                holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);
            }else {
                holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);

            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return list.size();
    }

    public RedBagBean getItem(int position) {
        // A position at or past the end returns null instead of throwing, while a negative
        // position still throws from List.get.
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static String[] convertStrToArray(String str,String dot) {
        // split treats dot as a regex, so characters such as "." or "|" must be escaped to split
        // literally.
        return str.split(dot);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_money;
        private ImageView iv_select;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            // When isItem is false the views stay null. onCreateViewHolder always passes true.
            if (isItem) {
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                iv_select = (ImageView) view.findViewById(R.id.iv_select);
            }
        }
    }

}
