/*
 * Shows shop photo paths as square images sized to fit three across the screen, and reports taps
 * by position. The list comes from the constructor or setData. onCreateViewHolder inflates
 * item_pic and configures the image view once. Each bind then resizes that view, loads the photo,
 * and stores the position as the cell's tag. onClick reads that tag and passes it to the listener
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
import com.zaldetro.common.widgets.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ShopPicAdapter extends RecyclerView.Adapter<ShopPicAdapter
        .SimpleAdapterViewHolder> implements View.OnClickListener {

    private Context context;
    private DisplayImageOptions options;
    private int totalWidth;
    private List<String> list;

    public ShopPicAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        totalWidth = App.getInstance().getDisplayWidth();//获取屏幕的宽度
        // One options object serves every load: bitmaps are cached in memory and on disk, EXIF
        // orientation is honored, and they are shown without animation.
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
                inflate(R.layout.item_pic, parent, false);
        SimpleAdapterViewHolder tpmpHolder = new SimpleAdapterViewHolder(view, true);
        // The adapter handles clicks for every cell, so the tapped position can only come from the
        // tag written in onBindViewHolder.
        view.setOnClickListener(this);//设置监听事件
        return tpmpHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // Each path must be non-null, because startsWith is called on it below with no null check.
        String photourl = getItem(position);

        // 动态调整imageview大小
        ViewGroup.LayoutParams para = holder.imageView.getLayoutParams();
        //最主要是将imageview的大小算出来，  屏幕宽度-padding和margin值
        para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 45)) / 3;
        // Worked example: on a 1080px display where dip2px(context, 45) returns 135, the width is
        // (1080 - 135) / 3 = 315. The height copies it to make a square. The size is recomputed on
        // every bind rather than once per holder.
        para.height = para.width;
        holder.imageView.setLayoutParams(para);

        // CENTER_CROP fills the square and crops any overflow, so photos that aren't square keep
        // their proportions.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Any path not starting with "http" is treated as relative and gets
        // NetworkConstants.IMG_SERVE prefixed; full URLs load unchanged.
        if (!photourl.startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + photourl, holder
                    .imageView, options);
        } else {
            ImageLoader.getInstance().displayImage(photourl, holder.imageView, options);
        }

        // The tag is rewritten on each bind, so a recycled cell reports its current position.
        holder.itemView.setTag(Integer.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public String getItem(int position) {
        // A position at or past the end returns null. A negative position still reaches list.get
        // and throws.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                // The iv_img view in item_pic must be a CircleImageView. It is configured with
                // setRoundRect(5) and setIsCircle(false), unlike the circular images in the
                // red-packet cards.
                imageView = (CircleImageView) view.findViewById(R.id.iv_img);
                imageView.setRoundRect(5);
                imageView.setIsCircle(false);
            }
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // If no listener has been set, taps are ignored. The cast unboxes the Integer tag.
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
