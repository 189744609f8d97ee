/*
 * Shows a customer-management screen with three customer counts and a paged list fetched through
 * StrollModule.getCustomerManage, plus start and end date labels set with DatePickerDialog.
 * onCreate records today's date and seeds both date pickers to it, then initView binds the views
 * and initData requests page 1. Results arrive in successHandle tagged GET_LIST, which replaces
 * the list, rebuilds the adapter and wires refresh and load-more, or GET_LIST_MORE, which appends
 * to the adapter; failedHandle undoes a failed page step. Each date is held three ways: picker
 * fields with 1-based months, dash-separated labels, and compact yyyyMMdd strings compared as
 * integers to keep start ≤ end ≤ today.
 */
package com.zaldetro.module.business.customer;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.business.finance.adapter.FinanceMarketingAdapter;
import com.zaldetro.module.business.finance.bean.FinanceMarketingBean;
import com.zaldetro.module.user.manage.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click, refresh and load-more listener, so every callback shares the paging and
 * date fields below.
 */
public class CustomerManage extends BaseBusinessActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private RelativeLayout rl_back;
    private LinearLayout ll_finance, ll_custom, ll_change;

    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private FinanceMarketingAdapter adapter;
    /**
     * Backing list for the adapter; a full reload clears it and refills it in place before a new
     * adapter is built around it.
     */
    private List<FinanceMarketingBean.ListBean> homeMallList = new ArrayList<>();
    /**
     * 1-based page index sent with each request; pageCount is the page size.
     */
    int pageNum = 1;
    int pageCount = 10;
    private TextView tv_change, tv_time_start, tv_end_time, tv_all, tv_wx, tv_ali, tv_no_finish, tv_all_money, tv_num, tv_all_customer, tv_new_customer, tv_second_customer;
    private RelativeLayout rl_title, rl_root_layout;
    /**
     * Set to "0", "1" or "2" by the tv_all, tv_wx and tv_ali taps.
     */
    private String type = "0";
    /**
     * 1 after the start dialog is opened, 0 after the end dialog, -1 before either.
     */
    private int ifStart = -1;
    /**
     * Dash-separated, zero-padded label form, such as "2024-03-07".
     */
    private String startTime = "";
    private String endTime = "";
    private int ifOpen = 0;
    /**
     * Compact yyyyMMdd form, such as "20240307", used only for integer comparison.
     */
    private String start = "";
    private String end = "";
    /**
     * Today as yyyyMMdd, computed once in onCreate and not refreshed while the screen stays open.
     */
    private String now = "";
    /**
     * Request codes; successHandle and failedHandle switch on the same values passed to
     * ResultHandler.
     */
    public final static int GET_LIST = 0;
    /**
     * Holds the last full-reload result; load-more pages use a local variable and do not replace
     * it.
     */
    private FinanceMarketingBean financeMarketingBean;

    public final static int GET_LIST_MORE = 1;
    private UserInfoBean userInforBeanList;
    /**
     * Static handle to the live screen, cleared in onDestroy.
     */
    public static CustomerManage instance;
    /**
     * Today's date, with a 1-based month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Last accepted start and end dates with 1-based months; they set where each dialog opens.
     */
    private int mYearStart;
    private int mMonthStart;
    private int mDayStart;
    private int mYearEnd;
    private int mMonthEnd;
    private int mDayEnd;
    /**
     * Written by the start dialog from the DatePicker; month here stays 0-based as the view
     * returns it.
     */
    private int year;
    private int month;
    private int dayOfMonth1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any view work, so other code can reach the screen as soon as it is
        // created.
        instance = this;
        setContentView(R.layout.six_finance_marketing);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH) + 1;//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        // Zero-pads month and day so every date is 8 digits: 2024, 3, 7 gives "20240307" rather
        // than "202437", which would compare as a smaller number than any real 8-digit date.
        if (mMonth < 10) {
            if (mDay < 10) {
                now = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
            } else {
                now = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        } else {
            if (mDay < 10) {
                now = String.valueOf(mYear) + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
            } else {
                now = String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        }
        // Both dialogs first open on today.
        mYearStart = mYear;
        mMonthStart = mMonth;
        mDayStart = mDay;
        mYearEnd = mYear;
        mMonthEnd = mMonth;
        mDayEnd = mDay;
        // Views must be bound before initData, because successHandle writes to them when the
        // response arrives.
        initView();
        initData();
    }

    private void initView() {
        ll_finance = (LinearLayout) findViewById(R.id.ll_finance);
        ll_custom = (LinearLayout) findViewById(R.id.ll_custom);
        // Only the customer block of this layout is shown; the finance block is hidden.
        ll_custom.setVisibility(View.VISIBLE);
        ll_finance.setVisibility(View.GONE);
        tv_all_customer = findViewById(R.id.tv_all_customer);
        tv_new_customer = findViewById(R.id.tv_new_customer);
        tv_second_customer = findViewById(R.id.tv_second_customer);
        tv_no_finish = (TextView) findViewById(R.id.tv_no_finish);
        tv_no_finish.setText("客户管理");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setVisibility(View.GONE);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        tv_ali = (TextView) findViewById(R.id.tv_ali);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        // Lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_num = (TextView) findViewById(R.id.tv_num);
        rl_root_layout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        // Labels start unpadded ("2024-3-7"), while later picks write the padded form
        // ("2024-03-07").
        tv_time_start.setText(mYear + "-" + mMonth + "-" + mDay);
        tv_end_time.setText(mYear + "-" + mMonth + "-" + mDay);
        // Same padding split as in onCreate; start and end begin equal to now, so picking today as
        // the end date passes both checks.
        if (mMonth < 10) {
            if (mDay < 10) {
                startTime = String.valueOf(mYear) + "-" + "0" + String.valueOf(mMonth) + "-" + "0" + String.valueOf(mDay);
                start = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-" + "0" + String.valueOf(mMonth) + "-" + "0" + String.valueOf(mDay);
                end = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
            } else {
                startTime = String.valueOf(mYear) + "-" + "0" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                start = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-" + "0" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                end = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        } else {
            if (mDay < 10) {
                startTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-" + "0" + String.valueOf(mDay);
                start = String.valueOf(mYear) + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-" + "0" + String.valueOf(mDay);
                end = String.valueOf(mYear) + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
            } else {
                startTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                start = String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                end = String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        }

        tv_all.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        tv_ali.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        rl_root_layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids with no case fall through and do nothing.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // A tap anywhere on the root closes the filter panel.
            case R.id.rl_root_layout:
                ll_change.setVisibility(View.GONE);
                break;
            case R.id.tv_all:
                ll_change.setVisibility(View.GONE);
                type = "0";
                break;
            case R.id.tv_wx:
                ll_change.setVisibility(View.GONE);
                type = "1";
                break;
            case R.id.tv_ali:
                ll_change.setVisibility(View.GONE);
                type = "2";
                break;
            case R.id.tv_change:
                // ifOpen mirrors whether ll_change is showing, so each tv_change tap flips it.
                if (ifOpen == 0) {
                    ifOpen = 1;
                    ll_change.setVisibility(View.VISIBLE);
                } else {
                    ifOpen = 0;
                    ll_change.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_end_time:
                ifStart = 0;
                // DatePickerDialog takes a 0-based month, hence mMonthEnd - 1.
                DatePickerDialog dp2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        view.getMaxDate(); //获取上限日期
                        int getyear = view.getYear();//获取当前日期年份
                        int getmonth = view.getMonth();//获取当前日期月份
                        int getday = view.getDayOfMonth();//获取当前日期号
                        mYearEnd = year;
                        mMonthEnd = monthOfYear + 1;
                        mDayEnd = dayOfMonth;
                        // Kept so a rejected end date can be undone without touching the label.
                        String lastEnd = end;
                        end = "";
                        // monthOfYear is 0-based, so values below 9 are months 1 to 9, which need
                        // a leading zero; year 2024, monthOfYear 8, day 5 gives "20240905".
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10) {
                                end = String.valueOf(year) + "0" + String.valueOf(monthOfYear + 1) + "0" + String.valueOf(dayOfMonth);
                            } else {
                                end = String.valueOf(year) + "0" + String.valueOf(monthOfYear + 1) + String.valueOf(dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                end = String.valueOf(year) + String.valueOf(monthOfYear + 1) + "0" + String.valueOf(dayOfMonth);
                            } else {
                                end = String.valueOf(year) + String.valueOf(monthOfYear + 1) + String.valueOf(dayOfMonth);
                            }
                        }
                        // Both strings are 8 digits, so numeric order equals date order; picking
                        // "20240905" when now is "20240901" takes this branch.
                        if (Integer.parseInt(end) > Integer.parseInt(now)) {
                            T.showLong(CustomerManage.this, "结束时间不能大于当前时间");
                            // The end is clamped to today instead of being refused, and the list
                            // is still reloaded.
                            end = now;
                            endTime = "";
                            if (mMonth < 10) {
                                if (mDay < 10) {
                                    endTime = String.valueOf(mYear) + "-" + "0" + String.valueOf(mMonth) + "-" + "0" + String.valueOf(mDay);
                                } else {
                                    endTime = String.valueOf(mYear) + "-" + "0" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                                }
                            } else {
                                if (mDay < 10) {
                                    endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-" + "0" + String.valueOf(mDay);
                                } else {
                                    endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                                }
                            }
                            tv_end_time.setText(endTime);
                            initData();
                            return;
                        }
                        // An end earlier than start is refused: end is restored, the label keeps
                        // its old text and no reload happens.
                        if (Integer.parseInt(end) < Integer.parseInt(start)) {
                            T.showLong(CustomerManage.this, "结束时间不能小于开始时间");
                            end = lastEnd;
                            return;
                        }
                        endTime = "";
                        // DatePicker.getMonth is 0-based, so it is shifted to 1-based before
                        // padding; getday < 10 adds the day's zero.
                        getmonth = getmonth + 1;
                        if (getmonth < 10) {
                            if (getday < 10) {
                                endTime = String.valueOf(getyear) + "-" + "0" + String.valueOf(getmonth) + "-" + "0" + String.valueOf(getday);
                            } else {
                                endTime = String.valueOf(getyear) + "-" + "0" + String.valueOf(getmonth) + "-" + String.valueOf(getday);
                            }
                        } else {
                            if (getday < 10) {
                                endTime = String.valueOf(getyear) + "-" + String.valueOf(getmonth) + "-" + "0" + String.valueOf(getday);
                            } else {
                                endTime = String.valueOf(getyear) + "-" + String.valueOf(getmonth) + "-" + String.valueOf(getday);
                            }
                        }
                        tv_end_time.setText(endTime);
                        // Reloads from page 1 through the same path as the first load.
                        initData();

                    }
                }, mYearEnd, mMonthEnd - 1, mDayEnd);
                dp2.show();
                break;
            case R.id.tv_time_start:
                ifStart = 1;
                DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        view.getMaxDate(); //获取上限日期
                        mYearStart = year;
                        mMonthStart = monthOfYear + 1;
                        mDayStart = dayOfMonth;
                        // The qualified name is needed because the parameter year shadows the
                        // field.
                        CustomerManage.this.year = view.getYear();//获取当前日期年份
                        month = view.getMonth();//获取当前日期月份
                        dayOfMonth1 = view.getDayOfMonth();//获取当前日期号
                        String lastStart = start;
                        startTime = "";
                        start = "";
                        // Same padding rule as the end dialog; year 2024, monthOfYear 11, day 3
                        // gives "20241203".
                        if (monthOfYear < 9) {
                            if (dayOfMonth < 10) {
                                start = String.valueOf(year) + "0" + String.valueOf(monthOfYear + 1) + "0" + String.valueOf(dayOfMonth);
                            } else {
                                start = String.valueOf(year) + "0" + String.valueOf(monthOfYear + 1) + String.valueOf(dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                start = String.valueOf(year) + String.valueOf(monthOfYear + 1) + "0" + String.valueOf(dayOfMonth);
                            } else {
                                start = String.valueOf(year) + String.valueOf(monthOfYear + 1) + String.valueOf(dayOfMonth);
                            }
                        }
                        // A start date after the current end is rejected the same way. start goes
                        // back to the date the label still shows.
                        if (Integer.parseInt(start) > Integer.parseInt(end)) {
                            T.showLong(CustomerManage.this, "开始时间不能大于结束时间");
                            start = lastStart;
                            return;
                        }
                        // Converts the callback's 0-based month to 1-based for the label text.
                        monthOfYear = monthOfYear + 1;
                        if (monthOfYear < 10) {
                            if (dayOfMonth < 10) {
                                startTime = String.valueOf(year) + "-" + "0" + String.valueOf(monthOfYear) + "-" + "0" + String.valueOf(dayOfMonth);
                            } else {
                                startTime = String.valueOf(year) + "-" + "0" + String.valueOf(monthOfYear) + "-" + String.valueOf(dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                startTime = String.valueOf(year) + "-" + String.valueOf(monthOfYear) + "-" + "0" + String.valueOf(dayOfMonth);
                            } else {
                                startTime = String.valueOf(year) + "-" + String.valueOf(monthOfYear) + "-" + String.valueOf(dayOfMonth);
                            }
                        }
                        tv_time_start.setText(startTime);
                        initData();

                    }
                }, mYearStart, mMonthStart - 1, mDayStart);//注意，这个month是0开始的，所以要对应修改
                dp.show();
                break;
        }
    }


    /**
     * Shows a blocking loading dialog, resets to page 1 and asks for a full list tagged GET_LIST;
     * the request carries only the page number and size.
     */
    private void initData() {
        ProgressDialogUtil.showLoading(CustomerManage.this);
        pageNum = 1;
        StrollModule.getInstance().getCustomerManage(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    /**
     * Pull-to-refresh path; it does the same work as initData.
     */
    private void onFresh() {
        ProgressDialogUtil.showLoading(CustomerManage.this);
        pageNum = 1;
        StrollModule.getInstance().getCustomerManage(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    /**
     * Advances the page before requesting it, with no loading dialog; failedHandle steps pageNum
     * back if the request fails.
     */
    private void onLoad() {
        pageNum++;
        StrollModule.getInstance().getCustomerManage(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * GET_LIST replaces everything shown; GET_LIST_MORE only appends rows to the current adapter.
     */
    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        switch (requestCode) {
            case GET_LIST:
                // Both the dialog from initData or onFresh and the pull-to-refresh spinner are
                // cleared, whichever one started the request.
                ProgressDialogUtil.dismiss(CustomerManage.this);
                swipeToLoadLayout.setRefreshing(false);
                // Old rows are dropped before the new page is added, so a refresh never duplicates
                // rows.
                homeMallList.clear();
                financeMarketingBean = (FinanceMarketingBean) result;
                // The three counts come from the same response as the first page.
                tv_all_customer.setText(financeMarketingBean.getAllNum());
                tv_new_customer.setText(financeMarketingBean.getNewNum());
                tv_second_customer.setText(financeMarketingBean.getBackNum());
                homeMallList.addAll(financeMarketingBean.getList());
                // A new adapter is built on every full reload; refreshViewSetting attaches it to
                // the RecyclerView.
                adapter = new FinanceMarketingAdapter(homeMallList, CustomerManage.this);
                // Swaps in the empty-state view when the first page has no rows.
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // Refresh and load-more listeners are registered only here, so neither gesture
                // works until a full load has succeeded once.
                refreshViewSetting();

                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // A local that shadows the field, so the counts and the stored bean stay those of
                // the last full reload.
                FinanceMarketingBean financeMarketingBean = (FinanceMarketingBean) result;
                // The page is copied into a fresh list before being handed to addData.
                ArrayList<FinanceMarketingBean.ListBean> list = new ArrayList<>();
                list.addAll(financeMarketingBean.getList());
                adapter.addData(list);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int requestCode) {
        ProgressDialogUtil.dismiss(CustomerManage.this);
        // Undoes onLoad's increment, so a retry asks for the same page: if page 3 fails, pageNum
        // drops back to 2 and the next load-more requests 3 again.
        if (requestCode == GET_LIST_MORE) {
            pageNum--;
        }
        // Guards against a failure callback arriving when the layout field is null.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    /**
     * Runs after every full reload, setting a new layout manager, adapter and scroll listener each
     * time; setOnScrollListener replaces any earlier listener rather than adding a second one.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checks only once scrolling has settled, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 到达底部，无法继续向下滚动
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // Puts the layout into its loading-more state when the list cannot scroll
                        // further down (direction 1 means downward).
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

    }

    /**
     * Load-more callback from SwipeToLoadLayout, active once refreshViewSetting has registered it.
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Pull-to-refresh callback, also registered in refreshViewSetting.
     */
    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points to this screen, so a newer instance
        // that was already created is not erased.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Clears any refresh or load-more indicator when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
