/*
 * Loads, caches and refreshes calendar layout templates, and the sentiment options tied to them. A
 * lookup tries the in-memory maps first (LayoutTemplateMap by "id.version", templateMap from bare
 * id to its newest "id.version"), then the CALLayoutDBHelpter database, then "<uid>.json" files in
 * the cache folder, and for defaults the zips bundled in assets. Any hit from a lower tier is
 * copied into the higher ones. updateFromServer runs an RxJava chain: request the template JSON,
 * parse it (doUpdateTemplateSuccess_request), then download and unzip the package and rewrite
 * memory and database (doUpdateTemplateSuccess_updateData). Observers and callbacks are then
 * notified. The shared maps are guarded by lockObj, and sUpdatingFromServer blocks overlapping
 * updates.
 */
package com.zalrolix.calendar.mode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALCoverBadgesHelper;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALTemplateCategoryHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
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
import java.util.Set;
import java.util.concurrent.Callable;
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

/**
 * A process-wide singleton reached through getInstance; the constructor is private and needs
 * AppInfo.getApplication() to be ready, because it builds the database helper from the application
 * context.
 */
public class CALLayoutTemplateManager
{
	/**
	 * Starts and ends with a slash, so getLayoutTemplateCachePath() + fileName can be concatenated
	 * with no separator in between.
	 */
	public static String LayoutTemplateCacheSubFolder = "/LayoutTemplates/";
	/**
	 * Guards LayoutTemplateMap, templateMap and SentimentSettingMap. Several methods take it again
	 * from inside a block that already holds it (for example getLatestLayoutTemplate calling
	 * insert_template_to_memoryCache). That only works because Java monitors are reentrant.
	 */
	private final Object lockObj = new Object();

	public static final int MAX_RETRY_TIME = 3;

	/**
	 * Set true when updateFromServer starts. It is cleared by doUpdateTemplateSuccess_request,
	 * doUpdateTemplateFail, onApiFailed, onZipSucceed and onZipFailed. While it is true, further
	 * updateFromServer calls return at once.
	 */
	public boolean sUpdatingFromServer = false;

	/**
	 * Both maps are read and written under lockObj. restoreLocalDBFromAssets can set
	 * LayoutTemplateMap to null, which is why most readers check it for null. Example: template
	 * "123.4" is stored as LayoutTemplateMap "123.4" -> template and templateMap "123" -> "123.4".
	 */
	protected HashMap<String, CALLayoutTemplate> LayoutTemplateMap = new HashMap<>(); // used for template <id.version, template> map
	protected HashMap<String, String>            templateMap      = new HashMap<>(); // used for template <id, id.version> map

	/**
	 * Holds what doUpdateTemplateSuccess_request parsed from the server;
	 * doUpdateTemplateSuccess_updateData and refreshTemplateDeleteFlagAndSortOrder consume it.
	 * upToDate true means the stored library version is not older than the server's, so no package
	 * is downloaded. updateList is only set when the response names an "inc-package" or deletes
	 * something. When it stays null, unzipping applies no attribute overrides.
	 */
	public static class ResponseData_UpdateTemplate
	{
		JSONObject               jsdata;
		ArrayList<TemplateAttributes> sortedList;
		ArrayList<String>        deleteList;
		ArrayList<String>        hideList;
		ArrayList<String>        showList;
		HashMap<String, TemplateAttributes> updateList;
		boolean                  upToDate;
	}

	/**
	 * Outcome of one package update. resultCode is one of the UPDATE_RESULT_* codes, where any
	 * negative value means failure and sends updateFromServer to doUpdateTemplateFail. The code
	 * and exception are sent to the tracking event there.
	 */
	private static class ResponseOfUpdateZipFromServer {
		private int resultCode = UPDATE_RESULT_ERROR_DEFAULT;
		private boolean needRetry = false;
		private Throwable exception = null;
		public ResponseOfUpdateZipFromServer(int resultCode, Throwable exception) {
			this.resultCode = resultCode;
			this.exception = exception;
		}

		public boolean isNeedRetry() {
			return needRetry;
		}

		public void setNeedRetry(boolean needRetry) {
			this.needRetry = needRetry;
		}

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
	}

	/**
	 * Filled by getTemplateAttributes for "added" and "modified" entries, or with only
	 * relatedTemplateId and sortOrder for "sorted" entries. In the sorted case relatedTemplateId
	 * holds the template's own uid, not a replacement id. The default sortOrder of 999 matches the
	 * fallback used when "sort_order" is missing.
	 */
	public static class TemplateAttributes
	{
		public int    category;// 0 default, 1 social book, 2 foil, 3 mask, 4 premade book
		public int    position; // 0 default, 1 left, 2 right for spread
		public String relatedTemplateId;
		public int    sortOrder = 999;
		public String type;
		public int    slotCount;
	}

	/**
	 * Bare ids (the text before the dot) of the built-in default templates.
	 * refreshTemplateDeleteFlagAndSortOrder does not delete-flag these during its first,
	 * pre-download pass.
	 */
	private static List<String> DEFAULT_TEMPLATE_LIST = new ArrayList<>();

	// front coverTemplate
	private static String SDEFAULT_FRONTTEMPLATEID = "10001.1";
	private static String SDEFAULT_FRONTTEMPLATEID_SQUARE = "10157.1";
	//社交月历模板
	private static String SDEFAULT_SOCIAL_COVER_TEMPLATEID = "10010.1";

	//back cover
	private static String SDEFAULT_BACKTEMPLATEID = "100001.1";
	private static String SDEFAULT_BACKTEMPLATEID_SQUARE = "100024.3";
	@Deprecated
	private static String SDEFAULT_BACKTEMPLATEID_OLD = "99999.1";

	private static String SDEFAULT_TEMPLATEID = "1001.1";
	private static String SDEFAULT_TEMPLATEID_SQUARE = "1018.1";

	/**
	 * Keeps only the part before the first dot: "123.4" adds "123". Empty ids and ids without a
	 * dot add nothing. split takes a regex, so the dot must be escaped or every character would
	 * match.
	 */
	private static void addTemplateIdToDefaultList(String templateId) {

		if (TextUtils.isEmpty(templateId)) {
			return;
		}

		if (!templateId.contains(".")) {
			return;
		}

		String id = null;
		String[] split = templateId.split("\\.");
		if (split != null && split.length > 0 && !TextUtils.isEmpty(split[0])) {
			id = split[0];
			DEFAULT_TEMPLATE_LIST.add(id);
		}
	}

	static {
		// The SDEFAULT_* fields are declared above this block, so they are already set when it
		// runs at class initialisation. Moving the block above them would pass nulls, and nothing
		// would be added.
		if(DEFAULT_TEMPLATE_LIST.isEmpty()) {
			addTemplateIdToDefaultList(SDEFAULT_TEMPLATEID);
			addTemplateIdToDefaultList(SDEFAULT_TEMPLATEID_SQUARE);
			addTemplateIdToDefaultList(SDEFAULT_BACKTEMPLATEID_OLD);
			addTemplateIdToDefaultList(SDEFAULT_BACKTEMPLATEID);
			addTemplateIdToDefaultList(SDEFAULT_BACKTEMPLATEID_SQUARE);
			addTemplateIdToDefaultList(SDEFAULT_FRONTTEMPLATEID);
			addTemplateIdToDefaultList(SDEFAULT_FRONTTEMPLATEID_SQUARE);
			addTemplateIdToDefaultList(SDEFAULT_SOCIAL_COVER_TEMPLATEID);
		}
	}

	private final static String TAG = "CALLayoutTemplateManager";
	private final static String UPDATE_TEMPLATE_TAG = "test update template";

	/**
	 * Success
	 */
	private static final int UPDATE_RESULT_SUCCESS = 0;

	/**
	 * Default error
	 */
	private static final int UPDATE_RESULT_ERROR_DEFAULT = -1;

	/**
	 * Api return null or result false
	 */
	private static final int UPDATE_RESULT_ERROR_FETCH_JSON_FAILED = -2;

	/**
	 * Result of api call is true, fetch zip file failed
	 */
	private static final int UPDATE_RESULT_ERROR_FETCH_ZIP_FILE_FAILED = -3;

	/**
	 * Fetch zip file success, write to file failed
	 */
	private static final int UPDATE_RESULT_ERROR_WRITE_ZIP_TO_FILE_FAILED = -4;

	/**
	 * Exception while fetching the zip file or writing it to file
	 */
	private static final int UPDATE_RESULT_ERROR_PROCESS_ZIP_THROW_EXCEPTION = -5;

	/**
	 * Unzipping the downloaded zip file failed
	 */
	private static final int UPDATE_RESULT_ERROR_UN_ZIP_TO_FILE_FAILED = -6;

	/**
	 * Unexpected exception while updating
	 */
	private static final int UPDATE_RESULT_ERROR_COMMON_EXCEPTION = -7;

	/**
	 * Error in the rx stream
	 */
	private static final int UPDATE_RESULT_ERROR_RX_EXCEPTION = -8;

	/**
	 * Returned when the locale at request time no longer matches the current one after the package
	 * download; see isLocaleMatch.
	 */
	private static final int UPDATE_RESULT_ERROR_LOCALE_NOT_MATCH = -9;


	/**
	 * Keys of the server update payload, read in doUpdateTemplateSuccess_request, extractIds and
	 * getTemplateAttributes.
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
	 * Tri-state: null means unknown since startup or resetStatus. zipSucceed true makes
	 * doUpdateTemplateSuccess_updateData report success without downloading again. To make a later
	 * update re-apply a package, resetStatus must be called first.
	 */
	private Boolean apiSucceed = null;

	private Boolean zipSucceed = null;

	/**
	 * Duplicates and nulls are rejected. Entries stay registered until removeCallback, so a
	 * callback passed to updateFromServer also hears about later updates.
	 */
	private List<ILayoutTemplateUpdateCallback> callbacks = new ArrayList<>();

	/**
	 * Template id -> visible sentiment settings. It is cleared whenever server data arrives and
	 * refilled lazily by getSentiments.
	 */
	private HashMap<String, ArrayList<SentimentSetting>> SentimentSettingMap = new HashMap<>();

	private int retry_time = 0;

	public Boolean getApiSucceed() {
		return apiSucceed;
	}

	public Boolean getZipSucceed() {
		return zipSucceed;
	}

	public void resetStatus() {
		apiSucceed = null;
		zipSucceed = null;
	}

	/**
	 * Skips null and duplicate callbacks, so each is invoked at most once per event.
	 */
	public void addCallback(ILayoutTemplateUpdateCallback callback){
		if (null != callback && !this.callbacks.contains(callback)){
			this.callbacks.add(callback);
		}
	}

	public void removeCallback(ILayoutTemplateUpdateCallback callback){
		if (null != callback)
			if (null != this.callbacks && this.callbacks.contains(callback))
			{
				this.callbacks.remove(callback);
			}
	}

	/**
	 * The bundled library version from resources. It is the default for the persisted
	 * "template_lib_version" key and is parsed as an integer when compared with the server's
	 * version.
	 */
	public static String getBaseTemplateLibVersion() {
		return AppInfo.getApplication().getResources().getString(R.string.base_template_lib_ver);
	}

	/**
	 * LayoutTemplateUpdated is called after a downloaded package has been written to memory and
	 * the database. That happens on the RxJava io thread, not the main thread.
	 */
	public interface IWDLayoutTemplateObserver {
		void LayoutTemplateUpdated();
	}

	/**
	 * onApiSucceed and onApiFailed are called from the flatMap on the main thread. onZipSucceed
	 * and onZipFailed are called from main-thread observers in updateFromServer and
	 * doUpdateTemplateFail.
	 */
	public interface ILayoutTemplateUpdateCallback {
		void onApiSucceed();

		void onApiFailed();

		void onZipSucceed();

		void onZipFailed();
	}

	private ArrayList<IWDLayoutTemplateObserver> m_observers = new ArrayList<>();
	/**
	 * Bound to the main looper, so downloadTemplate can deliver listener results on the UI thread
	 * from its worker.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call. JVM class-initialisation
	 * rules make that creation happen once, even with concurrent callers.
	 */
	private static class SingletonLoader
	{
		private static final CALLayoutTemplateManager INSTANCE = new CALLayoutTemplateManager();
	}
	public static CALLayoutTemplateManager getInstance()
	{
		return SingletonLoader.INSTANCE;
	}

	public void addObserver(IWDLayoutTemplateObserver o)
	{
		if (m_observers == null)
		{
			m_observers = new ArrayList<>();
		}
		if (!m_observers.contains(o))
		{
			m_observers.add(o);
		}
	}

	public void removeObserver(IWDLayoutTemplateObserver o)
	{
		if (m_observers != null && m_observers.contains(o))
		{
			m_observers.remove(o);
		}

	}

	private CALLayoutTemplateManager()
	{
		mDbHelper = new CALLayoutDBHelpter(AppInfo.getApplication().getApplicationContext());
	}

	/**
	 * Looks the uid ("id.version") up in memory, then in the database, then in "<uid>.json" under
	 * the cache folder. A database hit is added to memory; a file hit is added to memory and the
	 * database, so the next call is served from memory. Returns null when no tier has it. The
	 * whole lookup, disk I/O included, runs while holding lockObj.
	 */
	public CALLayoutTemplate getLayoutTemplate(String UniqueID)
	{
		synchronized (lockObj)
		{
			CALLayoutTemplate template = null;
			if (LayoutTemplateMap != null && LayoutTemplateMap.containsKey(UniqueID))
			{
				template = LayoutTemplateMap.get(UniqueID);
			} else
			{
				// if not in memory ,then find in database.
				template = mDbHelper.querTemplateFromDB(UniqueID);
				if (template == null)
				{

					// here find the cached json .
					String cachePath = getLayoutTemplateCachePath();
					String fileName = UniqueID + ".json";
					template = updateFromFile(cachePath, fileName);
					if (template != null)
					{
						// save to memory cache
						insert_template_to_memoryCache(template);
						// save to database
						update_josondata_to_sqlite(template);
					}
				} else
				{
					insert_template_to_memoryCache(template);
				}
			}
			return template;
		}
	}

	/**
	 * Strips any version ("123.4" -> "123") and follows templateMap to the newest known uid.
	 * Entries flagged deleteFromServer are ignored. Otherwise it asks the database for the latest
	 * version of pureId and caches the result.
	 */
	public CALLayoutTemplate getLatestLayoutTemplate(String pureId) {
		String idOnly = pureId;
		// just in case.
		if (pureId.contains(".")) {
			idOnly = pureId.substring(0, pureId.indexOf("."));
		}
		CALLayoutTemplate template = null;
		synchronized (lockObj) {
			String uid = templateMap.get(idOnly);
			if (!TextUtils.isEmpty(uid) && LayoutTemplateMap != null && LayoutTemplateMap.containsKey(uid) && !(LayoutTemplateMap.get(uid).deleteFromServer)) {
				template = LayoutTemplateMap.get(uid);
			} else {
				// Note that the database query receives pureId as passed, not the stripped idOnly.
				template = mDbHelper.queryLatestTemplateFromDB(pureId);
				if (template != null) {
					synchronized (lockObj) {
						if (LayoutTemplateMap == null || !LayoutTemplateMap.containsKey(template.getTemplateUID()))
							insert_template_to_memoryCache(template);
					}
				} else if (LayoutTemplateMap != null) {
					// Last resort: only finds something when pureId was a full uid that is already
					// in memory, as the SDEFAULT_* constants are.
					template = LayoutTemplateMap.get(pureId);
				}

			}
		}
		return template;
	}

	/**
	 * Returns true at once if the uid is already in memory, whatever the version. Otherwise it
	 * caches the template and writes it to the database. It also returns true when that database
	 * write reports false, because the result is not checked. False only for null or an exception.
	 */
	public  boolean addTemplateToManager(CALLayoutTemplate template)
	{
		boolean result = false;
		if (template == null)
		{
			return false;
		}
		try
		{
			// Read outside lockObj; the insert below takes the lock.
			if (LayoutTemplateMap.containsKey(template.getTemplateUID()))
			{
				return true;
			}
			synchronized (lockObj)
			{
				// save to memory cache
				insert_template_to_memoryCache(template);
				// save to database
				update_josondata_to_sqlite(template);
				return true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns false for a null template or a missing helper; otherwise returns whatever
	 * updateTemplateJsonToDB reports.
	 */
	private boolean update_josondata_to_sqlite(CALLayoutTemplate template)
	{
		boolean result = false;
		if (template == null)
		{
			return false;
		}

		if (mDbHelper != null)
		{
			result = mDbHelper.updateTemplateJsonToDB(template);
		}
		return result;
	}

	/**
	 * Same guards as update_josondata_to_sqlite, but goes through UpdateTemplateToDB. The update
	 * and sort-order paths use this one.
	 */
	private boolean replace_template_to_sqlite(CALLayoutTemplate template)
	{
		boolean result = false;
		if (template == null)
		{
			return false;
		}

		if (mDbHelper != null)
		{
			result = mDbHelper.UpdateTemplateToDB(template);
		}
		return result;
	}


	/**
	 * The database returns template file names, and any ".json" suffix is stripped to get the uid.
	 * Each uid is resolved memory -> database -> cache file and kept only if it supports mode and
	 * is not delete-flagged. Each entry has its own try/catch, so one bad entry does not drop the
	 * rest of the result.
	 */
	public ArrayList<CALLayoutTemplate> getNormalLayoutTemplatesBy(int slotcount, int version, CALPage.LayoutMode mode,int category)
	{
		ArrayList<String> templateinfos = mDbHelper.queryNormalTempalteBySlotCount(slotcount, version, category);
		ArrayList<CALLayoutTemplate> templates = new ArrayList<>();

		for (String tid : templateinfos)
		{
            try {
                CALLayoutTemplate layouttempalte = null;
                String UNIQUEID = tid.replace(".json", "");

                synchronized (lockObj) {
                    if (!LayoutTemplateMap.containsKey(UNIQUEID)) {
                        CALLayoutTemplate template = mDbHelper.querTemplateFromDB(UNIQUEID);
                        String cachePath = getLayoutTemplateCachePath();

                        if (template == null) {

                            String fileName = UNIQUEID + ".json";
                            // May yield null when the file is missing or unparsable. The two calls
                            // below ignore null, and the map lookup then returns null, which is
                            // filtered out.
                            template = updateFromFile(cachePath, fileName);
                            insert_template_to_memoryCache(template);
                            update_josondata_to_sqlite(template);
                        } else {
                            insert_template_to_memoryCache(template);
                        }
                    }
                    layouttempalte = LayoutTemplateMap.get(UNIQUEID);
                }

                if ((layouttempalte != null && layouttempalte.containsLayoutMode(mode) && !layouttempalte.getDelteFlag())) {
                    templates.add(layouttempalte);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return templates;
	}

    /**
     * Narrows getNormalLayoutTemplatesBy to templates whose type field equals the category
     * argument.
     */
    public ArrayList<CALLayoutTemplate> getTypedTemplatesBy(int slotcount, int category, int version, CALPage.LayoutMode mode)
    {
        ArrayList<CALLayoutTemplate> layoutTemplateses = this.getNormalLayoutTemplatesBy(slotcount, version, mode,category);
        ArrayList<CALLayoutTemplate> categoryTemplates = new ArrayList<>();
        for (int i = 0; i < layoutTemplateses.size(); i++) {
            CALLayoutTemplate template = layoutTemplateses.get(i);
            if (template.type == category) {
                categoryTemplates.add(template);
            }
        }
        return categoryTemplates;
    }

    /**
     * @param slotcount 填入图片数
     * @param version 模板版本
     * @param category 模板分类，默认或者foil或者social book
     * @param type 模板分类 普通或者mask
     **/
    private ArrayList<CALLayoutTemplate> getLayoutTemplatesBy(int slotcount, int version, int category, int type)
    {
        // Same resolution as getNormalLayoutTemplatesBy, but without the layout-mode check, and
        // with type passed to the database query.
        ArrayList<String> templateinfos = mDbHelper.queryTempalteBySlotCount(slotcount, version, category, type);
        ArrayList<CALLayoutTemplate> templates = new ArrayList<>();

        for (String tid : templateinfos)
        {
            try {
                CALLayoutTemplate layouttempalte = null;
                String UNIQUEID = tid.replace(".json", "");

                synchronized (lockObj) {
                    if (!LayoutTemplateMap.containsKey(UNIQUEID)) {
                        CALLayoutTemplate template = mDbHelper.querTemplateFromDB(UNIQUEID);
                        String cachePath = getLayoutTemplateCachePath();

                        if (template == null) {

                            String fileName = UNIQUEID + ".json";
                            template = updateFromFile(cachePath, fileName);
                            insert_template_to_memoryCache(template);
                            update_josondata_to_sqlite(template);
                        } else {
                            insert_template_to_memoryCache(template);
                        }
                    }
                    layouttempalte = LayoutTemplateMap.get(UNIQUEID);
                }

                if ((layouttempalte != null && !layouttempalte.getDelteFlag())) {
                    templates.add(layouttempalte);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return templates;
    }

    /**
     * @param slotcount 填入图片数
     * @param version 模板版本
     * @param category 模板分类，默认或者foil或者social book
     * @param type 模板分类 普通或者mask
     **/
    public ArrayList<CALLayoutTemplate> getTypedTemplatesBy(int slotcount, int category, int version, int type)
    {
        // As in the LayoutMode overload, template.type is compared with category, not with type.
        ArrayList<CALLayoutTemplate> layoutTemplateses = this.getLayoutTemplatesBy(slotcount, version, category, type);
        ArrayList<CALLayoutTemplate> categoryTemplates = new ArrayList<>();
        for (int i = 0; i < layoutTemplateses.size(); i++) {
            CALLayoutTemplate template = layoutTemplateses.get(i);
            if (template.type == category) {
                categoryTemplates.add(template);
            }
        }
        return categoryTemplates;
    }

	/**
	 * Same as getTypedTemplatesBy(…, LayoutMode) but also drops templates for which isMask() is
	 * true.
	 */
	public ArrayList<CALLayoutTemplate> getTypedTemplatesWithoutMaskBy(int slotcount, int category, int version, CALPage.LayoutMode mode)
	{
		ArrayList<CALLayoutTemplate> layoutTemplateses = this.getNormalLayoutTemplatesBy(slotcount, version, mode,category);
		ArrayList<CALLayoutTemplate> categoryTemplates = new ArrayList<>();
		for (int i = 0; i < layoutTemplateses.size(); i++) {
			CALLayoutTemplate template = layoutTemplateses.get(i);
			if (template.type == category && !template.isMask()) {
				categoryTemplates.add(template);
			}
		}
		return categoryTemplates;
	}

	public ArrayList<CALLayoutTemplate> getAllCoverTemplates(int version)
	{
		// Resolves the uids the database returns for the arguments (version, 1, true) through
		// getWdLayoutTemplates.
		ArrayList<String> queryAllTypedTempaltes = mDbHelper.queryAllTypedTempaltes(version, 1, true);
		return getWdLayoutTemplates(queryAllTypedTempaltes);
	}

    //获取除premade外的所有cover模板
    public ArrayList<CALLayoutTemplate> getAllCoverTemplatesWithoutPremade(int version) {
        // Passes 1 and 4 to the database. In getTemplateAttributes, 4 is the category assigned to
        // "premade_book".
        ArrayList<String> templates=mDbHelper.queryAllTypedTempaltesWithoutCategory(1, 4, version);
        return getWdLayoutTemplates(templates);
    }

	public ArrayList<CALLayoutTemplate> getAllRearTemplates(int version)
	{
		ArrayList<String> queryAllTypedTempaltes = mDbHelper.queryAllTypedTempaltes(version, 2, true);
		return getWdLayoutTemplates(queryAllTypedTempaltes);
	}

	public ArrayList<CALLayoutTemplate> getSocialBookTemplatesByPosition(int position, int version)
	{
		ArrayList<String> queryAllTypedTempaltes = mDbHelper.queryAllSocialBookTemplatesFromDB(position, version);
		return getWdLayoutTemplates(queryAllTypedTempaltes);
	}

	/**
	 * Same database query as the two-argument overload, then keeps only templates that support
	 * mode.
	 */
	public ArrayList<CALLayoutTemplate> getSocialBookTemplatesByPosition(int position, int version, CALPage.LayoutMode mode)
	{
		ArrayList<String> queryAllTypedTempaltes = mDbHelper.queryAllSocialBookTemplatesFromDB(position, version);
		ArrayList<CALLayoutTemplate> allTemplates = getWdLayoutTemplates(queryAllTypedTempaltes);
		ArrayList<CALLayoutTemplate> filterTemplates = new ArrayList<>();

		if (!allTemplates.isEmpty()) {
			for (CALLayoutTemplate tpl : allTemplates) {
				if (tpl.containsLayoutMode(mode)) {
					filterTemplates.add(tpl);
				}
			}
		}

		return filterTemplates;
	}

	/**
	 * Shared resolver: strips ".json", fills the memory cache from the database or the cache file,
	 * and skips delete-flagged or unresolvable entries. Unlike the slot-count variants it has no
	 * per-entry catch, so an exception from one entry reaches the caller.
	 */
	private ArrayList<CALLayoutTemplate> getWdLayoutTemplates(ArrayList<String> queryAllTypedTempaltes)
	{
		ArrayList<CALLayoutTemplate> templates = new ArrayList<>();

		for (String tid : queryAllTypedTempaltes)
		{
			CALLayoutTemplate layouttempalte = null;
			String UNIQUEID = tid.replace(".json", "");
			synchronized (lockObj)
			{
				if (!LayoutTemplateMap.containsKey(UNIQUEID))
				{
					String cachePath = getLayoutTemplateCachePath();
					CALLayoutTemplate template = mDbHelper.querTemplateFromDB(UNIQUEID);
					if (template == null)
					{
						String fileName = UNIQUEID + ".json";
						template = updateFromFile(cachePath, fileName);
						insert_template_to_memoryCache(template);
						update_josondata_to_sqlite(template);
					} else
					{
						insert_template_to_memoryCache(template);
					}
				}
				layouttempalte = LayoutTemplateMap.get(UNIQUEID);
			}
			if ((layouttempalte != null && !layouttempalte.getDelteFlag()))
			{
				templates.add(layouttempalte);
			}
		}
		return templates;
	}

	/**
	 * Template uid -> "sort_order" from the last server "sorted" array. It is cleared at each
	 * parse, and getSortedMap hands out this same map object.
	 */
	private HashMap<String, Integer> m_sortedMap = new HashMap<>();
	private CALLayoutDBHelpter mDbHelper;

	/**
	 * Puts the template under its uid unless the stored one has a higher current version. It then
	 * repoints templateMap to it when the stored uid's version (the text after the first dot) is
	 * older or unparsable. Example: templateMap has "123" -> "123.2". Inserting version 3
	 * ("123.3") repoints it, since 2 < 3. Inserting "123.1" leaves it unchanged.
	 */
	private void insert_template_to_memoryCache(CALLayoutTemplate template)
	{
		if (template == null)
		{
			return;
		}
		// This null check runs outside lockObj; the map updates below run inside it.
		if (LayoutTemplateMap == null)
		{
			LayoutTemplateMap = new HashMap<>();
		}

		synchronized (lockObj)
		{
			CALLayoutTemplate tpl = LayoutTemplateMap.get(template.getTemplateUID());
			if (tpl != null && LayoutTemplateMap.containsKey(template.getTemplateUID()))
			{
				if (template.getCurrentVersion() >= tpl.getCurrentVersion())
				{
					LayoutTemplateMap.put(template.getTemplateUID(), template);
				}
			} else
			{
				LayoutTemplateMap.put(template.getTemplateUID(), template);
			}

			String uid = templateMap.get(template.getTemplateID());
			// now check this template ID, guarantee the latest version can be fetch.
			if (!TextUtils.isEmpty(uid))
			{
				int tplVersion = -1;
				// here check it's version.
				if (uid.contains(".")) {
					try {
						tplVersion = Integer.valueOf(uid.substring(uid.indexOf(".") + 1));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (tplVersion == -1 || tplVersion < template.getCurrentVersion())
					templateMap.put(template.getTemplateID(), template.getTemplateUID());
			} else
			{
				templateMap.put(template.getTemplateID(), template.getTemplateUID());
			}
		}
	}

	/**
	 * Tries the cache file for the uid. If that fails, it extracts every bundled asset zip (which
	 * rewrites cache and internal-storage files) and picks the template whose uid matches
	 * case-insensitively. Whatever is found goes to memory and the database; null is ignored by
	 * both.
	 */
	private CALLayoutTemplate getDefaultLayoutTemplateFromCachePathOrAssetZip(String templateID)
	{
		CALLayoutTemplate template = null;
		String cachePath = getLayoutTemplateCachePath();
		String fileName = templateID + ".json";

		template = updateFromFile(cachePath, fileName);
		if (template == null) {
			// If we can't load the template, try to take it from the zip in the assets.
			ArrayList<CALLayoutTemplate> Defaultlayouttemplates = _exportTemplatesFromAssets(cachePath);

			for (CALLayoutTemplate wdLayoutTemplate : Defaultlayouttemplates) {
				if (wdLayoutTemplate.getTemplateUID().equalsIgnoreCase(templateID)) {
					template = wdLayoutTemplate;
					break;
				}
			}
		}
		synchronized (lockObj) {
			insert_template_to_memoryCache(template);
			update_josondata_to_sqlite(template);
		}
		return template;
	}

	/**
	 * Prefers the newest known version of the default id and falls back to the cache file or asset
	 * zip; the same pattern is used by the other default getters below.
	 */
	public CALLayoutTemplate getDefaultFrontCoverLayout(boolean isSquare) {
		String uid = SDEFAULT_FRONTTEMPLATEID;
		if(isSquare) {
			uid = SDEFAULT_FRONTTEMPLATEID_SQUARE;
		}
		CALLayoutTemplate template = getLatestLayoutTemplate(uid);
		if (template == null) {
			template = getDefaultLayoutTemplateFromCachePathOrAssetZip(uid);
		}
		return template;
	}

	//获取默认社交卡模板
	public CALLayoutTemplate getDefaultSocialFrontCoverLayout() {
		CALLayoutTemplate template = getLatestLayoutTemplate(SDEFAULT_SOCIAL_COVER_TEMPLATEID);
		if (template == null) {
			template = getDefaultLayoutTemplateFromCachePathOrAssetZip(SDEFAULT_SOCIAL_COVER_TEMPLATEID);
		}
		return template;
	}

	public CALLayoutTemplate getDefaultBackCoverLayout(boolean isSquare) {
		String uid = SDEFAULT_BACKTEMPLATEID;
		if(isSquare) {
			uid = SDEFAULT_BACKTEMPLATEID_SQUARE;
		}

		CALLayoutTemplate template = getLatestLayoutTemplate(uid);
		if (template == null) {
			template = getDefaultLayoutTemplateFromCachePathOrAssetZip(uid);
		}
		return template;
	}

	public CALLayoutTemplate getDefaultLayoutTemplate(boolean isSquare)
	{
		String uid = SDEFAULT_TEMPLATEID;
		if(isSquare) {
			uid = SDEFAULT_TEMPLATEID_SQUARE;
		}
		CALLayoutTemplate template = getLatestLayoutTemplate(uid);

		if (template == null)
		{
			template = getDefaultLayoutTemplateFromCachePathOrAssetZip(uid);
		}
		return template;
	}

	/**
	 * A null page, or one that is neither front nor rear cover, gets the plain page default.
	 */
	public CALLayoutTemplate getDefaultLayoutTemplate(CALPage page, boolean isSquare)
	{
		if (page != null)
		{
			if (page.isCoverFront())
			{
				return getDefaultFrontCoverLayout(isSquare);
			} else if (page.isCoverRear())
			{
				return getDefaultBackCoverLayout(isSquare);
			} else
			{
				return getDefaultLayoutTemplate(isSquare);
			}
		}

		return getDefaultLayoutTemplate(isSquare);
	}

    /**
     * Uses the deprecated back-cover id, not SDEFAULT_BACKTEMPLATEID.
     */
    public CALLayoutTemplate getRearLayoutTemplate()
    {
        return getLatestLayoutTemplate(SDEFAULT_BACKTEMPLATEID_OLD);
    }

	/**
	 * Drops the uid from memory only when fromMemory is true. templateMap loses the bare id only
	 * when it still points at this exact uid, so a newer version's entry survives. The database
	 * row is then deleted by id and version, e.g. "123.4" -> ("123", "4"), and the helper's result
	 * is returned.
	 */
	public boolean deleteLayoutTemplate(String UNIQID, boolean fromMemory)
	{
		boolean result = true;
		try
		{
			if (LayoutTemplateMap != null && LayoutTemplateMap.containsKey(UNIQID))
			{
				result = false;
				if (fromMemory)
					synchronized (lockObj)
					{
						// remove from memory.
						LayoutTemplateMap.remove(UNIQID);
					}

			}
			// delete from db
			String id = "";
			String version = "";

			if (UNIQID.contains("."))
			{
				id = UNIQID.substring(0, UNIQID.indexOf("."));
				version = UNIQID.substring(UNIQID.indexOf(".") + 1, UNIQID.length());
			}
			synchronized (lockObj)
			{
				String tplID = templateMap.get(id);
                if (tplID != null && UNIQID.equals(tplID))
                    templateMap.remove(id);
				result = mDbHelper.DeleteTemplateFromDB(id, version);
				return result;
			}

		} catch (Exception e)
		{
			CALMyLog.error(e.toString());
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Clears the database only; the in-memory maps keep their entries.
	 */
	public boolean deleteAllTemplates() {
		try {
			return mDbHelper.deleteAllTemplates();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only a non-empty LayoutTemplateMap is set to null. restoreLocalDB installs a freshly built
	 * map only when the field is null, so this is what lets it replace the cache. templateMap is
	 * emptied, and a new database helper is built before restoring.
	 */
	public void restoreLocalDBFromAssets(boolean moveTest) {
		synchronized (lockObj) {
			if (LayoutTemplateMap != null && !LayoutTemplateMap.isEmpty()) {
				LayoutTemplateMap.clear();
				LayoutTemplateMap = null;
			}
			if (templateMap != null) {
				templateMap.clear();
			}
		}
		mDbHelper = new CALLayoutDBHelpter(AppInfo.getApplication().getApplicationContext());
		restoreLocalDB(moveTest);
	}

	// member function area.
	public boolean restoreLocalDB(boolean test)
	{
		try
		{
			// Get the cache path.
			String cachePath = getLayoutTemplateCachePath();

			// sqlite
			ArrayList<String> templateUIDlist = mDbHelper.queryAllTemplateUIDsFromDB();
			ArrayList<CALLayoutTemplate> templateslist = mDbHelper.queryAllTemplatesFromDB();

			// some check point to load all the templates.only check the data num is
			// equal or not. if not equal , then reload.
			if (templateUIDlist.size() == 0 || templateslist.size() == 0 || templateUIDlist.size() != templateslist.size())
			{

				File file = new File(cachePath);
				if (!file.exists() || !file.isDirectory() || file.list().length <= 0)
				{
					// check the assets
					templateslist = _exportTemplatesFromAssets(cachePath);

					// Despite its name, this holds the bundled library version, not a locale.
					String locale  = getBaseTemplateLibVersion();

					// getString falls back to the bundled version itself, so nothing is written
					// when the key is unset. A version stored by an earlier server update is reset
					// to the bundled one once templates come from assets, unless test is true.
					if (!CALPersistData.instance().getString("template_lib_version", locale).equals(locale)) {
						if (!test) {
							CALPersistData.instance().putString("template_lib_version", locale);
						}
					}
				} else
				{
					// load the cached json files
					FilenameFilter filter = new FilenameFilter()
					{
						public boolean accept(File dir, String name)
						{

							return name.endsWith(".json");
						}

					};

					String[] jsonfiles = file.list(filter);
					for (int i = 0; i < jsonfiles.length; i++)
					{
						CALLayoutTemplate template = this.updateFromFile(cachePath, jsonfiles[i]);
						if (template != null)
						{
							// templateslist still holds the database results here, so file
							// templates are appended to them, and duplicates by uid are resolved
							// when the map is built below.
							templateslist.add(template);
						}
					}
					filter = new FilenameFilter()
					{
						@Override
						public boolean accept(File dir, String name)
						{
							return !name.endsWith(".json") && !name.endsWith(".zip");
						}

					};
					jsonfiles = file.list(filter);
					FileInputStream fileis;
					FileOutputStream fos;

					// copy the other files to internal storage
					for (int i = 0; i < jsonfiles.length; i++)
					{
						// cachePath already ends with "/", so plain concatenation forms the path.
						File oriThumbFile = new File(cachePath + jsonfiles[i]);
						if (oriThumbFile.exists() && oriThumbFile.isFile())
						{
							fileis = new FileInputStream(oriThumbFile);
							// Copies go into app-private storage under the
							// "layouttemplateThumbnail_" prefix; the old copy is deleted before
							// writing.
							String fileName = makeInternaleStoragePath(jsonfiles[i]);
							AppInfo.getApplication().deleteFile(fileName);
							fos = null;

							try
							{

								fos = AppInfo.getApplication().openFileOutput(fileName, Context.MODE_PRIVATE);
								byte[] buffer = new byte[1024];
								int readlen = 0;
								while ((readlen = fileis.read(buffer)) != -1)
								{
									fos.write(buffer, 0, readlen);
								}
								fos.flush();

							} catch (Exception e)
							{
								e.printStackTrace();
							} finally
							{
								IOUtils.closeQuietly(fileis);
								if (fos != null)
								{
									fos.close();
								}
							}
						}

					}
				}

			}
			for (CALLayoutTemplate layoutTemplate : templateslist)
			{
				if (layoutTemplate == null)
				{
					continue;
				}
				// Only templates that the database does not know yet are inserted, so existing
				// rows keep their stored sort order and flags.
				if (mDbHelper != null && mDbHelper.querTemplateFromDB(layoutTemplate.getTemplateUID()) == null)
				{
					boolean result = false;
					synchronized (lockObj)
					{
						result = mDbHelper.updateTemplateJsonToDB(layoutTemplate);
					}
					if (!result)
					{
						// A template that could not be written is also removed from memory and
						// from templateMap, so the tiers stay consistent.
						deleteLayoutTemplate(layoutTemplate.getTemplateUID(), true);
					}
				}
			}

			// build the in-memory map, keeping the newest version of each template.
			if (templateslist.size() > 0)
			{
				// For duplicate uids the newest current version wins. Templates flagged
				// deleteFromServer are never added, and they do not evict an entry already in the
				// map.
				HashMap<String, CALLayoutTemplate> map = new HashMap<>();
				for (CALLayoutTemplate item : templateslist) {
					if (item == null) {
						continue;
					}
					CALLayoutTemplate tpl = map.get(item.getTemplateUID());
					if (tpl != null && map.containsKey(item.getTemplateUID())) {
						if (item.getCurrentVersion() >= tpl.getCurrentVersion()) {
							if (!item.deleteFromServer)
								map.put(item.getTemplateUID(), item);
						}
					} else {
						if (!item.deleteFromServer)
							map.put(item.getTemplateUID(), item);
					}
				}
				// here we load the template of newly db.
				synchronized (lockObj) {
					// An existing map is left untouched, which keeps its templateMap entries as
					// well. Each key "123.4" is indexed as templateMap "123" -> "123.4".
					if (LayoutTemplateMap == null) {
						LayoutTemplateMap = map;
						Set<String> keys = map.keySet();
						Iterator<String> it = keys.iterator();

						while (it.hasNext()) {
							String key = it.next();
							String id_key = key;
							if (key.contains(".")) {
								id_key = key.substring(0, key.indexOf("."));
							}
							templateMap.put(id_key, key);
						}
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.d("WDLayoutTemplateManager", "restore ok.");
		return false;
	}

	/**
	 * tpl must not be null, since its position, category and related id are read for the insert.
	 */
	public boolean AddTemplateInfo2DB(String pureId, int version, int slotCount, int categoryType, CALLayoutTemplate tpl)
	{
		return mDbHelper.InsertTemplateInfoToDB(pureId, version, slotCount, categoryType, tpl.getPosition(), tpl.getCategory(), tpl.getRelatedTemplateId(), tpl);
	}

	/**
	 * Runs on the io thread. Returns null when the response is null, when "result" is false, or
	 * when the locale changed since the request. Otherwise it stores backgrounds, holidays and
	 * fonts, then reads "data": badges, linked themes, categories, sentiments, sort order, library
	 * version, and the added, modified, deleted, hidden and shown ids. An exception part way
	 * through is caught and the partly filled object is still returned.
	 */
	private ResponseData_UpdateTemplate doUpdateTemplateSuccess_request(JSONObject result, String fetchTplLocaleString) {
		Log.d(UPDATE_TEMPLATE_TAG, "template fetch result = " + result);
		Log.d(UPDATE_TEMPLATE_TAG, "doUpdateTemplateSuccess_request  thread = " + Thread.currentThread().toString());
		ResponseData_UpdateTemplate responDataUpdateTpl = new ResponseData_UpdateTemplate();
		// The flag is cleared here, before the package download starts. A new updateFromServer
		// call is therefore accepted while this one's download is still running.
		sUpdatingFromServer = false;
		if (null != result) {
			JSONObject data;
			try {
				if (result.optBoolean("result")) {
					if (!isLocaleMatch(fetchTplLocaleString)) {
						return null;
					}

					CALDeveloperPreferences.saveBackgroundInfo(result);

					CALDeveloperPreferences.saveHolidayInfo(result);

					CALFontManagerForMonth.getInstance().addFontList(result.optJSONObject("fonts"));

					ArrayList<String> deletedlist = new ArrayList<>();
					data = result.optJSONObject("data");
					if (data != null) {
						// Cleared so that getSentiments falls back to the database for templates
						// not listed in this response.
						synchronized (lockObj) {
							SentimentSettingMap.clear();
						}
						JSONObject sentiments = data.optJSONObject("candidates_status");

						// 更新cover模板的badges
						CALCoverBadgesHelper.updateBadgesInfo(data.optJSONObject("badges"));
						// 更新linked template和pattern
						JSONObject linkedThemesAndPatternsJson = data.optJSONObject("linked_themes_and_patterns");
						CALLinkedThemesHelper.INSTANCE.updateJson(linkedThemesAndPatternsJson);

						JSONArray categorySortResult = data.optJSONArray("category");
						CALTemplateCategoryHelper.INSTANCE.updateJson(categorySortResult);

						// Shape: { templateId: { sentimentKey: { "is_hidden", "sort_index" } } }.
						// The existing database row is reused when present, so fields not set
						// here, such as year, keep their values. sort_index 0 marks the default.
						// Hidden settings are saved to the database but left out of the cached
						// list.
						if (sentiments != null) {
							Iterator<String> keys = sentiments.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								JSONObject item = sentiments.optJSONObject(key);
								if (item != null) {
									ArrayList<SentimentSetting> list = new ArrayList<>();
									Iterator<String> keysItem = item.keys();
									while (keysItem.hasNext()) {
										String k = keysItem.next();
										JSONObject iItem = item.optJSONObject(k);
										if (iItem != null) {
											synchronized (lockObj) {
												SentimentSetting setting = mDbHelper.querySentiment(key, k);
												if (setting == null) {
													setting = new SentimentSetting();
												}
												setting.setTemplateID(key);
												setting.setKey(k);
												setting.setIsHidden(CALUtils.optBoolean(iItem, "is_hidden", false));
												setting.setSortIndex(iItem.optInt("sort_index", 0));
												setting.setIsDefault(setting.getSortIndex() == 0);
												mDbHelper.UpdateSentimentToDB(setting);
												if (!setting.isHidden()) {
													list.add(setting);
												}
											}
										}
									}
									synchronized (lockObj) {
										SentimentSettingMap.put(key, list);
									}
								}
							}
						}

						// When "sorted" is absent, the map stays empty until the next response.
						m_sortedMap.clear();
						// process the sort
						ArrayList<TemplateAttributes> sortlist = new ArrayList<>();
						if (data.optJSONArray("sorted") != null) {
							JSONArray sortDataArray = data.optJSONArray("sorted");
							// just update the sort index to exist layouts.

							for (int i = 0; i < sortDataArray.length(); i++) {
								JSONObject jsSortData = sortDataArray.optJSONObject(i);
								String id = jsSortData.optString("id");
								int sortIdx = jsSortData.optInt("sort_order", 999);
								if (!TextUtils.isEmpty(id)) {
									TemplateAttributes tplItem = new TemplateAttributes();
									tplItem.relatedTemplateId = id;
									tplItem.sortOrder = sortIdx;
									sortlist.add(tplItem);
									m_sortedMap.put(id, sortIdx);
								}
							}
							if (sortlist.size() > 0) {
								for (TemplateAttributes item : sortlist) {

									// The new order is applied to the in-memory object only.
									// refreshTemplateDeleteFlagAndSortOrder persists it later.
									CALLayoutTemplate tpl = CALLayoutTemplateManager.getInstance().getLayoutTemplate(item.relatedTemplateId);
									if (tpl != null) {
										tpl.setSortOrder(item.sortOrder);
									}

								}
							}
						}

						responDataUpdateTpl.jsdata = data;
						responDataUpdateTpl.sortedList = sortlist;

						// Compares the server's "template_lib_ver" with the stored one (default:
						// bundled). Example: stored 20, server 21 continues to the download;
						// server 20 returns here with upToDate set and no delete, show or hide
						// lists. A non-numeric value throws, is ignored, and the update continues.
						if (!TextUtils.isEmpty(data.optString("template_lib_ver"))) {
							String serverTemplateLibVersion = data.getString("template_lib_ver");
							int serverTemplateLibVersionInt = -1000;
							try {
								serverTemplateLibVersionInt = Integer.valueOf(serverTemplateLibVersion);
								String locallibVersion = getBaseTemplateLibVersion();
								int builtinTemplateLibVersionInt = Integer.valueOf(CALPersistData.instance().getString("template_lib_version", locallibVersion));

								if (builtinTemplateLibVersionInt >= serverTemplateLibVersionInt) {
									// download nothing.
									responDataUpdateTpl.upToDate = true;
									return responDataUpdateTpl;
								}
							} catch (Exception e) {
								e.printStackTrace();
								// just ignore it;
							}
						}

						String sid = "";
						HashMap<String, TemplateAttributes> updateTemplateAttributesList = new HashMap<>();
						TemplateAttributes tplAttrs = null;
						// Entries need an "id" and "slot". If the same id appears again, it
						// replaces the earlier attributes only when its slot count differs.
						// Example: {id "123.4", slot 2} then {slot 3} keeps the second; a repeat
						// with slot 2 keeps the first.
						if (data.optJSONArray(SADDED) != null) {
							JSONArray addedArray = data.optJSONArray(SADDED);
							for (int i = 0; i < addedArray.length(); i++) {
								JSONObject item = addedArray.optJSONObject(i);
								if (item == null || item.optString(SID, null) == null || item.optString(SSLOT, null) == null) {
									continue;
								}
								sid = item.optString(SID);
								tplAttrs = getTemplateAttributes(item);

								if (!updateTemplateAttributesList.containsKey(sid)) {
									updateTemplateAttributesList.put(sid, tplAttrs);
								} else {
									TemplateAttributes tmp = updateTemplateAttributesList.get(sid);
									if (tmp != null) {
										if (tmp.slotCount != tplAttrs.slotCount) {
											updateTemplateAttributesList.put(sid, tplAttrs);
										}
									}
								}
							}
						}
						// Merged into the same map as "added", so an id present in both follows
						// the same slot-count rule.
						if (data.opt(SMODIFIED) != null) {
							JSONArray modifiedArray = data.optJSONArray(SMODIFIED);
							for (int i = 0; i < modifiedArray.length(); i++) {
								JSONObject item = modifiedArray.optJSONObject(i);
								if (item == null || item.optString(SID, null) == null || item.opt(SSLOT) == null) {
									continue;
								}
								sid = item.optString(SID);
								tplAttrs = getTemplateAttributes(item);
								if (!updateTemplateAttributesList.containsKey(sid)) {
									updateTemplateAttributesList.put(sid, tplAttrs);
								} else {
									TemplateAttributes tmp = updateTemplateAttributesList.get(sid);
									if (tmp != null) {
										if (tmp.slotCount != tplAttrs.slotCount) {
											updateTemplateAttributesList.put(sid, tplAttrs);
										}
									}
								}
							}
						}

						if (data.optJSONArray(SDELETED) != null) {
							JSONArray deletedArray = data.optJSONArray(SDELETED);
							for (int i = 0; i < deletedArray.length(); i++) {
								JSONObject item = deletedArray.optJSONObject(i);
								if (item.optString(SID, null) == null) {
									continue;
								}

								sid = item.optString(SID);
								// Each deleted id is listed once even if the server repeats it.
								if (!deletedlist.contains(sid)) {
									deletedlist.add(sid);
								}
							}
						}

						responDataUpdateTpl.deleteList = deletedlist;
						// Without an incremental package and without deletions, updateList stays
						// null, and the unzip step applies no attribute overrides.
						if (!TextUtils.isEmpty(data.optString("inc-package")) || deletedlist.size() > 0) {
							responDataUpdateTpl.updateList = updateTemplateAttributesList;
						}

						responDataUpdateTpl.showList = extractIds(data, SSHOW);
						responDataUpdateTpl.hideList = extractIds(data, SHIDE);
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return responDataUpdateTpl;
		}
		return null;
	}

	/**
	 * Collects the "id" of every object entry under key; non-object entries are skipped.
	 * org.json's optString yields "" for an entry without an id. A missing array gives an empty
	 * list, never null.
	 */
	private ArrayList<String> extractIds(JSONObject data, String key) {
		ArrayList<String> list = new ArrayList<>();
		if (data.optJSONArray(key) != null) {
			JSONArray array = data.optJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(item.optString(SID));
				}
			}
		}
		return list;
	}

	/**
	 * Runs on the io thread, after doUpdateTemplateSuccess_request. The order is: skip if a
	 * package already succeeded; apply delete, hide, show and sort without broadcasting; stop if
	 * up to date; download and unzip the package; wipe and refill the database; notify observers;
	 * re-apply flags with a broadcast; store the new library version. Every failure returns a
	 * negative code instead of throwing.
	 */
	private ResponseOfUpdateZipFromServer doUpdateTemplateSuccess_updateData(ResponseData_UpdateTemplate responDataUpdateTpl, String fetchTplLocaleString) {
		Log.d(UPDATE_TEMPLATE_TAG, "template fetch result parse complete ");
		Log.d(UPDATE_TEMPLATE_TAG, "doUpdateTemplateSuccess_updateData  thread = " + Thread.currentThread().toString());
		ResponseOfUpdateZipFromServer responseOfUpdateZipFromServer = new ResponseOfUpdateZipFromServer(UPDATE_RESULT_ERROR_DEFAULT, null);
		// A package already applied in this process short-circuits to success until resetStatus
		// clears zipSucceed.
		if (null != zipSucceed && zipSucceed) {
			responseOfUpdateZipFromServer.setResultCode(UPDATE_RESULT_SUCCESS);
			return responseOfUpdateZipFromServer;
		}
		if (null == responDataUpdateTpl) {
			responseOfUpdateZipFromServer.setNeedRetry(true);
			responseOfUpdateZipFromServer.setResultCode(UPDATE_RESULT_ERROR_FETCH_JSON_FAILED);
			return responseOfUpdateZipFromServer;
		}

		JSONObject jsdata = null;
		ArrayList<TemplateAttributes> sortedList = null;
		ArrayList<String> deletedlist = null;
		HashMap<String, TemplateAttributes> updatedList = null;

		jsdata = responDataUpdateTpl.jsdata;
		sortedList = responDataUpdateTpl.sortedList;
		deletedlist = responDataUpdateTpl.deleteList;
		updatedList = responDataUpdateTpl.updateList;
		// First pass, before the download: built-in defaults are not delete-flagged. Hide, show
		// and sort changes take effect even if the download later fails or is skipped as up to
		// date.
		refreshTemplateDeleteFlagAndSortOrder(responDataUpdateTpl, false);
		if (responDataUpdateTpl.upToDate) {
			// The stored library is current: the package is neither downloaded nor applied.
			responseOfUpdateZipFromServer.setResultCode(UPDATE_RESULT_SUCCESS);
			return responseOfUpdateZipFromServer;
		}

		try {
			BufferedSource bufferedSource = null;
			BufferedSink bufferedSink = null;
			File cachefolder;
			String zipFullPath;
			try {
				String downloadlink = jsdata.optString("package");
				Log.d(UPDATE_TEMPLATE_TAG, "template fetch zip begin");
				ResponseBody responseBody = CALPhotoBookAPI.getsInstance().downloadFileSync(downloadlink);
				// The locale is checked again after the network call, because it may have changed
				// during the download. The body is then discarded.
				if(!isLocaleMatch(fetchTplLocaleString)) {
					IOUtils.closeQuietly(responseBody);
					responseOfUpdateZipFromServer.setResultCode(UPDATE_RESULT_ERROR_LOCALE_NOT_MATCH);
					return responseOfUpdateZipFromServer;
				}
				Log.d(UPDATE_TEMPLATE_TAG, "template fetch zip end");
				if(null == responseBody) {
					responseOfUpdateZipFromServer.setResultCode(UPDATE_RESULT_ERROR_FETCH_ZIP_FILE_FAILED);
					return responseOfUpdateZipFromServer;
				}

				String cachePath = getLayoutTemplateCachePath();
				cachefolder = new File(cachePath);
				String zipFileName = null;
				// The local file is named after the last path segment of the link, e.g.
				// "a/b/pkg.zip" gives "pkg.zip". With no slash or an empty link,
				// "template_update.zip" is used.
				if (!TextUtils.isEmpty(downloadlink)) {
					if (downloadlink.lastIndexOf("/") != -1)
						zipFileName = downloadlink.substring(downloadlink.lastIndexOf("/") + 1);

				}
				if (TextUtils.isEmpty(zipFileName))
					zipFileName = "template_update.zip";

				File folder = new File(cachePath);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				zipFullPath = cachePath + File.separator + zipFileName;
				Log.d(UPDATE_TEMPLATE_TAG, "template write zip begin");
				bufferedSource = responseBody.source();
				// FileOutputStream truncates any earlier file of the same name, so a stale package
				// is overwritten.
				bufferedSink = Okio.buffer(Okio.sink(new FileOutputStream(zipFullPath)));
				bufferedSink.writeAll(bufferedSource);
				bufferedSink.flush();
			} catch (Exception e) {
				e.printStackTrace();
				responseOfUpdateZipFromServer.setResultCode(UPDATE_RESULT_ERROR_PROCESS_ZIP_THROW_EXCEPTION);
				responseOfUpdateZipFromServer.setException(e);
				return responseOfUpdateZipFromServer;
			} finally {
				//close streams
				IOUtils.closeQuietly(bufferedSink);
				IOUtils.closeQuietly(bufferedSource);
			}
			Log.d(UPDATE_TEMPLATE_TAG, "template write zip end");
			ArrayList<CALLayoutTemplate> list = new ArrayList<>();
			try {
				Log.d(UPDATE_TEMPLATE_TAG, "template parse zip begin");
				if (!TextUtils.isEmpty(zipFullPath)) {
					ZipFile wdlayoutzipfile = new ZipFile(zipFullPath);
					// Template JSON entries become objects; other entries are written to internal
					// storage. The zip file is closed inside.
					list = unzipFileToTemplates(wdlayoutzipfile, cachefolder, updatedList);
				}
				Log.d(UPDATE_TEMPLATE_TAG, "template parse zip end");
			} catch (Exception e) {
				CALMyLog.log(TAG, e.toString());
				e.printStackTrace();
				responseOfUpdateZipFromServer.setResultCode(UPDATE_RESULT_ERROR_UN_ZIP_TO_FILE_FAILED);
				responseOfUpdateZipFromServer.setException(e);
				return responseOfUpdateZipFromServer;
			}

			// The database is wiped only when the package produced at least one template. The
			// in-memory map is not wiped, so templates absent from the package stay there.
			if (list != null && list.size() > 0) {
				getInstance().deleteAllTemplates();
			}

			Log.d(UPDATE_TEMPLATE_TAG, "template parse files in zip begin");
			for (CALLayoutTemplate template : list) {
				try {
					synchronized (lockObj) {
						String uid = template.getTemplateUID();
						// Removing the uid first (memory and templateMap) makes the insert below
						// always store this new object and repoint templateMap. Otherwise the
						// version check could keep an existing object.
						getInstance().deleteLayoutTemplate(uid, true);
						getInstance().insert_template_to_memoryCache(template);
						getInstance().replace_template_to_sqlite(template);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(UPDATE_TEMPLATE_TAG, "insert to db failed " + e);
				}
			}
			// Observers are invoked on this io thread.
			if (m_observers != null) {
				for (int n = 0; n < m_observers.size(); n++) {
					if (m_observers.get(n) != null) {
						m_observers.get(n).LayoutTemplateUpdated();
					}
				}
			}

			// Second pass with a broadcast: deleted built-in defaults are flagged as well this
			// time.
			refreshTemplateDeleteFlagAndSortOrder(responDataUpdateTpl, true);

			// The server version is stored only after the package has been applied. A failed
			// download keeps the old version, so the next update asks again.
			if (jsdata != null) {
				if (jsdata.opt("template_lib_ver") != null) {
					String serverTemplateLibVersion = jsdata.getString("template_lib_ver");
					CALPersistData.instance().putString("template_lib_version", serverTemplateLibVersion);
				}
			}
			responseOfUpdateZipFromServer.setResultCode(UPDATE_RESULT_SUCCESS);
			Log.d(UPDATE_TEMPLATE_TAG, "template parse files in zip end");
			return responseOfUpdateZipFromServer;
		} catch (Exception e) {
			e.printStackTrace();
			responseOfUpdateZipFromServer.setResultCode(UPDATE_RESULT_ERROR_COMMON_EXCEPTION);
			responseOfUpdateZipFromServer.setException(e);
			return responseOfUpdateZipFromServer;
		}
	}

	/**
	 * For each id in the delete, show and hide lists: the template is loaded, hidden or unhidden
	 * (hide wins), and flagged if deleted. It is then removed from memory and the database and
	 * written back via AddTemplateInfo2DB, so later lookups reload it from the database.
	 * Afterwards the sort orders from "sorted" are saved. Ids are split as "123.4" -> ("123", 4).
	 * An id without a dot throws, is logged, and the loop moves on.
	 */
	private void refreshTemplateDeleteFlagAndSortOrder(ResponseData_UpdateTemplate responDataUpdateTpl, boolean sendBroadcast) {
		try {
			ArrayList<String> listToUpdate = new ArrayList<>();
			if (responDataUpdateTpl.deleteList != null) {
				listToUpdate.addAll(responDataUpdateTpl.deleteList);
			}
			if (responDataUpdateTpl.showList != null) {
				listToUpdate.addAll(responDataUpdateTpl.showList);
			}
			if (responDataUpdateTpl.hideList != null) {
				listToUpdate.addAll(responDataUpdateTpl.hideList);
			}
			if (listToUpdate.size() > 0) {
				LocalBroadcastManager bm = LocalBroadcastManager.getInstance(AppInfo.getApplication().getApplicationContext());
				for (String sid : listToUpdate) {
					try {
						if (null != LayoutTemplateMap && LayoutTemplateMap != null) {
							synchronized (lockObj) {
								CALLayoutTemplate tpl = getInstance().getLayoutTemplate(sid);
								if (tpl == null) {
									CALMyLog.log(TAG, "Tempalte id: " + sid + "can't be found!");
									continue;
								}
								if (responDataUpdateTpl.hideList != null && responDataUpdateTpl.hideList.contains(sid)) {
									tpl.setManualHide(true);
								} else if (responDataUpdateTpl.showList != null && responDataUpdateTpl.showList.contains(sid)) {
									tpl.setManualHide(false);
								}
								if (responDataUpdateTpl.deleteList != null && responDataUpdateTpl.deleteList.contains(sid)) {
									// In the first pass a built-in default is left out entirely. A
									// hide or show change set just above then stays in memory only
									// and is not written back.
									if (!sendBroadcast && DEFAULT_TEMPLATE_LIST.contains(tpl.getTemplateID())) {
										continue;
									}
									if (!tpl.getDelteFlag()) {
										tpl.setDelteFlag(true);
									}
								}
								getInstance().deleteLayoutTemplate(sid, true);
								getInstance().AddTemplateInfo2DB(sid.substring(0, sid.indexOf(".")),
										Integer.valueOf(sid.substring(sid.indexOf(".") + 1, sid.length())), tpl.getSlotCount(), tpl.getLayoutType(), tpl);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(UPDATE_TEMPLATE_TAG, "delete template from db failed " + "template id = " + sid + " exception " + e);
					}
				}
				// The broadcast is sent only on the second pass. It carries the delete list as
				// "DeletedSID", which can be null when only hide or show ids were present.
				if (bm != null) {
					if(sendBroadcast) {
						Intent intent = new Intent("LAYOUTTEMPLATE_DELETE_FROM_SERVER");
						intent.putExtra("DeletedSID", responDataUpdateTpl.deleteList);
						bm.sendBroadcast(intent);
					}
				}
			}

			// Persists each listed sort order through replace_template_to_sqlite. Templates that
			// cannot be resolved are skipped.
			if (responDataUpdateTpl.sortedList != null && responDataUpdateTpl.sortedList.size() > 0) {
				for (TemplateAttributes attributes : responDataUpdateTpl.sortedList) {
					CALLayoutTemplate template = getInstance().getLayoutTemplate(attributes.relatedTemplateId);
					if (template != null) {
						template.setSortOrder(attributes.sortOrder);
						getInstance().replace_template_to_sqlite(template);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the failure code and stack trace as an "update_template" tracking event when a
	 * result exists. It clears the update flag, then re-runs restoreLocalDB on the io thread.
	 * After a normal return, listeners get onZipSucceed on the main thread; onZipFailed is reached
	 * only if that callable signals an error.
	 */
	private void doUpdateTemplateFail(ResponseOfUpdateZipFromServer responseOfUpdateZipFromServer, boolean needRetry, ILayoutTemplateUpdateCallback callback) {
		if(null != responseOfUpdateZipFromServer) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("failedCode", responseOfUpdateZipFromServer.resultCode);
			if(null != responseOfUpdateZipFromServer.exception) {
				params.put("failedException", DebugUtil.getStacktraceStr(responseOfUpdateZipFromServer.exception));
			}
			CALPhotoBookAPI.getsInstance().trackEventWithCustomTypes("update_template", params, new CALPhotoBookAPI.APICallBack() {
				@Override
				public void onSuccess(JSONObject result) {
					Log.d(UPDATE_TEMPLATE_TAG, "tracksucceed" + result);
				}

				@Override
				public void onFailed(JSONObject result) {
					Log.d(UPDATE_TEMPLATE_TAG, "trackfailed" + result);
				}
			});
		}
		sUpdatingFromServer = false;
		// restore the templates from the local cache in the background, then report the result
		Observable.fromCallable(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				restoreLocalDB(false);
				return new Object();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(Object o) {
				Log.d(TAG, " onNext " + Thread.currentThread());
				onZipSucceed();
			}

			@Override
			public void onError(Throwable e) {
				Log.d(TAG, " onError ");
				onZipFailed();
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Always true outside Germany, Austria, the Netherlands, Belgium and Poland. In those
	 * countries the locale string captured when the request started must equal the current one.
	 * Example: a request started under one locale, the user switches, and the result is discarded.
	 */
	private boolean isLocaleMatch(String fetchTplLocaleString) {
		return (!(CALFPLocalize.isDE() || CALFPLocalize.isAT() || CALFPLocalize.isNL() || CALFPLocalize.isBE() || CALFPLocalize.isPL())
				|| TextUtils.equals(fetchTplLocaleString, CALFPLocalize.getLocaleString()));
	}

	/**
	 * Retry requested, no callback registered.
	 */
	public void updateFromServer() {
		updateFromServer(true, null);
	}

	/**
	 * One emission hops to the main thread, where the stored library version and current locale
	 * are read. The template API is called with them, and its response is checked on the main
	 * thread to fire onApiSucceed or onApiFailed. On API failure the chain completes empty, so no
	 * onZip* callback follows; onApiFailed has already cleared the flag. Otherwise parsing and
	 * package work run on io, and the result comes back to the main thread.
	 */
	public void updateFromServer(final boolean requestRetryIfFailed, final ILayoutTemplateUpdateCallback callback) {
		if (sUpdatingFromServer) {
			return;
		}
		sUpdatingFromServer = true;
		addCallback(callback);
		final CompositeDisposable compositeDisposable = new CompositeDisposable();
		compositeDisposable.add(Observable.create((ObservableOnSubscribe<Object>) emitter -> {
			emitter.onNext(new Object());
			emitter.onComplete();
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> {
					// Clears the one-shot outer subscription; the inner request chain is not added
					// to this container.
					compositeDisposable.clear();

					String locallibVersion = getBaseTemplateLibVersion();
					String wdApkLayoutLibVersion = CALPersistData.instance().getString("template_lib_version", locallibVersion);
					// in Germany, Austria, Netherlands, Belgium and Poland the fetched templates must match the current locale.
					String fetchTplLocaleString = Localize.getLocaleString();
					Log.d(UPDATE_TEMPLATE_TAG, "template fetch begin");

					CALPhotoBookAPI.getsInstance().layoutTemplate_RX(wdApkLayoutLibVersion, "1").observeOn(AndroidSchedulers.mainThread()).flatMap(o1 -> {
						Log.d(UPDATE_TEMPLATE_TAG, "flatMap  thread = " + Thread.currentThread().toString());
						JSONObject respInfo = o1;
						if (null == respInfo || !JSONUtil.optBoolean(respInfo, HttpHelper.kResponseResult, false)) {
							onApiFailed();
							return Observable.empty();
						} else {
							onApiSucceed();
						}
						return Observable.just(o1);
					}).observeOn(Schedulers.io()).map(o12 -> doUpdateTemplateSuccess_request(o12, fetchTplLocaleString))
							.map(responDataUpdateTpl -> doUpdateTemplateSuccess_updateData(responDataUpdateTpl, fetchTplLocaleString))
							.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<ResponseOfUpdateZipFromServer>() {
								@Override
								public void onSubscribe(Disposable d) {

								}

								@Override
								public void onNext(ResponseOfUpdateZipFromServer o2) {
									if(null != o2) {
										// Any negative UPDATE_RESULT_* code goes down the failure
										// path; zero means applied or up to date.
										if(o2.resultCode < 0) {
											Log.d(UPDATE_TEMPLATE_TAG, "update template failed! code = " + o2.resultCode);
											doUpdateTemplateFail(o2, requestRetryIfFailed, callback);
										} else {
											retry_time = 0;
											Log.d(UPDATE_TEMPLATE_TAG, "update template succeed! code = " + o2.resultCode);
											onZipSucceed();
										}
									} else {
										doUpdateTemplateFail(null, requestRetryIfFailed, callback);
									}
								}

								// Also reached when doUpdateTemplateSuccess_request returns null,
								// because RxJava 3 turns a null returned from map into a
								// NullPointerException error.
								@Override
								public void onError(Throwable e) {
									ResponseOfUpdateZipFromServer responseOfUpdateZipFromServer = new ResponseOfUpdateZipFromServer(UPDATE_RESULT_ERROR_RX_EXCEPTION, e);
									responseOfUpdateZipFromServer.setNeedRetry(true);
									doUpdateTemplateFail(responseOfUpdateZipFromServer, requestRetryIfFailed, callback);
								}

								@Override
								public void onComplete() {

								}
							});
				})
		);
	}

	/**
	 * Returns the live map, which the next server parse clears and refills.
	 */
	public HashMap<String, Integer> getSortedMap() {
		return m_sortedMap;
	}

	private void onApiSucceed() {
		this.apiSucceed = true;
		if (null != callbacks) {
			for (int i = 0; i < callbacks.size(); i++) {
				ILayoutTemplateUpdateCallback callbackItem = callbacks.get(i);
				callbackItem.onApiSucceed();
			}
		}
	}

	/**
	 * Marks both stages as failed, since the package step cannot follow a failed API call.
	 */
	private void onApiFailed() {
		this.zipSucceed = this.apiSucceed = false;
		sUpdatingFromServer = false;

		if (null != callbacks) {
			for (int i = 0; i < callbacks.size(); i++) {
				ILayoutTemplateUpdateCallback callbackItem = callbacks.get(i);
				callbackItem.onApiFailed();
			}
		}
	}

	private void onZipSucceed() {
		this.zipSucceed = true;
		sUpdatingFromServer = false;

		if (null != callbacks) {
			for (int i = 0; i < callbacks.size(); i++) {
				ILayoutTemplateUpdateCallback callbackItem = callbacks.get(i);
				callbackItem.onZipSucceed();
			}
		}
	}

	private void onZipFailed() {
		this.zipSucceed = false;
		sUpdatingFromServer = false;

		if (null != callbacks) {
			for (int i = 0; i < callbacks.size(); i++) {
				ILayoutTemplateUpdateCallback callbackItem = callbacks.get(i);
				callbackItem.onZipFailed();
			}
		}
	}

	/**
	 * "slot" defaults to 0. position maps "" to 0, "left" to 1 and "right" to 2. attr maps "" to
	 * 0, "social_book" to 1, "foil" or "foil_alone" to 2, "mask" to 3 and "premade_book" to 4, all
	 * case-insensitive. Unknown strings leave the field at its default 0. "replace_tpl" becomes
	 * relatedTemplateId, "" when absent.
	 */
	private TemplateAttributes getTemplateAttributes(JSONObject jsItem) {
		int slotcount = jsItem.optInt(SSLOT, 0);
		String positionString = jsItem.optString(SPOSITION);
		String replacetpl = jsItem.optString(SREPLACETPL);
		String attrString = jsItem.optString(SATTR);
		TemplateAttributes tplAttrs = new TemplateAttributes();
		tplAttrs.slotCount = slotcount;
		if (TextUtils.isEmpty(positionString)) {
			tplAttrs.position = 0;
		} else if (positionString.equalsIgnoreCase("left")) {
			tplAttrs.position = 1;
		} else if (positionString.equalsIgnoreCase("right")) {
			tplAttrs.position = 2;
		}
		tplAttrs.relatedTemplateId = replacetpl;
		if (TextUtils.isEmpty(attrString)) {
			tplAttrs.category = 0;
		} else if (attrString.equalsIgnoreCase("social_book")) {
			tplAttrs.category = 1;
		} else if (attrString.equalsIgnoreCase("foil") || attrString.equalsIgnoreCase("foil_alone")) {
			tplAttrs.category = 2;
		} else if (attrString.equalsIgnoreCase("mask")) {
			tplAttrs.category = 3;
		} else if (attrString.equalsIgnoreCase("premade_book")) {
			tplAttrs.category = 4;
		}
		return tplAttrs;
	}

	// =========== Static Functions============
	public static String getLayoutTemplateCachePath()
	{
		Context context = AppInfo.getApplication().getApplicationContext();
		String cachedir = context.getCacheDir().getPath();
		if (cachedir == null || cachedir.isEmpty())
		{
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable())
			{
				cachedir = CALUtils.getExternalCacheDir(context).getPath();
			} else
			{
				cachedir = context.getCacheDir().getPath();
			}
		}
		cachedir += LayoutTemplateCacheSubFolder;
		return cachedir;

	}

	/**
	 * Path must end with a separator, since it is concatenated directly with fileName. A missing
	 * or unparsable file returns null instead of throwing.
	 */
	public static CALLayoutTemplate updateFromFile(String Path, String fileName) {
		try {
			String fullpath = Path + fileName;
			JSONObject json = FBYJsonParser.getJSONFormFile(fullpath);
			return update(json);
		} catch (Exception e) {
			CALMyLog.error(e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Null JSON, or a constructor that throws, gives null.
	 */
	private static CALLayoutTemplate update(JSONObject json)
	{
		if (json == null) {
			return null;
		}

		CALLayoutTemplate template = null;
		try {
			template = new CALLayoutTemplate(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return template;
	}

	/**
	 * Goes through the zips under assets "templatelayouts", skipping names that contain "mac" or
	 * do not end in ".zip". In the five listed countries only zips whose name contains language
	 * code + country name are used. Each zip is copied into the cache folder and unzipped: JSON
	 * becomes templates, other entries go to internal storage. The copy is then deleted. An
	 * exception stops the scan but keeps the templates collected so far.
	 */
	private ArrayList<CALLayoutTemplate> _exportTemplatesFromAssets(String path)
	{
		ArrayList<CALLayoutTemplate> templates = new ArrayList<>();
		File destPath = new File(path);
		// mkdir creates only the last directory level, so the app cache directory must already
		// exist.
		if (!destPath.exists())
			destPath.mkdir();
		try
		{
			Context context = AppInfo.getApplication().getApplicationContext();
			String[] assetsFiles = context.getAssets().list("templatelayouts");
			for (int i = 0; i < assetsFiles.length; i++)
			{
				String name = assetsFiles[i];
				// for skip the mac self folder description.
				if (name.contains("mac") || !name.endsWith(".zip"))
				{
					continue;
				}
				if (CALFPLocalize.isNL() || CALFPLocalize.isBE() || CALFPLocalize.isPL() || CALFPLocalize.isAT() || CALFPLocalize.isDE())
				{
					String langCode = AppInfo.getCountry().getCurrentLanguage().getLanguage();
					String langcountry = langCode + AppInfo.getCountry().getCountryName();
					if (name.contains(langcountry)) {
						String SZIPROOT = "templatelayouts/";
						_exportTemplatefile(SZIPROOT + name, path + name);
						File file = new File(path);
						ZipFile wdlayoutzipfile = new ZipFile(path + name);

						templates.addAll(unzipFileToTemplates(wdlayoutzipfile, file, null));
						File zipfile = new File(path + name);
						if (zipfile.exists())
							zipfile.delete();
					}
				} else
				{
					String SZIPROOT = "templatelayouts/";
					_exportTemplatefile(SZIPROOT + name, path + name);
					File file = new File(path);
					ZipFile wdlayoutzipfile = new ZipFile(path + name);

					templates.addAll(unzipFileToTemplates(wdlayoutzipfile, file, null));
					File zipfile = new File(path + name);
					if (zipfile.exists())
						zipfile.delete();
				}

			}
		} catch (Exception e)
		{
			CALMyLog.error(e.toString());
			e.printStackTrace();
		}
		return templates;
	}

	/**
	 * Copies one asset to dstPath, replacing any existing file. writeToStream catches its own
	 * errors, so true means the target was created and the asset opened, not that every byte was
	 * copied.
	 */
	private boolean _exportTemplatefile(String strsrc, String dstPath)
	{
		boolean result = false;
		// for copy the bundle.
		InputStream is = null;
		OutputStream os = null;
		try
		{
			Context context = AppInfo.getApplication().getApplicationContext();
			String SZIPROOT = "";
			SZIPROOT = strsrc;

			File outfile = new File(dstPath);
			if (outfile.exists())
				outfile.delete();
			outfile.createNewFile();
			os = new FileOutputStream(dstPath);
			is = context.getAssets().open(SZIPROOT);
			if (is != null)
			{
				writeToStream(is, os);
			}
			result = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
		}
		return result;
	}

	/**
	 * Copies in 2 KB chunks and closes both streams itself. The callers' later closeQuietly calls
	 * then act on already-closed streams.
	 */
	private static void writeToStream(InputStream is, OutputStream os){
		try{
		byte[] buffer = new byte[2048];
			int byteCount;
		while ((byteCount = is.read(buffer)) != -1)
		{
			os.write(buffer, 0, byteCount);
		}
		is.close();
		os.flush();
		os.close();
		} catch (Exception e)
			{
				e.printStackTrace();
			}

	}

	//signel template json.
	private static CALLayoutTemplate convertInputStreamToLayoutTemplate(InputStream is)
	{
		CALLayoutTemplate template = null;
		BufferedSource bufferedSource = null;
		try {
			bufferedSource = Okio.buffer(Okio.source(is));
			String jsonstr = bufferedSource.readUtf8();
			JSONObject json = new JSONObject(jsonstr);
			template = new CALLayoutTemplate(json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//close stream.
			IOUtils.closeQuietly(bufferedSource);
		}
		return template;
	}

	/**
	 * Each ".json" entry becomes a template keyed by its name minus the last extension
	 * ("123.4.json" -> "123.4"). When updatedList has that key, its category, position, sortOrder
	 * and related id override the JSON. Other entries are written to app-private storage with the
	 * thumbnail prefix. Per-entry failures are logged and skipped, and the zip is always closed.
	 */
	private static ArrayList<CALLayoutTemplate> unzipFileToTemplates(ZipFile wdlayoutzipfile, File cachefolder,
																		HashMap<String, TemplateAttributes> updatedList) {
		ArrayList<CALLayoutTemplate> templates = new ArrayList<>();
		Enumeration<? extends ZipEntry> emu = wdlayoutzipfile.entries();
		CALLayoutTemplate template;
		try {
			while (emu.hasMoreElements()) {
				InputStream zipEn = null;
				try {
					ZipEntry entry = emu.nextElement();
					zipEn = wdlayoutzipfile.getInputStream(entry);
					String filename = entry.getName();
					if (filename.contains(".json")) {
						filename = filename.substring(0, filename.lastIndexOf("."));
						template = convertInputStreamToLayoutTemplate(zipEn);

						if (template != null) {
							if (updatedList != null) {
								if (updatedList.containsKey(filename)) {
									TemplateAttributes itemToUpdate = updatedList.get(filename);
									if (itemToUpdate != null) {
										template.setCategory(itemToUpdate.category);
										template.setPosition(itemToUpdate.position);
										// Attributes from "added" and "modified" carry the default
										// sortOrder 999. The later sorted pass in
										// refreshTemplateDeleteFlagAndSortOrder re-applies the
										// server order.
										template.setSortOrder(itemToUpdate.sortOrder);
										template.setRelatedTemplateId(itemToUpdate.relatedTemplateId);
									}
								}
							}

							if (template != null) {
								templates.add(template);
							}
						}
					} else {

						// A second stream is opened for the entry. The one from getInputStream
						// above is still closed in the outer finally.
						InputStream is = wdlayoutzipfile.getInputStream(entry);
						BufferedSource bufferedSource = Okio.buffer(Okio.source(is));
						String fileName = makeInternaleStoragePath(filename);
						AppInfo.getApplication().deleteFile(fileName);
						BufferedSink fileBufferedSink = null;
						try {
							fileBufferedSink = Okio.buffer(Okio.sink(AppInfo.getApplication().openFileOutput(fileName, Context.MODE_PRIVATE)));
							fileBufferedSink.writeAll(bufferedSource);
							fileBufferedSink.flush();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							//close streams
							IOUtils.closeQuietly(fileBufferedSink);
							IOUtils.closeQuietly(bufferedSource);
						}
					}
				} catch (Exception e) {
					CALMyLog.log(e.toString());
					e.printStackTrace();
				} finally {
					//close InputStream zipEn.
					IOUtils.closeQuietly(zipEn);
				}
			}

		} finally {
			//close zip file.
			IOUtils.closeQuietly(wdlayoutzipfile);
		}
		return templates;
	}

	/**
	 * Example: "a.png" -> "layouttemplateThumbnail_a.png". The same mapping is used when storing
	 * and when downloading thumbnails, so both sides agree on the name.
	 */
	public static String makeInternaleStoragePath(String fileName)
	{
		return "layouttemplateThumbnail_" + fileName;
	}

	/**
	 * One selectable sentiment of a template. is_default is set when sort_index is 0, both from
	 * the server and in the getSentiments fallback.
	 */
	public static class SentimentSetting
	{
		private String templateID;
		private String key;
		private boolean is_hidden;
		private boolean is_default;
		private int sort_index;
		private int year;

		public SentimentSetting(){}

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

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}
	}

	/**
	 * Sorts in place by ascending sort index, so the cached list in SentimentSettingMap is
	 * reordered as well.
	 */
	private void sortTemplates(ArrayList<SentimentSetting> sentimentSettings) {
		if (sentimentSettings != null && !sentimentSettings.isEmpty()) {
			Comparator<SentimentSetting> comparator = new Comparator<SentimentSetting>() {
				@Override
				public int compare(SentimentSetting CALFunDirTemplate, SentimentSetting t1) {
					return CALFunDirTemplate.getSortIndex() - t1.getSortIndex();
				}
			};
			try {
				Collections.sort(sentimentSettings, comparator);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks in the memory map, then the database; the database result is cached even when empty.
	 * If still empty, it builds settings from the sentiment cover slots of the template's first
	 * layout mode, with sort indices 0, 10, 20… in map iteration order, the first being default.
	 * With several sentiment slots, the last one's list wins. Returns null when nothing is found.
	 */
	public ArrayList<SentimentSetting> getSentiments(String templateID)
	{
		ArrayList<SentimentSetting> list = null;
		if (TextUtils.isEmpty(templateID))
		{
			Log.e(TAG, "getSentiments--->" + "templateID == null!");
			return null;
		}
		String id = templateID;
		synchronized (lockObj) {
			if (SentimentSettingMap.containsKey(id)) {
				list = SentimentSettingMap.get(id);
			} else {
				list = mDbHelper.querySentimentsByTemplateID(id);
				SentimentSettingMap.put(id, list);
			}
		}

		if (list == null || list.isEmpty())
		{
			CALLayoutTemplate template = getLayoutTemplate(templateID);
			if (template != null) {
				// Assumes the template has at least one layout mode; get(0) on an empty list
				// throws.
				ArrayList<CALGraphicSlot> coverSlots = template.getLayoutTemplateCoverSlots(template.getLayoutModes().get(0));
				if (coverSlots != null && !coverSlots.isEmpty()) {
					for (CALGraphicSlot slot : coverSlots) {
						if (slot.isSentiment()) {
							list = new ArrayList<>();
							int defaultFlag = 0;
							Map<String, CALGraphicSlot.SentimentBean> sentimentsMap = slot.getCandidates();
							for (String sentimentKey : sentimentsMap.keySet()) {
								CALGraphicSlot.SentimentBean bean = sentimentsMap.get(sentimentKey);
								SentimentSetting setting = new SentimentSetting();
								setting.setTemplateID(templateID);
								setting.setKey(sentimentKey);
								setting.setIsHidden(false);
								setting.setSortIndex(defaultFlag * 10);
								setting.setIsDefault(setting.getSortIndex() == 0);
								setting.setYear(bean.getYear());
								list.add(setting);
								defaultFlag++;
							}
							synchronized (lockObj) {
								SentimentSettingMap.put(templateID, list);
							}
						}
					}
				}
			}
		}

		ArrayList<SentimentSetting> listSorted = list;
		sortTemplates(listSorted);
		return list;
	}

	/**
	 * After getSentiments sorts the list, the first setting marked default is returned, or null if
	 * there is none.
	 */
	public SentimentSetting getSentimentDefault(String templateID)
	{
		if (TextUtils.isEmpty(templateID))
		{
			Log.e(TAG, "getSentimentDefault--->" + "templateID == null!");
			return null;
		}

		ArrayList<SentimentSetting> temp = getSentiments(templateID);
		if (temp != null) {
			for (SentimentSetting item : temp) {
				if (item.isDefault()) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * The sentiment key is compared case-insensitively against the default's key.
	 */
	public boolean isDefaultSentiment(String templateID, String currentSentiment)
	{
		if (TextUtils.isEmpty(templateID) || TextUtils.isEmpty(currentSentiment))
		{
			Log.e(TAG, "getSentimentDefault--->" + "templateID == null!" + " currentSentiment == null!");
			return false;
		}

		SentimentSetting setting = getSentimentDefault(templateID);
		if (setting != null) {
			return setting.key.equalsIgnoreCase(currentSentiment);
		}
		return false;
	}

	/**
	 * Each call starts its own single-thread executor. For each URL the last path segment names
	 * the file: ".json" files go to the cache folder, others to the files dir, e.g.
	 * "thumb_123.png" -> "layouttemplateThumbnail_123.png". A URL without a slash in its path
	 * stops the loop. Success needs every URL downloaded to a non-empty file. Then only the first
	 * JSON file is parsed and added, and the listener is called on the main thread.
	 */
	public void downloadTemplate(final List<String> urls, final IFetchTemplateListener listener) {
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
                List<String> list = new ArrayList<>();
                //1.Fetch files according URLs and output to file
				for (int i = 0; i < urls.size(); i++) {
					String url = urls.get(i);
					Log.i(TAG, "url = " + url);
					String urlPath = Uri.parse(url).getPath();
					if(urlPath != null && urlPath.lastIndexOf("/") != -1) {
						String savePath;
						String fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
						if(fileName.toLowerCase().endsWith(".json")) {
							savePath = CALLayoutTemplateManager.getLayoutTemplateCachePath() + fileName;
						} else {
							savePath = AppInfo.getApplication().getFilesDir() + File.separator +
									CALLayoutTemplateManager.makeInternaleStoragePath(fileName.replace("thumb_", ""));
						}
						Log.i(TAG, "downloadPath = " + savePath);

						File file= new File(savePath);
						// Any earlier copy is removed, so a failed download cannot leave a stale
						// file that isAllFileDownLoad would accept.
						if (file.exists()) {
							file.delete();
						}
						ResponseBody responseBody = CALPhotoBookAPI.getsInstance().downloadFileSync(url);
						if(null != responseBody) {
							BufferedSink fileBufferedSink = null;
							try {
								fileBufferedSink = Okio.buffer(Okio.sink(new FileOutputStream(savePath)));
								BufferedSource bufferedSource =  responseBody.source();
								fileBufferedSink.writeAll(bufferedSource);
								fileBufferedSink.flush();
								list.add(savePath);
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								IOUtils.closeQuietly(fileBufferedSink);
								IOUtils.closeQuietly(responseBody);
							}
						}
					} else {
						break;
					}
				}
				//2.Parse Json file and cache templates
				if(list.size() == urls.size() && isAllFileDownLoad(list)) {
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).toLowerCase().endsWith(".json")) {
							// Only the first ".json" in the list is parsed. addTemplateToManager
							// returns false for a null template, and the listener is still told
							// the fetch completed.
							CALLayoutTemplate template = update(FBYJsonParser.getJSONFormFile(list.get(i)));
							CALLayoutTemplateManager.getInstance().addTemplateToManager(template);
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
	}

	/**
	 * True when each path exists and is non-empty. An empty list passes, and any exception counts
	 * as not downloaded.
	 */
	public boolean isAllFileDownLoad(List<String> list){
		try{
			for (int i = 0; i < list.size(); i++) {
				File file = new File(list.get(i));
				if(!file.exists() || file.length() <= 0){
					return false;
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public interface IFetchTemplateListener {
		void onFetchComplete();
		void onFetchFailed();
	}
}
