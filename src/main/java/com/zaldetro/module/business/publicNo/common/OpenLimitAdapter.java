/*
 * Lists priced time options in a RecyclerView and keeps track of one highlighted row. Each row
 * shows the option's money value formatted to two decimals, then the currency character, a slash
 * and its time value. A click on any row reaches onClick, which reads the position stored as the
 * row's tag and passes it to the registered OnItemClickListener. changeState sets the highlighted
 * index and redraws every row, so only the chosen row uses the selected background and white text.
 */
package com.zaldetro.module.business.publicNo.common;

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
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.module.business.recruit.common.bean.IfSendPower;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间
 */
public class OpenLimitAdapter extends RecyclerView.Adapter<OpenLimitAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called, and row clicks are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    public List<IfSendPower.ListBean> list = new ArrayList<>();
    /**
     * -1 means no row is selected. It matches no position, so every row draws in the unselected
     * style.
     */
    private int selectorPosition = -1;
    private Context context;

    public OpenLimitAdapter(List<IfSendPower.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the list reference instead of copying it, then redraws all rows. selectorPosition
     * is kept, so an earlier highlight index still applies to the new data.
     */
    public void setData(List<IfSendPower.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<IfSendPower.ListBean> list) {
        // Appends into whatever list the adapter holds now, so a list the caller passed to the
        // constructor or setData is itself extended.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer set in onBindViewHolder, so this is the position the row was
            // last bound to.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.six_open_limit_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // The adapter itself is the single click listener for every row; the tag tells which row
        // was tapped.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        IfSendPower.ListBean bean = getItem(position);
        // moneyX must parse as a double. For example, "12.5" with time T renders as 12.50, the
        // currency character, a slash and T.
        holder.tv_text.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoneyX())) + "元/" + bean.getTimeX());
        if (selectorPosition == position) {
            holder.ll_background.setBackgroundResource(R.drawable.frame_limit_select);
            holder.tv_top.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_background.setBackgroundResource(R.drawable.frame_limit_default);
            holder.tv_top.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            // Unselected rows rebuild the same text as a SpannableString so that the amount alone
            // can be colored.
            SpannableString spannableString = new SpannableString(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoneyX())) + "元/" + bean.getTimeX());
            //设置颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
            // Red covers index 0 up to the first currency character. For 12.50 that is indices 0
            // to 4, the whole amount, and the rest keeps the gray set above.
            spannableString.setSpan(colorSpan, 0, spannableString.toString().indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_text.setText(spannableString);
        }
        // Set on every bind so the tag follows the row's current position after the view is
        // recycled.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public IfSendPower.ListBean getItem(int position) {
        // Returns null for any position at or past the end instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void changeState(int selectorPosition) {
        // A full redraw is needed because the row that was highlighted before must also be
        // repainted as unselected.
        this.selectorPosition = selectorPosition;
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_top;
        AutoFitTextView tv_text;
        LinearLayout ll_background;

        public SimpleAdapterViewHolder(View view, boolean initViews) {
            super(view);
            // The adapter always passes true, so all three views are looked up.
            if (initViews) {
                tv_text = (AutoFitTextView) view.findViewById(R.id.tv_text);
                tv_top = (TextView) view.findViewById(R.id.tv_top);
                ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
            }
        }
    }


}
