/*
 * Carries the notebook deep-link flags and the pipe-separated product key string as an Android
 * Parcelable, so it can be passed between components and then handed to McNotebookDataHelper. Each
 * of the three booleans is written as one byte, followed by the string, and the Parcel constructor
 * reads them back in that same order.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.mc;

import android.os.Parcel;
import android.os.Parcelable;

public class McNotebookParam implements Parcelable {

    private boolean isMcNotebookB = false;
    private boolean hasFree = false;
    private boolean hasFromMcNotebook = false;
    private String mDeepLinkProducts = null;

    public static final Creator<McNotebookParam> CREATOR = new Creator<McNotebookParam>() {
        @Override
        public McNotebookParam createFromParcel(Parcel in) {
            return new McNotebookParam(in);
        }

        @Override
        public McNotebookParam[] newArray(int size) {
            return new McNotebookParam[size];
        }
    };

    /**
     * Reads have to match writeToParcel exactly: three flag bytes, then the string. Changing the
     * order on only one side shifts every field.
     */
    protected McNotebookParam(Parcel in) {
        isMcNotebookB = in.readByte() == 1;
        hasFree = in.readByte() == 1;
        hasFromMcNotebook = in.readByte() == 1;
        mDeepLinkProducts = in.readString();
    }

    public McNotebookParam(boolean isMcNotebookB, boolean hasFree, boolean hasFromMcNotebook, String deepLinkProducts){
        this.isMcNotebookB = isMcNotebookB;
        this.hasFree = hasFree;
        this.hasFromMcNotebook = hasFromMcNotebook;

        this.mDeepLinkProducts = deepLinkProducts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isMcNotebookB ? 1 : 0));
        dest.writeByte((byte) (hasFree ? 1 : 0));
        dest.writeByte((byte) (hasFromMcNotebook ? 1 : 0));
        dest.writeString(mDeepLinkProducts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isHasFree() {
        return hasFree;
    }

    public void setHasFree(boolean hasFree) {
        this.hasFree = hasFree;
    }

    public boolean hasFromMcNotebook() {
        return hasFromMcNotebook;
    }

    public boolean isMcNotebook() {
        // Also true while the shared helper is in the add-another workflow, so the result can
        // change even though this object has not changed.
        if(isMcNotebookB || McNotebookDataHelper.getInstance().isAddAnotherWorkflow()){
            return true;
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
