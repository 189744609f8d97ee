/*
 * Clips the ImageView's own drawing with a path rebuilt on every draw from the current size and
 * mode. setIsCircle and setRoundRect only store their value and invalidate, so the next onDraw
 * picks up the change.
 */
package com.zaldetro.common.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips what it draws to a circle (the default) or, after setIsCircle(false), to a
 * rectangle whose corners have the radius given to setRoundRect (in dp; 0 gives square corners).
 */
public class CircleImageView extends ImageView {
    private boolean isCircle = true;
    /**
     * Corner radius in pixels; setRoundRect converts it from dp.
     */
    private float roundRect;
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    public void setRoundRect(float roundRect) {
        // E.g. 8 dp at density 2 gives 16 px.
        this.roundRect = roundRect * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // With no size there is nothing to clip, and a rectangle with no radius equals the view
        // bounds, so both cases draw unclipped.
        if (w == 0 || h == 0 || (!isCircle && roundRect <= 0)) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        if (isCircle) {
            // Circle with the smaller side as diameter, centred: a 100x60 view gives radius 30 at
            // (50, 30).
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, w, h);
            clip.addRoundRect(rect, roundRect, roundRect, Path.Direction.CW);
        }
        // The save is restored after drawing, so the clip only affects the image itself.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
