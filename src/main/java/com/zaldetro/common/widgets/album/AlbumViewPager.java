package com.zaldetro.common.widgets.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pager showing picked photos (LocalFile items or paths) full screen, one zoomable picture a page.
 */
public class AlbumViewPager extends ViewPager {

    static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a page showing the picture at uri. A tap goes to the screen when it is an
     * OnSingleTapListener.
     */
    static View addPage(ViewGroup container, String uri) {
        MatrixImageView image = new MatrixImageView(container.getContext());
        if (container.getContext() instanceof MatrixImageView.OnSingleTapListener) {
            image.setOnSingleTapListener((MatrixImageView.OnSingleTapListener) container.getContext());
        }
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(uri, image, OPTIONS);
        return image;
    }

    /**
     * Pages of a list the screen keeps: after it removes an item, notifyDataSetChanged rebuilds
     * the pages.
     */
    abstract static class ListPagerAdapter<T> extends PagerAdapter {
        private final List<T> list;

        ListPagerAdapter(List<T> list) {
            this.list = list;
        }

        abstract String uriOf(T item);

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPage(container, uriOf(list.get(position)));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /** Pages of LocalFile items, or of picture paths given as strings. */
    public class LocalViewPagerAdapter extends ListPagerAdapter<Object> {

        @SuppressWarnings("unchecked")
        public LocalViewPagerAdapter(List<?> list) {
            super((List<Object>) list);
        }

        @Override
        String uriOf(Object item) {
            if (item instanceof LocalImageHelper.LocalFile) {
                LocalImageHelper.LocalFile file = (LocalImageHelper.LocalFile) item;
                String uri = file.getOriginalUri();
                return ImageUtils.toUri(uri != null && uri.length() > 0 ? uri : file.getPath());
            }
            return ImageUtils.toUri((String) item);
        }
    }
}
