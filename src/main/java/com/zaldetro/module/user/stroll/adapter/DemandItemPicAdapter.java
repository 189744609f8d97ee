/*
 * Binds a list of shop entries to small circular image cells showing the shop name, loading each
 * picture through Universal Image Loader and reporting taps by position. onCreateViewHolder
 * inflates a cell, sizes its image square from the screen width and registers the adapter itself
 * as the click listener. onBindViewHolder fills the cell and tags its root view with the position,
 * which onClick reads back and hands to the listener set through setOnItemClickListener. The list
 * reference is state shared by getItemCount, getItem and binding, and setData swaps it.
 */
package com.zaldetro.module.user.stroll.adapter;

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
import com.zaldetro.module.user.stroll.bean.DemandListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class DemandItemPicAdapter extends RecyclerView.Adapter<DemandItemPicAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    private List<DemandListBean.ShopListBean> list;
    /**
     * Built once in the constructor and reused for every bind, so all cells share memory and disk
     * caching and EXIF-aware orientation.
     */
    private DisplayImageOptions options;
    private Context context;
    private int itemPosition;

    public DemandItemPicAdapter(List<DemandListBean.ShopListBean> list, Context context,int itemPosition) {
        this.list = list;
        this.context = context;
        this.itemPosition=itemPosition;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the caller's list reference rather than copying it, then redraws every cell, so later
     * changes to that list show up on the next bind.
     */
    public void setData(List<DemandListBean.ShopListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_pics_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One listener, the adapter itself, serves every cell; the row is identified only by the
        // tag written in onBindViewHolder.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        DemandListBean.ShopListBean bean = list.get(position);
            // A null or empty picture cancels any load still queued for this recycled image view,
            // so an earlier row's picture cannot land on it later, and shows the default drawable
            // instead. A path not starting with "http" is prefixed with
            // NetworkConstants.IMG_SERVE, so "a.jpg" becomes IMG_SERVE + "a.jpg". An "https" URL
            // also passes the check unchanged.
            if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
                if (!bean.getShopPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.iv_img, options);
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
                holder.iv_img.setImageResource(R.drawable.default_img);
            }
        if ("1".equals(list.get(position).getHzState())) {
            holder.iv_cooperation.setVisibility(View.GONE);
        } else {
            holder.iv_cooperation.setVisibility(View.GONE);
        }
        holder.tv_text.setText(bean.getShopName());
        // Rewritten on every bind because cells are recycled; onClick casts this tag to int to
        // report the position now shown.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public DemandListBean.ShopListBean getItem(int position) {
        // Returns null past the end instead of throwing; a negative position still throws from
        // List.get.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Inner rather than static, so the constructor can read the adapter's context for the size
     * calculation.
     */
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
                //动态修改宽高
                ViewGroup.LayoutParams para;
                para = iv_img.getLayoutParams();
                // A fifth of the screen width after subtracting the value dip2px returns for 80.
                // For a 1080px display and a return of 240, each image is (1080 - 240) / 5 =
                // 168px. The height is set to the same value, giving a square, and integer
                // division drops any remainder.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 80)) / 5;
                para.height =para.width;
                iv_img.setLayoutParams(para);
            }
        }
    }
}
