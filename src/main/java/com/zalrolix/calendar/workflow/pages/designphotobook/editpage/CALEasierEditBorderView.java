/*
 * Draws a teal frame around a content rectangle grown by a bleed margin and dims everything
 * outside it with translucent black. The caller supplies the content rect and optionally the
 * bleed. Every onDraw rebuilds the frame and the four dimming strips from the view's current size,
 * so new values show on the next invalidate. Nothing is drawn until a content rect is set.
 * getFrameRect returns null before the first draw.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

public class CALEasierEditBorderView extends FrameLayout {
    /**
     * Pixel sizes fixed once at class load from the application's display metrics.
     */
    public static final float BORDER_WIDTH = CommonUtils.dipToPixels(AppInfo.getApplication(), 4);
    public static final float CORNER_LENGTH = CommonUtils.dipToPixels(AppInfo.getApplication(), 50);

    private Paint m_paint_border = new Paint();

    //blead contentRect frameRect
    private RectF mBleed = new RectF(0, 0, 0, 0);
    private RectF mContentRect;
    private RectF frameRect;
    private RectF topRect;
    private RectF leftRect;
    private RectF rightRect;
    private RectF bottomRect;


    public CALEasierEditBorderView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing willNotDraw is what lets the frame paint.
        setWillNotDraw(false);
        invalidate();
    }

    public CALEasierEditBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        invalidate();
    }

    public CALEasierEditBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        invalidate();
    }

    public void setContentRect(RectF contentRect) {
        this.mContentRect = contentRect;
    }

    public void setBleed(RectF bleed) {
        this.mBleed = bleed;
    }

    /**
     * Needs mContentRect and mBleed to be non-null. A stroke is centred on its path, so moving
     * half the border width outward places the whole stroke just outside content plus bleed.
     * Example: content left 100, bleed 10, border 4 gives a frame left of 88, and the stroke spans
     * 86 to 90.
     */
    public void preProcessAfterInit() {
        // Border frame around the content, widened by the bleed
        frameRect = new RectF(
                mContentRect.left - BORDER_WIDTH / 2 - mBleed.left,
                mContentRect.top - BORDER_WIDTH / 2 - mBleed.top,
                mContentRect.right + BORDER_WIDTH / 2 + mBleed.right,
                mContentRect.bottom + BORDER_WIDTH / 2 + mBleed.bottom
                );

        // Built from getWidth/getHeight, the view's bounds in its own canvas coordinates.
        RectF thisRect = new RectF(
            0,
            0,
            this.getWidth(),
            this.getHeight());

        // Offset by the full border width, so with the numbers above the dimming starts at 86,
        // right at the stroke's outer edge.
        RectF innerRect = new RectF(
                mContentRect.left - BORDER_WIDTH - mBleed.left,
                mContentRect.top - BORDER_WIDTH - mBleed.top,
                mContentRect.right + BORDER_WIDTH + mBleed.right,
                mContentRect.bottom + BORDER_WIDTH + mBleed.bottom);

        // Top and bottom strips span the full width; left and right fill only the band between
        // them, so no area is filled twice and darkened twice.
        topRect = new RectF(thisRect.left, thisRect.top, thisRect.right, innerRect.top);
        bottomRect = new RectF(thisRect.left, innerRect.bottom, thisRect.right, thisRect.bottom);
        leftRect = new RectF(thisRect.left, innerRect.top, innerRect.left, innerRect.bottom);
        rightRect = new RectF(innerRect.right, innerRect.top, thisRect.right, innerRect.bottom);
    }

    public RectF getFrameRect() {
        return this.frameRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ( mContentRect == null ) {
            return;
        }

        // Recomputed on each draw so the strips follow size changes of the view.
        preProcessAfterInit();

        // Border frame
        m_paint_border.setAntiAlias(true);
        // One paint serves both passes, so colour, style and width are set again before each use.
        m_paint_border.setColor(Color.argb(0xff, 72, 194, 197));
        m_paint_border.setStyle(Paint.Style.STROKE);
        m_paint_border.setStrokeWidth(BORDER_WIDTH);
        canvas.drawRect(frameRect, m_paint_border);

        // Dim the area outside the frame
        m_paint_border.setColor(Color.argb(0x80, 0x00, 0x00, 0x00));
        m_paint_border.setStyle(Paint.Style.FILL);
        canvas.drawRect(topRect, m_paint_border);
        canvas.drawRect(bottomRect, m_paint_border);
        canvas.drawRect(leftRect, m_paint_border);
        canvas.drawRect(rightRect, m_paint_border);
    }
}
