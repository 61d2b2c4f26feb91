/*
 * Turns a journal page layout JSON object into photo slots, caption slots, a thumbnail URL, a sort
 * index and front and back mask layer names, and keeps the same object so it can be written back
 * out unchanged. The constructor runs the parse once, and the getters then read the lists and
 * fields it filled. Slots and fonts are read only from the "front" object; the "back" object
 * supplies only its mask layer. The template id is never read from the JSON, so it stays null
 * until setTemplateId is called.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.template;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.ColorOption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.PhotoSlot;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JournalTemplate {
    /**
     * Reference page size in layout units; getWidth and getHeight return these whatever the parsed
     * JSON holds.
     */
    public static float BASE_WIDTH = 800.0f;
    public static float BASE_HEIGHT = 1121.0f;

    public static String SLOT_NAME = "name";
    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTW = "w";
    public static String LTH = "h";
    public static String LTALIGN = "align";
    public static String THUMBNAIL = "thumbnail";

    protected final static String TAG = JournalTemplate.class.getSimpleName();
    protected static String SORT_INDEX = "sort_index";
    protected static String MASK_LAYER = "mask_layer";
    protected static String PHOTO_SLOT = "photo_slot";
    protected static String TEXT_SLOT = "text_slot";
    protected static String DEFAULT_TEXT = "default_text_key";
    protected static String FACE = "face";
    protected static String FACE_URL = "face_url";
    protected static String COLOR = "color";
    protected static String ADDIMAGESCALE = "add_image_scale";
    protected static String TEXTSCALE = "text_scale_android";
    protected static String TEXTSPACING = "text_spacing_android";
    protected static String TEXTTOPOFFSET = "text_top_offset_android";

    protected ArrayList<PhotoSlot> photoSlots = new ArrayList<PhotoSlot>();
    protected ArrayList<CaptionSlot> captionSlots = new ArrayList<CaptionSlot>();
    protected ArrayList<ColorOption> colorOptions = new ArrayList<ColorOption>();
    //variables
    protected String templateId;
    protected String front_mask_layer, back_mask_layer;
    protected String sampleUrl;

    protected int sort_index;

    protected JSONObject original_layout = null;
    protected String colorDefault;

    //short cut
    protected static float BASE_PAGE_RATIO = JournalTemplate.BASE_WIDTH / JournalTemplate.BASE_HEIGHT;

    public String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public JournalTemplate(JSONObject layout_json) {
        parseLayoutTemplateJson(layout_json);
    }

    public String getMaskLayer() {
        return front_mask_layer;
    }

    /**
     * Side 0 gives the front mask and side 1 the back mask; any other value, such as 2 or -1,
     * falls back to the front mask.
     */
    public String getMaskLayer(int paperSide) {
        switch (paperSide) {
            case 0:
                return front_mask_layer;
            case 1:
                return back_mask_layer;
            default:
                return front_mask_layer;
        }
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public ArrayList<PhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    public ArrayList<CaptionSlot> getCaptionSlots() {
        return captionSlots;
    }

    /**
     * Treats the first parsed photo slot as the default and returns null when the front page had
     * no usable slot objects.
     */
    public PhotoSlot getDefaultPhotoSlot() {
        if (null != photoSlots && photoSlots.size() > 0) {
            return photoSlots.get(0);
        }
        return null;
    }

    public CaptionSlot getDefaultCaptionSlot() {
        if (null != captionSlots && captionSlots.size() > 0)
            return captionSlots.get(0);
        return null;
    }

    //color options
    public String getColorOption_MaskLayer(String colorDescriptio) {
        return front_mask_layer;
    }

    public String getColorOption_Thumbnail(String colorDescription) {
        return sampleUrl;
    }

    /**
     * Uses the colour of the first caption slot, which the parse may have left unset when its
     * colour string failed; with no caption slots it returns black.
     */
    public int getColorOption_FontColor(final String colorDescription) {
        if (null != captionSlots && captionSlots.size() > 0)
            return captionSlots.get(0).color;
        return Color.BLACK;
    }

    public String getColorDefault() {
        return colorDefault;
    }

    public int getSort_index() {
        return sort_index;
    }

    /**
     * Save json to file.
     *
     * @param path path of the file
     */
    public void toJSONFile(String path) {
        // Writes the JSON object passed to the constructor, which is null if the constructor was
        // given null.
        FBYJsonParser.saveJSONToFile(path, original_layout);
    }

    public String toJSONString() {
        if (original_layout == null) {
            return null;
        }
        return original_layout.toString();
    }

    public JSONObject toJSON() {
        return original_layout;
    }

    /**
     * The outer catch stops any failure from reaching the constructor, so a bad layout yields a
     * template with whatever fields were set before the failure. A null argument sets
     * original_layout to null and then fails on the first optString, leaving both slot lists
     * empty.
     */
    protected void parseLayoutTemplateJson(JSONObject jObject) {

        try {
            original_layout = jObject;
            colorDefault = "";
            sampleUrl = jObject.optString(THUMBNAIL);
            sort_index = jObject.optInt(SORT_INDEX);
            //front
            JSONObject frontPage = jObject.optJSONObject("front");
            JSONObject backPage = jObject.optJSONObject("back");
            if (frontPage != null) {
                front_mask_layer = frontPage.optString(MASK_LAYER);
                // Clearing happens only when a front object exists, so a layout without "front"
                // keeps empty lists and a null front mask.
                photoSlots.clear();
                JSONArray photoSlotArr = frontPage.optJSONArray(PHOTO_SLOT);
                if (photoSlotArr != null) {
                    for (int i = 0; i < photoSlotArr.length(); i++) {
                        JSONObject photoObj = photoSlotArr.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped, so slot indexes
                        // need not match array positions.
                        if (photoObj != null) {
                            PhotoSlot ps = new PhotoSlot();
                            ps.pslotName = photoObj.optString(SLOT_NAME);
                            // Android's optDouble returns NaN for a missing or non-numeric key, so
                            // a slot missing "x" gets an x of NaN; only the image scale has a
                            // default, which is 1.
                            ps.xslot = (float) photoObj.optDouble(LTX);
                            ps.yslot = (float) photoObj.optDouble(LTY);
                            ps.wslot = (float) photoObj.optDouble(LTW);
                            ps.hslot = (float) photoObj.optDouble(LTH);
                            ps.add_image_scale = (float) photoObj.optDouble(ADDIMAGESCALE, 1);
                            photoSlots.add(ps);
                        }
                    }
                }

                captionSlots.clear();
                JSONArray txtSlotArr = frontPage.optJSONArray(TEXT_SLOT);
                if (txtSlotArr != null) {
                    for (int i = 0; i < txtSlotArr.length(); i++) {
                        JSONObject txtSlotObj = txtSlotArr.optJSONObject(i);
                        if (txtSlotObj != null) {
                            CaptionSlot cs = new CaptionSlot();

                            cs.pslotName = txtSlotObj.optString(SLOT_NAME);
                            cs.xslot = (float) txtSlotObj.optDouble(LTX);
                            cs.yslot = (float) txtSlotObj.optDouble(LTY);
                            cs.wslot = (float) txtSlotObj.optDouble(LTW);
                            cs.hslot = (float) txtSlotObj.optDouble(LTH);
                            cs.max_h = 1.0f;
                            cs.face = txtSlotObj.optString(FACE);
                            cs.face_url = txtSlotObj.optString(FACE_URL);
                            // A missing "align" keeps the value the new CaptionSlot already holds
                            // instead of an empty string.
                            cs.align = txtSlotObj.optString(LTALIGN, cs.align);
                            cs.default_caption = txtSlotObj.optString(DEFAULT_TEXT);

                            cs.textscale = (float) txtSlotObj.optDouble(TEXTSCALE, 1);
                            cs.textspacing = (float) txtSlotObj.optDouble(TEXTSPACING, 0);
                            cs.texttopoffset = (float) txtSlotObj.optDouble(TEXTTOPOFFSET, 0);
                            try {
                                // Color.parseColor throws on an empty or unrecognised string, such
                                // as a missing "color" key; the catch keeps the slot and leaves
                                // its colour unchanged.
                                cs.color = Color.parseColor(txtSlotObj.optString(COLOR));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            captionSlots.add(cs);

                            Log.d(TAG, String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f", cs.face, cs.textscale, cs.textspacing, cs.texttopoffset));
                        }
                    }
                }
            }

            if (backPage != null) {
                back_mask_layer = backPage.optString(MASK_LAYER);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getWidth() {
        return BASE_WIDTH;
    }

    public float getHeight() {
        return BASE_HEIGHT;
    }

    /**
     * True only when the first photo slot has x = 0, y = 0, w = 1 and h = 1 exactly; a width of
     * 0.98 or a NaN coordinate gives false.
     */
    public boolean isFullBleedTemplate() {
        if (null != photoSlots && photoSlots.size() > 0) {
            PhotoSlot ps = photoSlots.get(0);
            return (ps.xslot == 0 && ps.yslot == 0 && ps.wslot == 1 && ps.hslot == 1);
        } else
            return false;
    }

    public boolean hasColorOptions() {
        return true;
    }
}
