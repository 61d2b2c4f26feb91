/*
 * Keeps the holiday card cart's on-disk cache and the user's last upsell choice in one lazily
 * created singleton. The constructor reloads saved cart items from ".csl" files in the cart cache
 * directory. It also reads the upsell-shown flag, the last click code and the last holiday id from
 * PersistData, so the in-memory fields start equal to what was saved. The setters for the shown
 * flag and the click code write PersistData before updating their field. Choice changes and card
 * views are reported through TrackRepository with callbacks that only log. Static helpers delete
 * the cache files, remove directories recursively and cache text-image values under an MD5 of
 * their rendering parameters.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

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

public class MDCardCacheManager {
    /**
     * Click codes passed to setLastClicked and stored under "lastClicked"; NONE_CLICKED is also
     * the value used when nothing was saved.
     */
    public static final int NONE_CLICKED = 0;
    public static final int NO_THANKS_CLICKED = 1;
    public static final int SAVE_LATER_CLICKED = 2;
    public static final int PURCHASE_CLICKED = 3;
    public static final int SEEN_SCREEN = 4;
    /**
     * Labels sent as choice_type; codes without a label of their own, such as NONE_CLICKED and
     * SEEN_SCREEN, are reported as STR_SEEN_SCREEN.
     */
    private static final String STR_NO_THANKS_CLICKED = "NOTHANKS";
    private static final String STR_SAVE_LATER_CLICKED = "SAVE4LATER";
    private static final String STR_PURCHASE_CLICKED = "PURCHASED";
    private static final String STR_SEEN_SCREEN = "SEEN";
    private static MDCardCacheManager instance;
    private int lastClicked = NONE_CLICKED;
    private String lastHolidayId;
    private boolean pcuShown;
    private boolean hasStoredCard;

    /**
     * True after a load that finished or found nothing to load; set false when loading threw.
     */
    private boolean hasLoaded;
    /**
     * Sent by name in trackHolidayCardView; stays pcu until setHolidaySource replaces it.
     */
    private HolidaySource source = HolidaySource.pcu;

    /**
     * The first call creates the instance, which runs the disk and PersistData reads in the
     * constructor.
     */
    public static MDCardCacheManager getInstance() {
        if (instance == null) {
            instance = new MDCardCacheManager();
        }

        return instance;
    }

    private MDCardCacheManager() {
        // Loads the cart first, so items restored from disk are in MDHolidayCardCart by the time
        // getInstance returns.
        hasStoredCard = loadCartItems();
        pcuShown = getPCUShown();
        lastClicked = PersistData.instance().getInt("lastClicked", 0);
        lastHolidayId = PersistData.instance().getString("lastHolidayId", "");
    }

    /**
     * Load all cached items about the cart.
     */
    public boolean loadCartItems() {
        try {
            String guid = MDHolidayCardCart.getInstance().restoreCartGUID();
            if (TextUtils.isEmpty(guid)) {
                hasStoredCard = false;
            }
            String path = MDHolidayCardCart.getInstance().getCardCacheDirPath(AppInfo.getApplication());
            File file = new File(path);
            // When the cache directory is missing it is created and the load ends with nothing
            // stored, so a first launch returns false.
            if (!(file.exists() && file.isDirectory())) {
                file.mkdirs();
                hasStoredCard = false;
                hasLoaded = true;
                return hasStoredCard;
            }
            // Only ".csl" files are item configs; a null listing and an empty one both end with
            // false.
            String[] paths = file.list((dir, filename) -> filename.endsWith(".csl"));
            if (paths != null && paths.length > 0) {
                for (String filename : paths) {
                    // load each cart item's config.
                    try {
                        String filepath = file + "/" + filename;
                        JSONObject jsonItem = FBYJsonParser.getJSONFormFile(filepath);
                        // add back.
                        MDHolidayCardCart.getInstance().addCardItemFromJson(jsonItem);

                    } catch (Exception e) {
                    }
                }
            } else {
                hasStoredCard = false;
                hasLoaded = true;
                return hasStoredCard;
            }
            // True once at least one ".csl" file was found, even if every one of them failed to
            // parse.
            hasStoredCard = true;
            hasLoaded = true;
        } catch (Exception e) {
            // Any other failure reports no stored card and leaves hasLoaded false.
            hasStoredCard = false;
            hasLoaded = false;
        }

        return hasStoredCard;
    }

    /**
     * Remove all cached items about the cart.
     */
    public static void clearCardItems() {
        try {
            // Clears the overlay prompt flag together with the cached files.
            PersistData.instance().putBoolean(MDHolidayCardCart.kOverlayDialogPrompted, false);
            String path = MDHolidayCardCart.getInstance().getCardCacheDirPath(AppInfo.getApplication());
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                // Deletes ".csl" item configs, then ".psl" files; other files in the directory,
                // such as ".image" text caches, are left in place.
                String[] files = file.list((dir, filename) -> filename.endsWith(".csl"));
                for (String filename : files) {
                    try {
                        String filepath = file + "/" + filename;
                        File iFile = new File(filepath);
                        iFile.delete();
                    } catch (Exception e) {
                    }
                }
                files = file.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".psl");
                    }
                });
                for (String filename : files) {
                    try {
                        String filepath = file + "/" + filename;
                        File iFile = new File(filepath);
                        iFile.delete();
                    } catch (Exception e) {
                    }
                }
            }
            MDHolidayCardTemplateManager.getInstance().clearRAAddressCache();

        } catch (Exception e) {
            // on failure, delete the whole item folder instead
            String itemsPath = AppInfo.getApplication().getFileStreamPath("HolidayCardItems").getPath();
            File f = new File(itemsPath);
            recursionDeleteFile(f);
        } finally {
            // Runs whether or not deletion failed, so the cart's GUID and in-memory contents are
            // reset in every case.
            MDHolidayCardCart.getInstance().resetCartGUID();
            MDHolidayCardCart.getInstance().clear();
        }
    }


    /**
     * Deletes depth first: children go before their directory because File.delete fails on a
     * non-empty directory. A path that is neither a file nor a directory, such as one that does
     * not exist, is left alone.
     */
    public static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childFiles) {
                recursionDeleteFile(childFile);
            }
            file.delete();
        }
    }

    public enum SOURCE {
        drawer,
        drawer_holidaycard,
        pcu,
        mydeals,
        pcu_deeplink,
        promo_overlay,
        push_notification

    }

    /**
     * Returns the cached value for a text rendering, or null when no cache file exists or reading
     * fails. The key is the MD5 of the filtered text, font, width, height, style and both colours
     * joined with "-", e.g. "Hi-Serif-200-50-bold-#fff-#000" before hashing.
     */
    public static String getCachedTextImage(String content, String fontFamily, int width, int height, String style, String colorHexStr, String color2) {
        String md5 = FBYMD5Utils.getStringHash(String.format(Locale.getDefault(), "%s-%s-%d-%d-%s-%s-%s", MDHolidayCardCart.filterText(content), fontFamily, width, height, style, colorHexStr, color2));

        String cacheFilePath = MDHolidayCardCart.getInstance().getCardCacheDirPath(AppInfo.getApplication()) + md5 + ".image";
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists()) {
            InputStreamReader ir = null;
            try {
                FileInputStream fileIS = new FileInputStream(cacheFile);
                ir = new InputStreamReader(fileIS);
                BufferedReader br = new BufferedReader(ir);

                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without separators, so a multi-line file comes back as one
                // string.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                ir.close();
                return sb.toString();

            } catch (Exception e) {

                if (ir != null) {
                    try {
                        ir.close();
                    } catch (IOException ex) {

                    }
                }
            }
        }

        return null;
    }

    /**
     * Stores tintColorHexStr as the value under the same key format getCachedTextImage builds,
     * with alignment in the place of style; tintColorHexStr itself is not part of the key. Returns
     * false on any exception.
     */
    public static boolean addCachedTextImage(String content, String fontFamily, int width, int height, String alignment, String colorHexStr, String color2, String tintColorHexStr) {
        try {
            String md5 = FBYMD5Utils.getStringHash(String.format(Locale.getDefault(), "%s-%s-%d-%d-%s-%s-%s", MDHolidayCardCart.filterText(content), fontFamily, width, height, alignment, colorHexStr, color2));
            String cacheFilePath = MDHolidayCardCart.getInstance().getCardCacheDirPath(AppInfo.getApplication()) + md5 + ".image";
            File cacheFile = new File(cacheFilePath);
            if (cacheFile.exists()) {
                cacheFile.delete();
                cacheFile.createNewFile();
            }
            // Overwrites any previous content with tintColorHexStr, encoded as UTF-8.
            FileUtils.write(cacheFile, tintColorHexStr, "UTF-8");

            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public boolean hasPCUShown() {
        // Returns the stored flag only for US, UK and IE; every other country reports not shown,
        // whatever was saved.
        if (AppInfo.getCountry() == COUNTRY.COUNTRY_US || AppInfo.getCountry() == COUNTRY.COUNTRY_UK || AppInfo.getCountry() == COUNTRY.COUNTRY_IE) {
            return pcuShown;
        }

        return false;
    }

    private boolean getPCUShown() {
        return PersistData.instance().getBoolean("hasHCPCUShown", false);
    }

    public void setPCUShown(boolean shown) {
        // Persists under "hasHCPCUShown", the key the constructor reads when the singleton is
        // created.
        PersistData.instance().putBoolean("hasHCPCUShown", shown);
        pcuShown = shown;

    }

    /**
     * Resets memory and removes both keys, so a later constructor falls back to 0 and the empty
     * string.
     */
    public void clearLastClicked() {
        lastHolidayId = "";
        lastClicked = NONE_CLICKED;
        PersistData.instance().remove("lastClicked");
        PersistData.instance().remove("lastHolidayId");
    }

    public String getLastHolidayId() {
        return lastHolidayId;
    }

    public int getLastClicked() {
        return lastClicked;
    }


    /**
     * Reports a choice only for a non-null id whose id or click code differs from the last one;
     * e.g. after ("a", SEEN_SCREEN), ("a", PURCHASE_CLICKED) posts choice_type "PURCHASED", and
     * repeating it posts nothing. The click code is saved in every case, even for a null id.
     */
    public void setLastClicked(String holidayId, int lastClicked) {
        if (holidayId != null) {
            if (!holidayId.equals(lastHolidayId) || lastClicked != this.lastClicked) {
                PersistData.instance().putString("lastHolidayId", holidayId);
                lastHolidayId = holidayId;
                String choiceType = STR_SEEN_SCREEN;

                if (lastClicked == NO_THANKS_CLICKED)
                    choiceType = STR_NO_THANKS_CLICKED;
                else if (lastClicked == SAVE_LATER_CLICKED)
                    choiceType = STR_SAVE_LATER_CLICKED;
                else if (lastClicked == PURCHASE_CLICKED)
                    choiceType = STR_PURCHASE_CLICKED;
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("holiday_id", holidayId);
                postData.put("choice_type", choiceType);

                postChoice(postData);
            }

        }
        PersistData.instance().putInt("lastClicked", lastClicked);
        this.lastClicked = lastClicked;
    }

    public HolidaySource getHolidaySource() {
        return source;
    }

    public void setHolidaySource(HolidaySource source) {
        this.source = source;
    }

    /**
     * Results are only logged, and onFinish does nothing.
     */
    private void postChoice (HashMap<String,String> info){
        TrackRepository.getInstance().trackHolidayCardChoice(info,new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
            }

            @Override
            public void onFailure(String errMsg) {
                Log.d("UPDATE_CUSTOM_TYPE", "FAILED"+errMsg);
            }
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the view with the current source's name; a null id or null source sends nothing.
     */
    public void trackHolidayCardView (String holidayId){

            if(holidayId != null){

                if(source == null){
                    return;
                }
                String sourceType=source.name();

                TrackRepository.getInstance().trackHolidayCardView(holidayId, sourceType, new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        Log.d("trackHolidayCardView", "SUCCESS");

                    }

                    @Override
                    public void onFailure(String errMsg) {

                        Log.d("trackHolidayCardView", "FAILED");

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

    }

    /**
     * Clear all holiday data: list of prices and items.
     */
    public static void clearAllHolidayData() {
        // Clears the price table and template data before the card items, whose static cleanup
        // also resets the cart.
        MDHolidayCardPriceTable.clearAllData();
        MDHolidayCardTemplateManager.getInstance().clearAllData();
        clearCardItems();
    }
}
