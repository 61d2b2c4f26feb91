package com.zalrolix.wrenda.helper;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.wrenda.mode.WDPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo book's photo edit helper base: the photo picker's PhotoEditHelperBase (BitmapObject,
 * ImageMeta and the edit operations) plus the face rects of a photo book photo in frame
 * coordinates.
 */
public class PhotoEditHelperBase extends com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase {

    private ArrayList<RectF> mFaceRects = null;
    private RectF mTotalFaceRect = null;

    /**
     * Maps the photo's faces, stored as fractions of the bitmap, through the current meta's
     * matrix. Without a bitmap or matrix the rects stay null.
     */
    public void initFaceRect(WDPhoto photo) {
        mFaceRects = null;
        mTotalFaceRect = null;
        if (photo == null || _bitmap == null) {
            return;
        }
        Matrix matrix = getMatrix(getCurrentMeta());
        if (matrix == null) {
            return;
        }
        List<WDFace> faces = photo.getFaces();
        if (faces != null) {
            mFaceRects = new ArrayList<RectF>();
            for (WDFace face : faces) {
                mFaceRects.add(mapFaceRect(face, matrix));
            }
        }
        if (photo.getTotalFace() != null) {
            mTotalFaceRect = mapFaceRect(photo.getTotalFace(), matrix);
        }
    }

    private RectF mapFaceRect(WDFace face, Matrix matrix) {
        float w = _bitmap.getWidth();
        float h = _bitmap.getHeight();
        RectF rect = new RectF((float) (face.x * w), (float) (face.y * h),
                (float) ((face.x + face.width) * w), (float) ((face.y + face.height) * h));
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    public List<RectF> getFaceRects() {
        return mFaceRects;
    }

    @Override
    public RectF getTotalFaceRect() {
        return mTotalFaceRect;
    }
}
