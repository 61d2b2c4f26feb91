/*
 * Shows a bitmap placed by a PhotoEditHelper (maskHelper) and lets the user drag, pinch and
 * two-finger rotate it. Touch gestures pass offsets and zoom factors to the helper, read back its
 * matrix and apply it with setImageMatrix. When fingers lift, the helper clamps the result,
 * rotation snaps to quarter turns, and a posted per-frame runnable animates from what is shown to
 * the helper's matrix. It also offers 90° rotation, Camera-based flip animations, gray/sepia
 * filters rebuilt from originalDrawable, an optional four-corner skew when drawing, and face
 * rectangles recomputed on every matrix change. setInitialMaskHelper must be called before
 * gestures, flips or filters do anything.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.MotionEventCompat;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.gesture.RotateGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Every placement change goes through maskHelper. The view only renders the matrix it returns and
 * animates between successive matrices.
 */
public class ImageTouchView extends AppCompatImageView {
	private static final String TAG = "ImageTouchView";
	public static final boolean SEPIA = false;

	// 图片缩放不能超过原始缩放的这个倍数
	private static final float cFirstZXoomBasedMaxZoom = 3.0f;
	/**
	 * Unfiltered drawable captured in setImageBitmap. Filter methods restore it before building a
	 * gray or sepia copy, so effects never stack on an already filtered image.
	 */
	protected BitmapDrawable originalDrawable = null;
	private boolean isGestureDetectorEnabled = false;
	// Rotation
	private float mRotationDegrees = 0.f;
	/**
	 * Time of the last ACTION_DOWN in milliseconds. ACTION_UP counts a short move as a click only
	 * if the finger lifts within 200 ms of it.
	 */
	long _firstDownTime = 0;
	// Private members
	private Context context = null;
	/**
	 * Shared by two paths: it is installed as the OnTouchListener by addTouchSupport, and
	 * dispatchTouchEvent also calls it directly for every multi-pointer event.
	 */
	protected MulitPointTouchListener m_MulitPointTouchListener = new MulitPointTouchListener();
	protected ImageGestureListener mGestureListener = null; //手势监听器

	protected FlipAnimator flipAnimation;
	/**
	 * When true, onDraw warps the image from mSrc to the view corners plus mDstMargins, so both
	 * must be set before enabling it.
	 */
	private boolean isSkew = false;
	protected PhotoEditHelper maskHelper;

	public void setGestureListener(ImageGestureListener gestureListener) {
		this.mGestureListener = gestureListener;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// super.setImageBitmap wraps the bitmap in a BitmapDrawable, so the cast holds. This
		// drawable is the base every later filter starts from.
		originalDrawable = (BitmapDrawable)this.getDrawable();
	}

	/**
	 * Both stay -1 until the first onSizeChanged, and skew drawing is skipped until then.
	 */
	private int mWidth = -1;
	private int mHeight = -1;
	/**
	 * Rectangle in drawable coordinates whose four corners are pinned to the view corners in skew
	 * mode.
	 */
	private RectF mSrc;
	/**
	 * Eight offsets, an x,y pair per corner clockwise from top-left, added to the view's corner
	 * coordinates in skew mode.
	 */
	private float[] mDstMargins;
	private boolean pinchEnable = true;
	/**
	 * When false, single-finger swipes past the touch slop are swallowed in dispatchTouchEvent
	 * before reaching any listener.
	 */
	private boolean editEnable = true;
	private boolean dragEnable = true;
	private boolean rotateEnable = true;
	/**
	 * Anti-aliasing and bitmap filtering smooth the edges of the perspective-warped bitmap.
	 */
	private final PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected ImageChangedListener listener = null;
	protected ImageOnClickListener onClickListener = null;
	/**
	 * System touch slop in pixels. It is the threshold for starting a drag, a zoom and a swipe.
	 */
	private int mTouchSlop = 0;


	// Construct the Image view - handle creation from code and xml.
	public ImageTouchView(Context context) {
		super(context);
		this.context = context;
		initGestureDetectors(context);
	}

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initGestureDetectors(context);
	}

	public ImageTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initGestureDetectors(context);
	}

	// Custom rotation
	private RotateGestureDetector mRotateDetector;

	/**
	 * Sets up the rotate detector, the touch slop and the face paint.
	 * @param context
	 */
	private void initGestureDetectors(Context context) {
		// The detector is only fed events while isGestureDetectorEnabled is true, and its listener
		// accumulates degrees into mRotationDegrees.
		mRotateDetector = new RotateGestureDetector(context, new RotateListener());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFacePaint.setStyle(Paint.Style.STROKE);
		mFacePaint.setColor(Color.YELLOW);
		mFacePaint.setStrokeWidth(CommonUtils.dipToPixels(context, 1));
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		// Face rectangles are recomputed before every matrix change, animation frames included.
		// They use the helper's current matrix, not the one passed in.
		getFaceRect();
		super.setImageMatrix(matrix);
	}

	private List<RectF> mFaceRects = null;
	private WDFace mTotalFace = null;
	private RectF mTotalFaceRect = null;
	private Paint mFacePaint;

	// Maps the detected face rectangles into view coordinates.
	private void getFaceRect() {
		// Without a helper or bitmap, the rectangles from the previous call are kept unchanged.
		if(maskHelper!=null&& maskHelper.getBitmap()!=null){
			final Matrix matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

			// Cleared first so rectangles from an earlier face set never outlive a recomputation.
			mFaceRects = null;
			mTotalFaceRect = null;

			// With a known eye position, real face boxes are stroked. Otherwise at most one filled
			// marker is produced.
			if(maskHelper.getEyeCenter()!=null && maskHelper.hasEyePosition()){
				mFacePaint.setStyle(Paint.Style.STROKE);

				if (maskHelper.getFaces() != null && maskHelper.getFaces().size() > 0) {
					mFaceRects = new ArrayList<RectF>();
					for (WDFace face : maskHelper.getFaces()) {
						int bw = maskHelper.getBitmap().getWidth();
						int bh = maskHelper.getBitmap().getHeight();
						// Face coordinates are fractions of the bitmap size. For example, x 0.25
						// and width 0.5 on an 800-pixel-wide bitmap give left 200 and right 600,
						// before mapping to view space.
						RectF faceRect = new RectF((float) face.x * bw, (float) face.y * bh,
								(float) (face.x * bw + face.width * bw),
								(float) (face.y * bh + face.height * bh));
						matrix.mapRect(faceRect);
						mFaceRects.add(faceRect);
					}
					mFacePaint.setColor(Color.YELLOW);
				}

				if (maskHelper.getTotalFace() != null) {
					mTotalFace = maskHelper.getTotalFace();
					int bw = maskHelper.getBitmap().getWidth();
					int bh = maskHelper.getBitmap().getHeight();
					// The combined face box grows by one dp plus one pixel on each side and is
					// clamped to the bitmap. For example, x 0 gives left max(-(1dp+1), 0) = 0.
					mTotalFaceRect = new RectF(
							Math.max((float) mTotalFace.x * bw - CommonUtils.dipToPixels(context, 1) - 1, 0),
							Math.max((float) mTotalFace.y * bh - CommonUtils.dipToPixels(context, 1) - 1, 0),
							Math.min((float) ((mTotalFace.x * bw) + (mTotalFace.width * bw) + CommonUtils.dipToPixels(context, 1) + 1), bw),
							Math.min((float) ((mTotalFace.y * bh) + (mTotalFace.height * bh) + CommonUtils.dipToPixels(context, 1) + 1), bh)
					);
					matrix.mapRect(mTotalFaceRect);
				}
			} else {
				mFaceRects = new ArrayList<RectF>();

				PointF eyePoint = maskHelper.getEyeCenter();
				int bw = maskHelper.getBitmap().getWidth();
				int bh = maskHelper.getBitmap().getHeight();
				// A red marker is added when neither coordinate is -1 and one is -2. A yellow
				// marker is added when either coordinate is -1. Otherwise the list stays empty.
				if ((eyePoint.x != -1) && (eyePoint.y != -1) ) {
					if ((eyePoint.x == -2) || (eyePoint.y == -2)) {
						mFacePaint.setColor(Color.RED);
						mFacePaint.setStyle(Paint.Style.FILL);
						// The marker covers the top-left tenth of the bitmap in each dimension,
						// mapped into view coordinates.
						RectF faceRect = new RectF(0, 0, bw * 0.1f, bh * 0.1f);
						matrix.mapRect(faceRect);
						mFaceRects.add(faceRect);
					}
				} else {
					mFacePaint.setColor(Color.YELLOW);
					mFacePaint.setStyle(Paint.Style.FILL);
					RectF faceRect = new RectF(0, 0, bw * 0.1f, bh * 0.1f);
					matrix.mapRect(faceRect);
					mFaceRects.add(faceRect);
				}

			}
		}
	}

	public void setSrcRect(RectF src) {
		this.mSrc = src;
	}

	public void setDstMargins(float[] dstMargins) {
		this.mDstMargins = dstMargins;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Kept for skew drawing, whose destination corners are the full view bounds.
		this.mWidth = w;
		this.mHeight = h;
	}

	public void enableSkewMode(boolean isSkew) {
		this.isSkew = isSkew;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (isSkew) {
				if (mWidth != -1 && mHeight != -1) {
					if (getDrawable() != null) {
						// Source corners run clockwise from top-left, and the destination corners
						// follow the same order. setPolyToPoly with four points gives a
						// perspective mapping. With all margins zero, mSrc fills the whole view
						// exactly.
						float[] src = new float[8];
						src[0] = mSrc.left;
						src[1] = mSrc.top;
						src[2] = mSrc.right;
						src[3] = mSrc.top;
						src[4] = mSrc.right;
						src[5] = mSrc.bottom;
						src[6] = mSrc.left;
						src[7] = mSrc.bottom;
						float[] dst = new float[8];
						dst[0] = 0;
						dst[1] = 0;
						dst[2] = mWidth;
						dst[3] = 0;
						dst[4] = mWidth;
						dst[5] = mHeight;
						dst[6] = 0;
						dst[7] = mHeight;

						float[] margin = new float[8];
						for (int i = 0; i < margin.length; i++) {
							// mDstMargins needs at least eight entries. If it is null or short,
							// the exception is caught below and the image is not drawn.
							margin[i] = dst[i] + mDstMargins[i];
						}

						Matrix m = new Matrix();
						m.setPolyToPoly(src, 0, margin, 0, 4);

						if (canvas.getMatrix() == null) {
							canvas.setMatrix(m);
						} else {
							// concat keeps any transform already on the canvas and applies the
							// skew on top of it.
							canvas.concat(m);
						}
						canvas.setDrawFilter(paintFlagsDrawFilter);
						super.onDraw(canvas);
					}
				}
			} else {
				super.onDraw(canvas);
			}
		}
		catch(Exception ex)
		{
			// Drawing errors are printed and swallowed, so a bad skew setup leaves the frame blank
			// instead of crashing.
			ex.printStackTrace();
		}
	}

	public void setImageChangeListener(ImageChangedListener listener) {
		this.listener = listener;
	}

	public void setImageOnClickListener(ImageOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void resetFaceInfo() {
		mTotalFace = null;
		mTotalFaceRect = null;
		mFaceRects = null;
	}

	public void setInitialMaskHelper(PhotoEditHelper maskHelper) {
		// Old face data is cleared so nothing from the previous helper is kept. setImageMatrix
		// below recomputes it.
		resetFaceInfo();

		this.maskHelper = maskHelper;
		PhotoEditHelperBase.ImageMeta meta = this.maskHelper.getCurrentMeta();
		// The drawable goes back to the original before a different filter is applied.
		if (meta.filterEffect != _filterEffect) {
			setImageDrawable(originalDrawable);
		}
		setImageMatrix(this.maskHelper.getMatrix(meta));
		// The drawable is rebuilt only when the meta's effect differs from the one already
		// applied. Only gray and sepia create a new drawable; any other effect keeps the restored
		// original.
		if ((meta.filterEffect != _filterEffect) ) {
			if (meta.filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Gray) {
				// After the restore above, getDrawable is the original, so the filter is applied
				// to clean pixels.
				setImageDrawable(PhotoEditHelper.grayBitmap(getResources(), (BitmapDrawable)getDrawable()));
			} else if (meta.filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Sepia) {
				setImageDrawable(PhotoEditHelper.sepiaBitmap(getResources(), (BitmapDrawable)getDrawable()));
			}
			_filterEffect = meta.filterEffect;
		}
	}

	/**
	 * Unlike setInitialMaskHelper, this restores and reapplies regardless of _filterEffect, so the
	 * drawable always matches the meta.
	 */
	public void setInitialMaskHelper_AlwaysApplyFilter(PhotoEditHelper maskHelper) {
		resetFaceInfo();

		this.maskHelper = maskHelper;
		PhotoEditHelperBase.ImageMeta meta = this.maskHelper.getCurrentMeta();
		setImageDrawable(originalDrawable);
		setImageMatrix(this.maskHelper.getMatrix(meta));

		if (meta.filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Gray) {
			setImageDrawable(PhotoEditHelper.grayBitmap(getResources(), (BitmapDrawable)getDrawable()));
		} else if (meta.filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Sepia) {
			setImageDrawable(PhotoEditHelper.sepiaBitmap(getResources(), (BitmapDrawable)getDrawable()));
		}
		_filterEffect = meta.filterEffect;
	}

	public PhotoEditHelper getMaskHelper() {
		return this.maskHelper;
	}

	public void rotateCCW90() {
		if (maskHelper == null) {
			return;
		}

		// The helper rotates and reclamps first. The animation then interpolates translation and
		// scale and turns a fixed -90 degrees about the view center.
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

	public void filterEffectBitmap() {
		if (maskHelper == null) {
			return;
		}
		int filteredType;
		PhotoEditHelperBase.ImageMeta meta = this.maskHelper.getCurrentMeta();
		// Always starts from the original drawable. From color it switches to gray; from any other
		// effect, sepia included, it switches to color. The new effect is recorded both here and
		// in the helper.
		setImageDrawable(originalDrawable);
		setImageMatrix(this.maskHelper.getMatrix(meta));

		BitmapDrawable filteredDrawable = (BitmapDrawable)this.getDrawable();
		BitmapDrawable resultDrawable;

		// Toggle between color and gray
		if (_filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Color) {
			filteredType = PhotoEditHelperBase.ImageMeta.filterEffect_Gray;
			resultDrawable = PhotoEditHelper.grayBitmap(getResources(), filteredDrawable);
		} else {
			filteredType = PhotoEditHelperBase.ImageMeta.filterEffect_Color;
			resultDrawable = PhotoEditHelper.colorBitmap(getResources(), filteredDrawable);
		}

		_filterEffect = filteredType;
		maskHelper.filterEffect(filteredType);
		setImageDrawable(resultDrawable);
	}

	public void filterEffectOriginalBitmap() {
		// Does nothing if already in color; otherwise the toggle runs.
		if (_filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Color) {
			return;
		}
		filterEffectBitmap();
	}

	public void filterEffectGrayBitmap() {
		// Does nothing if already gray; otherwise the toggle runs, which turns color into gray.
		if (_filterEffect == PhotoEditHelperBase.ImageMeta.filterEffect_Gray) {
			return;
		}
		filterEffectBitmap();
	}

	/**
	 * Effect currently baked into the drawable. It is compared with the meta's effect to avoid
	 * rebuilding the same filter.
	 */
	int _filterEffect = PhotoEditHelperBase.ImageMeta.filterEffect_Color;

	//设置或去掉边框
	public float setPhotoFrame(boolean isUse) {
		// Returns 0 without a helper; otherwise it returns whatever the helper reports.
		if(maskHelper == null) {
			return 0.f;
		}

		return maskHelper.setPhotoFrame(isUse);
	}

	//toggle the frame
	public float toggleFrame() {
		if(maskHelper == null) {
			return 0.f;
		}

		return maskHelper.toggleFrame();
	}

	public void flipBitmapV() {
		if (maskHelper == null) {
			return;
		}

		PhotoEditHelperBase.ImageMeta rd = maskHelper.getRelativeMeta();
		// When the relative rotation is within 0.5 rad of 90° or 270°, the bitmap's axes are
		// swapped on screen, so the other bitmap flip is used. For example, rotate 1.6 is 0.03
		// from π/2 and flips horizontally in bitmap space.
		if (Math.abs(rd.rotate - Math.PI/2) < 0.5 || Math.abs(rd.rotate - Math.PI*3/2) < 0.5) {
			_flipBitmapH();
		} else {
			_flipBitmapV();
		}

		// The animator is created lazily and shared by both flip methods. Its end listener, set
		// once, leaves the view on the helper's final matrix.
		if (flipAnimation == null) {
			flipAnimation = new FlipAnimator();
			flipAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// do nothing
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// do nothing
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setImageMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
				}
			});
			flipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			flipAnimation.setDuration(500);
		}

		// The animator switches the image to this post-flip matrix halfway through, when the image
		// is edge-on.
		flipAnimation.setMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
		//在某个轴旋转，图片形状
		flipAnimation.setRotateXYZ(true, false, false);
		// This is a view Animation, so the Camera transform applies to the whole view on top of
		// the image matrix.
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

		PhotoEditHelperBase.ImageMeta rd = maskHelper.getRelativeMeta();
		if (Math.abs(rd.rotate - Math.PI/2) < 0.5 || Math.abs(rd.rotate - Math.PI*3/2) < 0.5) {
			_flipBitmapV();
		} else {
			_flipBitmapH();
		}

		if (flipAnimation == null) {
			flipAnimation = new FlipAnimator();
			flipAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// do nothing
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// do nothing
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setImageMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
				}
			});
			flipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			flipAnimation.setDuration(500);
		}

		flipAnimation.setMatrix(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
		//在某个轴旋转，图片形状
		flipAnimation.setRotateXYZ(false, true, false);
		startAnimation(flipAnimation);
	}

	private void _flipBitmapH() {
		maskHelper.flipBitmapH();
		maskHelper.applyNoBlankLimit();
	}

	/**
	 * When true, dispatchTouchEvent does not ask the parent to stop intercepting touches.
	 */
	private boolean bParentForceInterceptTouchEvent = false;

	public void enableGesture(boolean enable) {
		this.isGestureDetectorEnabled = enable;
	}

	public void addTouchSupport()
	{
		this.setOnTouchListener(m_MulitPointTouchListener);
	}

	public void setParentForceInterceptTouchEvent(boolean bInFacePickView) {
		bParentForceInterceptTouchEvent = bInFacePickView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (getParent() != null && !bParentForceInterceptTouchEvent){
			//不允许父控件 拦截 Touch 事件
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		// Multi-pointer events skip normal dispatch and go straight to the touch listener, even if
		// addTouchSupport was never called.
		if (event.getPointerCount() > 1) {
			return m_MulitPointTouchListener.onTouch(ImageTouchView.this, event);
		} else {
			// Once a swipe passes the slop it is consumed until the finger lifts, so no click or
			// drag reaches the listeners.
			if ( !editEnable && isSwiped(event)) {
				return true;
			}

			return super.dispatchTouchEvent(event);
		}
	}

	/**
	 * Routes to the two-argument version, which derives the rotation angle from the matrices
	 * themselves.
	 */
	protected void animateTo(Matrix end) {
		animateTo(end, true);
	}

	protected void animateTo(Matrix end, boolean isClockWise, int rotate) {
		animateTo(end, isClockWise, null, rotate);
	}

	/**
	 * True while a posted animation runs. The touch listener then only tracks the last point and
	 * ignores gestures.
	 */
	protected boolean inMovingAnimation = false;

	/**
	 * e = end × start⁻¹ is the change needed in view space. Mapping the unit vector through e
	 * gives its scale: a change that doubles the size maps (0,0)-(1,0) to a segment of length 2,
	 * so scale is 2. Rotation is not derived here; it comes from the caller.
	 */
	private void animateTo(Matrix end, boolean isClockWise, Animation.AnimationListener listener, int rotate) {
		final Matrix start = new Matrix(getImageMatrix());
		int bitmapWidth = getWidth();
		int bitmapHeight = getHeight();
		final PointF center = new PointF(bitmapWidth/2f, bitmapHeight/2f);

		Matrix m = new Matrix();
		Matrix e = new Matrix(end);
		start.invert(m);
		e.preConcat(m);
		float[] src = new float[] { 0, 0, 1, 0, 0, 1 };
		float[] dst = new float[6];
		e.mapPoints(dst, src);

		double dstLen = Math.sqrt((dst[2] - dst[0]) * (dst[2] - dst[0]) + (dst[3] - dst[1]) * (dst[3] - dst[1]));
		double srcLen = Math.sqrt((src[2] - src[0]) * (src[2] - src[0]) + (src[3] - src[1]) * (src[3] - src[1]));
		final float scale = (float) (dstLen / srcLen);

		final float rotateLimit = 0;
		// A rotate of -1 means no turn (rotateLimit 0). Any other value is used directly in
		// degrees.
		final float rt = rotate == -1 ? rotateLimit : rotate;

		dst = new float[]{center.x, center.y};
		e.mapPoints(dst);
		// The translation is how far the change moves the view center.
		final float offX = dst[0] - center.x;
		final float offY = dst[1] - center.y;

		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		final long startTime = System.currentTimeMillis();

		final ImageTouchView that = ImageTouchView.this;
		final long duration = 300;
		inMovingAnimation = true;
		// Each frame runs on the UI thread and reposts itself until 300 ms have passed. Progress
		// goes through an accelerate-decelerate curve.
		this.post(new Runnable() {
			@Override
			public void run() {
				float t = (float) (System.currentTimeMillis() - startTime) / duration;
				if (t > 1f) t = 1f;
				float progress = interpolator.getInterpolation(t);
				float tx = offX * progress;
				float ty = offY * progress;

				Matrix mat = new Matrix();
				mat.postTranslate(tx, ty);
				// Each frame translates by the interpolated offset, then scales and rotates about
				// the moved center. preConcat applies start first, so at progress 0 the image is
				// unchanged.
				mat.postScale((scale - 1) * progress + 1, (scale - 1) * progress + 1, center.x + tx, center.y + ty);
				if (rt != 0) {
					mat.postRotate(rt * progress, center.x + tx, center.y + ty);
				}

				mat.preConcat(start);

				if (t < 1f) {
					that.setImageMatrix(mat);
					that.post(this);
				}
				else {
					// The last frame assigns end exactly, so rounding in the interpolated matrix
					// never remains on screen.
					that.setImageMatrix(end);
					that.invalidate();
					inMovingAnimation = false;
				}

				// Debug test
				float[] testPt = new float[] { 0, 0 };
				mat.mapPoints(testPt);
				Log.d("adjust-top", testPt[0] + "," + testPt[1]);

				// The optional listener fires once, after the final frame, with a null Animation.
				if (!inMovingAnimation) {
					if(listener!=null){
						listener.onAnimationEnd(null);
					}
				}
			}
		});
	}

	// Private methods

	private void animateTo(Matrix end, boolean isClockWise) {
		// Same frame loop as above, but over 500 ms, and the angle comes from the change itself.
		// The acos of the mapped unit vector's x over its length gives 0–180 degrees, and
		// isClockWise picks the sign.
		final Matrix start = new Matrix(getImageMatrix());
		int bitmapWidth = getWidth();
		int bitmapHeight = getHeight();
		final PointF center = new PointF(bitmapWidth/2f, bitmapHeight/2f);

		Matrix m = new Matrix();
		Matrix e = new Matrix(end);
		start.invert(m);
		e.preConcat(m);
		float[] src = new float[] { 0, 0, 1, 0, 0, 1 };
		float[] dst = new float[6];
		e.mapPoints(dst, src);

		double dstLen = Math.sqrt((dst[2] - dst[0]) * (dst[2] - dst[0]) + (dst[3] - dst[1]) * (dst[3] - dst[1]));
		double srcLen = Math.sqrt((src[2] - src[0]) * (src[2] - src[0]) + (src[3] - src[1]) * (src[3] - src[1]));
		final float scale = (float) (dstLen / srcLen);

		double dst_cos = (double) (dst[2] - dst[0]) / dstLen;
		// For example, a change that turns by 90° maps the unit vector to (0, s), so the cosine is
		// 0 and rt is ±90. Capping the cosine at 1 keeps acos defined when rounding pushes it just
		// above 1.
		final float rt = isClockWise ? (float) (Math.acos(dst_cos < 1 ? dst_cos : 1) / Math.PI * 180) : -(float) (Math.acos(dst_cos < 1 ? dst_cos : 1) / Math.PI * 180);

		dst = new float[]{center.x, center.y};
		e.mapPoints(dst);
		final float offX = dst[0] - center.x;
		final float offY = dst[1] - center.y;

		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		final long startTime = System.currentTimeMillis();

		final ImageTouchView that = ImageTouchView.this;
		final long duration = 500;
		inMovingAnimation = true;
		this.post(new Runnable() {
			@Override
			public void run() {
				float t = (float) (System.currentTimeMillis() - startTime) / duration;
				if (t > 1f) t = 1f;
				float progress = interpolator.getInterpolation(t);
				float tx = offX * progress;
				float ty = offY * progress;

				Matrix mat = new Matrix();
				mat.postTranslate(tx, ty);
				mat.postScale((scale - 1) * progress + 1, (scale - 1) * progress + 1, center.x + tx, center.y + ty);
				mat.postRotate(rt * progress, center.x + tx, center.y + ty);

				mat.preConcat(start);

				if (t < 1f) {
					that.setImageMatrix(mat);
					that.post(this);
				}
				else {
					that.setImageMatrix(end);
					inMovingAnimation = false;
				}

				// Debug test
				float[] testPt = new float[] { 0, 0 };
				mat.mapPoints(testPt);
				Log.d("adjust-top", testPt[0] + "," + testPt[1]);
				Log.d("adjust", (offX * progress) + "," + (offY * progress));
			}
		});
	}

	/**
	 * Errors from the default handling are swallowed and reported as not handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			return false;
		}
	}

	// Accumulates the rotation reported by the rotate detector.
	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Subtracts each reported delta. The total persists across moves until a pointer-up
			// resets it to 0.
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	/* Pointer touch listener
	 * Limited to drag, pinch and rotate.
	 */
	public class MulitPointTouchListener implements OnTouchListener {
		/**
		 * Gesture modes. A move can change mode; a pointer-down or an up resets it to NONE.
		 */
		protected final static int NONE = 0;
		protected final static int DRAG = 1;
		protected final static int ZOOM = 2;
		protected final static int ROTATE= 3;

		/**
		 * Masked action of the previous handled event. After a pointer-up it is set to DRAG so
		 * only one move or up is treated as following the lift.
		 */
		int lastEvent;
		/**
		 * Working matrix, shown at the end of every pass that does not return early.
		 */
		protected Matrix matrix = new Matrix();
		protected int mode = NONE;
		protected PointF lastPoint = new PointF();
		protected PointF midPoint = new PointF();
		/**
		 * Finger spacing at the last zoom step. Each step's scale factor is new spacing over this
		 * value.
		 */
		protected float lastDist = 1;
		boolean bRotate = false;

		/**
		 * Spacing when the second finger landed. Zoom counts as confirmed once spacing changes by
		 * more than 1.5 slops; both reset on up and cancel.
		 */
		private float initDistance = 0;
		private boolean isEnsuredZoom = false;

		@Override
		public boolean onTouch(View v, MotionEvent event){
			// Without a helper the event is not consumed; only the last point is tracked.
			if(maskHelper == null) {
				setLastPoint(lastPoint, event); // prepare to move to
				return false;
			}

			if(inMovingAnimation) {
				setLastPoint(lastPoint, event);
				return true;
			}

			// With pinch disabled, two-finger events are consumed and ignored entirely.
			if (!pinchEnable && event.getPointerCount() == 2) {
				return true;
			}

			if(isGestureDetectorEnabled) {
				mRotateDetector.onTouchEvent(event);
			}

			// Raw screen coordinates feed isMoved, which compares them with the down position.
			mCurrentInScreenX = (int) event.getRawX();
			mCurrentInScreenY = (int) event.getRawY();

			ImageTouchView view = (ImageTouchView) v;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// Finger touch
				case MotionEvent.ACTION_DOWN:
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());
					mDownInScreenX = (int) event.getRawX();
					mDownInScreenY = (int) event.getRawY();

					// The working matrix starts from the helper's current placement.
					matrix.set(maskHelper.getMatrix(maskHelper.getCurrentMeta()));
					lastPoint.set(event.getX(), event.getY());
					if (event.getPointerCount() > 1) {
						setMode(DRAG);
					}
					_firstDownTime = System.currentTimeMillis();
					// _previousDown shares the lastPoint object. It keeps the down position only
					// because move handling later replaces lastPoint with new objects instead of
					// changing this one.
					_previousDown = lastPoint;
					break;

				// Finger move
				case MotionEvent.ACTION_MOVE:

					float distance = spacing(event);
					// One finger past the slop from the down point starts a drag. Two or more
					// fingers whose spacing differs from lastDist by more than the slop start a
					// zoom, unless already rotating.
					if (isMoved() && event.getPointerCount() == 1) {
						setMode(DRAG);
					} else if (mode != ROTATE && event.getPointerCount()>1 && Math.abs(lastDist - distance) > mTouchSlop) {
						enterZoomMode(event);
					}

					if (mode == ZOOM && Math.abs(initDistance - distance) > mTouchSlop * 1.5f) {
						isEnsuredZoom = true;
					}
					//5 degree
					if(rotateEnable && event.getPointerCount() > 1 && Math.abs(mRotationDegrees) > 5
							&& !(isEnsuredZoom && mode == ZOOM)) {
						// Reached when two or more fingers have turned past 5 degrees and no zoom
						// is confirmed. A confirmed zoom blocks rotation for the rest of the
						// gesture.
						isEnsuredZoom = false;
						enterRotateMode();
					}

					// Single finger translate
					if (mode == DRAG && dragEnable) {
						// The first move after a finger lifts only re-anchors lastPoint, so the
						// remaining finger does not make the image jump.
						if (lastEvent == MotionEvent.ACTION_POINTER_UP ) {
							lastEvent = DRAG;
							setLastPoint(lastPoint, event); // prepare to move to
							Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
							return true;
						} else {
							Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = "+event.getPointerCount());
							// The drag delta goes into the helper, and the matrix is read back so
							// the helper's own limits apply.
							maskHelper.offset(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
							matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());
							lastPoint = new PointF(event.getX(), event.getY());
						}
					}
					// The pinch
					else if (mode == ZOOM) {
						Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = "+event.getPointerCount());

						float newDist = spacing(event);
						// Spacing of 10 px or less is ignored to avoid huge ratios. Otherwise, for
						// example, lastDist 200 and newDist 220 zoom by 1.1 about the previous
						// midpoint before the midpoint moves.
						if (newDist > 10.0f) {
							float scale = newDist / this.lastDist;
							maskHelper.zoom(new PointF(this.midPoint.x, this.midPoint.y), scale);

							setMidPoint(midPoint, event);

							matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

							this.lastDist = newDist;
						}
					}
					// Rotation
					else if (mode == ROTATE) {
						// Rotation is a preview only: the helper's matrix is turned by the
						// accumulated degrees about the view center. The helper itself turns only
						// on pointer-up, in quarter turns.
						setMidPoint(midPoint, event);
						matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

						lastPoint = new PointF(event.getX(), event.getY());

						float cx = ImageTouchView.this.getWidth() / 2;
						float cy = ImageTouchView.this.getHeight() / 2;
						matrix.postRotate(mRotationDegrees, cx, cy);
						view.setImageMatrix(matrix);
					}
					// With no mode, the matrix stays synced to the helper and the last point is
					// tracked.
					if (mode == NONE) {
						matrix = maskHelper.getMatrix(maskHelper.getCurrentMeta());

						lastPoint = new PointF(event.getX(), event.getY());
					}
					break;

				case MotionEvent.ACTION_UP:
					resetZoomInitState();
					if (lastEvent == MotionEvent.ACTION_POINTER_UP ) {
						lastEvent = DRAG;
						setLastPoint(lastPoint, event); // prepare to move to
						Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
						return true;
					}
					else {

						Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_UP count = " + event.getPointerCount());
						// What the user currently sees, used as the start of the settle animation.
						Matrix anchor = view.getImageMatrix();

						if(maskHelper.getCurrentMeta()!=null) {
							// Clamping removes blank areas. The image animates only if the clamped
							// placement differs from what is shown.
							maskHelper.applyNoBlankLimit();
						}

						Matrix now = maskHelper.getMatrix(maskHelper.getCurrentMeta());
						if(!now.equals(anchor)) {
							animateTo(now);
						}

						setMode(NONE);

						// Click event: a tap, or a short move close to the down point
						if (onClickListener != null) {
							// A tap with no move, or a move within 200 ms whose end is within 80
							// px of the down point, counts as a click. For example, down at
							// (100,100), last at (150,130), 80 ms later: distance about 58, so it
							// is a click.
							if (lastEvent == MotionEvent.ACTION_DOWN) {
								onClickListener.onClick(v);
							} else if (lastEvent == MotionEvent.ACTION_MOVE && (System.currentTimeMillis() - _firstDownTime) <= 200) {
								float dx = _previousDown.x - lastPoint.x;
								float dy = _previousDown.y - lastPoint.y;
								if ((float) Math.sqrt(dx * dx + dy * dy) <= 80) {
									onClickListener.onClick(v);
								}
							}
						}
					}

				// Reached when a finger lifts with others still down, and also from ACTION_UP,
				// which has no break. With a pointer count other than 2, for example the final up
				// or three fingers going to two, it only re-anchors, notifies and returns.
				case MotionEvent.ACTION_POINTER_UP:
					if (event.getPointerCount() != 2) {
						setLastPoint(lastPoint, event);
						if (listener != null) {
							listener.imageChanged(v);
						}
						return true;
					}
					if ( (event.getPointerCount() == 2) ) {
						resetZoomInitState();
					}
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());


					// The previous mode is copied because setMode(NONE) below overwrites it.
					int mode = this.mode;

					setMode(NONE);

					Matrix anchor = view.getImageMatrix();
					int rotate = 0;
					boolean isFllowClockSeries = true;

					Log.d(TAG, "ACTION_POINTER_UP - rotate before--->>> "+String.valueOf(rotate));

					// Rotate bitmap 1
					if(mode == ROTATE) {
						// The int cast truncates before %. Because of the shift, rotate always
						// ends in (-360, 0]. For example, 30° gives -330: no quarter turn, and the
						// preview is animated back by -30. 100° gives -260: three rotateCCW90
						// calls, and the leftover is animated as -10. -30° gives -30, animated
						// back by +30.
						int roundRt = (int) mRotationDegrees % 360;
						rotate = roundRt;
						rotate -= 360;
						rotate = rotate % 360;

						// rotate limit
						if ((rotate > -50) && (rotate <= 0)) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> -45");
							rotate = -rotate;
							isFllowClockSeries = true;
						}
						else if ((rotate > -360) && (rotate <= -315)) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> --360 -315");
							rotate = rotate + 360;
							rotate = -rotate;
							isFllowClockSeries = false;
						}
						else if ((rotate > -90) && (rotate <= -50)) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> --90 -50");
							maskHelper.rotateCCW90();
							rotate = rotate + 90;
							rotate = -rotate;
							isFllowClockSeries = false;
						}
						else if ((rotate > -135) && (rotate <= -90)) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---135 -50");
							maskHelper.rotateCCW90();
							rotate = rotate + 90;
							rotate = -rotate;
							isFllowClockSeries = true;
						}
						else if ((rotate > -180) && (rotate <= -135)) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---180 -135");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							rotate = rotate + 180;
							rotate = -rotate;
							isFllowClockSeries = false;
						}
						else if ((rotate > -225) && (rotate <= -180)) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---225 -180");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							rotate = rotate + 180;
							rotate = -rotate;
							isFllowClockSeries = true;
						}
						else if ((rotate > -270) && (rotate <= -225)) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---270 -225");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							rotate = rotate + 270;
							rotate = -rotate;
							isFllowClockSeries = true;
						}
						else if ((rotate > -315) && (rotate <= -270)) {
							Log.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---315 -270");
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							maskHelper.rotateCCW90();
							rotate = rotate + 270;
							rotate = -rotate;
							isFllowClockSeries = true;
						}
						else {
							rotate = 0;
							isFllowClockSeries = true;
						}
					}
					else {
						rotate = 0;
					}
					Log.d(TAG, "ACTION_POINTER_UP - rotate after--->>> "+String.valueOf(rotate));

					// Blank and zoom limits are applied after any quarter turns and before the
					// target matrix is read.
					maskHelper.applyNoBlankLimit();
					applyZoomLimit();

					Matrix nw = maskHelper.getMatrix(maskHelper.getCurrentMeta());

					// Cleared so the next two-finger gesture starts from zero degrees.
					mRotationDegrees = 0;

					if (!nw.equals(anchor)) {
						// The animation starts from the rotated preview and turns by the leftover
						// angle, so it lands on the helper's snapped placement.
						animateTo(nw, isFllowClockSeries, rotate);
					}

					bRotate = false;

					// Recorded as ACTION_POINTER_UP so the next move or up only re-anchors the
					// remaining finger.
					lastEvent = event.getAction() & MotionEvent.ACTION_MASK;
					setLastPoint(lastPoint, event);
					if (listener != null) {
						listener.imageChanged(v);
					}
					return true;

				case MotionEvent.ACTION_CANCEL:
					resetZoomInitState();
					Log.d(TAG, "ImageTouchView - onTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Captured only once per gesture, when the second finger lands; up and cancel
					// reset it.
					if (event.getPointerCount() == 2 && initDistance == 0) {
						initDistance = spacing(event);
					}
					// Sets the spacing baseline for zooming; the midpoint is updated only when
					// spacing exceeds 10 px.
					setLastDist(event); // get register point
					// The next move decides again between drag, zoom and rotate.
					setMode(NONE);

					break;
			}

			// Applied after every event that falls through. For ROTATE this applies the preview
			// again.
			view.setImageMatrix(matrix);

			lastEvent = event.getAction() & MotionEvent.ACTION_MASK;

			setLastPoint(lastPoint, event); // prepare to move to

			return true; // handled
		}

		private void setLastPoint(PointF point, MotionEvent e){
			point.set(e.getX(), e.getY());
		}

		/**
		 * Determine the space between the first two fingers
		 */
		protected float spacing(MotionEvent event) {
			// With one pointer the spacing is 1, which keeps zoom ratios finite.
			if(event.getPointerCount()<2){
				return 1;
			}
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * Calculate the mid point of the first two fingers
		 */
		protected void setMidPoint(PointF point, MotionEvent event) {
			if(event.getPointerCount()<2){
				// With one pointer the result is half of that pointer's coordinates.
				point.set(event.getX(0)/2,event.getY(0)/2);
				return;
			}
			point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		}

		protected void midPoint(PointF point, MotionEvent event) {
			if(event.getPointerCount()<2) {
				point.set(event.getX(0)/2,event.getY(0)/2);
			}
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		private void setLastDist(MotionEvent event) {
			// With spacing of 10 px or less, the previous midpoint is kept.
			lastDist = spacing(event);
			if (lastDist > 10f) {
				setMidPoint(midPoint,event);
			}
		}

		private void enterZoomMode(MotionEvent event) {
			setMode(ZOOM);
		}

		private void enterRotateMode() {
			setMode(ROTATE);
		}

		/**
		 *
		 * @param newMode
		 */
		protected void setMode(int newMode){
			// The listener hears whether any gesture is active. It is called even when the mode
			// does not change.
			mode = newMode;
			if(mGestureListener!=null) {
				mGestureListener.onImageGestureChanged(newMode != NONE);
			}
		}

		// 此处要设置缩放限制
		private void applyZoomLimit() {
			// Current zoom is compared with the original. At 3× or more, the helper zooms about
			// the view center by 3·origin/now. For example, origin 1 and current 4.5 give 0.667,
			// the multiple that takes 4.5 to 3; the image is then reclamped.
			PhotoEditHelperBase.ImageMeta origin = maskHelper.getOriginMeta();
			PhotoEditHelperBase.ImageMeta now = maskHelper.getCurrentMeta();
			//相对于原始图片的缩放值
			float zoom = now.zoom / origin.zoom;

			// 不宜太大
			float centerX = getWidth() / 2;
			float centerY = getHeight() / 2;

			if (zoom >= cFirstZXoomBasedMaxZoom) {
				maskHelper.zoom(new PointF(centerX, centerY), cFirstZXoomBasedMaxZoom * origin.zoom / now.zoom);
				maskHelper.applyNoBlankLimit();
			}
		}

		private void resetZoomInitState() {
			isEnsuredZoom = false;
			initDistance = 0.f;
		}

		private boolean isMoved(){
			// Either axis moving more than the slop from the down position counts as moved.
			return Math.abs(mDownInScreenX - mCurrentInScreenX) > mTouchSlop
					|| Math.abs(mDownInScreenY - mCurrentInScreenY) > mTouchSlop;
		}

		/**
		 * Down position used by click detection.
		 */
		private PointF _previousDown = null;
	}

	/**
	 * Raw screen coordinates of the current and the down touch, shared with the touch listener.
	 */
	private int mCurrentInScreenX;
	private int mCurrentInScreenY;
	private int mDownInScreenX;
	private int mDownInScreenY;
	/*
	 * 删除maskHelper
	 */
	public void removeMaskHelper() {
		// Afterwards, touches go unconsumed, and the rotate, flip and filter calls return early.
		maskHelper=null;
	}

	public void enablePinch(boolean enable) {
		this.pinchEnable = enable;
	}

	public void enableEdit(boolean enable) {
		this.editEnable = enable;
	}

	public void dragEnable(boolean enable){
		this.dragEnable = enable;
	}

	public void setRotateEnable(boolean rotate){
		this.rotateEnable=rotate;
	}

	/**
	 * 用于处理当前View是否支持直接拖动照片或是下一个页面支持翻页
	 */
	private boolean mIsSwaping = false;
	/**
	 * Raw screen position of the last down, used for swipe detection.
	 */
	private Point mDown = new Point();

	/**
	 * After a move past the slop on either axis, every further move and the final up or cancel
	 * return true; a new down resets this. For example, with slop 24, moving from (100,100) to
	 * (100,140) starts a swipe.
	 */
	private boolean isSwiped(MotionEvent event) {
		switch (MotionEventCompat.getActionMasked(event)) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsSwaping) {
					mIsSwaping = false;
					return true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				mIsSwaping = false;
				mDown.x = (int) event.getRawX();
				mDown.y = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsSwaping) {
					return true;
				}
				int dx = (int) Math.abs(event.getRawX() - mDown.x);
				int dy = (int) Math.abs(event.getRawY() - mDown.y);
				if (dx > mTouchSlop || dy > mTouchSlop) {
					mIsSwaping = true;
					return true;
				}
		}
		return false;
	}

	public interface ImageChangedListener {
		/**
		 * Called after a gesture ends with a finger lift.
		 */
		public void imageChanged(View view);
	}

	public interface ImageOnClickListener {
		public void onClick(View view);
	}

	public interface ImageGestureListener {
		/**
		 * Receives true while a drag, zoom or rotate mode is active, and false when it returns to
		 * none.
		 */
		public void onImageGestureChanged(boolean isGesturing);
	}

	/**
	 * 翻转
	 */
	public class FlipAnimator extends Animation {
		/**
		 * Post-flip image matrix, swapped in once the animation passes halfway.
		 */
		private Matrix mMatrix;
		private Camera camera;
		/**
		 * Ensures the swap happens only once per run; setMatrix resets it.
		 */
		private boolean visibilitySwapped;
		private float centerX;
		private float centerY;
		private boolean mIsRotationXEnabled = false;
		/**
		 * Defaults to a Y-axis turn; both flip methods override the axes before starting.
		 */
		private boolean mIsRotationYEnabled = true;
		private boolean mIsRotationZEnabled = false;
		private boolean mIsRotationReversed = false;

		public FlipAnimator() {
			// fillAfter keeps the final transformation applied after the animation ends.
			setFillAfter(true);
		}

		public void setMatrix(Matrix matrix) {
			this.mMatrix = matrix;
			this.visibilitySwapped = false;
		}

		public void setRotateXYZ(boolean x, boolean y, boolean z) {
			mIsRotationXEnabled = x;
			mIsRotationYEnabled = y;
			mIsRotationZEnabled = z;
		}

		public void setRotationReversed(boolean reversed) {
			mIsRotationReversed = reversed;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			// Center of the animated view, used as the rotation pivot.
			this.centerX = width / 2;
			this.centerY = height / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The angle goes from 0 to π over the run, so degrees go from 0 to 180. From halfway
			// on, 180 is subtracted, so the new image turns from -90 back to 0 instead of showing
			// 90–180. For example, time 0.75 gives 135, which becomes -45.
			final double rotationAngle = Math.PI * interpolatedTime;
			float degrees = (float)(180 * rotationAngle / Math.PI);

			if (mIsRotationReversed) {
				degrees = -degrees;
			}

			if (interpolatedTime >= 0.5f) {
				// Reverse the things
				if (mIsRotationReversed) {
					degrees += 180.f;
				}
				else {
					degrees -= 180.f;
				}

				if (!visibilitySwapped) {
					setImageMatrix(mMatrix);
					visibilitySwapped = true;
				}
			}
			Matrix matrix = t.getMatrix();
			camera.save();
			// Pushing the camera back by 150·sin(angle) shrinks the view most at the edge-on
			// midpoint and not at all at the ends.
			camera.translate(0, 0, (float)(150 * Math.sin(rotationAngle)));
			camera.rotateX(mIsRotationXEnabled? degrees : 0.0f);
			camera.rotateY(mIsRotationYEnabled? degrees : 0.0f);
			camera.rotateZ(mIsRotationZEnabled? degrees : 0.0f);
			camera.getMatrix(matrix);
			camera.restore();
			// Moving the pivot to the origin before and back after makes the Camera rotation turn
			// about the view center.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}

	}
}
