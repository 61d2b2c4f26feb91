/*
 * Builds the parameter payloads for networking requests from the app's current state: a JSON
 * object describing this client, and a fixed JSON array of experiment names. The client object
 * reads the app singleton, the deep-link controller and installed-app checks on every call. Most
 * flags are encoded as the strings "1" or "0". If JSON writing throws, the error is printed and
 * the partly filled object is still returned.
 */
package com.zalrolix.wrenda.utilities.networking.param;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.tools.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiDataParam {
    private MultiDataParam() {
    }

    public static JSONObject getClientParam(String id, boolean isAppEnterForeground) {
        JSONObject json = new JSONObject();

        try {
            // request_id is left out entirely when id is null or empty.
            if (!TextUtils.isEmpty(id)) {
                json.put("request_id", id);
            }
            json.put("is_app_enter_foreground", isAppEnterForeground ? "1" : "0");
            json.put("first_launch", PurpleRainApp.getLastInstance().isFirstLaunch ? "1" : "0");
            // deeplink_url is added only when a first unapplied deep link exists and its URL
            // string is non-empty.
            if (DeepLinkController.sharedController().getFirstUnAppliedDeepLink() != null &&
                    !TextUtils.isEmpty(DeepLinkController.sharedController().getFirstUnAppliedDeepLink().link_UrlString)) {
                json.put("deeplink_url", DeepLinkController.sharedController().getFirstUnAppliedDeepLink().link_UrlString);
            }
            // Required apps start as PT and FP, then grow by region: US adds InkUS and Gift, UK
            // adds FCUK. For example, on a US device with everything but Gift installed, the flag
            // below becomes "1".
            Boolean hasAllApps = Utils.isPTInstalled(PurpleRainApp.getLastInstance()) && Utils.isFPInstalled(PurpleRainApp.getLastInstance());
            if (FPLocalize.isUS()) {
                hasAllApps = hasAllApps && Utils.isInkUSInstalled(PurpleRainApp.getLastInstance()) && Utils.isGiftInstalled(PurpleRainApp.getLastInstance());
            }
            if (FPLocalize.isUK()) {
                hasAllApps = hasAllApps && Utils.isFCUKInstalled(PurpleRainApp.getLastInstance());
            }
            // The sense is inverted: the flag is "0" only when every region-required app is
            // present.
            json.put("has_uninstalled_apps", hasAllApps ? "0" : "1");
            json.put("has_fp_install", Utils.isFPInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            // This flag is a constant "1" whatever the device has installed.
            json.put("has_pb_install", "1");
            json.put("has_pt_install", Utils.isPTInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            // These per-app flags are reported in every region, unlike the region-dependent check
            // above.
            json.put("has_ink_install", Utils.isInkUSInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            json.put("has_fc_install", Utils.isFCUKInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            json.put("has_fg_install", Utils.isGiftInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            if (!TextUtils.isEmpty(DeepLinkController.sharedController().getUserSource())) {
                json.put("customer_code", DeepLinkController.sharedController().getUserSource());
            }
            // This flag uses "on"/"off" rather than "1"/"0".
            json.put("push_notif_onoff", NotificationManagerCompat.from(PurpleRainApp.getLastInstance()).areNotificationsEnabled() ? "on" : "off");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Each call returns a new array holding the same four names, in this order.
     */
    public static JSONArray getExperimentNames(boolean shouldAddPush) {
        JSONArray jexperimentNames = new JSONArray();
        jexperimentNames.put("springboard_2002");
        jexperimentNames.put("pb_drawer");
        jexperimentNames.put("sb_8x8_price_exp");
        jexperimentNames.put("1st_launch_po_exp");
        return jexperimentNames;
    }

}
