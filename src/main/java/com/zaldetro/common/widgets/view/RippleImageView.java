/*
 * Draws expanding rings behind the image while an animator runs. startWaveAnimation creates a
 * repeating 1.5 s animator from 0 to 1 whose updates store progress and invalidate; while that
 * animator exists, onDraw draws three filled circles a third of a cycle apart, each growing and
 * fading, then the image on top. stopWaveAnimation and detaching cancel and drop the animator,
 * which also turns the rings off.
 */
package com.zaldetro.common.widgets.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * ImageView that, between startWaveAnimation and stopWaveAnimation, draws rings spreading from
 * its centre and fading out (used while recording voice).
 */
public class RippleImageView extends ImageView {
    /**
     * Number of rings, spaced 1/WAVES apart in phase.
     */
    private static final int WAVES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null only while the rings run; onDraw and startWaveAnimation use it as the running flag.
     */
    private ValueAnimator animator;
    /**
     * Latest animated value, from 0 to 1.
     */
    private float progress;

    public RippleImageView(Context context) {
        this(context, null);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFF0483E);
    }

    public void startWaveAnimation() {
        if (animator != null) {
            // Repeated starts are ignored so a single animator drives progress.
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopWaveAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redraws so the rings disappear at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator != null) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f, max = Math.min(cx, cy);
            for (int i = 0; i < WAVES; i++) {
                // Phase of ring i; e.g. progress 0.5 gives 0.5, 0.833 and 0.167, since 0.5 + 0.667
                // wraps past 1.
                float p = (progress + (float) i / WAVES) % 1f;
                // Opacity falls from 120 at the centre to 0 at full size; phase 0.5 gives 60.
                paint.setAlpha((int) (120 * (1 - p)));
                // The radius grows to half the smaller side at phase 1.
                canvas.drawCircle(cx, cy, max * p, paint);
            }
        }
        // Drawn after the rings so the image sits over them.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator so it stops invalidating a view that is no longer shown.
        stopWaveAnimation();
        super.onDetachedFromWindow();
    }
}
