/*
 * Shows a list of image paths as square thumbnails in a RecyclerView and reports taps by position.
 * Binding turns each entry into a small-image URL for Universal Image Loader and hides the image
 * when the entry is null or empty. Binding also stores the position as the item view's tag. The
 * adapter is the click listener of every item view, so onClick reads that tag back and passes it
 * to the listener set through setOnItemClickListener; with no listener set, taps are ignored.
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

public class BusinessPicsAdapter extends RecyclerView.Adapter<BusinessPicsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private DisplayImageOptions options;

    private List<String> list;
    private Context context;

    public BusinessPicsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;

        // Shared by every bind: images are cached in memory and on disk, and EXIF orientation is
        // applied when decoding.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the list reference and rebinds every item; the list must not be null, since
     * getItemCount calls size on it.
     */
    public void setData(List<String> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_small_pic_item, parent, false);

        SimpleAdapterViewHolder svh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return svh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String imgUrl = list.get(position);
        if (imgUrl != null && imgUrl.length() > 0) {
            holder.iv_img.setVisibility(View.VISIBLE);
            // Entries not starting with "http" (which also matches "https") are treated as
            // relative paths and get the IMG_SERVE prefix; both branches append PIC_SMALL.
            if (!imgUrl.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE
                                + imgUrl + NetworkConstants.PIC_SMALL,
                        holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(imgUrl
                                + NetworkConstants.PIC_SMALL,
                        holder.iv_img, options);
            }
        } else {
            holder.iv_img.setVisibility(View.GONE);
        }
        // onClick depends on this tag; setting it on every bind lets a recycled view report its
        // current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public String getItem(int position) {
        // Returns null past the end instead of throwing; a negative position still reaches
        // list.get and throws.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public void onClick(final View v) {
        if (mOnItemClickListener != null) {
            // The tag was stored by onBindViewHolder as an Integer, which is what this cast
            // expects.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        ImageView iv_img_one;

        public SimpleAdapterViewHolder(View itemView, boolean isViewType) {
            super(itemView);
            if (isViewType) {
                iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
                iv_img_one = (ImageView) itemView.findViewById(R.id.iv_img_one);
                ViewGroup.LayoutParams lp = iv_img.getLayoutParams();
                // The square side is a third of the display width after 40dp is taken off, and
                // only iv_img is resized; context is the enclosing adapter's field, reachable
                // because this holder is an inner class.
                lp.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 40)) / 3;
                lp.height = lp.width;
                iv_img.setLayoutParams(lp);

            }
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }
}
