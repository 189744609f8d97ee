/*
 * Lays out up to nine photo entries as a three-column grid of square images loaded with Glide, and
 * lets callers append, insert and remove entries. getItemCount caps how many are shown.
 * onBindViewHolder derives each cell's size and margins from its position and that capped count,
 * so changing the list can change the margins of other cells. addPhoto() appends an empty-string
 * entry, and addPhoto(String) inserts before the last entry, so that appended entry stays at the
 * end.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CommonPicAdapter extends BaseRecyclerAdapter {
    public List<String> getList() {
        return photoList;
    }

    /**
     * Public and returned as is by getList, so changes made from outside reach the grid only after
     * a notify call.
     */
    public List<String> photoList = new ArrayList<String>();

    private Context mContext;
    private static final int column = 4;

    ImageLoader imageloader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(
                    ImageScaleType. IN_SAMPLE_INT)
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).displayer(new SimpleBitmapDisplayer())
            .build();

    public CommonPicAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params, so the next line sets them
        // explicitly.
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
        // Three cells share the display width less 60dp; if dip2px gives 180 on a 1080-pixel
        // display, each side is (1080 - 180) / 3 = 300.
        layoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 60)) / 3;
        layoutParams.height = layoutParams.width;
        // The column is position % 3, and the third column (index 2) gets no right margin, so the
        // row ends flush.
        if ((position % 3) != 2) {
            layoutParams.rightMargin = DipToPx.dip2px(mContext, 10);
        } else {
            layoutParams.rightMargin = 0;
        }
        // The items of the last shown row skip the bottom margin. With 7 photos, that is
        // position 6.
        if ((position / 3) != ((getItemCount() - 1) / 3)) {
            layoutParams.bottomMargin = DipToPx.dip2px(mContext, 10);
        } else {
            layoutParams.bottomMargin = 0;
        }
        photoHolder.add_advert_phote_image.setLayoutParams(layoutParams);
        Glide.with(mContext).load(photoList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoHolder.add_advert_phote_image);
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }

    @Override
    public int getItemCount() {
        // column * 3 - 3 is 9, so with 12 entries only the first 9 are bound.
        if (photoList.size() > (column * 3 - 3)) {
            return column * 3 - 3;
        } else {
            return photoList.size();
        }
    }

    public void addPhoto() {
        final int position = photoList.size();
        // The empty string becomes the entry that addPhoto(String) keeps last.
        photoList.add(new String());
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public void addPhoto(String path) {
        // Requires at least one entry: on an empty list the index position - 1 is -1 and add
        // throws. With ["a", ""] the path lands at index 1, giving ["a", path, ""].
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
        // A full rebind follows the targeted notifications because the last-row bottom margin
        // depends on getItemCount, so cells before the removed position may need new margins.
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
