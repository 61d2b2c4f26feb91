package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One text line of a returning-address (envelope) design: which part of the address it shows,
 * where it sits, how it is drawn and the text it holds.
 */
public class MDHolidayCardAddressDesignTextSlot implements Serializable, Cloneable
{
    public enum TEXT_SLOT_TYPE {
        FULL_NAME("full_name"),
        FIRST_NAME("first_name"),
        FAMILY_NAME("family_name"),
        ADDRESS1("address1"),
        ADDRESS2("address2"),
        CITY_STATE("city_state"),
        ZIP_CODE("zip_code"),
        MONOGRAM("monogram"),
        CAPTION_THE("caption_the");

        private final String key;

        TEXT_SLOT_TYPE(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * The type named by a slot JSON's "type", or null for a name this app doesn't know.
         */
        public static TEXT_SLOT_TYPE fromKey(String key) {
            for (TEXT_SLOT_TYPE type : values()) {
                if (type.key.equalsIgnoreCase(key))
                    return type;
            }
            return null;
        }
    }

    public TEXT_SLOT_TYPE type;
    public float x = 0f;
    public float y = 0f;
    public float w = 0f;
    public float h = 0f;
    public String txt = "";
    public String originalHintTxt = "";
    public String caption = "";
    public String align = "LEFT";
    public String font = "";
    public String kerning = "0";
    public String leading = "0";
    /** The colour as hex digits, without the leading '#'. */
    public String color = "000000";
    public int size = 12;
    public int maxCharCount = Integer.MAX_VALUE;
    /** The width of the text as the server rendered it, in design pixels. */
    public float finalWidth = 0f;

    public TEXT_SLOT_TYPE getType() {
        return type;
    }

    public int getMaxCharCount() {
        return maxCharCount;
    }

    public boolean isCenter() {
        return "CENTER".equalsIgnoreCase(align);
    }

    public static MDHolidayCardAddressDesignTextSlot fromJSON(JSONObject object) {
        MDHolidayCardAddressDesignTextSlot slot = new MDHolidayCardAddressDesignTextSlot();
        slot.type = TEXT_SLOT_TYPE.fromKey(object.optString("type"));
        slot.x = (float) object.optDouble("x", 0);
        slot.y = (float) object.optDouble("y", 0);
        slot.w = (float) object.optDouble("w", 0);
        slot.h = (float) object.optDouble("h", 0);
        slot.txt = object.optString("txt");
        slot.originalHintTxt = slot.txt;
        slot.caption = object.optString("caption");
        slot.align = object.optString("align", slot.align);
        slot.font = object.optString("font");
        slot.kerning = object.optString("kerning", slot.kerning);
        slot.leading = object.optString("leading", slot.leading);
        slot.color = object.optString("color", slot.color);
        slot.size = object.optInt("size", slot.size);
        slot.maxCharCount = object.optInt("max_char_count", slot.maxCharCount);
        return slot;
    }

    /**
     * What the cart posts for this line: its type, its text and the width it was drawn at.
     */
    public JSONObject toCartJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", type != null ? type.getKey() : "");
        object.put("txt", txt);
        object.put("final_width", finalWidth);
        return object;
    }

    public MDHolidayCardAddressDesignTextSlot copy() {
        try {
            return (MDHolidayCardAddressDesignTextSlot) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
