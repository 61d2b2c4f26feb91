package com.alnoro.wrenda.commonlibrary.tools.account;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

public class EMailUtil {
    /**
     * Addresses the Polish site takes: Latin letters, digits and . _ % + - before the @, and a domain with
     * a top level of at least two letters.
     */
    public static final Pattern PL_EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9._%+\\-]{1,64}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,63}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,63})*\\.[a-zA-Z]{2,}");

    public static boolean isValidEmail(CharSequence target) {
        return isValidEmailPattern(target, Patterns.EMAIL_ADDRESS);
    }

    public static boolean isValidEmailPattern(CharSequence target, Pattern pattern) {
        return !TextUtils.isEmpty(target) && pattern.matcher(target).matches();
    }
}
