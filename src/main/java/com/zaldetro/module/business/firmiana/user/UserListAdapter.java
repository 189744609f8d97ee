/*
 * Shows LoginBean users in a RecyclerView, one row per bean with its nickname and picture.
 * onCreateViewHolder inflates each row and registers the adapter itself as the row's click
 * listener. onBindViewHolder fills the row and stores its position as the view's tag, which
 * onClick reads back to report to the optional OnItemClickListener. setData, addData and
 * removeItem change the backing list and then redraw every row.
 */
package com.zaldetro.module.business.firmiana.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.login.bean.LoginBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {


    /**
     * Held by reference, not copied, so addData and removeItem also change the list the caller
     * passed in.
     */
    private List<LoginBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Built once in the constructor and shared by every row: images are cached in memory and on
     * disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions options;


    public UserListAdapter(List<LoginBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<LoginBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    public void addData(List<LoginBean> list) {
        // addAll appends to the held list, so the new rows follow the existing ones in order.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position set in onBindViewHolder, unboxed here; a recycled
            // row is re-tagged on every bind, so it reports its current position.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.six_user_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        LoginBean bean = getItem(position);

        holder.tv_explain.setText(bean.getNickname());
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            // A non-empty path without an "http" prefix is relative: "a/b.jpg" is loaded from
            // NetworkConstants.IMG_SERVE + "a/b.jpg", while "http..." is used as is.
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_image, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_image, options);
            }
        } else {
            // Cancels any load still pending for this recycled view, so an earlier bean's picture
            // cannot land over the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
            holder.iv_image.setImageResource(R.drawable.default_img);
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public LoginBean getItem(int position) {
        // Returns null instead of throwing for a position at or past the end.
        if (position < list.size()) return list.get(position);
        else return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void removeItem(int position) {
        // An out-of-range position is caught and printed, and no redraw happens.
        try {
            this.list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_explain;
        private CircleImageView iv_image;

        /**
         * With isItem false both fields stay null; onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                this.tv_explain = (TextView) itemView.findViewById(R.id.tv_explain);
                this.iv_image = (CircleImageView) itemView.findViewById(R.id.iv_image);
                iv_image.setIsCircle(false);
            }
        }
    }
}
