/*
 * Places a bitmap inside a print frame centred in a view: it builds a default "origin" placement
 * that fills or fits the frame's edge rectangle, turns placement values into an Android Matrix,
 * and converts between absolute placements and values relative to that origin. The current
 * placement is the inherited _meta. Most methods read _bitmap, _viewSize, _frameSize and
 * _bleeding, so those must be set before any origin, relative or limit method runs.
 * applyNoBlankLimit maps the bitmap through getMatrix, zooms and shifts the result to cover the
 * edge rectangle, and writes the offset back according to the rotation. getMetaWithFaceDetection
 * shifts a filled placement so a detected face sits at the frame centre, then clamps it so the
 * frame stays covered.
 */
package com.zalrolix.fplib.workflow.edit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;

public class PhotoEditHelper extends  PhotoEditHelperBase {

    private static final String TAG = "PhotoEditHelper";
    @Override
    public void setBitmap(BitmapObject aBitmap) {
        // A new bitmap drops any recorded original size, so setBitmapOrgSize must be called after
        // this for the ratio correction to apply.
        _bitmap = aBitmap;
        _bitmapOrgSize = null;
    }

    /**
     * Records the original size and, if the current bitmap's aspect ratio differs, changes only
     * the current width to width = (int)(height × original ratio). Example: original 3000x2000
     * (ratio 1.5) and current 400x300 give a width of 450. A null size, or one with a side of zero
     * or less, is ignored and the previous original size is kept.
     */
    @Override
    public void setBitmapOrgSize(SizeF size) {
        if(size != null && Float.compare(size.width, 0) > 0 && Float.compare(size.height, 0) > 0){
            _bitmapOrgSize = size;
            if(_bitmap != null && Float.compare(_bitmap.getWidth(), 0)>0 && Float.compare(_bitmap.getHeight(), 0)>0){
                float currentRatio = _bitmap.getWidth() / _bitmap.getHeight();
                float orgRatio = _bitmapOrgSize.width / _bitmapOrgSize.height;
                if (Float.compare(currentRatio, orgRatio) != 0){
                    //update the current bitmap width to match the original ratio
                    _bitmap.setWidth((int)(_bitmap.getHeight() * orgRatio));
                }
            }
        }
    }

    /**
     * Same as getOriginMeta, but measured against the frame without bleeding insets and always
     * anchored VCenter. setRelativeMeta uses it when the library config reports an SA app, and its
     * zoom is the divisor in getRelativeMeta_Sincerely.
     */
    public ImageMeta getOriginMeta_Sincerely() {
        RectF rcEdge = internalGetEdgeRectNoBleeding();
        RectF rcAsset = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

        ImageMeta meta = new ImageMeta();
        meta.rcImage = calcProperRect(rcEdge, rcAsset, getCurrentOption(), ProperRectAnchor.VCenter);
        meta.offsetX = meta.rcImage.left;
        meta.offsetY = meta.rcImage.top;
        // Zoom is derived from the width alone. Example: a 1000-wide bitmap placed 500 wide gives
        // zoom 0.5.
        meta.zoom = meta.rcImage.width() / _bitmap.getWidth();
        meta.rotate = 0;
        meta.flippedHorizontal = false;
        meta.flippedVertical = false;
        meta.filterEffect = ImageMeta.filterEffect_Color;
        meta.frameW = (float) 0.0;
        return meta;

    }

    /**
     * Default placement against the bleeding edge rectangle, using the current option and anchor,
     * with no rotation, no flips, the colour filter and a frame width of 0. When
     * isSelectSuqareSize accepts the asset and the edge is taller than wide, the anchor becomes
     * VCenter.
     */
    @Override
    public ImageMeta getOriginMeta() {
        RectF rcEdge = internalGetEdgeRect();
        RectF rcAsset = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

        ImageMeta meta = new ImageMeta();
        ProperRectOption option = getCurrentOption();
        ProperRectAnchor anchor = getCurrentAnchor();
        if(isSelectSuqareSize(rcAsset)){
            if(rcEdge.width() < rcEdge.height()){
                anchor = ProperRectAnchor.VCenter;
            }
        }
        meta.rcImage = calcProperRect(rcEdge, rcAsset, option, anchor);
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
    public Matrix getMatrix(ImageMeta meta) {
        Matrix m = new Matrix();
        if (meta.flippedHorizontal) {
            m.postScale(-1, 1);
            m.postTranslate(_bitmap.getWidth(), 0);
        }
        if (meta.flippedVertical) {
            m.postScale(1, -1);
            m.postTranslate(0, _bitmap.getHeight());
        }
        m.postScale(meta.zoom, meta.zoom);
        m.postRotate((float) Math.toDegrees(meta.rotate), 0, 0);
        m.postTranslate(meta.offsetX, meta.offsetY);
        return m;
    }

    /**
     * Same chain as getMatrix for an explicit bitmap size. The final shift comes from the
     * percentage offsets times the size of the no-bleeding proper rect for that size. Example:
     * offsetXPercent 0.1 and a proper width of 800 translate x by 80.
     */
    public Matrix exportSAMatrix(ImageMeta meta, SizeF sizeBitmap) {
        Matrix m = new Matrix();
        if (meta.flippedHorizontal) {
            m.postScale(-1, 1);
            m.postTranslate(sizeBitmap.getWidth(), 0);
        }
        if (meta.flippedVertical) {
            m.postScale(1, -1);
            m.postTranslate(0, sizeBitmap.getHeight());
        }
        m.postScale(meta.zoom, meta.zoom);
        m.postRotate((float) Math.toDegrees(meta.rotate), 0, 0);
        RectF rcEdge = internalGetEdgeRectNoBleeding();
        RectF rcAsset = new RectF(0, 0, sizeBitmap.getWidth(), sizeBitmap.getHeight());
        ProperRectOption option = getCurrentOption();
        ProperRectAnchor anchor = ProperRectAnchor.VCenter;
        if(isSelectSuqareSize(rcAsset)){
            if(rcEdge.width() < rcEdge.height()){
                anchor = ProperRectAnchor.VCenter;
            }
        }
        RectF rcProper = calcProperRect(rcEdge, rcAsset, option, anchor);
        m.postTranslate(meta.offsetXPercent * rcProper.width(), meta.offsetYPercent * rcProper.height());

        return m;
    }

    /**
     * Zoom is relative to the no-bleeding origin. Offsets are the image rect's top-left plus the
     * shift from the bleeding origin, and are also stored as fractions of the origin rect size for
     * exportSAMatrix to multiply back.
     */
    public ImageMeta getRelativeMeta_Sincerely() {
        ImageMeta meta = new ImageMeta();

        ImageMeta orgMeta = getOriginMeta();
        ImageMeta orgMeta_sincerely = getOriginMeta_Sincerely();
        meta.rcImage = _meta.rcImage;
        meta.zoom = _meta.zoom / orgMeta_sincerely.zoom;
        // Example: rcImage.left 10, current offsetX 50 and origin offsetX 40 give 20; with an
        // origin width of 200, offsetXPercent is 0.1.
        meta.offsetX = _meta.rcImage.left + (_meta.offsetX - orgMeta.offsetX);
        meta.offsetY = _meta.rcImage.top + (_meta.offsetY - orgMeta.offsetY);
        meta.offsetXPercent = meta.offsetX / orgMeta.rcImage.width();
        meta.offsetYPercent = meta.offsetY / orgMeta.rcImage.height();
        meta.rotate = _meta.rotate;
        meta.flippedHorizontal = _meta.flippedHorizontal;
        meta.flippedVertical = _meta.flippedVertical;
        meta.filterEffect = _meta.filterEffect;
        meta.frameW = _meta.frameW;
        return meta;
    }

    @Override
    public ImageMeta getRelativeMeta() {
        ImageMeta meta = new ImageMeta();

        ImageMeta orgMeta = getOriginMeta();
        meta.rcImage = _meta.rcImage;
        meta.offsetX = (_meta.offsetX - orgMeta.offsetX) / orgMeta.rcImage.width();
        meta.offsetY = (_meta.offsetY - orgMeta.offsetY) / orgMeta.rcImage.height();
        meta.zoom = _meta.zoom / orgMeta.zoom;
        meta.rotate = _meta.rotate;
        meta.flippedHorizontal = _meta.flippedHorizontal;
        meta.flippedVertical = _meta.flippedVertical;
        meta.filterEffect = _meta.filterEffect;
        meta.frameW = _meta.frameW;

        return meta;
    }

    @Override
    public void setRelativeMeta(ImageMeta meta) {
        if (meta == null) {
            _meta = FPLib.getInstance().getLibConfig().isSAApp() ? getOriginMeta_Sincerely():getOriginMeta();
            return;
        }
        _meta.frameW = meta.frameW;
        ImageMeta orgMeta = getOriginMeta();

        ImageMeta newMeta = new ImageMeta();
        newMeta.rcImage = orgMeta.rcImage;
        newMeta.offsetX = orgMeta.offsetX + meta.offsetX * orgMeta.rcImage.width();
        newMeta.offsetY = orgMeta.offsetY + meta.offsetY * orgMeta.rcImage.height();
        newMeta.zoom = orgMeta.zoom * meta.zoom;
        newMeta.rotate = internalLimitRotate(meta.rotate);
        newMeta.flippedHorizontal = meta.flippedHorizontal;
        newMeta.flippedVertical = meta.flippedVertical;
        newMeta.filterEffect = meta.filterEffect;
        newMeta.frameW = meta.frameW;

        _meta = newMeta;
    }

    @Override
    public void applyNoBlankLimit() {

        boolean isAlmostSquareBitmap = isAlmostSquareBitmap(_bitmap.getWidth(), _bitmap.getHeight());


        RectF rcEdge = internalGetEdgeRect();
        RectF rcAssetProper = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
        getMatrix(_meta).mapRect(rcAssetProper);

        float fZoom = 1;
        if(isAlmostSquareBitmap){
            ImageMeta origin = getOriginMeta();
            // Near-square bitmaps ignore the edge size. A zoom that is not more than
            // FLOAT_MIN_DELTA above the origin zoom is snapped back to it. Example: origin 0.5 and
            // current 0.4 give fZoom 1.25.
            if (!(_meta.zoom - origin.zoom > FLOAT_MIN_DELTA)) {
                fZoom = origin.zoom / _meta.zoom;
            }
        }else{
            float coverZoom = internalGetZoomForRectCoverRect(rcAssetProper, rcEdge);
            // A cover zoom of 1 or less means the image already reaches the edge, so it is never
            // shrunk here.
            if(coverZoom > 1){
                fZoom = coverZoom;
            }
        }
        internalZoomRect(rcAssetProper, fZoom);
        internalMoveRectToCoverRect(rcAssetProper, rcEdge);
        rcAssetProper = keepCenterInShrinkMode(rcAssetProper);
        // Apply to meta

        if (internalIsFloatEqual(_meta.rotate, 0)) {
            // The mapped rect is the bounding box of the rotated image; with no rotation, the
            // bitmap's own top-left corner is the box's top-left.
            _meta.offsetX = rcAssetProper.left;
            _meta.offsetY = rcAssetProper.top;
            _meta.zoom = _meta.zoom * fZoom;
        } else if (internalIsFloatEqual(_meta.rotate, (float) (Math.PI / 2))) {
            // A quarter turn moves the bitmap's top-left corner to the box's top-right.
            _meta.offsetX = rcAssetProper.left + rcAssetProper.width();
            _meta.offsetY = rcAssetProper.top;
            _meta.zoom = _meta.zoom * fZoom;
        } else if (internalIsFloatEqual(_meta.rotate, (float) (Math.PI))) {
            // A half turn moves that corner to the box's bottom-right.
            _meta.offsetX = rcAssetProper.left + rcAssetProper.width();
            _meta.offsetY = rcAssetProper.top + rcAssetProper.height();
            _meta.zoom = _meta.zoom * fZoom;
        } else if (internalIsFloatEqual(_meta.rotate, (float) (3 * Math.PI / 2))) {
            // Three quarter turns move that corner to the box's bottom-left.
            _meta.offsetX = rcAssetProper.left;
            _meta.offsetY = rcAssetProper.top + rcAssetProper.height();
            _meta.zoom = _meta.zoom * fZoom;
        }
    }

    /**
     * Returns the scale that makes one side of rc1 equal the same side of rc2. In Fill, a
     * relatively wider rc1 matches heights and otherwise widths, so the scaled rc1 covers rc2;
     * other options match the opposite side, so rc1 fits inside. Example in Fill: rc1 300x100
     * against rc2 200x200 gives 200/100 = 2, or 600x200. In Fit the same pair gives 200/300 ≈
     * 0.67.
     */
    @Override
    protected float internalGetZoomForRectCoverRect(RectF rc1, RectF rc2) {
        float scale = 1.0f;
        // Calculate zoom
        float aspectRatio1 = rc1.width() / rc1.height();
        float aspectRatio2 = rc2.width() / rc2.height();
        float numerator = 1;
        float denominator = 1;
        if(getCurrentOption() == ProperRectOption.Fill) {
            if (aspectRatio1 > aspectRatio2) {
                numerator = rc2.height();
                denominator = rc1.height();
            } else {
                numerator = rc2.width();
                denominator = rc1.width();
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

    @Override
    protected void internalZoomRect(RectF rcToZoom, float fZoom) {
        Matrix m = new Matrix();
        m.postTranslate(-rcToZoom.centerX(), -rcToZoom.centerY());
        m.postScale(fZoom, fZoom);
        m.postTranslate(rcToZoom.centerX(), rcToZoom.centerY());

        m.mapRect(rcToZoom);
    }

    @Override
    protected void internalMoveRectToCoverRect(RectF rcToMove, RectF rcCover) {
        // Move to cover RECT
        if (rcToMove.width() < rcCover.width()) {
            if(rcToMove.right > rcCover.right){
                rcToMove.offset(rcCover.right - rcToMove.right, 0);
            }
            else if (rcToMove.left < rcCover.left) {
                rcToMove.offset(rcCover.left - rcToMove.left, 0);
            }
        } else {
            if (rcToMove.right < rcCover.right) {
                rcToMove.offset(rcCover.right - rcToMove.right, 0);
            } else if (rcToMove.left > rcCover.left) {
                rcToMove.offset(rcCover.left - rcToMove.left, 0);
            }
        }

        if (rcToMove.height() < rcCover.height()) {
            if(rcToMove.bottom > rcCover.bottom){
                rcToMove.offset(0, rcCover.bottom - rcToMove.bottom);
            }
            else if (rcToMove.top < rcCover.top) {
                rcToMove.offset(0, rcCover.top - rcToMove.top);
            }
        }
        else {
            if (rcToMove.bottom < rcCover.bottom) {
                rcToMove.offset(0, rcCover.bottom - rcToMove.bottom);
            } else if (rcToMove.top > rcCover.top) {
                rcToMove.offset(0, rcCover.top - rcToMove.top);
            }
        }
    }

    @Override
    protected RectF internalGetBleedRect() {
        // The frame centred in the view, inset by each bleeding margin. Example: view width 500,
        // frame 400, left bleeding 10 and right bleeding 20 give left 60 and right 430.
        return new RectF((_viewSize.width - _frameSize.width) / 2 + _bleeding.left, (_viewSize.height - _frameSize.height) / 2 + _bleeding.top, (_viewSize.width - _frameSize.width) / 2 + _frameSize.width - _bleeding.right, (_viewSize.height - _frameSize.height) / 2 + _frameSize.height - _bleeding.bottom);
    }

    protected RectF internalGetEdgeRectNoBleeding() {
        // The same centred frame with no bleeding insets.
        return new RectF((_viewSize.width - _frameSize.width) / 2, (_viewSize.height - _frameSize.height) / 2, (_viewSize.width - _frameSize.width) / 2 + _frameSize.width, (_viewSize.height - _frameSize.height) / 2 + _frameSize.height);
    }
    @Override
    protected RectF internalGetEdgeRect() {
        // Origin placement and the no-blank limit measure against the bleeding rectangle.
        return internalGetBleedRect();
    }

    public void doFaceDetect() {
        // Discards current edits: resets to the origin, then applies the face-based shift.
        _meta = getOriginMeta();
        _meta = getMetaWithFaceDetection(_meta, false);
    }

    /**
     * Changes only offsetX and offsetY of the given meta and returns it; zoom is untouched, and in
     * Fit it is returned as is. With face data, the face centre is moved to the edge centre and
     * then clamped so the proper rect still covers the bleed edge. Without face data in Fill, only
     * a vertical centring against the frame is applied.
     */
    public ImageMeta getMetaWithFaceDetection(ImageMeta meta, boolean keepCurrentZoom) {
        Log.d("face_detect","getMetaWithFaceDetection");
        ProperRectOption option = this.getCurrentOption();
        if (option == ProperRectOption.Fit) {
            return meta;
        }
        ProperRectAnchor anchor = this.getCurrentAnchor();

        RectF rcEdge = this.internalGetBleedRect();

        RectF rcProper = PhotoEditHelper.calcProperRect(rcEdge, new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight()), option, anchor);
        float newWidth = rcProper.width();
        float newHeight = rcProper.height();
        PointF pt = new PointF(0, 0);
        pt.x = rcProper.width() / 2;
        pt.y = rcProper.top + rcProper.height() / 2;
        PointF pt_edge = new PointF(0, 0);
        pt_edge.x = rcEdge.left + rcEdge.width() / 2;
        pt_edge.y = rcEdge.top + rcEdge.height() / 2;
        if (hasEyePosition() && _totalFace != null) {
            // _totalFace holds fractions of the image size. Example: x 0.25 in a proper rect with
            // left 10 and width 400 puts the face's left at 110.
            RectF rcFace = new RectF((float) (_totalFace.x * rcProper.width() + rcProper.left), (float) (_totalFace.y * rcProper.height() + rcProper.top), (float) (_totalFace.x * rcProper.width() + rcProper.left + _totalFace.width * rcProper.width()), (float) (_totalFace.y * rcProper.height() + rcProper.top + _totalFace.height * rcProper.height()));
            Log.d("face_detect", rcFace.toString());
            // Make the face center the center in case of FILL
            PointF ptFace = new PointF(0, 0);
            ptFace.x = (float) (_totalFace.x * rcProper.width() + rcProper.left + _totalFace.width * rcProper.width() / 2);
            ptFace.y = (float) (_totalFace.y * rcProper.height() + rcProper.top + _totalFace.height * rcProper.height() / 2);
            // Handle keep center and min x/y


            if(option == ProperRectOption.Fit){
                return meta;
            }

            if (option == ProperRectOption.Fill) {

                if (rcFace.height() > rcEdge.height()) {
                    // Move the face center y to the edge center
                    float deltaY = pt_edge.y - ptFace.y;
                    rcProper.top += deltaY;
                    rcProper.bottom = rcProper.top + newHeight;
                }
                else {

                    // Make the pt face as pt_edge
                    float deltaY = pt_edge.y - ptFace.y;
                    rcProper.top += deltaY;
                    rcProper.bottom = rcProper.top + newHeight;
                }
                // These clamps close any gap at the bottom or top. The top clamp runs last, so it
                // wins when the proper rect is shorter than the edge.
                if (rectGetMaxY(rcProper) < rectGetMaxY(rcEdge)) {
                    rcProper.top = rectGetMaxY(rcEdge) - rectGetHeight(rcProper);
                    rcProper.bottom = rcProper.top + newHeight;
                }
                if (rectGetMinY(rcProper) > rectGetMinY(rcEdge)) {
                    rcProper.top = rectGetMinY(rcEdge);
                    rcProper.bottom = rcProper.top + newHeight;
                }
                if (rcFace.width() > rcEdge.width()) {
                    // Move the face center x to the edge center
                    float deltaX = pt_edge.x - ptFace.x;
                    rcProper.left += deltaX;
                    rcProper.right = rcProper.left + newWidth;
                }
                else {
                    // Make the pt face as pt_edge
                    float deltaX = pt_edge.x - ptFace.x;
                    rcProper.left += deltaX;
                    rcProper.right = rcProper.left + newWidth;
                }
                if (rectGetMaxX(rcProper) < rectGetMaxX(rcEdge)) {
                    rcProper.left = rectGetMaxX(rcEdge) - rectGetWidth(rcProper);
                    rcProper.right = rcProper.left + newWidth;
                }
                if (rectGetMinX(rcProper) > rectGetMinX(rcEdge)) {
                    rcProper.left = rectGetMinX(rcEdge);
                    rcProper.right = rcProper.left + newWidth;
                }
            } else {
                // Only the FIT and FILL options are handled.
                Log.e(TAG,"We only add code to deal with FIT and FILL option. If there are new options, we need to add codes for them.");
            }
            // The shifted rect's top-left becomes the placement offset.
            meta.offsetX = rectGetMinX(rcProper);
            meta.offsetY = rectGetMinY(rcProper);
        }else{
            // center to the edgeRect, just for the FILL option
            if(option == ProperRectOption.Fill){
                float ratioRcProper = rcProper.width() / rcProper.height();
                // The frame's own size is the reference here, not the bleed rectangle.
                float ratiorcEdge = _frameSize.width / _frameSize.height;

                // Only when the image is relatively taller than the frame, it is centered
                // vertically. The centering moves the proper rect's middle to half the frame
                // height.
                if(ratioRcProper<ratiorcEdge){
                    // Example: frame height 600 and a proper-rect centre y of 350 give deltaY -50,
                    // moving the image up 50.
                    float deltaY = _frameSize.height / 2 - pt.y;
                    rcProper.top += deltaY;
                    rcProper.bottom = rcProper.top + newHeight;
                    meta.offsetY = rectGetMinY(rcProper);
                }
            }
        }
        return meta;
    }

    @Override
    protected ProperRectOption getCurrentOption() {
        this.internalGetEdgeRect();
        ProperRectOption option = ProperRectOption.Fit;
        if(_bitmap != null) {
            if (!isForceFitMode()){
                if(isAlmostSquareBitmap(_bitmap.getWidth(), _bitmap.getHeight())){
                    option = ProperRectOption.Fill;
                }else{
                    option = ProperRectOption.Fill;
                }
            }
        }
        return option;
    }

    @Override
    protected ProperRectAnchor getCurrentAnchor(){

        if(FPLib.getInstance().getLibConfig().isSAApp()){
            return ProperRectAnchor.VCenter;
        }else{
            return ProperRectAnchor.VTop;
        }
    }

    /**
     * Fill returns the rect unchanged. Otherwise the frame is taken at (0,0), or centred in the
     * view when it is smaller on both axes. In force-fit mode, an image smaller than the frame on
     * either side is centred along one axis, horizontally if it is relatively taller and otherwise
     * vertically. The same rect is moved and returned. Example: frame 400x300 at (0,0) and image
     * 200x300 give left 100.
     */
    protected RectF keepCenterInShrinkMode(RectF rcAssetProper){
        if(getCurrentOption() == ProperRectOption.Fill){
            return rcAssetProper;
        }
        RectF rcFrame = new RectF(0, 0, getFrameSize().width, getFrameSize().height);
        RectF rcView = new RectF(0, 0, getViewSize().width, getViewSize().height);
        if(getFrameSize().width<getViewSize().width && getFrameSize().height<getViewSize().height){
            //non-zoomable mode
            rcFrame = new RectF((rcView.width()-rcFrame.width())/2, (rcView.height()-rcFrame.height())/2,(rcView.width()-rcFrame.width())/2+rcFrame.width(), (rcView.height()-rcFrame.height())/2+rcFrame.height());
        }
        if(isForceFitMode()){
            if(rcAssetProper.width()<rcFrame.width() || rcAssetProper.height()<rcFrame.height()){
                if(rcAssetProper.width()/rcAssetProper.height()<rcFrame.width()/rcFrame.height()){

                    rcAssetProper.offsetTo((rcFrame.width()-rcAssetProper.width())/2+rcFrame.left, rcAssetProper.top);
                }
                else{
                    float newY= (rcFrame.height()-rcAssetProper.height())/2+rcFrame.top;
                    rcAssetProper.offsetTo(rcAssetProper.left,newY);
                }
            }
        }
        return rcAssetProper;
    }

}
