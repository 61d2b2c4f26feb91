/*
 * Answers region questions from AppInfo.getCountry(), using its country name and current-language
 * locale. It turns them into currency symbols, decimal and grouping separators, currency codes,
 * locale identifiers, country codes, display names and formatted prices. The country tests return
 * false when no country is set. The language tests and getCurrentLocale read the country without
 * that guard, so they need one to be set. The price methods map the country to a Locale and format
 * with a NumberFormat currency instance; for some countries, when the device default matches, they
 * build the format by hand.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 本地化判断
 */
public class Localize {

    /**
     * These mutable static locales are the price-format locales for ES, IE and NL, so reassigning
     * one changes getRegionPrice output for that country.
     */
    public static Locale LOCALE_SPANISH = new Locale("es", "ES");
    public static Locale LOCALE_IRELAND = new Locale("en", "IE");
    public static Locale LOCALE_NETHELANDS = new Locale("nl", "NL");


    /**
     * Every isXX check is an exact, case-sensitive match of the country name against a two-letter
     * code.
     */
    public static boolean isFR() {

        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("FR");
    }

    public static boolean isUS() {

        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("US");
    }

    /**
     * The UK is matched by the code "GB", while getCountry returns "UK" and getCountryCode returns
     * "gb".
     */
    public static boolean isUK() {

        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("GB");
    }

    public static boolean isDE() {

        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("DE");
    }

    public static boolean isIT() {

        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("IT");
    }

    public static boolean isCA() {

        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("CA");
    }

    public static boolean isES() {
        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("ES");
    }

    public static boolean isIE() {
        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("IE");
    }

    public static boolean isBE() {
        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("BE");
    }

    public static boolean isFI() {
        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("FI");
    }

    public static boolean isNL() {
        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("NL");
    }

    public static boolean isPL() {
        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("PL");
    }

    public static boolean isSE() {
        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("SE");
    }

    public static boolean isAT() {
        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("AT");
    }

    public static boolean isIN() {
        if (AppInfo.getCountry() == null) return false;
        return AppInfo.getCountry().getCountryName().equals("IN");
    }

    /**
     * Matches the current language's code ignoring case, so "FR" and "fr" both count.
     */
    public static boolean isLaunguageFR() {

        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage()) && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("fr");
    }

    public static boolean isLaunguageEN() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage()) && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("en");
    }

    public static boolean isLaunguageDE() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage()) && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("de");
    }

    public static boolean isLaunguageIT() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage()) && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("it");
    }

    public static boolean isLaunguageES() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage()) && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("es");
    }

    public static boolean isLaunguageNL() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage()) && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("nl");
    }

    public static boolean isLaunguagePL() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage()) && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("pl");
    }

    public static Locale getCurrentLocale() {
        return AppInfo.getCountry().getCurrentLanguage();

    }

    /**
     * Changes the process default locale and the resources configuration only when the resources
     * locale differs from loc; when they are already equal it does nothing.
     */
    public static void fixLocale(Context context, Locale loc) {

        Resources res = context.getResources();
        Configuration oldConfig = res.getConfiguration();

        if (!res.getConfiguration().locale.equals(loc)) {
            Locale.setDefault(loc);
            Configuration newConfig = new Configuration(oldConfig);
            newConfig.setLocale(loc);
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
    }

    public static String getCurrencySymbol() {
        // Countries not listed below, for example IN or FI, keep "TBD".
        String symbol = "TBD";

        if (isFR() || isDE() || isIT() || isES()
                || isIE() || isNL() || isBE() || isAT())
            symbol = "€";
        else if (isSE())
            symbol = "kr";
        else if (isUS())
            symbol = "$";
        else if (isUK())
            symbol = "£";
        else if (isCA()) {
            symbol = "$";
        } else if (isPL()) {
            symbol = "zł";
        }

        return symbol;
    }

    public static String getDecimalSymbol() {
        String decimalSymbol = ".";

        // Countries not listed here keep "."; for example IE gives "." and FI also gives ".".
        if (isFR() || isDE() || isIT() || isES() || isNL() || isBE() || isPL() || isSE() || isAT())
            decimalSymbol = ",";
        else if (isUS() || isUK() || isCA() || isIE())
            decimalSymbol = ".";

        return decimalSymbol;
    }

    /**
     * FR uses a space. For BE the separator follows the language: French gives a space, Dutch
     * gives ".", and any other language keeps ",".
     */
    public static String getGroupSymbol() {
        String groupingSymbol = ",";

        if (isFR()) {
            groupingSymbol = " ";
        } else {
            if (isUS() || isUK() || isCA() || isIE())
                groupingSymbol = ",";
            else if (isDE() || isIT() || isES() || isNL() || isPL() || isSE() || isAT())
                groupingSymbol = ".";
            else if (isBE()) {
                if (isLaunguageFR())
                    groupingSymbol = " ";
                else if (isLaunguageNL())
                    groupingSymbol = ".";
            }
        }

        return groupingSymbol;
    }

    public static String getCurrencyCode() {

        // Countries not matched below, such as IN or FI, fall back to "USD".
        String currencyCode = "USD";

        if (isFR() || isDE() || isIT() || isES()
                || isIE() || isNL() || isBE() || isAT())
            currencyCode = "EUR";
        else if (isUK())
            currencyCode = "GBP";
        else if (isCA())
            currencyCode = "CAD";
        else if (isPL()) {
            currencyCode = "PLN";
        } else if (isUS()) {
            currencyCode = "USD";
        } else if (isSE()) {
            currencyCode = "SEK";
        }

        return currencyCode;
    }

    public static String LocalIdentifier() {

        // The country checks are mutually exclusive, so at most one branch applies. BE with French
        // gives "fr_BE" and BE with any other language gives "nl_BE". US with Spanish gives
        // "es_US", and US with any other language stays "en_US".
        String identifier = "en_US";
        if (isFR())
            identifier = "fr_FR";
        else if (isUK())
            identifier = "en_GB";
        else if (isDE())
            identifier = "de_DE";
        else if (isIT())
            identifier = "it_IT";
        else if (isCA())
            identifier = "en_CA";
        else if (isES())
            identifier = "es_ES";
        else if (isIE())
            identifier = "en_IE";
        else if (isNL())
            identifier = "nl_NL";
        else if (isPL()) {
            identifier = "pl_PL";
        } else if (isSE()) {
            identifier = "sv_SE";
        } else if (isAT()) {
            identifier = "de_AT";
        } else if (isBE()) {
            if (Localize.isLaunguageFR())
                identifier = "fr_BE";
            else
                identifier = "nl_BE";
        } else if (isUS() && isLaunguageES()) {
            identifier = "es_US";
        }
        
        return identifier;
    }

    /**
     * Returns "UK" rather than the "GB" code the country is matched by; any unlisted country,
     * including IN, returns "US".
     */
    public static String getCountry() {
        if (isFR())
            return "FR";
        if (isUK())
            return "UK";
        if (isDE())
            return "DE";
        if (isIT())
            return "IT";
        if (isCA())
            return "CA";
        if (isES())
            return "ES";
        if (isIE())
            return "IE";
        if (isNL())
            return "NL";
        if (isBE())
            return "BE";
        if (isPL()) {
            return "PL";
        }
        if (isSE()) {
            return "SE";
        }
        if (isAT()) {
            return "AT";
        }
        return "US";
    }

    /**
     * Returns the country's native name, and for BE the French or Dutch form chosen by the current
     * language.
     */
    public static String getCountryName() {
        if (isFR())
            return "France";
        if (isUK())
            return "United Kingdom";
        if (isDE())
            return "Deutschland";
        if (isIT())
            return "Italia";
        if (isCA())
            return "Canada";
        if (isES())
            return "España";
        if (isIE())
            return "Ireland";
        if (isNL())
            return "Nederland";
        if (isBE()) {
            if (isLaunguageFR())
                return "Belgique";
            else
                return "België";
        }
        if (isPL()) {
            return "Polska";
        }
        if (isSE()) {
            return "Sverige";
        }
        if (isAT()) {
            return "Österreich";
        }
        return "United States";
    }

    /**
     * Lowercase codes; the UK gives "gb", and any unlisted country gives "us".
     */
    public static String getCountryCode() {
        if (isFR())
            return "fr";
        if (isUK())
            return "gb";
        if (isDE())
            return "de";
        if (isIT())
            return "it";
        if (isCA())
            return "ca";
        if (isES())
            return "es";
        if (isIE())
            return "ie";
        if (isNL())
            return "nl";
        if (isBE())
            return "be";
        if (isPL()) {
            return "pl";
        }
        if (isSE()) {
            return "se";
        }
        if (isAT()) {
            return "at";
        }
        return "us";
    }


    public static String getLocaleString() {
        // %S uppercases its argument, so language "nl" with country "be" gives "nl-BE".
        return String.format("%s-%S", AppInfo.getCountry().getCurrentLanguage().getLanguage(), AppInfo.getCountry().getCountryName());
    }

    /**
     * Returns null when AppInfo has no current-language resources, so the free text in
     * getRegionPrice can also be null.
     */
    public static String getString(int id) {
        if (AppInfo.getCurrentLanguageResources() != null) {
            return AppInfo.getCurrentLanguageResources().getString(id);
        }

        return null;

    }


    ///国家价格
    public static String getRegionPrice(int price) {
        return getRegionPrice(price, false);
    }

    /**
     * Integer prices are shown in whole units. With needFree, a price of 0 returns the localized
     * free text. Otherwise a locale is chosen per country; US and unlisted countries use
     * Locale.US. For example, 1234 in the US gives "$1,234".
     */
    public static String getRegionPrice(int price, boolean needFree) {
        if (price == 0 && needFree) {
            return getString(R.string.TXT_FREE);
        }

        Locale locale = Locale.US;
        if (isFR()) {
            locale = Locale.FRANCE;
        } else {
            if (isUK()) {
                locale = Locale.UK;
                // When the device default is already the UK, the price is built by hand with ','
                // grouping and the symbol in front, so 1234 gives the symbol followed by "1,234".
                if (Locale.getDefault().equals(Locale.UK)) {
                    NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                    String currencySymbol = "";
                    // If the format has no currency, an empty symbol is used instead of failing.
                    if (format.getCurrency() != null) {
                        currencySymbol = format.getCurrency().getSymbol();
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("#,##0");
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
                    decimalFormatSymbols.setDecimalSeparator('.');
                    decimalFormatSymbols.setGroupingSeparator(',');
                    decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                    return currencySymbol + decimalFormat.format(price);
                }
            } else {
                if (isDE()) {
                    locale = Locale.GERMANY;
                } else {
                    if (isIT()) {
                        locale = Locale.ITALY;
                        // When the device default is Italy, the price is built by hand as number,
                        // space, then symbol, with "." grouping, so 1234 gives "1.234" followed by
                        // a space and the symbol.
                        if (Locale.getDefault().equals(Locale.ITALY)) {
                            NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                            String currencySymbol = "";
                            if (format.getCurrency() != null) {
                                currencySymbol = format.getCurrency().getSymbol();
                            }
                            DecimalFormat decimalFormat = new DecimalFormat("#,##0");
                            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
                            decimalFormatSymbols.setDecimalSeparator(',');
                            decimalFormatSymbols.setGroupingSeparator('.');
                            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                            return decimalFormat.format(price) + " " + currencySymbol;
                        }
                    } else {
                        if (isCA()) {
                            locale = Locale.CANADA;
                        } else {
                            if (isES()) {
                                locale = LOCALE_SPANISH;
                            } else if (isIE()) {
                                locale = LOCALE_IRELAND;
                            } else if (isNL()) {
                                locale = LOCALE_NETHELANDS;
                            } else if (isBE()) {
                                // BE formats with the current language's locale, so the output
                                // follows the chosen language.
                                locale = getCurrentLocale();
                            } else if (isPL()) {
                                locale = LocaleManager.LOCALE_POLAND;
                            } else if (isSE()) {
                                locale = LocaleManager.LOCALE_SWEDEN;
                            } else if (isAT()) {
                                locale = LocaleManager.LOCALE_AUSTRIA;
                            }
                        }
                    }
                }
            }
        }

        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(locale);
        // Drops any fraction so the int amount prints with no decimal part.
        currencyFormat.setMaximumFractionDigits(0);
        return currencyFormat.format(price);
    }

    public static String getRegionPrice(double price, boolean needFree) {
        // With needFree, any price at or below 0.001, including negatives, is shown as free.
        // Unlike the int version, this one has no hand-built UK branch.
        if (price <= 0.001f && needFree) {
            return getString(R.string.TXT_FREE);
        }

        Locale locale = Locale.US;
        if (isFR()) {
            locale = Locale.FRANCE;
        } else {
            if (isUK()) {
                locale = Locale.UK;
            } else {
                if (isDE()) {
                    locale = Locale.GERMANY;
                } else {
                    if (isIT()) {
                        locale = Locale.ITALY;
                        if (Locale.getDefault().equals(Locale.ITALY)) {
                            NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                            String currencySymbol = "";
                            if (format.getCurrency() != null) {
                                currencySymbol = format.getCurrency().getSymbol();
                            }
                            // Keeps two decimals, so 1234.5 gives "1.234,50" followed by a space
                            // and the symbol.
                            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
                            decimalFormatSymbols.setDecimalSeparator(',');
                            decimalFormatSymbols.setGroupingSeparator('.');
                            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                            return decimalFormat.format(price) + " " + currencySymbol;
                        }
                    } else {
                        if (isCA()) {
                            locale = Locale.CANADA;
                        } else {
                            if (isES()) {
                                locale = LOCALE_SPANISH;
                            } else if (isIE()) {
                                locale = LOCALE_IRELAND;
                            } else if (isNL()) {
                                locale = LOCALE_NETHELANDS;
                            } else if (isBE()) {
                                locale = getCurrentLocale();
                            } else if (isPL()) {
                                locale = LocaleManager.LOCALE_POLAND;
                            } else if (isSE()) {
                                locale = LocaleManager.LOCALE_SWEDEN;
                            } else if (isAT()) {
                                locale = LocaleManager.LOCALE_AUSTRIA;
                            }
                        }
                    }
                }
            }
        }

        // The locale's default digits are kept, so the US shows 12 as "$12.00".
        return NumberFormat.getCurrencyInstance(locale).format(price);
    }

    public static String getRegionPrice(float price) {
        // The float is widened to double, and needFree is false.
        return getRegionPrice(price, false);
    }

    public static String getRegionPrice_EffectiveInteger(double price) {
        return getRegionPrice_EffectiveInteger(price, false);
    }

    /**
     * Removes zero cents after formatting. "$12.00" becomes "$12", and "1.200,00 €" becomes "1.200
     * €" because the ",00" there is followed by a space. "1,005.50" is left alone, because its
     * ",00" is followed by a digit.
     */
    public static String getRegionPrice_EffectiveInteger(double price, boolean needFree) {
        String priceText = getRegionPrice(price, needFree);
        if (priceText.endsWith(".00")) {
            priceText = priceText.replace(".00", "");
        } else if (priceText.contains(",00")) {
            // only strip ",00" that is not followed by more digits (i.e. not a grouping separator)
            priceText = priceText.replaceAll(",00(?!\\d)", "");
        }
        return priceText;
    }


}
