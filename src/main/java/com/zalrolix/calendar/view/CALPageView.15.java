package com.zalrolix.calendar.view;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

import java.util.ArrayList;

/**
 * Shows a page's photo slots and lets the user drag shared slot borders. Slot geometry is
 * fractional: xslot and wslot scale by width, yslot and hslot by halfHeight. For example, 0.25 on
 * a 1000 px wide view is 250 px.
 */
public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    protected static final String TAG;
    protected int width;
    protected int halfHeight;
    protected RectF m_rt_DefaultLayoutMargins;

    protected CALPage page;
    protected int mDownX;
    protected int mDownY;
    protected boolean isChangeLayoutEditMode = false;
    protected static int CONST_MIN_PHOTOSLOT_WIDTH;
    protected static int CONST_MIN_PHOTOSLOT_HEIGHT;
    protected ArrayList<CALPhotoSlot> m_photoSlotsCache = new ArrayList<>();
    CALPhotoSlot m_currentSlot = null;
    CALPhotoSlot m_miniumSlot_Left = null;
    CALPhotoSlot m_miniumSlot_Top = null;
    CALPhotoSlot m_miniumSlot_Right = null;
    CALPhotoSlot m_miniumSlot_Bottom = null;
    protected boolean m_isDirty = false;

    /**
     * Decides whether a press at (x, y) grabs a border of the selected slot, and marks every other
     * slot whose edges must move with it. It acts only in change-layout edit mode with a non-empty
     * cache, and returns true when the selected slot has at least one handle set.
     */
    protected synchronized boolean isClickDownOnHandle(int x, int y) {
        if (!isChangeLayoutEditMode)
            return false;

        if (m_photoSlotsCache == null || m_photoSlotsCache.size() <= 0) {
            Log.e(TAG, "isClickDownOnHandle--->m_photoSlotsCache==null!");
            return false;
        }
        isClickSelectedSlot();
        m_currentSlot = getSelectedPhotoSlot();
        RectF templateDefaultLayoutMargins = this.page.getLayoutTemplate().getDefaultLayoutMargins();
        // This is a vertical band 80 px wide centred on the touch and as tall as the page. Probing
        // it at y = 1 means only the x coordinate matters, and the band contains nothing unless
        // halfHeight is above 1.
        Rect interceptArea = new Rect(x - 40, 0, x + 40, halfHeight);
        // A touch within 40 px of the outer page edge never grabs a handle, so the frame itself
        // cannot be dragged. In the enlarge modes that edge is the view border.
        if ((this.page.getLayout() == CALPage.LayoutMode.ModeEnlarge
                || this.page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP)
                && ((Math.abs(x) <= 40) || (Math.abs(x - width) <= 40))) {       // ^^ full bleed mode and is at the left /right edge
            m_currentSlot.isHandleOnLeft = false;
            m_currentSlot.isHandleOnRight = false;
        } else if ((this.page.getLayout() == CALPage.LayoutMode.ModeDefault
                && ((Math.abs(x - templateDefaultLayoutMargins.left * width) <= 40)
                    || (Math.abs(x - (width - templateDefaultLayoutMargins.right * width)) <= 40)))
                || ((page.getLayout() == CALPage.LayoutMode.ModeDefaultCP)
                    && ((Math.abs(x - templateDefaultLayoutMargins.left * width) <= 40)
                    || (Math.abs(x - (width - templateDefaultLayoutMargins.right * width)) <= 40)))) {  // ^^ standard mode and is at the left/right edge
            // In the default modes the edge is the template margin line. A left margin of 0.05 on
            // a 1000 px view puts it at 50 px.
            m_currentSlot.isHandleOnLeft = false;
            m_currentSlot.isHandleOnRight = false;
        } else {
            m_currentSlot.isHandleOnLeft = interceptArea.contains((int)(m_currentSlot.xslot * width), 0 + 1);  // ^^ is the left line within the touch band
            m_currentSlot.isHandleOnRight = interceptArea.contains((int)(m_currentSlot.xslot * width + m_currentSlot.wslot * width), 0 + 1);  // ^^ is the right line within the touch band
        }

        // The rect is reused as a horizontal band 80 px tall around y. The probes below use x = 1,
        // so only y matters.
        interceptArea.set(0, y - 40, width, y + 40);
        if ((this.page.getLayout() == CALPage.LayoutMode.ModeEnlarge
                || this.page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP)
                && ((Math.abs(y) <= 40) || (Math.abs(y - halfHeight) <= 40))) {       // ^^ full bleed mode and is at the top /bottom edge
            m_currentSlot.isHandleOnTop = false;
            m_currentSlot.isHandleOnBottom = false;
        } else if ((this.page.getLayout() == CALPage.LayoutMode.ModeDefault
                && ((Math.abs(y - templateDefaultLayoutMargins.top * halfHeight) <= 40)
                    || (Math.abs(y - (halfHeight - templateDefaultLayoutMargins.bottom * halfHeight)) <= 40)))
                || ((page.getLayout() == CALPage.LayoutMode.ModeDefaultCP)
                    && ((Math.abs(y - templateDefaultLayoutMargins.top * halfHeight) <= 40)
                     || (Math.abs(y - (halfHeight - templateDefaultLayoutMargins.bottom * halfHeight)) <= 40)))) {  // ^^ standard mode and is at the top/bottom edge
            m_currentSlot.isHandleOnTop = false;
            m_currentSlot.isHandleOnBottom = false;
        } else {
            m_currentSlot.isHandleOnTop = interceptArea.contains(0 + 1, (int)(m_currentSlot.yslot * halfHeight));  // ^^ is the top line within the touch band
            m_currentSlot.isHandleOnBottom = interceptArea.contains(0 + 1, (int)(m_currentSlot.yslot * halfHeight + m_currentSlot.hslot * halfHeight));  // ^^ is the bottom line within the touch band
        }

        // Page slots and cache entries are paired by index, so the cache must hold at least as
        // many entries as the page slot list, in the same order.
        ArrayList<CALPhotoSlot> slots = this.page.getPhotoSlotList();
        CALPhotoSlot slot = null;
        CALPhotoSlot approximateSlotInCache = null;
        for (int i = 0; slots != null && i < slots.size(); i++) {
            slot = slots.get(i);
            approximateSlotInCache = m_photoSlotsCache.get(i);
            // The selected slot's handle flags are copied into both its page entry and its cache
            // entry.
            if (m_currentSlot.pslotName.equalsIgnoreCase(slot.pslotName)) {
                slot.copy(m_currentSlot);
                approximateSlotInCache.copy(m_currentSlot);
            } else {
                // Every other slot starts with no handles and gains one only when one of its edges
                // lies within 30 px of the grabbed line, so borders shared by neighbours move
                // together.
                slot.reset();
                if (m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight) {
                    // ^^ check for the left edge
                    if (m_currentSlot.isHandleOnLeft) {
                        // This finds a neighbour on the left whose right edge touches our left
                        // line. With width 1000, our xslot 0.5 gives 500 px and a neighbour ending
                        // at 0.49 gives 490 px; the difference is 10, so its right edge follows.
                        float diff = Math.abs((m_currentSlot.xslot * width) - (slot.xslot * width + slot.wslot * width));
                        slot.isHandleOnRight = diff <= 30.0f;
                    }
                    // This finds a slot whose right edge lines up with ours. It is skipped once
                    // the adjacency test has already matched.
                    if (m_currentSlot.isHandleOnRight && !slot.isHandleOnRight) {
                        float diff = Math.abs((m_currentSlot.xslot * width + m_currentSlot.wslot * width) - (slot.xslot * width + slot.wslot * width));
                        slot.isHandleOnRight = diff <= 30.0f;
                    }
                    // The cache copy gets the same flags because prepareMiniumSlots reads the
                    // flags from the cache.
                    approximateSlotInCache.isHandleOnRight = slot.isHandleOnRight;

                    // ^^ next, check for the right edge
                    if (m_currentSlot.isHandleOnRight) {
                        float diff = Math.abs((m_currentSlot.wslot * width + m_currentSlot.xslot * width) - (slot.xslot * width));
                        slot.isHandleOnLeft = diff <= 30.0f;
                    }
                    if (m_currentSlot.isHandleOnLeft && !slot.isHandleOnLeft) {
                        float diff = Math.abs((m_currentSlot.xslot * width) - (slot.xslot * width));
                        slot.isHandleOnLeft = diff <= 30.0f;
                    }
                    approximateSlotInCache.isHandleOnLeft = slot.isHandleOnLeft;
                }
                if (m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom) {
                    if (m_currentSlot.isHandleOnTop) {
                        float diff = Math.abs((m_currentSlot.yslot * halfHeight) - (slot.yslot * halfHeight + slot.hslot * halfHeight));
                        slot.isHandleOnBottom = diff <= 30.0f;
                    }
                    if (m_currentSlot.isHandleOnBottom && !slot.isHandleOnBottom) {
                        float diff = Math.abs((m_currentSlot.yslot * halfHeight + m_currentSlot.hslot * halfHeight) - (slot.yslot * halfHeight + slot.hslot * halfHeight));
                        slot.isHandleOnBottom = diff <= 30.0f;
                    }
                    approximateSlotInCache.isHandleOnBottom = slot.isHandleOnBottom;


                    if (m_currentSlot.isHandleOnBottom) {
                        float diff = Math.abs((m_currentSlot.yslot * halfHeight + m_currentSlot.hslot * halfHeight) - (slot.yslot * halfHeight));
                        slot.isHandleOnTop = diff <= 30.0f;
                    }
                    if (m_currentSlot.isHandleOnTop && !slot.isHandleOnTop) {
                        float diff = Math.abs((m_currentSlot.yslot * halfHeight) - (slot.yslot * halfHeight));
                        slot.isHandleOnTop = diff <= 30.0f;
                    }
                    approximateSlotInCache.isHandleOnTop = slot.isHandleOnTop;
                }
            }
        }

        // This must run after all flags are set, because it picks the drag limits from them.
        prepareMiniumSlots();

        if (m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight || m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom)
            return true;

        return false;
    }

    /**
     * Picks the slots that bound the drag: the rightmost slot with a moving right edge, the lowest
     * with a moving bottom edge, the narrowest with a moving left edge and the shortest with a
     * moving top edge. Flags come from the cache but geometry comes from the page list, paired by
     * index.
     */
    protected synchronized void prepareMiniumSlots() {
        m_miniumSlot_Left = null;
        m_miniumSlot_Top = null;
        m_miniumSlot_Right = null;
        m_miniumSlot_Bottom = null;

        ArrayList<CALPhotoSlot> slots = this.page.getPhotoSlotList();
        CALPhotoSlot slotInCache = null;
        CALPhotoSlot slot = null;
        for (int i = 0; i < m_photoSlotsCache.size(); i++) {
            slot = slots.get(i);
            slotInCache = m_photoSlotsCache.get(i);
            if (slotInCache.isHandleOnRight) {
                if (m_miniumSlot_Left != null) {
                    if (m_miniumSlot_Left.xslot < slot.xslot) {
                        m_miniumSlot_Left = slot;
                    }
                } else {
                    m_miniumSlot_Left = slot;
                }
            }

            if (slotInCache.isHandleOnBottom) {
                if (m_miniumSlot_Top != null) {
                    if (m_miniumSlot_Top.yslot < slot.yslot) {
                        m_miniumSlot_Top = slot;
                    }
                } else {
                    m_miniumSlot_Top = slot;
                }
            }

            if (slotInCache.isHandleOnLeft) {
                if (m_miniumSlot_Right != null) {
                    if (m_miniumSlot_Right.wslot > slot.wslot) {
                        m_miniumSlot_Right = slot;
                    }
                } else {
                    m_miniumSlot_Right = slot;
                }
            }

            if (slotInCache.isHandleOnTop) {
                if (m_miniumSlot_Bottom != null) {
                    if (m_miniumSlot_Bottom.hslot > slot.hslot) {
                        m_miniumSlot_Bottom = slot;
                    }
                } else {
                    m_miniumSlot_Bottom = slot;
                }
            }
        }
    }

    /**
     * Applies the drag from the press point (mDownX, mDownY) to every linked slot. Geometry always
     * comes from the page slots and the result goes into the cache, so each call applies the whole
     * offset to the starting layout rather than adding to the last call's result.
     */
    protected synchronized void doDynamicChangelayout(int p_x, int p_y) {
        if (m_currentSlot == null) {
            Log.e(TAG, "doDynamicChangelayout--->m_currentSlot==null!");
            return;
        }
        if (m_photoSlotsCache == null || m_photoSlotsCache.size() <= 0) {
            Log.e(TAG, "doDynamicChangelayout--->m_photoSlotsCache==null!");
            return;
        }

        int new_x = p_x - mDownX;
        int new_y = p_y - mDownY;
        Log.d(TAG, "doDynamicChangelayout--->new_x = " + new_x + ", new_y = " + new_y);
        ArrayList<CALPhotoSlot> slots = this.page.getPhotoSlotList();
        CALPhotoSlot slot = null;
        CALPhotoSlot slotInCache = null;

        int minSlotWidth = CONST_MIN_PHOTOSLOT_WIDTH;
        int minSlotHeight = CONST_MIN_PHOTOSLOT_HEIGHT;
        boolean flag_should_limit_movex = false;
        boolean flag_should_limit_movey = false;

        for (int i = 0; slots != null && i < slots.size(); i++) {
            slot = slots.get(i);
            if (slot.isHandleOnLeft || slot.isHandleOnRight)
                flag_should_limit_movex = true;
            if (slot.isHandleOnTop || slot.isHandleOnBottom)
                flag_should_limit_movey = true;
        }

        Log.d(TAG, "doDynamicChangelayout--->p_x = " + p_x + ", p_y = " + p_y);
        // In the enlarge modes the pointer is clamped so a linked border stays at least the
        // minimum slot size plus the margin inset away from each end. The left inset is used at
        // both horizontal ends and the top inset at both vertical ends. With width 1000, minimum
        // 100 and left margin 0.02, p_x stays within 120..880.
        if (page.getLayout() == CALPage.LayoutMode.ModeEnlarge
                || page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP) {
            if (flag_should_limit_movex) {
                if (p_x < (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left * width)) {
                    Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_x = " + p_x);
                    p_x = (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left * width);
                }
                if (p_x > width - (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left * width)) {
                    Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_x = " + p_x);
                    p_x = width - (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left * width);
                }
                // The offset is recomputed from the clamped pointer.
                new_x = p_x - mDownX;
            }
            if (flag_should_limit_movey) {
                if (p_y < (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top * halfHeight)) {
                    Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_y = " + p_y);
                    p_y = (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top * halfHeight);
                }
                if (p_y > halfHeight - (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top * halfHeight)) {
                    Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_y = " + p_y);
                    p_y = halfHeight - (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top * halfHeight);
                }
                new_y = p_y - mDownY;
            }
        }
        ImageView imageView = null;
        CALPhotoSlot a_slot = null;

        // new_x and new_y are shared across iterations, so once one slot clamps them, every later
        // slot in the list uses the clamped value.
        for (int i = 0; i < slots.size(); i++) {
            slot = slots.get(i);
            a_slot = m_photoSlotsCache.get(i);
            imageView = getImageViewByPhotoSlot(slot);
            // A slot with no image view is skipped and its cache entry keeps its old geometry.
            if (imageView == null) {
                Log.e(TAG, "doDynamicChangelayout--->imageView = null! slot = "+slot.pslotName);
                continue;
            }

            // A slot with no handle keeps its layout and its cache entry is left unchanged.
            if (!slot.isHandleOnLeft && !slot.isHandleOnTop && !slot.isHandleOnRight && !slot.isHandleOnBottom) {
                Log.d(TAG, "doDynamicChangelayout--->no need to move! slot = "+slot.pslotName);
                continue;
            }

            LayoutParams params = new LayoutParams(CommonUtils.mathRound2Int(slot.wslot * width), CommonUtils.mathRound2Int(slot.hslot * halfHeight));
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = CommonUtils.mathRound2Int(slot.xslot * width);
            params.topMargin = CommonUtils.mathRound2Int(slot.yslot * halfHeight);

            if (slot.isHandleOnLeft) {  // moves the left edge: x and width change
                Log.d(TAG, "doDynamicChangelayout--->isHandleOnLeft: name = "+slot.pslotName);
                // Moving the left edge right shrinks this slot, and its width minus the offset may
                // not fall below minSlotWidth. A 300 px slot with minimum 100 cuts a 250 px drag
                // to 200. Moving left is limited by m_miniumSlot_Left, the slot on the other side
                // of the line.
                if (new_x >= 0) {
                    if ((slot.wslot * width - Math.abs(new_x) < minSlotWidth))
                        new_x = (int) (slot.wslot * width - minSlotWidth);
                    if (m_miniumSlot_Right != null && slot.wslot > m_miniumSlot_Right.wslot && (m_miniumSlot_Right.wslot * width - Math.abs(new_x) < minSlotWidth))  // ^^ should check its right width
                        new_x = (int) (m_miniumSlot_Right.wslot * width - minSlotWidth);
                } else {
                    if (m_miniumSlot_Left != null && (m_miniumSlot_Left.wslot * width - Math.abs(new_x) < minSlotWidth))
                        new_x = -1 * (int)(m_miniumSlot_Left.wslot * width - minSlotWidth);
                }

                // Shifting the left margin and shrinking the width by the same amount keeps the
                // right edge fixed.
                params.leftMargin += new_x;
                params.width -= new_x;
            }
            if (slot.isHandleOnRight) {  //it only need x
                Log.d(TAG, "doDynamicChangelayout--->isHandleOnRight: name = "+slot.pslotName);
                // For the right edge, moving right eats into m_miniumSlot_Right and moving left
                // eats into this slot; only the width changes.
                if (new_x >= 0) {
                    if (m_miniumSlot_Right != null && (m_miniumSlot_Right.wslot * width - Math.abs(new_x) < minSlotWidth))
                        new_x = (int)(m_miniumSlot_Right.wslot * width - minSlotWidth);
                } else {
                    if ((slot.wslot * width - Math.abs(new_x) < minSlotWidth))
                        new_x = -1 * (int) (slot.wslot * width - minSlotWidth);
                    if (m_miniumSlot_Left != null && slot.wslot > m_miniumSlot_Left.wslot && (m_miniumSlot_Left.wslot * width - Math.abs(new_x) < minSlotWidth))  // ^^ should check its left width
                        new_x = -1 * (int)(m_miniumSlot_Left.wslot * width - minSlotWidth);
                }
                params.width += new_x;
            }
            if (slot.isHandleOnTop) {  // moves the top edge: y and height change
                Log.d(TAG, "doDynamicChangelayout--->isHandleOnTop: name = "+slot.pslotName);
                // The same rules apply vertically, using minSlotHeight and the top and bottom
                // limit slots.
                if (new_y >= 0) {
                    if ((slot.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))
                        new_y = (int) (slot.hslot * halfHeight - minSlotHeight);
                    if (m_miniumSlot_Bottom != null && slot.hslot > m_miniumSlot_Bottom.hslot && (m_miniumSlot_Bottom.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))  // ^^ should check its bottom height
                        new_y = (int) (m_miniumSlot_Bottom.hslot * halfHeight - minSlotHeight);
                } else {
                    if (m_miniumSlot_Top != null && (m_miniumSlot_Top.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))
                        new_y = -1 * (int) (m_miniumSlot_Top.hslot * halfHeight - minSlotHeight);
                }
                // Top margin and height change by the same amount so the bottom edge stays put.
                params.topMargin += new_y;
                params.height -= new_y;
            }
            if (slot.isHandleOnBottom) {  // it only need y
                Log.d(TAG, "doDynamicChangelayout--->isHandleOnBottom: name = "+slot.pslotName);
                if (new_y >= 0) {
                    if (m_miniumSlot_Bottom != null && (m_miniumSlot_Bottom.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))
                        new_y = (int) (m_miniumSlot_Bottom.hslot * halfHeight - minSlotHeight);
                } else {
                    if ((slot.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))
                        new_y = -1 * (int) (slot.hslot * halfHeight - minSlotHeight);
                    if (m_miniumSlot_Top != null && slot.hslot > m_miniumSlot_Top.hslot && (m_miniumSlot_Top.hslot * halfHeight - Math.abs(new_y) < minSlotHeight))  // ^^ should check its top height
                        new_y = -1 * (int)(m_miniumSlot_Top.hslot * halfHeight - minSlotHeight);
                }
                params.height += new_y;
            }

            // store the new geometry, relative to the page size, in the cache slot
            a_slot.xslot = (float)params.leftMargin / width;
            // width and halfHeight must be nonzero, or the stored fractions become infinite or
            // NaN.
            a_slot.yslot = (float)params.topMargin / halfHeight;
            a_slot.wslot = (float)params.width / width;
            a_slot.hslot = (float)params.height / halfHeight;
            invalidate();
            imageView.setLayoutParams(params);
            m_isDirty = true;
            // The slot's view must be a CALImageTouchView, or this cast throws ClassCastException.
            // The view is refreshed from the cache geometry stored just above.
            refreshImageTouchViewByCache((CALImageTouchView)imageView, false);
        }
    }
}
