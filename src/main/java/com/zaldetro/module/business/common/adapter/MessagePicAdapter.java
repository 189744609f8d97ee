/*
 * Lays out up to nine LocalImageHelper.LocalFile pictures in a grid, loading each one's getPath()
 * with Glide into a square cell a third of the screen width less 60dp. Margins are chosen per
 * position for three columns: 10dp on the right except in the third column, and 10dp below except
 * in the last row. addPhoto() appends an empty LocalFile, addPhoto(LocalFile) inserts in front of
 * the last entry, and removePhoto deletes an entry and rebinds everything. photoList is public and
 * shared through getList.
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
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MessagePicAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    private static final int column = 4;
    public List<LocalImageHelper.LocalFile> photoList = new ArrayList<>();

    public List<LocalImageHelper.LocalFile> getList() {
        return photoList;
    }

    public MessagePicAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML params, so match-parent width and
        // wrap-content height are applied by hand.
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_pic_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        view.setLayoutParams(lp);
        return new PhotoHolder(view);
    }

    private class PhotoHolder extends BaseHolder {
        private ImageView add_advert_phote_image;

        public PhotoHolder(View view) {
            super(view);
            add_advert_phote_image = (ImageView) view.findViewById(R.id.add_advert_phote_image);
            root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
        }

        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }

    ImageLoader imageloader = ImageLoader.getInstance();
    //创建配置显示大图
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        // The image's parent in message_pic_item has to be a RelativeLayout for this cast to
        // succeed.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) photoHolder.add_advert_phote_image.getLayoutParams();
        // For example, with a width of 1080 and 60dp at density 3 (180px), (1080 - 180) / 3 =
        // 300px per side.
        layout.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 60)) / 3;
        layout.height = layout.width;
        // Columns 0 and 1 get a gap. For example, position 5 gives 5 % 3 = 2, so it has no right
        // margin. The else branch matters because recycled params would otherwise keep an old
        // margin.
        if (position % 3 != 2) {
            //右间距
            layout.rightMargin = DipToPx.dip2px(mContext, 10);
        } else {
            layout.rightMargin = 0;
        }
        // Compares the cell's row with the last row. With seven items the last row is 6 / 3 = 2,
        // so position 4 (row 1) gets a bottom gap and position 6 (row 2) gets none.
        if (position / 3 != (getItemCount() - 1) / 3) {
            //下间距
            layout.bottomMargin = DipToPx.dip2px(mContext, 10);
        } else {
            layout.bottomMargin = 0;
        }
        photoHolder.add_advert_phote_image.setLayoutParams(layout);
        //如果是本地的就用这个
        Glide.with(mContext).load(photoList.get(position).getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoHolder.add_advert_phote_image);
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }

    @Override
    public int getItemCount() {
        //截取前9位
        return photoList.size() <= 9 ? photoList.size() : 9;
    }

    public void addPhoto() {
        // Read before add because it is the index of the appended entry.
        int offest = photoList.size();
        photoList.add(new LocalImageHelper.LocalFile());
        notifyItemInserted(offest);
        notifyItemRangeChanged(offest, getItemCount());
    }

    public void addPhoto(LocalImageHelper.LocalFile picFiles) {
        int offest = photoList.size();
        // On an empty list the index is -1 and add throws, so an entry must already exist.
        photoList.add(offest - 1, picFiles);
        notifyItemInserted(offest - 1);
        notifyItemRangeChanged(offest - 1, getItemCount());
    }

    public void removePhoto(int position) {
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        // The full refresh rebinds every cell, so the margins, which depend on position and on the
        // last row, are recomputed.
        notifyDataSetChanged();
    }
}
