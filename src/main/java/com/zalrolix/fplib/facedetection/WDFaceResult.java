/*
 * Carries one detection's outcome: a total face, the list of every detected face and an eye
 * center, any of which may be null. As a Parcelable it flattens these in a fixed order: eye
 * center, total face, then the typed face list.
 */
package com.zalrolix.fplib.facedetection;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.fplib.mode.WDFace;

import java.util.List;

public class WDFaceResult implements Parcelable {
    private WDFace mTotalFace;
    private List<WDFace> mAllFaces;
    private PointF mEyeCenter;

    public WDFaceResult(WDFace mTotalFace, List<WDFace> mAllFaces, PointF mEyeCenter) {
        this.mTotalFace = mTotalFace;
        this.mAllFaces = mAllFaces;
        this.mEyeCenter = mEyeCenter;
    }

    /**
     * Reads in the exact order writeToParcel writes; changing one without the other misreads the
     * fields. A null list written by writeTypedList reads back as null.
     */
    protected WDFaceResult(Parcel in) {
        mEyeCenter = in.readParcelable(PointF.class.getClassLoader());
        mTotalFace = in.readParcelable(WDFace.class.getClassLoader());
        mAllFaces = in.createTypedArrayList(WDFace.CREATOR);
    }

    public static final Creator<WDFaceResult> CREATOR = new Creator<WDFaceResult>() {
        @Override
        public WDFaceResult createFromParcel(Parcel in) {
            return new WDFaceResult(in);
        }

        @Override
        public WDFaceResult[] newArray(int size) {
            return new WDFaceResult[size];
        }
    };

    public WDFace getTotalFace() {
        return mTotalFace;
    }

    public void setTotalFace(WDFace mTotalFace) {
        this.mTotalFace = mTotalFace;
    }

    public List<WDFace> getAllFaces() {
        return mAllFaces;
    }

    public void setAllFaces(List<WDFace> mAllFaces) {
        this.mAllFaces = mAllFaces;
    }

    public PointF getEyeCenter() {
        return mEyeCenter;
    }

    public void setEyeCenter(PointF mEyeCenter) {
        this.mEyeCenter = mEyeCenter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mEyeCenter, flags);
        dest.writeParcelable(mTotalFace, flags);
        dest.writeTypedList(mAllFaces);
    }
}
