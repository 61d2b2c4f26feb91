/*
 * Caption slot data that adds a line height, limits on line and character counts, and an optional
 * CaptionMaxArea rectangle to the CaptionSlot base fields.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

public class PopSocketCaptionSlot extends CaptionSlot {
    // Slots parameters.
    public float line_height;
    public int max_line;
    public int max_count;
    public CaptionMaxArea maxArea;
}
