/*
 * Keeps the placement state of one photo inside a product's print area on an edit screen, and
 * derives that state from sizes the caller must set first. The caller supplies the view size,
 * bleeding margins, product frame size and bitmap; internalGetBleedRect, internalGetEdgeRect and
 * calcProperRect turn these into the print rectangle, and getOriginMeta fits the photo into it as
 * the starting MDImageMeta. User actions (offset, zoom, rotateCCW90, flip, frame, filter) then
 * change the shared _meta, applyNoBlankLimit pulls the photo back so it covers the print area, and
 * getMatrix turns a meta into the drawing transform. Relative metas store offsets and zoom as
 * fractions of the origin placement so an edit can be reapplied to another layout, and the
 * face-detection path repositions the origin placement around a stored face or mouth box. Static
 * helpers make gray, sepia and plain copies of a drawable and convert metas to and from
 * PhotoEditHelperBase.ImageMeta.
 */
package com.zalrolix.screens.mydeals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import java.math.BigDecimal;
import java.util.List;

public class MDPhotoEditHelper
{
    /**
     * Tolerance for float comparisons: internalIsFloatEqual treats values closer than 0.01 as
     * equal, and a frame counts as present only when frameW exceeds it.
     */
    protected static float FLOAT_MIN_DELTA                  = 0.01f;
    /**
     * Half-width of the band around 1.0 that counts as almost square, so width/height ratios from
     * 0.9 to 1.1 inclusive pass the isAlmostSquareBitmap and isSelectSuqareSize checks.
     */
    private static float cAcceptableWidthHeightRatioDiff    = 0.1f;
    public static int defaultFrameColor                     = Color.WHITE;

    // part of the face height that is taken as the mouth area
    private static final float MOUTH_HEIGHT_OF_FACE         = 0.4f;

    // Image Meta Data
    public static class MDImageMeta implements Parcelable
    {
        // the current area for the image(automatically computed)
        // Note: the RectF's operation result be different from Rect's operation result.
        // RectF may have floating point error. When we need to make exactly same operation
        // result we recommend you consider how to change it to make the same result.
        public RectF    rcImage;

        // offset to original point (left, top). It is easier to use. If we use the width
        // and height we need to use matrix and that is we need more steps
        public float    offsetX;
        public float    offsetY;

        // from 0.0 to infinity
        public float    zoom;

        // in radians
        public float    rotate;

        // flipped horizontal
        public boolean          flipped;

        public boolean          flippedVertical;
        public SizeF            frameSize;
        /**
         * Frame thickness in product units; internalGetEdgeRect converts it to view units by the
         * ratio of the edge rect's longer side to the frame size's longer side.
         */
        public float            frameW;
        /**
         * Holds one of the filterEffect_ constants below; anything other than filterEffect_Color
         * makes isDefaultValue return false.
         */
        public int              filterEffect;

        public static int filterEffect_Color    = 0;
        public static int filterEffect_Gray     = 1;
        public static int filterEffect_Sepia    = 2;

        /**
         * Identity placement with no frame and the color filter; rcImage stays null, so
         * hasFullInfo is false until a rectangle is assigned.
         */
        public MDImageMeta()
        {
            offsetX             = 0.0f;
            offsetY             = 0.0f;
            zoom                = 1.0f;
            rotate              = 0.0f;
            flipped             = false;
            flippedVertical     = false;
            frameW              = 0;
            filterEffect        = filterEffect_Color;
        }

        /**
         * rcImage is copied into a new RectF, so later changes to the copy's rectangle do not move
         * the source's rectangle.
         */
        public MDImageMeta(MDImageMeta copyFrom)
        {
            offsetX         = copyFrom.offsetX;
            offsetY         = copyFrom.offsetY;
            zoom            = copyFrom.zoom;
            rotate          = copyFrom.rotate;
            flipped         = copyFrom.flipped;
            flippedVertical = copyFrom.flippedVertical;
            frameW          = copyFrom.frameW;
            filterEffect    = copyFrom.filterEffect;
            rcImage         = new RectF(copyFrom.rcImage);
        }

        /**
         * Compares against the untouched state: zoom 1, no rotation, no flips and the color
         * filter. When checkOffsetValues is true the offsets are not compared at all; when false
         * both offsets must also lie within 0.001 of zero.
         */
        public boolean isDefaultValue(boolean checkOffsetValues) {
            // Zoom is rounded half-up to two decimals before comparing, so a drift such as 0.996
            // becomes 1.00 and still counts as unzoomed.
            float scale = new BigDecimal(zoom).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            float rot = 0.0f;
            // Rotations smaller than 0.001 radians in magnitude are treated as zero.
            if (Float.compare(Math.abs(rotate), 0.001f) >= 0) {
                rot = rotate;
            }
            if (checkOffsetValues) {
                return (Float.compare(scale, 1.0f) == 0 && Float.compare(rot, 0.0f) == 0 &&
                        !flipped && !flippedVertical && (filterEffect == filterEffect_Color));

            } else {
                return ((Math.abs(offsetX) < 0.001f && Math.abs(offsetY) < 0.001f &&
                        Float.compare(scale, 1.0f) == 0 && Float.compare(rot, 0.0f) == 0) &&
                        !flipped && !flippedVertical && (filterEffect == filterEffect_Color));
            }
        }

        /**
         * True only when rcImage is set and both sides exceed one unit, so a zero-sized or
         * one-pixel rectangle counts as missing.
         */
        public boolean hasFullInfo() {
            if (rcImage != null && rcImage.width() > 1 && rcImage.height() > 1) {
                return true;
            }
            return false;
        }

        public boolean hasPhotoFrame()
        {
            return this.frameW > FLOAT_MIN_DELTA;
        }

        @Override
        public String toString()
        {
            return "offsetX:" + offsetX + " offsetY:" + offsetY + " zoom:" + zoom + " rotate:" + rotate
                    + " flipped:" + flipped + " flippedVertical:" + flippedVertical + " filterEffect:" + filterEffect
                    + "frameW:" + frameW;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            // Write order must match the read order in the Parcel constructor below: rect, four
            // floats, two flip bytes, frame width, effect.
            out.writeParcelable(rcImage, 0);
            out.writeFloat(offsetX);
            out.writeFloat(offsetY);
            out.writeFloat(zoom);
            out.writeFloat(rotate);
            out.writeByte((byte) (flipped ? 1 : 0));
            out.writeByte((byte) (flippedVertical ? 1 : 0));
            out.writeFloat(frameW);
            out.writeInt(filterEffect);
        }

        public static final Parcelable.Creator<MDImageMeta> CREATOR = new Creator<MDImageMeta>() {

            @Override
            public MDImageMeta createFromParcel(Parcel source)
            {
                return new MDImageMeta(source);
            }

            @Override
            public MDImageMeta[] newArray(int size)
            {
                return new MDImageMeta[size];
            }
        };

        /**
         * Reads fields in exactly the order writeToParcel wrote them; changing one side without
         * the other shifts every later value.
         */
        protected MDImageMeta(Parcel in)
        {
            rcImage = in.readParcelable(RectF.class.getClassLoader());
            offsetX = in.readFloat();
            offsetY = in.readFloat();
            zoom = in.readFloat();
            rotate = in.readFloat();
            flipped = in.readByte() != 0;
            flippedVertical = in.readByte() != 0;
            frameW = in.readFloat();
            filterEffect = in.readInt();
        }
    };

    // very very light class
    public static class BitmapObject
    {
        /**
         * Dimensions are stored as floats; the int overloads widen, so a setBitmapOrgSize ratio
         * correction can leave a fractional width.
         */
        private float width  = 0;
        private float height = 0;

        public BitmapObject(float width, float height)
        {
            setWidth(width);
            setHeight(height);
        }

        public BitmapObject(int width, int height)
        {
            setWidth(width);
            setHeight(height);
        }

        public float getWidth()
        {
            return width;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }

        public void setWidth(float width)
        {
            this.width = width;
        }

        public float getHeight()
        {
            return height;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public void setHeight(float height)
        {
            this.height = height;
        }
    };

    // exist variables
    protected BitmapObject                  _bitmap = null;
    /**
     * Size of the full-resolution source; setBitmap clears it and setBitmapOrgSize fills it.
     */
    protected SizeF                         _bitmapOrgSize = null;

    // the view size
    private SizeF                           _viewSize;

    // sometimes we need some bleeding
    private RectF                           _bleeding;

    // the real frame size of product
    private SizeF                           _frameSize;

    // display image size type
    private String                          _sizeType;

    // current extra info
    private float                           _frame_point;
    /**
     * Current edit state shared by every mutator; ResetMeta, setRelativeMeta and the detect
     * methods replace the whole object rather than editing it.
     */
    protected MDImageMeta                   _meta = new MDImageMeta();

    /* face detect info*/
    // Left eye and right eye center
    private PointF                          _eyeCenter = new PointF(-1, -1);
    private List<WDFace>                    faces;

    private WDFace                          _totalFace;

    // flag used for mouth detection
    private boolean                         isMouthDetecting = false;

    /**
     * Set by getMetaWithFaceDetection to report whether its last run used the mouth branch.
     */
    public boolean isMouthDetecting() {
        return isMouthDetecting;
    }

    public void setMouthDetecting(boolean mouthDetecting) {
        isMouthDetecting = mouthDetecting;
    }

    /**
     * True only when at least one face is listed and the combined face box is set; hasEyePosition
     * checks only the combined box.
     */
    public boolean hasFaceInfo(){
        boolean result = false;
        if (faces != null && faces.size() > 0 && _totalFace != null) {
            result = true;
        }
        return result;
    }

    public SizeF getViewSize()
    {
        return _viewSize;
    }

    public void setViewSize(SizeF value)
    {
        _viewSize = value;
    }

    public RectF getBleeding()
    {
        return _bleeding;
    }

    public void setBleeding(RectF value)
    {
        _bleeding = value;
    }

    public SizeF getFrameSize()
    {
        return _frameSize;
    }

    public void setFrameSize(SizeF value)
    {
        _frameSize = value;
    }

    public String getSizeType()
    {
        return _sizeType;
    }

    public void setSizeType(String sizeType)
    {
        _sizeType = sizeType;
    }

    public BitmapObject getBitmap()
    {
        return _bitmap;
    }

    public void setBitmap(BitmapObject value)
    {
        _bitmap = value;
        // Clears the original size so a size recorded for a previous bitmap cannot rescale the new
        // one.
        _bitmapOrgSize = null;
    }

    /**
     * Ignores null or non-positive sizes. Otherwise it records the size and, when the current
     * bitmap has positive dimensions, changes only its width so its aspect ratio matches the
     * original's.
     */
    public void setBitmapOrgSize(SizeF value)
    {
        if (value == null
                || Float.compare(value.width, 0) <= 0
                || Float.compare(value.height, 0) <= 0)
        {
            return;
        }

        _bitmapOrgSize = value;

        if (_bitmap != null
                && Float.compare(_bitmap.width, 0) > 0
                && Float.compare(_bitmap.height, 0) > 0)
        {
            float currentRatio = _bitmap.width / _bitmap.height;
            float orgRatio = _bitmapOrgSize.width / _bitmapOrgSize.height;
            if (Float.compare(currentRatio, orgRatio) != 0)
            {
                // For example, a 400x300 bitmap with an original of 3000x4000 (ratio 0.75) gets
                // width 300 * 0.75 = 225 and keeps height 300.
                _bitmap.width = _bitmap.height * orgRatio;
            }
        }
    }

    /**
     * _frame_point is only refreshed while internalGetEdgeRect runs with a frame, so returning 0
     * when there is no frame keeps a stale value from an earlier frame out of the result.
     */
    public float getFrameInPoint()
    {
        if (hasPhotoFrame())
        {
            return _frame_point;
        }

        return 0;
    }

    public boolean hasPhotoFrame()
    {
        return _meta.frameW > FLOAT_MIN_DELTA;
    }

    // get the current image meta
    public MDImageMeta getCurrentMeta()
    {
        return _meta;
    }

    // get the border rect with bleeding
    public RectF getEdgeRect()
    {
        return internalGetEdgeRect();
    }

    public RectF getOriginalEdgeRect()
    {
        return internalGetOriginalEdgeRect();
    }

    // get the origin
    public MDImageMeta getOriginMeta()
    {
        // Needs _bitmap, _bleeding, _viewSize and _frameSize set, since the edge rect and bitmap
        // size are read without null checks.
        RectF rcEdge = internalGetEdgeRect();
        RectF rcImage = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

        MDImageMeta meta = new MDImageMeta();

        // meta.rcImage
        ProperRectOption option = getCurrentOption();
        // Photos are top-aligned by default; centering is used only for an almost-square bitmap in
        // a print area taller than it is wide.
        ProperRectAnchor anchor = ProperRectAnchor.VTop;
        
        if (isSelectSuqareSize(rcImage) && rcEdge.width() < rcEdge.height()) {
            anchor = ProperRectAnchor.VCenter;
        }
        
        // The fitted or filled photo rectangle in view coordinates; its top-left becomes the
        // offsets and its width over the bitmap width becomes the zoom, with every other edit
        // cleared.
        meta.rcImage = calcProperRect(rcEdge, rcImage, option, anchor);

        // meta.offsetX
        // meta.offsetY
        meta.offsetX = meta.rcImage.left;
        meta.offsetY = meta.rcImage.top;

        // meta.zoom
        meta.zoom = meta.rcImage.width() / _bitmap.getWidth();

        // meta.rotate
        meta.rotate = 0;

        // meta.flipped
        meta.flipped = false;

        // meta.flippedVertical
        meta.flippedVertical = false;

        // meta.filterEffect
        meta.filterEffect = MDImageMeta.filterEffect_Color;

        // meta.frameW
        meta.frameW = 0;

        return meta;
    }

    /**
     * Discards all user edits by replacing _meta with a freshly computed origin placement.
     */
    public void ResetMeta()
    {
        // reset
        _meta = getOriginMeta();
    }

    // get the matrix for the photo movement, the base point is (0, 0) and the unit is point
    // Note: the anti-clockwise is negative and the clock-wise is positive
    public Matrix getMatrix(MDImageMeta meta)
    {
        // Order matters: flips happen in bitmap space about the bitmap's own size, then zoom, then
        // rotation about the origin, and only then the translation to the offsets. Reordering them
        // would move the pivot of each step.
        Matrix result = new Matrix();
        if (meta.flipped)
        {
            // Mirrors across x = 0 and shifts right by the bitmap width, so the flipped bitmap
            // still occupies 0..width before zooming.
            result.postScale(-1, 1);
            result.postTranslate(_bitmap.getWidth(), 0);
        }

        if (meta.flippedVertical)
        {
            result.postScale(1, -1);
            result.postTranslate(0, _bitmap.getHeight());
        }

        result.postScale(meta.zoom, meta.zoom);
        // 2nd param: Horizontal center of rotation for the rotation pivot
        // 3rd param: Vertical center of rotation for the rotation pivot
        result.postRotate((float) Math.toDegrees(meta.rotate), 0, 0);
        // Without a flip, bitmap point (0, 0) lands exactly on (offsetX, offsetY).
        result.postTranslate(meta.offsetX, meta.offsetY);

        return result;
    }

    // reverse the relative picture to present image meta
    public MDImageMeta getRelativeMeta()
    {
        // Offsets become fractions of the origin rectangle's size and zoom becomes a ratio to the
        // origin zoom. For example, origin offsetX 10 with width 200 and current offsetX 50 give
        // 0.2, and a current zoom of 1.5 over an origin zoom of 0.75 gives 2. rcImage is shared
        // with _meta, not copied.
        MDImageMeta result = new MDImageMeta();

        MDImageMeta orgMeta = getOriginMeta();
        result.rcImage = _meta.rcImage;
        result.offsetX = (_meta.offsetX - orgMeta.offsetX) / orgMeta.rcImage.width();
        result.offsetY = (_meta.offsetY - orgMeta.offsetY) / orgMeta.rcImage.height();
        result.zoom = _meta.zoom / orgMeta.zoom;
        result.rotate = _meta.rotate;

        result.flipped = _meta.flipped;
        result.flippedVertical = _meta.flippedVertical;

        result.filterEffect = _meta.filterEffect;

        result.frameW = _meta.frameW;

        return result;
    }

    // transform the relative image meta to present image meta
    public void setRelativeMeta(MDImageMeta relative)
    {
        // frameW is written first because getOriginMeta goes through getCurrentOption to
        // internalGetEdgeRect, which reads _meta's frame; this way the origin is computed for the
        // incoming frame state.
        _meta.frameW = relative.frameW;

        MDImageMeta org = getOriginMeta();
        MDImageMeta result = new MDImageMeta();
        result.rcImage = org.rcImage;
        // Inverse of getRelativeMeta: with origin offsetX 10, origin width 200 and relative 0.2,
        // the result is 10 + 0.2 * 200 = 50.
        result.offsetX = org.offsetX + relative.offsetX * org.rcImage.width();
        result.offsetY = org.offsetY + relative.offsetY * org.rcImage.height();
        result.zoom = org.zoom * relative.zoom;
        // The angle is normalized into the 0..2π range that applyNoBlankLimit's quarter-turn
        // checks expect.
        result.rotate = internalLimitRotate(relative.rotate);

        result.flipped = relative.flipped;
        result.flippedVertical = relative.flippedVertical;

        result.filterEffect = relative.filterEffect;

        result.frameW = relative.frameW;

        _meta = result;
    }

    // rotate 90 degrees counterclockwise
    public void rotateCCW90()
    {
        // Rotates the photo's anchor point (its offset corner) by -90 degrees about the print
        // area's center and lowers the angle by π/2, so the photo turns in place around that
        // center.
        RectF rcEdge = internalGetEdgeRect();

        // calc edge center point
        PointF ptCenter = new PointF(rcEdge.centerX(), rcEdge.centerY());

        // calc rotate 90 degree
        Matrix mat = new Matrix();
        // Example: center (100, 100) and offset (50, 20) translate to (-50, -80), rotate to (-80,
        // 50) and translate back to (20, 150).
        mat.postTranslate(-ptCenter.x, -ptCenter.y);
        mat.postRotate(-90);
        mat.postTranslate(ptCenter.x, ptCenter.y);

        float ptSrc[] = new float[]               { _meta.offsetX, _meta.offsetY};
        mat.mapPoints(ptSrc);

        _meta.offsetX = ptSrc[0];
        _meta.offsetY = ptSrc[1];

        // Subtracting π/2 from 0 gives -π/2, which internalLimitRotate turns into 3π/2.
        _meta.rotate = internalLimitRotate((float) (_meta.rotate - Math.PI / 2));
    }

    // move the photo to satisfied position
    public void offset(float offsetX, float offsetY)
    {
        // Offsets are in view points and accumulate without limits; applyNoBlankLimit is what
        // pulls the photo back over the print area.
        _meta.offsetX += offsetX;
        _meta.offsetY += offsetY;
    }

    // zoom the photo, center is reference point in points
    public void zoom(PointF center, float zoom)
    {
        // calc center basis
        Matrix mat = new Matrix();
        // Scales the anchor point about the given center so that point stays still on screen.
        // Example: center (100, 100), offset (50, 50) and zoom 2 give offset (0, 0).
        mat.postTranslate(-center.x, -center.y);
        mat.postScale(zoom, zoom);
        mat.postTranslate(center.x, center.y);

        float ptSrc[] = new float[]               { _meta.offsetX, _meta.offsetY};
        mat.mapPoints(ptSrc);

        _meta.offsetX = ptSrc[0];
        _meta.offsetY = ptSrc[1];

        // Zoom is multiplicative, so successive pinch steps of 1.1 and 1.1 give 1.21.
        _meta.zoom *= zoom;
    }

    /**
     * Returns the resulting frameW so the caller can tell whether a frame is now present.
     */
    public float toggleFrame()
    {
        // set frame
        setPhotoFrame(!hasPhotoFrame());
        return _meta.frameW;
    }

    public float setPhotoFrame(boolean frame)
    {
        if (frame)
        {
            // The thickness comes from getPhotoFrameThickness, which returns -1 for any size type;
            // hasPhotoFrame then reads -1 as no frame.
            _meta.frameW = getPhotoFrameThickness(_sizeType);
        }
        else
        {
            _meta.frameW = 0;
        }

        // Called for its side effect: internalGetEdgeRect updates _frame_point when a frame is
        // present.
        getEdgeRect();

        return _meta.frameW;
    }

    // no blank limit
    public void applyNoBlankLimit()
    {
        // edge rectangle
        RectF rcEdge = internalGetEdgeRect();

        // get the offset limit source rectangle(rotated current rc)
        RectF rcSrc = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

        // Maps the bitmap bounds through the full current transform, giving the axis-aligned box
        // the photo occupies on screen.
        Matrix mat = getMatrix(_meta);
        mat.mapRect(rcSrc);

        // minimum: get limit mode
        float zoom = internalGetZoomForRectCoverRect(rcSrc, rcEdge);
        // The zoom can only grow: values at or below 1, and NaN from a zero-sized rect, become 1,
        // so a photo that already covers the print area only gets moved. Example: a 150x100 box
        // over a 300x200 edge gives zoom 2; after zooming about its center and shifting it covers
        // (0, 0, 300, 200).
        if (!(zoom > 1.0f))
            zoom = 1.0f;

        // do zoom
        internalZoomRect(rcSrc, zoom);

        // do offset
        // fill width & height
        internalMoveRectToCoverRect(rcSrc, rcEdge);

        // fill result
        if (internalIsFloatEqual(_meta.rotate, 0))
        {
            // The offset must be the screen position of bitmap point (0, 0), which sits at a
            // different corner of the box for each quarter turn. Any angle that is not within 0.01
            // of a quarter turn leaves _meta unchanged.
            _meta.offsetX = rcSrc.left;
            _meta.offsetY = rcSrc.top;
            _meta.zoom *= zoom;
        }
        else if (internalIsFloatEqual(_meta.rotate, (float) (Math.PI / 2)))
        {
            // At 90 degrees clockwise the bitmap's top-left corner ends up at the box's top-right.
            _meta.offsetX = rcSrc.left + rcSrc.width();
            _meta.offsetY = rcSrc.top;
            _meta.zoom *= zoom;
        }
        else if (internalIsFloatEqual(_meta.rotate, (float) (Math.PI)))
        {
            _meta.offsetX = rcSrc.left + rcSrc.width();
            _meta.offsetY = rcSrc.top + rcSrc.height();
            _meta.zoom *= zoom;
        }
        else if (internalIsFloatEqual(_meta.rotate, (float) (Math.PI * 3 / 2)))
        {
            _meta.offsetX = rcSrc.left;
            _meta.offsetY = rcSrc.top + rcSrc.height();
            _meta.zoom *= zoom;
        }
    }

    /**
     * Only the horizontal flip is toggled; nothing in this class changes flippedVertical after
     * construction.
     */
    public void flipBitmapH()
    {
        _meta.flipped = !_meta.flipped;
    }

    public void filterEffect(int effect)
    {
        _meta.filterEffect = effect;
    }

    /*
     * Check if a bitmap is almost a square
     * @param srcBitmap
     * @return true if width / height is close to 1
     */
    public static boolean isAlmostSquareBitmap(Bitmap srcBitmap) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        // Both sides are cast before dividing so the ratio keeps its fraction; for example,
        // 1000x1050 gives about 0.952, which is within 0.9..1.1. A zero height gives infinity or
        // NaN, and both fail the range test.
        float ratio = (float)width/(float)height;
        float min = 1.0f - cAcceptableWidthHeightRatioDiff;
        float max = 1.0f + cAcceptableWidthHeightRatioDiff;

        if (ratio >= min && ratio <= max) {
            return true;
        }
        return false;
    }
    
    public static boolean isAlmostSquareBitmap(int width, int height) {
        float ratio = (float)width/(float)height;
        float min = 1.0f - cAcceptableWidthHeightRatioDiff;
        float max = 1.0f + cAcceptableWidthHeightRatioDiff;
        
        if (ratio >= min && ratio <= max) {
            return true;
        }
        return false;
    }
    
    public static boolean isAlmostSquareBitmap(float width, float height) {
        float ratio = width/height;
        float min = 1.0f - cAcceptableWidthHeightRatioDiff;
        float max = 1.0f + cAcceptableWidthHeightRatioDiff;
        
        if (ratio >= min && ratio <= max) {
            return true;
        }
        return false;
    }

    /**
     * Exact float equality, with no tolerance.
     */
    public static boolean isSquareBitmap(float width, float height)
    {
        return width == height;
    }

    /*
     * Check if a bitmap is a square
     * @param srcBitmap
     * @return true if width == height 
     */
    public static boolean isSquareBitmap(Bitmap srcBitmap)
    {
        if (srcBitmap == null)
        {
            return false;
        }

        return (srcBitmap.getWidth() == srcBitmap.getHeight());
    }

    /**
     * Same 0.9..1.1 test as isAlmostSquareBitmap, applied to a rectangle's width and height.
     */
    public static boolean isSelectSuqareSize(RectF rcEdge) {
        float ratio = (rcEdge.right - rcEdge.left) / (rcEdge.bottom - rcEdge.top);
        float min = 1.0f - cAcceptableWidthHeightRatioDiff;
        float max = 1.0f + cAcceptableWidthHeightRatioDiff;

        if (ratio >= min && ratio <= max) {
            return true;
        }
        return false;
    }

    // internal functions
    protected float internalGetZoomForRectCoverRect(RectF rcSource, RectF rcDest)
    {
        // Chooses the scale that makes the source cover the destination. A 200x100 source over a
        // 100x100 destination is relatively wider, so it scales by height to 1; a 50x100 source
        // scales by width to 2.
        float zoom;
        if (rcSource.width() / rcSource.height() > rcDest.width() / rcDest.height())
            zoom = rcDest.height() / rcSource.height();
        else
            zoom = rcDest.width() / rcSource.width();
        return zoom;
    }

    protected void internalZoomRect(RectF rcSrc, float zoom)
    {
        // Scales the rectangle in place about its own center, so the center does not move.
        Matrix mat = new Matrix();
        mat.postTranslate(-rcSrc.centerX(), -rcSrc.centerY());
        mat.postScale(zoom, zoom);
        mat.postTranslate(rcSrc.centerX(), rcSrc.centerY());
        mat.mapRect(rcSrc);
    }

    protected void internalMoveRectToCoverRect(RectF rcSrc, RectF rcTarget)
    {
        // If the source is narrower than the target, it is kept inside the target; otherwise it is
        // moved so no gap is left at either target edge. Only one side is corrected per axis.
        if (rcSrc.width() < rcTarget.width())
        {
            if (rcSrc.right > rcTarget.right)
            {
                rcSrc.offset(rcTarget.right - rcSrc.right, 0);
            }
            else if (rcSrc.left < rcTarget.left)
            {
                rcSrc.offset(rcTarget.left - rcSrc.left, 0);
            }
        }
        else
        {
            if (rcSrc.right < rcTarget.right)
            {
                rcSrc.offset(rcTarget.right - rcSrc.right, 0);
            }
            else if (rcSrc.left > rcTarget.left)
            {
                rcSrc.offset(rcTarget.left - rcSrc.left, 0);
            }
        }

        // The vertical axis follows the same rule, independently of the horizontal one.
        if (rcSrc.height() < rcTarget.height())
        {
            if (rcSrc.bottom > rcTarget.bottom)
            {
                rcSrc.offset(0, rcTarget.bottom - rcSrc.bottom);
            }
            else if (rcSrc.top < rcTarget.top)
            {
                rcSrc.offset(0, rcTarget.top - rcSrc.top);
            }
        }
        else
        {
            if (rcSrc.bottom < rcTarget.bottom)
            {
                rcSrc.offset(0, rcTarget.bottom - rcSrc.bottom);
            }
            else if (rcSrc.top > rcTarget.top)
            {
                rcSrc.offset(0, rcTarget.top - rcSrc.top);
            }
        }
    }

    protected RectF internalGetBleedRect()
    {
        // The view minus the bleeding margins on each side; for example, a 400x300 view with
        // margins of 10 gives (10, 10, 390, 290).
        RectF rcBleed = new RectF(_bleeding.left, _bleeding.top, _viewSize.width - _bleeding.right,
                _viewSize.height - _bleeding.bottom);
        return rcBleed;
    }

    protected RectF internalGetOriginalEdgeRect()
    {
        RectF rcBleed = internalGetBleedRect();
        RectF rcProduct = new RectF(0, 0, _frameSize.width, _frameSize.height);
        // Same as the first step of internalGetEdgeRect but never shrinks for a photo frame.
        return calcProperRect(rcBleed, rcProduct, ProperRectOption.Fit, ProperRectAnchor.VCenter);
    }

    protected RectF internalGetEdgeRect()
    {
        RectF rcBleed = internalGetBleedRect();
        RectF rcProduct = new RectF(0, 0, _frameSize.width, _frameSize.height);
        // Product aspect fitted and centered inside the bleed rect.
        RectF result = calcProperRect(rcBleed, rcProduct, ProperRectOption.Fit, ProperRectAnchor.VCenter);

        // photo frame
        if (hasPhotoFrame())
        {
            float frameW = 0;
            float bigSize = Math.max(result.width(), result.height());
            float smallEdge = Math.min(_frameSize.width, _frameSize.height);

            float bigSizePt = Math.max(_frameSize.width, _frameSize.height);
            // Example: a 300x200 edge rect, a 6x4 frame size and meta frameW 0.5 give 300 * 0.5 /
            // 6 = 25 view units.
            frameW = bigSize * _meta.frameW / bigSizePt;
            _frame_point = frameW;

            RectF rcNewBleed;

            // Landscape or almost-square bitmaps shrink the bleed rect by frameW on left, top and
            // right, and by 2 * scaleShortToLong - frameW at the bottom. In the example above,
            // scaleShortToLong is 4 * 25 / 6 ≈ 16.67, so the bottom moves up by about 8.33.
            // Reading _bitmap here requires it to be set whenever a frame is on.
            if (getBitmap().getWidth() > getBitmap().getHeight()|| isAlmostSquareBitmap(_bitmap.getWidth(), _bitmap.getHeight())) {
                float scaleShortToLong = smallEdge * frameW / bigSizePt;
                rcNewBleed = new RectF(rcBleed.left + frameW, rcBleed.top + frameW,
                        rcBleed.right - frameW, (float) (rcBleed.bottom - (scaleShortToLong * 2.0 - frameW)));
            } else {
                // the short line has 2 frameW and long line has 1 frameW
                // we need same frame width
                float scaleShortToLong = smallEdge * frameW / bigSizePt;
                // Portrait bitmaps use the scaled width on the sides and the full frameW at the
                // top and bottom.
                rcNewBleed = new RectF(rcBleed.left + scaleShortToLong, rcBleed.top + frameW,
                        rcBleed.right - scaleShortToLong, rcBleed.bottom - frameW);
            }

            // Refits the product aspect into the reduced area, so the print rectangle keeps the
            // product's shape inside the frame.
            result = calcProperRect(rcNewBleed, rcProduct, ProperRectOption.Fit, ProperRectAnchor.VCenter);
        }

        return result;
    }

    protected boolean internalIsFloatEqual(float v1, float v2)
    {
        return Math.abs(v1 - v2) < FLOAT_MIN_DELTA;
    }

    public float internalLimitRotate(float rotate)
    {
        // Adds or removes full turns to bring the angle into 0..2π. For example, -π/2 becomes
        // 3π/2, and 2π stays as it is after the loops.
        while (rotate < 0)
        {
            rotate += 2 * Math.PI;
        }

        while (rotate > 2 * Math.PI)
        {
            rotate -= 2 * Math.PI;
        }

        // Values within 0.01 of a full turn collapse to 0, so 2π and 2π - 0.005 both return 0.
        if (internalIsFloatEqual(rotate, (float) (2 * Math.PI)))
        {
            return 0;
        }
        else
        {
            return rotate;
        }
    }

    public enum ProperRectOption
    {
        Fit,
        Fill
    }

    public enum ProperRectAnchor
    {
        VTop,
        VCenter
    }

    protected static RectF calcProperRect(RectF rcSrc, RectF rcDest, ProperRectOption option, ProperRectAnchor anchor)
    {
        // Places a rectangle of dest's aspect ratio inside (Fit) or around (Fill) rcSrc, centered,
        // then optionally moves it to rcSrc's top. Only dest's ratio is used, not its size.
        RectF result = new RectF(rcSrc);
        float srcRatio = rcSrc.width() / rcSrc.height();
        float destRatio = rcDest.width() / rcDest.height();

        switch (option)
        {
        case Fit:

            if (srcRatio > destRatio)
            {
                // Fit example: a 100x50 src with a square dest gives xOffset (100 - 50) / 2 = 25,
                // leaving 25..75 by 0..50.
                float xOffset = (rcSrc.width() - rcSrc.height() * destRatio) / 2;
                result.inset(xOffset, 0);
            }
            else
            {
                float yOffset = (rcSrc.height() - rcSrc.width() / destRatio) / 2;
                result.inset(0, yOffset);
            }

            break;

        case Fill:

            // Fill uses the opposite test, and the negative inset grows the rectangle. A 100x50
            // src with a square dest gives yOffset (50 - 100) / 2 = -25, leaving 0..100 by
            // -25..75.
            if (srcRatio < destRatio)
            {
                float xOffset = (rcSrc.width() - rcSrc.height() * destRatio) / 2;
                result.inset(xOffset, 0);
            }
            else
            {
                float yOffset = (rcSrc.height() - rcSrc.width() / destRatio) / 2;
                result.inset(0, yOffset);
            }

            break;

        default:
            Log.e("calcProperRect", "Invalid option");
            break;
        }

        switch (anchor)
        {
        case VTop:
            // Shifts the result so its top matches rcSrc's top; for the Fill example above, that
            // gives 0..100 by 0..100.
            result.offset(0, rcSrc.top - result.top);
            break;

        case VCenter:
            break;

        default:
            Log.e("calcProperRect", "Invalid anchor");
            break;
        }

        return result;
    }

    public static BitmapDrawable grayBitmap(Resources res, BitmapDrawable bmpDrawable)
    {
        Bitmap sourceBitmap = bmpDrawable.getBitmap();
        // The copy has the same pixels; the grayscale comes only from a zero-saturation color
        // filter applied when the drawable is drawn.
        BitmapDrawable result = new BitmapDrawable(res, Bitmap.createScaledBitmap(sourceBitmap,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), true));
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        result.setColorFilter(new ColorMatrixColorFilter(cm));
        return result;
    }

    public static BitmapDrawable sepiaBitmap(Resources res, BitmapDrawable bmpDrawable)
    {
        // The sepia pixels are computed in toSephia and then copied once more at the same size.
        Bitmap sourceBitmap = toSephia(bmpDrawable);
        BitmapDrawable result = new BitmapDrawable(res, Bitmap.createScaledBitmap(sourceBitmap,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), true));
        return result;
    }

    private static float blend(float src, float dst, float p)
    {
        // Linear mix of src and dst; with p = 1, as used in toSephia, it returns dst unchanged.
        return (src * (1 - p) + dst * p);
    }

    public static Bitmap toSephia(BitmapDrawable bmpDrawable)
    {
        Bitmap bmpOriginal = bmpDrawable.getBitmap();
        int length = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();
        // Builds a new ARGB_8888 bitmap and two int arrays of width * height pixels each.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, length, Bitmap.Config.ARGB_8888);

        int size = width * length;
        int[] pixels = new int[size];
        int[] targetPixels = new int[size];
        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, length);

        for (int i = 0; i < size; ++i)
        {
            int color = pixels[i];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            // Each channel is a weighted sum of the original r, g and b, truncated to an int.
            // White (255, 255, 255) gives r = 255, g = 226 and b = 176; only values above 255 are
            // clamped.
            int r2 = (int) blend(r, (int) (0.291 * r + 0.569 * g + 0.140 * b), 1f);
            int g2 = (int) blend(g, (int) (0.258 * r + 0.508 * g + 0.124 * b), 1f);
            int b2 = (int) blend(b, (int) (0.201 * r + 0.395 * g + 0.097 * b), 1f);

            r2 = (r2 > 255) ? 255 : r2;
            b2 = (b2 > 255) ? 255 : b2;
            g2 = (g2 > 255) ? 255 : g2;
            // Color.rgb sets full alpha, so any transparency in the source is lost.
            targetPixels[i] = Color.rgb(r2, g2, b2);
        }

        bmpGrayscale.setPixels(targetPixels, 0, width, 0, 0, width, length);
        return bmpGrayscale;
    }

    public static BitmapDrawable colorBitmap(Resources res, BitmapDrawable bmpDrawable)
    {
        Bitmap sourceBitmap = bmpDrawable.getBitmap();
        BitmapDrawable result = new BitmapDrawable(res, Bitmap.createScaledBitmap(sourceBitmap,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), true));
        // A plain copy with the color filter cleared, used to show the unfiltered photo.
        result.setColorFilter(null);
        return result;
    }
    /*
     * Photo face detection
     */
    public PointF getEyeCenter() {
        return this._eyeCenter;
    }

    public void setEyeCenter(PointF eyeCenter) {
        this._eyeCenter = eyeCenter;
    }

    public WDFace getTotalFace() {
        return _totalFace;
    }

    public void setTotalFace(WDFace totalFace) {
        this._totalFace = totalFace;
    }

    public List<WDFace> getFaces() {
        return faces;
    }

    public void setFaces(List<WDFace> faces) {
        this.faces = faces;
    }
    
    public void initFaceInfo(MDCart.MDCartItem item) {
    	if (item != null) {
    		// A null item leaves the existing face state untouched. The eye center and face data
    		// come from the cart item.
    		this._eyeCenter = new PointF((float) item.getEyeCenterX(), (float) item.getEyeCenterY());
    		this._totalFace = item.getTotalFace();
    		this.faces = item.getFaces();
    	}
    }

    public void initFaceInfo(MDHolidayCardCart.CardItem item) {
        // This overload has no null check, so item must be non-null.
        this._eyeCenter = new PointF((float) item.getEyeCenterX(), (float) item.getEyeCenterY());
        this._totalFace = item.getTotalFace();
        this.faces = item.getFaces();
    }

    public void resetFaceInfo() {
    	// Puts every face field back to its initial "none" value.
    	this._eyeCenter = new PointF(-1, -1);
    	this._totalFace = null;
        this.faces = null;
    }

    public boolean hasEyePosition(){
    	// Depends only on the combined face box; _eyeCenter is not consulted.
    	if (this._totalFace != null) {
    		return true;
    	}
    	return false;
    }

    public void doMouthDetect(float percentX, float percentY) {
    	// Starts again from the origin placement, then applies the mouth framing, so earlier user
    	// edits are discarded.
    	MDImageMeta imageMeta = getOriginMeta();
        this._meta = imageMeta;
    	this._meta = getMetaWithFaceDetection(this._meta, percentX, percentY);
    }

    public void doFaceDetect(){
    	MDImageMeta imageMeta = getOriginMeta();
        this._meta = imageMeta;
        // Passing 0 for both percents always skips the mouth branch, so only the combined face box
        // is used.
        this._meta = getMetaWithFaceDetection(this._meta, 0, 0);
    }

    public  MDImageMeta getMetaWithFaceDetection(MDImageMeta meta, float percentX, float percentY){
    	Log.d("face_detect", "getMetaWithFaceDetection");
    	
        // In Fit mode the meta is returned unchanged, so the face position only matters when the
        // photo fills the area.
        ProperRectOption option = getCurrentOption();
        if (option == ProperRectOption.Fit) {
        	return meta;
        }

    	ProperRectAnchor anchor = getCurrentAnchor();

		// get the bleed rectangle(original edge rect)
		RectF bleedRect = internalGetBleedRect();

		RectF rcImage = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
		// The filled, top-anchored photo rectangle in view coordinates; it is moved and possibly
		// enlarged below, and its top-left becomes the new offset.
		RectF centerRect = calcProperRect(bleedRect, rcImage, option, anchor);

		//move the image when there is enough width and height
        WDFace tempFace = _totalFace;
        // Face coordinates are fractions of the image size, since they are later multiplied by
        // centerRect's width and height.
        double faceX = 0, faceY = 0, faceW = 0, faceH = 0;
        if (tempFace != null) {
            faceX = tempFace.x;
            faceY = tempFace.y;
            faceW = tempFace.width;
            faceH = tempFace.height;
        }

        // The mouth branch needs both percents to be positive, a non-empty face list and the
        // combined face box; it uses only the first face in the list.
        if (percentX > 0 && percentY > 0 && faces != null && faces.size() > 0 && _totalFace != null) {
            isMouthDetecting = true;
            tempFace = faces.get(0);
            float tempWdidth = (float) tempFace.width;
            float tempHeight = (float) tempFace.height;

            // take the mouth area of the first face
            faceX = tempFace.x + tempFace.width * (1 - percentX) / 2.0f;
            // The mouth box is centered horizontally on the face and vertically at percentY of the
            // face height. For example, a face at x 0.2 with width 0.4 and percentX 0.5 gives a
            // box from 0.3 to 0.5; y 0.1, height 0.5 and percentY 0.7 give a box from 0.35 to
            // 0.55.
            faceY = tempFace.y + tempFace.height * percentY - tempFace.height * MOUTH_HEIGHT_OF_FACE / 2.0f;
            faceW = tempFace.width * percentX;
            faceH = tempFace.height * MOUTH_HEIGHT_OF_FACE;

            // Takes the larger of the zooms that make the mouth width, or the face height, span
            // the bleed rect. For example, a 300x300 bleed rect, a 300x400 centerRect, face width
            // 0.4, percentX 0.5 and face height 0.5 give max(5, 1.5) = 5.
            float zoomRate = Math.max(bleedRect.width() / (centerRect.width() * tempWdidth * percentX), bleedRect.height() / (centerRect.height() * tempHeight * 1.0f));
            zoomRate = Math.max(1, zoomRate);
            if (zoomRate > 1.0f) {
                float width = centerRect.width();
                float height = centerRect.height();
                // The rectangle grows from its top-left corner; the face position is then computed
                // against this enlarged rectangle.
                centerRect.right = centerRect.left + width * zoomRate;
                centerRect.bottom = centerRect.top + height * zoomRate;
            }
            // Applies the same factor to the meta zoom so the drawn photo matches centerRect.
            meta.zoom = meta.zoom * zoomRate;

        } else {
            isMouthDetecting = false;
        }
        
        // The size is captured after any mouth zoom, so every repositioning below keeps the
        // enlarged size.
        float width = centerRect.width();
        float height = centerRect.height();
        PointF imgCenterPt = new PointF(0, 0);
        // The image center is taken relative to the rectangle's own corner, not in view
        // coordinates.
        imgCenterPt.x = centerRect.width()/2;
        imgCenterPt.y = centerRect.height()/2;
        
        RectF viewRc = new RectF(0, 0, _viewSize.width, _viewSize.height);
        PointF imgViewCenterPt = new PointF(0, 0);;
        imgViewCenterPt.x = viewRc.width()/2;
        imgViewCenterPt.y = viewRc.height()/2;

        if (hasEyePosition() && tempFace != null) {
        	// Converts the fractional face box into view coordinates on the current centerRect.
        	RectF faceRect = new RectF((float)(faceX * centerRect.width() + centerRect.left), (float)(faceY * centerRect.height() + centerRect.top), (float)(faceX * centerRect.width() + centerRect.left + faceW * centerRect.width()), (float)(faceY * centerRect.height() + centerRect.top + faceH * centerRect.height()));
        	Log.d("face_detect", faceRect.toString());

        	PointF faceCenter = new PointF(0, 0);;
            faceCenter.x = (float)(faceX * centerRect.width() + centerRect.left + faceW * centerRect.width()/2);
            faceCenter.y = (float)(faceY * centerRect.height() + centerRect.top + faceH * centerRect.height()/2);

            if (option == ProperRectOption.Fit) {
                return meta;
            } else if (option == ProperRectOption.Fill) {
                // A face taller than the view is centered vertically. If its top is above the
                // view, the photo is shifted down by that amount so the face top sits at 0;
                // otherwise the face is centered.
                if (faceRect.height() > viewRc.height()) {
                    float offsetY = imgViewCenterPt.y - faceCenter.y;
                    centerRect.top += offsetY;
                    centerRect.bottom = centerRect.top + height;
                } else {
                    if (rectGetMinY(faceRect) < rectGetMinY(viewRc)) {
                        float offsetY = Math.abs(rectGetMinY(faceRect));
                        centerRect.top += offsetY;
                        centerRect.bottom = centerRect.top + height;
                    } else {
                        float offsetY = imgViewCenterPt.y - faceCenter.y;
                        centerRect.top += offsetY;
                        centerRect.bottom = centerRect.top + height;
                    }
                }

                // These two clamps keep the photo covering the bleed rect vertically. The top
                // clamp runs last, so it wins when the photo is shorter than the bleed rect.
                if (rectGetMaxY(centerRect) < rectGetMaxY(bleedRect)) {
                    centerRect.top = rectGetMaxY(bleedRect) - rectGetHeight(centerRect);
                    centerRect.bottom = centerRect.top + height;
                }

                if (rectGetMinY(centerRect) > rectGetMinY(bleedRect)) {
                    centerRect.top = rectGetMinY(bleedRect);
                    centerRect.bottom = centerRect.top + height;
                }


                // Horizontally, the face center is moved to the view center whether or not the
                // face is wider than the view, and the same two clamps follow.
                if (faceRect.width() > viewRc.width()) {
                    float offsetX = imgViewCenterPt.x - faceCenter.x;
                    centerRect.left += offsetX;
                    centerRect.right = centerRect.left + width;
                } else {
                    float offsetX = imgViewCenterPt.x - faceCenter.x;
                    centerRect.left += offsetX;
                    centerRect.right = centerRect.left + width;
                }

                if (rectGetMaxX(centerRect) < rectGetMaxX(bleedRect)) {
                    centerRect.left = rectGetMaxX(bleedRect) - rectGetWidth(centerRect);
                    centerRect.right = centerRect.left + width;
                }

                if (rectGetMinX(centerRect) > rectGetMinX(bleedRect)) {
                    centerRect.left = rectGetMinX(bleedRect);
                    centerRect.right = centerRect.left + width;
                }
            } else {
                Log.e("MDPhotoEditHelper", "We only add code to deal with FIT and FILL option. If there are new options, we need to add codes for them.");
            }
            // Only the offsets come from centerRect; zoom is whatever the origin meta and any
            // mouth factor produced.
            meta.offsetX = rectGetMinX(centerRect);
            meta.offsetY = rectGetMinY(centerRect);
        } else {
			if (option == ProperRectOption.Fill) {
				// Without face data, a photo relatively narrower than the view is centered
				// vertically in the view, and offsetX is left as it came in.
				float src_ratio = centerRect.width() / centerRect.height();
				float ptr_ratio = rectGetWidth(viewRc) / rectGetHeight(viewRc);
                if ( src_ratio < ptr_ratio) {
                    // The view center minus half the photo height, for example 150 - 200 = -50 for
                    // a 300-high view and a 400-high photo.
                    float offsetY = imgViewCenterPt.y - imgCenterPt.y;
                    centerRect.top += offsetY;
                    centerRect.bottom = centerRect.top + height;
                    meta.offsetY = rectGetMinY(centerRect);
                }
            }
        }

		return meta;
    }

    /**
     * These rect helpers return 0 for a null rectangle instead of throwing.
     */
    private float rectGetMinX(RectF rc){
        if (rc == null) {
            return 0;
        }
        return rc.left;
    }

    private float rectGetMinY(RectF rc){
        if (rc == null) {
            return 0;
        }
        return rc.top;
    }

    private float rectGetMaxX(RectF rc){
        if (rc == null) {
            return 0;
        }
        return rc.right;
    }

    private float rectGetMaxY(RectF rc){
        if (rc == null) {
            return 0;
        }
        return rc.bottom;
    }

    private float rectGetWidth(RectF rc){
        if (rc == null) {
            return 0;
        }
        return rc.width();
    }

    private float rectGetHeight(RectF rc){
        if (rc == null) {
            return 0;
        }
        return rc.height();
    }

    /**
     * The edge rect is computed before the bitmap null check, so the view size, bleeding and frame
     * size must already be set even when there is no bitmap.
     */
    protected ProperRectOption getCurrentOption() {
        // get the edge rectangle
        RectF rcBleedRect = internalGetEdgeRect();
        ProperRectOption option = ProperRectOption.Fit;
        if (_bitmap == null) {
            return option;
        }

        // Non-square bitmaps always fill. Almost-square ones fill when face detection is enabled
        // on the shared MDCart, or when the print area is also almost square; otherwise they fit.
        if (isAlmostSquareBitmap(_bitmap.getWidth(), _bitmap.getHeight())) {
            if (MDCart.getInstance().isFaceDetectionEnabled()) {
                option = MDPhotoEditHelper.ProperRectOption.Fill;
            } else {
                if (isSelectSuqareSize(rcBleedRect)){
                    option = MDPhotoEditHelper.ProperRectOption.Fill;
                } else {
                    option = MDPhotoEditHelper.ProperRectOption.Fit;
                }
            }
        } else {
            option = MDPhotoEditHelper.ProperRectOption.Fill;
        }

        return option;
    }

    /**
     * Always top-aligned; getMetaWithFaceDetection relies on this anchor.
     */
    private ProperRectAnchor getCurrentAnchor(){
		return ProperRectAnchor.VTop;
    }


    /**
     * Copies field by field, renaming flipped to flippedHorizontal. rcImage is shared by
     * reference, and a null input yields a default ImageMeta.
     */
    public static PhotoEditHelperBase.ImageMeta convertEditInfo(MDImageMeta imageMeta) {
        PhotoEditHelperBase.ImageMeta result = new PhotoEditHelperBase.ImageMeta();

        if (imageMeta == null) {
            return  result;
        }

        result.rcImage = imageMeta.rcImage;
        result.offsetX = imageMeta.offsetX;
        result.offsetY = imageMeta.offsetY;
        result.zoom = imageMeta.zoom;
        result.rotate = imageMeta.rotate;
        result.flippedHorizontal = imageMeta.flipped;
        result.flippedVertical = imageMeta.flippedVertical;
        result.frameW = imageMeta.frameW;
        result.filterEffect = imageMeta.filterEffect;
        return result;
    }

    /**
     * Reverse mapping with the same rules: the rectangle is shared by reference, and a null input
     * gives the defaults from the no-argument constructor.
     */
    public static MDImageMeta convertEditInfo(PhotoEditHelperBase.ImageMeta imageMeta) {
        MDImageMeta result = new MDImageMeta();

        if (imageMeta == null) {
            return  result;
        }

        result.rcImage = imageMeta.rcImage;
        result.offsetX = imageMeta.offsetX;
        result.offsetY = imageMeta.offsetY;
        result.zoom = imageMeta.zoom;
        result.rotate = imageMeta.rotate;
        result.flipped = imageMeta.flippedHorizontal;
        result.flippedVertical = imageMeta.flippedVertical;
        result.frameW = imageMeta.frameW;
        result.filterEffect = imageMeta.filterEffect;
        return result;
    }
    
    
    /**
     * Returns -1 whatever size type is passed.
     */
    public static float getPhotoFrameThickness(String imageSize) {
        return -1;
    }
}
