/*
 * Checks whether particular apps are installed by asking the PackageManager for their package
 * info, and supplies the package names to look up. The PB and FP names are chosen from the country
 * that LocationManager reports at call time. The same check can therefore look for a different
 * package in another region. The other names are fixed strings. Each check treats a
 * NameNotFoundException as not installed and a successful lookup as installed.
 */
package com.alnoro.wrenda.commonlibrary.tools.zalrolix;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alnoro.wrenda.commonlibrary.location.LocationManager;

public class PackageUtil {
    /**
     * Starts from true and flips to false only on NameNotFoundException. Any other exception from
     * the lookup is not caught and reaches the caller. Flags 0 request no extra details, since
     * only the package's presence matters.
     */
    public static boolean isPTInstalled(Context context) {
        boolean isPTInstalled = true;

        try {
            context.getPackageManager().getPackageInfo(
                PackageUtil.getPTPackageName(),
                0);
        } catch (PackageManager.NameNotFoundException e) {
            isPTInstalled = false;
        }
        return isPTInstalled;
    }

    /**
     * Uses the region-dependent name from getPBPackageName. For example, when LocationManager
     * reports the UK, this checks for com.zalrolix.wrendauk.
     */
    public static boolean isPBInstalled(Context context) {
        boolean isPBInstalled = true;

        try {
            context.getPackageManager().getPackageInfo(
                PackageUtil.getPBPackageName(),
                0);
        } catch (PackageManager.NameNotFoundException e) {
            isPBInstalled = false;
        }
        return isPBInstalled;
    }

    /**
     * Same lookup pattern, with the name from getFPPackageName. Unlike the PB mapping, that name
     * also has an India entry.
     */
    public static boolean isFPInstalled(Context context) {
        boolean isFPPInstalled = true;

        try {
            context.getPackageManager().getPackageInfo(
                PackageUtil.getFPPackageName(),
                0);
        } catch (PackageManager.NameNotFoundException e) {
            isFPPInstalled = false;
        }

        return isFPPInstalled;
    }

    /**
     * Checks the fixed name from getFCPackageName, so the result does not depend on the detected
     * country.
     */
    public static boolean isFCUKInstalled(Context context) {
        boolean isFCUKInstalled = true;

        try {
            context.getPackageManager().getPackageInfo(
                PackageUtil.getFCPackageName(),
                0);
        } catch (PackageManager.NameNotFoundException e) {
            isFCUKInstalled = false;
        }

        return isFCUKInstalled;
    }

    public static boolean isGiftInstalled(Context context) {
        boolean isGiftInstalled = true;

        try {
            context.getPackageManager().getPackageInfo(
                PackageUtil.getGiftPackageName(),
                0);
        } catch (PackageManager.NameNotFoundException e) {
            isGiftInstalled = false;
        }

        return isGiftInstalled;
    }

    /**
     * Uses getInkPackageName, so a change of that name also changes what this method checks.
     */
    public static boolean isInkUSInstalled(Context context) {
        boolean isInkInstalled = true;

        try {
            context.getPackageManager().getPackageInfo(
                PackageUtil.getInkPackageName(),
                0);
        } catch (PackageManager.NameNotFoundException e) {
            isInkInstalled = false;
        }

        return isInkInstalled;
    }

    /**
     * The package name is written inline here rather than taken from a getter. Changing it means
     * editing this call.
     */
    public static boolean isETInstalled(Context context) {
        boolean isETInstalled = true;

        try {
            context.getPackageManager().getPackageInfo(
                "com.zalrolix.easytiles.ww",
                0);

        } catch (PackageManager.NameNotFoundException e) {
            isETInstalled = false;
        }

        return isETInstalled;
    }

    /**
     * Like isETInstalled, this checks an inline package name that no getter exposes.
     */
    public static boolean isPostagramInstalled(Context context) {
        boolean isPostagramInstalled = true;

        try {
            context.getPackageManager().getPackageInfo(
                "com.sincerely.android.postagram",
                0);

        } catch (PackageManager.NameNotFoundException e) {
            isPostagramInstalled = false;
        }

        return isPostagramInstalled;
    }

    /**
     * Checks run in order and the first true one wins. DE and AT share one package, and NL, BE and
     * PL share another. A country matching no branch keeps the default com.alnoro.wrendaus. For
     * example, with isFR true and isUK false, the result is com.zalrolix.wrendafr.
     */
    public static String getPBPackageName() {
        String packageName = "com.alnoro.wrendaus";

        if (LocationManager.isUK()) {
            packageName = "com.zalrolix.wrendauk";
        } else if (LocationManager.isDE() || LocationManager.isAT()) {
            packageName = "com.zalrolix.wrendade";
        } else if (LocationManager.isFR()) {
            packageName = "com.zalrolix.wrendafr";
        } else if (LocationManager.isIT()) {
            packageName = "com.zalrolix.wrendait";
        } else if (LocationManager.isCA()) {
            packageName = "com.zalrolix.wrendaca";
        } else if (LocationManager.isES()) {
            packageName = "com.zalrolix.wrendaes";
        } else if (LocationManager.isIE()) {
            packageName = "com.zalrolix.wrendaie";
        } else if (LocationManager.isNL() || LocationManager.isBE() || LocationManager.isPL()) {
            packageName = "com.zalrolix.wrendanl";
        }

        return packageName;
    }

    /**
     * Follows the same order as getPBPackageName, with an extra India branch at the end. An
     * unmatched country falls back to com.alnoro.jallator. For example, with only isIN true, the
     * result is com.zalrolix.fpin.
     */
    public static String getFPPackageName() {
        String packageName = "com.alnoro.jallator";

        if (LocationManager.isUK()) {
            packageName = "com.zalrolix.fpuk";
        } else if (LocationManager.isDE() || LocationManager.isAT()) {
            packageName = "com.zalrolix.fpde";
        } else if (LocationManager.isFR()) {
            packageName = "com.zalrolix.fpfr";
        } else if (LocationManager.isIT()) {
            packageName = "com.zalrolix.fpit";
        } else if (LocationManager.isCA()) {
            packageName = "com.zalrolix.fpca";
        } else if (LocationManager.isES()) {
            packageName = "com.zalrolix.fpes";
        } else if (LocationManager.isIE()) {
            packageName = "com.zalrolix.fpie";
        } else if (LocationManager.isNL() || LocationManager.isBE() || LocationManager.isPL()) {
            packageName = "com.zalrolix.fpnl";
        } else if (LocationManager.isIN()) {
            packageName = "com.zalrolix.fpin";
        }

        return packageName;
    }

    /**
     * Fixed, region-independent name. The same holds for the Gift, Ink and PT getters below.
     */
    public static String getFCPackageName() {
        return "com.zalrolix.fpcards.ww";
    }

    public static String getGiftPackageName() {
        return "com.zalrolix.fpgifts.ww";
    }

    public static String getInkPackageName() {
        return "com.sincerely.android.ink";
    }

    public static String getPTPackageName(){
        return "com.zalrolix.fptiles.ww";
    }
}
