/*
 * Holds one promo code and whether it has been applied. The values live in memory on a lazily
 * created shared instance and are also stored as one JSON string in PersistData, so they survive
 * restarts. The constructor loads the stored values, and setPromoCode writes them back at once.
 * setCurrentPromoCodeApplied changes only memory until save is called.
 */
package com.zalrolix.wrenda.utilities.networking;

import com.zalrolix.wrenda.tools.PersistData;

import org.json.JSONObject;

public class NotificationPromoManager {

    private static NotificationPromoManager singleController = null;
    /**
     * Creates the shared instance on first call, and creating it loads the stored values.
     */
    public static NotificationPromoManager sharedController()
    {
        if( singleController == null )
        {
            singleController = new NotificationPromoManager();
        }
        return singleController;
    }

    public NotificationPromoManager()
    {
        this.load();
    }

    public boolean promoCode_Applied;
    public String promoCode_Body;

    public String promoCodeAppliedCurrentLaunch;

    public static String kNotification_PromoCode_Applied = "kNotification_PromoCode_Applied";
    public static String kNotification_PromoCode_Body = "kNotification_PromoCode_Body";
    private static String kNotification_PromoCode_Data = "kNotification_PromoCode_Data";

    /**
     * Active means a non-empty code that has not been applied; a null or empty body counts as no
     * code.
     */
    public boolean hasActivePromoCode()
    {
        return promoCode_Body != null && !promoCode_Body.isEmpty() && !promoCode_Applied;
    }

    /**
     * A new code resets the applied flag and is saved immediately.
     */
    public void setPromoCode( String code )
    {
        promoCode_Body = code;
        promoCode_Applied = false;

        promoCodeAppliedCurrentLaunch = null;

        save();
    }

    public String getPromoCode()
    {
        return promoCode_Body;
    }

    /**
     * Changes memory only; the flag reaches storage on the next save call.
     */
    public void setCurrentPromoCodeApplied()
    {
        promoCode_Applied = true;
    }

    /**
     * Deletes the stored entry but leaves promoCode_Applied in memory as it was.
     */
    public void removePromoCode()
    {
        promoCode_Body = null;

        promoCodeAppliedCurrentLaunch = null;

        PersistData.instance().remove(kNotification_PromoCode_Data);
    }

    /**
     * Missing or empty storage leaves the fields at their defaults. Each field is read only when
     * present, and any parse error is printed and ignored.
     */
    private void load()
    {
        try {
            // Load the saved data
            String serialized = PersistData.instance().getString(kNotification_PromoCode_Data, "");
            if( serialized == null || serialized.isEmpty() )
            {
                return;
            }
            JSONObject delivery = new JSONObject(serialized);

            // Set them
            if(delivery.opt(kNotification_PromoCode_Body) != null) {
                promoCode_Body = delivery.getString(kNotification_PromoCode_Body);
            }
            if(delivery.opt(kNotification_PromoCode_Applied) != null) {
                promoCode_Applied = delivery.getBoolean(kNotification_PromoCode_Applied);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A null body is left out of the JSON, because org.json put with a null value removes the key,
     * so load then keeps the body null.
     */
    public void save()
    {
        try {
            // Collect the data
            JSONObject delivery = new JSONObject();
            delivery.put(kNotification_PromoCode_Body, promoCode_Body);
            delivery.put(kNotification_PromoCode_Applied, promoCode_Applied);

            // Serialize and save
            String serialized = delivery.toString();
            PersistData.instance().putString(kNotification_PromoCode_Data, serialized);
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
