/*
 * Binds a list of one-level service types to cells that show the type name and a non-circular
 * picture, and reports taps by position to a listener. Creating a cell registers the adapter as
 * its click listener. Binding fills the cell and stores the position in the root view's tag, and
 * onClick passes that tag on. The public list field is the data source: setData replaces it, and
 * addData extends it in place.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.stroll.bean.ServerOneTypeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MiddleAdapter extends RecyclerView.Adapter<MiddleAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * The constructor overwrites this empty list with its argument, so the field holds whatever
     * reference the caller passed.
     */
    public List<ServerOneTypeBean> list = new ArrayList<>();
    private Context context;
    private int selectorPosition = -1;

    public MiddleAdapter(List<ServerOneTypeBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(List<ServerOneTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list object itself, so the list the caller handed to the
     * constructor or setData grows too, then redraws everything.
     */
    public void addData(List<ServerOneTypeBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 切换选中位置并刷新列表
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.middle_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ServerOneTypeBean bean = getItem(position);
        holder.tv_type_title.setText(bean.getTypeName());
        // A null or empty picture cancels any pending load on the recycled view and shows the
        // loading drawable. A value without an "http" prefix is appended to
        // NetworkConstants.IMG_SERVE, and a full URL is used as is. The loading drawable is passed
        // to createOptions on each call.
        if (bean.getTypePic() != null && bean.getTypePic().length() > 0) {
            if (!bean.getTypePic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getTypePic(), holder.iv_img, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
            } else {
                ImageLoader.getInstance().displayImage(bean.getTypePic(), holder.iv_img, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
            }
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.onloading_img);
        }
        // Keeps the tag in step with the recycled view so onClick reports the row now shown.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ServerOneTypeBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type_title;
        CircleImageView iv_img;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_type_title = (TextView) view.findViewById(R.id.tv_type_title);
                iv_img = (CircleImageView) view.findViewById(R.id.iv_img);
                // Turns off the circle mode of CircleImageView for these cells, unlike the shop
                // thumbnails.
                iv_img.setIsCircle(false);
            }
        }
    }
}
