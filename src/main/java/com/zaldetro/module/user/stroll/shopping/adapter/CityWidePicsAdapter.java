/*
 * A RecyclerView adapter for the picture grid inside a CityWideAdapter row. It shows at most nine
 * thumbnails from a row's picture list, loading each with the PIC_SMALL suffix. Cells are square,
 * one third of the screen width minus 95dp. Taps are reported with their 0-based position through
 * OnItemClickListener, which the row adapter turns into a 1-based viewer position.
 */
package com.zaldetro.module.user.stroll.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CityWidePicsAdapter extends RecyclerView.Adapter<CityWidePicsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Held by reference; setData swaps the reference without copying.
     */
    private List<HideTreasureListBean.PicListBean> list;
    private Context context;

    private DisplayImageOptions options;

    public CityWidePicsAdapter(List<HideTreasureListBean.PicListBean> ctList, Context context) {
        this.list = ctList;
        this.context = context;

        // No placeholder is configured here; onBindViewHolder sets one itself for an empty path.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<HideTreasureListBean.PicListBean> ctList) {
        list = ctList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        if (mOnItemClickListener != null) {
            // The tag is the bind position set at the end of onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_small_pic_item, parent, false);
        SimpleAdapterViewHolder sav = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return sav;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final HideTreasureListBean.PicListBean bean = list.get(position);

        // The PIC_SMALL suffix is added in both cases; only paths not starting with "http" also
        // get the IMG_SERVE prefix.
        if (bean.getPic() != null && bean.getPic().length() > 0)
            if (!bean.getPic().startsWith("http"))
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic() + NetworkConstants.PIC_SMALL, holder.iv_img, options);
            else
                ImageLoader.getInstance().displayImage(bean.getPic() + NetworkConstants.PIC_SMALL, holder.iv_img, options);
        else {
            // Cancelling first stops an earlier load for this recycled cell from later replacing
            // the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.onloading_img);
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Caps the grid at nine cells: with 12 pictures, only positions 0 to 8 are bound and the
        // rest are not shown.
        if (list.size() > 9)
            return 9;
        else
            return list.size();
    }

    /**
     * Returns null for positions at or past the end of the list, including those beyond the
     * nine-cell cap.
     */
    public HideTreasureListBean.PicListBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img, iv_img_one;

        public SimpleAdapterViewHolder(View view, boolean initViews) {
            super(view);
            if (initViews) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_one = (ImageView) view.findViewById(R.id.iv_img_one);

                ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
                // The same formula as iv_img_station in CityWideAdapter, so that view matches a
                // grid cell in size.
                layoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                layoutParams.height = layoutParams.width;
                iv_img.setLayoutParams(layoutParams);
            }
        }
    }
}
