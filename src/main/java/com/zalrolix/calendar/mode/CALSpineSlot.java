/*
 * Caption slot for the book spine, adding a ratio that defaults to 0.
 */
package com.zalrolix.calendar.mode;

/**
 * Spine caption
 */
public class CALSpineSlot extends CALCaptionSlot{
    public static final String SPINE_SLOTNAME = "spine_slot";
    public float ratio = 0;

}
