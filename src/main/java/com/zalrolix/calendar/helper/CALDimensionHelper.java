/*
 * Holds print-dimension tables for calendar products and answers size, bleed, page-ratio and spine
 * queries for a photo book. load parses a JSON object keyed by dimension version into a map of
 * DimensionModel per dimension key, then picks a "latest" model from the highest version. Lookups
 * go through getDimension, which falls back to that latest model and then to a built-in default
 * when nothing matches. It also picks size-suffixed drawable resources from a view's pixel size
 * and builds the spine caption slot for the current book. All state sits in one lazily created
 * instance.
 */
package com.zalrolix.calendar.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALSpineSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALDimensionHelper
{
    public static final int DRAWABLE_S = 1;
    public static final int DRAWABLE_M = 2;
    public static final int DRAWABLE_L = 3;
    public static final int DRAWABLE_XL = 4;
    public static final String VERSION_DEFAULT = "1.3";
    public static final boolean IS_TEST = false;
    private static final String TAG = CALDimensionHelper.class.getSimpleName();
    private DisplayMetrics metrics = null;
    /**
     * Version string to (dimension key to model); load rebuilds it and getDimension reads it with
     * the key from CALSKU.getDimensionKey().
     */
    private HashMap<String, HashMap<String, DimensionModel>> mCalendarDimensions = new HashMap<>();
    /**
     * Model chosen by initLatestDimension after each load; null until a load yields at least one
     * version.
     */
    private DimensionModel mCalendarLatestDimension = null;
    private static CALDimensionHelper mInstance = null;

    /**
     * Reads the default display metrics once at creation, so this needs the application from
     * AppInfo to be set first.
     */
    private CALDimensionHelper() {
        metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }
    /**
     * Lazily creates the single instance on first call; every later call returns that same object.
     */
    public static CALDimensionHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CALDimensionHelper();
        }
        return mInstance;
    }

    /**
     * Forwards with isShow set to true.
     */
    public void updateBGValue(boolean isPortrait, int bleed_input_value, String unit) {
        updateBGValue(isPortrait, bleed_input_value, unit, true);
    }

    public void updateBGValue(boolean isPortrait, int bleed_input_value, String unit, boolean isShow) {
    }

    /**
     * Replaces all loaded dimensions with the contents of jsonObject; a null argument is logged
     * and leaves the current maps and latest model unchanged.
     */
    public void load(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "load--->json==null!");
            return;
        }
        // Cleared before parsing, so versions missing from the new JSON are dropped rather than
        // merged with old ones.
        mCalendarDimensions.clear();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String next_version = keys.next();
            JSONObject version_object = jsonObject.optJSONObject(next_version);
            if (version_object != null) {
                // names() also lists plain values such as "exceedRatio"; optJSONObject returns
                // null for those, so they are skipped as dimension keys.
                JSONArray dimension_array = version_object.names();
                if (dimension_array != null && dimension_array.length() > 0) {
                    HashMap<String, DimensionModel> dimensionModelHashMap = new HashMap<>();
                    for (int i=0;i<dimension_array.length();i++) {
                        String key = dimension_array.optString(i);
                        JSONObject dimension_object = version_object.optJSONObject(key);

                        if (dimension_object != null) {
                            DimensionModel model = getDimensionModel(next_version, dimension_object);
                            if (model != null) {
                                // exceedRatio is read from the version level and copied into every
                                // model of that version, 0.05 when absent.
                                model.exceedRatio = (float) version_object.optDouble("exceedRatio", 0.05);
                                dimensionModelHashMap.put(key, model);
                            }
                        }
                    }
                    // A version is stored even when none of its entries produced a model;
                    // getFirstLatestDimension then turns that empty map into the default model.
                    mCalendarDimensions.put(next_version, dimensionModelHashMap);
                }
            }
        }
        // Must run after the maps are filled, since the latest model is picked from them.
        initLatestDimension();
    }

    /**
     * Builds one model from an object whose "1", "2", "4", "8" and "16" entries feed the cover,
     * odd page, even page, rear and spine fields; without "1" no model is made. Each bleed is a
     * width plus a bleed value, e.g. lw 0.1 and lb 0.025 give 0.125.
     */
    private DimensionModel getDimensionModel(String version, JSONObject dimensionJson) {
        // bleed == bleed width + offset, bleed_left == bleed_width_left + bleed_offset_left
        JSONObject object_cover = dimensionJson.optJSONObject("1");
        if (object_cover == null) {
            return null;
        }

        DimensionModel dimensionModel = new DimensionModel();
        dimensionModel.version = version;
         if (object_cover != null) {
            // The cover adds "s" to its left side, while the rear adds it to its right side. The
            // single-argument optDouble of Android's org.json returns NaN for a missing key, so
            // any absent part makes that sum NaN.
            dimensionModel.bleedCoverLeft = (float) (object_cover.optDouble("s") + object_cover.optDouble("lw") + object_cover.optDouble("lb"));
            dimensionModel.bleedCoverRight = (float) (object_cover.optDouble("rw") + object_cover.optDouble("rb"));
            dimensionModel.bleedCoverTop = (float) (object_cover.optDouble("tw") + object_cover.optDouble("tb"));
            dimensionModel.bleedCoverBottom = (float) (object_cover.optDouble("bw") + object_cover.optDouble("bb"));
            dimensionModel.printPageWidth = (float) object_cover.optDouble("pw");
            dimensionModel.printPageHeight = (float) object_cover.optDouble("ph");
        }

        JSONObject object_odd = dimensionJson.optJSONObject("2");
        if (object_odd != null) {
            dimensionModel.bleedOddPageLeft = (float) (object_odd.optDouble("lw") + object_odd.optDouble("lb"));
            dimensionModel.bleedOddPageRight = (float) (object_odd.optDouble("rw") + object_odd.optDouble("rb"));
            dimensionModel.bleedOddPageTop = (float) (object_odd.optDouble("tw") + object_odd.optDouble("tb"));
            dimensionModel.bleedOddPageBottom = (float) (object_odd.optDouble("bw") + object_odd.optDouble("bb"));
        }

        JSONObject object_even = dimensionJson.optJSONObject("4");
        if (object_even != null) {
            dimensionModel.bleedEvenPageLeft = (float) (object_even.optDouble("lw") + object_even.optDouble("lb"));
            dimensionModel.bleedEvenPageRight = (float) (object_even.optDouble("rw") + object_even.optDouble("rb"));
            dimensionModel.bleedEvenPageTop = (float) (object_even.optDouble("tw") + object_even.optDouble("tb"));
            dimensionModel.bleedEvenPageBottom = (float) (object_even.optDouble("bw") + object_even.optDouble("bb"));
        }

        JSONObject object_rear = dimensionJson.optJSONObject("8");
        if (object_rear != null) {
            dimensionModel.bleedRearLeft = (float) (object_rear.optDouble("lw") + object_rear.optDouble("lb"));
            dimensionModel.bleedRearRight = (float) (object_rear.optDouble("s") + object_rear.optDouble("rw") + object_rear.optDouble("rb"));
            dimensionModel.bleedRearTop = (float) (object_rear.optDouble("tw") + object_rear.optDouble("tb"));
            dimensionModel.bleedRearBottom = (float) (object_rear.optDouble("bw") + object_rear.optDouble("bb"));
        }

        // Spine values come from "16" with per-field fallbacks, or all fall back when "16" is
        // absent; these fallbacks use ratio 0.0917, not the 0.135 of getDefaultDimension.
        JSONObject object_spine = dimensionJson.optJSONObject("16");
        if (object_spine != null) {
            dimensionModel.spineFace = object_spine.optString("face", "playfairdisplay-regular");
            dimensionModel.spineRatio = (float) object_spine.optDouble("r", 0.0917f);
            dimensionModel.spineX = (float) object_spine.optDouble("x", 0.041f);
            dimensionModel.spineY =  (float) object_spine.optDouble("y", 0.25f);
            dimensionModel.spineW = (float) object_spine.optDouble("w", 0.918f);
            dimensionModel.spineH = (float) object_spine.optDouble("h", 0.5f);
        }else {
            dimensionModel.spineFace = "playfairdisplay-regular";
            dimensionModel.spineRatio = 0.0917f;
            dimensionModel.spineX = 0.041f;
            dimensionModel.spineY = 0.25f;
            dimensionModel.spineW = 0.918f;
            dimensionModel.spineH = 0.5f;
        }
        return dimensionModel;
    }

    /**
     * An unknown version makes the first get return null and the chained call throw; the catch
     * turns that, like a missing key, into the latest-model fallback.
     */
    public DimensionModel getDimension(String version, CALSKU sku) {
        try {
            DimensionModel model = mCalendarDimensions.get(version).get(sku.getDimensionKey());
            if (model != null) {
                return model;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return getLatestDimension();
    }

    /**
     * Builds a fresh default model on each call while nothing has been loaded, so callers may
     * modify the returned object without affecting later calls.
     */
    public DimensionModel getLatestDimension() {
        if (mCalendarLatestDimension == null) {
            return getDefaultDimension();
        }
        return mCalendarLatestDimension;

    }

    private void initLatestDimension() {
        mCalendarLatestDimension = getLatestDimensionModel(mCalendarDimensions);
    }
    /**
     * Returns null for an empty map; otherwise orders versions from highest to lowest with
     * compareVersion and returns one model from the top version.
     */
    private DimensionModel getLatestDimensionModel(HashMap<String, HashMap<String, DimensionModel>> dimensionModelVersionHash) {

        if (dimensionModelVersionHash == null || dimensionModelVersionHash.size() <= 0) {
            return null;
        }
        // it means only contains one version, no need sort
        if (dimensionModelVersionHash.size() == 1) {
            // Returns on the first entry, which is the only one.
            Iterator<Map.Entry<String, HashMap<String, DimensionModel>>> it = dimensionModelVersionHash.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, HashMap<String, DimensionModel>> entry = it.next();
                return getFirstLatestDimension(entry.getValue());
            }
        }

        // Copies the entries into a list because a HashMap cannot be sorted in place.
        List<Map.Entry<String, HashMap<String, DimensionModel>>> infoIds = new ArrayList<Map.Entry<String, HashMap<String, DimensionModel>>>(dimensionModelVersionHash.entrySet());

        // 降序排序
        Collections.sort(infoIds, (o1, o2) -> {
            // Keys are compared part by part as numbers, so "1.10" sorts ahead of "1.9". The loop
            // below returns the first (highest) entry.
            return compareVersion(o2.getKey(), o1.getKey());
        });
        // Logs and returns on the first element only, which is the highest version after the sort.
        for(Map.Entry<String,HashMap<String, DimensionModel>> id:infoIds){
            Log.d(TAG, "getLatestDimension--->" + id.getKey() + " : " + id.getValue());
            return getFirstLatestDimension(id.getValue());
        }
        return null;
    }

    /**
     * Compares dot-separated parts in turn, treating missing parts as "0". "1.10" vs "1.9"
     * compares 10 with 9 and returns positive. A part that is not a whole number is compared as
     * text. When all parts tie, as "1" vs "1.0", the whole strings decide, so "1.0" ranks higher.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return a.compareTo(b);
    }

    /**
     * Returns whichever model the HashMap iterates first, so with several dimension keys the
     * choice follows hash order, not key order.
     */
    private DimensionModel getFirstLatestDimension(HashMap<String, DimensionModel> dimensions) {
        if (dimensions == null || dimensions.size() <= 0) {
            return getDefaultDimension();
        }
        Iterator<Map.Entry<String, DimensionModel>> it = dimensions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DimensionModel> entry = it.next();
            return entry.getValue();
        }
        return getDefaultDimension();
    }
    /**
     * Returns 1 / aspectRatio
     *
     * @return 1 / aspectRatio
     */
    public float getCurrentBookPageRatio() {
        // Uses the book returned by CALPhotoBookManager; a null book gives the default ratio.
        return getPageRatio(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
    }
    /**
     * 获取书或spread的宽高比例
     */
    public float getPageRatio(CALPhotoBook photoBook) {
        DimensionModel dimensionModel;
        // A null book means the default model; otherwise the book's dimension version and SKU go
        // through getDimension with its fallbacks.
        if (photoBook == null) {
            dimensionModel = CALDimensionHelper.getInstance().getDefaultDimension();
        }else {
            dimensionModel = CALDimensionHelper.getInstance().getDimension(photoBook.getDimensionVersion(), photoBook.getCalendarSku());
        }
        // Height divided by width; the default 8 by 11 gives about 0.727.
        return dimensionModel.printPageHeight / dimensionModel.printPageWidth;
    }

    /**
     * 获取书或spread的宽高比例
     */
    public float getPageRatioByVersion(CALSKU cALSKU, String version) {
        // Same result as getPageRatio but from an explicit SKU and version, with the same
        // fallbacks.
        DimensionModel dimensionModel= CALDimensionHelper.getInstance().getDimension(version, cALSKU);

        return dimensionModel.printPageHeight / dimensionModel.printPageWidth;
    }

    /**
     * 获取当前book的打印宽度
     */
    public float getCurrentBookPrintPageWidth() {
        return getPrintPageWidth(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
    }
    public float getPrintPageWidth(CALPhotoBook photoBook) {
        DimensionModel dimensionModel;
        if (photoBook == null) {
            dimensionModel = CALDimensionHelper.getInstance().getDefaultDimension();
        }else {
            dimensionModel = CALDimensionHelper.getInstance().getDimension(photoBook.getDimensionVersion(), photoBook.getCalendarSku());
        }
        // Same model selection as getPageRatio; returns the raw print width (11 for the default).
        return dimensionModel.printPageWidth;
    }

    /**
     * 获取一个spread的打印屏高度
     */
    public float getPrintPageHeight(CALPhotoBook photoBook) {
        DimensionModel dimensionModel;
        if (photoBook == null) {
            dimensionModel = CALDimensionHelper.getInstance().getDefaultDimension();
        }else {
            dimensionModel = CALDimensionHelper.getInstance().getDimension(photoBook.getDimensionVersion(), photoBook.getCalendarSku());
        }
        return dimensionModel.printPageHeight;
    }
    public float getCurrentBookPrintPageHeight() {
        return getPrintPageHeight(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
    }
    /**
     * Default model: an 11 by 8 page, 0.125 bleed on every side of cover, rear, odd and even
     * pages, spine ratio 0.135 and version VERSION_DEFAULT.
     */
    public DimensionModel getDefaultDimension() {
        DimensionModel dimensionModel = new DimensionModel();
        dimensionModel.printPageWidth = 11;
        dimensionModel.printPageHeight = 8f;

        dimensionModel.bleedCoverTop = 0.125f;
        dimensionModel.bleedCoverLeft = 0.125f;
        dimensionModel.bleedCoverBottom = 0.125f;
        dimensionModel.bleedCoverRight = 0.125f;

        dimensionModel.bleedRearTop = 0.125f;
        dimensionModel.bleedRearLeft = 0.125f;
        dimensionModel.bleedRearBottom = 0.125f;
        dimensionModel.bleedRearRight = 0.125f;

        dimensionModel.bleedOddPageTop = 0.125f;
        dimensionModel.bleedOddPageLeft = 0.125f;
        dimensionModel.bleedOddPageBottom = 0.125f;
        dimensionModel.bleedOddPageRight = 0.125f;

        dimensionModel.bleedEvenPageTop = 0.125f;
        dimensionModel.bleedEvenPageLeft = 0.125f;
        dimensionModel.bleedEvenPageBottom = 0.125f;
        dimensionModel.bleedEvenPageRight = 0.125f;

        dimensionModel.spineFace = "playfairdisplay-regular";
        dimensionModel.spineRatio = 0.135f;
        dimensionModel.spineX = 0.041f;
        dimensionModel.spineY = 0.25f;
        dimensionModel.spineW = 0.918f;
        dimensionModel.spineH = 0.5f;

        dimensionModel.version = VERSION_DEFAULT;
        dimensionModel.exceedRatio = 0.05f;
        return dimensionModel;
    }

    /**
     * Builds a resource name from imageID plus a size suffix and optional "_square", then looks it
     * up as a drawable of this package. Returns -1 for a null context; getIdentifier returns 0
     * when no resource has that name.
     */
    public int getDrawableID(Context context, String imageID, int imageViewSize, boolean square) {
        if (context == null) {
            Log.e(TAG, "getDrawableID--->context==null!");
            return -1;
        }
        StringBuilder builder = new StringBuilder(imageID);
        int size = getDrawableSize(imageViewSize);
        if (size == DRAWABLE_S) {
            builder.append("_50");
        }else if (size == DRAWABLE_M) {
            builder.append("_75");
        }else if (size == DRAWABLE_L) {
            builder.append("_100");
        }else {
            builder.append("_150");
        }

        if (square) {
            builder.append("_square");
        }
        // At density 2 with imageViewSize 300 px, 300 is under 500 px (250 dp), so the name
        // becomes imageID + "_75".
        return context.getResources().getIdentifier(builder.toString(), "drawable", context.getPackageName());
    }
    /*
    * 50%, 75%, 100%, 150%
    * */
    public int getDrawableSize(int imageViewSize) {
        // Thresholds are converted from dp to pixels each call: below 125 dp is S, below 250 is M,
        // below 400 is L, else XL.
        if (imageViewSize < CommonUtils.dipToPixels(AppInfo.getApplication(), 125)) {
            // 50%
            return DRAWABLE_S;
        }else if (imageViewSize < CommonUtils.dipToPixels(AppInfo.getApplication(), 250)) {
            // 75%
            return DRAWABLE_M;
        }else if (imageViewSize < CommonUtils.dipToPixels(AppInfo.getApplication(), 400)) {
            // 100%
            return DRAWABLE_L;
        }else {
            // 150%
            return DRAWABLE_XL;
        }
    }
    // spine

    public  CALSpineSlot getSpineSlot() {
        // Reads the spine geometry from the current book's dimension model.
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        DimensionModel dimensionModel = null;
        if (null != photoBook) {
            dimensionModel = CALDimensionHelper.getInstance().getDimension(photoBook.getDimensionVersion(), photoBook.getCalendarSku());
        }
        CALSpineSlot spineSlot = new CALSpineSlot();
        spineSlot.pslotName = "spine_slot";
        // With no current book the position, size, ratio and font fields are not set here and keep
        // whatever CALSpineSlot starts with; the style fields below are always set.
        if (dimensionModel != null) {
            spineSlot.xslot = dimensionModel.spineX;
            spineSlot.yslot = dimensionModel.spineY;
            spineSlot.wslot = dimensionModel.spineW;
            spineSlot.hslot = dimensionModel.spineH;
            spineSlot.ratio = dimensionModel.spineRatio;
            spineSlot.font_face = dimensionModel.spineFace;
        }
        spineSlot.defaultColor = "#ffffff";
        spineSlot.maxFontScale = 1f;
        spineSlot.AlignType = CALCaption.Algin.LEFT;
        spineSlot.VerticalAlignType = CALCaption.VerticalAlign.TOP;
        spineSlot.captionType = CALCaptionSlot.CaptionType.Normal;
        spineSlot.isMultiLine = false;
        return spineSlot;
    }

    /**
     * Plain data holder for one product's print size, per-page bleeds, exceed ratio and spine
     * layout; fields are public and set directly by CALDimensionHelper.
     */
    public static  class DimensionModel {
        public String version;
        public float bleedCoverTop;
        public float bleedCoverLeft;
        public float bleedCoverBottom;
        public float bleedCoverRight;

        public float bleedRearTop;
        public float bleedRearLeft;
        public float bleedRearBottom;
        public float bleedRearRight;

        public float bleedOddPageTop;
        public float bleedOddPageLeft;
        public float bleedOddPageBottom;
        public float bleedOddPageRight;

        public float bleedEvenPageTop;
        public float bleedEvenPageLeft;
        public float bleedEvenPageBottom;
        public float bleedEvenPageRight;

        public float printPageWidth;
        public float printPageHeight;
        /**
         * Overwritten by load for parsed models; kept at 0.05 for models built elsewhere.
         */
        public float exceedRatio = 0.05f;
        // spine
        public String spineFace;
        public float spineRatio;
        public float spineX;
        public float spineY;
        public float spineW;
        public float spineH;

        public DimensionModel() {

        }
    }

}
