/*
 * Feeds a RecyclerView with Collectbean rows. Each row shows a shop name, a rounded-corner shop
 * picture and a location line built from Constants.CITY, Constants.COUNTY and the bean's distance.
 * onCreateViewHolder inflates collect_item and makes the adapter itself the row click listener.
 * onBindViewHolder then tags each row with its position, so onClick can pass that position to the
 * registered OnItemClickListener. Tapping the picture opens CommonPicBig, and tapping the distance
 * view hands the bean and position to Collect.instance. setData replaces the list, addData appends
 * to it and freshList shortens it, each followed by a full refresh.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.stroll.activity.Collect;
import com.zaldetro.module.user.stroll.bean.Collectbean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<Collectbean> list;
    private Context context;
    private CollectAdapter.OnItemClickListener mOnItemClickListener = null;
    /**
     * Built once in the constructor and reused for every row. Images are cached in memory and on
     * disk, EXIF orientation is applied, and bitmaps are shown without animation.
     */
    private  DisplayImageOptions options;

    // Provide a suitable constructor (depends on the kind of dataset)
    public CollectAdapter(List<Collectbean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the given list itself, not a copy. addData and freshList then change that same list
     * object, and changes the caller makes to it appear after the next refresh.
     */
    public void setData(List<Collectbean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<Collectbean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position stored at the end of onBindViewHolder. It is cast
            // and unboxed, so any view routed here must carry that tag.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CollectAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_item, parent, false);
        CollectAdapter.SimpleAdapterViewHolder vh = new CollectAdapter.SimpleAdapterViewHolder(v, true);
        // The adapter is the one listener for every row; which row was tapped comes from the view
        // tag, not from a per-row listener.
        v.setOnClickListener(this);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CollectAdapter.SimpleAdapterViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Collectbean bean = getItem(position);
        holder.tv_title.setText(bean.getShopName());
        // A null or empty picture value falls to the default drawable. A value without an http
        // prefix is treated as a relative path and prefixed with NetworkConstants.IMG_SERVE, so
        // "a/b.jpg" becomes IMG_SERVE + "a/b.jpg". Values starting with http, including https,
        // load as given.
        if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.image, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.image, options);
            }
        } else {
            // Holders are recycled, so a load still pending from this view's previous row is
            // cancelled first. Otherwise it could later replace the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.default_img);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw picture value under "pic", not the IMG_SERVE-prefixed form used
                // for display.
                context.startActivity(new Intent(context, CommonPicBig.class).putExtra("pic", bean.getShopPic()));
            }
        });
        // A new listener is built on each bind so it holds this row's bean and its position at
        // bind time.
        holder.tv_distance.setOnClickListener(new OnlineListener(bean, position));
        holder.tv_address.setText(Constants.CITY+Constants.COUNTY+"    距离"+bean.getDistance());

        holder.itemView.setTag(position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return list.size();
    }

    public Collectbean getItem(int position) {
        // Returns null rather than throwing when position is at or past the end; a negative
        // position still reaches list.get.
        return (position < list.size()) ? list.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    private class OnlineListener implements View.OnClickListener {
        private Collectbean bean;
        private int delposition;
        public OnlineListener(Collectbean bean,int position){
            this.bean = bean;
            delposition = position;

        }
        @Override
        public void onClick(View v) {
            // Reaches the screen through Collect's static instance field, which must be non-null
            // when the distance view is tapped.
            Collect.instance.online(bean,delposition);
        }
    }

    public void setOnItemClickListener(CollectAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;
        public TextView tv_title;
        public TextView tv_distance;
        public TextView tv_address;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = (CircleImageView) view.findViewById(R.id.iv_pic);
                // Each holder switches its image view from circle mode to a rounded rectangle with
                // radius 5.
                image.setIsCircle(false);
                image.setRoundRect(5);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
            }
        }
    }
    /**
     * 移除item 一条
     *
     * @param position
     */
    public void freshList(int position) {
        // Removes by index. An index outside the list throws from List.remove, and no exception is
        // caught here.
        list.remove(position);
        notifyDataSetChanged();
    }

}
