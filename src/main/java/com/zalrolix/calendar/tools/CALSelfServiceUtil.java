/*
 * Holds an eagerly created singleton plus shared integer codes, one request code and several error
 * codes; equalsBookLocale is its only logic.
 */
package com.zalrolix.calendar.tools;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.zalrolix.calendar.CALFPLocalize;

import org.json.JSONObject;

public class CALSelfServiceUtil {
  private static final String TAG = "CALSelfServiceUtil";
  private static CALSelfServiceUtil sInstance;
  private ProgressDialog progressDialog;
  private int downBookCount = 0;
  private JSONObject cartJSONObject;

  static {
    sInstance = new CALSelfServiceUtil();
  }

  public static final int SELF_SERVICE_TO_COMPOSE = 1011;

  public static final int CS_SERVICE_ERROR_CODE = 17;
  public static final int CONFLICT_EDITING = 20;

  public static final int ORDER_CANNOT_EDIT = 19;
  public static final int VENDER_UNAVAILIBLE = 21;
  public static final int PIP_CANNOT_EDIT = 22;

  public static CALSelfServiceUtil getInstance() {
    return sInstance;
  }

  private CALSelfServiceUtil() {}

  /**
   * True when the given locale is null or empty, or equals CALFPLocalize.getLocaleString()
   * ignoring case, so an unset book locale counts as matching.
   */
  public boolean equalsBookLocale(String locale) {
    if (TextUtils.isEmpty(locale)
        || locale.equalsIgnoreCase(CALFPLocalize.getLocaleString())) return true;
    return false;
  }
}
