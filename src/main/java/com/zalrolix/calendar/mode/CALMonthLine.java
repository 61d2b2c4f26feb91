/*
 * Month-page element that wraps a line slot and reports Type.Line. Its draw method is empty, so
 * drawing a CALMonthLine paints nothing itself.
 */
package com.zalrolix.calendar.mode;

import android.graphics.Canvas;

public class CALMonthLine implements ICALMonthElement {

    private CALMonthLineSlot monthLineSlot;

    public CALMonthLine(CALMonthLineSlot monthLineSlot) {
        this.monthLineSlot = monthLineSlot;
    }


    public CALMonthLineSlot getMonthLineSlot() {
        return monthLineSlot;
    }

    public void setMonthLineSlot(CALMonthLineSlot monthLineSlot) {
        this.monthLineSlot = monthLineSlot;
    }

    @Override
    public Type getType() {
        return Type.Line;
    }

    @Override
    public void draw(Canvas canvas) {

    }
}
