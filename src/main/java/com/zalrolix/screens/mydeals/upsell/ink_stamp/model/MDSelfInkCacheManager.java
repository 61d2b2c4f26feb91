/*
 * Keeps the ink-stamp cart's disk cache and the user's last choice on the upsell screen, through
 * one lazily created instance. Building the instance reloads cart items from ".csl" files in the
 * cart cache directory into MDSelfInkStampCart. It also reads the shown flag and last choice from
 * PersistData under keys prefixed by MDSelfInkStampAddPrefix. Static helpers delete the cache
 * files and reset the cart, and they store or read rendered text images under a file name hashed
 * from the rendering parameters. Choice changes and screen views are sent through TrackRepository,
 * which only logs the result.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampAddPrefix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class MDSelfInkCacheManager {

    /**
     * Click codes kept in lastClicked and persisted; SEEN_SCREEN, and any code not matched in
     * setLastClicked, is reported as "SEEN".
     */
    public static final int NONE_CLICKED = 0;
    public static final int NO_THANKS_CLICKED = 1;
    public static final int SAVE_LATER_CLICKED = 2;
    public static final int PURCHASE_CLICKED = 3;
    public static final  int SEEN_SCREEN = 4;

    /**
     * Values sent as choice_type when a choice is tracked.
     */
    private static final String STR_NO_THANKS_CLICKED = "NOTHANKS";
    private static final String STR_SAVE_LATER_CLICKED = "SAVE4LATER";
    private static final String STR_PURCHASE_CLICKED = "PURCHASED";
    private static final String STR_SEEN_SCREEN = "SEEN";



    private boolean hasStoredCard = false;
    /**
     * Reported by trackInkStamp through its enum name; starts as pcu until setSource changes it.
     */
    private HolidaySource source = HolidaySource.pcu;

    /**
     * True after loadCartItems runs without an outer exception, false if that run fails.
     */
    private boolean hasLoaded = false;

    private int lastClicked = NONE_CLICKED;
    private String lastHolidayId;

    private static MDSelfInkCacheManager instance = null;

    private boolean pcuShown = false;

    /**
     * Creates the instance on first use; that first call does disk and preference I/O in the
     * constructor.
     */
    public static MDSelfInkCacheManager getInstance() {
        if(instance == null) {
            instance = new MDSelfInkCacheManager();
        }
        return instance;
    }

    private MDSelfInkCacheManager() {
        // Loads cart items before reading the preferences, so the cart already holds the cached
        // items when the constructor returns.
        hasStoredCard = loadCartItems();
        pcuShown = getPCUShown();

        lastClicked = PersistData.instance().getInt(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey("lastClicked"),NONE_CLICKED);
        lastHolidayId = PersistData.instance().getString(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey("lastHolidayId"),"");
    }


    /**
     * Returns true when the cache directory holds at least one ".csl" file, even if some of them
     * fail to parse, since each file's error is caught on its own. A missing directory is created
     * and gives false. Any other exception also gives false and sets hasLoaded back to false.
     */
    public boolean loadCartItems() {
        hasLoaded = true;

        try {
            String overGUID = MDSelfInkStampCart.getInstance().restoreCartGUID();
            if (TextUtils.isEmpty(overGUID)) {
                hasStoredCard = false;
            }

            String cardCacheDir = MDSelfInkStampCart.getInstance().getCardCacheDirPath(AppInfo.getApplication());
            File dirPath = new File(cardCacheDir);

            if (dirPath.exists() && dirPath.isDirectory()) {

                // Get File List
                FilenameFilter filenameFilter = (file, s) -> s.endsWith(".csl");
                String[] cardItemFiles = dirPath.list(filenameFilter);

                if (cardItemFiles != null && cardItemFiles.length > 0) {
                    // Resolve each file to card item
                    for (String item : cardItemFiles) {

                        try {
                            JSONObject cardItem = FBYJsonParser.getJSONFormFile(dirPath + "/" + item);
                            MDSelfInkStampCart.getInstance().addCardItemFromJson(cardItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    hasStoredCard = true;
                } else {
                    hasStoredCard = false;
                }

            } else {
                // Creates the directory on first run so later cache writes have somewhere to go.
                dirPath.mkdirs();
                hasStoredCard = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            hasStoredCard = false;
            hasLoaded = false;
        }

        return hasStoredCard;
    }


    /**
     * Resets the overlay-prompted flag, then deletes the ".csl" and ".psl" files in the cache
     * directory; cached ".image" files are not touched on this path. If anything throws, it falls
     * back to deleting the whole "HolidayCardItems" path recursively. The finally block resets the
     * cart GUID and clears the cart whether or not deletion succeeded.
     */
    public static void clearCardItems() {
        try {
            PersistData.instance().putBoolean(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey(MDSelfInkStampCart.kOverlayDialogPrompted),false);

            String cardCacheDir = MDSelfInkStampCart.getInstance().getCardCacheDirPath(AppInfo.getApplication());
            File dirPath = new File(cardCacheDir);

            if (dirPath.exists() && dirPath.isDirectory()) {

                // Get File List
                FilenameFilter filenameFilter = new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".csl");
                    }

                };

                String[] cardItemFiles = dirPath.list(filenameFilter);

                if (cardItemFiles.length > 0) {
                    // Delete each card item file
                    for (String item : cardItemFiles) {

                        try {
                            File file = new File(dirPath + "/" + item);
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                filenameFilter = new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".psl");
                    }

                };

                cardItemFiles = dirPath.list(filenameFilter);

                if (cardItemFiles.length > 0) {
                    // Delete each file
                    for (String item : cardItemFiles) {

                        try {
                            File file = new File(dirPath + "/" + item);
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();

            String filesPath = AppInfo.getApplication().getFileStreamPath(
                    MDSelfInkStampAddPrefix.getInstance().concatCharsForFilePath("HolidayCardItems", "sis_", "")).getPath();
            File deleteDir = new File(filesPath);
            recursionDeleteFile(deleteDir);
        }
        finally {
            // Remove GUID
            MDSelfInkStampCart.getInstance().resetCartGUID();
            MDSelfInkStampCart.getInstance().clear();
        }
    }


    /**
     * Deletes depth-first, removing children before their directory, because File.delete does not
     * remove a directory that still has entries. A path that is neither a file nor a directory,
     * such as one that does not exist, is left alone.
     */
    public static void recursionDeleteFile(File file){
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0){
                // 删除空目录
                file.delete();
                return;
            }
            for(File f : childFile){
                recursionDeleteFile(f); // 递归调用
            }
            // 删除文件夹
            file.delete();
            return;

        }
    }


    /**
     * Returns the cached image string for these rendering parameters, or null when no file exists
     * or reading fails.
     */
    public static String getCachedTextImage(String txt, String fontId, int fontSize,
                                                     int fontColor, String fontStyle, String lineHeight, String productCode) {

        // Generate hash for image based on parameters
        String hashString = String.format(Locale.getDefault(), "%s-%s-%d-%d-%s-%s-%s",
                MDSelfInkStampCart.filterText(txt), fontId, fontSize, fontColor, fontStyle, lineHeight, productCode);
        String hash = FBYMD5Utils.getStringHash(hashString);

        // Get file path, if file exist, read from cache
        String filePath = MDSelfInkStampCart.getInstance().getCardCacheDirPath(AppInfo.getApplication()) + hash + ".image";
        File file = new File(filePath);
        if (file.exists()) {
            InputStreamReader inputReader = null;
            try {
                inputReader = new InputStreamReader(new FileInputStream(file));
                BufferedReader reader = new BufferedReader(inputReader);

                StringBuilder builder = new StringBuilder();
                String line;

                // readLine drops line breaks, so a cached string that spans several lines comes
                // back joined without them.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                inputReader.close();

                return builder.toString();

            } catch (Exception e) {
                e.printStackTrace();
                if (inputReader != null) {
                    try {
                        inputReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes the image string as UTF-8 under the same hashed name that getCachedTextImage reads;
     * returns false instead of throwing if hashing or writing fails.
     */
    public static boolean addCachedTextImage(String txt, String fontId, int fontSize,
                                                       int fontColor, String fontStyle, String lineHeight, String productCode, final String image) {
        try {
            // Generate hash for image based on parameters
            String hashString = String.format(Locale.getDefault(), "%s-%s-%d-%d-%s-%s-%s",
                    MDSelfInkStampCart.filterText(txt), fontId, fontSize, fontColor, fontStyle, lineHeight, productCode);
            String hash = FBYMD5Utils.getStringHash(hashString);

            // Get file path, if file exist, recreate it before writing
            String filePath = MDSelfInkStampCart.getInstance().getCardCacheDirPath(AppInfo.getApplication()) + hash + ".image";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            FileUtils.write(file, image, "UTF-8");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Only US, UK and IE locales report the stored flag; every other locale always gets false,
     * whatever was saved.
     */
    public boolean hasPCUShown(){
        if(Localize.isUS() ||
                Localize.isUK() ||
                Localize.isIE() ){
            return pcuShown;
        }else{
            return false;
        }
    }
    private boolean getPCUShown(){
        return PersistData.instance().getBoolean(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey("hasHCPCUShown"),false);
    }

    /**
     * Writes the flag to PersistData before updating the in-memory copy, so the next construction
     * reads the same value.
     */
    public void setPCUShown(boolean shown){
        PersistData.instance().putBoolean(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey("hasHCPCUShown"),shown);
        pcuShown = shown;
    }

    /**
     * Clears both values in memory and in storage without sending any tracking event.
     */
    public void clearLastClicked() {
        lastHolidayId = "";
        lastClicked = NONE_CLICKED;
        PersistData.instance().remove(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey("lastClicked"));
        PersistData.instance().remove(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey("lastHolidayId"));
    }

    public String getLastHolidayId() {
        return lastHolidayId;
    }


    public int getLastClicked() {
        return lastClicked;
    }

    /**
     * Tracking is posted only when holidayId is non-null and either the id or the click code
     * differs from the stored one. For example, with "A" and 4 stored, the call ("A", 4) posts
     * nothing, while ("A", 3) posts "PURCHASED". The click code is persisted on every call, even
     * with a null holidayId, which leaves the stored id unchanged.
     */
    public void setLastClicked(String holidayId, int itemClicked) {
        if(holidayId != null && (!holidayId.equals(lastHolidayId) || itemClicked != lastClicked)) {
            PersistData.instance().putString(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey("lastHolidayId"),holidayId);
            lastHolidayId = holidayId;
            String actionStr = STR_SEEN_SCREEN;
            switch (itemClicked){
                case NO_THANKS_CLICKED:
                    actionStr = STR_NO_THANKS_CLICKED;
                    break;
                case SAVE_LATER_CLICKED:
                    actionStr = STR_SAVE_LATER_CLICKED;
                    break;
                case PURCHASE_CLICKED:
                    actionStr = STR_PURCHASE_CLICKED;
                    break;

            }
            HashMap<String, String> params = new HashMap<>();
            params.put("holiday_id", holidayId);
            params.put("choice_type", actionStr);
            postChoice(params);
        }

        PersistData.instance().putInt(MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey("lastClicked"),itemClicked);
        lastClicked = itemClicked;
    }

    public HolidaySource getSource() {
        return source;
    }

    public void setSource(HolidaySource source) {
        this.source = source;
    }

    /**
     * Fire-and-forget: success and failure are only logged, and nothing is retried.
     */
    private void postChoice(HashMap<String, String> params) {
        TrackRepository.getInstance().trackHolidayCardChoice(params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
            }

            @Override
            public void onFailure(String msg) {
                Log.d("UPDATE_CUSTOM_TYPE", "FAILED" + msg);
            }

            @Override
            public void onFinish() {

            }

        });
    }

    /**
     * Sends a view event with the current source's enum name; nothing is sent if holidayId or
     * source is null.
     */
    public void trackInkStamp(String holidayId) {

        if(holidayId != null && source != null) {
            TrackRepository.getInstance().trackHolidayCardView(holidayId, source.name(), new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Log.d("trackHolidayCardView", "SUCCESS");
                }

                @Override
                public void onFailure(String msg) {
                    Log.d("trackHolidayCardView", "FAILED");
                }

                @Override
                public void onFinish() {

                }
            });
        }

    }

}
