/*
 * Loading spinner that draws an open 120-degree arc and keeps its target view turning with an
 * endless rotation.
 */
package com.zaldetro.common.widgets.xrecycleview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Android measures angles clockwise from three o'clock, so this arc runs from -60 to +60,
        // centred on the right edge.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(),"rotation",new float[]{0, 180, 360});
        rotateAnim.setDuration(600);
        // -1 equals ValueAnimator.INFINITE, so the 600 ms full turn loops until cancelled; the
        // animator is already started before it is returned.
        rotateAnim.setRepeatCount(-1);
        rotateAnim.start();

        animators.add(rotateAnim);

        return animators;
    }
}
