package com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel;

import com.jallator.shippingaddress.view.SingleLiveEvent;

/**
 * The calendar's name for the one-off event LiveData: each value set is delivered once.
 */
public class CALSingleLiveEvent<T> extends SingleLiveEvent<T> {
}
