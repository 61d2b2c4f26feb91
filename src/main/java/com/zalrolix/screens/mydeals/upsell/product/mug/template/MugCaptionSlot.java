/*
 * Mug-specific caption slot; MugTemplate fills its inherited CaptionSlot fields from text_slot
 * JSON entries.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

public class MugCaptionSlot extends CaptionSlot {
}
