/*
 * Holds a cover spine's font, text, color and reference text, and moves them across Android
 * Parcels. The setters flatten line breaks so that both strings stay on one line.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

public class CALCoverSpine implements Parcelable {

    private WDFont font;
    private String text;
    private String color;
    private String referText;

    /**
     * The defaults are the font named "Playfair" from the page font manager, empty strings, and
     * white (#FFFFFF) as the color.
     */
    public CALCoverSpine() {
        this.font = CALFontManagerForPage.getInstance().getFont("Playfair");
        this.text = "";
        this.color = "#FFFFFF";
        this.referText = "";
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side
     * without the other corrupts the unparcelled object. The font travels by Java serialization.
     */
    protected CALCoverSpine(Parcel in) {
        this.font = (WDFont) in.readSerializable();
        this.text = in.readString();
        this.color = in.readString();
        this.referText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.font);
        dest.writeString(this.text);
        dest.writeString(this.color);
        dest.writeString(this.referText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies field references rather than deep copies, so the font object ends up shared with
     * other.
     */
    public void doCopy(CALCoverSpine other) {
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

    /**
     * Each newline becomes a space; for example, "Happy\nNew Year" is stored as "Happy New Year".
     * Null and empty strings are stored unchanged.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text) && text.contains("\n")) {
            this.text = text.replaceAll("\n", " ");
        } else {
            this.text = text;
        }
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

    /**
     * Applies the same newline flattening as setText.
     */
    public void setReferText(String referText) {
        if (!TextUtils.isEmpty(referText) && referText.contains("\n")) {
            this.referText = referText.replaceAll("\n", " ");
        } else {
            this.referText = referText;
        }
    }

    public static final Creator<CALCoverSpine> CREATOR = new Creator<CALCoverSpine>() {
        @Override
        public CALCoverSpine createFromParcel(Parcel in) {
            return new CALCoverSpine(in);
        }

        @Override
        public CALCoverSpine[] newArray(int size) {
            return new CALCoverSpine[size];
        }
    };
}
