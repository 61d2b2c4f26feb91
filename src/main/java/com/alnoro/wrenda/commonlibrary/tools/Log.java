/*
 * Mirrors the android.util.Log method set with calls that do nothing. It also keeps an in-memory
 * screen log that s appends to and clearScreenLog empties. A single registered observer is
 * notified after each change.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.text.format.DateFormat;

import java.util.Date;

public class Log {

    public static boolean UsingSystemPrint;
    public static boolean ShowLogWindow;

    /**
     * Holds every appended line until clearScreenLog resets it.
     */
    private static String screenLog = "";
    private static ScreenLogObserver screenLogObserver;

    // System logging is disabled; these methods intentionally do nothing.
    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable e) {
    }

    public static void v(String tag, String msg) {
    }

    public static void v(String tag, String msg, Throwable e) {
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable e) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String tag, String msg, Throwable e) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable e) {
    }

    /**
     * 添加屏幕日志，并打印时间
     * @param tag : TAG
     * @param message : 日志内容
     */
    public static void s(String tag, String message) {
        try {
            final Date now = new Date();

            // Each entry reads like "12:05:30 Net:\tconnected" followed by a newline.
            screenLog += DateFormat.format("HH:mm:ss", now);
            screenLog += " ";

            screenLog += tag;

            screenLog += ":\t";

            screenLog += message;

            screenLog += "\n";

            if (screenLogObserver != null) {
                // The observer runs on whichever thread called s.
                screenLogObserver.onLogChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CharSequence getScreenLog() {
        return screenLog;
    }

    public static void clearScreenLog() {
        screenLog = "";

        try {
            if (screenLogObserver != null) {
                screenLogObserver.onLogChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addScreenLogObserver(ScreenLogObserver observer) {
        // Only one observer is kept: a new call replaces the previous one, and passing null stops
        // notifications.
        screenLogObserver = observer;
    }

    public interface ScreenLogObserver {
        public void onLogChanged();
    }
}
