/*
 * Stores face detection results on the app side, through a single shared instance of a
 * FaceDetectController subclass. queryFaces reads a photo item's row from the photo book database
 * by item ID. saveFacesDataToPhotoItem writes a result to that database. It then copies the eye
 * centre, face list and total face onto the matching item of the current photo book, if one is
 * open.
 */
package com.zalrolix.wrenda.facedetection;

import android.database.Cursor;
import android.graphics.PointF;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.mode.WDPhotoBookDBManager;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;

import java.util.List;

public class PBFaceDetectController extends FaceDetectController {
    private static final String TAG = PBFaceDetectController.class.getSimpleName();

    private static PBFaceDetectController sInstance;

    static {
        // Created eagerly when the class is first loaded. The constructor calls init with whatever
        // PurpleRainApp.getLastInstance returns at that moment.
        sInstance = new PBFaceDetectController();
    }

    private PBFaceDetectController() {
        this.init(PurpleRainApp.getLastInstance());
    }

    public static PBFaceDetectController getInstance() {
        return sInstance;
    }

    @Override
    protected Cursor queryFaces(String itemID) {
        // The item ID goes in as a bound selection argument for the item_id = ? clause rather than
        // being concatenated into it.
        return WDPhotoBookDBManager.getInstance().queryUniquePhotoItem("item_id = ?", new String[]{itemID}, null);
    }

    @Override
    public void saveFacesDataToPhotoItem(WDFaceResult result, Photo photo) {
        if (result == null) {
            Log.e(TAG, "saveFacesDataToPhotoItem: result == null");
            return;
        }

        String itemID = WDPhotoItem.getItemIDByPhoto(photo);
        // The database row is written before the in-memory update. So it is stored even when no
        // photo book is open or the book has no item with this ID.
        WDPhotoBookDBManager.getInstance().insertUniquePhotoItem(photo, itemID, result);

        PointF centerEyePoint = result.getEyeCenter();
        List<WDFace> faceList = result.getAllFaces();
        WDFace totalFace = result.getTotalFace();
        if(WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            WDPhotoItem item = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByItemID(WDPhotoItem
                    .getItemIDByPhoto(photo));
            if (item != null) {
                item.setEyeCenterX(centerEyePoint.x);
                item.setEyeCenterY(centerEyePoint.y);
                item.setFaces(faceList);
                item.setTotalFace(totalFace);
            }
        }
    }

}
