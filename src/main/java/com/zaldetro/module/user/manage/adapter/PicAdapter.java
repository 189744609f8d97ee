/*
 * Shows up to seven photo entries as a three-column grid of square images loaded with Glide.
 * onBindViewHolder sizes each square from the screen width. It gives each cell a 10dp right margin
 * except in the third column, and a 10dp bottom margin except in the last visible row. addPhoto()
 * appends an empty entry, addPhoto(String) inserts before the last entry, and removePhoto drops
 * one, each notifying the RecyclerView.
 */
package com.zaldetro.module.user.manage.adapter;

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

public class PicAdapter extends BaseRecyclerAdapter {
    private Context mContext;
    /**
     * Public and changeable from outside; getItemCount shows at most its first seven entries.
     */
    public List<String> photoList = new ArrayList<>();

    public PicAdapter(Context context) {
        this.mContext = context;
    }

    public List<String> getList() {
        return photoList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the next line sets its layout params by hand.
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_message_pic_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new PhotoHolder(view);
    }
    private class PhotoHolder extends BaseHolder {
        private ImageView add_advert_phote_image;
        public PhotoHolder(View view) {
            super(view);
            this.add_advert_phote_image = (ImageView) view.findViewById(R.id.add_advert_phote_image);
            this.root_layout=(LinearLayout)view.findViewById(R.id.root_layout);
        }
        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoHolder personHolder = (PhotoHolder) viewHolder;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) personHolder.add_advert_phote_image.getLayoutParams();
        // Three squares share the screen width less 60dp. On a 1080px screen at density 3, 60dp is
        // 180px, so each side is (1080 - 180) / 3 = 300px.
        params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 60)) / 3;
        params.height = params.width;
        if (position % 3 != 2) {
            params.rightMargin = DipToPx.dip2px(mContext, 10);
        } else {
            params.rightMargin = 0;
        }
        // Compares this cell's row with the last visible row. With 7 items the last row is (7 - 1)
        // / 3 = 2, so position 6 gets no bottom margin and position 4 (row 1) gets 10dp.
        if (position / 3 != (getItemCount() - 1) / 3) {
            params.bottomMargin = DipToPx.dip2px(mContext, 10);
        } else {
            params.bottomMargin = 0;
        }
        personHolder.add_advert_phote_image.setLayoutParams(params);

        Glide.with(mContext).load(photoList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(personHolder.add_advert_phote_image);

        personHolder.setPosition(position);
        personHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }
    @Override
    public int getItemCount() {
        int num = 0;
        // Caps the grid at seven cells; entries beyond the seventh stay in the list but are not
        // bound.
        if (photoList.size() > 7)
            num = 7;
        else
            num = photoList.size();
        return num;
    }
    public void addPhoto() {
        int startIndex = photoList.size();
        // Appends an empty string, which becomes a cell whose image load uses that empty path.
        photoList.add(new String());
        notifyItemInserted(startIndex);
        notifyItemRangeChanged(startIndex, getItemCount());
    }
    public void addPhoto(String photo) {
        int startIndex = photoList.size();
        // Inserts before the current last entry, so the list must already hold at least one: [a,
        // ""] becomes [a, photo, ""].
        photoList.add(startIndex - 1, photo);
        notifyItemInserted(startIndex - 1);
        notifyItemRangeChanged(startIndex - 1, getItemCount());
    }
    public void removePhoto(int position) {
        photoList.remove(position);
        notifyItemRemoved(position);
        // Rebinds from the removed position on, so the margins of later cells follow their new
        // positions.
        notifyItemRangeChanged(position, getItemCount());
        notifyDataSetChanged();
    }
}
