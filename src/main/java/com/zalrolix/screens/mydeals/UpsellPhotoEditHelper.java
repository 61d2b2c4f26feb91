package com.zalrolix.screens.mydeals;

import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

/**
 * Edit helper for a photo in a product (PCU) slot: the photo fills the slot and is anchored at the
 * vertical centre. Subclasses pick another option or anchor through getCurrentOption and
 * getProperRectAnchor. For a T-shirt print a photo smaller than the print area is centred in it.
 */
public class UpsellPhotoEditHelper extends MDPhotoEditHelper {

    private MD_UPSELL_TYPE upsellType;

    public UpsellPhotoEditHelper() {
        super();
    }

    /**
     * The sheet is turned to match the bitmap's orientation (an almost-square bitmap gets a
     * portrait sheet), and the view is stretched to the sheet's ratio so it covers the given view.
     */
    public UpsellPhotoEditHelper(String sizeType, float sheetSizeWidth, float sheetSizeHeight, SizeF viewSize, RectF bleeding, BitmapObject bitmap) {
        float w = sheetSizeWidth;
        float h = sheetSizeHeight;

        if ((bitmap.getWidth() > bitmap.getHeight() && w < h) || (bitmap.getWidth() < bitmap.getHeight() && w > h)) {
            float t = w;
            w = h;
            h = t;
        }

        if (isAlmostSquareBitmap(bitmap.getWidth(), bitmap.getHeight())) {
            if (w > h) {
                float t = w;
                w = h;
                h = t;
            }
        }

        init(sizeType, new SizeF(w, h), viewSize, bleeding, bitmap);
    }

    /**
     * Uses the sheet exactly as given, with no orientation swap.
     */
    public UpsellPhotoEditHelper(String sizeType, SizeF sheetSize, SizeF viewSize, RectF bleeding, BitmapObject bitmap) {
        init(sizeType, sheetSize, viewSize, bleeding, bitmap);
    }

    private void init(String sizeType, SizeF sheetSize, SizeF viewSize, RectF bleeding, BitmapObject bitmap) {
        float w = sheetSize.width;
        float h = sheetSize.height;
        float viewSizeWidth;
        float viewSizeHeight;

        // For example, view 400x300 with sheet 8x10 becomes 400x500.
        if (viewSize.width / viewSize.height > w / h) {
            viewSizeWidth = viewSize.width;
            viewSizeHeight = viewSizeWidth * h / w;
        } else {
            viewSizeHeight = viewSize.height;
            viewSizeWidth = viewSizeHeight * w / h;
        }

        // ResetMeta runs last, after view, bleeding, frame and bitmap are all set.
        setViewSize(new SizeF(viewSizeWidth, viewSizeHeight));
        setBleeding(bleeding);
        setFrameSize(new SizeF(w, h));
        setSizeType(sizeType);
        setBitmap(bitmap);
        ResetMeta();
    }

    public void setUpsellType(MD_UPSELL_TYPE upsellType) {
        this.upsellType = upsellType;
    }

    public MD_UPSELL_TYPE getUpsellType() {
        return upsellType;
    }

    protected ProperRectAnchor getProperRectAnchor() {
        return ProperRectAnchor.VCenter;
    }

    @Override
    protected ProperRectOption getCurrentOption() {
        return ProperRectOption.Fill;
    }

    @Override
    public MDImageMeta getOriginMeta() {
        RectF rcEdge = internalGetEdgeRect();
        RectF rcAsset = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

        MDImageMeta meta = new MDImageMeta();
        meta.rcImage = calcProperRect(rcEdge, rcAsset, getCurrentOption(), getProperRectAnchor());
        meta.offsetX = meta.rcImage.left;
        meta.offsetY = meta.rcImage.top;
        meta.zoom = meta.rcImage.width() / _bitmap.getWidth();
        meta.rotate = 0;
        meta.flipped = false;
        meta.flippedVertical = false;
        meta.filterEffect = MDImageMeta.filterEffect_Color;
        meta.frameW = 0;
        return meta;
    }

    @Override
    protected void internalMoveRectToCoverRect(RectF rcToMove, RectF rcCover) {
        if (upsellType == MD_UPSELL_TYPE.TSHIRT) {
            internalMoveRectToCoverRectForTshirt(rcToMove, rcCover);
        } else {
            super.internalMoveRectToCoverRect(rcToMove, rcCover);
        }
    }

    /**
     * A smaller axis is centred in the cover, while a larger one is pushed to remove gaps. For
     * example, cover left 0 width 300 and rect width 200 at left 120 give a shift of -70, leaving
     * left at 50.
     */
    protected void internalMoveRectToCoverRectForTshirt(RectF rcToMove, RectF rcCover) {
        if (rcToMove.width() < rcCover.width()) {
            float offset = (rcCover.width() - rcToMove.width()) / 2;
            rcToMove.offset(rcCover.left - rcToMove.left + offset, 0);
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
        } else {
            if (rcToMove.bottom < rcCover.bottom) {
                rcToMove.offset(0, rcCover.bottom - rcToMove.bottom);
            } else if (rcToMove.top > rcCover.top) {
                rcToMove.offset(0, rcCover.top - rcToMove.top);
            }
        }
    }
}
