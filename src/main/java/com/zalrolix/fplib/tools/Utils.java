package com.zalrolix.fplib.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class Utils {
	private static final Pattern EMOJI_RANGE = Pattern.compile("[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]");

	/**
	 * Regex to find illegal characters (anything outside the range U+0000 to U+00FF).
	 */
	private static final Pattern ILLEGAL_TEXT = Pattern.compile("[^\\u0000-\\u00FF]");

	/**
	 * Get current context's resources.
	 */
	public static Resources getResources() {
		return FPLib.getInstance().getContext().getResources();
	}

	/**
	 * Judge if the photo resolution is too low for the given crop size, PPI and zoom.
	 */
	public static boolean isLowResolution(Source source, int photoWidth, int photoHeight,
			float defaultMaxZoom, boolean isLandscape, PhotoEditHelperBase.ProperRectOption fillStyle, PointF cropSize,
			float realWidthPPI) {
		if (source == Source.Dropbox || source == Source.DropboxListAll) {
			// dropbox not check
			return false;
		}
		float photoActualWidth = realWidthPPI * cropSize.x * defaultMaxZoom;
		float photoActualHeight = realWidthPPI * cropSize.y * defaultMaxZoom;

		boolean isLowRes = false;
		if (fillStyle == PhotoEditHelperBase.ProperRectOption.Fit) {
			isLowRes = (isLandscape ? photoWidth < photoActualHeight : photoHeight < photoActualHeight);
		} else if (fillStyle == PhotoEditHelperBase.ProperRectOption.Fill) {
			isLowRes = (isLandscape ? photoHeight < photoActualWidth || photoWidth < photoActualHeight
					: photoWidth < photoActualWidth || photoHeight < photoActualHeight);
		}
		return isLowRes;
	}

	/**
	 * get the information of the exception's location information
	 * 
	 * @param ex
	 *            the exception object
	 * @return exception' stack trace location info.
	 */
	public static String getExceptionLocationInfo(Exception ex) {

		if (ex == null) {
			Log.e("getExceptionLocationInfo", "Exception = null");
			return null;
		}
		StackTraceElement[] elements = ex.getStackTrace();
		if (elements != null && elements.length > 0) {
			StackTraceElement element = elements[0];
			return "lineNumber = " + element.getLineNumber() + " method = " + element.getMethodName() + " class = "
					+ element.getClassName();
		}
		return null;
	}

	/**
	 * Indicates whether the external storage is removable (<code>true</code>) or not ({@code false})
	 * @return the result of {@link Environment#isExternalStorageRemovable()} if {@link Build.VERSION#SDK_INT}
	 *         is greater or equal to 9, <code>true</code> in other case
	 */
	public static boolean isExternalStorageRemovable() {
		if (Build.VERSION.SDK_INT >= 9) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	/**
	 * Get system status bar height.
	 */
	public static int getStatusBarHeight() {
		int result = 0;
		if (getResources() != null) {
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	/**
	 * Get a color from the resource.
	 */
	public static int getColor(int resId) {
		return getResources().getColor(resId);
	}

	/**
	 * Remove unicode emoji, otherwise emoji text may cause command line download failed.
	 */
	public static String removeEmoji(String text) {
		if (text == null) {
			return null;
		}
		return EMOJI_RANGE.matcher(text).replaceAll("");
	}

	/**
	 * Remove characters outside the range U+0000 to U+00FF.
	 */
	public static String removeIllegalCharacters(String text) {
		if (text == null) {
			return null;
		}

        return ILLEGAL_TEXT.matcher(text).replaceAll("");
	}

	/**
	 * Get title case.
	 */
	public static String titleCaseConversion(String value) {
		return StringUtil.titleCaseConversion(value);
	}

	/**
	 * Replace HTTP to HTTPS
	 */
	public static String convertUrlHttpToHttps(String url) {
		String resultUrl = url;
		if (!TextUtils.isEmpty(resultUrl) && resultUrl.startsWith("http:")) {
			// only the scheme is replaced
			resultUrl = "https" + resultUrl.substring("http".length());
		}
		return resultUrl;
	}

	/**
	 * Prevent the double click
	 */
	public static boolean isFastDoubleClick() {
		return GestureUtil.isFastDoubleClick();
	}

	/**
	 * Get current device's density scale
	 */
	public static float getCurrentDensityScale(Context context) {
		return DeviceUtil.getCurrentDensityScale(context);
	}
	/**
	 * Check whether the current device is missing performance
	 */
	public static boolean isPoorDevice(Context context) {
		if (!validContext(context)) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);

		long totalSize = info.totalMem;
		if (totalSize > 0) {
			long totalSizeByMB = totalSize >> 20;
			return (totalSizeByMB <= 3821);
		}

		int defaultDensity = context.getResources().getDisplayMetrics().densityDpi;
		return (defaultDensity < DisplayMetrics.DENSITY_XHIGH);
	}
	/**
	 * If current Activity death,and return false!
	 */
	private static boolean validContext(Context context) {
		// context为空，false
		if(context == null)
		{
			return false;
		}
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}

	/**
	 * Get device prefer config in canvas.
	 */
	public static Bitmap.Config getBitmapConfig() {
		return isPoorDevice(FPLib.getInstance().getContext()) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
	}

	/**
	 * Get picture size if can fit this device.
	 */
	public static int getPhotoBaseSize() {
		return isPoorDevice(FPLib.getInstance().getContext()) ? 1024 : 2048;
	}

	public static String getDecodeString(String text) {
		String result = TextUtils.isEmpty(text) ? "" : text;
		try {
			result = URLDecoder.decode(result, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The PPI used for normal photos.
	 */
	public static float narmalPhotoPPI() {
		return 300f;
	}

	/**
	 * The PPI used for online photos.
	 */
	public static float onlinePhotoPPI() {
		return 180f;
	}
}
