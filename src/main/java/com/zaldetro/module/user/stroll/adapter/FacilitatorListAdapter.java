/*
 * Binds shop entries to rows that show a name, a description, a distance and a rounded image.
 * Images load through Universal Image Loader using one shared options object. setData replaces the
 * backing list, while addData appends to the list already held. A row tap passes the position
 * stored in the row's tag to the registered OnItemClickListener. A tap on the image itself opens
 * CommonPicBig with the shop's picture value.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class FacilitatorListAdapter extends RecyclerView.Adapter<FacilitatorListAdapter.SimpleAdapterViewHolder> implements
		View.OnClickListener {
	private List<ShopListBean> list;
	private OnItemClickListener mOnItemClickListener = null;
	private Context context;
	/**
	 * Built once and shared by every row, with memory and disk caching and EXIF orientation taken
	 * into account.
	 */
	private DisplayImageOptions options;

	public FacilitatorListAdapter(List<ShopListBean> list, Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
	}
	
	public void setData(List<ShopListBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void addData(List<ShopListBean> list) {
		// This appends into the list object passed earlier to the constructor or setData, so that
		// list must allow changes. The caller holding it sees the new items as well.
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.facilitator_list_item, parent, false);
		SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
		final ShopListBean bean = this.getItem(position);
		holder.tv_title.setText(bean.getShopName());
		holder.tv_content.setText(bean.getShopDescribe());
		holder.tv_distance.setText(bean.getDistance());
		// A null or empty picture value falls through to the default image branch.
		if(bean.getShopPic() != null && bean.getShopPic().length() > 0) {
			if(!bean.getShopPic().startsWith("http")) {
				// Values without an "http" prefix are relative, so the image server base is
				// prepended.
				ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.image, options);
			} else {
				ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.image, options);
			}
		} else {
			// Holders are recycled, so a load still pending for an earlier row is cancelled first.
			// Otherwise it could later overwrite the default image.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.default_img);
		}

		// A new listener is set on each bind so that it captures this row's bean. The image
		// handles its own taps, so the row-level item click is not used for them.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra carries the raw stored value, without the server prefix and possibly
				// null or empty.
				context.startActivity(new Intent(context, CommonPicBig.class).putExtra("pic", bean.getShopPic()));
			}
		});

		// onClick reads this back with an int cast to report the row position.
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public ShopListBean getItem(int position) {
		if (position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView image;
		public TextView tv_title, tv_content, tv_distance;

		public SimpleAdapterViewHolder(View view, boolean findViews) {
			super(view);
			if (findViews) {
				image = (CircleImageView) view.findViewById(R.id.iv_pic);
				// The image shape is set once when the holder is created, not on each bind.
				image.setIsCircle(false);
				image.setRoundRect(5);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_distance = (TextView) view.findViewById(R.id.tv_distance);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
			}
		}
	}

}
