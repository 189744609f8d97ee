/*
 * Binds a list of HideGiftListBean records to RecyclerView rows, each showing up to nine pictures,
 * a message title, an optional price, a creation time, a sold count and remaining stock. The
 * constructor and setData store the caller's list by reference. addData and removeItem then change
 * that same list and call notifyDataSetChanged, so every row is rebound from it. onBindViewHolder
 * picks a picture layout from the picture count, loads images through the shared ImageLoader with
 * one set of display options, and wires per-row click handlers. Picture taps open GoodsListPicView
 * with the record, its picture list and a 1-based picture index. Delete and edit taps go to
 * FragmentLeaflet.instanse, and whole-row taps reach the registered OnItemClickListener through
 * the position stored as the row's tag.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.module.business.common.activity.GoodsListPicView;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.leaflet.list.FragmentLeaflet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the adapter and the click listener for every row root, so one listener object
 * serves all rows and tells them apart only by the Integer tag each row receives when it is bound.
 */
public class HideTreasureAdapter extends RecyclerView.Adapter<HideTreasureAdapter.SimpleAdapterViewHolder> implements
		View.OnClickListener {

	public static final int REQUEST_CODE = 0;

	private StorePicAdapter imageAdapter;

	private Context context;

	/**
	 * Backing list for getItemCount and binding; it is public and is reassigned by setData, so the
	 * list object handed in by the caller is the one the adapter appends to and removes from.
	 */
	public List<HideGiftListBean> list = new ArrayList<>();

	private final int width;

	/**
	 * Built once in the constructor and final, so every picture load in this adapter shares the
	 * same caching and display setup.
	 */
	private final DisplayImageOptions options;

	private UserPrivacy userPrivacy;

	/**
	 * Stays null until setOnItemClickListener is called; while it is null, row taps are ignored by
	 * onClick.
	 */
	private OnItemClickListener mOnItemClickListener = null;

	/**
	 * Stores the given list by reference rather than copying it, and reads the display width and
	 * builds the image options once for the adapter's lifetime.
	 */
	public HideTreasureAdapter(List<HideGiftListBean> list, Context context) {
		// new Handler() binds to the calling thread's Looper, so the constructor has to run on a
		// thread that has one, such as the main thread.
		final UserPrivacyModule privacyModule = new UserPrivacyModule(new Handler());
		userPrivacy = privacyModule.Load();
		this.list = list;
		this.context = context;
		width = App.getInstance().getDisplayWidth();
		// Images are cached both in memory and on disk and rotated according to their EXIF data,
		// and SimpleBitmapDisplayer sets the bitmap without any animation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Swaps in a new list object and redraws every row; passing null makes the next getItemCount
	 * throw, since list.size() is called directly.
	 */
	public void setData(List<HideGiftListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list currently held, which is the caller's own list object from the
	 * constructor or setData, then refreshes all rows rather than only the inserted range.
	 */
	public void addData(List<HideGiftListBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(final View view) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(view, (int) view.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// Inflates with attachToRoot false because RecyclerView attaches the row itself; passing
		// the parent still gives the row its layout params.
		final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hide_treasure_list_item, parent, false);
		// The true flag makes the holder look up all of its child views; every holder created here
		// takes that path.
		final SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
		// Registering the adapter itself on the row root is what routes whole-row taps into
		// onClick above.
		v.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(final SimpleAdapterViewHolder vh, final int position) {
		// getItem returns list.get(position) whenever position is below the list size, so bean is
		// the same record that the later list.get(position) calls read.
		final HideGiftListBean bean = this.getItem(position);
		// Nine pictures fill every strip slot, image through image9, and hide the single large
		// view; lists longer than nine have no branch of their own and fall to the final else.
		if (list.get(position).getPicList().size() == 9) {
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
			// 图片
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image,
						this.options);
			} else {
				// An absolute address is passed through unchanged. The same two-way choice repeats
				// for each slot below, picture index i going to the (i+1)-th strip view.
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, this.options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, this.options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, this.options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, this.options);
			}
			if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, this.options);
			}
			if (!list.get(position).getPicList().get(5).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(5).getPic(), vh.image6,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(5).getPic(), vh.image6, this.options);
			}
			if (!list.get(position).getPicList().get(6).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(6).getPic(), vh.image7,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(6).getPic(), vh.image7, this.options);
			}
			if (!list.get(position).getPicList().get(7).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(7).getPic(), vh.image8,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(7).getPic(), vh.image8, this.options);
			}
			if (!list.get(position).getPicList().get(8).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(8).getPic(), vh.image9,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(8).getPic(), vh.image9, this.options);
			}
		} else if (list.get(position).getPicList().size() == 8) {
			// Eight pictures: slots one to eight shown and image9 hidden, so a recycled row that
			// last held nine pictures does not keep showing its ninth.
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
			// 图片
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, this.options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, this.options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, this.options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, this.options);
			}
			if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, this.options);
			}
			if (!list.get(position).getPicList().get(5).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(5).getPic(), vh.image6,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(5).getPic(), vh.image6, this.options);
			}
			if (!list.get(position).getPicList().get(6).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(6).getPic(), vh.image7,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(6).getPic(), vh.image7, this.options);
			}
			if (!list.get(position).getPicList().get(7).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(7).getPic(), vh.image8,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(7).getPic(), vh.image8, this.options);
			}
		} else if (list.get(position).getPicList().size() == 7) {
			// Seven pictures: the same pattern, with image8 and image9 set to GONE.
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
			// 图片
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, this.options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, this.options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, this.options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, this.options);
			}
			if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, this.options);
			}
			if (!list.get(position).getPicList().get(5).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(5).getPic(), vh.image6,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(5).getPic(), vh.image6, this.options);
			}
			if (!list.get(position).getPicList().get(6).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(6).getPic(), vh.image7,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(6).getPic(), vh.image7, this.options);
			}
		} else if (list.get(position).getPicList().size() == 6) {
			// Six pictures: slots seven to nine hidden, strip shown, large view hidden.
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
			// 图片
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, this.options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, this.options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, this.options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, this.options);
			}
			if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, this.options);
			}
			if (!list.get(position).getPicList().get(5).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(5).getPic(), vh.image6,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(5).getPic(), vh.image6, this.options);
			}
		} else if (list.get(position).getPicList().size() == 5) {
			// Five pictures, traced: image to image5 VISIBLE, image6 to image9 GONE, iv_pic_one
			// GONE, hsv_top_pic VISIBLE, then picture indices 0 to 4 loaded into the five shown
			// slots.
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
			// 图片
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, this.options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, this.options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, this.options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, this.options);
			}
			if (!list.get(position).getPicList().get(4).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(4).getPic(), vh.image5,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(4).getPic(), vh.image5, this.options);
			}
		} else if (list.get(position).getPicList().size() == 4) {
			// Four pictures: only the first four strip slots are shown and loaded.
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
			// 图片
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, this.options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, this.options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, this.options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(3).getPic(), vh.image4,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(3).getPic(), vh.image4, this.options);
			}
		} else if (list.get(position).getPicList().size() == 3) {
			// Three pictures: strip slots one to three shown and loaded.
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
			// 图片
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, this.options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, this.options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(2).getPic(), vh.image3, this.options);
			}
		} else if (list.get(position).getPicList().size() == 2) {
			// Two pictures still use the strip rather than the large single view.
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
			// 图片
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(0).getPic(), vh.image, this.options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2,
						this.options);
			} else {
				ImageLoader.getInstance()
						.displayImage(list.get(position).getPicList().get(1).getPic(), vh.image2, this.options);
			}
		} else if (list.get(position).getPicList().size() == 1) {
			// Exactly one picture switches layouts: all nine strip slots and the strip itself are
			// hidden, and the picture loads into iv_pic_one instead.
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
			// 图片
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				// Same relative-or-absolute prefix rule as the strip slots, applied to the large
				// single view.
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.iv_pic_one,
						this.options);
			} else {
				ImageLoader.getInstance().displayImage(list.get(position).getPicList().get(0).getPic(), vh.iv_pic_one,
						this.options);
			}
		} else {
			// Zero pictures, or more than nine, hide both the large view and the strip; the nine
			// strip slots themselves are left with whatever visibility an earlier binding gave
			// them.
			vh.iv_pic_one.setVisibility(View.GONE);
			vh.hsv_top_pic.setVisibility(View.GONE);
		}
		// Picture taps open GoodsListPicView with the whole record under "bean", its picture list
		// under "list", and a 1-based "position". The large single view and the first strip slot
		// both pass 1 because both show picture index 0.
		vh.iv_pic_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the Context given to the constructor, not the tapped view's, so that
				// Context must be able to start an activity.
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				// The cast is needed because Intent.putExtra has no List overload; it throws
				// ClassCastException at tap time if the runtime list class does not implement
				// Serializable.
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 1);
				context.startActivity(intent);
			}
		});
		// Listeners are replaced on every bind, so a recycled holder opens the record at the
		// position captured through the final position parameter of this call.
		vh.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 1);
				context.startActivity(intent);
			}
		});
		// Strip slot k passes k as the "position" extra: image2 passes 2, and so on up to image9
		// passing 9.
		vh.image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 2);
				context.startActivity(intent);
			}
		});
		vh.image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 3);
				context.startActivity(intent);
			}
		});
		vh.image4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 4);
				context.startActivity(intent);
			}
		});
		vh.image5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 5);
				context.startActivity(intent);
			}
		});
		vh.image6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 6);
				context.startActivity(intent);
			}
		});
		vh.image7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 7);
				context.startActivity(intent);
			}
		});
		vh.image8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 8);
				context.startActivity(intent);
			}
		});
		vh.image9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(context, GoodsListPicView.class);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable)list.get(position).getPicList());
				intent.putExtra("position", 9);
				context.startActivity(intent);
			}
		});
		// Remaining stock is num minus saleNum; at zero or below, the iv_yx marker is shown with
		// the shop_detail_finish drawable, otherwise it is hidden. For example, num 10 and saleNum
		// 10 give 0, so the marker shows.
		if (list.get(position).getNum() - list.get(position).getSaleNum() <= 0) {
			vh.iv_yx.setVisibility(View.VISIBLE);
			vh.iv_yx.setImageResource(R.drawable.shop_detail_finish);
		} else {
			vh.iv_yx.setVisibility(View.GONE);
		}
		// Both delete controls get their own DeleteListener for the same record and position, and
		// the edit row gets an EditListener; fresh instances are created on every bind.
		vh.tv_delete.setOnClickListener(new DeleteListener(list.get(position), position));
		vh.iv_back_delete.setOnClickListener(new DeleteListener(list.get(position), position));
		vh.ll_up_down.setOnClickListener(new EditListener(list.get(position), position));
		vh.title.setText(list.get(position).getMessage());
		// Price arrives as a String: null, zero or negative hides the price view, while a positive
		// value is shown with a yen sign and two decimals, so "12.5" becomes ¥12.50. A non-numeric
		// string makes Double.parseDouble throw NumberFormatException.
		if (bean.getPrice() != null && Double.parseDouble(bean.getPrice()) > 0) {
			vh.tv_price.setVisibility(View.VISIBLE);
			vh.tv_price.setText("¥"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
		} else {
			vh.tv_price.setVisibility(View.GONE);
		}
		// Each text starts with a fixed Chinese label. The stock figure repeats the num minus
		// saleNum difference used for the marker, so num 10 and saleNum 12 display -2.
		vh.tv_time.setText("发布时间 " + list.get(position).getCreateTime());
		vh.tv_read_num.setText("已售量 " + list.get(position).getSaleNum());
		vh.tv_qz_num.setText("库存 " + (list.get(position).getNum() - list.get(position).getSaleNum()));
		// Written last so onClick can recover the position; it is rewritten on every bind because
		// a recycled row view moves to a new position.
		vh.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		// Counts records, not pictures: one row per HideGiftListBean.
		return list.size();
	}

	/**
	 * Returns null for any position at or beyond the list size instead of throwing; a negative
	 * position still reaches list.get and throws IndexOutOfBoundsException.
	 */
	public HideGiftListBean getItem(final int position) {
		return position < list.size() ? list.get(position) : null;
	}

	/**
	 * Replaces any earlier listener; passing null turns row taps off again.
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	/**
	 * Holds the record and position from the bind that created it, and hands the record's id and
	 * that position to FragmentLeaflet.instanse.delete when tapped.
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
			// Requires the static FragmentLeaflet.instanse to be set at tap time; if it is null
			// the call throws NullPointerException.
			FragmentLeaflet.instanse.delete(bean.getId(), position);
		}
	}

	/**
	 * Same capture pattern as DeleteListener, but passes the whole record rather than its id to
	 * FragmentLeaflet.instanse.edit.
	 */
	private class EditListener implements View.OnClickListener {

		private HideGiftListBean bean;
		private int position;

		public EditListener(HideGiftListBean bean, int position) {
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			FragmentLeaflet.instanse.edit(bean, position);
		}
	}

	/**
	 * 当移除一个item
	 */
	public void removeItem(int position) {
		// Any failure, such as a position outside the list, is caught and printed, leaving the
		// list and the display unchanged. On success every row is rebound, which renews the
		// positions captured by row listeners and tags.
		try {
			list.remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the row's child views once per inflated row, so binding does not search the view tree
	 * on every call.
	 */
	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;

		public ImageView image2;

		public ImageView image3;

		public ImageView image4;

		public ImageView image5;

		public ImageView image6;

		public ImageView image7;

		public ImageView image8;

		public ImageView image9;

		public ImageView iv_yx;

		public ImageView iv_pic_one;

		public ImageView iv_back_delete;

		public TextView tv_more;

		public LinearLayout tv_no_shop;

		public RelativeLayout rl_no_change;

		RecyclerView rv_grid;

		public LinearLayout ll_up_down;

		public TextView title;

		public TextView tv_end_time;

		public TextView tv_price;

		public TextView tv_time;

		public TextView tv_read_num;

		public TextView tv_qz_num;

		public TextView tv_delete;

		public HorizontalScrollView hsv_top_pic;

		/**
		 * With isItem false no lookups run and every field stays null; the only shown caller,
		 * onCreateViewHolder, passes true.
		 */
		public SimpleAdapterViewHolder(final View view, final boolean isItem) {
			super(view);
			if (isItem) {
				// Each field maps to one id in hide_treasure_list_item: image to iv_pic, image2 to
				// iv_pic2, and so on through image9 to iv_pic9.
				this.image = (ImageView) view.findViewById(R.id.iv_pic);
				this.image2 = (ImageView) view.findViewById(R.id.iv_pic2);
				this.image3 = (ImageView) view.findViewById(R.id.iv_pic3);
				this.image4 = (ImageView) view.findViewById(R.id.iv_pic4);
				this.image5 = (ImageView) view.findViewById(R.id.iv_pic5);
				this.image6 = (ImageView) view.findViewById(R.id.iv_pic6);
				this.image7 = (ImageView) view.findViewById(R.id.iv_pic7);
				this.image8 = (ImageView) view.findViewById(R.id.iv_pic8);
				this.image9 = (ImageView) view.findViewById(R.id.iv_pic9);
				this.iv_yx = (ImageView) view.findViewById(R.id.iv_yx);
				this.iv_pic_one = (ImageView) view.findViewById(R.id.iv_pic_one);
				this.iv_back_delete = (ImageView) view.findViewById(R.id.iv_back_delete);
				rv_grid = (RecyclerView)view.findViewById(R.id.rv_grid);
				title = (TextView) view.findViewById(R.id.tv_title);
				tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
				tv_price = (TextView) view.findViewById(R.id.tv_price);
				tv_read_num = (TextView) view.findViewById(R.id.tv_read_num);
				tv_qz_num = (TextView) view.findViewById(R.id.tv_qz_num);
				tv_delete = (TextView) view.findViewById(R.id.tv_delete);
				hsv_top_pic = (HorizontalScrollView) view.findViewById(R.id.hsv_top_pic);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				rl_no_change = (RelativeLayout) view.findViewById(R.id.rl_no_change);
				tv_more = (TextView) view.findViewById(R.id.tv_more);
				tv_no_shop = (LinearLayout) view.findViewById(R.id.tv_no_shop);
				ll_up_down = (LinearLayout) view.findViewById(R.id.ll_up_down);
			}
		}
	}

	/**
	 * Receives the tapped row's root view and the adapter position read from that view's tag.
	 */
	public interface OnItemClickListener {
		public void onItemClick(View itemView, int position);
	}
}
