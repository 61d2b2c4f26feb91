/*
 * Shows and edits one photo inside a calendar page slot. Touch drags, pinch-zooms and twists the
 * photo, a double tap toggles zoom, and public calls rotate, flip and switch it between color and
 * gray. The geometry lives in a CALPhotoEditHelper (maskHelper): each edit changes the helper's
 * current meta, then the view reads back getMatrix(getCurrentMeta()) and shows it as the image
 * matrix. When the settled matrix differs from the one on screen, the view animates to it. Events
 * flow from dispatchTouchEvent into MulitPointTouchListener.onTouch, which feeds both gesture
 * detectors and tracks a NONE/DRAG/ZOOM/ROTATE mode. Non-animating matrix changes are reported to
 * a PhotoEditListener as a delta. onDraw can warp the image with a four-corner perspective map,
 * and it overlays face rectangles when a persisted option is on.
 */
package com.zalrolix.calendar.workflow.pages.edit;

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
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase.ImageMeta;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALCanvasWrapper;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.workflow.pages.edit.gesture.CALRotateGestureDetector;
import com.zalrolix.fplib.mode.WDFace;

import java.util.List;

/**
 * filterEffectBitmap and on2Tpas use maskHelper directly, so callers install a helper
 * (setInitialMaskHelper or animationToMaskHelper) before calling them.
 */
public class CALImageTouchView extends AppCompatImageView {
	private static final String TAG = "CALImageTouchView";
	protected CALPhotoEditHelper maskHelper;
	/**
	 * True while animateTo's frame loop or an animator from getAnimatorToMaskHelper is running;
	 * onTouch consumes events without editing while it is set.
	 */
	protected boolean inMovingAnimation = false;

	// original bitmap before any filtering effect.
	private BitmapDrawable originalDrawable = null;
	private GestureDetector detector;
	private CALRotateGestureDetector mRotateDetector;
	/**
	 * Gates both the GestureDetector and the rotate detector. While false, mRotationDegrees never
	 * changes, so ROTATE mode cannot be entered.
	 */
	private boolean isGestureDetectorEnabled = false;
	/**
	 * Running twist angle from the rotate detector, with each delta negated. It is reset to zero
	 * on the two-finger ACTION_POINTER_UP.
	 */
	private float mRotationDegrees = 0.f;
	private final MulitPointTouchListener m_MulitPointTouchListener = new MulitPointTouchListener();
	private CALPage m_WDPage = null;
	/**
	 * Scaled slop in pixels. It decides when a finger counts as moved and also how much pinch
	 * spacing must change before ZOOM starts.
	 */
	private int mTouchSlop = 0;
	/**
	 * Raw screen coordinates at ACTION_DOWN; isMoved compares them with the latest raw position.
	 */
	private int mDownInScreenX;
	private int mDownInScreenY;
	private int mCurrentInScreenX;
	private int mCurrentInScreenY;
	private String mSlotName = null;
	private IChangeCoverModeListener m_IChangeCoverModeListener = null;

	protected ImageChangedListener listener = null;
	protected ImageGestureListener mGestureListener = null;
	private OnImageTappedListener onImageTappedListener = null;
	private PhotoEditListener mPhotoEditListener;
	private List<RectF> mFaceRects = null;
	private WDFace mTotalFace = null;
	private RectF mTotalFaceRect = null;
	private CALPhoto photo;
	private CALPhotoSlot photoSlot;

	private Paint mFacePaint;

	// color by default.
	private int _filterEffect = ImageMeta.filterEffect_Color;

	private FlipAnimator flipAnimation;

	/**
	 * When true, touches go through normal view dispatch only and the parent is not asked to hold
	 * off interception.
	 */
	private boolean bParentForceInterceptTouchEvent = false;
	private boolean bTouchSupported = false;

	/**
	 * Zoom ratio relative to the origin meta. applyZoomLimit caps at it, and a double tap jumps to
	 * it.
	 */
	private final static float cFirstZXoomBasedMaxZoom = 3.f;

	private CALCanvasWrapper mCanvasWrapper = new CALCanvasWrapper();

	private RectF mSrc;
	private float[] mDstMargins;
	/**
	 * When true, the curl drawing renders into mCanvasWrapper's canvas and then copies that onto
	 * the view canvas; onSizeChanged sizes the wrapper.
	 */
	private boolean mIsNeedCanvasWrapper = false;

	private static Paint mPaint;
	private boolean mIsCurlEffectEnabled = false;

	/**
	 * Stays -1 until onSizeChanged runs; the curl branch of onDraw skips drawing while either is
	 * -1.
	 */
	private int mWidth = -1;
	private int mHeight = -1;

	public CALImageTouchView(Context context) {
		super(context);
		load(context);
		initGestureDetectors(context);
	}

	public CALImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load(context);
		initGestureDetectors(context);
	}

	public CALImageTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		load(context);
		initGestureDetectors(context);
	}

	public void setSlotName(String name) {
		mSlotName = name;
	}

	public void setChangeCoverModeListener(IChangeCoverModeListener changeCoverModeListener) {
		m_IChangeCoverModeListener = changeCoverModeListener;
	}

	public void setPhotoEditListener(PhotoEditListener l) {
		mPhotoEditListener = l;
	}

	/**
	 * Besides the detectors, prepares the face overlay paint: a 1dp yellow stroke that getFaceRect
	 * may later switch to a fill.
	 */
	private void initGestureDetectors(Context context) {
		detector = new GestureDetector(context, new MyGestureListener());
		mRotateDetector = new CALRotateGestureDetector(context, new RotateListener());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFacePaint.setStyle(Paint.Style.STROKE);
		mFacePaint.setColor(Color.YELLOW);
		mFacePaint.setStrokeWidth(CommonUtils.dipToPixels(AppInfo.getApplication(), 1.f));
	}

	/**
	 * ImageView.setImageBitmap wraps the bitmap in a BitmapDrawable, so the cast holds. Filtering
	 * always restarts from this unfiltered copy.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);

		// keep the unfiltered drawable for later filtering.
		originalDrawable = (BitmapDrawable) getDrawable();
	}

	public void setPhoto(CALPhoto photo) {
		this.photo = photo;
	}

	public void setPhotoSlot(CALPhotoSlot slot) {
		this.photoSlot = slot;
	}

	public CALPhoto getPhoto() {
		return photo;
	}

	public CALPhotoSlot getPhotoSlot() {
		return photoSlot;
	}

	public void setImageChangeListener(ImageChangedListener listener) {
		this.listener = listener;
	}

	public ImageChangedListener getImageChangeListener() {
		return this.listener;
	}

	public void setOnImageTappedListener(OnImageTappedListener listener) {
		this.onImageTappedListener = listener;
	}

	public OnImageTappedListener getOnImageTappedListener() {
		return this.onImageTappedListener;
	}

	public void setTouchListener(ImageGestureListener listener) {
		this.mGestureListener = listener;
	}

	public void removeMaskHelper() {
		this.maskHelper = null;
	}

	/**
	 * Leaves maskHelper and the shown drawable alone. Because originalDrawable is nulled, call
	 * setImageBitmap again before setInitialMaskHelper or filterEffectBitmap reinstall it.
	 */
	public void resetPhotoInfo() {
		photo = null;
		mTotalFace = null;
		mFaceRects = null;
		mTotalFaceRect = null;
		originalDrawable = null;
	}

	/**
	 * Restores the unfiltered drawable, applies the helper's matrix, re-applies gray if the meta
	 * asks for it, then records the effect. Recording it lets the next filterEffectBitmap toggle
	 * from the right state. A null helper only clears the field.
	 */
	public void setInitialMaskHelper(CALPhotoEditHelper helper) {
		this.maskHelper = helper;
		if (helper == null) {
			return;
		}
		ImageMeta meta = helper.getCurrentMeta();
		setImageDrawable(originalDrawable);
		// Goes through setImageMatrix(Matrix), so a PhotoEditListener is told of the change.
		setImageMatrix(this.maskHelper.getMatrix(meta));
		if (meta.filterEffect == ImageMeta.filterEffect_Gray) {
			setImageDrawable(CALPhotoEditHelper.grayBitmap(getResources(), (BitmapDrawable) getDrawable()));
		}
		_filterEffect = meta.filterEffect;
	}

	/**
	 * Refreshes the cached face rects on every call. For committed local changes it reports delta
	 * = matrix × current⁻¹, so delta applied after the old matrix yields the new one. For example,
	 * current translate(10,0) and new translate(30,0) give delta translate(20,0). Animation frames
	 * and changes mirrored from another view are not reported.
	 */
	public void setImageMatrix(Matrix matrix, boolean isAnimating, boolean isFromSyncView) {
		getFaceRect();
		if (!isAnimating && !isFromSyncView && mPhotoEditListener != null) {
			// report the change relative to the current matrix.
			Matrix current = new Matrix(getImageMatrix());
			Matrix inverse = new Matrix();
			Matrix delta = new Matrix(matrix);
			current.invert(inverse);
			delta.preConcat(inverse);
			mPhotoEditListener.onPhotoEdited(mSlotName, delta, maskHelper.getRelativeMeta());
		}
		super.setImageMatrix(matrix);
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		setImageMatrix(matrix, false, false);
	}

	/**
	 * Has the helper compute face rects for the photo, caches them and the overall rect, and picks
	 * the paint. A known eye position gives a stroke (yellow when faces exist). Eye-center markers
	 * -1 and -2 instead give a yellow or red fill.
	 */
	private void getFaceRect() {
		if (photo == null || getMaskHelper() == null || getMaskHelper().getBitmap() == null) {
			return;
		}
		getMaskHelper().initFaceRect(photo);
		mFaceRects = getMaskHelper().getFaceRects();
		mTotalFaceRect = getMaskHelper().getTotalFaceRect();
		if (photo.getmEyeCenter() != null && photo.hasEyePosition()) {
			mFacePaint.setStyle(Paint.Style.STROKE);
			if (photo.getFaces() != null && photo.getFaces().size() > 0) {
				// make sure has face
				mFacePaint.setColor(Color.YELLOW);
			}
		} else if (photo.getmEyeCenter() != null) {
			PointF eyeCenter = photo.getmEyeCenter();
			if (eyeCenter.x == -1.f || eyeCenter.y == -1.f) {
				mFacePaint.setColor(Color.YELLOW);
				mFacePaint.setStyle(Paint.Style.FILL);
			} else if (eyeCenter.x == -2.f || eyeCenter.y == -2.f) {
				mFacePaint.setColor(Color.RED);
				mFacePaint.setStyle(Paint.Style.FILL);
			}
		}
	}

	public List<RectF> getFaceRects() {
		return mFaceRects;
	}

	public RectF getTotalFaceRect() {
		return mTotalFaceRect;
	}

	/**
	 * When curl is enabled, the image is drawn only when size, drawable, mSrc and mDstMargins are
	 * all present; otherwise only the face overlay below is drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsCurlEffectEnabled) {
			if (mWidth != -1 && mHeight != -1 && getDrawable() != null && mSrc != null && mDstMargins != null) {
				// view corners moved by the configured margins.
				float[] dst = { 0.f + mDstMargins[0], 0.f + mDstMargins[1], mWidth + mDstMargins[2],
				        0.f + mDstMargins[3], mWidth + mDstMargins[4], mHeight + mDstMargins[5],
				        0.f + mDstMargins[6], mHeight + mDstMargins[7] };
				if (mIsNeedCanvasWrapper && mCanvasWrapper.isValid()) {
					Matrix m = new Matrix();
					// setPolyToPoly with four points builds the perspective transform taking
					// mSrc's corners onto dst.
					m.setPolyToPoly(new float[] { mSrc.left, mSrc.top, mSrc.right, mSrc.top, mSrc.right, mSrc.bottom,
					        mSrc.left, mSrc.bottom }, 0, dst, 0, 4);
					mCanvasWrapper.save();
					if (mCanvasWrapper.getMatrix() == null) {
						mCanvasWrapper.setMatrix(m);
					} else {
						mCanvasWrapper.concat(m);
					}
					PaintFlagsDrawFilter dfilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG,
					        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
					mCanvasWrapper.setDrawFilter(dfilter);

					// The image is drawn into the wrapper's offscreen canvas under the warp. Only
					// after restore is it copied onto the real canvas.
					super.onDraw(mCanvasWrapper.getCanvas());

					mCanvasWrapper.restore();
					mCanvasWrapper.draw(canvas);
				} else {
					Matrix m = new Matrix();
					m.setPolyToPoly(new float[] { mSrc.left, mSrc.top, mSrc.right, mSrc.top, mSrc.right, mSrc.bottom,
					        mSrc.left, mSrc.bottom }, 0, dst, 0, 4);
					if (canvas.getMatrix() == null) {
						canvas.setMatrix(m);
					} else {
						canvas.concat(m);
					}
					PaintFlagsDrawFilter dfilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG,
					        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
					canvas.setDrawFilter(dfilter);
					super.onDraw(canvas);
				}
			}
		} else {
			super.onDraw(canvas);
		}

		// The overlay is drawn only when the persisted "ShowFaceRectOption" flag is on and the
		// photo uses face info. Individual face rects come first, then the overall rect in red.
		if (CALPersistData.instance().getBoolean("ShowFaceRectOption", false)) {
			if (photo != null && photo.isUseFaceInfo()) {
				if (mFaceRects != null && mFaceRects.size() > 0) {
					if (mFacePaint.getStyle() != Paint.Style.FILL) {
						mFacePaint.setColor(Color.YELLOW);
					}
					for (RectF rect : mFaceRects) {
						canvas.drawRect(rect, mFacePaint);
					}
				}
				if (mTotalFaceRect != null && mTotalFaceRect.width() > 0 && mTotalFaceRect.height() > 0) {
					mFacePaint.setColor(Color.RED);
					canvas.drawRect(mTotalFaceRect, mFacePaint);
				}
			}
		}
	}

	/**
	 * Switch to the given helper and animate to its current matrix.
	 * 
	 * @param toHelper
	 * @param aniListener
	 */
	public void animationToMaskHelper(CALPhotoEditHelper toHelper, Animation.AnimationListener aniListener) {
		// The helper switches at once and the view animates toward its matrix. The value -1 means
		// no extra spin, and the start is reported through onPhotoAnim.
		this.maskHelper = toHelper;
		animateTo(maskHelper.getMatrix(toHelper.getCurrentMeta()), false, aniListener, -1, false);
	}

	/**
	 * Returns an unstarted ValueAnimator, and the caller sets its duration and starts it. The
	 * start is either the old helper's stored matrix and frame size (aniFromHelper) or the current
	 * view matrix and size. Each frame goes through setImageMatrix(Matrix), so every frame is
	 * reported to a PhotoEditListener.
	 */
	public Animator getAnimatorToMaskHelper(CALPhotoEditHelper paramHelper, final boolean aniFromHelper) {
		if (paramHelper == null || maskHelper == null) {
			return null;
		}
		final Matrix toMatrix = paramHelper.getMatrix(paramHelper.getCurrentMeta());
		Matrix fromMatrix = aniFromHelper ? maskHelper.getMatrix(maskHelper.getCurrentMeta()) : getImageMatrix();

		final Matrix from = new Matrix(fromMatrix);

		int width = getWidth();
		int height = getHeight();
		if (aniFromHelper) {
			width = (int) maskHelper.getFrameSize().getWidth();
			height = (int) maskHelper.getFrameSize().getHeight();
		}
		final PointF center = new PointF(width / 2.0f, height / 2.0f);

		// mx is the inverse of the start matrix; imgMatrix becomes the
		// transform from the start matrix to the target one.
		Matrix mx = new Matrix();
		Matrix imgMatrix = new Matrix(toMatrix);
		from.invert(mx);
		imgMatrix.preConcat(mx);
		float[] pts = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f };
		float[] mapped = new float[6];
		imgMatrix.mapPoints(mapped, pts);

		// pts spans a unit vector, so len1 is 1 and scale is how much the relative transform
		// stretches it. For example, scale 2 plus any translation maps (0,0)->(tx,ty) and
		// (1,0)->(2+tx,ty), giving 2.
		final double len1 = Math.sqrt((pts[2] - pts[0]) * (pts[2] - pts[0]) + (pts[3] - pts[1]) * (pts[3] - pts[1]));
		final double len2 = Math.sqrt((mapped[2] - mapped[0]) * (mapped[2] - mapped[0]) + (mapped[3] - mapped[1])
		        * (mapped[3] - mapped[1]));
		final float scale = (float) (len2 / len1);

		float[] mappedCenter = new float[] { center.x, center.y };
		imgMatrix.mapPoints(mappedCenter);

		// How far the view center moves under the relative transform; frames slide this fraction
		// of it.
		final float offX = mappedCenter[0] - center.x;
		final float offY = mappedCenter[1] - center.y;

		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.f, 1.f);
		final CALImageTouchView iv = CALImageTouchView.this;
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float interpolation = animation.getAnimatedFraction();
				float x = interpolation * offX;
				float y = interpolation * offY;
				Matrix matrix = new Matrix();
				matrix.postTranslate(x, y);

				// Linear from 1 to scale. For example, with scale 2 at fraction 0.5 the frame uses
				// 1.5, applied about the already shifted center.
				float nextScale = (scale - 1.f) * interpolation + 1;
				float nextScaleY = (scale - 1.f) * interpolation + 1;
				matrix.postScale(nextScale, nextScaleY, center.x + x, center.y + y);
				// The frame's step is built first, and preConcat then places it after the start
				// matrix, so it acts on the image as already shown.
				matrix.preConcat(from);
				setScaleType(ImageView.ScaleType.MATRIX);

				iv.setImageMatrix(matrix);

				float[] mapped = { 0f, 0f };
				matrix.mapPoints(mapped);
				Log.d("adjust-top", mapped[0] + "," + mapped[1]);
				setScaleType(ImageView.ScaleType.MATRIX);
			}
		});

		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				inMovingAnimation = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				inMovingAnimation = false;
			}
		});

		return valueAnimator;
	}

	public CALPhotoEditHelper getMaskHelper() {
		return this.maskHelper;
	}

	public void enableGesture(boolean enable) {
		this.isGestureDetectorEnabled = enable;
	}

	/**
	 * The helper rotates and clamps first. The view then spins -90° while moving and scaling, and
	 * the final frame snaps to the exact helper matrix.
	 */
	public void rotateCCW90() {
		if (maskHelper == null) {
			return;
		}
		maskHelper.rotateCCW90();
		maskHelper.applyNoBlankLimit();
		animateTo(maskHelper.getMatrix(maskHelper.getCurrentMeta()), false, -90);
	}

	public void rotateRCCW90() {
		if (maskHelper == null) {
			return;
		}
		maskHelper.rotateRCCW90();
		maskHelper.applyNoBlankLimit();
		animateTo(maskHelper.getMatrix(maskHelper.getCurrentMeta()), true, 90);
	}

	/**
	 * Restores the unfiltered drawable before filtering so repeated toggles never compound. For
	 * example, gray then color yields colorBitmap of the original, not of the gray copy. The
	 * helper is told the new effect.
	 */
	public void filterEffectBitmap() {
		ImageMeta meta = maskHelper.getCurrentMeta();
		setImageDrawable(originalDrawable);
		setImageMatrix(maskHelper.getMatrix(meta));
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		int filterEffect;
		if (_filterEffect == ImageMeta.filterEffect_Color) {
			filterEffect = ImageMeta.filterEffect_Gray;
			drawable = CALPhotoEditHelper.grayBitmap(getResources(), drawable);
		} else {
			filterEffect = ImageMeta.filterEffect_Color;
			drawable = CALPhotoEditHelper.colorBitmap(getResources(), drawable);
		}
		_filterEffect = filterEffect;
		maskHelper.filterEffect(filterEffect);
		setImageDrawable(drawable);
	}

	/**
	 * set frame, if parameter frame == true;
	 */
	public float setPhotoFrame(boolean frame) {
		if (maskHelper == null) {
			return 0;
		} else {
			return maskHelper.setPhotoFrame(frame);
		}
	}

	public float toggleFrame() {
		if (maskHelper == null) {
			return 0;
		} else {
			return maskHelper.toggleFrame();
		}
	}

	/**
	 * When the relative rotation is within 0.5 rad of 90° or 270°, the bitmap's axes are swapped
	 * on screen, so the other axis is flipped. For example, rotate 1.57 gives |1.57-1.5708| < 0.5,
	 * which takes the H branch.
	 */
	public void flipBitmapV() {
		if (maskHelper == null) {
			return;
		}
		ImageMeta meta = maskHelper.getRelativeMeta();
		if (Math.abs(meta.rotate - Math.PI / 2.f) < 0.5 || Math.abs(meta.rotate - Math.PI * 3 / 2.f) < 0.5) {
			_flipBitmapH();
		} else {
			_flipBitmapV();
		}

		// One FlipAnimator is shared by both flips and its end listener is set only once. Each run
		// passes in the new target matrix and axis, and the end snaps to the helper matrix.
		if (flipAnimation == null) {
			flipAnimation = CALImageTouchView.this.new FlipAnimator();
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
		// Turning around the X axis tilts the image top-over-bottom, matching a vertical flip;
		// flipBitmapH uses Y.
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
		ImageMeta meta = maskHelper.getRelativeMeta();
		if (Math.abs(meta.rotate - Math.PI / 2.f) < 0.5 || Math.abs(meta.rotate - Math.PI * 3 / 2.f) < 0.5) {
			_flipBitmapV();
		} else {
			_flipBitmapH();
		}
		if (flipAnimation == null) {
			flipAnimation = CALImageTouchView.this.new FlipAnimator();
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
		flipAnimation.setRotateXYZ(false, true, false);
		startAnimation(flipAnimation);
	}

	private void _flipBitmapH() {
		maskHelper.flipBitmapH();
		maskHelper.applyNoBlankLimit();
	}

	/**
	 * Routes single-pointer events here through the OnTouchListener; dispatchTouchEvent sends
	 * multi-pointer events directly.
	 */
	public void addTouchSupport() {
		this.setOnTouchListener(m_MulitPointTouchListener);
		this.bTouchSupported = true;
	}

	public void removeTouchSupport() {
		this.setOnTouchListener(null);
		this.bTouchSupported = false;
	}

	/**
	 * Convenience form with no end listener, and the animation is reported through onPhotoAnim.
	 */
	protected void animateTo(final Matrix toMatrix, boolean bclockwise, final int _degrees) {
		Log.d(TAG, "ImageTouchView - animateTo--->>>bclockwise = " + bclockwise);
		animateTo(toMatrix, bclockwise, null, _degrees, false);
	}

	/**
	 * animate the current mask to the targeted mask without any restriction.
	 * 
	 * @param toMatrix
	 */
	public void animateTo(final Matrix toMatrix, boolean bclockwise, final Animation.AnimationListener aniListener,
	        int _degrees, final boolean isFromSyncView) {
		final Matrix from = new Matrix(getImageMatrix());
		int width = getWidth();
		int height = getHeight();
		final PointF center = new PointF(width / 2.0f, height / 2.0f);

		// mx is the inverse of the start matrix; imgMatrix becomes the
		// transform from the start matrix to the target one.
		Matrix mx = new Matrix();
		Matrix imgMatrix = new Matrix(toMatrix);
		from.invert(mx);
		imgMatrix.preConcat(mx);
		float[] pts = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f };
		float[] mapped = new float[6];
		imgMatrix.mapPoints(mapped, pts);
		double len1 = Math.sqrt((pts[2] - pts[0]) * (pts[2] - pts[0]) + (pts[3] - pts[1]) * (pts[3] - pts[1]));
		double len2 = Math.sqrt((mapped[2] - mapped[0]) * (mapped[2] - mapped[0]) + (mapped[3] - mapped[1])
		        * (mapped[3] - mapped[1]));
		final float scale = (float) (len2 / len1);

		float degrees = 0;
		if (_degrees == -1) {
			// -1 means no rotation
			degrees = 0;
		} else {
			degrees = _degrees;
		}
		float[] mappedCenter = new float[] { center.x, center.y };
		imgMatrix.mapPoints(mappedCenter);
		final float rotate = degrees;
		final float offX = mappedCenter[0] - center.x;
		final float offY = mappedCenter[1] - center.y;
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		final int durationMS = 300;
		// Progress comes from wall-clock time, so late frames jump ahead rather than stretch the
		// animation. For example, 150 ms elapsed gives t = 0.5, and the accelerate-decelerate
		// curve also gives 0.5 there.
		final long startTime = System.currentTimeMillis();
		inMovingAnimation = true;
		// Sent once at the start with the relative transform from the current matrix to the
		// target.
		if (mPhotoEditListener != null && maskHelper != null && !isFromSyncView) {
			mPhotoEditListener.onPhotoAnim(mSlotName, imgMatrix, maskHelper.getRelativeMeta());
		}
		post(new Runnable() {
			@Override
			public void run() {
				float t = (float) (System.currentTimeMillis() - startTime) / durationMS;
				if (t > 1.0f) {
					t = 1.0f;
				}
				float interpolation = interpolator.getInterpolation(t);
				float x = interpolation * offX;
				float y = interpolation * offY;
				Matrix matrix = new Matrix();
				matrix.postTranslate(x, y);

				float nextScale = (scale - 1.f) * interpolation + 1;
				matrix.postScale(nextScale, nextScale, center.x + x, center.y + y);
				if (rotate != 0) {
					// The spin is about the moving center and reaches the full angle at t = 1,
					// just before the exact target replaces it.
					matrix.postRotate(rotate * interpolation, center.x + x, center.y + y);
				}
				matrix.preConcat(from);
				if (t < 1.0f) {
					setImageMatrix(matrix, true, isFromSyncView);
					CALImageTouchView.this.post(this);
				} else {
					setImageMatrix(toMatrix, false, isFromSyncView);
					invalidate();
					inMovingAnimation = false;
				}
				float[] mapped = { 0f, 0f };
				matrix.mapPoints(mapped);
				Log.d("adjust-top", mapped[0] + "," + mapped[1]);
				if (!inMovingAnimation) {
					if (aniListener != null) {
						aniListener.onAnimationEnd(null);
					}
				}
			}
		});
	}

	/**
	 * Toggles zoom about the view center. A ratio of 3 or more returns to the origin zoom;
	 * otherwise it multiplies up to exactly 3×. For example, a current ratio of 1.5 gives factor
	 * 3/1.5 = 2. The change is applied without animation or the no-blank limit.
	 */
	public void on2Tpas() {
		ImageMeta originMeta = maskHelper.getOriginMeta();
		ImageMeta currentMeta = maskHelper.getCurrentMeta();
		float zoom = currentMeta.zoom / originMeta.zoom;
		float anchorX = getWidth() / 2;
		float anchorY = getHeight() / 2;
		Matrix matrix;
		if (zoom >= cFirstZXoomBasedMaxZoom) {
			maskHelper.zoom(new PointF(anchorX, anchorY), originMeta.zoom / currentMeta.zoom);
			matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
		} else {
			maskHelper.zoom(new PointF(anchorX, anchorY), cFirstZXoomBasedMaxZoom / zoom);
			matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
		}
		setImageMatrix(matrix);
	}

	/**
	 * Only shrinks: a ratio of 4 gives factor 3/4 = 0.75, landing on 3×. The no-blank limit then
	 * runs again because shrinking may expose empty frame area.
	 */
	private void applyZoomLimit() {
		ImageMeta originMeta = maskHelper.getOriginMeta();
		ImageMeta currentMeta = maskHelper.getCurrentMeta();
		float zoom = currentMeta.zoom / originMeta.zoom;
		float anchorX = getWidth() / 2;
		float anchorY = getHeight() / 2;
		if (zoom >= cFirstZXoomBasedMaxZoom) {
			maskHelper.zoom(new PointF(anchorX, anchorY), cFirstZXoomBasedMaxZoom * originMeta.zoom / currentMeta.zoom);
			maskHelper.applyNoBlankLimit();
		}
	}

	public void setParentForceInterceptTouchEvent(boolean bParentForceInterceptTouchEvent) {
		this.bParentForceInterceptTouchEvent = bParentForceInterceptTouchEvent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Log.d("test touch ImageTouchView", " dispatchTouchEvent " + event);
		// Unless the parent is forced to intercept, every event asks the parent not to take over
		// this gesture.
		if (getParent() != null && !bParentForceInterceptTouchEvent) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (bParentForceInterceptTouchEvent) {
			return super.dispatchTouchEvent(event);
		}
		// With touch support on, multi-pointer events go straight to the touch listener and skip
		// normal dispatch.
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
	 * Returns false until a down position above zero on both axes is recorded. Otherwise it
	 * returns true once either axis has moved beyond the slop. For example, with slop 8, down
	 * (100,200) and current (105,210), y differs by 10, so it is moved.
	 */
	private boolean isMoved() {
		boolean moved = false;
		if (mDownInScreenX <= 0 || mDownInScreenY <= 0) {
			return moved;
		}
		if (Math.abs(mDownInScreenX - mCurrentInScreenX) > mTouchSlop
		        || Math.abs(mDownInScreenY - mCurrentInScreenY) > mTouchSlop) {
			moved = true;
		}
		Log.d("test touch", "mDownInScreenX = " + mDownInScreenX + " mCurrentInScreenX " + mCurrentInScreenX
		        + " mDownInScreenY = " + mDownInScreenY + " isMoved = " + moved);
		return moved;
	}

	private class RotateListener extends CALRotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(CALRotateGestureDetector detector) {
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	/**
	 * Only double tap acts: with no OnImageTappedListener set it toggles zoom. Every callback
	 * returns false.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.d(TAG, "MyGestureListener - double click");
			if (onImageTappedListener == null) {
				on2Tpas();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	}

	/**
	 * Converts touch streams into helper edits. `matrix` is the last matrix pushed to the view,
	 * lastPoint feeds drag deltas, and midPoint and lastDist feed pinch steps. initDistance is the
	 * spacing when the second finger landed and is used to lock a gesture into zoom.
	 */
	public class MulitPointTouchListener implements View.OnTouchListener {
		// these matrices will be used to move and zoom image
		protected Matrix matrix = new Matrix();
		// Remember some things for zooming
		protected PointF lastPoint = new PointF();
		protected final PointF midPoint = new PointF();
		protected float lastDist = 1f;
		protected int mode = NONE;
		boolean bRotate = false;

		private float initDistance = 0.f;
		private boolean isEnsuredZoom = false; // set to true as soon as we
		// believe that user want to
		// zoom instead of rotating

		// Touch modes
		public static final int NONE = 0;
		public static final int DRAG = 1;
		public static final int ZOOM = 2;
		public static final int ROTATE = 3;
		int lastEvent;

		/**
		 * The checks run in order: with no helper, ignore; if the gesture detector consumes the
		 * event, return false; during an animation, swallow. The rotate detector runs before the
		 * mode logic so mRotationDegrees is current.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (maskHelper == null) {
				Log.d(TAG, "ImageTouchView - onTouch--->>> return 2");
				setLastPoint(lastPoint, event);
				return false;
			}
			if (isGestureDetectorEnabled && detector.onTouchEvent(event)) {
				Log.d(TAG, "ImageTouchView - onTouch--->>> return 1");
				setLastPoint(lastPoint, event);
				return false;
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

			CALImageTouchView view = (CALImageTouchView) v;
			Matrix prevMatrix;
			boolean bClockwise = true;
			boolean bAnimation = false;
			int rot = 0;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_CANCEL:
					resetZoomInitState();
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
					break;
				// Seeds matrix from the helper so the trailing setImageMatrix reapplies the
				// current state rather than a stale one.
				case MotionEvent.ACTION_DOWN:
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());
					mDownInScreenX = (int) event.getRawX();
					mDownInScreenY = (int) event.getRawY();
					matrix.set(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
					lastPoint.set(event.getX(), event.getY());
					if (event.getPointerCount() > 1) {
						setMode(DRAG);
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// initDistance is recorded only once per gesture, and resetZoomInitState
					// clears it for the next one.
					if (event.getPointerCount() == 2 && initDistance == 0.f) {
						initDistance = spacing(event);
					}
					setLastDist(event);
					break;

				case MotionEvent.ACTION_MOVE:
					float newDist = spacing(event);
					// One pointer past slop gives DRAG. With more pointers and the spacing changed
					// by more than slop since lastDist, ZOOM is entered unless ROTATE is already
					// on.
					if (isMoved() && event.getPointerCount() == 1) {
						setMode(DRAG);
					} else if (mode != ROTATE && event.getPointerCount() > 1
					        && Math.abs(lastDist - newDist) > mTouchSlop) {
						enterZoomMode(event);
					}
					// Once the spacing strays more than 1.5 × slop from its starting value (12 px
					// with slop 8), the zoom is locked so a later twist cannot take over.
					if (mode == ZOOM && Math.abs(initDistance - newDist) > mTouchSlop * 1.5f) {
						isEnsuredZoom = true;
					}
					// A twist over 5° switches an unlocked gesture to ROTATE; ROTATE is never left
					// for ZOOM during the same gesture.
					if (event.getPointerCount() > 1 && Math.abs(mRotationDegrees) > 5.f
					        && !(isEnsuredZoom && mode == ZOOM)) {
						isEnsuredZoom = false;
						enterRotateMode();
					}
					if (mode == DRAG) {
						Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = "
						        + event.getPointerCount());
						// Moves the helper by the finger's step since the last event, then
						// re-reads its matrix for display.
						maskHelper.offset(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
						Log.d("test touch", "origin offsetX = " + (event.getX() - lastPoint.x) + "  offsetY = "
						        + (event.getY() - lastPoint.y) + "  scale = " + 0 + "  rotate = " + 0);
						matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
						lastPoint = new PointF(event.getX(), event.getY());
					} else if (mode == ZOOM) {
						Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = "
						        + event.getPointerCount());
						float newDist2 = spacing(event);
						// Spacing at or below 10 px is ignored. Otherwise the helper zooms by the
						// spacing ratio about the previous midpoint; for example, 200 to 220 px
						// gives 1.1.
						if (newDist2 > 10f) {
							float scale = (newDist2 / lastDist);
							maskHelper.zoom(new PointF(midPoint.x, midPoint.y), scale);
							setMidPoint(midPoint, event);
							matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
							lastDist = newDist2;
						}
					} else if (mode == ROTATE) {
						setMidPoint(midPoint, event);
						matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
						lastPoint = new PointF(event.getX(), event.getY());

						int width = getWidth() / 2;
						int height = getHeight() / 2;
						matrix.postRotate(mRotationDegrees, width, height);
						rot = 1;
						view.setImageMatrix(matrix);
					} else if (mode == NONE) {
						matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
						lastPoint = new PointF(event.getX(), event.getY());
					}
					break;

				case MotionEvent.ACTION_POINTER_UP: {
					// Only the lift that leaves one finger settles the gesture; lifts while three
					// or more are down just update lastPoint.
					if (event.getPointerCount() != 2) {
						setLastPoint(lastPoint, event);
						return true;
					}
					if (event.getPointerCount() == 2) {
						resetZoomInitState();
					}
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = "
					        + event.getPointerCount());
					int _prevMode = mode;
					setMode(NONE);
					if (m_IChangeCoverModeListener != null) {
						m_IChangeCoverModeListener.onChangeCoverMode();
					}
					int degrees = 0;
					prevMatrix = view.getImageMatrix();
					double angle = 0.f;
					Log.d(TAG, "ACTION_POINTER_UP - rotate before--->>> " + String.valueOf(degrees));
					// Normalizes the angle into (-360, 0]. For example, +30 becomes 30-360 = -330,
					// and -30 stays -30. Each 90° band commits its quarter turns to the helper,
					// and the leftover offset is what animateTo spins through. For example, -70
					// gives one rotateCCW90, angle 20 and degrees -20. The eight bands cover all
					// of (-360, 0].
					if (_prevMode == ROTATE) {
						angle = (mRotationDegrees);
						angle = (int) angle % 360;
						angle -= 360;
						angle %= 360;
						if (angle > -50 && angle <= 0) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> -45");
							bClockwise = true;
							degrees = (int) -angle;
						} else if (angle > -360 && angle <= -315) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> --360 -315");
							bClockwise = false;
							angle += 360;
							degrees = (int) -angle;

						} else if (angle > -90 && angle <= -50) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> --90 -50");
							maskHelper.rotateCCW90();
							bClockwise = false;
							angle += 90;
							degrees = (int) -angle;

						} else if (angle > -135 && angle <= -90) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---135 -50");
							maskHelper.rotateCCW90();
							bClockwise = true;
							angle += 90;
							degrees = (int) -angle;

						} else if (angle > -180 && angle <= -135) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---180 -135");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							bClockwise = false;
							angle += 180;
							degrees = (int) -angle;

						} else if (angle > -225 && angle <= -180) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---225 -180");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							bClockwise = true;
							angle += 180;
							degrees = (int) -angle;

						} else if (angle > -270 && angle <= -225) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---270 -225");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							bClockwise = true;
							angle += 270;
							degrees = (int) -angle;

						} else if (angle > -315 && angle <= -270) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---315 -270");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							bClockwise = true;
							angle += 270;
							degrees = (int) -angle;

						}
					}
					Log.d(TAG, "ACTION_POINTER_UP - rotate after--->>> " + String.valueOf(degrees));
					// The order is clamp, cover check, zoom cap, then read the target.
					// mRotationDegrees is zeroed so the next twist starts fresh, and the view
					// animates only if the target differs from what is shown.
					maskHelper.applyNoBlankLimit();
					if (m_IChangeCoverModeListener != null) {
						m_IChangeCoverModeListener.onCheckCoverMode();
					}
					applyZoomLimit();
					Matrix toMatrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

					mRotationDegrees = 0.f;
					if (!toMatrix.equals(prevMatrix)) {
						animateTo(toMatrix, bClockwise, degrees);
					}
					bRotate = false;
					if (listener != null) {
						if (photo != null) {
							photo.setImageEdited(true); // set the photo
							// edited flag
							// if operations
							// are applied.
						}
						listener.imageChanged();
					}
					// If the last finger lifts with no MOVE in between, the following ACTION_UP
					// sees this and ends without settling again.
					lastEvent = event.getAction() & MotionEvent.ACTION_MASK;
					setLastPoint(lastPoint, event);
					return true;
				}

				case MotionEvent.ACTION_UP: {
					resetZoomInitState();
					if (lastEvent == MotionEvent.ACTION_POINTER_UP) {
						lastEvent = MotionEvent.ACTION_UP;
						setLastPoint(lastPoint, event);
						Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = "
						        + event.getPointerCount());
						return true;
					} else {
						Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_UP count = " + event.getPointerCount());
						// A single-finger release: clamp to no blank area and animate to the
						// result if it differs, with no spin.
						prevMatrix = view.getImageMatrix();
						if (maskHelper.getCurrentMeta() != null) {
							maskHelper.applyNoBlankLimit();
						}
						Matrix toMatrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

						if (!toMatrix.equals(prevMatrix)) {
							animateTo(toMatrix, true, -1);
							// Keeps the trailing setImageMatrix from overwriting the view while
							// the animation just started is running.
							bAnimation = true;
						}

						if (listener != null) {
							if (photo != null) {
								photo.setImageEdited(true); // set the photo
								// edited flag
								// if operations
								// are applied.
							}
							listener.imageChanged();
						}
						setMode(NONE);
					}
				}
					break;
			}

			// Pushes the latest matrix for every event that neither animates nor rotates; it is
			// reported through setImageMatrix(Matrix).
			if (!bAnimation && rot == 0) {
				view.setImageMatrix(matrix);
			}
			if (rot != 0) {
				if (mPhotoEditListener != null) {
					mPhotoEditListener.onPhotoRotate(mSlotName, mRotationDegrees);
				}
			}
			Log.d(TAG, "ImageTouchView - onTouch--->>> return 4 , count = " + event.getPointerCount());
			// Recorded for every handled event, so an ACTION_UP only skips settling when it
			// directly follows ACTION_POINTER_UP.
			lastEvent = event.getAction() & MotionEvent.ACTION_MASK;
			setLastPoint(lastPoint, event);
			return true; // indicate event was handled
		}

		private void setLastPoint(PointF lastPoint, MotionEvent event) {
			lastPoint.set(event.getX(), event.getY());
		}

		/**
		 * Determine the space between the first two fingers
		 */
		protected float spacing(MotionEvent event) {
			// With fewer than two pointers it returns 1. For example, pointers at (0,0) and
			// (30,40) give 50.
			if (event.getPointerCount() < 2) {
				return 1f;
			}
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * Calculate the mid point of the first two fingers
		 */
		protected void setMidPoint(PointF point, MotionEvent event) {
			if (event.getPointerCount() < 2) {
				point.set(event.getX(0) / 2.f, event.getY(0) / 2.f);
				return;
			}
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2.f, y / 2.f);
		}

		/**
		 * The midpoint is refreshed only when the spacing is above 10 px, matching the ZOOM
		 * threshold.
		 */
		private void setLastDist(MotionEvent event) {
			lastDist = spacing(event);
			if (lastDist > 10f) {
				setMidPoint(midPoint, event);
			}
		}

		private void enterZoomMode(MotionEvent _event) {
			setMode(ZOOM);
		}

		private void enterRotateMode() {
			setMode(ROTATE);
		}

		/**
		 * Notifies on every call, with true for any mode other than NONE, even when the mode is
		 * unchanged.
		 */
		protected void setMode(int newMode) {
			this.mode = newMode;
			if (mGestureListener != null) {
				mGestureListener.onImageGestureChanged(newMode != NONE);
			}
		}

		/**
		 * Clears the zoom lock and starting spacing so the next second finger records a new
		 * initDistance.
		 */
		private void resetZoomInitState() {
			isEnsuredZoom = false;
			initDistance = 0.f;
		}
	}

	public boolean isInMovingAnimation() {
		return inMovingAnimation;
	}

	/**
	 * @return the WDPage
	 */
	public CALPage getWDPage() {
		return m_WDPage;
	}

	/**
	 * @param WDPage the WDPage to set
	 */
	public void setWDPage(CALPage WDPage) {
		this.m_WDPage = WDPage;
	}

	public void enableCurlEffect(boolean enable) {
		mIsCurlEffectEnabled = enable;
	}

	private void load(Context context) {
		// The paint is static, so it is created once and shared by all instances.
		if (mPaint == null) {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setFilterBitmap(true);
		}
	}

	/**
	 * Its four corners are the points the curl warp maps onto the margin-shifted view corners.
	 */
	public void setSrcRect(RectF rect) {
		mSrc = rect;
	}

	/**
	 * Expects eight values, x,y offsets for the corners top-left, top-right, bottom-right,
	 * bottom-left, read by index in onDraw.
	 */
	public void setDstMargins(float[] dst) {
		mDstMargins = dst;
	}

	/**
	 * Stores the size the curl drawing needs. Errors while resizing the wrapper are printed rather
	 * than thrown.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// Resize the canvas wrapper when it is in use.
		if (w > 0 && h > 0) {
			try {
				if (mIsNeedCanvasWrapper) {
					mCanvasWrapper.setSize(w, h);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When the view was never measured, it lays itself out at the given size and draws into a new
	 * ARGB_8888 bitmap. A non-positive size defaults to a 400dp width and a height from the page
	 * ratio; for example, 1000 px × 1.5 gives 1500. Otherwise the layout params must hold exact
	 * pixel sizes, since createBitmap rejects non-positive values.
	 */
	public Bitmap getCachedBmpOfView(int width, int height) {
		if (this.getMeasuredHeight() <= 0) {
			if (width <= 0 || height <= 0) {
				width = CommonUtils.dipToPixels(AppInfo.getApplication(), 400.f);
				height = CommonUtils.mathRound2Int(width
				        * CALDimensionHelper.getInstance().getCurrentBookPageRatio());
			}
			this.measure(width, height);
			Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			this.layout(0, 0, width, height);
			this.draw(c);
			return b;
		} else {
			Bitmap b = Bitmap.createBitmap(this.getLayoutParams().width, this.getLayoutParams().height,
			        Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			this.draw(c);
			return b;
		}
	}

	/**
	 * A 3D flip: the angle runs 0 to 180° while the camera pushes back by 150·sin(π·t), deepest at
	 * the midpoint. From halfway on, 180 is subtracted so the face stays front-on, and the flipped
	 * matrix is swapped in once. For example, t = 0.25 gives 45°, and t = 0.75 gives -45°.
	 * fillAfter keeps the last frame.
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
			super();
			setFillAfter(true);
		}

		/**
		 * Clears visibilitySwapped so each run swaps in its matrix exactly once.
		 */
		public void setMatrix(Matrix m) {
			mMatrix = m;
			visibilitySwapped = false;
		}

		public void setRotateXYZ(boolean bX, boolean bY, boolean bZ) {
			mIsRotationXEnabled = bX;
			mIsRotationYEnabled = bY;
			mIsRotationZEnabled = bZ;
		}

		public void setRotationReversed(boolean reverse) {
			mIsRotationReversed = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			// The pivot is the view center; the pre- and post-translate below move the camera's
			// origin to it.
			centerX = width / 2;
			centerY = height / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			double rx = interpolatedTime * Math.PI;
			float degrees = (float) (180 * rx / Math.PI);
			if (mIsRotationReversed) {
				degrees = -degrees;
			}

			// if the angle is over 90 degress - then we in belly
			if (interpolatedTime >= 0.5f) {
				if (mIsRotationReversed) {
					degrees = degrees + 180.f;
				} else {
					degrees = degrees - 180.f;
				}

				if (!visibilitySwapped) {
					setImageMatrix(mMatrix);
					visibilitySwapped = true;
				}
			}

			final Matrix matrix = t.getMatrix();

			camera.save();
			camera.translate(0, 0, (float) (150.0f * Math.sin(rx)));
			camera.rotateX(mIsRotationXEnabled ? degrees : 0);
			camera.rotateY(mIsRotationYEnabled ? degrees : 0);
			camera.rotateZ(mIsRotationZEnabled ? degrees : 0);
			camera.getMatrix(matrix);
			camera.restore();

			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	/**
	 * On a two-finger release, onChangeCoverMode runs before settling and onCheckCoverMode after
	 * the no-blank limit.
	 */
	public interface IChangeCoverModeListener {
		public void onChangeCoverMode();

		public void onCheckCoverMode();
	}

	public interface ImageChangedListener {
		public void imageChanged();
	}

	public interface ImageGestureListener {
		public void onImageGestureChanged(boolean start);
	}

	/**
	 * Setting this listener turns off the built-in double-tap zoom.
	 */
	public interface OnImageTappedListener {
		public boolean onImageSingleTapped(View view, boolean afterDoubleTapped, boolean imageMovedBefore);

		public boolean onImageDoubleTapped(View view);

		public boolean onImageLongPressed(View view);
	}

	/**
	 * onPhotoEdited gets the delta of a committed matrix change, onPhotoRotate the running twist
	 * angle, and onPhotoAnim the relative transform when an animation starts.
	 */
	public interface PhotoEditListener {
		public void onPhotoEdited(String slotName, Matrix matrix, ImageMeta imgMeta);

		public void onPhotoRotate(String slotName, float angle);

		public void onPhotoAnim(String slotName, Matrix matrix, ImageMeta imgMeta);
	}
}
