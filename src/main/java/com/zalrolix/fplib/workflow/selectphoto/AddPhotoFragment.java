package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;

/**
 * The upper part of a half-screen picker (SelectPhotoHalfScreenActivity): it shows what the photos
 * picked below go into, and the picker reports to it as its InternalSelectPhotoUpdater. This base
 * takes one photo at a time and lets every photo be picked; subclasses say what a pick does
 * (internalPhotoSelected).
 */
public abstract class AddPhotoFragment extends FBYBaseFragment implements SelectPhotoHalfScreenInterface {

    protected SelectPhotoHalfScreenActivity getHalfScreenActivity() {
        Activity activity = getActivity();
        return activity instanceof SelectPhotoHalfScreenActivity ? (SelectPhotoHalfScreenActivity) activity : null;
    }

    @Override
    public void savePhoto(PhotoEditHelperBase.ImageMeta imageMeta) {
    }

    @Override
    public void savePhoto(int action, PhotoEditHelperBase.ImageMeta imageMeta) {
        savePhoto(imageMeta);
    }

    /**
     * A photo just taken with the camera is taken as picked from the device gallery.
     */
    @Override
    public void cameraPhoto(Photo photo) {
        if (photo != null) {
            internalPhotoSelected(null, null, photo, null, null);
        }
    }

    @Override
    public void cameraPhoto(int action, Photo photo) {
        cameraPhoto(photo);
    }

    @Override
    public void onDone() {
    }

    /** Back from the picker folds it away. */
    @Override
    public void onBack() {
        SelectPhotoHalfScreenActivity activity = getHalfScreenActivity();
        if (activity != null) {
            activity.dimissSelectPhoto();
        }
    }

    @Override
    public void onCameraPhoto(int hostViewId, Photo photo) {
        cameraPhoto(photo);
    }

    @Override
    public int getMaxPhotoCount() {
        return 1;
    }

    @Override
    public void dismissed(Activity activity) {
        SelectPhotoHalfScreenActivity halfScreen = getHalfScreenActivity();
        if (halfScreen != null) {
            halfScreen.dimissSelectPhoto();
        }
    }

    @Override
    public ArrayList<String> getPreviewList() {
        return null;
    }

    @Override
    public void ProcessingNextOperation(Fragment v) {
    }

    @Override
    public abstract void internalPhotoSelected(View hostView, String albumName, Photo selectedPhoto, Album album, WDFaceResult result);

    @Override
    public void internalPhotoUnselected(View hostView, String albumName, Photo unselectedPhoto) {
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String albumName, Photo p, CustomParams customParams) {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    /** Null keeps the picker's own title. */
    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int selectedPhotoNumber) {
        return null;
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source s) {
    }

    @Override
    public void cancelled() {
    }

    @Override
    public void showSaveOrderDialog(Activity activity) {
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    protected void release() {
    }
}
