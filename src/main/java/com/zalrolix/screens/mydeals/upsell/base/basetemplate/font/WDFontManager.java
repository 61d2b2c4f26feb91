/*
 * Keeps the app's font catalogue and turns font paths into Typeface objects, downloading remote
 * font files into a local cache. The outer singleton holds the font list, which is restored from
 * persisted JSON at construction or replaced by addFontList. Parsing that list hands each
 * non-system font's URL to the nested FontCacheManager singleton. FontCacheManager records each
 * URL's cached state in a map, downloads missing files on ParallelExecutor threads, and posts each
 * result back to the main looper, where it updates that state and notifies the one registered
 * IFontCacheListener. createTypeface memoises Typefaces by path, reading remote fonts only from
 * the on-disk cache and other paths from the app's assets.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate.font;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WDFontManager {
    /**
     * Preference key under which the last accepted font list JSON is stored and read back by the
     * constructor.
     */
    private static final String kLastFontList = "FontManager_LastFontList";
    private static class SingletonLoader {
        private static final WDFontManager INSTANCE = new WDFontManager();
    }
    public static WDFontManager getInstance() {
        return WDFontManager.SingletonLoader.INSTANCE;
    }
    /**
     * Typefaces keyed by the exact string passed to createTypeface; failed loads are not stored,
     * so they are tried again on the next call.
     */
    private  HashMap<String, Typeface> mTypeFaceMap = new HashMap<>();

    private WDFontManager(){
        // Field initializers run before this body, so fontList already holds an empty list here. A
        // stored list replaces it only if it parses to at least one font, and parsing it also
        // queues downloads for its non-system fonts.
        String json = PersistData.instance().getString(kLastFontList, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray fontsArray = new JSONArray(json);
                ArrayList<WDFont> fonts = parseFontList(fontsArray);
                if (fonts != null && fonts.size() > 0) {
                    fontList = fonts;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fontList == null) {
            fontList = new ArrayList<>();
        }
        // With nothing restored, an Arial system font with no URL is added, so the list is never
        // empty and the get(0) fallbacks below always find an entry.
        if (fontList.size() == 0) {
            fontList.add(new WDFont.Builder()
                            .withFont_display_name(FixedNameArial)
                            .withFont_export_name(FixedNameArial)
                            .withFont_name(FixedNameArial)
                            .withIs_hidden(false)
                            .withIs_system_font(true)
                            .withText_tracking(0)
                            .withUrl("")
                            .withBounding_box(1.2292317f)
                            .withSize_scale(0.9238095f)
                            .withTexttopoffset(0.0f)
                            .withLetterSpacing(0.0f)
                            .build());
        }
    }


    /**
     * Replaced as a whole rather than edited, and every assignment in this class installs a
     * non-empty list.
     */
    private  ArrayList<WDFont> fontList = new ArrayList<>();
    public static final String FixedNameArial = "Arial";
    public static final int RETRY_TIME = 3;

    /**
     * Filters a shallow clone, so hidden fonts stay in fontList and can still be found through
     * getFont.
     */
    public WDFont[] getFontList() {
        ArrayList<WDFont> fonts = (ArrayList<WDFont>)fontList.clone();
        fonts.removeIf(WDFont::isIs_hidden);
        return fonts.toArray(new WDFont[0]);
    }

    /**
     * Compares the name case-insensitively with the internal, export and display names, in list
     * order, and returns the first match. An unknown or null name gives the first font instead of
     * null.
     */
    public WDFont getFont(String name) {
        for (WDFont font: fontList) {
            if (font.getFont_name().equalsIgnoreCase(name) || font.getFont_export_name().equalsIgnoreCase(name) || font.getFont_display_name().equalsIgnoreCase(name)) {
                return font;
            }
        }
        return fontList.get(0);
    }

    /**
     * Falls back to the first font when no entry is flagged as a system font.
     */
    public WDFont getFirstSystemFont() {
        for (WDFont displayFont : fontList) {
            if (displayFont.isIs_system_font()) {
                return displayFont;
            }
        }
        return fontList.get(0);
    }

    /**
     * Paths starting with "http" are read only from the on-disk cache. If that file is missing,
     * loadTypeface starts a download and returns null, which callers must handle. Any other path
     * is opened as an asset.
     */
    public Typeface createTypeface(String path) {
        if (mTypeFaceMap == null) {
            return null;
        }
        if (path == null) {
            return null;
        }

        Typeface typeface = mTypeFaceMap.get(path);
        if (typeface != null) {
            return typeface;
        } else {
            if (path.startsWith("http")) {
                typeface = FontCacheManager.getInstance().loadTypeface(path);
            } else {
                typeface = Typeface.createFromAsset(AppInfo.getApplication().getAssets(), path);
            }
            // Only non-null results are memoised, so a font whose download finishes later loads on
            // a following call.
            if (typeface != null) {
                mTypeFaceMap.put(path, typeface);
            }
            return typeface;
        }
    }

    /**
     * A null or empty array leaves both the current list and the stored copy unchanged. A
     * non-empty array replaces the list and is saved as raw JSON for the next start.
     */
    public void addFontList(JSONArray fontsArray) {
        ArrayList<WDFont> fonts = parseFontList(fontsArray);
        if (fonts != null && fonts.size() > 0) {
            fontList = fonts;
            PersistData.instance().putString(kLastFontList, fontsArray.toString());
        }
    }

    /**
     * Builds one font per JSON object entry, skipping entries that are not objects, and returns
     * null rather than an empty list for empty input. Missing bounding_box and size_scale default
     * to 1.0, other missing numbers to 0, and missing strings become empty. As a side effect,
     * every non-system font's URL is passed to the cache manager, which ignores an empty URL.
     */
    private ArrayList<WDFont> parseFontList(JSONArray fontsArray) {
        if (fontsArray == null || fontsArray.length() == 0) {
            return null;
        }
        ArrayList<WDFont> fonts = new ArrayList<>();
        for (int i = 0; i < fontsArray.length(); i++) {
            JSONObject fontObject = fontsArray.optJSONObject(i);
            if (fontObject != null) {
                WDFont font = new WDFont.Builder()
                        .withBounding_box((float)fontObject.optDouble("bounding_box", 1.0f))
                        .withFont_display_name(fontObject.optString("font_display_name"))
                        .withFont_export_name(fontObject.optString("font_export_name"))
                        .withFont_name(fontObject.optString("font_name"))
                        .withIs_hidden(JSONUtil.optBoolean(fontObject, "is_hidden", false))
                        .withIs_system_font(JSONUtil.optBoolean(fontObject, "is_system_font", false))
                        .withSize_scale((float)fontObject.optDouble("size_scale", 1.0f))
                        .withText_tracking(fontObject.optInt("text_tracking", 0))
                        .withUrl(fontObject.optString("url"))
                        .withTexttopoffset((float)fontObject.optDouble("text_top_offset", 0.0f))
                        .withLetterSpacing((float)fontObject.optDouble("text_spacing_android", 0.0f))
                        .withSortIndex(fontObject.optInt("sort"))
                        .withEditFontSize(fontObject.optInt("edit_font_size_android"))
                        .withCodePointRange(fontObject.optString("char_ranges"))
                        .withMultiline_leading_and((float)fontObject.optDouble("multiline_leading_and", 0))
                        .build();
                fonts.add(font);
                if (!(font.isIs_system_font())) {
                    FontCacheManager.getInstance().downloadAndCacheFont(font.getUrl());
                }
            }
        }
        return fonts;
    }

    public boolean isAllCached() {
        return FontCacheManager.getInstance().isAllCached();
    }

    public void setCacheListener(IFontCacheListener listener) {
        FontCacheManager.getInstance().setCacheListener(listener);
    }

    /**
     * Retries every URL not yet cached. If nothing is pending, onCompleted is called at once on
     * the caller's thread.
     */
    public void prepareAll() {
        FontCacheManager.getInstance().prepareAll();
    }

    /**
     * Download results arrive on the main looper. onCompleted follows a success only when every
     * registered URL is cached, and it is not sent after a failure.
     */
    public interface IFontCacheListener {
        void onLoadSuccess(String url);
        void onLoadFailed(String url);
        void onCompleted();
    }

    public static class FontCacheManager {
        private static String TAG = "FontCacheManager";
        /**
         * Maps each registered URL to whether its font file is known to be on disk; false means
         * the download is pending or has failed.
         */
        private HashMap<String, Boolean> fontUrls = new HashMap<>();
        /**
         * URLs with a download in flight, so a second request for the same URL does not start
         * another download.
         */
        private ArrayList<String> downloadingUrls = new ArrayList<>();
        /**
         * Only one listener is held, and setting another replaces it.
         */
        private IFontCacheListener cacheListener;

        private static class SingletonLoader {
            private static final FontCacheManager INSTANCE = new FontCacheManager();
        }
        public static FontCacheManager getInstance() {
            return SingletonLoader.INSTANCE;
        }
        private FontCacheManager(){}

        public void downloadAndCacheFont(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // A URL already marked cached returns at once. Otherwise the URL is registered as not
            // cached before the disk check, so isAllCached reports false until the file is
            // confirmed.
            if (fontUrls.get(url) != null && fontUrls.get(url)) {
                return;
            }
            fontUrls.put(url, false);
            String localPath =  generateCachePath(url);
            File fontFile = new File(localPath);
            if (fontFile.exists()) {
                fontUrls.put(url, true);
                return;
            }

            if (downloadingUrls.contains(url)) {
                return;
            }

            downloadingUrls.add(url);
            // Downstream code only checks the hash key for emptiness; the file name comes from
            // generateCachePath.
            doLoadImage(url, FBYMD5Utils.getStringHash(url));
        }

        /**
         * An empty map counts as all cached.
         */
        public boolean isAllCached() {
            for (Boolean cached : fontUrls.values()) {
                if (!(cached)) {
                    return false;
                }
            }
            return true;
        }

        public void setCacheListener(IFontCacheListener listener) {
            this.cacheListener = listener;
        }

        public void prepareAll() {
            if (cacheListener != null && isAllCached()) {
                cacheListener.onCompleted();
                return;
            }

            if (fontUrls == null || fontUrls.size() == 0) {
                if (cacheListener != null) {
                    cacheListener.onCompleted();
                }
                return;
            }
            // downloadAndCacheFont only puts values for keys that already exist, which does not
            // change the map's structure, so iterating keySet here does not throw.
            for (String url: fontUrls.keySet()) {
                Boolean cached = fontUrls.get(url);
                if (cached == null || !cached) {
                    downloadAndCacheFont(url);
                }
            }
        }

        /**
         * Returns null when the file is missing or cannot be read as a font. A missing file also
         * triggers a download, so a later call can succeed.
         */
        public Typeface loadTypeface(String url) {
            Typeface typeface = null;
            String localFontPath = generateCachePath(url);
            File fontFile = new File(localFontPath);
            if (fontFile.exists()) {
                try {
                    typeface = Typeface.createFromFile(localFontPath);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                downloadAndCacheFont(url);
            }
            return typeface;
        }

        private String getCacheDir() {
            // Cached fonts live in a font_asset subfolder of the app cache directory, which the
            // download task creates if it is absent.
            return String.format("%s/%s", AppInfo.getApplication().getApplicationContext().getCacheDir().getPath(), "font_asset");
        }

        private String generateCachePath(String url) {
            // Each URL maps to one file named by its hash plus .ttf, so the same URL reuses the
            // same file across runs.
            return getCacheDir() + File.separator + FBYMD5Utils.getStringHash(url) + ".ttf";
        }

        private void doLoadImage(String imageurl, String key) {
            if (imageurl == null || imageurl.length() <= 0) {
                Log.e(TAG, "doLoadImage--->imageurl==null!");
            } else {
                if (key == null || key.length() <= 0) {
                    Log.e(TAG, "doLoadImage--->key==null!");
                } else {
                    String localFontPath = generateCachePath(imageurl);
                    File fontFile = new File(localFontPath);
                    // The file is checked again in case it appeared after the caller's check. The
                    // download itself runs off the calling thread.
                    if (!fontFile.exists()) {
                        ParallelExecutor.execute(new DownloadImageRunnable(key, imageurl));
                    }else {
                        fontUrls.put(imageurl, true);
                    }
                }
            }
        }

        private class DownloadImageRunnable implements Runnable {
            private String key;
            private String url;

            DownloadImageRunnable(String key, String src) {
                this.key = key;
                this.url = src;
            }

            @Override
            public void run() {
                if (this.url != null) {
                    String fontCacheDir = getCacheDir();
                    String fontCachePath = generateCachePath(this.url);
                    File fontFile = new File(fontCachePath);
                    if (fontFile.exists()) {
                        return;
                    } else {
                        File cacheDir = new File(fontCacheDir);
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }

                        boolean downloadSuccess = false;
                        // Makes up to RETRY_TIME (3) attempts, each into a fresh temp file in the
                        // cache folder. The first successful pull ends the loop even if the rename
                        // then fails, in which case downloadSuccess reflects the rename result.
                        for (int i = 0; i < RETRY_TIME; i++) {
                            File tempFile = null;
                            try {
                                tempFile = File.createTempFile("source", ".ttf", new File(fontCacheDir));
                                downloadSuccess = HttpHelper.pull(this.url, tempFile.getAbsolutePath());
                                if (downloadSuccess) {
                                    // Writing to a temp file and renaming it means the cache path
                                    // only appears once the file is complete. This matters because
                                    // every cache check here only tests whether the file exists.
                                    downloadSuccess = tempFile.renameTo(new File(fontCachePath));
                                    break;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Removes a failed attempt's temp file; after a successful rename
                                // the file no longer exists under its temp name.
                                if (!downloadSuccess && tempFile != null) {
                                    tempFile.delete();
                                }
                            }
                        }


                        // Copied into a final local so the posted runnable can capture it.
                        boolean finalResult = downloadSuccess;
                        (new Handler(AppInfo.getApplication().getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main looper, so the bookkeeping and the listener
                                // callbacks for each download happen on the main thread.
                                downloadingUrls.remove(DownloadImageRunnable.this.url);
                                if (finalResult) {
                                    fontUrls.put(DownloadImageRunnable.this.url, true);

                                    if (cacheListener != null) {
                                        cacheListener.onLoadSuccess(DownloadImageRunnable.this.url);
                                    }

                                    // onCompleted fires only when this success leaves no URL
                                    // pending or failed.
                                    if (cacheListener != null && isAllCached()) {
                                        cacheListener.onCompleted();
                                    }
                                } else {
                                    fontUrls.put(DownloadImageRunnable.this.url, false);
                                    if (cacheListener != null) {
                                        cacheListener.onLoadFailed(DownloadImageRunnable.this.url);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Short form with these defaults: visible, not a system font, tracking 0, bounding box 1.0,
     * size scale 1.0 and top offset 0.
     */
    public static WDFont createWDFontObject(String display_name, String export_name, String font_name, String online_url, String local_path) {
        return createWDFontObject(display_name, export_name, font_name, online_url, local_path, false, false, 0, 1.0f, 1.0f, 0.0f);
    }

    /**
     * scaleValue is passed as the bounding box and fontSize as the size scale. trackingValue is
     * truncated toward zero, so 2.7 becomes 2. local_path goes to the face URL field, which
     * parseFontList never sets.
     */
    public static WDFont createWDFontObject(String display_name, String export_name, String font_name, String online_url,String local_path, boolean isHidden, boolean isSystemFont, float trackingValue, float scaleValue, float fontSize, float textOffsetValue) {
        return new WDFont.Builder()
                .withFont_display_name(display_name)
                .withFont_export_name(export_name)
                .withFont_name(font_name)
                .withUrl(online_url)
                .withFace_url_s(local_path)
                .withIs_hidden(isHidden)
                .withIs_system_font(isSystemFont)
                .withText_tracking((int) trackingValue)
                .withBounding_box(scaleValue)
                .withSize_scale(fontSize)
                .withTexttopoffset(textOffsetValue)
                .build();
    }
}
