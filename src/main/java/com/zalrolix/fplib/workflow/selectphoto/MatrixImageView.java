/*
 * Keeps one Matrix that maps the drawable into the view. fit sets it whenever the drawable or the
 * view size changes. Pinches and double taps go through zoomBy and drags through onScroll; both
 * end in keepInside, which pulls the photo back within bounds and applies the matrix.
 * canScrollHorizontally reads the same bounds, so a parent pager can tell a pan from a swipe.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo shown whole in the view, which the user can zoom (pinch, or a double tap between fit and
 * twice the fit) and, when zoomed, move. It never shrinks below the fit nor goes past MAX_SCALE
 * times it, and its edges are kept from leaving the view's sides.
 */
public class MatrixImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Absolute scale that fits the whole drawable; mScale is relative to it, so 1 means fitted and
     * MAX_SCALE means four times the fit.
     */
    private float mFitScale = 1f;
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the view ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 rather than 1 allows for rounding after pinches: any zoom above it goes
                // back to the fit.
                float target = mScale > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / mScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1.01f) {
                    // The distances are the previous position minus the current one, hence
                    // negated; at the fit the drag is refused and left to the pager.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    return true;
                }
                return false;
            }
        });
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

    /** Shows the whole photo, centred. */
    private void fit() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // For a 1080 by 1920 view and a 2000 by 1000 photo the scale is min(0.54, 1.92) = 0.54,
        // giving 1080 by 540, which is then moved down by (1920 - 540) / 2 = 690 to centre it.
        mFitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mScale = 1f;
        mMatrix.reset();
        mMatrix.postScale(mFitScale, mFitScale);
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mFitScale) / 2, (getHeight() - d.getIntrinsicHeight() * mFitScale) / 2);
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The factor is recomputed from the clamped target so the matrix gets only the allowed
        // change: at mScale 3 a pinch factor of 2 gives target 4 and applies 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    private RectF displayRect() {
        Drawable d = getDrawable();
        if (d == null)
            return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /** Centres a side smaller than the view; else keeps its edges at or beyond the view's. */
    private void keepInside() {
        RectF rect = displayRect();
        if (rect == null)
            return;
        float dx = 0, dy = 0;
        // In a 1080-wide view, a 2160-wide rect with its left edge at 100 leaves a gap, so dx =
        // -100 puts that edge back at 0.
        if (rect.width() <= getWidth())
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        else if (rect.left > 0)
            dx = -rect.left;
        else if (rect.right < getWidth())
            dx = getWidth() - rect.right;
        if (rect.height() <= getHeight())
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        else if (rect.top > 0)
            dy = -rect.top;
        else if (rect.bottom < getHeight())
            dy = getHeight() - rect.bottom;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = displayRect();
        if (rect == null || mScale <= 1.01f)
            return false;
        // A negative direction asks whether part of the photo lies hidden to the left, that is,
        // whether rect.left is below 0; at the fit it is false, so swipes turn pages.
        return direction < 0 ? rect.left < 0 : rect.right > getWidth();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the gesture's later events coming here, and both detectors see each
        // one.
        return true;
    }
}
