/*
 * Shows SystemContactBean entries in a RecyclerView, one row per entry with name and phone, and
 * forwards row clicks to an optional listener. Each row's position is stored as its view tag at
 * bind time. The adapter itself is the click listener and reads that tag back to report which row
 * was tapped. The list is held by reference, so setData, addData and removeItem act on the
 * caller's list and then rebind every row.
 */
package com.zaldetro.common.sample.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SystemContactAdapter extends
		RecyclerView.Adapter<SystemContactAdapter.SimpleAdapterViewHolder>
		implements View.OnClickListener {
	private OnItemClickListener mOnItemClickListener = null;
	public List<SystemContactBean> list = new ArrayList<SystemContactBean>();
	private Context context;
	private final int width;
	private final DisplayImageOptions options;
	public static final int REQUEST_CODE = 0;

	public SystemContactAdapter(List<SystemContactBean> list, Context context) {
		this.list = list;
		this.context = context;
		width = App.getInstance().getDisplayWidth();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Keeps the passed list itself, so later addData and removeItem calls modify that same object.
	 */
	public void setData(List<SystemContactBean> list) {
		this.list = list;

		notifyDataSetChanged();
	}

	public void addData(List<SystemContactBean> list) {
		this.list.addAll(list);

		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// Relies on the tag set in onBindViewHolder. Full rebinds after each change keep the
			// tag in step with the row's position.
			mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

		public TextView tv_name,tv_telephone;

		public SimpleAdapterViewHolder(View view, boolean bindViews) {
			super(view);
			if (bindViews) {
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_telephone = (TextView) view.findViewById(R.id.tv_phone);
			}
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.system_contact_item, parent, false);
		SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view,
				true);
		// One listener instance serves every row, and rows are told apart only by their tag.
		view.setOnClickListener(this);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final SimpleAdapterViewHolder holder,
			int position) {
		final SystemContactBean bean = getItem(position);
		holder.tv_name.setText(bean.getName());
		holder.tv_telephone.setText(bean.getPhone());

		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public SystemContactBean getItem(int position) {
		// A position at or past the end gives null. A negative position still throws from
		// list.get.
		if (position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int postion);
	}

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void removeItem(int index) {
		try {
			// An int argument selects List.remove(int index), so this removes by position, not by
			// value. An out-of-range index lands in the catch, leaving the list and views
			// unchanged.
			list.remove(index);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
