/*
 * Holds the quantity and SKU key of one upsell product, and passes them through parcels. The
 * fields default to 0 and an empty string, and writeToParcel writes them in the same order the
 * parcel constructor reads them back.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicUpsell implements Parcelable {
    /**
     * The qty of upsell product
     */
    public int qty = 0;
    /**
     * The SKU key of upsell product
     */
    public String skuKey = "";

    public DynamicUpsell() {
    }

    protected DynamicUpsell(Parcel in) {
        // Reads qty before skuKey, matching the write order.
        qty = in.readInt();
        skuKey = in.readString();
    }

    public static final Creator<DynamicUpsell> CREATOR = new Creator<DynamicUpsell>() {
        @Override
        public DynamicUpsell createFromParcel(Parcel in) {
            return new DynamicUpsell(in);
        }

        @Override
        public DynamicUpsell[] newArray(int size) {
            return new DynamicUpsell[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(qty);
        dest.writeString(skuKey);
    }
}
