/*
 * Keeps product configuration for the app in memory and in local caches, taken from a preference
 * JSON document. That document comes from the service through MultiDataCall, from a
 * SecurePreferences copy, or from a bundled asset. savePreference parses it on a background
 * executor and sends its parts to several stores: constants go to PersistData, mug and pillow
 * templates go to this object's maps, other templates go to their managers, the print price table
 * goes to tblPrint, overlay settings go to MDHolidayCardPriceTable, and products go to the
 * MDProductFactory SKU map. Product JSON is also cached to versioned files and restored from them
 * or from assets. Volatile flags tell callers which data has arrived, and caller callbacks are
 * posted to the main queue.
 */
package com.zalrolix.repository;

import android.text.TextUtils;
import android.widget.Toast;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.MultiDataCall;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Template maps, the price table and the readiness flags live on the single instance returned by
 * getInstance. The file and SecurePreferences cache helpers are static and need no instance.
 */
public class PreferencesRepository {
    /**
     * Format template completed by getCacheFileSavePath with the locale manager's language, its
     * country and a version number. With values "a", "b" and 3 it ends in
     * api_cache/products_a-b.3.json under the app files directory. The files directory is read
     * when the class loads, so the application must already be available through AppInfo at that
     * point.
     */
    public final static String PRODUCTS_CACHE_FILE_PATH = AppInfo.getApplication().getFilesDir() + File.separator + "api_cache" + File.separator+ "products_%s-%s"+".%d.json";
    /**
     * Asset name template completed by getCacheSavedKey with the current country name, the
     * language name and a version. With "X", "y" and 4 it yields products.json.X.y.4.
     */
    public final static String PRODUCTS_ASSETS_FILE_NAME = "products.json.%s.%s.%d";

    private final static String TAG = "PreferencesRepository";


    /**
     * Set by restoreLocalPreferenceAssets and read by saveToLocalCache. A preference stored later
     * is therefore keyed with the version from the last restore call, or 1 if restore never ran.
     */
    private static int preferenceAssetsVersion = 1;

    //mug templates
    private Map<String, MugTemplate> m_mug_templates = new ConcurrentHashMap<>();
    /**
     * Maps overlay orientation names to image URLs, next to the mug template map keyed by template
     * id. Both are concurrent maps because saveTemplates fills them on a background thread while
     * getters hand them to other threads.
     */
    private Map<String, String> m_mug_overlays = new ConcurrentHashMap<>();
    //pillow templates
    private Map<String, PillowTemplate> m_pillow_templates = new ConcurrentHashMap<>();
    /**
     * Pillow counterparts of the mug maps above, filled the same way by saveTemplates.
     */
    private Map<String, String> m_pillow_overlays = new ConcurrentHashMap<>();

    //save constant
    public static String kAccountConsts = "consts";

    // single instance
    private static volatile PreferencesRepository instance = null;
    // saved preference
    private static SecurePreferences savedPreference;

    /**
     * Holds the result of the latest MDProductFactory.updateSKUMap call. It is volatile because
     * worker threads write it and other threads read it through isSKuMapReady.
     */
    private volatile boolean isSkuMapReady = false;
    /**
     * Set once a "products" object has been read. It is cleared only by clearAllData.
     */
    private volatile boolean hasProductData = false;
    /**
     * Set synchronously in savePreference before the background parse starts. isPreferenceReady
     * can therefore be true while templates and products are still being stored.
     * restoreLocalPreferenceAssets checks it so a cached copy never replaces data that has already
     * arrived.
     */
    private volatile boolean hasPreferenceData = false;


    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures that only one instance is created.
     */
    public static PreferencesRepository getInstance() {
        if (instance == null) {
            synchronized (PreferencesRepository.class) {
                if (instance == null) {
                    instance = new PreferencesRepository();
                }
            }
        }
        return instance;
    }

    private PreferencesRepository() {

    }

    /**
     * Same request with no caller callback, so the results are only stored.
     */
    public void getPreferenceFromService() {
        getPreferenceFromService(null);
    }

    /**
     * A missing country fails at once, on the caller's thread, with a null message and no request.
     * Otherwise the preference data is requested under KEY_MAP_PREFERENCE. Success is forwarded
     * only when "result" is true. A false result or any exception while reading gives the callback
     * no onSuccess, though onFailure and onFinish from the service are still relayed on the main
     * thread.
     */
    public void getPreferenceFromService(ApiCallback<JSONObject> callback) {

        if(AppInfo.getCountry() == null){
            if(callback != null){
                callback.onFailure(null);
            }
            return;
        }

        MultiDataCall.getDataFromService(MultiDataCall.KEY_MAP_PREFERENCE, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject model) {
                try {

                    // getBoolean throws JSONException when "result" is absent or not boolean, and
                    // the catch below swallows it. getJSONObject does the same when "preferences"
                    // is missing.
                    if(model != null && model.getBoolean("result")){

                        final JSONObject preferenceJSONObj = model.getJSONObject("preferences");

                        // savePreference only queues the parse, so callback.onSuccess can run
                        // before templates, prices or products are actually stored.
                        savePreference(preferenceJSONObj);

                        // call back
                        AppInfo.getApplication().postInMainQuery(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onSuccess(model);
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final String errorMsg) {
                Log.d("getPreferenceFromService", errorMsg);
                //callback
                AppInfo.getApplication().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null){
                            callback.onFailure(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                AppInfo.getApplication().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null){
                            callback.onFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Parses on ParallelExecutor in a fixed order: constants, templates, print prices, overlay
     * settings, calendar spec, then products according to the app name. With a null argument the
     * flag is left alone and the queued task does nothing. Repeated calls queue independent tasks,
     * and each one replaces the data written by the last.
     */
    public void savePreference(final JSONObject preferenceJSONObj) {

        if(preferenceJSONObj != null){
            hasPreferenceData = true;
        }

        ParallelExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (preferenceJSONObj != null) {

                    // save constants
                    saveConstants(preferenceJSONObj);

                    // save templates
                    saveTemplates(preferenceJSONObj);

                    // get print price table
                    saveTblPrint(preferenceJSONObj);

                    // upgrade ra info
                    saveReturningAddress(preferenceJSONObj);

                    CALDeveloperPreferences.saveCalendarSpec(preferenceJSONObj);

                    // PhotoTitles always fetches products from the service. FPCards, InkCards and
                    // Postagram also fetch them, and additionally store this preference JSON so
                    // that restoreLocalPreferenceAssets can reuse it on the next start. Every
                    // other app reads products from the "products" key of the preference itself.
                    switch (AppInfo.getAppName()){
                        case PhotoTitles:
                        {
                            // PT always use remote prods data
                            getProducts(null);
                        }
                        break;
                        case FPCards:
                        case InkCards:
                        case Postagram:{
                            getProducts(null);
                            saveToLocalCache(preferenceJSONObj.toString());
                        }
                        break;
                        default:
                        {
                            // preload assets
                            preLoadAssets(preferenceJSONObj);

                            // A preference without a "products" object makes saveProducts return
                            // false, so the SKU map is reported as not ready.
                            isSkuMapReady = saveProducts(preferenceJSONObj);

                            Log.d("isSkuMapReady", "isSkuMapReady = "+isSkuMapReady);
                        }
                        break;
                    }
                }
            }
        });


    }

    /**
     * Both subscribeOn and observeOn use the io scheduler, so onUpdateProductsSuccess runs off the
     * main thread. Only the caller's callback methods are moved to the main queue, and a null
     * callback just stores the result.
     */
    public void getProducts(final ApiCallback<JSONObject> callback){

        ApiClient.getService(FPApiStores.class).getProducts(null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject json) {

                        try{
                            // remote products
                            onUpdateProductsSuccess(true, json);

                            //callback
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    if(callback != null){
                                        callback.onSuccess(json);
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(final String errorMsg) {

                        Log.d("getPreferenceFromService", errorMsg == null ? "null" : errorMsg);
                        //callback
                        AppInfo.getApplication().postInMainQuery(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onFailure(errorMsg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        AppInfo.getApplication().postInMainQuery(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onFinish();
                                }
                            }
                        });
                    }
        });
    }

    /**
     * Stores products only when "result" is true, then caches remote data. Cached or bundled JSON
     * restored by restoreAssetsCache should be passed with isRemote false so it is not written
     * back. A JSONException from a missing "result" is printed, and nothing is changed.
     */
    public void onUpdateProductsSuccess(boolean isRemote, JSONObject json){
        try {
            if (json != null && json.getBoolean("result")) {
                // preload assets
                preLoadAssets(json);
                isSkuMapReady = saveProducts(json);

                // save to cache file
                if(isRemote){
                    // Writes under the products_version resource integer. Raising that integer
                    // makes restoreAssetsCache look for a new file name and delete the older ones
                    // when it falls back to assets.
                    saveResultToFile(PRODUCTS_CACHE_FILE_PATH, AppInfo.getApplication().getResources().getInteger(R.integer.products_version), json);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * save products into the sku map
     * @param jsonObj  products in json
     * @return whether the sku map was updated
     */
    private boolean saveProducts(JSONObject jsonObj) {

        try {
            // getJSONObject throws when "products" is absent or is not an object. That path
            // reaches the catch and returns false, leaving hasProductData and the SKU map
            // unchanged.
            JSONObject prodObj = jsonObj.getJSONObject("products");
            if(prodObj != null){
                hasProductData = true;
            }
            return MDProductFactory.getInstance().updateSKUMap(prodObj);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each product section is handled only when its key holds an object, so absent sections keep
     * whatever was parsed before. Mug and pillow templates are cleared and rebuilt, while their
     * overlays are replaced only by a non-empty object. The mask, photo template, calendar font
     * and dynamic template steps run whatever the sections contain.
     */
    private void saveTemplates(JSONObject jsonObj){
        JSONObject template = jsonObj.optJSONObject("templates");
        if (template != null){
            // save templates
            if(template.optJSONObject("blanket")!=null){
                BlanketTemplateManager.getInstance().parseTemplateJSON(template.optJSONObject("blanket"));
            }
            if(template.optJSONObject("blanket_overlays")!=null){
                BlanketTemplateManager.getInstance().parseTemplateOverlayJSON(template.optJSONObject("blanket_overlays"));
            }

            if(template.optJSONObject("mug")!=null){
                // Clearing first drops ids that the new JSON no longer has. Until the loop ends,
                // readers of the live map can see it empty or partly filled.
                m_mug_templates.clear();
                JSONObject templatesJSONObj = template.optJSONObject("mug");
                for (Iterator<String> iterator = templatesJSONObj.keys(); iterator.hasNext();) {
                    String key = iterator.next();
                    // Keys whose value is JSON null are skipped, so they neither create a template
                    // nor download fonts.
                    if (!templatesJSONObj.isNull(key)) {
                        Log.d("MugTemplate", String.format("template id--->%s", key));
                        MugTemplate mugTemplate = new MugTemplate(templatesJSONObj.optJSONObject(key));
                        mugTemplate.setTemplateId(key);
                        m_mug_templates.put(key, mugTemplate);

                        // download fonts
                        for(MugCaptionSlot slot : mugTemplate.getCaptionSlots()){
                            // Requests each caption slot's font from its face_url while parsing,
                            // so fonts are cached before a mug template is shown.
                            MDFontCacheManager.getInstance().downloadAndCacheFont(slot.face_url);
                        }
                    }
                }
            }

            if(template.optJSONObject("mug_overlays")!=null){
                JSONObject overlaysArr = template.optJSONObject("mug_overlays");
                // An empty "mug_overlays" object leaves the old overlays in place instead of
                // clearing them.
                if(overlaysArr != null && overlaysArr.length() > 0){
                    m_mug_overlays.clear();
                    JSONArray jsonArray = overlaysArr.names();
                    if(jsonArray!=null)
                    for(int i=0;i<jsonArray.length();i++){
                            try {
                                String orientation = jsonArray.get(i).toString();
                                // optString turns non-string values into their text form and gives
                                // an empty string for a missing value, so no null is put into the
                                // concurrent map.
                                String imgUrl = overlaysArr.optString(orientation);
                                m_mug_overlays.put(orientation,imgUrl);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                    }
                }
            }
            // Pillow templates follow the mug steps exactly: clear, skip null entries, store by id
            // and download caption fonts.
            if(template.optJSONObject("pillow")!=null){
                m_pillow_templates.clear();
                JSONObject templatesJSONObj = template.optJSONObject("pillow");
                for (Iterator<String> iterator = templatesJSONObj.keys(); iterator.hasNext();) {
                    String key = iterator.next();
                    if (!templatesJSONObj.isNull(key)) {
                        Log.d("PillowTemplate", String.format("template id--->%s", key));
                        PillowTemplate pillowTemplate = new PillowTemplate(templatesJSONObj.optJSONObject(key));
                        pillowTemplate.setTemplateId(key);
                        m_pillow_templates.put(key, pillowTemplate);

                        // download fonts
                        for(PillowCaptionSlot slot : pillowTemplate.getCaptionSlots()){
                            MDFontCacheManager.getInstance().downloadAndCacheFont(slot.face_url);
                        }
                    }
                }
            }
            if(template.optJSONObject("pillow_overlays")!=null){
                JSONObject overlaysArr = template.optJSONObject("pillow_overlays");
                // As with mugs, only a non-empty "pillow_overlays" object replaces the stored
                // pillow overlays.
                if(overlaysArr != null && overlaysArr.length() > 0){
                    m_pillow_overlays.clear();
                    JSONArray jsonArray = overlaysArr.names();
                    if(jsonArray!=null)
                        for(int i=0;i<jsonArray.length();i++){
                            try {
                                String orientation = jsonArray.get(i).toString();
                                String imgUrl = overlaysArr.optString(orientation);
                                m_pillow_overlays.put(orientation,imgUrl);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                }
            }
            // mask
            MaskTemplateManager.parseMaskJSON(template);
            // popsocket
            if(template.optJSONObject("popsocket")!=null){
                PopSocketTemplateManager.getInstance().parseTemplateJSON(template.optJSONObject("popsocket"));
            }

            if(template.optJSONObject("popsocket_overlays")!=null){
                PopSocketTemplateManager.getInstance().parseTemplateOverlayJSON(template.optJSONObject("popsocket_overlays"));
            }

            //update photo templates
            TemplateManager.updateTemplates(jsonObj);

            // calendar font list
            CALFontManagerForPage.getInstance().addFontList(template.optJSONArray("calendar_font_list"));

        }

        // Runs outside the templates check, so dynamic templates are parsed even when the
        // preference has no "templates" object.
        DynamicTemplateManager.getInstance().parseJSON(jsonObj);
    }


    // constants
    public static String kHCPCUName = "hc_name";

    /**
     * Each of these strings serves both as the key read from the "consts" object and as the
     * PersistData key the value is kept under. The static getters below read them back with the
     * same localized defaults.
     */
    public static String kRAName = "ra_name";

    public static String kHCPCUDialogTitle = "hc_dialog_title";
    public static String kHCPCUDialogMessage = "hc_dialog_message";

    public static String kINKSTAMPPCUName = "stamp_name";
    public static String kINKSTAMPPCUNameSingle = "stamp_name_single";
    public static String kINKSTAMPDialogTitle = "stamp_dialog_title";
    public static String kINKSTAMPDialogMessage = "stamp_dialog_message";

    /**
     * Each value comes from "consts", or from a localized default when its key is absent, and is
     * written only when it differs from what is stored. A key missing from "consts" therefore
     * resets a stored value to the default. If "X" was stored and the key is absent, the default
     * differs from "X" and is written. The three try blocks keep a failure in one group from
     * skipping the others.
     */
    private void saveConstants(JSONObject jsonObj){
        if(jsonObj.has(kAccountConsts)){
            JSONObject accConstsJSONObj = jsonObj.optJSONObject(kAccountConsts);
            // A "consts" key whose value is not an object, such as a string, leaves all stored
            // constants untouched.
            if(accConstsJSONObj == null){
                return;
            }

            // pcu names
            try{
                String hcName = accConstsJSONObj.optString(kHCPCUName, FPLocalize.getString(R.string.TXT_RESTORE_HOLIDAY_CART));
                if(!PersistData.instance().getString(kHCPCUName, FPLocalize.getString(R.string.TXT_RESTORE_HOLIDAY_CART)).equals(hcName)){
                    PersistData.instance().putString(kHCPCUName, hcName);
                }

                String inkStamp = accConstsJSONObj.optString(kINKSTAMPPCUName, FPLocalize.getString(R.string.TXT_RESTORE_STAMPS));
                if(!PersistData.instance().getString(kINKSTAMPPCUName, FPLocalize.getString(R.string.TXT_RESTORE_STAMPS)).equals(inkStamp)){
                    PersistData.instance().putString(kINKSTAMPPCUName, inkStamp);
                }
                String inkStampSingle = accConstsJSONObj.optString(kINKSTAMPPCUNameSingle, FPLocalize.getString(R.string.TXT_STAMP_SINGLE));
                if(!PersistData.instance().getString(kINKSTAMPPCUNameSingle, FPLocalize.getString(R.string.TXT_STAMP_SINGLE)).equals(inkStampSingle)){
                    PersistData.instance().putString(kINKSTAMPPCUNameSingle, inkStampSingle);
                }
                String raName = accConstsJSONObj.optString(kRAName, FPLocalize.getString(R.string.TXT_ENVELOPE_SINGLE));
                if(!PersistData.instance().getString(kRAName, FPLocalize.getString(R.string.TXT_ENVELOPE_SINGLE)).equals(raName)){
                    PersistData.instance().putString(kRAName, raName);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // dialog titles
            try{
                String hcTitle = accConstsJSONObj.optString(kHCPCUDialogTitle, FPLocalize.getString(R.string.TXT_HC_HOLIDAYCARD));
                if(!PersistData.instance().getString(kHCPCUDialogTitle, FPLocalize.getString(R.string.TXT_HC_HOLIDAYCARD)).equals(hcTitle)){
                    PersistData.instance().putString(kHCPCUDialogTitle, hcTitle);
                }

                String inkStampTitle = accConstsJSONObj.optString(kINKSTAMPDialogTitle, FPLocalize.getString(R.string.TXT_DIALOG_STAMP));
                if(!PersistData.instance().getString(kINKSTAMPDialogTitle, FPLocalize.getString(R.string.TXT_DIALOG_STAMP)).equals(inkStampTitle)){
                    PersistData.instance().putString(kINKSTAMPDialogTitle, inkStampTitle);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // dialog messages
            try{
                String hcMessage = accConstsJSONObj.optString(kHCPCUDialogMessage, FPLocalize.getString(R.string.TXT_HC_HOLIDAYCARD).toLowerCase());
                if(!PersistData.instance().getString(kHCPCUDialogMessage, FPLocalize.getString(R.string.TXT_HC_HOLIDAYCARD).toLowerCase()).equals(hcMessage)){
                    PersistData.instance().putString(kHCPCUDialogMessage, hcMessage);
                }

                String inkStampMessage = accConstsJSONObj.optString(kINKSTAMPDialogMessage, FPLocalize.getString(R.string.TXT_DIALOG_STAMP).toLowerCase());
                if(!PersistData.instance().getString(kINKSTAMPDialogMessage, FPLocalize.getString(R.string.TXT_DIALOG_STAMP).toLowerCase()).equals(inkStampMessage)){
                    PersistData.instance().putString(kINKSTAMPDialogMessage, inkStampMessage);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Field names inside the price table: lowNum, highNum and price are read from each row of
     * "items", while freeNum is read once from the table object that holds the rows.
     */
    private static String kEntryMin = "lowNum";
    private static String kEntryMax = "highNum";
    private static String kEntryFree = "freeNum";
    private static String kEntryPrice = "price";
    //public vars
    public static String kPrints = "priceTable";
    private static String kItems = "items";

    /**
     * Maps an internal size type key to its price rows, in JSON order. saveTblPrint replaces the
     * whole map and clearAllData sets it to null, and every price getter returns 0 while it is
     * null.
     */
    private Map<String, ArrayList<PrintPriceEntry>> tblPrint;

    /**
     * For each setting, an absent key resets the value to an empty URL or to false. A key that is
     * present but empty keeps the previous URL. A switch is on only when optInt reads 1, so 0,
     * other numbers or unreadable values turn it off.
     */
    private void saveReturningAddress(JSONObject jsonObj){
        if(jsonObj.has("hc_ra_overlay_url")) {
            String url = jsonObj.optString("hc_ra_overlay_url");
            if(!TextUtils.isEmpty(url)) {
                MDHolidayCardPriceTable.setRaOverlayUrl(url);
            }
        }else{
            MDHolidayCardPriceTable.setRaOverlayUrl("");
        }

        if(jsonObj.has("hc_stamp_overlay_url")){
            String url = jsonObj.optString("hc_stamp_overlay_url");
            if(!TextUtils.isEmpty(url)){
                MDHolidayCardPriceTable.setStampOverlayUrl(url);
            }
        }else {
            MDHolidayCardPriceTable.setStampOverlayUrl("");
        }

        if(jsonObj.has("hc_ra_banner_url")) {
            String url = jsonObj.optString("hc_ra_banner_url");
            if(!TextUtils.isEmpty(url)) {
                MDHolidayCardPriceTable.setHCRABannerUrl(url);
            }
        }else{
            MDHolidayCardPriceTable.setHCRABannerUrl("");
        }

        if(jsonObj.has("hc_ra_enable_switch")) {
            MDHolidayCardPriceTable.setHCRAEnableSwitch(jsonObj.optInt("hc_ra_enable_switch")==1);
        }else{
            MDHolidayCardPriceTable.setHCRAEnableSwitch(false);
        }
        if(jsonObj.has("hc_stamp_enable_switch")){
            MDHolidayCardPriceTable.setHCStampEnableSwitch(jsonObj.optInt("hc_stamp_enable_switch")==1);
        }else{
            MDHolidayCardPriceTable.setHCStampEnableSwitch(false);
        }
    }

    /**
     * Builds a fresh map and assigns it only at the end, so getters never see a table under
     * construction. A missing "priceTable" yields an empty map, which discards the old prices. If
     * a row throws midway, the sizes finished before it are still assigned and later sizes are
     * lost.
     */
    private void saveTblPrint(JSONObject jsonObj){
        Map<String, ArrayList<PrintPriceEntry>> tblPrint = new HashMap<>();

        try {
            JSONObject printObj = jsonObj.getJSONObject(kPrints);
            JSONArray keyArr = printObj.names();
            if(keyArr != null){
                for (int i=0; i <keyArr.length(); i++){
                    String key = keyArr.optString(i);

                    // Response size keys are converted before storage, so callers must look prices
                    // up by the converted size key and not by the raw JSON key.
                    String printsSizeTypeKey = MDSizeTypesHelper.convertFromResponseSizeKey(key);

                    if(printObj.has(key)){
                        JSONObject printTbl = printObj.getJSONObject(key);

                        ArrayList<PrintPriceEntry> tbl = new ArrayList<>();

                        JSONArray itemsArr = printTbl.getJSONArray(kItems);
                        for(int j=0; j<itemsArr.length(); j++){
                            JSONObject rowObj = itemsArr.getJSONObject(j);
                            PrintPriceEntry entry = new PrintPriceEntry();
                            entry.min = rowObj.getInt(kEntryMin);
                            entry.max = rowObj.getInt(kEntryMax);
                            // The free count is the same for every row of one size because it
                            // comes from the table object.
                            entry.free = printTbl.getInt(kEntryFree);

                            // The price is read as a double and narrowed to float, which all price
                            // getters then return.
                            entry.price = (float)rowObj.getDouble(kEntryPrice);
                            tbl.add(entry);
                        }

                        tblPrint.put(printsSizeTypeKey, tbl);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        this.tblPrint = tblPrint;
    }

    /**
     * Resets the readiness flags, the price table, the mug and pillow maps and the SKU map.
     * Template managers, PersistData constants, MDHolidayCardPriceTable settings and cache files
     * are not touched. A savePreference task already queued can refill this data after the call.
     */
    public void clearAllData(){
        hasProductData = false;
        hasPreferenceData = false;
        isSkuMapReady = false;
        tblPrint = null;

        if(m_mug_templates != null){
            m_mug_templates.clear();
        }
        if(m_mug_overlays != null){
            m_mug_overlays.clear();
        }

        if(m_pillow_templates != null){
            m_pillow_templates.clear();
        }
        if(m_pillow_overlays != null){
            m_pillow_overlays.clear();
        }

        MDProductFactory.getInstance().clearSkuMap();
    }

    /**
     * False until a product parse succeeds, and again after clearAllData.
     */
    public boolean isSKuMapReady(){
        return isSkuMapReady;
    }
    public boolean isProductReady(){
        return hasProductData;
    }
    public boolean isPreferenceReady(){
        return hasPreferenceData;
    }

    /**
     * get mug template from cache
     * @param templateId  template id
     */
    public MugTemplate getMugTemplate(String templateId) {
        // A null or empty id, or an empty map, returns null, which is the same result as an
        // unknown id.
        if(!TextUtils.isEmpty(templateId) && (m_mug_templates != null) && (m_mug_templates.size() > 0)){
            return m_mug_templates.get(templateId);
        }
        return null;
    }
    /**
     * Returns the live concurrent map rather than a copy, so holders see later reloads and any
     * change they make alters the repository's data.
     */
    public Map<String, MugTemplate> getMugTemplates() {
        return m_mug_templates;
    }


    public Map<String, String> getMugOverlays() {
        return m_mug_overlays;
    }

    /**
     * get pillow template from cache
     * @param templateId  template id
     */
    public PillowTemplate getPillowTemplate(String templateId) {
        // Same lookup rules as getMugTemplate, applied to the pillow map.
        if(!TextUtils.isEmpty(templateId) && (m_pillow_templates != null) && (m_pillow_templates.size() > 0)){
            return m_pillow_templates.get(templateId);
        }
        return null;
    }
    public Map<String, PillowTemplate>getPillowTemplates() {
        return m_pillow_templates;
    }


    public Map<String, String> getPillowOverlays() {
        return m_pillow_overlays;
    }


    /**
     * Uses the first row whose inclusive range holds qty and charges for qty minus the table's
     * free count. For rows 1–9 at 0.5 and 10–99 at 0.3 with freeNum 2, qty 12 matches the second
     * row and gives 0.3 × 10 = 3.0. An unknown size or an uncovered qty gives 0.
     */
    public float getPrintPrice(String sizeKey, int qty){
        float priceReturned = (float) 0.0;
        if(tblPrint != null){
            ArrayList<PrintPriceEntry> tbl = tblPrint.get(sizeKey);
            if(tbl != null){
                for (PrintPriceEntry entry :tbl) {
                    if(qty >= entry.min && qty<= entry.max){
                        priceReturned = entry.price * (qty - entry.free);
                        break;
                    }
                }
            }

        }
        return priceReturned;
    }

    /**
     * Returns the unit price of the row covering a quantity of 10. With the rows from the example
     * above that is 0.3, not a total.
     */
    public float getSinglePrice(String sizeKey){
        float priceReturned = (float) 0.0;
        if(tblPrint != null){
            ArrayList<PrintPriceEntry> tbl = tblPrint.get(sizeKey);
            if(tbl == null){
                return priceReturned;
            }
            int qty =10;
            for (PrintPriceEntry entry :tbl) {
                if(qty >= entry.min && qty<= entry.max){
                    priceReturned = entry.price;
                    break;
                }
            }
        }
        return priceReturned;
    }

    /**
     * Same lookup with a quantity of 1, so the example rows give 0.5.
     */
    public float getSinglePriceForCalendar(String sizeKey){
        float priceReturned = (float) 0.0;
        if(tblPrint != null){
            ArrayList<PrintPriceEntry> tbl = tblPrint.get(sizeKey);
            if(tbl == null){
                return priceReturned;
            }
            int qty =1;
            for (PrintPriceEntry entry :tbl) {
                if(qty >= entry.min && qty<= entry.max){
                    priceReturned = entry.price;
                    break;
                }
            }
        }
        return priceReturned;
    }

    /**
     * When isLarge is true it takes the first row with min ≥ 1, otherwise the first row with max ≤
     * 1. For rows 0–1 at 5.0 and 2–10 at 4.0, large gives 4.0 and not large gives 5.0. A row of
     * 1–1 would match both.
     */
    public float getMcPrice(String sizeKey, boolean isLarge){
        float priceReturned = (float) 0.0;

        if(tblPrint != null){
            ArrayList<PrintPriceEntry> tbl = tblPrint.get(sizeKey);
            if(tbl == null){
                return priceReturned;
            }

            int tblSize = tbl.size();
            for(int j= 0; j < tblSize; j++){
                PrintPriceEntry prices = tbl.get(j);
                if(isLarge){
                    if(prices.min >= 1){
                        priceReturned = prices.price;
                        break;
                    }
                }else{
                    if(prices.max <= 1){
                        priceReturned = prices.price;
                        break;
                    }
                }
            }
        }
        return priceReturned;
    }

    /**
     * Uses "&" when the URL already has a query and "?" otherwise, then appends the client id, the
     * locale string and the current millisecond time as a bare parameter, which makes every result
     * differ. The values are appended without URL encoding.
     */
    public String appendAdditionalParams(String urlString){
        if(urlString .contains("?")){
            urlString +="&_app=" + AppInfo.getClientId()+"&_language=" + FPLocalize.getLocaleString()+"&" + System.currentTimeMillis();
        }else{
            urlString +="?_app=" + AppInfo.getClientId()+"&_language=" + FPLocalize.getLocaleString()+"&" + System.currentTimeMillis();
        }
        return urlString;
    }


    /**
     * These getters read the PersistData values written by saveConstants, with matching localized
     * defaults, so they work before any preference has been parsed.
     */
    public static String getNameForHCPCU(){
        return PersistData.instance().getString(PreferencesRepository.kHCPCUName,
                AppInfo.getApplication().getString(R.string.TXT_RESTORE_HOLIDAY_CART));
    }
    public static String getNameForRA(){
        return PersistData.instance().getString(PreferencesRepository.kRAName,
                AppInfo.getApplication().getString(R.string.TXT_ENVELOPE_SINGLE));
    }
    public static String getDialogTitleForHCPCU(){
        return PersistData.instance().getString(PreferencesRepository.kHCPCUDialogTitle,
                AppInfo.getApplication().getString(R.string.TXT_HC_HOLIDAYCARD));
    }
    public static String getDialogMessageForHCPCU(){
        return PersistData.instance().getString(PreferencesRepository.kHCPCUDialogMessage,
                AppInfo.getApplication().getString(R.string.TXT_HC_HOLIDAYCARD).toLowerCase());
    }

    public static String getNameForInkStampPCU(){
        return PersistData.instance().getString(kINKSTAMPPCUName,
                FPLocalize.getString(R.string.TXT_RESTORE_STAMPS));
    }

    public static String getNameForInkStampPCUSingle() {
        return PersistData.instance().getString(kINKSTAMPPCUNameSingle,
                FPLocalize.getString(R.string.TXT_STAMP_SINGLE));
    }

    public static String getDialogTitleForStampPCU(){
        return PersistData.instance().getString(kINKSTAMPDialogTitle,
                FPLocalize.getString(R.string.TXT_DIALOG_STAMP));
    }
    public static String getDialogMessageForStampPCU(){
        return PersistData.instance().getString(kINKSTAMPDialogMessage,
                FPLocalize.getString(R.string.TXT_DIALOG_STAMP).toLowerCase());
    }

    /**
     * Records the version for later saveToLocalCache calls, then works on the urgent queue. It
     * reads the stored preference for this country, language and version, or the bundled asset of
     * the same name when nothing is stored. The result is applied only if no preference has
     * arrived yet. Keys for all lower versions are then removed, so version 3 removes 2 and 1.
     */
    public static void restoreLocalPreferenceAssets(final int fileVersion){
        preferenceAssetsVersion = fileVersion;

        AppInfo.getApplication().postInUrgentQuery(new Runnable() {
            private void showVersionToast(){
                SafeToast.makeText(AppInfo.getApplication(), "Please update the file version of developer_preference", Toast.LENGTH_LONG).show();
            }

            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    //from cache
                    String currentPreference = getSavedPreference().getString(getPreferenceSavedKey(fileVersion), null);
                    Log.d(TAG, " preference from secure preference, version = "+fileVersion + " preference = "+currentPreference);

                    if(TextUtils.isEmpty(currentPreference)) {
                        // The asset must carry exactly the saved key as its file name, in the form
                        // developer_preference.json.<country>.<language>.<version>.
                        inputStream = AppInfo.getApplication().getResources().getAssets()
                                .open(PreferencesRepository.getPreferenceSavedKey(fileVersion));

                        currentPreference = IOUtils.toString(inputStream);
                        Log.d(TAG, " preference from secure preference is empty, load from assets,  version = "+fileVersion+ " prefernce = "+currentPreference);
                    }

                    if (!TextUtils.isEmpty(currentPreference)) {
                        JSONObject preferenceJSONObj = new JSONObject(currentPreference);
                        // savePreference sets this flag at once, so service data that arrives
                        // first blocks the cached copy, and the cached copy blocks a second
                        // restore.
                        if(!PreferencesRepository.getInstance().isPreferenceReady()){
                            Log.d(TAG, " use cached preference = "+currentPreference+fileVersion);
                            PreferencesRepository.getInstance().savePreference(preferenceJSONObj);
                        }
                    }

                    // remove cache for older versions
                    if(fileVersion > 1) {
                        for (int updateV = fileVersion - 1; updateV > 0; updateV --) {
                            PersistData.instance().remove(PreferencesRepository.getPreferenceSavedKey(updateV));
                            getSavedPreference().remove(PreferencesRepository.getPreferenceSavedKey(updateV));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    if (inputStream != null) {
                        IOUtils.closeQuietly(inputStream);
                    }
                }
            }
        });
    }

    /**
     * Builds the SecurePreferences key and the asset name from the AppInfo country name, its
     * language and the version. "X", "y" and 2 give developer_preference.json.X.y.2.
     */
    private static String getPreferenceSavedKey(int version){
        return String.format(Locale.US, "developer_preference.json.%s.%s.%d"
                , AppInfo.getCountry().getCountryName()
                , AppInfo.getCountry().getCurrentLanguage().getLanguage()
                , version);
    }

    // encrypted store for the cached preference json

    private static synchronized SecurePreferences getSavedPreference() {
        // The store is created once per process, under the lock of this synchronized method, with
        // the "saved_preferences" name and a key from CommonUtils.getSecKey.
        if(savedPreference == null){
            savedPreference = new SecurePreferences(AppInfo.getApplication(), "saved_preferences", CommonUtils.getSecKey(AppInfo.getApplication().getApplicationContext()), true, AppInfo.isSecurePreferenceUseRc4());
        }
        return savedPreference;
    }

    /**
     * The key uses preferenceAssetsVersion, so the copy matches the version that the next
     * restoreLocalPreferenceAssets call asks for only if that call passes the same version.
     * Failures are printed, and the preference is not saved.
     */
    private static void saveToLocalCache(final String currentPreference) {
        try {
            // current country
            getSavedPreference().putString(getPreferenceSavedKey(preferenceAssetsVersion), currentPreference);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on ParallelExecutor and tries the cached file for this version first. A non-empty JSON
     * object is posted to the callback on the main thread. Otherwise it reads the bundled asset
     * named from fileName and, on that path only, deletes cache files for lower versions: version
     * 3 deletes those for 2 and 1. If both sources fail, the callback is never called.
     */
    public static void restoreAssetsCache(final String filePath, final String fileName, final int fileVersion, final CacheLoadSuccessCallback callback) {

        ParallelExecutor.execute(new Runnable() {
            private void showVersionToast(){
                SafeToast.makeText(AppInfo.getApplication(), "Please update the file version of developer_preference", Toast.LENGTH_LONG).show();
            }

            @Override
            public void run() {
                boolean isLoaded = false;
                FileInputStream fileInputStream = null;
                // from file first
                File file;

                file = new File(getCacheFileSavePath(filePath, fileVersion));
                if(file.exists()){
                    try {
                        fileInputStream = new FileInputStream(file);

                        final JSONObject preferenceJson;
                        // Reading takes the class lock that saveResultToFile holds while writing,
                        // so within this process the read does not overlap a write of the file.
                        synchronized (PreferencesRepository.class) {
                            preferenceJson = convertInputStreamToPreference(fileInputStream);
                        }
                        if(preferenceJson != null && preferenceJson.length() > 0) {
                            isLoaded = true;
                            Log.d(" test preference save ", " preference good!");

                            // callback
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(preferenceJson);
                                    }
                                }
                            });

                        }else{
                            Log.e(" test preference save ", " preference json is null");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    finally {
                        if (fileInputStream != null) {
                            IOUtils.closeQuietly(fileInputStream);
                        }
                    }
                }
                // The fallback runs when the file is absent, unreadable, or holds empty or invalid
                // JSON.
                if(!isLoaded){
                    // from assets
                    InputStream inputStream = null;

                    try {
                        // The asset name comes from getCacheSavedKey, which uses the locale
                        // manager's country name and language name. The cache path uses
                        // LoadCurrentLanguage and LoadCurrentCountry instead.
                        inputStream = AppInfo.getApplication().getResources().getAssets()
                                .open(getCacheSavedKey(fileName, fileVersion));

                        final JSONObject preferenceJson = convertInputStreamToPreference(inputStream);
                        if(preferenceJson != null && preferenceJson.length() > 0) {
                            isLoaded = true;
                            Log.d(" test preference save ", " preference good!");

                            // callback
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(preferenceJson);
                                    }
                                }
                            });

                        }else{
                            Log.e(" test preference save ", " preference json is null");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    finally {
                        if (inputStream != null) {
                            IOUtils.closeQuietly(inputStream);
                        }
                    }

                    // remove cache for older versions
                    try {
                        // Old versions are deleted only on the asset fallback path. When the
                        // current cache file loads, older files stay on disk.
                        if(fileVersion > 1) {
                            for (int updateV = fileVersion - 1; updateV > 0; updateV--) {
                                file = new File(getCacheFileSavePath(filePath, updateV));
                                if(file.exists()){
                                    boolean result = file.delete();
                                    Log.d(" preference ", " delete result = " + result);
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        if (inputStream != null) {
                            IOUtils.closeQuietly(inputStream);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called on the main thread, only with a non-empty JSON object. No failure method exists.
     */
    public interface CacheLoadSuccessCallback{
        void onSuccess(JSONObject preference);
    }

    /**
     * Returns null instead of throwing when reading fails, when the text is empty, or when it is
     * not a JSON object. Commons IO toString without a charset decodes with the platform default
     * charset.
     */
    private static JSONObject convertInputStreamToPreference(InputStream inputStream){
        JSONObject preferenceJson = null;
        String currentPreference = null;
        try {
            currentPreference = IOUtils.toString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(currentPreference)) {
            try {
                preferenceJson = new JSONObject(currentPreference);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return preferenceJson;
    }

    /**
     * fileName is itself a format template such as PRODUCTS_ASSETS_FILE_NAME. Country "X",
     * language "y" and version 4 give products.json.X.y.4.
     */
    private static String getCacheSavedKey(String fileName, int version){
        return String.format(Locale.US, fileName
            , AppInfo.getLocaleManager().getCurrentCountry().getCountryName()
            , AppInfo.getLocaleManager().getCurrentLanguageName()
            , version);
    }

    /**
     * Without a locale manager the path is an empty string. That file never exists, so
     * restoreAssetsCache falls back to assets, and its parent is null, so saveResultToFile writes
     * nothing. The arguments fill the template's placeholders in order: language, country, then
     * version.
     */
    private static String getCacheFileSavePath(String filePath, int version){
        if(AppInfo.getLocaleManager() == null){
            return "";
        }
        return String.format(filePath, AppInfo.getLocaleManager().LoadCurrentLanguage(),
                AppInfo.getLocaleManager().LoadCurrentCountry(), version);
    }

    /**
     * Runs on ParallelExecutor. It creates missing parent directories and the file, then replaces
     * the file's whole content with the JSON text under the class lock. Only IOException is
     * caught, and the stream is closed in finally.
     */
    public static void saveResultToFile(final String filePath, final int fileVersion, final JSONObject fileJsonObj) {
        ParallelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    File file = new File(getCacheFileSavePath(filePath, fileVersion));
                    boolean result;
                    File parent  = file.getParentFile();
                    if(parent != null){
                        if(!parent.exists()){
                            Log.e(" test preference save ", " create dir ");
                            parent.mkdirs();
                        }

                        if(!file.exists()){
                            Log.e(" test preference save ", " create file ");
                            result = file.createNewFile();
                        }
                        else
                        {
                            result = true;
                        }

                        if(result){
                            synchronized (PreferencesRepository.class) {
                                // The path is formatted again when the stream opens. Opening
                                // without append truncates the file, so a shorter JSON fully
                                // replaces a longer one.
                                fileOutputStream = new FileOutputStream(getCacheFileSavePath(filePath, fileVersion));
                                Log.e(" test preference save ", " write content ");
                                IOUtils.write(fileJsonObj.toString(), fileOutputStream);

                                fileOutputStream.flush();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    if (fileOutputStream != null) {
                        IOUtils.closeQuietly(fileOutputStream);
                    }
                }
            }
        });
    }

    private void preLoadAssets(JSONObject jsonObj){
    }
}
