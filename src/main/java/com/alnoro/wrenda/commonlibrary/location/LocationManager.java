/*
 * Answers country questions by comparing the country from AppInfo.getCountry() with a COUNTRY
 * constant, and builds a language_REGION identifier from it. Every check reads the country again,
 * so results follow any later change to it. localIdentifier also asks Localize for the current
 * language, but only for Belgium and the US.
 */
package com.alnoro.wrenda.commonlibrary.location;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;

public class LocationManager {
    public static boolean isFR() {
        return COUNTRY.COUNTRY_FR.equals(AppInfo.getCountry());
    }

    public static boolean isUS() {
        return COUNTRY.COUNTRY_US.equals(AppInfo.getCountry());
    }

    public static boolean isUK() {
        return COUNTRY.COUNTRY_UK.equals(AppInfo.getCountry());
    }

    public static boolean isDE() {
        return COUNTRY.COUNTRY_DE.equals(AppInfo.getCountry());
    }

    public static boolean isIT() {
        return COUNTRY.COUNTRY_IT.equals(AppInfo.getCountry());
    }

    public static boolean isCA() {
        return COUNTRY.COUNTRY_CA.equals(AppInfo.getCountry());
    }

    public static boolean isES() {
        return COUNTRY.COUNTRY_ES.equals(AppInfo.getCountry());
    }

    public static boolean isIE() {
        return COUNTRY.COUNTRY_IE.equals(AppInfo.getCountry());
    }

    public static boolean isBE() {
        return COUNTRY.COUNTRY_BE.equals(AppInfo.getCountry());
    }

    public static boolean isFI() {
        return COUNTRY.COUNTRY_FI.equals(AppInfo.getCountry());
    }

    public static boolean isNL() {
        return COUNTRY.COUNTRY_NL.equals(AppInfo.getCountry());
    }

    public static boolean isPL() {
        return COUNTRY.COUNTRY_PL.equals(AppInfo.getCountry());
    }

    public static boolean isAT() {
        return COUNTRY.COUNTRY_AT.equals(AppInfo.getCountry());
    }

    public static boolean isIN() {
        return COUNTRY.COUNTRY_IN.equals(AppInfo.getCountry());
    }

    public static boolean isSE() {
        return COUNTRY.COUNTRY_SE.equals(AppInfo.getCountry());
    }

    /**
     * The first matching branch wins, starting from "en_US". Countries without a branch here (IN,
     * PL, SE) and a country matching no constant all keep "en_US". Because equals is called on the
     * constant, a null country also gives "en_US".
     */
    public static String localIdentifier() {
        String localID = "en_US";
        if (isFR()) {
            localID = "fr_FR";
        }
        else if (isUK()) {
            localID = "en_GB";
        }
        else if (isDE()) {
            localID = "de_DE";
        }
        else if (isIT()) {
            localID = "it_IT";
        }
        else if (isCA()) {
            localID = "en_CA";
        }
        else if (isES()) {
            localID = "es_ES";
        }
        else if (isIE()) {
            localID = "en_IE";
        }
        else if (isFI()) {
            localID = "fi_FI";
        }
        else if (isNL()) {
            localID = "nl_NL";
        }
        else if (isAT()) {
            localID = "de_AT";
        }
        else if (isBE()) {
            // Any language other than French gives Dutch, so Belgium with Spanish active still
            // yields "nl_BE".
            localID = Localize.isLaunguageFR() ? "fr_BE" : "nl_BE";
        }
        else if (isUS()) {
            if (Localize.isLaunguageES()) {
                localID = "es_US";
            }
        }

        return localID;
    }
}
