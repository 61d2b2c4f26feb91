/*
 * Handles each face-detection result for a photo through one shared instance. The result is always
 * written to the photo-book database, and when the current photo book has an item for that photo,
 * the eye centre, the face list and the total face are also copied onto that item. The instance is
 * built when the class loads, and the constructor initializes the base detector with the
 * application from AppInfo, so that application must be available before first use.
 */
package com.zalrolix.calendar.facedetection;

import android.graphics.PointF;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPhotoBookDBManager;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.List;

/**
 * The helper class for FaceDetection
 */
public class CALPBFaceDetectController extends FaceDetectController {
    private static final String TAG = CALPBFaceDetectController.class.getSimpleName();

    /**
     * Created eagerly during class initialization, so getInstance never returns null.
     */
    private static CALPBFaceDetectController sInstance = new CALPBFaceDetectController();

    private CALPBFaceDetectController() {
        super();
        init(AppInfo.getApplication());
    }

    public static CALPBFaceDetectController getInstance() {
        return sInstance;
    }

    @Override
    public void saveFacesDataToPhotoItem(WDFaceResult wdFaceResult, Photo photo) {
        // A null result stores nothing, neither in the database nor on the item.
        if (wdFaceResult == null) {
            Log.e(TAG, "saveFacesDataToPhotoItem: result == null");
            return;
        }

        // The item id derived from the photo is the key for both the database row and the
        // in-memory item lookup.
        String strItemID = CALPhotoItem.getItemIDByPhoto(photo);
        // The database insert happens first, and it happens whether or not a photo book is
        // currently open.
        CALPhotoBookDBManager.getInstance().insertUniquePhotoItem(photo, strItemID, wdFaceResult);

        PointF eyeCenter = wdFaceResult.getEyeCenter();
        List<WDFace> faces = wdFaceResult.getAllFaces();
        WDFace totalFace = wdFaceResult.getTotalFace();
        // With no current photo book, or no item matching the id, only the database copy is
        // updated.
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            CALPhotoItem photoItem = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByItemID(CALPhotoItem.getItemIDByPhoto(photo));
            if (photoItem != null) {
                photoItem.setEyeCenterX(eyeCenter.x);
                photoItem.setEyeCenterY(eyeCenter.y);
                photoItem.setFaces(faces);
                photoItem.setTotalFace(totalFace);
            }
        }
    }
}
