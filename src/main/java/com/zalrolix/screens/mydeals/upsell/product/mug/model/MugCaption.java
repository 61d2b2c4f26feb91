/*
 * Holds one text caption of a mug product as a JSON object, jsonRaw, keyed by the kPageText
 * constants, with typed getters and setters that read and write that object in place. A caption is
 * built with no JSON, seeded from the first or a given caption slot of the parent item's template,
 * or parsed from saved JSON. The nested enums turn the stored strings back into Size, Font and
 * alignment values. Parceling and copy() carry only jsonRaw, and copy() sets the parent again
 * afterwards. The static tables and scale methods supply font names and per-size factors.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class MugCaption implements Parcelable {

    /**
     * Stored under the size key as its one-letter value; fromString matches case-insensitively and
     * returns null for null or unknown input, e.g. "M" gives MEDIUM while "14" gives null.
     */
    static public enum Size {
        SMALL("s"), MEDIUM("m"), BIG("l");

        private String value;

        private Size(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        static public Size fromString(String v) {
            if (v != null)
                for (Size s : Size.values()) {
                    if (v.equalsIgnoreCase(s.value))
                        return s;
                }
            return null;
        }
    }


    /**
     * The value is the display name that setFont stores under the face key; the first ten
     * constants must keep the same order as UIFontNameArrayIOS8, because fontNameByNameString
     * picks a constant by that array's index.
     */
    static public enum Font {
        Slabo("Slabo"), //Slabo13px-Regular
        AlegreyaSans("Alegreya Sans"), //AlegreyaSansSC-Medium
        Lora("Lora"),  //Lora-Regular
        LoraItalic("Lora Italic"), //Lora-Italic
        Niconne("Niconne"), //Niconne-Regular
        Playfair("Playfair"), //PlayfairDisplay-Regular
        PlayfairBold("Playfair Bold"), //PlayfairDisplay-Bold
        Hind("Hind"), //Hind-Regular
        Itim("Itim"), //Itim-Regular
        Arial("Arial"),

        Abrilfatface("Abrilfatface"),
        AmaticascBold("Amaticasc Bold"),
        Caslon("Caslonbt"),
        Elegagarmnd("Elegagarmnd"),
        CaslonOld("Caslonold"),
        Swiss("Swiss"),
        Aldine("Aldine401bt"),
        TheSaturday("Thesaturday Regular"),
        GeometricSlab("Geometric Slab"),
        Aldine401BTBold("Aldine401BT Bold"),
        HindMedium("Hind Medium");
        private String value;

        private Font(String value) {
            this.value = value;

        }

        public String getValue() {
            return value;
        }

        public static Font fromString(String v) {
            if (v != null)
                for (Font s : Font.values()) {
                    if (v.equalsIgnoreCase(s.value))
                        return s;
                }
            return null;
        }
    }

    /**
     * Parsed by the same rule as Size, case-insensitive on the value and null when nothing
     * matches; getAlgin turns that null into CENTER.
     */
    static public enum Algin {
        LEFT("left"), CENTER("center"), RIGHT("right");

        private String value;

        private Algin(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public static Algin fromString(String v) {
            if (v != null)
                for (Algin s : Algin.values()) {
                    if (v.equalsIgnoreCase(s.value))
                        return s;
                }
            return null;
        }
    }

    /**
     * Parsed the same way, but getVerticalAlign passes a null result through with no default.
     */
    static public enum VerticalAlign {
        TOP("top"), CENTER("center"), BOTTOM("bottom");

        private String value;

        private VerticalAlign(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public static VerticalAlign fromString(String v) {
            if (v != null)
                for (VerticalAlign s : VerticalAlign.values()) {
                    if (v.equalsIgnoreCase(s.value))
                        return s;
                }
            return null;
        }
    }

    /**
     * Entries are positional: per their own comments, the first three match the Size constants and
     * the rest match font faces, so inserting an entry shifts every later index.
     */
    public final static float[] UIFontSizeScaleArray = new float[]{
            1.2292317f, //		SMALL("s"),

            1.4065934f, //	 	MEDIUM("m"),

            1.1690822f, //		BIG("l");


            1.1726501f, //  Slabo13px-Regular
            1.2002480f, //	AlegreyaSansSC-Medium
            1.3818182f, //	Lora-Regular
            1.3793551f, //	Lora-Italic
            1.7894737f, //	Niconne-Regular
            1.3483146f, //	PlayfairDisplay-Regular
            1.2292317f, //  PlayfairDisplay-Bold
            1.2292317f, //  Hind-Regular
            1.3793551f, //	Itim-Regular
            1.7894737f, //	abrilfatface-regular
            1.7894737f, //	amaticasc-bold
            1.7894737f, //	CaslonBT
            1.7894737f, //	ElegaGarmndBT-Bold
            1.7894737f, //	CaslonOldFaceBT
            1.7894737f, //	Swiss721BT
            1.7894737f, //	Aldine401BT
            1.7894737f, //	TheSaturday-Regular

    };

    public final static float[] UIFontAdjustScaleArray = new float[]{
            1.0f,
            1.0952381f,
            1.0f,

            1.0f,
            1.3809524f,
            0.95238096f,
            0.95238096f,
            1.0476191f,
            1.0952381f,
            0.9238095f,
            0.95238096f,
            0.95238096f,
            1.0476191f,
            1.0476191f,
            1.0476191f,
            1.0476191f,
            1.0476191f,
            1.0476191f,
            1.0476191f,

    };

    /**
     * Display names of the first ten Font constants in enum order; fontNameByNameString tries
     * these first and returns the constant through Font.fromString.
     */
    final static public String[] FontNameArray =
            new String[]{
                    "Slabo",//Slabo13px-Regular
                    "Alegreya Sans",//AlegreyaSansSC-Medium
                    "Lora",//Lora-Regular
                    "Lora Italic",//Lora-Italic
                    "Niconne",//Niconne-Regular
                    "Playfair",//PlayfairDisplay-Regular
                    "Playfair Bold",//PlayfairDisplay-Bold
                    "Hind",//Hind-Regular

                    "Itim",//Itim-Regular
                    "Arial",
            };

    final static public String[] UIFontNameArray =
            new String[]{
                    "slabo13px-regular",
                    "alegreyasanssc-medium",
                    "lora-regular",
                    "lora-italic",
                    "niconne-regular",
                    "playfairdisplay-regular",
                    "playfairDisplay-bold",
                    "hind-regular",
                    "itim-regular",
                    "arial-regular",
            };

    /**
     * Index j maps to Font.values()[j] in fontNameByNameString, so "lora-regular" at index 2
     * yields Lora; keep this order in step with the enum.
     */
    final static public String[] UIFontNameArrayIOS8 =
            new String[]{
                    "slabo13px-regular",
                    "alegreyasanssc-medium",
                    "lora-regular",
                    "lora-italic",
                    "niconne-regular",
                    "playfairdisplay-regular",
                    "playfairDisplay-bold",
                    "hind-regular",
                    "itim-regular",
                    "arial-regular",
            };


    /**
     * Rebuilds a caption through the Parcel constructor, which restores only jsonRaw, so parent
     * comes back null.
     */
    static public final Parcelable.Creator<MugCaption> CREATOR = new Parcelable.Creator<MugCaption>() {
        @Override
        public MugCaption createFromParcel(Parcel in) {
            return new MugCaption(in);
        }

        @Override
        public MugCaption[] newArray(int size) {
            return new MugCaption[size];
        }
    };


    /**
     * Keys inside jsonRaw; changing one of these strings changes the saved JSON, and data written
     * under the old key would no longer be read.
     */
    final static public String kPageTextSlotID = "slot";
    final static public String kPageTextContent = "str";
    final static public String kPageTextIsFirstClick = "is_text_first_click";
    final static public String kPageTextReferContent = "refercontent";
    final static public String kPageTextOriginalContent = "original_str";
    /**
     * Shared by getSize/setSize, which store a one-letter string, and getFontSize/setFontSize,
     * which store an int, so whichever setter runs last decides the value; a stored "m" reads as
     * MEDIUM from getSize but as 0 from getFontSize.
     */
    final static public String kPageTextFontSize = "size";

    final static public String kPageTextFontName = "face";    //slabo13px-regular alegreyasanssc-medium lora-regular lora-italic
    final static public String kPageTextAlign = "align";    //left center right
    final static public String kPageTextVerticalAlign = "verticalAlignment";
    final static public String kPageTextColor = "color";    //文字颜色


    final static public String kPageTextFontSizeSmall = "s";
    final static public String kPageTextFontSizeMedium = "m";
    final static public String kPageTextFontSizeLarge = "l";


    final static public String kPageTextAlignLeft = "left";
    final static public String kPageTextAlignCenter = "center";
    final static public String kPageTextAlignRight = "right";

    /**
     * Same string as the horizontal center, so both enums parse "center".
     */
    final static public String kPageTextVerticalAlignTop = "top";
    final static public String kPageTextVerticalAlignCenter = "center";
    final static public String kPageTextVerticalAlignBottom = "bottom";


    final static public String kPageTextIsCutDefault = "is_text_cut_default";

    final static public String kPageTextIsLocalEdited = "is_local_edited";

    final static public String kPageTextIsAlignEdited = "is_align_edited";

    final static public float kDefaultFontSize = 11.5f;
    //气泡Font大小转换比例
    final static public float kFontSizeMediumScale = 1.2608696f;
    /**
     * getTextFontPhysicalScale returns these for BIG and MEDIUM, swapping in the _Arial pair when
     * the font is Arial; SMALL gets 1 from that method's fallthrough.
     */
    final static public float kFontSizeLargeScale = 1.5217391f;
    final static public float kFontSizeSmallScale = 1.0f;
    final static public float kFontSizeMediumScale_Arial = 1.2434783f;
    final static public float kFontSizeLargeScale_Arial = 1.5130434f;


    // Maps a template face name to a Font; unknown or empty names fall back to Hind
    public static Font StringToFont(String face) {
        Font f = Font.Hind;
        if (TextUtils.isEmpty(face)) {
            return Font.fromString(f.getValue());
        }
        String v = f.getValue();
        // Template face names are matched case-insensitively and turned into the enum's display
        // value before Font.fromString, e.g. "CASLONOLDFACEBT" becomes "Caslonold" and so
        // CaslonOld; display names such as "Lora Italic" are not listed here and fall back to
        // Hind.
        if (face.equalsIgnoreCase("Slabo13px-Regular")) {
            v = Font.Slabo.value;
        } else if (face.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
            v = Font.AlegreyaSans.value;
        } else if (face.equalsIgnoreCase("Lora-Regular")) {
            v = Font.Lora.value;
        } else if (face.equalsIgnoreCase("Lora-Italic")) {
            v = Font.LoraItalic.value;
        } else if (face.equalsIgnoreCase("Niconne-Regular")) {
            v = Font.Niconne.value;
        } else if (face.equalsIgnoreCase("PlayfairDisplay-Regular")) {
            v = Font.Playfair.value;
        } else if (face.equalsIgnoreCase("PlayfairDisplay-Bold")) {
            v = Font.PlayfairBold.value;
        } else if (face.equalsIgnoreCase("Hind-Regular")) {
            v = Font.Hind.value;
        } else if (face.equalsIgnoreCase("Itim-Regular")) {
            v = Font.Itim.value;
        } else if (face.equalsIgnoreCase("abrilfatface-regular")) {
            v = Font.Abrilfatface.value;
        } else if (face.equalsIgnoreCase("amaticasc-bold")) {
            v = Font.AmaticascBold.value;
        } else if (face.equalsIgnoreCase("CaslonBT")) {
            v = Font.Caslon.value;
        } else if (face.equalsIgnoreCase("ElegaGarmndBT-Bold")) {
            v = Font.Elegagarmnd.value;
        } else if (face.equalsIgnoreCase("CaslonOldFaceBT")) {
            v = Font.CaslonOld.value;
        } else if (face.equalsIgnoreCase("Swiss721BT")) {
            v = Font.Swiss.value;
        } else if (face.equalsIgnoreCase("Aldine401BT")) {
            v = Font.Aldine.value;
        } else if (face.equalsIgnoreCase("TheSaturday-Regular")) {
            v = Font.TheSaturday.value;
        } else if (face.equalsIgnoreCase("GeometricSlab712BT")) {
            v = Font.GeometricSlab.value;
        } else if (face.equalsIgnoreCase("Aldine401BT-Bold")) {
            v = Font.Aldine401BTBold.value;
        }
        return Font.fromString(v);
    }

    /**
     * Leaves jsonRaw null; it must be assigned before any accessor runs.
     */
    public MugCaption() {

    }

    /**
     * fontName must be non-null because equalsIgnoreCase is called on it. Display names are tried
     * first, then the lowercase names by index; anything else, such as "CaslonBT", returns Slabo
     * rather than null.
     */
    public static Font fontNameByNameString(String fontName) {
        for (String i : FontNameArray) {
            if (fontName.equalsIgnoreCase(i)) {
                return Font.fromString(i);
            }
        }
        for (int j = 0; j < UIFontNameArrayIOS8.length; j++) {
            String i = UIFontNameArrayIOS8[j];
            if (fontName.equalsIgnoreCase(i)) {
                // The index lines up only for the first ten Font constants, which is exactly this
                // array's length.
                return Font.values()[j];
            }
        }
        return Font.Slabo;
    }

    /**
     * Every accessor dereferences jsonRaw, so a caption whose jsonRaw is null throws
     * NullPointerException on any get or set.
     */
    protected JSONObject jsonRaw;
    /**
     * Kept outside jsonRaw, so it is neither parceled nor exported.
     */
    protected MugItem parent;//所属的实际Product

    /**
     * item must be non-null. Only the first caption slot seeds align, font, color and slot name.
     * With no template or no slots, jsonRaw stays empty. An unknown slot.align leaves align unset.
     */
    public MugCaption(MugItem item) {
        // parent is set before the try, so it survives a JSONException thrown part-way; keys
        // written before the failure stay in jsonRaw.
        this.setParent(item);
        jsonRaw = new JSONObject();
        try {
            MugTemplate temp = item.getLayoutTemplate();
            if (temp != null && temp.getCaptionSlots() != null && temp.getCaptionSlots().size() > 0) {
                MugCaptionSlot slot = temp.getCaptionSlots().get(0);
                Algin algin = Algin.fromString(slot.align);
                if (algin != null) {
                    this.setAlgin(algin);
                }
                // A face the template names but StringToFont does not know is stored as Hind's
                // display name.
                this.setFont(StringToFont(slot.face));
                this.setColor(CommonUtils.hexStringForColor(slot.color));
                this.setSlotName(slot.pslotName);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Seeds from the given slot instead of the template's first one; a null slot leaves jsonRaw
     * empty, so getAlgin reads CENTER and isFirstClick reads true.
     */
    public MugCaption(MugItem item, MugCaptionSlot slot) {
        this.setParent(item);
        jsonRaw = new JSONObject();
        try {
            if (slot != null) {
                Algin algin = Algin.fromString(slot.align);
                if (algin != null) {
                    this.setAlgin(algin);
                }
                this.setFont(StringToFont(slot.face));
                this.setColor(CommonUtils.hexStringForColor(slot.color));
                this.setSlotName(slot.pslotName);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    public MugCaption(JSONObject json) {
        // Serializing and reparsing gives this caption its own JSONObject, detached from the
        // argument, and drops every U+00A4 character from keys and values on the way; json must be
        // non-null.
        String jstr = json.toString().replaceAll("\\u00A4", "");
        try {
            // If parsing fails, jsonRaw stays null.
            jsonRaw = new JSONObject(jstr);
            // Strip leading line breaks from the content
            String content = getContent();
            // For example "\n\nHello" becomes "Hello"; only "\n" is stripped, so a leading "\r\n"
            // stays. setContent runs even when nothing was stripped, so a missing str key is
            // written back as an empty string.
            while (!TextUtils.isEmpty(content) && content.startsWith("\n"))
                content = content.replaceFirst("\n", "");
            setContent(content);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //region Parcelable相关
    protected MugCaption(Parcel in) {

        // Must read exactly the one string writeToParcel writes; a null string or unparseable JSON
        // leaves jsonRaw null.
        String value = in.readString();

        try {
            jsonRaw = value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes jsonRaw as its JSON text, or null, the single value the Parcel constructor reads
        // back; parent is not written.
        dest.writeString((jsonRaw == null) ? null : jsonRaw.toString());

    }

    public MugCaption copy() {
        // The parent is not in the parcel, so it is set again here; jsonRaw is then replaced by a
        // fresh parse of this caption's JSON, so edits to either caption do not reach the other.
        // this.jsonRaw must be non-null.
        MugCaption newCaption = CommonUtils.copy(this, MugCaption.CREATOR);
        newCaption.setParent(parent);
        try {
            newCaption.jsonRaw = new JSONObject(this.jsonRaw.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return newCaption;
    }
    //endregion

    public JSONObject getJsonRaw() {
        // Returns the live object, so changes made through it change this caption.
        return jsonRaw;
    }

    public MugItem getParent() {
        return parent;
    }

    public void setParent(MugItem parent) {
        this.parent = parent;
    }

    public String getSlotName() {
        return jsonRaw.optString(kPageTextSlotID);
    }

    public void setSlotName(String slotName) throws JSONException {
        jsonRaw.put(kPageTextSlotID, slotName);
    }

    public String getContent() {
        return jsonRaw.optString(kPageTextContent);
    }


    public void setContent(String content) throws JSONException {
        jsonRaw.put(kPageTextContent, content);
    }


    public void setOriginalContent(String content) {
        // When the text-cut flag is set the call does nothing and any earlier value stays; unlike
        // the other setters, a JSONException is printed rather than thrown.
        if (!isTextCut()) {//裁切模板的默认文字长度不做限制
            try {
                jsonRaw.put(kPageTextOriginalContent, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //获取存下来的文字原文
    public String getOriginalContent() {
        // Empty string when no original was stored.
        return jsonRaw.optString(kPageTextOriginalContent);
    }


    public Size getSize() {
        // A numeric size written by setFontSize comes back as digits such as "14", which match no
        // Size, so the result is null.
        String v = jsonRaw.optString(kPageTextFontSize);
        return Size.fromString(v);
    }

    public void setSize(Size size) throws JSONException {
        jsonRaw.put(kPageTextFontSize, size.getValue());
    }

    //直接获取文字实际字号大小
    public int getFontSize() {
        // Returns 0 when the key is missing or holds a letter size such as "l".
        return jsonRaw.optInt(kPageTextFontSize);
    }

    public void setFontSize(int fontSize) throws JSONException {
        jsonRaw.put(kPageTextFontSize, fontSize);
    }

    public void setFont(Font font) throws JSONException {
        jsonRaw.put(kPageTextFontName, font.getValue());
    }

    public Font getFont() {
        String faceName = jsonRaw.optString(kPageTextFontName);
        // An empty or missing face matches no Font value, so this returns null, unlike
        // StringToFont, which returns Hind.
        if (TextUtils.isEmpty(faceName)) {
            return Font.fromString(faceName);
        } else {
            String v = faceName;
            // Template names are converted to display values and anything else passes through
            // unchanged, so display names stored by setFont, such as "Lora Italic", resolve
            // directly and unknown names give null.
            if (faceName.equalsIgnoreCase("Slabo13px-Regular")) {
                v = Font.Slabo.value;
            } else if (faceName.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
                v = Font.AlegreyaSans.value;
            } else if (faceName.equalsIgnoreCase("Lora-Regular")) {
                v = Font.Lora.value;
            } else if (faceName.equalsIgnoreCase("Lora-Italic")) {
                v = Font.LoraItalic.value;
            } else if (faceName.equalsIgnoreCase("Niconne-Regular")) {
                v = Font.Niconne.value;
            } else if (faceName.equalsIgnoreCase("PlayfairDisplay-Regular")) {
                v = Font.Playfair.value;
            } else if (faceName.equalsIgnoreCase("PlayfairDisplay-Bold")) {
                v = Font.PlayfairBold.value;
            } else if (faceName.equalsIgnoreCase("Hind-Regular") || faceName.equalsIgnoreCase("hind-medium")) {
                v = Font.Hind.value;
            } else if (faceName.equalsIgnoreCase("Itim-Regular")) {
                v = Font.Itim.value;
            } else if (faceName.equalsIgnoreCase("abrilfatface-regular")) {
                v = Font.Abrilfatface.value;
            } else if (faceName.equalsIgnoreCase("amaticasc-bold")) {
                v = Font.AmaticascBold.value;
            } else if (faceName.equalsIgnoreCase("CaslonBT")) {
                v = Font.Caslon.value;
            } else if (faceName.equalsIgnoreCase("ElegaGarmndBT-Bold")) {
                v = Font.Elegagarmnd.value;
            } else if (faceName.equalsIgnoreCase("CaslonOldFaceBT")) {
                v = Font.CaslonOld.value;
            } else if (faceName.equalsIgnoreCase("Swiss721BT")) {
                v = Font.Swiss.value;
            } else if (faceName.equalsIgnoreCase("Aldine401BT")) {
                v = Font.Aldine.value;
            } else if (faceName.equalsIgnoreCase("TheSaturday-Regular")) {
                v = Font.TheSaturday.value;
            } else if (faceName.equalsIgnoreCase("GeometricSlab712BT")) {
                v = Font.GeometricSlab.value;
            } else if (faceName.equalsIgnoreCase("Aldine401BT-Bold")) {
                v = Font.Aldine401BTBold.value;
            }
            return Font.fromString(v);
        }
    }


    /**
     * Picks a factor from the stored Size and the font: BIG gives 1.5217391 (1.5130434 for Arial),
     * MEDIUM 1.2608696 (1.2434783 for Arial); SMALL, a numeric size or no size gives 1.
     */
    public float getTextFontPhysicalScale(Font f) {
        Size fontSize = getSize();
        if (fontSize != null) {
            switch (fontSize) {
                case BIG:
                    if (f == Font.Arial)
                        return kFontSizeLargeScale_Arial;
                    else
                        return kFontSizeLargeScale;

                case MEDIUM:
                    if (f == Font.Arial)
                        return kFontSizeMediumScale_Arial;
                    else
                        return kFontSizeMediumScale;
                default:
                    break;
            }
        }
        return 1.f;
    }

    /**
     * Only Arial with a letter size differs: BIG gives 1.6, and MEDIUM and SMALL give 1.55; any
     * other font, or a missing or numeric size, gives 1.5.
     */
    public float getLineHeightScale(Font f) {

        Size fontSize = getSize();
        if (fontSize != null) {

            if (f == Font.Arial) {
                if (fontSize == Size.BIG) {
                    return 1.6f;
                } else if (fontSize == Size.MEDIUM) {
                    return 1.55f;
                } else if (fontSize == Size.SMALL) {
                    return 1.55f;
                }
            }

        }
        return 1.5f;
    }


    public Algin getAlgin() {
        String alignValue = jsonRaw.optString(kPageTextAlign);
        // A missing or unknown align reads as centered.
        Algin algin = Algin.fromString(alignValue);
        return algin != null ? algin : Algin.CENTER;
    }

    public void setAlgin(Algin algin) throws JSONException {
        jsonRaw.put(kPageTextAlign, algin.getValue());
    }

    /**
     * Unlike getAlgin there is no default, so a missing or unknown value returns null.
     */
    public VerticalAlign getVerticalAlign() {
        String alignValue = jsonRaw.optString(kPageTextVerticalAlign);
        return VerticalAlign.fromString(alignValue);
    }

    /**
     * The argument must be non-null because getValue is called on it; the same holds for setAlgin,
     * setSize and setFont.
     */
    public void setVerticalAlign(VerticalAlign algin) throws JSONException {
        jsonRaw.put(kPageTextVerticalAlign, algin.getValue());
    }

    public String getColor() {
        return jsonRaw.optString(kPageTextColor);
    }

    public void setColor(String color) throws JSONException {
        jsonRaw.put(kPageTextColor, color);
    }

    public void setIsLocalEdited(boolean isLocalEdited) throws JSONException {
        jsonRaw.put(kPageTextIsLocalEdited, isLocalEdited);
    }

    /**
     * This flag and the other is-flags read as false when never set, because optBoolean defaults
     * to false.
     */
    public boolean isLocalEdited() {
        return jsonRaw.optBoolean(kPageTextIsLocalEdited);
    }

    public void setIsAlignEdited(boolean isAlignEdited) throws JSONException {
        jsonRaw.put(kPageTextIsAlignEdited, isAlignEdited);
    }

    public boolean isAlignEdited() {
        return jsonRaw.optBoolean(kPageTextIsAlignEdited);
    }

    public void setIsTextCut(boolean isTextCut) throws JSONException {
        jsonRaw.put(kPageTextIsCutDefault, isTextCut);
    }

    public boolean isTextCut() {
        return jsonRaw.optBoolean(kPageTextIsCutDefault);
    }

    public boolean isFirstClick() {
        // Defaults to true when the key is absent, so it reads true until setIsFirstClick(false)
        // stores a value.
        return jsonRaw.optBoolean(kPageTextIsFirstClick, true);
    }

    public void setIsFirstClick(boolean isFirstClick) throws JSONException {
        jsonRaw.put(kPageTextIsFirstClick, isFirstClick);
    }

    public JSONObject exportJSONObject() {
        // Starts from the live jsonRaw, so if the reparse fails the caller gets that object
        // itself; otherwise it gets an independent copy.
        JSONObject jobj = jsonRaw;
        try {
            jobj = new JSONObject(jsonRaw.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    protected void save() {
    }

    public String getReferContent() {
        // Empty string when no refer content was stored.
        return jsonRaw.optString(kPageTextReferContent);
    }

    public void setReferContent(String referContent) throws JSONException {
        jsonRaw.put(kPageTextReferContent, referContent);
    }

}
