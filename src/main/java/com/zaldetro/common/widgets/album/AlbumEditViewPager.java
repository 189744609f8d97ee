package com.zaldetro.common.widgets.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.List;

/**
 * Pager showing the pictures of an item being edited full screen: server paths of the
 * pictures it already has and file paths of newly picked ones, one zoomable picture a page.
 */
public class AlbumEditViewPager extends ViewPager {

    public AlbumEditViewPager(Context context) {
        super(context);
    }

    public AlbumEditViewPager(Context context, AttributeSet attrs) {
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
