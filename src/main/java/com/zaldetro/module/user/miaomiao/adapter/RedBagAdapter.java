/*
 * Binds a list of RedBagBean records into RecyclerView rows inflated from red_bag_item. Each row
 * is styled by its status and shows its formatted money and end date. A tap on a whole row goes
 * through the adapter's own onClick to an optional OnItemClickListener, which reads the position
 * that onBindViewHolder stored as the row's tag. The scan-pay icon and the delete button call the
 * static MyRedBag.instance (recharge, or money with the bean id and position), and the store area
 * opens Facilitator. The list is shared with the caller: setData swaps the reference, while
 * addData and removeItem change it in place, each followed by notifyDataSetChanged.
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
import com.zaldetro.module.user.manage.activity.MyRedBag;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.module.user.stroll.activity.Facilitator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The adapter itself is the click listener set on every inflated row, so one handler serves all
 * rows.
 */
public class RedBagAdapter extends RecyclerView.Adapter<RedBagAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
	/**
	 * Held by reference and not copied, so addData and removeItem also change the list the caller
	 * passed in.
	 */
	private List<RedBagBean> list;
	private Context context;
	private DisplayImageOptions options;

	public RedBagAdapter(List<RedBagBean> list, Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * The adapter works on the passed list itself from then on, and every row is redrawn.
	 */
	public void setData(List<RedBagBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the current list in place, so that list must support addAll; notifyDataSetChanged
	 * redraws all rows, not only the new ones.
	 */
	public void addData(List<RedBagBean> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Stays null until setOnItemClickListener is called, and row taps do nothing until then.
	 */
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
		// attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
		// only so the layout params resolve.
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.red_bag_item, parent, false);
		// Passing true makes the holder look up all of its child views.
		SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
		v.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
		final RedBagBean bean = getItem(position);
		// The else branch is needed because a recycled holder can still carry VISIBLE from an
		// earlier first-row bind.
		if (position == 0) {
			holder.ll_top.setVisibility(View.VISIBLE);
		} else {
			holder.ll_top.setVisibility(View.GONE);
		}

		// status "2" gets the grayed-out style with a delete button
		if (bean.getStatus().equals("2")) {
			holder.ll_red_bag_top.setBackgroundResource(R.drawable.solid_red_bag_top_gray);
			holder.tv_delete.setVisibility(View.VISIBLE);
			holder.tv_money.setTextColor(context.getResources().getColor(R.color.main_text_color));
			holder.tv_symbol.setTextColor(context.getResources().getColor(R.color.main_text_color));
			holder.tv_explain.setVisibility(View.GONE);
		} else {
			holder.ll_red_bag_top.setBackgroundResource(R.drawable.solid_red_bag_top);
			holder.tv_delete.setVisibility(View.GONE);
			holder.tv_money.setTextColor(
					context.getResources().getColor(R.color.main_text_color_yellow));
			holder.tv_symbol.setTextColor(
					context.getResources().getColor(R.color.main_text_color_yellow));
			holder.tv_explain.setVisibility(View.VISIBLE);
		}
		// The text is set whatever the status, even when the view is hidden.
		holder.tv_explain.setText("限" + bean.getName() + "使用");
		// The money string is parsed as a double and shown with exactly two decimals, e.g. "5"
		// becomes "5.00" and "12.5" becomes "12.50"; a non-numeric value throws
		// NumberFormatException.
		holder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
		holder.tv_time.setText("有效期止" + bean.getEndDate());
		holder.itemView.setTag(position);
		// Every row gets the same action with no row data, and a new listener is made on each
		// bind.
		holder.iv_scan_pay.setOnClickListener(new ChargeListener());
		holder.ll_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras are fixed, so every row opens the same Facilitator screen whatever
				// its bean.
				context.startActivity(new Intent(context, Facilitator.class)
						.putExtra("type", "1")
						.putExtra("id", "0"));
			}
		});
		// The id and position are captured at bind time; removeItem's notifyDataSetChanged rebinds
		// rows, so they get listeners with current positions.
		holder.tv_delete.setOnClickListener(new MoneyListener(bean.getId(),position));
	}

	/**
	 * Forwards the captured bean id and list position to MyRedBag.instance.money.
	 */
	private class MoneyListener implements View.OnClickListener {
		private String id;
		private int position;

		public MoneyListener(String id   ,int position) {
			this.id = id;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MyRedBag.instance.money(id,position);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public RedBagBean getItem(int position) {
		// Returns null for a position at or beyond the list size; a negative position still
		// reaches list.get and throws.
		return position < list.size() ? list.get(position) : null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	/**
	 * Looks up the child views once per inflated row so that binding does not search the tree
	 * again.
	 */
	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_money;
		public TextView tv_time;
		public TextView tv_explain;
		public LinearLayout ll_red_bag;
		public LinearLayout ll_store;
		private LinearLayout ll_top;
		private ImageView iv_scan_pay;
		public TextView tv_red_bag;
		public TextView tv_store;
		private LinearLayout ll_red_bag_top;
		public LinearLayout ll_right;
		public LinearLayout ll_left;
		public TextView tv_one;
		public TextView tv_two;
		public TextView tv_symbol;
		public TextView tv_delete;

		public SimpleAdapterViewHolder(View view, boolean isItem) {
			super(view);
			// When isItem is false, every view field stays null.
			if (isItem) {
				tv_money = (TextView) view.findViewById(R.id.tv_money);
				tv_explain = (TextView) view.findViewById(R.id.tv_explain);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				ll_red_bag = (LinearLayout) view.findViewById(R.id.ll_red_bag);
				ll_store = (LinearLayout) view.findViewById(R.id.ll_store);
				ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
				iv_scan_pay = (ImageView) view.findViewById(R.id.iv_scan_pay);
				tv_red_bag = (TextView) view.findViewById(R.id.tv_red_bag);
				ll_red_bag_top = (LinearLayout) view.findViewById(R.id.ll_red_bag_top);
				tv_store = (TextView) view.findViewById(R.id.tv_store);
				tv_delete = (TextView) view.findViewById(R.id.tv_delete);
				ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
				ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
				tv_one = (TextView) view.findViewById(R.id.tv_one);
				tv_two = (TextView) view.findViewById(R.id.tv_two);
				tv_symbol = (TextView) view.findViewById(R.id.tv_symbol);
			}
		}
	}

	private class ChargeListener implements View.OnClickListener {

		public ChargeListener() {
		}

		@Override
		public void onClick(View v) {
			MyRedBag.instance.recharge();
		}
	}

	/**
	 * An index out of range throws before notifyDataSetChanged, so the list and the screen stay
	 * unchanged and only the stack trace is printed.
	 */
	public void removeItem(int position) {
		try
		{
			list.remove(position);
			notifyDataSetChanged();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
