package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;

import java.util.List;

/**
 * The picture grid of one row of RecruitDetailAdapter: the same grid as GoodsStreetPicsAdapter.
 */
public class RecruitDetailImageAdapter extends GoodsStreetPicsAdapter {

    public RecruitDetailImageAdapter(List<String> list, Context context) {
        super(list, context);
    }
}
