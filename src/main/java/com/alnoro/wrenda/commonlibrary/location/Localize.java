/*
 * Maps the country chosen by LocationManager, and for some countries the app's current language
 * from AppInfo, to locale data: currency symbol and code, decimal and grouping separators, locale
 * identifiers, country codes and formatted prices. Each getter walks a chain of country checks in
 * a fixed order and falls back to a US-style default when none matches. The price formatters pick
 * a Locale the same way and let NumberFormat render the amount. The UK and Italy use hand-built
 * patterns when the device default locale equals that country's locale.
 * getRegionPrice_EffectiveInteger trims zero cents from the float form.
 */
package com.alnoro.wrenda.commonlibrary.location;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class Localize {

    /**
     * Locales that have no ready-made constant in Locale, used by the getRegionPrice overloads for
     * Spain, Poland, Ireland, the Netherlands and Austria.
     */
    public static Locale LOCALE_POLAND = new Locale("pl", "PL");
    public static Locale LOCALE_SPANISH = new Locale("es", "ES");
    public static Locale LOCALE_IRELAND = new Locale("en", "IE");
    public static Locale LOCALE_NETHELANDS = new Locale("nl", "NL");
    public static Locale LOCALE_AUSTRIA = new Locale("de", "AT");

    /**
     * Compares the current language code of AppInfo's country without regard to case, and an empty
     * code gives false. The other isLaunguage methods below follow the same pattern with their own
     * code.
     */
    public static boolean isLaunguageFR() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage())
                && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("fr");
    }

    public static boolean isLaunguageEN() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage())
                && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("en");
    }

    public static boolean isLaunguageDE() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage())
                && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("de");
    }

    public static boolean isLaunguageIT() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage())
                && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("it");
    }

    public static boolean isLaunguageES() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage())
                && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("es");
    }

    public static boolean isLaunguageNL() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage())
                && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("nl");
    }

    public static boolean isLaunguagePL() {
        return !TextUtils.isEmpty(AppInfo.getCountry().getCurrentLanguage().getLanguage())
                && AppInfo.getCountry().getCurrentLanguage().getLanguage().equalsIgnoreCase("pl");
    }

    /**
     * Returns the language Locale held by AppInfo's country. getRegionPrice uses it directly for
     * Belgium, so the Belgian price format follows the chosen language.
     */
    public static Locale getCurrentLocale() {
        return AppInfo.getCountry().getCurrentLanguage();
    }

    /**
     * The eight euro countries share one symbol. Any country not checked here gets "TBD", and that
     * includes Sweden even though getCurrencyCode maps it to SEK.
     */
    public static String getCurrencySymbol() {
        String currencySymbol = "TBD";
        if (LocationManager.isFR() || LocationManager.isDE() || LocationManager.isIT()
                || LocationManager.isES() || LocationManager.isIE() || LocationManager.isNL()
                || LocationManager.isBE() || LocationManager.isAT()) {
            currencySymbol = "\u20ac";
        } else if (LocationManager.isUS()) {
            currencySymbol = "$";
        } else if (LocationManager.isUK()) {
            currencySymbol = "\u00a3";
        } else if (LocationManager.isCA()) {
            currencySymbol = "$";
        } else if (LocationManager.isPL()) {
            currencySymbol = "z\u0142";
        }

        return currencySymbol;
    }

    public static String getDecimalSymbol() {
        // Unlisted countries also get ".". The US/UK/CA/IE branch leaves the default unchanged.
        String decimalSymbol = ".";

        // Ireland uses euros but not the decimal comma, so it is left out of this list and lands
        // in the "." branch.
        if (LocationManager.isFR() || LocationManager.isDE() || LocationManager.isIT()
                || LocationManager.isES() || LocationManager.isNL()
                || LocationManager.isBE() || LocationManager.isPL() || LocationManager.isAT()) {
            decimalSymbol = ",";
        } else if (LocationManager.isUS() || LocationManager.isUK() || LocationManager.isCA()
                || LocationManager.isIE()) {
            decimalSymbol = ".";
        }

        return decimalSymbol;
    }

    /**
     * France uses a space, most continental countries a dot, and English-speaking ones the default
     * comma. Belgium depends on the language: French gives a space, Dutch gives a dot, and any
     * other language keeps ",".
     */
    public static String getGroupSymbol() {
        String groupSymbol = ",";

        if (LocationManager.isFR()) {
            groupSymbol = " ";
        } else if (LocationManager.isUS() || LocationManager.isUK()
                || LocationManager.isCA() || LocationManager.isIE()) {
            groupSymbol = ",";
        } else if (LocationManager.isDE() || LocationManager.isIT() || LocationManager.isES()
                || LocationManager.isNL()
                || LocationManager.isPL() || LocationManager.isAT()) {
            groupSymbol = ".";
        } else if (LocationManager.isBE()) {
            if (Localize.isLaunguageFR()) {
                groupSymbol = " ";
            } else if (Localize.isLaunguageNL()) {
                groupSymbol = ".";
            }
        }

        return groupSymbol;
    }

    /**
     * Unmatched countries fall back to USD. Sweden is checked here but not in getCurrencySymbol.
     */
    public static String getCurrencyCode() {
        String currencyCode = "USD";
        if (LocationManager.isFR() || LocationManager.isDE() || LocationManager.isIT()
                || LocationManager.isES() || LocationManager.isIE() || LocationManager.isNL()
                || LocationManager.isBE() || LocationManager.isAT()) {
            currencyCode = "EUR";
        } else if (LocationManager.isUS()) {
            currencyCode = "USD";
        } else if (LocationManager.isUK()) {
            currencyCode = "GBP";
        } else if (LocationManager.isCA()) {
            currencyCode = "CAD";
        } else if (LocationManager.isPL()) {
            currencyCode = "PLN";
        } else if (LocationManager.isSE()) {
            currencyCode = "SEK";
        }

        return currencyCode;
    }

    /**
     * Builds a language_COUNTRY identifier. Belgium and the US split on the app language: Belgium
     * gives fr_BE for French and nl_BE for any other language, and the US gives es_US only for
     * Spanish. Unmatched countries give en_US.
     */
    public static String LocalIdentifier() {
        String localIdentifiter = "en_US";
        if (LocationManager.isFR()) {
            localIdentifiter = "fr_FR";
        }else if (LocationManager.isUK()) {
            localIdentifiter = "en_GB";
        }else if (LocationManager.isDE()) {
            localIdentifiter = "de_DE";
        }else if (LocationManager.isIT()) {
            localIdentifiter = "it_IT";
        }else if (LocationManager.isCA()) {
            localIdentifiter = "en_CA";
        }else if (LocationManager.isES()) {
            localIdentifiter = "es_ES";
        }else if (LocationManager.isIE()) {
            localIdentifiter = "en_IE";
        }else if (LocationManager.isNL()) {
            localIdentifiter = "nl_NL";
        }else if (LocationManager.isPL()) {
            localIdentifiter = "pl_PL";
        } else if (LocationManager.isAT()) {
            localIdentifiter = "de_AT";
        }else if (LocationManager.isBE()) {
            localIdentifiter = Localize.isLaunguageFR() ? "fr_BE" : "nl_BE";
        }else if (LocationManager.isUS()) {
            if (Localize.isLaunguageES()) {
                localIdentifiter = "es_US";
            } else {
                localIdentifiter = "en_US";
            }
        }else {
            localIdentifiter =  "en_US";
        }

        return localIdentifiter;
    }

    /**
     * The United Kingdom is returned as "UK" here, while getCountryCode returns "gb"; unmatched
     * countries give "US".
     */
    public static String getCountry() {
        String country = "US";
        if (LocationManager.isFR()) {
            country = "FR";
        }else if (LocationManager.isUK()) {
            country = "UK";
        }else if (LocationManager.isDE()) {
            country = "DE";
        }else if (LocationManager.isIT()) {
            country = "IT";
        }else if (LocationManager.isCA()) {
            country = "CA";
        }else if (LocationManager.isES()) {
            country = "ES";
        }else if (LocationManager.isIE()) {
            country = "IE";
        }else if (LocationManager.isNL()) {
            country = "NL";
        }else if (LocationManager.isBE()) {
            country = "BE";
        }else if (LocationManager.isPL()) {
            country = "PL";
        }else if (LocationManager.isAT()) {
            country = "AT";
        }else if (LocationManager.isUS()) {
            country = "US";
        }
        return country;
    }

    /**
     * Lower-case counterpart of getCountry that uses "gb" for the United Kingdom; unmatched
     * countries give "us".
     */
    public static String getCountryCode() {
        String countryCode = "us";
        if (LocationManager.isFR()) {
            countryCode = "fr";
        }else if (LocationManager.isUK()) {
            countryCode = "gb";
        }else if (LocationManager.isDE()) {
            countryCode = "de";
        }else if (LocationManager.isIT()) {
            countryCode = "it";
        }else if (LocationManager.isCA()) {
            countryCode = "ca";
        }else if (LocationManager.isES()) {
            countryCode = "es";
        }else if (LocationManager.isIE()) {
            countryCode = "ie";
        }else if (LocationManager.isNL()) {
            countryCode = "nl";
        }else if (LocationManager.isBE()) {
            countryCode = "be";
        }else if (LocationManager.isPL()) {
            countryCode = "pl";
        }else if (LocationManager.isAT()) {
            countryCode = "at";
        }else if (LocationManager.isUS()) {
            countryCode = "us";
        }
        return countryCode;
    }

    public static String getLocaleString() {
        String language = AppInfo.getCountry().getCurrentLanguage().getLanguage();
        String region = AppInfo.getCountry().getCountryName();

        // %S upper-cases the region, so language "fr" with country name "be" gives "fr-BE".
        return String.format("%s-%S", language, region);
    }

    /**
     * Formats a whole amount with no fraction digits. The UK and Italy take their own path only
     * when the device default locale is exactly that locale. Otherwise every country goes through
     * NumberFormat for the chosen locale, with unmatched countries treated as the US.
     */
    public static String getRegionPrice(int defaultPrice) {
        String prices = "";

        Locale locale = Locale.US;// Default
        if (LocationManager.isFR()) {
            locale = Locale.FRANCE;
        } else if (LocationManager.isUK()) {
            locale = Locale.UK;
            // This is an exact equals check, so a device locale such as English without a country
            // does not match and the NumberFormat path below is used instead.
            if(Locale.getDefault().equals(Locale.UK)){
                // The symbol comes from Currency.getSymbol with the default locale, which this
                // branch has just confirmed is the UK, so it is the local pound sign rather than
                // the currency code.
                Currency fromCurrency = NumberFormat.getCurrencyInstance(locale).getCurrency();
                String symbol = fromCurrency.getSymbol();
                // "," groups thousands here, so 1500 gives "£1,500" with the symbol in front.
                DecimalFormat df = new DecimalFormat("#,##0");
                DecimalFormatSymbols newSymbols = new DecimalFormatSymbols(locale);
                newSymbols.setDecimalSeparator('.');
                newSymbols.setGroupingSeparator(',');
                df.setDecimalFormatSymbols(newSymbols);
                prices = symbol + df.format(defaultPrice);
                return prices;
            }
        } else if (LocationManager.isDE()){
            locale = Locale.GERMANY;
        } else if (LocationManager.isIT()) {
            locale = Locale.ITALY;
            if(Locale.getDefault().equals(Locale.ITALY)){
                // The symbol goes after the number with a space and a dot groups the thousands, so
                // 1500 gives "1.500" followed by a space and the symbol. A null currency gives an
                // empty symbol.
                NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                String itSymbol = format.getCurrency() != null ? format.getCurrency().getSymbol() : "";
                DecimalFormat decimalFormat = new DecimalFormat("#,##0");
                DecimalFormatSymbols naSymbols = new DecimalFormatSymbols(locale);
                naSymbols.setDecimalSeparator(',');
                naSymbols.setGroupingSeparator('.');
                decimalFormat.setDecimalFormatSymbols(naSymbols);
                prices = decimalFormat.format(defaultPrice) + " " + itSymbol;
                return prices;
            }
        }else if (LocationManager.isCA()) {
            locale = Locale.CANADA;
        } else if (LocationManager.isES()) {
            locale = LOCALE_SPANISH;
        } else if (LocationManager.isIE()) {
            locale = LOCALE_IRELAND;
        } else if (LocationManager.isNL()) {
            locale = LOCALE_NETHELANDS;
        } else if (LocationManager.isBE()) {
            locale = getCurrentLocale();
        } else if (LocationManager.isPL()) {
            locale = LOCALE_POLAND;
        } else if (LocationManager.isAT()) {
            locale = LOCALE_AUSTRIA;
        }
        NumberFormat nfCurrency = NumberFormat.getCurrencyInstance(locale);
        // Zero fraction digits drops the cents a currency format would add, so 1500 in the US
        // gives "$1,500" instead of "$1,500.00".
        nfCurrency.setMaximumFractionDigits(0);
        prices = nfCurrency.format(defaultPrice);

        return prices;
    }

    /**
     * Float variant that keeps the currency's fraction digits. Only Italy has a hand-built path
     * here, and the UK goes through NumberFormat like the rest.
     */
    public static String getRegionPrice(float defaultPrice) {
        String prices = "";

        Locale locale = Locale.US;// Default
        if (LocationManager.isFR()) {
            locale = Locale.FRANCE;
        } else if (LocationManager.isUK()) {
            locale = Locale.UK;
        } else if (LocationManager.isDE()){
            locale = Locale.GERMANY;
        } else if (LocationManager.isIT()) {
            locale = Locale.ITALY;
            if(Locale.getDefault().equals(Locale.ITALY)){
                NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                String itSymbol = format.getCurrency() != null ? format.getCurrency().getSymbol() : "";
                // Two fixed decimals with Italian separators, so 1234.5f gives "1.234,50" followed
                // by a space and the symbol.
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                DecimalFormatSymbols naSymbols = new DecimalFormatSymbols(locale);
                naSymbols.setDecimalSeparator(',');
                naSymbols.setGroupingSeparator('.');
                decimalFormat.setDecimalFormatSymbols(naSymbols);
                prices = decimalFormat.format(defaultPrice) + " " + itSymbol;
                return prices;
            }
        }else if (LocationManager.isCA()) {
            locale = Locale.CANADA;
        } else if (LocationManager.isES()) {
            locale = LOCALE_SPANISH;
        } else if (LocationManager.isIE()) {
            locale = LOCALE_IRELAND;
        } else if (LocationManager.isNL()) {
            locale = LOCALE_NETHELANDS;
        } else if (LocationManager.isBE()) {
            locale = getCurrentLocale();
        } else if (LocationManager.isPL()) {
            locale = LOCALE_POLAND;
        } else if (LocationManager.isAT()) {
            locale = LOCALE_AUSTRIA;
        }

        NumberFormat nfCurrency = NumberFormat.getCurrencyInstance(locale);
        prices = nfCurrency.format(defaultPrice);

        return prices;
    }

    /**
     * Removes zero cents from the float price, so "$12.00" becomes "$12" and "12,00 €" becomes "12
     * €". The regex removes ",00" only where no digit follows it, so "$1,000.50" is left as it is.
     */
    public static String getRegionPrice_EffectiveInteger(float defaultPrice) {
        String prices = getRegionPrice(defaultPrice);

        if (prices.endsWith(".00")) {
            prices = prices.replace(".00","");
        } else if (prices.contains(",00")) {
            prices = prices.replaceAll(",00(?!\\d)","");
        }

        return prices;
    }

}
