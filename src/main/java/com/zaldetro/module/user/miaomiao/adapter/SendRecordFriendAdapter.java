/*
 * Shows SendRecordListBean entries as send_record_friend_item rows with a creation time and a
 * message, and each row has a delete control. The delete control passes the entry id, the bound
 * position and the fixed text "删除" to SendRecord.instance.cancelFriendOrder. removeItem drops a
 * row by index. A tap on the whole row goes to the optional OnItemClickListener, using the
 * position stored in the row's tag. setData replaces the list and addData appends to it.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.miaomiao.activity.SendRecord;
import com.zaldetro.module.user.send.bean.SendRecordListBean;
import com.zaldetro.module.user.stroll.bean.DemandListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SendRecordFriendAdapter
		extends
		RecyclerView.Adapter<SendRecordFriendAdapter.SimpleAdapterViewHolder>
		implements View.OnClickListener {
	private final DisplayImageOptions options;

	public static interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnItemClickListener mOnItemClickListener = null;

	/**
	 * The constructor overwrites this empty list with the caller's list, so addData appends into
	 * the caller's list, which must be mutable.
	 */
	public List<SendRecordListBean> list = new ArrayList<SendRecordListBean>();
	private String textString = "";
	private Context context;

	public SendRecordFriendAdapter(List<SendRecordListBean> list,
			Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public void setData(List<SendRecordListBean> sendRecord_list) {
		// Swaps the reference without copying, so later changes the caller makes to that list show
		// up after the next refresh.
		this.list = sendRecord_list;
		notifyDataSetChanged();
	}

	public void addData(List<SendRecordListBean> sendRecord_listBeans) {
		this.list.addAll(sendRecord_listBeans);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// The tag is the position written in onBindViewHolder.
			mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.send_record_friend_item, parent, false);
		final SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
		v.setOnClickListener(this);
		return vh;
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_order_number;
		LinearLayout ll_delete;
		ImageView iv_status;
		public TextView tv_content;

		public SimpleAdapterViewHolder(View view, boolean isItem) {
			super(view);
			if (isItem) {
				tv_order_number = (TextView) view
						.findViewById(R.id.tv_order_number);
				ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
				iv_status = (ImageView) view.findViewById(R.id.iv_status);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
			}
		}
	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
		final SendRecordListBean bean = getItem(position);
		
		holder.tv_order_number.setText(bean.getCreateTime());
		holder.tv_content.setText(bean.getMessage());
		// The listener captures the position at bind time; it stays correct only because
		// removeItem triggers a full rebind.
		holder.ll_delete.setOnClickListener(new DeleteOrderListener(bean, position,
				"删除"));
		
		holder.itemView.setTag(position);
	}
	
	private class AgainSendListener implements View.OnClickListener {

		private DemandListBean bean;
		private int position;

		/**
		 * Forwards the captured DemandListBean to SendRecord.instance.sendOrder; the stored
		 * position is not passed on.
		 */
		public AgainSendListener(DemandListBean bean, int position) {
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			SendRecord.instance.sendOrder(bean);
		}
	}
	
	private class DeleteOrderListener implements View.OnClickListener {

		private SendRecordListBean bean;
		private int position;
		private String textString;

		public DeleteOrderListener(SendRecordListBean bean, int position, String textString) {
			this.bean = bean;
			this.position = position;
			this.textString = textString;
		}

		@Override
		public void onClick(View v) {
			// Sends the id of the bound entry along with the row index captured at bind time.
			SendRecord.instance.cancelFriendOrder(bean.getId(), position, textString);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public SendRecordListBean getItem(int position) {
		// Returns null for a position past the end; a negative position still throws from
		// List.get.
		return position < list.size() ? list.get(position) : null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void removeItem(int position) {
		try {
			// An out-of-range index throws IndexOutOfBoundsException, which is caught and printed,
			// leaving the list and the display unchanged.
			list.remove(position);
			// A full refresh rebinds the visible rows, so each tag and DeleteOrderListener gets
			// its shifted index: removing index 1 of 3 rebinds the old index 2 as 1.
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
