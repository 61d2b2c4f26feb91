// Stand-in for com.trustlyAndroidLibrary.TrustlySDKEventObject (Trustly Android SDK, not served by any registry):
// one event of a Trustly checkout page: its type, the URL and the app it points at.
package com.trustlyAndroidLibrary;

import android.app.Activity;

public class TrustlySDKEventObject {
    private final String type;
    private final String url;
    private final String packageName;
    private final Activity activity;

    public TrustlySDKEventObject(String type, String url, String packageName, Activity activity) {
        this.type = type;
        this.url = url;
        this.packageName = packageName;
        this.activity = activity;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public Activity getActivity() {
        return activity;
    }
}
