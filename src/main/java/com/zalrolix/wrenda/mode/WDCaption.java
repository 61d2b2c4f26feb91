/*
 * Models one page caption as a mutable JSON object: each getter and setter reads or writes one key
 * of jsonRaw, and the enums map the stored align, vertical align and size strings to values. The
 * constructors that take a page seed a new caption's style from the page's template, the caption
 * slot and the user's last choices saved in PersistData, while the JSON and Parcel constructors
 * restore saved state. copy() round-trips through a Parcel and then reattaches the parent page,
 * which is never serialized. Line breaks computed by refreshSocialCommentsLinebreaks are stored as
 * a comma-separated index list; exportJSONObject inserts a U+00A4 marker at each break and the
 * JSON constructor strips those markers again. The remaining methods derive font scale, line
 * height, leading and tracking factors from the size and font.
 */
package com.zalrolix.wrenda.mode;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WDCaption implements Parcelable {

    public static final float LINEBREAK_SCALE_FACTOR = 5.0f;

    /**
     * Ratios applied to the base size per Size value; multiplied by kDefaultFontSize 11.5 they
     * give 14.5 and 17.5 for medium and large, or 14.3 and 17.4 with the system-font variants.
     */
    public final static float kDefaultFontSize = 11.5f;
    public final static float kFontSizeSmallScale = 1.0f;
    public final static float kFontSizeMediumScale = 1.2608696f;
    public final static float kFontSizeLargeScale = 1.5217391f;
    public final static float kFontSizeMediumScale_Arial = 1.2434783f;
    public final static float kFontSizeLargeScale_Arial = 1.5130434f;

    /**
     * Holds every persisted caption property; the accessors below are views onto its keys, so
     * nothing else needs syncing when it changes.
     */
    private JSONObject jsonRaw;
    /**
     * Kept only in memory: writeToParcel does not write it, so the JSON and Parcel constructors
     * leave it null until setParent is called.
     */
    private WDPage parent;

    /**
     * Returns the live object, not a copy, so edits made through it change this caption directly.
     */
    public JSONObject getJsonRaw() {return jsonRaw;}

    public WDPage getParent() {
        return parent;
    }

    public void setParent(WDPage parent) {
        this.parent = parent;
    }

    /**
     * JSON keys under which the caption's properties are stored in jsonRaw and in the exported
     * object.
     */
    public static final String kPageTextSlotID = "slot";
    public static final String kPageTextContent = "str";
    public static final String kPageTextOriginalContent = "original_str";
    /**
     * Shared by getSize/setSize, which store "s", "m" or "l", and getFontSize/setFontSize, which
     * store an int, so writing through one replaces the other's value.
     */
    public static final String kPageTextFontSize = "size";
    public static final String kPageTextFontName = "face";
    public static final String kPageTextAlign = "align";
    public static final String kPageTextVerticalAlign = "verticalAlign";
    // Older key for the vertical alignment; both keys are written.
    public static final String kPageTextVerticalAlignment = "verticalAlignment";
    public static final String kPageTextColor = "color";
    public static final String kPageTextReferContent = "refercontent";
    /**
     * Same strings as the Size enum values below.
     */
    public static final String kPageTextFontSizeSmall = "s";
    public static final String kPageTextFontSizeMedium = "m";
    public static final String kPageTextFontSizeLarge = "l";

    public static final String kPageTextAlignLeft = "left";
    public static final String kPageTextAlignRight = "right";
    public static final String kPageTextAlignCenter = "center";

    public static final String kPageTextVerticalAlignTop = "top";
    public static final String kPageTextVerticalAlignBottom = "bottom";
    /**
     * Same string as the horizontal center value; the two are kept apart only by the key they are
     * stored under.
     */
    public static final String kPageTextVerticalAlignCenter = "center";
    public static final String kPageTextLineBreaks = "linebreaks";

    public static final String kPageTextIsLocalEdited = "is_local_edited";
    public static final String kPageTextIsAlignEdited = "is_align_edited";

    /**
     * Once set to true, setOriginalContent stops overwriting original_str.
     */
    public static final String kPageTextIsCutDefault = "is_text_cut_default";

    /**
     * Metrics saved together with the break list so the breaks can be recomputed later by
     * refreshSocialCommentsLinebreaks with the same inputs.
     */
    public static final String kPageTextLineBreaks_CaptionLineSpace = "linebreaks_captionlinespace";
    public static final String kPageTextLineBreaks_CaptionWidth = "linebreaks_captionwidth";
    public static final String kPageTextLineBreaks_CaptionHeight = "linebreaks_captionheight";
    public static final String kPageTextLineBreaks_CaptionFontSize = "linebreaks_captionfontsize";
    public static final String kPageTextLineBreaks_CaptionMaxLineCount = "linebreaks_caption_maxlinecount";
    public static final String kPageTextLineBreaks_CaptionSlotPageRatio = "linebreaks_caption_slotpageratio";

    /**
     * Horizontal alignment values with the strings stored under kPageTextAlign; CERTER maps to
     * "center".
     */
    public enum Algin {
        LEFT("left"),
        CERTER("center"),
        RIGHT("right");

        private String value;
        Algin(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Case-insensitive lookup, so "Left" and "LEFT" both give LEFT; null or any unknown text
         * gives null, which setAlgin turns into removing the key.
         */
        public static Algin fromString(String text) {
            if (text != null) {
                for (Algin b : Algin.values()) {
                    if (text.equalsIgnoreCase(b.value)) {
                        return b;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Vertical alignment values, stored under both vertical alignment keys by setVerticalAlign.
     */
    public enum VerticalAlign {
        TOP("top"),
        CENTER("center"),
        BOTTOM("bottom");

        private String value;
        VerticalAlign(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Case-insensitive; null or unknown text yields null.
         */
        public static VerticalAlign fromString(String text) {
            if (text != null) {
                for (VerticalAlign b : VerticalAlign.values()) {
                    if (text.equalsIgnoreCase(b.value)) {
                        return b;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Caption size classes with the one-letter strings stored under kPageTextFontSize.
     */
    public enum Size {
        SMALL("s"),
        MEDIUM("m"),
        BIG("l");

        private String value;
        Size(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Case-insensitive; null, unknown text, or a numeric size written by setFontSize all yield
         * null.
         */
        public static Size fromString(String text) {
            if (text != null) {
                for (Size b : Size.values()) {
                    if (text.equalsIgnoreCase(b.value)) {
                        return b;
                    }
                }
            }
            return null;
        }
    }

    public String getSlotName() {
        // optString yields an empty string when no slot has been set.
        return this.jsonRaw.optString(kPageTextSlotID);
    }
    public void setSlotName(String slot) throws JSONException {
        this.jsonRaw.put(kPageTextSlotID, slot);
    }

    public String getContent() {
        return this.jsonRaw.optString(kPageTextContent);
    }
    public void setContent(String content) throws JSONException {
        this.jsonRaw.put(kPageTextContent, content);
    }
    /**
     * Records the untrimmed text only while the caption is not flagged as cut, so once the flag is
     * set the stored original survives later calls; a JSONException is only printed.
     */
    public void setOriginalContent(String content) {
        if (!isTextCut())
        {
            try {
                this.jsonRaw.put(kPageTextOriginalContent, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public String getOriginalContent()
    {
        return this.jsonRaw.optString(kPageTextOriginalContent);
    }

    /**
     * Returns null when the stored size is missing or is a number rather than a size letter.
     */
    public Size getSize() {
        return Size.fromString(this.jsonRaw.optString(kPageTextFontSize));
    }
    public void setSize(Size size) throws JSONException {
        if (size != null) {
            this.jsonRaw.put(kPageTextFontSize, size.getValue());
        }
    }

    /**
     * optInt returns 0 when the key is missing or holds a size letter that cannot be read as a
     * number.
     */
    public int getFontSize() {
        return this.jsonRaw.optInt(kPageTextFontSize);
    }
    public void setFontSize(int size) throws JSONException {
        this.jsonRaw.put(kPageTextFontSize, size);
    }

    /**
     * Parses the comma-separated break positions, e.g. "12,30" gives [12, 30]; returns null for a
     * missing or empty value, and entries that fail to parse are skipped rather than ending the
     * parse.
     */
    public ArrayList<Integer> getLineBreaks() {
        String lineBreaksFull = this.jsonRaw.optString(kPageTextLineBreaks);
        if (TextUtils.isEmpty(lineBreaksFull)) {
            return null;
        }
        String[] linebreaks = lineBreaksFull.split(",");
        if ((linebreaks == null) || (linebreaks.length <= 0)) {
            return null;
        }
        ArrayList<Integer> linebreakList = new ArrayList<Integer>();
        for (String lineBreaksStr:linebreaks) {
            try {
                linebreakList.add(Integer.parseInt(lineBreaksStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return linebreakList;
    }

    /**
     * Joins the positions with commas, e.g. [12, 30] becomes "12,30" and an empty list becomes an
     * empty string; a null list throws inside the try, so nothing is written and the trace is only
     * printed.
     */
    public void setLineBreaks(ArrayList<Integer> breaks) {
        String breakString = new String();
        try {
            for (int i = 0; i < breaks.size(); i++) {
                int num = breaks.get(i);
                breakString += String.valueOf(num);
                if (i != breaks.size() - 1) {
                    breakString += ",";
                }
            }
            this.jsonRaw.put(kPageTextLineBreaks, breakString);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optDouble yields NaN when the key is missing, so this and the other float metric getters
     * return NaN until their setters have run.
     */
    public float getLineBreaks_CaptionLineSpace() {
        return (float)this.jsonRaw.optDouble(kPageTextLineBreaks_CaptionLineSpace);
    }
    public void setLineBreaks_CaptionLineSpace(float captionLineSpace) throws  JSONException {
        this.jsonRaw.put(kPageTextLineBreaks_CaptionLineSpace, captionLineSpace);
    }

    public float getLineBreaks_CaptionWidth() {
        return (float)this.jsonRaw.optDouble(kPageTextLineBreaks_CaptionWidth);
    }
    public void setLineBreaks_CaptionWidth(float captionWidth) throws  JSONException {
        this.jsonRaw.put(kPageTextLineBreaks_CaptionWidth, captionWidth);
    }

    public float getLineBreaks_CaptionHeight() {
        return (float)this.jsonRaw.optDouble(kPageTextLineBreaks_CaptionHeight);
    }
    public void setLineBreaks_CaptionHeight(float captionHeight) throws  JSONException {
        this.jsonRaw.put(kPageTextLineBreaks_CaptionHeight, captionHeight);
    }

    public float getLineBreaks_CaptionFontSize() {
        return (float)this.jsonRaw.optDouble(kPageTextLineBreaks_CaptionFontSize);
    }
    public void setLineBreaks_CaptionFontSize(float captionFontSize) throws  JSONException {
        this.jsonRaw.put(kPageTextLineBreaks_CaptionFontSize, captionFontSize);
    }

    /**
     * Returns 0 when never stored; exportJSONObject only inserts break markers when this is
     * greater than 1.
     */
    public int getLineBreaks_CaptionMaxLineCount() {
        return this.jsonRaw.optInt(kPageTextLineBreaks_CaptionMaxLineCount);
    }
    public void setLineBreaks_CaptionMaxLineCount(int captionMaxLineCount) {
        try {
            this.jsonRaw.put(kPageTextLineBreaks_CaptionMaxLineCount, captionMaxLineCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public float getLineBreaks_CaptionSlotPageRatio() {
        return (float)this.jsonRaw.optDouble(kPageTextLineBreaks_CaptionSlotPageRatio);
    }
    public void setLineBreaks_CaptionSlotPageRatio(float captionSlotPageRatio) throws JSONException {
        this.jsonRaw.put(kPageTextLineBreaks_CaptionSlotPageRatio, captionSlotPageRatio);
    }

    /**
     * Drops the break list plus the line space, width, font size, max line count and slot/page
     * ratio entries; the caption height entry is not among the keys removed here.
     */
    public void clearAllLineBreaksInfos() {
        if (jsonRaw != null) {
            if (jsonRaw.has(kPageTextLineBreaks)) {
                jsonRaw.remove(kPageTextLineBreaks);
            }
            if (jsonRaw.has(kPageTextLineBreaks_CaptionLineSpace)) {
                jsonRaw.remove(kPageTextLineBreaks_CaptionLineSpace);
            }
            if (jsonRaw.has(kPageTextLineBreaks_CaptionWidth)) {
                jsonRaw.remove(kPageTextLineBreaks_CaptionWidth);
            }
            if (jsonRaw.has(kPageTextLineBreaks_CaptionFontSize)) {
                jsonRaw.remove(kPageTextLineBreaks_CaptionFontSize);
            }
            if (jsonRaw.has(kPageTextLineBreaks_CaptionMaxLineCount)) {
                jsonRaw.remove(kPageTextLineBreaks_CaptionMaxLineCount);
            }
            if (jsonRaw.has(kPageTextLineBreaks_CaptionSlotPageRatio)) {
                jsonRaw.remove(kPageTextLineBreaks_CaptionSlotPageRatio);
            }
        }
    }

    /**
     * Resolves the name stored under "face" through WDFontManager; setFont writes the font's
     * export name, so a round trip relies on the manager accepting export names.
     */
    public WDFont getFont() {
        String fontName = this.jsonRaw.optString(kPageTextFontName);
        return WDFontManager.getInstance().getFont(fontName);
    }

    /**
     * Same lookup as getFont but for an arbitrary name, used by the slot-based constructor to
     * resolve slot and saved font faces.
     */
    public WDFont StringToFont(String fontString) {
        return WDFontManager.getInstance().getFont(fontString);
    }

    public void setFont(WDFont font) throws JSONException{
        this.jsonRaw.put(kPageTextFontName, font.getFont_export_name());
    }

    public Algin getAlgin() {
        return Algin.fromString(this.jsonRaw.optString(kPageTextAlign));
    }
    /**
     * A null argument removes the key, after which exportJSONObject fills in
     * WDPage.DEFAULT_CAPTION_ALIGN.
     */
    public void setAlgin(Algin algin) throws JSONException {
        if (algin != null) {
            this.jsonRaw.put(kPageTextAlign, algin.getValue());
        } else {
            this.jsonRaw.remove(kPageTextAlign);
        }
    }

    /**
     * Prefers the newer key and falls back to the older one, so captions saved with only the older
     * key still read correctly.
     */
    public VerticalAlign getVerticalAlign() {
        if (this.jsonRaw.has(kPageTextVerticalAlign)) {
            return VerticalAlign.fromString(this.jsonRaw.optString(kPageTextVerticalAlign));
        }
        else
        {
            return VerticalAlign.fromString(this.jsonRaw.optString(kPageTextVerticalAlignment));
        }

    }
    /**
     * Writes or removes both keys together so readers of either key see the same value.
     */
    public void setVerticalAlign(VerticalAlign verticalAlign) throws JSONException{
        if (verticalAlign != null) {
            this.jsonRaw.put(kPageTextVerticalAlign, verticalAlign.getValue());
            this.jsonRaw.put(kPageTextVerticalAlignment, verticalAlign.getValue());
        } else {
            this.jsonRaw.remove(kPageTextVerticalAlign);
            this.jsonRaw.remove(kPageTextVerticalAlignment);
        }
    }

    public String getColor() {
        return this.jsonRaw.optString(kPageTextColor);
    }
    /**
     * Stores the string as given, without checking its format; a JSONException is only printed.
     */
    public void setColor(String color) {
        try {
            this.jsonRaw.put(kPageTextColor, color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	public void setIsLocalEdited(boolean isLocalEdited) throws JSONException {
		this.jsonRaw.put(kPageTextIsLocalEdited, isLocalEdited);
	}
	public boolean isLocalEdited() {
		return this.jsonRaw.optBoolean(kPageTextIsLocalEdited);
	}

	public void setIsAlignEdited(boolean isAlignEdited) throws JSONException {
		this.jsonRaw.put(kPageTextIsAlignEdited, isAlignEdited);
	}
	public boolean isAlignEdited() {
		return this.jsonRaw.optBoolean(kPageTextIsAlignEdited);
	}

    /**
     * Guards setOriginalContent: while true, the stored original text is left unchanged.
     */
    public void setIsTextCut(boolean isTextCut) throws JSONException {
        this.jsonRaw.put(kPageTextIsCutDefault, isTextCut);
    }
    public boolean isTextCut() {
        return this.jsonRaw.optBoolean(kPageTextIsCutDefault);
    }
    /**
     * Always works on a parsed copy so the fill-ins and the marked-up text never reach jsonRaw; if
     * both copies fail to parse, the live jsonRaw is returned without defaults.
     */
    public JSONObject exportJSONObject() {
        ArrayList<Integer> breaks = getLineBreaks();
        int captionMaxLineCount = getLineBreaks_CaptionMaxLineCount();
        // Markers are added only when at least one break is stored and the caption may span more
        // than one line.
        if((breaks != null) && (breaks.size() > 0) && (captionMaxLineCount > 1))//set white space
        {
            try {
                JSONObject json = new JSONObject(jsonRaw.toString());
                // Replaces "str" with the text carrying a U+00A4 marker at each soft break;
                // WDCaption(JSONObject) removes these markers when the export is read back.
                String content = addWhiteSpaceWithLineBreaks();
                json.remove("str");
                json.put("str", content);
                checkAndFillDefaultValues(json);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when there are no breaks, the line count is 1 or less, or the marked-up path
        // threw.
        try {
            JSONObject json = new JSONObject(jsonRaw.toString());
            checkAndFillDefaultValues(json);
            return json;
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return jsonRaw;
    }
    /**
     * isNull is true both for a missing key and for an explicit JSON null, so either case receives
     * the default; a size letter or numeric size already present is kept.
     */
    private void checkAndFillDefaultValues(JSONObject jsonObject) throws JSONException{
        // fill in missing align, font color and size
        if (jsonObject.isNull(WDCaption.kPageTextAlign)) {
            jsonObject.put(WDCaption.kPageTextAlign, WDPage.DEFAULT_CAPTION_ALIGN);
        }
        if (jsonObject.isNull(WDCaption.kPageTextColor)) {
            // Black is the fallback color.
            jsonObject.put(WDCaption.kPageTextColor, "#000000");
        }
        if (jsonObject.isNull(WDCaption.kPageTextFontSize)) {
            jsonObject.put(WDCaption.kPageTextFontSize, WDPage.DEFAULT_CAPTION_SIZE);
        }
    }

    /**
     * Builds a fresh caption for the page with no text or slot yet, styling it from the template
     * and from the last align, size, color and font the user chose.
     */
    public WDCaption(WDPage page) {
        setParent(page);
        this.jsonRaw = new JSONObject();
        try {
            // Social back covers get a small, black, centered caption in the Hind font.
            if ((page.getLayoutTemplate() != null && page.getLayoutTemplate().isSocialTemplate())
            || (page.getPageType() ==  WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) && (page.getParent() != null && page.getParent().isSocialBook())
            ) {
                // A rear cover with a parent book and a non-text-only template gets the fixed
                // style below and ignores saved preferences.
                if (page.getPageType() ==  WDPage.PageType.CoverRear && page.getParent() != null && (page.getLayoutTemplate() == null || !page.getLayoutTemplate().isTextOnlyTemplate())) {
                    setAlgin(Algin.CERTER);
                    setSize(Size.SMALL);
                    setColor(CommonUtils.hexStringForColor(Color.BLACK));
                    setFont(WDFontManager.getInstance().getFont("Hind"));
                }
                else {
                    // An unknown saved value makes fromString return null; setAlgin then removes
                    // the key and setSize skips the write, leaving the defaults to
                    // exportJSONObject.
                    setAlgin(Algin.fromString(PersistData.instance().getString("last_align", Algin.CERTER.getValue())));
                    setSize(Size.fromString(PersistData.instance().getString("last_size", Size.SMALL.getValue())));
                    String colorHexString = PersistData.instance().getString("last_color", null);
                    // No slot has been set on this new caption, so getSlotName() is an empty
                    // string here; the first default color is the fallback and the array must not
                    // be empty.
                    int color = page.getDefaultCaptionColors(getSlotName())[0];
                    if (colorHexString != null) {
                        int savedColor = CommonUtils.colorWithHexString(colorHexString);
                        // The saved color is used only if it is one of the page's defaults, e.g.
                        // defaults [black, white] with white saved gives white and marks the page
                        // as color-changed, while a saved red falls back to black.
                        for (int defaultColor : page.getDefaultCaptionColors(getSlotName())) {
                            if (defaultColor == savedColor) {
                                page.setHasChangedTextColor(true);
                                color = savedColor;
                                break;
                            }
                        }
                    }
                    setColor(CommonUtils.hexStringForColor(color));
                    WDFont defaultFont = WDFontManager.getInstance().getFont("Slabo");
                    // The font name saved by the user wins; otherwise the export name of Slabo is
                    // used.
                    setFont(WDFontManager.getInstance().getFont(PersistData.instance().getString("last_font",defaultFont.getFont_export_name())));
                }
            }
            else {
                // Same preference-driven styling as the social branch above, applied to every
                // other page.
                setAlgin(Algin.fromString(PersistData.instance().getString("last_align", Algin.CERTER.getValue())));
                setSize(Size.fromString(PersistData.instance().getString("last_size", Size.SMALL.getValue())));

                String colorHexString = PersistData.instance().getString("last_color", null);
                int color = page.getDefaultCaptionColors(getSlotName())[0];
                if (colorHexString != null) {
                    int savedColor = CommonUtils.colorWithHexString(colorHexString);
                    for (int defaultColor : page.getDefaultCaptionColors(getSlotName())) {
                        if (defaultColor == savedColor) {
                            page.setHasChangedTextColor(true);
                            color = savedColor;
                            break;
                        }
                    }
                }
                setColor(CommonUtils.hexStringForColor(color));
                WDFont defaultFont = WDFontManager.getInstance().getFont("Slabo");
                setFont(WDFontManager.getInstance().getFont(PersistData.instance().getString("last_font",defaultFont.getFont_export_name())));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a caption for a known slot; the branches are tried in order, so a social template
     * overrides a dedication slot, which overrides a text-only layout.
     */
    public WDCaption(WDPage page, WDCaptionSlot captionSlot) {
        setParent(page);
        this.jsonRaw = new JSONObject();
        try {
            if (page.getLayoutTemplate()!= null && page.getLayoutTemplate().isSocialTemplate())
            {

                // Social layouts take the slot's alignment and color verbatim with the Hind font,
                // ignoring saved preferences.
                setAlgin(captionSlot.AlignType);
                setSize(Size.SMALL);
                setColor(captionSlot.defaultColor);
                setFont(WDFontManager.getInstance().getFont("Hind"));

            }
            else if (captionSlot instanceof WDDedicationCaptionSlot) {
                setAlgin(captionSlot.AlignType);
                setSize(Size.SMALL);
                setColor(captionSlot.defaultColor);
                // Dedication slots keep the slot's own font face instead of the saved font.
                setFont(StringToFont(captionSlot.font_face));
            } else if ((page != null && page.isPageInnerTemplateTextOnly()) || (page.getPageType() == WDPage.PageType.CoverRear && page.getLayoutTemplate() != null && page.getLayoutTemplate().isTextOnlyTemplate())) {
                setAlgin(captionSlot.AlignType == null ? Algin.CERTER : captionSlot.AlignType);
                setVerticalAlign(captionSlot.VerticalAlignType == null ? VerticalAlign.CENTER : captionSlot.VerticalAlignType);
                setSize(Size.fromString(PersistData.instance().getString("last_size", Size.SMALL.getValue())));
                String colorHexString = PersistData.instance().getString("last_color", null);
                // As in the page-only constructor, a saved color is accepted only when it matches
                // one of the slot's default colors; otherwise the first default is used.
                int color = page.getDefaultCaptionColors(captionSlot.pslotName)[0];
                if (colorHexString != null)
                {
                    int savedColor = CommonUtils.colorWithHexString(colorHexString);
                    for (int defaultColor : page.getDefaultCaptionColors(captionSlot.pslotName)) {
                        if (defaultColor == savedColor) {
                            page.setHasChangedTextColor(true);
                            color = savedColor;
                            break;
                        }
                    }
                }
                setColor(CommonUtils.hexStringForColor(color));
                WDFont defaultFont = WDFontManager.getInstance().getFont("Slabo");
                setFont(WDFontManager.getInstance().getFont(PersistData.instance().getString("last_font",defaultFont.getFont_export_name())));
            } else {
                // Here the saved alignment falls back to the slot's alignment, and the slot must
                // define one because getValue() is called on it.
                setAlgin(Algin.fromString(PersistData.instance().getString("last_align", captionSlot.AlignType.getValue())));
                setSize(Size.fromString(PersistData.instance().getString("last_size", Size.SMALL.getValue())));
                // Unlike the other branches, any saved color is taken without checking it against
                // the slot's defaults.
                String color = PersistData.instance().getString("last_color", null);
                if (color != null) {
                    setColor(color);
                    page.setHasChangedTextColor(true);
                } else
                {
                    setColor(captionSlot.defaultColor);
                }
                // A saved font name wins over the slot's font face.
                setFont(StringToFont(PersistData.instance().getString("last_font",captionSlot.font_face)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores a caption from saved or exported JSON; the parent page is left null for the caller
     * to set.
     */
    public WDCaption(JSONObject json) {
        String jsonStr = json.toString();
        // The regex escape names the same U+00A4 character that addWhiteSpaceWithLineBreaks
        // appends, so an exported caption reads back as plain text.
        jsonStr = jsonStr.replaceAll("\\u00A4", ""); // strip the line break markers from the text
        try {
            this.jsonRaw = new JSONObject(jsonStr);
            // Rewrites "str" through optString, which turns a non-string value into its string
            // form and a missing key into an empty string.
            setContent(getContent());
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
        dest.writeString(jsonRaw == null? null : jsonRaw.toString());
    }

    public static final Parcelable.Creator<WDCaption> CREATOR = new Parcelable.Creator<WDCaption>() {
        @Override
        public WDCaption createFromParcel(Parcel in) {
            return new WDCaption(in);
        }

        @Override
        public WDCaption[] newArray(int size) {
            return new WDCaption[size];
        }
    };

    /**
     * When the parcel held null, jsonRaw stays null, mirroring writeToParcel.
     */
    private WDCaption(Parcel in) {
        String jsonStr = in.readString();
        if (jsonStr != null) {
            try {
                this.jsonRaw = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deep copy via Parcel so the copy owns a separate JSON object, while both captions point to
     * the same parent page.
     */
    public WDCaption copy()
    {
        WDCaption ccopy = CommonUtils.copy(this, CREATOR);
        ccopy.setParent(this.parent);
        return ccopy;
    }

    public static WDFont fontNameByNameString(String nameString)
    {
        return WDFontManager.getInstance().getFont(nameString);
    }

    /**
     * Returns 1.0 for small or unset size; medium and large pick the system-font ratios when the
     * font is a system font, e.g. medium with a non-system font gives 1.2608696.
     */
    public float getTextFontPhysicalScale(WDFont font) {//Use for scale font size in web view.
        // System fonts use their own scale factors.

        float scale = kFontSizeSmallScale;
        Size szType = getSize();
        if(szType != null) {
            switch (szType) {
                case SMALL:
                    break;
                case MEDIUM:
                    scale = font.isIs_system_font()? kFontSizeMediumScale_Arial:kFontSizeMediumScale;
                    break;
                case BIG:
                    scale = font.isIs_system_font()? kFontSizeLargeScale_Arial:kFontSizeLargeScale;
                    break;
            }
        }

        return scale;
    }

    /**
     * Unset size gives 1.5; system fonts get 1.6 for large and 1.55 for medium or small, and other
     * fonts get 1.62 for "Hind Medium" and 1.5 otherwise.
     */
    public float getLineHeightScale(WDFont font) {
        float lineHeightScale = 1.5f;
        Size szType = getSize();
        if(szType != null) {
            if (font.isIs_system_font())  // only for the system fonts
            {
                if (szType == Size.BIG) {
                    lineHeightScale = 1.6F;
                }else if (szType == Size.MEDIUM) {
                    lineHeightScale = 1.55F;
                } else if (szType == Size.SMALL) {
                    lineHeightScale = 1.55F;
                }
            }
            else {
                if (font.getFont_export_name().equalsIgnoreCase("Hind Medium")) {
                    lineHeightScale = 1.6200001F;
                }
                else {  // default value for all fonts
                    lineHeightScale = 1.5F;
                }
            }
        }

        return lineHeightScale;
    }

    /**
     * Multiplies the font's multiline leading by the slot's text leading, treating a null source
     * or a zero value as 1.0, e.g. 1.2 and 0.9 give 1.08.
     */
    public float getLineSpaceFactor(WDFont font, WDCaptionSlot captionSlot) {
        // A multiline leading of 0.0 means 1.0
        float multilineLeadingFactor = 1.0f;
        if(font != null && font.getMultiline_leading_and() != 0.0f) {
            multilineLeadingFactor *= font.getMultiline_leading_and();
        }

        if(captionSlot != null && captionSlot.text_leading != 0.0) {
            multilineLeadingFactor *= captionSlot.text_leading;
        }

        return multilineLeadingFactor;
    }

    /**
     * Adjusts letter spacing only for two named fonts and only once a size has been set; every
     * other case returns 1.0.
     */
    public float getTextTrackingScaleForDisplay(WDFont font) {
        float ret = 1.0f;
        Size szType = getSize();
        if(szType != null) {
            if (font.getFont_export_name().equalsIgnoreCase("Lucia")) {
                ret = 1.05F;
            }
            else if (font.getFont_export_name().equalsIgnoreCase("GOTHIC WEST")){
                ret = 0.96F;
            }
        }

        return ret;
    }


    public String getReferContent() {
        return this.jsonRaw.optString(kPageTextReferContent);
    }

    public void setReferContent(String content) throws JSONException{
        this.jsonRaw.put(kPageTextReferContent, content);
    }

    /**
     * Picks the singular string only for exactly 1, so 0 and every other count use the plural; %,d
     * adds locale grouping, e.g. 1234 becomes "1,234" in an English locale.
     */
    public String formatSocialLikeContent(int count) {
        String retStr = "";

        if(count == 1) {
            retStr = String.format(Locale.getDefault(), "%,d %s", count, FPLocalize.getString(R.string.TXT_LIKE).toLowerCase());
        }
        else {
            retStr = String.format(Locale.getDefault(), "%,d %s", count, FPLocalize.getString(R.string.SELECT_META_DATA_ITEM_LIKES).toLowerCase());
        }

        return retStr;
    }


    /**
     * Recomputes soft line breaks for the current text from the stored metrics, so the width,
     * height, font size, line space and max line count must have been set first (missing floats
     * read as NaN and the count as 0).
     */
    public WDTextFontSizeCalculator.MultiLineTextParam refreshSocialCommentsLinebreaks(boolean saveToJsonRaw, Rect bounds, boolean forDisplay){
        String text = getContent();
        float captionLineSpace = getLineBreaks_CaptionLineSpace();
        int captionMaxLineCount =  getLineBreaks_CaptionMaxLineCount();
        float captionWidth = getLineBreaks_CaptionWidth();
        float captionHeight = getLineBreaks_CaptionHeight();
        float captionFontSize = getLineBreaks_CaptionFontSize();

        Log.d("WDCaption", "refreshSocialCommentsLinebreaks--->" + "captionMaxLineCount = " + captionMaxLineCount + ", captionWidth = " + captionWidth + ", captionFontSize = " + captionFontSize + ", captionLineSpace = " + captionLineSpace);


        WDTextFontSizeCalculator.MultiLineParam multiLineParam = new WDTextFontSizeCalculator.MultiLineParam();

        multiLineParam.lineSpace = captionLineSpace;
        multiLineParam.width = captionWidth;
        multiLineParam.height = captionHeight;
        multiLineParam.maxLineCount = captionMaxLineCount;
        multiLineParam.fontSize = captionFontSize;

        // Display measuring uses the caption's own font, while the other path uses the comment
        // text paint; both apply the tracking for this caption's slot on the parent page.
        if(forDisplay) {
            multiLineParam.paint = WDTextFontSizeCalculator.initTextPaint(getFont(), captionFontSize, WDTextFontSizeCalculator.initCaptionTracking(this.parent, getSlotName()));
        }
        else {
            multiLineParam.paint = WDTextFontSizeCalculator.initCommentsTextPaint(captionFontSize, WDTextFontSizeCalculator.initCaptionTracking(this.parent, getSlotName()));
        }

        // A null result means nothing is saved and bounds is left untouched; the null is passed
        // back to the caller.
        WDTextFontSizeCalculator.MultiLineTextParam retInfo = WDTextFontSizeCalculator.validateComments(text,multiLineParam);
        if(retInfo != null)
        {
            // Writes the new breaks together with the exact metrics used, so a later refresh
            // reproduces them; the slot/page ratio is not updated here.
            if(saveToJsonRaw) {
                try {
                    setLineBreaks(retInfo.lineBreaks);
                    setLineBreaks_CaptionLineSpace(captionLineSpace);
                    setLineBreaks_CaptionWidth(captionWidth);
                    setLineBreaks_CaptionHeight(captionHeight);
                    setLineBreaks_CaptionFontSize(captionFontSize);
                    setLineBreaks_CaptionMaxLineCount(captionMaxLineCount);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Copies the edges into the caller's Rect instead of replacing it, so the caller's
            // reference stays valid.
            if(bounds != null) {
                bounds.left = retInfo.bound.left;
                bounds.top  = retInfo.bound.top;
                bounds.right = retInfo.bound.right;
                bounds.bottom = retInfo.bound.bottom;
            }
        }

        return retInfo;
    }

    /**
     * Splits the content at each stored break and appends the U+00A4 marker to every segment but
     * the last; e.g. "Hello world foo" with breaks [6, 12] gives "Hello ", "world " and "foo",
     * each of the first two followed by the marker.
     */
    public String addWhiteSpaceWithLineBreaks() {
        String content = getContent();
        // Empty or missing text is returned unchanged, since there is nothing to split.
        if (TextUtils.isEmpty(content)) {
            Log.e("WDCaption", "addWhiteSpaceWithLineBreaks--->ret==null!");
            return content;
        }
        ArrayList<Integer> lineBreakList = getLineBreaks();

        StringBuilder strBuilder = new StringBuilder();
        if ((lineBreakList != null) && (lineBreakList.size() > 0)) {
            try {
                // Runs one step past the last break so the tail after the final break is emitted
                // too.
                for (int i = 0; i <= lineBreakList.size(); i++) {
                    int pointStartIndex = 0;
                    int pointEndIndex = 0;
                    if (i > 0) {
                        pointStartIndex = lineBreakList.get(i - 1);
                        if (i == lineBreakList.size()) {
                            pointEndIndex = content.length();
                            // If the last break already sits at or beyond the end of the text,
                            // there is no tail segment to add.
                            if(pointEndIndex <= lineBreakList.get(i-1))
                                continue;// the end index must lie past the start index
                        } else {
                            pointEndIndex = lineBreakList.get(i);
                        }
                    } else {
                        pointEndIndex = lineBreakList.get(i);
                    }

                    StringBuilder temp = new StringBuilder(content.substring(pointStartIndex, pointEndIndex));

                    if (i != lineBreakList.size()) {
                        char ch = content.charAt(pointEndIndex - 1);
                        // A segment that already ends in a newline breaks on its own, so it gets
                        // no marker.
                        if (ch != '\n') //set white space
                        {
                            temp.append('\u00A4');
                        }
                    }

                    strBuilder.append(temp);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                strBuilder = new StringBuilder(getContent());
            }
            content = strBuilder.toString();
        }

        return content;
    }

    /**
     * Overwrites the character just before each break with a space, e.g. "Hello\nworld" with break
     * [6] gives "Hello world"; a break of 0 or past the text length throws, since nothing here
     * catches it.
     */
    public String removeWhiteSpaceWithLineBreaks() {
        String content = getContent();
        ArrayList<Integer> lineBreakList = getLineBreaks();
        StringBuilder strBuilder = new StringBuilder(content);
        if ((lineBreakList != null) && (lineBreakList.size() > 0)) {
            for (int i = 0; i < lineBreakList.size(); i++) {
                int point = lineBreakList.get(i);
                strBuilder.setCharAt(point - 1, ' ');
            }
            content = strBuilder.toString();
        }

        return content;
    }





}
