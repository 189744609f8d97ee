/*
 * Works as a photo grid capped at twenty-one cells over a list of strings. Binding sizes each cell
 * as a square a third of the display width less 45dp. It picks Glide for entries starting with
 * NetworkConstants.PATH, and otherwise Universal Image Loader on NetworkConstants.IMG_SERVE plus
 * the entry. addPhoto() appends an empty slot, addPhoto(String) puts a URL before the last entry,
 * and removePhoto records removedIndex, which controls the delete button on the last cell at its
 * next bind. Delete taps are passed by position to ImageShow.instanse.
 */
package com.zaldetro.module.business.common.setUp.adapter;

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

public class ToOneImageShowItemAdapter extends BaseRecyclerAdapter {
    private Context mContext;
    private int type;
    public List<String> photoList = new ArrayList<>();

    public List<String> getList() {
        return photoList;
    }

    public ToOneImageShowItemAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent discards the root's XML layout params, hence the explicit
        // MATCH_PARENT width and WRAP_CONTENT height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.six_image_show_pic_item, null);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(mLayoutParams);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PhotoHolder) holder).initItemView(position);
    }

    @Override
    public int getItemCount() {
        // Entries beyond index 20 are kept in photoList but never bound.
        if (photoList.size() > 21) {
            return 21;
        } else {
            return photoList.size();
        }
    }

    /**
     * 最近一次删除的位置
     */
    private int removedIndex;

    private class PhotoHolder extends BaseHolder {

        CircleImageView imageView;
        TextView tv_delete;
        ImageView iv_img_photo;

        public PhotoHolder(View view) {
            super(view);
            imageView = (CircleImageView) view.findViewById(R.id.iv_img);
            imageView.setRoundRect(5);
            imageView.setIsCircle(false);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            iv_img_photo = (ImageView) view.findViewById(R.id.iv_img_photo);
            root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
        }

        public void initItemView(int position) {
            // The cast requires iv_img to be a child of a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int screenWidth = App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 45);
            // Example: a 720px display at density 2 leaves 720 - 90 = 630px, so each square is
            // 210px.
            params.width = screenWidth / 3;
            params.height = params.width;
            imageView.setLayoutParams(params);
            if (!photoList.get(position).startsWith(NetworkConstants.PATH)) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + photoList.get(position), imageView, ImageLoaderUtils.createOptions(R.drawable.add_branch_ic));
            } else {
                Glide.with(mContext).load(photoList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }

            setPosition(position);
            setOnRecyclerViewListener(onRecyclerViewListener);
            // The last cell hides its delete button while fewer than 21 entries exist; at 21,
            // every cell shows one. Right after index 20 is removed, the new last cell shows it
            // once and removedIndex becomes -1, so the bind after that hides it.
            if (photoList.size() < 21 && position == photoList.size() - 1) {
                if (removedIndex == 20) {
                    removedIndex = -1;
                    tv_delete.setVisibility(View.VISIBLE);
                } else {
                    tv_delete.setVisibility(View.GONE);
                }
            } else {
                tv_delete.setVisibility(View.VISIBLE);
            }
            // A new listener per bind captures this position, which is why removePhoto rebinds
            // every cell.
            tv_delete.setOnClickListener(new DeleteListener(position));
        }

        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }

    private class DeleteListener implements View.OnClickListener {

        private int position;

        public DeleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Deletion goes through ImageShow.instanse, not straight to removePhoto. Nothing
            // happens once that screen is gone.
            if (ImageShow.instanse != null) {
                ImageShow.instanse.delete(position);
            }
        }
    }

    /**
     * 在最后添加一个空占位
     */
    public void addPhoto() {
        // The empty entry goes in at the old size, for example at index 5 when five entries exist.
        int last = photoList.size();
        photoList.add("");
        notifyItemInserted(last);
        notifyItemRangeChanged(last, getItemCount());
    }

    /**
     * 添加图片列表
     */
    public void addPhoto(List<String> strings) {
        photoList.addAll(strings);
        notifyDataSetChanged();
    }

    /**
     * 在最后一位之前插入图片
     */
    public void addPhoto(String url) {
        // Needs a non-empty list; with none, the index -1 makes add throw.
        int last = photoList.size();
        // Insertion is announced only if the visible count grows. At 3 entries the URL lands at
        // index 2 and the count goes from 3 to 4. At 21 entries the count stays 21, so only the
        // range from the insert point is rebound.
        int before = getItemCount();
        photoList.add(last - 1, url);
        if (getItemCount() > before) {
            notifyItemInserted(last - 1);
        }
        notifyItemRangeChanged(last - 1, getItemCount());

    }

    /**
     * 删除指定位置的图片
     */
    public void removePhoto(int position) {
        // Saved before the removal so the next bind of the last cell can compare it with 20.
        removedIndex = position;
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        notifyDataSetChanged();
    }

}
