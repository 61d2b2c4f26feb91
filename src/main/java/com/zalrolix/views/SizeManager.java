/*
 * Scales design sizes to the real screen. A static block picks the mockup resolution for the
 * device type and stores the ratio of real screen width to mockup width, and getSizeAfterScale
 * multiplies by that ratio. The block runs once, on first use of the class, and needs
 * AppInfo.getApplication() to be ready at that point.
 */
package com.zalrolix.views;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class SizeManager {

    /**
     * The mockup width and height.
     */
    private static double mockupWidth = 1080;
    private static double mockupHeight = 1920;

    /**
     * The scale ratio using for get size after scale.
     */
    private static double scaleRatio = 1;

    static {
        // First adapt device size, using width
        CommonUtils.DeviceType deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication());

        switch (deviceType) {
            case PAD_3x4: {
                SizeManager.mockupWidth = 1536;
                SizeManager.mockupHeight = 2048;
                break;
            }
            case PHONE_1x2: {
                SizeManager.mockupWidth = 1440;
                SizeManager.mockupHeight = 2960;
                break;
            }
            default: {
                SizeManager.mockupWidth = 1080;
                SizeManager.mockupHeight = 1920;
                break;
            }
        }

        // Only width is compared. For example, a 1440 px wide screen with the default 1080 mockup
        // gives 1.333, so getSizeAfterScale(30) returns 40.
        SizeManager.scaleRatio = DeviceUtil.getRealScreenSize(AppInfo.getApplication()).width / SizeManager.mockupWidth;
    }

    public static double getSizeAfterScale(double size) {
        return SizeManager.scaleRatio * size;
    }
}
