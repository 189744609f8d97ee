/*
 * Feeds a ViewPager one centre-cropped ImageView per drawable resource id in the list. Each page
 * is built when the pager asks for that position and is removed when the pager drops it. The list
 * is held by reference, so later changes to it need notifyDataSetChanged before the pager sees
 * them.
 */
package com.zaldetro.module.user.upper.card;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One picture page per drawable id in the list.
 */
public class CardAdapter extends PagerAdapter {

    private List<Integer> list;
    private Context context;

    public CardAdapter(List<Integer> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is itself the key that instantiateItem returns, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Position runs from 0 to getCount()-1, and each entry must be a valid drawable resource
        // id.
        imageView.setImageResource(list.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
