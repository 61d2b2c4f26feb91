/*
 * Keeps a subclass-supplied list of WDFont entries and turns font keys into Typeface objects,
 * loading asset paths directly and URL keys through a shared download cache. Name lookups fall
 * back to the first listed font, and createTypeface keeps each loaded Typeface per manager
 * instance. Remote fonts are stored as hashed .ttf files under a font_asset cache folder. The
 * process-wide FontCacheManager marks each URL as uncached or cached, downloads missing files on
 * ParallelExecutor with up to three tries, and reports results to its one listener from a task
 * posted to the main thread.
 */
package com.zalrolix.calendar.mode;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class CALBaseFontManager {
    // the font name which can not be changed. It is used when download font files.
    public static final String FixedNamePlayfair = "Playfair";
    public static final String FixedNamePlayfairBold = "Playfair Bold";
    public static final String FixedNameAlegreyaSans = "Alegreya Sans";

    public static final String FixedNameAldineLtBt = "Aldine Lt Bt";
    public static final String FixedNameAldineLtBt0 = "Aldine Lt Bt 0";
    public static final String FixedNameAldineLtBtLight = "Aldine Lt Bt Light";
    public static final String FixedNameAldineBtRoman = "Aldine Bt Roman";
    public static final String FixedNameFuturaBkBt = "Futura Bk Bt";
    public static final String FixedNameFuturaHvBt = "Futura Hv Bt";
    public static final String FixedNameArial = "Arial";
    public static final String FixedNameHind = "Hind";
    public static final String FixedNameHindMedium = "Hind Medium";
    public static final String FixedNameItim = "Itim";
    public static final String FixedNameLora = "Lora";
    public static final String FixedNameLoraItalic = "Lora Italic";
    public static final String FixedNameNiconne = "Niconne";
    public static final String FixedNameSlabo = "Slabo";

    public static final String FixedNameModenaScript = "Modena Script";

    private IFontCacheListener cacheListener;

    /**
     * Typefaces already built, keyed by the asset path or URL given to createTypeface; only
     * successful loads are stored, never the fallback font.
     */
    private HashMap<String, Typeface> mTypeFaceMap = new HashMap<>();

    public CALBaseFontManager() {
    }

    public abstract ArrayList<WDFont> getFontList();
    public abstract void setFontList(ArrayList<WDFont> fontList);

    protected abstract void saveFontListToCache(String content);
    protected abstract WDFont parseFontFromJson(JSONObject jsonObject);

    /**
     * Returns the visible fonts in list order. It works on a shallow clone, so removing hidden
     * entries leaves the subclass's list untouched; for example, [A, hidden B, C] gives [A, C].
     */
    public WDFont[] getFontArray() {
        List<WDFont> tempList = (ArrayList<WDFont>)(getFontList().clone());
        Iterator<WDFont> ite = tempList.iterator();
        while (ite.hasNext())
        {
            WDFont item = ite.next();
            if (item.isIs_hidden())
            {
                ite.remove();
            }
        }
        return tempList.toArray(new WDFont[]{});
    }

    /**
     * Compares fontName, ignoring case, with the internal, export and display names and returns
     * the first match. A null or empty list gives null. An unknown name gives the first font, so
     * any non-empty list always yields a font.
     */
    public WDFont getFont(String fontName) {
        List<WDFont> fontList = getFontList();
        if (null == fontList || fontList.size() <=0){
            return null;
        }
        for (WDFont font : fontList) {
            if (font.getFont_name().equalsIgnoreCase(fontName) || font.getFont_export_name().equalsIgnoreCase(fontName) || font.getFont_display_name().equalsIgnoreCase(fontName)) {
                return font;
            }
        }
        return fontList.get(0);
    }

    /**
     * return first preset font,in assets/fonts folder.
     *
     * @return
     */
    public WDFont getFirstSystemFont() {
        // Needs a non-null, non-empty list, because when no font has the system flag the fallback
        // reads index 0.
        List<WDFont> fontList = getFontList();
        for (WDFont item : fontList)
        {
            if(item.isIs_system_font()){
                return item;
            }
        }
        return fontList.get(0);
    }

    /**
     * Resolves a key to a Typeface by checking the map first, then the download cache for keys
     * starting with http, and otherwise treating the key as an asset path. If nothing loads, it
     * returns the first system font's Typeface without storing it, so a later call with the same
     * key tries again and can pick up a font whose download has since finished.
     */
    Typeface createTypeface(String key) {
        if (mTypeFaceMap == null) {
            return null;
        }

        if (key == null) {
            return null;
        }

        Typeface t = mTypeFaceMap.get(key);
        if (t != null) {
            return t;
        }

        if (key.startsWith("http")) {
            t = FontCacheManager.getInstance().loadTypeface(key);
        } else {
            if(!TextUtils.isEmpty(key)){
                t = Typeface.createFromAsset(AppInfo.getApplication().getAssets(), key);
            }

        }

        if (t != null) {
            mTypeFaceMap.put(key, t);
        }
        else {
            t = getFirstSystemFont().getTypeface();

            // Each failed load is sent as a tracking event built from the install ID and the key.
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "FontManager", "createTypeface",
                    CALPreference.getInstallID() + "-" + CALPreference.getInstallID() + "-" + key, 1L);
        }
        return t;
    }

    /**
     * Sorts in place by ascending getSort(); for example, sort values 3, 1, 2 end up as 1, 2, 3. A
     * null or empty list is left as it is.
     */
    protected static void sortFonts(List<WDFont> fonts) {
        if (null != fonts && !fonts.isEmpty()) {
            Collections.sort(fonts, new Comparator<WDFont>() {
                @Override
                public int compare(WDFont font, WDFont font2) {
                    return font.getSort() - font2.getSort();
                }
            });
        }
    }

    // -- cache mechanism related.
    public boolean isAllCached(){
        return FontCacheManager.getInstance().isAllCached();
    }

    /**
     * The listener is stored on the single FontCacheManager, so every manager instance shares it,
     * and a later call replaces the earlier listener.
     */
    public void setCacheListener(IFontCacheListener listener){
        FontCacheManager.getInstance().setCacheListener(listener);
    }

    public void prepareAll(){
        FontCacheManager.getInstance().prepareAll();
    }

    /**
     * Download cache for remote fonts, with one instance per process. fontUrls maps each URL seen
     * to whether its file is on disk. downloadingUrls holds URLs whose download is in flight, so a
     * second request for the same URL does not start another download.
     */
    static class FontCacheManager {
        private static String TAG = "FontCacheManager";

        private HashMap<String, Boolean> fontUrls = new HashMap<>();

        private CopyOnWriteArrayList<String> downloadingUrls = new CopyOnWriteArrayList<>();

        private IFontCacheListener cacheListener;

        private FontCacheManager(){

        }

        public static FontCacheManager getInstance()
        {
            return SingletonLoader.INSTANCE;
        }

        private static class SingletonLoader
        {
            private static final FontCacheManager INSTANCE = new FontCacheManager();
        }

        /**
         * Skips a URL that is already marked true. Otherwise it marks the URL false first, so
         * isAllCached stays false until the file is confirmed. It then returns if the file exists,
         * which sets the mark to true, or if a download is already running; in any other case it
         * starts a download.
         */
        public void downloadAndCacheFont(String url){
            if(TextUtils.isEmpty(url)){
                return;
            }

            // already get the cached, then skip.
            if(fontUrls.get(url) != null){
                boolean bcached = fontUrls.get(url);
                if(bcached){
                    return;
                }
            }

            fontUrls.put(url, false);
            String cachePath = generateCachePath(url);
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                // already cached.
                fontUrls.put(url, true);
                return;
            } else {
                if (downloadingUrls.contains(url)) {
                    // it is downloading, wait it's done, then procede.
                    return;
                }
                else {
                    // not in downloading list, execute it.
                    downloadingUrls.add(url);
                    String key = FBYMD5Utils.getStringHash(url);
                    doLoadImage(url, key);
                }
            }
        }

        /**
         * True when no URL is marked false, and this includes an empty map; for example, {a: true,
         * b: false} gives false.
         */
        public boolean isAllCached(){
            boolean isAllCached = true;
            Iterator<Boolean> ite = fontUrls.values().iterator();
            while (ite.hasNext()){
                if(ite.next() == false){
                    isAllCached = false;
                    break;
                }
            }
            return isAllCached;
        }

        public void setCacheListener(IFontCacheListener cacheListener){
            this.cacheListener = cacheListener;
        }

        /**
         * With a listener set and every URL cached, it reports completion at once. Otherwise it
         * restarts each URL still marked false, or reports completion when no URL is known. Each
         * download later reports through the listener.
         */
        public void prepareAll(){
            if(cacheListener != null && isAllCached()){
                cacheListener.onCompleted();
            }
            else {
                if(fontUrls != null && fontUrls.size() > 0){
                    for(String fontUrl : fontUrls.keySet()){
                        if (fontUrls.get(fontUrl) == false){
                            downloadAndCacheFont(fontUrl);
                        }
                    }
                }else {
                    if(cacheListener != null){
                        cacheListener.onCompleted();
                    }
                }
            }
        }

        /**
         * Returns the Typeface read from the cached file, or null if that file is missing or
         * unreadable. A missing file also starts a background download, so a later call can
         * succeed.
         */
        public Typeface loadTypeface(String fontUrl) {
            Typeface typeface = null;

            String fontPath = generateCachePath(fontUrl);
            File fontFile = new File(fontPath);
            if (fontFile.exists()) {
                try {
                    typeface = Typeface.createFromFile(fontPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                downloadAndCacheFont(fontUrl);
            }
            return typeface;
        }

        private String getCacheDir() {
            String folderName = "font_asset";
            return String.format("%s/%s", FileUtil.getCachePath(AppInfo.getApplication()), folderName);
        }

        /**
         * Maps a URL to <cache dir>/<hash>.ttf using getStringHash, so the same URL always
         * resolves to the same file and the file's existence alone marks the URL as cached.
         */
        private String generateCachePath(String itemId) {
            String key = FBYMD5Utils.getStringHash(itemId);
            return getCacheDir() + File.separator + key + ".ttf";
        }

        private void doLoadImage(final String url, String key) {
            if (url == null || url.length() <= 0) {
                Log.e(TAG, "doLoadImage--->imageurl==null!");
                return;
            }

            if (key == null || key.length() <= 0) {
                Log.e(TAG, "doLoadImage--->key==null!");
                return;
            }

            String fontPath = generateCachePath(url);
            File fontFile = new File(fontPath);
            if(!fontFile.exists()){
                Runnable runnable = new DownloadImageRunnable(key, url);
                ParallelExecutor.execute(runnable);
            }else{
                fontUrls.put(url, true);
            }

        }

        private class DownloadImageRunnable implements Runnable {

            private String key;
            private String url;

            DownloadImageRunnable(String key, String url) {
                this.key = key;
                this.url = url;
            }

            @Override
            public void run() {
                if (url == null) {
                    return;
                }

                final String dir = getCacheDir();
                boolean result = false;

                String cachePath = generateCachePath(url);
                File cacheFile = new File(cachePath);

                if (cacheFile.exists()) {
                    // already cached, nothing to download
                    return;
                }

                File d = new File(dir);
                if (!d.exists()) {
                    d.mkdirs();
                }

                // Makes up to three attempts. Each attempt pulls into a new temp file in the cache
                // folder and renames it onto the final path only after the pull succeeds, so a
                // partial download never sits at the path that counts as cached. An IOException
                // moves on to the next attempt. Once a pull succeeds, the loop ends whether or not
                // the rename works.
                for (int i = 0; i < 3; i++) {
                    File retFile = null;
                    try {
                        retFile = File.createTempFile("source", ".ttf", new File(dir));
                        result = CALHttpHelper.pull(url, retFile.getAbsolutePath());
                        if (result) {
                            result = retFile.renameTo(new File(cachePath));
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Deletes the temp file of any attempt that did not end in a successful
                        // rename.
                        if (!result && retFile != null) {
                            retFile.delete();
                        }
                    }
                }

                // UI Thread.
                final boolean finalResult = result;
                AppInfo.getApplication().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {

                        // Clearing the in-flight mark lets a later downloadAndCacheFont or
                        // prepareAll try this URL again.
                        downloadingUrls.remove(url);
                        if(finalResult){
                            fontUrls.put(url, true);

                            if(cacheListener != null){
                                cacheListener.onLoadSuccess(url);
                            }

                            // onCompleted fires only when this success leaves no URL marked false.
                            if(cacheListener != null && isAllCached()){
                                cacheListener.onCompleted();
                            }
                        }
                        else {
                            // A failure keeps the URL marked false so that prepareAll retries it,
                            // and the failure is sent as a tracking event.
                            fontUrls.put(url, false);

                            if(cacheListener != null){
                                cacheListener.onLoadFailed(url);
                            }

                            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "FontManager", "loadFont",
                                    CALPreference.getInstallID() + "-" + CALPreference.getInstallID() + "-" + url, 1L);
                        }
                    }
                });

            }
        }
    }

    /**
     * Download results arrive from the posted main-thread task. prepareAll may also call
     * onCompleted directly on the caller's thread.
     */
    public interface IFontCacheListener {
        void onLoadSuccess(String fontUrl);
        void onLoadFailed(String fontUrl);
        void onCompleted();
    }

}
