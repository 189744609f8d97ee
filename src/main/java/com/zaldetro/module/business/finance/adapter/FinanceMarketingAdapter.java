/*
 * RecyclerView adapter that shows a list of finance records, one row each with a date, a signed
 * amount, a payer label and an icon or avatar. onCreateViewHolder inflates each row and registers
 * the adapter itself as its click listener. onBindViewHolder fills the row and stores its position
 * as the view tag, which onClick reads back and hands to the registered OnItemClickListener. The
 * adapter holds the caller's list by reference: setData replaces it, addData appends to it and
 * removeItem deletes from it, and each calls notifyDataSetChanged so every row is redrawn.
 */
package com.zaldetro.module.business.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.module.business.finance.bean.FinanceMarketingBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One listener instance serves every row; the row's position comes from its view tag rather than
 * from a per-row closure.
 */
public class FinanceMarketingAdapter extends RecyclerView.Adapter<FinanceMarketingAdapter.SimpleAdapterViewHolder>
		implements View.OnClickListener {

	private List<FinanceMarketingBean.ListBean> list;
	private Context context;

	/**
	 * Receives the clicked row view and the position that onBindViewHolder stored as its tag.
	 */
	public static interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private DisplayImageOptions options;
	private OnItemClickListener mOnItemClickListener = null;

	public FinanceMarketingAdapter(List<FinanceMarketingBean.ListBean> list, Context context) {
		this.list = list;
		this.context=context;
		// These options are used only for network avatar loads, caching images in memory and on
		// disk and honouring EXIF orientation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public void setData(List<FinanceMarketingBean.ListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the held list itself, so the list given to the constructor or setData must
	 * support addAll.
	 */
	public void addData(List<FinanceMarketingBean.ListBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// With no listener registered, clicks are ignored; the cast relies on onBindViewHolder
		// having set an Integer tag on this view.
		if (mOnItemClickListener != null) {
			// 注意这里使用getTag方法获取数据
			mOnItemClickListener.onItemClick(v,(int)v.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.six_sycamore_item, parent, false);
		// Passing true makes the holder look up all four child views once, so binding never calls
		// findViewById.
		SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(v, true);
		v.setOnClickListener(this);
		return holder;
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_explain,tv_symbol,tv_money;
		private ImageView iv_image;

		public SimpleAdapterViewHolder(View view, boolean bindViews) {
			super(view);
			// With bindViews false the view fields stay null.
			if (bindViews) {
				tv_explain = (TextView) view.findViewById(R.id.tv_explain);
				iv_image = (ImageView) view.findViewById(R.id.iv_image);
				tv_symbol = (TextView) view.findViewById(R.id.tv_symbol);
				tv_money = (TextView) view.findViewById(R.id.tv_money);

			}
		}
	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
		FinanceMarketingBean.ListBean listBean=this.getItem(position);
		// The create date goes into tv_money and the formatted amount into tv_explain, names as
		// they stand.
		holder.tv_money.setText(listBean.getCreateDate());
		// Only positive amounts get a leading plus; for example "12.5" shows "+12.50", "-3" shows
		// "-3.00" with the sign from the formatter, and "0" shows "0.00".
		if (Double.parseDouble(listBean.getMoney())>0){
			holder.tv_explain.setText("+"+new DecimalFormat( "0.00").format(Double.parseDouble(listBean.getMoney())));

		}else{
			holder.tv_explain.setText(new DecimalFormat( "0.00").format(Double.parseDouble(listBean.getMoney())));

		}
		// Pay types "5" and "6" use fixed labels and local icons; cancelling first stops a pending
		// avatar load from a recycled row overwriting the icon.
		if (listBean.getPayType().equals("5")){
			holder.tv_symbol.setText("支付宝用户");
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
			holder.iv_image.setImageResource(R.drawable.project_pay_ali_icon);

		}else if (listBean.getPayType().equals("6")){
			holder.tv_symbol.setText("微信用户");
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
			holder.iv_image.setImageResource(R.drawable.project_pay_wx_icon);

		}else{
			// Any other pay type shows the nickname and the payer's picture.
			holder.tv_symbol.setText(listBean.getNickname());
			if (listBean.getPic() != null && listBean.getPic().length() > 0) {
				// Relative picture paths are prefixed with NetworkConstants.IMG_SERVE, while
				// values starting with "http" are loaded as given.
				if (!listBean.getPic().startsWith("http")) {
					ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listBean.getPic(), holder.iv_image, options);
				} else {
					ImageLoader.getInstance().displayImage(listBean.getPic(), holder.iv_image, options);
				}

			} else {
				// A null or empty picture cancels any pending load for this recycled view and
				// shows the default image.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
				holder.iv_image.setImageResource(R.drawable.default_img);
			}
		}



		// 将数据保存在itemView的Tag中，以便点击时进行获取
		holder.itemView.setTag(position);

	}

	// 获取数据的数量
	@Override
	public int getItemCount() {
		return list.size();
	}

	// 获取数据
	public FinanceMarketingBean.ListBean getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position < list.size())
			return list.get(position);
		else
			return null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public void removeItem(int position) {
		// Any exception from the removal, such as an out-of-range position, is printed and the
		// list and display are left unchanged.
		try {
			list.remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
