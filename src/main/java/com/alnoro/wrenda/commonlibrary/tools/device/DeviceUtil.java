/*
 * Stateless helpers for the screen, soft keyboard, status bar, memory, storage and device
 * identity. Unit conversions and getHeightDensityRatio read the application's DisplayMetrics from
 * AppInfo and fall back to the system's. The real-size methods read the whole display, system bars
 * included, through WindowManager. checkDeviceType builds on getScreenRatio and
 * isPossibleTabletDevice, and isPossibleTabletDevice in turn uses getTabletScreenSize.
 */
package com.alnoro.wrenda.commonlibrary.tools.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Screen, keyboard, status bar and device information.
 */
public class DeviceUtil {
    /** Widest content, in dp, that setContentWidth lets a view take. */
    private static final int VIEW_MAX_WIDTH_DP = CommonUtils.VIEWMAXWIDTH;
    /** Screen height in dp of the phone the layouts were drawn for; getHeightDensityRatio compares to it. */
    private static final float DESIGN_HEIGHT_DP = 640f;
    /** Below this much free internal storage the device counts as low on storage. */
    private static final long LOW_STORAGE_BYTES = 100L * 1024 * 1024;
    /** Devices with less memory than this, or fewer cores than POOR_CPU_CORES, count as poor. */
    private static final long POOR_MEMORY_BYTES = 1536L * 1024 * 1024;
    private static final int POOR_CPU_CORES = 4;
    /** Diagonal, in inches, from which a device may be a tablet. */
    private static final double TABLET_MIN_INCHES = 6.5;

    private DeviceUtil() {
    }

    /**
     * Falls back to Resources.getSystem when AppInfo has no application yet.
     */
    private static DisplayMetrics metrics() {
        Application application = AppInfo.getApplication();
        return application != null ? application.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dpValue) {
        // Adds 0.5 before truncating so positive values round to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int dp2px(int dpValue) {
        return dp2px((float) dpValue);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / metrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font scale, so sp sizes follow that setting.
        return (int) (spValue * metrics().scaledDensity + 0.5f);
    }

    public static int px2sp(float pxValue) {
        return (int) (pxValue / metrics().scaledDensity + 0.5f);
    }

    public static int getDP(int dipValue, Context context) {
        // Unlike dp2px, this truncates instead of rounding: 10 dp at density 2.75 gives 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public static int getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float getCurrentDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDimensionPixelSize(Application application, int id) {
        return application.getResources().getDimensionPixelSize(id);
    }

    public static DisplayMetrics getDisplayMetrics(FragmentActivity ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the app's usable area without system decorations, unlike
        // getRealMetrics below.
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Size getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics realMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        if (display != null) {
            // getRealMetrics includes the status and navigation bars. Without a display, the app's
            // resource metrics are used instead, and those leave the bars out.
            display.getRealMetrics(realMetrics);
        } else {
            realMetrics.setTo(context.getResources().getDisplayMetrics());
        }
        return realMetrics;
    }

    /**
     * The whole screen in pixels, system bars included.
     */
    public static android.util.SizeF getRealScreenSize() {
        DisplayMetrics dm = getRealMetrics(AppInfo.getApplication());
        return new android.util.SizeF(dm.widthPixels, dm.heightPixels);
    }

    public static SizeF getRealScreenSize(Application application) {
        DisplayMetrics dm = getRealMetrics(application);
        return new SizeF(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Screen height in dp against the height the layouts were drawn for.
     */
    public static float getHeightDensityRatio() {
        DisplayMetrics dm = metrics();
        // For example, 1920 px at density 3 is 640 dp, which gives 1.0, while 2340 px at density 3
        // is 780 / 640, about 1.22.
        return dm.heightPixels / dm.density / DESIGN_HEIGHT_DP;
    }

    /**
     * Long side over short side.
     */
    public static float getScreenRatio(Application context) {
        DisplayMetrics dm = getRealMetrics(context);
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Taking the longer side over the shorter makes the ratio independent of orientation:
        // 1080x2340 gives about 2.17 either way. A zero side gives 0 instead of dividing by zero.
        return shortSide == 0 ? 0 : longSide / shortSide;
    }

    /**
     * Diagonal of the usable display, in inches.
     */
    public static double getTabletScreenSize(Application context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Divides pixels by the physical dpi on each axis separately, since xdpi and ydpi can
        // differ. It uses the app's metrics, so system bars are not counted.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    public static boolean isPossibleTabletDevice(Application context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Either a smallest width of at least 600 dp or a diagonal of at least 6.5 inches is
        // enough, so a large phone can pass on size alone.
        return configuration.smallestScreenWidthDp >= 600 || getTabletScreenSize(context) >= TABLET_MIN_INCHES;
    }

    /**
     * Sorts the screen by its shape: 3:4 tablets, 1:2 tall phones, 3:5 phones; the rest are DEFAULT with
     * their scale, 16/10 or 16/9.
     */
    public static CommonUtils.DeviceType checkDeviceType(Application application) {
        float ratio = getScreenRatio(application);
        CommonUtils.DeviceType type;
        // Order matters: a tablet-sized screen with ratio 1.33 becomes PAD_3x4 before any phone
        // check, while a tablet-sized screen with ratio 2.0 falls through to PHONE_1x2.
        if (isPossibleTabletDevice(application) && ratio < 1.5f) {
            type = CommonUtils.DeviceType.PAD_3x4;
        } else if (ratio >= 1.9f) {
            type = CommonUtils.DeviceType.PHONE_1x2;
        } else if (Math.abs(ratio - 5f / 3f) < 0.02f) {
            type = CommonUtils.DeviceType.PHONE_3_5;
        } else {
            type = CommonUtils.DeviceType.DEFAULT;
            // The cut-off is the midpoint of 1.6 and 16/9, about 1.689, so a ratio of 1.6 gets
            // 16/10 and 1.78 gets 16/9.
            type.setScreenScale(ratio < (1.6f + 16f / 9f) / 2 ? CommonUtils.SCREEN_SCALE_16_10 : CommonUtils.SCREEN_SCALE_16_9);
        }
        return type;
    }

    public static boolean isScreenLandscape(Context context) {
        // fragments ask from their field initialisers, before they have an activity
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Keeps a view no wider than VIEWMAXWIDTH dp on wide screens.
     */
    public static void setContentWidth(View v, FragmentActivity ctx) {
        if (v == null || ctx == null) {
            return;
        }
        int maxWidth = getDP(VIEW_MAX_WIDTH_DP, ctx);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            return;
        }
        // On a screen wider than the limit, the view gets exactly the limit, and otherwise
        // MATCH_PARENT. Setting the params back makes the view lay out again with the new width.
        params.width = getScreenWidth(ctx) > maxWidth ? maxWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);
    }

    /**
     * A size given for a 320dp wide window, scaled to this screen's width.
     */
    public static int getAdaptiveSize(FragmentActivity activity, float fixedSize) {
        DisplayMetrics dm = getDisplayMetrics(activity);
        // Uses the shorter side so the result is the same in both orientations. For example, a
        // short side of 1080 px at density 3 is 360 dp, so 10 becomes 10 * 360 / 320 * 3 = 33.75,
        // which rounds to 34 px.
        float widthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        return (int) (fixedSize * widthDp / 320f * dm.density + 0.5f);
    }

    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
        // found, and then 0 px is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isStatusBarShown(Context context) {
        if (!(context instanceof Activity)) {
            // A non-Activity context has no window to inspect, so the bar is taken as shown.
            return true;
        }
        Window window = ((Activity) context).getWindow();
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    public static void hideStatusBar(Context con) {
        if (con instanceof Activity) {
            Window window = ((Activity) con).getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        setWindowStatusBarColorByColorValue(activity, ContextCompat.getColor(activity, colorResId));
    }

    public static void setWindowStatusBarColorByColorValue(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window only paints a status bar colour while it draws the system bar backgrounds, so
        // that flag is set before the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void toggleSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED toggles the keyboard without naming a view, whereas showSoftKeyboard
            // asks for one specific view.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void showSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view takes focus first because the input method serves the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding works through the window token, so any view attached to the window will do,
            // focused or not.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window's token.
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(activity, view);
    }

    /**
     * The resources in the language the app is set to, which can differ from the system's.
     */
    public static Resources getLocalizedResources(Context context) {
        Locale locale = Localize.getCurrentLocale();
        // Copies the current configuration so that only the locale changes and the context's own
        // resources are left as they were.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getResources();
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }

    public static boolean isPoorDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Any one sign makes the device poor: the system's low-RAM flag, total memory under 1.5
        // GB, or fewer than four cores. A totalMem of 0 is treated as unknown and ignored.
        return am.isLowRamDevice() || (memoryInfo.totalMem > 0 && memoryInfo.totalMem < POOR_MEMORY_BYTES)
                || Runtime.getRuntime().availableProcessors() < POOR_CPU_CORES;
    }

    public static boolean isStorageLow(Context context) {
        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
        // Compares the bytes free to the app on the partition holding its files folder against 100
        // MB.
        return statFs.getAvailableBytes() < LOW_STORAGE_BYTES;
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceSerialNumber(Context context) {
        String serial;
        try {
            // From API 26, Build.getSerial needs a permission and throws SecurityException without
            // it; older versions read the Build.SERIAL field.
            serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            serial = Build.UNKNOWN;
        }
        // A null or unknown serial falls back to the Android id, which can itself be null.
        if (serial == null || Build.UNKNOWN.equals(serial)) {
            serial = getAndroidID(context);
        }
        return serial;
    }

    public static String getOSInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getReadableOsInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /**
     * An id made of the build's fields and the Android id, the same for every install on one device.
     */
    @SuppressLint("HardwareIds")
    public static String getUniquePsuedoID(ContentResolver cr) {
        // A fixed prefix followed by the last digit of each of six Build field lengths; a BOARD of
        // length 12 adds 2, for example. Only the hash of this string is used, as the UUID's high
        // half.
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        // A null Android id becomes the empty string so that hashCode can still be taken.
        if (androidId == null) {
            androidId = "";
        }
        // Both halves are String.hashCode ints widened to long, so the same device fields always
        // give the same UUID.
        return new UUID(devIDShort.hashCode(), androidId.hashCode()).toString();
    }

    public static JSONObject getDeviceInfo(ContentResolver cr) {
        JSONObject info = new JSONObject();
        try {
            info.put("device_id", getUniquePsuedoID(cr));
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
