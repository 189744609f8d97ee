/*
 * Fills near_item rows from NearManBean entries, setting each row's title from the content and a
 * secondary line from a fixed prefix plus the author user name. onBindViewHolder tags each row
 * with its position, and the adapter's onClick passes that tag to the registered item listener.
 * The two nested listener classes keep a bean and position from bind time and forward them to the
 * static Near.instance. setData replaces the list, and addData appends to it; both then redraw
 * every row.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.miaomiao.activity.Near;
import com.zaldetro.module.user.miaomiao.bean.NearManBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * Adapter over NearManBean items using the near_item layout. It also acts as the shared row click
 * listener and reports the tagged position.
 */
public class NearAdapter extends RecyclerView.Adapter<NearAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Holds the caller's list reference directly, so addData changes that caller-owned list.
     */
    private List<NearManBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public NearAdapter(List<NearManBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<NearManBean> list) {
        // Replacing the reference means later addData calls append to this new list.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<NearManBean> list) {
        // The list currently held must support addAll.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is registered. The tag is the Integer set in
        // onBindViewHolder.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.near_item, parent, false);

        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // Every row created shares this adapter as its click listener.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        // Within getItemCount, getItem returns a real entry. A null would fail on the next line.
        NearManBean bean = getItem(position);
        holder.tv_title.setText(bean.getContent());
        // The second line shows a fixed prefix followed by getAuthorUserName.
        holder.tv_content.setText("距离" + bean.getAuthorUserName());
        // Stored on each bind so that recycled views report their current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public NearManBean getItem(int position) {
        // Positions at or past the end give null, and negative ones throw from list.get.
        return position < list.size() ? list.get(position) : null;
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener. null turns off row-click reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_distance;
        public TextView tv_add_friend;

        /**
         * With false, all fields stay null. onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = (CircleImageView) view.findViewById(R.id.iv_pic);
                // The image shape is set once per holder, not per bind, so every reuse of this row
                // keeps it.
                image.setIsCircle(false);
                image.setRoundRect(5);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_add_friend = (TextView) view.findViewById(R.id.tv_add_friend);

            }
        }
    }

    /**
     * These listeners call Near.instance, which must be non-null when clicked.
     */
    private class OnlineListener implements View.OnClickListener {
        private NearManBean bean;
        private int delposition;

        public OnlineListener(NearManBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            // The bean and position are those captured when the listener was built, not read again
            // at click time.
            Near.instance.online(bean, delposition);
        }

    }

    /**
     * Keeps the same bean and position pair as OnlineListener, and sends it to
     * Near.instance.addFriend.
     */
    private class AddFriendListener implements View.OnClickListener {
        private NearManBean bean;
        private int delposition;

        public AddFriendListener(NearManBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            Near.instance.addFriend(bean, delposition);
        }

    }
}
