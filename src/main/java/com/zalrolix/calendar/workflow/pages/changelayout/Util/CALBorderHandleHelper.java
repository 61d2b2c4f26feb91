/*
 * Draws the edit border around a photo slot on a page canvas, plus rounded grab handles centred on
 * whichever edges BHDrawParam selects. Slot coordinates are fractions of the page and are scaled
 * by pageWidth and pageHeight. Any graphic slots passed in are clipped out first, so neither the
 * border nor the handles paint over them. The three Paint objects are created on the first draw
 * and reused, so one helper instance keeps them across calls. With a null param only the border is
 * drawn.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoSlot;

import java.util.ArrayList;

public class CALBorderHandleHelper {
    /**
     * Stroke width of the border, in pixels; BORDER_ADJUST then moves each side of the border
     * inward by this many pixels.
     */
    public static final float BORDER_WIDTH = 6.0f;
    public static final float BORDER_ADJUST = 4.0f;
    private static final float HANDLE_BORDER_WIDTH = 0.5f;
    /**
     * Thickness of a handle across its edge; along the edge, a handle covers the middle half.
     */
    private static final float HANDLE_WIDTH = 18.0f;
    private static final float HANDLE_RADIUS = 6.0f;
    private static final float HANDLE_ADJUST = 0.0f;
    private static final String TAG = "CALBorderHandleHelper";
    private Paint m_paint_border;
    private Paint m_paint_handle;
    private Paint m_paint_handle_border;

    /**
     * Same as the full draw, with no graphic slots to clip out.
     */
    public void draw(Canvas canvas, CALPage page, final CALPhotoSlot slot, int pageWidth, int pageHeight, BHDrawParam param) {
        draw(canvas, page, slot, pageWidth, pageHeight, param, null);
    }

    public void draw(Canvas canvas, CALPage page, final CALPhotoSlot slot, int pageWidth, int pageHeight, BHDrawParam param, ArrayList<CALGraphicSlot> graphicSlotArrayList) {
        // check params
        if (slot == null) {
            Log.e(TAG, "draw--->slot==null!");
            return;
        }
        // A page with zero or negative width or height draws nothing.
        if (pageWidth <= 0 || pageHeight <= 0) {
            Log.e(TAG, "draw--->width<=0 || height<=0!");
            return;
        }
        // A null param is only logged; drawing continues, and every handle check skips it.
        if (param == null) {
            Log.e(TAG, "draw--->param==null!");
        }

        if (graphicSlotArrayList != null) {
            try {
                for (CALGraphicSlot graphicSlot : graphicSlotArrayList) {
                    // DIFFERENCE removes each graphic slot's rectangle from the drawable area. The
                    // clip is not restored here, so it stays on the canvas unless the caller saves
                    // and restores it. An exception stops the remaining slots from being clipped.
                    canvas.clipRect(graphicSlot.xslot * pageWidth, graphicSlot.yslot * pageHeight, (graphicSlot.xslot + graphicSlot.wslot) * pageWidth, (graphicSlot.yslot + graphicSlot.hslot) * pageHeight, Region.Op.DIFFERENCE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        float fw = 0, fh = 0;
        // On a front or rear cover, a slot that reaches past 0.99 of the page width or height has
        // its border pulled in by 1dp on that side. For example, xslot 0.5 plus wslot 0.5 gives
        // 1.0, which is above 0.99, so fw becomes 1dp in pixels.
        if (page != null && (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear)) {
            if (slot != null) {
                if (Float.compare(slot.xslot + slot.wslot, 0.99f) > 0) {
                    fw = CommonUtils.dipToPixels(AppInfo.getApplication(), 1);
                }

                if (Float.compare(slot.yslot + slot.hslot, 0.99f) > 0) {
                    fh = CommonUtils.dipToPixels(AppInfo.getApplication(), 1);
                }
            }
        }

        // draw border
        float x = slot.xslot * pageWidth - BORDER_WIDTH / 2 + BORDER_ADJUST;
        float y = slot.yslot * pageHeight - BORDER_WIDTH / 2 + BORDER_ADJUST;
        // The stroke is centred on the path. The rect starts half a stroke outside the slot edge
        // and BORDER_ADJUST pulls each side in. With pageWidth 1000, xslot 0.1 and wslot 0.5: x is
        // 100 - 3 + 4 = 101 and w is 500 + 6 - 8 = 498, so the right edge sits at 599. y and h
        // work the same way.
        float w = slot.wslot * pageWidth + BORDER_WIDTH - BORDER_ADJUST * 2 - fw;
        float h = slot.hslot * pageHeight + BORDER_WIDTH - BORDER_ADJUST * 2 - fh;
        // Created on the first draw and kept for later calls, so colours come from resources only
        // once per helper.
        if (null == m_paint_border) {
            m_paint_border = new Paint();
            m_paint_border.setAntiAlias(true);
            m_paint_border.setColor(AppInfo.getApplication().getResources().getColor(R.color.pageview_edit_handle_color));
            m_paint_border.setStyle(Paint.Style.STROKE);
            m_paint_border.setStrokeWidth(BORDER_WIDTH);
        }
        canvas.drawRect(x, y, x + w, y + h, m_paint_border);

        // draw handles
        {
            if (null == m_paint_handle) {
                m_paint_handle = new Paint();
                m_paint_handle.setAntiAlias(true);
                m_paint_handle.setColor(AppInfo.getApplication().getResources().getColor(R.color.pageview_edit_handle_color));
            }
            if (null == m_paint_handle_border) {
                m_paint_handle_border = new Paint();
                m_paint_handle_border.setAntiAlias(true);
                m_paint_handle_border.setColor(AppInfo.getApplication().getResources().getColor(R.color.pageview_edit_handle_color_border));
                m_paint_handle_border.setStyle(Paint.Style.STROKE);
                m_paint_handle_border.setStrokeWidth(HANDLE_BORDER_WIDTH);
            }

            if (param != null && param.isHandleOnLeft) {
                // The handle is HANDLE_WIDTH wide and centred on the slot's left edge, running
                // from one quarter to three quarters of the slot height; HANDLE_ADJUST is 0, so it
                // moves nothing.
                float x1 = slot.xslot * pageWidth - HANDLE_WIDTH / 2 - HANDLE_ADJUST;
                float y1 = slot.yslot * pageHeight + slot.hslot * pageHeight / 4;
                float x2 = slot.xslot * pageWidth + HANDLE_WIDTH / 2 - HANDLE_ADJUST;
                float y2 = slot.yslot * pageHeight + slot.hslot * pageHeight * 3 / 4;

                RectF r = new RectF(x1, y1, x2, y2);
                // Filled first, then outlined with the thin border paint, so the outline draws on
                // top of the fill.
                canvas.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);
                canvas.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);
            }
            if (param != null && param.isHandleOnTop) {
                // The top handle is centred on the top edge and covers the middle half of the slot
                // width.
                float x1 = slot.xslot * pageWidth + slot.wslot * pageWidth / 4;
                float y1 = slot.yslot * pageHeight - HANDLE_WIDTH / 2 - HANDLE_ADJUST;
                float x2 = slot.xslot * pageWidth + slot.wslot * pageWidth * 3 / 4;
                float y2 = slot.yslot * pageHeight + HANDLE_WIDTH / 2 - HANDLE_ADJUST;

                RectF r = new RectF(x1, y1, x2, y2);
                canvas.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);
                canvas.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);
            }
            if (param != null && param.isHandleOnRight) {
                // The right handle is centred on the slot's right edge at x = (xslot + wslot) *
                // pageWidth.
                float x1 = slot.xslot * pageWidth + slot.wslot * pageWidth - HANDLE_WIDTH / 2 + HANDLE_ADJUST;
                float y1 = slot.yslot * pageHeight + slot.hslot * pageHeight / 4;
                float x2 = slot.xslot * pageWidth + slot.wslot * pageWidth + HANDLE_WIDTH / 2 + HANDLE_ADJUST;
                float y2 = slot.yslot * pageHeight + slot.hslot * pageHeight * 3 / 4;

                RectF r = new RectF(x1, y1, x2, y2);
                canvas.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);
                canvas.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);
            }
            if (param != null && param.isHandleOnBottom) {
                // The bottom handle is centred on the slot's bottom edge and covers the middle
                // half of the slot width.
                float x1 = slot.xslot * pageWidth + slot.wslot * pageWidth / 4;
                float y1 = slot.yslot * pageHeight + slot.hslot * pageHeight - HANDLE_WIDTH / 2 + HANDLE_ADJUST;
                float x2 = slot.xslot * pageWidth + slot.wslot * pageWidth * 3 / 4;
                float y2 = slot.yslot * pageHeight + slot.hslot * pageHeight + HANDLE_WIDTH / 2 + HANDLE_ADJUST;

                RectF r = new RectF(x1, y1, x2, y2);
                canvas.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);
                canvas.drawRoundRect(r, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);
            }
        }
    }

    /**
     * Selects which edges get a handle; every flag starts false.
     */
    public static class BHDrawParam {
        public boolean isHandleOnLeft = false;
        public boolean isHandleOnTop = false;
        public boolean isHandleOnRight = false;
        public boolean isHandleOnBottom = false;

        public BHDrawParam() {
            reset();
        }

        /**
         * Clears all four flags so one instance can be set again for the next draw.
         */
        public void reset() {
            isHandleOnLeft = false;
            isHandleOnTop = false;
            isHandleOnRight = false;
            isHandleOnBottom = false;
        }
    }
}
