/*
 * Draws an edit-frame overlay: a stroked rectangle around a content area grown by bleed margins,
 * with everything outside that frame dimmed by half-transparent black. Callers set the content
 * rect and bleed. Each draw recomputes the frame and four dimming strips from those values and the
 * current view size, so no separate layout step is needed. Nothing is drawn until a content rect
 * is set.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;

public class EasierEditBorderView extends FrameLayout {
    /**
     * Stroke width of 4dp, converted to pixels once at class load using the app instance.
     */
    public final static float BORDER_WIDTH =  CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),4); //边框宽度
    public final static float CORNER_LENGTH = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),50); //四角弧线长

    private RectF mContentRect;
    /**
     * Defaults to zero margins; it must stay non-null because every frame calculation reads it.
     */
    private RectF mBleed = new RectF(0,0,0,0);

    private RectF frameRect;
    private RectF topRect;
    private RectF bottomRect;
    private RectF leftRect;
    private RectF rightRect;

    private Paint m_paint_border = new Paint();

    public void setContentRect(RectF contentRect) {
        this.mContentRect = contentRect;
    }

    public void setBleed(RectF bleed) {
        this.mBleed = bleed;
    }

    public EasierEditBorderView(Context context) {
        super(context);

        // ViewGroups skip onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        invalidate();
    }

    public EasierEditBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        invalidate();
    }

    public EasierEditBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
        invalidate();
    }


    /**
     * Android centers strokes on the path, so the frame sits half a stroke outside the bleed edge
     * and the line lies wholly outside the bleed area. Example: with content left 100, bleed left
     * 10 and border 8, frame left is 86 and the stroke covers 82 to 90. viewRect left is 82, the
     * stroke's outer edge, so the left strip covers 0 to 82.
     */
    public void preProcessAfterInit() {
        float borderWidth = BORDER_WIDTH;
        frameRect = new RectF(mContentRect.left - borderWidth / 2 - mBleed.left, mContentRect.top - borderWidth / 2 - mBleed.top,
                mContentRect.right + borderWidth/2 + mBleed.right, mContentRect.bottom + borderWidth / 2 + mBleed.bottom);
        RectF canvasRect = new RectF(0,0,getWidth(),getHeight());
        RectF viewRect = new RectF(mContentRect.left - borderWidth - mBleed.left, mContentRect.top - borderWidth - mBleed.top,
                mContentRect.right + borderWidth + mBleed.right, mContentRect.bottom + borderWidth + mBleed.bottom);
        // Top and bottom strips span the full width, while left and right strips span only
        // viewRect's height, so the strips never overlap and the dimming alpha is not doubled.
        topRect = new RectF(canvasRect.left, canvasRect.top, canvasRect.right, viewRect.top);
        bottomRect = new RectF(canvasRect.left, viewRect.bottom, canvasRect.right, canvasRect.bottom);
        leftRect = new RectF(canvasRect.left, viewRect.top,viewRect.left,viewRect.bottom);
        rightRect = new RectF(viewRect.right, viewRect.top,canvasRect.right,viewRect.bottom);
    }

    /**
     * Null until the first draw after a content rect is set.
     */
    public RectF getFrameRect() {
        return frameRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mContentRect == null) {
            return;
        }
        // Recomputed on every draw so the strips follow the current view size.
        this.preProcessAfterInit();

        m_paint_border.setAntiAlias(true);

        m_paint_border.setColor(Color.argb(255,72,194,197));
        m_paint_border.setStyle(Paint.Style.STROKE);
        m_paint_border.setStrokeWidth(BORDER_WIDTH);
        canvas.drawRect(frameRect,m_paint_border);
        m_paint_border.setColor(Color.argb(128,0,0,0));
        m_paint_border.setStyle(Paint.Style.FILL);
        canvas.drawRect(topRect, m_paint_border);
        canvas.drawRect(bottomRect, m_paint_border);
        canvas.drawRect(leftRect, m_paint_border);
        canvas.drawRect(rightRect, m_paint_border);

    }
}
