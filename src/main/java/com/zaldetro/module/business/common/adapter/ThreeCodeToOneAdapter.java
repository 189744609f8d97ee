/*
 * Shows up to 21 photo entries as a three-column grid of square images loaded with Glide, and
 * supports appending, inserting and removing entries. Each cell's size comes from the display
 * width. Its margins depend on its column and on whether it sits in the last displayed row, which
 * in turn depends on the capped count from getItemCount. addPhoto() appends an empty-string entry,
 * and addPhoto(String) keeps that entry at the end by inserting before the last one.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.adapter.BaseHolder;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.utils.DipToPx;

import java.util.ArrayList;
import java.util.List;

public class ThreeCodeToOneAdapter extends BaseRecyclerAdapter {
    public List<String> getList() {
        return photoList;
    }

    public List<String> photoList = new ArrayList<String>();

    private Context mContext;

    public ThreeCodeToOneAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent drops the root's layout params, so the next line sets them explicitly.
        View detailView = LayoutInflater.from(mContext).inflate(R.layout.common_message_pic_item, null);
        detailView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return new PhotoHolder(detailView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        // The cast requires the image's parent in the item layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoHolder.add_advert_phote_image.getLayoutParams();
        // The display width less 60dp is split evenly between three square cells.
        layoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 60)) / 3;
        layoutParams.height = layoutParams.width;
        // position % 3 is the column; only the third column (index 2) goes without a right margin.
        if ((position % 3) != 2) {
            layoutParams.rightMargin = DipToPx.dip2px(mContext, 10);
        } else {
            layoutParams.rightMargin = 0;
        }
        // The bottom margin is skipped for items in the last displayed row. With 9 photos, that is
        // positions 6 to 8.
        if ((position / 3) != ((getItemCount() - 1) / 3)) {
            layoutParams.bottomMargin = DipToPx.dip2px(mContext, 10);
        } else {
            layoutParams.bottomMargin = 0;
        }
        photoHolder.add_advert_phote_image.setLayoutParams(layoutParams);
        Glide.with(mContext).load(photoList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoHolder.add_advert_phote_image);
        photoHolder.setPosition(position);
        // Refreshed on every bind because a recycled holder may have shown another position
        // before.
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }

    @Override
    public int getItemCount() {
        // The cap of 21 is seven full rows of three; entries past index 20 stay in photoList but
        // are never bound.
        if (photoList.size() > (21)) {
            return 21;
        } else {
            return photoList.size();
        }
    }

    public void addPhoto() {
        final int position = photoList.size();
        // This empty string is the trailing entry that addPhoto(String) inserts in front of.
        photoList.add(new String());
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public void addPhoto(String path) {
        // Needs a non-empty list, since an empty one gives index -1 and add throws. With ["a", ""]
        // the path goes to index 1, giving ["a", path, ""].
        final int position = photoList.size();
        // Insert before the last entry
        photoList.add(position - 1, path);
        notifyItemInserted(position - 1);
        notifyItemRangeChanged(position - 1, getItemCount());
    }

    public void removePhoto(int position) {
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        // Rebinds everything because which row is last depends on the new count, so cells before
        // the removed position may change their bottom margin.
        notifyDataSetChanged();
    }

    private class PhotoHolder extends BaseHolder {

        private ImageView add_advert_phote_image;

        public PhotoHolder(View itemView) {
            super(itemView);
            add_advert_phote_image = (ImageView) itemView.findViewById(R.id.add_advert_phote_image);
            root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
        }

        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }
}
