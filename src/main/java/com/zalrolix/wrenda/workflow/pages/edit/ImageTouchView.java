/*
 * Shows one photo in an editable slot and turns touches into edits. A PhotoEditHelper holds the
 * edit state (zoom, rotation, flips, filter) and builds a matrix from it; the view's image matrix
 * is what gets drawn. Drags, pinches and double taps change the helper and push its matrix to the
 * view. A two-finger rotation only turns the view until the fingers lift, and then it snaps to a
 * quarter turn. Each commit is clamped by the helper and animated toward the helper's matrix, and
 * relative matrices go to a PhotoEditListener so a synced view can mirror them.
 */
package com.zalrolix.wrenda.workflow.pages.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.CanvasWrapper;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.gesture.RotateGestureDetector;

import java.util.List;

/**
 * Call setImageBitmap before setInitialMaskHelper or filterEffectBitmap. Both of those reinstall
 * originalDrawable, and that field is captured only when a bitmap is set.
 */
public class ImageTouchView extends AppCompatImageView {
	private static final String TAG = "ImageTouchView";
	private GestureDetector detector;
	/**
	 * Upper bound on zoom, as a ratio of the current meta zoom to the origin meta zoom. on2Tpas
	 * toggles against it and applyZoomLimit clamps to it. For example, origin zoom 1 and current
	 * zoom 3 gives a ratio of 3, which has reached the bound.
	 */
	private static final float cFirstZXoomBasedMaxZoom = 3f;
	/**
	 * Fed only while gestures are enabled. Its listener adds to mRotationDegrees, which the touch
	 * listener reads to enter ROTATE mode and to snap on finger lift.
	 */
	private RotateGestureDetector mRotateDetector;

	public interface ImageChangedListener {
		
		void imageChanged();
	}
	
	public interface IChangeCoverModeListener {
		
		void onCheckCoverMode();
		
		void onChangeCoverMode();
	}
	
	public interface ImageGestureListener {
		
		void onImageGestureChanged(boolean begin);
	}
	
	public interface OnImageTappedListener {
		boolean onImageSingleTapped(View v, boolean doubleTapped, boolean longPressed);
		boolean onImageDoubleTapped(View v);
		boolean onImageLongPressed(View v);
	}

	/**
	 * Receives relative matrices (new times inverse of old) instead of absolute ones, so another
	 * view can apply the same change to its own matrix. Calls that carry isFromSyncView do not
	 * notify, which keeps a mirrored edit from being sent back.
	 */
	public interface PhotoEditListener
	{
		void onPhotoEdited(String slotName, Matrix matrix, PhotoEditHelperBase.ImageMeta imageMeta);
		void onPhotoAnim(String slotName, Matrix matrix, PhotoEditHelperBase.ImageMeta imageMeta);
		void onPhotoRotate(String slotName, float fDegree);
	}

	private PhotoEditListener mPhotoEditListener;
	private String mSlotName;
	private static Paint mPaint;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN. isMoved compares them with the current
	 * position to tell a drag from a tap.
	 */
	private int mDownInScreenX;
	private int mDownInScreenY;
	private int mCurrentInScreenX;
	private int mCurrentInScreenY;

	/**
	 * True while animateTo or a mask-helper animator is running. onTouch swallows events during
	 * that time, so a gesture cannot edit a matrix that is being animated.
	 */
	protected boolean inMovingAnimation = false;
	/**
	 * The original image we first get
	 */
	private BitmapDrawable originalDrawable = null;
	/**
	 * Image manipulator
	 */
	protected PhotoEditHelper maskHelper;

	/**
	 * Accumulated two-finger rotation in degrees, built by subtracting each rotate-detector delta.
	 * It is applied to the view during ROTATE, turned into quarter turns on ACTION_POINTER_UP, and
	 * reset to 0 there.
	 */
	private float mRotationDegrees = 0;

	protected ImageChangedListener listener = null;
	protected ImageGestureListener mGestureListener = null;
	
	private IChangeCoverModeListener m_IChangeCoverModeListener = null;
	private WDPage m_WDPage = null;
	
	/**
	 * Distance in pixels from ViewConfiguration. It decides when a finger counts as moved, when a
	 * change in finger spacing starts ZOOM, and, at 1.5 times its value, when a zoom is confirmed.
	 */
	private int mTouchSlop = 0;
	
	public void setSlotName(String slotName) {
		mSlotName = slotName;
	}

	public void setChangeCoverModeListener(IChangeCoverModeListener listener)
	{
		m_IChangeCoverModeListener = listener;
	}
	
	public void setPhotoEditListener(PhotoEditListener _photoEditListener)
	{
		mPhotoEditListener = _photoEditListener;
	}
	
	private OnImageTappedListener onImageTappedListener = null;
	
	/**
	 * Face boxes and their union, copied from the helper on every matrix change by getFaceRect and
	 * drawn by onDraw.
	 */
	private List<RectF> mFaceRects = null;
	private WDFace mTotalFace = null;

	public ImageTouchView(Context context) {
		super(context);
		load(context);
		initGestureDetectors(context);
	}

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load(context);
		initGestureDetectors(context);
	}

	public ImageTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		load(context);
		initGestureDetectors(context);
	}
	
	private Paint mFacePaint;
	/**
	 * Called from each constructor after load. It builds both detectors and the stroke paint used
	 * for the face boxes, 1 dip wide.
	 */
	private void initGestureDetectors(Context context) {
		detector = new GestureDetector(context,new MyGestureListener());
		mRotateDetector = new RotateGestureDetector(context, new RotateListener());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFacePaint.setStyle(Paint.Style.STROKE);
		mFacePaint.setColor(Color.YELLOW);
		mFacePaint.setStrokeWidth(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
	}

	/**
	 * Every override here returns false, so none of these callbacks reports an event as handled.
	 * The only one that acts is the double tap.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {  
	    private static final String DEBUG_TAG = "Gestures";

	    @Override
	    public void onLongPress(MotionEvent event) {
	    }

	    @Override  
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
	        return false;  
	    }
	
	    @Override  
	    public boolean onDoubleTap(MotionEvent e) {
	    	Log.d(TAG, "MyGestureListener - double click");
	        // The default double-tap zoom runs only when no OnImageTappedListener has been set.
	        if (onImageTappedListener == null) {
	        	// do the original thing
	        	on2Tpas();
	        }
	        return false;  
	    }  
	      
	    @Override  
	    public boolean onSingleTapConfirmed (MotionEvent e) 
	    {
	        return false;  
	    }
	    @Override  
	    public boolean onSingleTapUp(MotionEvent e) {
	        return false;
	    }  
	}
	
	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
			// Subtracting the delta sets the sign convention that the snapping table in
			// ACTION_POINTER_UP expects for mRotationDegrees.
			mRotationDegrees -= detector.getRotationDegreesDelta();

            return true;
        }
    }

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Keeps the unfiltered drawable so later gray or colour conversions always start from the
		// source bitmap, not from an earlier filtered result.
		originalDrawable = (BitmapDrawable) this.getDrawable();
	}

	private WDPhoto photo;

	private WDPhotoSlot photoSlot;
	public void setPhoto(WDPhoto photo) {
		this.photo = photo;
	}

	public void setPhotoSlot(WDPhotoSlot photoSlot) {
		this.photoSlot = photoSlot;
	}

	public WDPhoto getPhoto() {
		return photo;
	}

	public WDPhotoSlot getPhotoSlot() {
		return photoSlot;
	}

	public void setImageChangeListener(ImageChangedListener listener) {

		this.listener = listener;
	}
	
	public ImageChangedListener getImageChangeListener()
	{
		return listener;
	}
	
	public void setOnImageTappedListener(OnImageTappedListener onImageTappedListener) {
		this.onImageTappedListener = onImageTappedListener;
	}
	
	public OnImageTappedListener getOnImageTappedListener() {
		return onImageTappedListener;
	}

	public void setTouchListener(ImageGestureListener listener) {

		this.mGestureListener = listener;
	}
	
	public void removeMaskHelper()
	{
		maskHelper = null;
	}
	
	/**
	 * Clears the photo, the face data and the original drawable. The mask helper and the current
	 * matrix are left as they are.
	 */
	public void resetPhotoInfo()
	{
		photo = null;
		mTotalFace = null;
		mFaceRects = null;
		mTotalFaceRect = null;
		originalDrawable = null;
	}
	
	/**
	 * 设置初始化ImageHelper
	 * @param imageHelper
	 */
	public void setInitialMaskHelper(PhotoEditHelper imageHelper) {
		// A null helper only clears the field. Any other helper reinstalls the original drawable,
		// applies the helper's matrix, and converts the drawable to gray when the meta asks for
		// it.
		this.maskHelper = imageHelper;
		if (imageHelper == null) {
			return;
		}
		// update the image matrix
		PhotoEditHelperBase.ImageMeta meta = maskHelper.getCurrentMeta();
		setImageDrawable(originalDrawable);
		this.setImageMatrix(imageHelper.getMatrix(meta));

		// 根据滤镜效果变换显示的Drawable
		if (meta.filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Gray) {
			this.setImageDrawable(PhotoEditHelper.grayBitmap(getResources(),
					(BitmapDrawable) getDrawable()));
		}
		// Recorded so that filterEffectBitmap toggles from the effect actually shown.
		_filterEffect = meta.filterEffect;
	}



	/**
	 * 设置矩阵到当前的imageview上；非动画、非同步时把相对变化通知给编辑监听
	 * @param imgMatrix
	 * @param isAnimating
	 * @param isFromSyncView
	 */
	public void setImageMatrix(Matrix imgMatrix, boolean isAnimating, boolean isFromSyncView) {
		// Face boxes are refreshed on every matrix change, including animation frames, so the
		// overlay follows the image.
		getFaceRect();

		// Intermediate animation frames are applied without notifying, so a synced view gets one
		// onPhotoAnim at the start and not one edit per frame.
		if (isAnimating && !isFromSyncView)
		{
			super.setImageMatrix(imgMatrix);
			return;
		}

		if (!isFromSyncView)
		{
			if (mPhotoEditListener != null)
			{
				// getImageMatrix still returns the old matrix because super.setImageMatrix has not
				// run yet. The preConcat gives new times inverse of old, so relative times old
				// equals new. For example, an old matrix scaling by 2 and a new one scaling by 3
				// give a relative scale of 1.5.
				Matrix matrix = new Matrix(getImageMatrix());
				Matrix reverseMatrix = new Matrix();
				Matrix getMatrix = new Matrix(imgMatrix);
				matrix.invert(reverseMatrix);
				getMatrix.preConcat(reverseMatrix);
				
				mPhotoEditListener.onPhotoEdited(mSlotName, getMatrix, maskHelper.getRelativeMeta());
			}
		}
		
		super.setImageMatrix(imgMatrix);
	}
	

	@Override
	public void setImageMatrix(Matrix imgMatrix) {
		setImageMatrix(imgMatrix, false, false);
	}
	
	
	/**
	 * Does nothing until a photo, a helper and a helper bitmap all exist. It then asks the helper
	 * to compute face boxes for the photo and copies them.
	 */
	private void getFaceRect()
	{
		if(photo == null || getMaskHelper() == null || getMaskHelper().getBitmap() == null)
			return;
		getMaskHelper().initFaceRect(photo);
		mFaceRects = getMaskHelper().getFaceRects();
		mTotalFaceRect = getMaskHelper().getTotalFaceRect();

		if((photo.getmEyeCenter() != null)&&(photo.hasEyePosition()))
		{
			mFacePaint.setStyle(Paint.Style.STROKE);
			if((photo.getFaces()!=null) && (photo.getFaces().size() > 0)){
				mFacePaint.setColor(Color.YELLOW);
			}
		}
		else if (photo.getmEyeCenter() != null)
		{
			PointF eyeCenterHint = photo.getmEyeCenter();
			// An eye centre with either coordinate at -1 switches the face paint to filled yellow;
			// -2 switches it to filled red.
			if((eyeCenterHint.x == -1) || (eyeCenterHint.y == -1)){
				mFacePaint.setColor(Color.YELLOW);
				mFacePaint.setStyle(Paint.Style.FILL);
			}
			else if((eyeCenterHint.x == -2) || (eyeCenterHint.y == -2))
			{
				mFacePaint.setColor(Color.RED);
				mFacePaint.setStyle(Paint.Style.FILL);
			}
		}
	}
	
	
	public List<RectF> getFaceRects()
	{
		return mFaceRects;
	}
	
	public RectF getTotalFaceRect()
	{
		return mTotalFaceRect;
	}
	
	private RectF mTotalFaceRect = null;
	
	private RectF mSrc;
	private float[] mDstMargins;

	private boolean mIsCurlEffectEnabled = false;
	private int mWidth = -1;
	private int mHeight = -1;

	@Override
	protected void onDraw(Canvas canvas) {

		// With the curl effect on, nothing is drawn until the size, drawable, source rect and
		// margins are all known.
		if (mIsCurlEffectEnabled) {
			if (mWidth != -1 && mHeight != -1 && getDrawable() != null && mSrc != null && mDstMargins != null) {

				// Both arrays list the corners as x,y pairs in the order top-left, top-right,
				// bottom-right, bottom-left. The destination corners are the view corners moved by
				// the matching margins. For example, a width of 100 with only mDstMargins[2] set
				// to -10 pulls the top-right corner to x 90.
				float[] src = new float[]{mSrc.left, mSrc.top, mSrc.right, mSrc.top, mSrc.right, mSrc.bottom, mSrc.left, mSrc.bottom};
				float[] temp = new float[]{0, 0, mWidth, 0, mWidth, mHeight, 0, mHeight};
				float[] dst = new float[temp.length];
				for (int i = 0; i < 8; i++) {
					dst[i] = temp[i] + mDstMargins[i];
				}

				if (mIsNeedCanvasWrapper && mCanvasWrapper.isValid()) {
					Matrix m = new Matrix();
					// setPolyToPoly with four point pairs gives a perspective mapping, so the
					// image rect is warped onto the moved corners.
					m.setPolyToPoly(src, 0, dst, 0, 4);

					mCanvasWrapper.save();

					if (mCanvasWrapper.getMatrix() == null) {
						mCanvasWrapper.setMatrix(m);
					} else {
						mCanvasWrapper.concat(m);
					}
					mCanvasWrapper.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG
							| Paint.FILTER_BITMAP_FLAG));
					// The image is drawn into the wrapper's own canvas under the warp. The
					// wrapper's result is then drawn onto the real canvas after restore.
					super.onDraw(mCanvasWrapper.getCanvas());

					mCanvasWrapper.restore();

					mCanvasWrapper.draw(canvas);
				} else {
					Matrix m = new Matrix();
					m.setPolyToPoly(src, 0, dst, 0, 4);

					if (canvas.getMatrix() == null) {
						canvas.setMatrix(m);
					} else {
						canvas.concat(m);
					}
					canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG
							| Paint.FILTER_BITMAP_FLAG));
					super.onDraw(canvas);
				}
			}

		} else {
			super.onDraw(canvas);
		}

		// The face overlay is drawn only when the persisted ShowFaceRectOption is set and the
		// photo uses face info.
		if(PersistData.instance().getBoolean("ShowFaceRectOption", false) && photo != null && photo.isUseFaceInfo()) {
			if (mFaceRects!=null && mFaceRects.size() > 0) {
				// A FILL style means getFaceRect chose the colour from the eye-centre state, so
				// yellow is forced only for the stroke style.
				if(mFacePaint.getStyle() != Paint.Style.FILL)
					mFacePaint.setColor(Color.YELLOW);
				for(RectF rectF : mFaceRects)
				{
					canvas.drawRect(rectF, mFacePaint);
				}
			}
			if(mTotalFaceRect != null && mTotalFaceRect.width() > 0 && mTotalFaceRect.height() > 0)
			{
				mFacePaint.setColor(Color.RED);
				canvas.drawRect(mTotalFaceRect, mFacePaint);
			}
		}
	}

	/**
	 * 将图片imageHelper对象整体以动画的形式，设置给当前的imageView
	 * @param imageHelper
	 */
	public void animationToMaskHelper(PhotoEditHelper imageHelper, Animation.AnimationListener listener) {
		this.maskHelper = imageHelper;
		// -1 means no rotation sweep. The helper becomes current before the animation starts, so
		// the final frame and its notification use the new helper.
		animateTo(imageHelper.getMatrix(imageHelper.getCurrentMeta()), false, listener, -1, false);
	}

	/**
	 * Returns an animator that has not been started, or null if either helper is missing. With
	 * useFrameSize the start matrix and the centre come from the current helper's frame size
	 * instead of the view's matrix and size.
	 */
	public Animator getAnimatorToMaskHelper(PhotoEditHelper imageHelper, boolean useFrameSize) {
		if (imageHelper == null || this.maskHelper == null) {
			return null;
		}

		// init frame matrix
		Matrix toMatrix = imageHelper.getMatrix(imageHelper.getCurrentMeta());

		Matrix currentMatrix;
		if (useFrameSize) {
			PhotoEditHelperBase.ImageMeta meta = this.maskHelper.getCurrentMeta();
			currentMatrix = this.maskHelper.getMatrix(meta);
		} else {
			currentMatrix = getImageMatrix();
		}
		final Matrix fromMatrix = new Matrix(currentMatrix);

		// init animation list
		int width = getWidth();
		int height = getHeight();
		if (useFrameSize) {
			width = (int)(this.maskHelper.getFrameSize().getWidth());
			height = (int)(this.maskHelper.getFrameSize().getHeight());
		}
		final PointF center = new PointF(width / 2f, height / 2f);
		final ImageTouchView imageView = this;


		Matrix prepareM = new Matrix();
		Matrix toM = new Matrix(toMatrix);
		fromMatrix.invert(prepareM);
		// The relative move is computed like this: toM = to times inverse of from.
		toM.preConcat(prepareM);

		float[] point = new float[]{0, 0, 1, 0, 0, 1};
		float[] results = new float[6];
		// Maps the unit x vector, so lenOfM1 is always 1 and scale is the length of the mapped
		// vector. For example, a relative scale of 2 maps (0,0) and (1,0) to points 2 apart.
		toM.mapPoints(results, point);
		double lenOfM1 = Math.sqrt( (point[2] - point[0]) * (point[2] - point[0]) + (point[3] - point[1]) * (point[3] - point[1]));
		double lenOfM0 = Math.sqrt( (results[2] - results[0]) * (results[2] - results[0]) + (results[3] - results[1]) * (results[3] - results[1]));
		final float scale = (float)(lenOfM0 / lenOfM1);

		// The offset is how far the relative matrix moves the centre. Each frame translates by a
		// fraction of it and scales about the moved centre, and any rotation in toM is not
		// interpolated.
		float[] temp = new float[]{center.x, center.y};
		toM.mapPoints(temp);
		final float offX = temp[0] - center.x;
		final float offY = temp[1] - center.y;

		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float pos = animation.getAnimatedFraction();

				float curX = offX * pos;
				float curY = offY * pos;
				Matrix matrix = new Matrix();
				matrix.postTranslate(curX, curY);
				// The scale grows linearly from 1 to scale. For example, scale 2 at pos 0.5 gives
				// 1.5.
				matrix.postScale(1 + (scale - 1) * pos, 1 + (scale - 1) * pos, center.x + curX, center.y + curY);
				matrix.preConcat(fromMatrix);

				imageView.setScaleType(ScaleType.MATRIX);

				// This is the single-argument setter, so every frame counts as a non-animating,
				// non-sync change and is reported to the edit listener.
				imageView.setImageMatrix(matrix);

				float[] point = new float[]{0,0};
				matrix.mapPoints(point);
				Log.d("adjust-top", point[0] + "," + point[1]);

				imageView.setScaleType(ScaleType.MATRIX);
				}

		});
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				inMovingAnimation = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				inMovingAnimation = false;
			}
				});
		return animator;
	}
	
	/**
	 * 获得当前的mask使用helper
	 * @return
	 */
	public PhotoEditHelper getMaskHelper() {

		return maskHelper;
	}
	
	/**
	 * 是否响应手势操作
	 * @param enabled
	 */
	public void enableGesture(boolean enabled) {
		isGestureDetectorEnabled = enabled;
	}
	
	private boolean isGestureDetectorEnabled = false;

	/**
	 * 逆时针旋转90度
	 */
	public void rotateCCW90() {
		// Without a helper the call is ignored. Otherwise the helper turns a quarter turn and is
		// clamped, and the view then sweeps -90 degrees toward the new matrix.
		if (maskHelper == null) {
			return;
		}
		maskHelper.rotateCCW90();
		// animation
		maskHelper.applyNoBlankLimit();
		animateTo(maskHelper.getMatrix(maskHelper.getCurrentMeta()), false, -90);
	}
	/**
	 * 顺时针旋转90度
	 */
	public void rotateRCCW90() {
		if (maskHelper == null) {
			return;
		}
		maskHelper.rotateRCCW90();
		// animation
		maskHelper.applyNoBlankLimit();
		animateTo(maskHelper.getMatrix(maskHelper.getCurrentMeta()), true, 90);
	}

	private int _filterEffect = PhotoEditHelperBase.ImageMeta.filterEffect_Color;
	/**
	 * Requires a helper. It reinstalls the original drawable, toggles between colour and gray from
	 * the last recorded effect, stores the new effect on the helper, and then shows the converted
	 * drawable.
	 */
	public void filterEffectBitmap() {
		PhotoEditHelperBase.ImageMeta meta = maskHelper.getCurrentMeta();
		// update the image matrix
		setImageDrawable(originalDrawable);
		this.setImageMatrix(maskHelper.getMatrix(meta));
		// 根据滤镜效果变换显示的Drawable
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		int cutEffect = PhotoEditHelperBase.ImageMeta.filterEffect_Color;
		BitmapDrawable newDrawable;
		if (_filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Color) {
			cutEffect = PhotoEditHelperBase.ImageMeta.filterEffect_Gray;
			newDrawable = PhotoEditHelper.grayBitmap(getResources(), drawable);
		} else {
			cutEffect = PhotoEditHelperBase.ImageMeta.filterEffect_Color;
			newDrawable = PhotoEditHelper.colorBitmap(getResources(), drawable);
		}
		_filterEffect = cutEffect;
		maskHelper.filterEffect(_filterEffect);
		setImageDrawable(newDrawable);
	}
	
	/**
	 * Returns 0 without a helper; otherwise it returns the helper's value.
	 */
	public float setPhotoFrame(boolean isShow){
		if (maskHelper == null) {
			return 0;
		}
		return maskHelper.setPhotoFrame(isShow);
	}
	
	public float toggleFrame(){
		if (maskHelper == null) {
			return 0;
		}
		return maskHelper.toggleFrame();
	}

	public void flipBitmapV() {
		if (maskHelper == null) {
			return;
		}

		PhotoEditHelperBase.ImageMeta meta = maskHelper.getRelativeMeta();
		// When the relative rotation is within 0.5 rad of a quarter or three-quarter turn, the
		// image axes are swapped on screen, so the other axis is flipped to get a visual vertical
		// flip. For example, a rotate of 1.57 is about 0.0008 from PI/2, so _flipBitmapH runs.
		if (Math.abs(meta.rotate - Math.PI / 2) < 0.5 || Math.abs(meta.rotate - Math.PI * 1.5) < 0.5) {
			_flipBitmapH();
		} else {
			_flipBitmapV();
		}

		// One FlipAnimator is created on first use and shared by both flip directions. Its end
		// listener applies the helper's final matrix.
		if (flipAnimation == null) {
			flipAnimation = new FlipAnimator();
			flipAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setImageMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			flipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			flipAnimation.setDuration(500);
		}

		// The flip is already committed to the helper. Its matrix is handed to the animator, which
		// swaps it in halfway through the turn while the image is edge-on.
		flipAnimation.setMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
		// A vertical flip turns about the X axis.
		flipAnimation.setRotateXYZ(true, false, false);
		startAnimation(flipAnimation);
	}

	private void _flipBitmapV() {
		maskHelper.flipBitmapV();
		maskHelper.applyNoBlankLimit();
	}
	public void flipBitmapH() {
		if (maskHelper == null) {
			return;
		}

		PhotoEditHelperBase.ImageMeta meta = maskHelper.getRelativeMeta();
		if (Math.abs(meta.rotate - Math.PI / 2) < 0.5 || Math.abs(meta.rotate - Math.PI * 1.5) < 0.5) {
			_flipBitmapV();
		} else {
			_flipBitmapH();
		}

		if (flipAnimation == null) {
			flipAnimation = new FlipAnimator();
			flipAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setImageMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			flipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			flipAnimation.setDuration(500);
		}

		flipAnimation.setMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
		// A horizontal flip turns about the Y axis.
		flipAnimation.setRotateXYZ(false, true, false);
		startAnimation(flipAnimation);
	}
	private FlipAnimator flipAnimation;
	private void _flipBitmapH() {
		maskHelper.flipBitmapH();
		maskHelper.applyNoBlankLimit();
	}

	/**
	 * Installs the multi-touch listener for single-finger dispatch and lets dispatchTouchEvent
	 * send multi-finger events straight to it.
	 */
	public void addTouchSupport() {
		setOnTouchListener(m_MulitPointTouchListener);
		bTouchSupported = true;
	}
	
	public void removeTouchSupport() {
		setOnTouchListener(null);
		bTouchSupported = false;
	}

	/**
	 * 强制动画到一个Matrix值
	 * @param endMatrix
	 */
	protected void animateTo(final Matrix endMatrix, final boolean bClockwise, final int degress) {
		Log.d(TAG, "ImageTouchView - animateTo--->>>bclockwise = " + bClockwise);
		animateTo(endMatrix, bClockwise, null, degress, false);
	}

	/**
	 * Animates from the current view matrix to endMatrix over 300 ms with accelerate-decelerate
	 * easing, one frame per post. Each frame is rebuilt from the start matrix, so dropped frames
	 * do not build up error. The last frame sets endMatrix itself, not the interpolated value.
	 */
	public void animateTo(final Matrix endMatrix, final boolean bclockwise,final Animation.AnimationListener listener, final int degress, final boolean isFromSyncView) {

		// init frame matrix
		final Matrix originMatrix = new Matrix(getImageMatrix());

		// init animation list
		int width = getWidth();
		int height = getHeight();
		final PointF center = new PointF(width / 2f, height / 2f);
		final ImageTouchView imageView = this;


		Matrix prepareM = new Matrix();
		Matrix toM = new Matrix(endMatrix);
		originMatrix.invert(prepareM);
		toM.preConcat(prepareM);

		float[] point = new float[]{0f, 0f, 1f, 0f, 0f, 1f};
		float[] results = new float[6];
		toM.mapPoints(results, point);
		double lenOfM1 = Math.sqrt( (point[2] - point[0]) * (point[2] - point[0]) + (point[3] - point[1]) * (point[3] - point[1]));
		double lenOfM0 = Math.sqrt( (results[2] - results[0]) * (results[2] - results[0]) + (results[3] - results[1]) * (results[3] - results[1]));
		final float scale = (float)(lenOfM0 / lenOfM1);

		// -1 means no rotation
		final float theDeg = degress == -1 ? 0 : degress;

		float[] temp = new float[]{center.x, center.y};
		toM.mapPoints(temp);
		final float offX = temp[0] - center.x;
		final float offY = temp[1] - center.y;

		final int Duration = 300;

		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		final long startTime = System.currentTimeMillis();

		// Set before the first frame so touches are swallowed immediately, and cleared only on the
		// final frame.
		inMovingAnimation = true;

		// Sent once, up front, with the relative matrix, so a synced view can run its own
		// animation in parallel.
		if(mPhotoEditListener != null && maskHelper != null && !isFromSyncView)
		 mPhotoEditListener.onPhotoAnim(mSlotName, toM, maskHelper.getRelativeMeta());

		imageView.post(new Runnable() {
			@Override
			public void run() {

				long curTime = System.currentTimeMillis();
				// The progress comes from wall-clock time and is capped at 1, so a late frame
				// jumps ahead instead of slowing the animation.
				float amount = (curTime - startTime) / (float) Duration;
				if (amount > 1.0f) {
					amount = 1.0f;
				}
				float pos = interpolator.getInterpolation(amount);

				float curX = offX * pos;
				float curY = offY * pos;
				Matrix matrix = new Matrix();
				matrix.postTranslate(curX, curY);
				matrix.postScale(1 + (scale - 1) * pos, 1 + (scale - 1) * pos, center.x + curX, center.y + curY);
				if (theDeg != 0) {
					matrix.postRotate(theDeg * pos, center.x + curX, center.y + curY);
				}

				matrix.preConcat(originMatrix);
				
				if (amount<1.0f) {
					// Intermediate frames pass isAnimating true, which skips the edit
					// notification. The final call passes false, so one onPhotoEdited goes out for
					// the whole animation unless it came from a sync.
					imageView.setImageMatrix(matrix, true, isFromSyncView);
					imageView.post(this);
				} else {
					imageView.setImageMatrix(endMatrix, false, isFromSyncView);
					imageView.invalidate();
					inMovingAnimation = false;
				}

				float[] point = new float[]{0, 0};
				matrix.mapPoints(point);
				Log.d("adjust-top", point[0] + "," + point[1]);

				// The listener gets onAnimationEnd(null) only after the final frame, and never
				// with a real Animation object.
				if (!inMovingAnimation && listener != null) {
					listener.onAnimationEnd(null);
				}

			}
		});
	}

	/**
	 * 双击放大处理
	 */
	public void on2Tpas() {
		// Toggles zoom about the view centre: at or above cFirstZXoomBasedMaxZoom it returns to
		// the origin zoom, otherwise it zooms up to that bound. For example, origin 1 and current
		// 1.5 give a factor of 3 / 1.5 = 2, so the current zoom becomes 3. The matrix is set
		// directly, without animation or clamping.
		PhotoEditHelperBase.ImageMeta orignMeta = maskHelper.getOriginMeta();
		PhotoEditHelperBase.ImageMeta curMeta = maskHelper.getCurrentMeta();
		
		float scale = (curMeta.zoom / orignMeta.zoom);
		float xx = getWidth() / 2;
		float yy = getHeight() / 2;
		Matrix matrix;
		if (scale >= cFirstZXoomBasedMaxZoom) {
			maskHelper.zoom(new PointF(xx, yy), orignMeta.zoom / curMeta.zoom);
			matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
		} else {
			maskHelper.zoom(new PointF(xx, yy), cFirstZXoomBasedMaxZoom / (curMeta.zoom / orignMeta.zoom));
			matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
		}
		setImageMatrix(matrix);

	}

	/**
	 * Clamps zoom to cFirstZXoomBasedMaxZoom times the origin zoom and then clamps the position.
	 * For example, origin 1 and current 4 give a factor of 3 / 4, so the zoom becomes 3. A ratio
	 * of exactly 3 also runs, with a factor of 1.
	 */
	private void applyZoomLimit() {
		PhotoEditHelperBase.ImageMeta orignMeta = maskHelper.getOriginMeta();
		PhotoEditHelperBase.ImageMeta curMeta = maskHelper.getCurrentMeta();
		
		float scale = (curMeta.zoom / orignMeta.zoom);
		float xx = getWidth() / 2;
		float yy = getHeight() / 2;
		if (scale >= cFirstZXoomBasedMaxZoom) {
			maskHelper.zoom(new PointF(xx, yy), orignMeta.zoom * cFirstZXoomBasedMaxZoom / curMeta.zoom);
			maskHelper.applyNoBlankLimit();
		}
	}

	private boolean bParentForceInterceptTouchEvent = false;
	private boolean bTouchSupported = false;
	
	public void setParentForceInterceptTouchEvent(boolean bForceInterceptTouchEvent)
	{
		bParentForceInterceptTouchEvent = bForceInterceptTouchEvent;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Log.d("test touch ImageTouchView", " dispatchTouchEvent " + event);
		// Unless the parent is forced to intercept, this view claims every event stream so that
		// scrolling parents cannot take over its gestures.
		if(getParent() != null && bParentForceInterceptTouchEvent == false) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (bParentForceInterceptTouchEvent) {
			return super.dispatchTouchEvent(event);
		}

		// While addTouchSupport has installed the touch listener, multi-finger events go straight to
		// it. Single-finger events reach it only through the normal dispatch.
		if (bTouchSupported && event.getPointerCount() > 1) {
			return m_MulitPointTouchListener.onTouch(this, event);
		} else {
			return super.dispatchTouchEvent(event);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("test touch ImageTouchView", " onTouchEvent " + event);
		return super.onTouchEvent(event);
	}

	/**
	 * 是否移动了
	 * @return
	 */
	private boolean isMoved() {
		boolean moved = false;
		// The test runs only after a down position with positive coordinates has been recorded. It
		// reports a move when either axis differs by more than the touch slop. For example, a slop
		// of 8, down x 100 and current x 110 count as moved.
		if (mDownInScreenX > 0 && mDownInScreenY > 0) {
			if (Math.abs(mDownInScreenX - mCurrentInScreenX) > mTouchSlop || Math.abs(mDownInScreenY - mCurrentInScreenY) > mTouchSlop) {
				moved = true;
			}
			Log.d("test touch", "mDownInScreenX = " + mDownInScreenX + " mCurrentInScreenX " + mCurrentInScreenX + " mDownInScreenY = " + mDownInScreenY + " isMoved = " + moved);
		}
		return moved;
	}

	public boolean isInMovingAnimation() {
		return inMovingAnimation;
	}

	public WDPage getWDPage() {
		return m_WDPage;
	}
	
	public void setWDPage(WDPage wdPage) {
		m_WDPage = wdPage;		
	}

	public void enableCurlEffect(boolean enabled) {
		mIsCurlEffectEnabled = enabled;
	}

	private void load(Context context) {
		// The paint is static and created once, on the first construction of any instance.
		if (mPaint == null) {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setFilterBitmap(true);
		}
	}

	public void setSrcRect(RectF rect) {
		mSrc = rect;
	}

	/**
	 * Needs at least eight values, added in order to the x and y of the top-left, top-right,
	 * bottom-right and bottom-left view corners.
	 */
	public void setDstMargins(float[] margins) {
		mDstMargins = margins;
	}

	/**
	 * Keeps a gesture mode (NONE, DRAG, ZOOM, ROTATE) and a working matrix. Most events end by
	 * pushing that matrix to the view; rotation frames and commits that start an animation are the
	 * exceptions.
	 */
	public class MulitPointTouchListener implements OnTouchListener {
		protected Matrix matrix = new Matrix();
		protected PointF lastPoint = new PointF();
		protected final PointF midPoint = new PointF();

		/**
		 * Finger spacing at the last zoom step. Pinch scale is the ratio of the new spacing to
		 * this value.
		 */
		protected float lastDist = 1f;

		protected int mode = NONE;
		public static final int NONE = 0;
		public static final int DRAG = 1;
		public static final int ZOOM = 2;
		public static final int ROTATE = 3; 

		boolean bRotate = false;
		int lastEvent; // 上一次的触摸动作，用于处理由两指变为一指时的抖动
		/**
		 * initDistance is the spacing when the second finger goes down. Once a pinch moves more
		 * than 1.5 times the slop away from it, isEnsuredZoom keeps rotation from taking over the
		 * gesture.
		 */
		private float initDistance = 0f;
		private boolean isEnsuredZoom = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The order of these guards matters: no helper passes the event on, a gesture the
			// detector consumes passes it on, and a running animation swallows it. Only after all
			// three does the rotate detector see the event.
			if (maskHelper == null) {
				Log.d(TAG, "ImageTouchView - onTouch--->>> return 2");
				setLastPoint(lastPoint, event);
				return false;
			}
			if (isGestureDetectorEnabled) {
			
				if (detector.onTouchEvent(event))
				{
					Log.d(TAG, "ImageTouchView - onTouch--->>> return 1");
					// 有gesture 事件发生,则使用gesture处理
					setLastPoint(lastPoint, event);
					return false;
				}
				
			}
			if (inMovingAnimation) {
				Log.d(TAG, "ImageTouchView - onTouch--->>> return 3");
				setLastPoint(lastPoint, event);
				return true;
			}

			if (isGestureDetectorEnabled) {
				mRotateDetector.onTouchEvent(event);
			}

			mCurrentInScreenX = (int) event.getRawX();
			mCurrentInScreenY = (int) event.getRawY();

			// Handle touch events here...
			boolean bNeedAnimation = false;
			boolean bRotating = false;
			ImageTouchView view = (ImageTouchView) v;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			/**
			 * 单指按下更新图片位置，双指按下切换多指操作
			 */
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());
				mDownInScreenX = (int) event.getRawX();
				mDownInScreenY = (int) event.getRawY();
				// Each new gesture starts from the helper's matrix, which drops any rotation that
				// is only on screen.
				matrix.set(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
				lastPoint.set(event.getX(), event.getY());
				if (event.getPointerCount() > 1) {
					setMode(DRAG);
				}
				break;
			/**
			 * 手指放开后，更新图片位置，重置多指状态
			 */
			case MotionEvent.ACTION_POINTER_UP:
				// Only a lift that leaves exactly one finger commits. A lift out of three or more
				// fingers just updates the last point.
				if (event.getPointerCount() != 2)
				{
					setLastPoint(lastPoint, event);
					return true;
				}
				else if (event.getPointerCount() == 2)
				{
					//refresh initDistance
					resetZoomInitState();
				}

				Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());

				// 转为单指模式
				int previousMode = this.mode;
				setMode(NONE);
				if(m_IChangeCoverModeListener != null)
					m_IChangeCoverModeListener.onChangeCoverMode();

				Matrix views_now0 = view.getImageMatrix();
				int degrees = 0;
				boolean bClockwise = true;
				Log.d(TAG, "ACTION_POINTER_UP - rotate before--->>> " + String.valueOf(degrees));
				if (previousMode == ROTATE) {
					// The result is always in (-360, 0]. For example, a rotation of 30 gives (30 -
					// 360) % 360 = -330, which falls in the -360 to -315 case and becomes -30. A
					// rotation of 0 gives 0 and no sweep.
					degrees = (((int) mRotationDegrees % 360) - 360) % 360;
					
					if(degrees > -50 && degrees <= 0) // 按照45来调整逻辑，三个数字可以得到精度
					{
						degrees = -degrees;
						bClockwise = true;
						Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> -45");
					}
					else if(degrees > -360 && degrees <= -315)
					{
						degrees = 360 + degrees;
						degrees = -degrees;
						bClockwise = false;
						Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> --360 -315");
					}
					else if(degrees > -90 && degrees <= -50)
					{
						// The branches apply the whole quarter turns to the helper (one for -135
						// to -50, two for -225 to -135, three for -315 to -225) and keep the
						// remainder as a sweep. For example, -70 gives one quarter turn and
						// degrees = -(90 - 70) = -20.
						maskHelper.rotateCCW90();
						degrees = 90 + degrees;
						degrees = -degrees;
						bClockwise = false;
						Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> --90 -50");
					} 
					else if(degrees > -135 && degrees <= -90)
					{
						maskHelper.rotateCCW90();
						degrees = 90 + degrees;
						degrees = -degrees;
						bClockwise = true;
						Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---135 -50");
					}
					else if(degrees > -180 && degrees <= -135)
					{
						maskHelper.rotateCCW90();
						maskHelper.rotateCCW90();
						degrees = 180 + degrees;
						degrees = -degrees;
						bClockwise = false;
						Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---180 -135");
					} 
					else if(degrees > -225 && degrees <= -180)
					{
						maskHelper.rotateCCW90();
						maskHelper.rotateCCW90();
						degrees = 180 + degrees;
						degrees = -degrees;
						bClockwise = true;
						Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---225 -180");
					}
					else if(degrees > -270 && degrees <= -225)
					{
						maskHelper.rotateCCW90();
						maskHelper.rotateCCW90();
						maskHelper.rotateCCW90();
						degrees = 270 + degrees;
						degrees = -degrees;
						bClockwise = true;
						Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---270 -225");

					}
					else if(degrees > -315 && degrees <= -270)
					{
						Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---315 -270");
						maskHelper.rotateCCW90();
						maskHelper.rotateCCW90();
						maskHelper.rotateCCW90();
						degrees = 270 + degrees;
						degrees = -degrees;
						bClockwise = true;
					}
				}

				Log.d(TAG, "ACTION_POINTER_UP - rotate after--->>> " + String.valueOf(degrees));
				// The snapped state is clamped, then cover mode is rechecked, then zoom is
				// clamped, so the animation target is final before it is compared with the view.
				maskHelper.applyNoBlankLimit();

				// 恢复封面状态
				if(m_IChangeCoverModeListener != null)
					m_IChangeCoverModeListener.onCheckCoverMode();

				applyZoomLimit();
				Matrix toMatrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
				// Resetting here stops the next gesture from reusing this rotation, and animateTo
				// runs only when the target actually differs from what is shown.
				mRotationDegrees = 0;
				if (!toMatrix.equals(views_now0)) {
					animateTo(toMatrix, bClockwise, degrees);
				}
				bRotate = false;
				if (listener != null) {
					if (photo != null) {
						photo.setImageEdited(true);
					}
					listener.imageChanged();
				}
				lastEvent = event.getAction() & MotionEvent.ACTION_MASK;
				setLastPoint(lastPoint, event);
				return true;
			/**
			 * 多指按下，重置两个手指之间的距离，计算初始位置中心点散
			 */
			case MotionEvent.ACTION_POINTER_DOWN:
				// The spacing is captured once per gesture and cleared on up, cancel or a
				// two-finger lift. A third finger does not move the baseline.
				if (event.getPointerCount() == 2 && initDistance == 0f) {
					initDistance = spacing(event);
				}
				setLastDist(event);
				break;
			case MotionEvent.ACTION_UP:
				resetZoomInitState();
				// A lift that follows a pointer lift was already committed there. lastEvent is
				// replaced so the next up is handled normally.
				if (lastEvent == MotionEvent.ACTION_POINTER_UP) {
					lastEvent = DRAG;
					setLastPoint(lastPoint, event);
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
					return true;
				}
				Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_UP count = " + event.getPointerCount());
				
				Matrix views_now1 = view.getImageMatrix();
				// 设置下放大边界、旋转后的几何边界等

				if (maskHelper.getCurrentMeta() != null) {
					maskHelper.applyNoBlankLimit();
				}
				// 与之前的边界状态不一致的话才有动画
				Matrix views_now2 = maskHelper.getMatrix(maskHelper.getCurrentMeta());
				// The helper is clamped and the result animated only when it differs from the
				// view. bNeedAnimation then stops the trailing setImageMatrix from jumping to the
				// working matrix.
				if (!views_now2.equals(views_now1))
				{
					animateTo(views_now2, true, -1);
					// 需要做动画
					bNeedAnimation = true;
				}

				if (listener != null) {
					if (photo != null) {
						photo.setImageEdited(true);
					}
					listener.imageChanged();
				}
				setMode(NONE);
				break;
			case MotionEvent.ACTION_CANCEL:
				resetZoomInitState();
				Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
				break;

			// 非Down、第二点放下之类的时候，才能触发DRAG(手指移动)事件。
			/**
			 * 图片位置、缩放、旋转
			 */
			case MotionEvent.ACTION_MOVE:
				float newDist = spacing(event);
				
				// One finger past the slop drags. Two fingers whose spacing changed by more than
				// the slop zoom, unless the gesture is already rotating. For example, a slop of 8
				// with spacing going from 200 to 215 enters ZOOM.
				if (isMoved() && event.getPointerCount() == 1)
				{
					setMode(DRAG);
				} 
				else if (mode != ROTATE && event.getPointerCount() > 1 && Math.abs(lastDist - newDist) > mTouchSlop)
				{
					enterZoomMode(event);
				}
				
				
				if (mode == ZOOM && Math.abs(initDistance - newDist) > mTouchSlop * 1.5f)
				{
					isEnsuredZoom = true;
				} 
				
				// A two-finger rotation over 5 degrees switches to ROTATE, unless a zoom has
				// already been confirmed.
				if (event.getPointerCount() > 1 && Math.abs(mRotationDegrees) > 5f && (!isEnsuredZoom || mode != ZOOM)) 
				{
					isEnsuredZoom = false;
					enterRotateMode();
				}
				
				if (mode == DRAG) {
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = " + event.getPointerCount());
					// The drag moves the helper by the finger's shift since the last event, so the
					// helper always holds the committed position.
					maskHelper.offset(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
					Log.d("test touch", "origin offsetX = " + (event.getX() - lastPoint.x) + "  offsetY = " + (event.getY() - lastPoint.y) + "  scale = 0  rotate = 0");
					matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
					lastPoint = new PointF(event.getX(), event.getY());
				}				
				else if (mode == ZOOM) 
				{ 
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = " + event.getPointerCount());
					float newDist2 = spacing(event);
					float scale = 0f;
					// Spacings of 10 px or less are ignored. For example, a spacing going from 200
					// to 220 zooms by 1.1 about the previous midpoint, and the midpoint then
					// follows the fingers.
					if (newDist2 > 10f) 
					{
						scale = newDist2 / lastDist;
						maskHelper.zoom(new PointF(midPoint.x, midPoint.y), scale);
						setMidPoint(midPoint, event);
						matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
						lastDist = newDist2;
					}
				} 
				else if(mode == ROTATE)
				{
					// Rotation leaves the helper alone and only rotates a copy of its matrix about
					// the view centre. The helper is changed later, when ACTION_POINTER_UP snaps
					// the angle.
					setMidPoint(midPoint, event);
					matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
					lastPoint = new PointF(event.getX(), event.getY());
					
					float midX = getWidth() / 2;
					float midY = getHeight() / 2;

					matrix.postRotate(mRotationDegrees, midX, midY);
					view.setImageMatrix(matrix);
					bRotating = true;
				}
				else if (mode == NONE)
				{
					matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
					lastPoint = new PointF(event.getX(), event.getY());
				}
				
				break;
			}

			// Rotation frames were already applied above, and starting animations own the matrix,
			// so only the other cases push the working matrix here.
			if (!bNeedAnimation && !bRotating) {
				view.setImageMatrix(matrix);
			}
			if (bRotating) {
				if (mPhotoEditListener != null)
				 mPhotoEditListener.onPhotoRotate(mSlotName, mRotationDegrees);
			}

			Log.d(TAG, "ImageTouchView - onTouch--->>> return 4 , count = " + event.getPointerCount());
			lastEvent = event.getAction() & MotionEvent.ACTION_MASK;

			setLastPoint(lastPoint, event);
			return true;

		}

		private void setLastPoint(PointF lastPoint, MotionEvent event) {
			lastPoint.set(event.getX(), event.getY());
		}

		/** Determine the space between the first two fingers */
		protected float spacing(MotionEvent event) {
			// With one finger it returns 1 instead of 0, so no ratio built on it divides by zero.
			if (event.getPointerCount() < 2) {
				return 1;
			}
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/** Calculate the mid point of the first two fingers */
		protected void setMidPoint(PointF point, MotionEvent event) {
			if (event.getPointerCount() < 2) {
				// With one finger the result is half that finger's coordinates.
				point.set(event.getX(0) / 2, event.getY(0) / 2);
				return;
			}
			// Both pointers are already in view coordinates, so their sum is only halved.
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		/**
		 * The midpoint is updated only when the fingers are more than 10 px apart.
		 */
		private void setLastDist(MotionEvent event) {
			lastDist = spacing(event);
			if (lastDist > 10f) {
				setMidPoint(midPoint, event);
			}
		}

		private void enterZoomMode(MotionEvent event) {
			setMode(ZOOM);
		}

		private void enterRotateMode() {
			setMode(ROTATE);
		}

		/**
		 * Every call notifies the gesture listener, even when the mode does not change, with begin
		 * set to mode != NONE.
		 */
		protected void setMode(int mode) {
			this.mode = mode;
			
			if (mGestureListener != null) {
				
				mGestureListener.onImageGestureChanged(mode != NONE);
			}
		}

		private void resetZoomInitState() {
			isEnsuredZoom = false;
			initDistance = 0f;
		}
	};

	private final MulitPointTouchListener m_MulitPointTouchListener = new MulitPointTouchListener();
	
	private CanvasWrapper mCanvasWrapper = new CanvasWrapper();

	private boolean mIsNeedCanvasWrapper = false;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// The size is recorded for the curl warp. The canvas wrapper is sized only when it is in
		// use, and an exception there is printed, not rethrown.
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = w;
		mHeight = h;
		
		if (w > 0 && h > 0) {
			try {
				if (mIsNeedCanvasWrapper)
				{
						mCanvasWrapper.setSize(w, h);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	public Bitmap getCachedBmpOfView(int width, int height) {
		Bitmap bmp = null;

		// An unmeasured view is measured, laid out and drawn at the given size. If that size is
		// not positive, the fallback is 400 dip wide times the current book page ratio.
		if (getMeasuredHeight() <= 0) {
			if (width <= 0 || height <= 0) {
				width = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 400);
				height = CommonUtils.mathRound2Int(width * DimensionHelper.getInstance().getCurrentBookPageRatio());
			}
			int w = width;
			int h = height;
			measure(w, h);
			// build to what view expects
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			layout(0, 0, w, h);
			draw(c);
		} else {
			// A measured view uses its layout params. These must be explicit positive sizes,
			// because Bitmap.createBitmap rejects zero or negative dimensions.
			bmp = Bitmap.createBitmap(getLayoutParams().width, getLayoutParams().height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			draw(c);
		}

		return bmp;
	}

	/**
	 * Turns the view through 180 degrees about a chosen axis while pushing it away from the
	 * camera. It is meant to be reused: setMatrix must be called before each run so the halfway
	 * swap fires again.
	 */
	public class FlipAnimator extends Animation {
		private Camera camera;

		private float centerX;
		private float centerY;
		private boolean visibilitySwapped;
		private Matrix mMatrix;

		private boolean mIsRotationXEnabled = false;
		private boolean mIsRotationYEnabled = true;
		private boolean mIsRotationZEnabled = false;
		private boolean mIsRotationReversed = false;

		public FlipAnimator() {
			// Fill-after keeps the final transform, which at the end has no net rotation.
			setFillAfter(true);
		}

		public void setMatrix(Matrix matrix) {
			this.mMatrix = matrix;
			this.visibilitySwapped = false;
		}

		public void setRotateXYZ(boolean x, boolean y, boolean z) {
			this.mIsRotationXEnabled = x;
			this.mIsRotationYEnabled = y;
			this.mIsRotationZEnabled = z;
		}

		public void setRotationReversed(boolean reverse) {
			this.mIsRotationReversed = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);

			camera = new Camera();

			// The pivot is the view centre, truncated to whole pixels by integer division.
			centerX = width / 2;
			centerY = height / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			double radians = Math.PI * interpolatedTime;
			float degrees = (float) (180.0 * radians / Math.PI);
			if (mIsRotationReversed) {
				degrees = -degrees;
			}

			// After halfway the angle moves by 180, so the second half runs from -90 to 0 instead
			// of from 90 to 180. The flipped matrix is swapped in once, at that edge-on moment.
			// For example, t = 0.5 gives 90, which becomes -90.
			if (interpolatedTime >= 0.5f) {
				if (mIsRotationReversed)
					degrees += 180.f;
				else
					degrees -= 180.f;

				if (!visibilitySwapped) {
					setImageMatrix(mMatrix);
					visibilitySwapped = true;
				}
			}

			final Matrix matrix = t.getMatrix();
			camera.save();
			// The depth peaks at 150 halfway, because sin(PI/2) is 1, and returns to 0 at both
			// ends.
			camera.translate(0.0f, 0.0f, (float)(150.0f * Math.sin(radians)));
			camera.rotateX(mIsRotationXEnabled ? degrees : 0.0f);
			camera.rotateY(mIsRotationYEnabled ? degrees : 0.0f);
			camera.rotateZ(mIsRotationZEnabled ? degrees : 0.0f);
			camera.getMatrix(matrix);
			camera.restore();
			// The camera matrix is wrapped in translations so that it pivots about the view centre
			// instead of the origin.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

}
