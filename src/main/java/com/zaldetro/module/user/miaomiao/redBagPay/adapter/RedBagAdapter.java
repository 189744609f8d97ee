/*
 * Lists red-packet beans as cards showing a yen-prefixed amount, shop, address, distance, minimum
 * spend, expiry and note. The single list is kept by reference. setData replaces it, addData
 * appends to it, and removeItem deletes from it; each then calls notifyDataSetChanged. A tap on a
 * whole card reaches OnItemClickListener through the position stored as the card's tag. A tap on
 * tv_delete goes to a MoneyListener, which passes that card's id and amount to
 * MiaoRedBag.instance.money.
 */
package com.zaldetro.module.user.miaomiao.redBagPay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.miaomiao.redBagPay.MiaoRedBag;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;

import java.text.DecimalFormat;
import java.util.List;

public class RedBagAdapter extends RecyclerView.Adapter<RedBagAdapter
        .SimpleAdapterViewHolder> implements View.OnClickListener {

    private Context context;
    private List<RedBagBean> list;

    public RedBagAdapter(List<RedBagBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(List<RedBagBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<RedBagBean> list) {
        // Appends into whichever list was last passed to the constructor or setData, so that list
        // must accept additions.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.one_red_bag_item, parent, false);
        SimpleAdapterViewHolder tpmpHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);//设置监听事件
        return tpmpHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        RedBagBean bean = getItem(position);
        // The yen sign sits inside two nested small tags, so Html.fromHtml renders it smaller than
        // the amount. The amount must parse as a double and is shown with two decimals: "12.5"
        // becomes "<small><small>¥</small></small>12.50".
        String money = "<small><small>" + "\u00A5" + "</small></small>"
                + new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney()));
        holder.tv_money.setText(Html.fromHtml(money));
        holder.tv_store_name.setText(bean.getShopName());
        holder.tv_address.setText(bean.getShopAddress());
        holder.tv_distance.setText("距离" + bean.getDistance());
        // A minimum fee above zero shows a condition with the fee formatted to two decimals, so
        // "20" reads "满20.00元可用". A fee of zero or less hides it with INVISIBLE, which keeps its
        // space, though the text is still set. The fee must also parse as a double.
        if (Double.parseDouble(bean.getMinFee()) > 0) {
            holder.tv_condition.setVisibility(View.VISIBLE);
            holder.tv_condition.setText("满" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getMinFee())) + "元可用");
        } else {
            holder.tv_condition.setVisibility(View.INVISIBLE);
            holder.tv_condition.setText("满" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getMinFee())) + "元可用");
        }
        // 有效期
        if (bean.getEndTime() != null && !bean.getEndTime().equals("null") && bean.getEndTime().length() > 0) {
            // An end time that is null, the literal text "null", or empty counts as no expiry: the
            // view is hidden, holding "永久有效". Otherwise it shows the end time followed by "到期".
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText((bean.getEndTime()) + "到期");
        } else {
            holder.tv_time.setVisibility(View.INVISIBLE);
            holder.tv_time.setText("永久有效");
        }

        // The note uses the same null, "null" and empty test, but is hidden with GONE, so its row
        // collapses.
        if (bean.getRemark() != null && !bean.getRemark().equals("null") && bean.getRemark().length() > 0) {
            holder.tv_note.setVisibility(View.VISIBLE);
            holder.tv_note.setText("备注：" + bean.getRemark());
        } else {
            holder.tv_note.setVisibility(View.GONE);
        }

        // Every bind attaches a fresh MoneyListener carrying this bean's id and amount, so a
        // recycled card never fires with a previous bean's values.
        holder.tv_delete.setOnClickListener(new MoneyListener(bean.getId(), bean.getMoney()));
        // The position stored here is what onClick reads back for the whole-card tap.
        holder.itemView.setTag(Integer.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public RedBagBean getItem(int position) {
        // A position at or past the end returns null. A negative position still reaches list.get
        // and throws.
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_distance;
        public TextView tv_money;
        public TextView tv_condition;
        public TextView tv_store_name;
        public TextView tv_address;
        public TextView tv_time;
        public TextView tv_note;
        public TextView tv_delete;
        public CircleImageView civ_bottom;
        public CircleImageView civ_top;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            // Views are looked up only when isItem is true, and onCreateViewHolder always passes
            // true. Both round images are set to draw as circles.
            if (isItem) {
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_condition = (TextView) view.findViewById(R.id.tv_condition);
                tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_note = (TextView) view.findViewById(R.id.tv_note);
                civ_top = (CircleImageView) view.findViewById(R.id.civ_top);
                civ_bottom = (CircleImageView) view.findViewById(R.id.civ_bottom);
                civ_top.setIsCircle(true);
                civ_bottom.setIsCircle(true);
            }
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // If no listener has been set, taps are ignored. The cast unboxes the Integer tag.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Holds the id and amount captured at bind time. A tap calls money on the static
     * MiaoRedBag.instance, which must already be set when the user taps.
     */
    private class MoneyListener implements View.OnClickListener {
        private String id;
        private String money;

        public MoneyListener(String id, String money) {
            this.id = id;
            this.money = money;
        }

        @Override
        public void onClick(View v) {
            MiaoRedBag.instance.money(id, money);
        }
    }

    private class ChargeListener implements View.OnClickListener {
        private String id;
        private String money;

        public ChargeListener(String id, String money) {
            this.id = id;
            this.money = money;
        }

        @Override
        public void onClick(View v) {
            MiaoRedBag.instance.recharge(id, money);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Removes by index and then rebinds every card. An index out of range throws inside the try;
     * the exception is printed and the list is left unchanged.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
