/*
 * A callback contract for the half-screen preview, which adds save and camera-photo methods, with
 * and without an action code, to the picker's V2 listener.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.HashMap;

public interface SelectPhotoHalfScreenInterface extends SelectPhotoMainFragment.ISelectPhotoListenerV2 {
    public void savePhoto(PhotoEditHelperBase.ImageMeta imageMeta);

    public void cameraPhoto(Photo photo);

    public void savePhoto(int action, PhotoEditHelperBase.ImageMeta imageMeta);

    public void cameraPhoto(int action,  Photo photo);

    /**
     * The default returns null, so an implementer supplies dialog messages only if it overrides
     * this.
     */
    @Override
    public default HashMap<String, String> getDialogMessages() {
        return null;
    }
}
