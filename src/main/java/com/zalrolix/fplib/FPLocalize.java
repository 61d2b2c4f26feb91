/*
 * Helpers for resource strings and a locale tag; getString needs FPLib.init to have set the
 * context first.
 */
package com.zalrolix.fplib;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

public class FPLocalize {

    public static String getString(int id) {
        return FPLib.getInstance().getContext().getString(id);
    }


    /**
     * current locale string, language and upper-cased country name
     */
    public static String getLocaleString(){
        // %S upper-cases the country name, so language "en" with country name "us" gives "en-US".
        return String.format("%s-%S",  AppInfo.getCountry().getCurrentLanguage().getLanguage(), AppInfo.getCountry().getCountryName());
    }
}
