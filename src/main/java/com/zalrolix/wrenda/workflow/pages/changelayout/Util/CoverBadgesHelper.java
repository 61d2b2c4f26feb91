/*
 * Keeps one badge configuration, parsed from JSON into a static field, and resolves a template id
 * to a badge URL by chained map lookups. Every lookup returns null until updateBadgesInfo has run.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout.Util;

import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.info.BadgesInfo;

import java.util.Map;

import org.json.JSONObject;

public class CoverBadgesHelper {

  public static final String TAG = "CoverBadgesHelper";

  /// 徽章区域数据
  private static BadgesInfo badgesInfo = null;

  /**
   * Replaces any earlier data; a null argument keeps the current data.
   */
  public static void updateBadgesInfo(JSONObject jsonObject) {
    if (jsonObject == null) {
      return;
    }

    badgesInfo = GsonUtil.getGsonInstance().fromJson(jsonObject.toString(), BadgesInfo.class);
  }

  /**
   * Maps templateId to a badge type, looks up that type's URL map by badge_type_id, then returns
   * the entry for badge_template_type; any missing step gives null.
   */
  public static String getTemplateBadgesUrl(String templateId) {
    if (badgesInfo == null || badgesInfo.templates == null || badgesInfo.badge_urls == null) {
      return null;
    }

    if (!badgesInfo.templates.containsKey(templateId)) {
      return null;
    }

    BadgesInfo.BadgesType badgesType = badgesInfo.templates.get(templateId);
    if (badgesType == null || !badgesInfo.badge_urls.containsKey(badgesType.badge_type_id)) {
      return null;
    }

    Map<String, String> badgesUrl = badgesInfo.badge_urls.get(badgesType.badge_type_id);
    if (badgesUrl == null) {
      return null;
    }

    Log.i(TAG, "templateId " + templateId);
    return badgesUrl.get(badgesType.badge_template_type);
  }
}
