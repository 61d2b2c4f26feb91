/*
 * Grid cell for the page-arrangement drag grid: a FrameLayout that carries its item's state
 * (index, photo added, slot count, merging, text only) and splits its bounds into left, center and
 * right hit areas for drag drops. updateHitRect must run after layout, since it reads
 * getLeft/getTop/getRight/getBottom, and before checkHitArea; until then the rectangles are empty
 * and every check returns HIT_NONE. Because the rectangles use those layout values, the x and y
 * given to checkHitArea must be in the parent grid's coordinates.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class CALDragGridItemView extends FrameLayout {
	private final static String TAG = CALDragGridItemView.class.getSimpleName();

	public enum HitArea {
		HIT_NONE,
		HIT_LEFT,
		HIT_CENTER,
		HIT_RIGHT,
	};

	private boolean m_needInterrupt = false;
	private boolean m_disallowInterrupt = false;

	private boolean m_isMultiTouch = false;
	private RectF m_rt = new RectF();

	private RectF m_rt_left = new RectF();
	private RectF m_rt_center = new RectF();
	private RectF m_rt_right = new RectF();
	/**
	 * The three fractions add up to 1.0, so the left, center and right areas together span the
	 * full width of the padded rectangle.
	 */
	private static final float HITAREA_LEFT = 0.25f;
	private static final float HITAREA_RIGHT = 0.25f;
	private static final float HITAREA_CENTER = 0.5f;
	

	
	public CALDragGridItemView(Context context) {
		super(context);
		init();
	}

	public CALDragGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CALDragGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){

		// A one-shot listener: it removes itself on the first global layout and only logs the
		// measured size.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);

				Log.d(TAG, "init--->index: " + m_index + ", w = " + getWidth() + ", h = " + getHeight());
			}
		});
	}
	
	/**
	 * Splits the item's bounds into left, center and right hit areas.
	 * 
	 * @param index
	 */
	public void updateHitRect(int index) {
		// Uses the index passed in, not m_index; even indexes are treated as the left item of a
		// pair. The outer-side padding is first trimmed and then folded back into the outer area:
		// an even cell spanning x 0..220 with padding 20 gives m_rt 20..220, left 20..70 widened
		// to 0..70, center 70..170 and right 170..220.
		boolean isLeftItem = (index % 2 == 0);
		float padding_left = isLeftItem ? CALDragAdapter.PAGE_PADDING_LEFT : 0.0f; 
		float padding_right = isLeftItem ? 0.0f : CALDragAdapter.PAGE_PADDING_LEFT;
		m_rt = new RectF(getLeft() + padding_left, getTop(), getRight() - padding_right, getBottom());
		m_rt_left = new RectF(m_rt.left, m_rt.top, m_rt.left + m_rt.width() * HITAREA_LEFT, m_rt.bottom);
		m_rt_center = new RectF(m_rt.left + m_rt.width() * HITAREA_LEFT, m_rt.top, m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER), m_rt.bottom);
		m_rt_right = new RectF(m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER), m_rt.top, m_rt.left + m_rt.width(), m_rt.bottom);
		m_rt = new RectF(getLeft() + padding_left, getTop(), getRight() - padding_right, getBottom());
		m_rt_left = new RectF(m_rt.left, m_rt.top, m_rt.left + m_rt.width() * HITAREA_LEFT, m_rt.bottom);
		m_rt_center = new RectF(m_rt.left + m_rt.width() * HITAREA_LEFT, m_rt.top, m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER), m_rt.bottom);
		m_rt_right = new RectF(m_rt.left + m_rt.width() * (HITAREA_LEFT + HITAREA_CENTER), m_rt.top, m_rt.left + m_rt.width(), m_rt.bottom);
		if (isLeftItem) {
			m_rt_left.left = getLeft();
		}
		else {
			m_rt_right.right = getRight();
		}

		Log.d(TAG, "updateHitRect--->index: " + m_index + ", m_rt_left = " + m_rt_left);
	}
	
	public HitArea checkHitArea(int x, int y) {
		HitArea ret = HitArea.HIT_NONE;
		// An empty rectangle means updateHitRect has not yet run on a laid-out view, so no area is
		// reported.
		if (m_rt_left.isEmpty() || m_rt_center.isEmpty() || m_rt_right.isEmpty()) {
			Log.e(TAG, "checkHitArea--->rect is null!");
			return ret;
		}

		// Center is tested first, and RectF.contains includes the left and top edges but not the
		// right and bottom, so a point on a shared edge goes to the area on its right.
		if (m_rt_center.contains(x, y)) {
			ret = HitArea.HIT_CENTER;
		}
		else if (m_rt_left.contains(x, y)) {
			ret = HitArea.HIT_LEFT;
		}
		else if (m_rt_right.contains(x, y)) {
			ret = HitArea.HIT_RIGHT;
		}

		Log.e("DragGridViewNew", "onSwapItem_Merge--->ret = " + ret);
		return ret;
	}

	/**
	 * @param disallowInterrupt the m_disallowInterrupt to set
	 */
	public void setDisallowInterrupt(boolean disallowInterrupt) {
		m_disallowInterrupt = disallowInterrupt;
	}
	
	/**
	 * Stays -1 until setIndex is called; updateHitRect and checkHitArea do not depend on it.
	 */
	private int m_index = -1;

    public int getIndex() {
    	return m_index;
	}

    public void setIndex(int m_index) {
		Log.d(TAG, "setIndex--->index: " + m_index + ", w = " + getWidth() + ", h = " + getHeight());
		this.m_index = m_index;
	}
	
	private boolean m_hasPhotoAdded = false;

	public boolean hasPhotoAdded() {
		return m_hasPhotoAdded;
	}

	public void setHasPhotoAdded(boolean hasPhotoAdded) {
		this.m_hasPhotoAdded = hasPhotoAdded;
	}
	
	private int m_photoSlotCount = 0;

	public int getPhotoSlotCount() {
		return m_photoSlotCount;
	}

	public void setPhotoSlotCount(int photoSlotCount) {
		this.m_photoSlotCount = photoSlotCount;
	}

	public boolean isMerging() {
		return m_isMerging;
	}

	public void setMerging(boolean isMerging) {
		this.m_isMerging = isMerging;
	}
	
	private boolean m_isMerging = false;
	private boolean m_isTextOnly = false;
	public boolean isTextOnly() {
		return m_isTextOnly;
	}
	public void setIsTextOnly(boolean isTextOnly) {
		this.m_isTextOnly = isTextOnly;
	}
	
}
