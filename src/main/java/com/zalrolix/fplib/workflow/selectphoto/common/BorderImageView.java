package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The thumbnail of a photo cell. It draws a border that tells whether the photo is chosen for this
 * page, chosen elsewhere, or not chosen; a thumbnail that can't be chosen is dimmed.
 */
public class BorderImageView extends AppCompatImageView {
    public enum BORDER_IMAGE_STATUS {
        /** Keep the status the view has. */
        NO_CHANGES,
        NONE_SELECTED,
        PAGE_SELECTED,
        OTHER_PAGE_SELECTED
    }

    private static final int COLOR_PAGE_SELECTED = Color.rgb(0x00, 0x99, 0xCC);
    private static final int COLOR_OTHER_PAGE_SELECTED = Color.rgb(0xAA, 0xAA, 0xAA);
    private static final int COLOR_DISABLED = Color.argb(0x80, 0xFF, 0xFF, 0xFF);

    private BORDER_IMAGE_STATUS selectedStatus = BORDER_IMAGE_STATUS.NONE_SELECTED;
    private boolean canSelected = true;
    private float borderWidth;
    private final Paint borderPaint = new Paint();
    private final Paint maskPaint = new Paint();

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(COLOR_DISABLED);
        borderWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void reset() {
        selectedStatus = BORDER_IMAGE_STATUS.NONE_SELECTED;
        canSelected = true;
        invalidate();
    }

    public boolean canSelected() {
        return canSelected;
    }

    public void setCanSelected(boolean canSelected) {
        if (this.canSelected != canSelected) {
            this.canSelected = canSelected;
            invalidate();
        }
    }

    public BORDER_IMAGE_STATUS getSelectedStatus() {
        return selectedStatus;
    }

    /**
     * Sets the status (NO_CHANGES keeps the current one) and redraws when it changed or refresh
     * asks so. The border is a tenth of the cell width at most.
     */
    public void setSelection(BORDER_IMAGE_STATUS status, boolean refresh, int width) {
        boolean changed = false;
        if (status != null && status != BORDER_IMAGE_STATUS.NO_CHANGES && status != selectedStatus) {
            selectedStatus = status;
            changed = true;
        }
        if (width > 0) {
            float density = getResources().getDisplayMetrics().density;
            borderWidth = Math.min(3 * density, width / 10f);
        }
        if (changed || refresh)
            invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canSelected) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        }
        if (selectedStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED || selectedStatus == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
            borderPaint.setColor(selectedStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED ? COLOR_PAGE_SELECTED : COLOR_OTHER_PAGE_SELECTED);
            borderPaint.setStrokeWidth(borderWidth);
            float half = borderWidth / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
