/*
 * Shows a list of image paths as square thumbnails sized to fit two across the screen, and reports
 * taps by position. The list arrives through the constructor or setData. onCreateViewHolder
 * inflates each cell, and the holder sizes its image once. onBindViewHolder loads the picture and
 * stores the position as the cell's tag. onClick reads that tag back and passes it to the listener
 * given to setOnItemClickListener.
 */
package com.zaldetro.module.user.miaomiao.redBagPay.adapter;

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

public class NearbyAvailableAdapter extends RecyclerView.Adapter<NearbyAvailableAdapter
        .SimpleAdapterViewHolder> implements View.OnClickListener {

    private Context context;
    private DisplayImageOptions options;
    private List<String> list;

    public NearbyAvailableAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        // One options object serves every bind: bitmaps are cached in memory and on disk, EXIF
        // orientation is honored, and SimpleBitmapDisplayer sets the bitmap without animation.
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_small_pic_item, parent,false);
        SimpleAdapterViewHolder tpmpHolder = new SimpleAdapterViewHolder(view, true);
        // The adapter is the click handler for every cell, so which cell was tapped can only come
        // from the tag written in onBindViewHolder.
        view.setOnClickListener(this);//设置监听事件
        return tpmpHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String photourl = list.get(position);
        // A null or empty path shows the placeholder drawable instead of loading. Any path not
        // starting with "http" is treated as relative and gets NetworkConstants.IMG_SERVE
        // prefixed, so "a/b.jpg" loads IMG_SERVE + "a/b.jpg".
        if (photourl != null && photourl.length() > 0) {
            if (!photourl.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + photourl, holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(photourl, holder.iv_img, options);
            }
        } else {
            holder.iv_img.setImageResource(R.drawable.onloading_img);
        }
        // The tag is rewritten on every bind, so a recycled cell reports its current position
        // rather than the one it was created for.
        holder.itemView.setTag(Integer.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public String getItem(int position) {
        // A position at or past the end returns null. A negative position still reaches list.get
        // and throws.
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        ImageView iv_img_one;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_one = (ImageView) view.findViewById(R.id.iv_img_one);
                ViewGroup.LayoutParams para = iv_img.getLayoutParams();
                // The width is half the display width less a 5dp gap, and the height copies it to
                // make a square. For example, a 1080px display with dip2px returning 15 gives
                // (1080 - 15) / 2 = 532 by integer division. context is the enclosing adapter's
                // field, since this holder is an inner class.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context,5))/2;
                para.height = para.width;
                iv_img.setLayoutParams(para);
            }
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // If no listener has been set, taps are ignored. The cast unboxes the Integer tag set at
        // bind time.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
