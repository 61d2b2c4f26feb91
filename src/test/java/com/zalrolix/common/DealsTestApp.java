package com.zalrolix.common;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;

import java.lang.reflect.Field;

/**
 * The application the deals tests run in: the app's base application, set up for the US the way
 * the app's own application does it.
 */
public class DealsTestApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Robolectric makes a new application for every test while AppInfo's statics live on; its
        // activity tracking is registered once per process, so it is cleared to be registered on
        // this application.
        try {
            Field field = AppInfo.class.getDeclaredField("lifecycleCallback");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppInfo.init(this, APP_NAME.PhotoBooks);
        AppInfo.setCountry(COUNTRY.COUNTRY_US);
    }

    @Override
    public void activityResumed() {
    }

    @Override
    public void activityPaused() {
    }
}
