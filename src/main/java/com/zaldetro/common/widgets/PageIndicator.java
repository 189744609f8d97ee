/*
 * Contract for an indicator bound to a ViewPager, optionally at a start position, that takes the
 * pager's page-change callbacks and can forward them to another listener.
 */
package com.zaldetro.common.widgets;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {


    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
