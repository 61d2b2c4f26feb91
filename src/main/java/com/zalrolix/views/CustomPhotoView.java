/*
 * Shows a photo placed by an MDPhotoEditHelper matrix. In frame or easel mode it warps the whole
 * rendered image with a four-corner perspective map, from a source rectangle onto the view corners
 * shifted by per-corner margins. processPhoto runs setup in order: matrix scale type, helper and
 * bitmap with any gray or sepia filter, mode, then corners and margins. onSizeChanged records the
 * size and rebuilds the destination corners that onDraw uses. In normal mode onDraw can stroke a
 * frame scaled from the size description. Every setImageMatrix call refreshes debug face
 * rectangles, which are drawn when a persisted option is on.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomPhotoView extends AppCompatImageView {

    public float xResRatio = 1;

    public float yResRatio = 1;

    public float xRatio = 1;

    public float yRatio = 1;

    /**
     * Read only in normal mode: onDraw strokes a frame when this is true and
     * calculatePointsPerSizeInch gives a positive scale.
     */
    public boolean hasPhotoFrame = false;

    /**
     * Called from onSizeChanged only after a layout with positive width and height; anything it
     * throws is caught and printed there.
     */
    public CustomPhotoViewListener customPhotoViewListener = null;

    public interface CustomPhotoViewListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public static enum Mode {
        FRAME_MODE,
        EASEL_MODE,
        NORMAL_MODE,
    }

    /**
     * Set by setImageBitmap to the drawable built from that bitmap. setImageDrawable is not
     * overridden, so a later gray or sepia drawable leaves this holding the unfiltered one.
     */
    public BitmapDrawable originalDrawable = null;

    private Mode viewMode;

    private MDSizeTypesHelper.SizeTypeDescription mSizeDes;

    private RectF mSrc;
    /**
     * Eight values added one to one to the view corner coordinates in drawTempSrc order: x and y
     * for top-left, top-right, bottom-right, then bottom-left.
     */
    private float[] mDstMargins;

    /**
     * Static, so the first instance creates it and every instance shares it; onDraw sets its color
     * and style again before each frame stroke.
     */
    private static Paint mPaint;
    private MDPhotoEditHelper mPhotoEditHelper;
    private Paint mFacePaint;


    public CustomPhotoView(Context context) {
        super(context);
        load();
    }

    public CustomPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        load();
    }

    public CustomPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        load();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        originalDrawable = (BitmapDrawable) getDrawable();
    }

    /**
     * Run by each constructor: shares the bitmap-filtering paint, gives this view a 1dp yellow
     * face-outline paint and starts in normal mode.
     */
    private void load() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setFilterBitmap(true);
        }

        if (mFacePaint == null) {
            mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mFacePaint.setStyle(Paint.Style.STROKE);
        mFacePaint.setColor(0xffffff00);
        mFacePaint.setStrokeWidth(CommonUtils.dipToPixels(getContext(), 1.0f));

        viewMode = Mode.NORMAL_MODE;
    }

    /**
     * Custom photo view mode
     */
    public void setCustomPhotoViewMode(Mode mode) {
        viewMode = mode;

        // Frame and easel modes clear the background so only the warped image shows; normal mode
        // keeps whatever background is set.
        switch (viewMode) {
            case EASEL_MODE:
                setBackgroundColor(Color.TRANSPARENT);
            break;

            case FRAME_MODE:
                setBackgroundColor(Color.TRANSPARENT);
            break;
        }
    }

    @Override public void setImageMatrix(Matrix m) {
        // Face rectangles are rebuilt from the helper's own matrix rather than from m, so
        // mPhotoEditHelper must be set before the first call to show them.
        getFaceRect();
        super.setImageMatrix(m);
    }

    private List<RectF> mFaceRects = null;
    private WDFace mTotalFace = null;
    private RectF mTotalFaceRect = null;

    /**
     * Converts the helper's face data, given as fractions of the bitmap size, into view-space
     * rectangles through the helper's matrix. With a known eye position it maps each face, plus a
     * padded total-face box; otherwise it may add one filled corner marker.
     */
    private void getFaceRect() {
        if (mPhotoEditHelper == null || mPhotoEditHelper.getBitmap() == null) {
            return;
        }
        MDPhotoEditHelper.MDImageMeta meta = mPhotoEditHelper.getCurrentMeta();
        Matrix matrix = mPhotoEditHelper.getMatrix(meta);
        mFaceRects = null;
        mTotalFaceRect = null;
        if (mPhotoEditHelper.getEyeCenter()!= null && mPhotoEditHelper.hasEyePosition()) {
            mFacePaint.setStyle(Paint.Style.STROKE);
            if (mPhotoEditHelper.getFaces() != null && mPhotoEditHelper.getFaces().size() > 0) {
                mFaceRects = new ArrayList<RectF>();
                for (WDFace face : mPhotoEditHelper.getFaces()) {
                    int width = (int) mPhotoEditHelper.getBitmap().getWidth();
                    int height = (int) mPhotoEditHelper.getBitmap().getHeight();
                    // For example, x 0.25 and width 0.5 on a 400 px wide bitmap give left 100 and
                    // right 300 before mapping to view coordinates.
                    RectF rect = new RectF((float) face.x * width, (float) face.y * height, (float) (face.x * (double) width + face.width * (double) width),
                            (float) (face.y * (double) height + face.height * (double) height));
                    matrix.mapRect(rect);
                    mFaceRects.add(rect);
                }
                mFacePaint.setColor(0xffffff00);
            }
            if (mPhotoEditHelper.getTotalFace() != null) {
                mTotalFace = mPhotoEditHelper.getTotalFace();
                int width = (int) mPhotoEditHelper.getBitmap().getWidth();
                int height = (int) mPhotoEditHelper.getBitmap().getHeight();

                // Padded by 1dp plus 1 px on each side, then clamped to the bitmap bounds. At
                // density 2 a face starting at x 10 gets left 7, and one starting at x 2 is
                // clamped to 0.
                mTotalFaceRect = new RectF(
                        Math.max((float) mTotalFace.x * width - CommonUtils.dipToPixels(getContext(), 1.0f) - 1, 0),
                        Math.max((float) mTotalFace.y * height - CommonUtils.dipToPixels(getContext(), 1.0f) - 1, 0),
                        Math.min((float) (mTotalFace.x * (double) width + mTotalFace.width * (double) width + CommonUtils.dipToPixels(getContext(), 1.0f)
                                + 1.0), width),
                        Math.min((float) (mTotalFace.y * (double) height + mTotalFace.height * (double) height + CommonUtils.dipToPixels(getContext(), 1.0f)
                                + 1.0), height));
                matrix.mapRect(mTotalFaceRect);
            }
        } else {
            mFaceRects = new ArrayList<RectF>();
            PointF point = mPhotoEditHelper.getEyeCenter();
            int width = (int) mPhotoEditHelper.getBitmap().getWidth();
            int height = (int) mPhotoEditHelper.getBitmap().getHeight();

            // -1 marks an undetected eye position, -2 marks a photo without faces
            if (point.x == -1.0f || point.y == -1.0f) {
                mFacePaint.setColor(0xffffff00);
                mFacePaint.setStyle(Paint.Style.FILL);
                // A filled square a tenth of the bitmap's width and height, in its top-left
                // corner; the -2 case below uses the same square in red.
                RectF rect = new RectF(0, 0, width * 0.1f, height * 0.1f);
                matrix.mapRect(rect);
                mFaceRects.add(rect);
            } else if (point.x == -2.0f || point.y == -2.0f) {
                mFacePaint.setColor(0xffff0000);
                mFacePaint.setStyle(Paint.Style.FILL);

                RectF rect = new RectF(0, 0, width * 0.1f, height * 0.1f);
                matrix.mapRect(rect);
                mFaceRects.add(rect);
            }
        }
    }

    public void setSizeDescription(MDSizeTypesHelper.SizeTypeDescription des) {
        mSizeDes = des;
    }

    public MDSizeTypesHelper.SizeTypeDescription getSizeDescription() {
        return mSizeDes;
    }

    public void setSrcRect(RectF srcRect) {
        mSrc = srcRect;
        // Corners run clockwise from top-left, matching drawTempSrc and the margin order, so
        // setPolyToPoly pairs each source corner with its destination.
        drawSrc = new float[] { mSrc.left, mSrc.top, mSrc.right, mSrc.top, mSrc.right, mSrc.bottom, mSrc.left, mSrc.bottom };
    }

    public void setDstMargins(float[] margins) {
        mDstMargins = margins;
        // Once laid out, the corners follow the new margins at once (before layout drawDst is empty).
        for (int i = 0; i < drawDst.length && mDstMargins != null; i++) {
            drawDst[i] = drawTempSrc[i] + mDstMargins[i];
        }
    }

    private float[] drawSrc = new float[] {};

    private float[] drawTempSrc = new float[] {};

    private float[] drawDst = new float[] {};

    private Matrix drawMatrix = new Matrix();

    /**
     * Both stay -1 until the first onSizeChanged; frame and easel drawing is skipped until then.
     */
    private int mWidth = -1;

    private int mHeight = -1;

    @Override protected void onDraw(Canvas canvas) {
        try {
            switch (viewMode) {
                case EASEL_MODE:
                case FRAME_MODE: {
                    if (mWidth != -1 && mHeight != -1 && getDrawable() != null) {
                        drawMatrix.reset();
                        // Four point pairs give a full perspective transform that maps the source
                        // rectangle's corners onto the margin-shifted view corners.
                        drawMatrix.setPolyToPoly(drawSrc, 0, drawDst, 0, 4);

                        if (canvas.getMatrix() == null) {
                            canvas.setMatrix(drawMatrix);
                        } else {
                            // Concatenating keeps the canvas's existing transform and adds the
                            // warp on top of it.
                            canvas.concat(drawMatrix);
                        }

                        super.onDraw(canvas);
                    }
                    break;
                }

                case NORMAL_MODE: {
                    super.onDraw(canvas);

                    // Size-description units to view pixels, or -1 when no description is set or
                    // the view is not laid out.
                    float viewScale = calculatePointsPerSizeInch(mSizeDes);

                    // Draw frame
                    if (viewScale > 0 && hasPhotoFrame) {
                        mPaint.setColor(MDPhotoEditHelper.defaultFrameColor);
                        mPaint.setStyle(Paint.Style.STROKE);

                        // For example, a scale of 100 and a thickness of 0.05 give a stroke of 5.3
                        // px.
                        float pathWidth = (float) (MDPhotoEditHelper.getPhotoFrameThickness(mSizeDes.SizeTypeMainKey) * viewScale + 0.3);

                        if (pathWidth > 0) {
                            mPaint.setStrokeWidth(pathWidth);
                            // Strokes are centred on the rectangle's edge, so a half-width inset
                            // keeps the whole frame inside the view.
                            RectF imageBounds = new RectF(pathWidth / 2, pathWidth / 2, mWidth - pathWidth / 2, mHeight - pathWidth / 2);
                            canvas.drawRect(imageBounds, mPaint);
                        }
                    }
                    break;
                }

                default: {
                    super.onDraw(canvas);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Draw face rect
        if (PersistData.instance().getBoolean("ShowFaceRectOption", false)) {
            if (mFaceRects != null && mFaceRects.size() > 0) {
                // Stroked outlines are reset to yellow because the total-face box below leaves the
                // shared paint red. Filled markers keep the color getFaceRect chose for them.
                if (mFacePaint.getStyle() != Paint.Style.FILL) {
                    mFacePaint.setColor(0xffffff00);
                }
                for (RectF r : mFaceRects) {
                    canvas.drawRect(r, mFacePaint);
                }
            }

            // Drawn last, with the paint's current style, so it sits over the per-face outlines.
            if (mTotalFaceRect != null && mTotalFaceRect.width() > 0 && mTotalFaceRect.height() > 0) {
                mFacePaint.setColor(0xffff0000);
                canvas.drawRect(mTotalFaceRect, mFacePaint);
            }
        }
    }

    /**
     * Divides the view's longer side by the description's longer side. For example, a 600x400 view
     * with a 6x4 size gives 100 px per unit; -1 means there is no usable scale.
     */
    public float calculatePointsPerSizeInch(MDSizeTypesHelper.SizeTypeDescription sizeTypeDes) {
        if (sizeTypeDes == null || mWidth <= 0 || mHeight <= 0) {
            return -1;
        }

        float sizeWidth = Math.max(sizeTypeDes.SizeTypeWidth, sizeTypeDes.SizeTypeHeight);
        float imageSize = Math.max(mWidth, mHeight);

        if (imageSize > 0) {
            return imageSize / sizeWidth;
        } else {
            return -1;
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Saved for onDraw, the frame bounds and the scale calculation.
        mWidth = w;
        mHeight = h;

        // Same corner order as drawSrc. Each x and y is shifted by the matching margin entry, so
        // mDstMargins needs at least 8 values. For example, width 300 and margin[2] -10 put the
        // top-right x at 290. Without margins drawDst stays all zero. Margins set later are
        // applied by setDstMargins.
        drawTempSrc = new float[] { 0, 0, mWidth, 0, mWidth, mHeight, 0, mHeight };

        // Rebuilt on every size change, so drawDst always has eight entries after layout.
        drawDst = new float[drawTempSrc.length];
        for (int i = 0; i < drawTempSrc.length; i++) {
            if (mDstMargins != null) {
                drawDst[i] = drawTempSrc[i] + mDstMargins[i];
            }
        }

        try {
            // Listeners only hear about non-empty sizes.
            if (mWidth > 0 && mHeight > 0) {
                if (customPhotoViewListener != null) {
                    customPhotoViewListener.onSizeChanged(w, h, oldw, oldh);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Help method to get mask
    public void setInitialMaskHelper(MDPhotoEditHelper photoHelper, Bitmap bitmap) {
        mPhotoEditHelper = photoHelper;
        MDPhotoEditHelper.MDImageMeta meta = photoHelper.getCurrentMeta();

        setImageBitmap(bitmap);
        setImageMatrix(photoHelper.getMatrix(meta));

        if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray) {
            setImageDrawable(MDPhotoEditHelper.grayBitmap(getResources(), (BitmapDrawable) getDrawable()));
        } else if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Sepia) {
            setImageDrawable(MDPhotoEditHelper.sepiaBitmap(getResources(), (BitmapDrawable) getDrawable()));
        }
    }

    public void processPhoto(MDPhotoEditHelper photoHelper, Bitmap bitmap, RectF srcRect, float[] dstMargins, Mode mode) {
        // ImageView applies a custom image matrix only with the MATRIX scale type, so this must
        // come before the helper's matrix is set.
        setScaleType(ScaleType.MATRIX);
        setInitialMaskHelper(photoHelper, bitmap);
        setCustomPhotoViewMode(mode);

        setSrcRect(srcRect);
        // Margins come last. Before the first layout drawDst is empty, and onSizeChanged applies
        // them later.
        setDstMargins(dstMargins);
    }

    public void processPhoto(MDPhotoEditHelper photoHelper, Bitmap bitmap, RectF srcRect, float rotation, float[] dstMargins, Mode mode) {

        processPhoto(photoHelper, bitmap, srcRect, dstMargins, mode);

        // Add rotation to CustomPhotoView
        setPivotX(srcRect.width() / 2f);
        setPivotY(srcRect.height() / 2f);
        setRotation(rotation);
    }
}
