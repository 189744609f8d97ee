/*
 * Shows a list of RegionBean entries as rows, each with a name text and a remove icon. The adapter
 * keeps the list it is given rather than a copy, so setData swaps the reference while addData and
 * removeItem change whichever list is current. A row click reaches the registered
 * OnItemClickListener with the position stored as the row's tag at bind time. A tap on the remove
 * icon hands the entry's adCode and bound position to SelectRegional.instance.cancelOrder.
 */
package com.zaldetro.module.user.send.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.bean.RegionBean;
import com.zaldetro.module.user.send.activity.SelectRegional;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectAdapter extends RecyclerView.Adapter<AreaSelectAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Null until setOnItemClickListener is called, and onClick then does nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;
    public List<RegionBean> list = new ArrayList<>();
    private Context context;

    public AreaSelectAdapter(List<RegionBean> list, Context context) {
        this.list = list;
        this.context = context;
    }


    public void setData(List<RegionBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * 添加条目
     *
     * @param lst
     */
    public void addData(List<RegionBean> lst) {
        // Appends to the list held now, which is the caller's own object because none is copied;
        // an empty lst still triggers a full refresh.
        list.addAll(lst);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position written by the most recent onBindViewHolder for this
            // row.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_area_select_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One listener, the adapter itself, serves every row, and rows are told apart by their
        // tag.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        RegionBean bean = getItem(position);
        holder.select_text.setText(bean.getName());

        // A new listener is built on each bind so the bean and position it carries match the row
        // as it is bound now.
        holder.iv_jian.setOnClickListener(new DeleteOrderListener(bean, position));
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public RegionBean getItem(int position) {
        // A position at or past the end gives null instead of throwing; a negative position still
        // reaches list.get.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(AreaSelectAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void changeState(int posotion) {
        notifyDataSetChanged();
    }

    //删除条目
    public void removeItem(int position) {
        // A full refresh rather than a single-item removal makes every visible row rebind, so the
        // position tags and remove listeners shift down to their new indexes.
        try {
            // An out-of-range position makes list.remove throw IndexOutOfBoundsException, which is
            // caught and printed, leaving both the list and the view unchanged.
            list.remove(position);//list为该RecyclerView对应的集合
            //通知RecyclerView删除数据
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView select_text;//区
        ImageView iv_jian;

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            // Views are looked up only when bindViews is true, and onCreateViewHolder always
            // passes true, which onBindViewHolder relies on.
            if (bindViews) {
                select_text = (TextView) view.findViewById(R.id.select_text);
                iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
            }
        }
    }

    /**
     * 移除所选区域按钮监听
     */
    private class DeleteOrderListener implements View.OnClickListener {
        private RegionBean bean;
        private int position;

        public DeleteOrderListener(RegionBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SelectRegional.instance.cancelOrder(bean.getAdCode(), position);
        }
    }

}
