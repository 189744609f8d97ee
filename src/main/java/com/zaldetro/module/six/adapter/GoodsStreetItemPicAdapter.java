/*
 * Fills a grid of round user avatars with nicknames for one goods-street bean. It shows a
 * cooperation badge only when ifUse is "1". In this program GoodsStreetAdapter builds one of these
 * per row, puts it in a 5-column grid and registers a listener. Each cell stores its position as
 * the view tag, and onClick passes that position to the listener. Avatar paths without "http" get
 * NetworkConstants.IMG_SERVE in front, and a null path shows the default image.
 */
package com.zaldetro.module.six.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.six.FragmentGoodsSteet;
import com.zaldetro.module.six.bean.GoodsStreetBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 功能：商品门户nei竖图
 */
public class GoodsStreetItemPicAdapter extends RecyclerView.Adapter<GoodsStreetItemPicAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * The list is kept by reference as passed, and getItemCount and onBindViewHolder read it
     * directly.
     */
    private List<GoodsStreetBean.UserListBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;
    /**
     * The position of the owning row in the outer list, stored at construction.
     */
    private int itemPosition;

    public GoodsStreetItemPicAdapter(List<GoodsStreetBean.UserListBean> list, Context context, int itemposition) {
        this.list = list;
        this.context = context;
        this.itemPosition = itemposition;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Swaps in a new list, then redraws every cell.
     */
    public void setData(List<GoodsStreetBean.UserListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the held list must support addAll.
     */
    public void addData(List<GoodsStreetBean.UserListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All cells share this adapter as their click listener, and the tag set in
        // onBindViewHolder tells them apart.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_pics_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        GoodsStreetBean.UserListBean bean = list.get(position);
        // A null path shows the default drawable.
        if (bean.getPic() != null) {
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_img, options);
            }
        } else {
            // Cancelling first stops a load still pending from this view's earlier cell from later
            // replacing the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.default_img);
        }
        //1是合作
        if ("1".equals(bean.getIfUse())) {
            holder.iv_cooperation.setVisibility(View.VISIBLE);
            holder.iv_cooperation.setImageResource(R.drawable.gift_ago);
        } else {
            holder.iv_cooperation.setVisibility(View.GONE);
        }
        holder.tv_text.setText(bean.getNickName());
        // onClick reads this tag as the cell's position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for a position at or past the end.
     */
    public GoodsStreetBean.UserListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The cast unboxes the tag, so only views bound by onBindViewHolder should reach here.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_img;
        ImageView iv_cooperation;
        TextView tv_text;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (CircleImageView) view.findViewById(R.id.iv_img);
                iv_img.setIsCircle(true);
                iv_cooperation = (ImageView) view.findViewById(R.id.iv_cooperation);
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                ViewGroup.LayoutParams para;
                para = iv_img.getLayoutParams();
                // Square side is (display width − 80dp in px) / 5, which makes five avatars across
                // one row, with the integer remainder dropped.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 80)) / 5;
                para.height = para.width;
                iv_img.setLayoutParams(para);
            }
        }
    }

    //点点击事件
    private class CilickListener implements View.OnClickListener {
        private GoodsStreetBean.UserListBean bean;
        private int delposition;

        public CilickListener(GoodsStreetBean.UserListBean bean, int pos) {
            this.bean = bean;
            this.delposition = pos;
        }

        @Override
        public void onClick(View v) {
            FragmentGoodsSteet.instance.click(bean, delposition);
        }
    }
}
