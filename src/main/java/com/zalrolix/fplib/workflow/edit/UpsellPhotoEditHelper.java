/*
 * A PhotoEditHelper configured in its constructors from a sheet size, a view size, bleeding and a
 * bitmap. The view is sized to the sheet's aspect so that it covers the given view. The origin is
 * always anchored VCenter, the option depends only on the force-fit flag, and the cover zoom uses
 * its own side choice; the inherited no-blank logic picks these up through overriding.
 */
package com.zalrolix.fplib.workflow.edit;

import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.model.SizeF;

public class UpsellPhotoEditHelper extends PhotoEditHelper {

    /**
     * Leaves view, frame, bleeding and bitmap to be set later through the setters.
     */
    public UpsellPhotoEditHelper() {
        super();
    }

    /**
     * Turns the sheet to match the bitmap's orientation, then forces a portrait sheet for
     * near-square bitmaps. The setters then run in order, with ResetMeta last, so the placement is
     * computed from the complete setup.
     */
    public UpsellPhotoEditHelper(String sizeType, float sheetSizeWidth, float sheetSizeHeight, SizeF viewSize, RectF bleeding, BitmapObject bitmap) {
        float w = sheetSizeWidth;
        float h = sheetSizeHeight;

        if ((bitmap.getWidth() > bitmap.getHeight() && w < h) || (bitmap.getWidth() < bitmap.getHeight() && w > h)) {
            float t = w;
            w = h;
            h = t;
        }

        if(isAlmostSquareBitmap(bitmap.getWidth(), bitmap.getHeight())){
            if(w>h){
                float t = w;
                w = h;
                h = t;
            }
        }

        float viewSizeWidth;
        float viewSizeHeight;

        // The view keeps the given side on which it is relatively larger and grows the other, so
        // it covers the given view at the sheet's aspect. Example: view 1000x500 and sheet 4x6
        // give 1000x1500.
        if (viewSize.width / viewSize.height > w / h) {
            // the view size is wider;
            viewSizeWidth = viewSize.width;
            viewSizeHeight = viewSizeWidth * h / w;
        } else {
            viewSizeHeight = viewSize.height;
            viewSizeWidth = viewSizeHeight * w / h;
        }

        setViewSize(new SizeF(viewSizeWidth, viewSizeHeight));
        setBleeding(bleeding);
        setFrameSize(new SizeF(w, h));
        setSizeType(sizeType);
        setBitmap(bitmap);
        ResetMeta();
    }

    /**
     * Same view sizing, but the sheet is used without orientation swaps and is passed itself as
     * the frame size.
     */
    public UpsellPhotoEditHelper(String sizeType, SizeF sheetSize, SizeF viewSize, RectF bleeding, BitmapObject bitmap) {
        float w = sheetSize.width;
        float h = sheetSize.height;
        float viewSizeWidth;
        float viewSizeHeight;

        if (viewSize.width / viewSize.height > w / h) {
            // the view size is wider;
            viewSizeWidth = viewSize.width;
            viewSizeHeight = viewSizeWidth * h / w;
        } else {
            viewSizeHeight = viewSize.height;
            viewSizeWidth = viewSizeHeight * w / h;
        }

        setViewSize(new SizeF(viewSizeWidth, viewSizeHeight));
        setBleeding(bleeding);
        setFrameSize(sheetSize);
        setSizeType(sizeType);
        setBitmap(bitmap);
        ResetMeta();
    }

    @Override
    public ImageMeta getOriginMeta() {
        RectF rcEdge = internalGetEdgeRect();
        RectF rcAsset = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

        ImageMeta meta = new ImageMeta();
        meta.rcImage = calcProperRect(rcEdge, rcAsset, getCurrentOption(), ProperRectAnchor.VCenter);
        meta.offsetX = meta.rcImage.left;
        meta.offsetY = meta.rcImage.top;
        meta.zoom = meta.rcImage.width() / _bitmap.getWidth();
        meta.rotate = 0;
        meta.flippedHorizontal = false;
        meta.flippedVertical = false;
        meta.filterEffect = ImageMeta.filterEffect_Color;
        meta.frameW = (float) 0.0;
        return meta;
    }

    @Override
    protected ProperRectOption getCurrentOption() {
        return isForceFitMode ? ProperRectOption.Fit : ProperRectOption.Fill;
    }

    @Override
    public void applyNoBlankLimit() {
        // Runs the parent's logic, which calls this class's option and cover-zoom overrides.
        super.applyNoBlankLimit();
    }

    @Override
    protected float internalGetZoomForRectCoverRect(RectF rc1, RectF rc2) {
        float scale = 1.0f;
        // Calculate zoom
        float aspectRatio1 = rc1.width() / rc1.height();
        float aspectRatio2 = rc2.width() / rc2.height();
        float numerator = 1;
        float denominator = 1;
        if(getCurrentOption() == ProperRectOption.Fill) {
            if (aspectRatio1 < aspectRatio2) {
                numerator = rc2.width();
                denominator = rc1.width();
            } else {
                numerator = rc2.height();
                denominator = rc1.height();
            }
        }
        else {
            if (aspectRatio1 > aspectRatio2) {
                numerator = rc2.width();
                denominator = rc1.width();
            } else {
                numerator = rc2.height();
                denominator = rc1.height();
            }
        }

        scale = numerator / denominator;
        return scale;
    }

    /**
     * Like internalMoveRectToCoverRect, but on an axis where the rect is smaller than the cover,
     * it is centred rather than merely pulled inside. Example: cover left 0 and width 100 with
     * rect 10..50 gives 30..70.
     */
    protected void internalMoveRectToCoverRectForTshrit(RectF rcToMove, RectF rcCover) {
        // Move to cover RECT
        if (rcToMove.width() < rcCover.width()) {
            float offset = (rcCover.width() - rcToMove.width()) / 2;
            rcToMove.offset(rcCover.left - rcToMove.left + offset, 0);
            //centered
        } else {
            if (rcToMove.right < rcCover.right) {
                rcToMove.offset(rcCover.right - rcToMove.right, 0);
            } else if (rcToMove.left > rcCover.left) {
                rcToMove.offset(rcCover.left - rcToMove.left, 0);
            }
        }

        if (rcToMove.height() < rcCover.height()) {
            float offset = (rcCover.height() - rcToMove.height()) / 2;
            rcToMove.offset(0, rcCover.top - rcToMove.top + offset);
            //centered
        } else {
            if (rcToMove.bottom < rcCover.bottom) {
                rcToMove.offset(0, rcCover.bottom - rcToMove.bottom);
            } else if (rcToMove.top > rcCover.top) {
                rcToMove.offset(0, rcCover.top - rcToMove.top);
            }
        }
    }


}
