/*
 * Carries the pop socket entry flags and the pipe-separated deep link product keys between Android
 * components as a Parcelable. writeToParcel writes three bytes and then a string, and the Parcel
 * constructor reads them back in that exact order, so the two must change together.
 * McPopSocketDataHelper reads hasFromMcPopSocket and getDeepLinkProducts when it builds its SKU
 * list. isMcPopSocket in turn reads that helper's add-another flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.mc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

public class McPopSocketParam implements Parcelable {

    private boolean isMcPopSocketB = false;
    private boolean hasFree = false;
    private boolean hasFromMcPopSocket = false;
    private String mDeepLinkProducts = null;

    protected McPopSocketParam(Parcel in) {
        // Reads the fields in the order writeToParcel wrote them, and any byte other than 1 reads
        // as false.
        isMcPopSocketB = in.readByte() == 1;
        hasFree = in.readByte() == 1;
        hasFromMcPopSocket = in.readByte() == 1;
        mDeepLinkProducts = in.readString();
    }

    public static final Creator<McPopSocketParam> CREATOR = new Creator<McPopSocketParam>() {
        @Override
        public McPopSocketParam createFromParcel(Parcel in) {
            return new McPopSocketParam(in);
        }

        @Override
        public McPopSocketParam[] newArray(int size) {
            return new McPopSocketParam[size];
        }
    };

    public McPopSocketParam(boolean isMcPopSocketB, boolean hasFree, boolean hasFromMcPopSocket, String mDeepLinkProducts) {
        this.isMcPopSocketB = isMcPopSocketB;
        this.hasFree = hasFree;
        this.hasFromMcPopSocket = hasFromMcPopSocket;
        this.mDeepLinkProducts = mDeepLinkProducts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (isMcPopSocketB ? 1 : 0));
        parcel.writeByte((byte) (hasFree ? 1 : 0));
        parcel.writeByte((byte) (hasFromMcPopSocket ? 1 : 0));
        // A null product string is written and then read back as null.
        parcel.writeString(mDeepLinkProducts);
    }

    
    public boolean isHasFree() {
		return hasFree;
	}

	public void setHasFree(boolean hasFree) {
		this.hasFree = hasFree;
	}

	public boolean hasFromMcPopSocket() {
        return hasFromMcPopSocket;
    }

    /**
     * Needs either a finished welcome or a non-empty external deep link, and then either the B
     * flag or an active add-another workflow. hasFree and hasFromMcPopSocket do not affect the
     * result.
     */
    public boolean isMcPopSocket() {
        if (McUtils.isWelcomeFinished() || !TextUtils.isEmpty(McUtils.EXTERNAL_MC_DEEPLINK)) {
            if (isMcPopSocketB) {
                return true;
            }

            if (McPopSocketDataHelper.getInstance().isAddAnotherWorkflow()) {
                return true;
            }
        }
        return false;
    }

    public String getDeepLinkProducts() {
        return mDeepLinkProducts;
    }

    public void setDeepLinkProducts(String deepLinkProducts) {
        this.mDeepLinkProducts = deepLinkProducts;
    }
}
