/*
 * Shows a list of ActivityListBean entries as run_high_item rows and also fills each row with the
 * current user's avatar, nickname, a point total and a count. The constructor loads the user
 * record once through UserPrivacyModule and keeps the peachNum and num strings, and every bind
 * formats them again. Taps on the row's controls are forwarded to methods on RunHigh.instanse. A
 * tap on the whole row goes to the optional OnItemClickListener, using the position stored in the
 * row's tag. setData replaces the list and addData appends to it, and both redraw every row.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.miaomiao.activity.RunHigh;
import com.zaldetro.module.user.upper.bean.ActivityListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class RunHighAdapter extends
		RecyclerView.Adapter<RunHighAdapter.SimpleAdapterViewHolder> implements
		View.OnClickListener {
	/**
	 * Loaded once in the constructor and read on every bind for the avatar URL and the nickname.
	 */
	private UserPrivacy userPrivacy;
	private DisplayImageOptions options;
	/**
	 * Must parse as a double, because onBindViewHolder passes it to Double.parseDouble on every
	 * bind.
	 */
	private String peachNum;
	private String num;

	public static interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Stays null until setOnItemClickListener is called, so row taps do nothing until then.
	 */
	private OnItemClickListener mOnItemClickListener = null;

	private List<ActivityListBean> list;
	private Context context;

	public RunHighAdapter(List<ActivityListBean> list, Context context,
			String peachNum, String num) {
		this.list = list;
		this.context = context;
		this.peachNum = peachNum;
		this.num = num;
		// Used only for the row picture; the avatar uses ImageLoaderUtils options with default_img
		// instead.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		// A Handler built with no arguments uses the calling thread's Looper, so the adapter must
		// be constructed on a thread that has one, such as the main thread.
		UserPrivacyModule modole = new UserPrivacyModule(new Handler());
		userPrivacy = modole.Load();
	}

	/**
	 * Keeps the caller's list reference instead of copying it; the header values stay as they
	 * were.
	 */
	public void setData(List<ActivityListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addData(List<ActivityListBean> list, Context context,
			String peachNum, String num) {
		// Appends into whatever list is held, so that list must be mutable; the header values are
		// also replaced so the next bind shows the latest totals.
		this.list.addAll(list);
		this.context = context;
		this.peachNum = peachNum;
		this.num = num;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener
					.onItemClick(v, (Integer) v.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.run_high_item, parent, false);
		// Passing true makes the holder look up all its child views, which onBindViewHolder uses
		// without null checks.
		final SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
		v.setOnClickListener(this);
		return vh;
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView image;
		public TextView tv_shop_name;
		public TextView tv_grade_one;
		public LinearLayout ll_top;
		public TextView tv_add;
		public LinearLayout ll_get, ll_how_play, ll_red_bag,
				ll_friend;
		public TextView tv_integral, tv_red_bag_num;
		public CircleImageView civ_img;
		public TextView tv_title;
		public ImageView iv_left;

		public SimpleAdapterViewHolder(View view, boolean isItem) {
			super(view);
			if (isItem) {
				image = (CircleImageView) view.findViewById(R.id.iv_pic);
				// The row picture gets rounded corners with radius 5, while civ_img below is drawn
				// as a circle.
				image.setIsCircle(false);
				image.setRoundRect(5);
				tv_shop_name = (TextView) view
						.findViewById(R.id.tv_shop_name);
				tv_grade_one = (TextView) view.findViewById(R.id.tv_grade_one);
				ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
				tv_add = (TextView) view.findViewById(R.id.tv_add);
				tv_integral = (TextView) view.findViewById(R.id.tv_integral);
				tv_red_bag_num = (TextView) view
						.findViewById(R.id.tv_red_bag_num);
				civ_img = (CircleImageView) view.findViewById(R.id.civ_img);
				civ_img.setIsCircle(true);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				ll_get = (LinearLayout) view.findViewById(R.id.ll_get);
				ll_red_bag = (LinearLayout) view.findViewById(R.id.ll_red_bag);
				ll_how_play = (LinearLayout) view
						.findViewById(R.id.ll_how_play);
				ll_friend = (LinearLayout) view.findViewById(R.id.ll_friend);
				ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
				iv_left = (ImageView) view.findViewById(R.id.iv_left);
			}
		}
	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
		final ActivityListBean bean = getItem(position);
		
		// Only position 0 shows ll_top; the else branch is needed because a recycled holder keeps
		// the visibility of whatever row it showed before.
		if (position == 0) {
			holder.ll_top.setVisibility(View.VISIBLE);
		} else {
			holder.ll_top.setVisibility(View.GONE);
		}
		
		if (userPrivacy.getImgUrl() != null
				&& userPrivacy.getImgUrl().length() > 0) {
			// A relative avatar path gets the server prefix, so "a/1.png" loads from IMG_SERVE +
			// "a/1.png"; a value containing "http" is used as is.
			if (!userPrivacy.getImgUrl().contains("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + userPrivacy.getImgUrl(),
						holder.civ_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
			} else {
				ImageLoader.getInstance().displayImage(
						userPrivacy.getImgUrl(), holder.civ_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
			}
		} else {
			holder.civ_img.setImageResource(R.drawable.default_img);
		}

		holder.tv_title.setText(userPrivacy.getNickName());
		// The "0.00" pattern gives two decimals, so "3" shows as "3.00分"; a null or non-numeric
		// peachNum throws during bind.
		holder.tv_integral.setText(new DecimalFormat("0.00").format(Double.parseDouble(peachNum)) + "分");
		holder.tv_red_bag_num.setText(num + "个");

		holder.tv_shop_name.setText(bean.getUname());

		if (bean.getPic() != null && bean.getPic().length() > 0) {
			// Same rule as the avatar, but it tests startsWith("http"): a relative path is
			// prefixed with IMG_SERVE, and an empty or null value shows default_img.
			if (!bean.getPic().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + bean.getPic(),
						holder.image, options);
			} else {
				ImageLoader.getInstance().displayImage(bean.getPic(),
						holder.image, options);
			}
		} else {
			holder.image.setImageResource(R.drawable.default_img);
		}

		holder.tv_grade_one.setText("开奖时间：" + bean.getEndTime());
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the raw pic value to CommonPicBig, not the IMG_SERVE-prefixed one.
				context.startActivity(new Intent(context, CommonPicBig.class)
						.putExtra("pic", bean.getPic()));
			}
		});
		
		// New listeners are made on each bind, and each calls a method on the static
		// RunHigh.instanse, which must be non-null when a tap happens.
		holder.ll_how_play.setOnClickListener(new HowPlayListener());
		holder.ll_red_bag.setOnClickListener(new RedBagListener());
		holder.ll_get.setOnClickListener(new IntegralListener());
		holder.ll_friend.setOnClickListener(new FriendListener());
		holder.tv_add.setOnClickListener(new AddListener(bean));
		holder.iv_left.setOnClickListener(new FinishListener());
		
		// Setting a click listener makes ll_top clickable, so taps on its empty area are taken by
		// it and do not reach the row listener.
		holder.ll_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		
		// Read back by onClick to report the position to OnItemClickListener.
		holder.itemView.setTag(position);
	}
	
	private class FriendListener implements View.OnClickListener{

		public FriendListener() {
		}

		@Override
		public void onClick(View v) {
			RunHigh.instanse.friend();
		}
		
	}
	
	private class RedBagListener implements View.OnClickListener{

		public RedBagListener() {
		}

		@Override
		public void onClick(View v) {
			RunHigh.instanse.redBag();
		}
		
	}
	
	private class HowPlayListener implements View.OnClickListener{

		public HowPlayListener() {
		}

		@Override
		public void onClick(View v) {
			RunHigh.instanse.howPay();
		}
		
	}
	
	private class AddListener implements View.OnClickListener{

		private ActivityListBean bean;

		/**
		 * Holds the bean from bind time, so RunHigh.instanse.add gets the entry that was shown
		 * when the row was bound.
		 */
		public AddListener(ActivityListBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			RunHigh.instanse.add(bean);
		}
		
	}
	
	private class FinishListener implements View.OnClickListener{

		public FinishListener() {
		}

		@Override
		public void onClick(View v) {
			RunHigh.instanse.finishActivity();
		}
		
	}
	
	private class IntegralListener implements View.OnClickListener{

		public IntegralListener() {
		}

		@Override
		public void onClick(View v) {
			RunHigh.instanse.integral();
		}
		
	}
	

	@Override
	public int getItemCount() {
		return list.size();
	}

	public ActivityListBean getItem(int position) {
		// Returns null when position is past the end; a negative position still throws from
		// List.get.
		return position < list.size() ? list.get(position) : null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
