/*
 * Binds a list of ranked users into RecyclerView rows, where only the first row also shows a
 * header with a countdown built from the status string (seconds) and an add button. Each bind
 * attaches a nested RewardAdapter over the shared level list, loads the avatar through
 * ImageLoader, and wires clicks: row taps go to an OnItemClickListener via the position tag,
 * avatar taps open a chat, and header buttons forward to RichMan.instanse. At most one
 * CountDownTimer lives in the timer field: startTimer keeps a running one, startTimerMore replaces
 * it, and cancelTimer clears it. Ticks and the finish write to the header views bound most
 * recently, held in the tv_time and ll_add fields.
 */
package com.zaldetro.module.user.upper.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.zaldetro.module.user.upper.RichMan;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;
import com.zaldetro.module.user.upper.bean.RegalBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RichManAdapter extends RecyclerView.Adapter<RichManAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private RewardAdapter adapterReward;
    private List<RegalBean.ListBean> list;
    private DisplayImageOptions options;
    private Context context;
    private String status;
    /**
     * A value of 1 makes the next bind of row 0 restart the countdown through startTimerMore; that
     * bind then sets it back to -1, so later rebinds keep the running timer.
     */
    private int ifFresh = -1;
    private OnItemClickListener mOnItemClickListener = null;
    private List<ActivityByIdBean.LaLevelBean> laLevelBean = new ArrayList<>();
    /**
     * Passed unchanged to each nested RewardAdapter; nothing in this class changes it from 0.
     */
    private int ifAll = 0;
    private CountDownTimer timer;
    /**
     * Header views the timer callbacks write to: tv_time is replaced on every timer start and
     * ll_add on every bind of row 0.
     */
    private TextView tv_time;
    private TextView ll_add;
    private CountDownTimer timerTwo;
    /**
     * Loaded once at construction; its account id is compared with each row's account id when the
     * avatar is tapped.
     */
    private UserPrivacy userPrivacy;

    public RichManAdapter(List<RegalBean.ListBean> list,
                          Context context, String status,
                          int ifFresh,
                          List<ActivityByIdBean.LaLevelBean> laLevelBean) {
        this.list = list;
        this.context = context;
        this.status = status;
        this.ifFresh = ifFresh;
        this.laLevelBean = laLevelBean;
        // Shared options for every avatar load: cached in memory and on disk, honouring EXIF
        // orientation.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        UserPrivacyModule userPrivacyModule;
        userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();
    }

    /**
     * Replaces the list reference outright, so later addData calls append to the caller's list
     * object.
     */
    public void setData(List<RegalBean.ListBean> entities) {
        list = entities;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and replaces status, ifFresh and the level list; passing ifFresh
     * 1 makes the header restart its countdown on the following bind.
     */
    public void addData(List<RegalBean.ListBean> entities, Context context, String status, int ifFresh,
                        List<ActivityByIdBean.LaLevelBean> laLevelBean) {
        list.addAll(entities);
        this.context = context;
        this.status = status;
        this.ifFresh = ifFresh;
        this.laLevelBean = laLevelBean;
        notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // Reads back the adapter position stored as the row's tag at the end of onBindViewHolder.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public RichManAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_man_item, parent,
                false);
        // Passing true makes the holder look up its child views; with false its view fields would
        // stay null.
        RichManAdapter.SimpleAdapterViewHolder vh = new RichManAdapter.SimpleAdapterViewHolder(v, true);
        // Every row shares this adapter as its click listener, so onClick has to recover the row
        // from the tag.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(RichManAdapter.SimpleAdapterViewHolder holder, int position) {


        final RegalBean.ListBean bean = getItem(position);

        // Only the first row carries the header with the countdown and add button; every other row
        // hides it.
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
            if (ifFresh == 1) {
                // status holds the remaining seconds as text, and Long.parseLong throws
                // NumberFormatException if it is not numeric. For status "120" the timer runs
                // 120000 ms and ticks every 1000 ms.
                if (status != null && Long.parseLong(status) > 0) {
                    startTimerMore(Long.parseLong(status) * 1000, 1000, holder.tv_time);
                    // Reset after one restart so that later rebinds of row 0 take the startTimer
                    // path and leave the running timer alone.
                    ifFresh = -1;
                    holder.ll_add.setVisibility(View.VISIBLE);
                } else {
                    // A null, zero or negative status shows the fixed placeholder text and hides
                    // the add button.
                    holder.tv_time.setText("结果计算中...");
                    holder.ll_add.setVisibility(View.GONE);
                }

            } else {
                if (status != null && Long.parseLong(status) > 0) {
                    // startTimer only points tv_time at this holder when a timer already exists,
                    // so scrolling the header off and back does not restart the countdown.
                    startTimer(Long.parseLong(status) * 1000, 1000, holder.tv_time);
                    holder.ll_add.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_time.setText("结果计算中...");
                    holder.ll_add.setVisibility(View.GONE);
                }
            }

        } else {
            holder.ll_top.setVisibility(View.GONE);
        }

        // onFinish hides the view held in this field, so it always refers to the add button of the
        // most recently bound header row.
        if (position == 0) {
            ll_add = holder.ll_add;
        }

        // The divider is hidden only under the last row.
        if (position == list.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        // A new RewardAdapter and layout manager are built on every bind; adapterReward ends up
        // holding the one from the latest bind.
        adapterReward = new RewardAdapter(laLevelBean, context, ifAll);
        final LinearLayoutManager managerReward = new LinearLayoutManager(context);
        holder.recyclerViewReward.setLayoutManager(managerReward);
        holder.recyclerViewReward.setAdapter(adapterReward);

        holder.tv_shop_name.setText(bean.getNickname());
        // The count column always shows the same fixed text, whatever the bean holds.
        holder.tv_num.setText("待开榜");


        holder.tv_order.setText(bean.getRank());
        if (bean.getPic() != null && bean.getPic().length() > 0) {

            // Relative paths get the image server prefix and values starting with http are loaded
            // as they are; a null or empty pic shows default_img instead.
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.image, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.image, options);
            }

        } else {
            holder.image.setImageResource(R.drawable.default_img);
        }


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the row's account equals the loaded user's account, a message is shown
                // instead of opening a chat; otherwise no chat opens while the IM kit instance is
                // null.
                if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
                    T.showLong(context, "不能自聊");
                } else {
                    String account_id = bean.getAccountId();
                    if (null != App.getInstance().mIMKit) {
                        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(account_id, "YOUR_IM_APP_KEY");
                        context.startActivity(intent);
                    }

                }
            }
        });

        // Header buttons forward to methods of RichMan.instanse; the empty listener on ll_top
        // makes the header clickable, so taps on it are consumed and do not reach the row's click
        // listener.
        holder.ll_ago.setOnClickListener(new HistoryListener());
        holder.ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.ll_add.setOnClickListener(new AddListener());

        holder.iv_get_friend.setOnClickListener(new ShareListener());
        // Stores the position that onClick reads back.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or beyond the list size.
     */
    public RegalBean.ListBean getItem(int position) {
        return position >= list.size() ? null : list.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_ago;
        public TextView tv_shop_name;

        public TextView tv_order;

        public LinearLayout ll_middle;
        public TextView tv_num;
        public LinearLayout ll_top;
        public LinearLayout iv_get_friend;

        private CustomVRecyclerView recyclerViewReward;
        TextView tv_time;
        TextView ll_add;
        public CircleImageView image;
        private View view_line;

        public SimpleAdapterViewHolder(View view, boolean is) {
            super(view);
            if (is) {
                ll_add = (TextView) view.findViewById(R.id.ll_add);
                image = (CircleImageView) view.findViewById(R.id.iv_pic);
                image.setIsCircle(true);
                tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_order = (TextView) view.findViewById(R.id.tv_order);
                ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
                ll_ago = (LinearLayout) view.findViewById(R.id.ll_ago);
                tv_time = (TextView) view.findViewById(R.id.tv_time);

                ll_middle = (LinearLayout) view.findViewById(R.id.ll_middle);
                view_line = view.findViewById(R.id.view_line);
                recyclerViewReward = (CustomVRecyclerView) view.findViewById(R.id.swipe_target_reward);
                // The nested reward list is told that its size does not depend on adapter
                // contents.
                recyclerViewReward.setHasFixedSize(true);
                iv_get_friend = (LinearLayout) view.findViewById(R.id.iv_get_friend);

            }
        }
    }

    //点击事件
    private class HistoryListener implements View.OnClickListener {

        public HistoryListener() {
        }

        @Override
        public void onClick(View v) {
            // Each listener class here forwards its click to one method of the static
            // RichMan.instanse, which has to be set before any click arrives.
            RichMan.instanse.history();
        }

    }

    private class StoreListener implements View.OnClickListener {

        public StoreListener() {
        }

        @Override
        public void onClick(View v) {
            RichMan.instanse.store();
        }

    }

    private class ToListener implements View.OnClickListener {

        public ToListener() {
        }

        @Override
        public void onClick(View v) {
            RichMan.instanse.to();
        }

    }

    private class ShareListener implements View.OnClickListener {

        public ShareListener() {
        }

        @Override
        public void onClick(View v) {
            RichMan.instanse.share();
        }

    }

    private class AddListener implements View.OnClickListener {

        public AddListener() {
        }

        @Override
        public void onClick(View v) {
            RichMan.instanse.add();
        }

    }

    //定时器 天时分秒的格式
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位，从开始调用start()，一直到count-down结束
         *                          并调用onFinish()的时间。比如：总时长为5s，onTick调用间隔为1s，那么这个值应该传入5000。
         * @param countDownInterval 表示间隔时间。比如：总时长millisInFuture为5s，一秒以后会回调
         *                          onTick(long)方法 。
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Empty in this class; startTimer and startTimerMore override it in anonymous subclasses
         * that render toClock into tv_time.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // When the countdown ends, the header shows the placeholder text and hides the add
            // button. cancelTimer then nulls timer so the next bind with a positive status can
            // start a new one. The try block covers ll_add not yet being set.
            tv_time.setText("结果计算中...");
            try {
                ll_add.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cancelTimer();
        }

        /**
         * Splits a millisecond count into days, hours, minutes and seconds, each followed by a
         * unit character. For example, 90061000 ms gives 1 day (86400000), then 1 hour, 1 minute
         * and 1 second from the 3661000 left, rendered as "01 天 01 时 01 分 01 秒 ".
         */
        public String toClock(long i) {
            long day = i / (24 * 60 * 60 * 1000);
            long hour = (i - day * 24l * 60l * 60l * 1000l) / (60 * 60 * 1000);
            long min = ((i - day * 24 * 60 * 60 * 1000) - hour * 60 * 60 * 1000) / (60 * 1000);
            long s = (i - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
            if (s >= 60) {
                s = s % 60;
                min = min + s / 60;
            }
            if (min >= 60) {
                min = min % 60;
                hour = hour + min / 60;
            }
            if (hour >= 24) {
                hour = min % 60;
                day = day + min / 24;
            }
            String str = "";
            // Zero padding keeps each field two characters wide while days stay below 100, and the
            // span offsets in onTick rely on that width.
            if (day < 10) {
                str = str + "0" + String.valueOf(day) + " 天 ";
            } else {
                str = str + String.valueOf(day) + " 天 ";
            }
            if (hour < 10) {
                str = str + "0" + String.valueOf(hour) + " 时 ";
            } else {
                str = str + String.valueOf(hour) + " 时 ";
            }
            if (min < 10) {
                str = str + "0" + String.valueOf(min) + " 分 ";
            } else {
                str = str + String.valueOf(min) + " 分 ";
            }
            if (s < 10) {
                str = str + "0" + String.valueOf(s) + " 秒 ";
            } else {
                str = str + String.valueOf(s) + " 秒 ";
            }
            return str;
        }
    }

    //启动定时器
    private void startTimer(long time, long timeS, TextView tv_time) {
        // Always retargets tv_time to the given view, but only creates and starts a timer when
        // none exists.
        this.tv_time = tv_time;


        if (timer == null) {
            // onTick and onFinish write to the tv_time field, which each bind updates to the
            // current header.
            timer = new MyCountDownTimer(time, timeS) {
                @Override
                public void onTick(long millisUntilFinished) {

                    SpannableString spanString = new SpannableString(toClock(millisUntilFinished));
                    // Offsets 3, 8, 13 and 18 are the four unit characters in toClock's output
                    // when every field has two digits. In "01 天 01 时 ...", for example, 天 sits at
                    // index 3 and 时 at index 8. Each unit is coloured black and sized 15 dp, and
                    // every step copies the spannable before adding the next span.
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new AbsoluteSizeSpan(15, true), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new AbsoluteSizeSpan(15, true), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new AbsoluteSizeSpan(15, true), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new AbsoluteSizeSpan(15, true), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // Writes through the field rather than the parameter, so ticks follow the
                    // header bound most recently.
                    RichManAdapter.this.tv_time.setText(spanString);
                }
            }.start();
        }
    }

    //启动定时器
    private void startTimerMore(long time, long timeS, TextView tv_time) {
        this.tv_time = tv_time;

        // Cancelling first leaves timer null, so this always starts a fresh countdown with the new
        // duration.
        cancelTimer();

        if (timer == null) {
            timer = new MyCountDownTimer(time, timeS) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Same rendering as the onTick in startTimer.
                    SpannableString spanString = new SpannableString(toClock(millisUntilFinished));
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new AbsoluteSizeSpan(15, true), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new AbsoluteSizeSpan(15, true), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new AbsoluteSizeSpan(15, true), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString = new SpannableString(spanString);
                    spanString.setSpan(new AbsoluteSizeSpan(15, true), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    RichManAdapter.this.tv_time.setText(spanString);
                }
            }.start();
        }
    }


    // 停止定时器
    public void cancelTimer() {
        // Nulling the field lets startTimer create a new timer afterwards; does nothing when no
        // timer exists.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


}
