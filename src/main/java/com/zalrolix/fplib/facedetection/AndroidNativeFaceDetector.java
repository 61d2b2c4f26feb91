/*
 * Finds faces with android.media.FaceDetector and summarises them as fractions of the bitmap size.
 * getCenterPoint keeps up to ten faces above a confidence threshold and turns each into a square
 * box around the face's mid point. It then merges the boxes into one box clamped to the image and
 * derives a center point from the face mid points. The result pairs the merged box, the per-face
 * boxes and that center point. When no face passes the threshold, the merged box is null, the face
 * list is empty and the center is (-2, -2).
 */
package com.zalrolix.fplib.facedetection;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidNativeFaceDetector implements BaseFaceDetector {

    private static final String TAG = "AndroidNativeFaceDetector";

    @Override
    public WDFaceResult getCenterPoint(Bitmap bmp, Photo photo) {
        // (-2, -2) means no center; a real center is always positive, because only mid points with
        // positive x and y are used to compute it.
        PointF midPersonCenterPoint = new PointF(-2, -2);

        FaceDetector faceDetector = new FaceDetector(
                bmp.getWidth(), bmp.getHeight(),
                MAX_FACES_NUMBER_ONE_PHOTO);
        FaceDetector.Face[] fullResults = new FaceDetector.Face[MAX_FACES_NUMBER_ONE_PHOTO];
        faceDetector.findFaces(bmp, fullResults);

        List<PointF> midPointList = new ArrayList<>();
        List<WDFace> faceList = new ArrayList<>();
        List<FaceDetector.Face> confidentFaces = new ArrayList<>();
        WDFace wdFaceAll = null;
        for (int i = 0; i < MAX_FACES_NUMBER_ONE_PHOTO; i++) {
            FaceDetector.Face f = fullResults[i];
            // The array may hold fewer faces than its length, so null slots are skipped; only
            // faces with confidence strictly above 0.3 are kept.
            if (f != null && f.confidence() > 0.3) {
                PointF mid = new PointF();
                f.getMidPoint(mid);
                midPointList.add(mid); // clac center point weight use mid point
                confidentFaces.add(f);

                WDFace wdFace = new WDFace();
                // Each box spans one eye distance on every side of the mid point, then is divided
                // by the bitmap size. For a 1000x800 bitmap, a mid point of (500, 400) and an eye
                // distance of 50 give x 0.45, y 0.4375, width 0.1 and height 0.125. These per-face
                // values are not clamped.
                wdFace.x = (mid.x - f.eyesDistance()) / bmp.getWidth();
                wdFace.y = (mid.y - f.eyesDistance()) / bmp.getHeight();
                wdFace.width = (f.eyesDistance() * 2) / bmp.getWidth();
                wdFace.height = (f.eyesDistance() * 2) / bmp.getHeight();
                faceList.add(wdFace);
            }
        }
        if (midPointList.size() > 0) {
            // use all faces rect to get the WDFaceAll rect
            RectF totalFaceRect = calTotalFaceRect(confidentFaces.toArray(new FaceDetector.Face[0]));
            wdFaceAll = new WDFace();
            wdFaceAll.x = (totalFaceRect.left) / bmp.getWidth();
            wdFaceAll.y = (totalFaceRect.top) / bmp.getHeight();
            wdFaceAll.width = (totalFaceRect.width()) / bmp.getWidth();
            wdFaceAll.height = (totalFaceRect.height()) / bmp.getHeight();

            // Treat the rect out of screen as the close to the bound position.
            if(wdFaceAll.x < 0){
                // Clamps the merged box to 0..1. For example, x -0.1 with width 0.5 becomes x 0
                // with width 0.4, and a box reaching 1.2 on the right is cut back to end at 1.
                wdFaceAll.width += wdFaceAll.x;
                wdFaceAll.x = 0;
            }
            if(wdFaceAll.x + wdFaceAll.width > 1){
                wdFaceAll.width = 1 - wdFaceAll.x;
            }
            if(wdFaceAll.y < 0){
                wdFaceAll.height += wdFaceAll.y;
                wdFaceAll.y = 0;
            }
            if(wdFaceAll.y + wdFaceAll.height > 1){
                wdFaceAll.height = 1 - wdFaceAll.y;
            }


            PointF center = calMidPersonCenterPoint(midPointList);
            // calMidPersonCenterPoint returns null when no mid point has positive coordinates; the
            // merged box is kept while the center stays at (-2, -2).
            if (center == null) {
                Log.e(TAG, "getCenterPoint: calCenter error " + midPointList);
            } else {
                midPersonCenterPoint.x = center.x / bmp.getWidth();
                midPersonCenterPoint.y = center.y / bmp.getHeight();
            }

            Log.d(TAG, "getCenterPoint: success id = " + photo.id + " name = " + photo.name +
                    " bmp width = " + bmp.getWidth() + " height = " + bmp.getHeight()
                    + "  photo width = " + photo.width + " height = " + photo.height
            );
        } else {
            Log.e(TAG, "getCenterPoint: failed id = " + photo.id + " name = " + photo.name +
                    " bmp width = " + bmp.getWidth() + " height = " + bmp.getHeight()
                    + "  photo width = " + photo.width + " height = " + photo.height
            );
            wdFaceAll = null;
            midPersonCenterPoint.x = -2;
            midPersonCenterPoint.y = -2;
        }

        return new WDFaceResult(wdFaceAll, faceList, midPersonCenterPoint);
    }

    //calc rect area as all the faces.
    private RectF calTotalFaceRect(FaceDetector.Face[] allFaces) {

        RectF totalFaceRect = getFaceRect(allFaces[0]);
        for (int i = 1; i < allFaces.length; i++){
            FaceDetector.Face face = allFaces[i];
            if(face  == null){
                continue;
            }
            PointF mid = new PointF();
            face.getMidPoint(mid);
            float x = mid.x - face.eyesDistance();
            float y = mid.y - face.eyesDistance();
            float right = mid.x + face.eyesDistance();
            float bottom = mid.y + face.eyesDistance();
            if(x < totalFaceRect.left){
                totalFaceRect.left = x;
            }

            if(right > totalFaceRect.right){
                totalFaceRect.right = right;
            }

            if(y < totalFaceRect.top){
                totalFaceRect.top = y;
            }

            if(bottom > totalFaceRect.bottom){
                totalFaceRect.bottom = bottom;
            }
        }
        return totalFaceRect;
    }

    // get a rect area of the face, like a rect with face edge, here is an aim to retreive the face rect.
    private RectF getFaceRect(FaceDetector.Face face) {
        PointF mid = new PointF();
        face.getMidPoint(mid);
        float x = mid.x - face.eyesDistance();
        float y = mid.y - face.eyesDistance();
        float right = mid.x + face.eyesDistance();
        float bottom = mid.y + face.eyesDistance();

        return new RectF(x, y, right, bottom);
    }

    /**
     * The center is the midpoint of the smallest and largest x, and separately of the y values,
     * not their average. For x values 100, 300 and 900 this gives 500.
     */
    private PointF calMidPersonCenterPoint(List<PointF> midPointList) {
        List<Float> xPoint = new ArrayList<>();
        List<Float> yPoint = new ArrayList<>();

        for (PointF midPoint : midPointList) {
            // Points on or left of zero, or on or above zero, are dropped, so an empty remainder
            // returns null.
            if (midPoint.x > 0 && midPoint.y > 0) {
                xPoint.add(midPoint.x);
                yPoint.add(midPoint.y);
            }
        }
        if (xPoint.size() > 0) {
            if (xPoint.size() == 1) {
                return new PointF(xPoint.get(0), yPoint.get(0));
            } else {
                Collections.sort(xPoint);
                Collections.sort(yPoint);

                float centerX = (xPoint.get(0) + xPoint.get(xPoint.size() - 1)) / 2;
                float centerY = (yPoint.get(0) + yPoint.get(yPoint.size() - 1)) / 2;
                return new PointF(centerX, centerY);
            }
        } else {
            return null;
        }
    }
}
