package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardConfirmActivity;

/**
 * The confirmation page of a paid stamp order. The pay answer and the page are the holiday
 * card's; the app's subclass fills m_orderinfo (an MDSelfInkStampSummary) in initOrderIndex.
 */
public abstract class MDSelfInkStampConfirmActivity extends MDHolidayCardConfirmActivity {

    protected abstract void initOrderIndex();

    @Override
    protected void initHolidayOrderIndex() {
        initOrderIndex();
    }
}
