/*
 * Parses a mug layout JSON object into photo slots, caption slots and color options, then answers
 * lookups over them. The constructor runs parseLayoutTemplateJson at once, which fills the three
 * lists in order. Caption slots must be parsed before color options, because per-slot font colors
 * are keyed by caption slot names. The given JSONObject is kept as original_layout and handed back
 * as is by the toJSON methods. The template id is not read from the JSON: callers set it through
 * setTemplateId, and MugViewManager refuses templates whose id is empty.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.template;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MugTemplate {

    protected final static String TAG = "MugTemplate";

    /**
     * Fixed canvas size returned by getWidth and getHeight; nothing in the JSON changes it.
     */
    protected static float BASE_WIDTH = 780;
    protected static float BASE_HEIGHT = 900;

    /**
     * Computed once at class load as 780 / 900 ≈ 0.867; reassigning BASE_WIDTH or BASE_HEIGHT
     * later does not update it.
     */
    protected static float BASE_PAGE_RATIO = MugTemplate.BASE_WIDTH / MugTemplate.BASE_HEIGHT;
    protected static String DEFAULT_TEXT = "default_text_key";
    protected static String ADDIMAGESCALE = "add_image_scale";
    protected static String COLOR = "color";
    protected static String FACE = "face";
    protected static String FACE_URL = "face_url";
    protected static String TEXTSCALE = "text_scale_android";
    protected static String TEXTSPACING = "text_spacing_android";
    protected static String TEXTTOPOFFSET = "text_top_offset_android";
    protected static String COLOR_OPTIONS = "color_options";
    protected static String COLOR_BUTTON = "button";
    protected static String COLOR_ID = "color_id";
    protected static String MASK_LAYER = "mask_layer";
    protected static String FONT_COLOR = "font_color";
    protected static String TEXT_SLOT = "text_slot";
    protected static String PHOTO_SLOT = "photo_slot";
    protected static String IS_TEXT_ONLY = "is_text_only";

    public static String THUMBNAIL = "thumbnail";

    /**
     * Position and size keys shared by photo and caption slot entries; LTALIGN is read only for
     * caption slots.
     */
    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTW = "w";
    public static String LTH = "h";
    public static String LTALIGN = "align";

    public static String SLOT_NAME = "name";

    protected static String COLOR_DEFAULT = "color_default";

    /**
     * Not read from the JSON; stays null until setTemplateId is called.
     */
    protected String templateId;
    protected String mask_layer;
    protected String sampleUrl;
    protected String colorDefault;

    protected ArrayList<MugPhotoSlot> photoSlots = new ArrayList<>();
    /**
     * Filled in JSON array order, so index 0 is what getDefaultCaptionSlot returns.
     */
    protected ArrayList<MugCaptionSlot> captionSlots = new ArrayList<>();
    protected boolean is_text_only = false;

    protected ArrayList<MugColorOption> colorOptions = new ArrayList<>();

    /**
     * Parsing happens here, and parse errors are caught inside, so a bad layout yields a partly
     * filled template instead of an exception.
     */
    public MugTemplate(JSONObject json) {
        parseLayoutTemplateJson(json);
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

    public ArrayList<MugPhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    public ArrayList<MugCaptionSlot> getCaptionSlots() {
        return captionSlots;
    }

    /**
     * Returns the first parsed photo slot, or null when photo_slot was absent, empty or held no
     * objects.
     */
    public MugPhotoSlot getDefaultPhotoSlot() {

        if (photoSlots != null && photoSlots.size() > 0) {
            return photoSlots.get(0);
        }
        return null;
    }

    /**
     * Linear search by exact, case-sensitive name; with repeated names the first slot wins, and a
     * null or empty search returns null.
     */
    public MugCaptionSlot getCaptionSlot(String search) {
        if (!TextUtils.isEmpty(search)) {
            for (MugCaptionSlot slot : getCaptionSlots()) {
                if (TextUtils.equals(search, slot.pslotName)) {
                    return slot;
                }
            }
        }
        return null;
    }

    public boolean isTextOnly() {
        return is_text_only;
    }

    public MugCaptionSlot getDefaultCaptionSlot() {

        if (captionSlots != null && captionSlots.size() > 0) {
            return captionSlots.get(0);
        }
        return null;
    }


    public ArrayList<MugColorOption> getColorOptions() {
        return colorOptions;
    }

    public boolean hasColorOptions() {
        return colorOptions != null && colorOptions.size() > 0;
    }

    /**
     * Matches color_id ignoring case, so "Red" finds an option parsed as "red"; returns the first
     * match, or null for a null or empty id.
     */
    protected MugColorOption getColorOption(String colorId) {
        if (TextUtils.isEmpty(colorId)) {
            return null;
        }
        for (MugColorOption option : this.colorOptions) {
            if (option.color_id.equalsIgnoreCase(colorId)) {
                return option;
            }
        }
        return null;
    }

    /**
     * This accessor and the two after it return null for an unknown id; the font color accessor
     * returns Color.BLACK instead.
     */
    public String getColorOption_ButtonCaption(String colorId) {
        MugColorOption option = getColorOption(colorId);
        return (option != null) ? option.button_caption : null;
    }

    public String getColorOption_MaskLayer(String colorId) {
        MugColorOption option = getColorOption(colorId);
        return (option != null) ? option.mask_layer : null;
    }

    public String getColorOption_Thumbnail(String colorId) {
        MugColorOption option = getColorOption(colorId);
        return (option != null) ? option.thumbnail : null;
    }

    public int getColorOption_FontColor(String colorId) {
        MugColorOption option = getColorOption(colorId);
        return (option != null) ? option.font_color : Color.BLACK;
    }

    /**
     * Resolves in three steps: an unknown color_id gives Color.BLACK, an option without
     * font_colors gives its font_color, otherwise the slot's own map entry is used.
     */
    public int getColorOptionFontColor(String color_id, String slotName) {
        MugColorOption colorOption = getColorOption(color_id);
        if (colorOption == null) {//colorOption not found
            return Color.BLACK;
        }

        HashMap<String, Integer> colors = colorOption.font_colors;

        if (colors == null || colors.isEmpty()) { //no font_colors,use color_options.font_color
            return colorOption.font_color;
        }

        // The map gets an entry for each caption slot that existed when the options were parsed.
        // Any other slotName falls back to the option's single font_color.
        Integer color = colors.get(slotName); //get color from colors
        return (color != null) ? color : colorOption.font_color;

    }


    public String getColorDefault() {
        return colorDefault;
    }

    public float getWidth() {
        return BASE_WIDTH;
    }

    public float getHeight() {
        return BASE_HEIGHT;
    }

    /**
     * Writes the stored layout object rather than rebuilding it from the parsed fields, so edits
     * made to the returned lists are not written.
     */
    public void toJSONFile(String jsonPath) {
        FBYJsonParser.saveJSONToFile(jsonPath, original_layout);
    }

    /**
     * Returns null only when the constructor was given null.
     */
    public String toJSONString() {
        if (original_layout == null) {
            return null;
        }

        return original_layout.toString();
    }

    /**
     * The same object passed to the constructor, not a copy; changes made to it elsewhere show up
     * in every toJSON result.
     */
    protected JSONObject original_layout = null;

    public JSONObject toJSON() {
        return original_layout;
    }

    /**
     * Everything runs inside one try, so the first exception ends parsing: lists already filled
     * keep their entries and later sections are skipped.
     */
    protected void parseLayoutTemplateJson(JSONObject layout) {
        try {
            // Stored first, so toJSON still returns the layout when a later step throws.
            original_layout = layout;
            colorDefault = layout.optString(COLOR_DEFAULT);
            mask_layer = layout.optString(MASK_LAYER);
            sampleUrl = layout.optString(THUMBNAIL);
            is_text_only = CommonUtils.optBoolean(layout, IS_TEXT_ONLY, false);

            //template photo slots
            photoSlots.clear();
            // The list was cleared just above, so a repeated call replaces earlier slots instead
            // of appending to them.
            JSONArray slots = layout.optJSONArray(PHOTO_SLOT);
            if (slots != null) {
                for (int i = 0; i < slots.length(); i++) {
                    // Non-object entries are skipped, so list positions can differ from array
                    // indexes.
                    JSONObject slotJson = slots.optJSONObject(i);
                    if (slotJson != null) {
                        MugPhotoSlot slot = new MugPhotoSlot();
                        slot.pslotName = slotJson.optString(SLOT_NAME);
                        // org.json's optDouble returns NaN for a missing or non-numeric key, so
                        // absent coordinates become NaN rather than 0.
                        slot.xslot = (float) slotJson.optDouble(LTX);
                        slot.yslot = (float) slotJson.optDouble(LTY);
                        slot.wslot = (float) slotJson.optDouble(LTW);
                        slot.hslot = (float) slotJson.optDouble(LTH);
                        // Scale defaults to 1.0 when absent; for example {"x":10} gives scale 1.0,
                        // x 10 and NaN for y, w and h.
                        slot.add_image_scale = (float) (slotJson.optDouble(ADDIMAGESCALE, 1.0));
                        photoSlots.add(slot);
                    }
                }
            }


            //template caption slots
            captionSlots.clear();
            JSONArray text_slot = layout.optJSONArray(TEXT_SLOT);
            if (text_slot != null) {
                for (int i = 0; i < text_slot.length(); i++) {
                    JSONObject captionJson = text_slot.optJSONObject(i);
                    if (captionJson != null) {
                        MugCaptionSlot slot = new MugCaptionSlot();
                        slot.pslotName = captionJson.optString(SLOT_NAME);
                        slot.xslot = (float) captionJson.optDouble(LTX);
                        slot.yslot = (float) captionJson.optDouble(LTY);
                        slot.wslot = (float) captionJson.optDouble(LTW);
                        slot.hslot = (float) captionJson.optDouble(LTH);
                        // Every mug caption gets max_h 1.0; no JSON key sets it.
                        slot.max_h = 1.0f;
                        slot.face = captionJson.optString(FACE);
                        slot.face_url = captionJson.optString(FACE_URL);
                        // Keeps CaptionSlot's own align value when the key is missing.
                        slot.align = captionJson.optString(LTALIGN, slot.align);
                        slot.default_caption = captionJson.optString(DEFAULT_TEXT);
                        // Missing keys give scale 1.0, spacing 0 and top offset 0.
                        slot.textscale = (float) captionJson.optDouble(TEXTSCALE, 1.0);
                        slot.textspacing = (float) captionJson.optDouble(TEXTSPACING, 0);
                        slot.texttopoffset = (float) captionJson.optDouble(TEXTTOPOFFSET, 0);
                        slot.editable = CommonUtils.optBoolean(captionJson, "editable", true);

                        slot.content_ref = captionJson.optString("content_ref", "");
                        slot.type = captionJson.optString("type", "");
                        slot.default_text_empty = CommonUtils.optBoolean(captionJson, "default_text_empty", true);
                        slot.is_first_letter_uppercase_disabled = CommonUtils.optBoolean(captionJson, "is_first_letter_uppercase_disabled", false);
                        slot.text_border_color = captionJson.optString("text_border_color", "");

                        // Wrapped in its own try so that a missing or unparseable color only
                        // leaves slot.color at its CaptionSlot default, and the slot is still
                        // added.
                        try {
                            slot.color = Color.parseColor(captionJson.optString(COLOR));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        captionSlots.add(slot);
                        Log.d(TAG, String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f", slot.face, slot.textscale, slot.textspacing, slot.texttopoffset));
                    }
                }
            }


            //template color options
            colorOptions.clear();
            // The photo-slot array variable is reused here for color options.
            slots = layout.optJSONArray(COLOR_OPTIONS);
            if (slots != null) {
                for (int i = 0; i < slots.length(); i++) {
                    JSONObject colorJson = slots.optJSONObject(i);
                    if (colorJson != null) {

                        MugColorOption color = new MugColorOption();
                        color.color_id = colorJson.optString(COLOR_ID);
                        color.button_caption = colorJson.optString(COLOR_BUTTON);
                        color.mask_layer = colorJson.optString(MASK_LAYER);
                        color.thumbnail = colorJson.optString(THUMBNAIL);
                        color.display_color = colorJson.optString("display_color");
                        // Not wrapped in a local try: a missing or unparseable font_color throws,
                        // and the outer catch ends parsing, dropping this option and every later
                        // one.
                        color.font_color = Color.parseColor(colorJson.optString(FONT_COLOR));

                        // Depends on caption parsing having run first, since the keys are taken
                        // from captionSlots.
                        JSONObject font_colors = colorJson.optJSONObject("font_colors");
                        if (font_colors != null) {
                            color.font_colors.clear();
                            // Only names of parsed caption slots become keys, and extra JSON keys
                            // are ignored; each slot name needs a parseable color here, or
                            // parseColor throws and parsing stops. Two slots with the same name
                            // share one entry.
                            for (int captionIndex = 0; captionIndex < captionSlots.size(); captionIndex++) {
                                CaptionSlot captionSlot = captionSlots.get(captionIndex);
                                color.font_colors.put(captionSlot.pslotName, Color.parseColor(font_colors.optString(captionSlot.pslotName)));
                            }
                        }

                        colorOptions.add(color);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
