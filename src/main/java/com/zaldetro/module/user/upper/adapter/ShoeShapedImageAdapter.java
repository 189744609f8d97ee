/*
 * Shows up to nine image thumbnails from a list of path strings in a RecyclerView, each one square
 * and a third of the display width less 80 dp. Relative paths get the image server prefix, and
 * every path gets the small-picture suffix before ImageLoader fetches it. Row taps reach the
 * registered OnItemClickListener with the position stored in the row's tag.
 */
package com.zaldetro.module.user.upper.adapter;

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

public class ShoeShapedImageAdapter extends RecyclerView.Adapter<ShoeShapedImageAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<String> list;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;

    public ShoeShapedImageAdapter(List<String> list,Context context) {
        this.list = list;
        this.context=context;
        // Shared options for every thumbnail: cached in memory and on disk, honouring EXIF
        // orientation.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<String> entities) {
        this.list = entities;
        notifyDataSetChanged();
    }

    @Override
    public ShoeShapedImageAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_small_pic_item, parent,
                false);
        ShoeShapedImageAdapter.SimpleAdapterViewHolder vh = new ShoeShapedImageAdapter.SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ShoeShapedImageAdapter.SimpleAdapterViewHolder holder, int position) {

        // Indexes the list directly; getItemCount keeps every bound position below both nine and
        // the list size.
        String item = list.get(position);

        // Null or empty entries show the loading placeholder drawable instead of fetching
        // anything.
        if (item != null && item.length() > 0) {
            if (!item.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + item + NetworkConstants.PIC_SMALL, holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(item + NetworkConstants.PIC_SMALL, holder.iv_img, options);
            }

        } else {
            holder.iv_img.setImageResource(R.drawable.onloading_img);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Caps the rows at nine even when the list is longer, while getItem can still return the
        // later entries.
        if (list.size() > 9) {
            return 9;
        }
        return list.size();
    }

    public String getItem(int position) {
        return position >= list.size() ? null : list.get(position);
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set at the end of onBindViewHolder.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        ImageView iv_img_one;

        public SimpleAdapterViewHolder(View view, boolean is) {
            super(view);
            if (is) {

                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_one = (ImageView) view.findViewById(R.id.iv_img_one);
                ViewGroup.LayoutParams params = iv_img.getLayoutParams();
                // Three square cells share the display width minus 80 dp. If dip2px returns 240 on
                // a 1080-pixel display, each side is (1080 - 240) / 3 = 280 px. The outer
                // adapter's context is read here, which keeps this holder an inner, non-static
                // class.
                params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 80.0F)) / 3;
                params.height = params.width;
                iv_img.setLayoutParams(params);

            }
        }
    }
}
