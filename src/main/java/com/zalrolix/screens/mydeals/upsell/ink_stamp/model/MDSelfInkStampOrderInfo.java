package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardOrderInfo;

import org.json.JSONObject;

/**
 * The server's price answer for a stamp cart; the same answer as a holiday card's.
 */
public class MDSelfInkStampOrderInfo extends MDHolidayCardOrderInfo {

    public static MDSelfInkStampOrderInfo convertResponseToOrderInfo(JSONObject response) {
        if (response == null)
            return null;
        MDSelfInkStampOrderInfo orderInfo = new MDSelfInkStampOrderInfo();
        fill(response, orderInfo);
        return orderInfo;
    }
}
