/*
 * Holds the text, color, font and a second reference text for a book cover's spine, and passes
 * them between Android components as a Parcelable. The parcel constructor must read fields in the
 * exact order writeToParcel writes them. Both text setters replace line breaks with spaces, so
 * stored text never contains a newline.
 */
package com.zalrolix.wrenda.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WDCoverSpine implements Parcelable {
    private String text;
    private String color;
    private WDFont font;
    private String referText;

    /**
     * Defaults are the font named "Playfair" looked up through the font manager, empty texts and
     * the color "#FFFFFF".
     */
    public WDCoverSpine() {
        this.font = WDFontManager.getInstance().getFont("Playfair");
        text = "";
        color = "#FFFFFF";
        referText = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel: font, text, color, referText. The font crosses as a
     * Serializable object.
     */
    protected WDCoverSpine(Parcel in) {
        WDFont inFont = (WDFont) in.readSerializable();
        this.font = inFont;
        text = in.readString();
        color = in.readString();
        referText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags){
        out.writeSerializable(this.font);
        out.writeString(text);
        out.writeString(color);
        out.writeString(referText);
    }

    public void doCopy(WDCoverSpine other){
        // The font reference is shared with other, not duplicated; the strings are immutable, so
        // sharing them is harmless.
        this.font = other.getFont();
        this.text = other.getText();
        this.color = other.getColor();
        this.referText = other.getReferText();
    }

    public WDFont getFont() {
        return font;
    }

    public void setFont(WDFont font) {
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // For example, "Our\nTrip" is stored as "Our Trip". Null and empty values are stored
        // unchanged.
        if(!TextUtils.isEmpty(text) && text.contains("\n")){
            text = text.replaceAll("\n", " ");
        }
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getReferText() {
        return referText;
    }

    public void setReferText(String referText) {
        if(!TextUtils.isEmpty(referText) && referText.contains("\n")){
            referText = referText.replaceAll("\n", " ");
        }
        this.referText = referText;
    }

    public static final Creator<WDCoverSpine> CREATOR = new Creator<WDCoverSpine>() {
        @Override
        public WDCoverSpine createFromParcel(Parcel in) {
            return new WDCoverSpine(in);
        }

        @Override
        public WDCoverSpine[] newArray(int size) {
            return new WDCoverSpine[size];
        }
    };
}
