/*
 * Lists the prize levels of an ActivityByIdBean as RecyclerView rows from reward_item. Each row's
 * text is built from the level name, its rank range and its prize content. The range comes from
 * summing the lvNum counts of every earlier level, so each level's ranks start right after the
 * previous level's end. Row taps reach an optional OnItemClickListener through the position tag.
 * setData swaps the list, and addData appends to it in place.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
	private List<ActivityByIdBean.LaLevelBean> list;
	private Context context;
	private int ifAll = 0;
	private DisplayImageOptions options;

	public RewardAdapter(List<ActivityByIdBean.LaLevelBean> list, Context context, int ifAll) {
		this.list = list;
		this.context = context;
		// ifAll is kept here but is not read by any shown method.
		this.ifAll = ifAll;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	public void setData(List<ActivityByIdBean.LaLevelBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void addData(List<ActivityByIdBean.LaLevelBean> list) {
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
				.inflate(R.layout.reward_item, parent, false);
		SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
		v.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
		final ActivityByIdBean.LaLevelBean bean = getItem(position);
		if (position == 0) {
			// The first level always starts at rank 1: lvNum "1" gives a single rank, and e.g.
			// lvNum "3" gives the range 1~3.
			if (Integer.parseInt(bean.getLvNum()) == 1) {
				holder.tv_money.setText(bean.getLvName() + ":第1名,奖品为" + bean.getContent());
			} else {
				holder.tv_money.setText(bean.getLvName() + ":第1~" + bean.getLvNum() + "名,奖品为" + bean.getContent());
			}
		} else {
			// For a later row, ranks continue after the summed counts of all earlier rows.
			int prevNum = ranksBefore(position);
			if (Integer.parseInt(bean.getLvNum()) == 1) {
				// A level of one shows only the next rank, e.g. prevNum 4 gives rank 5.
				holder.tv_money.setText(bean.getLvName() + ":第" + (String.valueOf(prevNum + 1)) + "名,奖品为" + bean.getContent());
			} else {
				// For example, lvNum values 1, 3 and 2 give ranks 1, 2~4 and 5~6.
				holder.tv_money.setText(bean.getLvName() + ":第" + (String.valueOf(prevNum + 1)) + "~" + (String.valueOf(prevNum + Integer.parseInt(bean.getLvNum()))) + "名,奖品为" + bean.getContent());
			}
		}
		// Read back in onClick to report which row was tapped.
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Sums lvNum over the positions before the given one, e.g. counts 1, 3 and 2 give 0, 1 and 4
	 * for positions 0, 1 and 2. It is recomputed from the start of the list on every bind, and any
	 * non-numeric lvNum throws NumberFormatException.
	 */
	private int ranksBefore(int position) {
		int total = 0;
		for (int i = 0; i < position; i++) {
			total += Integer.parseInt(list.get(i).getLvNum());
		}
		return total;
	}

	public ActivityByIdBean.LaLevelBean getItem(int position) {
		// Returns null once the position reaches the list size; RecyclerView binds only positions
		// below getItemCount.
		return position < list.size() ? list.get(position) : null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		TextView tv_money;

		public SimpleAdapterViewHolder(View view, boolean isItem) {
			super(view);
			// With isItem false, tv_money stays null.
			if (isItem) {
				tv_money = (TextView) view.findViewById(R.id.tv_money);
			}
		}
	}
}
