/*
 * A plain holder for one photo pick: the album, target slot name, chosen photo and its edit info,
 * and a second photo with its own edit info. isUseSlazzerPhoto decides which edit info
 * getViewParamsMap uses. It also carries a face detection result.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

public class PhotoSelectResult {
    public Album album;
    public String photoSlotName;
    public Photo selectedPhoto;
    public MDPhotoEditHelper.MDImageMeta editInfo;
    public Photo selectedSlazzerPhoto;
    public MDPhotoEditHelper.MDImageMeta editInfoSlazzer;
    public boolean isUseSlazzerPhoto;
    public WDFaceResult faceResult;
}
