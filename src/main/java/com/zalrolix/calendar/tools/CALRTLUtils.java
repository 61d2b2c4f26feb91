/*
 * Answers whether a locale or a view is right-to-left, and reads the locale of the current
 * keyboard subtype.
 */
package com.zalrolix.calendar.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.core.view.ViewCompat;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CALRTLUtils {
  private static final Set<String> RTL = new HashSet<>();

  static {
    RTL.add("ar"); // Arabic
    RTL.add("dv"); // Divehi
    RTL.add("fa"); // Persian
    RTL.add("ha"); // Hausa
    RTL.add("he");
    RTL.add("iw"); // Hebrew
    RTL.add("ji");
    RTL.add("ps"); // Pashto
    RTL.add("ur"); // Urdu
    RTL.add("yi"); // Yiddish
  }

  /**
   * Checks only the language code, ignoring country and script; both old and new codes ("iw"/"he",
   * "ji"/"yi") are listed because Java may report either.
   */
  public static boolean isRTL(Locale locale) {
    if (null == locale) {
      return false;
    }
    return RTL.contains(locale.getLanguage());
  }

  public static boolean isRTL(View view) {
    if (null == view) {
      return false;
    }

    return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
  }

  public static String getKeyboardLanguage(Context context) {
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    InputMethodSubtype subtype = imm.getCurrentInputMethodSubtype();
    // Returns an empty string when no subtype is active.
    return subtype == null ? "" : subtype.getLocale();
  }
}
