/*
 * Keeps the calendar app's country and language on top of the shared LocaleManager, storing the
 * choice in CALPersistData under two keys and passing the country to Firebase through
 * CALTrackerHelper. A single shared instance comes from sharedManager(), whose constructor sets up
 * the base class and may save a first country. asyncGetCountryFromServer asks CALPhotoBookAPI for
 * a region code, maps it to a Country and Locale through forceUpdateCountryLocaleByUser, and falls
 * back to _setDefaultCountry. onLanguageReset clears the cart, photo books, templates and A/B
 * values, refetches layout templates, and can send ACTION_LANGUAGE_UPDATE as a local broadcast.
 */
package com.zalrolix.calendar;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.calendar.workflow.pages.home.CALBaseStartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.zalrolix.calendar.helper.CALFPABTestFromPO;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALFPABTestNormal;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;

import java.util.Locale;

import org.json.JSONObject;

public class CALPBLocaleManager extends LocaleManager {
    private static final String TAG = "CALPBLocaleManager";

    // Set once the server has answered with a region.
    public boolean bAsyncGetCountryFromServer = false;

    // Static variable
    private static CALPBLocaleManager _singleManager = null;

    /**
     * Forwards the given country together with CALFPLocalize's current locale string;
     * onLanguageReset makes the same tracker call with CALFPLocalize.getCountry().
     */
    @Override
    public void setFireBaseCountryProperty(String country) {
        // Set Firebase user property name "country" (based on the current user's country)
        CALTrackerHelper.setFireBaseCountryProperty(country, CALFPLocalize.getLocaleString());
    }

    @Override
    public void sendLocalCustomDimension() {

    }

    // Singleton Pattern
    private CALPBLocaleManager()
    {
        // Base-class setup with the application, a fixed configuration string and
        // ProductType.US_WITHOUT_SPANISH; the checks below read the country list and the current
        // country after it.
        initialize(AppInfo.getApplication(), "us_flaNormal", ProductType.US_WITHOUT_SPANISH);

        // With one country or none to choose from and nothing saved yet, the current country and
        // its language are written out at once, so LoadCurrentCountry returns a non-empty value
        // next time; with two or more countries nothing is saved here.
        if(getCountryList().size() <= 1) {
            if(TextUtils.isEmpty(LoadCurrentCountry())) {
                saveCountryLanguageSettings(getCurrentCountry().getCountryName(), getCurrentCountry().getCurrentLanguage().getLanguage());
            }
        }
    }

    /**
     * The instance is created on the first call and the same object is returned on every later
     * call.
     */
    public static CALPBLocaleManager sharedManager() {
        if(_singleManager == null) {
            _singleManager = new CALPBLocaleManager();

        }
        return _singleManager;
    }

    @Override
    public void asyncGetCountryFromServer() {
        // The server lookup runs only when AppInfo reports an empty or null country name; any
        // existing name returns at once.
        if ( !TextUtils.isEmpty(AppInfo.getCountry().getCountryName()) ) {
            return;
        }

        CALPhotoBookAPI.getsInstance().getCountryFromServer(new CALPhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject jObj) {
                // A reply without "result" falls back to the default country, but a reply that has
                // "result" and lacks "region" changes nothing.
                if ( !jObj.has("result") ){
                    _setDefaultCountry();
                    return;
                }

                if ( jObj.has("region") ) {
                    try {
                        String region = jObj.getString("region");

                        // The flag is raised before the code is matched, so empty and unknown
                        // regions also leave it true.
                        bAsyncGetCountryFromServer = true;

                        // An empty region leaves the locale untouched; otherwise codes are
                        // compared ignoring case, e.g. "pbfr" selects Country.COUNTRY_FR with
                        // Locale.FRANCE.
                        if ( !TextUtils.isEmpty(region) ) {
                            if ( region.equalsIgnoreCase("PBUS") ) {
                                forceUpdateCountryLocaleByUser(Country.COUNTRY_US, Locale.US);
                            }
                            else if ( region.equalsIgnoreCase("PBUK") ) {
                                forceUpdateCountryLocaleByUser(Country.COUNTRY_UK, Locale.UK);
                            }
                            else if ( region.equalsIgnoreCase("PBIE") ) {
                                forceUpdateCountryLocaleByUser(Country.COUNTRY_IE, CALFPLocalize.LOCALE_IRELAND);
                            }
                            else if ( region.equalsIgnoreCase("PBFR") ) {
                                forceUpdateCountryLocaleByUser(Country.COUNTRY_FR, Locale.FRANCE);
                            }
                            else if ( region.equalsIgnoreCase("PBIT") ) {
                                forceUpdateCountryLocaleByUser(Country.COUNTRY_IT, Locale.ITALY);
                            }
                            else if ( region.equalsIgnoreCase("PBNL") ) {
                                // For these four countries the language is picked from what the
                                // country supports, given the system locale in mSystemLocale,
                                // instead of the fixed Locale used in the branches above.
                                Locale locale = Country.COUNTRY_NL.getSupportedLanguageBySystem(mSystemLocale);
                                forceUpdateCountryLocaleByUser(Country.COUNTRY_NL, locale);
                            }
                            else if ( region.equalsIgnoreCase("PBBE") ) {
                                Locale locale = Country.COUNTRY_BE.getSupportedLanguageBySystem(mSystemLocale);
                                forceUpdateCountryLocaleByUser(Country.COUNTRY_BE, locale);
                            }
                            else if ( region.equalsIgnoreCase("PBPL") ) {
                                Locale locale = Country.COUNTRY_PL.getSupportedLanguageBySystem(mSystemLocale);
                                forceUpdateCountryLocaleByUser(Country.COUNTRY_PL, locale);
                            }
                            else if ( region.equalsIgnoreCase("PBAT") ) {
                                Locale locale = Country.COUNTRY_AT.getSupportedLanguageBySystem(mSystemLocale);
                                forceUpdateCountryLocaleByUser(Country.COUNTRY_AT, locale);
                            }
                            else {
                                // Any other non-empty code falls back to the default country.
                                _setDefaultCountry();
                            }
                        }
                    } catch (Exception e) {
                        // JSON read errors and exceptions from forceUpdateCountryLocaleByUser are
                        // only printed; by then the flag may already be true.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(JSONObject jObj) {
                // A failed request applies the default country, just like a reply without
                // "result".
                _setDefaultCountry();
            }
        });
    }

    @Override
    public String LoadCurrentCountry() {
        // Returns "" when nothing has been saved; the constructor relies on that empty value to
        // decide whether to store a first country.
        return CALPersistData.instance().getString("APP_CURRENT_COUNTRY", "");
    }

    @Override
    public String LoadCurrentLanguage() {
        return CALPersistData.instance().getString("APP_CURRENT_LANGUAGE", "");
    }

    @Override
    public void saveCountryLanguageSettings(String country, String lang) {
        // Both values are read from mCurrentCountry and stored under the keys that
        // LoadCurrentCountry and LoadCurrentLanguage read back.
        CALPersistData.instance().putString("APP_CURRENT_COUNTRY", mCurrentCountry.getCountryName());
        CALPersistData.instance().putString("APP_CURRENT_LANGUAGE", mCurrentCountry.getCurrentLanguage().getLanguage());
    }

    @Override
    public void onLanguageReset(boolean needsUpdateLayoutTemplate, boolean isStartOver, boolean isStartOverKeepPhoto) {
        // mark language has been changed
        CALBaseStartActivity.languageChanged = true;

        // Upload status, the promo overlay and the stored deep link are cleared only on a start
        // over that drops photos; in every other case they are kept.
        if (isStartOver&&!isStartOverKeepPhoto) {
            // start over without keeping photos
            CALPhotoBookManager.clearPhotoItemUploadStatus();
            CALPromoOverlayController.getInstance().clearPromoOverlay();
            CALDeepLinkController.sharedController().remove();

        }
        // From here each step runs on every reset: the cart, photo books and layout templates are
        // cleared before callAPIUpdateFromServer fetches new templates further down.
        CALPromoOverlayController.getInstance().saveSwitchSquareBook(false);
        // clear cart, photo books and layout templates
        CALPBCart.getInstance().clear();
        CALPhotoBookManager.getInstance().deleteAllPhotoBooks();
        CALPhotoBookManager.clearTemplates(false);

        // Reset the account's auto-login country values
        CALAccount.setAutoLoginCountry(CALFPLocalize.getCountry(), getCurrentLanguageName());

        // Set Firebase user property name "country" (based on the current user's country)
        CALTrackerHelper.setFireBaseCountryProperty(CALFPLocalize.getCountry(), CALFPLocalize.getLocaleString());

        // Clear all AB Test Values
        CALFPABTestFromPO.clearABValues();
        CALFPABTestNormal.clearABValues();


        // The template refresh is wrapped so that an exception from it is only printed and the
        // broadcast below still goes out.
        try {
            callAPIUpdateFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // notify listeners to update
        if (needsUpdateLayoutTemplate) {
            // Sent only when the caller asks for a layout-template update, and through
            // LocalBroadcastManager, so it reaches only receivers in this app that are registered
            // for ACTION_LANGUAGE_UPDATE.
            Intent intent = new Intent();
            intent.setAction(ACTION_LANGUAGE_UPDATE);
            LocalBroadcastManager.getInstance(AppInfo.getApplication().getApplicationContext()).sendBroadcast(intent);
        }
        return;
    }

    @Override
    public void callAPIUpdateFromServer() {
        // onLanguageReset also calls this, after it has cleared the stored templates.
        CALLayoutTemplateManager.getInstance().updateFromServer();
    }
}
