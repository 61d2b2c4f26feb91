/*
 * Draws the border of one photo slot on a calendar page through a CALBorderHandleHelper.
 * invalidate with arguments stores the page, slot, size and draw parameters and then requests a
 * redraw, and onDraw passes those stored values to the helper, so that call must come before the
 * border has anything to draw.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALBorderHandleHelper;

import java.util.ArrayList;

public class CALSlotBorderView extends FrameLayout {

    private static final String TAG = "CALSlotBorderView";

    private ArrayList<CALGraphicSlot> ary_png;

    private CALBorderHandleHelper m_BorderHandleHelper = new CALBorderHandleHelper();

    private CALPage page;
    private CALPhotoSlot photoSlot;
    private CALBorderHandleHelper.BHDrawParam drawParam;

    private int width;
    private int height;

    /**
     * Sets the size passed to the helper without redrawing; the argument-taking invalidate
     * overwrites it.
     */
    public void init(int w, int h) {
        this.width = w;
        this.height = h;

        this.setBackgroundResource(android.R.color.transparent);
        // Removing the layout transition stops child add and remove animations in this view.
        this.setLayoutTransition(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The helper draws after the default FrameLayout drawing, using the values from the last
        // invalidate call.
        m_BorderHandleHelper.draw(canvas, page, photoSlot, width, height, drawParam);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public CALSlotBorderView(Context context) {
        this(context, null);
    }

    public CALSlotBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CALSlotBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces every drawing input at once, then schedules onDraw through the plain invalidate.
     */
    public void invalidate(CALPage page, CALPhotoSlot photoSlot, int w, int h, CALBorderHandleHelper.BHDrawParam drawParam, ArrayList<CALGraphicSlot> ary_png) {

        this.page = page;
        this.width = w;
        this.height = h;
        this.photoSlot = photoSlot;
        this.drawParam = drawParam;
        this.ary_png = ary_png;

        invalidate();
    }
}
