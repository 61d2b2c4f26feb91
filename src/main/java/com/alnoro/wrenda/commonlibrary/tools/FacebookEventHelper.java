/*
 * Reports purchase and registration events to the Facebook app events logger for the running
 * application. trackPurchase tags custom events with order ID and amount, classifying the order as
 * free, first or returning, and below or above a given average order value. It then logs the
 * purchase itself in the locale currency and flushes.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.TrackEvent;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEventHelper {
    public static void trackPurchase(String currentAOV, float oPrice,
                                     boolean isFirst, String orderId, int itemQuantity) {
        try {
            // Going through String.valueOf keeps the decimal as printed, so 19.99f becomes 19.99
            // rather than the float's binary expansion.
            BigDecimal nOrderPrice = new BigDecimal(String.valueOf(oPrice));

            AppEventsLogger logger = AppEventsLogger.newLogger(AppInfo.getApplication());

            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId); //Order Number
            bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS,
                    itemQuantity);  //Quantity of products in this order
            bundle.putInt("is_first_purchase", isFirst ? 1 : 0);
            Bundle eventBundle = new Bundle();
            eventBundle.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID,
                    orderId);//Transaction Number
            eventBundle.putFloat("amount",
                    oPrice);
            // Any price below 0.01, such as 0 or 0.005, counts as a free order.
            if (nOrderPrice.compareTo(new BigDecimal("0.01")) < 0) {
                logger.logEvent("free_order", eventBundle);
            }

            // The raised value affects only the logPurchase amount below; eventBundle already
            // holds the original price.
            if (oPrice <= 0) {
                oPrice = 0.01f;
            }

            if (isFirst) {
                logger.logEvent("first_purchase", eventBundle);
            } else {
                logger.logEvent("return_purchase", eventBundle);
            }

            try {
                // A null or non-numeric currentAOV throws here and is only printed, so the AOV
                // event is skipped while the purchase is still logged.
                BigDecimal aov = new BigDecimal(currentAOV);
                // An order equal to the AOV counts as above it.
                if (nOrderPrice.compareTo(aov) < 0) {
                    logger.logEvent("order_below_aov", eventBundle);
                } else {
                    logger.logEvent("order_above_aov", eventBundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String currencyCode = Localize.getCurrencyCode();

            logger.logPurchase(new BigDecimal(oPrice), Currency.getInstance(currencyCode), bundle);
            logger.flush();

        } catch (Exception e) {
            // 不要因为发了下FB回传导致闪退
            e.printStackTrace();
        }
    }

    /**
     * Logs a completed registration with the login method's value and the locale currency code.
     */
    public static void trackRegistration(TrackEvent.LoginType type) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(AppInfo.getApplication());

            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, type.value);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, Localize.getCurrencyCode());
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
