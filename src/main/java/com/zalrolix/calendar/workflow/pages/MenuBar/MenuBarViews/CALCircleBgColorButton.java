/*
 * A round color-swatch button that also keeps the background-color object it was built from. It
 * draws that object's color int and returns the object as its background.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;

public class CALCircleBgColorButton extends CALCircleColorButton {
    private CALBackgroundColor mColor;

    public CALCircleBgColorButton(Context context, CALBackgroundColor color) {
        super(context, color.getColorInt());
        mColor = color;
    }

    @Override
    public CALBackgroundBase getWDBackground() {
        return mColor;
    }
}
