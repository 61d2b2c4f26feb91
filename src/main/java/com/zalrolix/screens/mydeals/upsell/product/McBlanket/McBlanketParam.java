/*
 * Carries the flags describing how the blanket flow was entered (five booleans and an optional
 * deep-link products string) and passes them between components as a Parcelable. isMcBlanket
 * combines two stored flags with the add-another workflow state held by McBlanketDataHelper, so
 * its answer can change without this object changing. The parcel is written and read in one fixed
 * field order.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.os.Parcel;
import android.os.Parcelable;

public class McBlanketParam implements Parcelable {

    /**
     * These two flags have no setters and are read only by isMcBlanket.
     */
    private boolean isBBlanket = false;
    private boolean isBBlanketNew = false;
    private boolean hasFromBlanket = false;

    private boolean hasFree = false;
    private boolean hasFreeNew = false;
    private String mDeepLinkProducts = null;

    public boolean isMcBlanket() {
        // Also true during the add-another workflow; that state lives in McBlanketDataHelper and
        // is neither stored here nor parceled.
        return isBBlanket || isBBlanketNew || McBlanketDataHelper.getInstance().isAddAnotherWorkflow();
    }

    public boolean hasFromMcBlanket() {
        return hasFromBlanket;
    }

    public boolean isHasFree() {
        return hasFree;
    }

    public void setHasFree(boolean hasFree) {
        this.hasFree = hasFree;
    }

    public boolean isHasFreeNew() {
        return hasFreeNew;
    }

    public void setHasFreeNew(boolean hasFreeNew) {
        this.hasFreeNew = hasFreeNew;
    }

    public String getDeepLinkProducts() {
        return mDeepLinkProducts;
    }

    /**
     * The addFromBlanket argument is what hasFromMcBlanket later returns.
     */
    public McBlanketParam(boolean isBBlanket, boolean isBBlanketNew, boolean addFromBlanket, boolean hasFree, boolean hasFreeNew, String deepLinkProducts) {
        this.isBBlanket = isBBlanket;
        this.isBBlanketNew = isBBlanketNew;
        this.hasFromBlanket = addFromBlanket;
        this.hasFree = hasFree;
        this.hasFreeNew = hasFreeNew;
        this.mDeepLinkProducts = deepLinkProducts;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a boolean byte of 1 means true
     * and any other value false, and the deep-link string may be null.
     */
    protected McBlanketParam(Parcel in) {
        isBBlanket = in.readByte() == 1;
        isBBlanketNew = in.readByte() == 1;
        hasFromBlanket = in.readByte() == 1;
        hasFree = in.readByte() == 1;
        hasFreeNew = in.readByte() == 1;
        mDeepLinkProducts = in.readString();
    }

    public static final Creator<McBlanketParam> CREATOR = new Creator<McBlanketParam>() {
        @Override
        public McBlanketParam createFromParcel(Parcel in) {
            return new McBlanketParam(in);
        }

        @Override
        public McBlanketParam[] newArray(int size) {
            return new McBlanketParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Any change to this order must be mirrored in the Parcel constructor, or the fields are
        // read back shifted.
        dest.writeByte((byte) (isBBlanket ? 1 : 0));
        dest.writeByte((byte) (isBBlanketNew ? 1 : 0));
        dest.writeByte((byte) (hasFromBlanket ? 1 : 0));
        dest.writeByte((byte) (hasFree ? 1 : 0));
        dest.writeByte((byte) (hasFreeNew ? 1 : 0));
        dest.writeString(mDeepLinkProducts);
    }
}
