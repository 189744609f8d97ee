/*
 * Shows up to seven local photos in a RecyclerView as square thumbnails, three per row, with Glide
 * loading each entry's path. Callers change photoList through addPhoto and removePhoto, which pair
 * each list edit with RecyclerView notify calls. Each bind sizes the image from the display width
 * and picks margins from the item's row and column, so bound items must be refreshed whenever the
 * count changes.
 */
package com.zaldetro.module.five.adapter;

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

public class PicAdapter extends BaseRecyclerAdapter {

	private Context mContext;

	/**
	 * getList returns this same list object, so edits made through it skip the notify calls and
	 * need their own.
	 */
	public List<LocalImageHelper.LocalFile> photoList = new ArrayList<>();

	private static final int column = 6;

	ImageLoader imageloader = ImageLoader.getInstance();

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	public PicAdapter(Context context) {
		mContext = context;
	}

	public List<LocalImageHelper.LocalFile> getList() {
		return photoList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  final int viewType) {
		// Inflating with a null parent drops the layout params from the XML root, so the row width
		// is set to MATCH_PARENT explicitly below.
		final PhotoHolder holder = new PhotoHolder(
				LayoutInflater.from(mContext).inflate(R.layout.message_pic_item,
						null));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.itemView.setLayoutParams(lp);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
								 final int position) {

		final PhotoHolder photoHolder = (PhotoHolder) holder;
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) photoHolder.add_advert_phote_image.getLayoutParams();
		// Example: on a 1080px display where 60dp comes to 180px, each image is (1080 - 180) / 3 =
		// 300px square; integer division drops any remainder.
		layout.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 60)) / 3;//每行三张，宽高相等
		layout.height = layout.width;
		// Columns 0 and 1 get a 10dp right gap and column 2 none; only rows above the last get a
		// bottom gap. With 7 items the last row is (7 - 1) / 3 = 2, so position 6 alone has no
		// bottom margin.
		layout.rightMargin = (position % 3) != 2 ? DipToPx.dip2px(mContext, 10) : 0;
		layout.bottomMargin = (position / 3) != (getItemCount() - 1) / 3 ? DipToPx.dip2px(mContext, 10) : 0;
		photoHolder.add_advert_phote_image.setLayoutParams(layout);//把布局赋值给item中的imageview
		Glide.with(mContext).load(photoList.get(position).getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoHolder.add_advert_phote_image);
		// Position and listener are set again on every bind because recycled holders are reused
		// for other positions.
		photoHolder.setPosition(position);
		photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);

	}

	@Override
	public int getItemCount() {
		// With 9 entries only indices 0 to 6 are bound; the rest stay in photoList unseen.
		return photoList.size() <= 7 ? photoList.size() : 7;
	}

	public void addPhoto() {
		int offest = photoList.size();
		photoList.add(new LocalImageHelper.LocalFile());
		notifyItemInserted(offest);
		notifyItemRangeChanged(offest, getItemCount());
	}

	public void addPhoto(LocalImageHelper.LocalFile picFiles) {
		int offest = photoList.size();
		// Inserts just before the current last entry, which stays last; with 3 entries the file
		// goes to index 2 and the old index 2 moves to 3. The list must hold at least one entry.
		photoList.add(offest - 1, picFiles);
		notifyItemInserted(offest - 1);
		notifyItemRangeChanged(offest - 1, getItemCount());
	}

	public void removePhoto(int i) {
		photoList.remove(i);
		notifyItemRemoved(i);
		// Rebinding from i onward recomputes margins and stored positions for items that shifted
		// up; notifyDataSetChanged then rebinds every item.
		notifyItemRangeChanged(i, getItemCount());
		notifyDataSetChanged();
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

}
