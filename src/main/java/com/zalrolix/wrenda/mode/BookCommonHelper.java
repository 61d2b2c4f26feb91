/*
 * Allocates pages for the helpers, either by page type and theme flag or from JSON with a parent
 * book, by handing both cases straight to WDPage's allocators.
 */
package com.zalrolix.wrenda.mode;

import org.json.JSONObject;

class BookCommonHelper extends BookBaseFuncHelper {
    private static final String TAG = BookCommonHelper.class.getSimpleName();

    public BookCommonHelper(WDPhotoBook photoBook) {
        super(photoBook);
    }

    public static WDPage allocWDPage(WDPage.PageType pageType, boolean needDefaultTheme) {
        return WDPage.allocWDPageByPageType(pageType, needDefaultTheme);
    }

    public static WDPage allocWDPage(JSONObject jsonObject, WDPhotoBook parent) {
        return WDPage.allocWDPageByPageType(jsonObject, parent);
    }
}
