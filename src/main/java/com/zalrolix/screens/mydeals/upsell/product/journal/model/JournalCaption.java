/*
 * Wraps one journal caption as a JSONObject and reads and writes its slot, text, font, alignment,
 * color, size and edit flags as keys of that object. A caption is built in one of three ways:
 * empty from a parent item, taking defaults from the first caption slot of the parent's layout
 * template; from existing JSON; or from a Parcel, which carries only the JSON text. The parent
 * link lives outside the JSON, so it does not survive a Parcel, and copy sets it again.
 * exportJSONObject and copy both hand out a freshly parsed JSON object rather than the live one.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JournalCaption
        implements Parcelable {

    public static final Parcelable.Creator<JournalCaption> CREATOR = new Parcelable.Creator<JournalCaption>() {
        @Override
        public JournalCaption createFromParcel(final Parcel in) {
            return new JournalCaption(in);
        }

        @Override
        public JournalCaption[] newArray(final int size) {
            return new JournalCaption[size];
        }
    };
    /**
     * Owning item. The parent-based constructor reads its layout template, and copy carries it
     * over, but it is never written to a Parcel.
     */
    protected JournalItem parent;
    /**
     * Backing store for every property. It is null after the no-argument constructor, or when the
     * JSON or Parcel constructor could not parse its input.
     */
    protected JSONObject jsonRaw;


    /**
     * Caption JSON keys
     */
    // verticalAlignment （top,center,bottom）
    public static final String kPageTextVerticalAlignTop                = "top";
    public static final String kPageTextVerticalAlignCenter             = "center";
    public static final String kPageTextVerticalAlignBottom             = "bottom";
    public static final String kPageTextSlotID                          = "slot";
    public static final String kPageTextContent                         = "str";
    public static final String kPageTextOriginalContent                 = "original_str";
    public static final String kPageTextFontName                        = "face";
    public static final String kPageTextAlign                           = "align";
    public static final String kPageTextVerticalAlign                   = "verticalAlignment";
    public static final String kPageTextAlignLeft                       = "left";
    public static final String kPageTextAlignCenter                     = "center";
    public static final String kPageTextAlignRight                      = "right";
    public static final String kPageTextColor                           = "color";
    /**
     * Boolean flag keys. Their getters use optBoolean, so a missing key reads as false, except
     * is_text_first_click.
     */
    public static final String kPageTextIsLocalEdited                   = "is_local_edited";
    public static final String kPageTextIsFirstClick                = "is_text_first_click";
    /**
     * Once this flag is true, setOriginalContent stops overwriting the stored original text.
     */
    public static final String kPageTextIsCutDefault               = "is_text_cut_default";
    public static final String kPageTextIsAlignEdited                    = "is_align_edited";
    /**
     * This key holds either a letter code written by setSize or a number written by setFontSize.
     * getSize returns null for a number, and getFontSize returns 0 for a letter code.
     */
    public static final String kPageTextFontSize                        = "size";
    public static final String kPageTextFontSizeLarge                   = "l";
    public static final String kPageTextFontSizeMedium                  = "m";
    public static final String kPageTextFontSizeSmall                   = "s";

    public static final String kPageTextReferContent                    = "refercontent";
    /**
     * Scale factors per size code, read by getTextFontPhysicalScale; the _Arial variants apply
     * only when the font passed in is Arial.
     */
    public static final float kFontSizeLargeScale = 1.5217391f;
    public static final float kFontSizeLargeScale_Arial = 1.5130434f;
    public static final float kFontSizeMediumScale = 1.2608696f;
    public static final float kFontSizeMediumScale_Arial = 1.2434783f;

    public static final float kFontSizeSmallScale = 1.00f;
    public static final float kDefaultFontSize = 11.5f;

    public static final String[] UIFontNameArray = {"slabo13px-regular", "alegreyasanssc-medium", "lora-regular", "lora-italic", "niconne-regular", "playfairdisplay-regular", "playfairDisplay-bold", "hind-regular", "itim-regular", "arial-regular"};
    /**
     * fontNameByNameString uses the index of a match here as an index into
     * MugCaption.Font.values(), so the order of this array must line up with that enum.
     */
    public static final String[] UIFontNameArrayIOS8 = {"slabo13px-regular", "alegreyasanssc-medium", "lora-regular", "lora-italic", "niconne-regular", "playfairdisplay-regular", "playfairDisplay-bold", "hind-regular"
            , "itim-regular", "arial-regular"};
    /**
     * Display names, matched case-insensitively by fontNameByNameString and passed to
     * MugCaption.Font.fromString.
     */
    public static final String[] FontNameArray = {"Slabo", "Alegreya Sans", "Lora", "Lora Italic", "Niconne", "Playfair", "Playfair Bold", "Hind", "Itim", "Arial"};

    /**
     * Maps the text of the verticalAlignment key to a constant. fromString ignores case and
     * returns null for null or unknown text: "Bottom" gives BOTTOM, while "middle" gives null.
     */
    public enum VerticalAlign {
        TOP(kPageTextVerticalAlignTop),
        CENTER(kPageTextVerticalAlignCenter),
        BOTTOM(kPageTextVerticalAlignBottom);


        private String value;

        VerticalAlign(String v) {
            value = v;
        }

        public static VerticalAlign fromString(String args) {
            if (args != null) {
                for (VerticalAlign type : VerticalAlign.values()) {
                    if (args.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Uses the same lookup for the align key: left, center or right in any case, and null for
     * anything else.
     */
    public enum Algin {
        LEFT(kPageTextAlignLeft),
        CENTER(kPageTextAlignCenter),
        RIGHT(kPageTextAlignRight);


        private String value;

        Algin(String v) {
            value = v;
        }

        public static Algin fromString(String args) {
            if (args != null) {
                for (Algin type : Algin.values()) {
                    if (args.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The letter codes s, m and l map to SMALL, MEDIUM and BIG. fromString gives null for anything
     * else, including a number stored by setFontSize.
     */
    public enum Size {
        SMALL(kPageTextFontSizeSmall),
        MEDIUM(kPageTextFontSizeMedium),
        BIG(kPageTextFontSizeLarge);


        private String value;

        Size(String v) {
            value = v;
        }

        public static Size fromString(String args) {
            if (args != null) {
                for (Size type : Size.values()) {
                    if (args.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Leaves jsonRaw null; it has to be set before any getter or setter here is used.
     */
    public JournalCaption() {
    }

    /**
     * parent must not be null. The caption starts from an empty JSON object, and when the template
     * has caption slots it copies the first slot's alignment, font, color and slot name. If one of
     * these puts throws, the error is printed and the keys set before it stay in place.
     */
    public JournalCaption(JournalItem parent) {
        setParent(parent);

        this.jsonRaw = new JSONObject();
        try {
            JournalTemplate layoutTemplate = parent.getLayoutTemplate();
            if(layoutTemplate != null) {
                ArrayList<CaptionSlot> captionSlots = layoutTemplate.getCaptionSlots();
                if (captionSlots != null && captionSlots.size() > 0) {
                    CaptionSlot captionSlot = captionSlots.get(0);
                    // An unrecognised align value leaves the key absent, so getAlgin returns null
                    // for this caption.
                    Algin algin = Algin.fromString(captionSlot.align);
                    if (algin != null) {
                        setAlgin(algin);
                    }
                    setFont(StringToFont(captionSlot.face));
                    setColor(CommonUtils.hexStringForColor(captionSlot.color));
                    setSlotName(captionSlot.pslotName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JournalCaption(JSONObject json) {
        // Removes every U+00A4 character from the serialized text and parses the result again, so
        // the passed object is not modified and this caption never holds that character.
        String jsonStr = json.toString().replaceAll("\\u00A4", "");
        try {
            this.jsonRaw = new JSONObject(jsonStr);

            //remove the extra line break in content
            String content = getContent();
            // Strips leading newlines one at a time, so "\n\nHi" becomes "Hi" and text made only
            // of newlines becomes empty. setContent runs even when nothing was stripped, so the
            // str key is always present afterwards, set to "" if it was missing.
            while (!TextUtils.isEmpty(content) && content.startsWith("\n")){
                content = content.replaceFirst("\n", "");
            }
            setContent(content);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the JSON text comes through the Parcel. parent stays null, and jsonRaw stays null when
     * the string is null or cannot be parsed.
     */
    protected JournalCaption(Parcel in) {
        String jsonString = in.readString();
        if (jsonString != null) {
            try {
                this.jsonRaw = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a template face name to a display name, ignoring case, and then to the enum. Names
     * without a hyphen, as well as empty, null and unlisted names, fall back to Hind:
     * "lora-italic" gives Lora Italic, but "Lora" gives Hind.
     */
    public static MugCaption.Font StringToFont(String fontName) {
        String fontNameResult;

        if (!TextUtils.isEmpty(fontName) && fontName.contains("-")) {
            if (fontName.equalsIgnoreCase("Slabo13px-Regular")) {
                fontNameResult = "Slabo";
            } else if (fontName.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
                fontNameResult = "Alegreya Sans";
            } else if (fontName.equalsIgnoreCase("Lora-Regular")) {
                fontNameResult = "Lora";
            } else if (fontName.equalsIgnoreCase("Lora-Italic")) {
                fontNameResult = "Lora Italic";
            } else if (fontName.equalsIgnoreCase("Niconne-Regular")) {
                fontNameResult = "Niconne";
            } else if (fontName.equalsIgnoreCase("PlayfairDisplay-Regular")) {
                fontNameResult = "Playfair";
            } else if (fontName.equalsIgnoreCase("PlayfairDisplay-Bold")) {
                fontNameResult = "Playfair Bold";
            } else if (fontName.equalsIgnoreCase("Hind-Regular")) {
                fontNameResult = "Hind";
            } else if (fontName.equalsIgnoreCase("Itim-Regular")) {
                fontNameResult = "Itim";
            } else if (fontName.equalsIgnoreCase("abrilfatface-regular")) {
                fontNameResult = "Abrilfatface";
            } else if (fontName.equalsIgnoreCase("amaticasc-bold")) {
                fontNameResult = "Amaticasc Bold";
            } else {
                fontNameResult = "Hind";
            }
        } else {
            fontNameResult = "Hind";
        }
        return MugCaption.Font.fromString(fontNameResult);
    }

    /**
     * fontName must not be null. Display names are tried first, then the lower-case identifiers by
     * their position in UIFontNameArrayIOS8, with Slabo as the fallback. For example,
     * "itim-regular" is at index 8, so it returns the ninth constant of MugCaption.Font.
     */
    public static MugCaption.Font fontNameByNameString(String fontName) {
        for (String fp : JournalCaption.FontNameArray) {
            if (fontName.equalsIgnoreCase(fp)) {
                return MugCaption.Font.fromString(fp);
            }
        }
        for (int k = 0; k < JournalCaption.UIFontNameArrayIOS8.length; k++) {
            if (fontName.equalsIgnoreCase(JournalCaption.UIFontNameArrayIOS8[k])) {
                return MugCaption.Font.values()[k];
            }
        }
        return MugCaption.Font.Slabo;// default fontname
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the JSON text, or null when there is no JSON; parent is left out.
        dest.writeString(this.jsonRaw == null ? null : this.jsonRaw.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public JournalCaption copy() {
        // CommonUtils.copy builds the new instance through CREATOR. parent, which the parcelled
        // form lacks, is set afterwards, and jsonRaw is replaced with a fresh parse so that edits
        // to the copy do not reach this caption.
        JournalCaption copy = CommonUtils.copy(this, CREATOR);
        copy.setParent(parent);
        try {
            copy.jsonRaw = new JSONObject(jsonRaw.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public JSONObject getJsonRaw() {
        return this.jsonRaw;
    }


    public JournalItem getParent() {
        return this.parent;
    }

    public void setParent(JournalItem parent) {
        this.parent = parent;
    }

    public String getSlotName() {
        // Like the other string getters here, this uses optString, so a missing key reads as ""
        // rather than null.
        return this.jsonRaw.optString(JournalCaption.kPageTextSlotID);
    }

    // without commit
    public void setSlotName(String slotName) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextSlotID, slotName);
    }

    public String getContent() {
        return this.jsonRaw.optString(JournalCaption.kPageTextContent);
    }

    // without commit
    public void setContent(String content) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextContent, content);
    }

    public String getOriginalContent() {
        return this.jsonRaw.optString(JournalCaption.kPageTextOriginalContent);
    }

    public void setOriginalContent(String content) {
        // Once the text is flagged as cut, the stored original is frozen and later calls are
        // ignored. A JSONException is printed instead of thrown.
        if (!isTextCut()) {
            try {
                this.jsonRaw.put(JournalCaption.kPageTextOriginalContent, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Size getSize() {
        String size = this.jsonRaw.optString(JournalCaption.kPageTextFontSize);
        return Size.fromString(size);
    }

    public void setSize(Size size) throws JSONException {
        // size must not be null. Its letter code replaces any number stored by setFontSize under
        // the same key.
        this.jsonRaw.put(JournalCaption.kPageTextFontSize, size.getValue());
    }

    public int getFontSize() {
        // Returns 0 when the key is missing or holds a letter code.
        return this.jsonRaw.optInt(JournalCaption.kPageTextFontSize);
    }

    public void setFontSize(int size) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextFontSize, size);
    }

    public MugCaption.Font getFont() {
        // The empty string and hyphenated names go through the same table as StringToFont, which
        // here also maps hind-medium to Hind. Any other name is passed on unchanged, so a stored
        // "Lora" stays Lora, whereas StringToFont would give Hind.
        String fontName = this.jsonRaw.optString(JournalCaption.kPageTextFontName);
        String fontNameResult;
        if (TextUtils.isEmpty(fontName) || fontName.contains("-")) {
            if (fontName.equalsIgnoreCase("Slabo13px-Regular")) {
                fontNameResult = "Slabo";
            } else if (fontName.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
                fontNameResult = "Alegreya Sans";
            } else if (fontName.equalsIgnoreCase("Lora-Regular")) {
                fontNameResult = "Lora";
            } else if (fontName.equalsIgnoreCase("Lora-Italic")) {
                fontNameResult = "Lora Italic";
            } else if (fontName.equalsIgnoreCase("Niconne-Regular")) {
                fontNameResult = "Niconne";
            } else if (fontName.equalsIgnoreCase("PlayfairDisplay-Regular")) {
                fontNameResult = "Playfair";
            } else if (fontName.equalsIgnoreCase("PlayfairDisplay-Bold")) {
                fontNameResult = "Playfair Bold";
            } else if (fontName.equalsIgnoreCase("Hind-Regular") || fontName.equalsIgnoreCase("hind-medium")) {
                fontNameResult = "Hind";
            } else if (fontName.equalsIgnoreCase("Itim-Regular")) {
                fontNameResult = "Itim";
            } else if (fontName.equalsIgnoreCase("abrilfatface-regular")) {
                fontNameResult = "Abrilfatface";
            } else if (fontName.equalsIgnoreCase("amaticasc-bold")) {
                fontNameResult = "Amaticasc Bold";
            } else {
                fontNameResult = fontName;
            }
        } else {
            fontNameResult = fontName;
        }
        return MugCaption.Font.fromString(fontNameResult);
    }

    // without commit
    public void setFont(MugCaption.Font font) throws JSONException {
        // font must not be null.
        this.jsonRaw.put(JournalCaption.kPageTextFontName, font.getValue());
    }

    public Algin getAlgin() {
        String algin = this.jsonRaw.optString(JournalCaption.kPageTextAlign);
        return Algin.fromString(algin);
    }

    // without commit
    public void setAlgin(Algin algin) throws JSONException {
        // algin must not be null; the same applies to setVerticalAlign and its argument.
        this.jsonRaw.put(JournalCaption.kPageTextAlign, algin.getValue());
    }

    public VerticalAlign getVerticalAlign() {
        String align = this.jsonRaw.optString(JournalCaption.kPageTextVerticalAlign);
        return VerticalAlign.fromString(align);
    }

    // without commit
    public void setVerticalAlign(VerticalAlign align) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextVerticalAlign, align.getValue());
    }

    public String getColor() {
        return this.jsonRaw.optString(JournalCaption.kPageTextColor);
    }

    // without commit
    public void setColor(String color) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextColor, color);
    }

    // without commit
    public void setIsLocalEdited(boolean isLocalEdit) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextIsLocalEdited, isLocalEdit);
    }

    public boolean isLocalEdited() {
        return this.jsonRaw.optBoolean(JournalCaption.kPageTextIsLocalEdited);
    }

    // without commit
    public void setIsAlignEdited(boolean isAlignEdited) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextIsAlignEdited, isAlignEdited);
    }

    public boolean isAlignEdited() {
        return this.jsonRaw.optBoolean(JournalCaption.kPageTextIsAlignEdited);
    }

    // without commit
    public void setIsTextCut(boolean isCut) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextIsCutDefault, isCut);
    }

    public boolean isTextCut() {
        return this.jsonRaw.optBoolean(JournalCaption.kPageTextIsCutDefault);
    }

    public boolean isFirstClick() {
        // Defaults to true when the key is absent, so a caption without the flag reports true
        // until false is stored.
        return this.jsonRaw.optBoolean(JournalCaption.kPageTextIsFirstClick, true);
    }

    public void setIsFirstClick(boolean isFirstClick) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextIsFirstClick, isFirstClick);
    }

    public JSONObject exportJSONObject() {
        JSONObject newJSONObject = null;
        try {
            // Returns a separate parse of the JSON text, so changes to the result do not reach
            // this caption; if that parse fails, the live object itself is returned.
            newJSONObject = new JSONObject(this.jsonRaw.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonRaw;
        }
        return newJSONObject;
    }

    // 文字物理尺寸除以点尺寸
    public float getTextFontPhysicalScale(MugCaption.Font fontName) {
        // Stays 1.0 when no letter code is stored, for example when the key holds a number. With
        // size "m", Arial gets kFontSizeMediumScale_Arial and every other font gets
        // kFontSizeMediumScale; SMALL always gets kFontSizeSmallScale.
        float psize = 1.0f;
        Size size = getSize();
        if (size != null) {
            switch (size) {
                case BIG:
                    psize = fontName == MugCaption.Font.Arial ? JournalCaption.kFontSizeLargeScale_Arial : JournalCaption.kFontSizeLargeScale;
                    break;
                case MEDIUM:
                    psize = fontName == MugCaption.Font.Arial ? JournalCaption.kFontSizeMediumScale_Arial : JournalCaption.kFontSizeMediumScale;
                    break;
                default:
                    psize = JournalCaption.kFontSizeSmallScale;
                    break;
            }
        }
        return psize;
    }

    // physical line height scale
    public float getLineHeightScale(MugCaption.Font fontName) {
        Size size = getSize();
        // Only Arial with a recognised size code gets its own factor. Every other font, or a
        // missing or numeric size, falls through to 1.50.
        if (size != null && fontName == MugCaption.Font.Arial) {
            if (size == Size.BIG) {
                return 1.60f;
            } else if (size == Size.MEDIUM) {
                return 1.55f;
            } else if (size == Size.SMALL) {
                return 1.55f;
            }
        }
        return 1.50f;
    }

    public String getReferContent() {
        // Stored under the refercontent key; reads "" when the key is absent.
        return this.jsonRaw.optString(JournalCaption.kPageTextReferContent);
    }

    public void setReferContent(String content) throws JSONException {
        this.jsonRaw.put(JournalCaption.kPageTextReferContent, content);
    }

    protected void save() {

    }

}
