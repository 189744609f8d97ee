/*
 * A RecyclerView adapter that shows the names of ServerTwoTypeBean items as single-select chips.
 * selectorPosition picks one chip, drawn with the main-color background and white text. All other
 * chips get the yellow background and the unselected text color. changeState moves the selection
 * and rebinds all rows. Row taps report their position, read from the row's tag, through
 * OnItemClickListener.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.stroll.bean.ServerTwoTypeBean;

import java.util.ArrayList;
import java.util.List;

public class CateAdapter extends RecyclerView.Adapter<CateAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {


    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    public List<ServerTwoTypeBean> list = new ArrayList<>();
    /**
     * A value of -1 matches no position, since positions start at 0. So no chip is highlighted
     * until changeState is called.
     */
    private int selectorPosition = -1;
    private String typeId = "";

    private int parentPosition;

    public CateAdapter(List<ServerTwoTypeBean> list, Context context, int parentPosition) {

        this.list = list;
        this.context = context;
        this.parentPosition = parentPosition;

    }

    public void setData(List<ServerTwoTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list given in the constructor or to setData, changing the caller's list
     * object.
     */
    public void addData(List<ServerTwoTypeBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_demand_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        ServerTwoTypeBean bean = getItem(position);

        holder.tv_text.setText(bean.getName());

        // The left text is hidden on every row, but its color is still set below.
        holder.tv_left.setVisibility(View.GONE);


        // For example, after changeState(2) row 2 gets the main-color background with white text,
        // and rows 0, 1, 3 and so on get the yellow style.
        if (selectorPosition == position) {
            holder.ll_background.setBackgroundResource(R.drawable.frame_circle_solid_main_coclor);

            holder.tv_left.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_right.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_background.setBackgroundResource(R.drawable.frame_circle_solid_yellow);

            holder.tv_left.setTextColor(context.getResources().getColor(R.color.text_friend_no_select));
            holder.tv_right.setTextColor(context.getResources().getColor(R.color.text_friend_no_select));
            holder.tv_text.setTextColor(context.getResources().getColor(R.color.text_friend_no_select));
        }


        // onClick reads this tag back as the row position.
        holder.itemView.setTag(position);

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Returns null for a position at or past the end. onBindViewHolder reads the name directly, so
     * it relies on position being less than the size.
     */
    public ServerTwoTypeBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * A full notifyDataSetChanged rebinds both the previously selected row and the new one, so the
     * old highlight is cleared.
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView tv_left, tv_text, tv_right;
        LinearLayout ll_background;

        /**
         * When isItem is false, the views stay null. onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {


                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_left = (TextView) view.findViewById(R.id.tv_left);
                tv_right = (TextView) view.findViewById(R.id.tv_right);
                ll_background = (LinearLayout) view.findViewById(R.id.ll_background);


            }

        }


    }


    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


}
