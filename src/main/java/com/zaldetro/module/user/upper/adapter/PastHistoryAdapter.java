/*
 * Binds a list of ActivityByIdBean ranking entries into history_item rows of a RecyclerView, and
 * each row hosts a nested RewardAdapter that shows the shared laLevelBean prize tiers. The row
 * whose uid matches the given uid is drawn in yellow and all other rows in gray. Row clicks go to
 * this adapter, which is the single OnClickListener of every row view; it reads the position
 * stored in the row's tag during binding and forwards it to the listener set through
 * setOnItemClickListener. Tapping an avatar opens a chat with that row's account, unless it is the
 * account loaded from UserPrivacyModule when the adapter was built.
 */
package com.zaldetro.module.user.upper.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.recyclerView.CustomVRecyclerView;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PastHistoryAdapter extends RecyclerView.Adapter<PastHistoryAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private Context context;

    private List<ActivityByIdBean> list;

    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;
    private String uid;
    private RewardAdapter adapterReward;
    /**
     * The constructor replaces this default empty list with the caller's list, and every row's
     * RewardAdapter is given that same list.
     */
    private List<ActivityByIdBean.LaLevelBean> laLevelBean = new ArrayList<>();
    private UserPrivacy userPrivacy = null;

    public PastHistoryAdapter(List<ActivityByIdBean> list, Context context, List<ActivityByIdBean.LaLevelBean> laLevelBean, String uid) {
        this.list = list;
        this.context = context;
        this.uid = uid;
        this.laLevelBean = laLevelBean;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        // Loaded once, so the self-chat check uses the account as it was at construction; new
        // Handler() needs a Looper on the calling thread, so build the adapter on the main thread.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
    }

    public void setData(List<ActivityByIdBean> data) {
        // The adapter keeps the caller's list itself, so later changes to that list appear after
        // the next notify.
        this.list = data;
        notifyDataSetChanged();
    }

    public void addData(List<ActivityByIdBean> data) {
        // Appends into the current list in place, so the list passed in earlier must be mutable or
        // addAll throws UnsupportedOperationException.
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public PastHistoryAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        PastHistoryAdapter.SimpleAdapterViewHolder holder = new PastHistoryAdapter.SimpleAdapterViewHolder(view, true);
        // One listener, the adapter, serves every row, because the clicked row is found from the
        // view tag and not from the holder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(PastHistoryAdapter.SimpleAdapterViewHolder holder, int position) {
        final ActivityByIdBean bean = getItem(position);
        // Only the first row shows ll_top; the other rows reset it to GONE because holders are
        // recycled and may still show it.
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top.setVisibility(View.GONE);
        }
        // uid must be non-null; both branches set all three styles so a recycled view never keeps
        // the previous row's colors.
        if (uid.equals(bean.getUid())) {
            holder.tv_order.setTextColor(context.getResources().getColor(R.color.upper_yellow));
            holder.tv_shop_name.setTextColor(context.getResources().getColor(R.color.upper_yellow));
            holder.tv_num.setBackgroundResource(R.drawable.upper_button_yellow);
        } else {
            holder.tv_order.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            holder.tv_shop_name.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            holder.tv_num.setBackgroundResource(R.drawable.solid_upper_buton_gray);
        }
        // A nickname of 5 characters shows tv_end and one of 4 hides it; getNickname must not
        // return null.
        if (bean.getNickname().length() > 4) {
            holder.tv_end.setVisibility(View.VISIBLE);
        } else {
            holder.tv_end.setVisibility(View.GONE);
        }
        holder.tv_shop_name.setText(bean.getNickname());
        holder.tv_num.setText(bean.getRankNum());
        holder.tv_order.setText(bean.getRank());
        // A relative path such as "a/b.jpg" is loaded from NetworkConstants.IMG_SERVE + "a/b.jpg",
        // any value starting with "http" (https too) is used as is, and null or empty shows
        // default_img, which also replaces a recycled row's old image.
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.image, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.image, options);
            }
        } else {
            holder.image.setImageResource(R.drawable.default_img);
        }
        // A new RewardAdapter and layout manager are made on every bind, with the same tier list
        // and ifAll 0 for every row; the field keeps only the one made last.
        adapterReward = new RewardAdapter(laLevelBean, context, 0);
        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        holder.recyclerViewReward.setLayoutManager(linearLayout);
        holder.recyclerViewReward.setAdapter(adapterReward);
        // Set again on each bind so the listener captures this row's bean and not a recycled
        // row's.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When the row's account is the current account, T.showLong is called with a
                // message and no chat opens.
                if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
                    T.showLong(context, "不能自聊");
                } else {
                    String userId = bean.getAccountId();

                    // When App's mIMKit is null, the tap does nothing.
                    if (App.getInstance().mIMKit != null) {
                        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(userId, "YOUR_APP_KEY");

                        context.startActivity(intent);
                    }
                }
            }
        });

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for an index at or past the end; a negative index still reaches list.get and
     * throws.
     */
    public ActivityByIdBean getItem(int index) {
        if (index < list.size()) {
            return list.get(index);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(PastHistoryAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up its views once, in the constructor, so binding does no findViewById calls.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_rich_man;
        TextView tv_how_play;
        TextView tv_time;
        TextView tv_ago;
        public TextView tv_end;
        public CircleImageView image;
        public TextView tv_shop_name;
        public TextView tv_num;
        public TextView tv_order;
        public LinearLayout ll_top;
        LinearLayout ll_more_store;

        private CustomVRecyclerView recyclerViewReward;

        /**
         * With isItem false every field stays null; onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = (CircleImageView) view.findViewById(R.id.iv_pic);
                image.setIsCircle(true);
                tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
                tv_num = (TextView) view.findViewById(R.id.tv_num);

                tv_order = (TextView) view.findViewById(R.id.tv_order);
                ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
                ll_more_store = (LinearLayout) view.findViewById(R.id.ll_more_store);

                tv_rich_man = (TextView) view.findViewById(R.id.tv_rich_man);
                tv_how_play = (TextView) view.findViewById(R.id.tv_how_play);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_ago = (TextView) view.findViewById(R.id.tv_ago);
                tv_end = (TextView) view.findViewById(R.id.tv_end);
                recyclerViewReward = (CustomVRecyclerView) view.findViewById(R.id.swipe_target_reward);
                // Tells RecyclerView that adapter changes do not resize this nested list, so it
                // can skip a new layout pass.
                recyclerViewReward.setHasFixedSize(true);

            }
        }
    }

    //define interface
    public static interface OnItemClickListener {
        /**
         * Gets the clicked row view and the position that was bound to it.
         */
        void onItemClick(View view, int position);
    }
}
