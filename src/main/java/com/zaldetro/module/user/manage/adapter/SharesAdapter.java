/*
 * Shows a fixed two-entry share menu, with each row's icon and label taken from parallel arrays
 * indexed by adapter position. The isAuth flag decides which icon array is used, and the label
 * array sets the item count.
 */
package com.zaldetro.module.user.manage.adapter;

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
     * Read on every bind, so a change only appears after the rows are rebound.
     */
    public boolean isAuth = false;
    /**
     * getItemCount uses this array's length, so home_res and home_res_no need at least as many
     * entries.
     */
    public int[] home_name = {
            R.string.wx_friend, R.string.friend_circles
    };
    public int[] home_res = {
            R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle
    };
    /**
     * Holds the same drawables as home_res, so with these values isAuth does not change the icons
     * shown.
     */
    public int[] home_res_no = {
            R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle
    };


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so no layout params come from the XML root; the next lines
        // set full width and wrap-content height explicitly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.share_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new HomeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HomeHolder holder = (HomeHolder) viewHolder;
        if (isAuth) {
            holder.home_grid_item_image.setBackgroundResource(home_res[i]);
        } else {
            holder.home_grid_item_image.setBackgroundResource(home_res_no[i]);
        }
        // Hands the holder its index before the label is set.
        holder.setPosition(i);
        holder.home_grid_item_name.setText(home_name[i]);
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
            // root_layout is not declared in HomeHolder; it is looked up here from the share_item
            // layout.
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);

        }

        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return onRecyclerViewListener;
        }
    }

}
