/*
 * A colour swatch backed by a WDBackgroundColor: it draws that object's colour int and returns the
 * object from getWDBackground, so a menu can match it to a book background with equals.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;

import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundColor;

public class WDCircleBgColorButton extends WDCircleColorButton {

    private WDBackgroundColor mColor;

    public WDCircleBgColorButton(Context context, WDBackgroundColor color) {
        super(context, color.getColorInt());
        mColor = color;
    }

    @Override
    public WDBackgroundBase getWDBackground() {
        return mColor;
    }
}
