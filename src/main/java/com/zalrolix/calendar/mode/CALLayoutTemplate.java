/*
 * Holds one page layout template parsed from a JSON object, which is either read from a file path
 * or passed in directly. Parsing fills per-layout-mode maps of photo, caption, graphic, line and
 * text-wrap slots, plus z-order and raster-area lists. It also reads scalar settings such as page
 * type, category, page side, shape, backgrounds and years. Each mode is handed to a helper only
 * after the top-level type is known and after that mode is appended to the mode list, and both
 * facts shape how cover photo slots are set up. The slot getters look up a mode and, when it has
 * no list, fall back to its enlarge/shrink partner mode. The raw JSON object is kept so the
 * template can be written back to a file or string unchanged.
 */
package com.zalrolix.calendar.mode;

import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CALLayoutTemplate is to describe the layout of a specific page.
 */

public class CALLayoutTemplate {

    /**
     * Sort rank used until setSortOrder changes it. Parsing here never assigns sortOrder, so a
     * freshly parsed or re-parsed template keeps whatever rank it had, starting at 999.
     */
    public static final int SORT_ORDER_DEFAULT_VALUE = 999;

    /**
     * Page-side values stored in position. Parsing maps "left" and "right" (ignoring case) to 1
     * and 2, and an empty value to 0. POSITION_ALL is not produced by parseLayoutTemplateJson.
     */
    public static final int POSITION_UNDEFINE = 0;
    public static final int POSITION_LEFT     = 1;
    public static final int POSITION_RIGHT    = 2;
    public static final int POSITION_ALL      = -1;

    /**
     * Source-retention marker annotations like this one tag int parameters such as setPosition's.
     * They list no allowed values, and the compiler drops them, so they do not check anything at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PositionType {}
    /**
     * CATEGORY_NORMAL : normal template
     * CATEGORY_SOCIAL_BOOK : social theme template
     */
    public static final int CATEGORY_NORMAL  = 0;
    /**
     * Category values come from the top-level attr string: "social_book", "foil" or "foil_alone",
     * "mask" and "premade_book", all compared ignoring case. An empty attr gives CATEGORY_NORMAL.
     */
    public static final int CATEGORY_SOCIAL_BOOK  = 1;
    public static final int CATEGORY_FOIL    = 2;
    public static final int CATEGORY_MASK    = 3;
    public static final int CATEGORY_PREMADE_BOOK  = 4;
    @Retention(RetentionPolicy.SOURCE)
    public @interface CategoryType {}

    /**
     * Top-level key whose value "square" gives TEMPLATE_SHAPE_SQUARE. Any other present value
     * gives RECTANGLE, and an absent key keeps the current shape. The parser reads this key
     * through its literal string rather than through this constant.
     */
    public static final String TEMPLATE_SHAPE = "template_shape";
    public static final int TEMPLATE_SHAPE_RECTANGLE = 0;
    public static final int TEMPLATE_SHAPE_SQUARE    = 1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface TemplateShape {}

    private static final String TAG = CALLayoutTemplate.class.getSimpleName();

    /**
     * Photo shape values parsed from "portrait", "square" and "landscape", ignoring case. An empty
     * value gives PHOTO_SHARP_UNDEFINE, which is also the field's starting value.
     */
    public static final int PHOTO_SHARP_UNDEFINE = -1;
    public static final int PHOTO_SHARP_PORTRAIT = 0;
    public static final int PHOTO_SHARP_SQUARE   = 1;
    public static final int PHOTO_SHARP_LANDSCAPE = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface SharpType{}

    /**
     * Page type from the top-level "type" string. "cover" gives 1, "rear" or "coverrear" gives 2,
     * and "inner" gives 0, all ignoring case. A missing or unknown value gives TYPE_ILLEGAL
     * (1000), which matches none of the cover, rear or inner checks elsewhere in this class.
     */
    public static final int TYPE_ILLEGAL = 1000;
    public static final int TYPE_INNER   = 0;
    public static final int TYPE_COVER   = 1;
    public static final int TYPE_REAR    = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {}

    /**
     * Set to true when photo_count is exactly 1. Parsing never sets it back to false, so a
     * re-parse with another count leaves an earlier true in place.
     */
    public boolean bdefault = false;
    protected String layoutTemplateID;
    /**
     * Read and written only through getDelteFlag and setDelteFlag. Parsing does not touch it, so
     * it survives updateToNewFormat.
     */
    protected Boolean deleteFromServer = false;
    /**
     * Photo slot count from photo_count, 0 when the key is absent. A value of zero or less marks a
     * text-only template, which changes the behaviour of containsLayoutMode,
     * getDefaultLayoutMargins and isSupportShrinkMode.
     */
    protected int slot_count;

    /**
     * Thumbnail paths by mode. getLayoutTemplateThumbnail fills this lazily, and only when the
     * cache file exists. setLayoutTemplateThunbmails replaces the whole map, and each parse clears
     * it.
     */
    protected HashMap<CALPage.LayoutMode, String> thumbnailuriMap = new HashMap<>();
    /**
     * Per-mode slot lists, each sorted by slot name. At the start of a parse only the photo,
     * caption and graphic maps, the merge flags, the thumbnails and the mode list are cleared.
     * Line, text-wrap, z-order and raster-area entries for a mode stay until that mode is parsed
     * again with the matching section.
     */
    protected HashMap<CALPage.LayoutMode, ArrayList<CALPhotoSlot>> layoutTemplatePhotoSlotMap = new HashMap<>();
    protected HashMap<CALPage.LayoutMode, ArrayList<CALCaptionSlot>> layoutTemplateCaptionSlotMap = new HashMap<>();
    protected HashMap<CALPage.LayoutMode, ArrayList<CALGraphicSlot>> layoutTemplateGraphicSlotMap = new HashMap<>();
    protected HashMap<CALPage.LayoutMode, ArrayList<CALLineSlot>> layoutTemplateLineSlotMap = new HashMap<>();
    protected HashMap<CALPage.LayoutMode, ArrayList<CALTextWrapSlot>> layoutTemplateTextWrapSlotMap = new HashMap<>();
    /**
     * Drawing-order names per mode, copied from the mode's z_order array in array order.
     */
    protected HashMap<CALPage.LayoutMode, ArrayList<String>> layoutTemplateZOrderList = new HashMap<>();
    /**
     * Raster areas per mode, kept as plain rectangles with no name.
     */
    protected HashMap<CALPage.LayoutMode, ArrayList<CALSlot>> layoutTemplateRasterAreaList = new HashMap<>();
    //NoTextslotMerge flag per layout mode
    protected HashMap<CALPage.LayoutMode, Boolean> layoutTemplateFlag_NoTextslotMerge = new HashMap<>();

    /**
     * Modes found under "layouts". They are appended in the fixed order ModeDefault,
     * ModeDefaultCP, ModeEnlarge, ModeEnlargeCP, and each only when its key is present. The
     * support checks, getDefaultLayoutMode and findRelevantLayoutMode all read this list.
     */
    protected ArrayList<CALPage.LayoutMode> layoutModes = new ArrayList<>();
    /**
     * Key of the last mode passed to _parseHelper. After a full parse it names the last present
     * mode in the fixed order above.
     */
    protected String PhotoSlots_Name;
    /**
     * Kept as a string. getCurrentVersion parses it, and getTemplateUID appends it to the id.
     */
    protected String version = "1";
    protected int type  = TYPE_INNER; // 0 means inner , 1 means cover.

    /**
     * Set from the integer key is_overlap. Only the value 1 means true, and a missing or non-int
     * value gives false.
     */
    private boolean isLayoutOverlap = false;//this is for "Interior Layouts with Overlap"
    private boolean isHidePhotoSlotBorder = false;

    /**
     * Preview image paths from template_thumbnail_dark and template_thumbnail_light, passed
     * through makeInternaleStoragePath. Each field is left as it was when its key is empty or
     * missing.
     */
    private String previewThumbnailDark;//use image not layoutmode thumbnail for calendar, dark-bg thumb
    private String previewThumbnailLight;//light-bg thumb

    /**
     * Foil image path from foilpng. A non-empty value is turned into an internal storage path, and
     * a missing key leaves the empty string that optString returns.
     */
    private String foilPNG;
    private int position = 0;
    /**
     * Read from the CALLayoutTemplateManager.SREPLACETPL key. optString gives "" when the key is
     * absent, and getRelatedTemplate treats that as having no related template.
     */
    private String relatedTemplateId;
    private int category = 0;
    private int photo_sharp = -1;
    private int sortOrder = SORT_ORDER_DEFAULT_VALUE;
    //fixed background
    private String fixedBgColor = null;
    /**
     * Read from bg_menu_disable with false as the default.
     */
    private boolean isBgMenuDisable = false;
    /**
     * Built from default_bg_color. A value starting with '#' becomes a colour, a value starting
     * with "theme_" is looked up as a theme by name, and any other value is looked up as a
     * pattern. Stays as before when the key is empty or absent.
     */
    private CALBackgroundBase defaultBackground = null;

    /**
     * Set to true only by attr "foil_alone", which also sets CATEGORY_FOIL, or by setFoilAlone.
     * Parsing never clears it.
     */
    private boolean isFoilAlone = false;
    /**
     * Preset the rear cover template id for the inner template.
     */
    private String rearCoverID = null;
    /**
     * Read from the "hidden" key with false as the default. It is separate from isManualHide,
     * which only the setter changes.
     */
    private boolean hidden = false;
    /**
     * this field is added for indicate whether this template hide selected
     */
    private boolean isManualHide = false;

    /**
     * Set to true when any graphic slot in any parsed mode has a candidates key. Parsing never
     * resets it to false.
     */
    private boolean isSentiment = false;
    private int templateShape = 0;
    /**
     * original layout data
     */
    private JSONObject original_layout = null;

    /**
     * Rebuilt on each parse from the bg_color_blacklist strings. Entries that are empty, or for
     * which CALBackgroundBase.parseString returns null, are dropped.
     */
    private List<CALBackgroundBase> backgroundBlackList = new ArrayList<>();
    /**
     * Null when the years array is absent or empty. Otherwise it holds one entry per array
     * element, with -1 for any element that is not an int.
     */
    private List<Integer> years = null;

    /**
     * JSON key names read from the template. TYPE and CAPTION_TYPE share the string "type" but are
     * read at different levels: TYPE at the template's top level and CAPTION_TYPE inside each text
     * slot.
     */
    public static String BG_MENU_DISABLE = "bg_menu_disable";
    public static String Photo_Slots     = "photoslots";
    public static String Text_Slots      = "textslots";
    public static String Text_Wrap_Slots = "rectslots";
    public static String Cover_Slots     = "pngslots";
    public static String Line_Slots      = "lineslots";
    public static String COVER           = "cover";
    public static String COVERREAR       = "coverrear";
    public static String INNER           = "inner";
    public static String TYPE            = "type";
    public static String FOILPNG         = "foilpng";
    public static String REAR            = "rear";
    public static String TEXTTOPOFFSET   = "text_top_offset";
    public static String TEXT_LEADING    = "text_leading_and";
    public static String TEXT_TRACKING   = "text_tracking";
    public static String YEARS           = "years";

    public static String RECTANGLE = "-rectangle";
    public static String DEFAULT   = "-default";
    public static String HIDDEN    = "hidden";
    public static String SHOW_ORIGINAL     = "show_original";
    public static String IS_RASTER         = "is_raster";
    public static String RASTER_COLOR      = "raster_color";
    public static String HAS_MULTIPLE_SENTIMENTS  = "has_multiple_sentiments";
    public static String IS_RASTER_NO_COLOR_CHANGE = "is_raster_no_color_change";
    public static String REAR_COVER_TEMPLATE_ID = "rear_cover_template_id";
    public static String SORT_ORDER      = "sort_order";
    public static String LAYOUT_OVERLAP  = "is_overlap";//this is for "Interior Layouts with Overlap"
    public static String OVERLAP_SLOT_NAME  = "overlap_slot_name";
    public static String HIDE_PHOTOSLOT_BORDER  = "hide_photoslot_border";
    public static String PHOTO_SHARP     = "photo_sharp";

    /**
     * Default Background Key
     */
    public static String DEFAULT_BACKGROUND = "default_bg_color";
    public static String FIXED_BG_COLOR    = "fixed_bg_color";

    public static String IS_SHOW_IN_SPINE = "is_show_in_spine";

    public static String NOTEXTSLOTMERGE = "noTextslotMerge";

    //captionOnly template preview
    public static String CAPTION_ONLY_PREVIEW_IMAGE_DARK  = "template_thumbnail_dark";
    public static String CAPTION_ONLY_PREVIEW_IMAGE_LIGHT  = "template_thumbnail_light";
    //raster area of template
    public static String RASTER_AREAS   = "raster_areas";
    /**
     * z_order and raster_areas are arrays inside each mode's object. candidates and ref are read
     * per slot, candidates from graphic slots and ref from text slots.
     */
    public static String ZORDER         = "z_order";
    public static String CANDIDATES     ="candidates";
    public static String REF_PHTOTO_SLOT ="ref";

    public static String LEADING        ="leading";
    public static String CAPTION_TYPE   ="type";
    public static String CAPTION_SLOT_ROTATE_ANGLE = "slot_rotate";

    /**
     * Per-text-slot keys for the caption title string id and the background colour option key.
     * Both are read with optString.
     */
    private static final String CAPTION_SLOT_TITLE_ID            = "cap_title_sid";
    private static final String CAPTION_SLOT_BACKGROUND_COLOR_KEY= "fixed_color_options_bgkey";

    public static String CAPTION_SLOT_MULTI_LINES= "multi_lines";

    public static String FOIL_TEXT_PATTERN_NAME  = "custom_foil_pattern";//custom foil pattern

    public static String IS_FOIL  = "is_foil";
    public static String POS_REF_SLOT  = "position_ref_slot";

    /**
     * Short keys for the template id, version, photo count, the layouts object and each slot's x,
     * y, w and h. Coordinates are read as doubles and stored as floats.
     */
    public static String LTID = "id";
    public static String LTVER = "ver";
    public static String LTPHOTO_COUNT = "photo_count";
    public static String LTLAYOUTS = "layouts";
    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTW = "w";
    public static String LTH = "h";
    public static String LTFACE = "face";
    public static String LTCOLOR = "color";
    public static String THICKNESS = "thickness";
    public static String LTSIZE = "size";
    public static String LTALIGN = "align";
    public static String LTVERTICALALIGN = "verticalAlignment";
    public static String LTATTR = "attr";
    public static String LTTEXT = "str";
    public static String LTPLACE_HOLDER="place_holder";
    public static String LTMAXFONTSCALE ="max_h";
    public static String CSLOTS  = "r";
    public static String LS     = "s";
    public static String PSLOTS  = "p";
    public static String TSLOTS  = "t";
    public static String LTCOVER_PNG = "png";
    public static String LTThumbnail="thumbnail";

    /**
     * The five comparators order slots by name with String.compareTo, which compares
     * case-sensitively, character by character. For example, "p10" sorts before "p2". Names come
     * from JSON object keys, so they are never null for parsed slots.
     */
    private static class WDPhotoSlotComparator implements Comparator<CALPhotoSlot>{
        @Override
        public int compare(CALPhotoSlot slot1 , CALPhotoSlot slot2){
            return slot1.pslotName.compareTo(slot2.pslotName);
        }
    }
    private static class WDCaptionSlotComparator implements Comparator<CALCaptionSlot>{
        @Override
        public int compare(CALCaptionSlot slot1 , CALCaptionSlot slot2){
            return slot1.pslotName.compareTo(slot2.pslotName);
        }
    }
    private static class WDGraphicSlotComparator implements Comparator<CALGraphicSlot>{
        @Override
        public int compare(CALGraphicSlot slot1 , CALGraphicSlot slot2){
            return slot1.gslotName.compareTo(slot2.gslotName);
        }
    }
    private static class WDLineSlotComparator implements Comparator<CALLineSlot>{
        @Override
        public int compare(CALLineSlot slot1 ,CALLineSlot slot2){
            return slot1.pslotName.compareTo(slot2.pslotName);
        }
    }
    private static class WDTextWrapSlotComparator implements Comparator<CALTextWrapSlot>{
        @Override
        public int compare(CALTextWrapSlot slot1 , CALTextWrapSlot slot2){
            return slot1.wslotName.compareTo(slot2.wslotName);
        }
    }

    /**
     * Returns the stored object itself, so edits made through it show up in toJSONString and
     * toJSONFile.
     */
    public JSONObject getOriginalJsonData(){
        return original_layout;
    }

    /**
     * Returns the list stored for mode. When none is stored, it returns the list of the mode's
     * enlarge/shrink partner, so a missing ModeDefault reads ModeEnlarge and a missing
     * ModeDefaultCP reads ModeEnlargeCP. Returns null when neither mode has photo slots. The
     * returned list is the stored one, so changing it changes the template.
     */
    public ArrayList<CALPhotoSlot> getLayoutTemplatePhotoSlots(CALPage.LayoutMode mode){
        if(layoutTemplatePhotoSlotMap == null){
            return null;
        }
        if(layoutTemplatePhotoSlotMap.get(mode) == null){
            return layoutTemplatePhotoSlotMap.get(findRelevantLayoutModeByEnlargeShrink(mode));
        }else{
            return layoutTemplatePhotoSlotMap.get(mode);
        }
    }
    /**
     * Same lookup with partner fallback. The map-null branch gives an empty list, but when both
     * the mode and its partner have no captions the result is still null.
     */
    public ArrayList<CALCaptionSlot> getLayoutTemplateCaptionSlots(CALPage.LayoutMode mode){
        if(layoutTemplateCaptionSlotMap == null){
            return new ArrayList<>();
        }
        if(layoutTemplateCaptionSlotMap.get(mode) == null){
            return layoutTemplateCaptionSlotMap.get(findRelevantLayoutModeByEnlargeShrink(mode));
        }else{
            return layoutTemplateCaptionSlotMap.get(mode);
        }
    }
    /**
     * Same lookup with partner fallback for line slots. Null when neither mode had a lineslots
     * object.
     */
    public ArrayList<CALLineSlot> getLayoutTemplateLineSlots(CALPage.LayoutMode mode){
        if(layoutTemplateLineSlotMap == null){
            return new ArrayList<CALLineSlot>();
        }
        if(layoutTemplateLineSlotMap.get(mode) == null){
            return layoutTemplateLineSlotMap.get(findRelevantLayoutModeByEnlargeShrink(mode));
        }else{
            return layoutTemplateLineSlotMap.get(mode);
        }
    }
    /**
     * Same lookup with partner fallback for rectslots entries.
     */
    public ArrayList<CALTextWrapSlot> getLayoutTemplateTextWrapSlots(CALPage.LayoutMode mode){
        if(layoutTemplateTextWrapSlotMap == null){
            return new ArrayList<CALTextWrapSlot>();
        }
        if(layoutTemplateTextWrapSlotMap.get(mode) == null){
            return layoutTemplateTextWrapSlotMap.get(findRelevantLayoutModeByEnlargeShrink(mode));
        }else{
            return layoutTemplateTextWrapSlotMap.get(mode);
        }
    }
    /**
     * Graphic slots from pngslots, with the same partner fallback. Null when neither mode has any.
     */
    public ArrayList<CALGraphicSlot> getLayoutTemplateCoverSlots(CALPage.LayoutMode mode){
        if(layoutTemplateGraphicSlotMap == null){
            return null;
        }
        if(layoutTemplateGraphicSlotMap.get(mode) == null){
            return layoutTemplateGraphicSlotMap.get(findRelevantLayoutModeByEnlargeShrink(mode));
        }else{
            return layoutTemplateGraphicSlotMap.get(mode);
        }
    }

    /**
     * To judge current layout whether contains raster element;
     * @param layMode
     * @return boolean
     */
    public boolean hasRasterElementWithLayoutMode(CALPage.LayoutMode layMode){
        // Goes through the partner fallback, and returns true as soon as one graphic slot is
        // flagged as raster by is_raster.
        ArrayList<CALGraphicSlot> slotList = getLayoutTemplateCoverSlots(layMode);
        if(slotList != null && slotList.size() > 0){
            for(CALGraphicSlot gslot : slotList){
                if(gslot.isRasterElement()){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSquare() {
        return templateShape == TEMPLATE_SHAPE_SQUARE;
    }

    public int getTemplateShape() {
        return templateShape;
    }

    public void setTemplateShape(@TemplateShape int template_shape){
        templateShape = template_shape;
    }

    /**
     * get raster element list for page
     * @param layMode
     */
    public ArrayList<CALGraphicSlot> getRasterElementWithLayoutMode(CALPage.LayoutMode layMode){
        // Builds a new list on each call, empty when nothing matches, and keeps the name-sorted
        // order of the graphic slots.
        ArrayList<CALGraphicSlot> rasterList = new ArrayList<>();
        ArrayList<CALGraphicSlot> slotList = getLayoutTemplateCoverSlots(layMode);
        if(slotList != null && slotList.size() > 0){
            for(CALGraphicSlot gslot : slotList){
                if(gslot.isRasterElement()){
                    rasterList.add(gslot);
                }
            }
        }
        return rasterList;
    }
    /**
     * get raster slot with layoutMode and rasterSlot's name
     * @param layMode
     * @return CALGraphicSlot
     */
    public CALGraphicSlot getRasterSlotWithLayoutMode(CALPage.LayoutMode layMode,String rasterName){
        // Returns the first raster slot whose name equals rasterName exactly. Returns null when
        // there is no match, and slots with empty names are never matched.
        ArrayList<CALGraphicSlot> rasterList = getRasterElementWithLayoutMode(layMode);
        if(rasterList != null && rasterList.size() > 0){
            for(CALGraphicSlot gslot : rasterList){
                if(!TextUtils.isEmpty(gslot.gslotName)&&gslot.gslotName.equals(rasterName)){
                    return gslot;
                }
            }
        }
        return null;
    }
    /**
     * get z_orderList for page
     * @param layMode
     * @return List of ZOrder
     */
    public ArrayList<String> getZOrderWithLayoutMode(CALPage.LayoutMode layMode){
        // Z-order names with partner fallback. Null when neither mode had a z_order array.
        if(layoutTemplateZOrderList == null){
            return null;
        }
        if(layoutTemplateZOrderList.get(layMode) == null){
            return layoutTemplateZOrderList.get(findRelevantLayoutModeByEnlargeShrink(layMode));
        }else{
            return layoutTemplateZOrderList.get(layMode);
        }
    }
    /**
     * get raster areas for page
     * @param layMode
     * @return List of RasterAreas{xslot,yslot,wslot,hslot};
     */
    public ArrayList<CALSlot> getRasterAreasWithLayoutMode(CALPage.LayoutMode layMode){
        // Raster areas with partner fallback. Null when neither mode had a raster_areas array.
        if(layoutTemplateRasterAreaList == null){
            return null;
        }
        if(layoutTemplateRasterAreaList.get(layMode) == null){
            return layoutTemplateRasterAreaList.get(findRelevantLayoutModeByEnlargeShrink(layMode));
        }else{
            return layoutTemplateRasterAreaList.get(layMode);
        }
    }
    /**
     * load template json from file.
     * @param   path
     */
    public CALLayoutTemplate(String path){
        // If reading the file throws, the error is logged and the object keeps its field defaults:
        // inner type, version "1", no modes and photo count 0. A null result is handled the same
        // way, because the parser catches its own failure.
        try {
            JSONObject layoutTemplateJson = FBYJsonParser.getJSONFormFile(path);
            parseLayoutTemplateJson(layoutTemplateJson);
        } catch (Exception e) {
            CALMyLog.error(e.toString());
        }
    }

    public CALLayoutTemplate(JSONObject layoutTemplateJson){
        // No exception escapes, because parseLayoutTemplateJson catches everything. A bad object
        // just leaves fields partly parsed.
        parseLayoutTemplateJson(layoutTemplateJson);
    }

    public String getLayoutTemplateThumbnail(CALPage.LayoutMode layoutmode) {
        if (!thumbnailuriMap.containsKey(layoutmode)) {
            // Example: id "abc", version "3" and mode value v give the cache path plus
            // "abc.3_v.png". The path is cached only when the file exists. Otherwise the method
            // returns null and checks the disk again on the next call.
            String s = CALLayoutTemplateManager.getLayoutTemplateCachePath() + this.getTemplateUID() + "_" + layoutmode.getValue() + ".png";
            File f = new File(s);
            if ( f.exists() ) {
                thumbnailuriMap.put(layoutmode, s);
            }
        }
        return thumbnailuriMap.get(layoutmode);
    }

    public ArrayList<CALPage.LayoutMode> getLayoutModes(){
        return layoutModes;
    }
    public void setLayoutTemplateThunbmails(HashMap<CALPage.LayoutMode , String> thumbMap){
        // Stores the caller's map object itself, so a later parse clears that same map.
        thumbnailuriMap = thumbMap;
    }

    public int getCurrentVersion(){
        if ( version == null || version.isEmpty() ) {
            return -1;
        } else {
            // Returns -1 for a null or empty version. A non-numeric string such as "1a" throws
            // NumberFormatException to the caller.
            return Integer.valueOf(version);
        }
    }

    public boolean isLayoutOverlap() {
        return isLayoutOverlap;
    }
    //Judge the template whether has overlap slot or not
    public boolean isSomeSlotOverlap(CALPage.LayoutMode layoutMode){
        // Unlike the slot getters, this check and its two helpers read only the exact mode, with
        // no partner fallback.
        if(hasOverlapCaptionSlot(layoutMode)||hasOverlapRasterSlot(layoutMode)){
            return true;
        }
        return false;
    }

    public boolean hasOverlapCaptionSlot(CALPage.LayoutMode layoutMode) {
        // True when any caption of the exact mode reports isOverlapOnPhoto. False for a mode with
        // no caption list.
        List<CALCaptionSlot>captionSlotList = layoutTemplateCaptionSlotMap.get(layoutMode);
        if(captionSlotList!=null && captionSlotList.size()>0) {
            for(int i = 0; i < captionSlotList.size(); i++){
                if(captionSlotList.get(i).isOverlapOnPhoto()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasOverlapRasterSlot(CALPage.LayoutMode layoutMode){
        // Same test over graphic slots of the exact mode.
        List<CALGraphicSlot>graphicSlotList = layoutTemplateGraphicSlotMap.get(layoutMode);
        if(graphicSlotList!=null && graphicSlotList.size()>0) {
            for(int i = 0; i < graphicSlotList.size(); i++){
                if(graphicSlotList.get(i).isOverlapOnPhoto()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any caption or graphic slot of the exact mode names this photo slot in its
     * overlap_slot_name. False for a null photoSlot.
     */
    public boolean isPhotoSlotOverlaped(CALPhotoSlot photoSlot,CALPage.LayoutMode layoutMode){
        if(photoSlot!=null) {
            List<CALCaptionSlot> captionSlotList = layoutTemplateCaptionSlotMap.get(layoutMode);
            if(captionSlotList!=null && captionSlotList.size()>0) {
                for(int i = 0; i < captionSlotList.size(); i++){
                    CALCaptionSlot captionSlot = captionSlotList.get(i);
                    if(TextUtils.equals(photoSlot.pslotName,captionSlot.overlapSlotName)) {
                        return true;
                    }
                }
            }
            List<CALGraphicSlot> rasterSlotList = layoutTemplateGraphicSlotMap.get(layoutMode);
            if(rasterSlotList!=null && rasterSlotList.size()>0) {
                for(int i = 0; i < rasterSlotList.size(); i++){
                    CALGraphicSlot rastertSlot = rasterSlotList.get(i);
                    if(TextUtils.equals(photoSlot.pslotName,rastertSlot.overlapSlotName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isHidePhotoSlotBorder() {
        return isHidePhotoSlotBorder;
    }

    /**
     * Returns the value stored from the mode's noTextslotMerge integer, where only 1 means true.
     * Returns false for a mode that was never parsed, and does not fall back to the partner mode.
     */
    public  boolean isNoTextslotMerge(CALPage.LayoutMode layoutMode){
        if(layoutTemplateFlag_NoTextslotMerge != null){
            Boolean value = layoutTemplateFlag_NoTextslotMerge.get(layoutMode);
            if(value != null){
                return value;
            }
        }
        return false;
    }

    public String getTemplateID(){
        return layoutTemplateID;
    }

    public String getTemplateUID() {
        // Joins id and version with a dot, so id "abc" and version "3" give "abc.3". The thumbnail
        // cache file names are built from this string.
        return layoutTemplateID + "." +version;
    }

    public Boolean getDelteFlag(){
        return deleteFromServer;
    }
    public void setDelteFlag(Boolean flag){ deleteFromServer = flag; }

    public void updateToNewFormat(JSONObject json) {
        // Runs the full parse again on a new object, replacing original_layout and clearing the
        // maps listed at their declaration. Fields whose keys are missing keep the values from the
        // earlier parse.
        parseLayoutTemplateJson(json);
    }

    public void toJSONFile(String filePath) {

        // Writes original_layout. It is null when no parse stored an object.
        FBYJsonParser.saveJSONToFile(filePath, original_layout);

    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int order) {
        sortOrder = order;
    }

    public String toJSONString() {
        // Null when no JSON object was stored by a parse.
        if ( null == original_layout ) {
            return null;
        }
        return original_layout.toString();
    }

    /**
     * slot count of template
     * @return the count of photoslots for the template
     */
    public int getSlotCount() {
        return slot_count;
    }

    // hasCaptionSlot
    public boolean hasCaptionSlot() {
        // Each mode is read through the partner fallback. The loop skips a mode whose list is
        // null and goes on to check later modes.
        ArrayList<CALPage.LayoutMode> alayoutModes = getLayoutModes();
        if (alayoutModes == null) return false;

        for (CALPage.LayoutMode lm : alayoutModes ) {
            ArrayList<CALCaptionSlot> capList = getLayoutTemplateCaptionSlots(lm);
            if (capList == null) continue;
            if (capList.size() > 0) return true;
        }

        return false;
    }

    /**
     * Checks for the exact key only, with no partner fallback. Text-only templates check caption
     * keys, because they may have no photo slot map entries at all.
     */
    public boolean containsLayoutMode(CALPage.LayoutMode layoutMode){
        if(isTextOnlyTemplate()){
            if(layoutTemplateCaptionSlotMap == null){
                return false;
            }
            return layoutTemplateCaptionSlotMap.containsKey(layoutMode);
        }else{
            if(layoutTemplatePhotoSlotMap == null){
                return false;
            }
            return layoutTemplatePhotoSlotMap.containsKey(layoutMode);
        }
    }

    /**
     * Checks the mode list in the order ModeDefault, ModeDefaultCP, ModeEnlarge, ModeEnlargeCP and
     * returns the result of the first check that matches. Returns ModeDefault when the list is
     * empty or holds none of these four modes.
     */
    public CALPage.LayoutMode getDefaultLayoutMode() {
        if (layoutModes != null && layoutModes.size() > 0) {
            if (layoutModes.contains(CALPage.LayoutMode.ModeDefault))
                return CALPage.LayoutMode.ModeDefault;
            else if (layoutModes.contains(CALPage.LayoutMode.ModeDefaultCP))
                return CALPage.LayoutMode.ModeDefaultCP;
            else if (layoutModes.contains(CALPage.LayoutMode.ModeEnlarge))
                return CALPage.LayoutMode.ModeEnlarge;
            else if (layoutModes.contains(CALPage.LayoutMode.ModeEnlargeCP))
                return CALPage.LayoutMode.ModeDefaultCP;
        }
        return CALPage.LayoutMode.ModeDefault;
    }

    /**
     * For cover and rear pages, takes the text of the first caption slot whose name matches
     * ignoring case, using the partner fallback. That text already had its date placeholder
     * resolved at parse time. Inner pages, no match, or empty text fall back to string resources:
     * TXT_DEFAULT_CAPTION for names starting with "t0", otherwise TXT_DEFAULT_CAPTION_OTHERS.
     * slotname must be non-null.
     */
    public String getDefaultCaptionText(String slotname, CALPage.LayoutMode layoutMode){
        String result = null;
        //only cover and rear templates take the default caption text from the slot.
        if(type == TYPE_COVER || type == TYPE_REAR){
            ArrayList<CALCaptionSlot> calCaptionSlots = getLayoutTemplateCaptionSlots(layoutMode);
            if(calCaptionSlots != null){
                for(CALCaptionSlot slot : calCaptionSlots){
                    if(slot.pslotName.equalsIgnoreCase(slotname)){
                        try {
                             result = slot.font_text;
                            break;
                        } catch (Exception e) {
                            CALMyLog.error("getDefaultCaptionText--->"+e.toString());
                        }
                    }
                }
            }
        }

        if(TextUtils.isEmpty(result)){
            if(slotname.startsWith("t0")){
                result = AppInfo.getApplication().getResources().getString(R.string.TXT_DEFAULT_CAPTION);
            }else{
                result = AppInfo.getApplication().getResources().getString(R.string.TXT_DEFAULT_CAPTION_OTHERS);
            }
        }

        return result;
    }

    /**
     * Works for any page type. Returns the first matching slot's place_holder, already formatted,
     * or null when no slot matches or the slot had none.
     */
    public String getPlaceHolderText(String slotname, CALPage.LayoutMode layoutMode){
        String result = null;
        ArrayList<CALCaptionSlot> calCaptionSlots = getLayoutTemplateCaptionSlots(layoutMode);
        if (calCaptionSlots != null) {
            for (CALCaptionSlot slot : calCaptionSlots) {
                if (slot.pslotName.equalsIgnoreCase(slotname)) {
                    try {
                        result = slot.place_holder;
                        break;
                    } catch (Exception e) {
                        CALMyLog.error("getDefaultCaptionText--->"+e.toString());
                    }
                }
            }
        }
        return result;
    }

    public String getPreviewThumbnail(boolean isLightMode) {
        // Light mode picks the light image and any other value picks the dark one. Either can be
        // null when its key was empty.
        return isLightMode? previewThumbnailLight:previewThumbnailDark;
    }

    @PageType
    public int getLayoutType() {
        return type;
    }

    private String getFormatedCaptionText(String text) {
        int beginIndex = text.indexOf('{');
        if (beginIndex > -1) {
            Log.i(TAG, this.getTemplateUID() + "  getFormatedCaptionText origin text: " + text);
            int endIndex = text.indexOf('}');
            if (endIndex > -1 && endIndex > beginIndex) {
                String placeholder = text.substring(beginIndex + 1, endIndex);
                String[] array = placeholder.split(":");
                if (array.length >= 2) {
                    String dateformat = array[1];
                    boolean isUppercase = false;
                    boolean isLowercase = false;
                    if (array.length > 2) {
                        String uppercasekey = array[2];
                        if ("@AA".equals(uppercasekey)) {
                            isUppercase = true;
                        } else if ("@aa".equals(uppercasekey)) {
                            isLowercase = true;
                        }
                    }

                    // The first matching region check wins, and US is used when none matches.
                    // Belgium uses the current app locale instead of a fixed one.
                    Locale locale = Locale.US;
                    if (CALFPLocalize.isFR()) {
                        locale = Locale.FRANCE;
                    } else if (CALFPLocalize.isUK()) {
                        locale = Locale.UK;
                    } else if (CALFPLocalize.isDE()) {
                        locale = Locale.GERMANY;
                    } else if (CALFPLocalize.isIT()) {
                        locale = Locale.ITALY;
                    } else if (CALFPLocalize.isES()) {
                        locale = new Locale("es", "ES");
                    } else if (CALFPLocalize.isIE()) {
                        locale = new Locale("en", "IE");
                    } else if (CALFPLocalize.isNL()) {
                        locale = new Locale("nl", "NL");
                    } else if (CALFPLocalize.isPL()) {
                        locale = new Locale("pl", "PL");
                    } else if (CALFPLocalize.isBE()) {
                        locale = CALFPLocalize.getCurrentLocale();
                    } else if (CALFPLocalize.isAT()) {
                        locale = new Locale("de", "AT");
                    }

                    // On API 23 and lower, SimpleDateFormat does not accept the week-year letter
                    // Y. So "YYYY" is rewritten as calendar year "yyyy", while other runs of Y are
                    // left as they are.
                    if (Build.VERSION.SDK_INT<=23&&dateformat.contains("YYYY"))
                        dateformat=dateformat.replace("YYYY","yyyy");

                    // An invalid pattern throws IllegalArgumentException here. The caller's catch
                    // then stops parsing the rest of that layout mode.
                    SimpleDateFormat sdf=new SimpleDateFormat(dateformat,locale);

                    // Uses the current date, so the text is fixed at the moment the template is
                    // parsed, not when the page is shown.
                    String date_value = sdf.format(new Date());

                    if (isLowercase) {
                        date_value = date_value.toLowerCase(locale);
                    } else if (isUppercase) {
                        date_value = date_value.toUpperCase(locale);
                    }

                    String replaceStr=text.substring(beginIndex,endIndex+1);

                    text = text.replace(replaceStr, date_value);

                    Log.i(TAG, "getFormatedCaptionText textFinal : " + text );
                }
            }

        }

        return text;
    }

    /**
     * Clears the maps it owns, then reads the top-level keys in a fixed order. type is read before
     * the layouts so that _parseHelper can see whether this is a cover. An exception stops the
     * parse at that point, so any field read later keeps its earlier value.
     */
    private void parseLayoutTemplateJson(JSONObject layoutTemplateJson) {
        try{
            layoutTemplatePhotoSlotMap.clear();
            layoutTemplateCaptionSlotMap.clear();
            layoutTemplateGraphicSlotMap.clear();
            layoutTemplateFlag_NoTextslotMerge.clear();
            thumbnailuriMap.clear();
            // Cleared together with the maps so that the mode list and the map keys describe the
            // same set of modes.
            layoutModes.clear();

            original_layout = layoutTemplateJson;

            // Keys that are absent leave the id and version from an earlier parse, or the
            // defaults, in place.
            if(layoutTemplateJson.opt(LTID)!=null) {
                layoutTemplateID = layoutTemplateJson.getString(LTID);
            }

            if (layoutTemplateJson.opt("template_shape")!=null) {
                String template_shape = layoutTemplateJson.getString("template_shape");
                if ("square".equals(template_shape)) {
                    templateShape = TEMPLATE_SHAPE_SQUARE;
                } else {
                    templateShape = TEMPLATE_SHAPE_RECTANGLE;
                }
            }

            if(layoutTemplateJson.opt(LTVER)!=null) {
                version = layoutTemplateJson.getString(LTVER);
            }
            if(layoutTemplateJson.opt(LTPHOTO_COUNT)!=null) {
                slot_count = layoutTemplateJson.getInt(LTPHOTO_COUNT);
                if(slot_count == 1){
                    bdefault =true;
                }
            }

            // compareToIgnoreCase returning 0 is the same test as equalsIgnoreCase. A missing key
            // gives TYPE_ILLEGAL, not the inner default.
            if (layoutTemplateJson.opt(TYPE)!=null) {
                String ptype = layoutTemplateJson.getString(TYPE);

                if (ptype.compareToIgnoreCase(COVER)==0) {
                    type = TYPE_COVER;
                } else if (ptype.compareToIgnoreCase(REAR)==0 || ptype.compareToIgnoreCase(COVERREAR) ==0) {
                    type = TYPE_REAR;
                } else if (ptype.equalsIgnoreCase(INNER)){
                    type = TYPE_INNER;
                } else {
                    type = TYPE_ILLEGAL;
                }
            } else {
                type = TYPE_ILLEGAL;
            }

            //Get captionOnly template preview image url.
            if (!TextUtils.isEmpty(layoutTemplateJson.optString(CAPTION_ONLY_PREVIEW_IMAGE_LIGHT))) {
                this.previewThumbnailLight = CALLayoutTemplateManager.makeInternaleStoragePath(layoutTemplateJson.optString(CAPTION_ONLY_PREVIEW_IMAGE_LIGHT));
            }
            if (!TextUtils.isEmpty(layoutTemplateJson.optString(CAPTION_ONLY_PREVIEW_IMAGE_DARK))) {
                this.previewThumbnailDark = CALLayoutTemplateManager.makeInternaleStoragePath(layoutTemplateJson.optString(CAPTION_ONLY_PREVIEW_IMAGE_DARK));
            }

            // Null when the key is absent. Otherwise it holds the key's string value.
            rearCoverID = layoutTemplateJson.optString(REAR_COVER_TEMPLATE_ID, null);
            hidden = CALUtils.optBoolean(layoutTemplateJson, HIDDEN, false);


            // Each present mode is appended to layoutModes before its _parseHelper call. Because
            // _parseHelper asks isSupportEnlargeMode for cover photo slots, ModeDefault and
            // ModeDefaultCP are parsed while no enlarge mode is listed yet, so their cover slots
            // get setFitInit(true). ModeEnlarge and ModeEnlargeCP slots get false. Reordering
            // these blocks changes that outcome.
            if (layoutTemplateJson.opt(LTLAYOUTS) != null) {
                // A layouts value that is not an object throws ClassCastException, which is caught
                // at the end and stops the parse.
                JSONObject resultobj = (JSONObject) layoutTemplateJson.get(LTLAYOUTS);
                if (resultobj.opt(CALPage.LayoutMode.ModeDefault.getValue()) != null) {
                    layoutModes.add(CALPage.LayoutMode.ModeDefault);
                    _parseHelper(resultobj, CALPage.LayoutMode.ModeDefault.getValue(), CALPage.LayoutMode.ModeDefault);
                }
                if (resultobj.opt(CALPage.LayoutMode.ModeDefaultCP.getValue()) != null) {
                    layoutModes.add(CALPage.LayoutMode.ModeDefaultCP);
                    _parseHelper(resultobj, CALPage.LayoutMode.ModeDefaultCP.getValue(), CALPage.LayoutMode.ModeDefaultCP);
                }
                if (resultobj.opt(CALPage.LayoutMode.ModeEnlarge.getValue()) != null) {
                    layoutModes.add(CALPage.LayoutMode.ModeEnlarge);
                    _parseHelper(resultobj, CALPage.LayoutMode.ModeEnlarge.getValue(), CALPage.LayoutMode.ModeEnlarge);
                }
                if (resultobj.opt(CALPage.LayoutMode.ModeEnlargeCP.getValue()) != null) {
                    layoutModes.add(CALPage.LayoutMode.ModeEnlargeCP);
                    _parseHelper(resultobj, CALPage.LayoutMode.ModeEnlargeCP.getValue(), CALPage.LayoutMode.ModeEnlargeCP);
                }
            }
            // Reads photo_count a second time and gives the same value as the earlier read.
            if(layoutTemplateJson.opt(LTPHOTO_COUNT)!=null) {
                slot_count = layoutTemplateJson.getInt(LTPHOTO_COUNT);
            }
            this.isLayoutOverlap = (layoutTemplateJson.optInt(LAYOUT_OVERLAP, 0) == 1);
            this.isHidePhotoSlotBorder = (layoutTemplateJson.optInt(HIDE_PHOTOSLOT_BORDER, 0) == 1);
            this.foilPNG = layoutTemplateJson.optString(FOILPNG);
            if (!TextUtils.isEmpty(foilPNG)){
                this.foilPNG = CALLayoutTemplateManager.makeInternaleStoragePath(foilPNG);
            }

            // Null when the key is absent. isBgFixed then reports false, as it does for an empty
            // string.
            this.fixedBgColor = layoutTemplateJson.optString(FIXED_BG_COLOR, null);
            this.isBgMenuDisable = CALUtils.optBoolean(layoutTemplateJson, BG_MENU_DISABLE, false);
            String defaultBg = layoutTemplateJson.optString(DEFAULT_BACKGROUND, null);
            if(!TextUtils.isEmpty(defaultBg)){
                if(defaultBg.startsWith("#")){
                    //color code
                    this.defaultBackground = new CALBackgroundColor(defaultBg);
                }else if(defaultBg.startsWith("theme_")){
                    //theme name
                    this.defaultBackground = CALDeveloperPreferences.getThemeByName(defaultBg);
                }else{
                    //name for Pattern
                    this.defaultBackground = CALDeveloperPreferences.getPatternByName(defaultBg);
                }
            }

            // A missing key gives a null array, which leaves the list empty after the clear.
            JSONArray blackListArray = layoutTemplateJson.optJSONArray("bg_color_blacklist");
            if(this.backgroundBlackList == null){
                this.backgroundBlackList = new ArrayList<>();
            }else{
                this.backgroundBlackList.clear();
            }
            if(blackListArray != null && blackListArray.length() > 0){
                for (int i=0;i<blackListArray.length();i++){
                    String item = blackListArray.optString(i);
                    if(!TextUtils.isEmpty(item)){
                        CALBackgroundBase backgroundBase = CALBackgroundBase.parseString(item);
                        if(backgroundBase != null){
                            this.backgroundBlackList.add(backgroundBase);
                        }
                    }
                }
            }

            // Non-empty values that are not recognised leave position, category and photo_sharp as
            // they were before this parse.
            String positionS = layoutTemplateJson.optString(CALLayoutTemplateManager.SPOSITION);
            this.relatedTemplateId = layoutTemplateJson.optString(CALLayoutTemplateManager.SREPLACETPL);
            String attr_type = layoutTemplateJson.optString(CALLayoutTemplateManager.SATTR);
            String sharp_type = layoutTemplateJson.optString(PHOTO_SHARP);

            if (TextUtils.isEmpty(positionS)){
                this.position = POSITION_UNDEFINE;
            }else if(positionS.equalsIgnoreCase("left")) {
                this.position = POSITION_LEFT;
            }else if(positionS.equalsIgnoreCase("right")) {
                this.position = POSITION_RIGHT;
            }

            if(TextUtils.isEmpty(attr_type)){
                category = CATEGORY_NORMAL;
            }else if(attr_type.equalsIgnoreCase("social_book")) {
                category = CATEGORY_SOCIAL_BOOK;
            }else if(attr_type.equalsIgnoreCase("foil") || attr_type.equalsIgnoreCase("foil_alone")) {
                if(attr_type.equalsIgnoreCase("foil_alone")){
                    this.isFoilAlone = true;
                }
                category = CATEGORY_FOIL;
            }else if(attr_type.equalsIgnoreCase("mask")) {
                category = CATEGORY_MASK;
            }else if(attr_type.equalsIgnoreCase("premade_book")) {
                category = CATEGORY_PREMADE_BOOK;
            }

            if(TextUtils.isEmpty(sharp_type)){
                photo_sharp = PHOTO_SHARP_UNDEFINE;
            }else if(sharp_type.equalsIgnoreCase("portrait")) {
                photo_sharp = PHOTO_SHARP_PORTRAIT;
            }else if(sharp_type.equalsIgnoreCase("square")) {
                photo_sharp = PHOTO_SHARP_SQUARE;
            }else if(sharp_type.equalsIgnoreCase("landscape")) {
                photo_sharp = PHOTO_SHARP_LANDSCAPE;
            }

            JSONArray yearArray = layoutTemplateJson.optJSONArray(YEARS);
            // Reset first, so a re-parse without a years array leaves years null.
            years = null;
            if(yearArray != null && yearArray.length() > 0){
                years = new ArrayList<>();
                for(int i = 0; i < yearArray.length(); i++){
                    years.add(yearArray.optInt(i, -1));
                }
            }
        }catch (Exception e){
            CALMyLog.error(e.toString());
        }
    }

    /**
     * Reads one mode's object and its photoslots, textslots, pngslots, lineslots, rectslots,
     * z_order and raster_areas sections. Each list is stored only when its section exists, so a
     * mode without a section has no map entry and the getters fall back to the partner mode. A
     * missing mode object or a non-object photo slot entry throws. That exception is caught at the
     * end, leaving later sections of the mode unparsed while lists already stored remain.
     */
    private void _parseHelper(JSONObject resultobj,String PhotoSlots_name,CALPage.LayoutMode layoutMode){
        try {
            // Records the key of the mode being parsed, so after a full parse it holds the last
            // one.
            this.PhotoSlots_Name = PhotoSlots_name;
            JSONObject photoslotsObj = resultobj.optJSONObject(PhotoSlots_name);

            //Parser NoTextslotMerge flag
            boolean noTextslotMerge = photoslotsObj.optInt(NOTEXTSLOTMERGE, 0) == 1;
            layoutTemplateFlag_NoTextslotMerge.put(layoutMode, noTextslotMerge);

            if (photoslotsObj.optJSONObject(Photo_Slots) != null) {

                JSONObject pslotsarray = photoslotsObj.optJSONObject(Photo_Slots);

                ArrayList<CALPhotoSlot> templatePhotoSlots = new ArrayList<CALPhotoSlot>();
                Iterator<String> iter = pslotsarray.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if(pslotsarray.opt(key)!=null) {
                        CALPhotoSlot templatePhotoSlot = new CALPhotoSlot();
                        templatePhotoSlot.pslotName = key;
                        JSONObject pItem = pslotsarray.optJSONObject(templatePhotoSlot.pslotName);
                        // Only present keys are assigned, so a missing coordinate keeps the slot's
                        // own default.
                        if(pItem.opt(LTX)!=null) {
                            templatePhotoSlot.xslot = (float)pItem.getDouble(LTX);
                        }
                        if(pItem.opt(LTY)!=null) {
                            templatePhotoSlot.yslot= (float)pItem.getDouble(LTY);
                        }
                        if(pItem.opt(LTW)!=null) {
                            templatePhotoSlot.wslot= (float)pItem.getDouble(LTW);
                        }
                        if(pItem.opt(LTH)!=null) {
                            templatePhotoSlot.hslot=(float) pItem.getDouble(LTH);
                        }
                        if(!TextUtils.isEmpty(pItem.optString(OVERLAP_SLOT_NAME))) {
                            templatePhotoSlot.overlapSlotName = pItem.optString(OVERLAP_SLOT_NAME);
                        }
                        // Fit-init is set only for cover templates. Its value depends on which
                        // modes are already listed; see the layouts loop in
                        // parseLayoutTemplateJson.
                        if(this.type==TYPE_COVER){
                            if(isSupportEnlargeMode()){
                                templatePhotoSlot.setFitInit(false);
                            }else {
                                templatePhotoSlot.setFitInit(true);
                            }
                        }
                        templatePhotoSlots.add(templatePhotoSlot);
                    }
                }
                // Sorting gives a fixed name order whatever order the JSON keys come in.
                Collections.sort(templatePhotoSlots,new WDPhotoSlotComparator());
                this.layoutTemplatePhotoSlotMap.put(layoutMode, templatePhotoSlots);
            }

            ArrayList<CALCaptionSlot> templateCaptionSlots = new ArrayList<CALCaptionSlot>();
            if (photoslotsObj.optJSONObject(Text_Slots) != null) {
                JSONObject tslotsarray = photoslotsObj.optJSONObject(Text_Slots);
                Iterator<String> iter = tslotsarray.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if(tslotsarray.opt(key)!=null) {
                        CALCaptionSlot caption = new CALCaptionSlot();
                        caption.pslotName = key;
                        JSONObject tItem = tslotsarray.optJSONObject(caption.pslotName);
                        // Entries that are not JSON objects are skipped rather than stopping the
                        // mode.
                        if(tItem == null)
                        {
                            continue;
                        }
                        if(tItem.opt(LTX)!=null) {
                            caption.xslot = (float)tItem.getDouble(LTX);
                        }
                        if(tItem.opt(LTY)!=null) {
                            caption.yslot= (float)tItem.getDouble(LTY);
                        }
                        if(tItem.opt(LTW)!=null) {
                            caption.wslot= (float)tItem.getDouble(LTW);
                        }
                        if(tItem.opt(LTH)!=null) {
                            caption.hslot=(float) tItem.getDouble(LTH);
                        }
                        if(!TextUtils.isEmpty(tItem.optString(OVERLAP_SLOT_NAME))) {
                            caption.overlapSlotName = tItem.optString(OVERLAP_SLOT_NAME);
                        }
                        if(tItem.opt(LTTEXT)!=null) {
                            // str and place_holder go through getFormatedCaptionText, so any date
                            // placeholder becomes the parse-time date.
                            caption.font_text = getFormatedCaptionText(tItem.getString(LTTEXT));
                        }
                        if(tItem.opt(LTPLACE_HOLDER)!=null) {
                            caption.place_holder = getFormatedCaptionText(tItem.getString(LTPLACE_HOLDER));
                        }
                        if(tItem.opt(LTFACE)!=null) {
                            caption.font_face = tItem.getString(LTFACE);
                        }
                        if(tItem.opt(LTATTR)!=null) {
                            caption.attr = tItem.getString(LTATTR);
                        }
                        if(tItem.opt(LTALIGN)!=null) {
                            caption.AlignType = CALCaption.Algin.fromString(tItem.getString(LTALIGN));
                        }
                        if(tItem.opt(LTVERTICALALIGN)!=null) {
                            caption.VerticalAlignType =CALCaption.VerticalAlign.fromString(tItem.getString(LTVERTICALALIGN));
                        }
                        if(tItem.opt(LTSIZE)!=null) {
                            caption.font_size = CALCaption.Size.fromString(tItem.getString(LTSIZE));
                        }
                        // The angle is stored only when it is nonzero, so 0 or an unreadable value
                        // keeps the slot's default.
                        if (tItem.opt(CAPTION_SLOT_ROTATE_ANGLE)!= null) {
                            double rotateAngle = tItem.optDouble(CAPTION_SLOT_ROTATE_ANGLE, 0);
                            if (Double.compare(rotateAngle, 0) != 0) {
                                caption.rotateAngle = (float)rotateAngle;
                            }
                        }
                        if(tItem.opt(LTMAXFONTSCALE)!=null) {
                            caption.maxFontScale = (float)tItem.getDouble(LTMAXFONTSCALE);
                        }
                        // leading and text_leading are assigned only when their keys are present.
                        if (tItem.has(LEADING)) {
                            caption.leading = tItem.optDouble(LEADING);
                        }
                        if (tItem.has(TEXT_LEADING)) {
                            caption.text_leading = tItem.optDouble(TEXT_LEADING);
                        }
                        // -10000 is stored when text_tracking is missing or is not an int.
                        caption.tracking = tItem.optInt(TEXT_TRACKING, -10000);
                        if (tItem.has(TEXTTOPOFFSET)) {
                            caption.texttopoffset = (float)tItem.optDouble(TEXTTOPOFFSET);
                        }
                        // Null when the color key is absent.
                        caption.defaultColor = tItem.optString(LTCOLOR, null);
                        // A missing or empty type gives Normal. Other strings go through
                        // CaptionType.fromString.
                        if (!TextUtils.isEmpty(tItem.optString(CAPTION_TYPE))) {
                            caption.captionType = CALCaptionSlot.CaptionType.fromString(tItem.optString(CAPTION_TYPE));
                        } else {
                            caption.captionType = CALCaptionSlot.CaptionType.Normal;
                        }
                        // optString gives "" when ref is absent, and getTypedCaptionSlot compares
                        // against this value.
                        caption.refPhotoSlotName = tItem.optString(REF_PHTOTO_SLOT);
                        caption.captionTitleSId = tItem.optString(CAPTION_SLOT_TITLE_ID);
                        caption.isMultiLine =  CALUtils.optBoolean(tItem, CAPTION_SLOT_MULTI_LINES, false);
                        caption.backgroundColorKey = tItem.optString(CAPTION_SLOT_BACKGROUND_COLOR_KEY, null);

                        // Used only when the key is present and not JSON null. The value becomes
                        // an internal storage path and is then wrapped with the file scheme for
                        // the image loader.
                        if (tItem.has(FOIL_TEXT_PATTERN_NAME) && !tItem.isNull(FOIL_TEXT_PATTERN_NAME)) {
                            caption.foilTextPatternName = CALLayoutTemplateManager.makeInternaleStoragePath(tItem.optString(FOIL_TEXT_PATTERN_NAME));
                            caption.foilTextPatternName = FPImageDownloader.Scheme.FILE.wrap(caption.foilTextPatternName);
                        }

                        templateCaptionSlots.add(caption);
                    }
                }
                Collections.sort(templateCaptionSlots,new WDCaptionSlotComparator());
                this.layoutTemplateCaptionSlotMap.put(layoutMode, templateCaptionSlots);
            }
            ArrayList<CALGraphicSlot> templateGraphicSlots = new ArrayList<CALGraphicSlot>();
            if (photoslotsObj.optJSONObject(Cover_Slots) != null) {
                JSONObject coverslotsarray = photoslotsObj.optJSONObject(Cover_Slots);
                Iterator<String> iter = coverslotsarray.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if(coverslotsarray.opt(key)!=null) {
                        CALGraphicSlot cover = new CALGraphicSlot();
                        cover.gslotName = key;
                        JSONObject coverItem = coverslotsarray.optJSONObject(cover.gslotName);
                        // Entries that are not objects are skipped.
                        if (coverItem == null)
                        {
                            continue;
                        }
                        if(coverItem.opt(LTX)!=null) {
                            cover.xslot = (float)coverItem.getDouble(LTX);
                        }
                        if(coverItem.opt(LTY)!=null) {
                            cover.yslot= (float)coverItem.getDouble(LTY);
                        }
                        if(coverItem.opt(LTW)!=null) {
                            cover.wslot= (float)coverItem.getDouble(LTW);
                        }
                        if(coverItem.opt(LTH)!=null) {
                            cover.hslot=(float) coverItem.getDouble(LTH);
                        }
                        if(!TextUtils.isEmpty(coverItem.optString(OVERLAP_SLOT_NAME))) {
                            cover.overlapSlotName = coverItem.optString(OVERLAP_SLOT_NAME);
                        }
                        // The boolean flags default to false when their keys are missing.
                        cover.setIs_show_in_spine( CALUtils.optBoolean(coverItem, IS_SHOW_IN_SPINE, false));

                        cover.setShowOriginal(CALUtils.optBoolean(coverItem, SHOW_ORIGINAL, false));
                        cover.setRasterElement(CALUtils.optBoolean(coverItem,IS_RASTER,false));
                        if(coverItem.has(RASTER_COLOR)){
                            cover.setRasterElementDefaultColor(coverItem.optString(RASTER_COLOR));
                        }
                        cover.setRasterElementNoColorChange(CALUtils.optBoolean(coverItem,IS_RASTER_NO_COLOR_CHANGE,false));
                        // Any slot with candidates marks the whole template as a sentiment
                        // template, whatever the mode.
                        if(coverItem.has(CANDIDATES)){
                            isSentiment = true;
                            cover.parseCandidates(coverItem.optJSONObject(CANDIDATES));
                        }
                        cover.setHas_multiple_sentiments(CALUtils.optBoolean(coverItem,HAS_MULTIPLE_SENTIMENTS,false));

                        // The png path is made internal, then wrapped with the file scheme, as is
                        // done for the caption foil pattern.
                        if(coverItem.opt(LTCOVER_PNG)!=null) {
                            cover.png = CALLayoutTemplateManager.makeInternaleStoragePath(coverItem.getString(LTCOVER_PNG));
                            cover.png = FPImageDownloader.Scheme.FILE.wrap(cover.png);
                        }

                        if(coverItem.opt(POS_REF_SLOT)!=null) {
                            cover.ref_slot = coverItem.optString(POS_REF_SLOT);
                        }

                        if(coverItem.opt(IS_FOIL)!=null) {
                            // Any positive int means foil. A non-int value gives 0 from optInt,
                            // which means false.
                            cover.is_foil = coverItem.optInt(IS_FOIL)>0;
                        }

                        if(coverItem.opt(CALLayoutTemplateManager.SATTR)!=null){
                            cover.attr = coverItem.optString(CALLayoutTemplateManager.SATTR);
                        }
                        templateGraphicSlots.add(cover);
                    }
                }
                Collections.sort(templateGraphicSlots,new WDGraphicSlotComparator());
                this.layoutTemplateGraphicSlotMap.put(layoutMode, templateGraphicSlots);
            }

            ArrayList<CALLineSlot> lineSlots = new ArrayList<CALLineSlot>();
            if (photoslotsObj.optJSONObject(Line_Slots) != null) {
                JSONObject lineslotsarray = photoslotsObj.optJSONObject(Line_Slots);
                Iterator<String> iter = lineslotsarray.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if(lineslotsarray.opt(key)!=null) {
                        CALLineSlot lslot = new CALLineSlot();
                        lslot.pslotName = key;
                        JSONObject lItem = lineslotsarray.optJSONObject(lslot.pslotName);
                        if (lItem == null)
                        {
                            continue;
                        }

                        // Missing coordinates come back from optDouble as NaN. Line slots do not
                        // keep slot defaults the way other slot types do.
                        float xsl = (float) lItem.optDouble(LTX);
                        float ysl = (float) lItem.optDouble(LTY);
                        float wsl = (float) lItem.optDouble(LTW);
                        float hsl = (float) lItem.optDouble(LTH);
                        float thicknesssl = (float) lItem.optDouble(THICKNESS);
                        // A wider-than-tall box becomes a horizontal line through its middle. For
                        // example, x 0.1, y 0.5, w 0.6, h 0.02 gives a line from (0.1, 0.51) to
                        // (0.7, 0.51), with thickness as the width.
                        if (wsl > hsl)
                        {

                            lslot.start_x = xsl;
                            lslot.start_y = ysl + hsl / 2;

                            lslot.end_x = lslot.start_x + wsl;
                            lslot.end_y = lslot.start_y;
                            lslot.w = thicknesssl;

                        }
                        else
                        {
                            // When height is at least the width, the line is vertical through the
                            // box's centre. For example, x 0.4, y 0.1, w 0.01, h 0.5 gives a line
                            // from (0.405, 0.1) to (0.405, 0.6).
                            lslot.start_x = xsl + wsl / 2;
                            lslot.start_y = ysl;

                            lslot.end_x = lslot.start_x;
                            lslot.end_y = lslot.start_y + hsl;
                            lslot.w = thicknesssl;

                        }
                        if(lItem.opt(LTCOLOR)!=null) {
                            lslot.color = lItem.optString(LTCOLOR);
                        }

                        lineSlots.add(lslot);
                    }
                }
                Collections.sort(lineSlots,new WDLineSlotComparator());
                this.layoutTemplateLineSlotMap.put(layoutMode, lineSlots);
            }

            ArrayList<CALTextWrapSlot> textWrapSlots = new ArrayList<CALTextWrapSlot>();
            if (photoslotsObj.optJSONObject(Text_Wrap_Slots) != null) {
                JSONObject textwrapslotsarray = photoslotsObj.optJSONObject(Text_Wrap_Slots);
                Iterator<String> iter = textwrapslotsarray.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Only entries that are objects are read. A color is stored only when
                    // non-empty.
                    if (textwrapslotsarray.optJSONObject(key) != null) {
                        CALTextWrapSlot wslot = new CALTextWrapSlot();
                        wslot.wslotName = key;
                        JSONObject tItem = textwrapslotsarray.optJSONObject(key);
                        if (tItem == null)
                        {
                            continue;
                        }

                        if(tItem.opt(LTX)!=null) {
                            wslot.xslot = (float)tItem.optDouble(LTX);
                        }
                        if(tItem.opt(LTY)!=null) {
                            wslot.yslot= (float)tItem.optDouble(LTY);
                        }
                        if(tItem.opt(LTW)!=null) {
                            wslot.wslot= (float)tItem.optDouble(LTW);
                        }
                        if(tItem.opt(LTH)!=null) {
                            wslot.hslot=(float) tItem.optDouble(LTH);
                        }
                        if (!TextUtils.isEmpty(tItem.optString(LTCOLOR))) {
                            wslot.color = tItem.optString(LTCOLOR);
                        }
                        textWrapSlots.add(wslot);
                    }
                }
                Collections.sort(textWrapSlots, new WDTextWrapSlotComparator());
                this.layoutTemplateTextWrapSlotMap.put(layoutMode, textWrapSlots);
            }

            ArrayList<String> zOrderList = new ArrayList<String>();
            // Names are kept in array order. A stored list replaces any earlier one for this mode.
            if(photoslotsObj.optJSONArray(ZORDER) != null){
                JSONArray orderListArray = photoslotsObj.optJSONArray(ZORDER);
                for(int i=0;i<orderListArray.length();i++) {
                    zOrderList.add(orderListArray.getString(i));
                }
                layoutTemplateZOrderList.put(layoutMode, zOrderList);
            }

            ArrayList<CALSlot> rasterAreaList = new ArrayList<CALSlot>();
            // Array elements that are not objects are skipped. Missing coordinates become NaN.
            if(photoslotsObj.optJSONArray(RASTER_AREAS)!=null){
                JSONArray rasterAreaArray = photoslotsObj.optJSONArray(RASTER_AREAS);
                for(int i=0;i<rasterAreaArray.length();i++) {
                    JSONObject slotObj = rasterAreaArray.optJSONObject(i);
                    if(slotObj!=null){
                        CALSlot raSlot = new CALSlot();
                        raSlot.xslot = (float)slotObj.optDouble(LTX);
                        raSlot.yslot= (float)slotObj.optDouble(LTY);
                        raSlot.wslot= (float)slotObj.optDouble(LTW);
                        raSlot.hslot= (float)slotObj.optDouble(LTH);
                        rasterAreaList.add(raSlot);
                    }
                }
                layoutTemplateRasterAreaList.put(layoutMode,rasterAreaList);
            }
        }catch (Exception e){
            // Catches every failure in this mode, so the calling parse goes on to the next mode.
            e.printStackTrace();
            CALMyLog.error(e.toString());
        }

    }

    /**
     * Returns null unless a ModeDefault or ModeDefaultCP key exists. Reads ModeDefault slots, with
     * partner fallback to ModeEnlarge, and tries ModeDefaultCP when that list is empty.
     * Coordinates are treated as page fractions, and the RectF holds margins, not edges.
     */
    public RectF getDefaultLayoutMargins() {
        if (!(containsLayoutMode(CALPage.LayoutMode.ModeDefault)
                || containsLayoutMode(CALPage.LayoutMode.ModeDefaultCP)))
            return null;

        ArrayList items;
        if (isTextOnlyTemplate())
            items = getLayoutTemplateCaptionSlots(CALPage.LayoutMode.ModeDefault);
        else
            items = getLayoutTemplatePhotoSlots(CALPage.LayoutMode.ModeDefault);

        if (items == null || items.size() <= 0) {
            if (isTextOnlyTemplate())
                items = getLayoutTemplateCaptionSlots(CALPage.LayoutMode.ModeDefaultCP);
            else
                items = getLayoutTemplatePhotoSlots(CALPage.LayoutMode.ModeDefaultCP);
        }

        CALPhotoSlot leftmost_slot = null;
        CALPhotoSlot topmost_slot = null;
        CALPhotoSlot rightmost_slot = null;
        CALPhotoSlot bottommost_slot = null;
        // Each slot seeds all four extremes on the first pass, so the comparisons always have a
        // slot to compare against.
        for (CALPhotoSlot item : (ArrayList<CALPhotoSlot>) items) {
            if (leftmost_slot == null)
                leftmost_slot = item;
            if (topmost_slot == null)
                topmost_slot = item;
            if (rightmost_slot == null)
                rightmost_slot = item;
            if (bottommost_slot == null)
                bottommost_slot = item;

            // find slot of max left
            if (item.xslot < leftmost_slot.xslot) {
                leftmost_slot = item;
            }

            // find slot of max top
            if (item.yslot < topmost_slot.yslot) {
                topmost_slot = item;
            }

            // find slot of max right
            if (item.xslot + item.wslot > rightmost_slot.xslot + rightmost_slot.wslot) {
                rightmost_slot = item;
            }

            // find slot of max bottom
            if (item.yslot + item.hslot > bottommost_slot.yslot + bottommost_slot.hslot) {
                bottommost_slot = item;
            }
        }

        // return value
        float left =  leftmost_slot.xslot;
        float top = topmost_slot.yslot;
        // Example: slots at x 0.1 w 0.3 and x 0.5 w 0.4 give a left margin of 0.1 and a right
        // margin of 1 − 0.5 − 0.4 = 0.1.
        float right = 1 - rightmost_slot.xslot - rightmost_slot.wslot;
        float bottom = 1 - bottommost_slot.yslot - bottommost_slot.hslot;
        return new RectF(left, top, right, bottom);
    }

    public boolean isSupportShrinkMode(){
        // Text-only templates report false, whatever modes they list.
        if(isTextOnlyTemplate()){
            return false;
        }
        return layoutModes!=null && layoutModes.size()>0 && (layoutModes.contains(CALPage.LayoutMode.ModeDefault)||layoutModes.contains(CALPage.LayoutMode.ModeDefaultCP));
    }
    public boolean isSupportEnlargeMode(){
        if (layoutModes != null && layoutModes.size()>0) {
            return layoutModes.contains(CALPage.LayoutMode.ModeEnlarge) || layoutModes.contains(CALPage.LayoutMode.ModeEnlargeCP);
        } else {
            return false;
        }
    }
    /**
     * Caption modes are the CP variants, and no-caption modes are the plain ones.
     */
    public boolean isSupportCaptionMode(){
        return layoutModes!=null && layoutModes.size()>0 && (layoutModes.contains(CALPage.LayoutMode.ModeDefaultCP)||layoutModes.contains(CALPage.LayoutMode.ModeEnlargeCP));
    }

    public boolean isSupportNoCaptionMode() {
        return layoutModes != null && layoutModes.size() > 0 && (layoutModes.contains(CALPage.LayoutMode.ModeDefault) || layoutModes.contains(CALPage.LayoutMode.ModeEnlarge));
    }

    public boolean isSupportMode(CALPage.LayoutMode layoutMode){
        return layoutModes != null && layoutModes.size() > 0  && layoutModes.contains(layoutMode);
    }

    public boolean isTextOnlyTemplate(){
        // True when photo_count is zero, negative or absent, since slot_count starts at 0.
        return this.slot_count <= 0;
    }

    public boolean havePreviewThumbnail(){
        return !TextUtils.isEmpty(previewThumbnailDark) || !TextUtils.isEmpty(previewThumbnailLight);
    }

    public int getPosition() {
        return position;
    }

    void setPosition(@PositionType int position) {
        this.position = position;
    }

    public String getRelatedTemplateId() {
        return relatedTemplateId;
    }

    void setRelatedTemplateId(String relatedTemplateId) {
        this.relatedTemplateId = relatedTemplateId;
    }

    /**
     * Returns this template when there is no related id or the manager has no template with that
     * id.
     */
    public CALLayoutTemplate getRelatedTemplate(){
        if (TextUtils.isEmpty(relatedTemplateId)) {
            return this;
        }
        CALLayoutTemplate template = CALLayoutTemplateManager.getInstance().getLayoutTemplate(relatedTemplateId);
        if (null == template) {
            return this;
        }
        return template;
    }

    public int getCategory() {
        return category;
    }

    void setCategory(@CategoryType int category) {
        this.category = category;
    }

    public int getPhotoSharp() {
        return photo_sharp;
    }
    /**
     * Returns the first slot whose type matches and whose ref equals pslotName. This comparison is
     * case-sensitive, unlike the name lookups above. Slots with a null type are skipped, and the
     * list comes through the partner fallback.
     */
    public CALCaptionSlot getTypedCaptionSlot(CALPage.LayoutMode layoutMode, String pslotName, CALCaptionSlot.CaptionType type) {
        ArrayList<CALCaptionSlot> captionSlots = this.getLayoutTemplateCaptionSlots(layoutMode);
        if (captionSlots != null) {
            for (CALCaptionSlot slot : captionSlots) {
                if (slot.captionType != null) {
                    if (slot.captionType == type) {
                        if (slot.refPhotoSlotName.equals(pslotName)) {
                            return slot;
                        }
                    }
                }
            }
        }
        return null;
    }
    public boolean isSocialTemplate() {
        return category == CATEGORY_SOCIAL_BOOK;
    }

    /**
     * Tries the exact mode, then the enlarge/shrink partner, then the caption partner. When none
     * of them is listed, it still returns the caption partner, which is null for any mode outside
     * the four known ones.
     */
    public CALPage.LayoutMode findRelevantLayoutMode(CALPage.LayoutMode layoutMode) {
        if (layoutModes.contains(layoutMode))
            return layoutMode;

        CALPage.LayoutMode result = findRelevantLayoutModeByEnlargeShrink(layoutMode);
        if (layoutModes.contains(result))
            return result;

        result = findRelevantLayoutModeByCP(layoutMode);
        if (layoutModes.contains(result))
            return result;

        return result;
    }

    /**
     * Pairs each mode with the one that differs only in enlarge versus default. Returns null for
     * any other mode.
     */
    public static CALPage.LayoutMode findRelevantLayoutModeByEnlargeShrink(CALPage.LayoutMode layoutMode) {

        if (layoutMode == CALPage.LayoutMode.ModeDefault)
            return CALPage.LayoutMode.ModeEnlarge;

        if (layoutMode == CALPage.LayoutMode.ModeEnlarge)
            return CALPage.LayoutMode.ModeDefault;

        if (layoutMode == CALPage.LayoutMode.ModeDefaultCP)
            return CALPage.LayoutMode.ModeEnlargeCP;

        if (layoutMode == CALPage.LayoutMode.ModeEnlargeCP)
            return CALPage.LayoutMode.ModeDefaultCP;

        return null;
    }

    /**
     * Pairs each mode with the one that differs only in the CP variant. Returns null for any other
     * mode.
     */
    public static CALPage.LayoutMode findRelevantLayoutModeByCP(CALPage.LayoutMode layoutMode) {

        if (layoutMode == CALPage.LayoutMode.ModeDefault) {
            return CALPage.LayoutMode.ModeDefaultCP;
        } else if (layoutMode == CALPage.LayoutMode.ModeEnlarge) {
            return CALPage.LayoutMode.ModeEnlargeCP;
        } else if (layoutMode == CALPage.LayoutMode.ModeDefaultCP) {
            return CALPage.LayoutMode.ModeDefault;
        } else if (layoutMode == CALPage.LayoutMode.ModeEnlargeCP) {
            return CALPage.LayoutMode.ModeEnlarge;
        }

        return null;
    }

    public static CALPage.LayoutMode convertNormalModeToSocialMode(CALPage.LayoutMode layoutMode) {
        // Maps any of the four modes to its CP variant. A null argument throws
        // NullPointerException from the switch.
        switch (layoutMode) {
            case ModeDefault:
                return CALPage.LayoutMode.ModeDefaultCP;
            case ModeEnlarge:
                return CALPage.LayoutMode.ModeEnlargeCP;
            case ModeDefaultCP:
                return CALPage.LayoutMode.ModeDefaultCP;
            case ModeEnlargeCP:
                return CALPage.LayoutMode.ModeEnlargeCP;
        }
        return CALPage.LayoutMode.ModeDefaultCP;
    }

    public static CALPage.LayoutMode convertSocialModeToNormalMode(CALPage.LayoutMode layoutMode) {
        // Maps any of the four modes to its plain variant. Other modes give ModeDefault.
        switch (layoutMode) {
            case ModeDefault:
                return CALPage.LayoutMode.ModeDefault;
            case ModeEnlarge:
                return CALPage.LayoutMode.ModeEnlarge;
            case ModeDefaultCP:
                return CALPage.LayoutMode.ModeDefault;
            case ModeEnlargeCP:
                return CALPage.LayoutMode.ModeEnlarge;
        }
        return CALPage.LayoutMode.ModeDefault;
    }

    /**
     * The smallest yslot wins. topy starts at 0 and takes the first slot's yslot.
     */
    public CALCaptionSlot getTopCaption(CALPage.LayoutMode layoutMode) {
        CALCaptionSlot topslot = null;
        float topy = 0;
        ArrayList<CALCaptionSlot> captionSlots = this.getLayoutTemplateCaptionSlots(layoutMode);
        for (CALCaptionSlot slot : captionSlots) {
            if (topslot == null || topy > slot.yslot) {
                topy = slot.yslot;
                topslot = slot;
            }
        }
        return topslot;
    }

    /**
     * Picks the caption with the largest yslot. bottomy 0 also stands for nothing picked yet, so a
     * slot at yslot 0 is replaced by the next slot in the list.
     */
    public CALCaptionSlot getBottomCaption(CALPage.LayoutMode layoutMode) {
        CALCaptionSlot bottomslot = null;
        float bottomy = 0;
        ArrayList<CALCaptionSlot> captionSlots = this.getLayoutTemplateCaptionSlots(layoutMode);
        for (CALCaptionSlot slot : captionSlots) {
            if (bottomy == 0 || bottomy < slot.yslot) {
                bottomy = slot.yslot;
                bottomslot = slot;
            }
        }
        return bottomslot;
    }

    public boolean isFoil() {
        // Includes "foil_alone" templates, which share CATEGORY_FOIL.
        return category == CATEGORY_FOIL;
    }

    public boolean isFoilAlone(){
        return this.isFoilAlone;
    }

    public void setFoilAlone(boolean isFoilAlone){
        this.isFoilAlone = isFoilAlone;
    }

    public boolean isMask() {
        return category == CATEGORY_MASK;
    }

    public boolean isPremade(){
        return category == CATEGORY_PREMADE_BOOK;
    }

    public String getFoilPNG(){
        return this.foilPNG;
    }

    /**
     * Flag to indicate whether the page had the fixed background or not.
     */
    public boolean isBgFixed() {
        // True for any non-empty fixed_bg_color value. No colour format is checked.
        return !TextUtils.isEmpty(fixedBgColor);
    }

    /**
     * Flag to indicate whether the background chooser is disabled for the image layout page.
     */
    public boolean isBgMenuDisable() {
        return isBgMenuDisable;
    }

    public String getFixedBgColor() {
        return fixedBgColor;
    }

    public CALBackgroundBase getDefaultBackground() {
        return defaultBackground;
    }

    public List<CALBackgroundBase> getBackgroundBlackList() {
        return backgroundBlackList;
    }

    public boolean hasRearCoverId() {
        return !TextUtils.isEmpty(rearCoverID);
    }

    public String getRearCoverID() {
        return rearCoverID;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isManualHide() {
        return isManualHide;
    }

    public void setManualHide(boolean isManualHide) {
        this.isManualHide = isManualHide;
    }

    public boolean isSentiment(){
        return isSentiment;
    }

    /**
     * get display name of a sentiment candidate with layoutMode and sentiment key
     * @param layMode
     * @return String
     */
    public String getSentimentDisplayName(CALPage.LayoutMode layMode,String sentiment){
        // Returns null for an empty key. Otherwise returns the name from the first sentiment slot
        // whose candidates contain the key, or the key itself when there is no graphic list or no
        // slot has that candidate.
        if(TextUtils.isEmpty(sentiment)){
            return null;
        }
        ArrayList<CALGraphicSlot> slotList = getLayoutTemplateCoverSlots(layMode);
        if(slotList == null){
            return sentiment;
        }
        for(CALGraphicSlot gslot : slotList){
            if(gslot.isSentiment()){
                CALGraphicSlot.SentimentBean bean = gslot.getCandidate(sentiment);
                if(bean != null){
                    return bean.getName();
                }
            }
        }
        return sentiment;
    }

    public List<Integer> getYears(){
        // Returns the stored list itself, or null when the template gave no years.
        return years;
    }
}
