/*
 * Builds cache keys, file paths and tracking event names for the self-inking stamp feature by
 * joining strings in a fixed order through concatCharsForKey, served from a lazily created shared
 * instance.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.text.TextUtils;

public class MDSelfInkStampAddPrefix implements MDITransformKeyName {

    public static MDSelfInkStampAddPrefix mInstance;

    public static final String PREFIX_FOR_FILE_PATH = "sis_";

    private static final String TRACK_NAME = "Self-Inking Stamps";

    public static final String TRACK_KEY_FROM_PCU = "Self-Inking Stamps from PCU";

    @Override
    public String concatCharsForKey(String key, String prefix, String postfix) {
        // Joins the arguments in the order given, so the parameter named key always comes first.
        return TextUtils.concat(key, prefix, postfix).toString();
    }

    public String concatCharsForFilePath(String fileName, String indexSuffix, String fileEnding) {
        // The suffix goes first: ("a", "_1", ".png") gives "_1a.png".
        return concatCharsForKey(indexSuffix, fileName, fileEnding);
    }

    public String concatCharsForTrackEvent(String indexSuffix, String trackEvent) {
        // Produces indexSuffix, then "Self-Inking Stamps", then trackEvent, with no separators.
        return concatCharsForKey(indexSuffix, TRACK_NAME, trackEvent);
    }

    public String addPrefixForCacheKey(String key) {
        // Adds the "sis_" prefix: "foo" becomes "sis_foo".
        return concatCharsForKey(PREFIX_FOR_FILE_PATH, key, "");
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MDSelfInkStampAddPrefix getInstance() {
        if (mInstance == null)
            mInstance = new MDSelfInkStampAddPrefix();
        return mInstance;
    }
}
