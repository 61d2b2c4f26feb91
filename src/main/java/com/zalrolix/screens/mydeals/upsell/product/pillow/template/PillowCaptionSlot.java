/*
 * Pillow caption slot type that adds nothing to the shared CaptionSlot base.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

public class PillowCaptionSlot extends CaptionSlot {

}
