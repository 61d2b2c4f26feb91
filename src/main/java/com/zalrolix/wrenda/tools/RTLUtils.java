package com.zalrolix.wrenda.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.core.view.ViewCompat;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A utility class to simplify RTL (Right To Left) layout. See helping methods below.
 */
public class RTLUtils {

    /**
     * A set of language codes: {@link Locale#getLanguage()} that use RTL layout.
     *
     * <p>
     *   Arabic ar<br/>
     *   Divehi dv<br/>
     *   Farsi (Persian) fa<br/>
     *   Hausa ha<br/>
     *   Hebrew he, iw<br/>
     *   Yiddish ji, yi<br/>
     *   Pashto ps<br/>
     *   Urdu ur<br/>
     */
    private final static Set<String> RTL = new HashSet<String>();

    static {
        RTL.add("ar"); // Arabic
        RTL.add("dv"); // Divehi
        RTL.add("fa"); // Farsi (Persian)
        RTL.add("ha"); // Hausa
        RTL.add("he"); // Hebrew
        // Both the current and the legacy codes are listed because older Java runtimes report
        // Hebrew and Yiddish from Locale.getLanguage() as "iw" and "ji".
        RTL.add("iw"); // Hebrew (old code)
        RTL.add("ji"); // Yiddish (old code)
        RTL.add("ps"); // Pashto
        RTL.add("ur"); // Urdu
        RTL.add("yi"); // Yiddish
    }

    /**
     * Checks if the {@link Locale} is using RTL layout direction
     */
    public static boolean isRTL(Locale locale) {
        if (null == locale) {
            // no locale found
            return false;
        }
        // Only the lowercase language part is compared, so every region of a listed language
        // counts as RTL, e.g. "ar" for Arabic in Egypt.
        return RTL.contains(locale.getLanguage());
    }

    /**
     * Checks that the {@link View} is using RTL layout direction
     */
    public static boolean isRTL(View view) {
        if (null == view) {
            // no view found
            return false;
        }

        // This reads the view's resolved direction, which can differ from what the locale check
        // says.
        return (ViewCompat.LAYOUT_DIRECTION_RTL == ViewCompat.getLayoutDirection(view));
    }

    /**
     * Returns the subtype's raw locale string, not a Locale; an empty string when there is no
     * current input method subtype.
     */
    public static String getKeyboardLanguage(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodSubtype ims = inputMethodManager.getCurrentInputMethodSubtype();
        String keybordLanguage = ims == null ? "" : ims.getLocale();
        return keybordLanguage;
    }

}
