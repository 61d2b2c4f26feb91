/*
 * Loads, merges and caches the ink-stamp template catalogue. It fetches it from the server on a
 * background thread or restores it from JSON files in the app's cache directory. Both paths go
 * through update, which merges templates into a static ID-keyed map and rebuilds the ordered
 * display list, all under one shared reentrant lock. A server success also rewrites the cache file
 * and stores the display order in PersistData, so a later cache load can rebuild the same order.
 * Observers registered on the singleton are told on the main thread whether a server refresh
 * succeeded. A separate table maps diecut ID and orientation to local drawables.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampAddPrefix;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDSelfInkTemplateManager {

    /**
     * Base name used both as the cache directory name and as the cache file name, giving
     * InkStampTemplates.json inside that directory.
     */
    public static String sHOLIDAYCARDTEMPLATES = "InkStampTemplates";
    /**
     * Ordered templates to display. Set only by update, right after LayoutTemplateMap is assigned,
     * so a non-empty list means the map is non-null as well.
     */
    protected static ArrayList<MDSelfInkTemplate> DisplayLayoutTemplateList;
    /**
     * Reentrant, so a method already holding it can call update or restoreLocal, which lock it
     * again, without deadlocking.
     */
    static final Lock _lock = new ReentrantLock();
    /**
     * Set before a server fetch starts and cleared in onNext on the main thread; while it is true,
     * further updateFromServer calls return at once.
     */
    public static boolean sUpdatingFromServer = false;

    private static MDSelfInkTemplateManager instance = null;
    protected static HashMap<String, MDSelfInkTemplate> LayoutTemplateMap = null;//all cached templates
    /**
     * Raw JSON of every template merged so far, one entry per template ID. It is written out as
     * the designs array of the cache file.
     */
    protected static JSONArray holidayCardTemplatesJsonArray = new JSONArray();
    /**
     * Key prefix for the persisted display order: DisplayTemplate0, DisplayTemplate1 and so on
     * each hold one template ID.
     */
    private static String sDisplayTemplate = "DisplayTemplate";
    private static String sDisplayTemplateCount = "DisplayTemplateCount";
    /**
     * Holiday ID from the last parsed response. optString makes it an empty string when the field
     * is absent.
     */
    private static String HolidayId =null;

    private static String SRESULT = "result";
    private static String SDESIGNS = "designs";
    private static String SHOLIDAYID = "holiday_id";
    private static String SAPPINFO = "_app";
    private static String SDEVICEINFO = "_device";
    private static String SFOOTPRINT = "_footprint";
    private static String SSUCCEEDED = "succeeded";
    private static String SFAILED = "failed";
    private static String SMESSAGE="message";

    /**
     * Callbacks run on the Android main thread after a server refresh, carrying either success or
     * a failure message that may be null.
     */
    public interface IHolidayCardTemplateObserver {
        void LayoutTemplateSucceeded();
        void LayoutTemplateFailed(String sMsg);
    }
    /**
     * Registered observers. addObserver skips one that is already present by equals, so each is
     * notified once per refresh.
     */
    private ArrayList<IHolidayCardTemplateObserver> m_observers = new ArrayList<IHolidayCardTemplateObserver>();
    /**
     * Keyed by "diecutID_orientation", for example "5_S", and filled once in the constructor.
     */
    private HashMap<String, LocalDiecutObject> m_map_localDiecuts = new HashMap<String, LocalDiecutObject>();
    public static class LocalDiecutObject {
        public String diecutID ="";
        public String orientation = "";
        public int overlayID = 0;
        public int webiconID = 0;
        public LocalDiecutObject(String diecutID, String orientation, int overlayID, int icon_web){
            this.diecutID = diecutID;
            this.overlayID = overlayID;
            this.webiconID = icon_web;
            this.orientation = orientation;
        }

    }

    /**
     * Builds the diecut table first, then loads the cached JSON files only when no display list is
     * in memory yet. Another instance or an earlier static call may already have filled the list.
     */
    private MDSelfInkTemplateManager() {
        initLocalDiecuts();
        if(!isReady())
            restoreLocal();
    }

    /**
     * Creates the instance on first call; every later call returns that same object.
     */
    public static MDSelfInkTemplateManager getInstance() {
        if (instance == null) {
            instance = new MDSelfInkTemplateManager();
        }
        return instance;
    }

    public static String getHolidayId() {
        return HolidayId;
    }


    public void addObserver(IHolidayCardTemplateObserver observer) {

        if (m_observers == null) {
            m_observers = new ArrayList<IHolidayCardTemplateObserver>();
        }
        if (!m_observers.contains(observer)) {
            m_observers.add(observer);
        }

    }

    public void removeObserver(IHolidayCardTemplateObserver observer) {

        if (m_observers != null) {
            m_observers.remove(observer);
        }

    }

    /**
     * Ready means at least one template is in the display list. An empty designs array therefore
     * leaves the manager not ready even though update succeeded.
     */
    public static boolean isReady() {

        return (DisplayLayoutTemplateList != null && DisplayLayoutTemplateList.size() > 0);

    }

    /**
     * The readiness check comes before the map access because a non-empty display list guarantees
     * LayoutTemplateMap has been assigned.
     */
    public static boolean isContainInTemplateMap(String templateid) {

        if (!isReady()) {
            return false;
        }

        _lock.lock();
        try {
            return (LayoutTemplateMap.containsKey(templateid));
        } finally {
            _lock.unlock();
        }

    }

    /**
     * On a miss, reloads the single cache file once and looks again. It returns null only if the
     * ID is absent from the cache as well.
     */
    public static MDSelfInkTemplate getInkStampTemplate(String templateid) {
        if (!isReady())
            return null;

        _lock.lock();
        try {
        // updateFromFile reaches update, which takes _lock again; the reentrant lock makes this
        // nested call possible while it is held here.
        if(!LayoutTemplateMap.containsKey(templateid)) {
            updateFromFile(getLayoutTemplateCachePath(), sHOLIDAYCARDTEMPLATES+".json");
            if(!LayoutTemplateMap.containsKey(templateid))
                return null;
        }

        return LayoutTemplateMap.get(templateid);
        } finally {
            _lock.unlock();
        }
    }

    /**
     * Returns the shared live list, not a copy. A later cache load clears and refills this same
     * object in place.
     */
    public ArrayList<MDSelfInkTemplate> getAllHolidayCardTemplates() {
        if(!isReady())
            return null;

        if(DisplayLayoutTemplateList == null)
            return null;
        else
            return DisplayLayoutTemplateList;

    }

    /**
     * Tries a cache restore first if nothing is loaded. It then returns the first non-null value
     * in HashMap iteration order, which follows hashing, not the order the templates were added.
     */
    public MDSelfInkTemplate getDefaultHolidayCardTemplate() {
        MDSelfInkTemplate template = null;

        _lock.lock();
        try {
        if (!isReady()) {
            restoreLocal();
        }
        if (LayoutTemplateMap == null) {
            return null;
        }

        Iterator iter = LayoutTemplateMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (entry.getValue() != null) {
                template = (MDSelfInkTemplate) entry.getValue();
                break;
            }
        }
        } finally {
            _lock.unlock();
        }

        return template;

    }

    /**
     * Merges every .json file in the cache directory through update in listing order. Later files
     * overwrite earlier ones for matching template IDs. The display list ends up built by
     * whichever file is processed last.
     */
    public boolean restoreLocal() {

        _lock.lock();

        try {
            String holidaycardpath = getLayoutTemplateCachePath();
            File fdir = new File(holidaycardpath);
            if (!fdir.exists()) {
                return false;
            }

            // The cast picks the FilenameFilter overload of File.list for the lambda. Only names
            // ending in .json pass.
            String[] arylistfiles = fdir.list( (FilenameFilter) (dir, name) -> name.endsWith(".json") );
            if (arylistfiles == null || arylistfiles.length <= 0) {
                return false;
            }

            int length = arylistfiles.length;
            for (int i = 0; i < length; i++) {
                String file = arylistfiles[i];

                updateFromFile(holidaycardpath, file);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            _lock.unlock();
        }

        return false;
    }

    /**
     * Starts fireGetTemplateTask on the RxJava io scheduler and delivers its status list to
     * observers on the main thread. The lock is held only while the chain is subscribed, not while
     * the request runs.
     */
    public void updateFromServer() {
        // The busy flag is read before taking the lock, so it is the check that keeps a second
        // refresh from starting while one is in flight.
        if (sUpdatingFromServer) {
            return;
        }

        _lock.lock();
        sUpdatingFromServer = true;

        try {

            Observable.just(true).map(aBoolean -> fireGetTemplateTask()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ArrayList<String> listmsg) {
                            sUpdatingFromServer = false;


                            // A changed holiday ID clears the cached card items. A null ID, from a
                            // refresh whose response was never parsed, leaves them alone.
                            if(HolidayId !=null && !HolidayId.equals(MDSelfInkCacheManager.getInstance().getLastHolidayId())){
                                MDSelfInkCacheManager.clearCardItems();
                            }
                            if (m_observers != null) {
                                for (int i = 0; i < m_observers.size(); i++) {
                                    if (m_observers.get(i) != null) {
                                        // The first status entry decides the callback.
                                        // "succeeded", compared case-insensitively, means success;
                                        // an empty list gives a null message; any other text is
                                        // passed on as the failure message.
                                        if (listmsg.size() > 0 && listmsg.get(0).compareToIgnoreCase(SSUCCEEDED) == 0)
                                            m_observers.get(i).LayoutTemplateSucceeded();
                                        else if (listmsg.size() <= 0)
                                            m_observers.get(i).LayoutTemplateFailed(null);
                                        else
                                            m_observers.get(i).LayoutTemplateFailed(listmsg.get(0));
                                    }

                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } finally {
            _lock.unlock();
        }

    }

    /**
     * Runs on the io thread and returns a one-entry status list: "succeeded", the server's
     * message, or "failed".
     */
    private ArrayList<String> fireGetTemplateTask() {

        ArrayList<String> listmsg = new ArrayList<String>();

        try {
            // Request parameters: client and install IDs from AppInfo plus fixed pricingB and
            // product values.
            HashMap para = new HashMap();
            para.put(SAPPINFO, AppInfo.getClientId());
            para.put(SDEVICEINFO, AppInfo.getInstallId());
            para.put("pricingB", "0");
            para.put("product", "stamp");

            JSONObject jsonobj = null;
            String msg = null;
            int nIndex = 0;
            boolean bflag = false;
            // Post-increment makes the body run for nIndex 0 and 1, so at most two requests are
            // sent.
            while (nIndex++ < 2) {
                try {
                    jsonobj = (JSONObject) ApiClient.getService(FPApiStores.class).urlHCTemplate(para).execute().body();
                }catch (Exception e) {
                    e.printStackTrace();
                }


                // A missing body or a body without a result field takes the else branch and sleeps
                // 5000 ms before the next attempt.
                if ( jsonobj != null && jsonobj.opt(SRESULT) != null) {
                    // a response that fails to parse is retried without waiting
                    if (MDSelfInkTemplateManager.update(jsonobj, true)) {

                        // Taken again after update has released it, so the cache file and the
                        // persisted order are written from one consistent snapshot of the static
                        // state.
                        _lock.lock();
                        try { // write to cache
                            String holidaycardpath = getLayoutTemplateCachePath();
                            JSONObject obj = new JSONObject();
                            obj.put(SRESULT, true);
                            obj.put(SDESIGNS, MDSelfInkTemplateManager.holidayCardTemplatesJsonArray);
                            obj.put(SHOLIDAYID, MDSelfInkTemplateManager.HolidayId);
                            FBYJsonParser.saveJSONToFile(holidaycardpath + "/"+sHOLIDAYCARDTEMPLATES+".json", obj);

                            // Saves the display order by ID. Example: three templates with IDs a,
                            // b and c become DisplayTemplate0=a, DisplayTemplate1=b,
                            // DisplayTemplate2=c, and a count of 3 is saved.
                            for (int i = 0; i < DisplayLayoutTemplateList.size(); i++) {
                                PersistData.instance().putString(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey(sDisplayTemplate+i), DisplayLayoutTemplateList.get(i).getTemplateID());
                            }

                            PersistData.instance().putInt(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey(sDisplayTemplateCount), DisplayLayoutTemplateList.size());
                        } finally {
                            _lock.unlock();
                        }

                        bflag = true;

                        listmsg.add(SSUCCEEDED);

                        break;
                    }
                } else {
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // On failure the message defaults to "failed". It is replaced by the message field of
            // the last response received, if that response has one.
            if (!bflag) {
                if (msg == null) {
                    msg = SFAILED;
                }
                if (jsonobj != null && jsonobj.opt(SMESSAGE) != null) {
                    msg = jsonobj.getString(SMESSAGE);
                }

                listmsg.add(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();

            listmsg.add(SFAILED);
        }

        return listmsg;
    }

    /**
     * Normally the app's private files path for InkStampTemplates. Only if that path is empty does
     * it fall back to the external cache when storage is mounted or not removable, and to the
     * internal cache otherwise.
     */
    public static String getLayoutTemplateCachePath() {
        Context ctx =  AppInfo.getApplication().getApplicationContext();
        String cachePath = ctx.getFileStreamPath(sHOLIDAYCARDTEMPLATES).getPath();

        if (cachePath == null || cachePath.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !CommonUtils.isExternalStorageRemovable()) {
                cachePath = CommonUtils.getExternalCacheDir(ctx).getPath();
            } else {
                cachePath = ctx.getCacheDir().getPath();
            }
        }

        // The trailing slash lets callers append a bare file name, as updateFromFile does with
        // sDir + sFile.
        return cachePath + "/";

    }

    /**
     * Exceptions from reading or parsing are printed and swallowed, so a missing or corrupt file
     * just leaves the current state unchanged.
     */
    public static void updateFromFile(String sDir, String sFile) {
        try {
            JSONObject jsonObj = FBYJsonParser.getJSONFormFile(sDir + sFile);
            MDSelfInkTemplateManager.update(jsonObj, false);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges one response or cache JSON into the static state. It returns false if the result flag
     * is missing or false, or if parsing throws. Templates merged before an exception stay in the
     * map.
     */
    private static boolean update(JSONObject jsonObj, boolean bfromServer) {

        if(jsonObj == null)
            return false;

        _lock.lock();
        try {
            if (jsonObj == null) {
                return false;
            }
            // getBoolean also accepts the strings "true" and "false"; any other value throws and
            // lands in the catch, which returns false.
            if(jsonObj.opt(SRESULT) == null || !jsonObj.getBoolean(SRESULT)) {
                return false;
            }
            HashMap<String, MDSelfInkTemplate> tmpLayoutTemplateMap;

            // The existing map is edited in place, not copied, so templates absent from this
            // response keep their entries.
            tmpLayoutTemplateMap = LayoutTemplateMap;
            if(tmpLayoutTemplateMap == null){
                tmpLayoutTemplateMap = new HashMap<String, MDSelfInkTemplate>();
            }


            HolidayId = jsonObj.optString(SHOLIDAYID);
            // A non-empty holiday ID that differs from the one the cache manager last recorded
            // resets the PCU-shown flag.
            if(!TextUtils.isEmpty(HolidayId)&&!HolidayId.equals(MDSelfInkCacheManager.getInstance().getLastHolidayId())){
                    MDSelfInkCacheManager.getInstance().setPCUShown(false);
            }
            if( jsonObj.opt(SDESIGNS) != null) {
                JSONArray JA_HolidayCardTemplates = jsonObj.getJSONArray(SDESIGNS);
                if (JA_HolidayCardTemplates == null)
                    return false;

                int length = JA_HolidayCardTemplates.length();
                ArrayList<MDSelfInkTemplate> tmpDisplayLayoutTemplateList = new ArrayList<MDSelfInkTemplate>();
                for (int i = 0; i < length; i++) {
                    JSONObject json = (JSONObject) JA_HolidayCardTemplates.get(i);
                    MDSelfInkTemplate template = new MDSelfInkTemplate(json);
                    // Only a server response decides which templates are displayed and in what
                    // order; for a cache load the order is read back from PersistData below.
                    if (bfromServer) {
                        tmpDisplayLayoutTemplateList.add(template);
                    }
                    // An ID already in the map gets its template and its cached JSON replaced.
                    // Only IDs not yet in the map are appended to holidayCardTemplatesJsonArray,
                    // which is what gets written back to the cache file.
                    if (tmpLayoutTemplateMap.containsKey(template.getTemplateID())) {
                        tmpLayoutTemplateMap.remove(template.getTemplateID());
                        tmpLayoutTemplateMap.put(template.getTemplateID(), template);
                        for (int j = 0; j < MDSelfInkTemplateManager.holidayCardTemplatesJsonArray.length(); j++) {
                            if (TextUtils.equals(template.getTemplateID(), new MDSelfInkTemplate(MDSelfInkTemplateManager.holidayCardTemplatesJsonArray.getJSONObject(j)).getTemplateID())) {
                                MDSelfInkTemplateManager.holidayCardTemplatesJsonArray.put(j, json);
                                break;
                            }
                        }
                    } else {
                        tmpLayoutTemplateMap.put(template.getTemplateID(), template);
                        MDSelfInkTemplateManager.holidayCardTemplatesJsonArray.put(MDSelfInkTemplateManager.holidayCardTemplatesJsonArray.length(), json);
                    }

                }

                // Example merge: the map holds A and B and the response brings B' and C. The map
                // becomes A, B', C, and the JSON array becomes A, B' with B's slot replaced, then
                // C.
                LayoutTemplateMap = tmpLayoutTemplateMap;

                if (bfromServer) {
                    DisplayLayoutTemplateList = tmpDisplayLayoutTemplateList;
                } else //from cache
                {
                    // The count defaults to 10 when no server success has ever stored one, so up
                    // to ten persisted ID slots are tried.
                    int nCount = PersistData.instance().getInt(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey(sDisplayTemplateCount), 10);
                    if (DisplayLayoutTemplateList == null) {
                        DisplayLayoutTemplateList = new ArrayList<MDSelfInkTemplate>();
                    } else {
                        DisplayLayoutTemplateList.clear();
                    }
                    // IDs that were never stored or are no longer in the map are skipped. Example:
                    // stored a, b, c with b missing from the map gives the list a, c.
                    for (int i = 0; i < nCount; i++) {
                        String sID = PersistData.instance().getString(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey(sDisplayTemplate+i), null);
                        if (sID != null) {
                            MDSelfInkTemplate cardtemplate = tmpLayoutTemplateMap.get(sID);
                            if (cardtemplate != null)
                                DisplayLayoutTemplateList.add(cardtemplate);
                        }

                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            _lock.unlock();
        }

        return true;
    }

    /**
     * Requests a download of both the photo image and the front photo image of every displayed
     * template, skipping empty URLs. It logs and does nothing when no templates are loaded.
     */
    public void cacheAllTemplateImage() {
        ArrayList<MDSelfInkTemplate> ary = getAllHolidayCardTemplates();
        if (ary == null) {
            Log.e(MDSelfInkStampAddPrefix.getInstance().concatCharsForTrackEvent("", " TemplateManager"), "cacheAllTemplateImage--->ary==null!");
            return;
        }

        for (MDSelfInkTemplate t : ary) {
            String strURL = t.getHolidayCardTemplatePhotoURL();
            if (!TextUtils.isEmpty(strURL)) {
                MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(strURL);
            }

            strURL = t.getHolidaCardTemplateFrontPhotoURL();
            if (!TextUtils.isEmpty(strURL)) {
                MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(strURL);
            }
        }

    }

    /**
     * Fixed table of diecut and orientation pairs with their overlay and icon drawables. No entry
     * exists for diecut 7, and each diecut ID has entries only for the orientations listed.
     */
    private void initLocalDiecuts(){
        m_map_localDiecuts.put("0_V", new LocalDiecutObject("0", "V", R.drawable.v_none_flat, R.drawable.v_nondiecut_swatch));
        m_map_localDiecuts.put("0_H", new LocalDiecutObject("0", "H",R.drawable.h_none_flat, R.drawable.v_nondiecut_swatch));
        m_map_localDiecuts.put("0_S", new LocalDiecutObject("0", "S", R.drawable.s_none_flat, R.drawable.s_nondiecut_swatch));

        m_map_localDiecuts.put("1_H", new LocalDiecutObject("1", "H", R.drawable.h_scallops_web, R.drawable.v_scallops_swatch));
        m_map_localDiecuts.put("2_V", new LocalDiecutObject("2", "V", R.drawable.v_scallops_web, R.drawable.v_scallops_swatch));

        m_map_localDiecuts.put("3_H", new LocalDiecutObject("3", "H", R.drawable.h_radius_web, R.drawable.v_radius_swatch));
        m_map_localDiecuts.put("4_V", new LocalDiecutObject("4", "V", R.drawable.v_radius_web, R.drawable.v_radius_swatch));

        m_map_localDiecuts.put("5_S", new LocalDiecutObject("5", "S", R.drawable.s_braces_web, R.drawable.s_braces_swatch));
        m_map_localDiecuts.put("6_S", new LocalDiecutObject("6", "S", R.drawable.s_circle_web, R.drawable.s_circle_swatch));

        m_map_localDiecuts.put("8_S", new LocalDiecutObject("8", "S", R.drawable.s_roundcorner_web, R.drawable.s_roundcorner_swatch));
        m_map_localDiecuts.put("9_V", new LocalDiecutObject("9", "V", R.drawable.v_roundcorner_web, R.drawable.v_roundcorner_swatch));
        m_map_localDiecuts.put("10_H", new LocalDiecutObject("10", "H", R.drawable.h_roundcorner_web, R.drawable.v_roundcorner_swatch));

        m_map_localDiecuts.put("11_V", new LocalDiecutObject("11", "V", R.drawable.v_braces_web,  R.drawable.v_braces_swatch));
        m_map_localDiecuts.put("12_H", new LocalDiecutObject("12", "H", R.drawable.h_braces_web, R.drawable.v_braces_swatch));
    }

    /**
     * Returns null for an empty ID or orientation, or for a pair not in the table. For example,
     * ("7", "S") gives null, while ("5", "S") returns the braces entry.
     */
    public LocalDiecutObject getLocalDiecutByDiecutID( String diecutID,String orientation){
        if(m_map_localDiecuts == null || m_map_localDiecuts.size() <=0)
            return null;
        if(TextUtils.isEmpty(diecutID) || TextUtils.isEmpty(orientation))
            return null;
        // Builds the same "ID_orientation" key used in initLocalDiecuts, so orientation must match
        // its case exactly, such as "V" and not "v".
        String key = diecutID+"_"+orientation;
        return m_map_localDiecuts.get(key);
    }

}
