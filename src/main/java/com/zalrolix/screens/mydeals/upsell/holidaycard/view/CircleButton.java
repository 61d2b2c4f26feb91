/*
 * A clickable view that paints one filled circle centred in its bounds and, when selected, a gray
 * stroke ring around a smaller fill. setColor and setSelected both call invalidate, so the next
 * onDraw picks up the new colour or state.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch. setColor sets the fill; while selected, a ring is drawn around it.
 */
public class CircleButton extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float ringWidth;
    private int color = Color.WHITE;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 2 dp in pixels: density 3 gives 6 px.
        ringWidth = 2 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(Color.GRAY);
        setClickable(true);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves one ring width inside the bounds. Example: a 48 px square at density 2
        // gives cx 24, ringWidth 4, ring radius 20 and selected fill radius 16.
        float radius = Math.min(cx, cy) - ringWidth;
        fillPaint.setColor(color);
        canvas.drawCircle(cx, cy, isSelected() ? radius - ringWidth : radius, fillPaint);
        if (isSelected()) {
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
    }
}
