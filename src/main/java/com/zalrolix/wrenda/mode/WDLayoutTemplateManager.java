/*
 * Keeps one shared catalogue of page layout templates in three tiers: a memory map keyed by
 * template UID (an ID, a dot and a version), a database reached through WDLayoutDBHelpter, and
 * JSON files in a cache folder. Lookups try memory first, then the database, then the cache file,
 * and copy whatever they find into the faster tiers. restoreLocalDB fills the map, unpacking
 * bundled asset zips when the database is empty or out of step. updateFromServer then fetches a
 * change list and an incremental zip, merges new versions, applies delete, hide and sort flags,
 * notifies observers and retries failed runs after a delay.
 */
package com.zalrolix.wrenda.mode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.CoverBadgesHelper;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.LinkedThemesHelper;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.TemplateCategoryHelper;
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.TemplateLevelHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WDLayoutTemplateManager {

    /**
     * Result codes carried by ResponseOfUpdateZipFromServer. Zero means success and every failure
     * is negative, which is how the update observer tells them apart. Each failing step of
     * doUpdateTemplateSuccess_updateData sets its own code, and that code goes into the tracking
     * event sent by doUpdateTemplateFail.
     */
    private static final int UPDATE_RESULT_SUCCESS = 0;
    private static final int UPDATE_RESULT_ERROR_DEFAULT = -1;
    private static final int UPDATE_RESULT_ERROR_FETCH_JSON_FAILED = -2;
    private static final int UPDATE_RESULT_ERROR_FETCH_ZIP_FILE_FAILED = -3;
    private static final int UPDATE_RESULT_ERROR_WRITE_ZIP_TO_FILE_FAILED = -4;
    private static final int UPDATE_RESULT_ERROR_PROCESS_ZIP_THROW_EXCEPTION = -5;
    private static final int UPDATE_RESULT_ERROR_UN_ZIP_TO_FILE_FAILED = -6;
    private static final int UPDATE_RESULT_ERROR_COMMON_EXCEPTION = -7;
    /**
     * Upper bound for automatic retries in doUpdateTemplateFail. The counter is compared before it
     * is incremented, so at most three delayed retries follow a first failure: it passes at 0, 1
     * and 2 and stops at 3.
     */
    public static final int MAX_RETRY_TIME = 3;
    private static final int UPDATE_RESULT_ERROR_RX_EXCEPTION = -8;
    private static final int UPDATE_RESULT_ERROR_LOCALE_NOT_MATCH = -9;
    private static final String UPDATE_TEMPLATE_TAG = "test update template";

    /**
     * Appended to the app cache directory by getLayoutTemplateCachePath. It starts and ends with a
     * slash, so file names can be concatenated straight onto the result.
     */
    public static String LayoutTemplateCacheSubFolder = "/LayoutTemplates/";
    private static final String TAG = "WDLayoutTemplateManager";
    /**
     * Guards LayoutTemplateMap, templateMap, SentimentSettingMap and most database writes. Java
     * monitors are reentrant, so the nested synchronized blocks on this same object in this class
     * do not block themselves.
     */
    private final Object lockObj = new Object();
    /**
     * Set while a server update is in flight, so a second updateFromServer call returns at once.
     * It is cleared as soon as a response reaches doUpdateTemplateSuccess_request, and again in
     * doUpdateTemplateFail.
     */
    public boolean sUpdatingFromServer = false;
    /**
     * Memory cache keyed by template UID such as "1001.1". It stays null until restoreLocalDB or
     * insert_template_to_memoryCache creates it, and readers such as getLatestLayoutTemplate treat
     * null as not loaded yet.
     */
    protected HashMap<String, WDLayoutTemplate> LayoutTemplateMap = null;
    /**
     * insert_template_to_memoryCache only moves an entry here forward to a higher version, so
     * getLatestLayoutTemplate can go from a bare ID to its newest known UID.
     */
    protected HashMap<String, String> templateMap = new HashMap(); // templateID - > templateUID
    /**
     * Holds the bare IDs (the text before the dot) of the built-in default templates, filled by
     * the static block. The first refresh pass of a server update skips deletions of these IDs, so
     * the defaults stay available until the zip has been merged.
     */
    private static List<String> DEFAULT_TEMPLATE_LIST = new ArrayList<>();
    // lanscape
    private static String SDEFAULT_FRONTTEMPLATEID = "10001.1";
    private static String SDEFAULT_BACKTEMPLATEID = "100001.1";
    private static String SDEFAULT_TEMPLATEID = "1001.1";
    private static String SDEFAULT_FRONTTEMPLATEID_SQUARE = "10157.1";
    private static String SDEFAULT_BACKTEMPLATEID_SQUARE = "100024.3";
    private static String SDEFAULT_TEMPLATEID_SQUARE = "1018.1";
    private static String SDEFAULT_SOCIAL_COVER_TEMPLATEID = "10010.1";
    /**
     * Listeners called through LayoutTemplateUpdated after a server zip has been merged.
     * addObserver ignores an observer that is already present, so each one is notified once per
     * update.
     */
    private ArrayList<IWDLayoutTemplateObserver> m_observers = new ArrayList<>();
    /**
     * Main-thread handler that downloadTemplate uses to deliver listener callbacks from its worker
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted true when restoreLocalDB finishes, whether or not it threw. It is also posted after a
     * zip update when it is not already true, so the UI can wait until templates are readable.
     */
    private MediatorLiveData<Boolean> templateReadyLiveData = new MediatorLiveData<>();
    /**
     * JSON keys read from the server's update response. The static block assigns them again with
     * the same text.
     */
    private static String SSLOT = "slot";
    private static String SID = "id";
    private static String SADDED = "added";
    private static String SMODIFIED = "modified";
    private static String SDELETED = "deleted";
    private static String SHIDE = "hidden";
    private static String SSHOW = "unhidden";
    private static String SRESULT = "result";
    public static String SPOSITION = "position";
    public static String SREPLACETPL = "replace_tpl";
    public static String SATTR = "attr";

    /**
     * Maps a template ID to the sentiment settings that getSentiments serves. It is cleared on
     * each server response and refilled from candidates_status, the database, or the template's
     * own slot candidates.
     */
    private HashMap<String, ArrayList<SentimentSetting>> SentimentSettingMap = new HashMap();

    /**
     * Adds the part of a versioned ID before its first dot, e.g. "100024.3" gives "100024". An
     * empty ID, or one without a dot, adds nothing.
     */
    private static void addTemplateIdToDefaultList(String templateId) {
        if (!TextUtils.isEmpty(templateId) && templateId.contains(".")) {
            String[] split = templateId.split("\\.");
            if (split != null && split.length > 0 && !TextUtils.isEmpty(split[0])) {
                DEFAULT_TEMPLATE_LIST.add(split[0]);
            }
        }
    }

    static {
        // Runs once when the class loads. All the default ID fields above are already assigned by
        // then, so each default contributes its bare ID here.
        if (DEFAULT_TEMPLATE_LIST.isEmpty()) {
            addTemplateIdToDefaultList(SDEFAULT_TEMPLATEID);
            addTemplateIdToDefaultList(SDEFAULT_TEMPLATEID_SQUARE);
            addTemplateIdToDefaultList(SDEFAULT_BACKTEMPLATEID);
            addTemplateIdToDefaultList(SDEFAULT_BACKTEMPLATEID_SQUARE);
            addTemplateIdToDefaultList(SDEFAULT_FRONTTEMPLATEID);
            addTemplateIdToDefaultList(SDEFAULT_FRONTTEMPLATEID_SQUARE);
            addTemplateIdToDefaultList(SDEFAULT_SOCIAL_COVER_TEMPLATEID);
        }
        SSLOT = "slot";
        SID = "id";
        SADDED = "added";
        SMODIFIED = "modified";
        SDELETED = "deleted";
        SHIDE = "hidden";
        SSHOW = "unhidden";
        SRESULT = "result";
        SPOSITION = "position";
        SREPLACETPL = "replace_tpl";
        SATTR = "attr";
    }

    /**
     * Database access object. restoreLocalDBFromAssets replaces it with a fresh helper, which
     * every later query then uses.
     */
    private WDLayoutDBHelpter mDbHelper;
    /**
     * Counts failed update attempts for doUpdateTemplateFail. It is reset to zero only when an
     * update returns a non-negative code.
     */
    private int retry_time = 0;
    /**
     * Maps a bare template ID to its server sort order, taken from the last response's sorted
     * array. It is rebuilt on every response, and getSortedMap hands out this live map.
     */
    private HashMap<String, Integer> m_sortedMap;

    /**
     * private constructor if you want to create one WDLayoutTemplateManager,
     * you should use getInstance();
     */
    private WDLayoutTemplateManager() {
        m_sortedMap = new HashMap<>();
        // Runs once through SingletonLoader, so PurpleRainApp.getLastInstance() must already
        // return the application when getInstance is first called.
        mDbHelper = new WDLayoutDBHelpter(PurpleRainApp.getLastInstance().getApplicationContext());
    }

    /**
     * The JVM initialises the holder class on first access, which creates the single instance
     * lazily without explicit locking.
     */
    public static WDLayoutTemplateManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    public LiveData<Boolean> getTemplateReadyLiveData() {
        return templateReadyLiveData;
    }

    private static class SingletonLoader {
        private static final WDLayoutTemplateManager INSTANCE = new WDLayoutTemplateManager();
    }

    /**
     * Template library version bundled as a string resource. It is the default whenever no version
     * has been stored under template_lib_version.
     */
    public static String getBaseTemplateLibVersion() {
        return PurpleRainApp.getLastInstance().getResources().getString(R.string.base_template_lib_ver);
    }

    /**
     * Recreates the list if it is null and ignores an observer that is already registered.
     */
    public void addObserver(IWDLayoutTemplateObserver aObserver) {
        if (m_observers == null)
            m_observers = new ArrayList<>();
        if (m_observers.contains(aObserver))
            return;

        m_observers.add(aObserver);
    }

    public void removeObserver(IWDLayoutTemplateObserver aObserver) {
        if (m_observers == null)
            return;

        if (m_observers.contains(aObserver))
            m_observers.remove(aObserver);
    }

    /**
     * Resolves a template by the key it is given, which the memory map holds as a UID such as
     * "1001.1". It tries memory first, then the database, then a JSON file named after the key in
     * the cache folder. A database hit is only copied to memory. A file hit is copied to both
     * memory and the database, so the next call stops at an earlier tier. Returns null when all
     * three miss.
     */
    public WDLayoutTemplate getLayoutTemplate(@NonNull String templateID) {
        synchronized (lockObj) {
            WDLayoutTemplate layoutTemplate = null;
            if (LayoutTemplateMap != null && LayoutTemplateMap.containsKey(templateID)) {
                layoutTemplate = LayoutTemplateMap.get(templateID);
            } else {
                layoutTemplate = mDbHelper.querTemplateFromDB(templateID);
                if (layoutTemplate == null) {
                    layoutTemplate = updateFromFile(getLayoutTemplateCachePath(), templateID + ".json");
                    if (layoutTemplate != null) {
                        insert_template_to_memoryCache(layoutTemplate);
                        update_josondata_to_sqlite(layoutTemplate);  // cache to sqlite
                    }
                } else {
                    insert_template_to_memoryCache(layoutTemplate);   // cache to memory
                }
            }
            return layoutTemplate;
        }
    }

    /**
     * Returns the newest known version for the ID part of the argument. It returns null while the
     * memory map does not exist, so it relies on the map having been created, normally by
     * restoreLocalDB.
     */
    public WDLayoutTemplate getLatestLayoutTemplate(@NonNull String templateID) {
        synchronized (lockObj) {
            if (LayoutTemplateMap == null)
                return null;

            // template id maybe: 1016.17, but want 1016
            String srcID = templateID;
            // srcID is the key used in templateMap. The database queries below still receive the
            // full argument, version included.
            if (templateID.contains(".")) {
                srcID = templateID.substring(0, templateID.indexOf("."));
            }

            WDLayoutTemplate layoutTemplate = null;
            String templateUID = templateMap.get(srcID);
            if (!TextUtils.isEmpty(templateUID)) {
                if (LayoutTemplateMap.containsKey(templateUID)) {
                    // A template flagged deleteFromServer in memory is bypassed in favour of the
                    // database's latest entry for the argument.
                    if (!LayoutTemplateMap.get(templateUID).deleteFromServer)
                        layoutTemplate = LayoutTemplateMap.get(templateUID);
                    else
                        layoutTemplate = mDbHelper.queryLatestTemplateFromDB(templateID);
                } else {
                    layoutTemplate = mDbHelper.queryLatestTemplateFromDB(templateID);
                }
            } else {
                layoutTemplate = mDbHelper.queryLatestTemplateFromDB(templateID);
            }

            // Caching the result keeps later calls on the memory path. An instance already stored
            // under that UID is left in place, so callers keep sharing one object.
            if (layoutTemplate != null) {
                synchronized (lockObj) {
                    if (!LayoutTemplateMap.containsKey(layoutTemplate.getTemplateUID())) // use referrence in the map
                        insert_template_to_memoryCache(layoutTemplate);
                }
            } else {
                // Last resort is the argument itself used as a UID key, e.g. "10001.1", when
                // neither templateMap nor the database gave a result.
                layoutTemplate = LayoutTemplateMap.get(templateID);
            }
            return layoutTemplate;
        }
    }

    /**
     * Adds a template to memory and the database unless its UID is already cached. Both that case
     * and a fresh insert return true. A null template returns false, as does any exception,
     * including the one thrown when the memory map has not been created yet.
     */
    public boolean addTemplateToManager(@NonNull WDLayoutTemplate aTemplate) {
        try {
            if (aTemplate == null)
                return false;

            if (!LayoutTemplateMap.containsKey(aTemplate.getTemplateUID())) {
                synchronized (lockObj) {
                    insert_template_to_memoryCache(aTemplate);  // insert into memory
                    update_josondata_to_sqlite(aTemplate); // insert into flash
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the template's JSON through the database helper. Returns false for a null template or
     * a missing helper, and otherwise the helper's result.
     */
    private boolean update_josondata_to_sqlite(WDLayoutTemplate aTemplate) {
        if (aTemplate == null)
            return false;
        if (mDbHelper != null)
            return mDbHelper.updateTemplateJsonToDB(aTemplate);

        return false;
    }

    /**
     * Same guards as update_josondata_to_sqlite, but it calls the helper's UpdateTemplateToDB. The
     * zip merge and the sort-order refresh use it to rewrite templates that have been changed.
     */
    private boolean replace_template_to_sqlite(WDLayoutTemplate aTemplate) {
        if (aTemplate == null)
            return false;
        if (mDbHelper != null)
            return mDbHelper.UpdateTemplateToDB(aTemplate);
        return false;
    }

    /**
     * The same lookup by book shape: a square book uses shape 1, any other 0.
     */
    public ArrayList<WDLayoutTemplate> getNormalLayoutTemplatesBy(boolean isSquare, int slotCount, WDPage.LayoutMode layoutMode, int layoutType) {
        return getNormalLayoutTemplatesBy(isSquare ? 1 : 0, slotCount, layoutMode, layoutType);
    }

    /**
     * Loads each template file name returned by the slot-count query and keeps only those that
     * offer the given layout mode and are not flagged deleted. The first two ints and the last int
     * are passed to queryNormalTempalteBySlotCount in that order.
     */
    public ArrayList<WDLayoutTemplate> getNormalLayoutTemplatesBy(int minSlotCount, int maxSlotCount, WDPage.LayoutMode layoutMode, int layoutType) {

        ArrayList<String> layoutFiles = mDbHelper.queryNormalTempalteBySlotCount(minSlotCount, maxSlotCount, layoutType);
        ArrayList<WDLayoutTemplate> templates = new ArrayList<WDLayoutTemplate>();
        for (String layoutfile : layoutFiles) {
            try {
                // The query returns file names such as "1001.1.json". Dropping the extension gives
                // the UID used as the memory key.
                String templateId = layoutfile.replace(".json", "");
                WDLayoutTemplate layoutTemplate = null;
                synchronized (lockObj) {
                    // Only a UID missing from memory is loaded. A database miss falls back to the
                    // cache file, and a file that fails to parse yields null, which the insert and
                    // the database write both ignore.
                    if (!LayoutTemplateMap.containsKey(templateId)) {
                        layoutTemplate = mDbHelper.querTemplateFromDB(templateId);
                        String filePath = getLayoutTemplateCachePath();
                        if (layoutTemplate == null) {
                            layoutTemplate = updateFromFile(filePath, templateId + ".json");
                            insert_template_to_memoryCache(layoutTemplate);
                            update_josondata_to_sqlite(layoutTemplate);
                        }
                        else {
                            insert_template_to_memoryCache(layoutTemplate);
                        }
                    }

                    // The template is read back from the map, so the caller gets the shared cached
                    // instance.
                    layoutTemplate = LayoutTemplateMap.get(templateId);
                }
                if (layoutTemplate != null && layoutTemplate.containsLayoutMode(layoutMode)) {
                    if (!layoutTemplate.getDelteFlag())
                        templates.add(layoutTemplate);
                }
            } catch(Exception e){
                // One bad entry is logged and skipped, so the rest of the list is still returned.
                e.printStackTrace();
            }
        }

        return templates;
    }

    /**
     * The same lookup by book shape: a square book uses layout type 1, any other 0.
     */
    public ArrayList<WDLayoutTemplate> getTypedTemplatesBy(boolean isSquare, int borderType, int slotCount, WDPage.LayoutMode layoutMode) {
        return getTypedTemplatesBy(isSquare ? 1 : 0, borderType, slotCount, layoutMode);
    }

    /**
     * Reuses the normal lookup, passing layoutType and slotCount as its first two ints and
     * borderType as its last. It then keeps only the templates whose type equals borderType.
     */
    public ArrayList<WDLayoutTemplate> getTypedTemplatesBy(int layoutType, int borderType, int slotCount, WDPage.LayoutMode layoutMode) {

        ArrayList<WDLayoutTemplate> templates = getNormalLayoutTemplatesBy(layoutType, slotCount, layoutMode, borderType);
        ArrayList<WDLayoutTemplate> returnTemplate = new ArrayList<WDLayoutTemplate>();
        for (int t = 0; t < templates.size(); t++) {
            if (templates.get(t).type == borderType) {
                returnTemplate.add(templates.get(t));
            }
        }
        return returnTemplate;
    }

    /**
     * Range version of the normal lookup without a layout-mode filter. The parameters reach
     * queryTempalteBySlotCount in declared order, each file is loaded into memory as needed, and
     * templates flagged deleted are dropped.
     */
    private ArrayList<WDLayoutTemplate> getLayoutTemplatesBy(int layoutType, int minSlotCount, int borderType, int maxSlotCount) {
        ArrayList<String> layoutFiles = mDbHelper.queryTempalteBySlotCount(layoutType, minSlotCount, borderType, maxSlotCount);
        ArrayList<WDLayoutTemplate> templates = new ArrayList<>();
        for (String layoutfile : layoutFiles) {
            try {
                String templateId = layoutfile.replace(".json", "");
                WDLayoutTemplate layoutTemplate = null;
                synchronized (lockObj) {
                    if (!LayoutTemplateMap.containsKey(templateId)) {
                        layoutTemplate = mDbHelper.querTemplateFromDB(templateId);
                        String filePath = getLayoutTemplateCachePath();
                        if (layoutTemplate == null) {
                            layoutTemplate = updateFromFile(filePath, templateId + ".json");
                            insert_template_to_memoryCache(layoutTemplate);
                            update_josondata_to_sqlite(layoutTemplate);
                        }
                        else {
                            insert_template_to_memoryCache(layoutTemplate);
                        }
                    }

                    layoutTemplate = LayoutTemplateMap.get(templateId);
                }
                if (layoutTemplate != null) {
                    if (!layoutTemplate.getDelteFlag())
                        templates.add(layoutTemplate);
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        return templates;
    }

    public ArrayList<WDLayoutTemplate> getTypedTemplatesBy(boolean isSquare, int borderType, int minSlotCount, int maxSlotCount) {
        return getTypedTemplatesBy(isSquare ? 1 : 0, borderType, minSlotCount, maxSlotCount);
    }

    /**
     * Filters the range lookup to templates whose type equals borderType, the same value that is
     * also passed to the query.
     */
    public ArrayList<WDLayoutTemplate> getTypedTemplatesBy(int layoutType, int borderType, int minSlotCount, int maxSlotCount) {

        ArrayList<WDLayoutTemplate> templates = getLayoutTemplatesBy(layoutType, minSlotCount, borderType, maxSlotCount);
        ArrayList<WDLayoutTemplate> returnTemplate = new ArrayList<>();
        for (int t = 0; t < templates.size(); t++) {
            if (templates.get(t).type == borderType) {
                returnTemplate.add(templates.get(t));
            }
        }
        return returnTemplate;
    }

    /**
     * Like the slot-count typed lookup, but it also drops templates whose isMask() returns true.
     */
    public ArrayList<WDLayoutTemplate> getTypedTemplatesWithoutMaskBy(int layoutType, int borderType, int slotCount, WDPage.LayoutMode layoutMode) {

        ArrayList<WDLayoutTemplate> templates = getNormalLayoutTemplatesBy(layoutType, slotCount, layoutMode, borderType);
        ArrayList<WDLayoutTemplate> returnTemplate = new ArrayList<>();
        for (int t = 0; t < templates.size(); t++) {
            if (templates.get(t).type == borderType && !templates.get(t).isMask()) {
                returnTemplate.add(templates.get(t));
            }
        }
        return returnTemplate;
    }

    /**
     * Cover templates. The query gets borderType, the value 1 and true; getAllRearTemplates passes
     * 2 in the same place.
     */
    public ArrayList<WDLayoutTemplate> getAllCoverTemplates(int borderType) {
        ArrayList<String> layoutFiles = mDbHelper.queryAllTypedTempaltes(borderType, 1, true);
        return getWdLayoutTemplates(layoutFiles);
    }

    /**
     * Passes 4, the category code that getTemplateAttributes assigns to "premade_book", together
     * with 1 and borderType.
     */
    public ArrayList<WDLayoutTemplate> getAllCoverTemplatesWithoutPremade(int borderType) {
        ArrayList<String> layoutFiles = mDbHelper.queryAllTypedTempaltesWithoutCategory(1, 4, borderType);
        return getWdLayoutTemplates(layoutFiles);
    }

    public ArrayList<WDLayoutTemplate> getAllRearTemplates(int borderType) {
        ArrayList<String> layoutFiles = mDbHelper.queryAllTypedTempaltes(borderType, 2, true);
        return getWdLayoutTemplates(layoutFiles);
    }

    /**
     * Returns every template the social-book query lists for this border type and position, loaded
     * through the memory cache and minus those flagged deleted.
     */
    public ArrayList<WDLayoutTemplate> getSocialBookTemplatesByPosition(int borderType, int position) {
        ArrayList<String> layoutFiles = mDbHelper.queryAllSocialBookTemplatesFromDB(borderType, position);
        return getWdLayoutTemplates(layoutFiles);
    }

    /**
     * Same query, narrowed to templates that offer the given layout mode. An empty query result
     * returns an empty list, never null.
     */
    public ArrayList<WDLayoutTemplate> getSocialBookTemplatesByPosition(int borderType, int srcPosition, WDPage.LayoutMode layoutMode) {
        ArrayList<String> layoutFiles = mDbHelper.queryAllSocialBookTemplatesFromDB(borderType, srcPosition);
        ArrayList<WDLayoutTemplate> templates = getWdLayoutTemplates(layoutFiles);
        ArrayList<WDLayoutTemplate> resultTemplates = new ArrayList<WDLayoutTemplate>();
        if (templates.isEmpty())
            return resultTemplates;

        for (int i = 0; i < templates.size(); i++) {
            WDLayoutTemplate layoutTemplate = templates.get(i);
            if (layoutTemplate != null) {
                if (layoutTemplate.containsLayoutMode(layoutMode)) {
                    resultTemplates.add(layoutTemplate);
                }
            }
        }

        return resultTemplates;
    }

    /**
     * Shared loader for query results. Each file name minus ".json" is a UID that is loaded into
     * memory from the database or cache file when absent, then read back from the map and kept
     * unless flagged deleted. Unlike the slot-count lookups, an exception here is not caught per
     * entry and ends the whole call.
     */
    private ArrayList<WDLayoutTemplate> getWdLayoutTemplates(ArrayList<String> layoutFiles) {
        ArrayList<WDLayoutTemplate> templates = new ArrayList<WDLayoutTemplate>();
        for (String layoutfile : layoutFiles) {
            String templateId = layoutfile.replace(".json", "");
            WDLayoutTemplate layoutTemplate = null;
            synchronized (lockObj) {
                if (!LayoutTemplateMap.containsKey(templateId)) {
                    String filePath = getLayoutTemplateCachePath();
                    layoutTemplate = mDbHelper.querTemplateFromDB(templateId);
                    if (layoutTemplate == null) {
                        layoutTemplate = updateFromFile(filePath, templateId + ".json");
                        insert_template_to_memoryCache(layoutTemplate);
                        update_josondata_to_sqlite(layoutTemplate);
                    }
                    else {
                        insert_template_to_memoryCache(layoutTemplate);
                    }
                }

                layoutTemplate = LayoutTemplateMap.get(templateId);
            }
            if (layoutTemplate != null) {
                if (!layoutTemplate.getDelteFlag())
                    templates.add(layoutTemplate);
            }
        }

        return templates;
    }

    /**
     * Stores a template under its UID, replacing an existing entry only when the new version is
     * equal or higher. Null is ignored, and the map is created on first use.
     */
    private void insert_template_to_memoryCache(WDLayoutTemplate aTemplate) {

        if (aTemplate == null)
            return;

        if (LayoutTemplateMap == null)
            LayoutTemplateMap = new HashMap();

        synchronized (lockObj) {
            WDLayoutTemplate existTemplate = LayoutTemplateMap.get(aTemplate.getTemplateUID());
            if (existTemplate == null || (!LayoutTemplateMap.containsKey(aTemplate.getTemplateUID())))
                LayoutTemplateMap.put(aTemplate.getTemplateUID(), aTemplate);
            else {
                // Equal versions also replace, so a freshly read copy of the same version takes
                // over the slot.
                if (aTemplate.getCurrentVersion() >= existTemplate.getCurrentVersion())
                    LayoutTemplateMap.put(aTemplate.getTemplateUID(), aTemplate);
            }
            // keep the UID of the newest version for each template ID
            String uid = templateMap.get(aTemplate.getTemplateID());
            if (!TextUtils.isEmpty(uid)) {
                int maxVersion = -1;
                // The stored UID's version is the text after its dot, e.g. "1016.17" gives 17.
                // Inserting "1016.15" then returns early and keeps the mapping, while "1016.18"
                // replaces it. A UID with no dot, or with a non-number after the dot, leaves
                // maxVersion at -1, so the new UID wins.
                if (uid.contains(".")) {
                    try {
                        maxVersion = Integer.valueOf(uid.substring(uid.indexOf(".") + 1));
                    } catch (NumberFormatException die) {
                        die.printStackTrace();
                    }
                }
                if (maxVersion != -1 && maxVersion >= aTemplate.getCurrentVersion()) {
                    return;
                }
            }
            templateMap.put(aTemplate.getTemplateID(), aTemplate.getTemplateUID());
        }

    }

    /**
     * Fallback for a default template missing from memory and the database. It tries the cache
     * file first, then unpacks every bundled asset zip and searches for a UID equal to the
     * argument, ignoring case. Whatever is found, possibly null, goes through the memory and
     * database writes, which both ignore null.
     */
    private WDLayoutTemplate getDefaultLayoutTemplateFromCachePathOrAssetZip(String aTemplateID) {
        String filePath = getLayoutTemplateCachePath();
        WDLayoutTemplate layoutTemplate = updateFromFile(filePath, aTemplateID + ".json");
        if (layoutTemplate == null) {
            // This unpacks all bundled zips and writes their non-JSON entries to internal storage,
            // even though only one template is kept.
            ArrayList<WDLayoutTemplate> templates = _exportTemplatesFromAssets(filePath);
            for (WDLayoutTemplate template : templates) {
                if (template.getTemplateUID().equalsIgnoreCase(aTemplateID)) {
                    layoutTemplate = template;
                    break;
                }
            }
        }

        synchronized (lockObj) {
            insert_template_to_memoryCache(layoutTemplate);
            update_josondata_to_sqlite(layoutTemplate);
            return layoutTemplate;
        }
    }

    /**
     * Prefers the newest stored version of the default front cover ID. It falls back to the cache
     * file or bundled assets only when getLatestLayoutTemplate returns null, which includes the
     * case where the memory map is not loaded yet.
     */
    public WDLayoutTemplate getDefaultFrontCoverLayout(boolean isSquare) {

        String defaultTemplateID = SDEFAULT_FRONTTEMPLATEID;
        if (isSquare)
            defaultTemplateID = SDEFAULT_FRONTTEMPLATEID_SQUARE;

        WDLayoutTemplate latestLayoutTemplate = getLatestLayoutTemplate(defaultTemplateID);
        if (latestLayoutTemplate == null) {
            latestLayoutTemplate = getDefaultLayoutTemplateFromCachePathOrAssetZip(defaultTemplateID);
        }
        return latestLayoutTemplate;
    }

    /**
     * Same lookup for the single social-book cover default, which has no square variant.
     */
    public WDLayoutTemplate getDefaultSocialFrontCoverLayout() {
        String defaultTemplateID = SDEFAULT_SOCIAL_COVER_TEMPLATEID;
        WDLayoutTemplate latestLayoutTemplate = getLatestLayoutTemplate(defaultTemplateID);
        if (latestLayoutTemplate == null) {
            latestLayoutTemplate = getDefaultLayoutTemplateFromCachePathOrAssetZip(defaultTemplateID);
        }
        return latestLayoutTemplate;
    }

    /**
     * Same newest-first lookup as the front cover, using the back cover defaults.
     */
    public WDLayoutTemplate getDefaultBackCoverLayout(boolean isSquare) {

        String defaultTemplateID = SDEFAULT_BACKTEMPLATEID;
        if (isSquare)
            defaultTemplateID = SDEFAULT_BACKTEMPLATEID_SQUARE;

        WDLayoutTemplate latestLayoutTemplate = getLatestLayoutTemplate(defaultTemplateID);
        if (latestLayoutTemplate == null) {
            latestLayoutTemplate = getDefaultLayoutTemplateFromCachePathOrAssetZip(defaultTemplateID);
        }
        return latestLayoutTemplate;
    }

    /**
     * Same newest-first lookup for the default inner page template.
     */
    public WDLayoutTemplate getDefaultLayoutTemplate(boolean isSquare) {
        String defaultTemplateID = SDEFAULT_TEMPLATEID;
        if (isSquare)
            defaultTemplateID = SDEFAULT_TEMPLATEID_SQUARE;

        WDLayoutTemplate latestLayoutTemplate = getLatestLayoutTemplate(defaultTemplateID);
        if (latestLayoutTemplate == null) {
            latestLayoutTemplate = getDefaultLayoutTemplateFromCachePathOrAssetZip(defaultTemplateID);
        }
        return latestLayoutTemplate;
    }

    /**
     * Chooses by page: a front cover gets the front default, a rear cover the back default, and
     * any other page the page default. A null page also gets the page default.
     */
    public WDLayoutTemplate getDefaultLayoutTemplate(WDPage wdPage, boolean isSquare) {
        if (wdPage != null) {
            if (wdPage.isCoverFront()) {
                return getDefaultFrontCoverLayout(isSquare);
            }

            if (wdPage.isCoverRear()) {
                return getDefaultBackCoverLayout(isSquare);
            }

            return getDefaultLayoutTemplate(isSquare);
        }

        return getDefaultLayoutTemplate(isSquare);
    }

    /**
     * Removes a UID from the database, and from templateMap when that map points at it. The memory
     * entry is removed only when aForUpdate is true. The result is the database helper's answer;
     * the earlier true or false from the memory check survives only if an exception skips the
     * database call.
     */
    public boolean deleteLayoutTemplate(String aTemplateUID, boolean aForUpdate) {
        boolean result = false;
        try {
            if (LayoutTemplateMap != null && LayoutTemplateMap.containsKey(aTemplateUID)) {
                if (aForUpdate) {
                    synchronized (lockObj) {
                        LayoutTemplateMap.remove(aTemplateUID);
                    }
                }
                result = false;
            } else {
                result = true;
            }

            String templateID = "";
            String version = "";
            // Splits "1016.17" into ID "1016" and version "17" for the database call.
            if (aTemplateUID.contains(".")) {
                templateID = aTemplateUID.substring(0, aTemplateUID.indexOf("."));
                version = aTemplateUID.substring(aTemplateUID.indexOf(".") + 1, aTemplateUID.length());
            }

            synchronized (lockObj) {
                String templateUid = templateMap.get(templateID);
                // The ID-to-UID link is dropped only if it names this exact version, so deleting
                // an older version leaves the newest mapping in place.
                if (templateUid != null && aTemplateUID.equals(templateUid)) {
                    templateMap.remove(templateID);
                }
                result = mDbHelper.DeleteTemplateFromDB(templateID, version);  // remove from database
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Clears both memory maps and opens a fresh database helper. With clearLocaltemplates true it
     * stops there, which leaves LayoutTemplateMap null, so getLatestLayoutTemplate returns null
     * until the map is rebuilt.
     */
    public void restoreLocalDBFromAssets(boolean clearLocaltemplates) {
        synchronized (lockObj) {
            // An empty map is not set to null. restoreLocalDB installs its rebuilt map only when
            // LayoutTemplateMap is null, so an empty map kept here stays as it is through a
            // restore.
            if (LayoutTemplateMap != null && !LayoutTemplateMap.isEmpty()) {
                LayoutTemplateMap.clear();
                LayoutTemplateMap = null;
            }
            if (templateMap != null) {
                templateMap.clear();
            }
        }
        mDbHelper = new WDLayoutDBHelpter(PurpleRainApp.getLastInstance().getApplicationContext());

        if (clearLocaltemplates)
            return;

        restoreLocalDB();
    }

    /**
     * Builds the memory cache. The database is used as is when it lists the same number of UIDs
     * and templates and no upgrade is pending. Otherwise templates come from the cache folder's
     * JSON files, or from the bundled asset zips when that folder is empty or an upgrade is
     * pending. Missing templates are written to the database, the non-deleted ones become
     * LayoutTemplateMap if none exists yet, and templateReadyLiveData is posted true. Returns
     * false on every path; readiness is signalled through the LiveData.
     */
    public boolean restoreLocalDB() {
        Log.d("===========", "Start:" + (System.currentTimeMillis() - PurpleRainApp.start_time));
        try {
            String cacheFolderPath = getLayoutTemplateCachePath();
            ArrayList<String> localTemplates = mDbHelper.queryAllTemplateUIDsFromDB();
            ArrayList<WDLayoutTemplate> templateList = mDbHelper.queryAllTemplatesFromDB();

            boolean shouldUpgrade = PersistData.instance().getBoolean("should_upgrade_user_export_local_template", false);
            // Rebuilds when either query is empty, when their sizes differ, or when the upgrade
            // flag stored in PersistData is set.
            if (localTemplates.size() == 0 || templateList.size() == 0 || localTemplates.size() != templateList.size() || shouldUpgrade) {
                File localFolder = new File(cacheFolderPath);
                // Folder templates are appended to the database list, so a template present in
                // both appears twice. The merge below keeps one per UID.
                if (localFolder.exists() && localFolder.isDirectory() && localFolder.list().length > 0 && !shouldUpgrade) {
                    File[] fileArray = localFolder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.endsWith(".json");
                        }
                    });
                    for (File file : fileArray) {
                        WDLayoutTemplate wdLayoutTemplate = updateFromFile(cacheFolderPath, file.getName());
                        if (wdLayoutTemplate != null) {
                            templateList.add(wdLayoutTemplate);
                        }
                    }

                    // Every other non-zip file in the folder is copied into app-private storage
                    // under the name makeInternaleStoragePath gives, after any earlier copy is
                    // deleted.
                    File[] imageFileList = localFolder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return !name.endsWith(".json") && !name.endsWith(".zip");
                        }
                    });

                    for (File file : imageFileList) {
                        File tmpFile = new File(cacheFolderPath + file.getName());
                        if (tmpFile.exists() && tmpFile.isFile()) {
                            FileInputStream fin = new FileInputStream(tmpFile);
                            String fileName = makeInternaleStoragePath(file.getName());
                            PurpleRainApp.getLastInstance().deleteFile(fileName);
                            FileOutputStream fos = null;
                            try {
                                fos = PurpleRainApp.getLastInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
                                byte[] buf = new byte[1024];
                                int readSize = 0;
                                while ((readSize = fin.read(buf)) != -1) {
                                    fos.write(buf, 0, readSize);
                                }
                                fos.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(fin);
                                if (fos != null)
                                    fos.close();
                            }
                        }
                    }

                } else {
                    // Asset path: unpack the bundled zips, clear the upgrade flag and record the
                    // bundled library version. Because the stored value defaults to the bundled
                    // one, it is written only when a different version was stored before.
                    templateList = _exportTemplatesFromAssets(cacheFolderPath);
                    PersistData.instance().putBoolean("should_upgrade_user_export_local_template", false);
                    String template_lib_ver = getBaseTemplateLibVersion();
                    String template_old_lib_ver = PersistData.instance().getString("template_lib_version", template_lib_ver);
                    if (!template_old_lib_ver.equals(template_lib_ver))
                        PersistData.instance().putString("template_lib_version", template_lib_ver);
                }
            }

            // Each template whose UID the database lacks is written. If that write fails, the UID
            // is also removed from the database, templateMap and memory through
            // deleteLayoutTemplate.
            for (WDLayoutTemplate layoutTemplate : templateList) {
                if (layoutTemplate != null) {
                    if (mDbHelper != null && mDbHelper.querTemplateFromDB(layoutTemplate.getTemplateUID()) == null) {
                        boolean bSuccess;
                        synchronized (lockObj) {
                            bSuccess = mDbHelper.updateTemplateJsonToDB(layoutTemplate);
                        }
                        if (!bSuccess)
                            deleteLayoutTemplate(layoutTemplate.getTemplateUID(), true);
                    }
                }
            }

            // Collapses the list to one template per UID. A later entry with an equal or higher
            // version replaces an earlier one, and templates flagged deleteFromServer are left
            // out.
            if (templateList.size() > 0) {
                HashMap<String, WDLayoutTemplate> newLayouts = new HashMap<>();
                for (WDLayoutTemplate wdLayoutTemplate : templateList) {
                    if (wdLayoutTemplate == null)
                        continue;

                    WDLayoutTemplate layoutTemplate = newLayouts.get(wdLayoutTemplate.getTemplateUID());
                    if (layoutTemplate == null || (!newLayouts.containsKey(wdLayoutTemplate.getTemplateUID()))) {
                        if (!wdLayoutTemplate.deleteFromServer)
                            newLayouts.put(wdLayoutTemplate.getTemplateUID(), wdLayoutTemplate);
                    } else {
                        if (wdLayoutTemplate.getCurrentVersion() >= layoutTemplate.getCurrentVersion())
                            if (!wdLayoutTemplate.deleteFromServer)
                                newLayouts.put(wdLayoutTemplate.getTemplateUID(), wdLayoutTemplate);
                    }
                }
                synchronized (lockObj) {
                    // The rebuilt map is installed only when no map exists, so templates inserted
                    // by other calls in the meantime are not overwritten.
                    if (LayoutTemplateMap == null) {
                        LayoutTemplateMap = newLayouts;
                        // templateMap is rebuilt from the UIDs, with "1016.17" giving the key
                        // "1016". When several versions of one ID are present, whichever UID the
                        // HashMap iteration reaches last is the one kept.
                        for (String uid : LayoutTemplateMap.keySet()) {
                            String key = uid;
                            if (key.contains("."))
                                key = key.substring(0, key.indexOf("."));
                            templateMap.put(key, uid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted even when the try block threw, so anything waiting on readiness still gets a
        // value.
        templateReadyLiveData.postValue(true);
        Log.d(TAG, "restore ok.");
        Log.d("===========", "End:" + (System.currentTimeMillis() - PurpleRainApp.start_time));
        return false;
    }

    /**
     * Forwards the given ID, version, slot count and layout value, plus the template's position,
     * category and related ID, to InsertTemplateInfoToDB. The template must not be null.
     */
    public boolean AddTemplateInfo2DB(String templateID, int version, int slotCount, int layout, WDLayoutTemplate template) {
        return mDbHelper.InsertTemplateInfoToDB(templateID, version, slotCount,
                layout, template.getPosition(),
                template.getCategory(),
                template.getRelatedTemplateId(), template
                );
    }


    /**
     * First mapping step of an update, turning the server JSON into a ResponseData_UpdateTemplate.
     * A null response, a false result flag, or a locale change since the request began gives null,
     * which ends the run as a retryable failure. Missing data gives an empty response whose null
     * lists make the next step do no template work. This step also has side effects: it updates
     * the helper caches, stores sentiment settings in memory and the database, and sets sort
     * orders on cached templates.
     */
    private ResponseData_UpdateTemplate doUpdateTemplateSuccess_request(JSONObject response, String localeStr) {
        Log.d(UPDATE_TEMPLATE_TAG, "template fetch result = " + response);
        ResponseData_UpdateTemplate responseData_updateTemplate = new ResponseData_UpdateTemplate();
        // Cleared here, before the zip step, so a new updateFromServer call can start while this
        // response is still being processed.
        sUpdatingFromServer = false;

        if (response == null) {
            return null;
        }
        try {
            if (!response.optBoolean(SRESULT) || !isLocaleMatch(localeStr))
                return null;

            ArrayList<String> delPages_SIDs = new ArrayList<>();
            JSONObject data = response.optJSONObject("data");
            if (data == null)
                return responseData_updateTemplate;

            synchronized (lockObj) {
                SentimentSettingMap.clear();
            }
            JSONObject candidate_status = data.optJSONObject("candidates_status");

            // Badge, linked-theme, category and level data are handed to their helpers before any
            // template work, whether or not those keys are present.
            JSONObject badgesJson = data.optJSONObject("badges");
            CoverBadgesHelper.updateBadgesInfo(badgesJson);

            JSONObject themeJson = data.optJSONObject("linked_themes_and_patterns");
            LinkedThemesHelper.INSTANCE.updateJson(themeJson);

            JSONArray categoryJson = data.optJSONArray("category");
            TemplateCategoryHelper.INSTANCE.updateJson(categoryJson);

            JSONObject levelJson = data.optJSONObject("Level");
            TemplateLevelHelper.INSTANCE.updateJson(levelJson);

            if (candidate_status != null) {
                // sentiment settings from candidates_status
                Iterator<String> keys = candidate_status.keys();
                // candidates_status maps a template ID to an object keyed by sentiment name, and
                // each of those holds is_hidden and sort_index. Every setting is saved to the
                // database, hidden ones included, but only visible ones go into
                // SentimentSettingMap.
                while (keys.hasNext()) {
                    String templateID = keys.next();
                    JSONObject json_setting = candidate_status.optJSONObject(templateID);
                    if (json_setting != null) {
                        ArrayList<SentimentSetting> list = new ArrayList<>();
                        Iterator<String> _itr = json_setting.keys();
                        while (_itr.hasNext()) {
                            String sentiment = _itr.next();
                            JSONObject json_sentiment = json_setting.optJSONObject(sentiment);
                            if (json_sentiment != null) {
                                synchronized (lockObj) {
                                    SentimentSetting ss = mDbHelper.querySentiment(templateID, sentiment);
                                    if (ss == null)
                                        ss = new SentimentSetting();
                                    ss.setTemplateID(templateID);
                                    ss.setKey(sentiment);
                                    ss.setIsHidden(Utils.optBoolean(json_sentiment, "is_hidden", false));
                                    ss.setSortIndex(json_sentiment.optInt("sort_index", 0));
                                    // A missing sort_index reads as 0, so such an entry is also
                                    // marked default.
                                    ss.setIsDefault(ss.getSortIndex() == 0);//set default setting
                                    mDbHelper.UpdateSentimentToDB(ss);
                                    if (!ss.isHidden())
                                        list.add(ss);
                                }
                            }
                        }
                        synchronized (lockObj) {
                            SentimentSettingMap.put(templateID, list);
                        }
                    }
                }
            }

            // Sorted entries carry full IDs such as "1016.17". Only the part before the dot is
            // kept, and a missing sort_order becomes 999, the same default that TemplateAttributes
            // uses.
            m_sortedMap.clear();
            ArrayList<TemplateAttributes> updateSortedIDs = new ArrayList<>();
            if (data.optJSONArray("sorted") != null) {
                JSONArray sortedArray = data.optJSONArray("sorted");
                for (int i = 0; i < sortedArray.length(); i++) {
                    JSONObject sortedJson = sortedArray.optJSONObject(i);
                    String templateId = sortedJson.optString("id");
                    // An id without a dot makes substring throw. The outer catch then returns the
                    // response built so far, before jsdata is set.
                    templateId = templateId.substring(0, templateId.indexOf("."));
                    int sortOrder = sortedJson.optInt("sort_order", 999);
                    if (!TextUtils.isEmpty(templateId)) {
                        TemplateAttributes sortAttr = new TemplateAttributes();
                        sortAttr.relatedTemplateId = templateId;
                        sortAttr.sortOrder = sortOrder;
                        updateSortedIDs.add(sortAttr);
                        m_sortedMap.put(templateId, sortOrder);
                    }
                }
                if (updateSortedIDs.size() > 0) {
                    for (TemplateAttributes attributes : updateSortedIDs) {
                        // Applies the new order to the cached latest version at once. The refresh
                        // pass in the next step writes it to the database.
                        WDLayoutTemplate template = WDLayoutTemplateManager.getInstance().getLatestLayoutTemplate(attributes.relatedTemplateId);
                        if (template != null) {
                            template.setSortOrder(attributes.sortOrder);
                        }
                    }
                }
            }

            responseData_updateTemplate.jsdata = data;
            responseData_updateTemplate.sortedList = updateSortedIDs;
            // Stops before reading the change lists when the stored library version is not behind
            // the server's, e.g. stored "12" and server "12". The response then holds only data
            // and the sort list, so the next step only reapplies sort orders and stores the
            // version. A version that is not a number skips this check.
            if (!TextUtils.isEmpty(data.optString("template_lib_ver"))) {
                // if template is the latest version, return
                String template_lib_ver = data.getString("template_lib_ver");
                try {
                    int remote_ver = Integer.valueOf(template_lib_ver);
                    String template_lib_ver2 = getBaseTemplateLibVersion();
                    int local_ver = Integer.valueOf(PersistData.instance()
                            .getString("template_lib_version", template_lib_ver2));
                    if (local_ver >= remote_ver) {
                        return responseData_updateTemplate;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Added and modified entries, each needing an id and a slot, are merged by ID. The
            // first entry stays unless a later entry for the same ID has a different slot count,
            // which then replaces it. These attributes later label the matching JSON files in the
            // zip.
            HashMap<String, TemplateAttributes> updateZIPIDs = new HashMap<>();
            if (data.optJSONArray(SADDED) != null) {
                JSONArray array = data.optJSONArray(SADDED);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null || item.optString(SID, null) == null || item.optString(SSLOT, null) == null)
                        continue;

                    String templateID = item.optString(SID);
                    TemplateAttributes attr = getTemplateAttributes(item);
                    if (!updateZIPIDs.containsKey(templateID)) {
                        updateZIPIDs.put(templateID, attr);
                    } else {
                        TemplateAttributes savedAttr = updateZIPIDs.get(templateID);
                        if (savedAttr != null && savedAttr.slotCount != attr.slotCount)
                            updateZIPIDs.put(templateID, attr);
                    }
                }
            }

            if (data.opt(SMODIFIED) != null) {
                JSONArray array = data.optJSONArray(SMODIFIED);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null || item.optString(SID, null) == null || item.opt(SSLOT) == null)
                        continue;

                    String templateID = item.optString(SID);
                    TemplateAttributes attr = getTemplateAttributes(item);
                    if (!updateZIPIDs.containsKey(templateID)) {
                        updateZIPIDs.put(templateID, attr);
                    } else {
                        TemplateAttributes savedAttr = updateZIPIDs.get(templateID);
                        if (savedAttr != null && savedAttr.slotCount != attr.slotCount)
                            updateZIPIDs.put(templateID, attr);
                    }
                }
            }

            // Deleted IDs are collected once each, in response order.
            if (data.optJSONArray(SDELETED) != null) {
                JSONArray array = data.optJSONArray(SDELETED);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item.optString(SID, null) == null)
                        continue;

                    String templateId = item.optString(SID);
                    if (!delPages_SIDs.contains(templateId))
                        delPages_SIDs.add(templateId);
                }
            }

            responseData_updateTemplate.deleteList = delPages_SIDs;
            // The update map is exposed only when there is a package URL or at least one deletion.
            // Otherwise it stays null and the next step skips the zip download entirely.
            if (!TextUtils.isEmpty(data.optString("inc-package")) || delPages_SIDs.size() > 0) {
                responseData_updateTemplate.updateList = updateZIPIDs;
            }

            responseData_updateTemplate.showList = extractIds(data, SSHOW);
            responseData_updateTemplate.hideList = extractIds(data, SHIDE);
            return responseData_updateTemplate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseData_updateTemplate;
    }

    @NonNull
    private ArrayList<String> extractIds(JSONObject data, String key) {
        ArrayList<String> list = new ArrayList<>();
        if (data.optJSONArray(key) != null) {
            JSONArray array = data.optJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null)
                    list.add(item.optString(SID));
            }
        }
        return list;
    }

    /**
     * Second mapping step, which applies a parsed response. It first flags deletions (sparing
     * default templates), hides, shows and sort orders. If an update map exists, it downloads the
     * incremental zip into the cache folder, unzips it, and swaps each contained template into
     * memory and the database. It then signals readiness and observers, repeats the flag pass with
     * defaults included plus a broadcast, and stores the server's library version. Each failing
     * step returns its own negative code; only a null input asks for a retry.
     */
    private ResponseOfUpdateZipFromServer doUpdateTemplateSuccess_updateData(ResponseData_UpdateTemplate responseInfo, String localeStr) {
        Log.d(UPDATE_TEMPLATE_TAG, "template fetch result parse complete ");
        int resultCode = UPDATE_RESULT_ERROR_DEFAULT;
        ResponseOfUpdateZipFromServer result = new ResponseOfUpdateZipFromServer(resultCode, null);

        if (responseInfo == null) {
            result.setNeedRetry(true);
            result.setResultCode(UPDATE_RESULT_ERROR_FETCH_JSON_FAILED);
            return result;
        }

        JSONObject data = responseInfo.jsdata;
        ArrayList<TemplateAttributes> sortedList = responseInfo.sortedList;
        ArrayList<String> delPages_SIDs = responseInfo.deleteList;
        HashMap<String, TemplateAttributes> updateZIPIDs = responseInfo.updateList;
        // First pass with includeServerList false: default templates named for deletion are left
        // alone, and no broadcast is sent yet.
        refreshTemplateDeleteFlagAndSortOrder(responseInfo, false);

        try {
            if (updateZIPIDs != null) {
                File templateDir;
                File dest_file;
                BufferedSource source = null;
                BufferedSink sink = null;
                try {
                    String url_incZip = data.optString("inc-package");
                    Log.d(UPDATE_TEMPLATE_TAG, "template fetch zip begin");
                    ResponseBody incPackage_body = PhotoBookAPI.getsInstance().downloadFileSync(url_incZip);
                    // The locale is checked again after the blocking download, so a locale change
                    // in the meantime discards the package without writing it.
                    if (!isLocaleMatch(localeStr)) {
                        IOUtils.closeQuietly(incPackage_body);
                        result.setResultCode(UPDATE_RESULT_ERROR_LOCALE_NOT_MATCH);
                        return result;
                    }

                    Log.d(UPDATE_TEMPLATE_TAG, "template fetch zip end");
                    if (incPackage_body == null) {
                        result.setResultCode(UPDATE_RESULT_ERROR_FETCH_ZIP_FILE_FAILED);
                        return result;
                    }

                    String path = WDLayoutTemplateManager.getLayoutTemplateCachePath();
                    templateDir = new File(path);
                    String zipFile_name = null;
                    // The zip keeps the last URL segment as its file name, e.g. ".../inc_12.zip"
                    // is saved as "inc_12.zip". A URL without a slash, or one ending in a slash,
                    // falls back to template_update.zip.
                    if (!TextUtils.isEmpty(url_incZip) && url_incZip.lastIndexOf("/") != -1)
                        zipFile_name = url_incZip.substring(url_incZip.lastIndexOf("/") + 1);
                    if (TextUtils.isEmpty(zipFile_name))
                        zipFile_name = "template_update.zip";
                    File dir = new File(path);
                    if (!dir.exists())
                        dir.mkdirs();

                    dest_file = new File(path + File.separator + zipFile_name);
                    Log.d(UPDATE_TEMPLATE_TAG, "template write zip begin");

                    source = incPackage_body.source();
                    sink = Okio.buffer(Okio.sink(new FileOutputStream(dest_file)));
                    sink.writeAll(source);
                    sink.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setResultCode(UPDATE_RESULT_ERROR_PROCESS_ZIP_THROW_EXCEPTION);
                    result.setException(e);
                    return result;
                } finally {
                    IOUtils.closeQuietly(sink);
                    IOUtils.closeQuietly(source);
                }

                Log.d(UPDATE_TEMPLATE_TAG, "template write zip end");

                ArrayList<WDLayoutTemplate> templateList = new ArrayList<>();
                try {
                    Log.d(UPDATE_TEMPLATE_TAG, "template parse zip begin");
                    if (!TextUtils.isEmpty(dest_file.toString())) {
                        ZipFile zip = new ZipFile(dest_file.toString());
                        // JSON entries whose name matches a key of updateZIPIDs get that entry's
                        // category, position, sort order and related ID. Other entries are written
                        // to internal storage.
                        templateList = unzipFileToTemplates(zip, templateDir, updateZIPIDs);
                    }
                    Log.d(UPDATE_TEMPLATE_TAG, "template parse zip end");
                } catch (Exception e) {
                    MyLog.log(TAG, e.toString());
                    e.printStackTrace();
                    result.setResultCode(UPDATE_RESULT_ERROR_UN_ZIP_TO_FILE_FAILED);
                    result.setException(e);
                    return result;
                }

                Log.d(UPDATE_TEMPLATE_TAG, "template parse files in zip begin");

                for (WDLayoutTemplate template : templateList) {
                    try {
                        synchronized (lockObj) {
                            String templateUID = template.getTemplateUID();
                            // Each new template is removed by UID from memory, the database and
                            // templateMap, then inserted into memory and written through
                            // replace_template_to_sqlite, so the new copy wins in every tier.
                            WDLayoutTemplateManager.getInstance().deleteLayoutTemplate(templateUID, true); // update memory cache
                            WDLayoutTemplateManager.getInstance().insert_template_to_memoryCache(template); // add temlate to memory cache
                            WDLayoutTemplateManager.getInstance().replace_template_to_sqlite(template); // update db
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(UPDATE_TEMPLATE_TAG, "insert to db failed " + e);
                    }
                }

                // Readiness is posted only when it is not already true.
                if (templateReadyLiveData.getValue() == null || !templateReadyLiveData.getValue().booleanValue()) {
                    templateReadyLiveData.postValue(true);
                }
                // Observers are called directly on the thread running this mapping step; the calls
                // are not posted to the main thread.
                if (m_observers != null) {
                    for (int i = 0; i < m_observers.size(); i++) {
                        if (m_observers.get(i) != null) {
                            m_observers.get(i).LayoutTemplateUpdated();
                        }
                    }
                }
            }
            // Second pass with includeServerList true, so default templates named for deletion are
            // flagged too and the deletion broadcast is sent.
            refreshTemplateDeleteFlagAndSortOrder(responseInfo, true);

            // Recording the server version makes the next request send it, so a later response
            // with the same version returns early in doUpdateTemplateSuccess_request.
            if (data != null && data.opt("template_lib_ver") != null) {
                String template_lib_ver = data.getString("template_lib_ver");
                PersistData.instance().putString("template_lib_version", template_lib_ver);
            }
            result.setResultCode(UPDATE_RESULT_SUCCESS);
            Log.d(UPDATE_TEMPLATE_TAG, "template parse files in zip end");
        } catch (Exception e) {
            e.printStackTrace();
            result.setResultCode(UPDATE_RESULT_ERROR_COMMON_EXCEPTION);
            result.setException(e);
            return result;
        }
        return result;
    }

    /**
     * Applies the delete, show and hide lists and the sort list to templates. For each listed UID
     * it loads the template, sets the manual-hide flag (hide wins if the UID is in both lists) and
     * sets the delete flag. It then removes the UID from memory, templateMap and the database and
     * reinserts its info row with the new flags. The sort list writes the new orders to the
     * database.
     */
    private void refreshTemplateDeleteFlagAndSortOrder(ResponseData_UpdateTemplate responseInfo, boolean includeServerList) {
        try {
            ArrayList<String> ids = new ArrayList<>();
            if (responseInfo.deleteList != null)
                ids.addAll(responseInfo.deleteList);
            if (responseInfo.showList != null)
                ids.addAll(responseInfo.showList);
            if (responseInfo.hideList != null)
                ids.addAll(responseInfo.hideList);

            // An ID named in several lists is processed once for each list it appears in.
            if (ids.size() > 0) {
                final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance().getApplicationContext());

                for (String id : ids) {
                    try {
                        WDLayoutTemplate template = null;
                        // Nothing is changed while the memory map is still null.
                        if (LayoutTemplateMap != null) {
                            synchronized (lockObj) {
                                template = WDLayoutTemplateManager.getInstance().getLayoutTemplate(id);
                                if (template == null) {
                                    MyLog.log(TAG, "Tempalte id: " + id + "can't be found!");
                                    continue;
                                }
                                if (responseInfo.hideList != null && responseInfo.hideList.contains(id)) {
                                    template.setManualHide(true);
                                } else if (responseInfo.showList != null && responseInfo.showList.contains(id)) {
                                    template.setManualHide(false);
                                }

                                if (responseInfo.deleteList != null && responseInfo.deleteList.contains(id)) {
                                    // With includeServerList false, a default template (matched by
                                    // its bare ID) skips the delete and reinsert steps, although a
                                    // hide or show change already set stays on the cached object.
                                    // On the second pass it is flagged like any other template.
                                    if (includeServerList || !DEFAULT_TEMPLATE_LIST.contains(template.getTemplateID())) {
                                        if (!template.getDelteFlag())
                                            template.setDelteFlag(true);
                                    } else {
                                        continue;
                                    }
                                }
                                // Reinsertion parses the UID, so "1016.17" becomes ID "1016" and
                                // version 17. An ID without a dot throws here, and the per-ID
                                // catch logs it before moving on.
                                WDLayoutTemplateManager.getInstance().deleteLayoutTemplate(id, true); // update memory cache
                                WDLayoutTemplateManager.getInstance().AddTemplateInfo2DB(id.substring(0, id.indexOf(".")),
                                        Integer.valueOf(id.substring(id.indexOf(".") + 1, id.length())),
                                        template.getSlotCount(), template.getLayoutType(), template); // update db
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(UPDATE_TEMPLATE_TAG, "delete template from db failed template id = " + id + " exception " + e);
                    }
                }
                // The broadcast carries the whole delete list under DeletedSID and is sent only on
                // the second pass, including IDs whose templates were not found.
                if (instance != null && includeServerList) {
                    Intent intent = new Intent("LAYOUTTEMPLATE_DELETE_FROM_SERVER");
                    intent.putExtra("DeletedSID", responseInfo.deleteList);
                    instance.sendBroadcast(intent);
                }
            }

            // Each sorted entry updates the cached latest version and rewrites it through
            // replace_template_to_sqlite. Both passes do this.
            if (responseInfo.sortedList != null && responseInfo.sortedList.size() > 0) {
                for (TemplateAttributes attributes : responseInfo.sortedList) {
                    WDLayoutTemplate template = WDLayoutTemplateManager.getInstance().getLatestLayoutTemplate(attributes.relatedTemplateId);
                    if (template != null) {
                        template.setSortOrder(attributes.sortOrder);
                        WDLayoutTemplateManager.getInstance().replace_template_to_sqlite(template);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failure as a tracking event with its code and stack trace, then clears the
     * in-flight flag. When the result asks for a retry and fewer than MAX_RETRY_TIME attempts have
     * been counted, it schedules updateFromServer again after five seconds. The counter grows on
     * every call, so non-retryable failures also use up attempts.
     */
    private void doUpdateTemplateFail(ResponseOfUpdateZipFromServer failedInfo) {
        if (failedInfo != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("failedCode", failedInfo.resultCode);
            if (failedInfo.exception != null) {
                result.put("failedException", DebugUtil.getStacktraceStr(failedInfo.exception));
            }
            PhotoBookAPI.getsInstance().trackEventWithCustomTypes("update_template", result, new JallaTorAPI.APICallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.d(UPDATE_TEMPLATE_TAG, "tracksucceed" + response);
                }

                @Override
                public void onFailed(JSONObject errorResponse) {
                    Log.d(UPDATE_TEMPLATE_TAG, "trackfailed" + errorResponse);
                }
            });
        }

        sUpdatingFromServer = false;
        if (retry_time++ < MAX_RETRY_TIME && failedInfo != null && failedInfo.needRetry) {
            PurpleRainApp.getLastInstance().postInMainQueryDelay(new Runnable() {
                @Override
                public void run() {
                    updateFromServer();
                }
            }, 5000L);
        }
    }

    /**
     * In the listed locales, the string captured when the update began must equal the current
     * locale string. In any other locale, every value matches.
     */
    private boolean isLocaleMatch(String localeStr) {
        if ((FPLocalize.isDE() || FPLocalize.isAT() || FPLocalize.isNL()
                || FPLocalize.isBE() || FPLocalize.isPL() || FPLocalize.isSE())) {
            return TextUtils.equals(localeStr, FPLocalize.getLocaleString());
        }
        return true;
    }

    /**
     * Starts one update run. It refreshes the memory cache on an I/O thread unless the stored
     * library version is "0". Then, on the main thread, it requests the change list for that
     * version and runs both mapping steps on an I/O thread, handling the outcome back on the main
     * thread. A negative result code goes to doUpdateTemplateFail; success resets the retry
     * counter.
     */
    public void updateFromServer() {
        if (sUpdatingFromServer)
            return;
        sUpdatingFromServer = true;

        String template_lib_ver = getBaseTemplateLibVersion();
        // Defaults to the bundled version when nothing has been stored, so a fresh install asks
        // for changes since the bundled library.
        final String localLibVersionStr = PersistData.instance().getString("template_lib_version", template_lib_ver);

        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                if (!"0".equals(localLibVersionStr)) {
                    restoreLocalDB();
                }
                emitter.onNext(new Object());
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Disposes the finished restore subscription. The inner request is not added to
                // it.
                compositeDisposable.clear();
                // The locale is captured once here and checked again by both mapping steps, which
                // discard the run if it has changed.
                final String localeStr = FPLocalize.getLocaleString();
                Log.d(UPDATE_TEMPLATE_TAG, "template fetch begin");
                PhotoBookAPI.getsInstance().layoutTemplate_RX(localLibVersionStr, "1")
                        .map(object -> doUpdateTemplateSuccess_request(object, localeStr))
                        .map(result -> doUpdateTemplateSuccess_updateData(result, localeStr))

                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseOfUpdateZipFromServer>() {
                            @Override
                            public void onNext(ResponseOfUpdateZipFromServer result) {
                                if (result != null) {
                                    if (result.resultCode < 0) { //failed
                                        Log.d(UPDATE_TEMPLATE_TAG, "update template failed! code = " + result.resultCode);
                                        doUpdateTemplateFail(result);
                                    } else {
                                        retry_time = 0;
                                        Log.d(UPDATE_TEMPLATE_TAG, "update template succeed! code = " + result.resultCode);
                                    }
                                } else {
                                    doUpdateTemplateFail(null);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any exception in the request or in the mapping steps arrives
                                // here as a retryable RX error. In RxJava 3, a mapping step that
                                // returns null is also signalled this way.
                                ResponseOfUpdateZipFromServer result = new ResponseOfUpdateZipFromServer(UPDATE_RESULT_ERROR_RX_EXCEPTION, e);
                                result.setNeedRetry(true);
                                doUpdateTemplateFail(result);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                        });

            }
        }));
    }

    /**
     * Returns the live map that each server response clears and refills, not a copy.
     */
    public HashMap<String, Integer> getSortedMap() {
        return m_sortedMap;
    }

    /**
     * Builds attributes from an added or modified entry. slot becomes the slot count (0 when
     * missing). Position "left" gives 1, "right" gives 2, and empty or anything else gives 0.
     * Category: empty or unknown gives 0, "social_book" 1, "foil" or "foil_alone" 2, "mask" 3,
     * "premade_book" 4. replace_tpl becomes the related ID, and sortOrder keeps its default of
     * 999.
     */
    private TemplateAttributes getTemplateAttributes(JSONObject item) {
        int slot = item.optInt(SSLOT, 0);
        String optPos = item.optString(SPOSITION);
        String optRet = item.optString(SREPLACETPL);
        String optAttr = item.optString(SATTR);
        TemplateAttributes attr = new TemplateAttributes();
        attr.slotCount = slot;
        if (TextUtils.isEmpty(optPos))
            attr.position = 0;
        else if (optPos.equalsIgnoreCase("left"))
            attr.position = 1;
        else if (optPos.equalsIgnoreCase("right"))
            attr.position = 2;
        attr.relatedTemplateId = optRet;
        if (TextUtils.isEmpty(optAttr))
            attr.category = 0;
        else if(optAttr.equalsIgnoreCase("social_book"))
            attr.category = 1;
        else if(optAttr.equalsIgnoreCase("foil") || optAttr.equalsIgnoreCase("foil_alone"))
            attr.category = 2;
        else if(optAttr.equalsIgnoreCase("mask"))
            attr.category = 3;
        else if(optAttr.equalsIgnoreCase("premade_book"))
            attr.category = 4;
        return attr;
    }

    /**
     * Path of the template cache folder inside the app cache directory, ending with a slash.
     * Callers append file names directly.
     */
    public static String getLayoutTemplateCachePath() {
        String cacheFolderPath = FileUtil.getCachePath(PurpleRainApp.getLastInstance().getApplicationContext()) + LayoutTemplateCacheSubFolder;
        return cacheFolderPath;
    }

    /**
     * Parses filePath plus fileName as a template. A missing file or bad JSON is logged and gives
     * null.
     */
    public static WDLayoutTemplate updateFromFile(String filePath, String fileName) {
        try {
            JSONObject jsontemplate = FBYJsonParser.getJSONFormFile(filePath + fileName);
            return update(jsontemplate);
        } catch (Exception e) {
            MyLog.error(e.toString());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null object or a constructor exception gives null, so callers only need to check the
     * result.
     */
    private static WDLayoutTemplate update(@NonNull JSONObject aJsonObject) {

        if (aJsonObject == null)
            return null;

        WDLayoutTemplate layoutTemplate = null;
        try {
            layoutTemplate = new WDLayoutTemplate(aJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutTemplate;
    }

    /**
     * Copies each bundled zip under the templatelayouts asset folder into the cache folder, unzips
     * it and deletes the copy, returning every template parsed. Names containing "mac" and names
     * not ending in ".zip" are skipped. An exception stops the loop but keeps the templates
     * already collected.
     */
    private ArrayList<WDLayoutTemplate> _exportTemplatesFromAssets(String aCacheFolderPath) {
        ArrayList<WDLayoutTemplate> templates = new ArrayList<WDLayoutTemplate>();

        File dir = new File(aCacheFolderPath);
        if (!dir.exists())
            dir.mkdir();

        try {
            String[] files;
            files = PurpleRainApp.getLastInstance().getApplicationContext().getAssets().list("templatelayouts");
            for (int i = 0; i < files.length; i++) {
                if (files[i].contains("mac"))
                    continue;
                if (!files[i].endsWith(".zip"))
                    continue;
                // In these locales, only zips whose name contains the current language name
                // followed by the country name are used. Elsewhere, all zips are taken.
                if (FPLocalize.isNL() || FPLocalize.isBE() || FPLocalize.isPL() || FPLocalize.isAT() || FPLocalize.isDE() || FPLocalize.isSE() || FPLocalize.isSE()) {
                    String curLan = PBLocaleManager.sharedManager().getCurrentLanguageName();
                    String curCountry = PBLocaleManager.sharedManager().getCurrentCountry().getCountryName();
                    String localeKey = curLan + curCountry;
                    if (!files[i].contains(localeKey))
                        continue;
                }

                String fullPath = "templatelayouts/" + files[i];
                String zipFileName = aCacheFolderPath + files[i];

                _exportTemplatefile(fullPath, zipFileName);
                dir = new File(aCacheFolderPath);
                ZipFile zip = new ZipFile(zipFileName);
                // The templates of every zip processed are returned.
                templates.addAll(unzipFileToTemplates(zip, dir, null));

                File tmp = new File(aCacheFolderPath + files[i]);
                if (tmp.exists()) {
                    tmp.delete();
                }
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
            e.printStackTrace();
        }
        return templates;
    }

    /**
     * Copies one asset to a cache file, replacing any existing file. Returns false only when an
     * exception is thrown.
     */
    private boolean _exportTemplatefile(String aTemplateAssetName, String aTemplateCacheName) {

        boolean ret = true;
        FileOutputStream output = null;
        InputStream input = null;
        try {
            Context context = PurpleRainApp.getLastInstance().getApplicationContext();
            File templateFile = new File(aTemplateCacheName);
            if (templateFile.exists())
                templateFile.delete();

            // If the file doesn't exists, create the file
            if (!templateFile.exists()) {
                templateFile.createNewFile();
            }

            output = new FileOutputStream(aTemplateCacheName);
            input = context.getAssets().open(aTemplateAssetName);
            if (input != null) {
                writeToStream(input, output);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(input);
        }
        return ret;
    }

    /**
     * Copies in 2048-byte chunks and closes both streams itself, so the callers' later
     * closeQuietly calls close them a second time.
     */
    private static void writeToStream(InputStream input, OutputStream output) {
        int size;
        byte data[] = new byte[2048];
        try {
            while ((size = input.read(data)) != -1) {
                output.write(data, 0, size);
            }
            input.close();
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream as UTF-8 and parses it. Any failure gives null, and closing the
     * buffered source also closes the stream passed in.
     */
    private static WDLayoutTemplate convertInputStreamToLayoutTemplate(InputStream aInputStream) {
        WDLayoutTemplate aLayoutTemplate = null;
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(aInputStream));
            String jsonStr = source.readUtf8();
            JSONObject jsonObject = new JSONObject(jsonStr);
            aLayoutTemplate = new WDLayoutTemplate(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(source);
        }
        return aLayoutTemplate;
    }

    /**
     * Walks every entry of the zip. Entries whose name contains ".json" are parsed into templates
     * and returned, and other entries are copied into app-private storage. A bad entry is logged
     * and skipped, and the zip is closed at the end in all cases.
     */
    private static ArrayList<WDLayoutTemplate> unzipFileToTemplates(ZipFile aZipFile,
                                                                    File aFolderPath,
                                                                    HashMap<String, TemplateAttributes> aAddedPages) {
        ArrayList<WDLayoutTemplate> templateList = new ArrayList<>();

        try {
            for (Enumeration entries = aZipFile.entries(); entries.hasMoreElements(); ) {
                InputStream inputStream = null;

                try {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    inputStream = aZipFile.getInputStream(entry);
                    String entryName = entry.getName();

                    if (entryName.contains(".json")) {
                        // For "1016.17.json" the key is "1016.17", which must match a key of
                        // aAddedPages for the server attributes to be applied. Asset imports pass
                        // null and apply none.
                        String templateID = entryName.substring(0, entryName.lastIndexOf("."));
                        WDLayoutTemplate layoutTemplate = WDLayoutTemplateManager.convertInputStreamToLayoutTemplate(inputStream);
                        if (layoutTemplate != null && aAddedPages != null && aAddedPages.containsKey(templateID)) {
                            TemplateAttributes attrs = aAddedPages.get(templateID);
                            layoutTemplate.setCategory(attrs.category);
                            layoutTemplate.setPosition(attrs.position);
                            layoutTemplate.setSortOrder(attrs.sortOrder);
                            layoutTemplate.setRelatedTemplateId(attrs.relatedTemplateId);
                        }

                        if (layoutTemplate != null) {
                            templateList.add(layoutTemplate);
                        }
                        continue;
                    }
                    // Non-JSON entries open a second stream on the entry and replace any earlier
                    // file with the prefixed name. Context.openFileOutput rejects names that
                    // contain a path separator, so an entry inside a zip folder fails here and is
                    // logged.
                    BufferedSource source = Okio.buffer(Okio.source(aZipFile.getInputStream(entry)));
                    String path = makeInternaleStoragePath(entryName);
                    PurpleRainApp.getLastInstance().deleteFile(path);
                    BufferedSink sink = null;
                    try {
                        sink = Okio.buffer(Okio.sink(PurpleRainApp.getLastInstance().openFileOutput(path, Context.MODE_PRIVATE)));
                        sink.writeAll(source);
                        sink.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.closeQuietly(sink);
                        IOUtils.closeQuietly(source);
                    }
                } catch (Exception e) {
                    MyLog.log(e.toString());
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            }
        } finally {
            IOUtils.closeQuietly(aZipFile);
        }
        return templateList;
    }

    /**
     * Shared naming for template image files in app-private storage, used by unzipping, restoring
     * and downloadTemplate. For example, "a.png" becomes "layouttemplateThumbnail_a.png".
     */
    public static String makeInternaleStoragePath(String aFileName) {
        return "layouttemplateThumbnail_" + aFileName;
    }

    /**
     * Sorts in place by ascending sort index. The list passed in by getSentiments is the one held
     * in SentimentSettingMap, so the cached list is sorted too.
     */
    private void sortTemplates(ArrayList<SentimentSetting> sentiments) {
        if (sentiments == null || sentiments.isEmpty())
            return;

        Comparator<SentimentSetting> c = new Comparator<SentimentSetting>() {
            @Override
            public int compare(SentimentSetting o1, SentimentSetting o2) {
                return o1.getSortIndex() - o2.getSortIndex();
            }
        };

        try {
            Collections.sort(sentiments, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the sentiment settings for a template ID from memory, or else from the database,
     * caching whatever the database returns. When that is empty, it builds settings from the
     * sentiment slots of the template's first layout mode: one per candidate in map iteration
     * order, with sort indexes 0, 10, 20 and so on, and the first marked default. The list is
     * sorted before it is returned; an empty ID gives null.
     */
    public ArrayList<SentimentSetting> getSentiments(String templateID) {
        if (TextUtils.isEmpty(templateID)) {
            Log.e(TAG, "getSentiments--->templateID == null!");
            return null;
        }

        ArrayList<SentimentSetting> settings = null;
        synchronized (lockObj) {
            if (SentimentSettingMap.containsKey(templateID)) {
                settings = SentimentSettingMap.get(templateID);
            } else {
                settings = mDbHelper.querySentimentsByTemplateID(templateID);
                SentimentSettingMap.put(templateID, settings);
            }
        }

        if (settings == null || settings.isEmpty()) {
            WDLayoutTemplate wdLayoutTemplate = getLayoutTemplate(templateID);
            if (wdLayoutTemplate != null) {
                // If several cover slots are sentiment slots, each one replaces the list, so the
                // last slot's candidates are kept.
                ArrayList<WDGraphicSlot> LayoutTemplateCoverSlots = wdLayoutTemplate.getLayoutTemplateCoverSlots(wdLayoutTemplate.getLayoutModes().get(0));
                if (LayoutTemplateCoverSlots != null && !LayoutTemplateCoverSlots.isEmpty()) {
                    for (WDGraphicSlot slot : LayoutTemplateCoverSlots) {
                        if (slot.isSentiment()) {
                            settings = new ArrayList<>();
                            int index = 0;
                            for (Map.Entry<String, WDGraphicSlot.SentimentBean> sb : slot.getCandidates().entrySet()) {
                                String key = sb.getKey();
                                WDGraphicSlot.SentimentBean sentiment = sb.getValue();
                                SentimentSetting ss = new SentimentSetting();
                                ss.setTemplateID(templateID);
                                ss.setKey(key);
                                ss.setIsHidden(false);
                                ss.setSortIndex(index * 10);
                                ss.setIsDefault(ss.getSortIndex() == 0);
                                settings.add(ss);
                                index++;
                            }
                            synchronized (lockObj) {
                                SentimentSettingMap.put(templateID, settings);
                            }
                        }
                    }
                }
            }
        }
        sortTemplates(settings);
        return settings;
    }

    /**
     * Returns the first setting flagged default in the sorted list, or null if there is none.
     */
    public SentimentSetting getSentimentDefault(String templateID) {
        if (TextUtils.isEmpty(templateID)) {
            Log.e(TAG, "getSentimentDefault--->templateID == null!");
            return null;
        }

        ArrayList<SentimentSetting> settings = getSentiments(templateID);
        if (settings != null) {
            for (SentimentSetting ss : settings) {
                if (ss.isDefault())
                    return ss;
            }
        }
        return null;
    }

    /**
     * True when the current key equals the default's key, ignoring case. False for empty input or
     * when there is no default.
     */
    public boolean isDefaultSentiment(String templateID, String currentSentiment) {
        if (TextUtils.isEmpty(templateID) || TextUtils.isEmpty(currentSentiment)) {
            Log.e(TAG, "getSentimentDefault--->templateID == null! currentSentiment == null!");
            return false;
        }

        SentimentSetting sentimentDefault = getSentimentDefault(templateID);
        if (sentimentDefault != null) {
            return sentimentDefault.key.equalsIgnoreCase(currentSentiment);
        } else
            return false;
    }


    /**
     * One sentiment choice of a template: its key, whether it is hidden, its sort position, and
     * whether it is the default. The update step and getSentiments fill these values.
     */
    public static class SentimentSetting {
        private String templateID;
        private String key;
        private boolean is_hidden;
        private boolean is_default;
        private int sort_index;

        public String getTemplateID() {
            return templateID;
        }

        public void setTemplateID(String templateID) {
            this.templateID = templateID;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isHidden() {
            return is_hidden;
        }

        public void setIsHidden(boolean is_hidden) {
            this.is_hidden = is_hidden;
        }

        public boolean isDefault() {
            return is_default;
        }

        public void setIsDefault(boolean is_default) {
            this.is_default = is_default;
        }

        public int getSortIndex() {
            return sort_index;
        }

        public void setSortIndex(int sort_index) {
            this.sort_index = sort_index;
        }
    }

    /**
     * Per-template values taken from a server entry. sortOrder 999 matches the default used when
     * the sorted array gives no order.
     */
    public static class TemplateAttributes {
        public int slotCount;
        public int position;
        public String relatedTemplateId;
        public int category;
        public String type;
        public int sortOrder = 999;
    }

    /**
     * Parsed update response passed between the two mapping steps. A null list means the matching
     * work is skipped.
     */
    public static class ResponseData_UpdateTemplate {
        JSONObject jsdata;
        ArrayList<TemplateAttributes> sortedList;
        ArrayList<String> deleteList;
        ArrayList<String> showList;
        ArrayList<String> hideList;
        HashMap<String, TemplateAttributes> updateList;
    }

    /**
     * Outcome of an update run: a result code (negative on failure), an optional exception for
     * tracking, and whether doUpdateTemplateFail may schedule a retry.
     */
    private static class ResponseOfUpdateZipFromServer {
        private int resultCode = UPDATE_RESULT_ERROR_DEFAULT;

        public boolean isNeedRetry() {
            return needRetry;
        }

        public void setNeedRetry(boolean needRetry) {
            this.needRetry = needRetry;
        }

        private boolean needRetry = false;
        private Throwable exception = null;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public Throwable getException() {
            return exception;
        }

        public void setException(Throwable exception) {
            this.exception = exception;
        }

        public ResponseOfUpdateZipFromServer(int resultCode, Throwable exception) {
            this.resultCode = resultCode;
            this.exception = exception;
        }
    }

    /**
     * Called after templates from a server zip have been merged into memory and the database.
     */
    public interface IWDLayoutTemplateObserver {
        public void LayoutTemplateUpdated();
    }

    /**
     * Callbacks of downloadTemplate, delivered on the main thread.
     */
    public interface IFetchTemplateListener {
        public void onFetchComplete();
        public void onFetchFailed();
    }

    /**
     * Downloads each URL on a new single-thread executor, saving JSON files to the template cache
     * folder and other files to app-private storage. Only when every URL produced a non-empty file
     * is the first JSON among them parsed and added to the manager. onFetchComplete then runs on
     * the main thread; otherwise onFetchFailed does.
     */
    public void downloadTemplate(final List<String> urlList, final IFetchTemplateListener listener) {
        ExecutorService myexecutor = Executors.newSingleThreadExecutor();
        myexecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> pathList = new ArrayList<>();
                for (int i = 0; i < urlList.size(); i++) {
                    String url = urlList.get(i);
                    Log.i(TAG, "url = " + url);
                    String path = Uri.parse(url).getPath();
                    // A URL whose path has no slash ends the loop early, leaving fewer paths than
                    // URLs, which makes the whole fetch report failure.
                    if (path == null || path.lastIndexOf("/") == -1) {
                        break;
                    }
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    String downloadPath;
                    // Non-JSON names lose "thumb_" and gain the storage prefix, e.g. "thumb_a.png"
                    // becomes "layouttemplateThumbnail_a.png" in the files directory.
                    if (fileName.toLowerCase().endsWith(".json")) {
                        downloadPath = getLayoutTemplateCachePath() + fileName;
                    } else {
                        //image
                        downloadPath = PurpleRainApp.getLastInstance().getFilesDir() + File.separator + makeInternaleStoragePath(fileName.replace("thumb_", ""));
                    }

                    Log.i(TAG, "downloadPath = " + downloadPath);
                    File file = new File(downloadPath);
                    // The old file is removed first, so a failed download leaves no earlier copy
                    // for isAllFileDownLoad to accept.
                    if (file.exists()) {
                        file.delete();
                    }

                    ResponseBody fetch_body = PhotoBookAPI.getsInstance().downloadFileSync(url);
                    if (fetch_body != null) {
                        BufferedSink sink = null;
                        try {
                            sink = Okio.buffer(Okio.sink(new FileOutputStream(downloadPath)));
                            sink.writeAll(fetch_body.source());
                            sink.flush();
                            pathList.add(downloadPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            IOUtils.closeQuietly(sink);
                            IOUtils.closeQuietly(fetch_body);
                        }
                    }
                }
                // Success needs one saved path per URL and every file non-empty. Only the first
                // JSON file is added, and addTemplateToManager ignores a UID that is already
                // cached.
                if (pathList.size() == urlList.size() && isAllFileDownLoad(pathList)) {
                    for (int i = 0; i < pathList.size(); i++) {
                        String filePath = pathList.get(i);
                        if (filePath.toLowerCase().endsWith(".json")){
                            JSONObject jsontemplate = FBYJsonParser.getJSONFormFile(filePath);
                            WDLayoutTemplate template = update(jsontemplate);
                            WDLayoutTemplateManager.getInstance().addTemplateToManager(template);
                            break;
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFetchComplete();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFetchFailed();
                        }
                    });
                }
            }
        });
        // shutdown lets the queued task finish and only stops the executor from accepting new
        // ones.
        myexecutor.shutdown();
    }

    /**
     * True when every path names an existing file longer than zero bytes. An empty list gives
     * true, and any exception gives false.
     */
    public boolean isAllFileDownLoad(List<String> pathList) {
        try {
            for (int i = 0; i < pathList.size(); i++) {
                File fileSize = new File(pathList.get(i));
                if (!fileSize.exists() || fileSize.length() <= 0) {
                    return false;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
