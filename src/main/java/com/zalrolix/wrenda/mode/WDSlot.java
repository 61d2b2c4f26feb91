/*
 * Serializable base for page slots, holding position, size and rotation. A slot counts as
 * overlapping a photo when overlapSlotName is non-null and non-empty.
 */
package com.zalrolix.wrenda.mode;

import android.text.TextUtils;

import java.io.Serializable;

public class WDSlot implements Serializable{
    private static final long serialVersionUID = 1L;
    public float xslot = 0;
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;
    public float rotateAngle = 0;
    public String overlapSlotName = null;
    
    public boolean isOverlapOnPhoto(){
    	return !TextUtils.isEmpty(overlapSlotName);
    }
}
