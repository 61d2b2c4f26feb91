package com.zalrolix.fplib;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.facebook.FacebookSdk;

/**
 * The app as it starts the photo library: AppInfo and FPLib set up for the photo book app (the real
 * app class comes with its own part).
 */
public class FPLibTestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.init(this, APP_NAME.PhotoBooks);
        AppInfo.setCountry(COUNTRY.COUNTRY_US);
        // The app's Facebook id comes from its manifest; here it is set as the SDK allows.
        FacebookSdk.setApplicationId("1000000000");
        FacebookSdk.setClientToken("test-client-token");
        FPLib.getInstance().init(this, new FPLibConfig.Builder().setAppType(APP_NAME.PhotoBooks).build());
    }

    @Override
    public void activityResumed() {
    }

    @Override
    public void activityPaused() {
    }
}
