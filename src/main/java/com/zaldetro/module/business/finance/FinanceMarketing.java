/*
 * Shows a paged list of finance transactions for a date range and a transaction type, with a total
 * count and a total amount above the list. onCreate records today's date, and initView binds the
 * views and builds a default range from today to today. initData then requests page 1 through
 * StrollModule with startTime, endTime and type. successHandle fills the list and totals for a
 * first page (GET_LIST) or appends rows for later pages (GET_LIST_MORE), while failedHandle rolls
 * back the page counter and stops the indicators. The two date pickers and the type menu change
 * these shared fields and then call initData again. Each date is kept twice: as a dashed string
 * passed with the request, and as a compact digit string compared as an integer.
 */
package com.zaldetro.module.business.finance;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own click, refresh and load-more listener. onClick dispatches on the view
 * id, and onRefresh and onLoadMore forward to onFresh and onLoad.
 */
public class FinanceMarketing extends BaseBusinessActivity implements OnRefreshListener,OnLoadMoreListener,
        android.view.View.OnClickListener {


    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private FinanceMarketingAdapter adapter;
    private LinearLayout ll_order_null;
    private RelativeLayout rl_title;

    public static FinanceMarketing instance;

    private LinearLayout ll_finance,ll_custom;

    private TextView tv_no_finish,tv_change,tv_all,tv_miaoguang,tv_wx,
            tv_ali,tv_time_start,tv_end_time,tv_all_money,tv_num;

    private LinearLayout ll_change;

    private RelativeLayout rl_back,rl_root_layout;

    /**
     * Holds the last first-page response; it is replaced on every GET_LIST success and read only
     * there.
     */
    private FinanceMarketingBean financeMarketingBean;

    /**
     * Backing rows for the adapter. They are cleared and refilled on each GET_LIST success and
     * handed to the new adapter built there; later pages are added through the adapter instead.
     */
    private List<FinanceMarketingBean.ListBean> homeMallList = new ArrayList<>();

    /**
     * Request tags passed to ResultHandler and received back as requestType in successHandle and
     * failedHandle. GET_LIST replaces the list, while GET_LIST_MORE appends to it.
     */
    public static final int GET_LIST = 0;

    public static final int GET_LIST_MORE = 1;

    /**
     * Page index sent with each request, starting at 1. onLoad increments it before sending, and
     * failedHandle decrements it again when a later page fails, so it stays on the last page that
     * loaded.
     */
    int pageNum = 1;

    /**
     * Number of rows requested per page.
     */
    int pageCount = 10;

    /**
     * Today's year, 1-based month and day. They are set once in onCreate and used for the default
     * range and for clamping the end date to today.
     */
    private int mYear, mMonth, mDay;
    private int dayOfMonth1,month,year;
    /**
     * Last picked start date, with a 1-based month. Every pick overwrites it, including one
     * rejected by the range check, so the start picker reopens on the last picked date.
     */
    private int mYearStart, mMonthStart, mDayStart;
    /**
     * Last picked end date, with a 1-based month. Like the start fields, it is overwritten before
     * the pick is validated and seeds the end picker the next time it opens.
     */
    private int mYearEnd, mMonthEnd, mDayEnd;

    /**
     * type is the filter sent with each request: empty for all rows, otherwise one of the strings
     * set in onClick. startTime and endTime are dashed yyyy-MM-dd values passed to
     * getFinanceMarketingList; start, end and now are the same dates without dashes, compared as
     * integers.
     */
    private String type = "",startTime = "",endTime = "",start = "",end = "",now = "";
    /**
     * ifOpen is 1 while the type menu ll_change is shown and 0 while it is hidden, and the
     * tv_change click toggles on it. ifStart records which picker was opened last: 1 for start, 0
     * for end.
     */
    private int ifStart = -1,ifOpen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field refers to the most recently created instance. It is overwritten by each
        // onCreate and cleared in onDestroy if it still points here.
        instance = this;
        setContentView(R.layout.six_finance_marketing);

        // Calendar.MONTH is 0-based, hence the +1, so mMonth runs from 1 to 12.
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);// 获取年份
        mMonth = ca.get(Calendar.MONTH) + 1;// 获取月份
        mDay = ca.get(Calendar.DATE);// 获取日

        // Builds now as a zero-padded digit string: month 3 and day 7 give the year followed by
        // 0307, and month 11 and day 25 give the year followed by 1125. Padding keeps every
        // compact date the same length, so integer comparison follows date order.
        if(mMonth < 10) {
            if(mDay < 10) {
                now = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
            } else {
                now = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        } else {
            if(mDay < 10) {
                now = String.valueOf(mYear) + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
            } else {
                now = String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        }

        // Both picker dates start at today, so each dialog first opens on the current day.
        mYearStart = mYear;
        mMonthStart = mMonth;
        mDayStart = mDay;

        mYearEnd = mYear;
        mMonthEnd = mMonth;
        mDayEnd = mDay;

        // initView must run first because it builds startTime and endTime, which initData sends.
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {

        // The layout holds two header variants; this screen shows ll_finance and hides ll_custom.
        ll_finance = findViewById(R.id.ll_finance);
        ll_custom = findViewById(R.id.ll_custom);

        ll_custom.setVisibility(View.GONE);
        ll_finance.setVisibility(View.VISIBLE);

        tv_no_finish = findViewById(R.id.tv_no_finish);
        tv_no_finish.setText("账务管理");

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_change = findViewById(R.id.tv_change);
        ll_change = findViewById(R.id.ll_change);

        tv_all = findViewById(R.id.tv_all);
        tv_miaoguang = findViewById(R.id.tv_miaoguang);
        tv_wx = findViewById(R.id.tv_wx);
        tv_ali = findViewById(R.id.tv_ali);

        rl_title = findViewById(R.id.rl_title);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = findViewById(R.id.ll_order_null);

        tv_time_start = findViewById(R.id.tv_time_start);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_all_money = findViewById(R.id.tv_all_money);
        tv_num = findViewById(R.id.tv_num);

        rl_root_layout = findViewById(R.id.rl_root_layout);

        // The labels start unpadded, so month 3 shows as 3, while startTime and endTime below are
        // padded. After a successful pick, the labels show the padded form.
        tv_time_start.setText(mYear + "-" + mMonth + "-" + mDay);
        tv_end_time.setText(mYear + "-" + mMonth + "-" + mDay);

        // The default range is today to today, built in both the dashed form sent with requests
        // and the compact form compared in the pickers.
        if(mMonth < 10) {
            if(mDay < 10) {
                startTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-0" + String.valueOf(mDay);
                start = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-0" + String.valueOf(mDay);
                end = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
            } else {
                startTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                start = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                end = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        } else {
            if(mDay < 10) {
                startTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-0" + String.valueOf(mDay);
                start = String.valueOf(mYear) + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-0" + String.valueOf(mDay);
                end = String.valueOf(mYear) + String.valueOf(mMonth) + "0" + String.valueOf(mDay);
            } else {
                startTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                start = String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                end = String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        }

        // rl_root_layout also receives clicks, so tapping outside the menu closes it.
        tv_all.setOnClickListener(this);
        tv_miaoguang.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        tv_ali.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        rl_root_layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_end_time:
                ifStart = 0;
                //跳出日期选择框
                DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        view.getMaxDate();// 获取选择范围最大日期
                        // The picker's getYear, getMonth and getDayOfMonth give the same date as
                        // the callback arguments. getMonth is 0-based, hence Nowmonth + 1 below.
                        int Nowyear = view.getYear();
                        int Nowmonth = view.getMonth();
                        int Nowday = view.getDayOfMonth();

                        // 设置-点击日期-获取值
                        mYearEnd = year;
                        // monthOfYear is 0-based; mMonthEnd keeps the 1-based month.
                        mMonthEnd = monthOfYear + 1;
                        mDayEnd = dayOfMonth;

                        //拼接处理后的日期
                        if (mMonthEnd < 10) {
                            if (mDayEnd < 10) {
                                end = String.valueOf(mYearEnd) + "0" + String.valueOf(mMonthEnd) + "0" + String.valueOf(mDayEnd);
                            } else {
                                end = String.valueOf(mYearEnd) + "0" + String.valueOf(mMonthEnd) + String.valueOf(mDayEnd);
                            }
                        } else {
                            if (mDayEnd < 10) {
                                end = String.valueOf(mYearEnd) + String.valueOf(mMonthEnd) + "0" + String.valueOf(mDayEnd);
                            } else {
                                end = String.valueOf(mYearEnd) + String.valueOf(mMonthEnd) + String.valueOf(mDayEnd);
                            }
                        }

                        // Compares compact dates as integers. For example, a pick of YYYY-04-02
                        // gives YYYY0402, which is larger than a now of YYYY0315, so the end date
                        // is reset to today. In that case end and endTime both become today, the
                        // label shows it, and the list reloads.
                        if(Integer.parseInt(end) > Integer.parseInt(now)) {
                            T.showLong(FinanceMarketing.this, "结束时间不能大于当前时间");
                            endTime = "";
                            end = now;
                            if (mMonth < 10) {
                                if (mDay < 10) {
                                    endTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-0" + String.valueOf(mDay);
                                } else {
                                    endTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                                }
                            } else {
                                if (mDay < 10) {
                                    endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-0" + String.valueOf(mDay);
                                } else {
                                    endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-" + String.valueOf(mDay);
                                }
                            }
                            tv_end_time.setText(endTime);
                            initData();
                        } else {
                            // Accepts the pick only if the end is not before the current start;
                            // equal dates give a one-day range.
                            if(Integer.parseInt(end) >= Integer.parseInt(start)) {
                                endTime = "";
                                // Rebuilds the padded dashed form from the picker. For example,
                                // month index 0 and day 9 give YYYY-01-09.
                                if ((Nowmonth + 1) < 10) {
                                    if (Nowday < 10) {
                                        endTime = String.valueOf(Nowyear) + "-0" + String.valueOf(Nowmonth + 1) + "-0" + String.valueOf(Nowday);
                                    } else {
                                        endTime = String.valueOf(Nowyear) + "-0" + String.valueOf(Nowmonth + 1) + "-" + String.valueOf(Nowday);
                                    }
                                } else {
                                    if (Nowday < 10) {
                                        endTime = String.valueOf(Nowyear) + "-" + String.valueOf(Nowmonth + 1) + "-0" + String.valueOf(Nowday);
                                    } else {
                                        endTime = String.valueOf(Nowyear) + "-" + String.valueOf(Nowmonth + 1) + "-" + String.valueOf(Nowday);
                                    }
                                }
                                tv_end_time.setText(endTime);
                                initData();
                            } else {
                                // On rejection, endTime still holds the previously accepted end,
                                // so end is restored from it by dropping the dashes (YYYY-03-15
                                // becomes YYYY0315). The label is unchanged and no reload happens.
                                T.showLong(FinanceMarketing.this, "结束时间不能小于开始时间");
                                end = endTime.replace("-", "");
                            }
                        }
                    }
                }, mYearEnd, mMonthEnd-1, mDayEnd);
                // The dialog was seeded with mYearEnd, mMonthEnd - 1 and mDayEnd because the
                // picker's month is 0-based; onDateSet runs once a date is confirmed.
                dpd.show();
                break;
            // A tap on the root layout only closes the type menu and does not reload.
            case R.id.rl_root_layout:
                ll_change.setVisibility(View.GONE);
                ifOpen = 0;
                break;
            // Each type option closes the menu, stores its filter string in type, reloads from
            // page 1 and shows its label on tv_change. These strings must match the ones checked
            // in the tv_change case, or the highlight will not find them.
            case R.id.tv_all:
                ll_change.setVisibility(View.GONE);
                ifOpen = 0;
                type = "";
                initData();
                tv_change.setText("全部交易");
                break;
            case R.id.tv_wx:
                ll_change.setVisibility(View.GONE);
                ifOpen = 0;
                type = "6";
                initData();
                tv_change.setText("微信收款");
                break;
            case R.id.tv_ali:
                ll_change.setVisibility(View.GONE);
                ifOpen = 0;
                type = "5";
                initData();
                tv_change.setText("支付宝收款");
                break;
            case R.id.tv_miaoguang:
                ll_change.setVisibility(View.GONE);
                ifOpen = 0;
                // A comma-joined value sent as one filter string.
                type = "1,2,3";
                initData();
                tv_change.setText("秒逛收款");
                break;
            // Toggles the menu. When opening it, the option whose string equals type is coloured
            // with project_vice_color and the others with text_color_deep_gray. A type that
            // matches none of them leaves the colours unchanged.
            case R.id.tv_change:
                if(ifOpen == 0) {
                    ll_change.setVisibility(View.VISIBLE);
                    if(type.equals("")) {
                        tv_all.setTextColor(getResources().getColor(R.color.project_vice_color));
                        tv_wx.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                        tv_ali.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                        tv_miaoguang.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    } else if(type.equals("5")) {
                        tv_all.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                        tv_wx.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                        tv_ali.setTextColor(getResources().getColor(R.color.project_vice_color));
                        tv_miaoguang.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    } else if(type.equals("6")) {
                        tv_all.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                        tv_wx.setTextColor(getResources().getColor(R.color.project_vice_color));
                        tv_ali.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                        tv_miaoguang.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                    } else if(type.equals("1,2,3")) {
                        tv_all.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                        tv_wx.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                        tv_ali.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                        tv_miaoguang.setTextColor(getResources().getColor(R.color.project_vice_color));
                    }
                    ifOpen = 1;
                } else {
                    ll_change.setVisibility(View.GONE);
                    ifOpen = 0;
                }
                break;
            case R.id.tv_time_start:
                // Records that the start picker was opened.
                ifStart = 1;
                //跳出日期选择框
                DatePickerDialog dpd1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    view.getMaxDate();// 获取选择范围最大日期
                    // 设置-点击日期-获取值
                    mYearStart = year;
                    mMonthStart = monthOfYear + 1;
                    mDayStart = dayOfMonth;
                    FinanceMarketing.this.year = view.getYear();
                    FinanceMarketing.this.month = view.getMonth();
                    dayOfMonth1 = view.getDayOfMonth();

                    // Keeps the accepted start so a rejected pick can restore it, since start and
                    // startTime are cleared just below.
                    String prevStartTime = startTime;
                    startTime = "";
                    start = "";
                    //拼接处理后的日期
                    if (mMonthStart < 10) {
                        if (mDayStart < 10) {
                            start = String.valueOf(mYearStart) + "0" + String.valueOf(mMonthStart) + "0" + String.valueOf(mDayStart);
                        } else {
                            start = String.valueOf(mYearStart) + "0" + String.valueOf(mMonthStart) + String.valueOf(mDayStart);
                        }
                    } else {
                        if (mDayStart < 10) {
                            start = String.valueOf(mYearStart) + String.valueOf(mMonthStart) + "0" + String.valueOf(mDayStart);
                        } else {
                            start = String.valueOf(mYearStart) + String.valueOf(mMonthStart) + String.valueOf(mDayStart);
                        }
                    }
                    // The start must not be after the current end. For example, YYYY0320 against
                    // an end of YYYY0315 is rejected, while equal dates pass.
                    if(Integer.parseInt(start) > Integer.parseInt(end)) {
                        T.showLong(FinanceMarketing.this, "开始时间不能大于结束时间");
                        // Restores both forms from the saved value. The start label was never
                        // changed, so it still shows the old date.
                        startTime = prevStartTime;
                        start = startTime.replace("-", "");
                    } else {
                        // On acceptance, builds the padded dashed form from the callback
                        // arguments. For example, month index 9 and day 5 give YYYY-10-05.
                        if ((monthOfYear + 1) < 10) {
                            if (dayOfMonth < 10) {
                                startTime = String.valueOf(year) + "-0" + String.valueOf(monthOfYear + 1) + "-0" + String.valueOf(dayOfMonth);
                            } else {
                                startTime = String.valueOf(year) + "-0" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                startTime = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-0" + String.valueOf(dayOfMonth);
                            } else {
                                startTime = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                            }
                        }
                        //设置日期显示
                        tv_time_start.setText(startTime);
                        // Reloads page 1 with the new range.
                        initData();
                    }
                    }
                }, mYearStart, mMonthStart-1, mDayStart);
                // Seeded with the current start date, with the month passed 0-based.
                dpd1.show();
                break;
        }
    }

    /**
     * Starts a fresh query: shows the ProgressDialogUtil loading dialog, resets to page 1 and
     * requests with the current range and type. The result arrives tagged GET_LIST in
     * successHandle or failedHandle, and both dismiss the dialog.
     */
    private void initData() {

        ProgressDialogUtil.showLoading(this);
        pageNum = 1;
        StrollModule.getInstance().getFinanceMarketingList(new ResultHandler(GET_LIST), pageNum, pageCount, startTime, endTime, type);

    }

    /**
     * Sends the same request as initData and is reached from pull-to-refresh through onRefresh.
     */
    private void onFresh() {

        ProgressDialogUtil.showLoading(this);
        pageNum = 1;
        StrollModule.getInstance().getFinanceMarketingList(new ResultHandler(GET_LIST), pageNum, pageCount, startTime, endTime, type);

    }

    /**
     * Requests the next page without showing the loading dialog. pageNum advances before the call,
     * so after page 1 this sends page 2, and a failure is undone in failedHandle.
     */
    private void onLoad() {
        pageNum = ++pageNum;
        StrollModule.getInstance().getFinanceMarketingList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, startTime, endTime, type);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Dispatches on the request tag. GET_LIST replaces everything: totals, rows, a new adapter and
     * the empty-state switch. GET_LIST_MORE only appends to the adapter built by an earlier
     * GET_LIST, so a first page must have succeeded before more pages can be added.
     */
    @Override
    protected void successHandle(Object result, int requestType) throws Exception {

        switch (requestType) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                financeMarketingBean = (FinanceMarketingBean) result;
                tv_num.setText(financeMarketingBean.getNum());
                // The total is parsed from a string and shown with two decimals: 12.5 becomes
                // 12.50 and 3 becomes 3.00. A non-numeric value makes parseDouble throw, which
                // leaves this method through its throws clause.
                tv_all_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(financeMarketingBean.getAllFee())));
                homeMallList.addAll(financeMarketingBean.getList());
                // A new adapter wraps homeMallList on each first-page load, and refreshViewSetting
                // attaches it.
                adapter = new FinanceMarketingAdapter(homeMallList, this);
                // With no rows, the empty view ll_order_null replaces the list container.
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                FinanceMarketingBean financeMarketingBeanMore = (FinanceMarketingBean) result;
                // Copies the page into a new list before handing it to addData.
                ArrayList<FinanceMarketingBean.ListBean> adList1 = new ArrayList<>();
                adList1.addAll(financeMarketingBeanMore.getList());
                adapter.addData(adList1);
                break;
        }

    }

    @Override
    protected void failedHandle(Object result, int requestType) {

        // Undoes the increment from onLoad so the next load-more requests the same page again;
        // page 1 is never decremented.
        if (requestType == GET_LIST_MORE && pageNum > 1) {
            pageNum--;
        }
        ProgressDialogUtil.dismiss(this);
        // Stops both indicators whichever request failed.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

    /**
     * Called after each GET_LIST success. It installs a new layout manager and the new adapter and
     * registers the refresh and load-more listeners, so pull-to-refresh and load-more only become
     * active after a first page has loaded.
     */
    private void refreshViewSetting() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // When scrolling stops and the list cannot scroll further down (direction 1), this puts
        // swipeToLoadLayout into its loading-more state. setOnScrollListener replaces the listener
        // set by any earlier call, so repeated first-page loads do not stack listeners.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more indicator when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
