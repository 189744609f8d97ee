package com.zaldetro.common.widgets;

/**
 * Gives an icon resource for each page. getCount bounds the index passed to getIconResId.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
