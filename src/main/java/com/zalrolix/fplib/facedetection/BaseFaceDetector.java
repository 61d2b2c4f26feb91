/*
 * Contract turning a photo's bitmap into a face result; detectors use a ten-face cap.
 */
package com.zalrolix.fplib.facedetection;

import android.graphics.Bitmap;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public interface BaseFaceDetector {
    int MAX_FACES_NUMBER_ONE_PHOTO = 10;
    WDFaceResult getCenterPoint(Bitmap bmp, Photo photo);
}
