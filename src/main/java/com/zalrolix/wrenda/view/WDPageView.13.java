package com.zalrolix.wrenda.view;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

import java.util.ArrayList;

/**
 * Page view whose photo slot image views sit at TOP|LEFT with margins. Slot geometry is kept as
 * fractions of the cached page width and height.
 */
public class WDPageView extends FrameLayout
    implements ImageTouchView.OnImageTappedListener, ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {

    protected static final String TAG = WDPageView.class.getSimpleName();
    /**
     * Minimum slot size in pixels. A drag step never leaves a slot on a moving edge narrower or
     * shorter than this.
     */
    protected static int CONST_MIN_PHOTOSLOT_WIDTH;
    protected static int CONST_MIN_PHOTOSLOT_HEIGHT;

    /**
     * Index-aligned with page.getPhotoSlotList(): entry i shadows page slot i and receives the
     * geometry produced while dragging.
     */
    protected ArrayList<WDPhotoSlot> m_photoSlotsCache = new ArrayList<>();        // used for dynamic adjust slot
    WDPhotoSlot m_currentSlot = null;
    WDPhotoSlot m_miniumSlot_Left = null;
    WDPhotoSlot m_miniumSlot_Top = null;
    WDPhotoSlot m_miniumSlot_Right = null;
    WDPhotoSlot m_miniumSlot_Bottom = null;
    protected boolean m_isDirty = false;                        // check if have any changes after edit

    /**
     * Touch-down point. doDynamicChangelayout measures every drag offset from here, not from the
     * previous move.
     */
    protected int mDownX;
    protected int mDownY;

    protected WDPage page;
    // cache for convenience
    protected int width;
    protected int height;
    protected boolean isChangeLayoutEditMode = false;
    /**
     * Fractions of width/height. They set the full bleed drag inset in doDynamicChangelayout.
     */
    protected RectF m_rt_DefaultLayoutMargins;

    /**
     * Works only in change-layout edit mode. Sets handle flags on every slot and returns true when
     * the touch is within 40px of an edge of the selected slot.
     */
    protected synchronized boolean isClickDownOnHandle(int x, int y) {
        if (!this.isChangeLayoutEditMode) {
            return false;
        }

        if (m_photoSlotsCache != null && m_photoSlotsCache.size() > 0) {
            this.isClickSelectedSlot();
            m_currentSlot = this.getSelectedPhotoSlot();

            boolean isClickOnHandle = false;
            RectF layoutMargins = page.getLayoutTemplate().getDefaultLayoutMargins();
            // Rect.contains is half-open, so an edge counts when x-40 <= edge < x+40. Testing at
            // y=1 makes only the horizontal position matter.
            Rect r_handle_x = new Rect(x-40, 0, x+40, height);
            // fullbleed don't change range
            if ((page.getLayout()==WDPage.LayoutMode.ModeEnlarge || page.getLayout()==WDPage.LayoutMode.ModeEnlargeCP) &&
                (Math.abs(x)<=40 || Math.abs(x-width)<=40)) {
                // A touch within 40px of the page edge (full bleed) or of the default margin line
                // grabs no horizontal handle, so those outer edges never move.
                m_currentSlot.isHandleOnLeft = false;
                m_currentSlot.isHandleOnRight = false;
            } else if ((page.getLayout()==WDPage.LayoutMode.ModeDefault || page.getLayout()==WDPage.LayoutMode.ModeDefaultCP) &&
                    (Math.abs(x-layoutMargins.left*width)<=40 || Math.abs(x-(width-layoutMargins.right*width))<=40)) {
                m_currentSlot.isHandleOnLeft = false;
                m_currentSlot.isHandleOnRight = false;
            } else {
                // With xslot 0.25 and width 800 the left edge is at 200. A touch at x=170 gives
                // the band [130,210), so the left handle is grabbed.
                m_currentSlot.isHandleOnLeft = r_handle_x.contains((int) (m_currentSlot.xslot * width), 1);
                m_currentSlot.isHandleOnRight = r_handle_x.contains((int) (m_currentSlot.xslot * width + m_currentSlot.wslot * width), 1);
            }
            if (m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight) {
                isClickOnHandle = true;
            }
            Rect r_handle_y = new Rect(0, y-40, width, y+40);
            // fullbleed don't change range
            if ((page.getLayout()==WDPage.LayoutMode.ModeEnlarge || page.getLayout()==WDPage.LayoutMode.ModeEnlargeCP) &&
                (Math.abs(y)<=40 || Math.abs(y-height)<=40)) {
                m_currentSlot.isHandleOnTop = false;
                m_currentSlot.isHandleOnBottom = false;
            } else if ((page.getLayout()==WDPage.LayoutMode.ModeDefault || page.getLayout()==WDPage.LayoutMode.ModeDefaultCP) &&
                    (Math.abs(y-layoutMargins.top*height)<=40 || Math.abs(y-(height-layoutMargins.bottom*height))<=40)) {
                m_currentSlot.isHandleOnTop = false;
                m_currentSlot.isHandleOnBottom = false;
            } else {
                m_currentSlot.isHandleOnTop = r_handle_y.contains(1, (int) (m_currentSlot.yslot * height));
                m_currentSlot.isHandleOnBottom = r_handle_y.contains(1, (int) (m_currentSlot.yslot * height + m_currentSlot.hslot * height));
            }
            if (m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom) {
                isClickOnHandle = true;
            }

            // check other slots, merge invalid handle
            ArrayList<WDPhotoSlot> list = page.getPhotoSlotList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    WDPhotoSlot s = list.get(i);
                    // Assumes the cache has at least as many entries as the page list, in the same
                    // order.
                    WDPhotoSlot s_cache = m_photoSlotsCache.get(i);

                    // The selected slot is matched by name, case-insensitively. Its handle flags
                    // are copied into both the page slot and its cache entry.
                    if (m_currentSlot.pslotName.equalsIgnoreCase(s.pslotName)) {
                        s.copy(m_currentSlot);
                        s_cache.copy(m_currentSlot);
                    } else {
                        // Every other slot starts with its flags cleared. It then gets flags only
                        // for edges lying on the dragged seam.
                        s.reset();

                        if (m_currentSlot.isHandleOnLeft || m_currentSlot.isHandleOnRight) {
                            if (m_currentSlot.isHandleOnLeft) {
                                // A neighbour whose right edge is within 30px of the dragged left
                                // edge takes a right handle, so both sides of the seam move
                                // together.
                                s.isHandleOnRight = Math.abs((m_currentSlot.xslot * width) - ((s.xslot * width) + (s.wslot * width))) <= (float) 30.0;
                            }
                            // Slots whose right edge lines up with the dragged right edge also
                            // move, keeping stacked edges in one straight line.
                            if (m_currentSlot.isHandleOnRight && !s.isHandleOnRight) {
                                s.isHandleOnRight = Math.abs((m_currentSlot.xslot * width + m_currentSlot.wslot * width) - ((s.xslot * width) + (s.wslot * width))) <= (float) 30.0;
                            }
                            s_cache.isHandleOnRight = s.isHandleOnRight;

                            if (m_currentSlot.isHandleOnRight) {
                                // A neighbour starting within 30px of the dragged right edge takes
                                // a left handle and shrinks or grows opposite to the selected
                                // slot.
                                s.isHandleOnLeft = Math.abs((m_currentSlot.xslot * width + m_currentSlot.wslot * width) - (s.xslot * width)) <= (float) 30.0;
                            }
                            if (m_currentSlot.isHandleOnLeft && !s.isHandleOnLeft) {
                                s.isHandleOnLeft = Math.abs((m_currentSlot.xslot * width) - (s.xslot * width)) <= (float) 30.0;
                            }
                            s_cache.isHandleOnLeft = s.isHandleOnLeft;
                        }

                        if (m_currentSlot.isHandleOnTop || m_currentSlot.isHandleOnBottom) {
                            if (m_currentSlot.isHandleOnTop) {
                                s.isHandleOnBottom = Math.abs((m_currentSlot.yslot * height) - (s.yslot * height + s.hslot * height)) <= (float) 30.0;
                            }
                            if (m_currentSlot.isHandleOnBottom && !s.isHandleOnBottom) {
                                s.isHandleOnBottom = Math.abs((m_currentSlot.yslot * height + m_currentSlot.hslot * height) - (s.yslot * height + s.hslot * height)) <= (float) 30.0;
                            }
                            s_cache.isHandleOnBottom = s.isHandleOnBottom;

                            if (m_currentSlot.isHandleOnBottom) {
                                s.isHandleOnTop = Math.abs((m_currentSlot.yslot * height + m_currentSlot.hslot * height) - (s.yslot * height)) <= (float) 30.0;
                            }
                            if (m_currentSlot.isHandleOnTop && !s.isHandleOnTop) {
                                s.isHandleOnTop = Math.abs((m_currentSlot.yslot * height) - (s.yslot * height)) <= (float) 30.0;
                            }
                            s_cache.isHandleOnTop = s.isHandleOnTop;
                        }
                    }
                }
            }

            // find minium photoslot on every direction
            prepareMiniumSlots();

            return isClickOnHandle;
        } else {
            Log.e(TAG, "isClickDownOnHandle--->m_photoSlotsCache==null!");
            return false;
        }
    }

    // cache minium photoslot on every direction, used to get limit LayoutParams
    protected synchronized void prepareMiniumSlots() {
        // Cleared first so limits from an earlier touch never carry into this one.
        m_miniumSlot_Left = null;
        m_miniumSlot_Top = null;
        m_miniumSlot_Right = null;
        m_miniumSlot_Bottom = null;

        ArrayList<WDPhotoSlot> list = page.getPhotoSlotList();
        for (int i = 0; i < m_photoSlotsCache.size(); i++) {
            // Loops over the cache size but reads the page list, which must be at least as long.
            WDPhotoSlot s = list.get(i);
            WDPhotoSlot s_cache = m_photoSlotsCache.get(i);

            // Slots with a right handle lie left of the seam. The one with the largest xslot
            // becomes the left limit; on ties the first found is kept.
            if (s_cache.isHandleOnRight) {
                if (m_miniumSlot_Left != null) {
                    if (m_miniumSlot_Left.xslot < s.xslot) {
                        m_miniumSlot_Left = s;
                    }
                } else {
                    m_miniumSlot_Left = s;
                }
            }
            if (s_cache.isHandleOnBottom) {
                if (m_miniumSlot_Top != null) {
                    if (m_miniumSlot_Top.yslot < s.yslot) {
                        m_miniumSlot_Top = s;
                    }
                } else {
                    m_miniumSlot_Top = s;
                }
            }
            // Among slots with a left handle, the narrowest becomes the right limit.
            if (s_cache.isHandleOnLeft) {
                if (m_miniumSlot_Right != null) {
                    if (m_miniumSlot_Right.wslot > s.wslot) {
                        m_miniumSlot_Right = s;
                    }
                } else {
                    m_miniumSlot_Right = s;
                }
            }
            if (s_cache.isHandleOnTop) {
                if (m_miniumSlot_Bottom != null) {
                    if (m_miniumSlot_Bottom.hslot > s.hslot) {
                        m_miniumSlot_Bottom = s;
                    }
                } else {
                    m_miniumSlot_Bottom = s;
                }
            }
        }
    }

    /**
     * Offsets are applied to the pre-drag geometry in the page slots, which this method never
     * writes. Each move therefore recomputes from the start instead of accumulating. Results go
     * only to the cache and the views.
     */
    protected synchronized void doDynamicChangelayout(int p_x, int p_y) {
        if (m_currentSlot == null) {
            Log.e(TAG, "doDynamicChangelayout--->m_currentSlot==null!");
            return;
        }

        if (m_photoSlotsCache != null && m_photoSlotsCache.size() > 0) {
            int new_x = p_x-mDownX;
            int new_y = p_y-mDownY;
            Log.d(TAG, "doDynamicChangelayout--->new_x = "+new_x+", new_y = "+new_y);

            ArrayList<WDPhotoSlot> list = page.getPhotoSlotList();
            // minium slot size
            int minium_width = CONST_MIN_PHOTOSLOT_WIDTH;
            int minium_height = CONST_MIN_PHOTOSLOT_HEIGHT;
            boolean isChangeHorizontal = false;
            boolean isChangeVertical = false;
            // Finds which axes are being dragged, so the full bleed clamp below touches only
            // those.
            for (int i = 0; list != null && i < list.size(); i++) {
                WDPhotoSlot s = list.get(i);

                if (s.isHandleOnLeft || s.isHandleOnRight) {
                    isChangeHorizontal = true;
                }
                if (s.isHandleOnTop || s.isHandleOnBottom) {
                    isChangeVertical = true;
                }
            }
            Log.d(TAG, "doDynamicChangelayout--->p_x = "+p_x+", p_y = "+p_y);
            // full bleed, move out of range
            if (page.getLayout()==WDPage.LayoutMode.ModeEnlarge || page.getLayout()==WDPage.LayoutMode.ModeEnlargeCP) {
                if (isChangeHorizontal) {
                    // With width 1000, left margin 0.05 and a minimum of 100, p_x is kept in [150,
                    // 850]. The left inset is used on both sides.
                    if (p_x < (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left*width)) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_x = "+p_x);
                        p_x = (int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left*width);
                    }
                    if (p_x > width-(int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left*width)) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_x = "+p_x);
                        p_x = width-(int)(CONST_MIN_PHOTOSLOT_WIDTH + m_rt_DefaultLayoutMargins.left*width);
                    }
                    new_x = p_x-mDownX;
                }
                if (isChangeVertical) {
                    if (p_y < (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top*height)) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_y = "+p_y);
                        p_y = (int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top*height);
                    }
                    if (p_y > height-(int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top*height)) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_y = "+p_y);
                        p_y = height-(int)(CONST_MIN_PHOTOSLOT_HEIGHT + m_rt_DefaultLayoutMargins.top*height);
                    }
                    new_y = p_y-mDownY;
                }
            }

            // new_x and new_y are clamped in place, so a limit hit while handling one slot also
            // holds for every slot after it in this loop.
            for (int i = 0; i < list.size(); i++) {
                WDPhotoSlot s = list.get(i);
                WDPhotoSlot s_cache = m_photoSlotsCache.get(i);

                ImageView imageView = this.getImageViewByPhotoSlot(s);
                if (imageView == null) {
                    Log.e(TAG, "doDynamicChangelayout--->imageView = null! slot = "+s.pslotName);
                    continue;
                }

                if (!s.isHandleOnLeft && !s.isHandleOnTop && !s.isHandleOnRight && !s.isHandleOnBottom) {
                    Log.d(TAG, "doDynamicChangelayout--->no need to move! slot = "+s.pslotName);
                    continue;
                }

                // Built from the page slot, not the cache, so the offset always applies to the
                // geometry at touch-down.
                LayoutParams layoutParams = new LayoutParams(
                        CommonUtils.mathRound2Int(s.wslot * width), CommonUtils.mathRound2Int(s.hslot * height));
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.leftMargin = CommonUtils.mathRound2Int(s.xslot * width);
                layoutParams.topMargin = CommonUtils.mathRound2Int(s.yslot * height);

                if (s.isHandleOnLeft) {
                    Log.d(TAG, "doDynamicChangelayout--->isHandleOnLeft: name = "+s.pslotName);
                    // Moving the left edge right shrinks this slot. It also shrinks the narrowest
                    // slot on the same seam when that one is narrower.
                    if (new_x >= 0) {
                        // current slot minium size
                        if (((s.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            // With wslot 0.3, width 1000 and a minimum of 100, an offset of 250
                            // becomes 200. The slot ends at exactly 100px wide.
                            new_x = (int) ((s.wslot*width) - (float)minium_width);
                        }
                        // horizontal
                        if (m_miniumSlot_Right != null && s.wslot > m_miniumSlot_Right.wslot &&
                                ((m_miniumSlot_Right.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((m_miniumSlot_Right.wslot*width) - (float)minium_width);
                        }
                    } else {
                        // Moving the left edge left grows this slot and shrinks the neighbour left
                        // of the seam, so that neighbour sets the limit.
                        if (m_miniumSlot_Left != null &&
                                ((m_miniumSlot_Left.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            // Negative limit: -(neighbour width - minimum), e.g. -(300-100) =
                            // -200.
                            new_x = (int) ((m_miniumSlot_Left.wslot*width) - (float)minium_width)*-1;
                        }
                    }
                    layoutParams.leftMargin += new_x;
                    // The right edge stays put, so width changes opposite to the margin.
                    layoutParams.width -= new_x;
                }
                if (s.isHandleOnRight) {
                    Log.d(TAG, "doDynamicChangelayout--->isHandleOnRight: name = "+s.pslotName);
                    if (new_x >= 0) {
                        if (m_miniumSlot_Right != null &&
                                ((m_miniumSlot_Right.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((m_miniumSlot_Right.wslot*width) - (float)minium_width);
                        }
                    } else {
                        // Moving the right edge left shrinks this slot; the clamp keeps it at the
                        // minimum width or more.
                        if (((s.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((s.wslot*width) - (float)minium_width)*-1;
                        }
                        // horizontal
                        if (m_miniumSlot_Left != null && s.wslot > m_miniumSlot_Left.wslot &&
                                ((m_miniumSlot_Left.wslot * width) - Math.abs(new_x)) < (float) minium_width) {
                            new_x = (int) ((m_miniumSlot_Left.wslot*width) - (float)minium_width)*-1;
                        }
                    }
                    layoutParams.width += new_x;
                }
                if (s.isHandleOnTop) {
                    Log.d(TAG, "doDynamicChangelayout--->isHandleOnTop: name = "+s.pslotName);
                    if (new_y >= 0) {
                        if (((s.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((s.hslot*height) - (float)minium_height);
                        }
                        // vertical
                        if (m_miniumSlot_Bottom != null && s.hslot > m_miniumSlot_Bottom.hslot &&
                                ((m_miniumSlot_Bottom.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((m_miniumSlot_Bottom.hslot*height) - (float)minium_height);
                        }
                    } else {
                        if (m_miniumSlot_Top != null &&
                                ((m_miniumSlot_Top.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((m_miniumSlot_Top.hslot*height) - (float)minium_height)*-1;
                        }
                    }
                    // The bottom edge stays put, so height changes opposite to the top margin.
                    layoutParams.topMargin += new_y;
                    layoutParams.height -= new_y;
                }
                if (s.isHandleOnBottom) {
                    Log.d(TAG, "doDynamicChangelayout--->isHandleOnBottom: name = "+s.pslotName);
                    if (new_y >= 0) {
                        if (m_miniumSlot_Bottom != null &&
                                ((m_miniumSlot_Bottom.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((m_miniumSlot_Bottom.hslot*height) - (float)minium_height);
                        }
                    } else {
                        if (((s.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((s.hslot*height) - (float)minium_height)*-1;
                        }
                        // vertical
                        if (m_miniumSlot_Top != null && s.hslot > m_miniumSlot_Top.hslot &&
                                ((m_miniumSlot_Top.hslot * height) - Math.abs(new_y)) < (float) minium_height) {
                            new_y = (int) ((m_miniumSlot_Top.hslot*height) - (float)minium_height)*-1;
                        }
                    }
                    layoutParams.height += new_y;
                }

                // The new geometry is stored as fractions in the cache. The page slots keep their
                // pre-drag values.
                s_cache.xslot = (float)layoutParams.leftMargin / this.width;
                s_cache.yslot = (float)layoutParams.topMargin / this.height;
                s_cache.wslot = (float)layoutParams.width / this.width;
                s_cache.hslot = (float)layoutParams.height / this.height;
                invalidate();
                imageView.setLayoutParams(layoutParams);

                // Marks that the layout changed during this edit.
                m_isDirty = true;
                // The image view is refreshed from the cache, which now holds the dragged
                // geometry.
                refreshImageTouchViewByCache((ImageTouchView)imageView);
            }
        } else {
            Log.e(TAG, "doDynamicChangelayout--->m_photoSlotsCache==null!");
        }
    }

}
