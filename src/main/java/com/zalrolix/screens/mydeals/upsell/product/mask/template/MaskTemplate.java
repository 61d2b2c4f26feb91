/*
 * Turns one mask template JSON object into photo slots, rich caption slots and color/background
 * options, then answers layout questions about them. The constructor passes the object to
 * parseLayoutTemplateJson. That method keeps the object itself for toJSONString, reads the scalar
 * fields, then rebuilds the three lists in that order. An exception partway through is printed,
 * and whatever was already parsed stays in place. Getters hand out the live lists, so callers
 * share the template's state. isFullBleedTemplate treats a first slot of x 0, y 0, w 1, h 1 as
 * covering the whole template, and getWidth and getHeight always report the fixed 1000 by 1000
 * base size.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskTemplate {
    protected static final String TAG = "MaskTemplate";
    /**
     * Not final, so assigning it anywhere changes getWidth and getHeight for every template at
     * once.
     */
    protected static float BASE_WIDTH = 1000;
    protected static float BASE_HEIGHT = 1000;

    /**
     * JSON keys read by the parser; the *_android keys carry the text tuning values copied into
     * caption slots and reused by MaskTemplateManager for fonts.
     */
    protected static String DEFAULT_TEXT = "default_text_key";
    protected static String FACE = "face";
    protected static String FACE_V_ANCHOR = "face_v_anchor";
    protected static String FACE_MOUTH_W_R = "face_mouth_w_r";
    protected static String MASK_LAYER = "mask_layer";
    protected static String MASK_TYPE = "mask_type";
    protected static String LINE_HEIGHT = "line_height";
    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTW = "w";
    public static String LTH = "h";
    public static String LTALIGN = "align";
    public static String SLOT_NAME =  "name";
    public static String NEED_WIDTH = "need_width";
    public static String NEED_HEIGHT = "need_height";
    protected static String PHOTO_SLOT = "photo_slot";
    protected static String TEXT_SLOT = "text_slot";
    protected static String SORT_INDEX = "sort_index";
    protected static String MAX_LINE = "max_line";
    protected static String MAX_AREA = "max_area";
    protected static String FACE_URL = "face_url";

    protected static String ADDIMAGESCALE = "add_image_scale";

    protected static String TEXTSPACING = "text_spacing_android";
    protected static String TEXTSCALE = "text_scale_android";
    protected static String TEXTTOPOFFSET = "text_top_offset_android";
    protected static String TEXTLINESPACE = "line_spacing_android";
    protected static String TEXTTOPSPACE = "top_spacing";
    protected static String COLOR = "color";

    /**
     * Public because the key names the color/background array in the template object.
     */
    public static String kMaskBgList = "background_list";

    protected int mask_type;
    protected String templateId;
    private int layer;
    private String combine_type;
    /**
     * Both slot lists are created once and cleared in place on each parse, so a list reference a
     * caller already holds sees the new contents.
     */
    protected ArrayList<MaskPhotoSlot> photoSlots = new ArrayList<MaskPhotoSlot>();
    protected ArrayList<RichCaptionSlot> captionSlots = new ArrayList<RichCaptionSlot>();
    protected int sort_index;
    protected String mask_layer;
    protected String sampleUrl;
    protected String colorDefault;
    public static final String LAYER = "layer";
    public static final String COMBINE_TYPE = "combine_type";
    public static final String MAX_COUNT = "max_count";
    public static String THUMBNAIL = "thumbnail";
    /**
     * setMaskColorBgs swaps the whole list. A later parse clears whatever list is current,
     * including one a caller handed in.
     */
    protected List<MaskColorBg> mMaskColorBgs = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public List<MaskColorBg> getMaskColorBgs() {
        return mMaskColorBgs;
    }

    public void setMaskColorBgs(ArrayList<MaskColorBg> colorBgs) {
        this.mMaskColorBgs = colorBgs;
    }

    /**
     * The very object passed to the parser, not a copy. Changes made to that object after parsing
     * show up in toJSONString but not in the parsed fields.
     */
    protected JSONObject original_layout = null;

    /**
     * Parses at once. templateId is not read from the object, so it must be set afterwards, as
     * MaskTemplateManager does with the map key.
     */
    public MaskTemplate(JSONObject jObj) {
        parseLayoutTemplateJson(jObj);
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMaskLayer() {
        return mask_layer;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public int getMask_type() {
        return mask_type;
    }

    public ArrayList<MaskPhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    /**
     * Linear, case-insensitive search that returns the first matching slot. It returns null when
     * there are no slots or no name matches; a null slotname never matches because
     * equalsIgnoreCase(null) is false.
     */
    public MaskPhotoSlot getPhotoSlot(String slotname) {
        if (photoSlots == null || photoSlots.isEmpty()) {
            return null;
        }
        for (MaskPhotoSlot slot : photoSlots) {
            if (slot.pslotName.equalsIgnoreCase(slotname)) {
                return slot;
            }
        }
        return null;
    }

    public ArrayList<RichCaptionSlot> getCaptionSlots() {
        return captionSlots;
    }

    /**
     * The first slot in JSON array order is the default.
     */
    public MaskPhotoSlot getDefaultPhotoSlot() {
        if (photoSlots != null && photoSlots.size() > 0) {
            return photoSlots.get(0);
        }
        return null;
    }

    /**
     * Same rule as photo slots: the first caption in array order, or null when there are none.
     */
    public RichCaptionSlot getDefaultCaptionSlot() {
        if (captionSlots != null && captionSlots.size() > 0) {
            return captionSlots.get(0);
        }
        return null;
    }

    /**
     * Only the first caption slot decides, and with no caption slots the answer is false.
     */
    public boolean isMultiLineSlot() {
        RichCaptionSlot slot = this.getDefaultCaptionSlot();
        if (slot != null) {
            return slot.isMultiLine();
        }
        return false;
    }

    /**
     * The color argument is not read. The result is the first caption slot's parsed color, or
     * black when there are no caption slots.
     */
    public int getColorOption_FontColor(String color) {
        if (captionSlots != null && captionSlots.size() > 0) {
            return captionSlots.get(0).color;
        }
        return Color.BLACK;
    }

    public int getSort_index() {
        return sort_index;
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


    /**
     * Null only when the parser was given null. In that case original_layout is set to null before
     * the first optString call throws, and the exception is caught.
     */
    public String toJSONString() {
        if (this.original_layout == null) {
            return null;
        }
        return this.original_layout.toString();
    }

    /**
     * Resets and refills all parsed state from layoutJson. Missing keys fall back to optString's
     * and optInt's defaults; for example, sort_index becomes 0.
     */
    protected void parseLayoutTemplateJson(JSONObject layoutJson) {
        // One outer catch covers the whole parse, so a null layoutJson leaves the slot lists as
        // they were and only original_layout, colorDefault and the log output change.
        try {
            original_layout = layoutJson;
            colorDefault = "";
            mask_layer = layoutJson.optString(MASK_LAYER);
            mask_type = layoutJson.optInt(MASK_TYPE);
            sampleUrl = layoutJson.optString(THUMBNAIL);
            layer = layoutJson.optInt(LAYER);
            combine_type = layoutJson.optString(COMBINE_TYPE);
            sort_index = layoutJson.optInt(SORT_INDEX);
            //Photo
            photoSlots.clear();
            // Entries that are not JSON objects are skipped rather than ending the loop.
            JSONArray pArray = layoutJson.optJSONArray(PHOTO_SLOT);
            if (pArray != null) {
                for (int ii = 0; ii < pArray.length(); ii++) {
                    JSONObject tmp = pArray.optJSONObject(ii);
                    if (tmp == null) {
                        continue;
                    }
                    MaskPhotoSlot px = new MaskPhotoSlot();
                    px.pslotName = tmp.optString(SLOT_NAME);
                    // optDouble without a default yields NaN for a missing or non-numeric key. An
                    // absent x, y, w or h is therefore NaN, not 0.
                    px.xslot = (float) tmp.optDouble(LTX);
                    px.yslot = (float) tmp.optDouble(LTY); // top
                    px.wslot = (float) tmp.optDouble(LTW);
                    px.hslot = (float) tmp.optDouble(LTH);
                    // Unlike the coordinates, a missing scale defaults to 1.0.
                    px.add_image_scale =(float) tmp.optDouble(ADDIMAGESCALE, 1.0);

                    // These stay NaN when absent; isMouthDetecting relies on NaN failing the > 0
                    // test.
                    px.needWidth = (float) tmp.optDouble(NEED_WIDTH); // need_width
                    px.needHeight = (float) tmp.optDouble(NEED_HEIGHT); // need_height
                    px.faceVAnchor = (float) tmp.optDouble(FACE_V_ANCHOR); // face_v_anchor
                    px.faceMouthWScale = (float) tmp.optDouble(FACE_MOUTH_W_R); // face_mouth_w_r

                    photoSlots.add(px);
                }
            }

            //Text lines
            captionSlots.clear();
            JSONArray cArray = layoutJson.optJSONArray(TEXT_SLOT);
            if (cArray != null) {
                for (int ii = 0; ii < cArray.length(); ii++) {
                    JSONObject tmp = cArray.optJSONObject(ii);
                    if (tmp == null) {
                        continue;
                    }
                    // Caption entries get the same skip-on-non-object handling as photo slots.
                    RichCaptionSlot cx = new RichCaptionSlot();
                    cx.pslotName = tmp.optString(SLOT_NAME);
                    cx.max_count = tmp.optInt(MAX_COUNT);
                    cx.xslot = (float) tmp.optDouble(LTX);
                    cx.yslot = (float) tmp.optDouble(LTY); // top
                    cx.wslot = (float) tmp.optDouble(LTW);
                    cx.hslot = (float) tmp.optDouble(LTH);
                    // max_h and align are fixed (1 and "center") whatever the JSON says.
                    cx.max_h = (float) 1;
                    cx.face = tmp.optString(FACE);
                    cx.face_url = tmp.optString(FACE_URL);
                    cx.align = "center";
                    cx.default_caption = tmp.optString(DEFAULT_TEXT);

                    // A missing value defaults to 1 for scale and to 0 for spacing, offset, line
                    // spacing and top spacing.
                    cx.textscale = (float)tmp.optDouble(TEXTSCALE, 1.0);
                    cx.textspacing = (float)tmp.optDouble(TEXTSPACING, 0);
                    cx.texttopoffset = (float)tmp.optDouble(TEXTTOPOFFSET, 0);
                    cx.line_spacing = (float)tmp.optDouble(TEXTLINESPACE, 0);
                    cx.top_spacing = (float)tmp.optDouble(TEXTTOPSPACE, 0);

                    // Color.parseColor throws IllegalArgumentException for a missing or
                    // unrecognised color string. The catch leaves cx.color unchanged and parsing
                    // goes on with the next fields.
                    try {
                        cx.color = Color.parseColor(tmp.optString(COLOR));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing max_line reads as 0, which RichCaptionSlot.isMultiLine treats as
                    // multi-line, since only exactly 1 means single-line.
                    cx.max_line = tmp.optInt(MAX_LINE);
                    cx.line_height = (float) tmp.optDouble(LINE_HEIGHT, 1.0);

                    // maxArea stays null when there is no max_area object. Missing sub-keys give
                    // the full area x 0, y 0, w 1, h 1.
                    JSONObject objMaxArea = tmp.optJSONObject(MAX_AREA);
                    if (objMaxArea != null) {
                        CaptionMaxArea area = new CaptionMaxArea();
                        area.xslot = (float) objMaxArea.optDouble(LTX, 0.0);
                        area.yslot = (float) objMaxArea.optDouble(LTY, 0.0);
                        area.wslot = (float) objMaxArea.optDouble(LTW, 1.0);
                        area.hslot = (float) objMaxArea.optDouble(LTH, 1.0);
                        cx.maxArea = area;
                    }
                    captionSlots.add(cx);

                    // Debug log of the font face and the three text tuning values for each caption
                    // parsed.
                    Log.d(TAG, String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f", cx.face, cx.textscale, cx.textspacing, cx.texttopoffset));
                }
            }

            //color & bg
            JSONArray arrBgList = layoutJson.optJSONArray(kMaskBgList);
            // Cleared even when the template has no background_list, so the options from an
            // earlier parse never survive.
            mMaskColorBgs.clear();
            if (arrBgList != null) {
                // Non-object entries are skipped; fields use literal key names rather than the
                // class constants.
                for (int ii = 0; ii < arrBgList.length(); ii++) {
                    JSONObject tmp = arrBgList.optJSONObject(ii);
                    if (tmp == null) {
                        continue;
                    }
                    MaskColorBg colorBg = new MaskColorBg();
                    colorBg.color = tmp.optString("color");
                    colorBg.foreground = tmp.optString("foreground");
                    colorBg.background = tmp.optString("background");
                    colorBg.sort = tmp.optInt("sort");
                    colorBg.is_default = tmp.optInt("is_default");
                    colorBg.default_text_color = tmp.optString("default_text_color");
                    // Left null when the key is missing. Each entry goes through optString, so a
                    // number becomes its text form.
                    JSONArray colorArray = tmp.optJSONArray("text_color");
                    if (colorArray != null) {
                        colorBg.text_color = new ArrayList<>();
                        for (int jj = 0; jj < colorArray.length(); jj++) {
                            colorBg.text_color.add(colorArray.optString(jj));
                        }
                    }
                    mMaskColorBgs.add(colorBg);
                }
            }
        } catch (Exception e) {
            // Catches anything the three sections throw, so construction never fails; the template
            // simply keeps what was parsed up to that point.
            e.printStackTrace();
        }
    }

    /**
     * Fixed base size, independent of the template's slots.
     */
    public float getWidth() {
        return BASE_WIDTH;
    }

    public float getHeight() {
        return BASE_HEIGHT;
    }

    /**
     * Exact float comparison: a width of 0.999, or NaN from a missing key, does not count as full
     * bleed.
     */
    public boolean isFullBleedTemplate() {
        if ((photoSlots != null) && (photoSlots.size() > 0)) {
            MaskPhotoSlot firstSlot = photoSlots.get(0);
            if (firstSlot.xslot == 0 && firstSlot.yslot == 0 && firstSlot.wslot == 1 && firstSlot.hslot == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Together with the next two methods this splits the slot count: 0 means no photo, 1 means
     * single, 2 or more means multi.
     */
    public boolean hasPhotoSlot() {
        ArrayList<MaskPhotoSlot> slots = getPhotoSlots();
        return (slots.size() > 0);
    }

    public boolean isMultiPhotoSlot() {
        ArrayList<MaskPhotoSlot> slots = getPhotoSlots();
        return (slots.size() > 1);
    }

    public boolean isSinglePhotoSlot() {
        ArrayList<MaskPhotoSlot> slots = getPhotoSlots();
        return (slots.size() == 1);
    }
}
