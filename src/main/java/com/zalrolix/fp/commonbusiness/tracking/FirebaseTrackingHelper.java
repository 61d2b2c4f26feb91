/*
 * Sends screen views, events and exceptions to Firebase Analytics, reshaping names and parameters
 * to fit its rules before logging. Every public send path ends in one of the two sendFirebaseEvent
 * overloads. These legalize the event name with calculaLegalKeyForFirebase and each bundle entry
 * with calculateLegalParamForFirebase, then log through the analytics instance of AppInfo's
 * application. Long string values are split across numbered keys, and unsupported value types are
 * dropped. getCurrentScreen and DimensionValue give callers a screen name and fixed label values.
 */
package com.zalrolix.fp.commonbusiness.tracking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FirebaseTrackingHelper {
    /**
     * Public names for user properties; this class does not set them itself.
     */
    final static public String FIREBASE_ANALYTICS_USER_PROPERTY_LANGUAGE = "custom_language";
    final static public String FIREBASE_ANALYTICS_USER_PROPERTY_COUNTRY = "custom_country";
    final static public String FIREBASE_ANALYTICS_USER_PROPERTY_USER_TYPE = "custom_user_type";

    final private static String FIREBASE_ANALYTICS_EVENT_KEY_EXCEPTION = "Exception";
    final private static String FIREBASE_ANALYTICS_PARAM_KEY_ACTION = "Action";
    final private static String FIREBASE_ANALYTICS_PARAM_KEY_LABEL = "Label";
    final private static String FIREBASE_ANALYTICS_PARAM_KEY_IS_FATAL = "Is_Fatal";
    final private static String FIREBASE_ANALYTICS_PARAM_KEY_EXCEPTION_DESCRIPTION = "Exception_Description";

    /**
     * Logs an event named after the screen with no extra parameters, then sets the current screen;
     * a null activity sends nothing, and failures are only printed.
     */
    public static void sendView(FragmentActivity activity, String name) {
        if (activity != null) {
            try {
                sendFirebaseEvent(activity, name, null);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                firebaseAnalytics.setCurrentScreen(activity, name, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Without a value, the event carries only Action and Label; with a value, it goes through the
     * long overload, which also adds the value param. In both cases a non-empty category is
     * prefixed to the label, e.g. category 'Cart' and label 'Open' give 'Cart Open'.
     */
    public static void sendEvent(Context context, String key, String action, String label, Long value, String category) {
        if (value == null) {
            Bundle bundle = new Bundle();
            bundle.putString(FIREBASE_ANALYTICS_PARAM_KEY_ACTION, action);
            bundle.putString(FIREBASE_ANALYTICS_PARAM_KEY_LABEL, !TextUtils.isEmpty(category) ? category + " " + label : label);
            sendFirebaseEvent(context, key, bundle);
        } else if (!TextUtils.isEmpty(category)) {
            sendFirebaseEvent(context, key, action, category + " " + label, value);
        } else {
            sendFirebaseEvent(context, key, action, label, value);
        }
    }

    public static void sendFirebaseEvent(Context context, String itemCategory, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The legalized name is used both as the event name and as the item category param.
        itemCategory = calculaLegalKeyForFirebase(itemCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        bundle = calculateLegalParamForFirebase(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppInfo.getApplication());
        // Any params the caller put in the bundle have already been reshaped in place by the
        // legalizer above.
        firebaseAnalytics.logEvent(itemCategory, bundle);
    }

    public static void sendFirebaseEvent(Context context, String key, String action, String label, long value) {
        Bundle bundle = new Bundle();
        key = calculaLegalKeyForFirebase(key);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, key);
        bundle.putString(FIREBASE_ANALYTICS_PARAM_KEY_ACTION, action);
        bundle.putString(FIREBASE_ANALYTICS_PARAM_KEY_LABEL, label);
        bundle.putLong(FirebaseAnalytics.Param.VALUE, value);

        bundle = calculateLegalParamForFirebase(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppInfo.getApplication());
        firebaseAnalytics.logEvent(key, bundle);
    }

    public static void sendExceptionToFirebase(String exceptionDescription, boolean isFatal) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FIREBASE_ANALYTICS_PARAM_KEY_IS_FATAL, isFatal);
        bundle.putString(FIREBASE_ANALYTICS_PARAM_KEY_EXCEPTION_DESCRIPTION, exceptionDescription);
        // The bundle is legalized here and again inside sendFirebaseEvent; the second pass leaves
        // keys and values that are already legal unchanged.
        bundle = calculateLegalParamForFirebase(bundle);
        sendFirebaseEvent(AppInfo.getApplication(), FIREBASE_ANALYTICS_EVENT_KEY_EXCEPTION, bundle);
    }

    /**
     * Turns any string into a Firebase-style name: each run of non-word characters becomes one
     * '_', leading characters that are not ASCII letters are removed, and names over 40 characters
     * are cut to their first 39. Example: '3D View!' becomes '3D_View_' and then 'D_View_'. Null
     * or empty input, or input with no letter, yields ''.
     */
    private static String calculaLegalKeyForFirebase(String key) {
        if (!TextUtils.isEmpty(key)) {
            key = key.replaceAll("[\\W]+", "_");
            key = key.replaceFirst("^[^a-zA-Z]+", "");
            if (!TextUtils.isEmpty(key) && key.length() > 40) {
                key = key.substring(0, 39);
            }
        } else {
            key = "";
        }
        return key;
    }

    /**
     * Splits a value longer than 100 characters into 100-character pieces under key_0, key_1 and
     * so on; e.g. 250 characters give key_0 (0-99), key_1 (100-199) and key_2 (200-249). Shorter
     * values keep the key, and empty or null values map to ''.
     */
    private static Map<String, ? extends CharSequence> calculateLegalParamValueForFirebase(String key, CharSequence value) {
        Map<String, CharSequence> result = new HashMap<>();
        if (!TextUtils.isEmpty(value)) {
            if (value.length() > 100) {
                int index = 0;
                while (index * 100 < value.length()) {
                    String calKey = String.format(Locale.getDefault(), "%s_%d", key, index);
                    result.put(calKey, value.subSequence(index * 100, Math.min((index + 1) * 100, value.length())));
                    index++;
                }
            } else {
                result.put(key, value);
            }
        } else {
            result.put(key, "");
        }
        return result;
    }

    private static Bundle calculateLegalParamForFirebase(Bundle bundle) {
        if (bundle == null) {
            return bundle;
        }
        Set<String> keySet = bundle.keySet();
        if (keySet != null && !keySet.isEmpty()) {
            // Iterates over a copy because entries are removed and added while looping.
            Set<String> keys = new HashSet<>(keySet);
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value == null) {
                    bundle.remove(key);
                } else if (value instanceof String) {
                    bundle.remove(key);
                    Map<String, ? extends CharSequence> legals = calculateLegalParamValueForFirebase(calculaLegalKeyForFirebase(key), (String) value);
                    if (legals != null && !legals.isEmpty()) {
                        for (Map.Entry<String, ? extends CharSequence> entry : legals.entrySet()) {
                            // Empty string pieces are skipped, so an empty string param disappears
                            // from the bundle; the CharSequence branch below keeps pieces even
                            // when empty.
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                bundle.putString(entry.getKey(), entry.getValue().toString());
                            }
                        }
                    }
                } else if (value instanceof CharSequence) {
                    bundle.remove(key);
                    Map<String, ? extends CharSequence> legals = calculateLegalParamValueForFirebase(calculaLegalKeyForFirebase(key), (CharSequence) value);
                    if (legals != null && !legals.isEmpty()) {
                        for (Map.Entry<String, ? extends CharSequence> entry : legals.entrySet()) {
                            bundle.putCharSequence(entry.getKey(), entry.getValue());
                        }
                    }
                } else if (value instanceof Integer) {
                    bundle.remove(key);
                    // Number, char and boolean values keep their type and only get a legal key.
                    bundle.putInt(calculaLegalKeyForFirebase(key), (Integer) value);
                } else if (value instanceof Byte) {
                    bundle.remove(key);
                    bundle.putByte(calculaLegalKeyForFirebase(key), (Byte) value);
                } else if (value instanceof Character) {
                    bundle.remove(key);
                    bundle.putChar(calculaLegalKeyForFirebase(key), (Character) value);
                } else if (value instanceof Float) {
                    bundle.remove(key);
                    bundle.putFloat(calculaLegalKeyForFirebase(key), (Float) value);
                } else if (value instanceof Double) {
                    bundle.remove(key);
                    bundle.putDouble(calculaLegalKeyForFirebase(key), (Double) value);
                } else if (value instanceof Long) {
                    bundle.remove(key);
                    bundle.putLong(calculaLegalKeyForFirebase(key), (Long) value);
                } else if (value instanceof Short) {
                    bundle.remove(key);
                    bundle.putShort(calculaLegalKeyForFirebase(key), (Short) value);
                } else if (value instanceof Boolean) {
                    bundle.remove(key);
                    bundle.putBoolean(calculaLegalKeyForFirebase(key), (Boolean) value);
                } else {
                    // Any other type, such as arrays or nested bundles, is removed.
                    bundle.remove(key);
                }
            }
        }
        return bundle;
    }

    /**
     * Returns the simple class name of the most recent activity that BaseActivity reports, or ''
     * when there is none.
     */
    public static String getCurrentScreen() {
        BaseActivity activity = BaseActivity.getLastPossibleActivity();
        if (activity != null) {
            return activity.getClass().getSimpleName();
        }
        return "";
    }


    /**
     * Each constant's val indexes names, so toString gives its display label, e.g. FirstLaunch
     * prints '1st Launch'; adding a constant needs a matching names entry.
     */
    public enum DimensionValue {
        FirstLaunch(0), New(1), Returning(2);
        private int val = 0;
        private String[] names = {"1st Launch", "New", "Returning"};

        private DimensionValue(int val) {
            this.val = val;
        }

        public String toString() {
            return names[val];
        }

        public int value() {
            return val;
        }
    }
}
