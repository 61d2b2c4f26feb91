/*
 * Carries the mask entry parameters through a Parcel: a mask flag, a free flag, a deeplink-origin
 * flag and the deeplink product keys. McMaskDataHelper reads the origin flag and the product
 * string to decide which SKUs to load. isMcMask here falls back to that helper's add-another state
 * when its own flag is false.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.os.Parcel;
import android.os.Parcelable;

public class McMaskParam implements Parcelable {
    private boolean isMcMaskB = false;
    private boolean hasFree = false;//默认false:带价格，true:free,不带价格。
    private boolean hasFromMcMask = false;//true:DeepLink; false:native

    /**
     * Pipe-separated SKU keys, split by McMaskDataHelper.initAllSkuInfos; this can be null.
     */
    private String mDeepLinkProducts = null;

    public McMaskParam(boolean isMcMask, boolean hasFree, boolean hasFromMcMask, String products) {
        isMcMaskB = isMcMask;
        this.hasFree = hasFree;
        this.hasFromMcMask = hasFromMcMask;
        mDeepLinkProducts = products;
    }

    protected McMaskParam(Parcel in) {
        // Reads in the same order writeToParcel writes, three flag bytes and then the string;
        // changing one order without the other shifts every field.
        isMcMaskB = in.readByte() == 1;
        hasFree = in.readByte() == 1;
        hasFromMcMask = in.readByte() == 1;
        mDeepLinkProducts = in.readString();
    }

    public static final Creator<McMaskParam> CREATOR = new Creator<McMaskParam>() {
        @Override
        public McMaskParam createFromParcel(Parcel in) {
            return new McMaskParam(in);
        }

        @Override
        public McMaskParam[] newArray(int size) {
            return new McMaskParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isMcMaskB ? 1 : 0));
        dest.writeByte((byte) (hasFree ? 1 : 0));
        dest.writeByte((byte) (hasFromMcMask ? 1 : 0));
        dest.writeString(mDeepLinkProducts);
    }

    public boolean isHasFree() {
        return hasFree;
    }

    public void setHasFree(boolean hasFree) {
        this.hasFree = hasFree;
    }

    public boolean hasFromMcMask() {
        return hasFromMcMask;
    }

    public boolean isMcMask() {
        if(isMcMaskB) {
            return true;
        }else{
            // When the flag is false, an active add-another workflow still counts as a mask flow.
            return McMaskDataHelper.getInstance().isAddAnotherWorkflow();
        }

    }

    public String getDeepLinkProducts() {
        return mDeepLinkProducts;
    }

    public void setDeepLinkProducts(String mDeepLinkProducts) {
        this.mDeepLinkProducts = mDeepLinkProducts;
    }
}
