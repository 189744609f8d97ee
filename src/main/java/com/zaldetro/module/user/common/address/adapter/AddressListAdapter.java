/*
 * Shows address entries in a RecyclerView, one inflated row per entry, filled with name, phone and
 * area-plus-address text. Each bind gives the edit, delete and set-default controls their own
 * listener objects. These carry the bound entry, plus its position for delete and set-default, to
 * the AddressList screen. A tap on the whole row goes through the adapter's onClick to an optional
 * OnItemClickListener. The entry list is shared: setData swaps it, addData and removeItem change
 * it in place, and each change rebinds every row.
 */
package com.zaldetro.module.user.common.address.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.SimpleAdapterViewHolder> implements
		View.OnClickListener {

	private OnItemClickListener mOnItemClickListener = null;
	/**
	 * Holds the very list passed to the constructor or setData, not a copy, so addData and
	 * removeItem also change the caller's list.
	 */
	public List<AddressListBean> list = new ArrayList<AddressListBean>();
	private Context context;

	public AddressListAdapter(List<AddressListBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setData(List<AddressListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list in place rather than replacing it, then rebinds every row.
	 */
	public void addData(List<AddressListBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.address_item, parent, false);
		SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view,
				true);
		view.setOnClickListener(this);
		return viewHolder;
	}

	/**
	 * Positions handed to the listeners are fixed at bind time; they stay correct because every
	 * data change here calls notifyDataSetChanged, which rebinds the rows.
	 */
	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder,
			final int position) {
		final AddressListBean item = getItem(position);
		holder.name.setText(item.getName());
		holder.phone.setText(item.getMobile());

		// Area and address are joined with no separator.
		holder.address.setText(item.getArea()+item.getAddress());
		holder.write.setOnClickListener(new EditAddressListener(item));
		holder.delete.setOnClickListener(new DeleteOrderListener(item, position));
		holder.tv_default.setOnClickListener(new SetListener(item, position));
		// the item position is read back in onClick
		holder.itemView.setTag(position);

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Returns null when position is at or past the end of the list; a negative position still
	 * reaches List.get and throws.
	 */
	public AddressListBean getItem(int position) {
		if (position < list.size()) {
			return list.get(position);
		} else {
			return null;
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView phone;
		public TextView address;
		public TextView write;
		public TextView delete;
		public ImageView addressType;
		TextView tv_default, tv_select;

		/**
		 * With isItem false every view field stays null; onCreateViewHolder always passes true.
		 */
		public SimpleAdapterViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				name = (TextView) itemView.findViewById(R.id.tv_name);
				phone = (TextView) itemView.findViewById(R.id.tv_phone);
				address = (TextView) itemView.findViewById(R.id.tv_address);
				write = (TextView) itemView.findViewById(R.id.tv_write);
				delete = (TextView) itemView.findViewById(R.id.tv_delete);
				addressType = (ImageView) itemView.findViewById(R.id.iv_addressType);
				tv_default = (TextView) itemView.findViewById(R.id.tv_default);
				tv_select = (TextView) itemView.findViewById(R.id.tv_select);
			}
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	/**
	 * Removes by index and rebinds all rows, which also refreshes the positions held by the row
	 * listeners; an out-of-range index throws inside the try and is only printed.
	 */
	public void removeItem(int pos) {
		try {
			list.remove(pos);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class EditAddressListener implements View.OnClickListener {
		private AddressListBean bean;

		public EditAddressListener(AddressListBean item) {
			bean = item;
		}

		/**
		 * The adapter's context must be an AddressList, or this cast throws ClassCastException.
		 */
		@Override
		public void onClick(View view) {

			((AddressList) context).editAddress(bean);

		}

	}

	private class SetListener implements View.OnClickListener {
		private int position;
		private AddressListBean bean;

		public SetListener(AddressListBean item, int position) {
			bean = item;
            this.position=position;
		}


		@Override
		public void onClick(View view) {
			// Uses the static AddressList.instance, not the context, so that field must already be
			// set when the tap arrives.
			AddressList.instance.set(bean, position);
		}

	}

	private class DeleteOrderListener implements View.OnClickListener {
		private int position;
		private AddressListBean bean;

		public DeleteOrderListener(AddressListBean item, int position) {
			bean = item;
			this.position=position;
		}


		@Override
		public void onClick(View view) {
          // Like SetListener, relies on AddressList.instance and on the position captured at the
          // last bind.
          AddressList.instance.delete(bean, position);
		}

	}

}
