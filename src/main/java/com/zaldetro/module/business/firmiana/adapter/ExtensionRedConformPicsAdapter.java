/*
 * Shows a list of picture strings as square thumbnails in a RecyclerView and reports taps, with
 * the tapped position, to a BusinessPicsAdapter.OnItemClickListener. Strings containing
 * "resource/community" are loaded through Universal Image Loader, prefixed with
 * NetworkConstants.IMG_SERVE when they don't start with http. Every other string goes to Glide
 * unchanged. The position travels from onBindViewHolder to onClick through the row's view tag.
 */
package com.zaldetro.module.business.firmiana.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.module.business.common.adapter.BusinessPicsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ExtensionRedConformPicsAdapter extends RecyclerView.Adapter<ExtensionRedConformPicsAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {
    private List<String> list;
    private Context context;
    private BusinessPicsAdapter.OnItemClickListener mOnItemClickListener = null;
    /**
     * Shared by the ImageLoader calls in onBindViewHolder, with memory and disk caching on.
     */
    private DisplayImageOptions options;

    public ExtensionRedConformPicsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转)
                .displayer(new SimpleBitmapDisplayer()) //设置图片显示方式(圆角，旋转)  RoundedBitmapDisplayer
                .build();

    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_small_pic_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // 设置图片
        String pic = list.get(position);

        // E.g. "resource/community/a.jpg" is loaded as IMG_SERVE plus that path, while
        // "/sdcard/x.jpg" goes to Glide as it is, with all disk caching enabled.
        if (pic.contains("resource/community")) {
            if (!pic.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + pic, holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(pic, holder.iv_img, options);
            }
        }else {
            Glide.with(context)
                    .load(pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_img);
        }

        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end.
     */
    public String getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setOnItemClickListener supplies a listener.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(BusinessPicsAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // get a view and return the item Index
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img, iv_img_one;

        public SimpleAdapterViewHolder(View view, boolean initUi) {
            super(view);
            if (initUi) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_one = (ImageView) view.findViewById(R.id.iv_img_one);
                // Each thumbnail is made a square one third of the display width after subtracting
                // dip2px(context, 40); this inner class reads the adapter's context for that.
                // iv_img_one is looked up but left at its layout size.
                android.view.ViewGroup.LayoutParams linearParams = iv_img.getLayoutParams();
                linearParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 40)) / 3;
                linearParams.height = linearParams.width;
                iv_img.setLayoutParams(linearParams);
            }
        }
    }
}
