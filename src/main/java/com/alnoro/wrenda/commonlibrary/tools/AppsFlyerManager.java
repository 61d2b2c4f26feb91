package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.TrackEvent;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager {
    /**
     * Order matters: init, then the install id as customer user id, then start, so the session
     * begun by start() already carries that id.
     */
    public static void initialize(String devkeyString, AppsFlyerConversionListener listener, Context ctx) {
        AppsFlyerLib.getInstance().init(devkeyString, listener, ctx);
        AppsFlyerLib.getInstance().setCustomerUserId(InstallIDHelper.getInstalledId());
        AppsFlyerLib.getInstance().start(ctx);
    }

    public static void registerConversionListener(Context ctx, AppsFlyerConversionListener listener) {
        AppsFlyerLib.getInstance().registerConversionListener(ctx, listener);
    }

    public static String getAppsFlyerId(Context ctx) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
    }


    /**
     * Sends the purchase events to AppsFlyer:
     *
     * first_purchase - if this is the first purchase (also tracked as AFFirstPurchase),
     * af_purchase - otherwise.
     * free_order - if the order total is below 0.01.
     * order_below_aov - if the order total is below the AOV.
     * order_above_aov - if the order total is at or above the AOV.
     *
     * Each event carries af_currency, af_revenue, af_order_id, tax, shipping and first_purchase.
     *
     * @param AOV          1. customer Average Order Value
     * @param orderTotal   2. Order Total
     * @param isFpurchcase 3. Is it the first Purchase
     * @param orderId      4. Tracking OrderId to AppFlyers
     * @param tax          5. Tax
     * @param shipping     6. Shipping
     */

    public static void trackPurchase(String AOV, float orderTotal, boolean isFpurchcase, String orderId, float tax, float shipping) {
        // Any exception stops the remaining events but is only printed, so a tracking failure
        // never reaches the checkout caller.
        try {
            Context ctx = AppInfo.getApplication();
            // Going through String.valueOf keeps the printed digits of the float, e.g. 19.99f
            // becomes 19.99 rather than 19.9899997711..., so the AOV comparison works on what the
            // user saw. NaN or infinite totals make this throw, and no event is sent.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(orderTotal));

            // The same map is sent with every event below, so all of them carry identical values.
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_currency", Localize.getCurrencyCode());
            eventValue.put("af_revenue", orderTotal);
            eventValue.put("af_order_id", orderId);
            eventValue.put("tax", tax);
            eventValue.put("shipping", shipping);
            eventValue.put("first_purchase", isFpurchcase);

            if (isFpurchcase) { //if it is first purchase.
                AppsFlyerLib.getInstance().logEvent(ctx, "first_purchase", eventValue);
                // Separate catch so a failure in the internal tracker does not skip the free_order
                // and AOV events.
                try {
                    HashMap<String, Object> firstpurchaseInfo = new HashMap<>();
                    firstpurchaseInfo.put("purchaseInfo", eventValue);
                    TrackRepository.getInstance().trackEvent("AFFirstPurchase", firstpurchaseInfo, null);
                } catch (Exception e) {
                }

            } else {
                AppsFlyerLib.getInstance().logEvent(ctx, "af_purchase", eventValue);
            }
            // Sent in addition to the purchase and AOV events; a total of 0 or 0.005 both count as
            // free.
            if (bigDecimal.compareTo(new BigDecimal("0.01")) < 0) {
                AppsFlyerLib.getInstance().logEvent(ctx, "free_order", eventValue);
            }
            // A null or non-numeric AOV throws here after the earlier events were already logged,
            // so neither AOV event is sent.
            if (bigDecimal.compareTo(new BigDecimal(AOV)) < 0) {
                AppsFlyerLib.getInstance().logEvent(ctx, "order_below_aov", eventValue);
            } else {
                AppsFlyerLib.getInstance().logEvent(ctx, "order_above_aov", eventValue);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * A null loginType throws inside the try, so no event is logged.
     */
    public static void trackRegistration(TrackEvent.LoginType loginType) {
        try {
            Map<String, Object> registrationEventValue = new HashMap<>();
            registrationEventValue.put("af_registration_method", loginType.value);
            AppsFlyerLib.getInstance().logEvent(AppInfo.getApplication(), "af_complete_registration", registrationEventValue);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
