/*
 * Wraps one text caption in a JSON object and exposes typed getters and setters over its keys, so
 * the JSON is the single store of caption state. Readers use org.json opt* calls, so a missing key
 * yields an empty string, false, NaN or a stated default instead of an exception, while setters
 * declare JSONException. The three enums map the short string codes kept in the JSON to typed size
 * and alignment values. Parcelling writes the whole object as one JSON string and rebuilds it from
 * that string, and exportJSONObject hands out an independent copy.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;

import org.json.JSONException;
import org.json.JSONObject;

public class MDBaseCaption implements Parcelable {

    protected JSONObject jsonRaw;

    /**
     * Base font size; the two scales below bring it to about 17.5 (11.5 × 1.5217391) and 14.5
     * (11.5 × 1.2608696).
     */
    public static final float kDefaultFontSize = 11.5F;
    public static final float kFontSizeLargeScale = 1.5217391F;
    public static final float kFontSizeMediumScale = 1.2608696F;

    /**
     * Keys under which caption properties are stored in jsonRaw.
     */
    public static final String kPageTextSlotID = "slot";
    public static final String kPageTextFontName = "font";
    public static final String kPageTextFaceUrl = "face_url";
    public static final String kPageTextContent = "str";
    public static final String kPageTextColor = "color";
    public static final String kPageTextHorizonPadding = "horizon_padding";
    public static final String kPageTextIsLocalEdited = "is_local_edited";
    public static final String kPageTextReCalculated = "is_text_slot_recalculated";
    public static final String kPageTextIsInitial = "is_text_slot_initial";
    public static final String kPageTextFontSize = "size";

    public static final String kPageTextAlign = "align";
    public static final String kPageTextAlignLeft = "left";
    public static final String kPageTextAlignCenter = "center";
    public static final String kPageTextAlignRight = "right";

    public static final String kPageTextFontSizeSmall = "s";
    public static final String kPageTextFontSizeMedium = "m";
    public static final String kPageTextFontSizeLarge = "l";

    public static final String kPageTextVerticalAlign = "verticalAlignment";
    public static final String kPageTextVerticalAlignTop = "top";
    public static final String kPageTextVerticalAlignCenter = "vcenter";
    public static final String kPageTextVerticalAlignBottom = "bottom";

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
         * Case-insensitive match on the stored code, so "M" gives MEDIUM; null or an unknown code
         * returns null.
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

    public enum Align {

        LEFT(kPageTextAlignLeft),
        CENTER(kPageTextAlignCenter),
        RIGHT(kPageTextAlignRight);

        private String value;

        Align(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Same lookup rule as Size.fromString: case-insensitive, null when unmatched.
         */
        public static Align fromString(String value) {
            if (value != null) {
                for (Align align : Align.values()) {
                    if (value.equalsIgnoreCase(align.value)) {
                        return align;
                    }
                }
            }
            return null;
        }

        /**
         * Builds an Android gravity from the horizontal choice and always ORs in CENTER_VERTICAL,
         * so RIGHT gives RIGHT | CENTER_VERTICAL; VerticalAlign plays no part here.
         */
        public static int getGravity(Align mAlign){
            int gravity = Gravity.CENTER;
            switch (mAlign){
                case RIGHT:
                    gravity = Gravity.RIGHT;
                    break;
                case CENTER:
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case LEFT:
                    gravity = Gravity.LEFT;
                    break;
            }
            gravity = gravity | Gravity.CENTER_VERTICAL;
            return gravity;
        }
    }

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

        /**
         * Matches "top", "vcenter" or "bottom" ignoring case; anything else, or null, gives null.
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

    /**
     * Starts from an empty JSON object, so every getter returns its fallback until values are set.
     */
    public MDBaseCaption() {
        jsonRaw = new JSONObject();
    }

    public MDBaseCaption(JSONObject json) {
        String jsonText = json.toString();
        jsonText = jsonText.replaceAll("\\u00A4", "");
        try {
            jsonRaw = new JSONObject(jsonText);
            // getContent gives "" when "str" is missing and setContent writes that back, so the
            // key is always present afterwards.
            String text = getContent();
            // Drops leading newlines one at a time; replaceFirst hits the one at index 0 because
            // the text starts with it, so "\n\nHi" becomes "Hi".
            while (!TextUtils.isEmpty(text) && text.startsWith("\n")) {
                text = text.replaceFirst("\n", "");
            }
            setContent(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live object, so changes made through it change this caption.
     */
    public JSONObject getJsonRaw() {
        return jsonRaw;
    }

    /**
     * Deep copy made by reparsing the JSON text, so callers can edit it freely; if the reparse
     * fails the live object is returned instead.
     */
    public JSONObject exportJSONObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonRaw.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonRaw;
        }
        return jsonObject;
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

    public String getColor() {
        return jsonRaw.optString(kPageTextColor);
    }

    public void setColor(String color) throws JSONException {
        jsonRaw.put(kPageTextColor, color);
    }

    public void setFontName(String fontName) throws JSONException {
        jsonRaw.put(kPageTextFontName, fontName);
    }

    public String getFontName() {
        return jsonRaw.optString(kPageTextFontName);
    }

    public void setFaceUrl(String url) throws JSONException {
        jsonRaw.put(kPageTextFaceUrl, url);
    }

    public String getFaceUrl() {
        return jsonRaw.optString(kPageTextFaceUrl);
    }

    public void setIsLocalEdited(boolean isDelta) throws JSONException {
        jsonRaw.put(kPageTextIsLocalEdited, isDelta);
    }

    /**
     * False when the flag was never stored.
     */
    public boolean isLocalEdited() {
        return jsonRaw.optBoolean(kPageTextIsLocalEdited);
    }

    public boolean isReCalculated(){
        return jsonRaw.optBoolean(kPageTextReCalculated,false);
    }

    public void setIsReCalculated(boolean isReCalculated) throws JSONException {
        jsonRaw.put(kPageTextReCalculated, isReCalculated);
    }

    /**
     * Defaults to true when absent, unlike the recalculated and local-edit flags, which default to
     * false.
     */
    public boolean isInitial() {
        return jsonRaw.optBoolean(kPageTextIsInitial,true);
    }

    public void setIsInitial(boolean isInitial) throws JSONException {
        jsonRaw.put(kPageTextIsInitial, isInitial);
    }

    public void setHorizonPadding(float horizonPadding) throws JSONException {
        jsonRaw.put(kPageTextHorizonPadding, horizonPadding);
    }

    /**
     * optDouble yields NaN when the key is missing, and the NaN survives the cast to float.
     */
    public float getHorizonPadding() {
        double horizonPadding = jsonRaw.optDouble(kPageTextHorizonPadding);
        return (float) horizonPadding;
    }

    /**
     * Null when no size is stored or the stored code is unknown.
     */
    public Size getSize() {
        return Size.fromString(jsonRaw.optString(kPageTextFontSize));
    }

    public void setSize(Size size) throws JSONException {
        jsonRaw.put(kPageTextFontSize, size.getValue());
    }

    /**
     * Raw stored string, "" when absent, with no validation.
     */
    public String getAlignValue() {
        return jsonRaw.optString(kPageTextAlign);
    }

    /**
     * Falls back to "left" only when the key is absent; a stored unknown value still returns null.
     */
    public Align getAlign() {
        return Align.fromString(jsonRaw.optString(kPageTextAlign, kPageTextAlignLeft));
    }

    /**
     * Removes the align property when align is null.
     */
    public void setAlign(Align align) throws JSONException {
        if (align != null)
            jsonRaw.put(kPageTextAlign, align.getValue());
        else
            jsonRaw.remove(kPageTextAlign);
    }

    /**
     * Stores the string as given, so a value outside left/center/right makes getAlign return null.
     */
    public void setAlignValue(String alignValue) throws JSONException {
        jsonRaw.put(kPageTextAlign, alignValue);
    }

    public VerticalAlign getVerticalAlign() {
        // Null when unset; there is no fallback as in getAlign.
        return VerticalAlign.fromString(jsonRaw.optString(kPageTextVerticalAlign));
    }

    public void setVerticalAlign(VerticalAlign verticalAlign) throws JSONException {
        if (verticalAlign != null)
            jsonRaw.put(kPageTextVerticalAlign, verticalAlign.getValue());
        else
            jsonRaw.remove(kPageTextVerticalAlign);
    }

    protected void save() {
        //To be implemented for subclass
    }

    // ------------------------------------ Parcelable ------------------------------------

    public static final Parcelable.Creator<MDBaseCaption> CREATOR = new Parcelable.Creator<MDBaseCaption>() {
        @Override
        public MDBaseCaption createFromParcel(Parcel source) {
            return new MDBaseCaption(source);
        }

        @Override
        public MDBaseCaption[] newArray(int size) {
            return new MDBaseCaption[size];
        }
    };

    /**
     * Reads the single string written by writeToParcel; a null string becomes an empty object.
     */
    protected MDBaseCaption(Parcel in) {
        String jsonString = in.readString();
        try {
            if (jsonString != null) {
                jsonRaw = new JSONObject(jsonString);
            } else {
                jsonRaw = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text is written; any state kept outside jsonRaw does not cross the parcel.
        dest.writeString(jsonRaw == null ? null : jsonRaw.toString());
    }
}
