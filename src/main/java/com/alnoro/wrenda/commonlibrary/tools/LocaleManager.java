/*
 * Abstract Android helper that works out which countries a build offers, tracks the current
 * country and its language, and applies that language to the application and system resources.
 * initialize must run first. It stores the Application, caches the system locale and builds the
 * country list by testing substrings of the build flavor. Every later method reads that list,
 * which is ordered and whose first entry is the fallback. The current country is resolved lazily
 * in getCurrentCountry, or set through forceUpdateCountryLocale, _setDefaultCountry and
 * RetainCurrentAppLanguage. Each of these mirrors the choice into AppInfo through
 * getCOUNTRY_byCountry and persists it through abstract load/save hooks that subclasses supply.
 * Country constants are shared enum singletons whose current language and language list are
 * mutable, so changes made here last for the whole process.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;

import java.util.ArrayList;
import java.util.Locale;

public abstract class LocaleManager {
    static private final String TAG = "LocaleManager";
    /**
     * Two-letter codes compared with Country.mCountryName, with saved country names and with the
     * country part of a locale.
     */
    public static final String US_IDENTIFIER = "US";
    public static final String CA_IDENTIFIER = "CA";
    public static final String UK_IDENTIFIER = "GB";
    /**
     * Second spelling for the UK: COUNTRY_UK stores "GB", but both codes are accepted by
     * initLanguage and forceUpdateCountryLocaleByName, and "UK" is the value sent to
     * setFireBaseCountryProperty.
     */
    public static final String UK_IDENTIFIER_UK = "UK";
    public static final String DE_IDENTIFIER = "DE";
    public static final String AT_IDENTIFIER = "AT";
    public static final String FR_IDENTIFIER = "FR";
    public static final String FI_IDENTIFIER = "FI";
    public static final String NL_IDENTIFIER = "NL";
    public static final String SE_IDENTIFIER = "SE";
    public static final String IE_IDENTIFIER = "IE";
    public static final String ES_IDENTIFIER = "ES";
    public static final String IT_IDENTIFIER = "IT";
    public static final String BE_IDENTIFIER = "BE";
    public static final String IN_IDENTIFIER = "IN";
    public static final String PL_IDENTIFIER = "PL";

    /**
     * Locale
     */
    public static Locale LOCALE_SPANISH = new Locale("es", "ES");
    /**
     * Locales built from a language code and a country code because java.util.Locale has no
     * predefined constant for them; Country entries and initLanguage compare against these exact
     * objects with equals.
     */
    public static Locale LOCALE_IRELAND = new Locale("en", "IE");
    public static Locale LOCALE_BELGIUM = new Locale("en", "BE");
    public static Locale LOCALE_FINLAND = new Locale("fi", "FI");
    public static Locale LOCALE_NETHERLANDS = new Locale("nl", "NL");
    public static Locale LOCALE_BELGIUM_NL = new Locale("nl", "BE");
    public static Locale LOCALE_BELGIUM_FR = new Locale("fr", "BE");
    public static Locale LOCALE_INDIA = new Locale("en", "IN");
    public static Locale LOCALE_POLAND = new Locale("pl", "PL");
    public static Locale LOCALE_AUSTRIA = new Locale("de", "AT");
    public static Locale LOCALE_SWEDEN = new Locale("sv", "SE");

    public static String ACTION_LANGUAGE_UPDATE = "action.language.update";

    /**
     * Null means "not resolved yet"; getCurrentCountry, forceUpdateCountryLocale and
     * RetainCurrentAppLanguage each branch on this.
     */
    protected Country mCurrentCountry = null;
    /**
     * Captured once in initialize, before any locale change, so it keeps the device locale even
     * after _forceUpdateLanguage rewrites the app configuration.
     */
    protected Locale mSystemLocale = null;
    /**
     * Order matters: index 0 is the fallback in _getCountryByName, forceUpdateCountryLocale and
     * _setDefaultCountry.
     */
    protected ArrayList<Country> mCountryList;
    /**
     * Kept so initLanguage and RetainCurrentAppLanguage can use the same substring tests as
     * initialize.
     */
    protected String mBuildFlavor;
    protected Application mApplication;

    /**
     * Only effect: US_WITHOUT_SPANISH removes LOCALE_SPANISH from COUNTRY_US in initialize.
     */
    public enum ProductType{
        US_WITH_SPANISH, US_WITHOUT_SPANISH
    }
    /**
     * Must be called before any other method, since they all read mCountryList, mBuildFlavor,
     * mSystemLocale or mApplication.
     */
    protected void initialize(Application application, final String buildFlavor, final ProductType product){
        this.mApplication = application;
        // mApplication has to be assigned first because getSystemLocale reads the configuration
        // through it when mSystemLocale is still null.
        this.mSystemLocale = getSystemLocale();
        mBuildFlavor = buildFlavor;
        // Anonymous ArrayList subclass whose instance initializer fills the list as it is
        // constructed; every branch adds at least one country, so the list is never empty.
        mCountryList = new ArrayList<Country>(){
            {
                // Branches test case-sensitive substrings in order and the first match wins; for
                // example, a flavor "nl_us" gets the NL/BE/PL/SE list because "nl" is checked
                // before "us".
                if (buildFlavor.contains("_IE")){
                    add(Country.COUNTRY_IE);
                } else if (buildFlavor.contains("nl")){
                    add(Country.COUNTRY_NL);
                    add(Country.COUNTRY_BE);
                    add(Country.COUNTRY_PL);
                    add(Country.COUNTRY_SE);
                } else if (buildFlavor.contains("us")) { // flavor "US"
                    if (product == ProductType.US_WITHOUT_SPANISH){
                        // Removes the locale from the shared enum constant itself, so the US
                        // country offers only en_US everywhere in the process afterwards; calling
                        // this again does nothing once the locale is gone.
                        Country.COUNTRY_US.removeLanguage(LOCALE_SPANISH);
                    }
                    add(Country.COUNTRY_US);
                } else if (buildFlavor.contains("uk")){
                    add(Country.COUNTRY_UK);
                } else if (buildFlavor.contains("de")){
                    add(Country.COUNTRY_DE);
                    add(Country.COUNTRY_AT);
                } else if (buildFlavor.contains("fr")){
                    add(Country.COUNTRY_FR);
                } else if (buildFlavor.contains("es")){
                    add(Country.COUNTRY_ES);
                } else if (buildFlavor.contains("it")){
                    add(Country.COUNTRY_IT);
                } else if (buildFlavor.contains("ca")){
                    add(Country.COUNTRY_CA);
                } else if (buildFlavor.contains("fi")){
                    add(Country.COUNTRY_FI);
                } else if (buildFlavor.contains("in")){
                    add(Country.COUNTRY_IN);
                } else if (buildFlavor.contains("pt")){
                    // Widest list, with US first so US becomes the fallback country for this
                    // flavor.
                    add(Country.COUNTRY_US);
                    add(Country.COUNTRY_UK);
                    add(Country.COUNTRY_IE);
                    add(Country.COUNTRY_FR);
                    add(Country.COUNTRY_IT);
                    add(Country.COUNTRY_DE);
                    add(Country.COUNTRY_ES);
                    add(Country.COUNTRY_NL);
                    add(Country.COUNTRY_BE);
                    add(Country.COUNTRY_AT);
                    add(Country.COUNTRY_PL);
                    add(Country.COUNTRY_SE);
                    if (product == ProductType.US_WITHOUT_SPANISH){
                        Country.COUNTRY_US.removeLanguage(LOCALE_SPANISH);
                    }
                } else if (buildFlavor.contains("et")){
                    add(Country.COUNTRY_US);
                    add(Country.COUNTRY_UK);
                    if (product == ProductType.US_WITHOUT_SPANISH) {
                        Country.COUNTRY_US.removeLanguage(LOCALE_SPANISH);
                    }
                } else {
                    // No known substring matched: the build offers the US only.
                    add(Country.COUNTRY_US);
                }
            }
        };
    }

    /**
     * Resolved once and then cached in mCurrentCountry; later calls return the same object without
     * rereading preferences.
     */
    public Country getCurrentCountry(){
        if (mCurrentCountry == null){
            // With a single supported country there is nothing to choose, so saved values and the
            // system country are ignored.
            if (mCountryList.size() == 1){
                mCurrentCountry = mCountryList.get(0);
            } else if (TextUtils.isEmpty(LoadCurrentCountry())){
                // No saved country: follow the system country
                mCurrentCountry = _getCountryByName(mSystemLocale.getCountry());
            } else {
                // _getCountryByName falls back to the first listed country when the saved name is
                // not in the list.
                mCurrentCountry = _getCountryByName(LoadCurrentCountry());
            }

            // AppInfo is updated only when the country is first resolved here; later changes go
            // through forceUpdateCountryLocale or resetLanguage.
            COUNTRY country = getCOUNTRY_byCountry(mCurrentCountry);
            AppInfo.setCountry(country);
        }
        return mCurrentCountry;
    }

    /**
     * Returns the language code only, for example "es" when the US country is set to
     * LOCALE_SPANISH.
     */
    public String getCurrentLanguageName(){
        if ( getCurrentCountry() != null){
            return getCurrentCountry().getCurrentLanguage().getLanguage();
        }

        return null;
    }

    public ArrayList<Country> getCountryList(){
        return mCountryList;
    }

    /**
     * Pushes the current country's language into the given context's resources. It does nothing
     * until mCurrentCountry has been set, and does nothing for flavors that match none of the
     * listed substrings.
     */
    public void initLanguage(Context context){
        // This set of substrings includes "it" and "fr", unlike the check in
        // RetainCurrentAppLanguage, so the two methods act on different flavors.
        if (mBuildFlavor.contains("nl") || mBuildFlavor.contains("de") || mBuildFlavor.contains("us") || mBuildFlavor.contains("pt") || mBuildFlavor.contains("et") || mBuildFlavor.contains("it") || mBuildFlavor.contains("fr")){
            if (mCurrentCountry != null && mCurrentCountry.getCurrentLanguage() != null){
                // Country part of the current language locale, not Country.mCountryName; for
                // LOCALE_BELGIUM_FR this gives "BE".
                String name = mCurrentCountry.getCurrentLanguage().getCountry();
                Locale language = mCurrentCountry.getCurrentLanguage();

                Resources res = context.getResources();
                Configuration config = res.getConfiguration();
                DisplayMetrics dm = res.getDisplayMetrics();
                // Countries that offer several languages apply the chosen one directly;
                // single-language countries take the locale fixed per code below.
                if (mCurrentCountry.mSupportLanguages.size() > 1){
                    // Comparing first skips the resource update and _forceUpdateLanguage when the
                    // configuration already holds the target locale.
                    if (!config.locale.equals(language)){
                        updateConfiguration(config, language);
                        // The context's resources are updated first; then _forceUpdateLanguage
                        // receives config.locale, which now equals the target, and applies it to
                        // the application and system resources as well.
                        res.updateConfiguration(config, dm);
                        _forceUpdateLanguage(config.locale);
                    }
                } else {
                    // means this is not multi-languages version, use localizated language based on country
                    if (name.equalsIgnoreCase(UK_IDENTIFIER) || name.equalsIgnoreCase(UK_IDENTIFIER_UK)){
                        // Matches both "GB" and "UK", because the country part of the locale may
                        // use either code.
                        if (!config.locale.equals(Locale.UK)){
                            updateConfiguration(config, Locale.UK);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if (name.equalsIgnoreCase(IE_IDENTIFIER)){
                        if (!config.locale.equals(LOCALE_IRELAND)){
                            updateConfiguration(config, LOCALE_IRELAND);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if (name.equalsIgnoreCase(FR_IDENTIFIER)){
                        if (!config.locale.equals(Locale.FRANCE)){
                            updateConfiguration(config, Locale.FRANCE);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if (name.equalsIgnoreCase(IT_IDENTIFIER)) {
                        if (!config.locale.equals(Locale.ITALY)) {
                            updateConfiguration(config, Locale.ITALY);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if (name.equalsIgnoreCase(NL_IDENTIFIER)){
                        if (!config.locale.equals(LOCALE_NETHERLANDS)){
                            updateConfiguration(config, LOCALE_NETHERLANDS);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if (name.equalsIgnoreCase(DE_IDENTIFIER)){
                        if (!config.locale.equals(Locale.GERMANY)){
                            updateConfiguration(config, Locale.GERMANY);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if ( name.equalsIgnoreCase(BE_IDENTIFIER)){
                        // Belgium with a single language left still applies its own current
                        // language rather than a fixed locale.
                        if ( !config.locale.equals(language) ){
                            updateConfiguration(config, language);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if (name.equalsIgnoreCase(PL_IDENTIFIER)){
                        // setCurrentLanguage only accepts entries of the support list, and Poland,
                        // Sweden and Austria each list one locale, so `language` equals the locale
                        // tested here.
                        if (!config.locale.equals(LOCALE_POLAND)){
                            updateConfiguration(config, language);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if ( name.equalsIgnoreCase(SE_IDENTIFIER)){
                        if ( !config.locale.equals(LOCALE_SWEDEN) ){
                            updateConfiguration(config, language);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if ( name.equalsIgnoreCase(AT_IDENTIFIER)){
                        if ( !config.locale.equals(LOCALE_AUSTRIA) ){
                            updateConfiguration(config, language);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else if (name.equalsIgnoreCase(ES_IDENTIFIER)){
                        if (!config.locale.equals(LOCALE_SPANISH)){
                            updateConfiguration(config, LOCALE_SPANISH);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    } else {
                        // Catch-all for US, CA, IN and FI: for example, Canada's current language
                        // is Locale.CANADA, whose country "CA" matches no branch above, so it ends
                        // up as en_US.
                        if (!config.locale.equals(Locale.US)){
                            updateConfiguration(config, Locale.US);
                            res.updateConfiguration(config, dm);
                            _forceUpdateLanguage(config.locale);
                        }
                    }
                }
            }
        }
    }

    /**
     * Force update country and language locale for given country name and language name
     * @param countryName country identifier
     * @param language language code
     */
    public void forceUpdateCountryLocaleByName(String countryName, String language){
        // Matching is exact and case-sensitive; unknown codes reach default, which falls through
        // into the US case. A null countryName throws NullPointerException, as any switch on a
        // null String does.
        Country country = Country.COUNTRY_US;
        switch (countryName){
            case UK_IDENTIFIER:
            case UK_IDENTIFIER_UK:
                country = Country.COUNTRY_UK;
                break;
            case DE_IDENTIFIER:
                country = Country.COUNTRY_DE;
                break;
            case FR_IDENTIFIER:
                country = Country.COUNTRY_FR;
                break;
            case CA_IDENTIFIER:
                country = Country.COUNTRY_CA;
                break;
            case IE_IDENTIFIER:
                country = Country.COUNTRY_IE;
                break;
            case ES_IDENTIFIER:
                country = Country.COUNTRY_ES;
                break;
            case IT_IDENTIFIER:
                country = Country.COUNTRY_IT;
                break;
            case FI_IDENTIFIER:
                country = Country.COUNTRY_FI;
                break;
            case BE_IDENTIFIER:
                country = Country.COUNTRY_BE;
                break;
            case NL_IDENTIFIER:
                country = Country.COUNTRY_NL;
                break;
            case IN_IDENTIFIER:
                country = Country.COUNTRY_IN;
                break;
            case PL_IDENTIFIER:
                country = Country.COUNTRY_PL;
                break;
            case SE_IDENTIFIER:
                country = Country.COUNTRY_SE;
                break;
            case AT_IDENTIFIER:
                country = Country.COUNTRY_AT;
                break;
            default:
            case US_IDENTIFIER:
                country = Country.COUNTRY_US;
                break;
        }

        // The language is matched on its language code only, and the last match wins because the
        // loop never breaks; for example, ("BE", "fr") picks LOCALE_BELGIUM_FR, and an unmatched
        // code keeps the country default.
        Locale tmpLanguge = country.getDefaultLanguage();
        ArrayList<Locale> supportLanguage = country.getSupportLanguages();
        for ( Locale i: supportLanguage){
            if ( i.getLanguage().equalsIgnoreCase(language)){
                tmpLanguge = i;
            }
        }
        forceUpdateCountryLocaleByUser(country, tmpLanguge);
    }

    /**
     * Forwards unchanged to forceUpdateCountryLocale.
     */
    public void forceUpdateCountryLocaleByUser(Country country, Locale language){
        forceUpdateCountryLocale(country, language);
    }
    /**
     * Central switch. It resolves the country, falls back to a supported language, resets the UI
     * only when something changed, then always saves and reports the country. The country is
     * adopted only if it is in mCountryList; a country outside the list leaves the current one in
     * place.
     */
    public void forceUpdateCountryLocale(Country country, Locale language){
        // One-element array used as a mutable local flag.
        final boolean[] isCountryChanged = {false};

        // A null language returns before anything changes, even if the country differs.
        if (language == null){
            return;
        }
        try {
            // First call with no current country: the flag is forced true so resetLanguage runs.
            // ArrayList.contains returns false for a null country, so that case falls back to the
            // first listed country.
            if (mCurrentCountry == null) {
                isCountryChanged[0] = true;
                if (mCountryList.contains(country)){
                    mCurrentCountry = country;
                } else {
                    mCurrentCountry = mCountryList.get(0);
                }
                COUNTRY _country = getCOUNTRY_byCountry(mCurrentCountry);
                AppInfo.setCountry(_country);
            }

            // Switches only to a listed country that differs from the current one.
            if (country != null && !mCurrentCountry.equals(country) && mCountryList.contains(country)) {
                isCountryChanged[0] = true;
                mCurrentCountry = country;
                COUNTRY _country = getCOUNTRY_byCountry(country);
                AppInfo.setCountry(_country);
            }

            // The fallback is the current country's default language.
            if (!mCurrentCountry.isSupportedLanguage(language)) {
                // For example, asking for LOCALE_SPANISH after US_WITHOUT_SPANISH removed it gives
                // Locale.US.
                language = mCurrentCountry.mDefaultLanguage;
            }

            // The third argument is evaluated before resetLanguage saves anything, so it tells
            // whether a country had been saved before this call.
            if (!language.equals(mCurrentCountry.getCurrentLanguage()) || isCountryChanged[0]) {
                resetLanguage(language, isCountryChanged[0], TextUtils.isEmpty(LoadCurrentCountry()));
            }
            // Saves even when nothing changed, which writes the resolved values back after a
            // fallback.
            saveCountryLanguageSettings(mCurrentCountry.getCountryName(), mCurrentCountry.getCurrentLanguage().getLanguage());
            AppInfo.setCountry(getCOUNTRY_byCountry(mCurrentCountry));

            // Set FireBase user property
            country = mCurrentCountry;
            // Compares by stored code; COUNTRY_UK stores "GB" but the property sent is "UK".
            if (country.getCountryName().equals(Country.COUNTRY_UK.getCountryName())){
                setFireBaseCountryProperty(UK_IDENTIFIER_UK);
            } else if (country.getCountryName().equals(Country.COUNTRY_IE.getCountryName())){
                setFireBaseCountryProperty(IE_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_US.getCountryName())){
                setFireBaseCountryProperty(US_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_FR.getCountryName())) {
                setFireBaseCountryProperty(FR_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_IT.getCountryName())) {
                setFireBaseCountryProperty(IT_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_NL.getCountryName())) {
                setFireBaseCountryProperty(NL_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_DE.getCountryName())) {
                setFireBaseCountryProperty(DE_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_CA.getCountryName())) {
                setFireBaseCountryProperty(CA_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_ES.getCountryName())) {
                setFireBaseCountryProperty(ES_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_FI.getCountryName())) {
                setFireBaseCountryProperty(FI_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_BE.getCountryName())) {
                setFireBaseCountryProperty(BE_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_IN.getCountryName())) {
                setFireBaseCountryProperty(IN_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_PL.getCountryName())) {
                setFireBaseCountryProperty(PL_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_SE.getCountryName())) {
                setFireBaseCountryProperty(SE_IDENTIFIER);
            } else if (country.getCountryName().equals(Country.COUNTRY_AT.getCountryName())) {
                setFireBaseCountryProperty(AT_IDENTIFIER);
            }
        } catch (Exception e){
            // Any exception from the hooks or resource updates is logged and swallowed; fields and
            // AppInfo changes made before it stay in place.
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Restores the saved country and language and makes sure the app locale matches them.
     */
    public void RetainCurrentAppLanguage(){
        // Runs only for flavors containing one of these substrings. On first load it rebuilds
        // state from saved preferences; otherwise it only reapplies the current language if the
        // locale has drifted.
        if (mBuildFlavor.contains("nl") || mBuildFlavor.contains("de") || mBuildFlavor.contains("fr") || mBuildFlavor.contains("us") || mBuildFlavor.contains("pt") || mBuildFlavor.contains("et")){
            if ( mCurrentCountry == null ){ // this is for first time load from preference
                // Load current country from preference
                String countryName = LoadCurrentCountry();
                // Language code saved by saveCountryLanguageSettings, for example "fr".
                String language = LoadCurrentLanguage();
                // With no saved country nothing is resolved here; mCurrentCountry stays null for
                // getCurrentCountry or _setDefaultCountry to handle.
                if (!TextUtils.isEmpty(countryName)){
                    // A saved name that is not in the list resolves to the first listed country.
                    mCurrentCountry =_getCountryByName(countryName);
                    COUNTRY country = getCOUNTRY_byCountry(mCurrentCountry);
                    AppInfo.setCountry(country);
                    // check default language setting
                    Locale tmpLanguage = mCurrentCountry.getCurrentLanguage();
                    // Unlike forceUpdateCountryLocaleByName, the first language-code match wins
                    // here because of the break.
                    if ( !TextUtils.isEmpty(language)){
                        ArrayList<Locale> supportLang = mCurrentCountry.getSupportLanguages();
                        for ( Locale i: supportLang){
                            if ( i.getLanguage().equalsIgnoreCase(language) ){
                                tmpLanguage = i;
                                break;
                            }
                        }
                    }

                    // tmpLanguage comes either from the support list or from the current language,
                    // so setCurrentLanguage accepts it.
                    mCurrentCountry.setCurrentLanguage(tmpLanguage);
                    // Locale.getDefault is set by _forceUpdateLanguage, so equality means the
                    // language was already applied in this process.
                    if (!Locale.getDefault().equals(mCurrentCountry.getCurrentLanguage())){
                        _forceUpdateLanguage(mCurrentCountry.getCurrentLanguage());
                    }
                    saveCountryLanguageSettings(mCurrentCountry.getCountryName(), mCurrentCountry.getCurrentLanguage().getLanguage());
                    AppInfo.setCountry(getCOUNTRY_byCountry(mCurrentCountry));
                }
                // Runs whether or not a saved country was found.
                sendLocalCustomDimension();
            } else {
                // Just make sure related locale setting is correct
                if (!Locale.getDefault().equals(mCurrentCountry.getCurrentLanguage()) || !mCurrentCountry.getCurrentLanguage().equals(mApplication.getResources().getConfiguration().locale)){
                    // Reapplies when either the JVM default or the application configuration no
                    // longer matches, for example after the app's resources were reset to the
                    // device locale.
                    _forceUpdateLanguage(mCurrentCountry.getCurrentLanguage());
                }
            }
        }
    }

    /**
     * Default country will bind to system current country and language.
     * 1. If we support the system country, we take it; otherwise the first supported country.
     * 2. If the chosen country supports the system language, we take it; otherwise the country default language.
     */
    protected void _setDefaultCountry() {
        // Only picks a default when nothing has been saved yet; once a country is saved the stored
        // choice always wins.
        if ( !TextUtils.isEmpty(LoadCurrentCountry()) ){
            return;
        }

        // Check willing country index
        Locale sysLocale = mSystemLocale;
        // Country codes are compared case-insensitively; for example, a system locale fr_BE on an
        // "nl" flavor selects COUNTRY_BE.
        Country country = null;

        for (Country i:mCountryList){
            if (sysLocale.getCountry().equalsIgnoreCase(i.getCountryName())){
                country = i;
                break;
            }
        }
        if (country == null ){
            // For example, a system locale en_GB on an "nl" flavor matches nothing, so COUNTRY_NL
            // is used.
            country = mCountryList.get(0); // first supported country
        }

        // find language
        Locale language=null;
        // Language codes are compared with case-sensitive equals and the last match wins; fr_BE
        // yields LOCALE_BELGIUM_FR, while en_GB on COUNTRY_NL matches nothing and falls back to
        // nl_NL below.
        for ( Locale i: country.getSupportLanguages()){
            if ( i.getLanguage().equals(sysLocale.getLanguage()) ){
                language = i;
            }
        }
        if ( language == null ){
            language =country.getDefaultLanguage(); // use default language
        }

        // Goes through forceUpdateCountryLocale, so the defaults are applied, saved and reported
        // like a user choice.
        forceUpdateCountryLocale(country, language);
    }

    /**
     * Set current country and language. mainly UI change.
     * @param language Selected Language
     */
    protected void resetLanguage(Locale language, boolean isCountryChanged, boolean isCountryNotSet){
        // setCurrentLanguage ignores a locale missing from the support list; callers pass a
        // checked locale.
        mCurrentCountry.setCurrentLanguage(language);
        // Must be computed before _forceUpdateLanguage, which sets Locale.getDefault to this
        // language and would make the flag always false.
        boolean isLanguageChanged = !Locale.getDefault().equals(language);
        _forceUpdateLanguage(language);

        // Save country information
        saveCountryLanguageSettings(mCurrentCountry.getCountryName(),mCurrentCountry.getCurrentLanguage().getLanguage());

        COUNTRY country = getCOUNTRY_byCountry(mCurrentCountry);
        AppInfo.setCountry(country);

        // Subclass callback runs last, after the locale, saved settings and AppInfo are all
        // updated.
        onLanguageReset(isLanguageChanged, isCountryChanged, isCountryNotSet);
    }

    /**
     * Get country by country name
     * @param countryName must be standard country name
     * @return country object
     */
    protected Country _getCountryByName(String countryName){
        // Country codes are compared case-insensitively, and null or unknown names give the first
        // listed country. Because initialize always adds at least one country, this never returns
        // null after initialize.
        Country theOne = null;
        for (Country i : mCountryList){
            if ( i.getCountryName().equalsIgnoreCase(countryName)){
                theOne = i;
                break;
            }
        }
        if ( theOne == null ){
            theOne = mCountryList.get(0); // use first supported country
        }
        return theOne;
    }

    /**
     * Force update current language through locale setting.
     * @param language locale to apply
     */
    protected void _forceUpdateLanguage(Locale language) {

        // 1. change locale of application
        Configuration config = mApplication.getResources().getConfiguration();
        // Changes the JVM-wide default, which RetainCurrentAppLanguage and resetLanguage later
        // compare against.
        Locale.setDefault(language);
        updateConfiguration(config, language);
        // 1-1. Support RTL
        config.setLayoutDirection(language);

        mApplication.createConfigurationContext(config);
        // Writes the changed locale into the application's resources so later string lookups use
        // it.
        mApplication.getResources().updateConfiguration(config, mApplication.getResources().getDisplayMetrics());

        // 2. change locale of system
        Configuration systemConfig = Resources.getSystem().getConfiguration();
        updateConfiguration(systemConfig, language);
        Resources.getSystem().updateConfiguration(config, mApplication.getResources().getDisplayMetrics());

        // 2-1. Support RTL
        systemConfig.setLayoutDirection(language);
    }

    /**
     * Sets the locale of the configuration
     * @param configuration to update
     * @param language to apply
     */
    protected void updateConfiguration(Configuration configuration, Locale language) {
        configuration.setLocale(language);
    }

    /**
     * The value is computed only while nothing is cached. It keeps only the language and country
     * of the first locale in the app configuration, dropping any script or variant.
     */
    protected Locale getSystemLocale() {
        if (mSystemLocale != null){
            return mSystemLocale;
        }
        return new Locale(mApplication.getResources().getConfiguration().getLocales().get(0).getLanguage(), mApplication.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    /**
     * mSystemLocale is only set by initialize, so this and getSystemCountry need initialize to
     * have run first.
     */
    public String getSystemLanguage() {
        return mSystemLocale.getLanguage();
    }

    public String getSystemCountry() {
        return mSystemLocale.getCountry();
    }

    /**
     * Convert Country to COUNTRY
     */
    public COUNTRY getCOUNTRY_byCountry(Country country){
        // Maps each Country to the COUNTRY constant with the same code; null maps to null. Every
        // current Country constant has a case, so default is reached only by constants added
        // later.
        if ( country == null){
            return null;
        }
        switch (country){
            case COUNTRY_US:
                // US and Belgium offer several languages, so their current language is copied onto
                // the shared COUNTRY constant that every caller of AppInfo sees.
                COUNTRY usCountry =  COUNTRY.COUNTRY_US;
                usCountry.setCurrentLanguage(country.mCurrentLanguage);
                return usCountry;
            case COUNTRY_DE:
                return COUNTRY.COUNTRY_DE;
            case COUNTRY_UK:
                return COUNTRY.COUNTRY_UK;
            case COUNTRY_CA:
                return COUNTRY.COUNTRY_CA;
            case COUNTRY_FR:
                return COUNTRY.COUNTRY_FR;
            case COUNTRY_IE:
                return COUNTRY.COUNTRY_IE;
            case COUNTRY_ES:
                return COUNTRY.COUNTRY_ES;
            case COUNTRY_IT:
                return COUNTRY.COUNTRY_IT;
            case COUNTRY_FI:
                return COUNTRY.COUNTRY_FI;
            case COUNTRY_BE:
                COUNTRY beCountry = COUNTRY.COUNTRY_BE;
                beCountry.setCurrentLanguage(country.mCurrentLanguage);
                return beCountry;
            case COUNTRY_NL:
                return COUNTRY.COUNTRY_NL;
            case COUNTRY_IN:
                return COUNTRY.COUNTRY_IN;
            case COUNTRY_PL:
                return COUNTRY.COUNTRY_PL;
            case COUNTRY_SE:
                return COUNTRY.COUNTRY_SE;
            case COUNTRY_AT:
                return COUNTRY.COUNTRY_AT;
            default:
                return COUNTRY.COUNTRY_US;
        }
    }

    /**
     * Each constant holds its supported locales, its default locale and its two-letter code. The
     * current language starts at the default and can only be changed to a supported locale. The
     * constants are process-wide singletons, so state set on them survives across calls.
     */
    public enum Country implements CountryFunction{
        /**
         * Declaration order here has no effect on fallbacks; the order of mCountryList comes from
         * initialize.
         */
        COUNTRY_US( new ArrayList<Locale>() {
            { add(Locale.US); add(LOCALE_SPANISH); }
        }, Locale.US, US_IDENTIFIER),
        COUNTRY_UK(new ArrayList<Locale>() {
            { add(Locale.UK); }
        }, Locale.UK, UK_IDENTIFIER),
        COUNTRY_DE(new ArrayList<Locale>() {
            { add(Locale.GERMANY); }
        }, Locale.GERMANY, DE_IDENTIFIER),
        COUNTRY_FR(new ArrayList<Locale>() {
            { add(Locale.FRANCE); }
        }, Locale.FRANCE, FR_IDENTIFIER),
        COUNTRY_CA(new ArrayList<Locale>() {
            { add(Locale.CANADA); }
        }, Locale.CANADA, CA_IDENTIFIER),
        COUNTRY_IE(new ArrayList<Locale>() {
            { add(LOCALE_IRELAND); }
        }, LOCALE_IRELAND, IE_IDENTIFIER),
        COUNTRY_ES(new ArrayList<Locale>() {
            { add(LOCALE_SPANISH); }
        }, LOCALE_SPANISH, ES_IDENTIFIER),
        COUNTRY_IT(new ArrayList<Locale>() {
            { add(Locale.ITALY); }
        }, Locale.ITALY, IT_IDENTIFIER),
        COUNTRY_FI(new ArrayList<Locale>() {
            {add(LOCALE_FINLAND);}
        },LOCALE_FINLAND, FI_IDENTIFIER),
        /**
         * Belgium lists Dutch first and uses it as its default.
         */
        COUNTRY_BE(new ArrayList<Locale>() {
            {add(LOCALE_BELGIUM_NL);add(LOCALE_BELGIUM_FR);}
        },  LOCALE_BELGIUM_NL, BE_IDENTIFIER),
        COUNTRY_NL(new ArrayList<Locale>() {
            {add(LOCALE_NETHERLANDS);}
        }, LOCALE_NETHERLANDS, NL_IDENTIFIER),
        COUNTRY_IN(new ArrayList<Locale>() {
            {add(LOCALE_INDIA);}
        }, LOCALE_INDIA, IN_IDENTIFIER),
        COUNTRY_PL(new ArrayList<Locale>() {
            {add(LOCALE_POLAND);}
        }, LOCALE_POLAND, PL_IDENTIFIER),
        COUNTRY_AT(new ArrayList<Locale>() {
            {add(LOCALE_AUSTRIA);}
        },   LOCALE_AUSTRIA,AT_IDENTIFIER),
        COUNTRY_SE(new ArrayList<Locale>() {
            {add(LOCALE_SWEDEN);}
        },   LOCALE_SWEDEN, SE_IDENTIFIER);

        /**
         * Package-private so LocaleManager can read mSupportLanguages and mDefaultLanguage
         * directly.
         */
        ArrayList<Locale> mSupportLanguages;
        Locale mDefaultLanguage;
        String mCountryName;
        Locale mCurrentLanguage;

        Country(ArrayList<Locale> languages, Locale defaultLocale, String countryName){
            this.mSupportLanguages = languages;
            mDefaultLanguage = defaultLocale;
            this.mCurrentLanguage = defaultLocale;
            this.mCountryName = countryName;
        }

        @Override
        public ArrayList<Locale> getSupportLanguages() {
            return mSupportLanguages;
        }

        @Override
        public Locale getDefaultLanguage() {
            return mDefaultLanguage;
        }

        @Override
        public Locale getCurrentLanguage() {
            return mCurrentLanguage;
        }

        /**
         * Matches with Locale.equals, so the country part must match too; for example,
         * Locale("fr") without a country is rejected for Belgium. It returns false and keeps the
         * old language when nothing matches.
         */
        @Override
        public boolean setCurrentLanguage(Locale language) {
            boolean foundit = false;
            for (Locale i: mSupportLanguages){
                if ( i.equals(language) ){
                    mCurrentLanguage = language;
                    foundit = true;
                    break;
                }
            }
            return foundit;
        }

        @Override
        public boolean isSupportedLanguage(Locale language) {
            for (Locale i: mSupportLanguages){
                if (i.equals(language)){
                    return true;
                }
            }
            return false;
        }

        /**
         * Matches on language code only, and the first match wins; for example, de_CH on
         * COUNTRY_AT returns LOCALE_AUSTRIA, and an unmatched language returns the default.
         */
        @Override
        public Locale getSupportedLanguageBySystem(Locale language) {
            for (Locale i: mSupportLanguages){
                if (i.getLanguage().equalsIgnoreCase(language.getLanguage())){
                    return i;
                }
            }
            return mDefaultLanguage;
        }

        @Override
        public String getCountryName() {
            return mCountryName;
        }

        /**
         * Removes at most one equal locale from the shared list.
         */
        @Override
        public void removeLanguage(Locale language) {
            for (Locale i: mSupportLanguages){
                if (i.equals(language)){
                    // The break right after remove stops the for-each before it advances, which
                    // would otherwise throw ConcurrentModificationException.
                    mSupportLanguages.remove(i);
                    break;
                }
            }
        }
    }
    public interface CountryFunction{
        ArrayList<Locale> getSupportLanguages();
        Locale  getDefaultLanguage();
        Locale getCurrentLanguage();
        boolean setCurrentLanguage(Locale language);
        boolean isSupportedLanguage(Locale language);
        Locale getSupportedLanguageBySystem(Locale language);
        String getCountryName();
        void removeLanguage(Locale language);
    }

    /**
     * Called at the end of resetLanguage with the flags computed there and in
     * forceUpdateCountryLocale.
     */
    public abstract void onLanguageReset(boolean languageChanged, boolean countryChanged, boolean countryNotSet);

    /**
     * Receives the country code and the language code, for example "BE" and "fr"; called after
     * every resolution or change.
     */
    public abstract void saveCountryLanguageSettings(String countryName, String language);

    /**
     * An empty or null result means no country has been saved yet; several methods branch on
     * TextUtils.isEmpty of this value.
     */
    public abstract String LoadCurrentCountry();

    /**
     * Language code only; RetainCurrentAppLanguage matches it against the country's supported
     * locales.
     */
    public abstract String LoadCurrentLanguage();

    public abstract void callAPIUpdateFromServer();

    public abstract void asyncGetCountryFromServer();

    /**
     * Receives a two-letter code, with "UK" rather than "GB" for the United Kingdom.
     */
    public abstract void setFireBaseCountryProperty(String countryName);

    /**
     * Called by RetainCurrentAppLanguage on first load, whether or not a saved country was found.
     */
    public abstract void sendLocalCustomDimension();
}
