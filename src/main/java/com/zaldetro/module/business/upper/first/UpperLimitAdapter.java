/*
 * Binds a list of purchase options into selectable tiles, each showing a points or count figure
 * above a price, chosen by type. The host sets an OnItemClickListener; each item view's tag holds
 * its position, which onClick passes on. changeState records one selected position and redraws
 * every row, so the selected tile uses the white selected style and the others the default style
 * with the price number in red.
 */
package com.zaldetro.module.business.upper.first;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.upper.first.bean.IfUpperPowerBean;

import java.util.ArrayList;
import java.util.List;

public class UpperLimitAdapter extends RecyclerView.Adapter<UpperLimitAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    public List<IfUpperPowerBean.OptionListBean> list = new ArrayList();
    private Context context;
    /**
     * -1 means no tile is selected; changeState sets it.
     */
    private int selectorPosition = -1;
    /**
     * 0 or 1 shows points for each option; any other value shows a count instead.
     */
    private int type;
    public UpperLimitAdapter(List<IfUpperPowerBean.OptionListBean> list, Context context, int type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    /**
     * Keeps the passed list itself, so later addData calls append to that same list.
     */
    public void setData(List<IfUpperPowerBean.OptionListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<IfUpperPowerBean.OptionListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the position set at the end of onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.upper_limit_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One listener serves every row; onClick tells rows apart by the view's tag.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        IfUpperPowerBean.OptionListBean bean = getItem(position);
        if(type == 0 || type == 1){
            holder.tv_top.setText(bean.getPeachNum()+"积分");
            holder.tv_text.setText(bean.getMoney() + "元");
        }else{
            holder.tv_top.setText(bean.getLetterNum() + "份");
            holder.tv_text.setText(bean.getMoney() + "元");
        }
        // Background and colours are set in both branches because recycled holders keep the style
        // of the row they showed before.
        if(selectorPosition == position){
            holder.ll_background.setBackgroundResource(R.drawable.frame_limit_select);
            holder.tv_top.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.ll_background.setBackgroundResource(R.drawable.frame_limit_default);
            holder.tv_top.setTextColor(context.getResources().getColor(R.color.project_vice_color));
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.project_vice_color));
            // Replaces the plain price set above and colours all but the last character, e.g.
            // money 30 gives "30元" of length 3, so span 0 to 2 covers "30" and leaves "元" in the
            // vice colour.
            SpannableString spannableString = new SpannableString(bean.getMoney() + "元");
            spannableString.setSpan(
                    //需要一个ForegroundColorSpan对象
                    new ForegroundColorSpan(Color.parseColor("#ff0000")),
                    //第一个参数是开始index(包括)，第二个参数是结束index(不包括)，第三个参数是flag
                    0, spannableString.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_text.setText(spannableString);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public IfUpperPowerBean.OptionListBean getItem(int position) {
        // Returns null for a position past the end of the list.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(UpperLimitAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text,tv_top;
        LinearLayout ll_background;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_top = (TextView) view.findViewById(R.id.tv_top);
                ll_background = (LinearLayout) view.findViewById(R.id.ll_background);

            }
        }

    }

    /**
     * Selects one position; notifyDataSetChanged redraws all rows so the previous selection loses
     * its highlight.
     */
    public void changeState(int pos){
        selectorPosition = pos;
        notifyDataSetChanged();
    }


}
