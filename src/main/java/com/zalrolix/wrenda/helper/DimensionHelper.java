/*
 * Holds photo-book print dimensions, loaded from a JSON object keyed by version, and answers page
 * size, page ratio and spine questions for a book. load fills one map of rectangle models and one
 * of square models, then caches the highest version of each. getDimension looks up a version and
 * falls back to that latest model, and getLatestDimension falls back in turn to a hard-coded
 * default, so lookups through getDimension always yield a model. The ratio and print-size helpers
 * resolve a model from a WDPhotoBook, a purchased book or the current book of WDPhotoBookManager.
 * A second group picks a size bucket from a preview width, resolves a drawable by name, and writes
 * pixel layout values into static fields of DragAdapter, which updateBGValue must set before they
 * are read.
 */
package com.zalrolix.wrenda.helper;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDOrder;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton; the public helpers reach the loaded data through getInstance() rather
 * than this, so every caller sees the same maps.
 */
public class DimensionHelper {
    public static final boolean IS_TEST = false;
    private static final String TAG = DimensionHelper.class.getSimpleName();
    public static final String VERSION_DEFAULT = "1.2";//默认1.2版本
    /**
     * Created lazily by getInstance and kept for the life of the process, so loaded dimensions
     * persist until the next load.
     */
    private static DimensionHelper mInstance;
    /**
     * Keyed by the top-level version key of the loaded JSON. A version whose object has both a
     * "rectangle" and a "square" object gets an entry in both maps.
     */
    private HashMap<String, DimensionModel> mRectangleDimensions = new HashMap<>();
    private HashMap<String, DimensionModel> mSquareDimensions = new HashMap<>();
    /**
     * Highest-version entry of each map, recomputed after every load; null when no entry of that
     * shape was loaded, in which case getLatestDimension substitutes a default.
     */
    private DimensionModel mRectangleLatestDimension = null;
    private DimensionModel mSquareLatestDimension = null;


    /**
     * Private so that instances come only from getInstance.
     */
    private DimensionHelper() {

    }

    /**
     * Creates the instance on the first call without locking; later calls return the same object.
     */
    public static DimensionHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DimensionHelper();
        }
        return mInstance;
    }

    //加载尺寸数据
    public void load(JSONObject json) {
        // A null argument returns before the maps are cleared, so previously loaded dimensions
        // stay in place.
        if (json == null) {
            Log.e(TAG, "load--->json==null!");
            return;
        }
        // Clearing both maps first makes each load a full replacement: a version absent from the
        // new JSON is no longer found by getDimension.
        mRectangleDimensions.clear();
        mSquareDimensions.clear();
        // Each top-level key is taken as a version string; a value that is not a JSON object makes
        // optJSONObject return null and is skipped, as is a version with neither shape object.
        Iterator<String> itr = json.keys();
        JSONObject jsonItem, jsonChild;
        while (itr.hasNext()) {
            String key = itr.next();
            jsonItem = json.optJSONObject(key);
            if (jsonItem != null) {
                if ((jsonChild = jsonItem.optJSONObject("rectangle")) != null) {
                    DimensionModel dimensionModel = getDimensionModel(key, jsonItem.optJSONObject("rectangle"));
                    // exceedRatio is read from the version object, not the shape object, so the
                    // rectangle and square models of one version share it; 0.05 when absent.
                    dimensionModel.exceedRatio = (float) jsonItem.optDouble("exceedRatio", 0.05);
                    mRectangleDimensions.put(key, dimensionModel);
                }
                if ((jsonChild = jsonItem.optJSONObject("square")) != null) {
                    DimensionModel dimensionModel = getDimensionModel(key, jsonItem.optJSONObject("square"));
                    dimensionModel.exceedRatio = (float) jsonItem.optDouble("exceedRatio", 0.05);
                    mSquareDimensions.put(key, dimensionModel);
                }
            }
        }
        // Must run after both maps are filled, since it sorts their keys to pick the latest.
        initLatestDimension();
    }

    /**
     * Builds one model from a shape object whose numbered sections fill different field groups:
     * "1" the cover bleeds and page size, "2" the odd-page bleeds, "4" the even-page bleeds, "8"
     * the rear bleeds and "16" the spine layout. A missing section leaves its floats at 0, except
     * the spine group, which gets defaults.
     */
    private DimensionModel getDimensionModel(String version, JSONObject jsonContent) {
        DimensionModel dimensionModel = new DimensionModel();
        dimensionModel.version = version;
        JSONObject jsonObjectChild = null;
        if ((jsonObjectChild = jsonContent.optJSONObject("1")) != null) {
            // Each edge is the sum of two values, and the cover left edge also adds "s". optDouble
            // without a default returns NaN for a missing key, so one absent term makes the whole
            // edge NaN. Example: s 0.5, lw 0.3, lb 0.04 gives a left bleed of 0.84.
            dimensionModel.bleedCoverLeft = (float) (jsonObjectChild.optDouble("s") + jsonObjectChild.optDouble("lw") + jsonObjectChild.optDouble("lb"));
            dimensionModel.bleedCoverRight = (float) (jsonObjectChild.optDouble("rw") + jsonObjectChild.optDouble("rb"));
            dimensionModel.bleedCoverTop = (float) (jsonObjectChild.optDouble("tw") + jsonObjectChild.optDouble("tb"));
            dimensionModel.bleedCoverBottom = (float) (jsonObjectChild.optDouble("bw") + jsonObjectChild.optDouble("bb"));
            // If section "1" is absent, width and height stay 0, and the ratio helpers then divide
            // 0 by 0 in float arithmetic, giving NaN rather than an exception.
            dimensionModel.printPageWidth = (float) jsonObjectChild.optDouble("pw");
            dimensionModel.printPageHeight = (float) jsonObjectChild.optDouble("ph");
        }
        if ((jsonObjectChild = jsonContent.optJSONObject("2")) != null) {
            dimensionModel.bleedOddPageLeft = (float) (jsonObjectChild.optDouble("lw") + jsonObjectChild.optDouble("lb"));
            dimensionModel.bleedOddPageRight = (float) (jsonObjectChild.optDouble("rw") + jsonObjectChild.optDouble("rb"));
            dimensionModel.bleedOddPageTop = (float) (jsonObjectChild.optDouble("tw") + jsonObjectChild.optDouble("tb"));
            dimensionModel.bleedOddPageBottom = (float) (jsonObjectChild.optDouble("bw") + jsonObjectChild.optDouble("bb"));
        }
        if ((jsonObjectChild = jsonContent.optJSONObject("4")) != null) {
            dimensionModel.bleedEvenPageLeft = (float) (jsonObjectChild.optDouble("lw") + jsonObjectChild.optDouble("lb"));
            dimensionModel.bleedEvenPageRight = (float) (jsonObjectChild.optDouble("rw") + jsonObjectChild.optDouble("rb"));
            dimensionModel.bleedEvenPageTop = (float) (jsonObjectChild.optDouble("tw") + jsonObjectChild.optDouble("tb"));
            dimensionModel.bleedEvenPageBottom = (float) (jsonObjectChild.optDouble("bw") + jsonObjectChild.optDouble("bb"));
        }
        if ((jsonObjectChild = jsonContent.optJSONObject("8")) != null) {
            dimensionModel.bleedRearLeft = (float) (jsonObjectChild.optDouble("lw") + jsonObjectChild.optDouble("lb"));
            // On the rear the "s" term is added to the right edge instead of the left, the
            // opposite side from the cover.
            dimensionModel.bleedRearRight = (float) (jsonObjectChild.optDouble("s") + jsonObjectChild.optDouble("rw")
                    + jsonObjectChild.optDouble("rb"));
            dimensionModel.bleedRearTop = (float) (jsonObjectChild.optDouble("tw") + jsonObjectChild.optDouble("tb"));
            dimensionModel.bleedRearBottom = (float) (jsonObjectChild.optDouble("bw") + jsonObjectChild.optDouble("bb"));
        }
        if ((jsonObjectChild = jsonContent.optJSONObject("16")) != null) {
            // Each spine value falls back on its own to the same constants the else branch uses,
            // so a "16" section holding only some keys is completed from them.
            dimensionModel.spineFace = jsonObjectChild.optString("face", "playfairdisplay-regular");
            dimensionModel.spineRatio = (float) jsonObjectChild.optDouble("r", 0.0917f);
            dimensionModel.spineX = (float) jsonObjectChild.optDouble("x", 0.041f);
            dimensionModel.spineY = (float) jsonObjectChild.optDouble("y", 0.25f);
            dimensionModel.spineW = (float) jsonObjectChild.optDouble("w", 0.918f);
            dimensionModel.spineH = (float) jsonObjectChild.optDouble("h", 0.5f);
        } else {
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
     * Looks the version up in the map for the requested shape; an unknown or null version falls
     * back to the latest loaded model of that shape, and that to the hard-coded default, so the
     * result is never null. Example: with "1.2" and "1.10" loaded, asking for "2.0" returns the
     * "1.10" model.
     */
    public DimensionModel getDimension(String version, boolean square) {
        DimensionModel bookDimensionModel = null;
        try {
            // HashMap.get accepts a null key and returns null for it, which leads to the fallback
            // below.
            bookDimensionModel = square ? mSquareDimensions.get(version) : mRectangleDimensions.get(version);
            if (bookDimensionModel != null) {
                return bookDimensionModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getLatestDimension(square);
    }


    /**
     * Returns the cached latest model, or a freshly built default when nothing of this shape was
     * loaded; that default is rebuilt on every such call, so changes made to it are not kept.
     */
    public DimensionModel getLatestDimension(boolean square) {
        DimensionModel latestDimensionModel = square ? mSquareLatestDimension : mRectangleLatestDimension;
        if (latestDimensionModel == null) {
            latestDimensionModel = getDefaultDimension(square);
        }
        return latestDimensionModel;
    }


    /**
     * Called from load once both maps are rebuilt.
     */
    private void initLatestDimension() {
        mSquareLatestDimension = getLatestDimensionModel(mSquareDimensions);
        mRectangleLatestDimension = getLatestDimensionModel(mRectangleDimensions);
    }

    /**
     * The version keys are compared part by part as numbers. For example, between "1.2" and
     * "1.10" the latest is "1.10".
     */
    private DimensionModel getLatestDimensionModel(HashMap<String, DimensionModel> dimensions) {
        DimensionModel latestDimensionModel = null;

        // A null or empty map gives null, which getLatestDimension replaces with a default.
        if (dimensions != null && dimensions.size() > 0) {
            // A single entry is returned directly, without sorting.
            if (dimensions.size() == 1) {
                for (Map.Entry<String, DimensionModel> entry : dimensions.entrySet()) {
                    return entry.getValue();
                }
            }
            List<Map.Entry<String, DimensionModel>> list = new ArrayList<>(dimensions.entrySet());

            // The comparator swaps its arguments, so versions are sorted from highest to lowest
            // and the first entry after sorting is the latest.
            Collections.sort(list, new Comparator<Map.Entry<String, DimensionModel>>() {

                @Override
                public int compare(Map.Entry<String, DimensionModel> o1, Map.Entry<String, DimensionModel> o2) {
                    return compareVersion(o2.getKey(), o1.getKey());
                }
            });
            // The loop logs and takes the first element only, then breaks.
            for (Map.Entry<String, DimensionModel> entry : list) {
                Log.d(TAG, "getLatestDimension--->" + entry.getKey() + " : " + entry.getValue());
                latestDimensionModel = entry.getValue();
                break;
            }
        }
        return latestDimensionModel;
    }

    /**
     * Splits on dots and compares part by part as longs, padding the shorter version with "0", so
     * "1.2" and "1.2.0" tie part by part. A part that is not a number is compared as text for that
     * position only. When every part ties, the raw strings decide, which puts "1.2" before "1.2.0"
     * and keeps the order total.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                // Example: "1.10" against "1.9" compares 10 with 9 and returns a positive value,
                // whereas plain string order would rank "1.9" higher.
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
     * The current book comes from WDPhotoBookManager; with no current book the rectangle default
     * is used.
     */
    public float getCurrentBookPageRatio() {
        return getPageRatio(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
    }

    /**
     * Height over width of one print page. A null book uses the rectangle default, giving 6 / 8 =
     * 0.75; the square default gives 6 / 6 = 1.
     */
    public float getPageRatio(WDPhotoBook photoBook) {
        DimensionModel bookDimensionModel = photoBook == null ? getInstance().getDefaultDimension(false) : getInstance().getDimension(photoBook.getDimensionVersion(), photoBook.isSquare());
        return bookDimensionModel.printPageHeight / bookDimensionModel.printPageWidth;
    }

    /**
     * Same resolution as the WDPhotoBook overload, using the version and shape recorded on the
     * purchased book.
     */
    public float getPageRatio(WDOrder.PurchasedBook purchasedBook) {
        DimensionModel bookDimensionModel = purchasedBook == null ? getInstance().getDefaultDimension(false) : getInstance().getDimension(purchasedBook.getDimensionVersion(), purchasedBook.isSquare());
        return bookDimensionModel.printPageHeight / bookDimensionModel.printPageWidth;
    }

    /**
     * Has no null check of its own; a null or unknown version still resolves through the fallbacks
     * in getDimension.
     */
    public float getPageRatioByVersion(boolean square, String version) {
        DimensionModel bookDimensionModel = getInstance().getDimension(version, square);
        return bookDimensionModel.printPageHeight / bookDimensionModel.printPageWidth;
    }

    public float getCurrentBookPrintPageWidth() {
        return getPrintPageWidth(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
    }

    /**
     * In the same units as the loaded "pw" value; the rectangle default is 8.
     */
    public float getPrintPageWidth(WDPhotoBook photoBook) {
        DimensionModel bookDimensionModel = photoBook == null ? getInstance().getDefaultDimension(false) : getInstance().getDimension(photoBook.getDimensionVersion(), photoBook.isSquare());
        return bookDimensionModel.printPageWidth;
    }

    /**
     * Comes from "ph" when loaded; both default shapes use 6.
     */
    public float getPrintPageHeight(WDPhotoBook photoBook) {
        DimensionModel bookDimensionModel = photoBook == null ? getInstance().getDefaultDimension(false) : getInstance().getDimension(photoBook.getDimensionVersion(), photoBook.isSquare());
        return bookDimensionModel.printPageHeight;
    }

    public float getCurrentBookPrintPageHeight() {
        return getPrintPageHeight(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
    }


    //防止得到dimension为null，得到默认的dimension
    public DimensionModel getDefaultDimension(boolean square) {
        // A new model is built on every call, so a caller changing it affects no other caller. The
        // square and rectangle defaults differ only in page size, 6 by 6 against 8 by 6; all
        // bleed, spine and version values are the same.
        DimensionModel dimensionModel = new DimensionModel();
        if (square) {
            dimensionModel.printPageWidth = 6f;
            dimensionModel.printPageHeight = 6f;

            //Portrait Cover
            dimensionModel.bleedCoverTop = 0.9f;
            // Depends on the FPLocalize locale checks, evaluated on each call: 1.08 when isUK or
            // isIE is true, 0.84 otherwise.
            dimensionModel.bleedCoverLeft = FPLocalize.isUK() || FPLocalize.isIE() ? 1.08f : 0.84f;
            dimensionModel.bleedCoverBottom = 0.9f;
            dimensionModel.bleedCoverRight = 0.95f;

            //Portrait Rear Cover
            dimensionModel.bleedRearTop = 0.9f;
            dimensionModel.bleedRearLeft = 0.95f;
            dimensionModel.bleedRearBottom = 0.9f;
            dimensionModel.bleedRearRight = 0.2f;

            //Portrait Inside odd page
            dimensionModel.bleedOddPageTop = 0.2f;
            dimensionModel.bleedOddPageLeft = 0.4f;
            dimensionModel.bleedOddPageBottom = 0.2f;
            dimensionModel.bleedOddPageRight = 0.26667f;

            //Portrait Inside even page
            dimensionModel.bleedEvenPageTop = 0.2f;
            dimensionModel.bleedEvenPageLeft = 0.26667f;
            dimensionModel.bleedEvenPageBottom = 0.2f;
            dimensionModel.bleedEvenPageRight = 0.4f;
            dimensionModel.spineFace = "playfairdisplay-regular";
            // 0.135 here, whereas a loaded model without a "16" section gets 0.0917.
            dimensionModel.spineRatio = 0.135f;
            dimensionModel.spineX = 0.041f;
            dimensionModel.spineY = 0.25f;
            dimensionModel.spineW = 0.918f;
            dimensionModel.spineH = 0.5f;
            dimensionModel.version = VERSION_DEFAULT;
        } else {
            dimensionModel.printPageWidth = 8;
            dimensionModel.printPageHeight = 6;
            dimensionModel.bleedCoverTop = 0.9f;
            //只针对UK和IE做处理，其他国家一律0.84
            dimensionModel.bleedCoverLeft = FPLocalize.isUK() || FPLocalize.isIE() ? 1.08f : 0.84f;
            dimensionModel.bleedCoverBottom = 0.9f;
            dimensionModel.bleedCoverRight = 0.95f;

            dimensionModel.bleedRearTop = 0.9f;
            dimensionModel.bleedRearLeft = 0.95f;
            dimensionModel.bleedRearBottom = 0.9f;
            dimensionModel.bleedRearRight = 0.2f;

            dimensionModel.bleedOddPageTop = 0.2f;
            dimensionModel.bleedOddPageLeft = 0.4f;
            dimensionModel.bleedOddPageBottom = 0.2f;
            dimensionModel.bleedOddPageRight = 0.26667f;

            dimensionModel.bleedEvenPageTop = 0.2f;
            dimensionModel.bleedEvenPageLeft = 0.26667f;
            dimensionModel.bleedEvenPageBottom = 0.2f;
            dimensionModel.bleedEvenPageRight = 0.4f;
            dimensionModel.spineFace = "playfairdisplay-regular";
            dimensionModel.spineRatio = 0.135f;
            dimensionModel.spineX = 0.041f;
            dimensionModel.spineY = 0.25f;
            dimensionModel.spineW = 0.918f;
            dimensionModel.spineH = 0.5f;
            dimensionModel.version = VERSION_DEFAULT;
        }
        // Set after the branch so both shapes get it, matching the field initializer.
        dimensionModel.exceedRatio = 0.05f;
        return dimensionModel;
    }


    /**
     * Size buckets returned by getDrawableSize; getDrawableID turns them into the name suffixes
     * _50, _75, _100 and _150, and updateBGValue into the scale factors 0.5, 0.75, 1 and 1.5.
     */
    public static final int DRAWABLE_S = 1;
    public static final int DRAWABLE_M = 2;
    public static final int DRAWABLE_L = 3;
    public static final int DRAWABLE_XL = 4;

    /**
     * Builds a resource name from the base name, a size suffix and an optional "_square", then
     * resolves it with Resources.getIdentifier in the app's package. Example: "cover" with a width
     * in the second bucket on a square book becomes "cover_75_square". A null context gives -1; a
     * name with no matching drawable gives 0 from getIdentifier.
     */
    public int getDrawableID(Context context, String drawable, int bookWidth, boolean isSquare) {
        if (context == null) {
            Log.e(TAG, "getDrawableID--->context==null!");
            return -1;
        }
        StringBuilder sb = new StringBuilder(drawable);
        int drawableSize = getDrawableSize(bookWidth);
        if (drawableSize == DRAWABLE_S) {
            sb.append("_50");
        } else if (drawableSize == DRAWABLE_M) {
            sb.append("_75");
        } else if (drawableSize == DRAWABLE_L) {
            sb.append("_100");
        } else {
            sb.append("_150");
        }


        // The square suffix comes after the size suffix, so drawable names must follow that order.
        if (isSquare)
            sb.append("_square");
        return context.getResources().getIdentifier(sb.toString(), "drawable", context.getPackageName());

    }

    /**
     * 尺寸
     * <p>
     * <125=1
     * <250=2
     * <400=3
     * else 4
     * </p>
     */
    public int getDrawableSize(int bookWidth) {
        // The thresholds 125, 250 and 400 go through CommonUtils.dipToPixels with the instance
        // from PurpleRainApp.getLastInstance and are checked from smallest up; a width equal to a
        // threshold falls into the next bucket.
        return bookWidth < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 125f) ? DRAWABLE_S : bookWidth < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 250f) ? DRAWABLE_M : bookWidth < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 400f) ? DRAWABLE_L : DRAWABLE_XL;
    }

    /**
     * Delegates with scaling turned on.
     */
    public void updateBGValue(boolean isSquare, int previewWdith) {
        updateBGValue(isSquare, previewWdith, true);
    }

    /**
     * Writes the background layout values into static fields of DragAdapter, so every reader of
     * those fields sees them until the next call. With scale true, the preview width's bucket
     * picks a factor of 0.5, 0.75, 1 or 1.5; with scale false the factor stays 1.
     */
    public void updateBGValue(boolean isSquare, int previewWdith, boolean scale) {
        float scalePercent = 1f;
        if (scale) {
            int drawableSize = getDrawableSize(previewWdith);
            if (drawableSize == DRAWABLE_S) {
                scalePercent = 0.5f;
            } else if (drawableSize == DRAWABLE_M) {
                scalePercent = 0.75f;
            } else if (drawableSize == DRAWABLE_L) {
                scalePercent = 1f;
            } else {
                scalePercent = 1.5f;
            }
        }

        // Every field gets its base value first, so a later call overwrites earlier scaled values
        // instead of multiplying them again. The spine values are the same for both shapes; only
        // the front, rear and edit-page values differ.
        if (isSquare) {
            DragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN = 35;
            DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH = 28;
            DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH = 12;
            DragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN = 75;
            DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN = 30;
            DragAdapter.COVER_BG_FRONT_SPINE_RIGHTMARGIN = 47;
            DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN = 28;
            DragAdapter.COVER_BG_FRONT_SPINE_WIDTH = 507;
            DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT = 348;
            // Slot size is the background size minus its two margins: 507 - 75 - 47 = 385 wide and
            // 348 - 30 - 28 = 290 high.
            DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH = DragAdapter.COVER_BG_FRONT_SPINE_WIDTH - DragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN - DragAdapter.COVER_BG_FRONT_SPINE_RIGHTMARGIN;
            DragAdapter.COVER_BG_FRONT_SPINE_SLOTHEIGHT = DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT - DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN - DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN;

            DragAdapter.COVER_BG_FRONT_LEFTMARGIN = 38;
            DragAdapter.COVER_BG_FRONT_TOPMARGIN = 31;
            DragAdapter.COVER_BG_FRONT_RIGHTMARGIN = 41;
            DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN = 27;
            DragAdapter.COVER_BG_FRONT_WIDTH = 467;
            DragAdapter.COVER_BG_FRONT_HEIGHT = 446;
            // For the square front: 467 - 38 - 41 = 388 wide and 446 - 31 - 27 = 388 high.
            DragAdapter.COVER_BG_FRONT_SLOTWIDTH = DragAdapter.COVER_BG_FRONT_WIDTH - DragAdapter.COVER_BG_FRONT_LEFTMARGIN - DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
            DragAdapter.COVER_BG_FRONT_SLOTHEIGHT = DragAdapter.COVER_BG_FRONT_HEIGHT - DragAdapter.COVER_BG_FRONT_TOPMARGIN - DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN;
            DragAdapter.COVER_BG_REAR_LEFTMARGIN = 42;
            DragAdapter.COVER_BG_REAR_TOPMARGIN = 41;
            DragAdapter.COVER_BG_REAR_RIGHTMARGIN = 38;
            DragAdapter.COVER_BG_REAR_BOTTOMMARGIN = 38;
            DragAdapter.COVER_BG_REAR_WIDTH = 467;
            DragAdapter.COVER_BG_REAR_HEIGHT = 467;
            // For the square rear: 467 - 42 - 38 = 387 wide and 467 - 41 - 38 = 388 high.
            DragAdapter.COVER_BG_REAR_SLOTWIDTH = DragAdapter.COVER_BG_REAR_WIDTH - DragAdapter.COVER_BG_REAR_LEFTMARGIN - DragAdapter.COVER_BG_REAR_RIGHTMARGIN;
            DragAdapter.COVER_BG_REAR_SLOTHEIGHT = DragAdapter.COVER_BG_REAR_HEIGHT - DragAdapter.COVER_BG_REAR_TOPMARGIN - DragAdapter.COVER_BG_REAR_BOTTOMMARGIN;

            DragAdapter.PAGE_BG_BOTTOMMARGIN = 52;
            DragAdapter.EDITPAGE_BG_LEFTMARGIN = 10;
            DragAdapter.EDITPAGE_BG_TOPMARGIN = 7;
            DragAdapter.EDITPAGE_BG_RIGHTMARGIN = 10;
            DragAdapter.EDITPAGE_BG_BOTTOMMARGIN = 13;
            DragAdapter.EDITPAGE_BG_WIDTH = 552;
            DragAdapter.EDITPAGE_BG_HEIGHT = 552;
        } else {
            DragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN = 35;
            DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH = 28;
            DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH = 12;
            DragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN = 75;
            DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN = 30;
            DragAdapter.COVER_BG_FRONT_SPINE_RIGHTMARGIN = 47;
            DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN = 28;
            DragAdapter.COVER_BG_FRONT_SPINE_WIDTH = 507;
            DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT = 348;
            DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH = DragAdapter.COVER_BG_FRONT_SPINE_WIDTH - DragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN - DragAdapter.COVER_BG_FRONT_SPINE_RIGHTMARGIN;
            DragAdapter.COVER_BG_FRONT_SPINE_SLOTHEIGHT = DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT - DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN - DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN;

            DragAdapter.COVER_BG_FRONT_LEFTMARGIN = 38;
            DragAdapter.COVER_BG_FRONT_TOPMARGIN = 30;
            DragAdapter.COVER_BG_FRONT_RIGHTMARGIN = 39;
            DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN = 28;
            DragAdapter.COVER_BG_FRONT_WIDTH = 465;
            DragAdapter.COVER_BG_FRONT_HEIGHT = 348;
            // For the rectangle front: 465 - 38 - 39 = 388 wide and 348 - 30 - 28 = 290 high.
            DragAdapter.COVER_BG_FRONT_SLOTWIDTH = DragAdapter.COVER_BG_FRONT_WIDTH - DragAdapter.COVER_BG_FRONT_LEFTMARGIN - DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
            DragAdapter.COVER_BG_FRONT_SLOTHEIGHT = DragAdapter.COVER_BG_FRONT_HEIGHT - DragAdapter.COVER_BG_FRONT_TOPMARGIN - DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN;
            DragAdapter.COVER_BG_REAR_LEFTMARGIN = 40;
            DragAdapter.COVER_BG_REAR_TOPMARGIN = 30;
            DragAdapter.COVER_BG_REAR_RIGHTMARGIN = 37;
            DragAdapter.COVER_BG_REAR_BOTTOMMARGIN = 28;
            DragAdapter.COVER_BG_REAR_WIDTH = 465;
            DragAdapter.COVER_BG_REAR_HEIGHT = 348;
            // For the rectangle rear: 465 - 40 - 37 = 388 wide and 348 - 30 - 28 = 290 high.
            DragAdapter.COVER_BG_REAR_SLOTWIDTH = DragAdapter.COVER_BG_REAR_WIDTH - DragAdapter.COVER_BG_REAR_LEFTMARGIN - DragAdapter.COVER_BG_REAR_RIGHTMARGIN;
            DragAdapter.COVER_BG_REAR_SLOTHEIGHT = DragAdapter.COVER_BG_REAR_HEIGHT - DragAdapter.COVER_BG_REAR_TOPMARGIN - DragAdapter.COVER_BG_REAR_BOTTOMMARGIN;

            DragAdapter.PAGE_BG_BOTTOMMARGIN = 52;
            DragAdapter.EDITPAGE_BG_LEFTMARGIN = 7;
            DragAdapter.EDITPAGE_BG_TOPMARGIN = 4;
            DragAdapter.EDITPAGE_BG_RIGHTMARGIN = 7;
            DragAdapter.EDITPAGE_BG_BOTTOMMARGIN = 10;
            DragAdapter.EDITPAGE_BG_WIDTH = 550;
            DragAdapter.EDITPAGE_BG_HEIGHT = 417;
        }

        try {
            // A factor of exactly 1 returns here and keeps the base values; this covers scale
            // false and the third bucket.
            if (Float.compare(scalePercent, 1f) == 0)
                return;
            // Derived slot sizes are scaled on their own rather than recomputed from the scaled
            // parts. Each product is converted back to the field's type by the compound
            // assignment; at 0.5 the square front spine width 507 becomes 253.5 before that
            // conversion.
            DragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_RIGHTMARGIN *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_WIDTH *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SPINE_SLOTHEIGHT *= scalePercent;

            DragAdapter.COVER_BG_FRONT_LEFTMARGIN *= scalePercent;
            DragAdapter.COVER_BG_FRONT_TOPMARGIN *= scalePercent;
            DragAdapter.COVER_BG_FRONT_RIGHTMARGIN *= scalePercent;
            DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN *= scalePercent;
            DragAdapter.COVER_BG_FRONT_WIDTH *= scalePercent;
            DragAdapter.COVER_BG_FRONT_HEIGHT *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SLOTWIDTH *= scalePercent;
            DragAdapter.COVER_BG_FRONT_SLOTHEIGHT *= scalePercent;

            DragAdapter.COVER_BG_REAR_LEFTMARGIN *= scalePercent;
            DragAdapter.COVER_BG_REAR_TOPMARGIN *= scalePercent;
            DragAdapter.COVER_BG_REAR_RIGHTMARGIN *= scalePercent;
            DragAdapter.COVER_BG_REAR_BOTTOMMARGIN *= scalePercent;
            DragAdapter.COVER_BG_REAR_WIDTH *= scalePercent;
            DragAdapter.COVER_BG_REAR_HEIGHT *= scalePercent;
            DragAdapter.COVER_BG_REAR_SLOTWIDTH *= scalePercent;
            DragAdapter.COVER_BG_REAR_SLOTHEIGHT *= scalePercent;
            DragAdapter.PAGE_BG_BOTTOMMARGIN *= scalePercent;
            DragAdapter.EDITPAGE_BG_LEFTMARGIN *= scalePercent;
            DragAdapter.EDITPAGE_BG_TOPMARGIN *= scalePercent;
            DragAdapter.EDITPAGE_BG_RIGHTMARGIN *= scalePercent;
            DragAdapter.EDITPAGE_BG_BOTTOMMARGIN *= scalePercent;
            DragAdapter.EDITPAGE_BG_WIDTH *= scalePercent;
            DragAdapter.EDITPAGE_BG_HEIGHT *= scalePercent;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据PhotoBook获取对应的SpineSlot
     */
    public WDSpineSlot getSpineSlot() {
        // The model is null only when there is no current book, because getDimension itself never
        // returns null.
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        DimensionModel bookDimensionModel = photoBook != null ? getInstance().getDimension(photoBook.getDimensionVersion(), photoBook.isSquare()) : null;
        WDSpineSlot spineSlot = new WDSpineSlot();
        spineSlot.pslotName = "spine_slot";
        // Without a model, position, size, ratio and font keep whatever WDSpineSlot sets on
        // construction; the fixed settings below apply in both cases.
        if (bookDimensionModel != null) {
            spineSlot.xslot = bookDimensionModel.spineX;
            spineSlot.yslot = bookDimensionModel.spineY;
            spineSlot.wslot = bookDimensionModel.spineW;
            spineSlot.hslot = bookDimensionModel.spineH;
            spineSlot.ratio = bookDimensionModel.spineRatio;
            spineSlot.font_face = bookDimensionModel.spineFace;
        }
        // Text settings are the same for every book: white default color, maximum font scale 1,
        // left and top alignment, normal caption type and a single line.
        spineSlot.defaultColor = "#ffffff";
        spineSlot.maxFontScale = 1f;
        spineSlot.AlignType = WDCaption.Algin.LEFT;
        spineSlot.VerticalAlignType = WDCaption.VerticalAlign.TOP;
        spineSlot.captionType = WDCaptionSlot.CaptionType.Normal;
        spineSlot.isMultiLine = false;
        return spineSlot;
    }


    /**
     * Value holder with public mutable fields. Models in the maps are returned as they are, so a
     * change made by one caller is seen by every later lookup of that version.
     */
    public static class DimensionModel {

        /**
         * Loaded from "pw" of section "1"; the ratio helpers divide the height by it.
         */
        public float printPageWidth;//单页宽度
        public float printPageHeight;//单页高度

        /**
         * Each loaded bleed is the sum of two values per edge, with "s" added on the cover left
         * and rear right.
         */
        public float bleedCoverTop;//前封面出血top(留白)
        public float bleedCoverLeft;//前封面出血left
        public float bleedCoverBottom;//前封面出血bottom
        public float bleedCoverRight;//前封面出血right

        public float bleedRearTop;//后封面出血top
        public float bleedRearLeft;//后封面出血left
        public float bleedRearBottom;//后封面出血bottom
        public float bleedRearRight;//后封面出血right

        public float bleedOddPageTop;//左边内页top
        public float bleedOddPageLeft;//左边内页left
        public float bleedOddPageBottom;//左边内页bottom
        public float bleedOddPageRight;//左边内页right

        public float bleedEvenPageTop;//右边内页top
        public float bleedEvenPageLeft;//右边内页left
        public float bleedEvenPageBottom;//右边内页bottom
        public float bleedEvenPageRight;//右边内页right

        /**
         * Taken from section "16" or its defaults, and copied unchanged into the WDSpineSlot built
         * by getSpineSlot.
         */
        public String spineFace;
        public float spineRatio;
        public float spineX;
        public float spineY;
        public float spineW;
        public float spineH;

        public float exceedRatio = 0.05f;//拖动有效区域比例,默认值0.05
        /**
         * The version key the model was loaded under, or VERSION_DEFAULT for built-in defaults.
         */
        public String version;
    }

}
