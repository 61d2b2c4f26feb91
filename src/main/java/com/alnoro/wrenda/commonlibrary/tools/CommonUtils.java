/*
 * Keeps an older static API working by forwarding each call to the grouped helper classes for
 * images, files, device, app, network, JSON, colors, emoji, math, dates, e-mail, payment, strings
 * and tests. Each method passes its arguments on and returns the helper's result. Return values,
 * exceptions and thread rules therefore come from the target helper, and changes in behavior
 * belong there. A few wrappers differ from a plain pass-through: dipToPixels, sp2px and px2sp drop
 * their Context, and isValidEmailPattern picks between two helpers. Apart from constants, the only
 * state is the mutable screenScale carried by each DeviceType constant.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Size;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil;
import com.alnoro.wrenda.commonlibrary.tools.account.PaymentUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.SecureUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.TestUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.CollectionUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.DateUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description:
 *
 * All methods are moved to the sub-util classes. Created for backward compatibility only.
 *
 */
@Deprecated
public class CommonUtils {
    /**
     * Size levels ordered so a larger number means a larger size: S is 1, M is 2 and L is 3, which
     * lets callers compare them numerically.
     */
    public static final int DRAWABLE_L = 3;
    public static final int DRAWABLE_M = 2;
    public static final int DRAWABLE_S = 1;
    /**
     * Holds the simple class name, "CommonUtils", for use as a log tag.
     */
    private static final String TAG = CommonUtils.class.getSimpleName();
    public static final int VIEWMAXWIDTH = 600;
    /**
     * The class offers only static methods, and the empty private constructor stops code outside
     * the class from creating instances.
     */
    private CommonUtils(){

    }

    public static int[] getImageSize(Context context, int imageId) {
        return ImageUtil.getImageSize(context, imageId);
    }

    public static boolean isExternalStorageRemovable() {
        return FileUtil.isExternalStorageRemovable();
    }

    public static boolean isLowMemory(Context context) {
        return DeviceUtil.isLowMemory(context);
    }

    /**
     * Forwards to FileUtil.getCacheDir rather than to a helper named for external storage, so the
     * directory returned is whatever that helper chooses.
     */
    public static File getExternalCacheDir(Context context) {
        return FileUtil.getCacheDir(context);
    }


    // delete all files in d
    public static void recursionDeleteFile(File d){
        // Passes d to the helper unchanged, with no null or existence check at this level.
        FileUtil.recursionDeleteFile(d);
    }

    private static String getDeviceSerialNumber(Context context) {
        // Private, unlike the other wrappers, so it is not part of the public API this class
        // keeps.
        return DeviceUtil.getDeviceSerialNumber(context);

    }


    public static String getOSInfo() {
        // Returns the raw OS string from the helper, while getReadableOsInfo below forwards to a
        // separate helper method.
        return DeviceUtil.getOSInfo();
    }

    public static String getReadableOsInfo() {
        return DeviceUtil.getReadableOsInfo();
    }

    public static String getAppFullVersion(Context context) {
        return AppUtil.getAppFullVersion(context);
    }

    public static Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        return ImageUtil.getRoundedShape(scaleBitmapImage);
    }

    // 여러개의 이미지를 합성한다.
    public static BitmapDrawable compositeDrawableWithMask(Resources resources, BitmapDrawable backgroundDrawable, BitmapDrawable maskDrawable) {
        return ImageUtil.compositeDrawableWithMask(resources, backgroundDrawable, maskDrawable);
    }

    public static String connectionType(Context context) {
        return NetworkUtil.connectionType(context);
    }

    public static int getDP(int dipValue, Context context) {
        // The argument order is value first, then context. This is the reverse of
        // dipToPixels(context, dipValue), so swapping the two wrappers needs the arguments
        // reordered.
        return DeviceUtil.getDP(dipValue, context);
    }

    /**
     * 판단 네트워크의 사용 가능성
     *
     * @param context
     *            응용 프로그램의Context
     * @return boolean 네트워크가 사용 가능한 true에서 사용할 수 없는 false
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * 판단 Amazon 장치
     *
     * @return boolean 아마존의 장치 true 아닌 false
     */
    public static boolean isAmazonDevice() {
        return DeviceUtil.isAmazonDevice();


    } /*****************package AppUtil************/

    public static String getVersionName(Context con) {
        return AppUtil.getVersionName(con);

    }


    /*******************
     *   package JSONUtil
     *******************/
    public static boolean optBoolean(final JSONObject json, final String key,
                                     boolean defaultValue) {
        // The default value is passed through with the JSON object and key, so the case of a
        // missing key is decided by JSONUtil.optBoolean.
        return JSONUtil.optBoolean(json, key, defaultValue);

    }

    public static int getDimensionPixelSize(Application application, int id) {
        // Takes an Application rather than any Context, so an Activity cannot be passed without
        // calling getApplication first.
        return DeviceUtil.getDimensionPixelSize(application, id);
    }

    /**
     * *****************package ColorUtil***********
     */

    //Set the color of the picker
    public static void setDividerColor(NumberPicker picker, Context context) {
        // Changes the divider color of the given picker in place and returns nothing.
        ColorUtil.setDividerColor(picker, context);
    }

    /**
     * Blend 2 colors
     *
     * @param color1
     * @param color2
     * @param ratio  from 0 to 1
     * @return
     */
    public static int blendColors(int color1, int color2, float ratio) {
        return ColorUtil.blendColors(color1, color2, ratio);
    }

    /*******************
     * package EmojiUtil
     *******************/
    public static String removeEmoji(String text) {
        return EmojiUtil.removeEmoji(text);
    }

    public static String removeIllegalCharactor(String illegalString) {
        return EmojiUtil.removeIllegalCharactor(illegalString);
    }

    public static String removeIllegalCharactorEmoji(String text,
                                                     boolean allowAtSymbol) {
        return EmojiUtil.removeIllegalCharactorEmoji(text, allowAtSymbol);

    }

    public static boolean isEmojiString(String text) {
        return EmojiUtil.isEmojiString(text);
    }

    /**判断是否老版本的Emoji*/
    public static boolean isOldEmojiString(String text) {
        return EmojiUtil.isOldEmojiString(text);
    }

    /**
     * 移除emojii字符
     *
     * @param tempStr
     * @return
     */
    public static String removeIllegalCharactorEmojiFromSamsung(String tempStr) {
        return EmojiUtil.removeIllegalCharactorEmojiFromSamsung(tempStr);
    }

    public static boolean isIllegalEmojiFromSamsung(String tempStr) {
        return EmojiUtil.isIllegalEmojiFromSamsung(tempStr);
    }

    public static void deleteAllCookies() {
        NetworkUtil.deleteAllCookies();
    }

    public static void setContentWidth(View v, FragmentActivity ctx) {
        DeviceUtil.setContentWidth(v, ctx);
    }

    public static DisplayMetrics getDisplayMetrics(FragmentActivity ctx) {
        return DeviceUtil.getDisplayMetrics(ctx);
    }

    //判断是否横屏
    public static boolean isScreenLandScape(Context ctx) {
        // The wrapper name is spelled isScreenLandScape but calls DeviceUtil.isScreenLandscape, so
        // searching for callers needs both spellings.
        return DeviceUtil.isScreenLandscape(ctx);
    }

    /**
     * ARG color string to Color.XXX
     *
     * @param colorStr
     * @return
     */
    public static int colorWithHexString(String colorStr) {
        return ColorUtil.colorWithHexString(colorStr);
    }

    /**
     * string of ARG to Color with defined alpha
     *
     * @param colorStr
     * @param alpha
     * @return
     */
    public static int colorWithHexString_Alpha(String colorStr, String alpha) {
        // The alpha is passed as a String, not as a number, and goes on unchanged with the color
        // string.
        return ColorUtil.colorWithHexString_Alpha(colorStr, alpha);

    }

    public static int dipToPixels(Context context, float dipValue) {
        // The context argument is ignored because DeviceUtil.dp2px takes only the value, so
        // passing a different Context cannot change the result.
        return DeviceUtil.dp2px(dipValue);
    }

    public static String hexStringForColor(int color) {
        return ColorUtil.hexStringForColor(color);
    }

    /**
     * 将颜色字符串转化为正常标示
     *
     * @param colorStr
     * @return
     */
    public static String formatColorString(String colorStr) {
        return ColorUtil.formatColorString(colorStr);
    }

    //将sp值转换为px值，保证文字大小不变
    public static int sp2px(Context context, float spValue) {
        // The context is dropped here as well, so the result depends only on spValue and on
        // whatever DeviceUtil.sp2px reads itself.
        return DeviceUtil.sp2px(spValue);
    }

    public static int px2sp(Context context, float spValue) {
        // Despite its name, spValue holds the pixel value to convert. The context is not passed
        // on.
        return DeviceUtil.px2sp(spValue);
    }

    /**
     * *******************package MathUtil**********
     */
    public static int mathRound2Int(float num) {
        return MathUtil.mathRound2Int(num);
    }


    public static float mathRound2Scale(float num, int scale) {
        // Passes scale unchanged as the number of places to round to; it is not checked here.
        return MathUtil.mathRound2Scale(num, scale);
    }

    public static int getStatusHeight(Context context) {
        return DeviceUtil.getStatusHeight(context);
    }

    public static boolean isStatusBarShown(Context context) {
        return DeviceUtil.isStatusBarShown(context);
    }

    public static boolean isAlmostEqualColor(int color1, int color2) {
        return ColorUtil.isAlmostEqualColor(color1, color2);
    }

    public static float getColorDistance(int color1, int color2) {
        return ColorUtil.getColorDistance(color1, color2);
    }

    public static boolean isLightColor(int color) {
        return ColorUtil.isLightColor(color);
    }


    public static <T extends Parcelable> T copy(T item, Parcelable.Creator<T> creator) {
        // The creator must match the item's own Parcelable type T, which the generic signature
        // enforces at compile time.
        return FileUtil.copy(item, creator);
    }

    // deep copy using serialization
    public static <T extends Serializable> T copySerializable(T item) {
        return FileUtil.copySerializable(item);
    }

    public static Bitmap getCachedBmpOfView(View view, int bitmapWidth,
                                            int bitmapHeight, int backgroundColor) {
        return ImageUtil.getCachedBmpOfView(view, bitmapWidth, bitmapHeight, backgroundColor);
    }


    public static void delFile(String path) {
        FileUtil.deleteFile(path);
    }

    public static Bitmap getBitmapFlipper(Bitmap bm) {
        // Returns the helper's Bitmap, and whether it is a new object or bm itself is up to
        // ImageUtil.
        return ImageUtil.getBitmapFlipper(bm);
    }

    public static String convertBitmapToJpgFile(Bitmap bmp, String saveFilePath) {
        return ImageUtil.convertBitmapToJpgFile(bmp, saveFilePath);
    }

    public static View getChildAtPosition(final AdapterView<?> adapterView, final int position) {
        return ViewUtil.getChildAtPosition(adapterView, position);
    }

    /**
     * Get bitmap from font.
     */
    public static Bitmap getFontBitmap(Context context, int textSize, String text) {
        return ImageUtil.getFontBitmap(context, textSize, text);
    }

    public static int[] getPixelsFromBitmap(Bitmap bmp) {
        return ImageUtil.getPixelsFromBitmap(bmp);
    }

    public static float getGrey(int pixel) {
        return ImageUtil.getGrey(pixel);
    }

    public static boolean isPoorDevice(Context context) {
        return DeviceUtil.isPoorDevice(context);
    }

    public static SizeF decodeBitmapSize(String path, Context context) {
        return ImageUtil.decodeBitmapSize(path, context);
    }

    /**
     * Read image file to bitmap
     *
     * @param res
     * @param resId      resource id of an image
     * @param options    Option by decodeSafeImage
     * @param equalScale force output equal sized bitmap
     * @return
     */
    public static Bitmap decodeSafeImage(Resources res, int resId, BitmapFactory.Options options,
                                         boolean equalScale) {
        // This overload and the one with byHeight each call the matching ImageUtil overload.
        // Neither calls the other here, so a change to one does not reach the other.
        return ImageUtil.decodeSafeImage(res, resId, options, equalScale);
    }

    /**
     * Read image file to bitmap
     *
     * @param res
     * @param resId      resource id of an image
     * @param options    Option by decodeSafeImage
     * @param equalScale force output equal sized bitmap
     * @param byHeight
     * @return
     */
    public static Bitmap decodeSafeImage(Resources res, int resId, BitmapFactory.Options options,
                                         boolean equalScale, boolean byHeight) {
        return ImageUtil.decodeSafeImage(res, resId, options, equalScale, byHeight);
    }


    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
        return ImageUtil.decodeSampledBitmapFromResource(res, resId);
    }


    public static Drawable decodeResourceImage(Context context, int resId) {
        return ImageUtil.decodeResourceImage(context, resId);
    }

    public static void setImageResource(Context context, ImageView iv, int resId) {
        ImageUtil.setImageResource(context, iv, resId);
    }

    public static void setBackgroundResource(Context context, View view, int resId) {
        ImageUtil.setBackgroundResource(context, view, resId);
    }

    public static void toggleSoftKeyboard(Context com) {
        DeviceUtil.toggleSoftKeyboard(com);
    }

    public static void showSoftKeyboard(Context context, View view) {
        DeviceUtil.showSoftKeyboard(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        DeviceUtil.hideSoftKeyboard(context, view);
    }

    public static int getDeviceDensity(Context context) {
        return DeviceUtil.getDeviceDensity(context);
    }

    public static int getDrawableID(Context context, String resourceName, int defType) {
        // defType is an int here, and it goes on to ImageUtil.getDrawableID with the resource
        // name.
        return ImageUtil.getDrawableID(context, resourceName, defType);
    }

    public static int getDrawableSize(Context c, int id) {
        return ImageUtil.getDrawableSize(c, id);
    }

    public static void hideStatusBar(Context con) {
        DeviceUtil.hideStatusBar(con);
    }

    public static long calculateDateInteral(long pastDateUTC, long currentDateUTC) {
        return DateUtil.calculateDateInteral(pastDateUTC, currentDateUTC);
    }

    public static Pair<Integer, Integer> getMonthAndYear(long dateUTC) {
        return DateUtil.getMonthAndYear(dateUTC);
    }

    public static Date calculateDateByYearAndMonth(int year, int month) {
        return DateUtil.calculateDateByYearAndMonth(year, month);
    }

    public static boolean isValidEmail(CharSequence target) {
        return EMailUtil.isValidEmail(target);
    }

    /**
     * Each enum constant is a single instance shared across the process, so screenScale set on one
     * constant is seen by every holder of that constant. It stays null until setScreenScale is
     * called.
     */
    public static enum DeviceType {
        PAD_3x4, PHONE_3_5, PHONE_1x2, DEFAULT;
        private String screenScale;//"16:9"

        public String getScreenScale() {
            // Returns null if no caller has set a scale on this constant.
            return screenScale;
        }

        public void setScreenScale(String screenScale) {
            // Replaces any earlier value for every user of this constant, not just for the caller.
            this.screenScale = screenScale;
        }
    }

    /**
     * Screen ratio strings written in slash form, width over height.
     */
    public final static String SCREEN_SCALE_16_9 = "16/9";
    public final static String SCREEN_SCALE_16_10 = "16/10";


    public static Bitmap decodeBase64Bitmap(String base64Str) {
        return ImageUtil.decodeBase64Bitmap(base64Str);
    }

    public static int getScreenWidth(FragmentActivity ctx) {
        return DeviceUtil.getScreenWidth(ctx);
    }

    public static int getScreenHeight(FragmentActivity ctx) {
        return DeviceUtil.getScreenHeight(ctx);
    }

    public static Size getScreenSize(Context con) {
        return DeviceUtil.getScreenSize(con);
    }

    public static int sampleMethod() {
        // Forwards to TestUtil.sampleMethod and returns its int as is.
        return TestUtil.sampleMethod();
    }

    public static String getUniquePsuedoID(ContentResolver cr) {
        return DeviceUtil.getUniquePsuedoID(cr);
    }

    public static JSONObject getDeviceInfo(ContentResolver cr) {
        return DeviceUtil.getDeviceInfo(cr);
    }

    /**
     * A plain reference assignment made when this class is initialized, so it names the same
     * Pattern object as EMailUtil.PL_EMAIL_ADDRESS_PATTERN.
     */
    public static final Pattern PL_EMAIL_ADDRESS_PATTERN = EMailUtil.PL_EMAIL_ADDRESS_PATTERN;

    /** A null pattern checks against the default e-mail pattern. */
    public static boolean isValidEmailPattern(CharSequence target, Pattern pattern) {
        // When pattern is null, the target goes to EMailUtil.isValidEmail. Otherwise the target
        // and the pattern go to EMailUtil.isValidEmailPattern. The target is never checked for
        // null here.
        return pattern == null ? EMailUtil.isValidEmail(target) : EMailUtil.isValidEmailPattern(target, pattern);
    }

    public static boolean isValidLuhnCreditCard(String creditCardNumber) {
        return PaymentUtil.isValidLuhnCreditCard(creditCardNumber);
    }

    public static SizeF getRealScreenSize(Application application) {
        return DeviceUtil.getRealScreenSize(application);
    }


    public static DeviceType checkDeviceType(Application application) {
        // The DeviceType constant returned is the shared instance, so any screenScale it carries
        // may have been set elsewhere.
        return DeviceUtil.checkDeviceType(application);
    }

    public static double getTabletScreenSize(Application context) {
        return DeviceUtil.getTabletScreenSize(context);
    }

    public static boolean isPossibleTabletDevice(Application context) {
        return DeviceUtil.isPossibleTabletDevice(context);
    }

    public static float getScreenRatio(Application context) {
        return DeviceUtil.getScreenRatio(context);
    }

    public static String getAndroidID(Context con) {
        return DeviceUtil.getAndroidID(con);
    }

    public static Application getApplication() {
        return AppUtil.getApplication();
    }

    public static boolean isPNG(String fileName) {
        return ImageUtil.isPNG(fileName);
    }

    public static boolean isMainThread() {
        return AppUtil.isMainThread();
    }

    public static float getScaleForFitCenter(float layout_w, float layout_h, float living_w, float living_h) {
        // Both layout and content sizes are floats, and the order is layout width, layout height,
        // then content width and height.
        return ViewUtil.getScaleForFitCenter(layout_w, layout_h, living_w, living_h);
    }

    //通过屏幕宽度比，获取格式化图片大小
    //fixedSize 窗口基准宽度
    public static int getAdaptiveSize(FragmentActivity activity, float fixedSize) {
        // The float reference width goes in, and the helper returns an int size.
        return DeviceUtil.getAdaptiveSize(activity, fixedSize);
    }

    /**
     * 生成密匙
     *
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getSecKey(Context context) {
        // The SuppressLint("HardwareIds") annotation only silences lint's warning about hardware
        // identifiers for this method and has no effect at runtime.
        return SecureUtil.getSecKey(context);
    }

    public static List<String> getCorrectDomains(String baseUrl) {
        return NetworkUtil.getCorrectDomains(baseUrl);
    }

    public static Map<String, String> getIllegalDomains(String baseUrl) {
        return NetworkUtil.getIllegalDomains(baseUrl);
    }

    /**
     * Returns the helper's verdict on the whole URL string as passed, with no parsing at this
     * level.
     */
    public static boolean isOverlayUrlValidDomain(String validUrl) {
        return NetworkUtil.isOverlayUrlValidDomain(validUrl);
    }

    /**
     * 获得文字颜色
     * @param image
     * @param rect_m
     * @return
     */
    public static int getTextColorOnImage(Bitmap image, Rect rect_m) {
        return ColorUtil.getTextColorOnImage(image, rect_m);
    }

    /**
     * Accepting an array, test if int is in array
     *
     * @param array
     * @param n
     * @return
     */

    public static boolean arrayContains(int[] array, int n) {
        // Forwards the array and value unchanged, so handling of a null or empty array is left to
        // CollectionUtil.
        return CollectionUtil.arrayContains(array, n);
    }

    /**
     * Convert string to Title case conversion
     * @param s
     * @return
     */
    public static String titleCaseConversion(String s) {
        return StringUtil.titleCaseConversion(s);
    }


    public static HashMap<String, String> urlGetParameters(String url) {
        // Returns a HashMap rather than a Map, so changing the helper's return type would break
        // this signature.
        return NetworkUtil.urlGetParameters(url);
    }

    /**
     * Save bitmap to storage
     * @param bitmap
     * @param filename
     * @return
     */
    public static String saveBitmapToStorage(Bitmap bitmap, String filename) {
        return ImageUtil.saveBitmapToStorage(bitmap, filename);
    }

    /**
     * Launch main activity
     * @param context
     */
    public static void launchMainLauncherActivity(Context context) {
        // Starts the activity through AppUtil with the given context and returns nothing.
        AppUtil.launchMainLauncherActivity(context);
    }
}
