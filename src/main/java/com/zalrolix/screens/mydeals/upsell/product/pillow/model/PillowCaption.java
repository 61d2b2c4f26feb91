/*
 * Holds one pillow caption as a JSON object and exposes its text, original text, size, font,
 * alignment, colour, slot and edit flags through typed getters and setters. These read and write
 * jsonRaw under the key constants. The class also maps font face names to MugCaption.Font values
 * and supplies per-font scale tables, which the font size calculator indexes by font ordinal. A
 * caption is built from a parent item's first template caption slot, from JSON, or from a Parcel.
 * Parcelling, copy and export all go through the JSON string, and the parent reference is not part
 * of that string.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PillowCaption implements Parcelable {


    /**
     * Owning item. The item constructor sets it and copy carries it over, but it is not written to
     * a Parcel.
     */
    protected PillowItem parent;


    /**
     * Property getters read this with opt methods, so an absent key gives an empty string, 0 or
     * false (true for isFirstClick) instead of throwing.
     */
    protected JSONObject jsonRaw;

    //Constants
    public static final String kPageTextContent = "str";
    public static final String kPageTextOriginalContent = "original_str";
    public static final String kPageTextColor = "color";
    public static final String kPageTextAlign = "align";
    public static final String kPageTextVerticalAlign = "verticalAlignment";
    public static final String kPageTextAlignLeft = "left";
    public static final String kPageTextAlignCenter = "center";
    public static final String kPageTextAlignRight = "right";
    public static final String kPageTextVerticalAlignTop = "top";
    public static final String kPageTextVerticalAlignCenter = "center";
    public static final String kPageTextVerticalAlignBottom = "bottom";
    /**
     * Shared by getSize/setSize, which store a letter code, and getFontSize/setFontSize, which
     * store an integer. Reading one form after writing the other gives null or 0.
     */
    public static final String kPageTextFontSize = "size";
    public static final String kPageTextFontName = "face";
    public static final String kPageTextIsLocalEdited = "is_local_edited";
    public static final String kPageTextIsAlignEdited = "is_align_edited";
    public static final String kPageTextIsCutDefault = "is_text_cut_default";
    public static final String kPageTextIsFirstClick = "is_text_first_click";
    public static final String kPageTextReferContent = "refercontent";

    public static final String kPageTextFontSizeLarge = "l";
    public static final String kPageTextFontSizeMedium = "m";
    public static final String kPageTextFontSizeSmall = "s";
    public static final String kPageTextSlotID = "slot";

    public static final float kDefaultFontSize = 11.5f;
    public static final float kFontSizeLargeScale = 1.5217391f;
    public static final float kFontSizeLargeScale_Arial = 1.5130434f;
    public static final float kFontSizeMediumScale = 1.2608696f;
    public static final float kFontSizeMediumScale_Arial = 1.2434783f;
    public static final float kFontSizeSmallScale = 1.0f;

    public enum VerticalAlign {
        TOP(kPageTextVerticalAlignTop), CENTER(kPageTextVerticalAlignCenter), BOTTOM(kPageTextVerticalAlignBottom);

        private String value;

        private VerticalAlign(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matching ignores case; null or an unknown string gives null. CENTER shares the string
         * center with Algin.CENTER.
         */
        public static VerticalAlign fromString(String value) {
            if (value != null) {
                for (VerticalAlign align : VerticalAlign.values()) {
                    if (value.equalsIgnoreCase(align.value)) {
                        return align;
                    }
                }
            }
            return null;
        }
    }

    public enum Algin {
        LEFT(kPageTextAlignLeft), CENTER(kPageTextAlignCenter), RIGHT(kPageTextAlignRight);

        private String value;

        private Algin(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches left, center or right in any case; getAlgin supplies CENTER when this returns
         * null.
         */
        public static Algin fromString(String value) {
            if (value != null) {
                for (Algin algin : Algin.values()) {
                    if (value.equalsIgnoreCase(algin.value)) {
                        return algin;
                    }
                }
            }
            return null;
        }
    }

    public enum Size {
        SMALL(kPageTextFontSizeSmall), MEDIUM(kPageTextFontSizeMedium), BIG(kPageTextFontSizeLarge);

        private String value;

        private Size(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * For example, l maps to BIG and M to MEDIUM, while a numeric size such as 12 gives null.
         */
        public static Size fromString(String value) {
            if (value != null) {
                for (Size size : Size.values()) {
                    if (value.equalsIgnoreCase(size.value)) {
                        return size;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Indexed by MugCaption.Font ordinal. The calculator multiplies its target height by the entry
     * and returns the entry's reciprocal as the text bounding ratio.
     */
    static public final float UIFontSizeScaleArray[] = {
            1.2292317f, 1.4065934f, 1.1690822f, 1.1726501f, 1.2002480f, 1.3818182f, 1.3793551f, 1.7894737f, 1.3483146f, 1.2292317f, 1.2292317f, 1.3793551f
    };

    /**
     * Also indexed by font ordinal. The calculator divides the caption font's entry by the
     * template face's entry.
     */
    static public final float UIFontAdjustScaleArray[] = {1.0f, 1.0952381f, 1.0f, 1.0f, 1.3809524f, 0.95238096f, 0.95238096f, 1.0476191f, 1.0952381f, 0.9238095f, 0.95238096f, 0.95238096f};

    /**
     * Display names matched first by fontNameByNameString; UIFontNameArrayIOS8 holds the face
     * names it matches second, in the same positions.
     */
    static public final String FontNameArray[] = {"Slabo", "Alegreya Sans", "Lora", "Lora Italic", "Niconne", "Playfair", "Playfair Bold", "Hind", "Itim", "Arial"};
    static public final String UIFontNameArray[] = {"slabo13px-regular", "alegreyasanssc-medium", "lora-regular", "lora-italic", "niconne-regular", "playfairdisplay-regular", "playfairDisplay-bold", "hind-regular", "itim-regular", "arial-regular"};
    static public final String UIFontNameArrayIOS8[] = {"slabo13px-regular", "alegreyasanssc-medium", "lora-regular", "lora-italic", "niconne-regular", "playfairdisplay-regular", "playfairDisplay-bold", "hind-regular", "itim-regular", "arial-regular"};

    /**
     * Tries display names first and returns Font.fromString of the matched name. It then tries the
     * lower-case face names and takes the array position as the Font ordinal, so that array must
     * follow Font's declaration order. For example, arial-regular is at position 9 and returns
     * Font.values()[9]. A name found in neither array falls back to Slabo.
     */
    public static MugCaption.Font fontNameByNameString(String fontName) {
        for (String name : PillowCaption.FontNameArray) {
            if (fontName.equalsIgnoreCase(name)) {
                return MugCaption.Font.fromString(name);
            }
        }

        for (int i = 0;i < PillowCaption.UIFontNameArrayIOS8.length; i++) {
            if (fontName.equalsIgnoreCase(PillowCaption.UIFontNameArrayIOS8[i])) {
                return MugCaption.Font.values()[i];
            }
        }
        return MugCaption.Font.Slabo;
    }

    /**
     * BIG and MEDIUM have separate Arial factors; SMALL, and an unset or unknown size, give 1.0.
     */
    public float getTextFontPhysicalScale(MugCaption.Font fontname) {
        Size caption_size = getSize();
        if (null == caption_size)
            return 1.0f;
        switch (caption_size) {
            case BIG: {
                return (fontname == MugCaption.Font.Arial) ? kFontSizeLargeScale_Arial : kFontSizeLargeScale;
            }
            case MEDIUM: {
                return (fontname == MugCaption.Font.Arial) ? kFontSizeMediumScale_Arial : kFontSizeMediumScale;
            }
            case SMALL: {
                return kFontSizeSmallScale;
            }
            default:
                return 1.0f;
        }
    }

    /**
     * Only Arial varies: BIG gives 1.6, and MEDIUM and SMALL give 1.55. Any other font, or no
     * size, gives 1.5.
     */
    public float getLineHeightScale(MugCaption.Font fontname) {
        Size caption_size = getSize();
        if (null == caption_size || fontname != MugCaption.Font.Arial)
            return 1.5f;
        if (caption_size == Size.BIG)
            return 1.6f;
        else if (caption_size == Size.MEDIUM)
            return 1.55f;
        else if (caption_size == Size.SMALL)
            return 1.55f;

        return 1.5f;
    }

    /**
     * Maps a hyphenated face name from a template slot to a display name before lookup. An empty
     * name, a name without a hyphen, and an unlisted hyphenated name all resolve as Hind, so
     * hind-medium also ends up as Hind through the default.
     */
    public static MugCaption.Font StringToFont(String faceName) {
        String nameString = "Hind";
        if (TextUtils.isEmpty(faceName)) {
            nameString = "Hind";

        } else if (faceName.contains("-")) {
            if (faceName.equalsIgnoreCase("Slabo13px-Regular")) {
                nameString = "Slabo";
            } else if (faceName.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
                nameString = "Alegreya Sans";
            } else if (faceName.equalsIgnoreCase("Lora-Regular")) {
                nameString = "Lora";
            } else if (faceName.equalsIgnoreCase("Lora-Italic")) {
                nameString = "Lora Italic";
            } else if (faceName.equalsIgnoreCase("Niconne-Regular")) {
                nameString = "Niconne";
            } else if (faceName.equalsIgnoreCase("PlayfairDisplay-Regular")) {
                nameString = "Playfair";
            } else if (faceName.equalsIgnoreCase("PlayfairDisplay-Bold")) {
                nameString = "Playfair Bold";
            } else if (faceName.equalsIgnoreCase("Hind-Regular")) {
                nameString = "Hind";
            } else if (faceName.equalsIgnoreCase("Itim-Regular")) {
                nameString = "Itim";
            }else if(faceName.equalsIgnoreCase("abrilfatface-regular")){
                nameString = "Abrilfatface";
            }else if(faceName.equalsIgnoreCase("amaticasc-bold")){
                nameString = "Amaticasc Bold";
            }
        }

        return MugCaption.Font.fromString(nameString);
    }

    //Constructors
    public PillowCaption() {}

    /**
     * Seeds the caption from the template's first caption slot only; with no template or no slots
     * the JSON stays empty.
     */
    public PillowCaption(PillowItem item) {
        super();

        setParent(item);
        jsonRaw = new JSONObject();

        try {
            PillowTemplate template = item.getLayoutTemplate();
            if (template != null) {
                ArrayList<PillowCaptionSlot> captionSlotList = template.getCaptionSlots();
                if (captionSlotList != null && captionSlotList.size() > 0) {
                    PillowCaptionSlot firstCaptionSlot = captionSlotList.get(0);

                    // A slot align that Algin does not recognise is skipped, so getAlgin later
                    // reads CENTER.
                    Algin firstAlgin = Algin.fromString(firstCaptionSlot.align);
                    if (firstAlgin != null) {
                        setAlgin(firstAlgin);
                    }
                    // Font, colour and slot name are written in this order; a JSONException from
                    // any setter skips the ones after it.
                    setFont(StringToFont(firstCaptionSlot.face));
                    setColor(CommonUtils.hexStringForColor(firstCaptionSlot.color));
                    setSlotName(firstCaptionSlot.pslotName);
                }
            }
        }catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public PillowCaption(JSONObject json) {
        super();

        //Strip out \u00A4 that some text contains
        String jsonString = json.toString();
        jsonString = jsonString.replaceAll("\\u00A4", "");
        try {
            jsonRaw = new JSONObject(jsonString);

            // Removes every leading newline, so two newlines followed by Hi leave just Hi;
            // newlines later in the text stay.
            String content = getContent();
            while (!TextUtils.isEmpty(content) && content.startsWith("\n")) {
                content = content.replaceFirst("\n", "");
            }
            setContent(content);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads back the string written by writeToParcel. A null string leaves jsonRaw null, and
     * parent is not restored here.
     */
    protected PillowCaption(Parcel in) {
        String s = in.readString();
        if (s != null) {
            try {
                jsonRaw = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The clone gets this caption's parent and a freshly parsed jsonRaw, so edits to one caption's
     * JSON do not reach the other.
     */
    public PillowCaption copy() {
        PillowCaption clone = CommonUtils.copy(this, CREATOR);
        clone.setParent(parent);
        try {
            clone.jsonRaw = new JSONObject(jsonRaw.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return clone;
    }

    protected void save() {

    }

    public JSONObject getJsonRaw() {
        return jsonRaw;
    }

    public PillowItem getParent() {
        return parent;
    }

    public void setParent(PillowItem p) {
        parent = p;
    }

    public String getSlotName() {
        return jsonRaw.optString(kPageTextSlotID);
    }

    public void setSlotName(String slotname) throws JSONException {
        jsonRaw.put(kPageTextSlotID, slotname);
    }

    public String getContent() {
        return jsonRaw.optString(kPageTextContent);
    }

    public void setContent(String content) throws JSONException {
        jsonRaw.put(kPageTextContent, content);
    }

    /**
     * Once the text-cut flag is set, later calls are ignored, so the content recorded before the
     * cut is kept.
     */
    public void setOriginalContent(String content) {
        if(!isTextCut()) {
            try {
                jsonRaw.put(kPageTextOriginalContent, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getOriginalContent(){
        return jsonRaw.optString(kPageTextOriginalContent);
    }

    public Size getSize() {
        return Size.fromString(jsonRaw.optString(kPageTextFontSize));
    }

    public void setSize(Size size) throws JSONException {
        jsonRaw.put(kPageTextFontSize, size.getValue());
    }

    public int getFontSize() {
        return jsonRaw.optInt(kPageTextFontSize);
    }

    public void setFontSize(int size) throws JSONException {
        jsonRaw.put(kPageTextFontSize, size);
    }

    /**
     * Uses the same mapping as StringToFont and also reads hind-medium as Hind. Unlike
     * StringToFont, it passes names without a hyphen and unlisted hyphenated names through
     * unchanged, and it passes an empty name on as is instead of defaulting to Hind.
     */
    public MugCaption.Font getFont() {
        String fontName = jsonRaw.optString(kPageTextFontName);
        String nameString = fontName;
        if (TextUtils.isEmpty(fontName)) {
            nameString = fontName;
        } else if (fontName.contains("-")) {
            if (fontName.equalsIgnoreCase("Slabo13px-Regular")) {
                nameString = "Slabo";
            } else if (fontName.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
                nameString = "Alegreya Sans";
            } else if (fontName.equalsIgnoreCase("Lora-Regular")) {
                nameString = "Lora";
            } else if (fontName.equalsIgnoreCase("Lora-Italic")) {
                nameString = "Lora Italic";
            } else if (fontName.equalsIgnoreCase("Niconne-Regular")) {
                nameString = "Niconne";
            } else if (fontName.equalsIgnoreCase("PlayfairDisplay-Regular")) {
                nameString = "Playfair";
            } else if (fontName.equalsIgnoreCase("PlayfairDisplay-Bold")) {
                nameString = "Playfair Bold";
            } else if (fontName.equalsIgnoreCase("Hind-Regular") || fontName.equalsIgnoreCase("hind-medium")) {
                nameString = "Hind";
            } else if (fontName.equalsIgnoreCase("Itim-Regular")) {
                nameString = "Itim";
            }else if (fontName.equalsIgnoreCase("abrilfatface-regular")) {
                nameString = "Abrilfatface";
            }else if (fontName.equalsIgnoreCase("amaticasc-bold")) {
                nameString = "Amaticasc Bold";
            }
        }

        return MugCaption.Font.fromString(nameString);
    }

    public void setFont(MugCaption.Font font) throws JSONException {
        jsonRaw.put(kPageTextFontName, font.getValue());
    }

    public Algin getAlgin() {
        // A missing or unknown align reads as centered.
        Algin algin = Algin.fromString(jsonRaw.optString(kPageTextAlign));
        return algin != null ? algin : Algin.CENTER;
    }

    public void setAlgin(Algin algin) throws JSONException {
        jsonRaw.put(kPageTextAlign, algin.getValue());
    }

    /**
     * Unlike getAlgin, returns null when the key is missing or unknown.
     */
    public VerticalAlign getVerticalAlign() {
        return VerticalAlign.fromString(jsonRaw.optString(kPageTextVerticalAlign));
    }

    public void setVerticalAlign(VerticalAlign vAlign) throws JSONException {
        jsonRaw.put(kPageTextVerticalAlign, vAlign.getValue());
    }

    public String getColor() {
        return jsonRaw.optString(kPageTextColor);
    }

    public void setColor(String color) throws JSONException {
        jsonRaw.put(kPageTextColor, color);
    }

    public void setIsLocalEdited(boolean value) throws JSONException {
        jsonRaw.put(kPageTextIsLocalEdited, value);
    }

    public boolean isLocalEdited() {
        return jsonRaw.optBoolean(kPageTextIsLocalEdited);
    }

    public void setIsAlignEdited(boolean value) throws JSONException {
        jsonRaw.put(kPageTextIsAlignEdited, value);
    }

    public boolean isAlignEdited() {
        return jsonRaw.optBoolean(kPageTextIsAlignEdited);
    }

    public void setIsTextCut(boolean value) throws JSONException {
        jsonRaw.put(kPageTextIsCutDefault, value);
    }

    public boolean isTextCut() {
        return jsonRaw.optBoolean(kPageTextIsCutDefault);
    }

    /**
     * Defaults to true when the key was never written; the other flags default to false.
     */
    public boolean isFirstClick() {
        return jsonRaw.optBoolean(kPageTextIsFirstClick, true);
    }

    public void setIsFirstClick(boolean value) throws JSONException {
        jsonRaw.put(kPageTextIsFirstClick, value);
    }

    /**
     * Returns an independent copy parsed from the JSON string. If that parse fails, the live
     * jsonRaw is returned instead, and changes to it then affect this caption.
     */
    public JSONObject exportJSONObject() {
        JSONObject exportJsonObject;
        try {
            exportJsonObject = new JSONObject(jsonRaw.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
            exportJsonObject = jsonRaw;
        }
        return exportJsonObject;
    }

    public String getReferContent() {
        return jsonRaw.optString(kPageTextReferContent);
    }

    public void setReferContent(String content) throws JSONException {
        jsonRaw.put(kPageTextReferContent, content);
    }

    /* Parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole caption travels as one JSON string, or as null when jsonRaw is unset.
        dest.writeString(jsonRaw == null ? null : jsonRaw.toString());
    }

    public static final Creator<PillowCaption> CREATOR = new Creator<PillowCaption>() {
        @Override
        public PillowCaption createFromParcel(Parcel in) {
            return new PillowCaption(in);
        }

        @Override
        public PillowCaption[] newArray(int size) {
            return new PillowCaption[size];
        }
    };
}
