/*
 * Renders ProductTypeBean names as category rows in which at most one row is highlighted.
 * changeState records the chosen position and redraws all rows. onBindViewHolder compares each
 * row's position with the recorded one and sets the background and the text colours of tv_text,
 * tv_left and tv_right to either a highlighted style with white text or a plain style with black
 * text. Clicks on a row go through the adapter's onClick, which passes the tagged position to the
 * registered OnItemClickListener. The selection changes only when a caller invokes changeState.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.stroll.adapter.ProductTypeBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    /**
     * The empty starting list is replaced by the constructor argument, so passing null leaves this
     * field null and getItemCount would throw.
     */
    public List<ProductTypeBean> list = new ArrayList<>();
    private Context context;

    public CategoryAdapter(List<ProductTypeBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param list 数据列表
     */
    public void setData(List<ProductTypeBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * 追加新数据
     *
     * @param list 追加的新数据列表
     */
    public void addData(List<ProductTypeBean> list) {
        // Appends in place, so the current list must be mutable; setData instead replaces the
        // reference.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }



    /**
     * Reads the Integer position tag set at the end of onBindViewHolder and forwards it only when
     * a listener is registered.
     */
    @Override
    public void onClick(View view) {
        //注意这里使用getTag方法获取position
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.send_demand_list_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // One shared listener, the adapter itself, for every row.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder viewHolder, int position) {
        ProductTypeBean bean = this.getItem(position);
        viewHolder.tv_text.setText(bean.getName());
        // The side labels are hidden on every bind whatever the selection; only their colours
        // follow the highlighted state.
        viewHolder.tv_left.setVisibility(View.INVISIBLE);
        viewHolder.tv_right.setVisibility(View.INVISIBLE);
        // With the default of −1 no position matches, so no row is highlighted until changeState
        // is called.
        if(selectorPosition == position){
            viewHolder.ll_background.setBackgroundResource(R.drawable.frame_circle_solid_vice);
            viewHolder.tv_left.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.tv_right.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.tv_text.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            viewHolder.ll_background.setBackgroundResource(R.drawable.frame_circle_true_divider);
            viewHolder.tv_left.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_right.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tv_text.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Position tag that onClick reads back.
        viewHolder.itemView.setTag(position);
    }

    /**
     * 获取数据数量
     */
    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * 根据位置获取数据
     *
     * @param position 数据位置
     * @return 数据列表
     */
    public ProductTypeBean getItem(int position) {
        // Returns null for positions at or past the end.
        return position < this.list.size() ? this.list.get(position) : null;
    }

    /**
     * 设置监听方法
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Single selected index shared by all rows; −1 means none.
     */
    private int selectorPosition = -1;//选中的位置

    /**
     * For example, changeState(2) highlights the third row. The full notifyDataSetChanged rebinds
     * every row, so the previously highlighted row returns to the plain style. Passing −1 or a
     * position past the end clears the highlight.
     */
    public void changeState(int pos){
        selectorPosition = pos;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView tv_text;
        TextView tv_left;
        TextView tv_right;
        LinearLayout ll_background;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                this.tv_text = (TextView) view.findViewById(R.id.tv_text);
                this.tv_left = (TextView) view.findViewById(R.id.tv_left);
                this.tv_right = (TextView) view.findViewById(R.id.tv_right);
                this.ll_background = (LinearLayout) view.findViewById(R.id.ll_background);

            }
        }
    }

}
