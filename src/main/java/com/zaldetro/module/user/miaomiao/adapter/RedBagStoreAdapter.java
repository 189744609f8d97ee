/*
 * Shows a list of ShopListBean shops in RecyclerView rows inflated from red_bag_store, with each
 * shop's name, address, distance and picture. Pictures load through Universal Image Loader with
 * the caching options built in the constructor. Relative picture paths are prefixed with
 * NetworkConstants.IMG_SERVE. Row taps reach an optional OnItemClickListener through the position
 * tag set during binding. The picture opens CommonPicBig, the scan-pay icon calls
 * MyRedBag.instance.recharge and the store area opens Facilitator. setData replaces the shared
 * list, while addData appends to it in place.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.manage.activity.MyRedBag;
import com.zaldetro.module.user.stroll.activity.Facilitator;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class RedBagStoreAdapter extends RecyclerView.Adapter<RedBagStoreAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
	private List<ShopListBean> list;
	private Context context;
	/**
	 * Caches images in memory and on disk and applies EXIF orientation; the same options are
	 * reused for every row's picture.
	 */
	private DisplayImageOptions options;

	public RedBagStoreAdapter(List<ShopListBean> list, Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * The adapter keeps the passed list itself, so later addData calls extend the caller's list.
	 */
	public void setData(List<ShopListBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Changes the current list in place and redraws every row.
	 */
	public void addData(List<ShopListBean> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	private OnItemClickListener mOnItemClickListener = null;

	//define interface
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	@Override
	public void onClick(final View v) {
		if (mOnItemClickListener != null) {
			//注意这里使用getTag方法获取position
			mOnItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.red_bag_store, parent, false);
		SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
		// One handler, the adapter, serves the row taps of all holders.
		v.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
		final ShopListBean bean = getItem(position);
		// The header is hidden on every other row because recycled holders may keep the visibility
		// from a first-row bind.
		if (position == 0) {
			holder.ll_top.setVisibility(View.VISIBLE);
		} else {
			holder.ll_top.setVisibility(View.GONE);
		}
		holder.tv_title.setText(bean.getShopName());
		// The address follows a fixed text label.
		holder.tv_content.setText("地址：" + bean.getShopAddress());
		holder.tv_distance.setText(bean.getDistance());


		// There are three cases: a null or empty path shows default_img; a path starting with
		// "http" (this also covers "https") is loaded as is; anything else, e.g. "a/b.jpg", is
		// loaded from NetworkConstants.IMG_SERVE + "a/b.jpg".
		if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
			if (!bean.getShopPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.image, options);
			} else {
				ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.image, options);
			}
		} else {
			// Setting the default explicitly replaces any picture a recycled holder still shows.
			holder.image.setImageResource(R.drawable.default_img);
		}

		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored path is passed as is, without the IMG_SERVE prefix that was used for
				// display.
				context.startActivity(new Intent(context, CommonPicBig.class)
						.putExtra("pic", bean.getShopPic()));
			}
		});

		// Read back by the adapter's onClick to find which row was tapped.
		holder.itemView.setTag(position);
		// A new listener is made on each bind; it carries no row data, so every row triggers the
		// same recharge call.
		holder.iv_scan_pay.setOnClickListener(new ChargeListener());
		holder.ll_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras are fixed, so the result does not depend on which shop row was
				// tapped.
				context.startActivity(new Intent(context, Facilitator.class)
						.putExtra("type", "1")
						.putExtra("id", "0"));
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public ShopListBean getItem(int position) {
		// A position at or past the end gives null, while a negative position throws from
		// list.get.
		return position < list.size() ? list.get(position) : null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView image;
		public TextView tv_title;
		public TextView tv_distance;
		public TextView tv_content;
		public LinearLayout ll_red_bag;
		public LinearLayout ll_store;
		private LinearLayout ll_top;
		private ImageView iv_scan_pay;
		public TextView tv_red_bag;
		public TextView tv_store;
		private View view_line;
		private View view_line_two;

		public SimpleAdapterViewHolder(View view, boolean isItem) {
			super(view);
			if (isItem) {
				image = (CircleImageView) view.findViewById(R.id.iv_pic);
				// The image's shape is set once per holder, not on each bind.
				image.setIsCircle(false);
				image.setRoundRect(5.0f);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_distance = (TextView) view.findViewById(R.id.tv_distance);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				ll_red_bag = (LinearLayout) view.findViewById(R.id.ll_red_bag);
				ll_store = (LinearLayout) view.findViewById(R.id.ll_store);
				ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
				iv_scan_pay = (ImageView) view.findViewById(R.id.iv_scan_pay);
				tv_red_bag = (TextView) view.findViewById(R.id.tv_red_bag);
				view_line = view.findViewById(R.id.view_line);
				tv_store = (TextView) view.findViewById(R.id.tv_store);
				view_line_two = view.findViewById(R.id.view_line_two);
			}
		}
	}

	/**
	 * Calls MyRedBag.instance.recharge with no arguments, whatever row it is attached to.
	 */
	private class ChargeListener implements View.OnClickListener {

		public ChargeListener() {
		}

		@Override
		public void onClick(View v) {
			MyRedBag.instance.recharge();
		}
	}
}
