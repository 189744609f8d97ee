/*
 * Lists type entries from HideTreasureListBean as text rows and highlights the row at
 * selectorPosition in the main project colour, showing the others in black. changeState moves the
 * highlight and redraws every row. Row taps are reported through the position stored as each
 * view's tag. selectorPosition starts at 0, so the first row is highlighted until changeState is
 * called.
 */
package com.zaldetro.module.three.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;

import java.util.ArrayList;
import java.util.List;

public class DipAdapter extends RecyclerView.Adapter<DipAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {


    private OnItemClickListener mOnItemClickListener = null;
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * The constructor and setData replace this with the caller's list object, so addData appends
     * into that same list.
     */
    public List<HideTreasureListBean.TypeListBean> list = new ArrayList<>();

    public DipAdapter(List<HideTreasureListBean.TypeListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(List<HideTreasureListBean.TypeListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<HideTreasureListBean.TypeListBean> list) {
        // All rows are redrawn instead of only the new range, and the highlight index stays where
        // it was.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text;
        TextView tv_type;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            // With isItem false both text views stay null; onCreateViewHolder always passes true.
            if (isItem) {
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
            }
        }

    }

    @Override
    public DipAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dip_item, parent, false);
        DipAdapter.SimpleAdapterViewHolder vh = new DipAdapter.SimpleAdapterViewHolder(v, true);
        // One listener serves every row; the position is taken from the tag at click time.
        v.setOnClickListener(this);
        return vh;
    }

    private Context context;

    @Override
    public void onBindViewHolder(final DipAdapter.SimpleAdapterViewHolder holder, final int position) {
        // The position is within getItemCount, so getItem does not return null here.
        final HideTreasureListBean.TypeListBean bean = getItem(position);
        holder.tv_text.setText(bean.getTypeName());
        // Both labels take the main colour on the selected row. The else branch resets recycled
        // rows to black so an old highlight does not carry over.
        if(selectorPosition == position){
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.project_main_color));
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.project_main_color));
        }else{
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Read back by onClick to report which type was tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public HideTreasureListBean.TypeListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }
    /**
     * The index of the highlighted row. It defaults to 0, and a value outside the list highlights
     * nothing.
     */
    private int selectorPosition;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void changeState(int pos){
        // Redrawing every row is what clears the old highlight and paints the new one; changing
        // the field alone does not update rows already shown.
        selectorPosition = pos;
        notifyDataSetChanged();
    }
}
