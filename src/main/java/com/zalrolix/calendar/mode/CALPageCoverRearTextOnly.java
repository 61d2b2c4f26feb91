/*
 * Text-only variant of the rear cover that adds a preview-mode flag. The flag is parcelled after
 * all of the rear cover's own fields, so read and write order must stay aligned with the parent.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CALPageCoverRearTextOnly extends CALPageCoverRear {

    public CALPageCoverRearTextOnly ( Parcel in ) {
        super ( in ) ;
        // Java runs the field initializer to false right after super returns and before this line,
        // so the value read from the Parcel is the one that remains.
        isPreviewMode = in . readByte ( ) != 0 ;
    }

    private  boolean isPreviewMode = false ;

    @Override
    public void writeToParcel ( Parcel dest , int flags ) {
        super . writeToParcel ( dest , flags ) ;
        // Written last to match the read order in the Parcel constructor above.
        dest . writeByte ( ( byte ) ( isPreviewMode ? 1 : 0 ) ) ;
    }

    public static final Parcelable.Creator < CALPageCoverRearTextOnly > CREATOR = new Parcelable.Creator < CALPageCoverRearTextOnly > ( ) {
        @Override
        public CALPageCoverRearTextOnly createFromParcel ( Parcel in ) {
            return new CALPageCoverRearTextOnly ( in ) ;
        }

        @Override
        public CALPageCoverRearTextOnly [ ] newArray ( int size ) {
            return new CALPageCoverRearTextOnly [ size ] ;
        }
    } ;

    public CALPageCoverRearTextOnly ( JSONObject jsonData , CALPhotoBook parent ) {
        super ( jsonData , parent ) ;
    }

    public CALPageCoverRearTextOnly ( boolean isSquare ) {
        super ( isSquare ) ;
    }

    @Override
    public boolean isPreviewMode ( ) {
        return isPreviewMode ;
    }

    @Override
    public void setPreviewMode ( boolean previewMode ) {
        isPreviewMode = previewMode ;
    }
}
