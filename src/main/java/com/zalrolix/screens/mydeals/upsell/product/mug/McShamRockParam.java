/*
 * Carries a set of flags, a JSON string and a mug colour type across Parcel boundaries.
 * writeToParcel writes three boolean bytes, the string and the serializable colour type in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in exactly that order.
 * Any new field must be added at the same position in both methods.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugColorType;

public class McShamRockParam implements Parcelable {
    private boolean isShamRockB = false;
    private boolean isShamRockNewB = false;
    private boolean hasFrom = false;
    private String jsonString;
    private MugColorType mugColorType = MugColorType.all;

    /**
     * Booleans travel as single bytes: any value other than 1 reads back as false.
     */
    protected McShamRockParam(Parcel in) {
        isShamRockB = in.readByte() == 1;
        isShamRockNewB = in.readByte() == 1;
        hasFrom = in.readByte() == 1;
        jsonString = in.readString();
        mugColorType = (MugColorType) in.readSerializable();
    }

    /**
     * A null model leaves jsonString null. colorType replaces the MugColorType.all default as
     * given, even when it is null.
     */
    public McShamRockParam(boolean isShamRockB, boolean isShamRockNewB, boolean hasFrom, McActivityModel mcActivityModel, MugColorType colorType) {
        this.isShamRockB = isShamRockB;
        this.isShamRockNewB = isShamRockNewB;
        this.hasFrom = hasFrom;
        jsonString = null != mcActivityModel ? mcActivityModel.getJsonString() : null;
        this.mugColorType =colorType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isShamRockB ? 1 : 0));
        dest.writeByte((byte) (isShamRockNewB ? 1 : 0));
        dest.writeByte((byte) (hasFrom ? 1 : 0));
        dest.writeString(jsonString);
        dest.writeSerializable(mugColorType);
    }

    /**
     * Ignores this object's own fields and reports only the global McUtils flag.
     */
    public boolean isShamRock() {
        return McUtils.isShamrock();
    }

    public boolean hasFrom() {
        return hasFrom;
    }

    public MugColorType getMugColorType() {
        return mugColorType;
    }

    public void setMugColorType(MugColorType mugColorType) {
        this.mugColorType = mugColorType;
    }

    public boolean isShamRockB() {
        return isShamRockB;
    }

    public void setShamRockB(boolean shamRockB) {
        isShamRockB = shamRockB;
    }

    public boolean isShamRockNewB() {
        return isShamRockNewB;
    }

    public void setShamRockNewB(boolean shamRockNewB) {
        isShamRockNewB = shamRockNewB;
    }

    /**
     * Returns the same field as hasFrom(). McShamRockDataHelper calls this form.
     */
    public boolean isHasFrom() {
        return hasFrom;
    }

    public void setHasFrom(boolean hasFrom) {
        this.hasFrom = hasFrom;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public static final Creator<McShamRockParam> CREATOR = new Creator<McShamRockParam>() {
        @Override
        public McShamRockParam createFromParcel(Parcel in) {
            return new McShamRockParam(in);
        }

        @Override
        public McShamRockParam[] newArray(int size) {
            return new McShamRockParam[size];
        }
    };

}
