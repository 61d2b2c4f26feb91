/*
 * Static entry points that create a page through CALPage, either from a page type plus an
 * auto-layout flag or from JSON together with its book; an instance only carries the book.
 */
package com.zalrolix.calendar.mode;

import org.json.JSONObject;

/**
 * All common utility methods should be put here
 */
class CALBookCommonHelper extends CALBookBaseFuncHelper {


    private static final String TAG = CALBookCommonHelper.class.getSimpleName();
    public CALBookCommonHelper(CALPhotoBook photoBook) {
        super(photoBook);
    }

    public static CALPage allocWDPage(CALPage.PageType pageType, boolean isAutoLayout)
    {
        return CALPage.allocWDPageByPageType(pageType, isAutoLayout);
    }

    public static CALPage allocWDPage(JSONObject jsonObject, CALPhotoBook book)
    {
        return CALPage.allocWDPageByPageType(jsonObject, book);
    }
}
