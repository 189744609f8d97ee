package com.zaldetro.module.user.upper;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.zaldetro.module.user.upper.adapter.CardAdapter;

/**
 * Raises the card in front while the pager moves: the current card gets the largest elevation
 * and, with scaling on, is drawn a little larger than its neighbours.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager mViewPager;
    private CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        CardView current = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
        if (current != null) {
            current.animate().scaleX(enable ? 1.1f : 1f).scaleY(enable ? 1.1f : 1f);
        }
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float base = mAdapter.getBaseElevation();
        // The card being left loses its lift as the offset grows; the next one gains it.
        lift(mAdapter.getCardViewAt(position), 1 - positionOffset, base);
        lift(mAdapter.getCardViewAt(position + 1), positionOffset, base);
    }

    private void lift(CardView card, float share, float base) {
        if (card == null) {
            return;
        }
        if (mScalingEnabled) {
            card.setScaleX(1 + 0.1f * share);
            card.setScaleY(1 + 0.1f * share);
        }
        card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * share);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
