package com.zalrolix.calendar.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALBorderHandleHelper;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page view that hit-tests slot views by their layout bounds and keeps the selected photo slot's
 * focus border and resize handles in sync on every draw.
 */
public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {

    protected static final String TAG;
    protected CALPage page;
    protected int width, halfHeight;

    protected ImageView bgView,foregroundView;
    protected CALSlotBorderView borderView;

    protected HashMap<String, ImageView> photoSlotViews = new HashMap<>();
    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<>();
    protected HashMap<String, TextView> captionSlotViews = new HashMap<>();
    protected TextView dedicationSlotView = null;
    protected boolean isChangeLayoutEditMode = false;
    protected boolean isDrawFocusBorder = false;

    protected ArrayList<CALPhotoSlot> m_photoSlotsCache = new ArrayList<>();
    protected boolean m_isBorderShown = false;
    protected CALBorderHandleHelper.BHDrawParam m_BHDrawParam;
    protected String m_previousDrawPhotoSlotName;
    protected boolean isSwapPhoto = false;
    CALImageTouchView m_gesture_imageView = null;
    protected String mCurrentTargetSlotName = null;


    /**
     * Works on a copy, so the dedication view is checked under the key "dedication" without being
     * added to captionSlotViews. A caption slot already keyed "dedication" is shadowed in the
     * copy.
     */
    protected String isClickCaption(int x, int y) {
        HashMap<String, TextView> captionSlotViewss = new HashMap<>(captionSlotViews);
        if (dedicationSlotView != null && dedicationSlotView.getParent().equals(this)) {
            captionSlotViewss.put("dedication", dedicationSlotView);
        }
        if (captionSlotViewss != null && captionSlotViewss.size() > 0) {
            for (Map.Entry<String, TextView> entry : captionSlotViewss.entrySet()) {
                TextView captionView = entry.getValue();
                int left = captionView.getLeft();
                int right = captionView.getRight();
                int top = captionView.getTop();
                int bottom = captionView.getBottom();
                // Edges are excluded, so a tap exactly on a bound misses. HashMap order is
                // unspecified, so for overlapping views any of the matches may be returned.
                if (x > left && x < right && y > top && y < bottom) {
                    Log.d("WDPageView","onClick caption");
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    protected String isClickGraphic(int x, int y) {
        if (graphicSlotViews != null && graphicSlotViews.size() > 0) {
            for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                ImageView extrasView = entry.getValue();
                int left = extrasView.getLeft();
                int right = extrasView.getRight();
                int top = extrasView.getTop();
                int bottom = extrasView.getBottom();
                if (x > left && x < right && y > top && y < bottom) {
                    Log.d("WDPageView","onClick isClickGraphic");
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    protected String isClickPhoto(int x, int y) {
        if (photoSlotViews != null && photoSlotViews.size() > 0) {
            for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                ImageView photoView = entry.getValue();
                int left = photoView.getLeft();
                int right = photoView.getRight();
                int top = photoView.getTop();
                int bottom = photoView.getBottom();
                if (x > left && x < right && y > top && y < bottom) {
                    Log.d("WDPageView","onClick isClickPhoto");
                    return entry.getKey();
                }
            }
        }

        return null;
    }

    protected void showBorderView(boolean show) {
        if (this.foregroundView != null) {
            this.foregroundView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Picks the square or regular cover frame but leaves it hidden. showBorderView makes it
     * visible.
     */
    public void showCoverBorder() {
        if (this.foregroundView != null) {
            foregroundView.setBackgroundResource((page!=null && page.isSquare())? R.drawable.cal_page_border_cover_square:R.drawable.cal_page_border_cover);
            this.foregroundView.setVisibility(GONE);
        }
    }

    protected void showPageBgView(boolean show) {
        if (this.bgView != null) {
            this.bgView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void updateViewInEditPageMode(){
        showBorderView(false);
    }

    /**
     * Compares counts only, not which slots hold the photos. page must be set.
     */
    public boolean isAllPhotoSlotAdded() {
        ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();
        List<CALPhoto> photoList = page.getAllPhotos();
        if (photoList != null && photoSlotList != null && photoList.size() == photoSlotList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Slot names match without case. page must be set and getAllPhotos must return a list.
     */
    public boolean isSelectedPhotoSlotAdded(String targetSlotName) {
        if (targetSlotName == null)
            return false;

        List<CALPhoto> photoList = page.getAllPhotos();

        for (CALPhoto wdPhoto : photoList) {
            String slotName = wdPhoto.getSlotName();
            if (slotName != null && slotName.compareToIgnoreCase(targetSlotName) == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isAddIconShown() {
        return !page.hasPhotoOrCaptionAdded();
    }

    public boolean isMultiPhotoSlot() {
        return (page != null && page.isMultiSlot());
    }

    public boolean isCaptionOnly() {
        return (page != null && page.isTemplateTextOnly());
    }

    public boolean isChangeLayoutEditMode() {
        return isChangeLayoutEditMode;
    }


    protected void setIsChangeLayoutEditMode(boolean changeLayoutEditMode) {
        this.isChangeLayoutEditMode = changeLayoutEditMode;
    }

    public boolean isDrawFocusBorder() {
        return isDrawFocusBorder;
    }

    public void setIsDrawFocusBorder(boolean isDrawFocusBorder) {
        this.isDrawFocusBorder = isDrawFocusBorder;
    }

    /**
     * Returns the first slot whose name matches without case, or null for an empty name or no
     * match. page must be set.
     */
    public CALPhotoSlot getPhotoSlotBySlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getPhotoSlotBySlotName--->slotName==null!");
            return null;
        }
        ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();

        CALPhotoSlot foundSlot = null;
        if (photoSlotList != null) {
            for (CALPhotoSlot photoSlot : photoSlotList) {
                if (photoSlot.pslotName.equalsIgnoreCase(slotName)) {
                    foundSlot = photoSlot;
                    break;
                }
            }
        }
        return foundSlot;
    }

    public CALGraphicSlot getGraphicSlotBySlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getGraphicSlotBySlotName--->slotName==null!");
            return null;
        }
        CALGraphicSlot foundSlot = null;
        if (page != null && page.getLayoutTemplate() != null){
            ArrayList<CALGraphicSlot> graphicSlots = page.getLayoutTemplate().getLayoutTemplateCoverSlots(page.getLayout());
            if (graphicSlots != null) {
                for (CALGraphicSlot graphicSlot : graphicSlots) {
                    if (graphicSlot.gslotName.equalsIgnoreCase(slotName)) {
                        foundSlot = graphicSlot;
                        break;
                    }
                }
            }
        }
        return foundSlot;
    }

    /**
     * The gesture view's tag holds its slot name. Returns null while no gesture view can be
     * obtained.
     */
    public CALPhotoSlot getSelectedPhotoSlot() {
        CALPhotoSlot foundSlot = null;
        if (m_gesture_imageView == null) {

            m_gesture_imageView = getM_gesture_imageView();

            Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");

            if (m_gesture_imageView == null) {
                return foundSlot;
            }
        }

        String targetSlotName = (String) m_gesture_imageView.getTag();

        ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();
        if (photoSlotList != null && !photoSlotList.isEmpty()) {
            for (CALPhotoSlot photoSlot : photoSlotList) {
                if (photoSlot.pslotName.equalsIgnoreCase(targetSlotName)) {
                    foundSlot = photoSlot;
                    break;
                }
            }
        }

        return foundSlot;
    }

    /**
     * Looks the name up in m_photoSlotsCache rather than in the page's own slot list.
     */
    public CALPhotoSlot getSelectedPhotoSlotCache() {
        CALPhotoSlot foundSlot = null;

        if (m_gesture_imageView == null) {
            m_gesture_imageView = getM_gesture_imageView();
            Log.e(TAG, "getSelectedPhotoSlot--->slot==null!");
        }

        String targetSlotName = (String) m_gesture_imageView.getTag();

        for (CALPhotoSlot photoSlot : m_photoSlotsCache) {
            if (photoSlot.pslotName.equalsIgnoreCase(targetSlotName)) {
                foundSlot = photoSlot;
                break;
            }
        }

        return foundSlot;
    }

    /**
     * The view map lookup is case-sensitive, unlike the slot lookups above.
     */
    public ImageView getImageViewByPhotoSlot(CALPhotoSlot wdPhotoSlot) {
        if (wdPhotoSlot == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->slot==null!");
            return null;
        }
        if (photoSlotViews == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
            return null;
        }
        return photoSlotViews.get(wdPhotoSlot.pslotName);
    }
    public ImageView getImageViewByPhotoSlotName(String photoSlotName) {
        if (TextUtils.isEmpty(photoSlotName)) {
            Log.e(TAG, "getImageViewByPhotoSlotName--->slotName==null!");
            return null;
        }
        if (photoSlotViews == null) {
            Log.e(TAG, "getImageViewByPhotoSlot--->photoSlotViews==null!");
            return null;
        }
        return photoSlotViews.get(photoSlotName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        refreshBorder();
    }

    private Paint m_paint_rasterarea = null;

    private void refreshRasterAreas(Canvas canvas) {
        // Drawn only when the persisted "ShowRasterAreaBorder" flag is set. It defaults to off.
        boolean bShowRasterAreaBorder = CALPersistData.instance().getBoolean("ShowRasterAreaBorder", false);
        if (bShowRasterAreaBorder == false) {
            return;
        }
        ArrayList<CALSlot> rasterAreas = page.getLayoutTemplate().getRasterAreasWithLayoutMode(page.getLayout());
        if (rasterAreas == null) {
            return;
        }

        // The paint is built once and reused on later draws.
        if (m_paint_rasterarea == null) {
            m_paint_rasterarea = new Paint();
            m_paint_rasterarea.setAntiAlias(true);
            m_paint_rasterarea.setColor(Color.argb(255, 67, 110, 238));
            m_paint_rasterarea.setStyle(Paint.Style.STROKE);
            m_paint_rasterarea.setStrokeWidth(2.0f);
        }

        RectF rect;
        for (CALSlot rasterarea : rasterAreas) {
            // Slot coordinates are fractions of the page, with halfHeight as the vertical scale.
            // An xslot of 0.1 and wslot of 0.5 on a width of 1000 gives a left of 100 and a right
            // of 600.
            rect = new RectF(width * rasterarea.xslot, halfHeight * rasterarea.yslot, width * (rasterarea.xslot + rasterarea.wslot), halfHeight * (rasterarea.yslot + rasterarea.hslot));
            canvas.drawRect(rect, m_paint_rasterarea);
        }

    }
    /**
     * Runs from onDraw. The order is fixed: a template-level hide wins over everything else, then
     * the visibility flag is set, and only then is a slot chosen. The swap target overrides the
     * cached selection, and an empty slot falls back to the first slot holding a photo.
     */
    private void refreshBorder() {
        if (page != null && page.getLayoutTemplate() != null && page.getLayoutTemplate().isHidePhotoSlotBorder()) {
            if (borderView != null) {
                borderView.setVisibility(GONE);
            }
            return;
        }

        m_isBorderShown = (m_gesture_imageView != null && isMultiPhotoSlot() && isDrawFocusBorder);
        if (borderView != null) {
            borderView.setVisibility(m_isBorderShown ? VISIBLE : GONE);
        }
        if (m_isBorderShown == false) {
            return;
        }
        CALPhotoSlot slot = getSelectedPhotoSlotCache();
        if (isSwapPhoto() && mCurrentTargetSlotName != null && getPhotoSlotBySlotName(mCurrentTargetSlotName) != null) {
            slot = getPhotoSlotBySlotName(mCurrentTargetSlotName);
        }
        if (slot == null) {
            Log.e(TAG, "draw--->slot==null!");
            return;
        }

        boolean photoAdded = isSelectedPhotoSlotAdded(slot.pslotName);
        if (photoAdded == false && isSwapPhoto() == false) {
            Log.e(TAG, "draw-->photo is not added! slot = " + slot.pslotName);
            ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();
            // fall back to the first slot that already holds a photo
            slot = null;
            if (photoSlotList != null) {
                for (CALPhotoSlot photoSlot : photoSlotList) {
                    if (isSelectedPhotoSlotAdded(photoSlot.pslotName)) {
                        slot = photoSlot;
                        break;
                    }
                }
            }
            // No slot on the page holds a photo. The gesture view is dropped and the border view
            // is redrawn with no slot and no params.
            if (slot == null) {
                m_gesture_imageView = null;
                if (borderView != null) {
                    borderView.invalidate(page, null, width, halfHeight, null, null);
                }
                return;
            }
            // The selection moves to the fallback slot's view, so later taps and
            // isClickSelectedSlot compare against it.
            m_gesture_imageView = (CALImageTouchView) getImageViewByPhotoSlot(slot);
        }

        if (m_BHDrawParam == null) {
            m_BHDrawParam = new CALBorderHandleHelper.BHDrawParam();
        }
        // Handle flags belong to one slot. They are cleared only when the slot name changes,
        // compared without case.
        if (TextUtils.isEmpty(m_previousDrawPhotoSlotName) || !m_previousDrawPhotoSlotName.equalsIgnoreCase(slot.pslotName)) {
            m_BHDrawParam.reset();
            m_previousDrawPhotoSlotName = slot.pslotName;
        }

        ArrayList<CALGraphicSlot> graphicSlots = null;
        // Handles are worked out only for plain pages outside mask mode. Covers and masked pages
        // get their cover graphic slots instead and keep the handle params as they were.
        if (page.getPageType() == CALPage.PageType.Page  && !page.isMaskMode()) {
            checkHandle(slot, m_BHDrawParam);
        }
        else if (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear || (page.getPageType() == CALPage.PageType.Page  && page.isMaskMode())) {
            // If the cover slots cannot be read, graphicSlots stays null and the border is still
            // drawn.
            try {
                graphicSlots = page.getLayoutTemplate().getLayoutTemplateCoverSlots(page.getLayout());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (borderView != null) {
            borderView.invalidate(page, slot, width, halfHeight, m_BHDrawParam, graphicSlots);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Raster areas are drawn after super.draw, so they sit above the child views.
        super.draw(canvas);

        refreshRasterAreas(canvas);
    }

    protected void checkHandle(CALPhotoSlot slot, CALBorderHandleHelper.BHDrawParam BHDrawParam) {
        if (slot == null) {
            Log.e(TAG, "checkHandle--->slot==null!");
            return;
        }
        if (BHDrawParam == null) {
            Log.e(TAG, "checkHandle--->param==null!");
            return;
        }

        // scale up small page dimensions before comparing slot edges
        int page_width = width < 100 ? width * 100 : width;
        int page_height = halfHeight < 100 ? halfHeight * 100 : halfHeight;

        // With a page_width of 50 the scaled width is 5000, so a gap of 0.005 between two slot
        // edges counts as 25 and still sets a handle. Widths of 100 or more are used as they are.
        ArrayList<CALPhotoSlot> photoSlotList = page.getPhotoSlotList();
        for (CALPhotoSlot anotherSlot : photoSlotList) {
            if (slot.pslotName.equalsIgnoreCase(anotherSlot.pslotName)) {
                continue;
            }
            // A handle flag only ever turns on here. refreshBorder resets the flags when the
            // focused slot changes, so for the same slot they stay set across draws. 30 is the
            // tolerance in scaled page units.
            if (BHDrawParam.isHandleOnLeft == false && Math.abs(slot.xslot * page_width - (anotherSlot.xslot * page_width + anotherSlot.wslot * page_width)) <= 30) {
                BHDrawParam.isHandleOnLeft = true;
            }
            if (BHDrawParam.isHandleOnTop == false && Math.abs(slot.yslot * page_height - (anotherSlot.yslot * page_height + anotherSlot.hslot * page_height)) <= 30) {
                BHDrawParam.isHandleOnTop = true;
            }
            if (BHDrawParam.isHandleOnRight == false && Math.abs(slot.xslot * page_width + slot.wslot * page_width - anotherSlot.xslot * page_width) <= 30) {
                BHDrawParam.isHandleOnRight = true;
            }
            if (BHDrawParam.isHandleOnBottom == false && Math.abs(slot.yslot * page_height + slot.hslot * page_height - anotherSlot.yslot * page_height) <= 30) {
                BHDrawParam.isHandleOnBottom = true;
            }
        }
    }

    /**
     * Returns true when there is no gesture view, when the last drawn slot has no view, or when
     * both views carry the same slot name ignoring case.
     */
    protected boolean isClickSelectedSlot() {
        ImageView imageView = getImageViewByPhotoSlotName(m_previousDrawPhotoSlotName);
        // Both tags are cast to String, so each view's tag must be its slot name.
        if (m_gesture_imageView == null || imageView == null || ((String)m_gesture_imageView.getTag()).equalsIgnoreCase((String)imageView.getTag())) {
            return true;
        }

        Log.e(TAG, "isClickDownOnHandle--->different slot!");
        return false;
    }

}
