/*
 * Hosts a row of tab labels over one content area, with one fragment per tag. Subclasses pass
 * parallel tags and titles arrays to the constructor and build each page in newTab. onCreate makes
 * one equal-width TextView per tag and opens the first tag. Every tab click then goes through
 * showOrderResumeFragment, which creates the chosen page on first use, hides the others and
 * updates which tab is selected.
 */
package com.zaldetro.module.business.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragmentActivity;

/**
 * 商家标签页宿主：一排标签(tags/titles)，每个标签一个页面(newTab)，见MerchantNewActive、UpperBusiness、GoodsStreetsManage
 */
public abstract class MerchantTabHost extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Parallel arrays: titles[i] labels the tab for tags[i], so titles needs at least as many
     * entries as tags. tags must not be empty, because onCreate opens tags[0].
     */
    private final String[] tags, titles;
    private LinearLayout ll_tabs;

    protected MerchantTabHost(String[] tags, String[] titles) {
        this.tags = tags;
        this.titles = titles;
    }

    protected abstract Fragment newTab(String tag);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_tab_host);
        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
        for (int i = 0; i < tags.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(tags[i]);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly, so three tabs take a third each.
            ll_tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        showOrderResumeFragment(tags[0]);
    }

    /**
     * 显示tag对应的标签页(没有就新建)，其余隐藏；已有的页面再走一次onResume以刷新数据
     */
    public void showOrderResumeFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < tags.length; i++) {
            Fragment f = fm.findFragmentByTag(tags[i]);
            // Child i of ll_tabs is the TextView that onCreate added for tags[i], so the selected
            // tab follows tag order.
            ll_tabs.getChildAt(i).setSelected(tags[i].equals(tag));
            if (!tags[i].equals(tag)) {
                if (f != null) {
                    ft.hide(f);
                }
            } else if (f == null) {
                // A page added here goes through its own lifecycle, so it is not stored in shown
                // and gets no extra onResume call.
                ft.add(R.id.fl_content, newTab(tag), tag);
            } else {
                ft.show(f);
                shown = f;
            }
        }
        // Committing now settles the fragment states before isResumed is checked. Allowing state
        // loss avoids an exception if this runs after the activity has saved its state.
        ft.commitNowAllowingStateLoss();
        // Showing a hidden fragment does not resume it again, so onResume is called here to
        // refresh an already resumed page.
        if (shown != null && shown.isResumed()) {
            shown.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        showOrderResumeFragment((String) v.getTag());
    }
}
