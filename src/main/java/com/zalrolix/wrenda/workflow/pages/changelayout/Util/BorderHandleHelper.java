/*
 * Draws the edit outline of one photo slot on a page preview: a stroked rectangle around the slot,
 * plus rounded bar handles centred on whichever edges a BHDrawParam enables. Slot coordinates are
 * fractions of the page, scaled by the preview width and height passed to draw. The three paints
 * are created on the first draw and kept on the instance for later calls. Optional reject slots
 * are cut out of the canvas clip before anything is drawn, so neither outline nor handles appear
 * over them.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout.Util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoSlot;

import java.util.ArrayList;

public class BorderHandleHelper {

  private static final String       TAG = "BorderHandleHelper";
  
  /**
   * Stroke width in pixels; the stroke is centred on the rectangle edge, so half of it lies on
   * each side.
   */
  public static final float         BORDER_WIDTH = 6f;
  /**
   * Inset in pixels applied to every side of the outline rectangle before stroking.
   */
  public static final float         BORDER_ADJUST = 4f;
  private static final float        HANDLE_RADIUS = BORDER_WIDTH;               //小圆角矩形的圆角半径
  /**
   * Pushes handles outward from the slot edge (subtracted on left and top, added on right and
   * bottom); at zero each handle is centred on its edge.
   */
  private static final float        HANDLE_ADJUST = 0f;                         //小把手是否要凸显出来
  /**
   * Handle thickness across its edge: 18 pixels, three times the corner radius.
   */
  private static final float        HANDLE_WIDTH = HANDLE_RADIUS * 3;
  private static final float        HANDLE_BORDER_WIDTH = 0.5f;                 //0.5像素的边框
  
  //画笔
  private Paint                     m_paint_border = null;                      //边框画笔
  private Paint                     m_paint_handle = null;                      //小把手画笔
  private Paint                     m_paint_handle_border = null;               //小把手的圆角矩形的边框画笔
  
  //把手和边框绘制所需要的绘画参数
  public static class BHDrawParam {
    /**
     * One flag per slot edge; all start false, so no handle is drawn until a caller sets one.
     */
    public boolean isHandleOnLeft = false;
    public boolean isHandleOnTop = false;
    public boolean isHandleOnRight = false;
    public boolean isHandleOnBottom = false;
    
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
  
  public void draw(Canvas canvas, WDPage page, WDPhotoSlot slot, int page_preview_width, int page_preview_height, BHDrawParam param) {
    // Delegates with no reject list, so the whole canvas stays drawable.
    draw(canvas, page, slot, page_preview_width, page_preview_height, param, null);
  }
  
  //绘制边框和小把手
  public void draw(Canvas canvas, WDPage page, WDPhotoSlot slot, int page_preview_width, int page_preview_height, BHDrawParam param, ArrayList<WDGraphicSlot> arr_reject_slot_list) {
    if ( slot == null ) {
      Log.e(TAG, "draw--->slot==null!");
      return;
    }
    if ( page_preview_width <= 0 || page_preview_height <= 0 ) {
      Log.e(TAG, "draw--->width<=0 || height<=0!");
      return;
    }
    
    // Only logs: the outline is still drawn, and every handle block checks param first, so no
    // handles appear.
    if ( param == null ) {
      Log.e(TAG, "draw--->param==null!");
    }
    
    //自行排除不需要画的区域
    if ( arr_reject_slot_list != null ) {
      // DIFFERENCE removes each reject slot's scaled rectangle from the clip; nothing here
      // restores the clip, so it stays on the canvas after draw returns.
      try {
        for ( WDGraphicSlot tempSlot : arr_reject_slot_list ) {
          canvas.clipRect(tempSlot.xslot * page_preview_width, tempSlot.yslot * page_preview_height, (tempSlot.xslot + tempSlot.wslot) * page_preview_width, (tempSlot.yslot + tempSlot.hslot) * page_preview_height, Region.Op.DIFFERENCE);
        }
      } catch (Exception e) {
        // An exception ends the loop early; clips already applied stay in place and drawing
        // continues.
        e.printStackTrace();
      }
    }
    
    int cover_right_adjust = 0;
    int cover_bottom_adjust = 0;
    // On front or rear covers, an outline reaching the right or bottom page edge is pulled in by 1
    // dp on that side.
    if ( page != null && (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) && slot != null ) {
      // True when the slot's right edge lies past 0.99 of the page width, e.g. xslot 0.5 plus
      // wslot 0.5 gives 1.0.
      if ( Float.compare(slot.xslot + slot.wslot, 0.99f) > 0 ) {
        cover_right_adjust = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1); 
      }
      if ( Float.compare(slot.yslot + slot.hslot, 0.99f) > 0 ) {
        cover_bottom_adjust = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1); 
      }
    }
    
    //绘制实线边框,空心框
    float left = slot.xslot * page_preview_width - BORDER_WIDTH / 2 + BORDER_ADJUST;
    float top = slot.yslot * page_preview_height - BORDER_WIDTH / 2 + BORDER_ADJUST;
    float width = slot.wslot * page_preview_width + BORDER_WIDTH - BORDER_ADJUST * 2 - cover_right_adjust;
    float height = slot.hslot * page_preview_height + BORDER_WIDTH - BORDER_ADJUST * 2 - cover_bottom_adjust;
    
    // Paints are built once, on the first draw, and reused for every later call on this instance.
    if ( m_paint_border == null ) {
      m_paint_border = new Paint();
      m_paint_border.setAntiAlias(true);
      m_paint_border.setColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.pageview_edit_handle_color));
      m_paint_border.setStyle(Paint.Style.STROKE);//空心样式，不需要中间填充
      m_paint_border.setStrokeWidth(BORDER_WIDTH);
    }
    
    canvas.drawRect(left, top, left+width, top+height, m_paint_border);//边框矩形
    
    //绘制小圆角矩形的把手
    if ( m_paint_handle == null ) {
      m_paint_handle = new Paint();
      m_paint_handle.setAntiAlias(true);
      m_paint_handle.setColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.pageview_edit_handle_color));
    }
    if ( m_paint_handle_border == null ) {
      m_paint_handle_border = new Paint();
      m_paint_handle_border.setAntiAlias(true);
      m_paint_handle_border.setColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.pageview_edit_handle_color_border));
      m_paint_handle_border.setStyle(Paint.Style.STROKE);
      m_paint_handle_border.setStrokeWidth(HANDLE_BORDER_WIDTH);
    }
    
    RectF rect = null;
    
    //左把手
    if ( param != null && param.isHandleOnLeft ) {
      // Centred on the slot's left edge: xslot 0.25 at width 400 gives left 100 - 9 = 91, right
      // 109.
      left = slot.xslot * page_preview_width - HANDLE_WIDTH / 2 - HANDLE_ADJUST;
      // Covers the middle half of the edge: yslot 0.1 and hslot 0.5 at height 600 give top 60 + 75
      // = 135.
      top = slot.yslot * page_preview_height + slot.hslot * page_preview_height / 4;
      width = HANDLE_WIDTH;
      // Three quarters minus one quarter leaves half the slot height, 150 in the example, so the
      // bar ends at 285.
      height = slot.hslot * page_preview_height * 3 / 4 - slot.hslot * page_preview_height / 4;
      rect = new RectF(left, top, left + width, top + height);
      
      canvas.drawRoundRect(rect, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);//绘制小把手
      // Filled first, then the thin border is stroked over the same rectangle.
      canvas.drawRoundRect(rect, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);//绘制小把手边框
    }
    
    //上把手
    if ( param != null && param.isHandleOnTop ) {
      // Horizontal bar over the middle half of the top edge, centred vertically on that edge.
      left = slot.xslot * page_preview_width + slot.wslot * page_preview_width / 4;
      top = slot.yslot * page_preview_height - HANDLE_WIDTH / 2 - HANDLE_ADJUST;
      width = slot.wslot * page_preview_width * 3 / 4 - slot.wslot * page_preview_width / 4;
      height = HANDLE_WIDTH;
      rect = new RectF(left, top, left + width, top + height);
      
      canvas.drawRoundRect(rect, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);//绘制小把手
      canvas.drawRoundRect(rect, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);//绘制小把手边框
    }
    
    //右把手
    if ( param != null && param.isHandleOnRight ) {
      // Same as the left handle, but centred on the slot's right edge, xslot plus wslot.
      left = slot.xslot * page_preview_width + slot.wslot * page_preview_width - HANDLE_WIDTH / 2 + HANDLE_ADJUST;
      top = slot.yslot * page_preview_height + slot.hslot * page_preview_height / 4;
      width = HANDLE_WIDTH;
      height = slot.hslot * page_preview_height * 3 / 4 - slot.hslot * page_preview_height / 4;
      rect = new RectF(left, top, left+width, top+height);
      
      canvas.drawRoundRect(rect, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);//绘制小把手
      canvas.drawRoundRect(rect, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);//绘制小把手边框
    }
    
    //下把手
    if ( param != null && param.isHandleOnBottom ) {
      left = slot.xslot * page_preview_width + slot.wslot * page_preview_width / 4;
      // Centred vertically on the slot's bottom edge, yslot plus hslot.
      top = slot.yslot * page_preview_height + slot.hslot * page_preview_height - HANDLE_WIDTH / 2 + HANDLE_ADJUST;
      width = slot.wslot * page_preview_width * 3 / 4 - slot.wslot * page_preview_width / 4;
      height = HANDLE_WIDTH;
      rect = new RectF(left, top, left + width, top + height);
      
      canvas.drawRoundRect(rect, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle);//绘制小把手
      canvas.drawRoundRect(rect, HANDLE_RADIUS, HANDLE_RADIUS, m_paint_handle_border);//绘制小把手边框
    }
    
  }
  
}
