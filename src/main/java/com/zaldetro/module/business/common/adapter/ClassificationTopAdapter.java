/*
 * Feeds a RecyclerView with shop type entries, one row per entry showing its type name and a
 * delete icon. The adapter keeps the caller's list by reference: setData swaps it, while addData
 * and removeItem change it in place. setData and addData then redraw every row, as does removeItem
 * when its removal succeeds. Row taps reach the registered OnItemClickListener through the adapter
 * itself, which reads the row index stored as the view's tag during binding. Taps on the delete
 * icon go instead to SetUpClassification.instance with the entry's parent type id and row index.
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
import com.zaldetro.module.business.common.bean.ShopTypeBean;
import com.zaldetro.module.business.service.SetUpClassification;

import java.util.ArrayList;
import java.util.List;

public class ClassificationTopAdapter extends RecyclerView.Adapter<ClassificationTopAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    public List<ShopTypeBean.MyListBean> list = new ArrayList<>();
    private Context context;

    public ClassificationTopAdapter(List<ShopTypeBean.MyListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(List<ShopTypeBean.MyListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list the constructor or setData last received, so the caller's own
     * list grows too.
     */
    public void addData(List<ShopTypeBean.MyListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer set in onBindViewHolder, and unboxing it gives the row index,
            // so a row must have been bound before its tap can be reported.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//加载列表布局的
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.classification_top_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One shared listener serves every row, and it finds the row from the view's tag rather
        // than from the holder.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ShopTypeBean.MyListBean bean = getItem(position);
        holder.select_text.setText(bean.getTypeName());
        // A new listener is made on every bind, capturing the entry and its position at that
        // moment, so a recycled holder points at its new row.
        holder.iv_jian.setOnClickListener(new DeleteOrderListener(bean, position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ShopTypeBean.MyListBean getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {//绘制界面后返回点击的
        this.mOnItemClickListener = listener;
    }


    private int selectorPosition;

    public void changeState(int pos) {
        this.selectorPosition = pos;
        notifyDataSetChanged();
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView select_text;
        ImageView iv_jian;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                select_text = view.findViewById(R.id.select_text);
                iv_jian = view.findViewById(R.id.iv_jian);
            }
        }
    }


    /**
     * An index outside the list makes remove throw; the exception is caught and printed, the list
     * stays unchanged and no redraw happens.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class DeleteOrderListener implements View.OnClickListener {
        private ShopTypeBean.MyListBean bean;
        private int position;

        public DeleteOrderListener(ShopTypeBean.MyListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SetUpClassification.instance.cancelOrder(bean.getParentTypeId(), position);
        }
    }

}
