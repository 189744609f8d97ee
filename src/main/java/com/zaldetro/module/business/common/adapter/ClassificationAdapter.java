/*
 * Shows each category's typeName in a grid cell and reports taps by adapter position. One shared
 * click listener serves every cell: onBindViewHolder stores the position as the view's tag and
 * onClick reads it back. A recycled cell therefore reports the position it was last bound to.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.bean.ShopTypeBean;

import java.util.List;

/**
 * 可选的服务分类(网格)，点击回调所在位置
 */
public class ClassificationAdapter extends RecyclerView.Adapter<ClassificationAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Must be non-null, since getItemCount calls size on it.
     */
    private List<ShopTypeBean.AllListBean> list;
    private Context context;

    public ClassificationAdapter(List<ShopTypeBean.AllListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer stored in onBindViewHolder, unboxed by the cast.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_demand_list_item, parent, false);
        v.setOnClickListener(this);
        return new SimpleAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        holder.tv_text.setText(list.get(position).getTypeName());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            tv_text = (TextView) view.findViewById(R.id.tv_text);
        }
    }
}
