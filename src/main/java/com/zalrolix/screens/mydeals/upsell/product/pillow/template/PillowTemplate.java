/*
 * Builds a pillow product template from a layout JSON object. The constructor parses it at once
 * into a mask layer, a thumbnail URL, a sort index and ordered lists of photo and caption slots.
 * Callers then read the slots and their geometry through getters and the first-slot helpers. The
 * JSON object itself is kept so it can be returned or saved unchanged. Page size is a fixed
 * constant rather than coming from the JSON. The template id must be set separately after
 * construction.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.template;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PillowTemplate {

    protected static final String TAG = PillowTemplate.class.getSimpleName();
    protected String templateId;

    /**
     * JSON keys read by parseLayoutTemplateJson; the public ones name the slot's name and geometry
     * fields.
     */
    protected static String MASK_LAYER = "mask_layer";
    public static String THUMBNAIL = "thumbnail";
    protected static String SORT_INDEX="sort_index";
    public static String SLOT_NAME="name";
    public static String LTX="x";
    public static String LTY="y";
    public static String LTW="w";
    public static String LTH="h";
    public static String LTALIGN="align";
    protected static String PHOTO_SLOT="photo_slot";
    protected static String ADDIMAGESCALE="add_image_scale";
    protected static String TEXTSCALE="text_scale_android";
    protected static String TEXTSPACING="text_spacing_android";
    protected static String TEXTTOPOFFSET="text_top_offset_android";
    protected static String TEXT_SLOT="text_slot";
    protected static String FACE_URL="face_url";
    protected static String FACE="face";
    protected static String DEFAULT_TEXT="default_text_key";
    protected static String COLOR="color";

    /**
     * Filled only by parseLayoutTemplateJson, in the order of the JSON arrays; index 0 is what the
     * getDefault methods and isFullBleedTemplate use.
     */
    protected ArrayList<PillowPhotoSlot> photoSlots = new ArrayList<PillowPhotoSlot>();
    protected ArrayList<PillowCaptionSlot> captionSlots = new ArrayList<PillowCaptionSlot>();
    protected ArrayList<PillowColorOption> colorOptions = new ArrayList<PillowColorOption>();
    /**
     * The page is fixed at 1000 x 1000 whatever the JSON holds, so BASE_PAGE_RATIO is 1 and
     * getWidth/getHeight never vary.
     */
    protected static float BASE_WIDTH = 1000.0f;
    protected static float BASE_HEIGHT = 1000.0f;
    protected static float BASE_PAGE_RATIO = BASE_WIDTH / BASE_HEIGHT;

    protected String mask_layer;
    protected String sampleUrl;
    protected int sort_index;
    protected String colorDefault;

    /**
     * The exact JSON object given to the constructor, kept by reference; toJSON hands out that
     * same object, so changes made through it show up in toJSONString and toJSONFile.
     */
    protected JSONObject original_layout = null;

    /**
     * templateId is not read from the JSON and stays null until setTemplateId is called;
     * PillowViewManager.getView returns null for a template without an id.
     */
    public PillowTemplate(JSONObject json){
        parseLayoutTemplateJson(json);
    }

    public String getTemplateId(){
        return templateId;
    }

    public void setTemplateId(String id){
        templateId=id;
    }

    public String getMaskLayer(){
        return mask_layer;
    }

    public String getSampleUrl(){
        return sampleUrl;
    }

    public ArrayList<PillowPhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    public ArrayList<PillowCaptionSlot> getCaptionSlots() {
        return captionSlots;
    }

    public PillowPhotoSlot getDefaultPhotoSlot(){
        if (null != photoSlots && photoSlots.size() > 0) {
            return photoSlots.get(0);
        }
        return null;
    }

    public PillowCaptionSlot getDefaultCaptionSlot() {
        if (null != captionSlots && captionSlots.size() > 0) {
            return captionSlots.get(0);
        }
        return null;
    }

    /**
     * colorName is ignored, so every color gets the single mask layer; getColorOption_Thumbnail
     * likewise returns the single sample URL for any name.
     */
    public String getColorOption_MaskLayer(String colorName){
        return mask_layer;
    }

    public String getColorOption_Thumbnail(String colorName){
        return sampleUrl;
    }

    // Returns the first caption slot's color, or black when there is none.
    public int getColorOption_FontColor(String colorName){
        if (null != captionSlots && captionSlots.size() > 0) {
            return captionSlots.get(0).color;
        }
        return Color.BLACK;
    }

    public String getColorDefault(){
        return colorDefault;
    }

    public int getSort_index(){
        return sort_index;
    }

    public void toJSONFile(String path){
        FBYJsonParser.saveJSONToFile(path, original_layout);
    }

    /**
     * Returns null when parsing stored no layout. For example, a null json argument sets
     * original_layout to null and then throws inside the caught try.
     */
    public String toJSONString(){
        if(original_layout==null){
            return null;
        }
        return original_layout.toString();
    }

    public JSONObject toJSON(){
        return original_layout;
    }

    /**
     * Any exception not caught by the inner handler stops parsing where it is and leaves the
     * fields and lists partly filled. The lists are cleared first, so a second call replaces their
     * contents instead of appending.
     */
    protected void parseLayoutTemplateJson(JSONObject layoutTemplattObj) {
        try {
            original_layout = layoutTemplattObj;
            colorDefault = "";
            // optString gives an empty string for a missing key and optInt gives 0, so these
            // fields are never null after a successful parse.
            mask_layer = layoutTemplattObj.optString(MASK_LAYER);
            sampleUrl = layoutTemplattObj.optString(THUMBNAIL);
            sort_index = layoutTemplattObj.optInt(SORT_INDEX);

            photoSlots.clear();
            JSONArray photoSlotObjArray = layoutTemplattObj.optJSONArray(PHOTO_SLOT);
            if(photoSlotObjArray!=null){
                JSONObject photoSlotObj;
                for (int i = 0; i < photoSlotObjArray.length(); i++) {
                    // Entries that are not JSON objects are skipped, so a slot's index in
                    // photoSlots can differ from its position in the JSON array.
                    photoSlotObj = photoSlotObjArray.optJSONObject(i);
                    if(photoSlotObj!=null){
                        PillowPhotoSlot pslot = new PillowPhotoSlot();

                        pslot.pslotName = photoSlotObj.optString(SLOT_NAME);
                        // A missing x, y, w or h comes back from optDouble as NaN, which becomes
                        // Float.NaN; add_image_scale instead falls back to 1.
                        pslot.xslot = (float) photoSlotObj.optDouble(LTX);
                        pslot.yslot = (float) photoSlotObj.optDouble(LTY);
                        pslot.wslot = (float) photoSlotObj.optDouble(LTW);
                        pslot.hslot = (float) photoSlotObj.optDouble(LTH);

                        pslot.add_image_scale = (float) photoSlotObj.optDouble(ADDIMAGESCALE, 1);

                        photoSlots.add(pslot);
                    }
                }
            }

            captionSlots.clear();
            JSONArray textSlotsArray = layoutTemplattObj.optJSONArray(TEXT_SLOT);
            if(textSlotsArray!=null) {
                JSONObject textSlotObj;
                for (int i = 0; i < textSlotsArray.length(); i++) {
                    textSlotObj = textSlotsArray.optJSONObject(i);
                    if(textSlotObj!=null){
                        PillowCaptionSlot capSlot = new PillowCaptionSlot();

                        capSlot.pslotName = textSlotObj.optString(SLOT_NAME);
                        capSlot.xslot = (float) textSlotObj.optDouble(LTX);
                        capSlot.yslot = (float) textSlotObj.optDouble(LTY);
                        capSlot.wslot = (float) textSlotObj.optDouble(LTW);
                        capSlot.hslot = (float) textSlotObj.optDouble(LTH);
                        // max_h is set to 1 for every caption slot; it is not read from the JSON.
                        capSlot.max_h = 1.0f;

                        capSlot.face = textSlotObj.optString(FACE);
                        capSlot.face_url = textSlotObj.optString(FACE_URL);
                        // A missing align keeps whatever default CaptionSlot already gave the
                        // field.
                        capSlot.align = textSlotObj.optString(LTALIGN, capSlot.align);
                        capSlot.default_caption = textSlotObj.optString(DEFAULT_TEXT);

                        // Defaults when the keys are absent: scale 1, spacing 0, top offset 0.
                        capSlot.textscale = (float) textSlotObj.optDouble(TEXTSCALE, 1);
                        capSlot.textspacing = (float) textSlotObj.optDouble(TEXTSPACING, 0);
                        capSlot.texttopoffset = (float) textSlotObj.optDouble(TEXTTOPOFFSET, 0);
                        // A missing color reaches parseColor as an empty string, which throws, as
                        // does any unparseable value. The exception is caught here so the slot is
                        // still added, keeping its prior color value.
                        try {
                            capSlot.color = Color.parseColor(textSlotObj.optString(COLOR));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        captionSlots.add(capSlot);
                        Log.d(TAG, String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f", capSlot.face, capSlot.textscale, capSlot.textspacing, capSlot.texttopoffset));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    public float getWidth(){
        return BASE_WIDTH;
    }

    public float getHeight(){
        return BASE_HEIGHT;
    }

    /**
     * True only when the first photo slot is exactly x 0, y 0, w 1, h 1. A width of 0.98, a NaN
     * from a missing key, or an empty slot list all give false.
     */
    public boolean isFullBleedTemplate(){
        boolean isFullBleed = false;
        if (null != photoSlots && photoSlots.size() > 0) {
            PillowPhotoSlot photoSlot = photoSlots.get(0);
            if (0 == photoSlot.xslot
                    && 0 == photoSlot.yslot
                    && 1 == photoSlot.wslot
                    && 1 == photoSlot.hslot) {
                isFullBleed = true;
            }
        }

        return isFullBleed;
    }

    /**
     * Returns true regardless of the parsed data.
     */
    public boolean hasColorOptions() {
        return true;
    }
}
