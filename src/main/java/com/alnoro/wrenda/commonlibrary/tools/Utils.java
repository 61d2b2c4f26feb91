/*
 * A deprecated static facade over helpers in other packages: nearly every method forwards its
 * arguments unchanged to DeviceUtil, JSONUtil or PackageUtil and returns that result. Only
 * getAttributeColor does its own work, resolving a theme attribute to a color through the
 * context's theme and resources. The class holds no state, so its calls need no particular order.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SizeF;
import android.util.TypedValue;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;

import org.json.JSONObject;

@Deprecated
public class Utils{


    /** 
     * 功能: 将dip转换成像素 
     */ 
    public static int dipToPixels(float dipValue) { 
        return DeviceUtil.dp2px(dipValue);
    }

    public static int px2dip(float pxValue) {
        return DeviceUtil.px2dp(pxValue);
    }

    public static int getStatusHeight(Context context) {
        return DeviceUtil.getStatusHeight(context);
    }


    /**
     * Returns the color that a theme attribute id refers to, or -1 when the resolved resource id
     * has no color resource behind it.
     */
    public static int getAttributeColor(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        // Passing true for resolveRefs follows attribute references, so resourceId names the final
        // resource that getColor then looks up.
        context.getTheme().resolveAttribute(id, typedValue, true);
        int color = -1;
        try {
            // A null theme makes getColor read the color without applying theme attributes; a
            // missing resource throws NotFoundException, which is caught below.
            color = context.getResources().getColor(typedValue.resourceId, null);
        } catch (Resources.NotFoundException e) {
            Log.w("getAttributeColor", "Not found color resource by id: " + typedValue.resourceId);
        }

        return color;
    }

    public static SizeF getRealScreenSize() {
        return DeviceUtil.getRealScreenSize();
    }

    /**
     * Forwards to JSONUtil and passes defaultValue through unchanged.
     */
    public static boolean optBoolean(JSONObject jsonObj, String key, boolean defaultValue) {
        return JSONUtil.optBoolean(jsonObj, key, defaultValue);
    }


    /**
     * Each installed check forwards the context to PackageUtil; the package-name getters below
     * take no context at all.
     */
    public static boolean isPTInstalled(Context mContext) {
        return PackageUtil.isPTInstalled(mContext);
    }

    public static boolean isPBInstalled(Context mContext) {
        return PackageUtil.isPBInstalled(mContext);
    }

    public static boolean isFPInstalled(Context mContext) {
        return PackageUtil.isFPInstalled(mContext);
    }

    public static boolean isFCUKInstalled(Context mContext) {
        return PackageUtil.isFCUKInstalled(mContext);
    }

    public static boolean isGiftInstalled(Context mContext) {
        return PackageUtil.isGiftInstalled(mContext);
    }

    public static boolean isInkUSInstalled(Context mContext) {
        return PackageUtil.isInkUSInstalled(mContext);
    }

    public static boolean isETInstalled(Context mContext) {
        return PackageUtil.isETInstalled(mContext);
    }

    public static boolean isPostagramInstalled(Context mContext) {
        return PackageUtil.isPostagramInstalled(mContext);
    }

    public static String getPBPackageName() {
        return PackageUtil.getPBPackageName();
    }

    public static String getFPPackageName() {
        return PackageUtil.getFPPackageName();
    }

    public static String getFCPackageName() {
        return PackageUtil.getFCPackageName();
    }

    public static String getInkPackageName() {
        return PackageUtil.getInkPackageName();
    }

    public static String getGiftPackageName() {
        return PackageUtil.getGiftPackageName();
    }
}
