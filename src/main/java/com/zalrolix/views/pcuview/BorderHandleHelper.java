/*
 * Draws the editing frame for one photo slot on a canvas: a stroked rectangle around the visible
 * part of the slot, plus rounded bar handles centred on whichever sides the caller flags. Slot
 * positions and sizes are treated as fractions and scaled by the canvas width and height passed to
 * draw. The three paints are created on the first draw and reused afterwards. The visible-area
 * rectangle is also a reused field, so successive calls on one instance share that state.
 */
package com.zalrolix.views.pcuview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;

/**
 * 绘制边框和编辑点等的帮助类。
 */
public class BorderHandleHelper {
    /** logging tag string */
    private static final String TAG = "BorderHandleHelper";

    /** handle 的半径 */
    private static final float HANDLE_RADIUS = 6.0f;
    /** handle 的边框粗细。 */
    private static final float HANDLE_BORDER_WIDTH = 0.5f;
    /** border 边框粗细 */
    public static final float BORDER_WIDTH = 6;

    /**
     * Thickness in pixels of each handle bar across its edge; a handle is centred on the slot
     * edge, so it spans from the edge minus 9 to the edge plus 9.
     */
    private static final float HANDLE_WIDTH = 18;
    /**
     * Moves each handle outward from its edge: it is subtracted for the left and top handles and
     * added for the right and bottom ones, and at zero the handles stay centred on the edge.
     */
    private static final float HANDLE_ADJUST = 0.f;

    /**
     * Inset applied to each side of the border after the border is widened by the stroke width;
     * see the worked numbers in draw.
     */
    public static final float BORDER_ADJUST = 4.f;

    private static final int EDIT_HANDLE_COLOR = Color.parseColor("#ff48c2c5");
    private static final int EDIT_HANDLE_COLOR_BORDER = Color.parseColor("#ff457397");

    /** 绘制边框用的画笔。 */
    private Paint m_paint_border;
    /** 绘制编辑点用的画笔。 */
    private Paint m_paint_handle;
    /** 绘制编辑点边框用的画笔。 */
    private Paint m_paint_handle_border;

    /**
     * The visible part of originRect, expressed as fractions of originRect; it is reused across
     * draw calls rather than allocated on each one.
     */
    private RectF visibleRectByPercent = new RectF();

    /**
     * 绘制用参数数据。
     */
    public static class BHDrawParam {
        /**
         * Each flag set to true draws one handle on that side of the slot; the constructor calls
         * reset, so a fresh instance draws no handles.
         */
        public boolean isHandleOnLeft;
        public boolean isHandleOnTop;
        public boolean isHandleOnRight;
        public boolean isHandleOnBottom;

        public BHDrawParam() {
            reset();
        }

        public void reset() {
            isHandleOnLeft = false;
            isHandleOnTop = false;
            isHandleOnRight = false;
            isHandleOnBottom = false;
        }
    }

    public BorderHandleHelper() {
    }

    /**
     * 绘制入口接口
     * 
     * @param c
     *            画布对象
     * @param slot
     *            slot数据
     * @param width
     *            canvas宽度，整个原图尺寸。
     * @param height
     *            canvas高度，整个原图尺寸。
     * @param param
     *            其他参数
     */
    public void draw(Canvas c, DynamicPhotoSlot slot, int width, int height, RectF originRect,
                     RectF rectF, BHDrawParam param) {

        // 错误检查
        if (null == slot) {
            Log.e(TAG, "draw--->slot==null!");
            return;
        }
        if (width <= 0 || height <= 0) {
            Log.e(TAG, "draw--->width<=0 || height<=0!");
            return;
        }

        // A null param is only logged: the border is still drawn, and each handle block skips
        // itself through its own null check.
        if (null == param) {
            Log.e(TAG, "draw--->param==null!");
        }

        // draw border
        RectF rect_slot_range = new RectF(slot.xslot, slot.yslot, slot.xslot
                + slot.wslot, slot.yslot + slot.hslot);

        // Converts rectF into fractions of originRect to match the fractional slot coordinates;
        // for example, an originRect from 0 to 200 wide and a rectF left of 50 give 0.25.
        visibleRectByPercent.set(
                (rectF.left - originRect.left) / originRect.width(),
                (rectF.top - originRect.top) / originRect.height(),
                (rectF.right - originRect.left) / originRect.width(),
                (rectF.bottom - originRect.top) / originRect.height());

        // Clips the slot to the visible area; RectF.intersect leaves the slot rectangle unchanged
        // when the two do not overlap, so in that case the full slot is outlined.
        rect_slot_range.intersect(visibleRectByPercent);
        // The stroke is centred on the path, so half its width is taken off and then the inset is
        // added; with width 1000, left 0.1 and right 0.6, x = 100 - 3 + 4 = 101 and w = 500 + 6 -
        // 8 = 498.
        float x = rect_slot_range.left * width - BORDER_WIDTH / 2 + BORDER_ADJUST;
        float y = rect_slot_range.top * height - BORDER_WIDTH / 2 + BORDER_ADJUST;
        float w = rect_slot_range.width() * width + BORDER_WIDTH - BORDER_ADJUST * 2;
        float h = rect_slot_range.height() * height + BORDER_WIDTH - BORDER_ADJUST * 2;

        // Built once on first use and kept in a field for later draws.
        if (null == m_paint_border) {
            m_paint_border = new Paint();
            m_paint_border.setAntiAlias(true);
            m_paint_border.setColor(EDIT_HANDLE_COLOR);
            m_paint_border.setStyle(Paint.Style.STROKE);
            m_paint_border.setStrokeWidth(BORDER_WIDTH);
        }

        c.drawRect(x, y, x + w, y + h, m_paint_border);

        // draw handles

        if (null == m_paint_handle) {
            m_paint_handle = new Paint();
            m_paint_handle.setAntiAlias(true);
            m_paint_handle.setColor(EDIT_HANDLE_COLOR);
        }

        if (null == m_paint_handle_border) {
            m_paint_handle_border = new Paint();
            m_paint_handle_border.setAntiAlias(true);
            m_paint_handle_border.setColor(EDIT_HANDLE_COLOR_BORDER);
            m_paint_handle_border.setStyle(Paint.Style.STROKE);
            m_paint_handle_border.setStrokeWidth(HANDLE_BORDER_WIDTH);
        }

        // is on left.
        if (null != param && param.isHandleOnLeft) {
            float x1 = slot.xslot * width - HANDLE_WIDTH / 2 - HANDLE_ADJUST;
            float y1 = slot.yslot * height + slot.hslot * height / 4;
            float x2 = slot.xslot * width + HANDLE_WIDTH / 2 - HANDLE_ADJUST;
            float y2 = slot.yslot * height + slot.hslot * height * 3 / 4;
            RectF r = new RectF(x1, y1, x2, y2);
            c.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);
            // The fill is drawn first, then a thin outline in the darker colour over the same
            // rounded rectangle.
            c.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);
        }

        // is on top.
        if (null != param && param.isHandleOnTop) {
            float x1 = slot.xslot * width + slot.wslot * width / 4;
            float y1 = slot.yslot * height - HANDLE_WIDTH / 2 - HANDLE_ADJUST;
            float x2 = slot.xslot * width + slot.wslot * width * 3 / 4;
            float y2 = slot.yslot * height + HANDLE_WIDTH / 2 - HANDLE_ADJUST;
            RectF r = new RectF(x1, y1, x2, y2);
            c.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);
            c.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);
        }

        // is on right.
        if (null != param && param.isHandleOnRight) {
            float x1 = slot.xslot * width + slot.wslot * width - HANDLE_WIDTH / 2
                    + HANDLE_ADJUST;
            float y1 = slot.yslot * height + slot.hslot * height / 4;
            float x2 = slot.xslot * width + slot.wslot * width + HANDLE_WIDTH / 2
                    + HANDLE_ADJUST;
            float y2 = slot.yslot * height + slot.hslot * height * 3 / 4;
            RectF r = new RectF(x1, y1, x2, y2);
            c.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);
            c.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);
        }

        // is on bottom.
        if (null != param && param.isHandleOnBottom) {
            float x1 = slot.xslot * width + slot.wslot * width / 4;
            float y1 = slot.yslot * height + slot.hslot * height - HANDLE_WIDTH / 2
                    + HANDLE_ADJUST;
            float x2 = slot.xslot * width + slot.wslot * width * 3 / 4;
            float y2 = slot.yslot * height + slot.hslot * height + HANDLE_WIDTH / 2
                    + HANDLE_ADJUST;
            RectF r = new RectF(x1, y1, x2, y2);
            c.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);
            c.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);
        }

    }

}
