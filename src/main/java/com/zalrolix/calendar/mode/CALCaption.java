/*
 * Models a text caption on a calendar page. Every attribute (slot, text, font, size, alignment,
 * color, edit flags and cached line-break layout) lives in one JSON object that typed getters and
 * setters read and write. Constructors fill that JSON in one of two ways: from page and slot
 * defaults mixed with the last caption settings kept in preferences, or from saved JSON, whose
 * line-break markers are stripped on the way in. The owning page is held separately and is not
 * part of the JSON, the parcel or the export. Layout helpers turn size and font into scale
 * factors, recompute line breaks through the text size calculator and store them back.
 * exportJSONObject inserts marker characters at the computed breaks, and the JSON constructor
 * removes them again on reload.
 */
package com.zalrolix.calendar.mode;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CALCaption implements Parcelable {
    public static final float LINEBREAK_SCALE_FACTOR = (float)1.0;
    /**
     * Multipliers against the 11.5 base size that getTextFontPhysicalScale picks by Size; medium
     * is 14.5 / 11.5, about 1.261, and large is 17.5 / 11.5, about 1.522.
     */
    public static final float kFontSizeSmallScale = (float)1.0;  //baseFont = 11.5pt
    public static final float kFontSizeMediumScale = (float)(14.5 / 11.5);
    public static final float kFontSizeLargeScale = (float)(17.5 / 11.5);
    /**
     * Used instead of the two above when the font reports itself as a system font; medium is 14.3
     * / 11.5, about 1.243, while large is a fixed literal.
     */
    public static final float kFontSizeMediumScale_Arial = (float)(14.3 / 11.5); //base font is Arial
    public static final float kFontSizeLargeScale_Arial = 1.5130434F;	//base font is Arial
    public static final float kDefaultFontSize = (float)11.5;

    /**
     * JSON keys under which every caption attribute is stored in jsonRaw; saved data uses these
     * exact strings, so renaming one leaves existing values unread.
     */
    public static final String kPageTextSlotID = "slot";
    public static final String kPageTextContent = "str";
    public static final String kPageTextOriginalContent = "original_str";
    public static final String kPageTextFontName = "face";
    public static final String kPageTextFontSize = "size";
    public static final String kPageTextAlign = "align";
    public static final String kPageTextColor = "color";
    public static final String kPageTextIsLocalEdited = "is_local_edited";
    public static final String kPageTextIsCutDefault = "is_text_cut_default";
    public static final String kPageTextIsAlignEdited = "is_align_edited";
    public static final String kPageTextReferContent = "refercontent";
    public static final String kPageTextLineBreaks = "linebreaks";
    public static final String kPageTextLineBreaks_CaptionLineSpace = "linebreaks_captionlinespace";
    public static final String kPageTextLineBreaks_CaptionWidth = "linebreaks_captionwidth";
    public static final String kPageTextLineBreaks_CaptionHeight = "linebreaks_captionheight";
    public static final String kPageTextLineBreaks_CaptionFontSize = "linebreaks_captionfontsize";
    public static final String kPageTextLineBreaks_CaptionMaxLineCount = "linebreaks_caption_maxlinecount";
    public static final String kPageTextLineBreaks_CaptionSlotPageRatio = "linebreaks_caption_slotpageratio";
    /**
     * Saved data may carry vertical alignment under either key; the verticalAlign key takes
     * precedence when reading.
     */
    public static final String kPageTextVerticalAlignment = "verticalAlignment";
    public static final String kPageTextVerticalAlign = "verticalAlign";

    /**
     * Vertical and horizontal alignment share the "center" string, so the same stored value parses
     * in both enums.
     */
    public static final String kPageTextVerticalAlignTop = "top";
    public static final String kPageTextVerticalAlignCenter = "center";
    public static final String kPageTextVerticalAlignBottom = "bottom";

    public static final String kPageTextAlignCenter = "center";
    public static final String kPageTextAlignLeft = "left";
    public static final String kPageTextAlignRight = "right";

    /**
     * One-letter size codes stored under the size key, the same key getFontSize reads as an int.
     */
    public static final String kPageTextFontSizeSmall = "s";
    public static final String kPageTextFontSizeMedium = "m";
    public static final String kPageTextFontSizeLarge = "l";

    // top,center,bottom
    public enum VerticalAlign {
        TOP("top"),
        CENTER("center"),
        BOTTOM("bottom");
        private String value;
        VerticalAlign(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
        /**
         * Case-insensitive match on the stored string; null input or no match yields null, which
         * setVerticalAlign treats as removing both keys.
         */
        public static VerticalAlign fromString(String string) {
            if (string != null) {
                for (VerticalAlign e : values()) {
                    if (string.equalsIgnoreCase(e.value)) {
                        return e;
                    }
                }
            }
            return null;
        }
    }

    public enum Size {
        SMALL(kPageTextFontSizeSmall),
        MEDIUM(kPageTextFontSizeMedium),
        BIG(kPageTextFontSizeLarge);

        private String value;

        Size(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns null for null or unknown text, so a numeric size written by setFontSize reads
         * back as null here.
         */
        public static Size fromString(String text) {
            if (text != null) {
                for (Size e : values()) {
                    if (text.equalsIgnoreCase(e.value)) {
                        return e;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Horizontal alignment stored under the align key; fromString matches case-insensitively and
     * returns null on no match, which setAlgin turns into removing the key.
     */
    public enum Algin {
        LEFT(kPageTextAlignLeft),
        CERTER(kPageTextAlignCenter),
        RIGHT(kPageTextAlignRight);

        private String value;

        Algin(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static Algin fromString(String text) {
            if (text != null) {
                for (Algin e : values()) {
                    if (text.equalsIgnoreCase(e.value)) {
                        return e;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Holds all caption state; the getters and setters read and write it directly, and it is what
     * gets parceled and exported.
     */
    private JSONObject jsonRaw;
    /**
     * Owning page, used for default colors and caption tracking; it is not in jsonRaw, so the
     * parcel and JSON constructors leave it null until setParent is called.
     */
    private CALPage parent;

    public JSONObject getJsonRaw() {
        return jsonRaw;
    }

    public CALPage getParent() {
        return parent;
    }

    public void setParent(CALPage parent) {
        this.parent = parent;
    }


    /**
     *  constructors
     */
    public CALCaption(CALPage pageModel) {
        setParent(pageModel);
        jsonRaw = new JSONObject();

        try {
            // Applies only to a rear cover page with a parent book that is a social template or a
            // social book cover and whose template is not text-only; such captions get fixed
            // centered, small, black text in a fixed font, ignoring preferences.
            if (((pageModel.getLayoutTemplate() != null && pageModel.getLayoutTemplate().isSocialTemplate())
                    || ((pageModel.getPageType() == CALPage.PageType.CoverFront || pageModel.getPageType() == CALPage.PageType.CoverRear)
                        && pageModel.getParent() != null && pageModel.getParent().isSocialBook())
                    ) && pageModel.getPageType() == CALPage.PageType.CoverRear && null != pageModel.getParent() &&
                    (pageModel.getLayoutTemplate() == null || !pageModel.getLayoutTemplate().isTextOnlyTemplate())) {
                setAlgin(Algin.CERTER);
                setSize(Size.SMALL);
                setColor(CommonUtils.hexStringForColor(Color.BLACK));
                setFont(CALFontManagerForPage.getInstance().getFont("Hind"));
            }
            else {
                // start from the last caption settings stored in preferences
                setAlgin(Algin.fromString(CALPersistData.instance().getString("last_align",
                        Algin.CERTER.getValue())));
                // Size falls back to SMALL only when the preference is missing; an unrecognized
                // stored value gives null, and setSize then leaves the size key unset.
                setSize(Size.fromString(CALPersistData.instance().getString("last_size",
                        Size.SMALL.getValue())));

                // The preferred color is parsed and compared as an int against the page defaults
                // rather than as text.
                String hexStr = CALPersistData.instance().getString("last_color", null);
                // The page must return at least one default color, since index 0 is read
                // unconditionally.
                int colorDefault = pageModel.getDefaultCaptionColors(getSlotName())[0];
                if (null != hexStr) {
                    int colorTest = CommonUtils.colorWithHexString(hexStr);
                    int[] colors = pageModel.getDefaultCaptionColors(getSlotName());
                    for (int i = 0; i < colors.length; i++) {
                        if (colors[i] == colorTest) {
                            // The last color is used only if it is one of the page's default colors,
                            // otherwise the first default color is kept.
                            colorDefault = colorTest;
                            break;
                        }
                    }
                }
                setColor(CommonUtils.hexStringForColor(colorDefault));
                // The last font preference is looked up by export name; when it is absent, a fixed
                // font's export name is the fallback.
                setFont(CALFontManagerForPage.getInstance().getFont(CALPersistData.instance().getString("last_font",
                        CALFontManagerForPage.getInstance().getFont("Slabo").getFont_export_name())));
            }
        }
        catch (JSONException e) {
            // The setters throw JSONException, so a failure part way through leaves the later
            // attributes unset for this caption.
            e.printStackTrace();
        }
    }


    /**
     * Chooses among three setups. Social templates take alignment and color from the slot, with
     * small size and a fixed font. Text-only inner pages or text-only rear covers use slot
     * alignments with centered fallbacks plus the preferred size, checked color and font. All
     * other pages prefer stored preferences, with slot values as fallbacks.
     */
    public CALCaption(CALPage pageModel, CALCaptionSlot archCaptionSlot) {
        setParent(pageModel);
        jsonRaw = new JSONObject();

        try {
        	if(pageModel.getLayoutTemplate() != null && pageModel.getLayoutTemplate().isSocialTemplate()) {
        		// Slot alignment may be null here, in which case setAlgin removes the align key.
        		setAlgin(archCaptionSlot.AlignType);
                
                setSize(Size.SMALL);
                setColor(archCaptionSlot.defaultColor);
                setFont(CALFontManagerForPage.getInstance().getFont("Hind"));
        	}
        	else if((pageModel != null && pageModel.isPageInnerTemplateTextOnly()) 
                    || (pageModel.getPageType() == CALPage.PageType.CoverRear && pageModel.getLayoutTemplate() != null && pageModel.getLayoutTemplate().isTextOnlyTemplate())){
        		
                // Missing slot alignments fall back to centered, both horizontally and vertically.
                setAlgin(archCaptionSlot.AlignType ==null?Algin.CERTER:
                        archCaptionSlot.AlignType);
                setVerticalAlign(archCaptionSlot.VerticalAlignType ==null?VerticalAlign.CENTER:
                        archCaptionSlot.VerticalAlignType);
                
                setSize(Size.fromString(CALPersistData.instance().getString("last_size",
                        Size.SMALL.getValue())));
                
                String hexStr = CALPersistData.instance().getString("last_color", null);
                // Default colors are looked up by the slot's own name because this fresh jsonRaw
                // has no slot key yet.
                int colorDefault = pageModel.getDefaultCaptionColors(archCaptionSlot.pslotName)[0];
                if (null != hexStr) {
                    int colorTest = CommonUtils.colorWithHexString(hexStr);
                    int[] colors = pageModel.getDefaultCaptionColors(archCaptionSlot.pslotName);
                    for (int i = 0; i < colors.length; i++) {
                        if (colors[i] == colorTest) {
                            // The last color is used only if it is one of the page's default colors,
                            // otherwise the first default color is kept.
                            colorDefault = colorTest;
                            break;
                        }
                    }
                }
                setColor(CommonUtils.hexStringForColor(colorDefault));
                setFont(CALFontManagerForPage.getInstance().getFont(CALPersistData.instance().getString("last_font",
                        CALFontManagerForPage.getInstance().getFont("Slabo").getFont_export_name())));
            	
               
            } else {
               
                // Slot alignment, color and font face serve only when the matching preference is
                // absent; unlike the other branches, the stored color is not checked against the
                // page defaults.
                setAlgin(Algin.fromString(CALPersistData.instance().getString("last_align",
                        archCaptionSlot.AlignType.getValue())));
                setSize(Size.fromString(CALPersistData.instance().getString("last_size",
                        Size.SMALL.getValue())));
                setColor(CALPersistData.instance().getString("last_color", archCaptionSlot.defaultColor));
                setFont(StringToFont(CALPersistData.instance().getString("last_font",
                        archCaptionSlot.font_face)));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CALCaption(JSONObject jsonRaw){
        // Remove all the line break marker symbols in saved objects.
        // See implementation of addWhiteSpaceWithLineBreaks() for details
        String whiteSpace = "\u00A4";
        // The marker is removed from the whole serialized object, so it disappears from every
        // string value, not only the content; parent stays null in this constructor.
        String contentNoWhiteSpace = jsonRaw.toString().replaceAll(whiteSpace, "");

        try {
            this.jsonRaw = new JSONObject(contentNoWhiteSpace);
            // Writes the content back under its own key, so the key is present after loading.
            setContent(getContent());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A parcel round trip carries only the JSON string; copy() relies on this and re-attaches the
     * parent afterwards.
     */
    public static final Parcelable.Creator<CALCaption> CREATOR =
            new Parcelable.Creator<CALCaption>() {
                @Override
                public CALCaption createFromParcel(Parcel source) {
                    return new CALCaption(source);
                }

                @Override
                public CALCaption[] newArray(int size) {
                    return new CALCaption[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON travels; the parent is dropped and must be set again by the receiver.
        dest.writeString(jsonRaw == null ? null : jsonRaw.toString());
    }

    /**
     * A null string leaves jsonRaw null, and invalid JSON is logged and likewise leaves it null.
     */
    private CALCaption(Parcel source) {
        String jsonRawString = source.readString();
        if (jsonRawString != null) {
            try {
                jsonRaw = new JSONObject(jsonRawString);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // caption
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

    public void setOriginalContent(String ret) {
        // Once the caption is flagged as cut, the original text is frozen, so later calls do not
        // overwrite the pre-cut text.
        if (this.isTextCut() == false) {
            try {
                jsonRaw.put(kPageTextOriginalContent, ret);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public String getOriginalContent() {
        return jsonRaw.optString(kPageTextOriginalContent);
    }

    /**
     * Null when the size key is absent, numeric, or not one of the three codes.
     */
    public Size getSize() {
        String value = jsonRaw.optString(kPageTextFontSize);
        return Size.fromString(value);
    }

    /**
     * A null size leaves any existing value in place rather than clearing it.
     */
    public void setSize(Size size) throws JSONException {
        if (size != null) {
            jsonRaw.put(kPageTextFontSize, size.getValue());
        }
    }

    /**
     * Shares the size key with getSize; optInt returns 0 when the value is a letter code or
     * missing.
     */
    public int getFontSize() {
        return jsonRaw.optInt(kPageTextFontSize);
    }

    /**
     * Overwrites the letter code, after which getSize returns null and the scale helpers fall back
     * to their defaults.
     */
    public void setFontSize(int size) throws JSONException {
        jsonRaw.put(kPageTextFontSize, size);
    }

    /**
     * Parses comma-separated break offsets, e.g. "3,10" gives [3, 10]; returns null when the key
     * is missing or empty, and skips entries that are not integers after logging them.
     */
    public ArrayList<Integer> getLineBreaks() {
        ArrayList<Integer> list = null;
        String lineBreaks = jsonRaw.optString(kPageTextLineBreaks);
        if(!TextUtils.isEmpty(lineBreaks)){
            String[] strArray = lineBreaks.split(",");
            if (strArray != null && strArray.length > 0) {
                list = new ArrayList<Integer>();
                for ( String str: strArray ) {
                    try {
                        list.add(Integer.parseInt(str));
                    }
                    catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    /**
     * Joins the offsets with commas in list order, e.g. [3, 10] becomes "3,10"; a null list raises
     * an exception that is caught and logged, leaving the stored value unchanged.
     */
    public void setLineBreaks(ArrayList<Integer> lineBreaks) {
        try {
            String lineBreaksStr = new String();
            for ( int i = 0; i < lineBreaks.size(); i ++ ) {
                lineBreaksStr += String.valueOf(lineBreaks.get(i).intValue());
                if ( i != lineBreaks.size() - 1 ) {
                    lineBreaksStr += ",";
                }
            }
            jsonRaw.put(kPageTextLineBreaks, lineBreaksStr);
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * When missing, these stored layout parameters come back from optDouble as NaN, and the max
     * line count comes back as 0.
     */
    public float getLineBreaks_CaptionLineSpace() {
        return (float)jsonRaw.optDouble(kPageTextLineBreaks_CaptionLineSpace);
    }

    public void setLineBreaks_CaptionLineSpace(float captionLineSpace) throws JSONException {
        jsonRaw.put(kPageTextLineBreaks_CaptionLineSpace, captionLineSpace);
    }

    public float getLineBreaks_CaptionWidth() {
        return (float)jsonRaw.optDouble(kPageTextLineBreaks_CaptionWidth);
    }

    public void setLineBreaks_CaptionWidth(float captionWidth) throws JSONException {
        jsonRaw.put(kPageTextLineBreaks_CaptionWidth, captionWidth);
    }

    public float getLineBreaks_CaptionHeight() {
        return (float)jsonRaw.optDouble(kPageTextLineBreaks_CaptionHeight);
    }

    public void setLineBreaks_CaptionHeight(float captionHeight) throws JSONException {
        jsonRaw.put(kPageTextLineBreaks_CaptionHeight, captionHeight);
    }

    public float getLineBreaks_CaptionFontSize() {
        return (float)jsonRaw.optDouble(kPageTextLineBreaks_CaptionFontSize);
    }

    public void setLineBreaks_CaptionFontSize(float captionFontSize) throws JSONException {
        jsonRaw.put(kPageTextLineBreaks_CaptionFontSize, captionFontSize);
    }

    public int getLineBreaks_CaptionMaxLineCount() {
        return jsonRaw.optInt(kPageTextLineBreaks_CaptionMaxLineCount);
    }

    public void setLineBreaks_CaptionMaxLineCount(int captionMaxLineCount)  {
        try {
            jsonRaw.put(kPageTextLineBreaks_CaptionMaxLineCount, captionMaxLineCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public float getLineBreaks_CaptionSlotPageRatio() {
        return (float)jsonRaw.optDouble(kPageTextLineBreaks_CaptionSlotPageRatio);
    }

    public void setLineBreaks_CaptionSlotPageRatio(float slotPageRatio) throws JSONException {
        jsonRaw.put(kPageTextLineBreaks_CaptionSlotPageRatio, slotPageRatio);
    }

    /**
     * Removes the breaks and all their layout parameters together; afterwards exportJSONObject no
     * longer adds markers, and keys that are absent are skipped.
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
     * Resolves the stored export name back to a font object through the font manager singleton.
     */
    public WDFont getFont() {
        String faceName = jsonRaw.optString(kPageTextFontName);
        return CALFontManagerForPage.getInstance().getFont(faceName);
    }

    public WDFont StringToFont(String fontName) {
        return CALFontManagerForPage.getInstance().getFont(fontName);
    }

    public static WDFont fontNameByNameString(String fontName){
        return CALFontManagerForPage.getInstance().getFont(fontName);
    }

    /**
     * Stores only the export name, so font must be non-null.
     */
    public void setFont(WDFont font) throws JSONException {
        jsonRaw.put(kPageTextFontName, font.getFont_export_name());
    }


    /**
     * If the verticalAlign key exists, even with an unrecognized value, its result is returned
     * (possibly null) and the other key is not consulted.
     */
    public VerticalAlign getVerticalAlign() {
        String value = null;
        if(jsonRaw.has(kPageTextVerticalAlign)) {
            value = jsonRaw.optString(kPageTextVerticalAlign);
            return VerticalAlign.fromString(value);
        } else {
            value = jsonRaw.optString(kPageTextVerticalAlignment);
            return VerticalAlign.fromString(value);
        }
    }

    public void setVerticalAlign(VerticalAlign verticalAlign)
            throws JSONException {
        // both keys are written, getVerticalAlign() reads either of them

        if (verticalAlign != null) {
            jsonRaw.put(kPageTextVerticalAlign, verticalAlign.getValue());
            jsonRaw.put(kPageTextVerticalAlignment, verticalAlign.getValue());
        } else {
            jsonRaw.remove(kPageTextVerticalAlign);
            jsonRaw.remove(kPageTextVerticalAlignment);

        }
    }

    public Algin getAlgin() {
        String value = jsonRaw.optString(kPageTextAlign);
        return Algin.fromString(value);
    }

    /**
     * Null removes the key, unlike setSize, which ignores null.
     */
    public void setAlgin(Algin algin) throws JSONException {
        if (algin != null) {
            jsonRaw.put(kPageTextAlign, algin.getValue());
        }
        else{
        	jsonRaw.remove(kPageTextAlign);
        }
    }

    /**
     * Returned as the stored hex string; the constructors build it with hexStringForColor or take
     * it from preferences or the slot.
     */
    public String getColor() {
        return jsonRaw.optString(kPageTextColor);
    }

    public void setColor(String color) throws JSONException {
        jsonRaw.put(kPageTextColor, color);
    }

    public void setIsLocalEdited(boolean isEdited) throws JSONException {
        jsonRaw.put(kPageTextIsLocalEdited, isEdited);
    }

    /**
     * optBoolean yields false when the flag was never written.
     */
    public boolean isLocalEdited() {
        return jsonRaw.optBoolean(kPageTextIsLocalEdited);
    }

    public void setIsAlignEdited(boolean isEdited) throws JSONException {

        jsonRaw.put(kPageTextIsAlignEdited, isEdited);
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


    /**
     * Returns jsonRaw itself unless there are breaks and the max line count is above 1. Only then
     * is a copy made whose content carries markers, so edits to a returned object in the first
     * case change this caption.
     */
    public JSONObject exportJSONObject() {
        JSONObject ret = jsonRaw;

        ArrayList<Integer> lineBreaks = getLineBreaks();
        int captionMaxLineCount = getLineBreaks_CaptionMaxLineCount();

        if (lineBreaks != null && lineBreaks.size() > 0 && captionMaxLineCount > 1) {
            try {
                JSONObject exported = new JSONObject(jsonRaw.toString());
                String contentWithWhiteSpace = addWhiteSpaceWithLineBreaks();
                exported.remove(kPageTextContent);
                exported.put(kPageTextContent, contentWithWhiteSpace);
                ret = exported;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public CALCaption copy()
    {
        // Round-trips through the parcel creator, giving a separate JSON object; the parent is not
        // parceled, so it is reassigned here.
        CALCaption copy = CommonUtils.copy(this, CALCaption.CREATOR);
        copy.setParent(this.parent);
        return copy;
    }


    /**
     * return the caption font scale, depend on font & caption size
     */
    public float getTextFontPhysicalScale(WDFont font)
    {
        // Defaults to the small scale when the size is missing or unknown, and the font is
        // consulted only for medium and big; e.g. medium with a non-system font gives 14.5 / 11.5,
        // about 1.261.
        float scale = kFontSizeSmallScale;
        if (getSize() != null) {
            switch (getSize()) {
                case SMALL:
                    scale = kFontSizeSmallScale;
                    break;
                case MEDIUM:
                {
                    scale = font.isIs_system_font() ? kFontSizeMediumScale_Arial : kFontSizeMediumScale;
                }
                break;
                case BIG:
                {
                    scale = font.isIs_system_font() ? kFontSizeLargeScale_Arial : kFontSizeLargeScale;
                }
                break;
                default:
                    break;
            }
        }
        return scale;
    }

    /**
     * Defaults to 1.5. System fonts get 1.6 for big and 1.55 for medium or small; among other
     * fonts, only one matched by export name gets a taller value. With no size, the font is not
     * read.
     */
    public float getLineHeightScale(WDFont font){
        float lineScale = (float)1.5;
        Size size = getSize();
        if (size != null){
            if (font.isIs_system_font()) {
                if (size == Size.BIG){
                    lineScale = (float)1.6;
                } else if (size == Size.MEDIUM){
                    lineScale = (float)1.55;
                }
                else if (size == Size.SMALL){
                    lineScale = (float)1.55;
                }
            }
            else{
                if (font.getFont_export_name().equalsIgnoreCase("Hind Medium")){
                    lineScale = 1.6200001F;
                }
            }
        }
        return lineScale;
    }
    /**
     * Multiplies font leading by slot leading, skipping either one when it is zero or absent; e.g.
     * 1.2 and 1.1 give 1.32, and with neither the factor stays 1.
     */
    public float getLineSpaceFactor(WDFont font,CALCaptionSlot theSlot)
    {
        float defaultRatio = 1.0f;

        if (font != null && font.getMultiline_leading_and() != 0)
        {
            defaultRatio *= font.getMultiline_leading_and();
        }
        if (theSlot != null && theSlot.text_leading != 0)
        {
            defaultRatio = (float) (defaultRatio * theSlot.text_leading);
        }
        return defaultRatio;
    }

    /**
     * Only two fonts, matched by export name, differ from 1, one widened and one narrowed; a null
     * size also keeps 1.
     */
    public float getTextTrackingScaleForDisplay(WDFont font)
    {
        float trackingScaleForDisplay = 1.0f;
        Size size = this.getSize();
        if (size != null)
        {
            if (font.getFont_export_name().equalsIgnoreCase("Lucia"))
                trackingScaleForDisplay = 1.05f;
            else if (font.getFont_export_name().equalsIgnoreCase("GOTHIC WEST"))
                trackingScaleForDisplay = 0.96f;
        }
        return trackingScaleForDisplay;
    }

    public String getReferContent() {
        return jsonRaw.optString(kPageTextReferContent);
    }
    public void setReferContent(String content) throws JSONException {
        jsonRaw.put(kPageTextReferContent, content);
    }

    /**
     * Uses the singular text only for exactly 1; %,d groups digits by the default locale, e.g.
     * 1500 prints as 1,500 in an English locale.
     */
    public String formatSocialLikeContent (int number)
    {
        if (number == 1){
            return String.format(Locale.getDefault(), "%,d %s", number,
                    CALFPLocalize.getString(R.string.TXT_LIKE).toLowerCase());
        }
        else {
            return String.format(Locale.getDefault(), "%,d %s", number,
                    CALFPLocalize.getString(R.string.SELECT_META_DATA_ITEM_LIKES).toLowerCase());
        }
    }

    /**
     * Recomputes line breaks from the layout parameters already stored in jsonRaw, so these must
     * be set beforehand; missing ones arrive as NaN or 0.
     */
    public CALTextFontSizeCalculator.MultiLineTextParam refreshSocialCommentsLinebreaks(boolean bStoreResult,Rect boundsBox, boolean bPostproduction){

        String strContent = this.getContent();
        CALTextFontSizeCalculator.MultiLineTextParam calresult = null;
        CALTextFontSizeCalculator.MultiLineParam param = null;

        float captionLineSpace = this.getLineBreaks_CaptionLineSpace();
        int captionMaxLineCount = this.getLineBreaks_CaptionMaxLineCount();

        float captionWidth = this.getLineBreaks_CaptionWidth();
        float captionHeight = this.getLineBreaks_CaptionHeight();
        float captionFontSize = this.getLineBreaks_CaptionFontSize();

        Log.d("WDCaption", "refreshSocialCommentsLinebreaks--->captionMaxLineCount = " + captionMaxLineCount +
                ", captionWidth = " + captionWidth + ", captionFontSize = " +
                captionFontSize + ", captionLineSpace = " + captionLineSpace);

        //recalculate comments string
        param = new CALTextFontSizeCalculator.MultiLineParam();
        param.lineSpace = captionLineSpace;
        param.width = captionWidth;
        param.height = captionHeight;
        param.maxLineCount = captionMaxLineCount;
        param.fontSize = captionFontSize;
        // Postproduction measures with the caption's own font; otherwise the comments paint is
        // built from font size and tracking alone.
        if (bPostproduction)
            param.paint = CALTextFontSizeCalculator.initTextPaint(this.getFont(),captionFontSize,CALTextFontSizeCalculator.initCaptionTracking(parent,this.getSlotName()));
        else
            param.paint = CALTextFontSizeCalculator.initCommentsTextPaint(captionFontSize,CALTextFontSizeCalculator.initCaptionTracking(parent,this.getSlotName()));

        calresult = CALTextFontSizeCalculator.validateComments(strContent, param);
        if (calresult != null) {
            // Stores only the computed breaks and the parameters that produced them; the slot page
            // ratio is left untouched.
            if (bStoreResult) {
                try {
                    this.setLineBreaks(calresult.lineBreaks);
                    this.setLineBreaks_CaptionLineSpace(captionLineSpace);
                    this.setLineBreaks_CaptionWidth(captionWidth);
                    this.setLineBreaks_CaptionHeight(captionHeight);
                    this.setLineBreaks_CaptionFontSize(captionFontSize);
                    this.setLineBreaks_CaptionMaxLineCount(captionMaxLineCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Copies the measured bounds into the caller's rectangle field by field, since it
            // serves as an output argument.
            if (boundsBox != null) {
                boundsBox.left = calresult.bound.left;
                boundsBox.top = calresult.bound.top;
                boundsBox.right = calresult.bound.right;
                boundsBox.bottom = calresult.bound.bottom;
            }
        }
        return calresult;
    }

    /**
     * Break offsets are exclusive segment ends. For example, "Hello world!" with breaks [6] first
     * yields 0..6, "Hello ", which gets a marker because char 5 is not a newline. It then yields
     * 6..12, "world!"; the last segment never gets a marker.
     */
    public String addWhiteSpaceWithLineBreaks() {
        String content = this.getContent();
        if(TextUtils.isEmpty(content)){
            Log.e("WDCaption","addWhiteSpaceWithLineBreaks--->ret==null!");
            return content;
        }
        ArrayList<Integer> lineBreaks = this.getLineBreaks();

        StringBuilder contentStringBuilder = new StringBuilder();
        if (lineBreaks != null && lineBreaks.size() > 0) {
            try {
                for (int i = 0; i <= lineBreaks.size(); i ++) {

                    int iFrom = 0;
                    int iTo = 0;
                    if (i > 0) {
                        iFrom = lineBreaks.get(i-1);
                        if (i == lineBreaks.size()) {
                            iTo = content.length();
                            // Skips an empty final segment when the last break already reaches the
                            // end of the content.
                            if (iTo <= lineBreaks.get(i-1)) {
                                continue;
                            }
                        }
                        else {
                            iTo = lineBreaks.get(i);
                        }
                    }
                    else {
                        iTo = lineBreaks.get(i);
                    }
                    StringBuilder lineBuilder = new StringBuilder(content.substring(iFrom, iTo));

                    if ( i != lineBreaks.size() ) {
                        if ((content.charAt(iTo - 1) != '\n')) {
                            // Mark line breaks that were not typed by the user with a marker symbol,
                            // CALCaption(JSONObject) strips these markers again.
                            lineBuilder.append('\u00A4');
                        }
                    }
                    contentStringBuilder.append(lineBuilder);
                }
            } catch (Exception e) {
                // Out-of-range or unordered offsets make substring or charAt throw, and the result
                // falls back to the unmarked content.
                e.printStackTrace();
                contentStringBuilder = new StringBuilder(this.getContent());
            }
            content = contentStringBuilder.toString();
        }

        return content;
    }

    /**
     * Each offset must lie between 1 and the content length. For example, "Hello\nworld" with
     * breaks [6] turns the newline at index 5 into a space, giving "Hello world"; without breaks
     * the content is returned as is.
     */
    public String removeWhiteSpaceWithLineBreaks() {
        String content = this.getContent();
        ArrayList<Integer> lineBreaks = this.getLineBreaks();
        StringBuilder contentStringBuilder = new StringBuilder(content);
        if (lineBreaks != null && lineBreaks.size() > 0) {
            // replace the character before each line break with a space
            for(int i = 0; i < lineBreaks.size(); i ++) {
                contentStringBuilder.setCharAt(lineBreaks.get(i)-1, ' ');
            }
            content = contentStringBuilder.toString();
        }

        return content;
    }
}
