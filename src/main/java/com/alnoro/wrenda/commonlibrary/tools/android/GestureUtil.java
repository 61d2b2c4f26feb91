/*
 * Detects a repeated click within the system double-tap timeout, using one static timestamp shared
 * by every caller.
 */
package com.alnoro.wrenda.commonlibrary.tools.android;

import android.view.ViewConfiguration;

public class GestureUtil {

    // 标记上次触发双击事件的时间
    private static long lastClickTime;

    /**
     * 判断是否是快速双击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The timestamp is not updated on a hit, so the window runs from the last accepted click.
        if (0 < timeD && timeD < ViewConfiguration.getDoubleTapTimeout()) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
