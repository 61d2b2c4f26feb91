package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkPhotoSlot;

/**
 * Filled by MDHolidayCardTemplate, as MDSelfInkTemplate fills the stamp's. Each field stays 0 when its key is absent.
 */
public class MDHolidayCardPhotoSlot extends MDSelfInkPhotoSlot
{
}
