/*
 * Caption slot for the spine, with a fixed slot-name constant and a ratio that starts at 0.
 */
package com.zalrolix.wrenda.mode;

public class WDSpineSlot extends WDCaptionSlot{
	public static final String SPINE_SLOTNAME = "spine_slot";
    public float ratio = 0;
}
