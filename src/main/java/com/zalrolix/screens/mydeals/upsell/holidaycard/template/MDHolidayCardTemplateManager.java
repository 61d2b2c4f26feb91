/*
 * Keeps holiday card layout designs and return-address designs in static maps and lists. They are
 * filled either from JSON files saved in the app's storage or from a server response. The
 * singleton constructor restores the saved files. updateFromServer runs fireGetTemplateTask on an
 * io thread; that task fetches with up to two tries, merges the result through update, writes the
 * merged JSON and the display order back to a file and to PersistData, and then notifies observers
 * on the main thread. Getters re-read a saved file when an ID is missing. A shared lock guards the
 * restore and the merge, and a fixed table maps diecut ID and orientation to drawable resources.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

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
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;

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

/**
 * Handles all template related tasks
 */
public class MDHolidayCardTemplateManager
{
    /**
     * Base name of the saved template file. It also names the folder that
     * getLayoutTemplateCachePath asks the Context for, and clearAllData deletes the cache path
     * plus this name plus ".json".
     */
    public static String sHOLIDAYCARDTEMPLATES="HolidayCardTemplates";
    /**
     * File name, with ".json" appended, that getReturningAddressTemplate re-reads when an address
     * design ID is not in AddressDesignTemplateMap.
     */
    public static String sRETURIGADDRESSTEMPLATES="ReturningAddressTemplates";
    /**
     * Static lock shared by restoreLocal, updateFromServer and the merge step in
     * fireGetTemplateTask, because update writes the static maps, lists and JSON arrays. It is
     * reentrant, so the same thread can take it again.
     */
    final static Lock _lock = new ReentrantLock();
    /**
     * Set before a server request starts and cleared in onNext or onError, so a second
     * updateFromServer call made while a request is running returns at once.
     */
    public static boolean sUpdatingFromServer=false;
    private static MDHolidayCardTemplateManager _sWDLayoutTemplateManger = null;
    /**
     * Template ID to layout template, null until the first successful update. Later updates merge
     * into this same map instead of replacing it, so IDs from earlier loads stay.
     */
    protected static HashMap<String,MDHolidayCardTemplate> LayoutTemplateMap = null;
    protected static HashMap<String,MDHolidayCardAddressDesignTemplate> AddressDesignTemplateMap = null;
    /**
     * Holds the result of copy() for each requested ID, so callers of
     * getReturningAddressTemplateCache work on that object rather than the map entry. It is
     * emptied whenever update loads address designs.
     */
    protected static HashMap<String,MDHolidayCardAddressDesignTemplate> AddressDesignTemplateMapCache = new HashMap<>();
    /**
     * Templates in display order: the server's order when shouldAdd is true, otherwise rebuilt
     * from the IDs saved in PersistData. isReady and both list getters depend on it being
     * non-empty.
     */
    protected static ArrayList<MDHolidayCardTemplate> DisplayLayoutTemplateList = null;
    /**
     * Return-address designs in display order, built the same way as DisplayLayoutTemplateList.
     */
    protected static ArrayList<MDHolidayCardAddressDesignTemplate> ReturningAddressDesignTemplateList = null;
    /**
     * Holds the latest card design JSON for every ID and is saved to the template file after a
     * successful server update.
     */
    protected static JSONArray holidayCardTemplatesJsonArray = new JSONArray();
    /**
     * Counterpart of holidayCardTemplatesJsonArray for return-address designs, written under the
     * ra_design key of the saved file.
     */
    protected static JSONArray returningAddressDesignTemplatesJsonArray = new JSONArray();
    /**
     * PersistData keys: the ID at display position j is stored under the key plus j (for example
     * "DisplayTemplate0"), and the list length is stored under the Count key.
     */
    private static String sDisplayTemplate="DisplayTemplate";
    private static String sDisplayTemplateCount="DisplayTemplateCount";
    private static String sReturningAddressTemplate="ReturningAddressTemplate";
    private static String sReturningAddressTemplateCount="ReturningAddressTemplateCount";
    /**
     * Holiday ID from the last JSON that update parsed. optString returns an empty string when the
     * key is absent, so after any successful parse it is non-null.
     */
    private static String HolidayId=null;
    /**
     * JSON keys of the server response and of the saved file, plus the status strings passed to
     * observers.
     */
    private static String SRESULT="result";
    private static String SDESIGNS="designs";
    private static String SRADESIGNS="ra_design";
    private static String SHOLIDAYID="holiday_id";
    private static String SAPPINFO="_app";
    private static String SDEVICEINFO="_device";
    private static String SFOOTPRINT="_footprint";
    private static String SSUCCEEDED="succeeded";
    private static String SFAILED="failed";
    private static String SMESSAGE="message";
    /**
     * Observers called on the main thread after each server update finishes with a result.
     */
    private ArrayList<IHolidayCardTemplateObserver> m_observers = new ArrayList<>();
    /**
     * Built on first use by getCachedShippingAddress and reset to null by clearRAAddressCache.
     */
    protected MDTemplateAddressInfo defaultShippingAddress = null;


    /**
     * Local diecut entries keyed as diecutID, underscore, orientation letter; filled once in the
     * constructor.
     */
    private HashMap<String, LocalDiecutObject> m_map_localDiecuts = new HashMap<>();
    /**
     * Callbacks made from onNext: LayoutTemplateSucceeded when the first result entry is
     * "succeeded"; otherwise LayoutTemplateFailed with that entry, or with null when the result is
     * empty.
     */
    public interface IHolidayCardTemplateObserver {
        void LayoutTemplateSucceeded();
        void LayoutTemplateFailed(String message);
    }
    /**
     * All template data is static, so a restore is skipped when earlier loads already produced a
     * non-empty display list.
     */
    private MDHolidayCardTemplateManager()
    {
        //try to load Local saved layouts
        if (!isReady()) {
            restoreLocal();
        }
        initLocalDiecuts();
    }
    /**
     * Creates the manager on the first call, which runs the file restore and the diecut table
     * setup; later calls return the same object.
     */
    public static MDHolidayCardTemplateManager getInstance()
    {
        if (_sWDLayoutTemplateManger == null){
            _sWDLayoutTemplateManger = new MDHolidayCardTemplateManager();
        }
        return _sWDLayoutTemplateManger;
    }
    public static String getHolidayId() {
        return HolidayId;
    }
    /**
     * Adds the observer only once; a second add of an equal observer is ignored.
     */
    public void addObserver(IHolidayCardTemplateObserver observer)
    {
        if (m_observers == null) {
            m_observers = new ArrayList<>();
        }
        if (!m_observers.contains(observer))
            m_observers.add(observer);
    }
    public void removeObserver(IHolidayCardTemplateObserver observer) {
        if (m_observers != null)
            m_observers.remove(observer);
    }

    /**
     * True only when the display list exists and holds at least one template. A loaded map with an
     * empty display list still counts as not ready.
     */
    public static boolean isReady() {
        if(DisplayLayoutTemplateList==null)
            return false;
        if((DisplayLayoutTemplateList!=null)&&(DisplayLayoutTemplateList.size()>0))
            return true;
        return false;
    }

    /**
     * Returns null until isReady. A missing ID triggers a re-read of the saved layout file before
     * giving up; for example, an ID added to the file since the last load is found on the second
     * lookup.
     */
    public static MDHolidayCardTemplate getHolidayCardTemplate(String id) {
        if (!isReady())
            return null;

        if (!LayoutTemplateMap.containsKey(id)) {
            updateFromFile(MDHolidayCardTemplateManager.getLayoutTemplateCachePath(),sHOLIDAYCARDTEMPLATES+".json");
            if (!LayoutTemplateMap.containsKey(id))
                return null;
        }

        return LayoutTemplateMap.get(id);
    }
    /**
     * Gated on the address map itself rather than on isReady. A missing ID makes it re-read the
     * return-address file once before returning null.
     */
    public static MDHolidayCardAddressDesignTemplate getReturningAddressTemplate(String id){
        if (AddressDesignTemplateMap == null)
            return null;
        if (!AddressDesignTemplateMap.containsKey(id)) {
            updateFromFile(MDHolidayCardTemplateManager.getLayoutTemplateCachePath(),sRETURIGADDRESSTEMPLATES+".json");
            if (!AddressDesignTemplateMap.containsKey(id))
                return null;
        }

        return AddressDesignTemplateMap.get(id);
    }

    /**
     * Returns the same copy for an ID on every call until resetCachedData or an address update
     * clears the cache. If the ID cannot be found, nothing is cached and null is returned.
     */
    public MDHolidayCardAddressDesignTemplate getReturningAddressTemplateCache(String id){
        if (!AddressDesignTemplateMapCache.containsKey(id)) {
            MDHolidayCardAddressDesignTemplate sample = getReturningAddressTemplate(id);
            if (sample == null)
                return null;
            AddressDesignTemplateMapCache.put(id, sample.copy());
        }

        return AddressDesignTemplateMapCache.get(id);
    }
    /**
     * Removes the saved return address from PersistData and drops the in-memory copy, so the next
     * getCachedShippingAddress call rebuilds it.
     */
    public void clearRAAddressCache(){
        PersistData.instance().remove("HCReturnAddressing");
        defaultShippingAddress=null;
    }
    public void resetCachedData() {
        AddressDesignTemplateMapCache.clear();
    }

    /**
     * Returns null whenever the account has no default shipping address, even if one is stored.
     * Otherwise it builds the address once from the stored JSON, or, when none is stored or it
     * fails to parse, from the account's default address fields.
     */
    public MDTemplateAddressInfo getCachedShippingAddress() {
        if (MDUpsellManager.getInstance().getAccountDefaultShippingAddress()==null)
            return null;

        if(defaultShippingAddress==null) {
            String addressJson = PersistData.instance().getString("HCReturnAddressing", null);
            JSONObject o = null;
            try {
                if (!TextUtils.isEmpty(addressJson))
                    o = new JSONObject(addressJson);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            defaultShippingAddress = new MDTemplateAddressInfo();
            if (!TextUtils.isEmpty(addressJson) && o!=null) {
                defaultShippingAddress.loadByJson(o);
            }else{
                defaultShippingAddress.setFirstName(MDUpsellManager.getInstance().getAccountDefaultShippingAddress().getFirstName());
                defaultShippingAddress.setLastName(MDUpsellManager.getInstance().getAccountDefaultShippingAddress().getLastName());
                defaultShippingAddress.setAddress1(MDUpsellManager.getInstance().getAccountDefaultShippingAddress().getAddress1());
                defaultShippingAddress.setAddress2(MDUpsellManager.getInstance().getAccountDefaultShippingAddress().getAddress2());
                defaultShippingAddress.setCity(MDUpsellManager.getInstance().getAccountDefaultShippingAddress().getCity());
                defaultShippingAddress.setCounty(MDUpsellManager.getInstance().getAccountDefaultShippingAddress().getCounty());
                defaultShippingAddress.setState(MDUpsellManager.getInstance().getAccountDefaultShippingAddress().getState());
                defaultShippingAddress.setPhone(MDUpsellManager.getInstance().getAccountDefaultShippingAddress().getPhone());
                defaultShippingAddress.setZipCode(MDUpsellManager.getInstance().getAccountDefaultShippingAddress().getZipCode());
            }
        }

        return defaultShippingAddress;
    }

    public ArrayList<MDHolidayCardTemplate> getAllHolidayCardTemplates()
    {
        if (!isReady())
            return null;

        return DisplayLayoutTemplateList;
    }
    /**
     * Also gated on the layout display list, so it returns null while that list is empty even if
     * address designs are loaded.
     */
    public ArrayList<MDHolidayCardAddressDesignTemplate> getAllReturningAddressDesignTemplates() {
        if (!isReady())
            return null;

        return ReturningAddressDesignTemplateList;
    }
    /**
     * Tries a file restore when not ready, then returns the first non-null value met while
     * iterating the HashMap. HashMap iteration order is unspecified, so which template comes back
     * depends on the map's internal order.
     */
    public MDHolidayCardTemplate getDefaultHolidayCardTemplate()
    {
        if (!isReady())
            restoreLocal();
        if (LayoutTemplateMap == null)
            return null;

        MDHolidayCardTemplate template = null;

        Iterator it = LayoutTemplateMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            if(pair.getValue()!=null){
                template=(MDHolidayCardTemplate) pair.getValue();
                break;
            }


        }
        return template;
    }
    //Restore layout templates from local
    public boolean restoreLocal()
    {
        _lock.lock();
        try
        {
            String path = MDHolidayCardTemplateManager.getLayoutTemplateCachePath();
            File folder = new File(path);
            if(!folder.exists())
                return false;

            String[] templateNames = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename)
                {
                    return filename.endsWith(".json");
                }
            });
            if(templateNames==null||templateNames.length<=0)
                return false;

            for(String fileName : templateNames) {
                updateFromFile(path,fileName);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            _lock.unlock();
        }

        return isReady();
    }
    /**
     * The flag is checked before taking the lock, so a running request makes this a no-op.
     */
    public void updateFromServer() {
        if(sUpdatingFromServer)
            return;

        _lock.lock();
        sUpdatingFromServer=true;
        try {

            // The fetch runs on an io thread and the result is delivered on the main thread. The
            // lock held here covers only setting up the subscription; fireGetTemplateTask takes it
            // again for its merge.
            Observable.just(true)
                    .map(aBoolean -> fireGetTemplateTask())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ArrayList<String> result) {
                            // update has already stored the new HolidayId; when it differs from
                            // the card cache's last holiday ID, the saved card items are cleared.
                            sUpdatingFromServer=false;
                            if(MDHolidayCardTemplateManager.HolidayId!=null){
                                if(!MDHolidayCardTemplateManager.HolidayId.equals(MDCardCacheManager.getInstance().getLastHolidayId())){
                                    MDCardCacheManager.clearCardItems();
                                }
                            }
                            if (m_observers != null) {
                                for (int i = 0; i < m_observers.size(); i++) {
                                    if (m_observers.get(i) != null) {
                                        // Success needs the first result entry to equal
                                        // "succeeded", ignoring case. Any other first entry is
                                        // passed on as the failure message.
                                        if (result.size() > 0 && result.get(0).compareToIgnoreCase(SSUCCEEDED) == 0)
                                            m_observers.get(i).LayoutTemplateSucceeded();
                                        else if(result.size()<=0)
                                            m_observers.get(i).LayoutTemplateFailed(null);
                                        else {
                                            m_observers.get(i).LayoutTemplateFailed(result.get(0));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The flag is cleared so a later call can retry; observers get no
                            // callback on this path.
                            sUpdatingFromServer=false;

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        finally {
            _lock.unlock( );
        }
    }
    /**
     * Fetches the template JSON with up to two attempts and merges it. It returns a one-entry list
     * holding "succeeded", the server's message, or "failed". On success it also saves the merged
     * designs and the display order.
     */
    private ArrayList<String> fireGetTemplateTask()
    {
        ArrayList<String> result =new ArrayList<String>();

        try
        {
            HashMap<String,String> params=new HashMap<>();
            params.put(SAPPINFO, AppInfo.getClientId());
            params.put(SDEVICEINFO,AppInfo.getInstallId());


            JSONObject resultObj=null;
            // A null body or a body without "result" counts as a failed try and sleeps 5000 ms.
            // For example, two empty responses take about ten seconds before the failure path
            // runs.
            for(int i=0;i<2;i++)
            {
                try{
                    resultObj=ApiClient.getService(FPApiStores.class).urlHCTemplate(params).execute().body();
                }catch (Exception e){e.printStackTrace();}

                if(resultObj==null||resultObj.opt(SRESULT)==null)
                {
                    //failed, pause before retry
                    try{
                        Thread.sleep(5000);
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    continue;
                }

                // The merge runs under the lock because update writes the shared static maps,
                // lists and JSON arrays.
                boolean succeeded;
                _lock.lock();
                try {
                    succeeded=MDHolidayCardTemplateManager.update(resultObj,true);
                } finally {
                    _lock.unlock();
                }
                if(succeeded)
                {
                    //save this to local file
                    String path = MDHolidayCardTemplateManager.getLayoutTemplateCachePath();
                    // The saved file holds result true, the merged designs array (every ID seen so
                    // far, not just this response), holiday_id and ra_design, so a later update
                    // from this file sees the same structure as a server reply.
                    JSONObject jsonRoot=new JSONObject();
                    jsonRoot.put(SRESULT,true);
                    jsonRoot.put(SDESIGNS,holidayCardTemplatesJsonArray);
                    jsonRoot.put(SHOLIDAYID,HolidayId);
                    jsonRoot.put(SRADESIGNS,returningAddressDesignTemplatesJsonArray);
                    FBYJsonParser.saveJSONToFile(path+"/"+sHOLIDAYCARDTEMPLATES+".json",jsonRoot);
                    // Saves the display order as one ID per index key, for example
                    // "DisplayTemplate0" and "DisplayTemplate1" for two templates, so a file
                    // restore can rebuild the same order.
                    for (int j = 0;j<DisplayLayoutTemplateList.size();j++){
                        PersistData.instance().putString(sDisplayTemplate + j, DisplayLayoutTemplateList.get(j).getTemplateID());
                    }
                    for (int j = 0;j<ReturningAddressDesignTemplateList.size();j++){
                        PersistData.instance().putString(sReturningAddressTemplate  + j, ReturningAddressDesignTemplateList.get(j).getTemplateID());
                    }
                    // The counts limit how many index keys update reads back. Keys above a smaller
                    // new count stay in PersistData but are not read.
                    PersistData.instance().putInt(sDisplayTemplateCount,DisplayLayoutTemplateList.size());
                    PersistData.instance().putInt(sReturningAddressTemplateCount,ReturningAddressDesignTemplateList.size());
                    result.add(SSUCCEEDED);
                    break;
                }

            }

            //failed
            if(result.size()==0)
            {
                // Uses the server's message when the last response carried one, otherwise
                // "failed".
                String errorMsg=SFAILED;
                if(resultObj !=null && resultObj.opt(SMESSAGE)!=null){
                    errorMsg=resultObj.getString(SMESSAGE);
                }
                result.add(errorMsg);
                return result;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            result.add(SFAILED);
        }

        return result;
    }
    /**
     * Uses the Context's file stream path for the template folder, falling back to the external or
     * internal cache directory only if that path is empty. The result always ends with "/", so
     * callers append file names directly.
     */
    public static String getLayoutTemplateCachePath() {
        Context context = AppInfo.getApplication().getApplicationContext();
        File path_file = context.getFileStreamPath(MDHolidayCardTemplateManager.sHOLIDAYCARDTEMPLATES);
        String path = path_file.getPath();
        if (path == null || path.isEmpty())
            path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable() ? CommonUtils.getExternalCacheDir(context).getPath() : context.getCacheDir().getPath();
        return path + "/";
    }
    /**
     * The path must end with a separator because the file name is appended directly. Read or parse
     * errors are printed and leave the current data unchanged.
     */
    public static void updateFromFile(String path,String dataFileName)
    {
        try {
            JSONObject jsonRoot = FBYJsonParser.getJSONFormFile(path+dataFileName);
            MDHolidayCardTemplateManager.update(jsonRoot, false);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Merges a parsed response or file into the static data and returns false when "result" is
     * missing or false, or when parsing throws. With shouldAdd true, the display lists follow the
     * JSON order; with false, they are rebuilt from PersistData. It returns true even when neither
     * design array is present.
     */
    private static boolean update(JSONObject jsonRoot, boolean shouldAdd) {
        if(jsonRoot==null)
            return false;
        try {
            if (jsonRoot != null && jsonRoot.opt(SRESULT) != null && jsonRoot.getBoolean(SRESULT)) {

                HashMap<String, MDHolidayCardTemplate> layoutTemplateMap;
                if(LayoutTemplateMap == null)
                    layoutTemplateMap = new HashMap<>();
                else
                    layoutTemplateMap=LayoutTemplateMap;
                HolidayId=jsonRoot.optString(SHOLIDAYID);
                // A new non-empty holiday ID resets the card cache's PCU-shown flag; an unchanged
                // one leaves it as it is.
                if(HolidayId!=null&&!HolidayId.isEmpty()){
                    if(!HolidayId.equals(MDCardCacheManager.getInstance().getLastHolidayId())){
                        MDCardCacheManager.getInstance().setPCUShown(false);
                    }
                }
                if (jsonRoot.opt(SDESIGNS) != null ) {
                    JSONArray templateJsonAry = jsonRoot.getJSONArray(SDESIGNS);
                    if (templateJsonAry == null)
                        return false;

                    ArrayList<MDHolidayCardTemplate> displayLayoutTemplateList = new ArrayList<MDHolidayCardTemplate>();

                    for (int i = 0; i < templateJsonAry.length(); i++) {
                        // A non-object element makes the cast throw, which is caught below and
                        // returns false. Templates merged before that element stay in the map and
                        // JSON array, but the map is not yet published to LayoutTemplateMap if it
                        // was newly created.
                        JSONObject child = (JSONObject) templateJsonAry.get(i);
                        MDHolidayCardTemplate template = new MDHolidayCardTemplate(child);
                        if(shouldAdd) {
                            displayLayoutTemplateList.add(template);
                        }
                        // A known ID replaces both the map entry and the stored JSON at its
                        // current index, so the saved file keeps its earlier order.
                        if (layoutTemplateMap.containsKey(template.getTemplateID())) {
                            layoutTemplateMap.remove(template.getTemplateID());
                            layoutTemplateMap.put(template.getTemplateID(), template);
                            for (int j = 0; j < holidayCardTemplatesJsonArray.length(); j++) {
                                if (TextUtils.equals(new MDHolidayCardTemplate(holidayCardTemplatesJsonArray.getJSONObject(j)).getTemplateID(), template.getTemplateID())) {
                                    holidayCardTemplatesJsonArray.put(j, child);
                                    break;
                                }
                            }
                        } else {
                            layoutTemplateMap.put(template.getTemplateID(), template);
                            // Only IDs not yet in the map are appended here, so each ID appears
                            // once in the array that fireGetTemplateTask writes to the saved file.
                            // A repeated ID replaces both the map entry and its JSON in the array.
                            holidayCardTemplatesJsonArray.put(holidayCardTemplatesJsonArray.length(),child);
                        }
                    }
                    // Published after the loop, so a newly created map becomes visible only once
                    // every design has parsed.
                    MDHolidayCardTemplateManager.LayoutTemplateMap = layoutTemplateMap;
                    if(shouldAdd)
                        MDHolidayCardTemplateManager.DisplayLayoutTemplateList = displayLayoutTemplateList;
                    else{
                        //restore form default template prefernece stored locally
                        int num=PersistData.instance().getInt(sDisplayTemplateCount,10);
                        if(DisplayLayoutTemplateList==null)
                            MDHolidayCardTemplateManager.DisplayLayoutTemplateList=new ArrayList<MDHolidayCardTemplate>();
                        else
                            MDHolidayCardTemplateManager.DisplayLayoutTemplateList.clear();
                        for(int i=0;i<num;i++){
                            String tmp=PersistData.instance().getString(sDisplayTemplate+i,null);
                            if(tmp!=null){
                                MDHolidayCardTemplate displayTemplate=layoutTemplateMap.get(tmp);
                                if(displayTemplate!=null){
                                    MDHolidayCardTemplateManager.DisplayLayoutTemplateList.add(displayTemplate);
                                }

                            }
                        }


                    }
                }
                HashMap<String,MDHolidayCardAddressDesignTemplate> addressTemplateMap;
                if(AddressDesignTemplateMap == null)
                    addressTemplateMap = new HashMap<>();
                else
                    addressTemplateMap=AddressDesignTemplateMap;
                // optJSONArray returns null when the key is absent; a missing or empty array
                // leaves every address field untouched, including the copy cache.
                JSONArray templateJsonAry = jsonRoot.optJSONArray(SRADESIGNS);
                if (templateJsonAry != null && templateJsonAry.length()>0 ) {
                    ArrayList<MDHolidayCardAddressDesignTemplate> returningAddressDesignTemplates = new ArrayList<MDHolidayCardAddressDesignTemplate>();
                    for (int i = 0; i < templateJsonAry.length(); i++) {
                        JSONObject child = (JSONObject) templateJsonAry.get(i);
                        MDHolidayCardAddressDesignTemplate template = new MDHolidayCardAddressDesignTemplate(child);
                        if(shouldAdd) {
                            returningAddressDesignTemplates.add(template);
                        }

                        if (addressTemplateMap.containsKey(template.getTemplateID())) {
                            addressTemplateMap.remove(template.getTemplateID());
                            addressTemplateMap.put(template.getTemplateID(), template);
                            for (int j = 0; j < returningAddressDesignTemplatesJsonArray.length(); j++) {
                                if (TextUtils.equals(new MDHolidayCardAddressDesignTemplate(returningAddressDesignTemplatesJsonArray.getJSONObject(j)).getTemplateID(), template.getTemplateID())) {
                                    returningAddressDesignTemplatesJsonArray.put(j, child);
                                    break;
                                }
                            }
                        } else {
                            addressTemplateMap.put(template.getTemplateID(), template);
                            returningAddressDesignTemplatesJsonArray.put(returningAddressDesignTemplatesJsonArray.length(),child);
                        }
                    }
                    MDHolidayCardTemplateManager.AddressDesignTemplateMap = addressTemplateMap;
                    // Copies in the cache may come from replaced originals, so they are dropped to
                    // let the next request copy the new entry.
                    AddressDesignTemplateMapCache.clear();
                    if(shouldAdd)
                        MDHolidayCardTemplateManager.ReturningAddressDesignTemplateList = returningAddressDesignTemplates;
                    else{
                        //restore form default template prefernece stored locally
                        int num=PersistData.instance().getInt(sReturningAddressTemplateCount,10);
                        if(ReturningAddressDesignTemplateList==null)
                            MDHolidayCardTemplateManager.ReturningAddressDesignTemplateList=new ArrayList<MDHolidayCardAddressDesignTemplate>();
                        else
                            MDHolidayCardTemplateManager.ReturningAddressDesignTemplateList.clear();
                        for(int i=0;i<num;i++){
                            String tmp=PersistData.instance().getString(sReturningAddressTemplate+i,null);
                            if(tmp!=null){
                                // AddressDesignTemplateMap was assigned above, so this lookup sees
                                // the merged entries. Only an ID missing even there causes a
                                // re-read of the return-address file.
                                MDHolidayCardAddressDesignTemplate addressDesignTemplate=MDHolidayCardTemplateManager.getReturningAddressTemplate(tmp);
                                if(addressDesignTemplate!=null){
                                    MDHolidayCardTemplateManager.ReturningAddressDesignTemplateList.add(addressDesignTemplate);
                                }

                            }
                        }
                    }
                }
            } else {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Asks MDResourceHelper to download and cache each template's photo, front photo, and every
     * diecut's icon and image, skipping empty URLs. It logs and returns when templates are not
     * ready.
     */
    public void cacheAllTemplateImage() {
        ArrayList<MDHolidayCardTemplate> ary = this.getAllHolidayCardTemplates();
        if (ary == null) {
            Log.e("HolidayCardTemplateManager", "cacheAllTemplateImage--->ary==null!");
            return;
        }

        for (MDHolidayCardTemplate template : ary) {

            String photoURL = template.getHolidayCardTemplatePhotoURL();
            if ( ! TextUtils.isEmpty(photoURL) )
                MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(photoURL);

            String photoURLF = template.getHolidaCardTemplateFrontPhotoURL();
            if (!TextUtils.isEmpty(photoURLF) )
                MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(photoURLF);

            //-----
            ArrayList<MDHolidayCardDieCut> aryDiecut = template.getDiecuts();
            if (aryDiecut == null)
                continue;
            for (MDHolidayCardDieCut diecut : aryDiecut) {
                String urlIcon = diecut.webicon;
                if ( urlIcon.startsWith("//")) {
                    urlIcon = "https:" + urlIcon;
                }

                if (!TextUtils.isEmpty(urlIcon))
                    MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(urlIcon);

                String urlDiecut = diecut.diecutURL;
                if (!TextUtils.isEmpty(urlDiecut))
                    MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(urlDiecut);

            }
        }
    }
    /**
     * Empties the maps and lists in place, so references handed out earlier see the empty
     * collections. It also resets both JSON arrays and deletes the saved template file. The
     * display-order keys in PersistData and HolidayId are left as they are.
     */
    public void clearAllData() {
        resetCachedData();
        clearRAAddressCache();
        if (LayoutTemplateMap!=null)
            LayoutTemplateMap.clear();
        if (DisplayLayoutTemplateList!=null)
            DisplayLayoutTemplateList.clear();
        if (AddressDesignTemplateMap!=null) {
            AddressDesignTemplateMap.clear();
        }
        if (AddressDesignTemplateMapCache!=null) {
            AddressDesignTemplateMapCache.clear();
        }
        holidayCardTemplatesJsonArray = new JSONArray();
        returningAddressDesignTemplatesJsonArray = new JSONArray();
        String path = MDHolidayCardTemplateManager.getLayoutTemplateCachePath()+MDHolidayCardTemplateManager.sHOLIDAYCARDTEMPLATES+".json";
        try {
            File file=new File(path);
            if (file.exists())
               file.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each key is the diecut ID, an underscore and an orientation letter, matching the key built
     * in getLocalDiecutByDiecutID. The third argument is the overlay drawable and the fourth is
     * the swatch drawable.
     */
    private void initLocalDiecuts() {
        //for each swatch diecut we want to have have an ID to return here
        m_map_localDiecuts.put("0_V", new LocalDiecutObject("0", "V", R.drawable.v_none_flat, R.drawable.v_nondiecut_swatch));
        m_map_localDiecuts.put("0_H", new LocalDiecutObject("0", "H", R.drawable.h_none_flat, R.drawable.v_nondiecut_swatch));
        m_map_localDiecuts.put("0_S", new LocalDiecutObject("0", "S", R.drawable.s_none_flat, R.drawable.s_nondiecut_swatch));

        m_map_localDiecuts.put("1_H", new LocalDiecutObject("1", "H", R.drawable.h_scallops_web, R.drawable.v_scallops_swatch)); // uses the V scallops swatch
        m_map_localDiecuts.put("2_V", new LocalDiecutObject("2", "V", R.drawable.v_scallops_web, R.drawable.v_scallops_swatch));

        m_map_localDiecuts.put("3_H", new LocalDiecutObject("3", "H", R.drawable.h_radius_web, R.drawable.v_radius_swatch)); // uses the V radius swatch
        m_map_localDiecuts.put("4_V", new LocalDiecutObject("4", "V", R.drawable.v_radius_web, R.drawable.v_radius_swatch));

        m_map_localDiecuts.put("5_S", new LocalDiecutObject("5", "S", R.drawable.s_braces_web, R.drawable.s_braces_swatch));
        m_map_localDiecuts.put("6_S", new LocalDiecutObject("6", "S", R.drawable.s_circle_web, R.drawable.s_circle_swatch));

        m_map_localDiecuts.put("8_S", new LocalDiecutObject("8", "S", R.drawable.s_roundcorner_web, R.drawable.s_roundcorner_swatch));
        m_map_localDiecuts.put("9_V", new LocalDiecutObject("9", "V", R.drawable.v_roundcorner_web, R.drawable.v_roundcorner_swatch)); // round corner vert

        m_map_localDiecuts.put("10_H", new LocalDiecutObject("10", "H", R.drawable.h_roundcorner_web, R.drawable.v_roundcorner_swatch)); // uses the V round corner swatch
        m_map_localDiecuts.put("11_V", new LocalDiecutObject("11", "V", R.drawable.v_braces_web, R.drawable.v_braces_swatch));
        m_map_localDiecuts.put("12_H", new LocalDiecutObject("12", "H", R.drawable.h_braces_web, R.drawable.v_braces_swatch)); // uses the V braces swatch
    }

    /**
     * Returns null for an empty ID or orientation, or when the pair has no entry. For example,
     * ("2", "V") looks up "2_V" and finds the scallops entry, while ("2", "H") gives null.
     */
    public LocalDiecutObject getLocalDiecutByDiecutID(String diecutID, String orientation) {
        if (m_map_localDiecuts == null || m_map_localDiecuts.size() < 1 || TextUtils.isEmpty(diecutID)||TextUtils.isEmpty(orientation))
            return null;

        String key = diecutID + "_" + orientation;
        return m_map_localDiecuts.get(key);
    }

    //*********************************************************************************************************************
    //********************************LocalDiecutObject******************************************************************
    public static  class LocalDiecutObject {
        /**
         * overlayID and webiconID hold drawable resource IDs supplied by initLocalDiecuts; the
         * constructor takes the overlay before the web icon.
         */
        public String diecutID = "";
        public String orientation = "";
        public int overlayID = 0;
        public int webiconID = 0;
        public LocalDiecutObject(String diecutID, String orientation, int overlayID, int webiconID) {
            this.diecutID = diecutID;
            this.overlayID = overlayID;
            this.webiconID = webiconID;
            this.orientation = orientation;
        }
    }

}
