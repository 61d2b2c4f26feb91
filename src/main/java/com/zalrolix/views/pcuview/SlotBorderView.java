/*
 * Draws the border and handles of one photo slot as a transparent overlay, handing all drawing to
 * a BorderHandleHelper. init fixes the size and the slots and visible rectangles. invalidate(slot,
 * width, height, param) swaps in the slot and draw parameters and schedules a redraw; until that
 * call, onDraw passes photoSlot and drawParam as null.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;

public class SlotBorderView extends FrameLayout {
    private static final String TAG = "SlotBorderView";

    private BorderHandleHelper.BHDrawParam drawParam;
    private DynamicPhotoSlot photoSlot;
    private RectF slotsRect;
    private RectF visibleRect;
    private int width, height;

    private BorderHandleHelper m_BorderHandleHelper = new BorderHandleHelper();
    
    public SlotBorderView(Context context) {
        this(context,null);
    }

    public SlotBorderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlotBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(int width, int height, RectF rc1, RectF rc2){
        this.width = width;
        this.height = height;
        this.slotsRect = rc1;
        this.visibleRect = rc2;

        // A non-null background clears the flag that makes a ViewGroup skip onDraw, so the
        // helper's drawing runs. Removing the layout transition stops child changes from
        // animating.
        setBackgroundResource(android.R.color.transparent);
        setLayoutTransition(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        m_BorderHandleHelper.draw(canvas, photoSlot, width, height, slotsRect, visibleRect, drawParam);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public void invalidate(DynamicPhotoSlot photoSlot, int width, int height, BorderHandleHelper.BHDrawParam drawParam) {
        this.width = width;
        this.height = height;
        this.photoSlot = photoSlot;
        this.drawParam = drawParam;

        invalidate();
    }
}
