/*
 * Binds selected regions as rows, each with a name and a remove icon. Tapping a row reports its
 * position, taken from the row's tag, to the listener set with setOnItemClickListener. Tapping the
 * icon sends the region's adCode and position to SelectRegional.instance.cancelOrder. setData,
 * addData and removeItem each change the list and refresh every row, so the positions held by the
 * icon listeners are rebuilt after each change.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.activity.SelectRegional;
import com.zaldetro.module.business.common.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectAdapter extends RecyclerView.Adapter<AreaSelectAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Holds the caller's list itself after construction or setData, so addData and removeItem
     * alter that list.
     */
    public List<RegionBean> list = new ArrayList<>();
    private Context context;
    /**
     * Set by changeState; it is zero until then.
     */
    private int selectorPosition;
    public AreaSelectAdapter(List<RegionBean> list, Context context){
        this.list = list;
        this.context=context;
    }
    public void setData(List<RegionBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<RegionBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The position comes from the tag written in onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.area_select_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // A single listener serves all rows, which are told apart by their tags.
        v.setOnClickListener(this);
        return vh;
    }
    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final RegionBean bean = getItem(position);
        holder.select_text.setText(bean.getName());
        // The listener is rebuilt on every bind, so after notifyDataSetChanged it carries the
        // row's current position. It calls SelectRegional.instance, and does nothing once that
        // screen is gone (SelectRegionalTwo shows this adapter too).
        holder.iv_jian.setOnClickListener(new DeleteOrderListener(bean,position));
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public RegionBean getItem(int position) {
        // Returns null past the end rather than throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView select_text;
        ImageView iv_jian;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                select_text = (TextView) view.findViewById(R.id.select_text);
                iv_jian = (ImageView)view.findViewById(R.id.iv_jian);
            }
        }
    }

    public void changeState(int pos) {//选择
        // Records the chosen position and redraws every row.
        selectorPosition = pos;
        notifyDataSetChanged();
    }
    public void removeItem(int position){
        // A position outside the list throws; the exception is caught and printed, and the list is
        // left as it was.
        try{
            list.remove(position);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Keeps the bean and its bind-time position; the bean's adCode identifies the region to
     * cancel.
     */
    private class DeleteOrderListener implements View.OnClickListener{
        private RegionBean bean ;
        private int position ;
        public DeleteOrderListener(RegionBean bean,int position){
            this.bean = bean;
            this.position = position;
        }
        @Override
        public void onClick(View v) {

            if (SelectRegional.instance != null) {
                SelectRegional.instance.cancelOrder(bean.getAdCode(),position);
            }
        }
    }
}
