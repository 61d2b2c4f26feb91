/*
 * Holds one dynamic template parsed from a JSON object: its size, mask type, layer, combine type,
 * sort order, default layout id, layouts and z-order. The JSON constructor stores the template
 * type and then calls parseTemplateJson, which also keeps the raw object for toJSONString. The
 * type-only constructor skips parsing, so callers fill the fields through setters. The layout
 * lookups pick among the parsed layouts by id, by orientation keyword inside the layout id, or by
 * switching between exactly two layouts. Fonts, overlays, text colors, sizes, prints and the
 * layout/drag flags come only from setters and are just stored here.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Cloneable so clone can use Object.clone, which copies fields shallowly: the copy
 * shares the same layouts, zOrder, sizes, prints, overlay map and font list objects, so changing
 * one of those lists through either template affects both.
 */
public class DynamicTemplate implements Cloneable {

    /**
     * JSON key names; of these, parseTemplateJson reads only MASK_TYPE, LAYER, COMBINE_TYPE and
     * SORT_INDEX, and SORT_INDEX maps to the key "sort_order".
     */
    protected static String ADDIMAGESCALE = "add_image_scale";
    protected static String FACE = "face";
    protected static String FACE_URL = "face_url";
    protected static String FACE_MOUTH_W_R = "face_mouth_w_r";
    protected static String FACE_V_ANCHOR = "face_v_anchor";
    protected static String COLOR = "color";
    protected static String MASK_TYPE = "mask_type";
    protected static String SORT = "sort";
    protected static String SORT_INDEX = "sort_order";

    protected static String PNG_SLOT = "png_slot";
    protected static String OVERLAY = "overlay";
    protected static String TEXT_SLOT = "text_slot";
    protected static String DEFAULT_TEXT = "default_text_key";
    protected static String LINE_HEIGHT = "line_height";
    protected static String TEXTLINESPACE = "line_spacing_android";
    protected static String TEXTSCALE = "text_scale_android";
    protected static String TEXTSPACING = "text_spacing_android";
    protected static String TEXTTOPSPACE = "top_spacing";
    protected static String TEXTTOPOFFSET = "text_top_offset_android";

    public static String THUMBNAIL = "thumbnail";
    public static final String LAYER = "layer";
    public static final String COMBINE_TYPE = "combine_type";
    public static final String MAX_COUNT = "max_count";

    public static String NEED_WIDTH = "need_width";
    public static String NEED_HEIGHT = "need_height";

    public static String BACKGROUND = "background";
    public static String kMaskBgList = "background_list";
    protected static String MASK_LAYER = "mask_layer";

    public static String SLOT_NAME = "name";

    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTW = "w";
    public static String LTH = "h";
    public static String LTALIGN = "align";

    // photo slot
    protected static String PHOTO_SLOT = "photo_slot";
    protected static String MAX_LINE = "max_line";
    protected static String MAX_AREA = "max_area";
    protected static String GROUP = "group";

    protected static final String TAG = "DynamicTemplate";

    protected String templateId;

    /**
     * Starts as a non-null string, unlike templateId, which stays null until set.
     */
    protected String version = "";

    protected String defaultLayoutId;

    protected ArrayList<DynamicLayout> layouts = new ArrayList<DynamicLayout>();

    protected ArrayList<String> zOrder = new ArrayList<String>();

    protected List<DynamicTemplateSize> sizes = new ArrayList<DynamicTemplateSize>();

    protected ArrayList<DynamicPrint> prints = new ArrayList<DynamicPrint>();

    protected int mask_type;

    protected int sort_index; // the sort order in the template list

    private DynamicTemplateManager.TemplateType templateType = DynamicTemplateManager.TemplateType.DynamicTemplateV1;
    /**
     * Raw JSON kept by parseTemplateJson; it stays null for templates built with the type-only
     * constructor.
     */
    protected JSONObject original_layout = null;

    protected String colorDefault;

    protected String size;

    protected int height;

    protected int width;

    private String combine_type;

    private int layer;

    private String group = null;

    private Map<String, DynamicOverlay> overlayMap = new HashMap<>();

    private ArrayList<WDFont> fontList = new ArrayList<>();

    /**
     * Never left null for readers, because getTextColors swaps a null for an empty array.
     */
    private int[] textColors = new int[0];

    /**
     * None of these flags is read from JSON in this class; they change only through their setters.
     */
    private boolean supportChangeLayout;
    private String chooseLayoutTitle;
    private boolean supportDrag;

    private boolean isAutoRotateLayout = false;

    /**
     * True exactly when there are two layouts, which is the same condition getNextLayout needs to
     * return anything.
     */
    public boolean isRotateSupported() {
        return layouts.size() == 2;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateIdWithVersion() {
        // String.format prints null as "null", so templateId "t1" with version "3" gives "t1.3",
        // and a null templateId gives "null.3".
        return String.format("%s.%s", this.templateId, this.version);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDefaultLayoutId() {
        return defaultLayoutId;
    }

    public void setDefaultLayoutId(String defaultLayoutId) {
        this.defaultLayoutId = defaultLayoutId;
    }

    public ArrayList<DynamicLayout> getLayouts() {
        return layouts;
    }

    /**
     * Gives the largest photo slot count across all layouts, for example 4 for layouts with 2 and
     * 4 slots, and 0 when there are no layouts.
     */
    public int getLayoutMaxSlotSize() {
        int result = 0;
        for (DynamicLayout layout : layouts) {
            int size = layout.getPhotoSlots().size();
            if (size > result){
                result = size;
            }
        }
        return result;
    }

    /**
     * A linear search where the first match wins if ids repeat; TextUtils.equals treats two nulls
     * as equal, so a null layoutId matches a layout whose id is null.
     */
    public DynamicLayout getLayoutById(String layoutId) {
        if (layouts != null && layouts.size() > 0) {
            for (int i = 0; i < layouts.size(); i++) {
                DynamicLayout layout = layouts.get(i);
                if (layout != null && TextUtils.equals(layout.getLayoutId(), layoutId)) {
                    return layout;
                }
            }
        }
        return null;
    }

    /**
     * Works only with exactly two layouts and returns the first one whose id differs from
     * currentLayoutId. An unknown id therefore gets the first layout, and if both ids equal
     * currentLayoutId the result is null.
     */
    public DynamicLayout getNextLayout(String currentLayoutId) {
        if (layouts != null && layouts.size() == 2) {
            for (int i = 0; i < layouts.size(); i++) {
                DynamicLayout layout = layouts.get(i);
                if (layout != null && !TextUtils.equals(layout.getLayoutId(), currentLayoutId)) {
                    return layout;
                }
            }
        }
        return null;
    }

    /**
     * Matches by substring of the layout id, "square", "horizontal" or "vertical" depending on the
     * shape, and returns the first layout in list order that contains it.
     */
    public DynamicLayout getLayoutByDirection(ImageUtil.Shape shape) {
        if (layouts != null && layouts.size() > 0) {
            for (int i = 0; i < layouts.size(); i++) {
                DynamicLayout layout = layouts.get(i);
                if (shape == ImageUtil.Shape.SQUARE) {
                    if (layout.layoutId.contains("square")) {
                        return layout;
                    }
                } else if (shape == ImageUtil.Shape.LANDSCAPE) {
                    if (layout.layoutId.contains("horizontal")) {
                        return layout;
                    }
                } else if (shape == ImageUtil.Shape.PORTRAIT){
                    if (layout.layoutId.contains("vertical")) {
                        return layout;
                    }
                }
            }
            // Fallback when no id contains the keyword, or when the shape is none of the three:
            // the default id goes through getLayoutById, which can still return null if no layout
            // has that id. Otherwise the first layout is returned.
            if (!TextUtils.isEmpty(defaultLayoutId)) {
                return getLayoutById(defaultLayoutId);
            } else {
                return layouts.get(0);
            }
        }
        return null;
    }

    public void setLayouts(ArrayList<DynamicLayout> layouts) {
        this.layouts = layouts;
    }

    public ArrayList<String> getZOrder() {
        return zOrder;
    }

    public void setZOrder(ArrayList<String> zOrder) {
        this.zOrder = zOrder;
    }

    public ArrayList<DynamicPrint> getPrints() {
        return prints;
    }

    public void setPrints(ArrayList<DynamicPrint> prints) {
        this.prints = prints;
    }

    public List<DynamicTemplateSize> getSizes() {
        return sizes;
    }

    public void setSizes(List<DynamicTemplateSize> sizes) {
        this.sizes = sizes;
    }

    public int getMask_type() {
        return mask_type;
    }

    public int getSort_index() {
        return sort_index;
    }

    public void setSortIndex(int index){
        this.sort_index = index;
    }

    public String getCombine_type() {
        return combine_type;
    }

    public void setCombine_type(String combine_type) {
        this.combine_type = combine_type;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the JSON exactly as it was passed to parseTemplateJson, so values changed later
     * through setters do not appear in it.
     */
    public String toJSONString() {
        if (original_layout == null) {
            return null;
        }
        return original_layout.toString();
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    protected void parseTemplateJson(JSONObject jsonLayout) {
        JSONObject layout = null;
        try {
            layout = jsonLayout;
            original_layout = jsonLayout;
            colorDefault = "";
            mask_type = layout.optInt(MASK_TYPE);
            layer = layout.optInt(LAYER);

            // Missing or non-numeric width and height fall back to 1 instead of 0.
            width = layout.optInt("width", 1);
            height = layout.optInt("height", 1);
            // optString yields an empty string when the key is absent.
            combine_type = layout.optString(COMBINE_TYPE);
            sort_index = layout.optInt(SORT_INDEX);
            // Empty when absent, and getLayoutByDirection then falls back to the first layout.
            defaultLayoutId = layout.optString("default_layout_id");

            // layouts
            layouts.clear();
            // optJSONArray returns null when "layouts" is missing, and length() then throws; the
            // catch below swallows it, leaving layouts empty and zOrder with its old contents.
            JSONArray layoutsJson = layout.optJSONArray("layouts");
            for (int i = 0; i < layoutsJson.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null is
                // passed straight to the DynamicLayout constructor.
                layouts.add(new DynamicLayout(layoutsJson.optJSONObject(i)));
            }
            // zOrder
            zOrder.clear();
            // Unlike layouts, z_order is optional and is null-checked before the loop.
            JSONArray zOrderJson = layout.optJSONArray("z_order");
            if (zOrderJson != null) {
                for (int i = 0; i < zOrderJson.length(); i++) {
                    zOrder.add(zOrderJson.optString(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DynamicTemplate(JSONObject jsonLayout, DynamicTemplateManager.TemplateType templateType) {
        // Set before parsing so the type is in place while parseTemplateJson runs.
        this.templateType = templateType;
        this.parseTemplateJson(jsonLayout);
    }

    /**
     * Leaves every parsed field at its default and original_layout null, so toJSONString returns
     * null until parseTemplateJson runs.
     */
    public DynamicTemplate(DynamicTemplateManager.TemplateType templateType) {
        this.templateType = templateType;
    }

    public DynamicTemplateManager.TemplateType getTemplateType() {
        return templateType;
    }

    @Override
    public DynamicTemplate clone() {
        DynamicTemplate clone = null;
        try {
            clone = (DynamicTemplate) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }

    public int[] getTextColors() {
        if (textColors == null) {
            textColors = new int[0];
        }
        return textColors;
    }

    /**
     * Looks the overlay up by file id in the map set through setOverlayMap; returns null when the
     * id has no entry.
     */
    public DynamicOverlay getOverlay(String fileId) {
        return overlayMap.get(fileId);
    }

    public ArrayList<WDFont> getFontList() {
        // Same repair as getTextColors: a null set through setFontList is replaced by a new empty
        // list, which is stored and returned.
        if (fontList == null) {
            fontList = new ArrayList<>();
        }
        return fontList;
    }

    public void setOverlayMap(Map<String, DynamicOverlay> overlayMap) {
        // Stores the caller's map reference itself, so later changes the caller makes to that map
        // show up in getOverlay.
        this.overlayMap = overlayMap;
    }

    public void setFontList(ArrayList<WDFont> fontList) {
        this.fontList = fontList;
    }

    public void setTextColors(int[] textColors) {
        this.textColors = textColors;
    }

    public boolean isAutoRotateLayout() {
        return isAutoRotateLayout;
    }

    public void setAutoRotateLayout(boolean autoRotateLayout) {
        // Only stored here; no layout lookup in this class reads it.
        isAutoRotateLayout = autoRotateLayout;
    }

    public boolean isSupportChangeLayout() {
        return supportChangeLayout;
    }

    public void setSupportChangeLayout(boolean supportChangeLayout) {
        this.supportChangeLayout = supportChangeLayout;
    }

    public boolean isSupportDrag() {
        return supportDrag;
    }

    public void setSupportDrag(boolean supportDrag) {
        this.supportDrag = supportDrag;
    }

    public String getChooseLayoutTitle() {
        return chooseLayoutTitle;
    }

    public void setChooseLayoutTitle(String chooseLayoutTitle) {
        this.chooseLayoutTitle = chooseLayoutTitle;
    }
}
