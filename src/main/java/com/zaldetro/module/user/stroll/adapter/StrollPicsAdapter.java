/*
 * Shows up to nine image thumbnails, built from a list of path strings, as square cells in a
 * RecyclerView. The constructor builds one set of Universal Image Loader options that every bind
 * reuses. onBindViewHolder turns each string into a small-size image URL and stores the position
 * as the cell's tag. The adapter is each cell's click listener, and it reads that tag back to tell
 * the registered listener which cell was tapped.
 */
package com.zaldetro.module.user.stroll.adapter;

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

public class StrollPicsAdapter extends RecyclerView.Adapter<StrollPicsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<String> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Stays null until setOnItemClickListener is called, and taps made before then are ignored.
     */
    private GoodsStreetPicsAdapter.OnItemClickListener mOnItemClickListener = null;

    public StrollPicsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_small_pic_item, parent, false);
        SimpleAdapterViewHolder simpleAdapterViewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return simpleAdapterViewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String str = list.get(position);
        if (str != null && str.length() > 0) {
            // A relative path gets NetworkConstants.IMG_SERVE in front of it, and both forms then
            // get NetworkConstants.PIC_SMALL appended, so "a.jpg" loads IMG_SERVE + "a.jpg" +
            // PIC_SMALL.
            if (!str.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + str + NetworkConstants.PIC_SMALL, holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(str + NetworkConstants.PIC_SMALL, holder.iv_img, options);
            }
        } else {
            // Cancelling first stops a load started for this recycled holder's earlier row from
            // landing on the cell after the placeholder is set.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.onloading_img);
        }
        // onClick reads this tag back as the position, so it must be set on every bind.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Caps the count at nine, so entries past index 8 are never bound, whatever the list size.
        if (list.size()>9) {
            return 9;
        }
        return list.size();
    }

    public String getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void setOnItemClickListener(GoodsStreetPicsAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img,iv_img_one;

        public SimpleAdapterViewHolder(View view, boolean isViewBind) {
            super(view);
            if (isViewBind) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_one=(ImageView) view.findViewById(R.id.iv_img_one);
                ViewGroup.LayoutParams params = iv_img.getLayoutParams();
                // Each cell is a square a third of the width left after subtracting
                // DipToPx.dip2px(context, 40) from the display width. With a 1080-pixel display
                // and 120 for that value, each side is (1080 - 120) / 3 = 320 pixels.
                params.width=(App.getInstance().getDisplayWidth()- DipToPx.dip2px(context,40))/3;
                params.height=params.width;
                iv_img.setLayoutParams(params);
            }
        }
    }
}
