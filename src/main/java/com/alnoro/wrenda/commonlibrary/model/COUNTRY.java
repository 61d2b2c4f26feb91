/*
 * Describes each supported country by the locales it offers, its default locale, a current locale
 * and its two-letter code. The constructor sets the current locale to the default, and
 * setCurrentLanguage can change it later. Enum constants exist once per process, so that current
 * locale and the locale lists are state shared by every caller. CountryStr supplies the codes and
 * CountryLocale supplies the locales that Locale has no constant for. CountryStr and CountryLocale
 * are nested classes and are initialised when first used.
 */
package com.alnoro.wrenda.commonlibrary.model;

import java.util.ArrayList;
import java.util.Locale;

public enum  COUNTRY {
    /**
     * The US offers English plus LOCALE_SPANISH, which is Spain's es_ES locale, not a US Spanish
     * one.
     */
    COUNTRY_US(new ArrayList<Locale>() {
        {
            add(Locale.US);
            add(CountryLocale.LOCALE_SPANISH);
        }
    }, Locale.US, CountryStr.US_IDENTIFIER),
    COUNTRY_UK(new ArrayList<Locale>() {{
        add(Locale.UK);
    }}, Locale.UK, CountryStr.UK_IDENTIFIER),
    COUNTRY_DE(new ArrayList<Locale>() {{
        add(Locale.GERMANY);
    }}, Locale.GERMANY, CountryStr.DE_IDENTIFIER),
    COUNTRY_FR(new ArrayList<Locale>() {{
        add(Locale.FRANCE);
    }}, Locale.FRANCE, CountryStr.FR_IDENTIFIER),
    COUNTRY_CA(new ArrayList<Locale>() {{
        add(Locale.CANADA);
    }}, Locale.CANADA, CountryStr.CA_IDENTIFIER),
    COUNTRY_IE(new ArrayList<Locale>() {{
        add(CountryLocale.LOCALE_IRELAND);
    }}, CountryLocale.LOCALE_IRELAND, CountryStr.IE_IDENTIFIER),
    COUNTRY_ES(new ArrayList<Locale>() {{
        add(CountryLocale.LOCALE_SPANISH);
    }}, CountryLocale.LOCALE_SPANISH, CountryStr.ES_IDENTIFIER),
    COUNTRY_IT(new ArrayList<Locale>() {{
        add(Locale.ITALY);
    }}, Locale.ITALY, CountryStr.IT_IDENTIFIER),
    COUNTRY_FI(new ArrayList<Locale>() {{
        add(CountryLocale.LOCALE_FINLAND);
    }}, CountryLocale.LOCALE_FINLAND, CountryStr.FI_IDENTIFIER),
    /**
     * Belgium lists Dutch first and also makes it the default, so a new COUNTRY_BE reports nl_BE
     * until setCurrentLanguage switches it to fr_BE.
     */
    COUNTRY_BE(new ArrayList<Locale>() {{
        add(CountryLocale.LOCALE_BELGIUM_NL);
        add(CountryLocale.LOCALE_BELGIUM_FR);
    }}, CountryLocale.LOCALE_BELGIUM_NL, CountryStr.BE_IDENTIFIER),
    COUNTRY_NL(new ArrayList<Locale>() {{
        add(CountryLocale.LOCALE_NETHERLANDS);
    }}, CountryLocale.LOCALE_NETHERLANDS, CountryStr.NL_IDENTIFIER),
    COUNTRY_IN(new ArrayList<Locale>() {{
        add(CountryLocale.LOCALE_INDIA);
    }}, CountryLocale.LOCALE_INDIA, CountryStr.IN_IDENTIFIER),
    COUNTRY_PL(new ArrayList<Locale>() {{
        add(CountryLocale.LOCALE_POLAND);
    }}, CountryLocale.LOCALE_POLAND, CountryStr.PL_IDENTIFIER),
    COUNTRY_SE(new ArrayList<Locale>() {{
        add(CountryLocale.LOCALE_SWEDEN);
    }}, CountryLocale.LOCALE_SWEDEN, CountryStr.SE_IDENTIFIER),

    COUNTRY_AT(new ArrayList<Locale>() {
        {
            add(CountryLocale.LOCALE_AUSTRIA);
        }
    }, CountryLocale.LOCALE_AUSTRIA, CountryStr.AT_IDENTIFIER);

    /**
     * Each list is an anonymous ArrayList subclass filled in its initializer block. The getter
     * hands back this same list, so a caller that changes it changes the constant for everyone.
     */
    private ArrayList<Locale> supportLanguages;
    private Locale defaultLanguage;
    /**
     * Not final: setCurrentLanguage replaces it for the whole process.
     */
    private Locale currentLanguage;
    private String countryName;

    /**
     * The iso argument is stored as countryName, for example COUNTRY_UK gets "GB".
     */
    COUNTRY(ArrayList<Locale> supportedList, Locale defaultLang, String iso) {
        supportLanguages = supportedList;
        defaultLanguage = defaultLang;
        currentLanguage = defaultLang;
        countryName = iso;
    }

    public ArrayList<Locale> getSupportLanguages() {
        return supportLanguages;
    }
    public Locale getDefaultLanguage() {
        return defaultLanguage;
    }
    public Locale getCurrentLanguage() {
        return currentLanguage;
    }
    public String getCountryName() {
        return countryName;
    }
    /**
     * Accepts any Locale, including one that is not in supportLanguages, and also null.
     */
    public void setCurrentLanguage(Locale lang) {
        currentLanguage = lang;
    }


    /**
     * Two-letter ISO 3166 country codes; the United Kingdom uses "GB", not "UK".
     */
    public static class CountryStr {
        public static final String US_IDENTIFIER = "US";
        public static final String UK_IDENTIFIER = "GB";
        public static final String DE_IDENTIFIER = "DE";
        public static final String FR_IDENTIFIER = "FR";
        public static final String CA_IDENTIFIER = "CA";
        public static final String IE_IDENTIFIER = "IE";
        public static final String ES_IDENTIFIER = "ES";
        public static final String IT_IDENTIFIER = "IT";
        public static final String FI_IDENTIFIER = "FI";
        //Belgium has two languages; nl is the default language.
        public static final String BE_IDENTIFIER = "BE";
        public static final String NL_IDENTIFIER = "NL";
        public static final String IN_IDENTIFIER = "IN";
        public static final String PL_IDENTIFIER = "PL";
        public static final String SE_IDENTIFIER = "SE";

        public static final String AT_IDENTIFIER = "AT";
    }

    /**
     * The fields are static but not final. Assigning one after COUNTRY is set up does not change
     * the locales its constants already hold.
     */
    public static class CountryLocale {
        /**
         * Spain's locale, shared by COUNTRY_ES and the Spanish option of COUNTRY_US.
         */
        public static Locale LOCALE_SPANISH = new Locale("es", "ES");
        public static Locale LOCALE_IRELAND = new Locale("en", "IE");
        public static Locale LOCALE_BELGIUM = new Locale("en", "BE");
        public static Locale LOCALE_FINLAND = new Locale("fi", "FI");
        public static Locale LOCALE_NETHERLANDS = new Locale("nl", "NL");
        public static Locale LOCALE_BELGIUM_NL = new Locale("nl", "BE");
        public static Locale LOCALE_BELGIUM_FR = new Locale("fr", "BE");

        public static Locale LOCALE_INDIA = new Locale("en", "IN");
        public static Locale LOCALE_POLAND = new Locale("pl", "PL");
        public static Locale LOCALE_SWEDEN = new Locale("sv", "SE");


        public static Locale LOCALE_AUSTRIA = new Locale("de", "AT");
        public static Locale LOCALE_NETHELANDS = new Locale("nl", "NL");
    }
}
