/*
 * Binds a list of RegalBean.ListBean rows into rich_man_item views, each showing avatar, nickname,
 * level number, rank and a nested RewardAdapter list built from laLevelBean. Row 0 also shows the
 * ll_top header, where one countdown, started from the status string read as seconds, writes a
 * day/hour/minute/second text into that row's tv_time. The timer and the target TextView are
 * adapter fields shared by startTimer, startTimerMore, MyCountDownTimer.onFinish and cancelTimer,
 * so they outlive single binds and recycled holders. Row taps reach the OnItemClickListener
 * through the position stored as the view tag, and header buttons forward to the static
 * RichMan.instanse.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.zaldetro.module.user.miaomiao.activity.RichMan;
import com.zaldetro.module.user.upper.bean.ActivityByIdBean;
import com.zaldetro.module.user.upper.bean.RegalBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RichManAdapter extends RecyclerView.Adapter<RichManAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {


    /**
     * Backing rows. setData replaces the reference and addData appends into it, so a list given
     * here must support addAll.
     */
    private List<RegalBean.ListBean> list;
    private Context context;
    /**
     * The one countdown this adapter runs; null means none is running, which is what startTimer
     * checks and what cancelTimer restores.
     */
    private CountDownTimer timer;
    private CountDownTimer timerTwo;
    /**
     * This is the TextView most recently passed to startTimer or startTimerMore. onFinish in
     * MyCountDownTimer and the onTick of startTimer write to this field.
     */
    private TextView tv_time;
    /**
     * Remaining time in seconds as a decimal string, parsed with Long.parseLong on every bind of
     * row 0, so non-numeric text throws NumberFormatException there.
     */
    private String status;
    /**
     * Value 1 makes each bind of row 0 cancel and restart the countdown from status; any other
     * value keeps a running countdown untouched.
     */
    private int ifFresh = -1; //  判断是否重新设置时间

    private List<ActivityByIdBean.LaLevelBean> laLevelBean = new ArrayList<>();

    /**
     * Overwritten on every bind, so it refers only to the reward adapter of the row bound last.
     */
    private RewardAdapter adapterReward;
    /**
     * Nothing in this class reassigns it, so every RewardAdapter receives 0.
     */
    private int ifAll = 0;

    protected DisplayImageOptions options;

    private OnItemClickListener mOnItemClickListener = null;


    /**
     * Loaded once in the constructor; its account id is compared with a row's account id to block
     * opening a chat with oneself.
     */
    private UserPrivacy userPrivacy;

    public RichManAdapter(List<RegalBean.ListBean> list, Context context, String status, int ifFresh,
                          List<ActivityByIdBean.LaLevelBean> laLevelBean) {

        super();
        this.list = list;
        this.context = context;
        this.status = status;
        this.ifFresh = ifFresh;
        this.laLevelBean = laLevelBean;

        // Shared by every avatar load: images are cached in memory and on disk, and EXIF
        // orientation is applied.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();


    }


    /**
     * Swaps in a new list reference without changing status, ifFresh or laLevelBean, then rebinds
     * every row.
     */
    public void setData(List<RegalBean.ListBean> data2) {
        this.list = data2;
        notifyDataSetChanged();
    }

    /**
     * Appends rows and replaces the timer and reward settings; because notifyDataSetChanged
     * rebinds row 0, passing ifFresh 1 restarts the countdown from the new status.
     */
    public void addData(List<RegalBean.ListBean> data2, Context context,
                        String status, int ifFresh, List<ActivityByIdBean.LaLevelBean> laLevelBean) {
        this.list.addAll(data2);
        this.context = context;
        this.status = status;
        this.ifFresh = ifFresh;
        this.laLevelBean = laLevelBean;
        notifyDataSetChanged();
    }


    /**
     * Handles taps on whole rows, registered in onCreateViewHolder; the tag holds the position
     * recorded at the row's last bind, and taps are ignored while no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }


    }

    @Override
    public RichManAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 实例化展示的view
        View v = null;
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_man_item, parent, false);
        // Passing true makes the holder look up all of its child views.
        RichManAdapter.SimpleAdapterViewHolder vh = new RichManAdapter.SimpleAdapterViewHolder(v, true);

        v.setOnClickListener(this);

        return vh;


    }

    @Override
    public void onBindViewHolder(final RichManAdapter.SimpleAdapterViewHolder holder, int position) {

        final RegalBean.ListBean bean = getItem(position);

        // Visibility is reset on every bind because holders are recycled between positions and may
        // carry another row's state.
        holder.ll_top_time.setVisibility(View.VISIBLE);
        holder.tv_tip.setVisibility(View.GONE);

        // Only the first row carries the header and countdown. Example: status "3600" becomes
        // 3,600,000 ms, ticking every 1000 ms.
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
            if (ifFresh == 1) {
                // Cancels any running countdown first, so each rebind of row 0 restarts from the
                // current status.
                startTimerMore(Long.parseLong(status) * 1000,1000,holder.tv_time);
            } else {
                // startTimer does nothing while a timer is running. A rebind keeps the old
                // countdown, which then writes to the TextView passed here.
                startTimer(Long.parseLong(status) * 1000,1000,holder.tv_time);
            }
        } else {
            holder.ll_top.setVisibility(View.GONE);

        }


        // The divider is hidden under the last row only.
        if (position == list.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }


        // A new RewardAdapter and LinearLayoutManager are created on each bind, every one showing
        // the same laLevelBean list.
        adapterReward = new RewardAdapter(laLevelBean, context,ifAll);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        holder.recyclerViewReward.setLayoutManager(layoutManager);
        holder.recyclerViewReward.setAdapter(adapterReward);

        holder.tv_shop_name.setText(bean.getNickname());

        holder.tv_num.setText(bean.getLevelNum());

        holder.tv_order.setText(bean.getRank());

        // A relative picture path is prefixed with NetworkConstants.IMG_SERVE, one starting with
        // "http" is loaded as given, and a null or empty path falls back to default_img.
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE
                        + bean.getPic(), holder.image, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.image, options);
            }
        } else {
            holder.image.setImageResource(R.drawable.default_img);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping your own avatar shows a toast instead of opening a chat;
                // userPrivacy.getAccountId() must be non-null or equals throws.
                if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
                T.showLong(context, "不能自聊");

                } else {
                    String target = bean.getAccountId();

                    // The chat screen opens only once the IM kit on App exists; until then the tap
                    // does nothing.
                    if (App.getInstance().mIMKit != null) {
                        final Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_APP_KEY");
                        context.startActivity(intent);

                    }
                }
            }
        });


        holder.ll_ago.setOnClickListener(new HistoryListener());
        // Giving ll_top its own listener makes it clickable, so taps on the header are consumed
        // there and do not reach the row listener set in onCreateViewHolder.
        holder.ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.ll_add.setOnClickListener(new AddListener());


        // Read back in onClick to report which position was tapped.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {

        return list.size();
    }


    /**
     * Returns null for positions at or beyond the list size instead of throwing.
     */
    public RegalBean.ListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }


    // 定义的一个 点击回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Forwards the tap to the static RichMan.instanse, which must be non-null while this adapter's
     * rows are clickable.
     */
    private class HistoryListener implements View.OnClickListener {

        public HistoryListener() {
        }

        @Override
        public void onClick(View v) {
            RichMan.instanse.history();

        }
    }


    /**
     * Same forwarding pattern, calling store() on RichMan.instanse.
     */
    private class StoreListener implements View.OnClickListener {

        public StoreListener() {
        }

        @Override
        public void onClick(View v) {
            RichMan.instanse.store();

        }
    }

    /**
     * Same forwarding pattern, calling to() on RichMan.instanse.
     */
    private class ToListener implements View.OnClickListener {

        public ToListener() {
        }

        @Override
        public void onClick(View v) {

            RichMan.instanse.to();

        }
    }

    /**
     * Same forwarding pattern, calling integral() on RichMan.instanse.
     */
    private class IntegralListener implements View.OnClickListener {

        public IntegralListener() {

        }

        @Override
        public void onClick(View v) {
            RichMan.instanse.integral();

        }
    }


    /**
     * Same forwarding pattern, calling add() on RichMan.instanse; bound to ll_add on every row.
     */
    private class AddListener implements View.OnClickListener {

        public AddListener() {
        }

        @Override
        public void onClick(View v) {
            RichMan.instanse.add();

        }
    }


    /**
     * Caches the child views of rich_man_item once per holder, so binds avoid repeated
     * findViewById calls.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView image;

        public TextView tv_shop_name;

        public TextView tv_order;


        public LinearLayout ll_top;
        public LinearLayout ll_ago;
        TextView tv_time;

        TextView tv_tip;
        public LinearLayout ll_middle;
        public LinearLayout ll_top_time;


        public TextView tv_num;
        public LinearLayout ll_add;
        private View view_line;

        private CustomVRecyclerView recyclerViewReward;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            // With isItem false no views are looked up and every field stays null.
            if (isItem) {

                image = (CircleImageView) view.findViewById(R.id.iv_pic);
                image.setIsCircle(true);

                tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_order = (TextView) view.findViewById(R.id.tv_order);

                ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
                ll_ago = (LinearLayout) view.findViewById(R.id.ll_ago);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                ll_middle = (LinearLayout) view.findViewById(R.id.ll_middle);
                ll_top_time = (LinearLayout) view.findViewById(R.id.ll_top_time);

                view_line = view.findViewById(R.id.view_line);
                recyclerViewReward = (CustomVRecyclerView) view.findViewById(R.id.swipe_target_reward);
                // Fixed size lets the nested list skip re-measuring itself when its adapter
                // content changes.
                recyclerViewReward.setHasFixedSize(true);

                ll_add = (LinearLayout) view.findViewById(R.id.ll_add);

            }
        }
    }

    //倒计时
    private void startTimer(long time, long interval, TextView tv_time) {
        // The field is updated even when a countdown is already running, so the running timer's
        // onTick and onFinish switch to this TextView.
        this.tv_time = tv_time;

                // Starts only when no countdown exists; an existing one keeps its original end
                // time and ignores the new duration.
                if (timer == null) {
                    timer = new MyCountDownTimer(time, interval) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            // Each copy keeps the earlier spans and adds one, coloring the unit
                            // characters white. Example: 90,061,000 ms gives "01 天 01 时 01 分 01 秒
                            // ", whose unit characters sit at indexes 3, 8, 13 and 18; a
                            // three-digit day count shifts them by one.
                            SpannableString spannableString = new SpannableString(String.valueOf(toClock(millisUntilFinished)));
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(
                                    "#ffffff")), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableString spannableString1 = new SpannableString(spannableString);
                            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor(
                                    "#ffffff")), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableString spannableString2 = new SpannableString(spannableString1);
                            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor(
                                    "#ffffff")), 13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            SpannableString spannableString3 = new SpannableString(spannableString2);
                            spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor(
                                    "#ffffff")), 18, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Writes through the adapter field, so the text lands on whichever
                            // TextView was passed most recently.
                            RichManAdapter.this.tv_time.setText(spannableString3);
                        }

                        @Override
                        public String toClock(long millis) {
                            return super.toClock(millis);
                        }
                    }.start();

        }

    }

    /**
     * Restarts unconditionally: cancelTimer clears the field, so the null check below always
     * passes and a new countdown of the given length begins.
     */
    private void startTimerMore(long time, long interval, TextView tv_time) {
        this.tv_time = tv_time;

        cancelTimer();
        System.out.println("0321------->>>tv_time>>" + tv_time);
        System.out.println("0321------->>>timer>>" + timer);

        if (timer == null) {
            System.out.println("0321------->>>timer>>" + timer);

            timer = new MyCountDownTimer(time, interval) {
                @Override
                public void onTick(long millisUntilFinished) {

                    SpannableString spannableString = new SpannableString(String.valueOf(toClock(millisUntilFinished)));
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(
                            "#ffffff")), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString1 = new SpannableString(spannableString);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor(
                            "#ffffff")), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString2 = new SpannableString(spannableString1);
                    spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor(
                            "#ffffff")), 13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableString spannableString3 = new SpannableString(spannableString2);
                    spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor(
                            "#ffffff")), 18, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Unlike startTimer, this writes to the TextView captured at start, while
                    // onFinish still writes to the adapter field.
                    tv_time.setText(spannableString3);
                }

                @Override
                public String toClock(long millis) {
                    return super.toClock(millis);
                }
            }.start();

            System.out.println("0321------->>>timer>>" + timer);

        }

    }

    /**
     * Base countdown: the subclasses in startTimer and startTimerMore supply the tick text, while
     * onFinish writes the final text to the adapter's current tv_time and clears the timer field
     * so a later bind can start a new countdown.
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    未来时间
         * @param countDownInterval 时间间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_time.setText("结果计算中...");
            cancelTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Splits the remaining milliseconds into days, hours, minutes and seconds, each taken from
         * the remainder after the larger units. Example: 90,061,000 ms is 1 day (86,400,000) plus
         * 3,661,000, which is 1 hour plus 61,000, which is 1 minute plus 1 second.
         */
        public String toClock(long millisUntilFinished) {

            String sd = null;
            String sh = null;
            String sm = null;
            String ss = null;

            long day = millisUntilFinished / (24 * 60 * 60 * 1000);
            long hour = (millisUntilFinished - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            long minute = (millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);
            long second = (millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
            if (second >= 60) {
                second = second % 60;
                minute = minute + (second) / 60;
            }
            if (minute >= 60) {
                minute = minute % 60;
                hour = hour + (minute) / 60;
            }
            if (hour >= 24) {
                hour = minute % 60;
                day = day + minute / 24;
            }
            // Each part is zero-padded to at least two digits; a day count above 99 prints more
            // digits and moves the span indexes used in onTick.
            if (day < 10) sd = "0" + String.valueOf(day);
            else sd = String.valueOf(day);
            if (hour < 10) sh = "0" + String.valueOf(hour);
            else sh = String.valueOf(hour);
            if (minute < 10) sm = "0" + String.valueOf(minute);
            else sm = String.valueOf(minute);
            if (second < 10) ss = "0" + String.valueOf(second);
            else ss = String.valueOf(second);

            // Day, hour, minute and second values each followed by a space, unit character and
            // space, with a trailing space at the end.
            return sd + " 天 " + sh + " 时 " + sm + " 分 " + ss + " 秒 ";
        }
    }

    /**
     * Stops and drops the countdown and does nothing when none is running; a CountDownTimer keeps
     * ticking until cancelled or finished, whether or not the list is on screen.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


}
