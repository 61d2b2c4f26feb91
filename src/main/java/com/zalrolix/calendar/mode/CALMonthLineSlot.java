/*
 * Line element on a month page: it reads its bounding rect, endpoints, thickness and hex color
 * from a JSON slot. fromJson simply delegates to the constructor.
 */
package com.zalrolix.calendar.mode;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;

import org.json.JSONObject;

public class CALMonthLineSlot extends CALSlot {
    //start point, stop point, and thickness
    public float startX = 0;
    public float startY = 0;
    public float stopX = 0;
    public float stopY = 0;
    public float thickness = 0.01f;

    /**
     * Starts as black, but the constructor always overwrites it with the parsed color string.
     */
    private int color = Color.BLACK;

    /**
     * Keys x1, y1, x2, y2 and thickness have no fallback, so a missing one becomes NaN and
     * replaces the initial value, including the 0.01 thickness. Rect keys behave the same way,
     * while an absent rect leaves the inherited rectangle unchanged.
     */
    public CALMonthLineSlot(JSONObject slot) {
        JSONObject rectJson = slot.optJSONObject("rect");
        if (rectJson != null) {
            xslot = (float)rectJson.optDouble("x");
            yslot = (float)rectJson.optDouble("y");
            wslot = (float)rectJson.optDouble("w");
            hslot = (float)rectJson.optDouble("h");
        }

        startX = (float)slot.optDouble("x1");
        startY = (float)slot.optDouble("y1");
        stopX = (float)slot.optDouble("x2");
        stopY = (float)slot.optDouble("y2");
        thickness = (float)slot.optDouble("thickness");

        //color
        color = ColorUtil.colorWithHexString(slot.optString("color"));
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public static CALMonthLineSlot fromJson(JSONObject jsonObject) {
        CALMonthLineSlot monthLineSlot = new CALMonthLineSlot(jsonObject);

        return monthLineSlot;
    }
}
