/*
 * Backs a grid of up to nine square photo tiles, keeping each tile's source string in photoList.
 * addPhoto() appends an empty entry and addPhoto(String) inserts each new source just before the
 * last entry, so that entry stays last; each edit is followed by RecyclerView change notices.
 * onBindViewHolder sizes tiles three to a row and picks the loader from the string: Universal
 * Image Loader for entries containing "resource", Glide for the rest.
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
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 添加照片适配器
 */
public class SellThingsPicAdapter extends BaseRecyclerAdapter{
    private static final int column = 4;
    /**
     * Public and returned as-is by getList, so callers can edit it directly but must then send a
     * notify call themselves.
     */
    public List<String> photoList = new ArrayList<String>();
    private Context mContext;
    ImageLoader imageloader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    public SellThingsPicAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<String> getList(){
        return photoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the params set next are the only ones: full width, height
        // from content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_pic_item, null);
        LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) photoHolder.add_advert_phote_image.getLayoutParams();
        // Three tiles share the screen width less 60dp; at 1080px wide and density 3 that is (1080
        // - 180) / 3 = 300px, and the height copies it for a square.
        layout.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext,60))/3;
        layout.height = layout.width;
        // Positions 2, 5 and 8 end a row and get no right margin; the rest get a 10dp gap.
        if (position % 3 != 2){
            layout.rightMargin = DipToPx.dip2px(mContext,10);
        }else{
            layout.rightMargin = 0;
        }
        // The bottom margin is left off for every position in the last drawn row.
        if (position / 3 != (getItemCount() - 1) / 3){
            layout.bottomMargin = DipToPx.dip2px(mContext,10);
        }else{
            layout.bottomMargin = 0;
        }
        photoHolder.add_advert_phote_image.setLayoutParams(layout);
        // A "resource" entry without "http" is a server path and gets the IMG_SERVE prefix; every
        // other entry, the empty one from addPhoto() included, goes to Glide with full disk
        // caching.
        if (photoList.get(position).contains("resource")){
            if (!photoList.get(position).startsWith("http")){
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + photoList.get(position), photoHolder.add_advert_phote_image,options);
            }else{
                ImageLoader.getInstance().displayImage(photoList.get(position), photoHolder.add_advert_phote_image,options);
            }
        }else{
            Glide.with(mContext)
                    .load(photoList.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoHolder.add_advert_phote_image);
        }
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }
    @Override
    public int getItemCount() {
        // Entries past index 8 stay in photoList but are not shown, so once nine photos precede
        // the last entry, that entry is hidden.
        return photoList.size() <= 9 ?  photoList.size() : 9;
    }
    public void addPhoto(){
        int offest = photoList.size();
        photoList.add("");
        notifyItemInserted(offest);
        notifyItemRangeChanged(offest, getItemCount());
    }
    public void addPhoto(String picFiles){
        // Needs a non-empty list, since on empty the index is -1 and add throws. With ["a", ""]
        // the source goes to index 1, giving ["a", new, ""].
        int offest = photoList.size();
        photoList.add(offest - 1, picFiles);
        notifyItemInserted(offest - 1);
        notifyItemRangeChanged(offest - 1, getItemCount());
    }
    public void removePhoto(int position){
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        // The full refresh rebinds every tile so the position-based margins are recomputed after
        // the shift.
        notifyDataSetChanged();
    }

    private class PhotoHolder extends BaseHolder{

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
