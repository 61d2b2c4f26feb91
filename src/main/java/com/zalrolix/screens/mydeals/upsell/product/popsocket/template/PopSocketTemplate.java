/*
 * Builds an in-memory layout template from one JSON object: the constructor hands the object to
 * parseLayoutTemplateJson, which keeps it as original_layout and reads the dimensions, mask,
 * thumbnail, size, sort index, photo slots with their margins, and z-order names. Getters expose
 * the parsed values, while the toJSON methods return or save the kept object unchanged. Parsing
 * stops at the first exception, so any field read after the failing key keeps its earlier value.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopSocketTemplate {
    protected static final String TAG = "PopSocketTemplate";

    protected static String WIDTH = "width";
    protected static String HEIGHT = "height";
    public static String THUMBNAIL = "thumbnail";
    public static String SIZE = "size";
    public static String ZORDER = "z_order";
    public static String SORT_INDEX = "sort_index";

    protected static String PHOTO_SLOT = "photo_slot";
    protected static String GROUP_IDENTIFER = "group_identifier";
    protected static String MASK_LAYER = "mask_layer";

    // Slots parameters.
    public static String SLOT_NAME = "name";
    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTW = "w";
    public static String LTH = "h";

    protected int width;
    protected int height;
    protected String size;
    protected String mask_layer;
    protected String sampleUrl;
    protected int sort_index;
    protected String templateId;
    protected JSONObject original_layout;

    protected ArrayList<PopSocketPhotoSlot> photoSlots = new ArrayList<>();
    protected ArrayList<PopSocketCaptionSlot> captionSlots = new ArrayList<>();
    protected ArrayList<String> zOrders = new ArrayList<>();

    /**
     * sort_index starts at 999, but parsing overwrites it through optInt. A null templateJSON
     * throws inside the parser's try block and is only printed, leaving width and height at 0 and
     * original_layout null.
     */
    public PopSocketTemplate(JSONObject templateJSON) {
        this.sort_index = 999;
        this.original_layout = null;
        this.parseLayoutTemplateJson(templateJSON);
    }

    /**
     * The id is not read from the layout JSON; PopSocketTemplateManager sets it to the key the
     * template was stored under.
     */
    public String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMaskLayer() {
        return this.mask_layer;
    }

    public String getSampleUrl() {
        return this.sampleUrl;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public String getSize() { return this.size; }

    public int getSortIndex() {
        return this.sort_index;
    }

    public ArrayList<PopSocketPhotoSlot> getPhotoSlots() {
        return this.photoSlots;
    }

    /**
     * Case-insensitive linear match on pslotName. When names repeat, the first matching slot wins,
     * and null is returned when nothing matches or the list is empty.
     */
    public PopSocketPhotoSlot getPhotoSlot(String slotName) {
        if (this.photoSlots != null && !this.photoSlots.isEmpty()) {
            for (PopSocketPhotoSlot slot : this.photoSlots) {
                if (slot.pslotName.equalsIgnoreCase(slotName)) {
                    return slot;
                }
            }
        }
        return null;
    }

    public ArrayList<PopSocketCaptionSlot> getCaptionSlots() { return this.captionSlots; }

    /**
     * Returns the first entry of captionSlots, or null when the list is empty.
     */
    public PopSocketCaptionSlot getDefaultCaptionSlot() {
        if (this.captionSlots != null && this.captionSlots.size() > 0) {
            return this.captionSlots.get(0);
        }
        return null;
    }

    /**
     * Hands the kept layout object, exactly as the constructor received it, to FBYJsonParser to be
     * written at path.
     */
    public void toJSONFile(String path) {
        FBYJsonParser.saveJSONToFile(path, this.original_layout);
    }

    public String toJSONString() {
        if (this.original_layout == null) {
            return null;
        }
        return this.original_layout.toString();
    }

    public JSONObject toJSON() {
        return this.original_layout;
    }

    protected void parseLayoutTemplateJson(JSONObject json) {
        try {
            this.original_layout = json;
            // getInt throws when width or height is missing or not numeric; the catch then skips
            // every later field, including slots and z-orders.
            this.width = json.getInt(WIDTH);
            this.height = json.getInt(HEIGHT);
            this.mask_layer = json.optString(MASK_LAYER);
            this.sampleUrl = json.optString(THUMBNAIL);
            this.size = json.optString(SIZE);
            // optInt gives 0 for a missing key, so the constructor's 999 survives only when
            // parsing fails before this line.
            this.sort_index = json.optInt(SORT_INDEX);

            // Clearing first makes a repeated parse replace the earlier slots rather than append
            // to them.
            this.photoSlots.clear();
            JSONArray jArray = json.optJSONArray(PHOTO_SLOT);
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); ++i) {
                    JSONObject slotJSON = jArray.optJSONObject(i);
                    // Entries that are not objects are skipped, so the slot count can be lower
                    // than the array length.
                    if (slotJSON == null) {
                        continue;
                    }

                    PopSocketPhotoSlot slot = new PopSocketPhotoSlot();
                    slot.pslotName = slotJSON.optString(SLOT_NAME);
                    // optDouble yields NaN for a missing coordinate, and the float cast keeps it
                    // NaN.
                    slot.xslot = (float)slotJSON.optDouble(LTX);
                    slot.yslot = (float)slotJSON.optDouble(LTY);
                    slot.wslot = (float)slotJSON.optDouble(LTW);
                    slot.hslot = (float)slotJSON.optDouble(LTH);

                    JSONArray array = slotJSON.optJSONArray("margins");
                    if (array != null) {
                        // At most eight margins are copied and extra entries are ignored; a
                        // shorter array leaves the rest 0, so [5, 5, 5] becomes {5,5,5,0,0,0,0,0}.
                        // A non-integer entry makes getInt throw, which ends the whole parse.
                        int[] margins = new int[8];
                        for (int t = 0; t < array.length(); t++) {
                            if (t >= 8) break;
                            margins[t] = array.getInt(t);
                        }
                        slot.margins = margins;
                    }

                    this.photoSlots.add(slot);
                }
            }
            // Cleared like photoSlots so a repeated parse replaces the old order.
            this.zOrders.clear();
            JSONArray zOrderJSONArray = json.optJSONArray(ZORDER);
            if (zOrderJSONArray != null) {
                for (int i = 0; i < zOrderJSONArray.length(); ++i) {
                    String zOrder = zOrderJSONArray.optString(i);
                    this.zOrders.add(zOrder);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so callers receive a partly filled template rather
            // than an exception.
            e.printStackTrace();
        }
    }

    public boolean isFullBleedTemplate() {
        return false;
    }
}
