/*
 * Keeps the app's list of font descriptions and turns a font's path or URL into a Typeface. At
 * construction the list is restored from the JSON last saved under kLastFontList, or else filled
 * with a built-in default set; addFontList later replaces it with a server array. Parsing each
 * list queues every non-system font's URL with FontCacheManager, which records it in fontUrls (URL
 * to cached flag), downloads missing files on ParallelExecutor and applies results and listener
 * callbacks through postInMainQuery. createTypeface memoizes Typefaces, loading asset paths
 * directly and remote URLs from the cache, so a remote font yields null until its download has
 * finished.
 */
package com.zalrolix.wrenda.mode;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WDFontManager {


    /**
     * These eleven constants equal the display names of the eleven built-in default fonts the
     * constructor creates.
     */
    public static final String FixedNameHind = "Hind";
    public static final String FixedNameHindMedium = "Hind Medium";
    public static final String FixedNameItim = "Itim";
    public static final String FixedNameLora = "Lora";
    public static final String FixedNamePlayfair = "Playfair";
    public static final String FixedNamePlayfairBold = "Playfair Bold";
    public static final String FixedNameArial = "Arial";
    public static final String FixedNameSlabo = "Slabo";
    public static final String FixedNameAlegreyaSans = "Alegreya Sans";
    public static final String FixedNameLoraItalic = "Lora Italic";
    public static final String FixedNameNiconne = "Niconne";

    /**
     * Key under which addFontList stores the raw JSON array that the constructor parses again on
     * the next launch.
     */
    private static final String kLastFontList = "FontManager_LastFontList";

    /**
     * The holder class is initialized only on the first call, so the single instance, and its
     * constructor's restore-or-default work, are created then.
     */
    public static WDFontManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    /**
     * Keeps fonts whose is_hidden is false; when excludeFoilhidden is true it also drops fonts
     * flagged foiltext hidden. Example: a visible font with is_foiltext_hidden true is returned
     * for false and left out for true.
     */
    public List<WDFont> getFoilSupportFontList(boolean excludeFoilhidden) {
        List<WDFont> list = new ArrayList<>();
        for (WDFont f : this.fontList) {
            if (!f.isIs_hidden() && (!excludeFoilhidden || !f.isIs_foiltext_hidden())) {
                list.add(f);
            }
        }
        return list;
    }


    // 字体缓存是否全部缓完成
    public boolean isAllCached() {
        return FontCacheManager.getInstance().isAllCached();
    }

    // 设置字体缓存监听回调
    public void setCacheListener(IFontCacheListener listener)
    {
        FontCacheManager.getInstance().setCacheListener(listener);
    }

    // 缓存字体库里的所有字体
    public void prepareAll()
    {
        // Set the listener first, or onCompleted for an already fully cached set is not delivered.
        FontCacheManager.getInstance().prepareAll();
    }

    /**
     * onLoadSuccess and onLoadFailed fire once per finished download with its URL, from the
     * runnable posted through postInMainQuery; onCompleted fires when every known URL is cached.
     */
    public interface IFontCacheListener
    {
        void onLoadSuccess(String url);
        void onLoadFailed(String url);
        void onCompleted();
    }

    /**
     * Singleton that tracks remote font files by URL and fetches the missing ones into a cache
     * directory.
     */
    static class FontCacheManager {

        private static String TAG = "FontCacheManager";

        /**
         * URL to cached flag: false while pending or after a failed download, true once the file
         * exists. Entries are added but never removed, and isAllCached treats an empty map as
         * done.
         */
        private HashMap<String, Boolean> fontUrls = new HashMap<>();
        /**
         * URLs with a download task in flight, used to avoid starting a second task for the same
         * URL; each is removed in the posted result callback.
         */
        private ArrayList<String> downloadingUrls = new ArrayList<>();

        private IFontCacheListener cacheListener;

        private static class SingletonLoader {
            private static final FontCacheManager INSTANCE = new FontCacheManager();
        }

        public static FontCacheManager getInstance() {
            return SingletonLoader.INSTANCE;
        }

        private FontCacheManager() {


        }

        // 下载和缓存字体
        public void downloadAndCacheFont(final String imageurl)
        {
            // Skips empty URLs and URLs already marked true; an unknown URL or one marked false
            // goes on.
            if (!TextUtils.isEmpty(imageurl) && (fontUrls.get(imageurl) == null || !fontUrls.get(imageurl))) {

                // The URL is marked pending before the disk check, so isAllCached reports false
                // until the file is confirmed; an existing file flips it to true at once.
                fontUrls.put(imageurl, false);
                String cachePath = generateCachePath(imageurl);
                File file = new File(cachePath);
                if (file.exists()) {
                    fontUrls.put(imageurl, true);
                } else {

                    // A URL already downloading is only re-marked pending, not fetched again.
                    if (!downloadingUrls.contains(imageurl)) {
                        downloadingUrls.add(imageurl);
                        doLoadImage(imageurl, FBYMD5Utils.getStringHash(imageurl));
                    }
                }

            }
        }

        // 字体缓存是否全部缓完成
        public boolean isAllCached()
        {
            // Returns false as soon as one entry is false; an empty map yields true.
            for (Boolean ok : fontUrls.values()) {
                if (!ok) {
                    return  false;
                }
            }
            return true;
        }
        // 设置缓存监听回调
        public void setCacheListener(IFontCacheListener listener)
        {
            cacheListener = listener;
        }
        // 缓所有字体
        public void prepareAll() {
            if (cacheListener != null && isAllCached()) {
                cacheListener.onCompleted();
            } else {

                if (fontUrls == null || fontUrls.size() <= 0) {
                    if (cacheListener != null) {
                        cacheListener.onCompleted();
                    }
                    return;
                }

                // Retries every URL still false, failed ones included. Changing the value of an
                // existing key is not a structural change to a HashMap, so the puts inside
                // downloadAndCacheFont do not break this iteration.
                for (String url : fontUrls.keySet()) {
                    if (!fontUrls.get(url))
                    {
                        downloadAndCacheFont(url);
                    }
                }
            }
        }

        /**
         * Returns a Typeface built from the cached file, or null. A missing file also starts its
         * download, so a later call can succeed; a file that fails to load returns null without a
         * new download.
         */
        public Typeface loadTypeface(String imageurl)
        {
            String cachePath = generateCachePath(imageurl);
            File file = new File(cachePath);
            if (file.exists()) {
                try {
                    return Typeface.createFromFile(cachePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                downloadAndCacheFont(imageurl);
            }
            return null;
        }


        /**
         * Example: with item cache path P the directory is "P/font_asset".
         */
        private String getCacheDir() {
            return String.format("%s/%s", PurpleRainApp.getLastInstance().getItemCachePath(), "font_asset");
        }

        private String generateCachePath(String imageurl) {
            // The file name is the URL's hash plus ".ttf", so the same URL always maps to the same
            // file, which is how later calls find a finished download.
            return getCacheDir() + File.separator + FBYMD5Utils.getStringHash(imageurl) + ".ttf";
        }


        /**
         * Logs and returns if the URL or key is empty; marks the URL cached if its file already
         * exists, otherwise hands a download task to ParallelExecutor.
         */
        private void doLoadImage(String imageurl, String key) {
            if (imageurl != null && imageurl.length() > 0) {
                if (key != null && key.length() > 0) {
                    String cachePath = generateCachePath(imageurl);
                    File file = new File(cachePath);
                    if (!file.exists()) {
                        ParallelExecutor.execute(new DownloadImageRunnable(key, imageurl));
                    } else {
                        fontUrls.put(imageurl, true);
                    }
                } else {
                    Log.e(TAG, "doLoadImage--->key==null!");
                }
            } else {
                Log.e(TAG, "doLoadImage--->imageurl==null!");
            }
        }

        /**
         * Downloads one URL off the calling thread and reports the outcome back through
         * postInMainQuery.
         */
        private class DownloadImageRunnable implements Runnable {

            private String key;
            private String url;

            DownloadImageRunnable(String key, String url) {
                this.key = key;
                this.url = url;
            }

            @Override
            public void run() {

                if (url == null)
                {
                    return;
                }

                String cacheDir = getCacheDir();
                String cachePath = generateCachePath(url);
                // Exits without downloading if the file is already present.
                if (new File(cachePath).exists()) {
                    return;
                }

                File pathDir = new File(cacheDir);
                // createTempFile needs the directory to exist.
                if (!pathDir.exists()) {
                    pathDir.mkdirs();
                }

                boolean result = false;
                int index = 0;

                // up to 3 download attempts
                while (index++ < 3) {
                    File tempfile = null;
                    try {
                        // The temp file sits in the cache directory, so a partial download never
                        // appears under the final name and the rename stays within one directory.
                        tempfile = File.createTempFile("source", ".ttf",
                                new File(cacheDir));
                        result = HttpHelper.pull(url, tempfile.getAbsolutePath());
                        if (result) {
                            File desFile = new File(cachePath);
                            // After a successful pull the loop ends whatever the rename returns;
                            // result then holds the rename outcome, so a failed rename also ends
                            // the attempts.
                            result = tempfile.renameTo(desFile);
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Deletes the temp file when this attempt failed, rename failure included;
                        // after a successful rename it no longer exists under the temp name.
                        if (!result && tempfile != null) {
                            tempfile.delete();
                        }
                    }
                }

                // Copied into a final local so the anonymous runnable below can capture it.
                final boolean finalResult = result;
                PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                    @Override
                    public void run() {

                        // Removing the URL lets a later downloadAndCacheFont call start a new
                        // attempt.
                        downloadingUrls.remove(url);
                        if (finalResult) {

                            fontUrls.put(url, true);
                            if (cacheListener != null) {
                                cacheListener.onLoadSuccess(url);
                            }

                            // onCompleted follows only when this success leaves no URL false; one
                            // failed URL keeps it from firing until a retry succeeds.
                            if (cacheListener != null && isAllCached()) {
                                cacheListener.onCompleted();
                            }

                        } else {
                            // Left false, so prepareAll will try this URL again.
                            fontUrls.put(url, false);
                            if (cacheListener != null) {
                                cacheListener.onLoadFailed(url);
                            }
                        }

                    }
                });
            }
        }
    }

    private static class SingletonLoader {
        private static final WDFontManager INSTANCE = new WDFontManager();
    }

    /**
     * Bad or empty saved JSON is swallowed and leads to the defaults; parsing saved JSON also
     * queues downloads for its non-system fonts.
     */
    private WDFontManager() {


        String lastFontList = PersistData.instance().getString(kLastFontList, "");
        if (!TextUtils.isEmpty(lastFontList)) {
            try {
                JSONArray jsonArray = new JSONArray(lastFontList);
                ArrayList<WDFont> fontList = parseFontList(jsonArray);
                if (fontList != null && fontList.size() > 0) {
                    this.fontList = fontList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The field initializer runs before this body, so fontList is not null here; only an empty
        // list is filled. Default URLs are asset paths, so createTypeface loads them from assets
        // and nothing is queued for download.
        if (this.fontList == null ||this.fontList.size() == 0) {
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Slabo").withFont_export_name("Slabo").withFont_name("Slabo13px-Regular").withIs_hidden(false).withText_tracking(0).withUrl("fonts/Slabo13px-Regular.ttf").withIs_system_font(false).withBounding_box(1.2292317f).withSize_scale(1.f).withTexttopoffset(0.f).build());
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Alegreya Sans").withFont_export_name("Alegreya Sans").withFont_name("AlegreyaSansSC-Medium").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/AlegreyaSansSC-Medium.ttf").withBounding_box(1.4065934f).withSize_scale(1.0952381f).withTexttopoffset(0.f).build());
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Lora").withFont_export_name("Lora").withFont_name("Lora-Regular").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Lora-Regular.ttf").withBounding_box(1.1690822f).withSize_scale(1.f).withTexttopoffset(0.f).build());
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Lora Italic").withFont_export_name("Lora Italic").withFont_name("Lora-Italic").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Lora-Italic.ttf").withBounding_box(1.1726501f).withSize_scale(1.f).withTexttopoffset(0.f).build());
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Niconne").withFont_export_name("Niconne").withFont_name("Niconne-Regular").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Niconne-Regular.ttf").withBounding_box(1.200248f).withSize_scale(1.3809524f).withTexttopoffset(0.f).build());
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Playfair").withFont_export_name("Playfair").withFont_name("PlayfairDisplay-Regular").withIs_system_font(false).withIs_hidden(false).withText_tracking(0).withUrl("fonts/PlayfairDisplay-Regular.ttf").withBounding_box(1.3818182f).withSize_scale(0.95238096f).withTexttopoffset(0.f).build());
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Playfair Bold").withFont_export_name("Playfair Bold").withFont_name("PlayfairDisplay-Bold").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/PlayfairDisplay-Bold.ttf").withBounding_box(1.3793551f).withSize_scale(0.95238096f).withTexttopoffset(0.f).build());
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Hind").withFont_export_name("Hind").withFont_name("Hind-Regular").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Hind-Regular.ttf").withBounding_box(1.7894737f).withSize_scale(1.0476191f).withTexttopoffset(0.f).build());
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Itim").withFont_export_name("Itim").withFont_name("Itim-Regular").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Itim-Regular.ttf").withBounding_box(1.3483146f).withSize_scale(1.0952381f).withTexttopoffset(0.f).build());

            // System font with an empty URL, which getFirstSystemFont returns from the default
            // list.
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Arial").withFont_export_name("Arial").withFont_name("Arial").withIs_hidden(false).withIs_system_font(true).withText_tracking(0).withUrl("").withBounding_box(1.2292317f).withSize_scale(0.9238095f).withTexttopoffset(0.f).build());

            // Hidden, so getFoilSupportFontList leaves it out.
            this.fontList.add((new WDFont.Builder()).withFont_display_name("Hind Medium").withFont_export_name("Hind Medium").withFont_name("Hind-Medium").withIs_hidden(true).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Hind-Medium.ttf").withBounding_box(1.7894737f).withSize_scale(1.0476191f).withTexttopoffset(0.f).build());
        }
    }


    private IFontCacheListener cacheListener;
    private  ArrayList<WDFont> fontList = new ArrayList<>();
    /**
     * Cache keyed by asset path or URL; only non-null results are stored, so a remote font still
     * downloading is looked up again on the next call.
     */
    private HashMap<String, Typeface> mTypeFaceMap = new HashMap<>();

    /**
     * Matches font name, export name or display name, ignoring case, in list order; otherwise
     * returns the first font. Example: "lora italic" matches display name "Lora Italic". The list
     * is never empty after construction, since addFontList replaces it only with a non-empty list.
     */
    public WDFont getFont(String fontName) {

        for (WDFont font : this.fontList) {
            if (font.getFont_name().equalsIgnoreCase(fontName) || font.getFont_export_name().equalsIgnoreCase(fontName) || font.getFont_display_name().equalsIgnoreCase(fontName)) {
                return font;
            }
        }
		return this.fontList.get(0);
    }
    /**
     * Returns the first font flagged as a system font, or the first font when none is.
     */
    public WDFont getFirstSystemFont()
    {
        for (WDFont font : this.fontList) {
            if (font.isIs_system_font()) {
                return font;
            }
        }
        return this.fontList.get(0);
    }

    /**
     * A URL starting with "http" goes through the download cache; anything else is read as an
     * asset path, e.g. "fonts/Lora-Regular.ttf".
     */
    Typeface createTypeface(String webNameOrPath) {
        if (this.mTypeFaceMap == null) {
            return null;
        } else if (webNameOrPath == null) {
            return null;
        } else {
            Typeface tf = this.mTypeFaceMap.get(webNameOrPath);
            if (tf != null) {
                return tf;
            } else {
                if (webNameOrPath.startsWith("http")) {
                    tf = FontCacheManager.getInstance().loadTypeface(webNameOrPath);
                } else {
                    tf = Typeface.createFromAsset(PurpleRainApp.getLastInstance().getAssets(), webNameOrPath);
                }

                if (tf != null) {
                    this.mTypeFaceMap.put(webNameOrPath, tf);
                }

                return tf;
            }
        }
    }

    /**
     * The list and saved JSON change only when parsing yields at least one font, so an empty or
     * unparseable array keeps the current list; parsing has already queued the new downloads.
     */
    public void addFontList(JSONArray array)
    {
        ArrayList<WDFont> fonts = parseFontList(array);
        if (fonts != null && fonts.size() > 0) {
            this.fontList = fonts;
            PersistData.instance().putString(kLastFontList, array.toString());

        }
    }

    private ArrayList<WDFont> parseFontList(JSONArray array)
    {
        // Returns null for a null or empty array so callers keep their current list.
        if (array == null) {
            return null;
        }
        int len = array.length();
        if (len == 0) {
            return null;
        }

        ArrayList<WDFont> fonts = new ArrayList<>();
        for(int i = 0; i < len; ++i) {
            WDFont font;
            // Entries that are not JSON objects are skipped.
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject != null) {
                // Missing numbers default to bounding_box 1.0, size_scale 1.0, text_tracking 0,
                // text_top_offset 0.0 and multiline_leading_and 1.0; missing strings become "".
                font = (new WDFont.Builder()).withBounding_box((float)jsonObject.optDouble("bounding_box", 1.0D)).withFont_display_name(jsonObject.optString("font_display_name")).withFont_export_name(jsonObject.optString("font_export_name")).withFont_name(jsonObject.optString("font_name")).withIs_hidden(Utils.optBoolean(jsonObject, "is_hidden", false)).withIs_foiltext_hidden(Utils.optBoolean(jsonObject, "is_foiltext_hidden", false)).withIs_system_font(Utils.optBoolean(jsonObject, "is_system_font", false)).withSize_scale((float)jsonObject.optDouble("size_scale", 1.0D)).withText_tracking(jsonObject.optInt("text_tracking", 0)).withUrl(jsonObject.optString("url")).withTexttopoffset((float)jsonObject.optDouble("text_top_offset", 0.0D)).withCodePointRange(jsonObject.optString("char_ranges")).withMultiline_leading_and((float)jsonObject.optDouble("multiline_leading_and", 1.0D)).build();
                fonts.add(font);
                // 非系统字体，下载和持久化
                if (!font.isIs_system_font()) {
                    // An empty URL is ignored by downloadAndCacheFont.
                    FontCacheManager.getInstance().downloadAndCacheFont(font.getUrl());
                }
            }
        }
        return fonts;
    }
}
