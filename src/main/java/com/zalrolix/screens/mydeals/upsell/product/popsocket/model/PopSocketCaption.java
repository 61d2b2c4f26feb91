/*
 * Holds one text caption of a pop-socket product as a JSON object, with typed getters and setters
 * that read and write keys in that object, so the JSON is the state that is parceled, copied and
 * exported. A caption is seeded from the first caption slot of the parent's layout template, from
 * saved JSON, or from a parcel. On screen the caption is tracked as a pixel rectangle inside a
 * tile rectangle. Move, resize and zoom change that rectangle and then write x, y, w and h back
 * into the JSON as fractions of the tile, while a view rectangle adds horizontal padding around
 * it. The tile rectangle must be set before positions are converted in either direction.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only jsonRaw is parceled; parent and the rectangles live only in memory and do not survive a
 * parcel round trip.
 */
public class PopSocketCaption implements Parcelable {

    /**
     * JSON keys used by the accessors below; these are the names a saved caption JSON contains.
     */
    public static final String kPageTextAreaX = "x";
    public static final String kPageTextAreaY = "y";
    public static final String kPageTextAreaW = "w";
    public static final String kPageTextAreaH = "h";
    public static final String kPageTextContent = "str";
    public static final String kPageTextOriginalContent = "original_str";
    public static final String kPageTextFontName = "face";
    public static final String kPageTextFaceUrl = "face_url";

    public static final String kPageTextFontSize = "size";
    public static final String kPageTextColor = "color";
    public static final String kPageTextAlign = "align";
    public static final String kPageTextVerticalAlign = "verticalAlignment";
    /**
     * Multipliers returned by getTextFontPhysicalScale: each _Arial value applies when the font is
     * Arial and the plain value applies to any other font, while the small size always maps to
     * kFontSizeSmallScale.
     */
    public static final float kFontSizeMediumScale_Arial = 1.2434783f;
    public static final float kFontSizeMediumScale = 1.2608696f;
    public static final float kFontSizeLargeScale_Arial = 1.5130434f;
    public static final float kFontSizeLargeScale = 1.5217391f;
    public static final String kPageTextIsInitial = "is_text_slot_initial";

    public static final String kPageTextIsCutDefault = "is_text_cut_default";

    public static final float kDefaultFontSize = 11.5f;
    public static final String kPageTextIsLocalEdited = "is_local_edited";
    public static final String kPageTextIsAlignEdited = "is_align_edited";
    public static final String kPageTextIsFirstClick = "is_text_first_click";

    public static final String kPageTextSlotRotate = "slot_rotate";

    public static final String kPageTextSlotScale = "slot_scale";
    public static final String kPageTextLineHeight = "line_height";
    public static final String kPageTextReCalculated = "is_text_slot_recalculated";
    public static final String kPageTextSlotID = "slot";
    public static final String kPageTextFontSizeSmall = "s";
    public static final String kPageTextFontSizeMedium = "m";
    public static final String kPageTextFontSizeLarge = "l";
    public static final String kPageTextAlignLeft = "left";
    public static final String kPageTextAlignCenter = "center";
    public static final String kPageTextAlignRight = "right";
    public static final String kPageTextVerticalAlignTop = "top";
    public static final String kPageTextVerticalAlignCenter = "center";
    public static final String kPageTextVerticalAlignBottom = "bottom";

    public static final float kFontSizeSmallScale = 1.0f;
    /**
     * Padding in pixels added on the left and right of captionRect to form viewRect. It is
     * computed once, when the class is first loaded, from CommonUtils.dipToPixels with the
     * application from AppInfo, so that application must be available by then.
     */
    public static final int HORIZON_PADDING = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);

    /**
     * Holds every persisted property, and all typed accessors go through it. It is null after the
     * no-argument constructor or when a parcel carried no string, so such an instance must be
     * filled before any accessor is used.
     */
    protected JSONObject jsonRaw;
    /**
     * Supplies the layout template, both when a caption is created and when zoom computes the slot
     * scale.
     */
    protected PopSocketItem parent;
    /**
     * Reference frame for the fractional x, y, w and h: positions are stored relative to its left
     * and top edges, and sizes as a share of its width and height.
     */
    private RectF tileRect = new RectF();
    private RectF maxArea = null;  //最大可以拖拽的范围
    private RectF captionRect = new RectF(); // caption的文字矩形范围
    /**
     * Kept in step with captionRect by setPadding, but move and zoom map it directly, so after a
     * zoom its padding is scaled too.
     */
    private RectF viewRect = new RectF(); // caption的文字矩形范围 + padding

    public PopSocketCaption() {
    }

    /**
     * Seeds the caption from the first caption slot of the parent's template, so parent must be
     * non-null. With no template or no slots, jsonRaw stays an empty object.
     */
    public PopSocketCaption(PopSocketItem parent) {
        super();
        setParent(parent);
        jsonRaw = new JSONObject();
        try {
            PopSocketTemplate template = parent.getLayoutTemplate();
            if (template == null) {
                return;
            }
            ArrayList<PopSocketCaptionSlot> slots = template.getCaptionSlots();
            if (slots != null && slots.size() > 0) {
                PopSocketCaptionSlot slot = slots.get(0);
                // An unknown align string leaves the align key unset instead of failing.
                Algin algin = Algin.fromString(slot.align);
                if (algin != null) {
                    setAlgin(algin);
                }
                List<WDFont> fonts = PopSocketTemplateManager.getFonts();
                if (fonts != null && fonts.size() > 0) {
                    // Chooses the font whose name matches the slot face, ignoring case, and falls
                    // back to the first font in the list when none matches; for example, slot face
                    // "lora" selects a font named "Lora".
                    WDFont destFont = fonts.get(0);
                    for (WDFont font : fonts) {
                        if (font.getFont_name() != null && font.getFont_name().equalsIgnoreCase(slot.face)) {
                            destFont = font;
                            break;
                        }
                    }
                    setFontName(destFont.getFont_name());
                    setFaceUrl(destFont.getFace_url_s());
                } else {
                    // Without a font list, the slot's own face and face URL are stored unchanged.
                    setFontName(slot.face);
                    setFaceUrl(slot.face_url);
                }
                setSlotName(slot.pslotName);
                setSlotLineHeight(slot.line_height);
                setX(slot.xslot);
                setY(slot.yslot);
                setW(slot.wslot);
                setH(slot.hslot);
                // Marks the slot as initial explicitly, although isInitial already reads true when
                // the key is absent.
                setIsInitial(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds a caption from saved JSON by serializing it, removing characters and parsing the
     * text again, so this caption owns a JSONObject separate from the caller's.
     */
    public PopSocketCaption(JSONObject json) {
        // The pattern removes every U+00A4 character from the serialized text before it is parsed.
        String jsoURL=json.toString().replaceAll("\\u00A4", "");
        try {
            jsonRaw = new JSONObject(jsoURL);

            String content = getContent();
            if (content != null) {
                // Strips leading newlines one at a time; for example, "\n\nHi" becomes "Hi", and
                // text made only of newlines ends up empty.
                while(!TextUtils.isEmpty(content) && content.startsWith("\n")) {
                    content = content.replaceFirst("\n", "");
                }
            }
            setContent(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the single string written by writeToParcel. A null string leaves jsonRaw null, and a
     * malformed one is printed and also leaves it null.
     */
    protected PopSocketCaption(Parcel in) {
        String content = in.readString();
        if (content != null) {
            try {
                jsonRaw = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores captions through the parcel constructor, so a restored caption carries only its
     * JSON.
     */
    public static final Creator<PopSocketCaption> CREATOR = new Creator<PopSocketCaption>() {
        @Override
        public PopSocketCaption createFromParcel(Parcel in) {
            return new PopSocketCaption(in);
        }

        @Override
        public PopSocketCaption[] newArray(int size) {
            return new PopSocketCaption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the JSON text, so parent, tileRect, captionRect, viewRect and maxArea are
        // not carried through a parcel.
        dest.writeString(jsonRaw == null ? null : jsonRaw.toString());
    }

    /**
     * Builds the copy with CommonUtils.copy and CREATOR, then reattaches the same parent, which
     * the JSON does not hold. It also gives the copy its own JSONObject, parsed from this one's
     * text, so an edit to one caption does not show in the other. jsonRaw must be non-null here.
     */
    public PopSocketCaption copy() {
        PopSocketCaption copy = CommonUtils.copy(this, CREATOR);
        copy.setParent(parent);
        try {
            copy.jsonRaw = new JSONObject(jsonRaw.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return copy;
    }

    protected void save() {
        // 派生类 override
    }
    /**
     * Returns the live object, so changes made through it show up in this caption;
     * exportJSONObject returns a detached copy instead.
     */
    public JSONObject getJsonRaw(){
        return jsonRaw;
    }
    public PopSocketItem getParent() {
        return parent;
    }

    public void setParent(PopSocketItem parent) {
        this.parent = parent;
    }

    /**
     * Like the other string getters, returns an empty string rather than null when the key is
     * absent.
     */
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

    public boolean isInitial() {
        // Defaults to true, so a caption whose JSON never set the flag counts as initial.
        return jsonRaw.optBoolean(kPageTextIsInitial, true);
    }

    public void setIsInitial(boolean isInitial) throws JSONException {
        jsonRaw.put(kPageTextIsInitial, isInitial);
    }

    /**
     * Records the untruncated text only while the cut flag is off. Once setIsTextCut(true) has
     * been called, later calls are ignored and the stored original stays as it was.
     */
    public void setOriginalContent(String content) {
        if (!isTextCut()) {
            try {
                jsonRaw.put(kPageTextOriginalContent, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getOriginalContent() {
        return jsonRaw.optString(kPageTextOriginalContent);
    }

    /**
     * Reads the same "size" key as getFontSize, which holds either a size code ("s", "m" or "l")
     * or a numeric font size. A numeric value such as 12 reads here as "12", so this returns null.
     */
    public Size getSize() {
        return Size.fromString(jsonRaw.optString(kPageTextFontSize));
    }

    public void setSize(Size size) throws JSONException {
        jsonRaw.put(kPageTextFontSize, size.getValue());
    }

    /**
     * optInt cannot convert a size code such as "m" and returns 0. setFontSize and setSize
     * overwrite each other because they share one key.
     */
    public int getFontSize() {
        return jsonRaw.optInt(kPageTextFontSize);
    }

    public void setFontSize(int fontSize) throws JSONException {
        jsonRaw.put(kPageTextFontSize, fontSize);
    }

    /**
     * Maps the stored face name to a MugCaption.Font. Empty or hyphenated names are checked,
     * ignoring case, against the known file-style names and replaced by display names, so
     * "Lora-Italic" becomes "Lora Italic". Any other name, hyphenated or not, is passed to
     * Font.fromString unchanged.
     */
    public MugCaption.Font getFont() {
        String fontName = jsonRaw.optString(kPageTextFontName);
        if (TextUtils.isEmpty(fontName) || fontName.contains("-")) {
            if(fontName.equalsIgnoreCase("Slabo13px-Regular")){
                fontName = "Slabo";
            }else if(fontName.equalsIgnoreCase("AlegreyaSansSC-Medium")){
                fontName = "Alegreya Sans";
            }else if(fontName.equalsIgnoreCase("Lora-Regular")){
                fontName = "Lora";
            }else if(fontName.equalsIgnoreCase("Lora-Italic")){
                fontName = "Lora Italic";
            }else if(fontName.equalsIgnoreCase("Niconne-Regular")){
                fontName = "Niconne";
            }else if(fontName.equalsIgnoreCase("PlayfairDisplay-Regular")){
                fontName = "Playfair";
            }else if(fontName.equalsIgnoreCase("PlayfairDisplay-Bold")){
                fontName = "Playfair Bold";
            }else if(fontName.equalsIgnoreCase("Hind-Regular") || fontName.equalsIgnoreCase("hind-medium")){
                fontName = "Hind";
            }else if(fontName.equalsIgnoreCase("Itim-Regular")){
                fontName = "Itim";
            }else if(fontName.equalsIgnoreCase("Swis721BlkBT-Black")){
                fontName = "Swiss";
            }else if(fontName.equalsIgnoreCase("abrilfatface-regular"))
            {
                fontName = "Abrilfatface";
            }else if(fontName.equalsIgnoreCase("amaticasc-bold"))
            {
                fontName = "Amaticasc Bold";
            }
        }
        return MugCaption.Font.fromString(fontName);
    }

    // Names that are not mapped below resolve to "Hind".
    public static MugCaption.Font StringToFont(String fontName){
        // Unlike getFont, a non-empty name without a hyphen is not passed through: it skips the
        // mapping and resolves to "Hind". The same happens to "hind-medium", which this list does
        // not include.
        String result = "Hind";
        if (TextUtils.isEmpty(fontName) || fontName.contains("-")) {
            if(fontName.equalsIgnoreCase("Slabo13px-Regular")){
                result = "Slabo";
            }else if(fontName.equalsIgnoreCase("AlegreyaSansSC-Medium")){
                result = "Alegreya Sans";
            }else if(fontName.equalsIgnoreCase("Lora-Regular")){
                result = "Lora";
            }else if(fontName.equalsIgnoreCase("Lora-Italic")){
                result = "Lora Italic";
            }else if(fontName.equalsIgnoreCase("Niconne-Regular")){
                result = "Niconne";
            }else if(fontName.equalsIgnoreCase("PlayfairDisplay-Regular")){
                result = "Playfair";
            }else if(fontName.equalsIgnoreCase("PlayfairDisplay-Bold")){
                result = "Playfair Bold";
            }else if(fontName.equalsIgnoreCase("Hind-Regular")){
                result = "Hind";
            }else if(fontName.equalsIgnoreCase("Itim-Regular")){
                result = "Itim";
            }else if(fontName.equalsIgnoreCase("Swis721BlkBT-Black")){
                result = "Swiss";
            }else if(fontName.equalsIgnoreCase("abrilfatface-regular"))
            {
                result = "Abrilfatface";
            }else if(fontName.equalsIgnoreCase("amaticasc-bold"))
            {
                result = "Amaticasc Bold";
            }
        }
        return MugCaption.Font.fromString(result);
    }

    /**
     * Stores the enum's string value, which getFont later turns back into a Font through
     * Font.fromString.
     */
    public void setFont(MugCaption.Font font) throws JSONException {
        jsonRaw.put(kPageTextFontName, font.getValue());
    }

    public void setFontName(String fontName) throws JSONException {
        jsonRaw.put(kPageTextFontName, fontName);
    }

    public String getFontName() {
        return jsonRaw.optString(kPageTextFontName);
    }

    public void setFaceUrl(String faceUrl) throws JSONException {
        jsonRaw.put(kPageTextFaceUrl, faceUrl);
    }

    public String getFaceUrl() {
        return jsonRaw.optString(kPageTextFaceUrl);
    }

    /**
     * Returns null when the align key is absent or is not left, center or right; getAlginString
     * gives the raw text instead.
     */
    public Algin getAlgin() {
        return Algin.fromString(jsonRaw.optString(kPageTextAlign));
    }

    public String getAlginString() {
        return jsonRaw.optString(kPageTextAlign);
    }

    public void setAlgin(Algin algin) throws JSONException {
        jsonRaw.put(kPageTextAlign, algin.getValue());
    }

    public VerticalAlign getVerticalAlign() {
        return VerticalAlign.fromString(jsonRaw.optString(kPageTextVerticalAlign));
    }

    public void setVerticalAlign(VerticalAlign verticalAlign) throws JSONException {
        jsonRaw.put(kPageTextVerticalAlign, verticalAlign.getValue());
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

    /**
     * Defaults to false, and this flag decides whether setOriginalContent still records text.
     */
    public boolean isTextCut() {
        return jsonRaw.optBoolean(kPageTextIsCutDefault);
    }

    /**
     * Defaults to true, so a caption counts as not yet clicked until the flag is stored as false.
     */
    public boolean isFirstClick() {
        return jsonRaw.optBoolean(kPageTextIsFirstClick, true);
    }

    public void setIsFirstClick(boolean isClick) throws JSONException {
        jsonRaw.put(kPageTextIsFirstClick, isClick);
    }

    public boolean isReCalculated() {
        return jsonRaw.optBoolean(kPageTextReCalculated, false);
    }

    public void setIsReCalculated(boolean isReCalculated) throws JSONException {
        jsonRaw.put(kPageTextReCalculated, isReCalculated);
    }

    /**
     * Returns a deep copy made by parsing the serialized text again; if that fails, the live
     * object is returned instead.
     */
    public JSONObject exportJSONObject() {
        try {
            return new JSONObject(jsonRaw.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRaw;
    }

    /**
     * Picks a multiplier from the stored size code and the font. Large and medium each have a
     * separate value for Arial, small always gives kFontSizeSmallScale, and a missing or numeric
     * size gives 1.
     */
    public float getTextFontPhysicalScale(MugCaption.Font fontType) {
        float result = 1f;
        Size fontSize = getSize();
        if (fontSize != null) {
            switch (fontSize) {
                case BIG:
                    if (fontType == MugCaption.Font.Arial) {
                        result = kFontSizeLargeScale_Arial;
                    } else {
                        result = kFontSizeLargeScale;
                    }
                    break;
                case MEDIUM:
                    if (fontType == MugCaption.Font.Arial) {
                        result = kFontSizeMediumScale_Arial;
                    } else {
                        result = kFontSizeMediumScale;
                    }
                    break;
                case SMALL:
                    result = kFontSizeSmallScale;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Only Arial varies: it gets 1.6 for large and 1.55 for medium or small. Any other font, and a
     * missing size, gives 1.5.
     */
    public float getLineHeightScale(MugCaption.Font fontStype) {
        Size fontSizeStyle = getSize();
        if (fontSizeStyle != null) {
            if (fontStype == MugCaption.Font.Arial) {
                if (fontSizeStyle == Size.BIG) {
                    return 1.6f;
                }
                if (fontSizeStyle == Size.MEDIUM) {
                    return 1.55f;
                }
                if (fontSizeStyle == Size.SMALL) {
                    return 1.55f;
                }
            } else {
                return 1.5f;
            }
        }
        return 1.5f;
    }

    /**
     * optDouble yields NaN when the key is absent, so an unset coordinate or size reads as NaN,
     * not 0.
     */
    public float getX() {
        return (float) jsonRaw.optDouble(kPageTextAreaX);
    }

    public void setX(float x) throws JSONException {
        jsonRaw.put(kPageTextAreaX, x);
    }

    public RectF getViewRect() {
        return viewRect;
    }

    /**
     * Shifts both rectangles in place by the same offset, so viewRect keeps its padding, and then
     * rewrites the fractional position. For example, dx 20 on a 400-pixel-wide tile raises x by
     * 0.05. No bound such as maxArea is applied here.
     */
    public void move(float dx, float dy) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        matrix.mapRect(captionRect);//动态计算目标文字平移 相当于handle的位置改变了
        matrix.mapRect(viewRect);
        calCaptionInfo();
    }

    /**
     * Moves the left edge by dx and the right edge by dx plus dWidth: left 10 and right 110 with
     * dx -5 and dWidth 10 give left 5 and right 115. setCaptionRect then rewrites the fractions
     * and rebuilds viewRect with fresh padding.
     */
    public void moveAndResizeWidth(float dx, float dWidth) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, 0);
        matrix.mapRect(captionRect);//动态计算目标文字平移 相当于handle的位置改变了
        captionRect.right += dWidth;
        setCaptionRect(captionRect, true);
    }

    /**
     * Shifts the rectangle vertically by dy, then sets the height directly: top 50 with dy 10 and
     * targetHeight 80 gives top 60 and bottom 140.
     */
    public void moveAndResizeHeight(float dy, float targetHeight) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, dy);
        matrix.mapRect(captionRect);//动态计算目标文字平移 相当于handle的位置改变了
        captionRect.bottom = captionRect.top + targetHeight;
        setCaptionRect(captionRect, true);
    }

    /**
     * Scales both rectangles about the caption's centre, so viewRect's padding is scaled as well
     * instead of being reset. The slot scale then becomes the new fractional height divided by the
     * default slot's height, for example 0.3 / 0.2 = 1.5. parent must be non-null, and with no
     * template or no default slot the scale stays unchanged.
     */
    public void zoom(float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, captionRect.centerX(), captionRect.centerY());
        matrix.mapRect(captionRect);
        matrix.mapRect(viewRect);
        calCaptionInfo();
        try {
            PopSocketTemplate template = parent.getLayoutTemplate();
            if (template == null) {
                return;
            }
            PopSocketCaptionSlot defaultSlot = template.getDefaultCaptionSlot();
            if (defaultSlot != null) {
                setSlotScale(getH() / defaultSlot.hslot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the angle in the JSON; the rectangles are not rotated.
     */
    public void rotation(float degree){
        try {
            setSlot_rotate(degree);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Converts captionRect from pixels into tile fractions. For example, a tile at left 100 and
     * top 200 measuring 400 by 400, with a caption at left 180 and top 240 measuring 200 by 80,
     * gives x 0.2, y 0.1, w 0.5 and h 0.2.
     */
    private void calCaptionInfo(){
        if(null != tileRect){
            try {
                //设置相对位置
                setX((captionRect.left - tileRect.left) / tileRect.width());
                setY((captionRect.top - tileRect.top) / tileRect.height());
                //设置宽高
                setW(captionRect.width() / tileRect.width());
                setH(captionRect.height() / tileRect.height());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public float getY() {
        return (float) jsonRaw.optDouble(kPageTextAreaY);
    }

    public void setY(float y) throws JSONException {
        jsonRaw.put(kPageTextAreaY, y);
    }

    public float getW() {
        return (float) jsonRaw.optDouble(kPageTextAreaW);
    }

    public void setW(float w) throws JSONException {
        jsonRaw.put(kPageTextAreaW, w);
    }

    public float getH() {
        return (float) jsonRaw.optDouble(kPageTextAreaH);
    }

    public void setH(float h) throws JSONException {
        jsonRaw.put(kPageTextAreaH, h);
    }

    public float getSlot_rotate(){
        // Defaults to 0 degrees when no rotation has been stored.
        return (float) jsonRaw.optDouble(kPageTextSlotRotate,0);
    }

    public void setSlot_rotate(float slot_rotate)throws JSONException{
        jsonRaw.put(kPageTextSlotRotate,slot_rotate);
    }

    public float getSlotScale() {
        // Defaults to 1, so a caption that has never been zoomed keeps its line height unscaled.
        return (float) jsonRaw.optDouble(kPageTextSlotScale, 1);
    }

    public void setSlotScale(float scale) throws JSONException {
        jsonRaw.put(kPageTextSlotScale, scale);
    }

    public float getSlotLineHeight() {
        // Returns NaN when the key is absent, which makes both line-height getters NaN as well.
        return (float) jsonRaw.optDouble(kPageTextLineHeight);
    }

    public void setSlotLineHeight(float lineHeight) throws JSONException {
        jsonRaw.put(kPageTextLineHeight, lineHeight);
    }

    /**
     * Looks up a WDFont through the template manager; this differs from StringToFont, which
     * returns a MugCaption.Font.
     */
    public static WDFont stringToFont(String fontName) {
        return PopSocketTemplateManager.getFont(fontName);
    }

    /**
     * Keeps the caller's RectF itself, not a copy, so later changes to that object also move the
     * frame used for conversions.
     */
    public void setTileRect(RectF rect) {
        tileRect = rect;
    }

    public RectF getTileRect(){
        return tileRect;
    }

    public RectF getCaptionRect() {
        return captionRect;
    }

    /**
     * Stores the given object by reference; the moveAndResize methods pass captionRect back in, so
     * it stays the same instance. Pass false when the JSON fractions should not be rewritten from
     * this rectangle.
     */
    public void setCaptionRect(RectF rect, boolean isCalInfo) {
        captionRect = rect;
        if(isCalInfo) {
            calCaptionInfo();
        }
        setPadding(PopSocketCaption.HORIZON_PADDING, 0, PopSocketCaption.HORIZON_PADDING, 0);
    }

    /**
     * Rebuilds viewRect only for a non-empty caption, so an empty or inverted rectangle leaves the
     * previous viewRect in place. setCaptionRect passes 0 for the top and bottom padding.
     */
    private void setPadding(int l, int t, int r, int b) {
        if (captionRect == null || captionRect.isEmpty()) {
            return;
        }
        viewRect.left = captionRect.left - l;
        viewRect.top = captionRect.top - t;
        viewRect.right = captionRect.right + r;
        viewRect.bottom = captionRect.bottom + b;
    }

    /**
     * Rounds the padded width and height to whole pixels.
     */
    public Point getViewSize(){
        if (viewRect == null) {
            return new Point(0,0);
        }
        return new Point(Math.round(viewRect.width()), Math.round(viewRect.height()));
    }

    public Point getViewLocation(){
        if (viewRect == null) {
            return new Point(0,0);
        }
        return new Point(Math.round(viewRect.left), Math.round(viewRect.top));
    }

    /**
     * Computes the size from the stored fractions and the tile rather than from captionRect, so it
     * reflects the last saved values: w 0.5 on a 400-pixel tile gives 200. With no tile, it
     * returns (0,0).
     */
    public Point getCaptionSize() {
        Point point = new Point();
        if(tileRect != null) {
            point.x = Math.round(getW() * tileRect.width());
            point.y = Math.round(getH() * tileRect.height());
        }
        return point;
    }

    /**
     * Reverses calCaptionInfo: x 0.2 on a tile 400 wide starting at 100 gives 0.2 * 400 + 100 =
     * 180. With no tile, it returns (0,0).
     */
    public Point getCaptionLocation() {
        Point point = new Point();
        if (tileRect != null) {
            point.x = Math.round(getX()*tileRect.width() + tileRect.left);
            point.y = Math.round(getY()*tileRect.height() + tileRect.top);
        }
        return point;
    }

    public void setMaxArea(RectF maxArea) {
        this.maxArea = maxArea;
    }

    public RectF getMaxArea() {
        return maxArea;
    }

    /**
     * Line height is stored as a fraction of the tile height, so 0.05 on a 400-pixel tile gives
     * 20. The real line height also applies the slot scale, so a scale of 1.5 gives 30. tileRect
     * must be non-null.
     */
    public float getCaptionLineHeight() {
        return tileRect.height() * getSlotLineHeight();
    }

    public float getCaptionRealLineHeight() {
        return tileRect.height() * getSlotLineHeight() * getSlotScale();
    }

    /**
     * Each value matches the string stored under the align key; fromString ignores case and
     * returns null for null or unknown text.
     */
    public enum Algin {
        LEFT(kPageTextAlignLeft),
        CENTER(kPageTextAlignCenter),
        RIGHT(kPageTextAlignRight);

        private String value;

        Algin(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static Algin fromString(String name) {
            if (name != null) {
                for (Algin type : Algin.values()) {
                    if (name.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * CENTER uses the same string "center" as Algin.CENTER, so that text parses in both enums.
     */
    public enum VerticalAlign {
        TOP(kPageTextVerticalAlignTop),
        CENTER(kPageTextVerticalAlignCenter),
        BOTTOM(kPageTextVerticalAlignBottom);

        private String value;

        VerticalAlign(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static VerticalAlign fromString(String name) {
            if (name != null) {
                for (VerticalAlign type : VerticalAlign.values()) {
                    if (name.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Holds the codes that setSize writes to the size key; fromString returns null for numeric
     * sizes as well as for unknown text.
     */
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

        public static Size fromString(String name) {
            if (name != null) {
                for (Size type : Size.values()) {
                    if (name.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }
}
