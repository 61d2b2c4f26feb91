package com.zalrolix.calendar.mode;

import android.text.TextUtils;

/**
 * Caption Slot Class defines the customized caption captions type in the template json file
 * place_holder:Like		default_color:000000-0		backgroundcolor:#fef300
 * place_holder:Comments
 * place_holder:Location	default_color:000000-0		type:text_with_emoji	font_face:Montserrat-Regular_0	font_text:Montserrat-Regular
 * place_holder:Date		default_color:000000-0		font_face:Montserrat-Regular_0	font_text:Montserrat-Regular
 * place_holder:noclass		default_color:000000-0		font_face:Montserrat-Regular_0		font_size:20	font_text:Montserrat-Regular
 */

public class CALCaptionSlot extends CALPhotoSlot {
    /**
     * Changing this value makes previously serialized slot data fail to deserialize.
     */
    private static final long serialVersionUID = 1;

    public String place_holder;
    public String attr;  //attribute, emoji_only,
    public String refPhotoSlotName;  //ref_name
    public String defaultColor;  //default_color

    public String font_face;
    public String font_text;
    public CALCaption.Size font_size;

    public double leading;
    public double text_leading;
    public String captionTitleSId;
    public CaptionType captionType; //enum
    public float texttopoffset; //top_offset
    public String backgroundColorKey;

    //----------foil text ------------
    public String foilTextPatternName;

    //----------Properties updated based on textFit properties-----------
    public CALCaption.Algin AlignType;
    public CALCaption.VerticalAlign VerticalAlignType;

    public int tracking;
    public boolean isMultiLine = false;

    public float maxFontScale;

    public boolean hasBackgroundKey(){
        return !TextUtils.isEmpty(backgroundColorKey);
    }

    /**
     * True only for the exact, case-sensitive value "emoji_only". A null or empty attr gives
     * false.
     */
    public boolean isEmojiOnly(){
        return !TextUtils.isEmpty(attr) && attr.equals("emoji_only");
    }

    public static enum CaptionType {
        Like("like"), Comments("comments"), Location("location"), Date("date"), Normal("normal");

        private String value;

        CaptionType(String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches the lowercase values case-insensitively. Null or unknown text returns null
         * rather than Normal, so callers must handle null.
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
}
