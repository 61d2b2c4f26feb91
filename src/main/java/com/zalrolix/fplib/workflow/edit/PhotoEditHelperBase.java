/*
 * Keeps the edit state of one photo placed in a slot: an ImageMeta holding offset, zoom, rotation
 * in radians, flips, filter and frame width, alongside view, frame and bleed sizes and
 * face-detection results. Edit calls such as rotate, zoom, offset, flip, filter and frame toggling
 * mutate the shared _meta in place, moving its offset point through android.graphics.Matrix
 * transforms about the edge rect's center or a given reference point. Geometry helpers compute
 * aspect-fitted or covering rects, cover zoom factors and rect shifts, and static helpers build
 * gray, sepia or unfiltered copies of a BitmapDrawable. Hooks such as internalGetBleedRect,
 * getMatrix and getOriginMeta return null or do nothing at this level, and the rotation and
 * image-rect methods read their results, so those hooks must yield non-null values before those
 * calls work.
 */
package com.zalrolix.fplib.workflow.edit;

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
import com.zalrolix.fplib.mode.WDFace;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Base holder for a photo's edit meta and slot geometry; every edit method works on the single
 * _meta instance, so callers that need a snapshot must clone it first.
 */
public class PhotoEditHelperBase {

    /**
     * Lightweight size record for a bitmap identified by an item ID, carrying no pixel data.
     */
    static public class BitmapObject {
        private int     width = 0;
        private int     height = 0;
        private String  itemID = new String();

        public BitmapObject(String strItemID, int iWidth, int iHeight) {
            setItemID(strItemID);
            setWidth(iWidth);
            setHeight(iHeight);
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getItemID() {
            return itemID;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        /**
         * Counts as empty only when both sides are zero, so a 0x50 object is not empty.
         */
        public boolean isEmpty() {
            return width == 0 && height == 0;
        }
    }

    /**
     * Per-photo edit parameters; offsets are positions in the same space as the edge rect, rotate
     * is in radians and zoom is a plain scale factor starting at 1.
     */
    static public class ImageMeta implements Parcelable {
        public RectF    rcImage;
        public float	offsetX;
        public float	offsetY;
        public float	zoom;
        public float	rotate;
        public boolean  flippedVertical;
        public boolean  flippedHorizontal;
        public float    frameW;
        public int      filterEffect;
        /**
         * The three filter codes are plain static ints, not final, and filterEffect holds one of
         * them.
         */
        public static int filterEffect_Color = 0;
        public static int filterEffect_Gray = 1;
        public static int filterEffect_Sepia = 2;
        public boolean fit_init;    //记录是否是刚刚添加或者Fit 的状态。

        public ImageMeta() {
			this.offsetX = 0.0f;
			this.offsetY = 0.0f;
			this.zoom = 1.0f;
			this.rotate = 0.0f;
			this.flippedVertical = false;
			this.flippedHorizontal = false;
			this.frameW = 0.0f;
            this.filterEffect = filterEffect_Color;
            this.fit_init = false;
		}
        /**
         * Deep-copies rcImage into a fresh RectF so edits to the clone's rect do not touch this
         * one, and also carries over the percent offsets.
         */
        @Override
        public ImageMeta clone(){
            ImageMeta cloned=new ImageMeta();
            cloned.rcImage = (rcImage == null) ? null : new RectF(rcImage.left, rcImage.top,rcImage.right,rcImage.bottom);
            cloned.offsetX=offsetX;
            cloned.offsetY=offsetY;
            cloned.zoom=zoom;
            cloned.rotate=rotate;
            cloned.flippedVertical=flippedVertical;
            cloned.flippedHorizontal=flippedHorizontal;
            cloned.frameW=frameW;
            cloned.filterEffect=filterEffect;
            cloned.fit_init=fit_init;
            cloned.offsetXPercent=offsetXPercent;
            cloned.offsetYPercent=offsetYPercent;
            return cloned;
        }
        /**
         * Overloads rather than overrides Object.equals, so collections using equals(Object) never
         * reach it; floats match within 0.01 and frameW, rcImage and fit_init are not compared.
         */
        public boolean equals(ImageMeta another) {
            if(null == another) {
                // A null argument means comparing against defaults; passing true skips the offset
                // check, so a meta with only an offset still counts as equal to null.
                return isDefaultValue(true);    // not considter frameW !
            } else {
                return ((Math.abs(offsetX - another.offsetX) < 0.01f)
                        && (Math.abs(offsetY - another.offsetY) < 0.01f)
                        && (Math.abs(zoom - another.zoom) < 0.01f)
                        && (Math.abs(rotate - another.rotate) < 0.01f)
                        && (flippedVertical == another.flippedVertical)
                        && (flippedHorizontal == another.flippedHorizontal)
                        && (filterEffect == another.filterEffect)        // not considter frameW !
                );
            }
        }
        // 是否是默认值；参数为true时不检查offset
        public boolean isDefaultValue(boolean bWithOffset) {
            // Rounds zoom half-up to two decimals so values like 1.004 count as 1.0 while 1.005
            // becomes 1.01 and is not default.
            float fOffset = new BigDecimal(zoom).setScale(2, RoundingMode.HALF_UP).floatValue();
            // Rotations whose magnitude is below 0.001 rad are snapped to exactly 0 before the
            // exact compare below.
            float fRotate = Float.compare(Math.abs(rotate), 0.001f) >= 0 ? rotate : 0.0f;
            if (bWithOffset) {
                return (0 == Float.compare(fOffset, 1.0f)
                        && 0 == Float.compare(fRotate, 0.0f)
                        && !flippedHorizontal && !flippedVertical
                        && filterEffect == filterEffect_Color
                        && !fit_init);
            } else {
                return ((Math.abs(offsetX) < 0.001f) && (Math.abs(offsetY) < 0.001f)
                        && 0 == Float.compare(fOffset, 1.0f)
                        && 0 == Float.compare(fRotate, 0.0f)
                        && !flippedHorizontal && !flippedVertical
                        && filterEffect == filterEffect_Color
                        && !fit_init);
            }
        }

        /**
         * Requires a rect larger than one unit in both directions, so a 1x1 or null rect reports
         * no full info.
         */
        public boolean hasFullInfo() {
            return ((rcImage != null) && (rcImage.width() > 1) && (rcImage.height() > 1));
        }
        /**
         * Uses the outer class threshold of 0.01, so a frame width of 0.005 counts as no frame.
         */
        public boolean hasPhotoFrame() {
            return (frameW > FLOAT_MIN_DELTA);
        }

        @Override
        public String toString() {
            return "offsetX:" + offsetX + " offsetY:" + offsetY +" zoom:" +zoom + " rotate:" + rotate +" flippedH:" + flippedHorizontal
            +" flippedV:" + flippedVertical + " filterEffect:" + filterEffect + " frameW:" + frameW + " fit_init:" + fit_init;
        }



        // for parcelable ---------
        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Field order here must match the Parcel constructor exactly, since Parcel reads
         * positionally; booleans go as single bytes 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeParcelable(rcImage, 0);
            dest.writeFloat(offsetX);
            dest.writeFloat(offsetY);
            dest.writeFloat(zoom);
            dest.writeFloat(rotate);
            dest.writeByte(flippedHorizontal ? (byte)1 : 0);
            dest.writeByte(flippedVertical ? (byte)1 : 0);
            dest.writeFloat(frameW);
            dest.writeInt(filterEffect);
            dest.writeByte(fit_init ? (byte) 1 : 0);
        }
        /**
         * Reads back in the same order writeToParcel wrote, horizontal flip before vertical.
         */
        private ImageMeta(Parcel in) {
            rcImage = in.readParcelable(RectF.class.getClassLoader());
            offsetX = in.readFloat();
            offsetY = in.readFloat();
            zoom = in.readFloat();
            rotate = in.readFloat();
            flippedHorizontal = 0 != in.readByte();
            flippedVertical = 0 != in.readByte();
            frameW = in.readFloat();
            filterEffect = in.readInt();
            fit_init = 0 !=in.readByte();
        }

        public static final Creator<ImageMeta> CREATOR = new Creator<ImageMeta>() {
            @Override
            public ImageMeta createFromParcel(Parcel in) {
                return new ImageMeta(in);
            }

            @Override
            public ImageMeta[] newArray(int size) {
                return new ImageMeta[size];
            }
        };
        /**
         * Copy constructor; unlike clone it builds rcImage with new RectF(src.rcImage) and leaves
         * the percent offsets at their default 0.
         */
        public ImageMeta(ImageMeta src){
            offsetX = src.offsetX;
            offsetY = src.offsetY;
            zoom = src.zoom;
            rotate = src.rotate;
            flippedHorizontal =src.flippedHorizontal;
            flippedVertical = src.flippedVertical;
            frameW = src.frameW;
            filterEffect = src.filterEffect;
            rcImage = new RectF(src.rcImage);
            fit_init = src.fit_init;
        }


        public float offsetXPercent;
        public float offsetYPercent;
    };
    

    /**
     * Fit shrinks one side so the result sits inside the source; Fill grows one side so the result
     * contains the source.
     */
    public enum ProperRectOption {
        Fit,        // 宽高两边至少有一边与另一个矩形等长
        Fill        // 宽高两边至少有一边与另一个矩形相当或者更长
    }

    /**
     * VTop keeps the result's top edge on the source top; VCenter leaves it centered on the
     * source.
     */
    public enum ProperRectAnchor {
        VTop,
        VCenter,
    }
    
    /**
     * Shared tolerance for float equality, frame presence and rotation snapping at 2π.
     */
    protected static float FLOAT_MIN_DELTA = 0.01f;
    /**
     * Aspect ratios within 0.1 of 1, that is between 0.9 and 1.1, count as almost square.
     */
    private static float cAcceptableWidthHeightRatioDiff = 0.1f;

    
    protected String _url;
    protected ImageMeta _meta = new ImageMeta();
    protected RectF _bleeding;
    protected SizeF _viewSize;
    protected SizeF _bitmapOrgSize;
    protected SizeF _frameSize;
    protected BitmapObject    _bitmap;
    protected String _sizeType;
    protected ProperRectOption _option;
    protected ProperRectOption _photoOption;
    protected float _frame_point;
    /**
     * (-1, -1) marks that no eye center is known; resetFaceInfo restores this value.
     */
    protected PointF _eyeCenter = new PointF(-1.0f, -1.0f);  // 眼睛中心点
    protected List<WDFace> faces;      // 识别到的脸
    protected WDFace _totalFace;    // 脸部大框区域，=null表示没有识别到脸
    /**
     * Read and written only through isForceFitMode and setForceFitMode here.
     */
    protected boolean isForceFitMode = false;   // 强制居中，没有剪裁block

    private List<RectF> mFaceRects = null;
    private RectF mTotalFaceRect = null ;

    /**
     * Static and mutable, so a change affects every helper in the process.
     */
    public static int defaultFrameColor = Color.WHITE;


    //getter&setter -----------------
    public SizeF getViewSize() {
        return _viewSize;
    }

    public void setViewSize(SizeF _viewSize) {
        this._viewSize = _viewSize;
    }

    public RectF getBleeding() {
        return _bleeding;
    }

    public void setBleeding(RectF _bleeding) {
        this._bleeding = _bleeding;
    }

    public SizeF getFrameSize() {
        return _frameSize;
    }

    public void setFrameSize(SizeF _frameSize) {
        this._frameSize = _frameSize;
    }

    public String getSizeType() {
        return _sizeType;
    }

    public void setSizeType(String _sizeType) {
        this._sizeType = _sizeType;
    }

    public ProperRectOption getOption() {
        return _option;
    }

    public void setOption(ProperRectOption _option) {
        this._option = _option;
    }


    public SizeF getBitmapOrgSize() {
        return _bitmapOrgSize;
    }

    /**
     * Both setters have empty bodies here and store nothing, so _bitmapOrgSize and _bitmap keep
     * whatever value they already hold.
     */
    public void setBitmapOrgSize(SizeF _bitmapOrgSize){}


    public BitmapObject getBitmap() {
        return _bitmap;
    }

    public void setBitmap(BitmapObject bitmap){}


    public String getUrl() { return _url; }
    public void setUrl(String url) { _url = url; }

    public float thresholdZoomWhenHitPageEdgeBorder(){
        return 1.0f;
    }

    public void applyNoBlankLimit(){

    }




    public boolean checkCoverHitPageBorderWhenFitinit() {
        return false;
    }
    /**
     * Returns the stored point value only while the current meta has a frame wider than 0.01;
     * otherwise 0 regardless of _frame_point.
     */
    public float getFrameInPoint() {
        if (hasPhotoFrame()) {
            return _frame_point;
        } else {
            return 0.0f;
        }
    }
    public void doFaceDetect(String src){

    }

    /**
     * Returns 0.3 for every size type; setPhotoFrame stores this as the meta's frameW.
     */
    public static float getPhotoFrameThickness(String sizeType) {
        return 0.3f ;
    }


    protected RectF internalGetBleedRect() { return null; }
    /**
     * The edge rect defaults to the bleed rect; rotation and exceed checks all read it.
     */
    protected RectF internalGetEdgeRect() { return internalGetBleedRect(); };
    protected ProperRectOption getCurrentOption() { return null; }
    protected ProperRectAnchor getCurrentAnchor() { return null; }

    /**
     * Both overloads replace _meta with whatever getOriginMeta returns; the boolean parameters are
     * not consulted here.
     */
    protected void ResetMeta(boolean includeFiltedPara, boolean withFrameW) {
        _meta = getOriginMeta();
    }
    public void ResetMeta() {
        _meta = getOriginMeta();
    }
    /**
     * Equal when the difference is under 0.01, so 0.005 and 0.014 match.
     */
    protected boolean internalIsFloatEqual(float a, float b) {
        return (Math.abs(a-b) < FLOAT_MIN_DELTA);
    }
    /**
     * Wraps any angle into the range 0 to 2π, then snaps values within 0.01 of 2π to 0; for
     * example -π/2 becomes about 4.712, and 6.28 becomes 0.
     */
    public float internalLimitRotate(float r) {
        while (r < 0) {
            r += 2 * Math.PI;
        }
        while (r > 2 * Math.PI) {
            r -= 2 * Math.PI;
        }
        if (internalIsFloatEqual(r, (float)(2*Math.PI))) {
            r = 0;
        }
        return r;
    }
    public ImageMeta getOriginMeta(){return null;}
    public void setRelativeMeta(ImageMeta meta){}
    public ImageMeta getRelativeMeta(){return null;}
    public ImageMeta getMetaWithoutFaceDetection(){return null;}
    public ImageMeta getMetaWithFaceDetection(ImageMeta defaultMeta, boolean checkProportion, String sizeTypeOfPhoto){return null;}
    public void doSetRelativeMeta(ImageMeta meta, boolean forCutOffThumb, boolean checkProportion){}
    /**
     * Divides width by height as floats; a zero height gives Infinity or NaN, which fails both
     * bounds, so it returns false; 105x100 gives 1.05 and passes, 120x100 gives 1.2 and fails.
     */
    public static boolean isAlmostSquareBitmap(Bitmap bitmap) {
        float fRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        return (fRatio >= 1.0f - cAcceptableWidthHeightRatioDiff)
                && (fRatio <= 1.0f + cAcceptableWidthHeightRatioDiff);
    }
    public static boolean isAlmostSquareBitmap(int bitmapWidth, int bitmapHeight) {
        float fRatio = (float) bitmapWidth / (float) bitmapHeight;
        return (fRatio >= 1.0f - cAcceptableWidthHeightRatioDiff)
                && (fRatio <= 1.0f + cAcceptableWidthHeightRatioDiff);
    }
    public static boolean isAlmostSquareBitmap(float width, float height) {
        float fRatio = width / height;
        return (fRatio >= 1.0f - cAcceptableWidthHeightRatioDiff)
                && (fRatio <= 1.0f + cAcceptableWidthHeightRatioDiff);
    }
    public static boolean isAlmostSquareBitmap(BitmapObject bitmap) {
        float fRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        return (fRatio >= 1.0f - cAcceptableWidthHeightRatioDiff)
                && (fRatio <= 1.0f + cAcceptableWidthHeightRatioDiff);
    }
    /**
     * Same square test on a rect's own width over height.
     */
    public static boolean isSelectSuqareSize(RectF rectF){

        float fRatio = (rectF.right-rectF.left)/(rectF.bottom-rectF.top);
        return (fRatio >= 1.0f - cAcceptableWidthHeightRatioDiff)
                && (fRatio <= 1.0f + cAcceptableWidthHeightRatioDiff);
    }

    // 校准到适当的区域
    static public RectF calcProperRect(RectF src, RectF referRect, ProperRectOption fmt, ProperRectAnchor anchor) {
        // Works on a copy, so src is never modified.
        RectF rc = new RectF(src);
        float ratio1 = src.width() / src.height();
        float ratio2 = referRect.width() / referRect.height();
        switch (fmt) {
            case Fit:
                // Fit: if src is relatively wider, trim width equally from both sides; src 400x200
                // against a square reference gives WLeft 100 and a centered 200x200 rect.
                if (ratio1 > ratio2) {
                    float WLeft = (src.width() - src.height() * ratio2) / 2;
                    rc.inset(WLeft, 0);
                } else {
                    float HTop = (src.height() - src.width() / ratio2) / 2;
                    rc.inset(0, HTop);
                }
                break;
            case Fill:
                // Fill: if src is relatively narrower, WLeft is negative and inset grows the
                // width; src 100x200 against a square gives WLeft -50 and a 200x200 rect.
                if (ratio1 < ratio2) {
                    float WLeft = (src.width() - src.height() * ratio2) / 2;
                    rc.inset(WLeft, 0);
                } else {
                    float HTop = (src.height() - src.width() / ratio2) / 2;
                    rc.inset(0, HTop);
                }
                break;
            default:
                Log.e("calcProperRect", "Invalid option");
                break;
        }
        // Anchoring runs after sizing; VTop shifts the rect vertically so its top lands on
        // src.top, VCenter keeps the centered result from inset.
        switch (anchor) {
            case VCenter:
                ;
                break;
            case VTop:
                rc.offset(0, src.top - rc.top);
                break;
            default:
                Log.e("calcProperRect", "Invalid anchor");
                break;
        }

        return rc;
    }

    /**
     * Linear interpolation; a factor of 1 returns end unchanged and 0 returns start.
     */
    static private float blend(float start, float end, float factor) {
        return start * (1 - factor) + end * factor;
    }


    public Matrix getMatrix(ImageMeta meta){return null;}

    /**
     * Copies the bitmap at its own size via createScaledBitmap, then attaches a zero-saturation
     * color filter, so pixels stay colored and gray appears only when the drawable is drawn.
     */
    static public BitmapDrawable grayBitmap(Resources resources,BitmapDrawable toGray){

        Bitmap bm = toGray.getBitmap();
        BitmapDrawable result=new BitmapDrawable(resources, Bitmap.createScaledBitmap(bm,bm.getWidth(), bm.getHeight(), true));

        ColorMatrix matrix=new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter cmcf=new ColorMatrixColorFilter(matrix);
        result.setColorFilter(cmcf);

        return result;
    }

    /**
     * Builds sepia pixels with toSephia, then wraps a same-size filtered copy in a new drawable.
     */
    static public BitmapDrawable sepiaBitmap(Resources resources, BitmapDrawable bitmapDrawable){
        Bitmap bm=toSephia(bitmapDrawable);
        return new BitmapDrawable(resources, Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true));
    }
    /**
     * Allocates two int arrays of width*height plus a new ARGB_8888 bitmap, so memory grows with
     * image area.
     */
    public static Bitmap toSephia(BitmapDrawable bmpSrc){
        Bitmap bm = bmpSrc.getBitmap();
        int width,height;
        height=bm.getHeight();
        width=bm.getWidth();

        Bitmap bmpSephia=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        int pixels[]=new int[width*height];
        int pixelsOut[]=new int[width*height];

        bm.getPixels(pixels,0,width,0,0,width,height);

        for(int i=0;i<pixels.length;i++){
            int pixel=pixels[i];
            int R=Color.red(pixel);
            int G=Color.green(pixel);
            int B=Color.blue(pixel);

            // "Emulate" edit sepia tone
            int sepiaR=(int) blend(R, (int) (0.291 * R + 0.569 * G + 0.140 * B), 1);
            int sepiaG=(int) blend(G, (int) (0.258 * R + 0.508 * G + 0.124 * B), 1);
            int sepiaB=(int) blend(B, (int) (0.201 * R + 0.395 * G + 0.097 * B), 1);

            // Clamps only the upper bound; the weights are all positive, so sums cannot go below
            // 0.
            if(sepiaR>255){sepiaR=255;}
            if(sepiaB>255){sepiaB=255;}
            if(sepiaG>255){sepiaG=255;}

            // Color.rgb writes full opacity, so any source alpha is dropped in the sepia result.
            pixelsOut[i]=Color.rgb(sepiaR, sepiaG, sepiaB);
        }
        bmpSephia.setPixels(pixelsOut,0,width,0,0,width,height);

        return bmpSephia;
    }

    /**
     * Returns a same-size copy with the color filter cleared, which draws the original colors.
     */
    static public BitmapDrawable colorBitmap(Resources resources, BitmapDrawable bitmapDrawable){
        Bitmap bm=bitmapDrawable.getBitmap();
        BitmapDrawable result=new BitmapDrawable(resources, Bitmap.createScaledBitmap(bm,bm.getWidth(), bm.getHeight(), true));
        result.setColorFilter(null);
        return result;
    }


    public PointF getEyeCenter() {
        return _eyeCenter;
    }
    public void setEyeCenter(PointF _eye){
        this._eyeCenter=_eye;
    }


    public WDFace getTotalFace() {
        return _totalFace;
    }

    public void setTotalFace(WDFace _face) {
        this._totalFace = _face;
    }
    public List<WDFace> getFaces() {
        return faces;
    }

    public void setFaces(List<WDFace> _faces) {
        this.faces = _faces;
    }
    public void resetFaceInfo(){
        // Restores the (-1, -1) sentinel and drops both the total face and the face list.
        _eyeCenter=new PointF(-1.0f, -1.0f);
        _totalFace=null;
        faces=null;
    }
    /**
     * Presence of the total face, not the eye-center value, decides whether an eye position
     * exists.
     */
    public boolean hasEyePosition() {
        return (_totalFace != null);
    }

    /**
     * These rect accessors return 0 for a null rect instead of throwing, so callers get a zero
     * rect in geometry math.
     */
    protected float rectGetMinX(RectF rectF) {
        return (rectF == null) ?  0 : rectF.left;
    }
    protected float rectGetMinY(RectF rectF) {
        return (rectF == null) ?  0 : rectF.top;
    }
    protected float rectGetMaxX(RectF rectF) {
        return (rectF == null) ?  0 : rectF.right;
    }
    protected float rectGetMaxY(RectF rectF) {
        return (rectF == null) ?  0 : rectF.bottom;
    }
    protected float rectGetWidth(RectF rectF) {
        return (rectF == null) ?  0 : rectF.width();
    }
    protected float rectGetHeight(RectF rectF) {
        return (rectF == null) ?  0 : rectF.height();
    }

    public List<RectF> getFaceRects() {
        return mFaceRects;
    }

    public RectF getTotalFaceRect() {
        return mTotalFaceRect;
    }

    /**
     * Returns the scale that makes src match target along one side; Fill picks the side that
     * leaves src covering target, any other option including null picks the side that keeps src
     * inside it.
     */
    protected float internalGetZoomForRectCoverRect(RectF src, RectF target) {
        float zoom;
        float srcRatio = src.width() / src.height();
        float targetRatio = target.width() / target.height();
        float referSize, objSize;
        if (_option == ProperRectOption.Fill) {
            // Example: src 100x200 and target 300x300 give srcRatio 0.5, match widths, zoom 3, and
            // a scaled src of 300x600 covering the target.
            if (srcRatio < targetRatio) {
                referSize = target.width();
                objSize = src.width();
            } else {
                referSize = target.height();
                objSize = src.height();
            }
        } else {
            // Example: src 200x100 and target 300x300 give srcRatio 2, match widths, zoom 1.5, and
            // a scaled src of 300x150 fitting inside.
            if (srcRatio > targetRatio) {
                referSize = target.width();
                objSize = src.width();
            } else {
                referSize = target.height();
                objSize = src.height();
            }
        }
        zoom = referSize / objSize;
        return zoom;
    }
    /**
     * Scales in place about the rect's own center.
     */
    protected void internalZoomRect(RectF srcRect, float zoom) {
        // Translate to the origin, scale, translate back, so the center stays fixed and srcRect is
        // overwritten with the mapped bounds.
        Matrix mat = new Matrix();
        mat.postTranslate(-srcRect.centerX(), -srcRect.centerY());
        mat.postScale(zoom, zoom);
        mat.postTranslate(srcRect.centerX(), srcRect.centerY());
        mat.mapRect(srcRect);
    }
    /**
     * Shifts targetRect in place along each axis separately: a smaller target is pulled back
     * inside referRect, a larger or equal one is pushed until no gap of referRect shows.
     */
    protected void internalMoveRectToCoverRect(RectF targetRect, RectF referRect) {
        // Example: target 50 wide spanning 120 to 170 with refer 0 to 150 is moved left by 20 to
        // end at 150.
        if (targetRect.width() < referRect.width()) {
            if (targetRect.right > referRect.right) {
                targetRect.offset(referRect.right - targetRect.right, 0);
            } else if (targetRect.left < referRect.left) {
                targetRect.offset(referRect.left - targetRect.left, 0);
            }
        } else {
            // Example: target 300 wide spanning 10 to 310 with refer 0 to 200 has a gap on the
            // left, so it moves left by 10 to start at 0.
            if (targetRect.right < referRect.right) {
                targetRect.offset(referRect.right - targetRect.right, 0);
            } else if (targetRect.left > referRect.left) {
                targetRect.offset(referRect.left - targetRect.left, 0);
            }
        }
        if (targetRect.height() < referRect.height()) {
            if (targetRect.bottom > referRect.bottom) {
                targetRect.offset(0, referRect.bottom - targetRect.bottom);
            } else if (targetRect.top < referRect.top) {
                targetRect.offset(0, referRect.top - targetRect.top);
            }
        } else {
            if (targetRect.bottom < referRect.bottom) {
                targetRect.offset(0, referRect.bottom - targetRect.bottom);
            } else if (targetRect.top > referRect.top) {
                targetRect.offset(0, referRect.top - targetRect.top);
            }
        }
    }

    /***
     * Maps the bitmap bounds through the matrix of the current meta.
     * @return Rect - Current Image Rect.
     */
    public RectF getImageRect(){
        // Needs _bitmap set and getMatrix returning a non-null matrix for the current meta; the
        // result is the bitmap bounds after that transform.
        RectF rectF=new RectF(0,0,_bitmap.getWidth(),_bitmap.getHeight());

        Matrix matrix = getMatrix(getCurrentMeta());
        matrix.mapRect(rectF);
        return rectF;
    }

    // 目标区域未完全覆盖边缘区域时视为超出
    public boolean isPhotoExceedEdge(RectF targetRect)  {
        RectF edgeRect = internalGetEdgeRect();

        RectF interRect = new RectF(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
        return (!interRect.intersect(edgeRect) || !interRect.equals(edgeRect));
    }
    /**
     * Reports true when the face rect has no overlap with the slot from (0,0) to the frame size,
     * or sticks out past any slot side.
     */
    public boolean isTotalfaceExceedSlotEdge(RectF totalFacerep){
        RectF slotRect = new RectF(0, 0, getFrameSize().width, getFrameSize().height);

        RectF interRect;
        float left=totalFacerep.left;
        float right = totalFacerep.right;
        float top = totalFacerep.top;
        float bottom = totalFacerep.bottom;

        interRect = new RectF(left, top, right, bottom);

        return (!interRect.intersect(slotRect) || !interRect.equals(totalFacerep));
    }
    public boolean isForceFitMode() {
        return isForceFitMode;
    }
    public void setForceFitMode(boolean forceFitMode) {
        isForceFitMode = forceFitMode;
    }


    // move Image ---------------

    public void rotateCCW90() {
        // Rotates the offset point by -90 degrees about the edge rect center, keeping the photo's
        // placement consistent with its new rotation.
        RectF edgeRect = internalGetEdgeRect();
        PointF rectCenter = new PointF(edgeRect.centerX(), edgeRect.centerY());

        Matrix mat = new Matrix();
        mat.postTranslate(-rectCenter.x, -rectCenter.y);
        mat.postRotate(-90);
        mat.postTranslate(rectCenter.x, rectCenter.y);

        float[] _floats = {_meta.offsetX ,_meta.offsetY};
        mat.mapPoints(_floats);
        _meta.offsetX = _floats[0];
        _meta.offsetY = _floats[1];

        // Subtracts π/2 and wraps; from 0 this gives 3π/2.
        _meta.rotate = internalLimitRotate((float) (_meta.rotate - Math.PI / 2));
    }

    /**
     * Mirror of rotateCCW90: the offset turns by +90 degrees and π/2 is added to the stored
     * rotation.
     */
    public void rotateRCCW90() {
        RectF edgeRect = internalGetEdgeRect();
        PointF rectCenter = new PointF(edgeRect.centerX(), edgeRect.centerY());

        Matrix mat = new Matrix();
        mat.postTranslate(-rectCenter.x, -rectCenter.y);
        mat.postRotate(90);
        mat.postTranslate(rectCenter.x, rectCenter.y);

        float[] _floats = {_meta.offsetX ,_meta.offsetY};
        mat.mapPoints(_floats);
        _meta.offsetX = _floats[0];
        _meta.offsetY = _floats[1];

        _meta.rotate = internalLimitRotate((float) (_meta.rotate + Math.PI / 2));
    }

    // rad: 弧度
    public void rotate(float rad) {
        // Sets an absolute rotation rather than adding to the current one; the offset is turned by
        // a degree amount matching rad.
        RectF edgeRect = internalGetEdgeRect();
        PointF rectCenter = new PointF(edgeRect.centerX(), edgeRect.centerY());

        // Only 0, π/2, π and 3π/2 are matched within 0.01; π/2 maps to -270 degrees, the same as
        // +90, and any other angle leaves ajRotate 0 so the offset stays put while rotate still
        // changes.
        float ajRotate = 0;
        // A zero angle returns early, so the stored rotation is not reset to 0 by this call.
        if (internalIsFloatEqual(rad, 0)) {
            return;
        } else if (internalIsFloatEqual(rad, (float)(Math.PI/2))) {
            ajRotate = -270;
        } else if (internalIsFloatEqual(rad, (float)(Math.PI))) {
            ajRotate = -180;
        } else if (internalIsFloatEqual(rad, (float)(Math.PI/2*3))) {
            ajRotate = -90;
        }

        Matrix mat = new Matrix();
        mat.postTranslate(-rectCenter.x, -rectCenter.y);
        mat.postRotate(ajRotate);
        mat.postTranslate(rectCenter.x, rectCenter.y);

        float[] _floats = {_meta.offsetX ,_meta.offsetY};
        mat.mapPoints(_floats);
        _meta.offsetX = _floats[0];
        _meta.offsetY = _floats[1];

        _meta.rotate = internalLimitRotate(rad);
    }
    public void offset(float offsetX, float offsetY) {
        _meta.offsetX += offsetX;
        _meta.offsetY += offsetY;
    }

    /**
     * Scales the offset point about refPoint and multiplies the zoom; with refPoint (100,100),
     * offset (200,100) and scale 2 the offset becomes (300,100) and zoom doubles.
     */
    public void zoom(PointF refPoint,float scale){
        Matrix matrix=new Matrix();
        matrix.postTranslate(-refPoint.x,-refPoint.y);
        matrix.postScale(scale,scale);
        matrix.postTranslate(refPoint.x,refPoint.y);
        float[] floats={_meta.offsetX,_meta.offsetY};
        matrix.mapPoints(floats);
        _meta.offsetX=floats[0];
        _meta.offsetY=floats[1];
        _meta.zoom*=scale;
    }

    /**
     * Returns the live meta, not a copy, so changes made by the caller go straight into this
     * helper's state.
     */
    public ImageMeta getCurrentMeta(){
        return _meta;
    }

    public RectF getEdgeRect() {
        return internalGetEdgeRect();
    }

    /**
     * XOR with true toggles the flag, so two calls cancel out.
     */
    public void flipBitmapV(){
        _meta.flippedVertical ^= true;
    }

    public void flipBitmapH(){
        _meta.flippedHorizontal ^= true;
    }

    public void filterEffect(int filterEffect){
        _meta.filterEffect=filterEffect;
    }
    public int getFilterEffect() {
        return _meta.filterEffect;
    }

    public void setFitInit(boolean fit_init){
        _meta.fit_init = fit_init;
        Log.d("PhotoEditHelper","doEnlargeShrink--->fitinit = " + fit_init);
    }
    public boolean isFitInit(){
        return _meta.fit_init;
    }
    public boolean hasPhotoFrame() {return _meta.frameW > FLOAT_MIN_DELTA;}
    /**
     * Writes frameW into the current meta and returns it, 0.3 when on and 0 when off; the
     * getEdgeRect result is not used.
     */
    public float setPhotoFrame(boolean hasFrame){
        if (hasFrame) {
            _meta.frameW = getPhotoFrameThickness(_sizeType);
        } else {
            _meta.frameW = 0;
        }
        getEdgeRect();
        return _meta.frameW;
    }
    /**
     * Turns the frame off if frameW exceeds 0.01, otherwise on, and returns the new frameW.
     */
    public float toggleFrame() {
        if (hasPhotoFrame()) {
            setPhotoFrame(false);
        } else {
            setPhotoFrame(true);
        }
        return _meta.frameW;
    }

}
