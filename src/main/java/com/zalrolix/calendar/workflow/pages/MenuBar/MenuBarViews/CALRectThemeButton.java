package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;

/**
 * Square theme button: the theme icon as loaded by the round theme button, with a square frame
 * drawn over it that turns white when the button is selected.
 */
public class CALRectThemeButton extends CALCircleThemeButton {

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CALRectThemeButton(Context context, CALBackgroundTheme item) {
        super(context, item);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(CommonUtils.dipToPixels(AppInfo.getApplication(), 2));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mFramePaint.setColor(selected ? Color.WHITE : Color.parseColor("#ffa7a7a7"));
        float half = mFramePaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mFramePaint);
    }
}
