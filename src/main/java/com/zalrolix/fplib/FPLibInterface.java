/*
 * Groups the callback interfaces that the host app implements, so the library can reach
 * app-specific behaviour such as fonts, intent handling, premade counts, analytics events, live
 * chat and face results. Implementations of the first six are registered on the FPLib singleton
 * through its setters and read back there, possibly as null.
 */
package com.zalrolix.fplib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;

import androidx.fragment.app.FragmentManager;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.ArrayList;

public class FPLibInterface {

    public interface IRecentSourceInterface {
        ArrayList<Photo> getEnumPhotos();
    }

    public interface IFaceDetectInterface {
        /**
         * Called with a detection result and the photo it belongs to; the implementation decides
         * how the faces are stored on that photo.
         */
        void saveFacesDataToPhotoItem(WDFaceResult result, Photo photo);
    }

    public interface ISelectPhotoCommonInterface {
        Typeface getTypeFace(Activity activity, int fontSize);

        boolean isMyDealsWorkflow();

        void prepareIntent(Intent intent);

        boolean checkIntent(Activity activity, Intent intent);

        long getTimeStampSelected(String entryName);

        void loginJallaTor(Activity activity);

        boolean hasNewPremadeBooks();

        boolean hasPremadeBooks();

        int getJallaTorPremadeCount();

        int getInstrgamPremadeCount();

    }

    public interface ICommonInterface {
        void showPromoOverlay(Activity activity);

        void onPromoOverlayReceive(Activity activity);

        void onLiveChatClicked(FragmentManager fragmentMgr, boolean suppressStartupMsg, boolean isPreStartup);

        void requestResultHavePermission();
    }


    public interface ISelectPhotoPhotoBookInterface {
        void sortPhotoByWhat(int sortDateDailyWeekly);

        int getAllPhotoItemSize();

        ArrayList<String> getBookPhotoDataSource();

        ArrayList<String> getOnlineBookPhotoDataSource();

        int getPageMaxPhotoNum();
    }


    public interface IAmplitudeInterface {
        void photoSelectionPhotosConfirmed();

        void photoSelectionScreenHomeButtonTapped();

        void photoSelectionScreenNextButtonTapped();

        void photoSelectionScreenDisplayed();

        void photoSelectionScreenHidden();
    }


    public interface AddPageInternalSelectPhotoUpdater {
        void skipClick();
    }

    /**
     * Adds skipClick to the picker listener contract, so one object receives both the normal
     * picker callbacks and the skip action; the internal updater above has skipClick alone.
     */
    public interface AddPageSelectPhotoPickerListener extends SelectPhotoPicker.SelectPhotoPickerListener {
        void skipClick();
    }

}
