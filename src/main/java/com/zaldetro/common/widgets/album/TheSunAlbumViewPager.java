package com.zaldetro.common.widgets.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.List;

/**
 * Pager showing pictures given as addresses or server paths (a post's pictures) full screen,
 * one zoomable picture a page.
 */
public class TheSunAlbumViewPager extends ViewPager {

    public TheSunAlbumViewPager(Context context) {
        super(context);
    }

    public TheSunAlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class LocalViewPagerAdapter extends AlbumViewPager.ListPagerAdapter<String> {

        public LocalViewPagerAdapter(List<String> list) {
            super(list);
        }

        @Override
        String uriOf(String item) {
            return ImageUtils.toUri(item);
        }
    }
}
