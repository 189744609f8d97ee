/*
 * Lists two share targets, each an icon and a label read by position from parallel resource-ID
 * arrays. getItemCount takes its length from home_name, so home_res and home_res_no must hold at
 * least that many entries. The public isAuth flag picks which icon array each bind reads.
 */
package com.zaldetro.module.five.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.adapter.BaseHolder;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;

public class SharesAdapter extends BaseRecyclerAdapter {

	/**
	 * Read on every bind, so after changing it visible items need a notify call to show the other
	 * icon array.
	 */
	public boolean isAuth = false;

	public int[] home_name = {R.string.wx_friend, R.string.friend_circles};

	public int[] home_res = {R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle};

	public int[] home_res_no = {R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle};

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		// Inflated without a parent, so the XML root's layout params are dropped and the row width
		// is set to MATCH_PARENT below.
		HomeHolder holder = new HomeHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.share_item, null));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		holder.itemView.setLayoutParams(lp);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

		HomeHolder homeHolder = (HomeHolder) viewHolder;
		if (isAuth) {
			homeHolder.home_grid_item_image.setBackgroundResource(home_res[i]);
		} else {
			homeHolder.home_grid_item_image.setBackgroundResource(home_res_no[i]);
		}

		homeHolder.setPosition(i);
		homeHolder.home_grid_item_name.setText(home_name[i]);

	}

	@Override
	public int getItemCount() {
		return home_name.length;
	}

	private class HomeHolder extends BaseHolder {

		private ImageView home_grid_item_image;

		private TextView home_grid_item_name;


		public HomeHolder(View view) {
			super(view);
			home_grid_item_image = (ImageView) view.findViewById(R.id.home_grid_item_image);
			home_grid_item_name = (TextView) view.findViewById(R.id.home_grid_item_name);
			root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
		}

		@Override
		public OnRecyclerViewListener getOnRecyclerViewListener() {
			// Returns the adapter's listener field as it is at call time, so a listener set after
			// the holder was created is still the one returned.
			return onRecyclerViewListener;
		}
	}

}
