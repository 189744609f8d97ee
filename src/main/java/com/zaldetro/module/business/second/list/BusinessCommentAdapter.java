/*
 * Binds each comment bean to a row showing nickname, date, avatar, text and an optional reply,
 * with a delete icon shown only when getIsSer() is 1. The adapter keeps the caller's list object
 * itself, so addData and removeItem change it in place and setData swaps it, each followed by
 * notifyDataSetChanged. Row taps go to an optional OnItemClickListener with the position stored in
 * the row's tag. Delete taps cast the context to BusinessComment and call cancelOrder, so the
 * adapter must be built with that activity as its context.
 */
package com.zaldetro.module.business.second.list;

import android.content.Context;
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
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
* 产品碎碎念列表
*/
public class BusinessCommentAdapter extends RecyclerView.Adapter<BusinessCommentAdapter.SimpleAdapterViewHolder>
		implements View.OnClickListener {
	/**
	 * Shared image options: cached in memory and on disk, with EXIF orientation applied.
	 */
	private DisplayImageOptions options;
	private Context context;

	public void setData(List<LoveProductEvaListBean> data) {
		this.list = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the same list object the adapter was built with, so the caller's list grows too.
	 */
	public void addData(List<LoveProductEvaListBean> data) {
		this.list.addAll(data);
		this.notifyDataSetChanged();
	}

	private OnItemClickListener mOnItemClickListener = null;
	private List<LoveProductEvaListBean> list;

	public BusinessCommentAdapter(List<LoveProductEvaListBean> list, Context context) {
		this.list = list;
		this.context = context;
		//显示图像的配置
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// The position comes from the tag set in onBindViewHolder.
			mOnItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}

	//创建viewHolder继承自RecyclerView的ViewHolder
	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

		public TextView tv;
		public TextView tv_time;
		public TextView tv_distance;
		public TextView tv_reply;
		public CircleImageView civ_pic;
		private LinearLayout ll_reply;
		private ImageView iv_delete;

		/**
		 * Views are looked up only when isItem is true; onCreateViewHolder always passes true.
		 */
		public SimpleAdapterViewHolder(View view, boolean isItem) {
			super(view);
			if (isItem) {
				tv = (TextView) view.findViewById(R.id.desc_collapse_tv);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_distance = (TextView) view.findViewById(R.id.tv_distance);
				tv_reply = (TextView) view.findViewById(R.id.tv_reply);
				civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
				// Draws the avatar as a rounded rectangle with radius 5 instead of a circle.
				civ_pic.setIsCircle(false);
				civ_pic.setRoundRect(5);
				ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
				iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			}

		}
	}

	@Override
	public BusinessCommentAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int i) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent,
				false);
		view.setOnClickListener(this);
		return new SimpleAdapterViewHolder(view, true);

	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
		final LoveProductEvaListBean s = getItem(position);
		// The delete icon is visible only when getIsSer() returns 1; any other value hides it.
		if (s.getIsSer() == 1) {
			holder.iv_delete.setVisibility(View.VISIBLE);
		} else {
			holder.iv_delete.setVisibility(View.GONE);
		}
		// The ids do not match their content: tv_time gets the nickname and tv_distance the
		// creation date.
		holder.tv_time.setText(s.getNickname());
		holder.tv_distance.setText(s.getCreateDate());
		//判断头像是否存在
		if (s.getPic() != null && s.getPic().length() > 0) {
			// Relative paths get NetworkConstants.IMG_SERVE in front, e.g. "a.jpg" becomes
			// IMG_SERVE + "a.jpg"; values starting with http are used unchanged.
			if (!s.getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + s.getPic(), holder.civ_pic, options);
			} else {
				ImageLoader.getInstance().displayImage(s.getPic(), holder.civ_pic, options);
			}
		} else {
			// Cancels any pending load before setting the default image, so a recycled view is not
			// later overwritten by an earlier row's avatar.
			ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
			holder.civ_pic.setImageResource(R.drawable.default_img);
		}

		holder.tv.setText(s.getContent());
		if (s.getReply() != null && s.getReply().length() > 0) {
			holder.ll_reply.setVisibility(View.VISIBLE);
			holder.tv_reply.setText(s.getReply());
		} else {
			holder.ll_reply.setVisibility(View.GONE);
		}
		// Each bind makes a new listener holding this row's bean and position for cancelOrder.
		holder.iv_delete.setOnClickListener(new DeleteListener(s, position));
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public LoveProductEvaListBean getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if (position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	/**
	 * RecyclerView的item click的回调接口
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private class DeleteListener implements View.OnClickListener {
		private LoveProductEvaListBean bean;
		private int position;

		public DeleteListener(LoveProductEvaListBean bean, int position) {
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			((BusinessComment) context).cancelOrder(bean.getId(), position); //删除评论
		}
	}

	/**
	 * 删除数据
	 *
	 * @param index
	 */
	public void removeItem(int index) {
		// An out-of-range index is caught and printed, leaving the list unchanged.
		try {
			list.remove(index);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
