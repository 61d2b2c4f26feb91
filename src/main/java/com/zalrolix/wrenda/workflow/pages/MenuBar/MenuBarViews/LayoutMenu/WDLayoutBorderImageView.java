/*
 * Paints a tinted overlay and an outline over the image content, plus a separate red frame while
 * selected. setFocusEffect and setSelection set the overlay colour and invalidate, and onDraw
 * reads that state after the image is drawn. Selection only takes effect after
 * setCanSelected(true) has been called, and reset turns that permission off again.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class WDLayoutBorderImageView extends AppCompatImageView {
    private static final int SELECT_COLOR = Color.rgb(0, 180, 213);
    private int color = Color.TRANSPARENT;
    private int borderwidth = 0;
    private final Rect rec = new Rect();
    private final Paint paint = new Paint();
    /**
     * Red 2 px stroke, used only for the selection frame.
     */
    private Paint paintrect = new Paint();
    private boolean selected = false;
    private boolean focused = false;
    private boolean canSelected = false;

    public WDLayoutBorderImageView(Context context) {
        super(context);
        init();
    }

    public WDLayoutBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WDLayoutBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintrect.setColor(Color.RED);
        paintrect.setStrokeWidth(2);
        paintrect.setStyle(Paint.Style.STROKE);
    }

    public void setCanSelected(boolean isCanSelected) {
        canSelected = isCanSelected;
    }

    /**
     * Clears colour, border and selection and revokes selectability. It leaves focused untouched
     * and does not invalidate, so the change appears on the next draw.
     */
    public void reset() {
        color = Color.TRANSPARENT;
        color = Color.WHITE;
        borderwidth = 0;

        canSelected = false;
        selected = false;
    }

    /**
     * Unlike setSelection, this is not gated by canSelected.
     */
    public void setFocusEffect(boolean f) {
        focused = f;
        if (f) {
            color = SELECT_COLOR;
            borderwidth = 0;
        } else {
            color = Color.TRANSPARENT;
            color = Color.WHITE;
            borderwidth = 0;
        }
        invalidate();
    }

    public void setSelection(boolean sel) {
        // Ignored until setCanSelected(true); after reset the call does nothing again.
        if (!canSelected) {
            return;
        }

        selected = sel;

        if (selected) {
            color = SELECT_COLOR;
            borderwidth = 0;
        } else {
            color = Color.TRANSPARENT;
            color = Color.WHITE;
            borderwidth = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(rec);
        RectF boundRect = new RectF();
        // Inset by half the border width so a stroke centred on the edge stays inside the clip:
        // width 4 on a 0..100 clip gives 2..98. The setters shown here keep the width at 0, so the
        // rect equals the clip.
        boundRect.bottom = rec.bottom - borderwidth / 2.0f;
        boundRect.right = rec.right - borderwidth / 2.0f;
        boundRect.top = rec.top + borderwidth / 2.0f;
        boundRect.left = rec.left + borderwidth / 2.0f;

        //fill color
        paint.setColor(color);
        // Alpha 76 out of 255 makes the fill about 30% opaque over the image.
        paint.setAlpha(76);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(boundRect, paint);

        paint.setAlpha(255);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a one-pixel hairline on Android.
        paint.setStrokeWidth(borderwidth);
        canvas.drawRect(boundRect, paint);

        if (selected) {
            paint.reset();
            if (!focused)
                paint.setAntiAlias(true);
            // The red frame is drawn with paintrect, on top of the fill and the outline.
            canvas.drawRect(boundRect, paintrect);
        } else if (focused) {
            paint.reset();
            paint.setAntiAlias(true);
        }
    }
}
