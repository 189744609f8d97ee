/*
 * Binds up to nine picture paths into square cells whose side is a third of the screen width less
 * a margin. Every cell shares one click listener, which reads the position stored in the cell's
 * tag and passes it on. Paths without "http" get the server prefix, and every path gets the
 * small-picture suffix.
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

/**
 * Shows a grid of small pictures from a list of path strings (a post's comma list of pictures).
 * One listener serves every item and reads the item position back from the view's tag.
 */
public class GoodsStreetPicsAdapter extends RecyclerView.Adapter<GoodsStreetPicsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<String> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public GoodsStreetPicsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        // Unlike GoodsDetailPicAdapter no placeholder is set, so a cell stays blank while loading
        // or after a failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_street_pics_item, parent, false);
        SimpleAdapterViewHolder simpleAdapterViewHolder = new SimpleAdapterViewHolder(view, true);
        // The adapter itself is the listener for every cell, which is why each bind has to store
        // its position in the tag.
        view.setOnClickListener(this);
        return simpleAdapterViewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String str = list.get(position);
        if (str != null && str.length() > 0) {
            if (!str.startsWith("http")) {
                // NetworkConstants.PIC_SMALL is appended to both relative and absolute paths, so
                // the grid always asks for the small form of each picture.
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + str + NetworkConstants.PIC_SMALL, holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(str + NetworkConstants.PIC_SMALL, holder.iv_img, options);
            }
        } else {
            // An empty path cancels any load still aimed at this reused view before the
            // placeholder goes in, so an older picture cannot replace it later.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.onloading_img);
        }
        // Stored at bind time and read back by onClick, so the position matches the last bind of
        // that view.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The grid is capped at nine cells: a list of twelve paths shows the first nine. The list
        // must not be null here.
        if (list.size()>9) {
            return 9;
        }
        return list.size();
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The cast relies on onBindViewHolder having put an Integer in the tag.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;

        /**
         * onCreateViewHolder always passes true, so the image view is always looked up and sized.
         */
        public SimpleAdapterViewHolder(View view, boolean isViewBind) {
            super(view);
            if (isViewBind) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                ViewGroup.LayoutParams params = iv_img.getLayoutParams();
                // Uses the adapter's context, which is why this holder is an inner class. With a
                // display width of 1080 and dip2px returning 120, each cell is (1080 - 120) / 3 =
                // 320 pixels wide.
                params.width=(App.getInstance().getDisplayWidth()- DipToPx.dip2px(context,40))/3;
                // Height copies the width, so every cell is square whatever the picture's shape.
                params.height=params.width;
                iv_img.setLayoutParams(params);
            }
        }
    }
}
