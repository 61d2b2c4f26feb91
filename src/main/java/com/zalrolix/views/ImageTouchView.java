/*
 * Displays a photo in an editing view whose placement (pan, zoom, rotation, flip and filter) is
 * held by an MDPhotoEditHelper, and lets one- and two-finger touches change it. Touches reach the
 * inner MulitPointTouchListener. It moves or zooms the helper's state and shows rotation only on
 * screen. On release it clamps the helper and animates the image matrix to the helper's matrix
 * through animateTo. Every setImageMatrix call also rebuilds face overlay rectangles from the
 * helper, which onDraw paints when a persisted option is on. onDraw can also cut the photo out
 * with a mask bitmap and warp the canvas with a four-corner perspective mapping.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.gesture.RotateGestureDetector;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * The image matrix of this view is kept equal to the helper's matrix for its current meta, or is
 * animating toward it.
 */
public class ImageTouchView extends AppCompatImageView {

	private static final String TAG = ImageTouchView.class.getSimpleName();

	// max zoom is 3 times the origin zoom
	private static final float cFirstZXoomBasedMaxZoom = 3.0f;

	/**
	 * True while an animateTo runnable is stepping; the touch listener consumes and ignores events
	 * meanwhile so a gesture cannot fight the animation.
	 */
	protected boolean inMovingAnimation = false;
	/**
	 * Unfiltered drawable captured by setImageBitmap. Each filter is rebuilt from it so effects do
	 * not stack, since setImageDrawable does not replace it.
	 */
	protected BitmapDrawable originalDrawable = null;

	protected MDPhotoEditHelper maskHelper;

	private boolean isGestureDetectorEnabled = false;
	private RotateGestureDetector mRotateDetector;
	private float mRotationDegrees = 0.f;

	/**
	 * Raw screen coordinates of the first finger at down and of the latest event, compared against
	 * mTouchSlop by isMoved to tell a drag from a tap.
	 */
	private int mDownInScreenX, mDownInScreenY;
	private int mCurrentInScreenX, mCurrentInScreenY;
	private int mTouchSlop = 0;

	/**
	 * Event time of the last ACTION_DOWN, on the uptime clock that isSingleClick compares with
	 * SystemClock.uptimeMillis.
	 */
	long _firstDownTime = 0;

	protected MulitPointTouchListener m_MulitPointTouchListener = new MulitPointTouchListener();
	protected ImageGestureListener mGestureListener = null;

	private Paint mFacePaint;

	public void setGestureListener(ImageGestureListener mGestureListener) {
		this.mGestureListener = mGestureListener;
	}
    
	private CustomPhotoView.Mode viewMode;

	/**
	 * View size from onSizeChanged; it is -1 until the first layout, and the skew branch of onDraw
	 * waits for real values.
	 */
	private int mWidth = -1, mHeight = -1;

	private Bitmap maskBitmap = null;
	/**
	 * Set by setMaskBitmap so the next onDraw rescales the mask to the view once and replaces
	 * maskBitmap with the scaled copy.
	 */
	private boolean needDrawerMaskBitmap = false;

	public void removeMaskHelper() {
		maskHelper = null;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The cast assumes a BitmapDrawable, which setImageBitmap produces; only this path updates
		// originalDrawable.
		originalDrawable = (BitmapDrawable) getDrawable();
	}

	public ImageTouchView(Context context) {
		super(context);
		initGestureDetectors(context);
	}

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetectors(context);
	}

	public ImageTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetectors(context);
	}

	private void initGestureDetectors(Context context) {
		mRotateDetector = new RotateGestureDetector(context, new RotateListener());
		// Touch slop in pixels for this device, used as the threshold for drag, zoom and zoom
		// confirmation.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFacePaint.setStyle(Paint.Style.STROKE);
		mFacePaint.setColor(Color.YELLOW);
		// Stroke width of 1dp; getFaceRect later switches the style and color per marker case.
		mFacePaint.setStrokeWidth(CommonUtils.dipToPixels(getContext(), 1.0f));
	}

	@Override
	public void setImageMatrix(Matrix matrix)	{

		// Recomputed before every matrix change, including each animation frame, so overlays
		// follow the image. The face rects are mapped with the helper's matrix for its current
		// meta, not with the matrix passed in.
		getFaceRect();

		super.setImageMatrix(matrix);
	}

	private WDFace mTotalFace = null;
	private RectF mTotalFaceRect = null;

	private List<RectF> mFaceRects = null;
	/**
	 * Builds overlay rectangles in view coordinates from the helper's face data, which is stored
	 * as fractions of the bitmap size. Example: a 1000x800 bitmap and a face at x 0.2, y 0.25,
	 * width 0.3, height 0.4 give the bitmap rect 200,200,500,520 before mapping. Without a helper
	 * or bitmap the previous overlays are kept.
	 */
	private void getFaceRect(){

		if (maskHelper == null || maskHelper.getBitmap() == null)	return ;
		Matrix matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

		mFaceRects = null;
		mTotalFaceRect = null;

		// Without a usable eye position, at most one marker square is shown instead of face boxes.
		// Coordinates of -1 give a yellow filled marker, -2 a red one, and anything else an empty
		// list.
		if (maskHelper.getEyeCenter() == null || !maskHelper.hasEyePosition()) {

			mFaceRects = new ArrayList<RectF>();
			PointF eyeCenter = maskHelper.getEyeCenter();
			if (eyeCenter == null) {
				return;
			}

			int rightTopX= (int) maskHelper.getBitmap().getWidth();
			int rightTopY = (int) maskHelper.getBitmap().getHeight();

			if (eyeCenter.x == -1 || eyeCenter.y == -1) {

				mFacePaint.setColor(Color.YELLOW);
				mFacePaint.setStyle(Paint.Style.FILL);

				// The marker covers the top-left tenth of the bitmap in each direction, e.g.
				// 100x80 for a 1000x800 bitmap, and is then mapped to the screen.
				RectF faceRect = new RectF(0, 0, rightTopX * 0.1f, rightTopY * 0.1f);
				matrix.mapRect(faceRect);
				mFaceRects.add(faceRect);
			}
			else if (eyeCenter.x == -2 || eyeCenter.y== -2){

				mFacePaint.setColor(Color.RED);
				mFacePaint.setStyle(Paint.Style.FILL);

				RectF faceRect = new RectF(0, 0, rightTopX * 0.1f, rightTopY * 0.1f);
				matrix.mapRect(faceRect);
				mFaceRects.add(faceRect);
			}
			
			return;
		}
		// Real face boxes are outlined, undoing any fill style a previous marker left on the
		// shared paint.
		mFacePaint.setStyle(Paint.Style.STROKE);

		if (maskHelper.getFaces()  != null && maskHelper.getFaces().size()  > 0){

			mFaceRects = new ArrayList<RectF>();
			for (WDFace f : maskHelper.getFaces()) {

				int rightTopX= (int) maskHelper.getBitmap().getWidth();
				int rightTopY = (int) maskHelper.getBitmap().getHeight();

				RectF faceRect = new RectF(((float)f.x) * rightTopX, ((float)f.y) * rightTopY,
						(float)(f.x * rightTopX + f.width * rightTopX),
						(float)(f.y * rightTopY + f.height * rightTopY));
				
				matrix.mapRect(faceRect);
				mFaceRects.add(faceRect);

			}
			mFacePaint.setColor(Color.YELLOW);
		}
		
		if (maskHelper.getTotalFace() != null){
			
			mTotalFace= maskHelper.getTotalFace();

			int rightTopX= (int) maskHelper.getBitmap().getWidth();
			int rightTopY = (int) maskHelper.getBitmap().getHeight();
			
			// The combined face box is grown by 1dp plus one pixel on each side and clamped to the
			// bitmap bounds before mapping, so the outline sits just outside the faces.
			mTotalFaceRect = new RectF(
					Math.max(((float)mTotalFace.x) * rightTopX - CommonUtils.dipToPixels(getContext(), 1.0f) - 1, 0),
					Math.max(((float)mTotalFace.y) * rightTopY - CommonUtils.dipToPixels(getContext(), 1.0f) - 1, 0),
					Math.min((float)(mTotalFace.x * rightTopX + mTotalFace.width * rightTopX  + CommonUtils.dipToPixels(getContext(), 1.0f) + 1), rightTopX),
					Math.min((float)(mTotalFace.y * rightTopY + mTotalFace.height * rightTopY  + CommonUtils.dipToPixels(getContext(), 1.0f) + 1), rightTopY));
			
			matrix.mapRect(mTotalFaceRect);
		} 
		
				
	}

	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	/**
	 * Only stores the bitmap; scaling to the view happens lazily in the next onDraw, where the
	 * view size is known.
	 */
	public void setMaskBitmap(Bitmap maskBitmap) {
		this.maskBitmap = maskBitmap;
		needDrawerMaskBitmap = true;
	}


	private RectF mSrc;// have to set: skew rect
	//skew
	private float[] mDstMargins;// have to set: skew margins
	/**
	 * When true, onDraw reads mSrc and mDstMargins, so both must be set before enabling.
	 */
	private boolean isSkew = false;

	public void setSrcRect(RectF src) {
		mSrc = src;
	}

	/**
	 * Eight values added to the view's corner coordinates in the order top-left, top-right,
	 * bottom-right, bottom-left, each as an x then y pair.
	 */
	public void setDstMargins(float[] margins) {
		mDstMargins = margins;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);  
		this.mWidth = w;
		this.mHeight = h;
	}

	public void enableSkewMode(boolean enable) {
		isSkew = enable;
	};

	/**
	 * Draws in three stages: an optional masked composite, then the normal image unless a mask is
	 * set (possibly under a perspective warp), then the face overlays on top. Whenever a mask
	 * bitmap exists the default ImageView drawing is skipped, so the composite is the only
	 * picture.
	 */
	@Override
	protected void onDraw(Canvas canvas) { 

		//maskBitmap := maskBitmap(Layer) + Photo(bitmapDrawable)
		if (maskBitmap != null && getDrawable() != null) {

			// A fresh view-sized ARGB layer is allocated on each frame to hold the composite.
			Bitmap tempBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);    
			Canvas tempCanvas =new Canvas(tempBitmap);

			BitmapDrawable drawable = (BitmapDrawable) getDrawable();
			Bitmap pictureBmp = drawable.getBitmap();

			if (needDrawerMaskBitmap) {

				Matrix fitMatrix = new Matrix();

				// The mask is scaled uniformly by the fit-center factor but stays anchored at the
				// top-left, since fitMatrix only scales.
				float scaleForFitCenter = ViewUtil.getScaleForFitCenter(getWidth(), getHeight(), maskBitmap.getWidth(), maskBitmap.getHeight());
				fitMatrix.postScale(scaleForFitCenter, scaleForFitCenter);
				maskBitmap = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight(), fitMatrix, true);

				needDrawerMaskBitmap = false;
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			tempCanvas.drawBitmap(maskBitmap, 0, 0, paint);
			// SRC_IN keeps the photo only where the mask layer already has alpha, so the mask
			// shape cuts out the photo drawn with the current image matrix.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			tempCanvas.drawBitmap(pictureBmp,getImageMatrix(), paint);

			paint.setXfermode(null);
			canvas.drawBitmap(tempBitmap, 0, 0, paint);
		}

		if (isSkew) {

			boolean defaultMargins = true;
			// All-zero margins mean no warp; the loop stops at the first nonzero value.
			for(float f : mDstMargins) {
				if (f != 0) {
					defaultMargins = false;
					break;
				}
			}

			if(defaultMargins) {
				if (maskBitmap == null) {
					super.onDraw(canvas);    
				}
			}
			else if (mWidth != -1 && mHeight != -1 && getDrawable() != null) {

				// The source quad is the mSrc corners and the target is the view's corners shifted
				// by the margins. Example: in a 400x300 view, margins {10,0,0,0,0,0,0,0} move only
				// the top-left target corner to 10,0, tilting the left edge.
				float[] src = new float[]{
						mSrc.left, mSrc.top,
						mSrc.right, mSrc.top,
						mSrc.right, mSrc.bottom,
						mSrc.left, mSrc.bottom
				};

				float[] dst = new float[] {
						0, 0,
						mWidth, 0,
						mWidth, mHeight,
						0, mHeight
				};

				float[] new_dst = new float[8];

				for(int i = 0; i < 8 ; ++ i) {
					new_dst[i] = dst[i] + mDstMargins[i];
				}          

				Matrix skewMat = new Matrix();
				// Maps the four source points exactly onto the four target points, giving a
				// perspective matrix.
				skewMat.setPolyToPoly(src, 0, new_dst, 0, 4);

				if (canvas.getMatrix() == null) {         
					canvas.setMatrix (skewMat);
				}
				else {
					// Concatenating keeps any transform already on the canvas, and the face
					// overlays drawn later are warped as well.
					canvas.concat(skewMat);
				}        

				if (maskBitmap == null) {
					super.onDraw(canvas);    
				}                   
			}
		}
		else {

			if (maskBitmap == null) {
				super.onDraw(canvas);
			}

		}

		// Debug overlay switched by a persisted preference; it draws the rectangles getFaceRect
		// computed earlier.
		if (PersistData.instance().getBoolean("ShowFaceRectOption", false)){
			if (mFaceRects != null && mFaceRects.size() > 0) {

				// Outline boxes are reset to yellow because drawing the total-face box leaves the
				// shared paint red.
				if (mFacePaint.getStyle() != Paint.Style.FILL) {
					mFacePaint.setColor(Color.YELLOW);
				}

				for (RectF rectF : mFaceRects) {
					canvas.drawRect(rectF, mFacePaint);
				}
			}

			// Empty or inverted boxes are not drawn.
			if (mTotalFaceRect != null && mTotalFaceRect.width() > 0 && mTotalFaceRect.height() > 0) {

				mFacePaint.setColor(Color.RED);
				canvas.drawRect(mTotalFaceRect, mFacePaint);
			}
		}

	}

	protected ImageChangedListener listener = null;
	protected ImageOnClickListener onClickListener = null;   
	/**
	 * Created once by flipBitmapH and reused for later flips.
	 */
	protected FlipAnimator flipAnimation;
	public void setImageChangeListener(ImageChangedListener l) {
		this.listener = l;
	}

	public void setImageOnClickListener(ImageOnClickListener l) {
		this.onClickListener = l;
	} 

	public ImageOnClickListener getImageOnClickListener() { 
		return this.onClickListener;
	} 

	/**
	 * Attaches a helper and shows its current meta. The drawable is rebuilt from originalDrawable
	 * only when the meta's filter differs from the one on screen, so repeated calls with the same
	 * filter keep the filtered drawable. The helper must be non-null because its meta is read at
	 * once.
	 */
	public void setInitialMaskHelper(MDPhotoEditHelper maskHelper) {

		resetFaceInfo();

		this.maskHelper = maskHelper;

		MDImageMeta meta = maskHelper.getCurrentMeta();

		if (meta.filterEffect != _filterEffect) {
			// Starting from the unfiltered drawable keeps gray or sepia from landing on top of an
			// earlier filter.
			setImageDrawable(originalDrawable);
		}
		setImageMatrix(maskHelper.getMatrix(meta));

		if (meta.filterEffect != _filterEffect) {
			if (meta.filterEffect == MDImageMeta.filterEffect_Gray) {
				setImageDrawable(MDPhotoEditHelper.grayBitmap(getResources(), (BitmapDrawable)getDrawable()));
			}
			else if (meta.filterEffect == MDImageMeta.filterEffect_Sepia) {
				setImageDrawable(MDPhotoEditHelper.sepiaBitmap(getResources(), (BitmapDrawable)getDrawable()));
			}


			// Recorded even for an effect with no branch here, such as color, which leaves the
			// original drawable showing.
			_filterEffect = meta.filterEffect; 
		}
	}

	/**
	 * Drops overlays so stale rectangles from a previous helper are not drawn.
	 */
	public void resetFaceInfo()	{

		mTotalFace = null;
		mTotalFaceRect = null;

		mFaceRects = null;
	}

	/**
	 * Like setInitialMaskHelper, but it always resets to the original drawable and reapplies the
	 * meta's filter. A null helper only clears overlays and detaches.
	 */
	public void setInitialMaskHelper_AlwaysApplyFilter(MDPhotoEditHelper maskHelper) {

		resetFaceInfo();

		this.maskHelper = maskHelper;
		if (maskHelper == null) {
			return;
		}

		MDImageMeta meta = maskHelper.getCurrentMeta();

		setImageDrawable(originalDrawable); 
		setImageMatrix(maskHelper.getMatrix(meta));

		if (meta.filterEffect == MDImageMeta.filterEffect_Gray) {
			setImageDrawable(MDPhotoEditHelper.grayBitmap(getResources(), (BitmapDrawable)getDrawable()));
		} 
		else if (meta.filterEffect == MDImageMeta.filterEffect_Sepia) {
			setImageDrawable(MDPhotoEditHelper.sepiaBitmap(getResources(), (BitmapDrawable)getDrawable()));
		}

		_filterEffect = meta.filterEffect;    
	}


	public MDPhotoEditHelper getMaskHelper() {
		return maskHelper;
	}

	/**
	 * Turns the helper a quarter turn counter-clockwise and clamps it so no blank area shows. It
	 * then animates there with the angle-deriving animateTo overload, passing positive as false.
	 */
	public void rotateCCW90() {
		if (maskHelper == null) {
			return;
		}
		maskHelper.rotateCCW90();
		maskHelper.applyNoBlankLimit();
		animateTo(maskHelper.getMatrix(maskHelper.getCurrentMeta()),false);
	}

	/**
	 * Filter currently on screen; compared with metas to skip redundant filtering.
	 */
	int _filterEffect = MDImageMeta.filterEffect_Color;

	/**
	 * Toggles the filter: color becomes gray, and any other effect becomes color. The result is
	 * rebuilt from originalDrawable and written back to the helper so its meta matches the screen.
	 */
	public void filterEffectBitmap() {
		if (maskHelper == null) {
			return;
		}
		MDImageMeta meta = maskHelper.getCurrentMeta();

		setImageDrawable(originalDrawable); 
		setImageMatrix(maskHelper.getMatrix(meta));

		BitmapDrawable oDr = (BitmapDrawable)getDrawable();
		BitmapDrawable nDr;
		int newEffect;
		if (_filterEffect == MDImageMeta.filterEffect_Color) { 
			newEffect = MDImageMeta.filterEffect_Gray;
			nDr = MDPhotoEditHelper.grayBitmap(getResources(), oDr);   
		}
		else { 
			newEffect = MDImageMeta.filterEffect_Color;
			nDr = MDPhotoEditHelper.colorBitmap(getResources(), oDr);   
		} 

		_filterEffect = newEffect;
		maskHelper.filterEffect(_filterEffect);
		setImageDrawable(nDr);
	}

	/**
	 * Returns to color; does nothing when color is already on.
	 */
	public void filterEffectOriginalBitmap() {
		if (_filterEffect == MDImageMeta.filterEffect_Color) {  
			return;
		}
		filterEffectBitmap();
	}

	/**
	 * Runs the toggle unless gray is already on, so from color this yields gray.
	 */
	public void filterEffectGrayBitmap() {
		if (_filterEffect == MDImageMeta.filterEffect_Gray) {
			return;
		}
		filterEffectBitmap(); 
	}

	/**
	 * Returns 0 without a helper; otherwise it passes on the helper's result.
	 */
	public float setPhotoFrame(boolean isBorder) 
	{

		if (maskHelper == null) {
			return 0.0f;
		}
		return maskHelper.setPhotoFrame(isBorder);    

	}

	public float toggleFrame() {

		if (maskHelper == null) {
			return 0.0f;
		}
		return maskHelper.toggleFrame();   
	}


	/**
	 * Flips the helper's state, clamps it, then plays a 500 ms card-flip animation that swaps in
	 * the new matrix at its midpoint. The end listener sets the final matrix again afterwards.
	 */
	public void flipBitmapH() {
		if (maskHelper == null) {
			return;
		}

		// Captured before the flip so the axis choice uses the orientation currently on screen.
		MDImageMeta beforeMeta = maskHelper.getRelativeMeta(); 

		maskHelper.flipBitmapH();

		maskHelper.applyNoBlankLimit();

		if (flipAnimation == null) {  
			flipAnimation = new FlipAnimator(); 
			flipAnimation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					setImageMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta())); 
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) { 
				}
			});
			flipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			flipAnimation.setDuration(500);  
		}

		flipAnimation.setMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta())); 

		float delta = 0.5f;
		// Rotation is in radians. Within 0.5 of 90° or 270° the flip turns around the X axis,
		// otherwise around Y. Example: rotate 1.6 is 0.03 from π/2, so X is chosen; rotate 0 gives
		// Y.
		if (Math.abs(beforeMeta.rotate - 90.0f / 180 * Math.PI) < delta || Math.abs(beforeMeta.rotate - 270.0f / 180 * Math.PI) < delta) {
			flipAnimation.setRotateXYZ(true, false, false); 
		}
		else {
			flipAnimation.setRotateXYZ(false, true, false); 
		}
		startAnimation(flipAnimation);    
	}
 
	public void enableGesture(boolean enable) {
		isGestureDetectorEnabled = enable;
	}

	/**
	 * Single-pointer events reach the listener only after this call; multi-pointer events can also
	 * arrive through dispatchTouchEvent.
	 */
	public void addTouchSupport() {
		setOnTouchListener(m_MulitPointTouchListener);
	}

	private boolean bParentForceInterceptTouchEvent = false;
	public void setParentForceInterceptTouchEvent(boolean bParentForceInterceptTouchEvent) {
		this.bParentForceInterceptTouchEvent = bParentForceInterceptTouchEvent;
	}


	/**
	 * Keeps parents such as scrolling containers from taking the gesture unless the force flag is
	 * set. When gestures are enabled, multi-pointer events go straight to the touch listener,
	 * bypassing normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		Log.d(this.toString(), event.toString());

		if (getParent() != null && !bParentForceInterceptTouchEvent) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (isGestureDetectorEnabled && event.getPointerCount() > 1) {
			return m_MulitPointTouchListener.onTouch(this, event);
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	/**
	 * Animates with the rotation sign positive.
	 */
	protected void animateTo(Matrix endMatrix) {

		animateTo(endMatrix, true); 
	}

	/**
	 * Animates from the current image matrix to endMatrix over 300 ms with ease-in-out. It
	 * interpolates the shift of the view center, a uniform scale and a fixed extra rotation of
	 * offsetAngle degrees, where -1 means none. After the last frame the exact endMatrix is set,
	 * and the listener, if any, gets onAnimationEnd with a null animation.
	 */
	private void animateTo(Matrix endMatrix,boolean positive,Animation.AnimationListener animationListener,int offsetAngle){
		final Matrix startMatrix = new Matrix(getImageMatrix());  
		final int w = getWidth(), h = getHeight(); 
		final PointF center = new PointF(w / 2f, h / 2f);


		Matrix matrix0 = new Matrix();
		Matrix matrix1 = new Matrix(endMatrix);
		startMatrix.invert(matrix0);

		// matrix1 becomes endMatrix after the inverse of the start: the relative transform that
		// takes what is on screen now to where it should end.
		matrix1.preConcat(matrix0);

		float[] dst = {0f, 0f, 1f, 0f, 0f, 1f};
		float[] mapPoint = new float[6];
		matrix1.mapPoints(mapPoint, dst);
		// Scale is the length of the mapped unit x vector. Example: going from zoom 1 to zoom 2
		// yields 2, and at eased progress 0.5 a frame scales by 1.5.
		final float scale = (float) (Math.sqrt((mapPoint[2] - mapPoint[0]) * (mapPoint[2] - mapPoint[0]) + (mapPoint[3] - mapPoint[1]) * (mapPoint[3] - mapPoint[1])) / Math.sqrt((dst[2] - dst[0]) * (dst[2] - dst[0]) + (dst[3] - dst[1]) * (dst[3] - dst[1])));
		final float rotate = offsetAngle == -1 ? 0 : offsetAngle;

		float[] center1 = {center.x,center.y};
		matrix1.mapPoints(center1);

		// The offset is how far the relative transform moves the view center; it is the
		// translation to interpolate.
		final float offX = center1[0] - center.x,
				offY = center1[1] - center.y;

		final Interpolator interpolator  = new AccelerateDecelerateInterpolator();
		final float duration = 300;
		final long startTime = System.currentTimeMillis();

		inMovingAnimation = true;

		post(new Runnable() {
			@Override
			public void run() {
				// Progress comes from wall-clock time and is capped at 1 so the final frame lands
				// exactly.
				float f = Math.min((System.currentTimeMillis() - startTime) / duration, 1);
				float f0 = interpolator.getInterpolation(f);
				float x = offX * f0, y = offY * f0;

				Matrix matrix = new Matrix();
				matrix.postTranslate(x, y);
				// Scale and rotation pivot on the center after this frame's translation, so the
				// center slides while the image zooms around it.
				matrix.postScale((scale - 1) * f0 + 1, (scale - 1) * f0 + 1, center.x + x, center.y + y);

				if (rotate != 0)
					matrix.postRotate( rotate * f0,  center.x + x, center.y + y); 

				// Each frame's delta is applied to the fixed start matrix, not to the previous
				// frame, so steps do not build up error.
				matrix.preConcat(startMatrix); 
				if (f < 1) { 
					setImageMatrix(matrix);
					// Reposts itself on the UI thread until progress reaches 1.
					post(this);   
				} else {
					setImageMatrix(endMatrix);
					invalidate(); 
					inMovingAnimation = false;
				}
				float[] ff = {0,0};
				matrix.mapPoints(ff);
				Log.d("adjust-top", ff[0] + "," + ff[1]);
				if(!inMovingAnimation && (animationListener!= null) ) {
					animationListener.onAnimationEnd(null);
				}
			} 
		});  
	}

	/**
	 * Variant that derives the rotation from the relative transform instead of taking it as an
	 * argument.
	 */
	private void animateTo(Matrix endMatrix,boolean positive) {
		final Matrix startMatrix = new Matrix(getImageMatrix());

		final int w = getWidth(), h = getHeight();
		final PointF center = new PointF(w / 2f, h / 2f);

		Matrix matrix0 = new Matrix();
		Matrix matrix1 = new Matrix(endMatrix);

		startMatrix.invert(matrix0);

		matrix1.preConcat(matrix0);

		float[] dst = {0f, 0f, 1f, 0f, 0f, 1f};
		float[] mapPoint = new float[6];
		matrix1.mapPoints(mapPoint, dst);

		final float scale = (float) (Math.sqrt((mapPoint[2] - mapPoint[0]) * (mapPoint[2] - mapPoint[0]) + (mapPoint[3] - mapPoint[1]) * (mapPoint[3] - mapPoint[1])) / Math.sqrt((dst[2] - dst[0]) * (dst[2] - dst[0]) + (dst[3] - dst[1]) * (dst[3] - dst[1])));
		final float rotate;
		float dx = mapPoint[2] - mapPoint[0];
		// cosine of the rotation angle, clamped to 1
		double cos = dx / Math.sqrt((mapPoint[2] - mapPoint[0]) * (mapPoint[2] - mapPoint[0]) + (mapPoint[3] - mapPoint[1]) * (mapPoint[3] - mapPoint[1]));
		// The negated test also catches NaN, which a zero-length mapped vector produces, and turns
		// it into a zero angle; acos of a value above 1 would also give NaN.
		if (!(cos < 1)) {
			cos = 1;
		}
		// acos gives only 0 to 180 degrees and no sign, so positive chooses the direction.
		// Example: a mapped vector of 0,1 gives cos 0 and 90 degrees.
		rotate = (float) (Math.acos(cos) / Math.PI * 180);

		float rotated = positive ? rotate : -rotate;

		float[] center1 = {center.x,center.y};
		matrix1.mapPoints(center1);

		final float offX = center1[0] - center.x,
				offY = center1[1] - center.y;

		final Interpolator interpolator  = new AccelerateDecelerateInterpolator();
		final float duration = 300;
		final long startTime = System.currentTimeMillis();

		inMovingAnimation = true;

		post(new Runnable() {
			@Override
			public void run() {
				float f = Math.min((System.currentTimeMillis() - startTime) / duration, 1);
				float f0 = interpolator.getInterpolation(f);
				float x = offX * f0, y = offY * f0; 

				Matrix matrix = new Matrix();
				matrix.postTranslate(x, y);
				matrix.postScale((scale - 1) * f0 + 1, (scale - 1) * f0 + 1, center.x + x, center.y + y);
				matrix.postRotate(rotated * f0, center.x + x, center.y + y);

				matrix.preConcat(startMatrix);

				if (f < 1) {
					setImageMatrix(matrix);
					post(this);
				} else {
					setImageMatrix(endMatrix); 
					inMovingAnimation = false;
				}
				float[] ff = {0,0};
				matrix.mapPoints(ff);
				Log.d("adjust-top", ff[0] + "," + ff[1]);
				Log.d("adjust", x + "," + y);
			} 
		});  
	}

	/**
	 * Exceptions thrown by the superclass handling are printed, and the event is reported as not
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Caps zoom at three times the origin zoom, pivoting on the view center, unless the helper is
	 * detecting mouths. Example: origin 0.5 and current 2.0 give a ratio of 4, so the factor 0.5 ×
	 * 3 / 2.0 = 0.75 brings zoom to 1.5. Requires a helper.
	 */
	private void applyZoomLimit () {

		if(maskHelper.isMouthDetecting() )
			return;
		MDImageMeta originMeta = maskHelper.getOriginMeta();
		MDImageMeta curMeta = maskHelper.getCurrentMeta();
		float scale = curMeta.zoom / originMeta.zoom;
		float w = getWidth() / 2f, h = getHeight() / 2f;
		if (scale < cFirstZXoomBasedMaxZoom) {
			return;
		}
		maskHelper.zoom(new PointF(w, h), originMeta.zoom * cFirstZXoomBasedMaxZoom / curMeta.zoom);
		// Zooming can expose blank space, so the no-blank clamp runs again.
		maskHelper.applyNoBlankLimit();
	}




	/**
	 * Touch state machine. Down captures the helper's matrix, and moves choose among drag, zoom
	 * and rotate and update the helper (rotation stays on screen only). Up, or a two-finger
	 * pointer-up, clamps the helper, snaps rotation to quarter turns and animates to the helper's
	 * matrix.
	 */
	public class MulitPointTouchListener implements OnTouchListener {
		protected static final int NONE = 0, DRAG = 1, ZOOM = 2, ROTATE = 3;
		/**
		 * Masked action of the previous handled event; POINTER_UP here makes the next move or up
		 * resync lastPoint instead of jumping.
		 */
		int lastEvent;
		/**
		 * Working matrix pushed to the view at the end of onTouch for down, move and cancel.
		 */
		protected Matrix matrix = new Matrix();
		protected int mode = NONE;
		protected PointF lastPoint = new PointF(), midPoint = new PointF();
		protected float lastDist = 1f;
		boolean bRotate = false;
	
		/**
		 * Finger distance when the second finger landed; zero means not yet captured. It is reset
		 * on cancel, up and two-finger pointer-up.
		 */
		private float initDistance = 0.0f;
		/**
		 * Once the spread has changed enough, the gesture stays a zoom even if rotation later
		 * passes its threshold.
		 */
		private boolean isEnsuredZoom = false;
		private boolean isMoved() {

			return (Math.abs(mDownInScreenX  - mCurrentInScreenX) > mTouchSlop || Math.abs(mDownInScreenY - mCurrentInScreenY) > mTouchSlop) ;
		}

		/**
		 * At down this shares the lastPoint PointF, so it follows in-place updates of that object
		 * until a move branch gives lastPoint a new PointF.
		 */
		private PointF _previousDown = null;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Not consumed without a helper, so other handlers may take the event.
			if (maskHelper == null) {
				setLastPoint(lastPoint,event);
				return false ;
			}

			if (inMovingAnimation) {
				setLastPoint(lastPoint,event);
				return true;
			}

			// The detector sees every event, so mRotationDegrees builds up across the gesture.
			if (isGestureDetectorEnabled) { 
				mRotateDetector.onTouchEvent(event);
			}

			mCurrentInScreenX = (int) event.getRawX();
			mCurrentInScreenY = (int) event.getRawY();

			ImageTouchView view = ((ImageTouchView) v);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN: {
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());

					mDownInScreenX = (int) event.getRawX();
					mDownInScreenY = (int) event.getRawY();

					matrix.set(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
					lastPoint.set(event.getX(), event.getY());

					if (event.getPointerCount() > 1) {
						setMode(DRAG);
					}

					_firstDownTime = event.getEventTime(); 
					Log.d(TAG,"firstTime"+_firstDownTime);
					_previousDown = lastPoint;
					break;
				}

				// Captures the starting spread only for the first second finger, then sets NONE so
				// the next move decides between zoom and rotate.
				case MotionEvent.ACTION_POINTER_DOWN: {
					if (event.getPointerCount() == 2 && initDistance == 0.f) {
						initDistance = spacing(event);
					}
					setLastDist(event);
					setMode(NONE);
					break;
				}

				case MotionEvent.ACTION_MOVE: {

					float distance = spacing(event);

					// One finger past the slop since down starts a drag. With several fingers, a
					// spread change from lastDist beyond the slop starts a zoom unless rotation is
					// already active.
					if (isMoved() && event.getPointerCount() == 1) {
						setMode(DRAG);	 
					} else {
						if (mode != ROTATE && event.getPointerCount() > 1
								&& Math.abs(lastDist - distance) > mTouchSlop) {
							enterZoomMode(event);
						}
					}

					// Zoom is confirmed once the spread differs from its start by 1.5 slop, e.g.
					// 24 px for a slop of 16.
					if (mode == ZOOM && Math.abs(initDistance - distance) > mTouchSlop * 1.5f) {
						isEnsuredZoom = true;
					}

					// More than 5 degrees of rotation with several fingers switches to rotate,
					// unless a confirmed zoom is in progress.
					if (event.getPointerCount() > 1
							&& Math.abs(mRotationDegrees) > 5.f) {
						if (!(isEnsuredZoom && mode == ZOOM)) {
							isEnsuredZoom = false;
							enterRotateMode();
						}
					}

					if (mode == DRAG) {
						// The first move after a finger lifts only resyncs the reference point,
						// avoiding a jump from the lifted finger's old position.
						if (lastEvent == MotionEvent.ACTION_POINTER_UP) {
							lastEvent = MotionEvent.ACTION_UP;
							setLastPoint(lastPoint, event);
							Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
							return true;
						}
						Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = " + event.getPointerCount());

						// Drag moves the helper by the finger's change since the last event, then
						// reads back its matrix.
						maskHelper.offset(event.getX() - lastPoint.x, event.getY() - lastPoint.y);

						matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());  
						lastPoint = new PointF(event.getX(), event.getY());
					} else if (mode == ZOOM) {
						Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = " + event.getPointerCount());

						float newDist = spacing(event);
						// Tiny spreads are skipped to avoid huge ratios. Example: lastDist 200 and
						// newDist 220 zoom by 1.1 around the previous midpoint.
						if (newDist > 10f) {
							float scale = newDist / lastDist;
							maskHelper.zoom(new PointF(midPoint.x, midPoint.y), scale);
							// The pivot then moves to the current midpoint, so the next step zooms
							// where the fingers are now.
							setMidPoint(midPoint, event); 
							matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
							lastDist = newDist;
						}
					} else if (mode == ROTATE) {
						setMidPoint(midPoint, event);
						matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
						lastPoint = new PointF(event.getX(), event.getY());

						float w = getWidth() / 2f, h = getHeight() / 2f;
						// Rotation is shown about the view center on the view matrix only; the
						// helper changes when the fingers lift.
						matrix.postRotate(mRotationDegrees, w, h);
						view.setImageMatrix(matrix);
					} else if (mode == NONE) {
						matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
						lastPoint = new PointF(event.getX(), event.getY());
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					// Cancel clears zoom tracking; the working matrix is still applied below.
					resetZoomInitState();
					break;
				}
				case MotionEvent.ACTION_UP: {

					resetZoomInitState();
					// An up right after a pointer-up only resyncs and ends, with no clamping and
					// no click checks.
					if (lastEvent == MotionEvent.ACTION_POINTER_UP) {
						lastEvent = MotionEvent.ACTION_UP;
						setLastPoint(lastPoint, event);
						return true;
					}
					Matrix oldMatrix = view.getImageMatrix();
					if (maskHelper.getCurrentMeta() != null) {
						maskHelper.applyNoBlankLimit();
					}
					Matrix endMatrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());


					// Animates only when the clamp changed the matrix.
					if (!endMatrix.equals(oldMatrix)) {
						animateTo(endMatrix, true);
					}

					setMode(NONE);
					if (onClickListener != null) {
						// lastEvent holds masked actions, so NONE (0) matches a preceding
						// ACTION_DOWN and ZOOM (2) a preceding ACTION_MOVE; the second case also
						// needs isSingleClick.
						switch( lastEvent) {

							case NONE:
								Log.d(TAG, "onClick");
								onClickListener.onClick(v); 
								break;

							case ZOOM:
								if (isSingleClick())
								{
									Log.d(TAG, "onClick");
									onClickListener.onClick(v);
								}
								break;
						}
					}
					// continues with the pointer-up handling
				}
				// Reached from a real pointer-up or by falling through from up. With any pointer
				// count other than two, only lastPoint is updated, and a change is reported unless
				// the touch counts as a single click.
				case MotionEvent.ACTION_POINTER_UP: {

					if (event.getPointerCount() != 2) {
						setLastPoint(lastPoint, event);
						if (!isSingleClick() && listener != null) {
							listener.imageChanged(v);
						}
						return true;
					}

					resetZoomInitState();
					int lastMode = mode;
					setMode(NONE);
					Matrix oldMatrix = view.getImageMatrix();
					int rotateAngle;
					boolean fix;
					// A rotate gesture is snapped. The helper turns by whole quarter turns
					// counter-clockwise, and rotateAngle becomes the turn still needed from the
					// on-screen angle to the snapped one.
					if (lastMode == ROTATE) {
						fix = true;
						// Maps the built-up angle into -359 to 0. Example: 30 gives (30 - 360) %
						// 360 = -330, and -30 gives -30.
						rotateAngle = ((int) mRotationDegrees % 360 - 360) % 360;
						// Each bucket snaps to the nearest quarter turn, except near the first
						// quarter turn, where the split is at -50 instead of -45. Example: -70
						// turns the helper once and leaves 20, negated to -20; -30 leaves 30; 30,
						// via -330, gives -30.
						if (rotateAngle > -50 && rotateAngle <= 0) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> -45");
							rotateAngle = -rotateAngle;
						} else if ( rotateAngle  > -360 && rotateAngle <= -315) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> --360 -315");
							rotateAngle += 360;
							rotateAngle = -rotateAngle;
							fix= false;
						} else if ( rotateAngle  > -90 && rotateAngle <= -50) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> --90 -50");
							maskHelper.rotateCCW90();
							rotateAngle += 90;
							rotateAngle = -rotateAngle;
							fix= false;
						} else if ( rotateAngle  > -135 && rotateAngle <= -90) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---135 -50");
							maskHelper.rotateCCW90();
							rotateAngle += 90;
							rotateAngle = -rotateAngle;
						} else if ( rotateAngle  > -180 && rotateAngle <= -135) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---180 -135");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							rotateAngle += 180;
							rotateAngle = -rotateAngle;
							fix= false;
						} else if ( rotateAngle  > -225 && rotateAngle <= -180) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---225 -180");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							rotateAngle += 180;
							rotateAngle = -rotateAngle;
						} else if ( rotateAngle  > -270 && rotateAngle <= -225) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---270 -225");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							rotateAngle += 270;
							rotateAngle = -rotateAngle;
						} else if ( rotateAngle  > -315 && rotateAngle <= -270) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---315 -270");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							rotateAngle += 270;
							rotateAngle = -rotateAngle;
						}
					} else {
						fix = true;
						rotateAngle = 0;
					}

					Log.d(TAG, "ACTION_POINTER_UP - rotate after--->>> " + rotateAngle);

					// Blank space and zoom are clamped before the end matrix is read, so the
					// animation lands on the clamped state.
					maskHelper.applyNoBlankLimit();
					applyZoomLimit();

					Matrix endMatrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

					// The built-up rotation is cleared for the next gesture.
					mRotationDegrees = 0.0f;   
					if (!endMatrix.equals(oldMatrix)) {
						animateTo(endMatrix, fix, null, rotateAngle);
					}

					bRotate = false;

					// Stored so the next move or up resyncs to the remaining finger.
					lastEvent = event.getAction() & MotionEvent.ACTION_MASK;
					setLastPoint(lastPoint, event);

					if (listener != null) {
						listener.imageChanged(v);
					}
					return true;
				}
			}

			// Applies the working matrix; in rotate mode it was already set with the on-screen
			// rotation.
			view.setImageMatrix(matrix); 

			lastEvent = event.getAction() & MotionEvent.ACTION_MASK;


			setLastPoint(lastPoint,event);

			return true;
		}



		/**
		 * True when the touch ended within 200 ms of down and lastPoint lies within 80 px of the
		 * down point.
		 */
		private boolean isSingleClick()
		{
			boolean isSingle = false;

			long sp = SystemClock.uptimeMillis() - _firstDownTime;
			Log.d(TAG,"SpendTime--" + sp);
			if (sp <= 200)
			{
				float dx = _previousDown.x - lastPoint.x;
				float dy = _previousDown.y - lastPoint.y;
				float dis = (float)Math.sqrt(dx * dx + dy * dy);
				if (dis <= 80)
				{
					isSingle = true;
				}
			}
			return isSingle;

		}

		private void setLastPoint(PointF lastPoint,MotionEvent event) {
			lastPoint.set(event.getX(), event.getY());
		}

		/**
		 * Returns 1 with fewer than two pointers, so ratios and comparisons stay finite.
		 */
		protected float spacing(MotionEvent event) {
			if (event.getPointerCount() < 2)
				return 1f;
			else {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return (float) Math.sqrt(x * x + y * y);
			}
		}

		protected void setMidPoint(PointF point, MotionEvent event) {
			if (event.getPointerCount() < 2) {
				// With one pointer, the stored point is half that pointer's coordinates.
				point.set(event.getX(0) / 2, event.getY(0) / 2);
			}
			else {
				point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			}
		}

		/**
		 * Computes the same midpoint as setMidPoint.
		 */
		protected void midPoint(PointF point, MotionEvent event) {
			if (event.getPointerCount() < 2) {
				point.set(event.getX(0) / 2, event.getY(0) / 2);
				return;
			}
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		private void setLastDist(MotionEvent event) {
			lastDist = spacing(event);
			// The midpoint is refreshed only for spreads above 10 px, matching the zoom step
			// threshold.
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
		 * Every mode change tells the gesture listener whether a gesture is active, meaning any
		 * mode but NONE.
		 */
		protected void setMode(int mode) {
			this.mode = mode;

			if (mGestureListener != null) {
				mGestureListener.onImageGestureChanged(mode != NONE);
			}
		}
		
		private void resetZoomInitState() {
			isEnsuredZoom = false;
			initDistance = 0.f;
		}
	}

	/**
	 * Adds the negated per-event rotation delta to mRotationDegrees; the total is cleared only on
	 * a two-finger pointer-up.
	 */
	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	/**
	 * Any mode other than NORMAL_MODE gets a transparent background; NORMAL_MODE leaves the
	 * background as is.
	 */
	public void setCustomPhotoViewMode(CustomPhotoView.Mode viewMode) {
		this.viewMode = viewMode;
		switch (this.viewMode) {
			case NORMAL_MODE:
				break;
			default:
				setBackgroundColor(Color.TRANSPARENT);
				break;
		}
	}


	/**
	 * Lets outside code report a change to the same listener the touch handler notifies.
	 */
	public void onImageChanged() {
		if (listener != null) {
			listener.imageChanged(this);
		}
	}

	public interface ImageChangedListener {
		void imageChanged(View view);
	}

	public interface ImageOnClickListener {
		void onClick(View view);
	}

	public interface ImageGestureListener {
		void onImageGestureChanged(boolean b);
	}  

	/**
	 * Card-flip view animation. It turns from 0 to 90 degrees, jumps to -90 and returns to 0,
	 * swapping the image matrix at the jump while the image is edge-on. fillAfter keeps the final
	 * transform.
	 */
	public class FlipAnimator extends Animation { 
		private Camera camera;  
		private float centerX;
		private float centerY; 
		private boolean mIsRotationXEnabled = false;
		private boolean mIsRotationYEnabled = true;
		private boolean mIsRotationZEnabled = false;
		private Matrix mMatrix;
		private boolean mIsRotationReversed = false;

		public FlipAnimator() {
			setFillAfter(true);
		}
		public void setMatrix(Matrix mat) { 
			mMatrix = mat;
			// Cleared so each run swaps the matrix once.
			visibilitySwapped = false;
		}
		public void setRotateXYZ(boolean x, boolean y, boolean z) {
			mIsRotationXEnabled = x;
			mIsRotationYEnabled = y;
			mIsRotationZEnabled = z; 
		}

		public void setRotationReversed(boolean reversed) { 
			mIsRotationReversed = reversed;
		}

		private boolean visibilitySwapped;

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);  
			// The camera and pivot are set here because the size is known only when the animation
			// is initialized.
			camera = new Camera();
			this.centerX = width / 2.0f;
			this.centerY = height / 2.0f;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t){
			final double radians = Math.PI * interpolatedTime;
			// The angle runs from 0 to 180 with time; e.g. it is 45 at 0.25 and 135 at 0.75, which
			// the shift below turns into -45.
			float degrees = (float) (180.0 * radians / Math.PI);
			if (mIsRotationReversed) {
				degrees = -degrees;
			}

			// second half of the animation shows the flipped side
			if (interpolatedTime >= 0.5f) {
				if (mIsRotationReversed) {
					degrees += 180f;
				} else {
					degrees -= 180f;
				}

				// switch to the flipped matrix once
				if (!visibilitySwapped) {
					setImageMatrix(mMatrix);
					visibilitySwapped = true;
				}
			}

			// apply the transformation
			final Matrix matrix = t.getMatrix();
			camera.save();
			// Pushes the image away along z, peaking at 150 mid-animation and reaching about 106
			// at time 0.25.
			camera.translate(0.0f, 0.0f, (float) (150.0 * Math.sin(radians)));
			camera.rotateX(mIsRotationXEnabled ? degrees: 0.0f);
			camera.rotateY(mIsRotationYEnabled ? degrees: 0.0f);
			camera.rotateZ(mIsRotationZEnabled ? degrees: 0.0f);
			camera.getMatrix(matrix);
			camera.restore(); 

			// The pre and post translations make the camera rotation pivot on the view center
			// instead of the top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}


}
