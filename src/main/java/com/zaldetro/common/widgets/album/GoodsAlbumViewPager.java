/*
 * Pages through a goods item's picture beans full screen, relying on the shared ListPagerAdapter
 * for paging and on ImageUtils.toUri for turning each bean's pic into a loader address.
 */
package com.zaldetro.common.widgets.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.zaldetro.module.business.common.bean.HideGiftListBean;

import java.util.List;

/**
 * Pager showing a goods item's pictures full screen, one zoomable picture a page.
 */
public class GoodsAlbumViewPager extends ViewPager {

    public GoodsAlbumViewPager(Context context) {
        super(context);
    }

    public GoodsAlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An inner, non-static class, so it is created from a pager instance, e.g. pager.new
     * LocalViewPagerAdapter(list).
     */
    public class LocalViewPagerAdapter extends AlbumViewPager.ListPagerAdapter<HideGiftListBean.PicListBean> {

        public LocalViewPagerAdapter(List<HideGiftListBean.PicListBean> list) {
            super(list);
        }

        @Override
        String uriOf(HideGiftListBean.PicListBean item) {
            // A pic with a scheme is used as it is, a server path goes on the image host, and null
            // gives an empty address.
            return ImageUtils.toUri(item.getPic());
        }
    }
}
