/*
 * Binds a list of HideGiftListBean rows to a RecyclerView. Each row shows up to nine pictures in a
 * horizontal strip, or one large square picture, plus a message, a creation time, delete controls
 * and a five-column grid of the row's users. The caller supplies the list, and setData, addData
 * and removeItem change that same list before redrawing everything with notifyDataSetChanged. Each
 * bind stores the row position as the item view's tag, and onClick reads it back for the
 * registered OnItemClickListener. Other taps start activities directly: picture taps open
 * GoodsListPicView, user taps open a chat through App.getInstance().mIMKit, and delete taps go to
 * SecondHand.instanse.delete.
 */
package com.zaldetro.module.three.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.common.activity.GoodsListPicView;
import com.zaldetro.module.business.common.adapter.HideTreasureItemPicAdapter;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.three.activity.SecondHand;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance is also the click listener for every row's root view, so onClick must tell
 * rows apart by the tag that onBindViewHolder puts on each view.
 */
public class SecondHandAdapter extends RecyclerView.Adapter<SecondHandAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * The adapter keeps the caller's list reference without copying it. addData and removeItem
     * therefore change the caller's list too, and getItemCount needs it to be non-null.
     */
    public List<HideGiftListBean> list = new ArrayList<>();
    private Context context;
    /**
     * One set of image options, built once, is shared by every displayImage call. It caches in
     * memory and on disk, respects EXIF orientation, and shows bitmaps with no animation.
     */
    private final DisplayImageOptions options;
    private final int width;
    private OnItemClickListener mOnItemClickListener = null;


    private HideTreasureItemPicAdapter imageAdapter;
    /**
     * Loaded once in the constructor and used only to compare the current account id with a tapped
     * user's id in the user grid.
     */
    private UserPrivacy userPrivacy;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the adapter must be built
     * on a thread that has one, such as the main thread.
     */
    public SecondHandAdapter(List<HideGiftListBean> list, Context context) {
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();
        this.list = list;
        this.context = context;
        // Records the display width once at construction.
        this.width = App.getInstance().getDisplayWidth();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Swaps in a new list reference and redraws every row. Later addData or removeItem calls then
     * change this new list, and passing null makes getItemCount throw.
     */
    public void setData(List<HideGiftListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list is currently held, including one passed to setData or the
     * constructor. The whole list is redrawn rather than just the inserted range.
     */
    public void addData(List<HideGiftListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer that onBindViewHolder stored last for this view, and the cast
            // unboxes it. With recycling, that is the position of the row the view is currently
            // showing.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the layout params resolve, but passes false because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_hand_item, parent, false);
        // Passes true so the holder looks up all its child views and sizes the single-picture
        // view. With false, every field would stay null and binding would fail.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // Registers the adapter as the row click listener here rather than in bind, because this
        // happens once per created view and the tag changes on every bind.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder vh, final int position) {

        // For an in-range position this is the same object as list.get(position). It is captured
        // so the user-grid click handler below can reach the row's user list.
        HideGiftListBean bean = getItem(position);

        // Pictures whose path does not start with "http" are relative to the image server.
        if (list.get(position).getPicList().size() >= 9) {//最多九张


            // Nine or more pictures show all nine strip slots and hide the large single view.
            // Pictures past the ninth are not drawn, but the full list is still passed to the
            // viewer on tap.
            vh.image.setVisibility(View.VISIBLE);
            vh.image2.setVisibility(View.VISIBLE);
            vh.image3.setVisibility(View.VISIBLE);
            vh.image4.setVisibility(View.VISIBLE);
            vh.image5.setVisibility(View.VISIBLE);
            vh.image6.setVisibility(View.VISIBLE);
            vh.image7.setVisibility(View.VISIBLE);
            vh.image8.setVisibility(View.VISIBLE);
            vh.image9.setVisibility(View.VISIBLE);
            vh.iv_pic_one.setVisibility(View.GONE);
            vh.hsv_top_pic.setVisibility(View.VISIBLE);
            if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, options);
            }

            if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            }

            if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            }

            if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            }

            if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            }

            if (!list.get(position).getPicList().get(5).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(5).getPic(), vh.image6, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(5).getPic(), vh.image6, options);
            }

            if (!list.get(position).getPicList().get(6).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(6).getPic(), vh.image7, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(6).getPic(), vh.image7, options);
            }

            if (!list.get(position).getPicList().get(7).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(7).getPic(), vh.image8, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(7).getPic(), vh.image8, options);
            }

            if (!list.get(position).getPicList().get(8).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(8).getPic(), vh.image9, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(8).getPic(), vh.image9, options);
            }


        } else if (list.get(position).getPicList().size() == 8) {

            // Eight pictures: slots one to eight are shown and slot nine is hidden. Each branch
            // sets the visibility of every slot because holders are recycled. A view last bound to
            // a nine-picture row would otherwise keep its ninth slot visible with an old image.
            vh.image.setVisibility(View.VISIBLE);
            vh.image2.setVisibility(View.VISIBLE);
            vh.image3.setVisibility(View.VISIBLE);
            vh.image4.setVisibility(View.VISIBLE);
            vh.image5.setVisibility(View.VISIBLE);
            vh.image6.setVisibility(View.VISIBLE);
            vh.image7.setVisibility(View.VISIBLE);
            vh.image8.setVisibility(View.VISIBLE);
            vh.image9.setVisibility(View.GONE);
            vh.iv_pic_one.setVisibility(View.GONE);
            vh.hsv_top_pic.setVisibility(View.VISIBLE);
            if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, options);
            }

            if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            }

            if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            }

            if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            }

            if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            }

            if (!list.get(position).getPicList().get(5).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(5).getPic(), vh.image6, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(5).getPic(), vh.image6, options);
            }

            if (!list.get(position).getPicList().get(6).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(6).getPic(), vh.image7, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(6).getPic(), vh.image7, options);
            }

            if (!list.get(position).getPicList().get(7).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(7).getPic(), vh.image8, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(7).getPic(), vh.image8, options);
            }

        } else if (list.get(position).getPicList().size() == 7) {


            // Seven pictures fill slots one to seven, and slots eight and nine are set to GONE.
            vh.image.setVisibility(View.VISIBLE);
            vh.image2.setVisibility(View.VISIBLE);
            vh.image3.setVisibility(View.VISIBLE);
            vh.image4.setVisibility(View.VISIBLE);
            vh.image5.setVisibility(View.VISIBLE);
            vh.image6.setVisibility(View.VISIBLE);
            vh.image7.setVisibility(View.VISIBLE);
            vh.image8.setVisibility(View.GONE);
            vh.image9.setVisibility(View.GONE);
            vh.iv_pic_one.setVisibility(View.GONE);
            vh.hsv_top_pic.setVisibility(View.VISIBLE);
            if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, options);
            }

            if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            }

            if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            }

            if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            }

            if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            }

            if (!list.get(position).getPicList().get(5).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(5).getPic(), vh.image6, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(5).getPic(), vh.image6, options);
            }

            if (!list.get(position).getPicList().get(6).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(6).getPic(), vh.image7, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(6).getPic(), vh.image7, options);
            }


        } else if (list.get(position).getPicList().size() == 6) {


            // Six pictures fill slots one to six, and the last three slots are set to GONE.
            vh.image.setVisibility(View.VISIBLE);
            vh.image2.setVisibility(View.VISIBLE);
            vh.image3.setVisibility(View.VISIBLE);
            vh.image4.setVisibility(View.VISIBLE);
            vh.image5.setVisibility(View.VISIBLE);
            vh.image6.setVisibility(View.VISIBLE);
            vh.image7.setVisibility(View.GONE);
            vh.image8.setVisibility(View.GONE);
            vh.image9.setVisibility(View.GONE);
            vh.iv_pic_one.setVisibility(View.GONE);
            vh.hsv_top_pic.setVisibility(View.VISIBLE);
            if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, options);
            }

            if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            }

            if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            }

            if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            }

            if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            }
            if (!list.get(position).getPicList().get(5).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(5).getPic(), vh.image6, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(5).getPic(), vh.image6, options);
            }


        } else if (list.get(position).getPicList().size() == 5) {


            // Five pictures fill slots one to five, and slots six to nine are hidden.
            vh.image.setVisibility(View.VISIBLE);
            vh.image2.setVisibility(View.VISIBLE);
            vh.image3.setVisibility(View.VISIBLE);
            vh.image4.setVisibility(View.VISIBLE);
            vh.image5.setVisibility(View.VISIBLE);
            vh.image6.setVisibility(View.GONE);
            vh.image7.setVisibility(View.GONE);
            vh.image8.setVisibility(View.GONE);
            vh.image9.setVisibility(View.GONE);
            vh.iv_pic_one.setVisibility(View.GONE);
            vh.hsv_top_pic.setVisibility(View.VISIBLE);
            if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, options);
            }

            if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            }

            if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            }

            if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            }

            if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, options);
            }

        } else if (list.get(position).getPicList().size() == 4) {


            // Four pictures fill slots one to four. For example, image4 gets getPicList().get(3),
            // and image5 through image9 are GONE.
            vh.image.setVisibility(View.VISIBLE);
            vh.image2.setVisibility(View.VISIBLE);
            vh.image3.setVisibility(View.VISIBLE);
            vh.image4.setVisibility(View.VISIBLE);
            vh.image5.setVisibility(View.GONE);
            vh.image6.setVisibility(View.GONE);
            vh.image7.setVisibility(View.GONE);
            vh.image8.setVisibility(View.GONE);
            vh.image9.setVisibility(View.GONE);
            vh.iv_pic_one.setVisibility(View.GONE);
            vh.hsv_top_pic.setVisibility(View.VISIBLE);
            if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, options);
            }

            if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            }

            if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            }

            if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, options);
            }

        } else if (list.get(position).getPicList().size() == 3) {


            // Three pictures fill the first three slots, and the strip stays visible.
            vh.image.setVisibility(View.VISIBLE);
            vh.image2.setVisibility(View.VISIBLE);
            vh.image3.setVisibility(View.VISIBLE);
            vh.image4.setVisibility(View.GONE);
            vh.image5.setVisibility(View.GONE);
            vh.image6.setVisibility(View.GONE);
            vh.image7.setVisibility(View.GONE);
            vh.image8.setVisibility(View.GONE);
            vh.image9.setVisibility(View.GONE);
            vh.iv_pic_one.setVisibility(View.GONE);
            vh.hsv_top_pic.setVisibility(View.VISIBLE);
            if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, options);
            }

            if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            }

            if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, options);
            }

        } else if (list.get(position).getPicList().size() == 2) {


            // Two pictures still use the strip rather than the large view; only a single picture
            // switches layouts.
            vh.image.setVisibility(View.VISIBLE);
            vh.image2.setVisibility(View.VISIBLE);
            vh.image3.setVisibility(View.GONE);
            vh.image4.setVisibility(View.GONE);
            vh.image5.setVisibility(View.GONE);
            vh.image6.setVisibility(View.GONE);
            vh.image7.setVisibility(View.GONE);
            vh.image8.setVisibility(View.GONE);
            vh.image9.setVisibility(View.GONE);
            vh.iv_pic_one.setVisibility(View.GONE);
            vh.hsv_top_pic.setVisibility(View.VISIBLE);
            if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, options);
            }

            if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, options);
            }

        } else if (list.get(position).getPicList().size() == 1) {

            // With exactly one picture, the whole strip is hidden and the picture goes into
            // iv_pic_one. The constructor of SimpleAdapterViewHolder sized that view as a
            // near-full-width square.
            vh.image.setVisibility(View.GONE);
            vh.image2.setVisibility(View.GONE);
            vh.image3.setVisibility(View.GONE);
            vh.image4.setVisibility(View.GONE);
            vh.image5.setVisibility(View.GONE);
            vh.image6.setVisibility(View.GONE);
            vh.image7.setVisibility(View.GONE);
            vh.image8.setVisibility(View.GONE);
            vh.image9.setVisibility(View.GONE);
            vh.iv_pic_one.setVisibility(View.VISIBLE);
            vh.hsv_top_pic.setVisibility(View.GONE);
            if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.iv_pic_one, options);
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.iv_pic_one, options);
            }
        } else {
            // An empty picture list hides the strip, every slot and the single view. The row then
            // shows only text, delete controls and the user grid.
            vh.image.setVisibility(View.GONE);
            vh.image2.setVisibility(View.GONE);
            vh.image3.setVisibility(View.GONE);
            vh.image4.setVisibility(View.GONE);
            vh.image5.setVisibility(View.GONE);
            vh.image6.setVisibility(View.GONE);
            vh.image7.setVisibility(View.GONE);
            vh.image8.setVisibility(View.GONE);
            vh.image9.setVisibility(View.GONE);
            vh.iv_pic_one.setVisibility(View.GONE);
            vh.hsv_top_pic.setVisibility(View.GONE);
        }


        // Each slot gets a fresh listener on every bind, replacing the one from the view's
        // previous row. Hidden slots are GONE and receive no taps. The "position" extra is
        // one-based: image sends 1 and image9 sends 9. The row is read from list at the moment of
        // the tap, using the position this bind received.
        vh.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListPicView.class);
                Bundle bundle = new Bundle();
                // putSerializable accepts the bean directly, so HideGiftListBean is a Serializable
                // type. The viewer gets the whole row under "bean" and the picture list separately
                // under "list".
                bundle.putSerializable("bean", list.get(position));
                intent.putExtras(bundle);
                // The cast is checked only at run time. It succeeds only if the list object
                // returned by getPicList is itself Serializable.
                intent.putExtra("list", (Serializable) list.get(position).getPicList());
                intent.putExtra("position", 1);
                context.startActivity(intent);
            }
        });
        // The second slot opens the same viewer with position 2. The remaining slot listeners
        // differ only in this number.
        vh.image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("list", (Serializable) list.get(position).getPicList());
                intent.putExtra("position", 2);
                context.startActivity(intent);
            }
        });
        vh.image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("list", (Serializable) list.get(position).getPicList());
                intent.putExtra("position", 3);
                context.startActivity(intent);
            }
        });
        vh.image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("list", (Serializable) list.get(position).getPicList());
                intent.putExtra("position", 4);
                context.startActivity(intent);
            }
        });
        vh.image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("list", (Serializable) list.get(position).getPicList());
                intent.putExtra("position", 5);
                context.startActivity(intent);
            }
        });
        vh.image6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("list", (Serializable) list.get(position).getPicList());
                intent.putExtra("position", 6);
                context.startActivity(intent);
            }
        });
        vh.image7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("list", (Serializable) list.get(position).getPicList());
                intent.putExtra("position", 7);
                context.startActivity(intent);
            }
        });
        vh.image8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("list", (Serializable) list.get(position).getPicList());
                intent.putExtra("position", 8);
                context.startActivity(intent);
            }
        });
        // The ninth slot sends position 9, even when the row has more than nine pictures.
        vh.image9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("list", (Serializable) list.get(position).getPicList());
                intent.putExtra("position", 9);
                context.startActivity(intent);

            }
        });
        // Both delete controls share the same behaviour. Each gets its own DeleteListener that
        // captures this bind's bean and position.
        vh.tv_delete.setOnClickListener(new DeleteListener(list.get(position), position));
        vh.iv_back_delete.setOnClickListener(new DeleteListener(list.get(position), position));

        // Message and creation time are set on every bind, so a recycled view never keeps the
        // previous row's text.
        vh.title.setText(list.get(position).getMessage());
        vh.tv_time.setText(list.get(position).getCreateTime());



        // A new picture adapter is built for each bind, and the field keeps only the latest one.
        // It lists this row's users in the row's grid, five to a line, and the bind position is
        // passed to it.
        imageAdapter = new HideTreasureItemPicAdapter(bean.getUserList(), context, position);
        // A new layout manager is also built on every bind, together with the per-bind picture
        // adapter.
        vh.rv_grid.setLayoutManager(new GridLayoutManager(context, 5));
        vh.rv_grid.setAdapter(imageAdapter);
        if (imageAdapter != null) {
            // Inside this handler the position parameter hides the outer row position. Here it is
            // an index into bean.getUserList() as reported by HideTreasureItemPicAdapter, not a
            // row index.
            imageAdapter.setOnItemClickListener(new HideTreasureItemPicAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // getAccountId() on the stored userPrivacy is the receiver of equals, so that
                    // id must be non-null. When the tapped user is the current account, T.showLong
                    // is called with a fixed message and no chat is opened.
                    if (userPrivacy.getAccountId().equals(bean.getUserList().get(position).getAccountId())){
                        T.showLong(context, "不能自聊");
                    }else {
                        String  target = bean.getUserList().get(position).getAccountId();
                        // If App.getInstance().mIMKit is null, the tap does nothing: there is no
                        // message and no chat.
                        if (App.getInstance().mIMKit != null) {
                            // The chat intent is addressed to the tapped user's account id, with
                            // the string literal here as the second argument to
                            // getChattingActivityIntent.
                            Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                            context.startActivity(intent);
                        }
                    }

                }
            });

        }
        // Set last, after all views are bound. This Integer is what onClick unboxes to report the
        // row to mOnItemClickListener.
        vh.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Reads size() directly, so the list held at the time must not be null.
        return list.size();
    }

    /**
     * Returns null instead of throwing for positions at or past the end. For a 3-item list,
     * getItem(3) is null. Negative positions still go to list.get and throw.
     */
    public HideGiftListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    /**
     * Only one listener is kept; a second call replaces the first, and null turns row clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives the clicked row's root view and the position stored in its tag.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public final static int REQUEST_CODE = 0;

    /**
     * An inner class, not a static one, so it can read the adapter's context field when sizing
     * iv_pic_one. The adapter constructor sets that field before any holder can be created.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView tv_time;
        public TextView tv_delete;
        public ImageView image;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public ImageView image5;
        public ImageView image6;
        public ImageView image7;
        public ImageView image8;
        public ImageView image9;
        public ImageView iv_pic_one;
        public ImageView iv_back_delete;
        public HorizontalScrollView hsv_top_pic;
        public RecyclerView rv_grid;

        /**
         * When isItem is false, only the root view is stored and every field below stays null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = (ImageView) view.findViewById(R.id.iv_pic);
                image2 = (ImageView) view.findViewById(R.id.iv_pic2);
                image3 = (ImageView) view.findViewById(R.id.iv_pic3);
                image4 = (ImageView) view.findViewById(R.id.iv_pic4);
                image5 = (ImageView) view.findViewById(R.id.iv_pic5);
                image6 = (ImageView) view.findViewById(R.id.iv_pic6);
                image7 = (ImageView) view.findViewById(R.id.iv_pic7);
                image8 = (ImageView) view.findViewById(R.id.iv_pic8);
                image9 = (ImageView) view.findViewById(R.id.iv_pic9);
                iv_pic_one = (ImageView) view.findViewById(R.id.iv_pic_one);
                iv_back_delete = (ImageView) view.findViewById(R.id.iv_back_delete);
                title = (TextView) view.findViewById(R.id.tv_title);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                hsv_top_pic = (HorizontalScrollView) view.findViewById(R.id.hsv_top_pic);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                // Makes iv_pic_one a square whose side is the display width minus
                // DipToPx.dip2px(context, 30.0F). For example, on a 1080-pixel-wide display where
                // that call returns 90, the view is 990 by 990. This runs once per holder, not on
                // every bind.
                ViewGroup.LayoutParams para = iv_pic_one.getLayoutParams();
                para.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 30.0F);
                para.height = para.width;
                iv_pic_one.setLayoutParams(para);
            }

        }
    }

    /**
     * Snapshots the row bean and position at bind time. A tap reports those values even if the
     * list has changed since that bind.
     */
    private class DeleteListener implements View.OnClickListener {
        private HideGiftListBean bean;
        private int position;

        public DeleteListener(HideGiftListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Hands only the bean's id and the captured position to the static
            // SecondHand.instanse, which must be set when the tap happens. This class does not
            // touch list.
            SecondHand.instanse.delete(bean.getId(), position);

        }
    }

    /**
     * The int argument selects List.remove(int index), not removal by object. The whole list is
     * redrawn afterwards.
     */
    public void removeItem(int position) {
        try {
            // An out-of-range index, or a list that does not support removal, throws here. The
            // catch below then prints the stack trace, and the list and screen are left as they
            // were.
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
