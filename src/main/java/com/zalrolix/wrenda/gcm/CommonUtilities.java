package com.zalrolix.wrenda.gcm;

import android.content.Context;

/**
 * Constants for the gcm package. TAG is package-private; the others are public for use from other
 * packages.
 */
public final class CommonUtilities {

    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    /**
     * Intent action used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.zalrolix.wrenda.gcm.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Does nothing.
     */
    public static void displayMessage(Context context, String message) {
    }
}
