/*
 * A transparent FrameLayout that draws a slot's border by passing its stored page, photo slot,
 * size and draw parameters to a BorderHandleHelper in onDraw. init sets the size, and
 * invalidate(...) replaces all stored state and then requests a redraw.
 */
package com.zalrolix.wrenda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.BorderHandleHelper;

import java.util.ArrayList;

/**
 * 1,初始化时init宽高
 * 3,draw或onDraw有需要会更新资源
 */
public class WDSlotBorderView extends FrameLayout {
    private static final String TAG = "WDSlotBorderView";

    private BorderHandleHelper m_BorderHandleHelper;
    private int width, height;
    private BorderHandleHelper.BHDrawParam drawParam;
    private WDPage page;
    private WDPhotoSlot photoSlot;
    private ArrayList<WDGraphicSlot> ary_png;

    public WDSlotBorderView(Context context) {
        this(context, null);
    }

    public WDSlotBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WDSlotBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each view owns its own helper, which draws it.
        m_BorderHandleHelper = new BorderHandleHelper();
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        // Giving the view group a background, even a transparent one, clears its will-not-draw
        // flag so that onDraw is actually called.
        setBackgroundResource(android.R.color.transparent);
        setLayoutTransition(null);   //去除增删子view动画
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first invalidate(...), the page, slot and draw parameters are null and are
        // passed to the helper as they are.
        m_BorderHandleHelper.draw(canvas, page, photoSlot, width, height, drawParam);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Stores the new state first and only then calls the no-argument invalidate, so the next
     * onDraw sees all of the new values together.
     */
    public void invalidate(WDPage page, WDPhotoSlot photoSlot, int width, int height, BorderHandleHelper.BHDrawParam drawParam, ArrayList<WDGraphicSlot> ary_png) {
        this.page = page;
        this.width = width;
        this.height = height;
        this.photoSlot = photoSlot;
        this.drawParam = drawParam;
        this.ary_png = ary_png;
        invalidate();
    }
}
