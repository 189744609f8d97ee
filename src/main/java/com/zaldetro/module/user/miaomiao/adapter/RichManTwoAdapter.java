/*
 * Shows a header row followed by one rich_man_item row per RegalBean.ListBean, every row spanning
 * the full width in grid or staggered-grid layouts. Position 0 is always the header, so the item
 * count is the section count plus one, and getGroupPosition subtracts one to index mSections.
 * Group rows get nickname, level number, rank and an avatar loaded through Universal Image Loader.
 * setList and append are the only ways to change the rows, and both end in a full rebind.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.upper.bean.RegalBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RichManTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final List<RegalBean.ListBean> mSections;
	private final int mType;

	private DisplayImageOptions options;


	public RichManTwoAdapter(int type) {
		mType = type;
		mSections = new ArrayList<>();

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Keeps the same list object, clearing it and then appending, so the single rebind happens
	 * inside append.
	 */
	public void setList(List<RegalBean.ListBean> sections) {


		mSections.clear();
		append(sections);
	}


	/**
	 * sections must be non-null, since addAll on null throws NullPointerException.
	 */
	public void append(List<RegalBean.ListBean> sections) {
		mSections.addAll(sections);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with three sections, positions 0 to 3 exist; 0 is the header and 1 to 3 map to
		// mSections 0 to 2.
		return position == 0 ? TYPE_VIEWPAGER : TYPE_GROUP;
	}

	@Override
	public int getItemCount() {
		return getGroupCount() + 1;
	}

	public int getGroupCount() {
		return mSections.size();
	}


	private static final int TYPE_VIEWPAGER = 0;
	private static final int TYPE_GROUP = 1;


	/**
	 * Takes effect only if a GridLayoutManager is set before the adapter is attached; every
	 * position then gets the full span count, because both view types are full-span.
	 */
	@Override
	public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					final RecyclerView.Adapter adapter = recyclerView.getAdapter();
					return isFullSpanType(adapter.getItemViewType(position)) ? gridLayoutManager.getSpanCount() : 1;
				}
			});
		}
	}

	// make inner item full-spanned in the StaggeredGridLayout
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		// Staggered grids have no span lookup, so full width is set on each holder's layout params
		// as it appears.
		super.onViewAttachedToWindow(holder);
		final int position = holder.getLayoutPosition();
		final int type = getItemViewType(position);
		if (isFullSpanType(type)) {
			final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
			if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
			}
		}
	}

	/**
	 * Both view types are listed, so every row spans the full width.
	 */
	private boolean isFullSpanType(int type) {
		return type == TYPE_VIEWPAGER || type == TYPE_GROUP;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


		View v;
		// The view type is passed where a position is expected: 0 maps back to TYPE_VIEWPAGER and
		// 1 to TYPE_GROUP, so the switch sees the same type it was given.
		final int type = getItemViewType(viewType);
		RecyclerView.ViewHolder holder;
		switch (type) {
			case TYPE_VIEWPAGER:

				v = inflate(viewGroup, R.layout.rich_man_two_top_item);
				holder = new ViewPagerHolder(v);
				break;
			case TYPE_GROUP:

				v = inflate(viewGroup, R.layout.rich_man_item);
				holder = new GroupHolder(v);
				break;

			default:
				// Reached only for a view type other than the two returned by getItemViewType.
				throw new IllegalArgumentException("Wrong type!");
		}

		return holder;
	}

	private View inflate(ViewGroup parent, int layoutRes) {
		return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		final int type = getItemViewType(position);
		switch (type) {
			case TYPE_VIEWPAGER:
				onBindViewPagerHolder((ViewPagerHolder) viewHolder);
				break;
			case TYPE_GROUP:
				onBindGroupHolder((GroupHolder) viewHolder, getGroupPosition(position));
				break;
		}
	}

	private void onBindViewPagerHolder(final ViewPagerHolder holder) {

	}

	/**
	 * parentPosition is already shifted by one; a relative picture path is prefixed with
	 * IMG_SERVE, an "http" path is used as given, and an empty or null path shows default_img.
	 */
	private void onBindGroupHolder(final GroupHolder holder, final int parentPosition) {
		holder.tv_shop_name.setText(mSections.get(parentPosition).getNickname());

		holder.tv_num.setText(mSections.get(parentPosition).getLevelNum());

		holder.tv_order.setText(mSections.get(parentPosition).getRank());

		if (mSections.get(parentPosition).getPic() != null && mSections.get(parentPosition).getPic().length() > 0) {
			if (!mSections.get(parentPosition).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE
						+ mSections.get(parentPosition).getPic(), holder.image, options);
			} else {
				ImageLoader.getInstance().displayImage(mSections.get(parentPosition).getPic(), holder.image, options);
			}
		} else {
			holder.image.setImageResource(R.drawable.default_img);
		}

	}


	/**
	 * Undoes the header offset, so position 1 maps to section 0.
	 */
	int getGroupPosition(int position) {
		return position - 1;
	}


	/**
	 * Holds the header views of rich_man_two_top_item, looked up once per created holder.
	 */
	static class ViewPagerHolder extends RecyclerView.ViewHolder {



		LinearLayout ll_more_store;
		TextView tv_rich_man, tv_how_play, tv_time,tv_ago;

		public ViewPagerHolder(View itemView) {
			super(itemView);

			ll_more_store = (LinearLayout) itemView.findViewById(R.id.ll_more_store);
			tv_rich_man = (TextView) itemView.findViewById(R.id.tv_rich_man);

			tv_how_play = (TextView) itemView.findViewById(R.id.tv_how_play);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_ago = (TextView) itemView.findViewById(R.id.tv_ago);
		}
	}


	/**
	 * Reuses the rich_man_item layout but looks up only the avatar and three text views; the
	 * avatar is made circular once, at creation.
	 */
	static class GroupHolder extends RecyclerView.ViewHolder {

		public CircleImageView image;

		public TextView tv_shop_name;

		public TextView tv_order;
		public TextView tv_num;

		public GroupHolder(View v) {
			super(v);
			image = (CircleImageView) v.findViewById(R.id.iv_pic);
			image.setIsCircle(true);
			tv_shop_name = (TextView) v.findViewById(R.id.tv_shop_name);
			tv_num = (TextView) v.findViewById(R.id.tv_num);
			tv_order = (TextView) v.findViewById(R.id.tv_order);

		}

	}


}
