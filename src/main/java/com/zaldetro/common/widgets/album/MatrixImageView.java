/*
 * Shows a drawable through one image matrix that starts as a centred fit and is then changed by
 * touch. Every touch event goes to a ScaleGestureDetector and a GestureDetector: pinches and
 * double taps go through zoomTo, which clamps the scale between the fitted scale and four times
 * it, and drags translate the matrix only while zoomed. Both paths end in keepInView, which
 * recentres the picture or closes gaps and hands the matrix to the view. fit resets the matrix
 * whenever the drawable or the size changes, and fitScale is the baseline that zoomed and the
 * clamp compare against.
 */
package com.zaldetro.common.widgets.album;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture of the album pagers: fitted and centred, zoomed by pinching or a double
 * tap (up to 4x), moved by dragging while zoomed. A single tap goes to the OnSingleTapListener.
 */
public class MatrixImageView extends ImageView {
    /**
     * Upper clamp factor applied to fitScale in zoomTo, so the largest scale is four times the
     * fitted one.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * One matrix, changed in place by every gesture and passed to setImageMatrix after each
     * change.
     */
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Scratch buffer filled by Matrix.getValues in scale().
     */
    private final float[] values = new float[9];
    /**
     * Scale at which the whole drawable fits the view; it stays 1 until fit has run with a
     * drawable and a measured size.
     */
    private float fitScale = 1f;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnSingleTapListener onSingleTapListener;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event lets the detector go on to report scrolls, taps
                // and double taps for the same gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom past the fit goes back to the fit; otherwise the scale doubles around
                // the tapped point, e.g. fitScale 0.5 goes to 1.0, which stays under the 2.0
                // clamp.
                zoomTo(zoomed() ? fitScale : fitScale * 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoomed()) {
                    // Scroll distances are the previous position minus the current one, so they
                    // are negated to make the picture follow the finger.
                    matrix.postTranslate(-dx, -dy);
                    // Stops the drag from moving a picture edge into the view.
                    keepInView();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so multiplying
                // the current scale gives the new absolute target.
                zoomTo(scale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    void setOnSingleTapListener(OnSingleTapListener listener) {
        onSingleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the drag moves the picture instead of turning the pager page.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoomed() || event.getPointerCount() > 1);
        }
        // The view consumes every event so that the detectors keep receiving the rest of each
        // gesture.
        return true;
    }

    private void fit() {
        Drawable d = getDrawable();
        // Returns early when there is nothing to fit: no drawable, no width yet, or a drawable
        // without an intrinsic size; onSizeChanged calls fit again once the width is known.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The smaller ratio keeps both sides inside the view: a 2000x1000 picture in a 1080x1920
        // view gives min(0.54, 1.92) = 0.54.
        fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(fitScale, fitScale);
        // Centres the scaled picture; in the example its height is 540, so it moves down (1920 -
        // 540) / 2 = 690.
        matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private float scale() {
        // Only MSCALE_X is read; the matrix here is only scaled uniformly and translated, so it
        // equals the Y scale.
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private boolean zoomed() {
        // The 1% margin stops float rounding after zooming back to the fit from counting as
        // zoomed.
        return scale() > fitScale * 1.01f;
    }

    private void zoomTo(float target, float x, float y) {
        target = Math.max(fitScale, Math.min(target, fitScale * MAX_ZOOM));
        // postScale multiplies the current scale, so the factor is target over current; e.g.
        // current 1.0 and target 2.0 give 2, applied around (x, y) so that point stays put.
        float factor = target / scale();
        matrix.postScale(factor, factor, x, y);
        keepInView();
    }

    /** Centres the picture on an axis where it is smaller than the view, else closes any gap. */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Mapping the drawable bounds through the matrix gives the picture's rectangle on screen.
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            // Picture no wider than the view: shift it so its left edge sits at half the leftover
            // width, e.g. a 540-wide picture in a 1080 view ends with left at 270.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // Wider than the view with a gap on the left: the left edge moves back to 0.
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            // Wider than the view with a gap on the right: the right edge moves out to the view
            // width.
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            // Same rules vertically, using the height.
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }
}
