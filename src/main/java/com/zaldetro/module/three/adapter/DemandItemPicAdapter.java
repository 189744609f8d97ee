/*
 * Shows one order's shop entries as square circular avatars with names in a grid.
 * DemandItemListAdapter creates one instance per order row, passing that order's shop list. A
 * picture path without an "http" prefix is loaded from NetworkConstants.IMG_SERVE. Each item view
 * is tagged with its position, and the adapter's onClick forwards that position to the listener,
 * which the outer adapter uses to open the tapped shop's detail.
 */
package com.zaldetro.module.three.adapter;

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
import com.zaldetro.module.three.bean.DemandListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class DemandItemPicAdapter extends RecyclerView.Adapter<DemandItemPicAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {


    /**
     * Stays null until setOnItemClickListener is called; onClick skips the callback while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * This is the bean's own shop list, not a copy, so changes to the bean's list show up here on
     * the next bind.
     */
    private List<DemandListBean.ShopListBean> list;
    private DisplayImageOptions options;

    public DemandItemPicAdapter(List<DemandListBean.ShopListBean> list, Context context,int position) {
        this.list = list;
        this.context = context;
        this.itemPosition = position;
        // Same caching and display settings as the outer adapter, built once per instance and
        // shared by all its cells.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<DemandListBean.ShopListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public DemandItemPicAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_pics_item, parent, false);
        DemandItemPicAdapter.SimpleAdapterViewHolder vh = new DemandItemPicAdapter.SimpleAdapterViewHolder(v, true);
        // All cells share this adapter as their click listener, and the position is read from the
        // view tag at click time.
        v.setOnClickListener(this);
        return vh;
    }

    private Context context;
    private int itemPosition;

    @Override
    public void onBindViewHolder(final DemandItemPicAdapter.SimpleAdapterViewHolder holder, final int position) {
        // The position comes from RecyclerView and is within list.size(), so list.get is safe
        // here.
        final DemandListBean.ShopListBean bean = list.get(position);
        // Requires a non-null picture path, since startsWith is called on it directly. Relative
        // paths are joined to IMG_SERVE, and full "http" URLs are used unchanged.
        if (!bean.getShopPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.iv_img, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.iv_img, options);
        }
        if("1".equals(list.get(position).getHzState())){
            holder.iv_cooperation.setVisibility(View.GONE);
        }else{
            holder.iv_cooperation.setVisibility(View.GONE);
        }
        holder.tv_text.setText(bean.getShopName());

        // onClick reads this tag back to report the tapped shop's index.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Grid size equals the number of shop entries, so an order with no shops shows an empty
        // grid.
        return list.size();
    }

    public DemandListBean.ShopListBean getItem(int position) {
        // Returns null for a position at or past the end; a negative one throws from list.get.
        return position < list.size() ? list.get(position) : null;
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
                // five square images per row, minus 80dp of horizontal margins
                ViewGroup.LayoutParams para = iv_img.getLayoutParams();
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context,80))/5;
                para.height = para.width;
                iv_img.setLayoutParams(para);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
