/*
 * Parses one page layout template from JSON, either read from a file path or passed in, into lists
 * of photo, caption, graphic, line and text-wrap slots, z-order names and raster areas, held
 * separately for each of the four layout modes. It also reads page-level settings such as type,
 * category, position, photo shape, foil image and background options. parseLayoutTemplateJson
 * reads the top-level fields, then calls _parseHelper once for each mode key found under
 * "layouts", always in the order ModeDefault, ModeDefaultCP, ModeEnlarge, ModeEnlargeCP. Most slot
 * getters look up the requested mode and, when it has no entry, fall back to its enlarge/shrink
 * counterpart. The parsed JSONObject is kept, so toJSONString and toJSONFile emit it unchanged,
 * and updateToNewFormat parses new JSON into the same instance.
 */
package com.zalrolix.wrenda.mode;

import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDPage.LayoutMode;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundColor;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class WDLayoutTemplate {
    private static final String TAG = "WDLayoutTemplate";

    /**
     * Page type taken from the top-level "type" key: "cover" gives TYPE_COVER, "rear" or
     * "coverrear" gives TYPE_REAR, "inner" gives TYPE_INNER, and any other value or a missing key
     * gives TYPE_ILLEGAL. All of these comparisons ignore case.
     */
    public static final int TYPE_INNER = 0;
    public static final int TYPE_COVER = 1;
    public static final int TYPE_REAR = 2;
    public static final int TYPE_ILLEGAL = 1000;

    /**
     * Source-retained marker for ints holding a TYPE_ value; it declares no allowed values, so it
     * documents intent without constraining callers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
    }

    // page category:
    // 0: normal layout
    // 1: social book layout
    // 2: foil layout
    // 3: mask books
    // 4: premade layout
    public static final int CATEGORY_NORMAL = 0;
    public static final int CATEGORY_SOCIAL_BOOK = 1;
    /**
     * Parsing maps both "foil" and "foil_alone" to CATEGORY_FOIL; "foil_alone" also sets
     * isFoilAlone.
     */
    public static final int CATEGORY_FOIL = 2;
    public static final int CATEGORY_MASK = 3;
    public static final int CATEGORY_PREMADE_BOOK = 4;


    @Retention(RetentionPolicy.SOURCE)
    public @interface CategoryType {
    }

    /**
     * Values parsed from the "photo_sharp" key. An empty or missing key gives
     * PHOTO_SHARP_UNDEFINE, and an unrecognised non-empty string leaves the current value
     * unchanged.
     */
    public static final int PHOTO_SHARP_UNDEFINE = -1;
    public static final int PHOTO_SHARP_PORTRAIT = 0;
    public static final int PHOTO_SHARP_SQUARE = 1;
    public static final int PHOTO_SHARP_LANDSCAPE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SharpType {
    }

    /**
     * Position parsed from the manager's SPOSITION key: "left" or "right", ignoring case. An empty
     * value gives POSITION_UNDEFINE, and parsing never produces POSITION_ALL.
     */
    public static final int POSITION_UNDEFINE = 0;
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_ALL = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PositionType {
    }

    /**
     * Initial sortOrder. Parsing never changes it; only setSortOrder does.
     */
    public static final int SORT_ORDER_DEFAULT_VALUE = 999;

    /**
     * "template_shape" equal to "square" gives TEMPLATE_SHAPE_SQUARE, and any other string gives
     * RECTANGLE. A missing key leaves templateShape as it was.
     */
    public static final int TEMPLATE_SHAPE_RECTANGLE = 0;
    public static final int TEMPLATE_SHAPE_SQUARE = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TemplateShape {
    }

    /**
     * Top-level JSON keys. LTLAYOUTS names the object whose children are keyed by each
     * LayoutMode's getValue().
     */
    public static String LTID = "id";
    public static String LTLAYOUTS = "layouts";
    public static String LTCOVER_PNG = "png";
    public static String LTPHOTO_COUNT = "photo_count";
    public static String LTVER = "ver";
    public static String SORT_ORDER = "sort_order";
    public static String CANDIDATES = "candidates";
    public static String DEFAULT = "-default";
    public static String INNER = "inner";
    public static String COVER = "cover";
    public static String REAR = "rear";
    public static String COVERREAR = "coverrear";
    public static String RECTANGLE = "-rectangle";

    public static String PSLOTS = "p";
    public static String LS = "s";
    /**
     * Keys of the slot groups inside one layout mode's object, each mapping slot names to slot
     * objects.
     */
    public static String Photo_Slots = "photoslots";
    public static String Text_Slots = "textslots";
    public static String Text_Wrap_Slots = "rectslots";
    public static String Line_Slots = "lineslots";
    public static String Cover_Slots = "pngslots";
    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTW = "w";
    public static String LTH = "h";
    /**
     * The value under "max_h" is stored as the caption slot's maxFontScale.
     */
    public static String LTMAXFONTSCALE = "max_h";
    public static String LEADING = "leading";
    public static String TEXT_LEADING = "text_leading_and";   // 文字行距
    public static String TEXT_TRACKING = "text_tracking";      // 字符间距
    public static String TEXTTOPOFFSET = "text_top_offset";
    /**
     * Per-mode integer flag; only the value 1 counts as true.
     */
    public static String NOTEXTSLOTMERGE = "noTextslotMerge";

    public static final String TEMPLATE_SHAPE = "template_shape";

    /*caption slot keys*/
    public static String LTSIZE = "size";
    public static String LTFACE = "face";
    public static String LTTEXT = "str";
    public static String LTPLACE_HOLDER = "place_holder";
    public static String LTATTR = "attr";
    public static String LTALIGN = "align";
    public static String LTVERTICALALIGN = "verticalAlignment";
    public static String LTCOLOR = "color";

    /**
     * Per-mode JSON array of strings, stored as-is in layoutTemplateZOrderList.
     */
    public static String ZORDER = "z_order";
    public static String THICKNESS = "thickness";
    /**
     * The same "type" key is read at top level as the page type and, through CAPTION_TYPE, inside
     * a caption slot as its caption type.
     */
    public static String TYPE = "type";
    public static String TSLOTS = "t";
    public static String CSLOTS = "r";

    public static String FOILPNG = "foilpng";
    public static String FOIL_TEXT_PATTERN_NAME = "custom_foil_pattern";

    public static String LTThumbnail = "thumbnail";

    /**
     * Read with optInt, so any value greater than 0 marks the graphic slot as foil.
     */
    public static String IS_FOIL = "is_foil";
    public static String IS_RASTER = "is_raster";
    public static String IS_RASTER_NO_COLOR_CHANGE = "is_raster_no_color_change";
    public static String RASTER_COLOR = "raster_color";
    public static String RASTER_AREAS = "raster_areas";
    public static String IS_SHOW_IN_SPINE = "is_show_in_spine";
    public static String SHOW_ORIGINAL = "show_original";
    public static final String CAPTION_IS_FOIL_TEXT = "is_foil_text";
    public static String HAS_MULTIPLE_SENTIMENTS = "has_multiple_sentiments";

    public static String PHOTO_SHARP = "photo_sharp";
    public static String LAYOUT_OVERLAP = "is_overlap";
    public static String CAPTION_ONLY_PREVIEW_IMAGE_DARK = "template_thumbnail_dark";
    public static String CAPTION_ONLY_PREVIEW_IMAGE_LIGHT = "template_thumbnail_light";
    public static String CAPTION_TYPE = "type";
    private static final String CAPTION_SLOT_TITLE_ID = "cap_title_sid";
    public static String CAPTION_SLOT_MULTI_LINES = "multi_lines";
    public static String CAPTION_SLOT_ROTATE_ANGLE = "slot_rotate";
    private static final String CAPTION_SLOT_BACKGROUND_COLOR_KEY = "fixed_color_options_bgkey";
    public static String OVERLAP_SLOT_NAME = "overlap_slot_name";  // 被重叠的photoslot名称
    public static String POS_REF_SLOT = "position_ref_slot";
    /**
     * Stored in WDCaptionSlot.refPhotoSlotName; getTypedCaptionSlot matches on it.
     */
    public static String REF_PHTOTO_SLOT = "ref";
    /**
     * A value starting with "#" becomes a WDBackgroundColor, one starting with "theme_" is looked
     * up as a theme, and anything else is looked up as a pattern.
     */
    public static String DEFAULT_BACKGROUND = "default_bg_color";
    public static String FIXED_BG_COLOR = "fixed_bg_color";
    public static String BG_MENU_DISABLE = "bg_menu_disable";
    public static String HIDE_PHOTOSLOT_BORDER = "hide_photoslot_border";
    public static String REAR_COVER_TEMPLATE_ID = "rear_cover_template_id";
    public static String HIDDEN = "hidden";

    /**
     * Combined with version in getTemplateUID, which also names the cached thumbnail files.
     */
    protected String layoutTemplateID;
    /**
     * Taken from "photo_count". A value of 0 or less, including a missing key, makes
     * isTextOnlyTemplate true, which switches several methods from photo slots to caption slots.
     */
    protected int slot_count;
    /**
     * Holds the key of the last mode passed to _parseHelper.
     */
    protected String PhotoSlots_Name;

    /**
     * Kept as a string and converted only in getCurrentVersion; a missing "ver" key leaves "1".
     */
    protected String version = "1";
    protected int type = TYPE_INNER;
    /**
     * Set to true when photo_count is 1. Parsing never sets it back to false, so it stays true
     * after a re-parse with a different count.
     */
    public boolean bdefault = false;
    protected Boolean deleteFromServer = false;
    // thumbnails in local path, only local thumbnail path
    protected HashMap<LayoutMode, String> thumbnailuriMap = new HashMap<>();
    /**
     * Per-mode slot lists built by _parseHelper. A mode key is present only when that mode's JSON
     * object holds the matching group, which is what drives the counterpart fallback in the
     * getters.
     */
    protected HashMap<LayoutMode, ArrayList<WDPhotoSlot>> layoutTemplatePhotoSlotMap = new HashMap<>();
    protected HashMap<LayoutMode, ArrayList<WDCaptionSlot>> layoutTemplateCaptionSlotMap = new HashMap<>();
    protected HashMap<LayoutMode, ArrayList<WDGraphicSlot>> layoutTemplateGraphicSlotMap = new HashMap<>();
    protected HashMap<WDPage.LayoutMode, ArrayList<WDLineSlot>> layoutTemplateLineSlotMap = new HashMap<>();
    protected HashMap<WDPage.LayoutMode, ArrayList<WDTextWrapSlot>> layoutTemplateTextWrapSlotMap = new HashMap<>();
    /**
     * Slot names in drawing order for each mode, copied from the "z_order" array.
     */
    protected HashMap<WDPage.LayoutMode, ArrayList<String>> layoutTemplateZOrderList = new HashMap<>();
    /**
     * Plain rectangles from "raster_areas", one list per mode.
     */
    protected HashMap<WDPage.LayoutMode, ArrayList<WDSlot>> layoutTemplateRasterAreaList = new HashMap<>();
    /**
     * Set for every mode that reaches _parseHelper, so isNoTextslotMerge is false for modes that
     * were never parsed.
     */
    protected HashMap<WDPage.LayoutMode, Boolean> layoutTemplateFlag_NoTextslotMerge = new HashMap<>();
    /**
     * Modes present under "layouts", in the fixed order they are checked during parsing. The
     * isSupport* methods and getDefaultLayoutMode read this list.
     */
    protected ArrayList<LayoutMode> layoutModes = new ArrayList<>();
    /**
     * The JSON most recently parsed, kept by reference and written back out unchanged by
     * toJSONString and toJSONFile.
     */
    private JSONObject original_layout;
    private String previewThumbnailLight;
    private String previewThumbnailDark;
    private boolean isLayoutOverlap = false;
    private boolean isHidePhotoSlotBorder = false;
    private int position = POSITION_UNDEFINE;
    private String relatedTemplateId;   // 关联模板ID
    private int category = CATEGORY_NORMAL;
    private int photo_sharp = PHOTO_SHARP_UNDEFINE;
    private int sortOrder = SORT_ORDER_DEFAULT_VALUE;
    private String fixedBgColor = null;
    private boolean isBgMenuDisable = false;
    private WDBackgroundBase defaultBackground = null;
    private String foilPNG; // 烫银层图片
    private boolean isFoilAlone = false;
    private String rearCoverID = null;
    private boolean hidden = false; // 服务器隐藏该模板
    private boolean isManualHide = false;   // 本地隐藏该模板
    /**
     * Set when any graphic slot in any mode has a "candidates" object. Parsing never resets it.
     */
    private boolean isSentiment = false;
    private int templateShape = TEMPLATE_SHAPE_RECTANGLE;

    /**
     * Exceptions from reading the file are logged and swallowed. The instance then keeps its field
     * defaults, so type stays TYPE_INNER and all slot maps stay empty.
     */
    public WDLayoutTemplate(String jsonFilePath) {
        try {
            parseLayoutTemplateJson(FBYJsonParser.getJSONFormFile(jsonFilePath));
        } catch (Exception ex) {
            MyLog.error(ex.toString());
        }
    }

    /**
     * Needs no try block because parseLayoutTemplateJson catches and logs its own exceptions.
     */
    public WDLayoutTemplate(JSONObject layoutTemplateJson) {
        parseLayoutTemplateJson(layoutTemplateJson);
    }

    public JSONObject getOriginalJsonData() {
        return original_layout;
    }

    /**
     * Returns the exact mode's list when present, otherwise the enlarge/shrink counterpart's list
     * (ModeDefault with ModeEnlarge, ModeDefaultCP with ModeEnlargeCP). It returns null when
     * neither is present. The returned list is the stored one, so changes to it alter the
     * template.
     */
    public ArrayList<WDPhotoSlot> getLayoutTemplatePhotoSlots(LayoutMode layoutMode) {
        if (layoutTemplatePhotoSlotMap == null) return null;
        if (layoutTemplatePhotoSlotMap.get(layoutMode) == null) {
            return layoutTemplatePhotoSlotMap.get(findRelevantLayoutModeByEnlargeShrink(layoutMode));
        }
        return layoutTemplatePhotoSlotMap.get(layoutMode);
    }

    /**
     * The new empty list is returned only for a null map. A mode with no entry whose counterpart
     * also has none still yields null, so callers must check for null.
     */
    public ArrayList<WDCaptionSlot> getLayoutTemplateCaptionSlots(LayoutMode layoutMode) {
        if (layoutTemplateCaptionSlotMap == null) return new ArrayList<>();
        if (layoutTemplateCaptionSlotMap.get(layoutMode) == null) {
            return layoutTemplateCaptionSlotMap.get(findRelevantLayoutModeByEnlargeShrink(layoutMode));
        }
        return layoutTemplateCaptionSlotMap.get(layoutMode);
    }

    public ArrayList<WDLineSlot> getLayoutTemplateLineSlots(LayoutMode layoutMode) {
        if (layoutTemplateLineSlotMap == null) return new ArrayList<>();
        if (layoutTemplateLineSlotMap.get(layoutMode) == null) {
            return layoutTemplateLineSlotMap.get(findRelevantLayoutModeByEnlargeShrink(layoutMode));
        }
        return layoutTemplateLineSlotMap.get(layoutMode);
    }

    public ArrayList<WDTextWrapSlot> getLayoutTemplateTextWrapSlots(LayoutMode layoutMode) {
        if (layoutTemplateTextWrapSlotMap == null) return new ArrayList<>();
        if (layoutTemplateTextWrapSlotMap.get(layoutMode) == null) {
            return layoutTemplateTextWrapSlotMap.get(findRelevantLayoutModeByEnlargeShrink(layoutMode));
        }
        return layoutTemplateTextWrapSlotMap.get(layoutMode);
    }

    /**
     * Despite the name, this returns the graphic (PNG) slots parsed from "pngslots", with the same
     * counterpart fallback as the other getters.
     */
    public ArrayList<WDGraphicSlot> getLayoutTemplateCoverSlots(LayoutMode layoutMode) {
        if (layoutTemplateGraphicSlotMap == null) return null;
        if (layoutTemplateGraphicSlotMap.get(layoutMode) == null) {
            return layoutTemplateGraphicSlotMap.get(findRelevantLayoutModeByEnlargeShrink(layoutMode));
        }
        return layoutTemplateGraphicSlotMap.get(layoutMode);
    }

    /**
     * True when at least one graphic slot of the mode, or of its counterpart through the fallback,
     * is marked as a raster element.
     */
    public boolean hasRasterElementWithLayoutMode(LayoutMode layoutMode) {
        ArrayList<WDGraphicSlot> gSlotList = getLayoutTemplateCoverSlots(layoutMode);
        if (gSlotList != null && gSlotList.size() > 0) {
            for (WDGraphicSlot gSlot : gSlotList) {
                if (gSlot.isRasterElement()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSquare() {
        return this.templateShape == TEMPLATE_SHAPE_SQUARE;
    }

    public @TemplateShape
    int getTemplateShape() {
        return templateShape;
    }

    public void setTemplateShape(@TemplateShape int templateShape) {
        this.templateShape = templateShape;
    }

    /**
     * Always returns a new list, which is empty when there are no graphic slots or none is a
     * raster element.
     */
    public ArrayList<WDGraphicSlot> getRasterElementWithLayoutMode(LayoutMode layoutMode) {
        ArrayList<WDGraphicSlot> rasterElementList = new ArrayList<>();
        ArrayList<WDGraphicSlot> gSlotList = getLayoutTemplateCoverSlots(layoutMode);
        if (gSlotList != null && gSlotList.size() > 0) {
            for (WDGraphicSlot gSlot : gSlotList) {
                if (gSlot.isRasterElement()) {
                    rasterElementList.add(gSlot);
                }
            }
        }
        return rasterElementList;
    }

    /**
     * Matches slotName exactly, case-sensitive, among raster graphic slots only; slots with an
     * empty name are skipped. Returns null if nothing matches.
     */
    public WDGraphicSlot getRasterSlotWithLayoutMode(LayoutMode layoutMode, String slotName) {
        ArrayList<WDGraphicSlot> rasterElementList = getRasterElementWithLayoutMode(layoutMode);
        if (rasterElementList != null && rasterElementList.size() > 0) {
            for (WDGraphicSlot gSlot : rasterElementList) {
                if (!TextUtils.isEmpty(gSlot.gslotName) && gSlot.gslotName.equals(slotName))
                    return gSlot;
            }
        }
        return null;
    }

    /**
     * Same counterpart fallback as the slot getters; null when neither mode has a "z_order" array.
     */
    public ArrayList<String> getZOrderWithLayoutMode(LayoutMode layoutMode) {
        if (layoutTemplateZOrderList == null) return null;
        if (layoutTemplateZOrderList.get(layoutMode) == null) {
            return layoutTemplateZOrderList.get(findRelevantLayoutModeByEnlargeShrink(layoutMode));
        }
        return layoutTemplateZOrderList.get(layoutMode);
    }

    public ArrayList<WDSlot> getRasterAreasWithLayoutMode(LayoutMode layoutMode) {
        if (layoutTemplateRasterAreaList == null) return null;
        if (layoutTemplateRasterAreaList.get(layoutMode) == null) {
            return layoutTemplateRasterAreaList.get(findRelevantLayoutModeByEnlargeShrink(layoutMode));
        }
        return layoutTemplateRasterAreaList.get(layoutMode);
    }

    /**
     * On a cache miss, builds the file path "<cache path><id>.<ver>_<mode value>.png", for example
     * "abc.2_" followed by the mode value. It caches that path only if the file exists, so a
     * missing file is checked again on every call and the method returns null.
     */
    public String getLayoutTemplateThumbnail(LayoutMode mode) {

        if (!thumbnailuriMap.containsKey(mode)) {
            // 如果Map里面没有，去本地找一个
            String localThumbnail = WDLayoutTemplateManager.getLayoutTemplateCachePath() + getTemplateUID() + "_" + mode.getValue() + ".png";
            File localThumbnailFile = new File(localThumbnail);
            if (localThumbnailFile.exists()) {
                thumbnailuriMap.put(mode, localThumbnail);
            }
        }
        return thumbnailuriMap.get(mode);
    }

    public ArrayList<LayoutMode> getLayoutModes() {
        return layoutModes;
    }

    /**
     * Stores the caller's map by reference. A later parse calls clear() on it, which empties the
     * caller's map as well.
     */
    public void setLayoutTemplateThunbmails(HashMap<LayoutMode, String> layoutTemplateThunbmails) {
        this.thumbnailuriMap = layoutTemplateThunbmails;
    }

    /**
     * Returns -1 for a null or empty version. Otherwise Integer.valueOf parses it, so a
     * non-integer such as "1.2" throws NumberFormatException to the caller.
     */
    public int getCurrentVersion() {
        if (version == null || version.isEmpty()) {
            return -1;
        }
        return Integer.valueOf(version);
    }

    public boolean isLayoutOverlap() {
        return isLayoutOverlap;
    }

    public boolean isSomeSlotOverlap(LayoutMode mode) {
        return hasOverlapCaptionSlot(mode) || hasOverlapRasterSlot(mode);
    }

    /**
     * Looks at the exact mode only, with no counterpart fallback, unlike the getters above.
     */
    public boolean hasOverlapCaptionSlot(LayoutMode mode) {
        List<WDCaptionSlot> slots = layoutTemplateCaptionSlotMap.get(mode);
        if (slots != null && slots.size() > 0) {
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).isOverlapOnPhoto()) return true;
            }
        }
        return false;
    }

    public boolean hasOverlapRasterSlot(LayoutMode mode) {
        List<WDGraphicSlot> slots = layoutTemplateGraphicSlotMap.get(mode);
        if (slots != null && slots.size() > 0) {
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).isOverlapOnPhoto()) return true;
            }
        }
        return false;
    }

    // 是否和captionSlot或graphicSlot重叠
    public boolean isPhotoSlotOverlaped(WDPhotoSlot photoSlot, LayoutMode mode) {
        if (photoSlot != null) {
            List<WDCaptionSlot> slots = layoutTemplateCaptionSlotMap.get(mode);
            if (slots != null && slots.size() > 0) {
                for (int i = 0; i < slots.size(); i++) {
                    WDCaptionSlot slot = slots.get(i);
                    if (TextUtils.equals(photoSlot.pslotName, slot.overlapSlotName)) return true;
                }
            }

            List<WDGraphicSlot> gslots = layoutTemplateGraphicSlotMap.get(mode);
            if (gslots != null && gslots.size() > 0) {
                for (int i = 0; i < gslots.size(); i++) {
                    WDGraphicSlot slot = gslots.get(i);
                    if (TextUtils.equals(photoSlot.pslotName, slot.overlapSlotName)) return true;
                }
            }
        }
        return false;
    }

    public boolean isHidePhotoSlotBorder() {
        return isHidePhotoSlotBorder;
    }

    // value of the noTextslotMerge flag of the given layout mode
    public boolean isNoTextslotMerge(LayoutMode mode) {
        // Modes without a stored flag give false.
        return layoutTemplateFlag_NoTextslotMerge != null && Boolean.TRUE.equals(layoutTemplateFlag_NoTextslotMerge.get(mode));
    }

    public String getTemplateID() {
        return layoutTemplateID;
    }

    /**
     * For example, ID "abc" with version "2" gives "abc.2". A template whose JSON lacked "id"
     * gives "null.2".
     */
    public String getTemplateUID() {
        return layoutTemplateID + "." + version;
    }

    public Boolean getDelteFlag() {
        return deleteFromServer;
    }

    public void setDelteFlag(Boolean flag) {
        deleteFromServer = flag;
    }

    /**
     * Re-parses into this instance. See parseLayoutTemplateJson for which collections are cleared
     * first.
     */
    public void updateToNewFormat(JSONObject newjson) {
        parseLayoutTemplateJson(newjson);
    }

    /**
     * Writes the JSON as parsed. Changes made afterwards through setters such as setSortOrder or
     * setManualHide are not part of it.
     */
    public void toJSONFile(String fileUrl) {
        FBYJsonParser.saveJSONToFile(fileUrl, original_layout);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String toJSONString() {
        if (original_layout == null) return null;
        return original_layout.toString();
    }

    public int getSlotCount() {
        return slot_count;
    }

    /**
     * Checks each listed mode through getLayoutTemplateCaptionSlots, so a mode's counterpart
     * captions also count.
     */
    public boolean hasCaptionSlot() {
        ArrayList<LayoutMode> modeList = getLayoutModes();
        if (modeList == null) return false;
        for (LayoutMode mode : modeList) {
            ArrayList<WDCaptionSlot> cslots = getLayoutTemplateCaptionSlots(mode);
            if (cslots == null) continue;
            if (cslots.size() > 0) return true;
        }
        return false;
    }

    /**
     * Text-only templates are judged by their caption slots and others by their photo slots. Both
     * checks test the exact key, with no counterpart fallback.
     */
    public boolean containsLayoutMode(LayoutMode layoutMode) {
        if (isTextOnlyTemplate()) {
            if (layoutTemplateCaptionSlotMap == null) return false;
            return layoutTemplateCaptionSlotMap.containsKey(layoutMode);
        } else {
            if (layoutTemplatePhotoSlotMap == null) return false;
            return layoutTemplatePhotoSlotMap.containsKey(layoutMode);
        }
    }

    /**
     * Checks the listed modes in priority order. With an empty list, or none of the checked modes
     * present, it returns ModeDefault.
     */
    public LayoutMode getDefaultLayoutMode() {
        if (layoutModes != null && layoutModes.size() > 0) {
            if (layoutModes.contains(LayoutMode.ModeDefault)) return LayoutMode.ModeDefault;
            else if (layoutModes.contains(LayoutMode.ModeDefaultCP)) return LayoutMode.ModeDefaultCP;
            else if (layoutModes.contains(LayoutMode.ModeEnlarge)) return LayoutMode.ModeEnlarge;
            else if (layoutModes.contains(LayoutMode.ModeEnlargeCP))
                return LayoutMode.ModeDefaultCP;
        }
        return LayoutMode.ModeDefault;
    }

    /**
     * Only cover and rear pages use the slot's own "str" text, matched by case-insensitive slot
     * name. Otherwise, or when that text is empty, it falls back to a string resource: names
     * starting with "t0", such as "t01", get TXT_DEFAULT_CAPTION, and others, such as "t1", get
     * TXT_DEFAULT_CAPTION_OTHERS.
     */
    public String getDefaultCaptionText(String slotName, LayoutMode layoutMode) {
        String des = null;
        if (type == WDLayoutTemplate.TYPE_COVER || type == WDLayoutTemplate.TYPE_REAR) {
            ArrayList<WDCaptionSlot> cslots = getLayoutTemplateCaptionSlots(layoutMode);
            if (cslots != null) {
                for (WDCaptionSlot slot : cslots) {
                    if (slot.pslotName.equalsIgnoreCase(slotName)) {
                        try {
                            des = slot.font_text;
                            break;
                        } catch (Exception ex) {
                            MyLog.error("getDefaultCaptionText--->" + ex.toString());
                        }
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(des)) {
            if (slotName.startsWith("t0"))
                des = PurpleRainApp.getLastInstance().getResources().getString(R.string.TXT_DEFAULT_CAPTION);
            else
                des = PurpleRainApp.getLastInstance().getResources().getString(R.string.TXT_DEFAULT_CAPTION_OTHERS);
        }
        return des;
    }

    /**
     * Works for every page type. Returns null when the mode and its counterpart have no caption
     * list or no slot name matches, ignoring case, and returns the matched slot's place_holder as
     * is, which may itself be null.
     */
    public String getPlaceHolderText(String slotName, LayoutMode layoutMode) {
        String des = null;
        ArrayList<WDCaptionSlot> cslots = getLayoutTemplateCaptionSlots(layoutMode);
        if (cslots == null) return null;
        for (WDCaptionSlot slot : cslots) {
            if (slot.pslotName.equalsIgnoreCase(slotName)) {
                try {
                    des = slot.place_holder;
                    break;
                } catch (Exception ex) {
                    MyLog.error("getDefaultCaptionText--->" + ex.toString());
                }
                break;
            }
        }
        return des;
    }

    /**
     * A selected state gives the light preview and an unselected one the dark preview. Either may
     * be null if its key was absent.
     */
    public String getPreviewThumbnail(boolean isSelected) {
        return isSelected ? previewThumbnailLight : previewThumbnailDark;
    }

    public int getLayoutType() {
        return type;
    }

    // 将文字中的 {xxx:日期格式[:@AA|@aa]} 替换为按该格式输出的当前日期
    private String getFormatedCaptionText(String text) {
        // Only the first '{' and the first '}' are considered, and the text after the first colon
        // is the SimpleDateFormat pattern. "{d:MMMM:@AA}" becomes the current month name in
        // capitals. A pattern cannot contain a colon: "{d:HH:mm}" formats only "HH", and "mm" is
        // ignored as a case flag. Text with no colon inside the braces, or with '}' before '{', is
        // returned unchanged.
        String textFinal = text;
        int leftIndex = text.indexOf('{');
        if (leftIndex > -1) {
            Log.i(TAG, getTemplateUID() + "  getFormatedCaptionText origin text: " + text);
            int rightIndex = text.indexOf('}');
            if (rightIndex > -1 && rightIndex > leftIndex) {
                String formatCode = text.substring(leftIndex + 1, rightIndex);
                String[] formatCodeParts = formatCode.split(":");
                if (formatCodeParts.length >= 2) {
                    String dateFormat = formatCodeParts[1];
                    boolean needUpper = false;
                    boolean needLower = false;

                    if (formatCodeParts.length > 2) {
                        String upperLower = formatCodeParts[2];
                        if ("@AA".equals(upperLower)) {
                            needUpper = true;
                        } else if ("@aa".equals(upperLower)) {
                            needLower = true;
                        }
                    }
                    // Locale chosen from the app's localisation checks, first match wins; US is
                    // the default, and the BE check uses the current app locale rather than a
                    // fixed one.
                    Locale locale = Locale.US;
                    if (FPLocalize.isFR()) {
                        locale = Locale.FRANCE;
                    } else if (FPLocalize.isUK()) {
                        locale = Locale.UK;
                    } else if (FPLocalize.isDE()) {
                        locale = Locale.GERMANY;
                    } else if (FPLocalize.isIT()) {
                        locale = Locale.ITALY;
                    } else if (FPLocalize.isES()) {
                        locale = new Locale("es", "ES");
                    } else if (FPLocalize.isIE()) {
                        locale = new Locale("en", "IE");
                    } else if (FPLocalize.isNL()) {
                        locale = new Locale("nl", "NL");
                    } else if (FPLocalize.isPL()) {
                        locale = new Locale("pl", "PL");
                    } else if (FPLocalize.isSE()) {
                        locale = new Locale("sv", "SE");
                    } else if (FPLocalize.isBE()) {
                        locale = FPLocalize.getCurrentLocale();
                    } else if (FPLocalize.isAT()) {
                        locale = new Locale("de", "AT");
                    }

                    /*
                     * 低版本系统不支持YYYY，替换为yyyy
                     */
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && dateFormat.contains("YYYY")) {
                        dateFormat = dateFormat.replace("YYYY", "yyyy");
                    }
                    // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
                    // The exception reaches _parseHelper's catch and stops parsing the rest of
                    // that mode.
                    SimpleDateFormat dateFormatTime = new SimpleDateFormat(dateFormat, locale);
                    String currentDateByFormat = dateFormatTime.format(new Date());
                    if (needLower) {
                        currentDateByFormat = currentDateByFormat.toLowerCase(locale);
                    } else if (needUpper) {
                        currentDateByFormat = currentDateByFormat.toUpperCase(locale);
                    }
                    String formatString = text.substring(leftIndex, rightIndex + 1);
                    // replace swaps every occurrence of the exact placeholder, braces included, so
                    // repeated copies of the same placeholder all change.
                    textFinal = text.replace(formatString, currentDateByFormat);
                    Log.i(TAG, "getFormatedCaptionText textFinal : " + textFinal);
                }
            }
        }
        return textFinal;
    }

    /**
     * Any exception is logged and stops parsing at that point. Fields not yet reached keep their
     * defaults or the values from an earlier parse.
     */
    private void parseLayoutTemplateJson(JSONObject layoutTemplateJson) {
        try {
            //clear if already parsed
            layoutTemplatePhotoSlotMap.clear();
            layoutTemplateCaptionSlotMap.clear();
            layoutTemplateGraphicSlotMap.clear();
            layoutTemplateFlag_NoTextslotMerge.clear();
            thumbnailuriMap.clear();
            layoutModes.clear();

            // A null argument throws NullPointerException here. The catch below logs it, and the
            // collections stay cleared.
            original_layout = layoutTemplateJson;

            if (original_layout.opt(LTID) != null)
                layoutTemplateID = original_layout.getString(LTID);

            if (original_layout.opt(TEMPLATE_SHAPE) != null) {
                String imageShapeValue = original_layout.getString(TEMPLATE_SHAPE);
                if ("square".equals(imageShapeValue)) {
                    templateShape = TEMPLATE_SHAPE_SQUARE;
                } else {
                    templateShape = TEMPLATE_SHAPE_RECTANGLE;
                }
            }

            if (original_layout.opt(LTVER) != null)
                version = original_layout.getString(LTVER);

            if (original_layout.opt(LTPHOTO_COUNT) != null) {
                slot_count = original_layout.getInt(LTPHOTO_COUNT);
                // A single-photo template is marked as default.
                if (slot_count == 1)
                    bdefault = true;
            }

            // Type must be set before the layouts are parsed, because _parseHelper checks
            // TYPE_COVER when building photo slots.
            if (original_layout.opt(TYPE) != null) {
                String typeStr = original_layout.getString(TYPE);
                if (typeStr.compareToIgnoreCase(COVER) == 0)
                    type = TYPE_COVER;
                else if (typeStr.compareToIgnoreCase(REAR) == 0 || typeStr.compareToIgnoreCase(COVERREAR) == 0)
                    type = TYPE_REAR;
                else if (typeStr.equalsIgnoreCase(INNER))
                    type = TYPE_INNER;
                else
                    type = TYPE_ILLEGAL;
            } else {
                type = TYPE_ILLEGAL;
            }

            // optString yields "" for a missing key, so an absent preview leaves the previous
            // path, or null on first parse.
            String previewPathLight = original_layout.optString(CAPTION_ONLY_PREVIEW_IMAGE_LIGHT);
            if (!TextUtils.isEmpty(previewPathLight)) {
                previewThumbnailLight = WDLayoutTemplateManager.makeInternaleStoragePath(previewPathLight);
            }
            String previewPathDark = original_layout.optString(CAPTION_ONLY_PREVIEW_IMAGE_DARK);
            if (!TextUtils.isEmpty(previewPathDark)) {
                previewThumbnailDark = WDLayoutTemplateManager.makeInternaleStoragePath(previewPathDark);
            }
            // With a null fallback, rearCoverID is null rather than "" when the key is missing,
            // and hasRearCoverId is then false.
            rearCoverID = original_layout.optString(REAR_COVER_TEMPLATE_ID, null);
            hidden = Utils.optBoolean(original_layout, HIDDEN, false);

            // Each mode is added to layoutModes before its slots are parsed. For a cover with both
            // ModeDefault and ModeEnlarge, the ModeDefault photo slots see isSupportEnlargeMode()
            // as false and get setFitInit(true), while the ModeEnlarge slots get false.
            if (original_layout.opt(LTLAYOUTS) != null) {
                JSONObject layoutsObject = (JSONObject) original_layout.get(LTLAYOUTS);
                if (layoutsObject.opt(LayoutMode.ModeDefault.getValue()) != null) {
                    layoutModes.add(LayoutMode.ModeDefault);
                    _parseHelper(layoutsObject, LayoutMode.ModeDefault.getValue(), LayoutMode.ModeDefault);
                }
                if (layoutsObject.opt(LayoutMode.ModeDefaultCP.getValue()) != null) {
                    layoutModes.add(LayoutMode.ModeDefaultCP);
                    _parseHelper(layoutsObject, LayoutMode.ModeDefaultCP.getValue(), LayoutMode.ModeDefaultCP);
                }
                if (layoutsObject.opt(LayoutMode.ModeEnlarge.getValue()) != null) {
                    layoutModes.add(LayoutMode.ModeEnlarge);
                    _parseHelper(layoutsObject, LayoutMode.ModeEnlarge.getValue(), LayoutMode.ModeEnlarge);
                }
                if (layoutsObject.opt(LayoutMode.ModeEnlargeCP.getValue()) != null) {
                    layoutModes.add(LayoutMode.ModeEnlargeCP);
                    _parseHelper(layoutsObject, LayoutMode.ModeEnlargeCP.getValue(), LayoutMode.ModeEnlargeCP);
                }
            }

            if (original_layout.opt(LTPHOTO_COUNT) != null) {
                slot_count = original_layout.getInt(LTPHOTO_COUNT);
            }

            // Only the integer 1 turns these flags on; 0, other numbers or a missing key give
            // false.
            isLayoutOverlap = original_layout.optInt(LAYOUT_OVERLAP, 0) == 1 ? true : false;
            isHidePhotoSlotBorder = original_layout.optInt(HIDE_PHOTOSLOT_BORDER, 0) == 1 ? true : false;
            // A missing key leaves foilPNG as "", which is not converted into a storage path.
            foilPNG = original_layout.optString(FOILPNG);
            if (!TextUtils.isEmpty(foilPNG))
                foilPNG = WDLayoutTemplateManager.makeInternaleStoragePath(foilPNG);

            // Null when missing, so isBgFixed reads false; an empty string also reads as not
            // fixed.
            fixedBgColor = original_layout.optString(FIXED_BG_COLOR, null);
            isBgMenuDisable = Utils.optBoolean(original_layout, BG_MENU_DISABLE, false);

            // For example, "#FF0000" becomes a colour background and "theme_x" a named theme. Any
            // other non-empty string is looked up as a pattern. A missing key keeps the previous
            // defaultBackground.
            String defaultBackgroundKey = original_layout.optString(DEFAULT_BACKGROUND, null);
            if (!TextUtils.isEmpty(defaultBackgroundKey)) {
                if (defaultBackgroundKey.startsWith("#")) {
                    defaultBackground = new WDBackgroundColor(defaultBackgroundKey);
                } else if (defaultBackgroundKey.startsWith("theme_")) {
                    defaultBackground = DeveloperPreferences.getThemeByName(defaultBackgroundKey);
                } else {
                    defaultBackground = DeveloperPreferences.getPatternByName(defaultBackgroundKey);
                }
            }

            // parse background color blacklist
            JSONArray blacklistJsonArray = original_layout.optJSONArray("bg_color_blacklist");
            if (backgroundBlackList == null) {
                backgroundBlackList = new ArrayList<>();
            } else {
                backgroundBlackList.clear();
            }
            if (blacklistJsonArray != null && blacklistJsonArray.length() > 0) {
                for (int i = 0; i < blacklistJsonArray.length(); i++) {
                    String blacklistItem = blacklistJsonArray.optString(i);
                    if (TextUtils.isEmpty(blacklistItem)) continue;
                    WDBackgroundBase backgroundBase = WDBackgroundBase.parseString(blacklistItem);
                    if (backgroundBase != null) {
                        backgroundBlackList.add(backgroundBase);
                    }
                }
            }

            // parse position, relation template and category
            String positionStr = original_layout.optString(WDLayoutTemplateManager.SPOSITION);
            relatedTemplateId = original_layout.optString(WDLayoutTemplateManager.SREPLACETPL);
            String categoryStr = original_layout.optString(WDLayoutTemplateManager.SATTR);
            String photoSharpStr = original_layout.optString(PHOTO_SHARP);

            // An unrecognised non-empty position leaves the previous value.
            if (TextUtils.isEmpty(positionStr)) {
                position = POSITION_UNDEFINE;
            } else if (positionStr.equalsIgnoreCase("left")) {
                position = POSITION_LEFT;
            } else if (positionStr.equalsIgnoreCase("right")) {
                position = POSITION_RIGHT;
            }

            // Unrecognised category strings leave category unchanged. A plain "foil" does not
            // reset isFoilAlone.
            if (TextUtils.isEmpty(categoryStr)) {
                category = CATEGORY_NORMAL;
            } else if (categoryStr.equalsIgnoreCase("social_book")) {
                category = CATEGORY_SOCIAL_BOOK;
            } else if (categoryStr.equalsIgnoreCase("foil") || categoryStr.equalsIgnoreCase("foil_alone")) {
                if (categoryStr.equalsIgnoreCase("foil_alone"))
                    isFoilAlone = true;
                category = CATEGORY_FOIL;
            } else if (categoryStr.equalsIgnoreCase("mask")) {
                category = CATEGORY_MASK;
            } else if (categoryStr.equalsIgnoreCase("premade_book")) {
                category = CATEGORY_PREMADE_BOOK;
            }

            if (TextUtils.isEmpty(photoSharpStr)) {
                photo_sharp = PHOTO_SHARP_UNDEFINE;
            } else if (photoSharpStr.equalsIgnoreCase("portrait")) {
                photo_sharp = PHOTO_SHARP_PORTRAIT;
            } else if (photoSharpStr.equalsIgnoreCase("square")) {
                photo_sharp = PHOTO_SHARP_SQUARE;
            } else if (photoSharpStr.equalsIgnoreCase("landscape")) {
                photo_sharp = PHOTO_SHARP_LANDSCAPE;
            }

        } catch (Exception ex) {
            MyLog.error(ex.toString());
        }
    }

    // parse the slots of one layout mode
    private void _parseHelper(JSONObject layoutObject, String key, LayoutMode inWhichMode) {
        try {
            PhotoSlots_Name = key;
            JSONObject modeIDObject = layoutObject.optJSONObject(key);
            int flag_NoTextslotMerge = modeIDObject.optInt(NOTEXTSLOTMERGE, 0);
            layoutTemplateFlag_NoTextslotMerge.put(inWhichMode, flag_NoTextslotMerge == 1);

            // With no photo group, the mode gets no photo entry, so getLayoutTemplatePhotoSlots
            // falls back to the counterpart mode.
            if (modeIDObject.optJSONObject(Photo_Slots) != null) {

                //1. parse photo slots
                JSONObject photoSlotJsonObject = modeIDObject.optJSONObject(Photo_Slots);
                ArrayList<WDPhotoSlot> slots = new ArrayList<>();
                Iterator<String> slotIterator = photoSlotJsonObject.keys();
                String slotName = null;
                while (slotIterator.hasNext()) {
                    slotName = slotIterator.next();
                    if (photoSlotJsonObject.opt(slotName) != null) {
                        WDPhotoSlot photoslot = new WDPhotoSlot();
                        photoslot.pslotName = slotName;
                        JSONObject slotObject = photoSlotJsonObject.optJSONObject(photoslot.pslotName);
                        // Each coordinate is set only when its key exists; otherwise the slot
                        // keeps WDPhotoSlot's own default.
                        if (slotObject.opt(LTX) != null)
                            photoslot.xslot = (float) slotObject.getDouble(LTX);
                        if (slotObject.opt(LTY) != null)
                            photoslot.yslot = (float) slotObject.getDouble(LTY);
                        if (slotObject.opt(LTW) != null)
                            photoslot.wslot = (float) slotObject.getDouble(LTW);
                        if (slotObject.opt(LTH) != null)
                            photoslot.hslot = (float) slotObject.getDouble(LTH);
                        String overlapSlotName = slotObject.optString(OVERLAP_SLOT_NAME);
                        if (!TextUtils.isEmpty(overlapSlotName))
                            photoslot.overlapSlotName = slotObject.optString(OVERLAP_SLOT_NAME);

                        // On covers, photo slots get setFitInit(false) when an enlarge mode is
                        // already listed and setFitInit(true) otherwise; other page types leave it
                        // untouched.
                        if (type == TYPE_COVER) {
                            if (isSupportEnlargeMode())
                                photoslot.setFitInit(false);
                            else
                                photoslot.setFitInit(true);
                        }

                        slots.add(photoslot);
                    }
                }
                // Sorted by String.compareTo on the slot name, which is character by character, so
                // "p10" comes before "p2".
                Collections.sort(slots, new WDPhotoSlotComparator());
                layoutTemplatePhotoSlotMap.put(inWhichMode, slots);
            }

            //2. parse caption slots
            ArrayList<WDCaptionSlot> cslots = new ArrayList<>();
            if (modeIDObject.optJSONObject(Text_Slots) != null) {
                JSONObject captionJsonObject = modeIDObject.optJSONObject(Text_Slots);
                Iterator<String> cSlotIterator = captionJsonObject.keys();
                String cSlotName = null;
                while (cSlotIterator.hasNext()) {
                    cSlotName = cSlotIterator.next();
                    if (captionJsonObject.opt(cSlotName) != null) {
                        WDCaptionSlot cslot = new WDCaptionSlot();
                        cslot.pslotName = cSlotName;
                        JSONObject slotObject = captionJsonObject.optJSONObject(cslot.pslotName);
                        if (slotObject == null)
                            continue;
                        if (slotObject.opt(LTX) != null)
                            cslot.xslot = (float) slotObject.getDouble(LTX);
                        if (slotObject.opt(LTY) != null)
                            cslot.yslot = (float) slotObject.getDouble(LTY);
                        if (slotObject.opt(LTW) != null)
                            cslot.wslot = (float) slotObject.getDouble(LTW);
                        if (slotObject.opt(LTH) != null)
                            cslot.hslot = (float) slotObject.getDouble(LTH);

                        String overlapSlotName = slotObject.optString(OVERLAP_SLOT_NAME);
                        if (!TextUtils.isEmpty(overlapSlotName))
                            cslot.overlapSlotName = slotObject.optString(OVERLAP_SLOT_NAME);

                        // Both the text and the place holder go through date-placeholder
                        // expansion, so they hold the date as of the moment the template was
                        // parsed.
                        if (slotObject.opt(LTTEXT) != null)
                            cslot.font_text = getFormatedCaptionText(slotObject.getString(LTTEXT));
                        if (slotObject.opt(LTPLACE_HOLDER) != null)
                            cslot.place_holder = getFormatedCaptionText(slotObject.getString(LTPLACE_HOLDER));
                        if (slotObject.opt(LTFACE) != null)
                            cslot.font_face = slotObject.getString(LTFACE);
                        if (slotObject.opt(LTATTR) != null)
                            cslot.attr = slotObject.getString(LTATTR);
                        if (slotObject.opt(LTALIGN) != null) {
                            cslot.AlignType = WDCaption.Algin.fromString(slotObject.getString(LTALIGN));
                        }
                        if (slotObject.opt(LTVERTICALALIGN) != null) {
                            cslot.VerticalAlignType = WDCaption.VerticalAlign.fromString(slotObject.getString(LTVERTICALALIGN));
                        }

                        if (slotObject.opt(LTSIZE) != null) {
                            cslot.font_size = WDCaption.Size.fromString(slotObject.getString(LTSIZE));
                        }
                        // A zero angle is not stored, so rotateAngle keeps its default.
                        if (slotObject.opt(CAPTION_SLOT_ROTATE_ANGLE) != null) {
                            double rotateAngle = slotObject.optDouble(CAPTION_SLOT_ROTATE_ANGLE, 0.0);
                            if (Double.compare(rotateAngle, 0.0) != 0) {
                                cslot.rotateAngle = (float) rotateAngle;
                            }
                        }
                        if (slotObject.opt(LTMAXFONTSCALE) != null) {
                            cslot.maxFontScale = (float) slotObject.getDouble(LTMAXFONTSCALE);
                        }
                        // Uses has() plus optDouble, so a non-numeric value gives NaN instead of
                        // an exception.
                        if (slotObject.has(LEADING)) {
                            cslot.leading = slotObject.optDouble(LEADING);
                        }
                        if (slotObject.has(TEXT_LEADING)) {
                            cslot.text_leading = slotObject.optDouble(TEXT_LEADING);
                        }
                        // Missing or non-integer tracking becomes -10000.
                        cslot.tracking = slotObject.optInt(TEXT_TRACKING, -10000);

                        if (slotObject.has(TEXTTOPOFFSET)) {
                            cslot.texttopoffset = (float) slotObject.optDouble(TEXTTOPOFFSET);
                        }
                        // Null when missing, rather than "".
                        cslot.defaultColor = slotObject.optString(LTCOLOR, null);

                        String captionTypeStr = slotObject.optString(CAPTION_TYPE);

                        // An empty or missing type gives CaptionType.Normal; other strings go
                        // through CaptionType.fromString.
                        if (!TextUtils.isEmpty(captionTypeStr))
                            cslot.captionType = WDCaptionSlot.CaptionType.fromString(slotObject.optString(CAPTION_TYPE));
                        else
                            cslot.captionType = WDCaptionSlot.CaptionType.Normal;

                        // optString gives "" when the key is missing, so getTypedCaptionSlot can
                        // call equals on it without a null check.
                        cslot.refPhotoSlotName = slotObject.optString(REF_PHTOTO_SLOT);
                        cslot.captionTitleSId = slotObject.optString(CAPTION_SLOT_TITLE_ID);  // 标题名称存在字符串表里的ID
                        cslot.isMultiLine = Utils.optBoolean(slotObject, CAPTION_SLOT_MULTI_LINES, false);
                        cslot.isFoilText = Utils.optBoolean(slotObject, CAPTION_IS_FOIL_TEXT, false);
                        cslot.backgroundColorKey = slotObject.optString(CAPTION_SLOT_BACKGROUND_COLOR_KEY, null);

                        cslots.add(cslot);
                    }
                }

                Collections.sort(cslots, new WDCaptionSlotComparator());
                layoutTemplateCaptionSlotMap.put(inWhichMode, cslots);
            }


            //3. parse graphic(PNG) slot.
            ArrayList<WDGraphicSlot> gslots = new ArrayList<>();
            if (modeIDObject.optJSONObject(Cover_Slots) != null) {
                JSONObject graphicSlotJsonObject = modeIDObject.optJSONObject(Cover_Slots);
                Iterator<String> gSlotIterator = graphicSlotJsonObject.keys();
                String gSlotName = null;
                while (gSlotIterator.hasNext()) {
                    gSlotName = gSlotIterator.next();
                    if (graphicSlotJsonObject.opt(gSlotName) != null) {
                        WDGraphicSlot gslot = new WDGraphicSlot();
                        gslot.gslotName = gSlotName;
                        JSONObject slotObject = graphicSlotJsonObject.optJSONObject(gslot.gslotName);
                        if (slotObject == null)
                            continue;
                        if (slotObject.opt(LTX) != null)
                            gslot.xslot = (float) slotObject.getDouble(LTX);
                        if (slotObject.opt(LTY) != null)
                            gslot.yslot = (float) slotObject.getDouble(LTY);
                        if (slotObject.opt(LTW) != null)
                            gslot.wslot = (float) slotObject.getDouble(LTW);
                        if (slotObject.opt(LTH) != null)
                            gslot.hslot = (float) slotObject.getDouble(LTH);

                        String overlapSlotName = slotObject.optString(OVERLAP_SLOT_NAME);
                        if (!TextUtils.isEmpty(overlapSlotName))
                            gslot.overlapSlotName = slotObject.optString(OVERLAP_SLOT_NAME);

                        gslot.setIs_show_in_spine(Utils.optBoolean(slotObject, IS_SHOW_IN_SPINE, false));
                        gslot.setShowOriginal(Utils.optBoolean(slotObject, SHOW_ORIGINAL, false));

                        // Raster settings: the raster flag, an optional default colour set only
                        // when the key is present, and whether the colour may be changed.
                        gslot.setRasterElement(Utils.optBoolean(slotObject, IS_RASTER, false));
                        if (slotObject.has(RASTER_COLOR)) {
                            gslot.setRasterElementDefaultColor(slotObject.optString(RASTER_COLOR));
                        }
                        gslot.setRasterElementNoColorChange(Utils.optBoolean(slotObject, IS_RASTER_NO_COLOR_CHANGE, false));

                        // Any slot with candidates marks the whole template as a sentiment
                        // template, and the candidates are parsed into the slot for
                        // getSentimentDisplayName.
                        if (slotObject.has(CANDIDATES)) {
                            isSentiment = true;
                            gslot.parseCandidates(slotObject.optJSONObject(CANDIDATES));
                        }

                        gslot.setHas_multiple_sentiments(Utils.optBoolean(slotObject, HAS_MULTIPLE_SENTIMENTS, false));

                        // The relative path is first made into an internal storage path, then
                        // wrapped with the image loader's file scheme.
                        if (slotObject.opt(LTCOVER_PNG) != null) {
                            gslot.png = WDLayoutTemplateManager.makeInternaleStoragePath(slotObject.getString(LTCOVER_PNG));
                            gslot.png = FPImageDownloader.Scheme.FILE.wrap(gslot.png);
                        }

                        if (slotObject.opt(POS_REF_SLOT) != null)
                            gslot.ref_slot = slotObject.optString(POS_REF_SLOT);

                        if (slotObject.opt(IS_FOIL) != null)
                            gslot.is_foil = slotObject.optInt(IS_FOIL) > 0;

                        if (slotObject.opt(WDLayoutTemplateManager.SATTR) != null)
                            gslot.attr = slotObject.optString(WDLayoutTemplateManager.SATTR);

                        gslots.add(gslot);
                    }
                }

                Collections.sort(gslots, new WDGraphicSlotComparator());
                layoutTemplateGraphicSlotMap.put(inWhichMode, gslots);
            }

            //4. parse line slots
            ArrayList<WDLineSlot> lineSlots = new ArrayList<>();
            if (modeIDObject.optJSONObject(Line_Slots) != null) {
                JSONObject lineJsonObject = modeIDObject.optJSONObject(Line_Slots);
                Iterator<String> lSlotIterator = lineJsonObject.keys();
                while (lSlotIterator.hasNext()) {
                    String lSlotName = lSlotIterator.next();
                    if (lineJsonObject.opt(lSlotName) != null) {
                        WDLineSlot lineSlot = new WDLineSlot();
                        lineSlot.pslotName = lSlotName;
                        JSONObject slotObject = lineJsonObject.optJSONObject(lineSlot.pslotName);
                        if (slotObject == null)
                            continue;
                        // optDouble gives NaN for missing keys, and NaN makes w > h false, so such
                        // a box goes to the vertical branch.
                        float x = (float) slotObject.optDouble(LTX);
                        float y = (float) slotObject.optDouble(LTY);
                        float w = (float) slotObject.optDouble(LTW);
                        float h = (float) slotObject.optDouble(LTH);
                        float thickness = (float) slotObject.optDouble(THICKNESS);

                        if (w > h) {
                            lineSlot.start_x = x;
                            lineSlot.start_y = y + h / 2;
                            lineSlot.end_x = lineSlot.start_x + w;
                            lineSlot.end_y = lineSlot.start_y;
                            // The line's w field holds the stroke thickness, not the box width.
                            lineSlot.w = thickness;
                        } else {
                            lineSlot.start_x = x + w / 2;
                            lineSlot.start_y = y;
                            lineSlot.end_x = lineSlot.start_x;
                            lineSlot.end_y = lineSlot.start_y + h;
                            lineSlot.w = thickness;
                        }

                        if (slotObject.opt(LTCOLOR) != null) {
                            lineSlot.color = slotObject.optString(LTCOLOR);
                        }
                        lineSlots.add(lineSlot);
                    }
                }

                Collections.sort(lineSlots, new WDLineSlotComparator());
                layoutTemplateLineSlotMap.put(inWhichMode, lineSlots);
            }

            //5. parse text wrap slots
            ArrayList<WDTextWrapSlot> textWrapSlots = new ArrayList<>();
            // Text-wrap slots are stored only when "rectslots" exists; entries whose value is not
            // an object are skipped.
            if (modeIDObject.optJSONObject(Text_Wrap_Slots) != null) {
                JSONObject textWrapJsonObject = modeIDObject.optJSONObject(Text_Wrap_Slots);
                Iterator<String> wSlotIterator = textWrapJsonObject.keys();
                while (wSlotIterator.hasNext()) {
                    String wSlotName = wSlotIterator.next();
                    if (textWrapJsonObject.optJSONObject(wSlotName) != null) {
                        WDTextWrapSlot textWrapSlot = new WDTextWrapSlot();
                        textWrapSlot.wslotName = wSlotName;
                        JSONObject slotObject = textWrapJsonObject.optJSONObject(wSlotName);
                        if (slotObject == null)
                            continue;
                        if (slotObject.opt(LTX) != null)
                            textWrapSlot.xslot = (float) slotObject.optDouble(LTX);
                        if (slotObject.opt(LTY) != null)
                            textWrapSlot.yslot = (float) slotObject.optDouble(LTY);
                        if (slotObject.opt(LTW) != null)
                            textWrapSlot.wslot = (float) slotObject.optDouble(LTW);
                        if (slotObject.opt(LTH) != null)
                            textWrapSlot.hslot = (float) slotObject.optDouble(LTH);

                        String color = slotObject.optString(LTCOLOR);
                        if (!TextUtils.isEmpty(color)) {
                            textWrapSlot.color = slotObject.optString(LTCOLOR);
                        }

                        textWrapSlots.add(textWrapSlot);
                    }
                }

                Collections.sort(textWrapSlots, new WDTextWrapSlotComparator());
                layoutTemplateTextWrapSlotMap.put(inWhichMode, textWrapSlots);
            }

            // 6. parse zOrder
            ArrayList<String> zOrders = new ArrayList<>();
            if (modeIDObject.optJSONArray(ZORDER) != null) {
                JSONArray zOrderJsonArray = modeIDObject.optJSONArray(ZORDER);
                for (int i = 0; i < zOrderJsonArray.length(); i++) {
                    zOrders.add(zOrderJsonArray.getString(i));
                }
                layoutTemplateZOrderList.put(inWhichMode, zOrders);
            }

            // 7. parse raster areas
            ArrayList<WDSlot> rasterElementAirs = new ArrayList<>();
            if (modeIDObject.optJSONArray(RASTER_AREAS) != null) {
                JSONArray zOrderJsonArray = modeIDObject.optJSONArray(RASTER_AREAS);
                for (int i = 0; i < zOrderJsonArray.length(); i++) {
                    JSONObject rasterAreaJsonObj = zOrderJsonArray.optJSONObject(i);
                    if (rasterAreaJsonObj != null) {
                        WDSlot rasterSlotArea = new WDSlot();
                        rasterSlotArea.xslot = (float) rasterAreaJsonObj.optDouble(LTX);
                        rasterSlotArea.yslot = (float) rasterAreaJsonObj.optDouble(LTY);
                        rasterSlotArea.wslot = (float) rasterAreaJsonObj.optDouble(LTW);
                        rasterSlotArea.hslot = (float) rasterAreaJsonObj.optDouble(LTH);
                        rasterElementAirs.add(rasterSlotArea);
                    }
                }
                layoutTemplateRasterAreaList.put(inWhichMode, rasterElementAirs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLog.error(ex.toString());
        }
    }

    /**
     * 返回默认layout的照片区域与页面边界的空白缩进。
     *
     * @return left, top, right, bottom normalized margins.
     */
    public RectF getDefaultLayoutMargins() {

        // containsLayoutMode checks caption slots for text-only templates and photo slots
        // otherwise, so the guard and the lists below use the same kind of slot.
        if (!containsLayoutMode(LayoutMode.ModeDefault) && !containsLayoutMode(LayoutMode.ModeDefaultCP)) {
            // No photoslot in default layout
            return null;
        }

        float eL = 0;
        float eT = 0;
        float eR = 0;
        float eB = 0;
        ArrayList<? extends WDSlot> photoSlotsWithInheritance;

        // The ModeDefault lookup falls back to ModeEnlarge when ModeDefault has no entry.
        // ModeDefaultCP is tried only if that result is null or empty.
        if (isTextOnlyTemplate()) {
            photoSlotsWithInheritance = getLayoutTemplateCaptionSlots(LayoutMode.ModeDefault);
        } else {
            photoSlotsWithInheritance = getLayoutTemplatePhotoSlots(LayoutMode.ModeDefault);
        }
        if (photoSlotsWithInheritance == null || photoSlotsWithInheritance.size() <= 0) {
            if (isTextOnlyTemplate()) {
                photoSlotsWithInheritance = getLayoutTemplateCaptionSlots(LayoutMode.ModeDefaultCP);
            } else {
                photoSlotsWithInheritance = getLayoutTemplatePhotoSlots(LayoutMode.ModeDefaultCP);
            }
        }

        // get edge array
        WDSlot leftMostSlot = null;
        WDSlot upMostSlot = null;
        WDSlot rightMostSlot = null;
        WDSlot bottomMostSlot = null;

        // Tracks the slot with the smallest x, the smallest y, the largest right edge and the
        // largest bottom edge. The first slot seeds all four, and on ties the earliest slot in
        // name order is kept.
        for (WDSlot po : photoSlotsWithInheritance) {
            if (leftMostSlot == null) {
                leftMostSlot = po;
            }
            if (upMostSlot == null) {
                upMostSlot = po;
            }
            if (rightMostSlot == null) {
                rightMostSlot = po;
            }
            if (bottomMostSlot == null) {
                bottomMostSlot = po;
            }

            if (po.xslot < leftMostSlot.xslot) {
                leftMostSlot = po;
            }
            if (po.yslot < upMostSlot.yslot) {
                upMostSlot = po;
            }
            if (po.xslot + po.wslot > rightMostSlot.xslot + rightMostSlot.wslot) {
                rightMostSlot = po;
            }
            if (po.yslot + po.hslot > bottomMostSlot.yslot + bottomMostSlot.hslot) {
                bottomMostSlot = po;
            }
        }

        // Right and bottom are distances from the far edges, assuming coordinates from 0 to 1. For
        // slots (x 0.1, y 0.1, w 0.4, h 0.8) and (0.5, 0.05, 0.4, 0.9), the result is left 0.1,
        // top 0.05, right 0.1, bottom 0.05.
        eL = leftMostSlot.xslot;
        eT = upMostSlot.yslot;
        eR = 1.0f - rightMostSlot.xslot - rightMostSlot.wslot;
        eB = 1.0f - bottomMostSlot.yslot - bottomMostSlot.hslot;

        RectF margins = new RectF(eL, eT, eR, eB);
        return margins;
    }

    /**
     * Text-only templates never report shrink support. Others need ModeDefault or ModeDefaultCP
     * listed.
     */
    public boolean isSupportShrinkMode() {
        if (isTextOnlyTemplate()) return false;
        return layoutModes != null && layoutModes.size() > 0 && (layoutModes.contains(LayoutMode.ModeDefault) || layoutModes.contains(LayoutMode.ModeDefaultCP));
    }

    public boolean isSupportEnlargeMode() {
        return layoutModes != null && layoutModes.size() > 0 && (layoutModes.contains(LayoutMode.ModeEnlarge) || layoutModes.contains(LayoutMode.ModeEnlargeCP));
    }

    public boolean isSupportCaptionMode() {
        return layoutModes != null && layoutModes.size() > 0 && (layoutModes.contains(LayoutMode.ModeDefaultCP) || layoutModes.contains(LayoutMode.ModeEnlargeCP));
    }

    public boolean isSupportNoCaptionMode() {
        return layoutModes != null && layoutModes.size() > 0 && (layoutModes.contains(LayoutMode.ModeDefault) || layoutModes.contains(LayoutMode.ModeEnlarge));
    }

    public boolean isSupportMode(LayoutMode layoutMode) {
        return layoutModes != null && layoutModes.size() > 0 && layoutModes.contains(layoutMode);
    }

    /**
     * Also true when "photo_count" was missing, since slot_count then stays 0.
     */
    public boolean isTextOnlyTemplate() {
        return slot_count <= 0;
    }

    public boolean havePreviewThumbnail() {
        return !TextUtils.isEmpty(previewThumbnailDark) || !TextUtils.isEmpty(previewThumbnailLight);
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public String getRelatedTemplateId() {
        return relatedTemplateId;
    }

    void setRelatedTemplateId(String relatedTemplateId) {
        this.relatedTemplateId = relatedTemplateId;
    }

    /**
     * Falls back to this template when no related ID is set or the manager has no template for it.
     */
    public WDLayoutTemplate getRelatedTemplate() {
        if (TextUtils.isEmpty(relatedTemplateId))
            return this;

        WDLayoutTemplate layoutTemplate =
                WDLayoutTemplateManager.getInstance().getLayoutTemplate(relatedTemplateId);

        if (layoutTemplate == null) return this;
        return layoutTemplate;
    }

    public @CategoryType
    int getCategory() {
        return category;
    }

    void setCategory(@CategoryType int category) {
        this.category = category;
    }

    public @SharpType
    int getPhotoSharp() {
        return photo_sharp;
    }

    /**
     * Needs the exact caption type and a refPhotoSlotName equal to photoSlotName; slots without a
     * caption type are skipped. Uses the counterpart fallback and returns null when nothing
     * matches.
     */
    public WDCaptionSlot getTypedCaptionSlot(LayoutMode layoutMode, String photoSlotName, WDCaptionSlot.CaptionType type) {

        ArrayList<WDCaptionSlot> slots = getLayoutTemplateCaptionSlots(layoutMode);
        if (slots != null) {
            for (WDCaptionSlot slot : slots) {
                if (slot.captionType == null) continue;
                if (slot.captionType == type && slot.refPhotoSlotName.equals(photoSlotName)) {
                    return slot;
                }
            }
        }

        return null;
    }

    public boolean isSocialTemplate() {
        return this.category == CATEGORY_SOCIAL_BOOK;
    }

    /**
     * Tries the mode itself, then its enlarge/shrink counterpart, then its caption counterpart. If
     * none is listed, the caption counterpart is still returned: with only ModeDefaultCP listed,
     * asking for ModeEnlarge gives ModeEnlargeCP.
     */
    public LayoutMode findRelevantLayoutMode(LayoutMode layoutMode) {
        if (layoutModes.contains(layoutMode)) return layoutMode;
        LayoutMode relative = findRelevantLayoutModeByEnlargeShrink(layoutMode);

        if (layoutModes.contains(relative)) return relative;
        relative = findRelevantLayoutModeByCP(layoutMode);
        if (layoutModes.contains(relative)) return relative;

        return relative;
    }

    /**
     * Pairs ModeDefault with ModeEnlarge and ModeDefaultCP with ModeEnlargeCP; any other value
     * gives null, which the getters then look up as a map key.
     */
    public static LayoutMode findRelevantLayoutModeByEnlargeShrink(LayoutMode layoutMode) {
        if (layoutMode == LayoutMode.ModeDefault) return LayoutMode.ModeEnlarge;
        if (layoutMode == LayoutMode.ModeEnlarge) return LayoutMode.ModeDefault;
        if (layoutMode == LayoutMode.ModeDefaultCP) return LayoutMode.ModeEnlargeCP;
        if (layoutMode == LayoutMode.ModeEnlargeCP) return LayoutMode.ModeDefaultCP;
        return null;
    }


    /**
     * Pairs each mode with the same mode with or without captions; any other value gives null.
     */
    public static LayoutMode findRelevantLayoutModeByCP(LayoutMode layoutMode) {
        if (layoutMode == LayoutMode.ModeDefault) return LayoutMode.ModeDefaultCP;
        if (layoutMode == LayoutMode.ModeEnlarge) return LayoutMode.ModeEnlargeCP;
        if (layoutMode == LayoutMode.ModeDefaultCP) return LayoutMode.ModeDefault;
        if (layoutMode == LayoutMode.ModeEnlargeCP) return LayoutMode.ModeEnlarge;
        return null;
    }

    /**
     * Keeps the default/enlarge choice and forces the caption variant. Any other mode becomes
     * ModeDefaultCP.
     */
    public static LayoutMode convertNormalModeToSocialMode(LayoutMode layoutMode) {
        LayoutMode cpLayoutMode = null;
        switch (layoutMode) {
            case ModeDefault:
            case ModeDefaultCP:
                cpLayoutMode = LayoutMode.ModeDefaultCP;
                break;
            case ModeEnlarge:
            case ModeEnlargeCP:
                cpLayoutMode = LayoutMode.ModeEnlargeCP;
                break;
        }
        if (cpLayoutMode == null) {
            cpLayoutMode = LayoutMode.ModeDefaultCP;
        }
        return cpLayoutMode;
    }

    /**
     * Keeps the default/enlarge choice and drops the caption variant. Any other mode becomes
     * ModeDefault.
     */
    public static LayoutMode convertSocialModeToNormalMode(LayoutMode layoutMode) {
        LayoutMode cpLayoutMode = null;
        switch (layoutMode) {

            case ModeDefaultCP:
            case ModeDefault:
                cpLayoutMode = LayoutMode.ModeDefault;
                break;
            case ModeEnlargeCP:
            case ModeEnlarge:
                cpLayoutMode = LayoutMode.ModeEnlarge;
                break;
        }
        if (cpLayoutMode == null) {
            cpLayoutMode = LayoutMode.ModeDefault;
        }
        return cpLayoutMode;
    }

    /**
     * Picks the caption with the smallest y; the first slot seeds the search and ties keep the
     * earlier slot. An empty list gives null.
     */
    public WDCaptionSlot getTopCaption(LayoutMode layoutMode) {
        ArrayList<WDCaptionSlot> slotList = getLayoutTemplateCaptionSlots(layoutMode);
        WDCaptionSlot topCaption = null;
        float minYSlot = 0;
        for (WDCaptionSlot slot : slotList) {
            if (topCaption == null || minYSlot > slot.yslot) {
                minYSlot = slot.yslot;
                topCaption = slot;
            }
        }

        return topCaption;
    }

    /**
     * Picks the caption with the largest y, using 0 as the not-yet-set marker. For y values 0.2,
     * 0.8 and 0.5, it picks the 0.8 slot.
     */
    public WDCaptionSlot getBottomCaption(LayoutMode layoutMode) {
        ArrayList<WDCaptionSlot> slotList = getLayoutTemplateCaptionSlots(layoutMode);
        WDCaptionSlot bottomCaption = null;
        float maxYSlot = 0;
        for (WDCaptionSlot slot : slotList) {
            if (maxYSlot == 0 || maxYSlot < slot.yslot) {
                maxYSlot = slot.yslot;
                bottomCaption = slot;
            }
        }

        return bottomCaption;
    }

    public boolean isFoil() {
        return this.category == CATEGORY_FOIL;
    }

    /**
     * Scans every parsed mode, with no fallback, and returns true as soon as any caption slot is
     * foil text.
     */
    public boolean isFoilText() {
        for (Map.Entry<LayoutMode, ArrayList<WDCaptionSlot>> entry : layoutTemplateCaptionSlotMap.entrySet()) {
            ArrayList<WDCaptionSlot> captionSlots = entry.getValue();
            for (int i = 0; i < captionSlots.size(); i++) {
                if (captionSlots.get(i).isFoilText) return true;
            }

        }
        return false;
    }

    public boolean isFoilAlone() {
        return this.isFoilAlone;
    }

    public void setFoilAlone(boolean b) {
        this.isFoilAlone = b;
    }

    public boolean isMask() {
        return this.category == CATEGORY_MASK;
    }

    public boolean isPremade() {
        return this.category == CATEGORY_PREMADE_BOOK;
    }

    public String getFoilPNG() {
        return foilPNG;
    }

    public boolean isBgFixed() {
        return !TextUtils.isEmpty(fixedBgColor);
    }

    public boolean isBgMenuDisable() {
        return isBgMenuDisable;
    }

    public String getFixedBgColor() {
        return this.fixedBgColor;
    }

    public WDBackgroundBase getDefaultBackground() {
        return defaultBackground;
    }

    /**
     * Created at construction and cleared and refilled on each parse; the getter returns this same
     * list.
     */
    private List<WDBackgroundBase> backgroundBlackList = new ArrayList<>();

    public List<WDBackgroundBase> getBackgroundBlackList() {
        return backgroundBlackList;
    }

    public boolean hasRearCoverId() {
        return !TextUtils.isEmpty(rearCoverID);
    }

    public String getRearCoverID() {
        return this.rearCoverID;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isManualHide() {
        return isManualHide;
    }

    public void setManualHide(boolean manualHide) {
        isManualHide = manualHide;
    }

    public boolean isSentiment() {
        return isSentiment;
    }

    /**
     * Returns null for empty server text. Otherwise it returns the name of the first sentiment
     * slot's candidate matching the text, or the server text itself when no slot or candidate
     * matches.
     */
    public String getSentimentDisplayName(LayoutMode layoutMode, String serverText) {
        if (TextUtils.isEmpty(serverText)) return null;
        ArrayList<WDGraphicSlot> list = getLayoutTemplateCoverSlots(layoutMode);
        if (list == null) return serverText;
        for (WDGraphicSlot slot : list) {
            if (slot.isSentiment()) {
                WDGraphicSlot.SentimentBean bean = slot.getCandidate(serverText);
                if (bean != null) return bean.getName();
            }
        }
        return serverText;
    }

    /**
     * All five comparators order slots by String.compareTo on the slot name, so the stored lists
     * follow name order, not JSON order.
     */
    private static class WDPhotoSlotComparator implements Comparator<WDPhotoSlot> {
        @Override
        public int compare(WDPhotoSlot slot1, WDPhotoSlot slot2) {
            return slot1.pslotName.compareTo(slot2.pslotName);
        }
    }

    private static class WDCaptionSlotComparator implements Comparator<WDCaptionSlot> {
        @Override
        public int compare(WDCaptionSlot slot1, WDCaptionSlot slot2) {
            return slot1.pslotName.compareTo(slot2.pslotName);
        }
    }

    private static class WDGraphicSlotComparator implements Comparator<WDGraphicSlot> {
        @Override
        public int compare(WDGraphicSlot slot1, WDGraphicSlot slot2) {
            return slot1.gslotName.compareTo(slot2.gslotName);
        }
    }

    private static class WDLineSlotComparator implements Comparator<WDLineSlot> {
        @Override
        public int compare(WDLineSlot lineSlot1, WDLineSlot lineSlot2) {
            return lineSlot1.pslotName.compareTo(lineSlot2.pslotName);
        }
    }

    private static class WDTextWrapSlotComparator implements Comparator<WDTextWrapSlot> {
        @Override
        public int compare(WDTextWrapSlot lineSlot1, WDTextWrapSlot lineSlot2) {
            return lineSlot1.wslotName.compareTo(lineSlot2.wslotName);
        }
    }
}
