package com.zalrolix.calendar;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLibConfig;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The application the calendar tests run in: the app's base application, set up for the US the
 * way the app's own application does it.
 */
public class CalendarTestApp extends BaseApplication {

    private final HashMap<String, SecurePreferences> securePreferences = new HashMap<>();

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
        // My Deals hands its photo library set-up over before it opens the calendar.
        FPLib.getInstance().init(this, new FPLibConfig.Builder().setAppType(APP_NAME.PhotoBooks).build());
    }

    /** The calendar keeps its settings in secure preferences, one store per name, as the app's application. */
    @Override
    public synchronized SecurePreferences getSecureSharedPreferences(String storageName) {
        SecurePreferences preferences = securePreferences.get(storageName);
        if (preferences == null) {
            preferences = new SecurePreferences(this, storageName);
            securePreferences.put(storageName, preferences);
        }
        return preferences;
    }

    @Override
    public void activityResumed() {
    }

    @Override
    public void activityPaused() {
    }
}
