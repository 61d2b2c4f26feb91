/*
 * Base position data for photo and text slots: x, y, width, height, rotation angle, and the name
 * of a slot it overlaps.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * CALSlot.java
 * Description:照片和文本框指定基础位置属性
 */
public class CALSlot implements Serializable{

    private static final long serialVersionUID = 1L;

    public CALSlot(){
    }

    public boolean isOverlapOnPhoto() {
        boolean isOverlap = false;
        // Both null and "" mean no overlap.
        if(!TextUtils.isEmpty(overlapSlotName)) {
            isOverlap = true;
        }
        return isOverlap;
    }

    public float xslot = 0.0f;
    public float yslot = 0.0f;
    public float wslot = 0.0f;
    public float hslot = 0.0f;
    public float rotateAngle = 0.0f;
    public String overlapSlotName = null;

}
