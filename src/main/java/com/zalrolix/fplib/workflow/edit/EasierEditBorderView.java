/*
 * Draws a highlight border around a content rectangle and dims everything outside it with a
 * half-transparent black mask. Callers set the content rectangle and, if they need it, a bleed
 * margin. On each onDraw, preProcessAfterInit rebuilds the geometry from those values and the
 * current view size, and the stroke and four mask bands are then painted. Nothing is drawn until a
 * content rectangle is set.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;

public class EasierEditBorderView extends FrameLayout {
    /**
     * Computed once when the class first loads, using the library context from FPLib, so that
     * context must be available before this class is first used.
     */
    public static final float BORDER_WIDTH = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), 2);
    public static final float CORNER_LENGTH = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), 50);

    private RectF mContentRect;

    private Paint m_paint_border;
    private RectF frameRect;

    private RectF topRect;
    private RectF bottomRect;
    private RectF leftRect;
    private RectF rightRect;

    /**
     * Zero bleed by default, so without setBleed the border hugs the content rectangle.
     */
    private RectF mBleed = new RectF(0, 0, 0, 0);

    public EasierEditBorderView(Context context) {
        super(context);
        m_paint_border = new Paint();

        setWillNotDraw(false);
        invalidate();
    }

    public EasierEditBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_paint_border = new Paint();

        setWillNotDraw(false);
        invalidate();
    }

    public EasierEditBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        m_paint_border = new Paint();

        setWillNotDraw(false);
        invalidate();
    }

    /**
     * Keeps the caller's RectF object itself. Geometry is rebuilt on every draw, so later changes
     * to that object appear at the next redraw.
     */
    public void setContentRect(RectF rect) {
        mContentRect = rect;
    }

    public void setBleed( RectF rect) {
        mBleed = rect;
    }

    /**
     * The stroke is centered on frameRect, so moving it out by half the border width puts its
     * inner edge on the content-plus-bleed edge. Example: content left 100, bleed left 10 and
     * border 4 give frame left 88, a stroke covering 86..90, and inner left 86.
     */
    public void preProcessAfterInit() {
        frameRect = new RectF(mContentRect.left - BORDER_WIDTH / 2 - mBleed.left, mContentRect.top - BORDER_WIDTH/2 - mBleed.top,
                mContentRect.right + BORDER_WIDTH / 2 + mBleed.right,  mContentRect.bottom + BORDER_WIDTH/2 + mBleed.bottom);

        // The mask bands span the view's bounds in its own canvas coordinates.
        RectF overlayRect = new RectF(0, 0, getWidth(), getHeight());
        RectF innerRect = new RectF(mContentRect.left - BORDER_WIDTH - mBleed.left, mContentRect.top - BORDER_WIDTH - mBleed.top,
                mContentRect.right + BORDER_WIDTH + mBleed.right, mContentRect.bottom + BORDER_WIDTH + mBleed.bottom);

        // The top and bottom bands span the full width, while the left and right bands only fill
        // the space between them, so the four bands never overlap.
        topRect = new RectF(overlayRect.left, overlayRect.top, overlayRect.right, innerRect.top);
        bottomRect = new RectF(overlayRect.left, innerRect.bottom, overlayRect.right, overlayRect.bottom);
        leftRect = new RectF(overlayRect.left, innerRect.top, innerRect.left, innerRect.bottom);
        rightRect = new RectF(innerRect.right, innerRect.top, overlayRect.right, innerRect.bottom);
    }

    public RectF getFrameRect() {
        return frameRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mContentRect == null)
            return;

        // Rebuilt on every draw so the bands follow the current width and height.
        preProcessAfterInit();
        m_paint_border.setAntiAlias(true);
        m_paint_border.setColor(getResources().getColor(R.color.colorPrimary));
        m_paint_border.setStyle(Paint.Style.STROKE);
        m_paint_border.setStrokeWidth(BORDER_WIDTH);
        canvas.drawRect(frameRect, m_paint_border);

        // Alpha 0x80 is about half opacity. The bands are drawn after the border but stop at its
        // outer edge, so they leave the stroke uncovered.
        m_paint_border.setColor(Color.argb(0x80, 0, 0, 0));
        m_paint_border.setStyle(Paint.Style.FILL);
        canvas.drawRect(topRect, m_paint_border);
        canvas.drawRect(bottomRect, m_paint_border);
        canvas.drawRect(leftRect, m_paint_border);
        canvas.drawRect(rightRect, m_paint_border);
    }
}
