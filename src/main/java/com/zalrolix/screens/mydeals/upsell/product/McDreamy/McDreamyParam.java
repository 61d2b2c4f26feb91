/*
 * Carries the launch flags and the '|'-separated deep link product keys that McDreamyDataHelper
 * reads through getMcDreamyParam. It crosses a Parcel as five bytes, one per boolean, followed by
 * the string. The Parcel constructor reads them back in that same order, so the two methods must
 * change together. isMcDreamy is true when any of the three variant flags is set, or when the
 * helper singleton reports the add-another workflow.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * McDreamy params
 */
public class McDreamyParam implements Parcelable {
    /**
     * The three variant flags have no setters and are read only in isMcDreamy.
     */
    private boolean isABMcDreamy = false;
    private boolean isBMcDreamyNew = false;
    private boolean isBMcDreamyUS = false;
    private boolean hasFreeDreamy = false;
    private boolean hasFromMcDreamy = false;
    /**
     * The helper splits this on '|' into SKU keys, for example "k1|k2".
     */
    private String mDeepLinkProducts = null;


    public McDreamyParam(boolean isABMcDreamy, boolean isBMcDreamyNew, boolean isBMcDreamyUS, boolean hasFreeDreamy, boolean hasFromMcDreamy, String deepLinkProducts) {
        this.isABMcDreamy = isABMcDreamy;
        this.isBMcDreamyNew = isBMcDreamyNew;
        this.isBMcDreamyUS = isBMcDreamyUS;
        this.hasFreeDreamy = hasFreeDreamy;
        this.hasFromMcDreamy = hasFromMcDreamy;
        this.mDeepLinkProducts = deepLinkProducts;
    }


    /**
     * Only a byte equal to 1 reads back as true. The reads mirror the write order in
     * writeToParcel, and a mismatch would shift every field after it.
     */
    protected McDreamyParam(Parcel in) {
        isABMcDreamy = in.readByte() == 1;
        isBMcDreamyNew = in.readByte() == 1;
        isBMcDreamyUS = in.readByte() == 1;
        hasFreeDreamy = in.readByte() == 1;
        hasFromMcDreamy = in.readByte() == 1;
        mDeepLinkProducts = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isABMcDreamy ? 1 : 0));
        dest.writeByte((byte) (isBMcDreamyNew ? 1 : 0));
        dest.writeByte((byte) (isBMcDreamyUS ? 1 : 0));
        dest.writeByte((byte) (hasFreeDreamy ? 1 : 0));
        dest.writeByte((byte) (hasFromMcDreamy ? 1 : 0));
        dest.writeString(mDeepLinkProducts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isHasFreeDreamy() {
        return hasFreeDreamy;
    }

    public void setHasFreeDreamy(boolean hasFreeDreamy) {
        this.hasFreeDreamy = hasFreeDreamy;
    }

    public boolean isHasFromMcDreamy() {
        return hasFromMcDreamy;
    }

    public void setHasFromMcDreamy(boolean hasFromMcDreamy) {
        this.hasFromMcDreamy = hasFromMcDreamy;
    }

    public String getDeepLinkProducts() {
        return mDeepLinkProducts;
    }

    public void setDeepLinkProducts(String deepLinkProducts) {
        mDeepLinkProducts = deepLinkProducts;
    }

    /**
     * Because this reads singleton state, the result can change without any field of this object
     * changing.
     */
    public boolean isMcDreamy(){
        if (isABMcDreamy || isBMcDreamyNew || isBMcDreamyUS) {
            return true;
        } else if (McDreamyDataHelper.getInstance().isAddAnotherWorkflow()) {
            return true;
        }

        return false;
    }

    /**
     * Android uses this to rebuild the object through the Parcel constructor.
     */
    public static final Creator<McDreamyParam> CREATOR = new Creator<McDreamyParam>() {
        @Override
        public McDreamyParam createFromParcel(Parcel in) {
            return new McDreamyParam(in);
        }

        @Override
        public McDreamyParam[] newArray(int size) {
            return new McDreamyParam[size];
        }
    };
}
