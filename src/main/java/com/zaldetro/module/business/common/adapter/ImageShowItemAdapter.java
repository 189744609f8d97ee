/*
 * Shows a grid of photo cells backed by a list of path strings, with each square cell a third of
 * the screen width less 45dp and at most seven cells shown. In onBindViewHolder, paths that do not
 * start with NetworkConstants.PATH are prefixed with NetworkConstants.IMG_SERVE and loaded by
 * Universal Image Loader, and all other paths are loaded by Glide. When type is 1 every delete
 * badge is hidden. Otherwise the badge click passes the bound position to
 * ImageShow.instanse.delete. addPhoto() appends a placeholder, addPhoto(String) inserts before the
 * last entry, and removePhoto records the removed index in lastRemoved, which the next bind of the
 * last cell reads.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.adapter.BaseHolder;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.common.setUp.ImageShow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageShowItemAdapter extends BaseRecyclerAdapter  {
    private Context mContext;
    private int type;
    public ImageShowItemAdapter(Context context,int type) {
        this.mContext = context;
        this.type=type;
    }
    /**
     * Public and also returned by getList, so changes made through either reference skip the
     * notify calls and only appear on the next refresh.
     */
    public List<String> photoList = new ArrayList<>();

    public List<String> getList() {
        return photoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the layout's root params are dropped, so the next lines set
        // match-parent width and wrap-content height (-1, -2) explicitly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_show_pic_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        view.setLayoutParams(lp);

        return new PhotoHolder(view);
    }

    private class PhotoHolder extends BaseHolder {
        CircleImageView imageView;
        TextView tv_delete;
        ImageView iv_img_photo;

        public PhotoHolder(View view) {
            super(view);
            imageView = (CircleImageView) view.findViewById(R.id.iv_img);
            imageView.setRoundRect(5f);
            imageView.setIsCircle(false);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            iv_img_photo = (ImageView) view.findViewById(R.id.iv_img_photo);
            root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
        }

        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        // The cast requires iv_img to sit directly in a RelativeLayout in image_show_pic_item; any
        // other parent throws ClassCastException here.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) photoHolder.imageView.getLayoutParams();
        // Integer division floors the result, e.g. a display width of 1080 with 45dp at density 3
        // (135px) gives (1080 - 135) / 3 = 315, and the height below is set equal to make the cell
        // square.
        layout.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 45f)) / 3;
        layout.height = layout.width;
        photoHolder.imageView.setLayoutParams(layout);
        //如果是服务器的图片就用这个加载
        if (!photoList.get(position).startsWith(NetworkConstants.PATH)) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + photoList.get(position), photoHolder.imageView, ImageLoaderUtils.createOptions(R.drawable.add_branch_ic));
        } else {
            Glide.with(mContext).load(photoList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoHolder.imageView);
            //如果是本地的就用这个
        }
        // Position and the inherited onRecyclerViewListener are set again on every bind because a
        // recycled holder may carry another cell's values.
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);

        // In type 1 no delete click listener is attached either, so the badge is display-only
        // hidden.
        if(type==1){
            photoHolder.tv_delete.setVisibility(View.GONE);
        }else{
            //如果是6张 后面一个不显示(详情中使用)
            if (photoList.size() < 7) {
                // The last entry is the one addPhoto(String) always inserts in front of, and it
                // normally hides its badge.
                if (position == photoList.size() - 1) {
                    //判断是否 为删除或者添加的 保证添加时会显示出删除按钮
                    if (lastRemoved == 6) {
                        // Resetting to -1 makes the override apply to a single bind, e.g. seven
                        // photos, remove index 6, the list drops to six, position 5 rebinds with
                        // the badge shown and the flag cleared.
                        lastRemoved = -1;
                        photoHolder.tv_delete.setVisibility(View.VISIBLE);
                    } else {
                        photoHolder.tv_delete.setVisibility(View.GONE);
                    }
                } else {
                    photoHolder.tv_delete.setVisibility(View.VISIBLE);
                }
            } else {
                // With seven or more entries every shown cell, including index 6, gets a badge.
                photoHolder.tv_delete.setVisibility(View.VISIBLE);
            }
            // The listener captures the position at bind time, and it stays correct only because
            // removePhoto triggers a full rebind.
            photoHolder.tv_delete.setOnClickListener(new ImageShowItemAdapter.DeleteListener(position));
        }
    }
    /**
     * Starts at 0, is written only by removePhoto and is compared only against 6.
     */
    private int lastRemoved;
    private class DeleteListener implements View.OnClickListener {
        private int position;
        public DeleteListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            ImageShow.instanse.delete(position);
        }
    }
    @Override
    public int getItemCount() {
        //截取前7位
        return photoList.size() <= 7 ? photoList.size() : 7;
    }

    public void addPhoto() {
        // The old size is the index the new entry lands on, which is why it is read before add.
        int offest = photoList.size();
        photoList.add("");
        notifyItemInserted(offest);
        notifyItemRangeChanged(offest, getItemCount());
    }
    public void addPhoto(List<String> list) {
        photoList.addAll(list);
        notifyDataSetChanged();
    }

    public void addPhoto(String picFiles) {
        int offest = photoList.size();
        // Needs at least one entry, because on an empty list offest - 1 is -1 and add throws
        // IndexOutOfBoundsException. For example, ["a", ""] becomes ["a", "new", ""].
        photoList.add(offest - 1, picFiles);
        notifyItemInserted(offest - 1);
        notifyItemRangeChanged(offest - 1, getItemCount());
    }

    public void removePhoto(int position) {
        // Must be stored before notifying, because the rebind of the new last cell reads it.
        lastRemoved = position;
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        // After the targeted notifications, a full refresh rebinds every cell, so delete positions
        // and the last-cell badge are recomputed.
        notifyDataSetChanged();
    }
}
