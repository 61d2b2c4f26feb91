/*
 * Opens a Context on another installed package so its resources can be read, and wraps it with an
 * optional Locale in a MatchedPackageInfo. The two country-aware lookups work in one of two ways.
 * When the LocaleManager has no stored country, they probe a fixed order of per-country packages
 * and keep the first that Application.createPackageContext can open, along with the Locale paired
 * with it. Otherwise they pick one package from the LocaleManager's current country. Each
 * remaining lookup opens one fixed package, and failures to open a package are caught and printed,
 * which leaves the context null.
 */
package com.alnoro.wrenda.commonlibrary.autologin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;

import java.util.Locale;

/**
 * Result holder whose public fields start null. A null context means no package was opened. The
 * locale is non-null only when the empty-country probe of getMatchedFPPackage or
 * getMatchedPBPackage succeeded on one of its first seven packages.
 */
public class MatchedPackageInfo {

    public Context context;

    public Locale locale;


    /**
     * Package names opened by the single-package lookups below: FPTilesPackageName by
     * getMatchedPTPackage, FPGiftPackageName by getMatchedGiftPackage, FPCardsPackageName by
     * getMatchedFCPackage and FPInkPackageName by getMatchedInkPackage.
     */
    public static final String FPTilesPackageName = "com.zalrolix.fptiles.ww";
    public static final String FPGiftPackageName = "com.zalrolix.fpgifts.ww";
    public static final String FPCardsPackageName = "com.zalrolix.fpcards.ww";
    public static final String FPInkPackageName = "com.sincerely.android.ink";


    public MatchedPackageInfo() {
        context = null;
        locale = null;
    }


    /**
     * With no stored country, loc doubles as the stop flag: each probe runs only while loc is
     * still null, and a successful open sets it. For example, if com.alnoro.jallator is missing
     * but com.zalrolix.fpuk exists, the first try throws before ctx is assigned. The second try
     * then sets ctx to the fpuk context and loc to Locale.UK, and every later probe is skipped.
     */
    public static MatchedPackageInfo getMatchedFPPackage(LocaleManager lm, Application app) {

        MatchedPackageInfo pkgInfo = new MatchedPackageInfo();
        Context ctx = null;
        Locale loc = null;

        // Only an empty stored country triggers probing; any non-empty value lets
        // getCurrentCountry choose the package directly.
        if (TextUtils.isEmpty(lm.LoadCurrentCountry())) {
            try {
                ctx = app.createPackageContext("com.alnoro.jallator", 0);
                // ctx is assigned only if createPackageContext returns, so a failed probe leaves
                // ctx null for the next one.
                loc = Locale.US;
            } catch (Exception e) {
                loc = null;
                e.printStackTrace();
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.fpuk", 0);
                    loc = Locale.UK;
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.fpie", 0);
                    loc = new Locale("en", "IE");
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.fpfr", 0);
                    loc = Locale.FRANCE;
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.fpde", 0);
                    loc = Locale.GERMANY;
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.fpit", 0);
                    loc = Locale.ITALY;
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.fpes", 0);
                    loc = new Locale("es", "ES");
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            // The last fallback sets no locale even when it opens, so the caller gets a context
            // with a null locale. If this one fails too, both fields stay null.
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.fpnl", 0);
                    loc = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            // Each comparison calls getCurrentCountry again, and a country matching none of the
            // seven listed values falls through to com.zalrolix.fpnl. Only the chosen branch's
            // createPackageContext runs, so a missing package leaves ctx null with no fallback to
            // another package.
            try {
                ctx = (LocaleManager.Country.COUNTRY_US == lm.getCurrentCountry())
                        ? app.createPackageContext("com.alnoro.jallator", 0)
                        : ((LocaleManager.Country.COUNTRY_UK == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.fpuk", 0)
                        : ((LocaleManager.Country.COUNTRY_IE == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.fpie", 0)
                        : ((LocaleManager.Country.COUNTRY_FR == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.fpfr", 0)
                        : ((LocaleManager.Country.COUNTRY_DE == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.fpde", 0)
                        : ((LocaleManager.Country.COUNTRY_IT == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.fpit", 0)
                        : ((LocaleManager.Country.COUNTRY_ES == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.fpes", 0)
                        : app.createPackageContext("com.zalrolix.fpnl", 0)))))));

                // This branch supplies only the context, never a locale.
                loc = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Results are stored in the holder only at the end, so every path that reaches here
        // returns a non-null MatchedPackageInfo, even when nothing opened.
        pkgInfo.context = ctx;
        pkgInfo.locale = loc;
        return pkgInfo;
    }


    /**
     * Same structure and probe order as getMatchedFPPackage, over the wrenda packages. An empty
     * stored country probes com.alnoro.wrendaus through com.zalrolix.wrendanl and keeps the first
     * that opens, with its paired Locale. Otherwise the current country picks a single package and
     * locale stays null.
     */
    public static MatchedPackageInfo getMatchedPBPackage(LocaleManager lm, Application app) {
        MatchedPackageInfo pkgInfo = new MatchedPackageInfo();
        Context ctx = null;
        Locale loc = null;

        if (TextUtils.isEmpty(lm.LoadCurrentCountry())) {
            try {
                ctx = app.createPackageContext("com.alnoro.wrendaus", 0);
                loc = Locale.US;
            } catch (Exception e) {
                loc = null;
                e.printStackTrace();
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.wrendauk", 0);
                    loc = Locale.UK;
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.wrendaie", 0);
                    loc = new Locale("en", "IE");
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.wrendafr", 0);
                    loc = Locale.FRANCE;
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.wrendade", 0);
                    loc = Locale.GERMANY;
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.wrendait", 0);
                    loc = Locale.ITALY;
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.wrendaes", 0);
                    loc = new Locale("es", "ES");
                } catch (Exception e) {
                    loc = null;
                    e.printStackTrace();
                }
            }
            // As in the FP lookup, the last fallback gives a context with no locale, or nothing at
            // all if it also fails.
            if (null == loc) {
                try {
                    ctx = app.createPackageContext("com.zalrolix.wrendanl", 0);
                    loc = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            // Any country other than the seven compared here selects com.zalrolix.wrendanl, and a
            // failed open is not retried elsewhere.
            try {
                ctx = (LocaleManager.Country.COUNTRY_US == lm.getCurrentCountry())
                        ? app.createPackageContext("com.alnoro.wrendaus", 0)
                        : ((LocaleManager.Country.COUNTRY_UK == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.wrendauk", 0)
                        : ((LocaleManager.Country.COUNTRY_IE == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.wrendaie", 0)
                        : ((LocaleManager.Country.COUNTRY_FR == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.wrendafr", 0)
                        : ((LocaleManager.Country.COUNTRY_DE == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.wrendade", 0)
                        : ((LocaleManager.Country.COUNTRY_IT == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.wrendait", 0)
                        : ((LocaleManager.Country.COUNTRY_ES == lm.getCurrentCountry())
                        ? app.createPackageContext("com.zalrolix.wrendaes", 0)
                        : app.createPackageContext("com.zalrolix.wrendanl", 0)))))));

                loc = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pkgInfo.context = ctx;
        pkgInfo.locale = loc;
        return pkgInfo;
    }


    /**
     * Opens FPTilesPackageName with no flags. The locale is always null, and the context is null
     * when NameNotFoundException is thrown.
     */
    public static MatchedPackageInfo getMatchedPTPackage(Application app) {
        MatchedPackageInfo pkgInfo = new MatchedPackageInfo();
        Context ctx = null;
        Locale loc = null;

        try {
            ctx = app.createPackageContext(FPTilesPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        pkgInfo.context = ctx;
        pkgInfo.locale = loc;
        return pkgInfo;
    }


    /**
     * Same as getMatchedPTPackage, but opens FPCardsPackageName.
     */
    public static MatchedPackageInfo getMatchedFCPackage(Application app) {
        MatchedPackageInfo pkgInfo = new MatchedPackageInfo();
        Context ctx = null;
        Locale loc = null;

        try {
            ctx = app.createPackageContext(FPCardsPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        pkgInfo.context = ctx;
        pkgInfo.locale = loc;
        return pkgInfo;
    }


    /**
     * Same as getMatchedPTPackage, but opens FPGiftPackageName.
     */
    public static MatchedPackageInfo getMatchedGiftPackage(Application app) {
        MatchedPackageInfo pkgInfo = new MatchedPackageInfo();
        Context ctx = null;
        Locale loc = null;

        try {
            ctx = app.createPackageContext(FPGiftPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        pkgInfo.context = ctx;
        pkgInfo.locale = loc;
        return pkgInfo;
    }


    /**
     * Same as getMatchedPTPackage, but opens FPInkPackageName; locale stays null.
     */
    public static MatchedPackageInfo getMatchedInkPackage(Application app) {
        MatchedPackageInfo pkgInfo = new MatchedPackageInfo();
        Context ctx = null;
        Locale loc = null;

        try {
            ctx = app.createPackageContext(FPInkPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        pkgInfo.context = ctx;
        pkgInfo.locale = loc;
        return pkgInfo;
    }

}
