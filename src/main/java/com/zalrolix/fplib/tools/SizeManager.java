/*
 * Computes, once in the static block, the ratio between the real screen width and a design mockup
 * width chosen by device type. getSizeAfterScale multiplies a design-space size by that ratio.
 */
package com.zalrolix.fplib.tools;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.FPLib;

public class SizeManager {
    /**
     * These initial values are overwritten in the static block below.
     */
    private static double mockupHeight = 1920;
    private static double mockupWidth = 1080;
    private static double scaleRatio = 1;

    static {
        CommonUtils.DeviceType type =
                CommonUtils.checkDeviceType(FPLib.getInstance().getApplication());
        switch (type) {
        case PAD_3x4:
            mockupWidth = 1536;
            mockupHeight = 2048;
            break;
        case PHONE_1x2:
            mockupWidth = 1440;
            mockupHeight = 2960;
            break;
        default:
            mockupWidth = 1080;
            mockupHeight = 1920;
            break;
        }

        // For a default phone 720 pixels wide, the ratio is 720 / 1080 ≈ 0.667, so a size of 30
        // scales to 20.
        scaleRatio = DeviceUtil.getRealScreenSize().getWidth() / mockupWidth;
    }

    public static double getSizeAfterScale(double size) {
        return scaleRatio * size;
    }
}
