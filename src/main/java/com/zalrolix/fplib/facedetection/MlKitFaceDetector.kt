/*
 * Detects faces in a bitmap with ML Kit and reports them in coordinates normalized to the bitmap's
 * width and height. The detector is built once in init, with a minimum face size chosen from the
 * FPLib configuration. getCenterPoint blocks the calling thread on a CountDownLatch until the
 * asynchronous detection task succeeds or fails. It then returns a WDFaceResult holding one box
 * enclosing every face, one box per face, and a prominent point from getProminentPoint, which uses
 * eye or nose landmarks. A point of (-2, -2) means no point was found.
 */
package com.zalrolix.fplib.facedetection

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.face.FaceLandmark
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import java.util.concurrent.CountDownLatch

class MlKitFaceDetector : BaseFaceDetector {
    private val detector: FaceDetector

    init {
        // Minimum face size as a fraction of image width: 0.14 for Postagram, 0.04 for Gifts, 0.13
        // for other SA apps, and 0.04 when the app is not an SA app.
        val minSize = if (FPLib.getInstance().libConfig.isSAApp) {
            when (FPLib.getInstance().libConfig.appType) {
                APP_NAME.Postagram -> {
                    0.14f
                }
                APP_NAME.Gifts -> {
                    0.04f
                }
                else -> {
                    0.13f
                }
            }
        } else {
            0.04f
        }
        val options =
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .setMinFaceSize(minSize)
                .build()

        // One client is built here and reused by every getCenterPoint call.
        detector = FaceDetection.getClient(options)
    }

    override fun getCenterPoint(bitmap: Bitmap?, photo: Photo?): WDFaceResult {
        if(bitmap == null)
            // A null bitmap yields no faces and the same (-2, -2) sentinel used when no landmark
            // point is found.
            return WDFaceResult(null, ArrayList<WDFace>(), PointF(-2.0f,-2.0f))

        val prominentPoint = PointF(-2.0f,-2.0f)
        var face:WDFace? = null
        val faces = ArrayList<WDFace>()

        // Exactly one listener counts this down, which turns the asynchronous task into a blocking
        // call. The results are written inside the listener before countDown, so they are visible
        // once await returns.
        val latch = CountDownLatch(1)
        // Rotation 0 means the bitmap is processed as it stands, without reorientation.
        val image = InputImage.fromBitmap(bitmap, 0)
        detector.process(image)
            .addOnSuccessListener { detectedFaces ->
                if(detectedFaces != null && detectedFaces.size > 0) {
                    // The union box spans the smallest left/top to the largest right/bottom over
                    // all faces.
                    val facesTotalRect = getTotalFaceRect(detectedFaces)
                    face = WDFace()
                    // Pixels are divided by the bitmap size, e.g. left 50 on a 200-wide bitmap
                    // gives x 0.25.
                    face!!.x = facesTotalRect.left.toDouble() / bitmap.width
                    face!!.y = facesTotalRect.top.toDouble() / bitmap.height
                    face!!.width = facesTotalRect.width().toDouble() / bitmap.width
                    face!!.height = facesTotalRect.height().toDouble() / bitmap.height
                    // Detected boxes can extend past the image edge, so the union is clipped to
                    // [0, 1]: x -0.1 with width 0.5 becomes x 0 with width 0.4, and x 0.8 with
                    // width 0.3 becomes width 0.2.
                    if(face!!.x < 0) {
                        face!!.width += face!!.x
                        face!!.x = 0.0
                    }
                    if(face!!.x + face!!.width > 1) {
                        face!!.width = 1 - face!!.x
                    }
                    if(face!!.y < 0) {
                        face!!.height += face!!.y
                        face!!.y = 0.0
                    }
                    if(face!!.y + face!!.height > 1) {
                        face!!.height = 1 - face!!.y
                    }
                    val p = getProminentPoint(detectedFaces)
                    if(p != null) {
                        prominentPoint.x = p.x / bitmap.width
                        prominentPoint.y = p.y / bitmap.height
                    }
                    // Unlike the union box, the per-face boxes are not clipped and may fall below
                    // 0 or above 1.
                    for (f in detectedFaces) {
                        val wdFace = WDFace()
                        wdFace.x = f.getBoundingBox().left.toDouble() / bitmap.width
                        wdFace.y = f.getBoundingBox().top.toDouble() / bitmap.height
                        wdFace.width = f.getBoundingBox().width().toDouble() / bitmap.width
                        wdFace.height = f.getBoundingBox().height().toDouble() / bitmap.height
                        faces.add(wdFace)
                    }
                }
                latch.countDown()
            }
            .addOnFailureListener {
                latch.countDown()
            }
        try{
            latch.await()
        }catch (e: Exception){
            // The interrupt flag is restored and an empty result is returned, discarding anything
            // the listener may still write.
            Thread.currentThread().interrupt()
            return WDFaceResult(null, ArrayList<WDFace>(), PointF(-2.0f,-2.0f))
        }

        return WDFaceResult(face, faces, prominentPoint)
    }

    private fun getTotalFaceRect(detectedFaces: List<Face>):Rect{
        // The 0 fallbacks apply only to an empty list; the caller passes a non-empty one.
        val minx = detectedFaces.minByOrNull { it.boundingBox.left }?.boundingBox?.left ?: 0
        val miny = detectedFaces.minByOrNull { it.boundingBox.top }?.boundingBox?.top ?: 0
        val maxx = detectedFaces.maxByOrNull { it.boundingBox.right }?.boundingBox?.right ?: 0
        val maxy = detectedFaces.maxByOrNull { it.boundingBox.bottom }?.boundingBox?.bottom ?: 0
        return Rect(minx, miny, maxx, maxy)
    }

    /**
     * For each face, the midpoint between the eyes is preferred, with the nose base as fallback,
     * and faces with neither are skipped. With two or more points, the result is the centre of
     * their bounding range: points (100,50), (300,150) and (200,90) give (200,100).
     */
    private fun getProminentPoint(detectedFaces: List<Face>):PointF?{
        var point:PointF?
        val points = ArrayList<PointF>()
        for (f in detectedFaces) {
            val leftEye = f.getLandmark(FaceLandmark.LEFT_EYE)
            val rightEye = f.getLandmark(FaceLandmark.RIGHT_EYE)
            val nose = f.getLandmark(FaceLandmark.NOSE_BASE)
            point = if (leftEye != null && rightEye != null) {
                PointF(
                    (leftEye.position.x + rightEye.position.x) / 2,
                    (leftEye.position.y + rightEye.position.y) / 2
                )
            } else {
                nose?.position
            }
            if(point != null){
                points.add(point)
            }
        }
        if(points.size >= 2) {
            if(points.size > 1) {
                points.sortBy { it.x }
            }
            val finalx = (points.first().x + points.last().x) / 2
            if(points.size > 1) {
                points.sortBy { it.y }
            }
            val finaly = (points.first().y + points.last().y) / 2
            return PointF(finalx, finaly)
        }else if (points.size == 1){
            // A single point is returned unchanged, in pixel coordinates like the others.
            return points.first()
        }else{
            return null
        }
    }

    private fun getFaceRect(detectedFace: Face):Rect{
        return detectedFace.boundingBox
    }
}
