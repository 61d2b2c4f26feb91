/*
 * Draws a tinted overlay and an outline on top of an image to show the focus or selection state of
 * a layout thumbnail. setFocusEffect and setSelection pick the overlay color, a cyan tone when
 * active and white otherwise, then invalidate so onDraw repaints. Selection is ignored unless
 * setCanSelected(true) was called, and reset clears both that permission and the selection without
 * redrawing. When the view is selected, onDraw adds a red outline from its own paint over the
 * tinted box.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

public class CALLayoutBorderImageView extends AppCompatImageView {
    private static final int SELECT_COLOR = Color.rgb(0, 180, 213);

    private int color = 0;
    private int borderwidth = 0;
    private final Rect rec = new Rect();
    private final Paint paint = new Paint();
    /**
     * Red 2 px stroke for the selected outline, configured in init, which every constructor calls.
     */
    private Paint paintrect = new Paint();
    private boolean selected = false;
    private boolean focused = false;
    /**
     * Gate for setSelection; false by default and false again after reset.
     */
    private boolean canSelected = false;

    static {
        AppInfo.getApplication().getResources().getDisplayMetrics();
    }

    public CALLayoutBorderImageView(Context context) {
        super(context);
        init();
    }

    public CALLayoutBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CALLayoutBorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paintrect.setColor(Color.RED);
        paintrect.setStrokeWidth(2);
        paintrect.setStyle(Paint.Style.STROKE);
    }

    public void setCanSelected(boolean can) {
        this.canSelected = can;
    }

    public void reset() {
        this.color = 0;
        this.color = Color.WHITE;
        this.borderwidth = 0;
        this.canSelected = false;
        this.selected = false;
    }

    public void setFocusEffect(boolean focus) {
        focused = focus;
        if (focused) {
            this.color = SELECT_COLOR;
            this.borderwidth = 0;
        } else {
            this.color = 0;
            this.color = Color.WHITE;
            this.borderwidth = 0;
        }
        invalidate();

    }

    public void setSelection(boolean selected) {
        // Returns without changing state or redrawing when selection is not enabled.
        if (!canSelected) return;
        this.selected = selected;
        if (selected) {
            this.color = SELECT_COLOR;
            this.borderwidth = 0;
        } else {
            this.color = 0;
            this.color = Color.WHITE;
            this.borderwidth = 0;
        }
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip bounds give the drawn area. The rect is inset by half the border width so that
        // a stroke of that width stays inside: width 4 insets each side by 2, and width 0 leaves
        // the rect equal to the clip bounds.
        canvas.getClipBounds(rec);
        RectF f = new RectF();
        f.bottom = ((float) rec.bottom) - ((float) this.borderwidth / 2.0f);
        f.right = ((float) rec.right) - ((float) this.borderwidth / 2.0f);
        f.top = ((float) rec.top) + ((float) this.borderwidth / 2.0f);
        f.left = ((float) rec.left) + ((float) this.borderwidth / 2.0f);

        paint.setColor(color);
        // Alpha 76 out of 255 gives a faint fill; it is set after setColor because setColor
        // replaces the alpha as well.
        paint.setAlpha(76);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(f, paint);

        paint.setAlpha(255);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Android draws a stroke width of 0 as a one-pixel hairline, so the outline still shows
        // when borderwidth is 0.
        paint.setStrokeWidth(borderwidth);
        canvas.drawRect(f, paint);


        if (this.selected) {
            // paint is cleared after the state drawing; its color, alpha and style are set again
            // at the start of each onDraw.
            paint.reset();

            if (!focused) {
                paint.setAntiAlias(true);
            }

            canvas.drawRect(f, paintrect);
        } else {
            if (this.focused) {
                paint.reset();
                paint.setAntiAlias(true);
            }
        }

    }
}
