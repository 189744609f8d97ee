/*
 * Lists past periods in a RecyclerView and reports row clicks with the row's position. The adapter
 * is the one click listener for every row. onBindViewHolder stores the position in the row view's
 * tag, and onClick reads it back and passes it to the listener set through setOnItemClickListener.
 */
package com.zaldetro.module.user.upper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;

import java.util.List;

public class AgoPeriodAdapter extends RecyclerView.Adapter<AgoPeriodAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private Context context;
    private OnItemClickListener mOnItemClickListener = null;

    public AgoPeriodAdapter(List<ActivityByIdBean> messageBeanList, Context context) {
        this.list = messageBeanList;
        this.context = context;
    }

    /**
     * Swaps in the given list by reference and redraws every row.
     */
    public void setData(List<ActivityByIdBean> messageBeanList) {
        this.list = messageBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object last passed in, so the caller's list grows too.
     */
    public void addData(List<ActivityByIdBean> messageBeanList) {
        this.list.addAll(messageBeanList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Clicks before a listener is set are ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }
    private List<ActivityByIdBean> list;

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ago_period_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // Set once per created view; rebinding only changes the tag, not the listener.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final ActivityByIdBean item = getItem(position);
        // Shows the period number inside the fixed label text.
        holder.tv_text.setText("第" + item.getPeriod() + "期");
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 返回列表中指定位置的元素，越界时返回null
     */
    public ActivityByIdBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_text;

        /**
         * hasText decides whether the text view is looked up; this adapter always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean hasText) {
            super(view);
            if (hasText) {
                tv_text = view.findViewById(R.id.tv_text);
            }
        }
    }
}
