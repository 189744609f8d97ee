package com.zaldetro.module.user.upper.card;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns the side pages away about their vertical axis and shrinks them, so the middle card faces
 * the user.
 */
public class RotationPageTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 30f;
    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setPivotX(p < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(p * MAX_ROTATION);
        float scale = 1 - (1 - MIN_SCALE) * Math.abs(p);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
