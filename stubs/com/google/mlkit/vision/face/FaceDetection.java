// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection (ML Kit is not served by any
// registry). Its client finds faces with the framework's android.media.FaceDetector: each face is
// given by its eye midpoint and eye distance, from which the box and the eye landmarks are made.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetection {
    private static final int MAX_FACES = 10;

    public static FaceDetector getClient() {
        return getClient(new FaceDetectorOptions.Builder().build());
    }

    public static FaceDetector getClient(final FaceDetectorOptions options) {
        return new FaceDetector() {
            @Override
            public Task<List<Face>> process(InputImage image) {
                try {
                    return Tasks.forResult(detect(image.getBitmapInternal(), options));
                } catch (RuntimeException e) {
                    return Tasks.forException(e);
                }
            }

            @Override
            public void close() {
            }
        };
    }

    private static List<Face> detect(Bitmap bitmap, FaceDetectorOptions options) {
        List<Face> faces = new ArrayList<>();
        // The framework detector wants an RGB_565 bitmap of even width.
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0)
            return faces;
        Bitmap rgb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new android.graphics.Canvas(rgb).drawBitmap(bitmap, 0, 0, null);
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, height, MAX_FACES).findFaces(rgb, found);
        for (int i = 0; i < count; i++) {
            android.media.FaceDetector.Face f = found[i];
            if (f == null)
                continue;
            PointF mid = new PointF();
            f.getMidPoint(mid);
            float eyes = f.eyesDistance();
            // A face is about twice as wide as the distance between the eyes.
            if (eyes * 2 < options.getMinFaceSize() * width)
                continue;
            Rect box = new Rect(Math.round(mid.x - eyes), Math.round(mid.y - eyes),
                    Math.round(mid.x + eyes), Math.round(mid.y + eyes * 1.5f));
            List<FaceLandmark> landmarks = new ArrayList<>();
            if (options.getLandmarkMode() == FaceDetectorOptions.LANDMARK_MODE_ALL) {
                landmarks.add(new FaceLandmark(FaceLandmark.LEFT_EYE, new PointF(mid.x - eyes / 2, mid.y)));
                landmarks.add(new FaceLandmark(FaceLandmark.RIGHT_EYE, new PointF(mid.x + eyes / 2, mid.y)));
            }
            faces.add(new Face(box, landmarks));
        }
        return faces;
    }
}
