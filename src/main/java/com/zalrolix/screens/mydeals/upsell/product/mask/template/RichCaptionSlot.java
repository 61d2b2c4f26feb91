/*
 * Caption slot with line layout, an optional maximum area and length limits, filled by
 * MaskTemplate from a text_slot object. isMultiLine treats every max_line other than 1, including
 * a missing 0, as multi-line.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

public class RichCaptionSlot extends CaptionSlot {
    public float line_height;
    public float line_spacing;
    public float top_spacing;
    public CaptionMaxArea maxArea;
    public int max_line;
    public int max_count;
    public boolean useDefaultColor = false;
    public boolean useSlotTextSpacing = false;

    public boolean isFlexText = true;
    public boolean isMultiLine() {
        return (max_line != 1);
    }

}
