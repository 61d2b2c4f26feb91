/*
 * Holds one photo slot of a dynamic template: its position and size, target pixel size, mirror and
 * mask settings, rotation, scale and display flags. The JSON constructors read each value with a
 * default, toJson writes them back under fixed keys, and copy duplicates them between slots. The
 * four drag-handle flags live only in memory; copy carries them over, but they are never read from
 * or written to JSON.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.graphics.PointF;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugPhotoSlot;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPhotoSlot extends MugPhotoSlot {

    /**
     * JSON key names shared by the constructors and toJson.
     */
    public static String kpslotName = "pslotName";
    public static String kisFitInit = "isFitInit";
    public static String kmirror_name = "mirror_name";
    public static String kmirror_editable = "mirror_editable";
    public static String kslot_rotate = "slot_rotate";
    public static String kmask_url = "mask_url";

    public String pslotName = "";
    public float xslot = 0f;
    public float yslot = 0f;
    public float wslot = 0f;
    public float hslot = 0f;
    public float add_image_scale = 1f;
    public static String kadd_image_scale = "add_image_scale";
    public static String kmargins = "margins";
    /**
     * Not read by either JSON constructor and not written by toJson; only copy sets it.
     */
    public int[] margins = new int[8];

    public static String kX = "x";
    public static String kY = "y";
    public static String kW = "w";
    public static String kH = "h";

    public static String kxslot = "xslot";
    public static String kyslot = "yslot";
    public static String kwslot = "wslot";
    public static String khslot = "hslot";

    public static String kNeedWidth = "need_width";
    public static String kNeedHeight = "need_height";

    private boolean isFitInit = false;
    public static String kSlazzerPhoto = "slazzer_photo";
    public boolean slazzer_photo = false;
    public static String kNoDrawStroke = "no_draw_stroke";
    public boolean notDrawStroke = false;
    public static String kCombineType = "combine_type";
    public String combine_type = null;

    /**
     * Cleared together by resetDragHandle and carried over by copy, but not part of the JSON form.
     */
    public boolean isHandleOnLeft = false;
    public boolean isHandleOnTop = false;
    public boolean isHandleOnRight = false;
    public boolean isHandleOnBottom = false;

    public boolean isFitInit() {
        return isFitInit;
    }

    public void setFitInit(boolean fitInit) {
        isFitInit = fitInit;
    }

    /**
     * Returns the straight-line distance between the centres of the two slots. Example: a 2 by 2
     * slot at (0, 0) has centre (1, 1), and one of the same size at (3, 4) has centre (4, 5), so
     * the result is sqrt(9 + 16) = 5.
     */
    public float distanceToAnotherSlot(DynamicPhotoSlot slot) {
        PointF origin = new PointF(xslot + wslot / 2, yslot + hslot / 2);
        PointF target = new PointF(slot.xslot + slot.wslot / 2, slot.yslot + slot.hslot / 2);
        return (float) Math.sqrt((target.x - origin.x) * (target.x - origin.x) + (target.y - origin.y) * (target.y - origin.y));
    }

    public DynamicPhotoSlot() {

    }

    /**
     * Starts from the declared defaults, then takes the other slot's values through copy; a null
     * argument leaves the defaults.
     */
    public DynamicPhotoSlot(DynamicPhotoSlot other) {
        copy(other);
    }

    public int needWidth, needHeight;

    //FOR mirror
    public String mirror_name;
    public boolean mirror_editable;

    public float slot_rotate;
    public String mask_url;

    /**
     * A null json leaves every field at its declared default. Missing strings become empty strings
     * through optString, so mirror_name, mask_url and combine_type end up non-null here.
     */
    public DynamicPhotoSlot(JSONObject json) {
        if (json == null) {
            return;
        }
        pslotName = json.optString(kpslotName);
        // Geometry is accepted under "xslot" or the short "x" key, preferring the long form;
        // position defaults to 0 and size to 1. For example, {"x":0.2} gives xslot 0.2, while
        // {"xslot":0.3,"x":0.2} gives 0.3.
        xslot = (float) json.optDouble(json.has(kxslot) ? kxslot : kX, 0);
        yslot = (float) json.optDouble(json.has(kyslot) ? kyslot : kY, 0);
        wslot = (float) json.optDouble(json.has(kwslot) ? kwslot : kW, 1);
        hslot = (float) json.optDouble(json.has(khslot) ? khslot : kH, 1);

        needWidth = json.optInt(kNeedWidth, 0);
        needHeight = json.optInt(kNeedHeight, 0);


        mirror_name = json.optString(kmirror_name);
        mirror_editable = JSONUtil.optBoolean(json, kmirror_editable, false);
        slot_rotate = (float) json.optDouble(kslot_rotate, 0);
        mask_url = json.optString(kmask_url);

        isFitInit = json.optBoolean(kisFitInit);
        add_image_scale = (float) json.optDouble(kadd_image_scale, 1);
        slazzer_photo = JSONUtil.optBoolean(json, kSlazzerPhoto, false);
        notDrawStroke = JSONUtil.optBoolean(json, kNoDrawStroke, false);
        combine_type = json.optString(kCombineType);
    }


    /**
     * Reads the same fields as the single-argument constructor, except that the slot name comes
     * from the argument instead of the "pslotName" key. The two read lists are kept separately, so
     * a new key must be added to both.
     */
    public DynamicPhotoSlot(JSONObject json, String pslotName) {
        if (json == null) {
            return;
        }
        this.pslotName = pslotName;
        xslot = (float) json.optDouble(json.has(kxslot) ? kxslot : kX, 0);
        yslot = (float) json.optDouble(json.has(kyslot) ? kyslot : kY, 0);
        wslot = (float) json.optDouble(json.has(kwslot) ? kwslot : kW, 1);
        hslot = (float) json.optDouble(json.has(khslot) ? khslot : kH, 1);

        needWidth = json.optInt(kNeedWidth, 0);
        needHeight = json.optInt(kNeedHeight, 0);
        mirror_name = json.optString(kmirror_name);
        mirror_editable = JSONUtil.optBoolean(json, kmirror_editable, false);

        slot_rotate = (float) json.optDouble(kslot_rotate, 0);
        mask_url = json.optString(kmask_url);

        isFitInit = json.optBoolean(kisFitInit);
        add_image_scale = (float) json.optDouble(kadd_image_scale, 1);
        slazzer_photo = JSONUtil.optBoolean(json, kSlazzerPhoto, false);
        notDrawStroke = JSONUtil.optBoolean(json, kNoDrawStroke, false);
        combine_type = json.optString(kCombineType);

    }


    /**
     * Always writes the long geometry keys, so JSON read with "x" comes back as "xslot". A null
     * field, such as combine_type after the no-argument constructor, is left out, because put with
     * null removes the key. put rejects NaN or infinite numbers with JSONException; the trace is
     * then printed and null returned.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(kpslotName, pslotName);
            json.put(kxslot, xslot);
            json.put(kyslot, yslot);
            json.put(kwslot, wslot);
            json.put(khslot, hslot);
            json.put(kNeedWidth, needWidth);
            json.put(kNeedHeight, needHeight);
            json.put(kmirror_name, mirror_name);
            json.put(kmirror_editable, mirror_editable);
            json.put(kslot_rotate, slot_rotate);
            json.put(kmask_url, mask_url);
            json.put(kisFitInit, isFitInit);
            json.put(kadd_image_scale, add_image_scale);
            json.put(kSlazzerPhoto, slazzer_photo);
            json.put(kNoDrawStroke, notDrawStroke);
            json.put(kCombineType, combine_type);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void resetDragHandle() {
        isHandleOnLeft = false;
        isHandleOnTop = false;
        isHandleOnRight = false;
        isHandleOnBottom = false;
    }

    /**
     * A null source is logged and ignored, leaving this slot unchanged. The margins array is
     * shared by reference rather than cloned, so later writes to one slot's margins show in the
     * other.
     */
    public void copy(DynamicPhotoSlot slot) {
        if (slot == null) {
            Log.e("WDPhotoSlot", "copy--->slot==null!");
            return;
        }

        this.pslotName = slot.pslotName;
        this.xslot = slot.xslot;
        this.yslot = slot.yslot;
        this.wslot = slot.wslot;
        this.hslot = slot.hslot;
        this.needWidth = slot.needWidth;
        this.needHeight = slot.needHeight;
        this.add_image_scale = slot.add_image_scale;
        this.margins = slot.margins;
        this.mirror_name = slot.mirror_name;
        this.mirror_editable = slot.mirror_editable;
        this.slot_rotate = slot.slot_rotate;
        this.mask_url = slot.mask_url;
        this.isHandleOnLeft = slot.isHandleOnLeft;
        this.isHandleOnTop = slot.isHandleOnTop;
        this.isHandleOnRight = slot.isHandleOnRight;
        this.isHandleOnBottom = slot.isHandleOnBottom;

        this.isFitInit = slot.isFitInit;
        this.slazzer_photo = slot.slazzer_photo;
        this.notDrawStroke = slot.notDrawStroke;
        this.combine_type = slot.combine_type;
    }
}
