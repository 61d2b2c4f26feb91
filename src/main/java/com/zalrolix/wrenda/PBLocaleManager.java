/*
 * Chooses and persists the app's country and language on top of the LocaleManager base, and resets
 * app state when the language changes. The lazily built single instance initializes the base with
 * a fixed product configuration and, when at most one country is offered and none is stored, saves
 * the current country and language at once. asyncGetCountryFromServer asks the server for a region
 * only while no country is stored and maps its code to a country and locale, falling back to the
 * default otherwise. onLanguageReset clears carts, books, templates and test values, refreshes
 * server data and can notify listeners by local broadcast.
 */
package com.zalrolix.wrenda;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.wrenda.gcm.ServerUtilities;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.FPABTestFromPO;
import com.zalrolix.wrenda.helper.PushNotificationHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.FPABTestNormal;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.FacebookAppUserID;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;

import java.util.Locale;

import org.json.JSONObject;

public class PBLocaleManager extends LocaleManager {
    private static final String TAG = "PBLocaleManager";

    private static PBLocaleManager _singleManager = null;
    /**
     * Set to true once a region string has been read from a server reply, whether or not it maps
     * to a known country.
     */
    public boolean bAsyncGetCountryFromServer = false;

    private PBLocaleManager() {
        initialize(PurpleRainApp.getLastInstance(), "us_flaNormal", ProductType.US_WITHOUT_SPANISH);
        // With one or no country to choose from and nothing stored yet, the current country is
        // stored straight away and the price table restored.
        if (getCountryList().size() <= 1 && TextUtils.isEmpty(LoadCurrentCountry())) {
            saveCountryLanguageSettings(getCurrentCountry().getCountryName(), getCurrentCountry().getCurrentLanguage().getLanguage());
            DeveloperPreferences.restorePriceTable();
        }
    }

    /**
     * The first call runs the constructor, which may write to PersistData.
     */
    public static PBLocaleManager sharedManager() {
        if (_singleManager == null) {
            _singleManager = new PBLocaleManager();
        }

        return _singleManager;
    }

    public void setFireBaseCountryProperty(String country) {
        AmplitudeValueHelper.updateUserProperty();
    }

    public void asyncGetCountryFromServer() {
        //if already get country from server or select country from choose screen,then not need call api to get country
        if (!TextUtils.isEmpty(PBLocaleManager.sharedManager().LoadCurrentCountry())) {
            return;
        }
        PhotoBookAPI.getsInstance().getCountryFromServer(new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // Replies take three paths: no "result" key falls back to the default country;
                // "result" without "region" changes nothing; with a region, a known code sets that
                // country, an unknown one falls back to the default and an empty one leaves the
                // country as is. Example: "pbfr" matches PBFR case-insensitively and sets
                // COUNTRY_FR with Locale.FRANCE.
                if (object.has("result")) {
                    if (object.has("region")) {
                        try {
                            String region = object.getString("region");
                            bAsyncGetCountryFromServer = true;
                            if (!TextUtils.isEmpty(region)) {
                                if (region.equalsIgnoreCase("PBUS")) {
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_US, Locale.US);
                                } else if (region.equalsIgnoreCase("PBUK")) {
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_UK, Locale.UK);
                                } else if (region.equalsIgnoreCase("PBIE")) {
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_IE, FPLocalize.LOCALE_IRELAND);
                                } else if (region.equalsIgnoreCase("PBFR")) {
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_FR, Locale.FRANCE);
                                } else if (region.equalsIgnoreCase("PBIT")) {
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_IT, Locale.ITALY);
                                } else if (region.equalsIgnoreCase("PBNL")) {
                                    // For NL, BE, PL, SE and AT the locale is picked from
                                    // mSystemLocale by the country's getSupportedLanguageBySystem
                                    // instead of a fixed Locale.
                                    Locale locale = LocaleManager.Country.COUNTRY_NL.getSupportedLanguageBySystem(mSystemLocale);
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_NL, locale);
                                } else if (region.equalsIgnoreCase("PBBE")) {
                                    Locale locale = LocaleManager.Country.COUNTRY_BE.getSupportedLanguageBySystem(mSystemLocale);
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_BE, locale);
                                } else if (region.equalsIgnoreCase("PBPL")) {
                                    Locale locale = LocaleManager.Country.COUNTRY_PL.getSupportedLanguageBySystem(mSystemLocale);
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_PL, locale);
                                } else if (region.equalsIgnoreCase("PBSE")) {
                                    Locale locale = LocaleManager.Country.COUNTRY_SE.getSupportedLanguageBySystem(mSystemLocale);
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_SE, locale);
                                } else if (region.equalsIgnoreCase("PBAT")) {
                                    Locale locale = LocaleManager.Country.COUNTRY_AT.getSupportedLanguageBySystem(mSystemLocale);
                                    forceUpdateCountryLocaleByUser(LocaleManager.Country.COUNTRY_AT, locale);
                                } else {
                                    _setDefaultCountry();
                                }
                            }
                            // Runs for every reply that carried a region, even an empty one, so
                            // the deals SDK is reinitialized with whatever AppInfo.getCountry()
                            // now reports; any exception in this block is only printed.
                            MyDealsSDKManager.getInstance().init(PurpleRainApp.getLastInstance(), APP_NAME.PhotoBooks, AppInfo.getCountry()).setFPLibConfig(PurpleRainApp.getFPLibConfig());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    _setDefaultCountry();
                }
            }

            @Override
            public void onFailed(JSONObject object) {
                // A failed request is handled like a reply without "result".
                _setDefaultCountry();
            }
        });
    }

    public String LoadCurrentCountry() {
        // An empty string means no country is stored yet; the constructor and
        // asyncGetCountryFromServer rely on that.
        return PersistData.instance().getString("APP_CURRENT_COUNTRY", "");
    }

    public String LoadCurrentLanguage() {
        return PersistData.instance().getString("APP_CURRENT_LANGUAGE", "");
    }

    public void saveCountryLanguageSettings(String countryName, String pLanguage) {
        // Writes the name and language of mCurrentCountry under the keys that LoadCurrentCountry
        // and LoadCurrentLanguage read.
        PersistData.instance().putString("APP_CURRENT_COUNTRY", mCurrentCountry.getCountryName());
        PersistData.instance().putString("APP_CURRENT_LANGUAGE", mCurrentCountry.getCurrentLanguage().getLanguage());
    }

    /**
     * Runs after a country or language switch. Logout and the clearing of upload status, promo
     * overlay and deep link happen only when needLogOut is true and keepInitPCU is false; every
     * later step runs in all cases.
     */
    @Override
    public void onLanguageReset(boolean notifyLanguageChanged, boolean needLogOut, boolean keepInitPCU) {
        BaseStartActivity.languageChanged = true;

        if (needLogOut && !keepInitPCU) {
            Account.logoutByUser();
            WDPhotoBookManager.clearPhotoItemUploadStatus();
            PromoOverlayController.getInstance().clearPromoOverlay();
            DeepLinkController.sharedController().remove();
        }
        PromoOverlayController.getInstance().saveSwitchSquareBook(false);
        PBCart.getInstance().clear();
        MDCardCacheManager.clearAllHolidayData();
        WDPhotoBookManager.getInstance().deleteAllPhotoBooks();
        WDPhotoBookManager.clearTemplates(false);
        // Stores the country from FPLocalize and this manager's current language name for
        // automatic login.
        Account.setAutoLoginCountry(FPLocalize.getCountry(), getCurrentLanguageName());
        AmplitudeValueHelper.updateUserProperty();
        FPABTestFromPO.clearABValues();
        FPABTestNormal.clearABValues();
        ServerUtilities.setRegisterID(null);
        FacebookAppUserID.shareInstance().setAppUserID(null);
        DeveloperPreferences.restorePriceTable();
        // Welcome resource JSON is cached under keys prefixed with the locale string; for these
        // six countries both the current and last entries under the present prefix are blanked.
        if (FPLocalize.isDE() || FPLocalize.isAT() || FPLocalize.isNL() || FPLocalize.isBE() || FPLocalize.isPL() || FPLocalize.isSE()) {
            PersistData.instance().putString(FPLocalize.getLocaleString() + "current_welcome_resource_json", "");
            PersistData.instance().putString(FPLocalize.getLocaleString() + "last_welcome_resource_json", "");
        }
        // Caught so a failure refreshing server data does not stop the broadcast, SDK reinit and
        // shipping address reset that follow.
        try {
            callAPIUpdateFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Receivers registered with LocalBroadcastManager for ACTION_LANGUAGE_UPDATE hear of the
        // change only when notifyLanguageChanged is true.
        if (notifyLanguageChanged) {
            Intent intent = new Intent();
            intent.setAction(LocaleManager.ACTION_LANGUAGE_UPDATE);
            LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance().getApplicationContext()).sendBroadcast(intent);
        }

        MyDealsSDKManager.getInstance().init(PurpleRainApp.getLastInstance(), APP_NAME.PhotoBooks, AppInfo.getCountry()).setFPLibConfig(PurpleRainApp.getFPLibConfig());
        ShippingAddressManager.getInstance().resetData();
    }

    /**
     * Runs the app's resume-time API calls, re-registers for FCM pushes and asks the layout
     * template manager to update from the server; onLanguageReset calls it after clearing
     * templates.
     */
    @Override
    public void callAPIUpdateFromServer() {
        PurpleRainApp.invokeAPIsOnAppResume();
        PushNotificationHelper.startRegistryFCM(PurpleRainApp.getLastInstance().getApplicationContext());
        WDLayoutTemplateManager.getInstance().updateFromServer();
    }

    @Override
    public void sendLocalCustomDimension() {}
}
