/*
 * Shows a list of HideGiftListBean records as RecyclerView rows. Each row has up to nine pictures,
 * a title, a publish time, read and order counts, an iv_yx marker and a five-column grid of users.
 * The constructor loads the current UserPrivacy and builds one DisplayImageOptions that every
 * ImageLoader call in onBindViewHolder reuses, while the inner view holder finds the row's views
 * and makes the single-picture view square. onBindViewHolder picks a picture layout from the
 * picture count, then wires the clicks: pictures open GoodsListPicView with a 1-based slot number,
 * "more" opens GetUser, a grid user opens a chat unless it is the current account, and the delete
 * and edit controls call FragmentMall.instanse. A click on the row itself reaches the optional
 * OnItemClickListener through the position stored in the item view's tag, and setData, addData and
 * removeItem change the list and then redraw every row.
 */
package com.zaldetro.module.business.common.adapter;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.common.activity.GoodsListPicView;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.leaflet.list.GetUser;
import com.zaldetro.module.business.mall.FragmentMall;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own View.OnClickListener, so the one instance handles clicks on the root view
 * of every row it creates, and reads the row position from that view's tag.
 */
public class SellShopAdapter extends RecyclerView.Adapter<SellShopAdapter.SimpleAdapterViewHolder> implements
		View.OnClickListener {

	/**
	 * Used to start activities, show toasts, build grid layout managers and convert 30dp to pixels
	 * in the view holder; layout inflation uses the parent's context instead.
	 */
	private Context context;
	/**
	 * The display width in pixels, read once when the adapter is built.
	 */
	private final int width;
	private final DisplayImageOptions options;

	/**
	 * Holds the rows. The constructor and setData replace it with the caller's list reference, so
	 * addData and removeItem change that same list object.
	 */
	public List<HideGiftListBean> list = new ArrayList<HideGiftListBean>();
    /**
     * Each onBindViewHolder call builds a fresh grid adapter for its own row and stores it here,
     * so this field only refers to the row bound most recently.
     */
    private HideTreasureItemPicAdapter imageAdapter;// 头像适配器
    public static final int REQUEST_CODE = 0;

	/**
	 * Keeps the given list itself rather than a copy, so any later change the caller makes to that
	 * list shows up after the next notify call.
	 */
	public SellShopAdapter(List<HideGiftListBean> list, Context context) {
		this.list = list;
		this.context = context;
		 // Handler's no-argument constructor needs a Looper on the current thread, so the adapter
		 // has to be built on a thread that has one, such as the main thread.
		 UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
		 userPrivacy =userPrivacyModule.Load();
		// Stored once here; a later change in App's display width does not update this value.
		width = App.getInstance().getDisplayWidth();
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisk(true)// 启用外存缓存
				.considerExifParams(true)// 启用EXIF参数
					.displayer(new SimpleBitmapDisplayer())// 直接显示，不带动画
					.build();// 构建完成
	}

	/**
	 * This is an inner, non-static class, because its constructor reads the adapter's context
	 * field to turn 30dp into pixels. For that reason it can only be created through an adapter
	 * instance whose context is already set.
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
		public ImageView iv_pic_one;
		RecyclerView rv_grid;
		public TextView title;
		public TextView tv_price;
		public TextView tv_read_num;
		public TextView tv_qz_num;
		public TextView tv_delete;
		public HorizontalScrollView hsv_top_pic;
		public TextView tv_time;
		public RelativeLayout rl_no_change;
		public TextView tv_more;
		public LinearLayout tv_no_shop;
		public LinearLayout ll_up_down;
		public ImageView iv_yx;

		/**
		 * When isItem is false, every field stays null. onCreateViewHolder always passes true, so
		 * every bound holder has all its views found.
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
				iv_yx = (ImageView) view.findViewById(R.id.iv_yx);
				iv_pic_one = (ImageView) view.findViewById(R.id.iv_pic_one);
				rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
				title = (TextView) view.findViewById(R.id.tv_title);
				tv_price = (TextView) view.findViewById(R.id.tv_price);
				tv_read_num = (TextView) view.findViewById(R.id.tv_read_num);
				tv_qz_num = (TextView) view.findViewById(R.id.tv_qz_num);
				tv_delete = (TextView) view.findViewById(R.id.tv_delete);
				hsv_top_pic = (HorizontalScrollView) view
						.findViewById(R.id.hsv_top_pic);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				rl_no_change = (RelativeLayout) view.findViewById(R.id.rl_no_change);
				// Makes iv_pic_one a square whose side is the display width minus the pixel value
				// DipToPx.dip2px gives for 30dp. For example, with a 1080-pixel display and 90 for
				// 30dp, the view is 990 by 990. This line needs iv_pic_one to exist in
				// sell_shop_item, otherwise getLayoutParams is called on null.
				ViewGroup.LayoutParams para = iv_pic_one.getLayoutParams();
				//这里设置图片的大小，宽度为屏幕宽度减去30dp
				para.width=App.getInstance().getDisplayWidth()- DipToPx.dip2px(context,30.0F);
				//设置高度与宽度一样，这样就是一个正方形显示
				para.height=para.width;
				// The params object was changed in place. Passing it back through setLayoutParams
				// is what asks the view to lay itself out again with the new size.
				iv_pic_one.setLayoutParams(para);
				tv_more = (TextView) view.findViewById(R.id.tv_more);
				tv_no_shop = (LinearLayout) view.findViewById(R.id.tv_no_shop);
				ll_up_down = (LinearLayout) view.findViewById(R.id.ll_up_down);
			}

		}
	}

	/**
	 * Replaces the list reference instead of copying the elements, then redraws every row.
	 * Listeners that rows created earlier still capture their old bean and position until those
	 * rows are bound again.
	 */
	public void setData(List<HideGiftListBean> orders) {
		this.list = orders;
		notifyDataSetChanged();
	}

	/**
	 * Appends to whatever list the adapter holds now, which can be the caller's own list from the
	 * constructor or from setData. notifyDataSetChanged then redraws all rows, not just the new
	 * ones.
	 */
	public void addData(List<HideGiftListBean> orders) {
		this.list.addAll(orders);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a row click does nothing here. Clicks on the pictures, the grid
		// and the buttons have their own handlers.
		if (mOnItemClickListener != null) {
			// 注意这里使用getTag方法获取position
			mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row view to itself later, and a view
		// that already has a parent cannot be added again.
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.sell_shop_item, parent, false);
		// 将创建的View注册点击事件
		SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
		// The adapter is registered on the root view only once, when the view is created. Recycled
		// views keep it, and each bind refreshes just the tag that onClick reads.
		v.setOnClickListener(this);
		return vh;
	}
	/**
	 * Set once in the constructor from UserPrivacyModule.Load(). The grid's click handler uses its
	 * account id to stop a user from starting a chat with themselves.
	 */
	private   UserPrivacy userPrivacy;
	@Override
	public void onBindViewHolder(final  SimpleAdapterViewHolder vh,final  int position) {
		// Points to the same element as list.get(position) for any position in range. The grid,
		// the user count checks and the "more" handler read from it.
		final  HideGiftListBean bean=getItem(position);
		// The picture count picks the layout. 2 to 8 pictures fill the first N slots of the
		// horizontal strip, 9 or more fill all nine slots with the first nine pictures, and exactly
		// 1 picture uses the large square view instead. A count of 0 hides the strip and the
		// single view.
		if (list.get(position).getPicList().size() >= 9) {// 九张图都存在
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
			// A path that does not start with "http" is treated as relative and gets
			// NetworkConstants.IMG_SERVE put in front, so "a.jpg" loads from IMG_SERVE + "a.jpg".
			// Values starting with "https" also pass the test and load as they are. Every slot
			// below follows the same rule.
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(0).getPic(), vh.image, options);
			} else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}
			
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(1).getPic(), vh.image2, options);} else {
							ImageLoader.getInstance().displayImage(
									list.get(position).getPicList().get(1).getPic(), vh.image2, options);
						}

			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			} else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http"))
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
							+ list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}

			if (!list.get(position).getPicList().get(4).getPic().startsWith("http"))
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
							+ list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			}

			if (!list.get(position).getPicList().get(5).getPic().startsWith("http"))
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
							+ list.get(position).getPicList().get(5).getPic(), vh.image6, options);
			else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(5).getPic(), vh.image6, options);
			}

			if (!list.get(position).getPicList().get(6).getPic().startsWith("http"))
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
							+ list.get(position).getPicList().get(6).getPic(), vh.image7, options);
			else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(6).getPic(), vh.image7, options);
			}

			if (!list.get(position).getPicList().get(7).getPic().startsWith("http"))
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
							+ list.get(position).getPicList().get(7).getPic(), vh.image8, options);
			else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(7).getPic(), vh.image8, options);
			}

			if (!list.get(position).getPicList().get(8).getPic().startsWith("http"))
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
							+ list.get(position).getPicList().get(8).getPic(), vh.image9, options);
			else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(8).getPic(), vh.image9, options);
			}
		} else if (list.get(position).getPicList().size() == 8) {// 8张图都存在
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
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
                                + list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}

			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
                                + list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}

			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")){
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
                            + list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}

			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")){
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
                            + list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}

			if (!list.get(position).getPicList().get(4).getPic().startsWith("http")){
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
                            + list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			}

			if (!list.get(position).getPicList().get(5).getPic().startsWith("http")){
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
                            + list.get(position).getPicList().get(5).getPic(), vh.image6, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(5).getPic(), vh.image6, options);
			}
			if (!list.get(position).getPicList().get(6).getPic().startsWith("http")){
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
							+ list.get(position).getPicList().get(6).getPic(), vh.image7, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(6).getPic(), vh.image7, options);
			}
			if (!list.get(position).getPicList().get(7).getPic().startsWith("http")){
			ImageLoader.getInstance().displayImage(
					NetworkConstants.IMG_SERVE
							+ list.get(position).getPicList().get(7).getPic(), vh.image8, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(7).getPic(), vh.image8, options);
			}
		} else if (list.get(position).getPicList().size() == 7) {// 7张图都存在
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
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}
			if (!list.get(position).getPicList().get(4).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			}
			if (!list.get(position).getPicList().get(5).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(5).getPic(), vh.image6, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(5).getPic(), vh.image6, options);
			}
			if (!list.get(position).getPicList().get(6).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(6).getPic(), vh.image7, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(6).getPic(), vh.image7, options);
			}
		} else if (list.get(position).getPicList().size() == 6) {// 6张图都存在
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
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}
			if (!list.get(position).getPicList().get(4).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			}
			if (!list.get(position).getPicList().get(5).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(5).getPic(), vh.image6, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(5).getPic(), vh.image6, options);
			}
		} else if (list.get(position).getPicList().size() == 5) {// 5张图都存在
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

			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")){

				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}
			if (!list.get(position).getPicList().get(4).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(4).getPic(), vh.image5, options);
			}
		} else if (list.get(position).getPicList().size() == 4) {// 4张图都存在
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
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")){

				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")){

				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}
			if (!list.get(position).getPicList().get(3).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(3).getPic(), vh.image4, options);

			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(3).getPic(), vh.image4, options);
			}
		} else if (list.get(position).getPicList().size() == 3) {// 3张图都存在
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
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")){
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")){

				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}
			if (!list.get(position).getPicList().get(2).getPic().startsWith("http")){

				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(2).getPic(), vh.image3, options);
			}
		} else if (list.get(position).getPicList().size() == 2) {// 两张图都存在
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
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")){

				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(0).getPic(), vh.image, options);
			}
			if (!list.get(position).getPicList().get(1).getPic().startsWith("http")){

				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(1).getPic(), vh.image2, options);
			}
		} else if (list.get(position).getPicList().size() == 1) {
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
			if (!list.get(position).getPicList().get(0).getPic().startsWith("http")){

				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE
								+ list.get(position).getPicList().get(0).getPic(), vh.iv_pic_one, options);
			}else {
				ImageLoader.getInstance().displayImage(
						list.get(position).getPicList().get(0).getPic(), vh.iv_pic_one, options);
			}
		} else {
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
		// The listener reads list.get(position) when the click happens, using the position
		// captured at bind time, so it opens whatever bean is at that index in the list at that
		// moment.
		vh.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsListPicView.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				i.putExtras(bundle);

				// Sends the whole picture list, not just the nine shown, together with the bean
				// under the key "bean".
				i.putExtra("list", (Serializable) list.get(position).getPicList());
				// Slot numbers are 1-based: image sends 1 and image9 sends 9. So the number sent
				// is one more than the index of the picture the slot shows.
				i.putExtra("position", 1);
				context.startActivity(i);
			}
		});
		vh.image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsListPicView.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				i.putExtras(bundle);

				i.putExtra("list", (Serializable) list.get(position).getPicList());
				i.putExtra("position", 2);
				context.startActivity(i);
			}
		});
		vh.image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsListPicView.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				i.putExtras(bundle);

				i.putExtra("list", (Serializable) list.get(position).getPicList());
				i.putExtra("position", 3);
				context.startActivity(i);
			}
		});
		vh.image4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsListPicView.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				i.putExtras(bundle);

				i.putExtra("list", (Serializable) list.get(position).getPicList());
				i.putExtra("position", 4);
				context.startActivity(i);
			}
		});
		vh.image5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsListPicView.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				i.putExtras(bundle);

				i.putExtra("list", (Serializable) list.get(position).getPicList());
				i.putExtra("position", 5);
				context.startActivity(i);
			}
		});
		vh.image6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsListPicView.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				i.putExtras(bundle);

				i.putExtra("list", (Serializable) list.get(position).getPicList());
				i.putExtra("position", 6);
				context.startActivity(i);
			}
		});
		vh.image7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsListPicView.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				i.putExtras(bundle);

				i.putExtra("list", (Serializable) list.get(position).getPicList());
				i.putExtra("position", 7);
				context.startActivity(i);
			}
		});
		vh.image8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsListPicView.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				i.putExtras(bundle);

				i.putExtra("list", (Serializable) list.get(position).getPicList());
				i.putExtra("position", 8);
				context.startActivity(i);
			}
		});
		// Same as the other slot handlers; the last slot sends position 9, which matches picture
		// index 8.
		vh.image9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsListPicView.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(position));
				i.putExtras(bundle);

				i.putExtra("list", (Serializable) list.get(position).getPicList());
				i.putExtra("position", 9);
				context.startActivity(i);
			}
		});

		// When getIfYx() is 1, the marker shows only if the status is "2" or the stock has run
		// out. For example, num 5 with saleNum 5 shows it, while num 6 with saleNum 5 hides it
		// (unless the status is "2"). Any other getIfYx() value always shows the marker.
		if (list.get(position).getIfYx() == 1) {
			if ("2".equals(list.get(position).getStatus())) {
				vh.iv_yx.setVisibility(View.VISIBLE);
			} else if (list.get(position).getNum() <= list.get(position)
					.getSaleNum()) {
				vh.iv_yx.setVisibility(View.VISIBLE);
			} else {
                vh.iv_yx.setVisibility(View.GONE);
            }
		} else {
			vh.iv_yx.setVisibility(View.VISIBLE);
		}
		// The bean and position are captured now. The click passes this captured position to
		// FragmentMall, and it may be out of date if the list changed after this row was bound.
		vh.tv_delete.setOnClickListener(new DeleteListener(list.get(position),
				position));
		// The ll_up_down container, not a single button, gets the edit handler, so a tap anywhere
		// inside it counts.
		vh.ll_up_down
				.setOnClickListener(new EditListener(list.get(position), position));
		// The row title comes from getMessage(). The labels below put fixed prefixes before the
		// bean's values.
		vh.title.setText(list.get(position).getMessage());
		vh.tv_time.setText("发布时间 " + list.get(position).getCreateTime());
		vh.tv_read_num.setText("总浏览量 "+list.get(position).getAllReadNum());
		vh.tv_qz_num.setText("有效阅读 "+list.get(position).getEffectiveReadNum());
		vh.tv_price.setText("订购数 "+list.get(position).getOrderNum());
		// An empty user list shows the tv_no_shop placeholder and always hides "more". A list with
		// users hides the placeholder, and then shows "more" only when there are more than ten
		// users: 11 users show it, 10 do not.
		if(bean.getUserList().size()>0){
			vh.tv_no_shop.setVisibility(View.GONE);
			if (bean.getUserList().size() > 10) {
				vh.tv_more.setVisibility(View.VISIBLE);
			} else {
				vh.tv_more.setVisibility(View.GONE);
			}
		}else{
			vh.tv_no_shop.setVisibility(View.VISIBLE);
			vh.tv_more.setVisibility(View.GONE);
		}
		// Makes a new grid adapter for this row's users each time the row is bound, passing the
		// row position along. The grid lays the users out in five columns.
		imageAdapter = new HideTreasureItemPicAdapter(bean.getUserList(), context,position);
		vh.rv_grid.setLayoutManager(new GridLayoutManager(context, 5));
		vh.rv_grid.setAdapter(imageAdapter);
		// The "more" screen loads all the leaflet's users by its id, not only those in the grid.
		vh.tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(context, GetUser.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());
				i.putExtras(bundle);
				context.startActivity(i);
			}
		});
		if (imageAdapter != null) {
			// A tap on a grid user compares that user's account id with the current account's id.
			// Matching ids show a toast and open nothing.
			imageAdapter.setOnItemClickListener(new HideTreasureItemPicAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int itemPosition) {
					// getAccountId() is called on the current account first, so this comparison
					// needs userPrivacy and its account id to be non-null.
					if (userPrivacy.getAccountId().equals(bean.getUserList().get(itemPosition).getAccountId())) {
						T.showLong(context,"不能自聊");
					} else {
						String targetId = bean.getUserList().get(itemPosition).getAccountId();
						// When App's mIMKit is null, the tap does nothing, with no toast or
						// message.
						if (App.getInstance().mIMKit != null)
						{
							// Opens the chat screen for the tapped user's account id. The intent
							// comes from mIMKit together with the app key string passed here.
							Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(targetId, "YOUR_IM_APP_KEY");
							context.startActivity(intent);
						}
					}
				}
			});
		}
		// Done on every bind because a recycled row view still carries the position of the row it
		// showed before, and the adapter's onClick reads this tag.
		vh.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		// Throws if the list is null, so setData and the constructor must not be given null.
		return list.size();
	}

	/**
	 * Returns null for any position at or past the end. Every position RecyclerView binds is below
	 * getItemCount(), so onBindViewHolder always receives a real bean here.
	 */
	public HideGiftListBean getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	/**
	 * Receives the clicked row's root view and the position stored in its tag.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Null until setOnItemClickListener is called; in that case row clicks are ignored.
	 */
	private OnItemClickListener mOnItemClickListener = null;

	/**
	 * Passing null turns off row-click callbacks again.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	/**
	 * An index outside the list makes remove throw. The exception is caught and printed, and
	 * because notifyDataSetChanged comes after remove, the adapter is not refreshed in that case.
	 */
	public void removeItem(int position) {
		try {
			// position is an int, so this calls remove(int) and removes by index, not by matching
			// an element.
			list.remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the bean and position from bind time, and passes both to the fragment instance stored
	 * in FragmentMall's static instanse field.
	 */
	private class EditListener implements View.OnClickListener {
		private HideGiftListBean bean;
		private int position;

		public EditListener(HideGiftListBean bean, int position) {
			super();
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The click goes through FragmentMall's static instanse field, so that field has to
			// hold a fragment whenever rows are visible.
			FragmentMall.instanse.edit(bean, position);
		}
	}

	/**
	 * Like EditListener, but it passes only the bean's id together with the row position from bind
	 * time.
	 */
	private class DeleteListener implements View.OnClickListener {
		private HideGiftListBean bean;
		private int position;

		public DeleteListener(HideGiftListBean bean, int position) {
			super();
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Sends the id string with the bound position, so the fragment receives both the
			// record to delete and the row it came from.
			FragmentMall.instanse.delete(bean.getId(), position);
		}

	}
}
