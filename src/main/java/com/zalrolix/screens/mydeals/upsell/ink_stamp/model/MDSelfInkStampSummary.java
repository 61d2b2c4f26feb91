package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;

/**
 * The summary of a paid stamp order; the pay answer has the same form as a holiday card's.
 */
public class MDSelfInkStampSummary extends MDHolidayCardSummary {
}
