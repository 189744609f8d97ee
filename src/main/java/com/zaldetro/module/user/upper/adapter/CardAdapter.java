/*
 * Exposes a pager's cards by position, their base elevation and page count; maximum elevation uses
 * the factor.
 */
package com.zaldetro.module.user.upper.adapter;

import android.support.v7.widget.CardView;

public interface CardAdapter {
    static final int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
