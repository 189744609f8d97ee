/*
 * Binds a list of area entries, each shown as an auto-fitting name. When an entry's status is "1",
 * its label is shown and its name turns red; other entries hide the label and use gray text. Row
 * taps reach the OnItemClickListener with the position read from the row's tag. setData replaces
 * the list and addData appends to it, and both trigger a full refresh.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldetro.R;
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.module.business.common.bean.AdertisementBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class AreaListAdapter extends RecyclerView.Adapter<AreaListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * The constructor and setData store the caller's list itself, so addData also adds to that
     * list.
     */
    private List<AdertisementBean.AreaListBean> list;
    private Context context;
    private DisplayImageOptions options ;
    private int itemPosition;

    public AreaListAdapter(List<AdertisementBean.AreaListBean> list, Context context, int position){
        this.list = list;
        this.context=context;
        itemPosition = position;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<AdertisementBean.AreaListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<AdertisementBean.AreaListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.area_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final AdertisementBean.AreaListBean bean = list.get(position);
        // Both branches set visibility and colour, because recycled holders keep the previous
        // row's look.
        if("1".equals(bean.getStatus())){//已展示
            holder.tv_text.setVisibility(View.VISIBLE);
            holder.tv_area.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            holder.tv_text.setVisibility(View.GONE);
            holder.tv_area.setTextColor(context.getResources().getColor(R.color.text_color_gray));
        }
        holder.tv_area.setText(bean.getName());
        // Read back by onClick to report which row was tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public AdertisementBean.AreaListBean getItem(int position) {
        // Returns null past the end rather than throwing.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Does nothing until a listener has been set.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        AutoFitTextView tv_area;//地区
        AutoFitTextView tv_text;//已展示

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_area = (AutoFitTextView) view.findViewById(R.id.tv_area);
                tv_text = (AutoFitTextView) view.findViewById(R.id.tv_text);
            }
        }
    }
}
