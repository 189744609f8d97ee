/*
 * Shows logistics entries as a vertical timeline, each row having a dot, line segments above and
 * below, the content text, a date and a time. onBindViewHolder picks the dot image, line
 * visibility and text colours by position: the first row stands out, the last row has no line
 * below and middle rows keep both lines. As in the region adapter, each row's position is stored
 * in its tag and given to the OnItemClickListener on click.
 */
package com.zaldetro.module.user.manage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.manage.bean.LogisticsBean;

import java.util.List;

public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<LogisticsBean.WuLiuContent> list;

    /**
     * The context argument is not kept.
     */
    public LogisticsAdapter(List<LogisticsBean.WuLiuContent> list, Context context) {
        this.list = list;
    }

    /**
     * setData may take null, which getItemCount treats as empty; addData appends into the current
     * list and needs it non-null.
     */
    public void setData(List<LogisticsBean.WuLiuContent> date) {
        list = date;
        notifyDataSetChanged();
    }

    public void addData(List<LogisticsBean.WuLiuContent> date) {
        list.addAll(date);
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
        SimpleAdapterViewHolder holder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_logistics_item, parent, false);
        holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // The first row gets the other dot image, darker text and no line above. A one-item list
        // also takes this branch, and its line below is hidden as it is also the last row.
        if (position == 0) {
            holder.top.setVisibility(View.INVISIBLE);
            holder.dian.setImageResource(R.drawable.send_flash_logistics_link);
            holder.bottom.setVisibility(getItemCount() == 1 ? View.GONE : View.VISIBLE);
            holder.content.setTextColor(Color.parseColor("#000000"));
            holder.time.setTextColor(Color.parseColor("#000000"));
            holder.timeDetail.setTextColor(Color.parseColor("#353535"));
        } else if (position != 0 && position == getItemCount() - 1) {
            holder.top.setVisibility(View.VISIBLE);
            holder.dian.setImageResource(R.drawable.send_flash_logistics_link_old);
            holder.bottom.setVisibility(View.GONE);
            holder.content.setTextColor(Color.parseColor("#888888"));
            holder.time.setTextColor(Color.parseColor("#888888"));
            holder.timeDetail.setTextColor(Color.parseColor("#888888"));
        } else {
            holder.top.setVisibility(View.VISIBLE);
            holder.dian.setImageResource(R.drawable.send_flash_logistics_link_old);
            holder.bottom.setVisibility(View.VISIBLE);
            holder.content.setTextColor(Color.parseColor("#888888"));
            holder.time.setTextColor(Color.parseColor("#888888"));
            holder.timeDetail.setTextColor(Color.parseColor("#888888"));
        }
        LogisticsBean.WuLiuContent data = getItem(position);
        holder.content.setText(data.getContext());
        // The time string must be at least 11 characters long: characters 0 to 9 go to the date
        // view, index 11 to the end goes to the time view, and index 10 shows in neither.
        holder.time.setText(data.getTime().substring(0, 10));
        holder.timeDetail.setText(data.getTime().substring(11, data.getTime().length()));
        holder.itemView.setTag(position);


    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound.
        return list == null ? 0 : list.size();
    }

    public LogisticsBean.WuLiuContent getItem(int position) {
        // Positions at or past the end give null.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        View bottom, top;
        TextView content, time, timeDetail;
        ImageView dian;

        public SimpleAdapterViewHolder(View view, boolean findViews) {
            super(view);
            // With findViews false every view field stays null.
            if (findViews) {
                bottom = view.findViewById(R.id.v_bottom);
                top = view.findViewById(R.id.v_top);
                content = (TextView) view.findViewById(R.id.tv_content);
                time = (TextView) view.findViewById(R.id.tv_time);
                timeDetail = (TextView) view.findViewById(R.id.tv_time_detail);
                dian = (ImageView) view.findViewById(R.id.img_dian);

            }
        }
    }
}
