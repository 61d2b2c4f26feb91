// Stand-in for com.trustlyAndroidLibrary.TrustlyJavascriptInterface (Trustly Android SDK, not served by any registry):
// opens the app (e.g. a bank's) that a Trustly checkout redirects to.
package com.trustlyAndroidLibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class TrustlyJavascriptInterface {
    private final Activity activity;

    public TrustlyJavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    /** Opens the URL in the given app; false when no such app can open it. */
    public boolean openURLScheme(String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (packageName != null && !packageName.isEmpty()) {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
