package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkCaptionSlot;

/**
 * The text area of a card design, filled by MDHolidayCardTemplate as MDSelfInkTemplate fills the stamp's.
 */
public class MDHolidayCardCaptionSlot extends MDSelfInkCaptionSlot
{
}
