/*
 * Holds one dynamic template layout parsed from a JSON object: photo slots, rich caption slots,
 * background entries, slot margins and a few display attributes. parseJson fills these in a fixed
 * order and passes this object and the JSON to TemplateTransformHelper.parseLayoutJson before it
 * reads backgrounds. The lookup and default getters then just search the parsed lists. The
 * no-argument constructor leaves every list empty and the margins at their initial values. Getters
 * return the live lists and array, not copies.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.CaptionMaxArea;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicLayout {
    protected static final String TAG = DynamicLayout.class.getSimpleName();

    protected String layoutId;
    @Deprecated
    protected String maskLayer;
    protected String sampleUrl; // thumbnail
    protected String overlay; // overlay
    protected String color;
    protected boolean isDefault; // is default
    protected int sort;
    /**
     * parseJson's own statements fill only photoSlots, captionSlots and backgrounds; they never
     * touch pngSlots or zOrder.
     */
    protected ArrayList<DynamicPhotoSlot> photoSlots = new ArrayList<>();
    protected ArrayList<RichCaptionSlot> captionSlots = new ArrayList<>();
    protected ArrayList<DynamicPngSlot> pngSlots = new ArrayList<>();
    protected List<DynamicBackground> backgrounds = new ArrayList<>();
    protected ArrayList<String> zOrder = new ArrayList<>();

    /**
     * The initial values survive only with the no-argument constructor, because parseJson
     * overwrites both entries, with 0 when the keys are absent. getSlotGaps returns this very
     * array, so a caller's writes reach the layout.
     */
    protected float slotGaps[] = {0.02f, 0.02f}; // margins between slots: landscape_margin, protrait_margin

    public DynamicLayout() {}

    /**
     * Parses at construction. Any parse error is caught inside parseJson, so a bad document still
     * yields an object, possibly only partly filled.
     */
    public DynamicLayout(JSONObject json) {
        parseJson(json);
    }

    public float[] getSlotGaps() {
        return slotGaps;
    }

    public void setSlotGaps(float[] slotGaps) {
        this.slotGaps = slotGaps;
    }

    @Deprecated
    public List<DynamicBackground> getBackgrounds() {
        return backgrounds;
    }

    /**
     * Linear search by backgroundId using TextUtils.equals, so a null id matches only a background
     * whose id is also null; returns null when nothing matches.
     */
    @Deprecated
    public DynamicBackground getBackground(String backgroundId){
        for (DynamicBackground background : this.backgrounds){
            if (TextUtils.equals(backgroundId, background.backgroundId)){
                return background;
            }
        }
        return null;
    }

    public String getMaskLayer() {
        return maskLayer;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public ArrayList<DynamicPngSlot> getPngSlots() {
        return pngSlots;
    }

    /**
     * Case-insensitive match on the slot name, returning the first hit; a null or empty list, or
     * no match, gives null.
     */
    public DynamicPngSlot getPngSlot(String slotName) {
        if (pngSlots == null || pngSlots.isEmpty()) {
            return null;
        }

        for (DynamicPngSlot slot : pngSlots) {
            if (slot.name.equalsIgnoreCase(slotName)) {
                return slot;
            }
        }
        return null;
    }

    public ArrayList<DynamicPhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    /**
     * Same search as getPngSlot, but on the pslotName of photo slots.
     */
    public DynamicPhotoSlot getPhotoSlot(String slotName) {
        if (photoSlots == null || photoSlots.isEmpty()) {
            return null;
        }

        for (DynamicPhotoSlot slot : photoSlots) {
            if (slot.pslotName.equalsIgnoreCase(slotName)) {
                return slot;
            }
        }
        return null;
    }

    public ArrayList<RichCaptionSlot> getCaptionSlots() {
        return captionSlots;
    }

    public DynamicPhotoSlot getDefaultPhotoSlot() {
        if (photoSlots != null && photoSlots.size() > 0) {
            return photoSlots.get(0);
        }
        return null;
    }

    public RichCaptionSlot getDefaultCaptionSlot() {
        if (captionSlots != null && captionSlots.size() > 0) {
            return captionSlots.get(0);
        }
        return null;
    }

    /**
     * Unlike the photo and png lookups, this match is case-sensitive, through TextUtils.equals.
     */
    public RichCaptionSlot getCaptionSlot(String slotName) {
        if (captionSlots != null && captionSlots.size() > 0) {
            for (RichCaptionSlot slot : captionSlots) {
                if (TextUtils.equals(slotName, slot.pslotName)) {
                    return slot;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first background flagged is_default, else the first in the list, else null when
     * there are none. For example, flags false, true, true return the second entry.
     */
    public DynamicBackground getDefaultBackground() {
        if (backgrounds != null && backgrounds.size() > 0) {
            for (DynamicBackground b : backgrounds){
                if (b.is_default){
                    return b;
                }
            }
            return backgrounds.get(0);
        }
        return null;
    }

    /**
     * Only the first caption slot decides; with no caption slots the result is false.
     */
    public boolean isMultiLineSlot() {
        RichCaptionSlot captionSlot = getDefaultCaptionSlot();
        if (captionSlot != null) {
            return captionSlot.isMultiLine();
        }
        return false;
    }

    /**
     * Returns the color of the first caption slot, or Color.BLACK when there is none.
     */
    public int getColorOption_FontColor(String defaultCaption) {
        if (captionSlots != null && captionSlots.size() > 0) {
            return captionSlots.get(0).color;
        }
        return Color.BLACK;
    }

    public String getOverlay() {
        return overlay;
    }

    public void setOverlay(String overlay) {
        this.overlay = overlay;
    }

    /**
     * With 0 photo slots, hasPhotoSlot is false and isPhotoSlotEmpty is true. With 1,
     * isSinglePhotoSlot is true. With 2 or more, isMultiPhotoSlot is true.
     */
    public boolean hasPhotoSlot(){
        return (getPhotoSlots().size() > 0);
    }

    public boolean isMultiPhotoSlot(){
        return (getPhotoSlots().size() > 1);
    }

    public boolean isSinglePhotoSlot(){
        return (getPhotoSlots().size() == 1);
    }

    public boolean isPhotoSlotEmpty(){
        return !hasPhotoSlot();
    }

    /**
     * Reads the document in a fixed order: scalar fields, photo slots, caption slots, the
     * TemplateTransformHelper step, then backgrounds. Each list is cleared just before its own
     * section, so calling again replaces instead of appending. Everything sits in one try block:
     * an exception stops parsing where it happens and is only printed, and later sections keep
     * whatever they held before.
     */
    protected void parseJson(JSONObject doc){
        try {
            layoutId = doc.optString("layout_id");

            maskLayer = doc.optString(DynamicTemplate.MASK_LAYER);
            sampleUrl = doc.optString(DynamicTemplate.THUMBNAIL);
            overlay = doc.optString(DynamicTemplate.OVERLAY);
            // A missing color falls back to "#000000".
            color = doc.optString("color", "#000000");
            sort = doc.optInt(DynamicTemplate.SORT, 0);
            isDefault = JSONUtil.optBoolean(doc, "is_default", false);

            // These keys default to 0, not to the field's 0.02 initial values. The array is
            // written in place, so a caller holding it from getSlotGaps sees the new numbers.
            slotGaps[0] = (float) doc.optDouble("landscape_margin", 0.0f);
            slotGaps[1] = (float) doc.optDouble("protrait_margin", 0.0f);

            JSONArray photoArray;
            photoSlots.clear();
            photoArray = doc.optJSONArray(DynamicTemplate.PHOTO_SLOT);
            if (photoArray != null) {
                // Entries that are not JSON objects are skipped without failing the loop.
                for (int i = 0; i < photoArray.length(); ++i) {
                    JSONObject slotJson = photoArray.optJSONObject(i);
                    if (slotJson != null) {
                        DynamicPhotoSlot slot = new DynamicPhotoSlot();
                        slot.pslotName = slotJson.optString(DynamicTemplate.SLOT_NAME);
                        // optDouble without a fallback yields NaN for a missing key, so an absent
                        // position or size is NaN, not 0.
                        slot.xslot = (float) slotJson.optDouble(DynamicTemplate.LTX);
                        slot.yslot = (float) slotJson.optDouble(DynamicTemplate.LTY);
                        slot.wslot = (float) slotJson.optDouble(DynamicTemplate.LTW);
                        slot.hslot = (float) slotJson.optDouble(DynamicTemplate.LTH);
                        // The scale defaults to 1.0 and the rotation to 0.0 when absent; missing
                        // ints such as needWidth become 0.
                        slot.add_image_scale = (float) slotJson.optDouble(DynamicTemplate.ADDIMAGESCALE, 1.0);

                        slot.mirror_name = slotJson.optString("mirror_name");
                        slot.mirror_editable = JSONUtil.optBoolean(slotJson, "mirror_editable", false);

                        slot.slot_rotate = (float) slotJson.optDouble("slot_rotate", 0.0);
                        slot.mask_url = slotJson.optString("mask_url");
                        slot.slazzer_photo = JSONUtil.optBoolean(slotJson, DynamicPhotoSlot.kSlazzerPhoto, false);

                        slot.notDrawStroke = JSONUtil.optBoolean(slotJson, DynamicPhotoSlot.kNoDrawStroke, false);
                        slot.combine_type = slotJson.optString(DynamicPhotoSlot.kCombineType);
                        slot.needWidth = slotJson.optInt(DynamicPhotoSlot.kNeedWidth);
                        slot.needHeight = slotJson.optInt(DynamicPhotoSlot.kNeedHeight);

                        photoSlots.add(slot);
                    }
                }
            }

            JSONArray richCaptionJsonArray;
            captionSlots.clear();
            richCaptionJsonArray = doc.optJSONArray(DynamicTemplate.TEXT_SLOT);
            if (richCaptionJsonArray != null) {
                for (int i = 0; i < richCaptionJsonArray.length(); ++i) {
                    JSONObject captionJson = richCaptionJsonArray.optJSONObject(i);
                    if (captionJson != null) {
                        RichCaptionSlot captionSlot = new RichCaptionSlot();
                        captionSlot.pslotName = captionJson.optString(DynamicTemplate.SLOT_NAME);
                        captionSlot.max_count = captionJson.optInt("max_count");
                        captionSlot.xslot = (float) captionJson.optDouble(DynamicTemplate.LTX);
                        captionSlot.yslot = (float) captionJson.optDouble(DynamicTemplate.LTY);
                        captionSlot.wslot = (float) captionJson.optDouble(DynamicTemplate.LTW);
                        captionSlot.hslot = (float) captionJson.optDouble(DynamicTemplate.LTH);

                        // max_h and align are fixed to 1.0 and "center", whatever the JSON holds.
                        captionSlot.max_h = 1.0f;
                        captionSlot.face = captionJson.optString(DynamicTemplate.FACE);
                        captionSlot.face_url = captionJson.optString(DynamicTemplate.FACE_URL);
                        captionSlot.align = "center";
                        captionSlot.default_caption = captionJson.optString(DynamicTemplate.DEFAULT_TEXT);
                        captionSlot.rotate = (float) captionJson.optDouble("rotate", 0.0);
                        captionSlot.textscale = (float) captionJson.optDouble(DynamicTemplate.TEXTSCALE, 1.0);
                        captionSlot.textspacing = (float) captionJson.optDouble(DynamicTemplate.TEXTSPACING, 0.0);
                        captionSlot.texttopoffset = (float) captionJson.optDouble(DynamicTemplate.TEXTTOPOFFSET, 0.0);
                        captionSlot.line_spacing = (float) captionJson.optDouble(DynamicTemplate.TEXTLINESPACE, 0.0);
                        captionSlot.top_spacing = (float) captionJson.optDouble(DynamicTemplate.TEXTTOPSPACE, 0.0);
                        // Color.parseColor throws on an empty or malformed value. The catch keeps
                        // the slot's initial color, and parsing goes on with the next field.
                        try {
                            captionSlot.color = Color.parseColor(captionJson.optString(DynamicTemplate.COLOR));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        captionSlot.max_line = captionJson.optInt(DynamicTemplate.MAX_LINE);
                        captionSlot.line_height = (float) captionJson.optDouble(DynamicTemplate.LINE_HEIGHT, 1.0);

                        // maxArea is set only when the object is present; inside it, missing keys
                        // default to the full unit area 0, 0, 1, 1.
                        JSONObject maxAreaObject = captionJson.optJSONObject(DynamicTemplate.MAX_AREA);
                        if (maxAreaObject != null){
                            CaptionMaxArea captionMaxArea = new CaptionMaxArea();
                            captionMaxArea.xslot = (float) maxAreaObject.optDouble(DynamicTemplate.LTX, 0);
                            captionMaxArea.yslot = (float) maxAreaObject.optDouble(DynamicTemplate.LTY, 0);
                            captionMaxArea.wslot = (float) maxAreaObject.optDouble(DynamicTemplate.LTW, 1);
                            captionMaxArea.hslot = (float) maxAreaObject.optDouble(DynamicTemplate.LTH, 1);
                            captionSlot.maxArea = captionMaxArea;
                        }

                        captionSlots.add(captionSlot);
                        // Debug trace of each parsed caption's font and text metrics.
                        Log.d(TAG, String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f",
                                captionSlot.face, captionSlot.textscale, captionSlot.textspacing, captionSlot.texttopoffset));
                    }
                }
            }

            // Runs after the photo and caption slots are filled and before backgrounds are read,
            // with the same document.
            TemplateTransformHelper.parseLayoutJson(this, doc);

            JSONArray jsonArray;
            backgrounds.clear();
            jsonArray = doc.optJSONArray(DynamicTemplate.kMaskBgList);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject backgroundJson = jsonArray.optJSONObject(i);
                    if (backgroundJson!= null) {
                        DynamicBackground b = new DynamicBackground();
                        b.name = backgroundJson.optString("name");
                        b.color = backgroundJson.optString("color");
                        b.backgroundId = backgroundJson.optString("background_id");
                        b.title = backgroundJson.optString("title");
                        b.foreground = backgroundJson.optString("foreground");
                        b.background = backgroundJson.optString("background");
                        b.sort = backgroundJson.optInt("sort");
                        b.is_default = CommonUtils.optBoolean(backgroundJson, "is_default", false);
                        b.default_text_color = backgroundJson.optString("default_text_color");
                        // text_color stays null when the array is absent and becomes an empty list
                        // for an empty array.
                        JSONArray textColJSONArray = backgroundJson.optJSONArray("text_color");
                        if (textColJSONArray != null) {
                            b.text_color = new ArrayList<>();
                            for (int j = 0; j < textColJSONArray.length(); j++) {
                                b.text_color.add(textColJSONArray.optString(j));
                            }
                        }
                        backgrounds.add(b);
                    }
                }
            }

            preDownloadAndCacheImg();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    void preDownloadAndCacheImg(){

    }

    // for z order
    public ArrayList<String> getZOrder() {
        return zOrder;
    }

    public void setZOrder(ArrayList<String> zOrder) {
        this.zOrder = zOrder;
    }

    public boolean isFullBleedTemplate(){
        return false;
    }

}
