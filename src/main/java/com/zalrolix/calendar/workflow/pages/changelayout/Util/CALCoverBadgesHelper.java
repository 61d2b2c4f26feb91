/*
 * Keeps the latest badge configuration, parsed from a remote-config JSON object, in a static field
 * and looks up a template's badge URL from it. The lookup goes from the template id to a badge
 * type, then from badge_type_id to a URL map keyed by badge_template_type.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util;

import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.info.CALBadgesInfo;

import java.util.Map;

import org.json.JSONObject;

public class CALCoverBadgesHelper {

    public static final String TAG = "CoverBadgesHelper";
    private static CALBadgesInfo badgesInfo;

    public static void updateBadgesInfo(JSONObject remoteConfigJson) {
        // A null object leaves the previously loaded config in place.
        if (remoteConfigJson == null) {
            return;
        }
        // Gson maps the JSON text onto CALBadgesInfo and replaces the whole previous config.
        badgesInfo = GsonUtil.getGsonInstance().fromJson(remoteConfigJson.toString(), CALBadgesInfo.class);
    }

    public static String getTemplateBadgesUrl(String templateId) {
        if (badgesInfo != null && badgesInfo.templates != null && badgesInfo.badge_urls != null && badgesInfo.templates.containsKey(templateId)) {
            CALBadgesInfo.BadgesType badgesType = badgesInfo.templates.get(templateId);
            if (badgesType != null && badgesInfo.badge_urls.containsKey(badgesType.badge_type_id)) {
                Map<String, String> urlsMap = badgesInfo.badge_urls.get(badgesType.badge_type_id);
                if (urlsMap != null) {
                    Log.i(TAG, "templateId " + templateId);
                    return urlsMap.get(badgesType.badge_template_type);
                }
            }
        }
        // Null when no config is loaded or when any step of the lookup finds no entry.
        return null;
    }

}
