/*
 * Static helpers that turn the country and language held by PBLocaleManager into country checks,
 * per-country strings and formatted prices. Each isXX method reads the current country from the
 * shared manager on every call, so results follow a later country change without any cache to
 * reset. The other methods chain these checks as if/else ladders, where the first match wins and a
 * fall-through default covers unmatched or unset countries. Prices go through java.text currency
 * formatting with a per-country Locale, except France, French-speaking Belgium and (when the
 * device default is Italy) Italy, which use hand-built separators. It also tests URL hosts against
 * a fixed domain list and returns per-country deep links and app package names.
 */
package com.zalrolix.wrenda;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.zalrolix.wrenda.tools.Utils;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Functions of different countries
 */

public class FPLocalize {

    /////////////////////////////////////////////
    // Static params

    public static Locale LOCALE_IRELAND = new Locale("en", "IE");

    /////////////////////////////////////////////
    // Methods

    public static boolean isFR() {
        // The null check makes every country test false while no country is chosen; the match is
        // exact and case-sensitive on the stored code.
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("FR"));
    }

    public static boolean isUS() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("US"));
    }

    public static boolean isUK() {
        // The UK is stored under the ISO code "GB", not "UK"; getCountry maps it to "UK" while
        // getCountryCode gives "gb".
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("GB"));
    }

    public static boolean isDE() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("DE"));
    }

    public static boolean isIT() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("IT"));
    }

    public static boolean isCA() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("CA"));
    }

    public static boolean isES() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("ES"));
    }

    public static boolean isIE() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("IE"));
    }

    public static boolean isBE() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("BE"));
    }

    public static boolean isFI() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("FI"));
    }

    public static boolean isNL() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("NL"));
    }

    public static boolean isPL() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("PL"));
    }

    public static boolean isSE() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("SE"));
    }

    public static boolean isAT() {
        return (PBLocaleManager.sharedManager().getCurrentCountry() != null &&
                PBLocaleManager.sharedManager().getCurrentCountry().getCountryName().equals("AT"));
    }

    public static boolean isLaunguageFR() {
        // TextUtils.isEmpty covers both null and "", and the comparison ignores case, so "FR" and
        // "fr" both count as French.
        return !TextUtils.isEmpty(PBLocaleManager.sharedManager().getCurrentLanguageName()) &&
                PBLocaleManager.sharedManager().getCurrentLanguageName().equalsIgnoreCase("fr");
    }

    public static boolean isLaunguageEN() {
        return !TextUtils.isEmpty(PBLocaleManager.sharedManager().getCurrentLanguageName()) &&
                PBLocaleManager.sharedManager().getCurrentLanguageName().equalsIgnoreCase("en");
    }

    public static boolean isLaunguageDE() {
        return !TextUtils.isEmpty(PBLocaleManager.sharedManager().getCurrentLanguageName()) &&
                PBLocaleManager.sharedManager().getCurrentLanguageName().equalsIgnoreCase("de");
    }

    public static boolean isLaunguageIT() {
        return !TextUtils.isEmpty(PBLocaleManager.sharedManager().getCurrentLanguageName()) &&
                PBLocaleManager.sharedManager().getCurrentLanguageName().equalsIgnoreCase("it");
    }

    public static boolean isLaunguageES() {
        return !TextUtils.isEmpty(PBLocaleManager.sharedManager().getCurrentLanguageName()) &&
                PBLocaleManager.sharedManager().getCurrentLanguageName().equalsIgnoreCase("es");
    }

    public static boolean isLaunguageNL() {
        return !TextUtils.isEmpty(PBLocaleManager.sharedManager().getCurrentLanguageName()) &&
                PBLocaleManager.sharedManager().getCurrentLanguageName().equalsIgnoreCase("nl");
    }

    public static boolean isLaunguagePL() {
        return !TextUtils.isEmpty(PBLocaleManager.sharedManager().getCurrentLanguageName()) &&
                PBLocaleManager.sharedManager().getCurrentLanguageName().equalsIgnoreCase("pl");
    }

    public static Locale getCurrentLocale() {
        // Unlike the isXX checks there is no null guard here, so a current country must already be
        // set.
        return PBLocaleManager.sharedManager().getCurrentCountry().getCurrentLanguage();
    }

    public static String getString(int resId) {
        // Resolves the resource through the most recent activity when one is available, otherwise
        // through the application instance.
        if (BaseActivity.getLastPossibleActivity() != null) {
            return BaseActivity.getLastPossibleActivity().getString(resId);
        } else {
            return PurpleRainApp.getLastInstance().getString(resId);
        }
    }

    /**
     * Returns true only for a non-empty URL whose host equals one of the listed base domains or is
     * a subdomain of one; an empty URL or one that fails to parse gives false.
     */
    public static boolean isOverlayUrlValidDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            String domainName = null;
            try {
                domainName = Utils.getDomainName(url);
            } catch (URISyntaxException e) {
                // domainName stays null here, so the isEmpty check below makes the result false
                // instead of throwing.
                e.printStackTrace();
            }
            boolean isOverlayUrlValidDomain = !TextUtils.isEmpty(domainName)
                    && (isDomainOrSubdomainOf(domainName, "orderpix.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-uk.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-fr.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-de.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-it.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-es.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-ca.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-ie.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-in.example")
                    || isDomainOrSubdomainOf(domainName, "pixorder-in.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-pl.example")
                    || isDomainOrSubdomainOf(domainName, "orderpix-at.example")
            );
            return isOverlayUrlValidDomain;
        }

        return false;
    }

    private static boolean isDomainOrSubdomainOf(String domainName, String baseDomain) {
        // The leading dot keeps lookalike hosts out: for base "x.example", "shop.x.example"
        // matches but "myx.example" does not.
        return domainName.equals(baseDomain) || domainName.endsWith("." + baseDomain);
    }


    // Current country code
    public static String getCountry() {
        String myCountry = "";
        // With no stored country, start from the first entry of the country list and switch to the
        // system country only if the list contains it; the list must not be empty or get(0)
        // throws.
        if (TextUtils.isEmpty(PBLocaleManager.sharedManager().LoadCurrentCountry())) {
            // whatever first
            myCountry = PBLocaleManager.sharedManager().getCountryList().get(0).getCountryName();
            String systemCountry = PBLocaleManager.sharedManager().getSystemCountry();
            if (!TextUtils.isEmpty(systemCountry)) {
                for (LocaleManager.Country country : PBLocaleManager.sharedManager().getCountryList()) {
                    if (country.getCountryName().equalsIgnoreCase(systemCountry)) {
                        // A matched system country is returned as given except that any case of
                        // "gb" becomes "UK"; for example system "de" returns "de" in lowercase,
                        // while a system "jp" that is not in the list leaves the first list entry.
                        myCountry = systemCountry.equalsIgnoreCase("gb") ? "UK" : systemCountry;
                        break;
                    }
                }
            }
        } else if (isFR()) {
            myCountry = "FR";
        } else if (isUK()) {
            // Stored code "GB" is reported as "UK" here.
            myCountry = "UK";
        } else if (isDE()) {
            myCountry = "DE";
        } else if (isIT()) {
            myCountry = "IT";
        } else if (isCA()) {
            myCountry = "CA";
        } else if (isES()) {
            myCountry = "ES";
        } else if (isIE()) {
            myCountry = "IE";
        } else if (isBE()) {
            myCountry = "BE";
        } else if (isNL()) {
            myCountry = "NL";
        } else if (isPL()) {
            myCountry = "PL";
        } else if (isSE()) {
            myCountry = "SE";
        } else if (isAT()) {
            myCountry = "AT";
        } else {
            // A stored country that matches none of the checks above, including "US", lands here.
            myCountry = "US";
        }
        return myCountry;
    }

    public static String getCurrencySymbol() {
        // Euro countries are tested first. A country matched by no branch, including the case
        // where no country is set, returns "TBD" rather than the initial "$".
        String s = "$";
        if (isFR() || isDE() || isIT() || isES() || isIE() || isNL() || isBE() || isAT()) {
            s = "€";
        } else if (isSE()) {
            s = "kr";
        } else if (isUS()) {
            s = "$";
        } else if (isUK()) {
            s = "£";
        } else if (isCA()) {
            s = "$";
        } else if (isPL()) {
            s = "zł";
        } else
            s = "TBD";
        return s;
    }

    public static String getDecimalSymbol() {
        String s = ".";
        // Continental countries use a comma; everything else, including no country, keeps the
        // default ".".
        if (isFR() || isDE() || isIT() || isES() || isNL() || isBE() || isPL() || isAT() || isSE()) {
            s = ",";
        } else if (isUS() || isUK() || isCA() || isIE()) {
            s = ".";
        }
        return s;
    }

    public static String getFPPackageName() {
        if (isUK()) {
            // Several countries share one package: DE and AT share one, and NL, BE, PL and SE
            // share another.
            return "com.zalrolix.fpuk";
        } else if (isDE() || isAT()) {
            return "com.zalrolix.fpde";
        } else if (isFR()) {
            return "com.zalrolix.fpfr";
        } else if (isIT()) {
            return "com.zalrolix.fpit";
        } else if (isCA()) {
            return "com.zalrolix.fpca";
        } else if (isES()) {
            return "com.zalrolix.fpes";
        } else if (isIE()) {
            return "com.zalrolix.fpie";
        } else if (isNL() || isBE() || isPL() || isSE()) {
            return "com.zalrolix.fpnl";
        } else {
            // US, any unlisted country and the no-country case all end here.
            return "com.alnoro.jallator";
        }
    }

    public static String getGroupSymbol() {
        String s = ",";
        if (isFR()) {
            // France groups thousands with a space; unmatched countries keep the default ",".
            s = " ";
        } else if (isUS() || isUK() || isCA() || isIE()) {
            s = ",";
        } else if (isDE() || isIT() || isES() || isNL() || isBE() || isPL() || isAT() || isSE()) {
            s = ".";
        }
        return s;
    }

    public static String getCurrencyCode() {
        // A country matched by no branch, or none set, keeps "USD".
        String s = "USD";
        if (isFR() || isDE() || isIT() || isES() || isIE() || isNL() || isBE() || isAT()) {
            s = "EUR";
        } else if (isUS()) {
            s = "USD";
        } else if (isUK()) {
            s = "GBP";
        } else if (isCA()) {
            s = "CAD";
        } else if (isPL()) {
            s = "PLN";
        } else if (isSE()) {
            s = "SEK";
        }
        return s;
    }

    public static String LocalIdentifier() {
        // Returns a Java-style language_country tag with "en_US" as the default. Belgium is the
        // only case that depends on language: French gives "fr_BE", any other language gives
        // "nl_BE".
        String s = "en_US";
        if (isUS()) {
            s = "en_US";
        } else if (isUK()) {
            s = "en_GB";
        } else if (isDE()) {
            s = "de_DE";
        } else if (isFR()) {
            s = "fr_FR";
        } else if (isIT()) {
            s = "it_IT";
        } else if (isCA()) {
            s = "en_CA";
        } else if (isES()) {
            s = "es_ES";
        } else if (isIE()) {
            s = "en_IE";
        } else if (isNL()) {
            s = "nl_NL";
        } else if (isPL()) {
            s = "pl_PL";
        } else if (isSE()) {
            s = "sv_SE";
        } else if (isAT()) {
            s = "de_AT";
        } else if (isBE()) {
            s = isLaunguageFR() ? "fr_BE" : "nl_BE";
        }
        return s;
    }

    public static String getCountryCode() {
        // Lowercase ISO codes, so the UK is "gb" here, unlike the "UK" from getCountry; the
        // default is "us".
        String s = "us";
        if (isUS()) {
            s = "us";
        } else if (isUK()) {
            s = "gb";
        } else if (isDE()) {
            s = "de";
        } else if (isFR()) {
            s = "fr";
        } else if (isIT()) {
            s = "it";
        } else if (isCA()) {
            s = "ca";
        } else if (isES()) {
            s = "es";
        } else if (isIE()) {
            s = "ie";
        } else if (isNL()) {
            s = "nl";
        } else if (isBE()) {
            s = "be";
        } else if (isPL()) {
            s = "pl";
        } else if (isSE()) {
            s = "se";
        } else if (isAT()) {
            s = "at";
        }
        return s;
    }

    public static String getLocaleString() {
        if (TextUtils.isEmpty(PBLocaleManager.sharedManager().LoadCurrentCountry())) {
            // %S uppercases its argument, so language "en" and country "gb" give "en-GB". System
            // values are used until a country is stored, and the stored language and country after
            // that.
            return String.format("%s-%S", PBLocaleManager.sharedManager().getSystemLanguage(), PBLocaleManager.sharedManager().getSystemCountry());
        } else {
            return String.format("%s-%S", PBLocaleManager.sharedManager().getCurrentLanguageName(), PBLocaleManager.sharedManager().getCurrentCountry().getCountryName());
        }
    }

    public static String getRegionPrice_EvendollarToInt(float money) {
        String changePrice;
        // Only France and Sweden ask the formatter to drop a zero fraction. Other countries then
        // rely on the ".00" strip below, for example US 12.0 formats as "$12.00" and becomes
        // "$12"; prices that use a comma decimal keep their ",00".
        String price = getRegionPrice(money, isFR() || isSE());
        if (price.endsWith(".00"))
            changePrice = price.replace(".00", "");
        else
            changePrice = price;
        return changePrice;

    }

    public static String getRegionPrice(float money) {
        return getRegionPrice(money, false);
    }

    /**
     * Get regional price.
     *
     * @param money                 Price in float value.
     * @param wholeNumberIfPossible If calculated price is whole number, get it in whole number format(nodecimal point)
     * @return Regional price in string format.
     */
    public static String getRegionPrice(float money, boolean wholeNumberIfPossible) {
        // France, and Belgium with French as the language, bypass the currency formatter and use
        // getRegionPrice_FR.
        if (isFR()) {
            return getRegionPrice_FR(money, wholeNumberIfPossible);
        }

        NumberFormat currencyFormatter;
        Locale storeLocale = Locale.US;
        if (isUS()) {
            storeLocale = Locale.US;
        } else if (isUK()) {
            storeLocale = Locale.UK;
        } else if (isDE()) {
            storeLocale = Locale.GERMANY;
        } else if (isIT()) {
            storeLocale = Locale.ITALY;
            // The hand-built Italian format is used only when the device default locale is Italy;
            // otherwise Italy falls through to the generic formatter with Locale.ITALY. Example:
            // 1234.5 gives "1.234,50" followed by a space and the symbol, and with
            // wholeNumberIfPossible, 1234.0 gives "1.234" and the symbol.
            if (Locale.getDefault().equals(Locale.ITALY)) {
                currencyFormatter = NumberFormat.getCurrencyInstance(storeLocale);
                String symbol = currencyFormatter.getCurrency().getSymbol();
                DecimalFormat df = new DecimalFormat("#,##0.00");
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(storeLocale);
                otherSymbols.setDecimalSeparator(',');
                otherSymbols.setGroupingSeparator('.');
                df.setDecimalFormatSymbols(otherSymbols);
                // format it
                String formattedValue = df.format(money);
                if (wholeNumberIfPossible && formattedValue.endsWith(",00"))
                    formattedValue = formattedValue.replace(",00", "");
                return formattedValue + " " + symbol;
            }
        } else if (isCA()) {
            storeLocale = Locale.CANADA;
        } else if (isES()) {
            storeLocale = new Locale("es", "ES");
        } else if (isIE()) {
            storeLocale = new Locale("en", "IE");
        } else if (isNL()) {
            storeLocale = new Locale("nl", "NL");
        } else if (isPL()) {
            storeLocale = new Locale("pl", "PL");
        } else if (isSE()) {
            storeLocale = new Locale("sv", "SE");
        } else if (isBE()) {
            if (isLaunguageFR())
                return getRegionPrice_FR(money, wholeNumberIfPossible);
            // Belgium in any language other than French is formatted with the Netherlands locale.
            storeLocale = new Locale("nl", "NL");
        } else if (isAT()) {
            storeLocale = new Locale("de", "AT");
        }

        currencyFormatter = NumberFormat.getCurrencyInstance(storeLocale);
        if (wholeNumberIfPossible) {
            // Rounds to cents with the formatter's rounding mode (HALF_EVEN for DecimalFormat by
            // default), then drops all decimals if nothing remains after the integer part.
            // Example: 12.004 rounds to 12.00, so US output is "$12"; 12.5 keeps "$12.50".
            BigDecimal bd = BigDecimal.valueOf(money);
            bd = bd.setScale(2, currencyFormatter.getRoundingMode());
            if (bd.subtract(BigDecimal.valueOf(bd.intValue())).compareTo(BigDecimal.ZERO) == 0) {
                currencyFormatter.setMaximumFractionDigits(0);
            }
        }
        // The unrounded float is formatted; with zero fraction digits the formatter rounds it
        // itself, so 12.004 prints as a whole number.
        return currencyFormatter.format(money);

    }

    /**
     * Get France format regional price  value.
     */
    private static String getRegionPrice_FR(float money, boolean wholeNumberIfPossible) {
        // Builds the French format by hand: a space groups thousands, a comma marks decimals, and
        // the currency symbol follows with no space. Example: 1234.5 gives "1 234,50" plus the
        // symbol; 1234.0 with wholeNumberIfPossible gives "1 234" plus the symbol.
        String priceValue = "";
        Locale frLocal = Locale.FRANCE;
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(frLocal);
        String symbol = currencyFormatter.getCurrency().getSymbol();
        DecimalFormat df = new DecimalFormat("#,##0.00");
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(frLocal);
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);
        // format it
        String formattedValue = df.format(money);
        if (wholeNumberIfPossible && formattedValue.endsWith(",00")) {
            priceValue = formattedValue.replace(",00", "");
        } else {
            priceValue = formattedValue;
        }
        priceValue = priceValue + symbol;
        return priceValue;
    }

    /////////////////////////////////////////////////////////
    // Deep link springboard

    // Default FreeGifts tiles deeplink
    public static String getDefaultFGLinkClassifiedByLocale() {
        // An empty string means there is no default link for the current country; only the US has
        // one.
        if (!isUS())
            return "";
        return "https://presentlink.example/Zjbd/pbspringboard";
    }

    // Default FreeGifts PCA deeplink
    public static String getDefaultFGPCALinkClassifiedByLocale() {
        if (!isUS())
            return "";
        return "https://presentlink.example/Zjbd/pbpca";
    }

    // Default FreeGifts discovery deeplink
    public static String getDefaultFGDiscoveryLinkClassifiedByLocale() {
        if (!isUS())
            return "";

        return "https://presentlink.example/Zjbd/pbdiscovery";
    }


    // Default FreeCard tiles deeplink
    public static String getDefaultFCLinkClassifiedByLocale() {
        // Only the UK gets a default link here; every other country gets "".
        if (!isUK())
            return "";
        return "https://greetinglink.example/springboard_for_PB";
    }

    // Default FreePrint tiles deeplink if any
    public static String getDefaultPTLinkClassifiedByLocale() {
        // One link per listed country, and "" for Belgium, the Netherlands, Canada, an unlisted
        // country or no country set.
        if (isUS()) {
            return "https://squarelink.example/3dcz/pbussb";
        } else if (isUK()) {
            return "https://squarelink.example/3dcz/pbuksb";
        } else if (isIE()) {
            return "https://squarelink.example/3dcz/pbiesb";
        } else if (isFR()) {
            return "https://squarelink.example/3dcz/pbfrsb";
        } else if (isIT()) {
            return "https://squarelink.example/3dcz/pbitsb";
        } else if (isPL()) {
            return "https://squarelink.example/3dcz/pbplsb";
        } else if (isSE()) {
            return "https://squarelink.example/3dcz/pbplsb";
        } else if (isDE()) {
            return "https://squarelink.example/3dcz/pbdesb";
        } else if (isAT()) {
            return "https://squarelink.example/3dcz/pbatsb";
        } else if (isES()) {
            return "https://squarelink.example/3dcz/pbessb";
        } else
            return "";
    }

    // Default FreePrint tiles deeplink if any
    public static String getDefaultFPLinkClassifiedByLocale() {
        // Same pattern as the method above, but the Netherlands and Belgium have links here while
        // Canada and unlisted countries get "".
        if (isUS()) {
            return "https://squarelink.example/3dcz/fpussb";
        } else if (isUK()) {
            return "https://squarelink.example/3dcz/fpuksb";
        } else if (isIE()) {
            return "https://squarelink.example/3dcz/fpiesb";
        } else if (isFR()) {
            return "https://squarelink.example/3dcz/fpfrsb";
        } else if (isIT()) {
            return "https://squarelink.example/3dcz/fpitsb";
        } else if (isNL()) {
            return "https://squarelink.example/3dcz/fpnlsb";
        } else if (isBE()) {
            return "https://squarelink.example/3dcz/fpbesb";
        } else if (isDE()) {
            return "https://squarelink.example/3dcz/fpdesb";
        } else if (isES()) {
            return "https://squarelink.example/3dcz/fpessb";
        } else if (isPL()) {
            return "https://squarelink.example/3dcz/fpplsb";
        } else if (isSE()) {
            return "https://squarelink.example/3dcz/fpplsb";
        } else if (isAT()) {
            return "https://squarelink.example/3dcz/fpatsb";
        } else
            return "";
    }

    // Default Ink deeplink
    public static String getDefaultINKLinkClassifiedByLocale() {
        if (!isUS())
            return "";
        return "https://notelink.example/springboard_for_PB";
    }

    // Default FC app package, always
    public static String getFCPackageName() {
        // The package names from here down are fixed values that do not depend on the current
        // country.
        return "com.zalrolix.fpcards.ww";
    }

    // Default FreeGifts app package, always
    public static String getGiftPackageName(){
        return "com.zalrolix.fpgifts.ww";
    }
    // Defautl Ink app package, always
    public static String getInkPackageName() {
        return "com.sincerely.android.ink";
    }

    // Default PhotoBooks app package, always
    public static String getPBPackageName() {
        return "com.alnoro.wrendaus";
    }

}
