/*
 * Builds each prize tier row as one tv_money text made with HTML markup and shown through
 * Html.fromHtml. Because every row's rank range depends on the rows above it, a row's text is
 * worked out from the whole list each time it is bound. Row clicks use a position saved in the
 * view tag and go to an optional OnItemClickListener.
 */
package com.zaldetro.module.user.upper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * Renders prize tiers in order. Each row's rank range continues from the sum of lvNum over the rows
 * before it.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private Context context;
    private int ifAll = 0;

    /**
     * sumLvNum reads earlier rows from this list, so every entry's lvNum must parse as an int, not
     * just the row being bound.
     */
    private List<ActivityByIdBean.LaLevelBean> list;

    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public RewardAdapter(List<ActivityByIdBean.LaLevelBean> list, Context context, int ifAll) {
        this.list = list;
        this.context = context;
        this.ifAll = ifAll;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<ActivityByIdBean.LaLevelBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public void addData(List<ActivityByIdBean.LaLevelBean> data) {
        // Rows after the appended ones keep their ranges, but notifyDataSetChanged rebinds all
        // rows anyway; the list must be mutable.
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public RewardAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_item, parent, false);
        RewardAdapter.SimpleAdapterViewHolder holder = new RewardAdapter.SimpleAdapterViewHolder(view, true);
        // The adapter is the shared click listener for all rows and reads the position from the
        // tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RewardAdapter.SimpleAdapterViewHolder holder, int position) {
        ActivityByIdBean.LaLevelBean bean = getItem(position);
        // For lvNum values 3, 1, 5 the rows read "第1~3名", "第4名" and "第5~9名". lvNum must parse as
        // an int, or parseInt throws NumberFormatException.
        if (position == 0) {
            String sp;
            // The first row always starts at rank 1, so no sum is needed: lvNum 1 gives a single
            // rank, and any other value gives the range 1~lvNum.
            if (Integer.parseInt(bean.getLvNum()) == 1) {
                sp = bean.getLvName() + "：第1名，奖品为<font color='#000000'>" + bean.getContent() + "</font>";
            } else {
                sp = bean.getLvName() + "：第1~" + bean.getLvNum() + "名，奖品为<font color='#000000'>" + bean.getContent() + "</font>";
            }
            // Html.fromHtml turns the font tag into a colored span around the prize content.
            holder.tv_money.setText(Html.fromHtml(sp));
        } else {
            String sp;
            // For lvNum values "2" and "2", position 1 gets prevTotal 2, so its row reads from
            // rank 3 to rank 2 + 2 = 4.
            int prevTotal = sumLvNum(position);
            if (Integer.parseInt(bean.getLvNum()) == 1) {
                // The previous total is the sum of lvNum over all earlier rows, so it does not
                // depend on which rows have already been bound.
                sp = bean.getLvName() + "：第" + String.valueOf(prevTotal + 1) + "名，奖品为<font color='#000000'><bold>" + bean.getContent() + "</bold></font>";
            } else {
                // The upper end is prevTotal plus this row's lvNum, which is parsed again here.
                sp = bean.getLvName() + "：第" + String.valueOf(prevTotal + 1) + "~" + String.valueOf(prevTotal + Integer.parseInt(bean.getLvNum())) + "名，奖品为<font color='#000000'><bold>" + bean.getContent() + "</bold></font>";
            }
            holder.tv_money.setText(Html.fromHtml(sp));
        }
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Sums lvNum over indices 0 to end - 1, so end 0 returns 0; each bind costs one parse per
     * earlier row, and binding n rows costs about n²/2 parses.
     */
    private int sumLvNum(int end) {
        int total = 0;
        for (int i = 0; i < end; i++) {
            total += Integer.parseInt(list.get(i).getLvNum());
        }
        return total;
    }

    /**
     * Returns null for an index at or past the end; a negative index throws from list.get.
     */
    public ActivityByIdBean.LaLevelBean getItem(int index) {
        if (index < list.size()) {
            return list.get(index);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(RewardAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_money;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                // tv_money is the only view the adapter fills.
                tv_money = (TextView) view.findViewById(R.id.tv_money);
            }
        }
    }

    //define interface
    public static interface OnItemClickListener {
        /**
         * Gets the clicked row view and the position that was last bound to it.
         */
        void onItemClick(View view, int position);
    }
}
