/*
 * Shows a list of picture paths as square thumbnails in a RecyclerView and reports taps on them.
 * Each thumbnail's side is derived from the display width, and Glide loads the image with a
 * loading placeholder and full disk caching. Binding stores the row's position in the item view's
 * tag. The adapter is the click listener for every item view, so onClick reads that tag back and
 * passes the view and position to the registered OnItemClickListener.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;

import java.util.List;

public class EvaluatePicsAdapter extends RecyclerView.Adapter<EvaluatePicsAdapter.SimpleAdapterViewHolder> implements
		View.OnClickListener {
	private List<String> list;
	private OnItemClickListener mOnItemClickListener = null;
	private Context context;
	/**
	 * Read once in the constructor, so every later bind sizes thumbnails from this same width.
	 */
	private int totalWidth;

	public EvaluatePicsAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
		this.totalWidth = App.getInstance().getDisplayWidth();
	}

	public void setData(List<String> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public EvaluatePicsAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_pics, parent, false);
		SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(EvaluatePicsAdapter.SimpleAdapterViewHolder holder, int position) {
		String picPath = getItem(position);
		ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
		// Four thumbnails share the display width less a 50dp margin, and integer division drops
		// any remainder. For example, a 1080px display at density 3 gives 50dp = 150px, so (1080 -
		// 150) / 4 = 232px per side.
		lp.width = (totalWidth - DipToPx.dip2px(App.getInstance().getApplicationContext(),50))/4;
		lp.height = (totalWidth - DipToPx.dip2px(App.getInstance().getApplicationContext(),50))/4;
		holder.imageView.setLayoutParams(lp);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A path that does not start with "http" is taken as relative and prefixed with the image
		// server base. Full URLs are loaded as they are.
		if(!picPath.startsWith("http")) {
			Glide.with(context).load(NetworkConstants.IMG_SERVE + picPath).placeholder(R.drawable.onloading_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
		} else {
			Glide.with(context).load(picPath).placeholder(R.drawable.onloading_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
		}

		// The onClick handler unboxes this tag with an int cast, so it must be set before the view
		// can be tapped.
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public String getItem(int position) {
		// Positions at or past the end yield null instead of an exception.
		if (position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// With no listener registered, taps are silently ignored.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;

		public SimpleAdapterViewHolder(View view, boolean findViews) {
			super(view);
			if (findViews) {
				imageView = (ImageView) view.findViewById(R.id.iv_img);
			}
		}
	}

}
