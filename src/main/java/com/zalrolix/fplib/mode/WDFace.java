/*
 * Holds one face rectangle as double x, y, width and height and converts it to and from JSON and
 * an Android Parcel; DBManager stores the JSON form in its faces and totalFace columns.
 */
package com.zalrolix.fplib.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WDFace implements Serializable, Parcelable {
    public static final String kX = "x";
    public static final String kY = "y";
    public static final String kWIDTH = "width";
    public static final String kHEIGHT = "height";

    public double x;
    public double y;
    public double width;
    public double height;

    public WDFace() {

    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * scrambles the values.
     */
    protected WDFace(Parcel in) {
        x = in.readDouble();
        y = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
    }

    /**
     * JSONObject.put throws for NaN or infinite values; that is only logged, and the returned
     * object holds just the keys put before it.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(kX, x);
            jsonObject.put(kY, y);
            jsonObject.put(kWIDTH, width);
            jsonObject.put(kHEIGHT, height);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Missing keys fall back to -1. The face is rejected with null when width or height is
     * negative or absent, while x and y are kept as is; {x:5, width:10} gives null because height
     * becomes -1.
     */
    public static WDFace loadFromJSONObject(JSONObject jsonObject) {
        WDFace face = new WDFace();
        face.x = jsonObject.optDouble(kX, -1);
        face.y = jsonObject.optDouble(kY, -1);
        face.width = jsonObject.optDouble(kWIDTH, -1);
        face.height = jsonObject.optDouble(kHEIGHT, -1);

        if (face.width < 0 || face.height < 0) {
            return null;
        }

        return face;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(width);
        dest.writeDouble(height);
    }

    public static final Creator<WDFace> CREATOR = new Creator<WDFace>() {
        @Override
        public WDFace createFromParcel(Parcel in) {
            return new WDFace(in);
        }

        @Override
        public WDFace[] newArray(int size) {
            return new WDFace[size];
        }
    };

    @Override
    public String toString() {
        // Formats with the default locale, so the decimal separator can be a comma and the text
        // differs between locales.
        return String.format(Locale.getDefault(), "x: %f, y: %f, w: %f, h: %f", x, y, width, height);
    }
}
