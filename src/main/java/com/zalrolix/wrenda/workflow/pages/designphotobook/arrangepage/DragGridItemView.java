/*
 * A page cell in the drag grid that splits its own bounds into three drop zones so a drag can tell
 * whether it is over the cell's left edge, centre or right edge. updateHitRect must run after
 * layout, because it reads the view's position, and before checkHitArea, which returns HIT_NONE
 * while the zones are still empty. The zones use the parent's coordinate space, as getLeft,
 * getTop, getRight and getBottom do. The cell also holds per-page flags that callers set and read:
 * its index, whether a photo was added, merge state, photo slot count and text-only state.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class DragGridItemView extends FrameLayout {

    private static final String TAG = "DragGridItemView";

    /**
     * Drop zone a point falls in; HIT_NONE means outside all three zones, or zones not yet
     * computed.
     */
    public static enum HitArea {
        HIT_NONE,
        HIT_LEFT,
        HIT_CENTER,
        HIT_RIGHT
    }

    private boolean m_needInterrupt = false;
    private boolean m_disallowInterrupt = false;
    private boolean m_isMultiTouch = false;

    /**
     * Full hit rectangle and its three horizontal zones; they start empty, so checkHitArea reports
     * HIT_NONE until updateHitRect runs.
     */
    private RectF m_rt = new RectF();
    private RectF m_rt_left = new RectF();
    private RectF m_rt_center = new RectF();
    private RectF m_rt_right = new RectF();

    /**
     * Zone widths as fractions of the padded width; they add up to 1.0, so the right zone ends
     * exactly at the padded right edge.
     */
    private static final float HITAREA_LEFT = 0.25f;
    private static final float HITAREA_CENTER = 0.5f;
    private static final float HITAREA_RIGHT = 0.25f;

    /**
     * -1 until setIndex is called; it is only logged here.
     */
    private int m_index = -1;

    private boolean m_hasPhotoAdded = false;
    private boolean m_isMerging = false;
    private int m_photoSlotCount = 0;
    private boolean m_isTextOnly = false;

    public DragGridItemView(Context context) {
        super(context);
        init();
    }

    public DragGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The listener removes itself on its first callback, so the size is logged once, after the
     * first layout pass.
     */
    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.d(TAG, "init--->index: " + m_index + ", w = " + DragGridItemView.this.getWidth()
                        + ", h = " + DragGridItemView.this.getHeight());
            }
        });
    }

    /**
     * An even index is a left page, whose padding sits on its left side; an odd index is a right
     * page, padded on its right. Example with left 0, right 440 and a padding of 40 on an even
     * index: the padded rectangle is 40..440 (width 400), so the zones are left 40..140, centre
     * 140..340 and right 340..440.
     */
    public void updateHitRect(int index) {
        boolean isLeftPage = index % 2 == 0 ? true : false;
        float paddingLeft = isLeftPage ? DragAdapter.PAGE_PADDING_LEFT : 0;
        float paddingRight = isLeftPage ? 0 : DragAdapter.PAGE_PADDING_LEFT;
        m_rt = new RectF(getLeft() + paddingLeft,
                getTop(),
                getRight() - paddingRight,
                getBottom());
        m_rt_left = new RectF(m_rt.left,
                m_rt.top,
                m_rt.left + m_rt.width() * HITAREA_LEFT,
                m_rt.bottom);
        m_rt_center = new RectF(m_rt.left + m_rt.width() * HITAREA_LEFT,
                m_rt.top,
                m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER),
                m_rt.bottom);
        m_rt_right = new RectF(m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER),
                m_rt.top,
                m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER + HITAREA_RIGHT),
                m_rt.bottom);

        m_rt = new RectF(getLeft() + paddingLeft,
                getTop(),
                getRight() - paddingRight,
                getBottom());
        m_rt_left = new RectF(m_rt.left,
                m_rt.top,
                m_rt.left + m_rt.width() * HITAREA_LEFT,
                m_rt.bottom);
        m_rt_center = new RectF(m_rt.left + m_rt.width() * HITAREA_LEFT,
                m_rt.top,
                m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER),
                m_rt.bottom);
        m_rt_right = new RectF(m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER),
                m_rt.top,
                m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER + HITAREA_RIGHT),
                m_rt.bottom);
        // The outer zone is then stretched over the padding to the view's real edge: in the
        // example, the left zone becomes 0..140. For an odd index, the right zone reaches
        // getRight().
        if (isLeftPage) {
            m_rt_left.left = getLeft();
        } else {
            m_rt_right.right = getRight();
        }

        Log.d(TAG, "updateHitRect--->index: " + m_index + ", m_rt_left = " + m_rt_left);
    }

    /**
     * x and y must be in the same parent coordinates as the view's bounds. RectF.contains includes
     * the left and top edges and excludes the right and bottom edges, so a point on a shared
     * border belongs to the zone to its right.
     */
    public HitArea checkHitArea(int x, int y) {
        HitArea ret = HitArea.HIT_NONE;
        if (m_rt_left.isEmpty() || m_rt_center.isEmpty() || m_rt_right.isEmpty()) {
            Log.e(TAG, "checkHitArea--->rect is null!");
            return ret;
        }

        if (m_rt_center.contains(x, y)) {
            ret = HitArea.HIT_CENTER;
        } else if (m_rt_left.contains(x, y)) {
            ret = HitArea.HIT_LEFT;
        } else if (m_rt_right.contains(x, y)) {
            ret = HitArea.HIT_RIGHT;
        }

        Log.e("DragGridViewNew", "onSwapItem_Merge--->ret = " + ret);
        return ret;
    }

    public void setDisallowInterrupt(boolean disallow) {
        m_disallowInterrupt = disallow;
    }

    public int getIndex() {
        return m_index;
    }

    public void setIndex(int index) {
        Log.d(TAG, "setIndex--->index: " + index + ", w = " + DragGridItemView.this.getWidth()
                + ", h = " + DragGridItemView.this.getHeight());
        m_index = index;
    }

    public boolean hasPhotoAdded() {
        return m_hasPhotoAdded;
    }

    public void setHasPhotoAdded(boolean added) {
        m_hasPhotoAdded = added;
    }

    public int getPhotoSlotCount() {
        return m_photoSlotCount;
    }

    public void setPhotoSlotCount(int slotCount) {
        m_photoSlotCount = slotCount;
    }

    public boolean isMerging() {
        return m_isMerging;
    }

    public void setMerging(boolean isMerging) {
        this.m_isMerging = isMerging;
    }

    public boolean isTextOnly() {
        return m_isTextOnly;
    }

    public void setIsTextOnly(boolean isTextOnly) {
        this.m_isTextOnly = isTextOnly;
    }
}
