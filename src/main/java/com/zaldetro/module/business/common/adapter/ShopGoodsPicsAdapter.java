/*
 * Shows up to nine pictures in square grid cells and reports taps by position through one shared
 * click listener. Each cell's position is stored as its tag at bind time. Images load through the
 * shared ImageLoader with one option set built in the constructor, and relative paths are prefixed
 * with NetworkConstants.IMG_SERVE.
 */
package com.zaldetro.module.business.common.adapter;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 帖子配图九宫格：图片地址列表，点击回调位置
 */
public class ShopGoodsPicsAdapter extends RecyclerView.Adapter<ShopGoodsPicsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    private List<String> list;
    private Context context;
    private DisplayImageOptions options;

    public ShopGoodsPicsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        // Caches in memory and on disk and applies EXIF orientation; built once and reused for
        // every cell.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_small_pic_item, parent, false);
        view.setOnClickListener(this);
        return new SimpleAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String pic = list.get(position);
        if (pic != null && pic.length() > 0) {
            // A path starting with http (which includes https) is used as is. Otherwise, for
            // example, "a/1.jpg" becomes IMG_SERVE + "a/1.jpg".
            ImageLoader.getInstance().displayImage(pic.startsWith("http") ? pic : NetworkConstants.IMG_SERVE + pic, holder.iv_img, options);
        } else {
            // Cancels any load still pending for the recycled view, so it cannot later replace the
            // placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.onloading_img);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and longer lists show only their first nine entries; 12
        // pictures give 9 cells.
        return list == null ? 0 : Math.min(list.size(), 9);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            view.findViewById(R.id.iv_img_one).setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = iv_img.getLayoutParams();
            // Three columns share the display width less dip2px(context, 95). On a display 1080 px
            // wide where dip2px returns 285, each side is (1080 - 285) / 3 = 265 px, using integer
            // division.
            lp.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
            lp.height = lp.width;
            iv_img.setLayoutParams(lp);
        }
    }
}
