/*
 * Sends analytics events for a finished checkout and checks an order for a test card.
 * sendoutEcommerceTracking acts only on normal cart orders. It always sends the Amplitude payment
 * event first. Unless the order was paid by gift card or the app points at the stage server, it
 * then sends Firebase, Facebook and, if enabled, AppsFlyer purchase events. When the
 * FPPurchaseEventShowEnable preference is on, each event also posts a local debug notification
 * through sendDebugNotification.
 */
package com.zalrolix.wrenda.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager;
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper;
import com.zalrolix.fp.commonbusiness.tracking.FirebaseTrackingHelper;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.gcm.GCMNotificationManager;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackerHelper {
    private static final String TAG = TrackerHelper.class.getSimpleName();


    /**
     * Returns true when any payment of type cc, ignoring case, has cc_last4 equal to TEST,
     * ignoring case. Malformed payment entries end the scan with false.
     */
    public static boolean isTestCard(JSONObject orderData) {
        if (orderData == null) {
            return false;
        }

        JSONObject jsonOrder;
        // Accepts either a wrapper that holds orderInfo or the order object itself.
        if (orderData.has("orderInfo")) {
            jsonOrder = orderData.optJSONObject("orderInfo");
        } else {
            jsonOrder = orderData;
        }

        JSONArray payments = jsonOrder == null ? null : jsonOrder.optJSONArray("payments");
        if (payments == null) {
            return false;
        }
        try {
            for (int i=0; i<payments.length(); i++) {
                JSONObject jsonPayments = (JSONObject)payments.get(i);
                String ptype = jsonPayments.optString("ptype");
                if (ptype == null) {
                    continue;
                }
                if (!ptype.equalsIgnoreCase("cc")) {
                    continue;
                }
                String cc_last4 = jsonPayments.optString("cc_last4");
                if (!TextUtils.isEmpty(cc_last4) && cc_last4.equalsIgnoreCase("TEST")) {
                    return true;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }


    public static void sendoutEcommerceTracking(Context context, CartSummary cartSummary, String transactionID, ProductCheckoutManager.PRODUCT product, boolean paidByGiftCard, boolean isSuccess, PaymentMethod paymentMethod) {
        // Any other product kind returns without sending any event.
        if (product == null || product==ProductCheckoutManager.PRODUCT.NORMAL_CART) {

            AmplitudeEventHelper.Order order = AmplitudeValueHelper.getOrder(cartSummary, paymentMethod);
            AmplitudeValueHelper.checkOutPaymentReceivedSuccess(order, transactionID, isSuccess, CartManager.getInstance().getPremadeBookNum(),true);

            if (isPurchaseEventShow()) {
                sendDebugNotification("Amplitude purchase event", String.format(Locale.getDefault(),"Amplitude purchase event has sent out, money: %f %S", order.TotalPrice, FPLocalize.getCurrencyCode()));
            }

            // Gift card payments and the stage server stop here, after Amplitude but before the
            // other services.
            if (paidByGiftCard || Preference.serverKind() == SERVER_KIND.STAGE) {
                return;
            }

            double purchaseFbOrFirebase = 0.0;
            // Example: a grandtotal of 0 or less becomes 0.01, while 25.5 is sent unchanged. The
            // adjusted value goes to Firebase and into the debug texts; Facebook and AppsFlyer are
            // passed grandtotal as is.
            if (cartSummary.grandtotal <= 0) {
                purchaseFbOrFirebase = 0.01;
            } else {
                purchaseFbOrFirebase = cartSummary.grandtotal;
            }

            /**
             * firebase purchase event
             */
            if(!DeveloperPreferences.isClientFirebaseDisable())
            {
                try {
                    Bundle gaParams = new Bundle();
                    gaParams.putString("transaction_id", transactionID);
                    gaParams.putString("affiliation", "In-app Store");
                    gaParams.putDouble("value", purchaseFbOrFirebase);
                    gaParams.putDouble("tax", cartSummary.tax);
                    gaParams.putDouble("shipping", cartSummary.shipping);
                    gaParams.putString("currency", FPLocalize.getCurrencyCode());
                    FirebaseTrackingHelper.sendFirebaseEvent(context, "purchase", gaParams);
                    // initiate_purchase reuses the same parameters and is sent only for a
                    // successful payment.
                    if (isSuccess) {
                        FirebaseTrackingHelper.sendFirebaseEvent(context, "initiate_purchase", gaParams);
                    }

                    if (isPurchaseEventShow()) {
                        sendDebugNotification("Firebase purchase event", String.format(Locale.getDefault(),"Firebase purchase event has sent out, money: %f %S", purchaseFbOrFirebase, FPLocalize.getCurrencyCode()));
                    }
                }catch (Exception e)
                {
                    // A failure here is only logged, and the Facebook and AppsFlyer events still
                    // go out.
                    MyLog.error(e.toString());
                }
             }




            /**
             * facebook purchase event
             */
            String serviceName = DeveloperPreferences.getOrderAov();
            // Sent whenever this point is reached, with no developer switch, unlike Firebase and
            // AppsFlyer.
            FacebookEventHelper.trackPurchase(serviceName, cartSummary.grandtotal, isSuccess, transactionID, 0);
            if (isPurchaseEventShow()) {
                sendDebugNotification("Facebook purchase event", String.format(Locale.getDefault(),"Facebook purchase event has sent out, money: %f %S", purchaseFbOrFirebase, FPLocalize.getCurrencyCode()));
            }

            /**
             * appsflyer 开关
             */
            if(DeveloperPreferences.isClientAppsFlyerPurchaseEventEnable())
            {
                AppsFlyerManager.trackPurchase( serviceName, cartSummary.grandtotal, isSuccess, transactionID, cartSummary.tax, cartSummary.shipping);
                if (isPurchaseEventShow()) {
                    sendDebugNotification("AppsFlyer purchase event", String.format(Locale.getDefault(),"AppsFlyer purchase event has sent out, money: %f %S", purchaseFbOrFirebase, FPLocalize.getCurrencyCode()));
                }
            }


            MyLog.log(String.format("%s Ecommerce has been sent out.", transactionID));


        }
    }



    private static boolean isPurchaseEventShow() {
        // Defaults to false, so debug notifications appear only after this preference is set.
        return PersistData.instance().getBoolean("FPPurchaseEventShowEnable", false);
    }

    private static void sendDebugNotification(String title, String content) {
        String channelName = "Purchase debug info";
        String channelId = "purchase_debug";
        String priority = "high";
        String description = "Debug info for purchase events";
        // The channel is created before each post so the notification has a channel on Android
        // versions that require one.
        GCMNotificationManager.createNotificationChannel(channelName, channelId, priority, description);

        NotificationManager notificationManager = (NotificationManager)PurpleRainApp.getLastInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(PurpleRainApp.getLastInstance());
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setTicker(content);
        notificationBuilder.setWhen(new Date().getTime());
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        // With no content intent, tapping only dismisses the notification through
        // FLAG_AUTO_CANCEL.
        notificationBuilder.setContentIntent(null);

        notificationBuilder.setChannelId(channelId);

        Notification notification = notificationBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SecureRandom sr = new SecureRandom();
        // A random ID from 0 to 9999 keeps each debug notification separate instead of replacing
        // the last one, though two can share an ID by chance.
        int i = sr.nextInt(10000);
        notificationManager.notify(i, notification);
    }

}
