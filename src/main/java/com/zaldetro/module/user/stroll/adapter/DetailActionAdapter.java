package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;

import java.util.List;

/**
 * The picture grid of one post in a detail list (a shop's or a friend's posts): the same grid as GoodsStreetPicsAdapter.
 */
public class DetailActionAdapter extends GoodsStreetPicsAdapter {

    public DetailActionAdapter(List<String> list, Context context) {
        super(list, context);
    }
}
