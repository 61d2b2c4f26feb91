/*
 * Adds text settings to a photo slot: font, spacing, alignment, colour keys, caption kind and a
 * referenced slot name. It also provides two checks on its string fields.
 */
package com.zalrolix.wrenda.mode;

import android.text.TextUtils;

public class WDCaptionSlot extends WDPhotoSlot {
    private static final long serialVersionUID = 1L;


    /**
     * Caption type in Java layer.
     */
    public enum CaptionType {
        Like("like"),
        Comments("comments"),
        Location("location"),
        Date("date"),
        Normal("normal");

        private String value;

        CaptionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches the stored value ignoring case, so "Date" and "date" both give Date. Null or
         * unmatched text returns null rather than Normal.
         */
        public static CaptionType fromString(String text) {
            if (text != null) {
                for (CaptionType type : CaptionType.values()) {
                    if (text.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }
    public boolean isMultiLine  = false;
    public WDCaption.Size font_size;
    public String defaultColor;
    public double leading;
    public String font_face;
    public String font_text;
    public String place_holder;
    public double text_leading;
    public int    tracking;
    public float  maxFontScale;
    public WDCaption.Algin         AlignType;
    public WDCaption.VerticalAlign VerticalAlignType;
    public boolean isFoilText = false;
    public String  backgroundColorKey;
    public float texttopoffset;
    public String captionTitleSId;
    public CaptionType  captionType;
    public String   attr;
    public String refPhotoSlotName;

    /**
     * Returns false for both a null key and an empty key.
     */
    public boolean hasBackgroundKey() {
        return (!TextUtils.isEmpty(backgroundColorKey));
    }

    /**
     * Case-sensitive, unlike fromString: only an attr of exactly "emoji_only" counts, and a null
     * attr gives false.
     */
    public boolean isEmojiOnly() {
        return (!TextUtils.isEmpty(attr) && attr.equals("emoji_only"));
    }
}
