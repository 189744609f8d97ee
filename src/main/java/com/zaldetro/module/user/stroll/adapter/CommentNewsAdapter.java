/*
 * Feeds a RecyclerView with CommentNewsBean rows inflated from comment_item. Each row shows the
 * nickname, creation date, content text and a rounded-corner picture. The adapter itself is every
 * row's click listener: onBindViewHolder tags each row view with its position, and onClick passes
 * that tag to the OnItemClickListener set through setOnItemClickListener. setData swaps in a new
 * list object and addData appends to the current one, both followed by a full refresh of all rows.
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
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.stroll.bean.CommentNewsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CommentNewsAdapter extends RecyclerView.Adapter<CommentNewsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<CommentNewsBean> list;
    private Context context;
    private CommentNewsAdapter.OnItemClickListener mOnItemClickListener = null;
    /**
     * Created once per adapter with memory and disk caching, EXIF orientation handling and a plain
     * displayer, then shared by every row's image load.
     */
    private DisplayImageOptions options;

    // Provide a suitable constructor (depends on the kind of dataset)
    public CommentNewsAdapter(List<CommentNewsBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<CommentNewsBean> list) {
        // Stores the caller's list reference itself; later addData calls append to that same
        // object.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<CommentNewsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, row taps do nothing.
        if (mOnItemClickListener != null) {
            // 注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CommentNewsAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        CommentNewsAdapter.SimpleAdapterViewHolder vh = new CommentNewsAdapter.SimpleAdapterViewHolder(v, true);
        // Every row view shares this adapter as its click listener; the row is told apart by its
        // position tag, not by a separate listener.
        v.setOnClickListener(this);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CommentNewsAdapter.SimpleAdapterViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final CommentNewsBean bean = getItem(position);
        // The field names do not follow the content: tv_time receives the nickname and tv_distance
        // the creation date.
        holder.tv_time.setText(bean.getNickName());
        holder.tv_distance.setText(bean.getCreateDate());
        // A null or empty picture gives the default drawable. A value not starting with http is a
        // relative path joined to NetworkConstants.IMG_SERVE, so "x.png" loads IMG_SERVE +
        // "x.png", while full http or https URLs load unchanged.
        if(bean.getPic()!=null&&bean.getPic().length()>0){
            if(!bean.getPic().startsWith("http")){
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(), holder.civ_pic, options);
            }else{
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.civ_pic, options);
            }

        }else{
            // Stops any load still pending for the recycled view's previous row, so it cannot
            // overwrite the default image set next.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }

        holder.tv.setText(bean.getContent());

        // The reply area is hidden on every bind, and no code here makes it visible again.
        holder.ll_reply.setVisibility(View.GONE);
        // onClick reads this tag back as the row position, so it must be set on each bind,
        // including for recycled views.
        holder.itemView.setTag(position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return list.size();
    }

    public CommentNewsBean getItem(int position) {
        // Positions at or past the end give null instead of an exception.
        return (position < list.size()) ? list.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(CommentNewsAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time;
        public TextView tv_distance;
        public TextView tv;
        private LinearLayout ll_reply;
        public TextView tv_reply;
        public CircleImageView civ_pic;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv = (TextView) view.findViewById(R.id.desc_collapse_tv);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_reply =(TextView) view.findViewById(R.id.tv_reply);
                civ_pic =(CircleImageView)  view.findViewById(R.id.civ_pic);
                // Each holder's picture is drawn as a rectangle with corner radius 5 rather than a
                // circle.
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                ll_reply = (LinearLayout)view.findViewById(R.id.ll_reply);
            }
        }
    }

}
