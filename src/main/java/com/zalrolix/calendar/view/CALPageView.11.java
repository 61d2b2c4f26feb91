package com.zalrolix.calendar.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALEasyTouchListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;

public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener,
		CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
	protected static final String TAG;
	/**
	 * These heights set the ratio between the full month page and its photo part. They are not
	 * final, so changing them affects every later calculateSize call.
	 */
	public static float OVERLAY_PAGE_HEIGHT = 1693;
	public static float OVERLAY_PAGE_SLOT_HEIGHT = 822;

	// Define interface for page loading listener
	public interface PageLoadingListener {
		// Positive
		void onPageLoadingComplete(CALPageView pageView);
		
		void onImageLoadingStarted(CALPageView pageView, CALPhotoSlot slot);
		
		void onImageLoadingComplete(Bitmap loadedImage, CALPageView pageView, CALPhotoSlot slot);
		
		// Negative
		void onImageLoadingFailed(CALPageView pageView, CALPhotoSlot slot);
	}

	protected CALPhotoBook photoBook;
	protected CALPage page;
	protected float overlayScaleRatio = 1f;
	protected PageLoadingListener pageLoadingListener;
	protected ICALPhotoBookListener photoBookListener;

	protected boolean touchEnable = true;
	protected boolean swipeEnable = false;
	protected boolean singleTapEnable = true;
	protected boolean doubleTapEnable = true;
	protected boolean longTapEnable = true;
	protected boolean photoEditEnable = true;
	protected boolean forbidAllTouch = false;
	protected int width;
	protected int halfHeight;
	protected int fullHeight;

	/**
	 * Both maps are keyed by the photo slot's pslotName.
	 */
	protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
	protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<String, ImageView>();
	protected boolean clickSupported = false;

	protected boolean needShowWarnBtn = false;
	protected boolean isEditingCaption = false;
	protected boolean isDrawFocusBorder = false;

	/**
	 * These start as plain dip-to-pixel values; calculateSize rescales them to the view width.
	 */
	public float CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);
	public float CAPTION_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f);
	public float CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 2.5f);

	@Override
	public boolean onImageSingleTapped(View view, boolean clickOnCaption, boolean clickOnPhotos) {
		CALImageTouchView imageView = (CALImageTouchView) view;
		imageView.removeTouchSupport();
		// The current relative meta is stored on the photo before the listener is told about the
		// tap.
		if (imageView.getPhoto() != null && imageView.getMaskHelper() != null
				&& imageView.getMaskHelper().getRelativeMeta() != null) {
			imageView.getPhoto().setEditInfo(imageView.getMaskHelper().getRelativeMeta());
		}

		if (this.photoBookListener != null) {
			this.photoBookListener.onPageClicked(this, view, clickOnCaption, clickOnPhotos);
		}

		return true;
	}

	@Override
	public boolean onImageDoubleTapped(View view) {
		CALImageTouchView imageView = (CALImageTouchView) view;
		imageView.removeTouchSupport();
		if (this.photoBookListener != null) {
			this.photoBookListener.onPageDoubleClicked(this, view);
		}
		return true;
	}

	protected boolean isSwapPhoto = false;

	CALImageTouchView m_gesture_imageView = null;

	// for low resolution photo
	protected void addWarningBtn(final ImageView imageView, final CALPhotoSlot slot) {
		// There is one warning view per slot name. Repeated calls move the existing view instead
		// of adding another.
		FrameLayout.LayoutParams params = getWarningBtnLayoutParams(imageView);
		ImageView warningView = photoSlotWarningViews.get(slot.pslotName);
		if (warningView != null) {
			updateViewLayout(warningView, params);
		} else {
			warningView = new ImageView(getContext());
			addView(warningView, params);
			photoSlotWarningViews.put(slot.pslotName, warningView);
		}

		warningView.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 2),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 2),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 2),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 2));
		// The warning starts hidden; refreshWarningBtn decides when it is shown.
		warningView.setVisibility(View.GONE);
		warningView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		warningView.setImageResource(R.drawable.cal_btn_low_resolution_warn);
		warningView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				String title = getContext().getResources().getString(R.string.low_resolution_title);

				String message = getContext().getResources().getString(R.string.low_resolution_message);

				builder.setTitle(title).setMessage(message)
						.setPositiveButton(R.string.TXT_OK, new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
				builder.show();
			}
		});
	}

	protected FrameLayout.LayoutParams getWarningBtnLayoutParams(ImageView imageView) {
		FrameLayout.LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();
		FrameLayout.LayoutParams warnParams = new FrameLayout.LayoutParams(
				CommonUtils.dipToPixels(AppInfo.getApplication(), 30),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 30));
		// The button is centred on the photo. An image at leftMargin 100 with width 300 and a 90
		// px button gives a leftMargin of 205.
		warnParams.leftMargin = (int) (imageParams.leftMargin + (imageParams.width - warnParams.width) / 2f);
		warnParams.topMargin = (int) (imageParams.topMargin + (imageParams.height - warnParams.height) / 2f);
		return warnParams;
	}

	protected void refreshWarningBtn(CALPhotoSlot slot) {
		// If the slot has no image view, the warning view is left as it is.
		if (isLowResolutionPhotoSlot(slot)) {
			ImageView imageView = photoSlotViews.get(slot.pslotName);
			if (imageView == null) {
				return;
			}

			ImageView warningView = photoSlotWarningViews.get(slot.pslotName);
			if (warningView != null) {
				updateViewLayout(warningView, getWarningBtnLayoutParams(imageView));
				warningView.setVisibility(View.VISIBLE);
				// This keeps the warning above photo views added after it.
				warningView.bringToFront();
			}
		} else {
			ImageView warningView = photoSlotWarningViews.get(slot.pslotName);
			if (warningView != null) {
				warningView.setVisibility(View.GONE);
			}
		}
	}

	protected void calculateSize(int width, int height) {
		CALDimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), width, photoBook.getDimensionVersion());
		// The view size is fitted to the page ratio unless it is already within 0.01 of it. For
		// example, with a ratio of 0.75, an 1000x800 area gives 1000x750, and a 1000x700 area
		// gives a width of round(700/0.75) = 933 and a height of 700.
		if (Math.abs((float) height / (float) width - CALDimensionHelper.getInstance().getPageRatio(photoBook)) > 0.01f) {
			float ratio = (float) height / (float) width;
			if (ratio > CALDimensionHelper.getInstance().getPageRatio(photoBook)) {
				this.width = width;
				this.halfHeight = CommonUtils.mathRound2Int(this.width
						* CALDimensionHelper.getInstance().getPageRatio(photoBook));
			} else {
				this.halfHeight = height;
				this.width = CommonUtils.mathRound2Int(this.halfHeight
						/ CALDimensionHelper.getInstance().getPageRatio(photoBook));
			}
		} else {
			this.width = width;
			this.halfHeight = height;
		}

		if (page.showCalendarMonth()) {
			// On month pages the photo part is only halfHeight, and the full page is taller by
			// 1693/822. With halfHeight 1644, fullHeight is 3386 and overlayScaleRatio is 2.0.
			// overlayScaleRatio keeps its old value on other pages.
			this.fullHeight = MathUtil.mathRound2Int(this.halfHeight * (OVERLAY_PAGE_HEIGHT / OVERLAY_PAGE_SLOT_HEIGHT));
			this.overlayScaleRatio = this.halfHeight / OVERLAY_PAGE_SLOT_HEIGHT;
		} else {
			this.fullHeight = this.halfHeight;
		}

		// The caption offsets scale with the view width and equal their dip value at a width of
		// 839 px. At 1678 px they are doubled.
		this.CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 5) / 839f * this.width;
		this.CAPTION_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f) / 839f * this.width;
		this.CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 2.5f) / 839f * this.width;
	}

	public void enableTouch(boolean enabled) {
		this.touchEnable = enabled;
	}

	public void enablePhotoEdit(boolean enabled) {
		this.photoEditEnable = enabled;
	}

	public void enableSwipe(boolean enabled) {
		this.swipeEnable = enabled;
	}

	public void enableSingleTap(boolean enabled) {
		this.singleTapEnable = enabled;
	}

	public void enableDoubleTap(boolean enabled) {
		this.doubleTapEnable = enabled;
	}

	public void enableLongTap(boolean enabled) {
		this.longTapEnable = enabled;
	}

	public boolean isForbidAllTouch() {
		return forbidAllTouch;
	}

	public void setForbidAllTouch(boolean forbidAllTouch) {
		this.forbidAllTouch = forbidAllTouch;
	}

	/**
	 * Photo editing is always set to the opposite of the forbid flag. Allowing touch again re-adds
	 * the gesture listener and stops forced interception, but does not restore touch support on
	 * the images.
	 */
	public void forbidAllTouch(boolean enabled) {
		this.forbidAllTouch = enabled;
		if (enabled) {
			this.photoEditEnable = !enabled;

			this.setOnTouchListener(null);

			if (this.photoSlotViews != null) {
				for (ImageView imageView : this.photoSlotViews.values()) {
					if (imageView instanceof CALImageTouchView) {
						((CALImageTouchView) imageView).setParentForceInterceptTouchEvent(true);
						((CALImageTouchView) imageView).removeTouchSupport();
					}
				}
			}
		} else {
			this.photoEditEnable = !enabled;

			this.addGestureListener(true);

			if (this.photoSlotViews != null) {
				for (ImageView imageView : this.photoSlotViews.values()) {
					if (imageView instanceof CALImageTouchView) {
						((CALImageTouchView) imageView).setParentForceInterceptTouchEvent(false);
					}
				}
			}
		}
	}

	public void addOnClickSupport() {
		this.clickSupported = true;
	}

	public void removeOnClickSupport() {
		this.clickSupported = false;
		for (ImageView imageView : this.photoSlotViews.values()) {
			imageView.setOnTouchListener(null);
		}
		this.setOnTouchListener(null);
	}

	public void setIsEditingCaption(boolean isEditingCaption) {
		this.isEditingCaption = isEditingCaption;
	}

	public void setPhotoBookListener(ICALPhotoBookListener photoBookListener) {
		this.photoBookListener = photoBookListener;
	}

	public ICALPhotoBookListener getPhotoBookListener() {
		return this.photoBookListener;
	}

	public void setPageLoadingListener(PageLoadingListener pageLoadingListener) {
		this.pageLoadingListener = pageLoadingListener;
	}

	public void notifyPhotoBookUpdated() {
		if (this.photoBookListener != null) {
			int pageNumber = this.page.getParent().getPageIndex(this.page);
			// If this page is not in its parent, the index of the parent's current page is
			// reported instead. The reported number can still be negative when there is no current
			// page or this page is the current one.
			if (pageNumber < 0
					&& (this.page != this.page.getParent().getCurrentPage() && this.page.getParent().getCurrentPage() != null)) {
				pageNumber = this.page.getParent().getPageIndex(this.page.getParent().getCurrentPage());
			}
			this.photoBookListener.onPhotoBookChanged(pageNumber);
		}
	}

	protected void enlarge() {
		// Mask-mode pages keep their layout mode.
		if (page.isMaskMode()) {
			Log.e(TAG, "enlarge: page is mask mode, need not shrink or enlarge");
			return;
		}

		// Only ModeDefault enlarges to ModeEnlarge; every other mode goes to ModeEnlargeCP.
		if (this.page.getLayout() == CALPage.LayoutMode.ModeDefault) {
			changeLayoutMode(CALPage.LayoutMode.ModeEnlarge);
		} else {
			changeLayoutMode(CALPage.LayoutMode.ModeEnlargeCP);
		}
	}

	protected void shrink() {
		if (page.isMaskMode()) {
			Log.e(TAG, "shrink: page is mask mode, need not shrink or enlarge");
			return;
		}

		// Only ModeEnlarge shrinks to ModeDefault; every other mode goes to ModeDefaultCP.
		if (this.page.getLayout() == CALPage.LayoutMode.ModeEnlarge) {
			changeLayoutMode(CALPage.LayoutMode.ModeDefault);
		} else {
			changeLayoutMode(CALPage.LayoutMode.ModeDefaultCP);
		}
	}

	protected void switchBetweenEnlargeShrink() {
		if (page.isMaskMode()) {
			Log.e(TAG, "switchBetweenEnlargeShrink: page is mask mode, need not switch");
			return;
		}

		this.page.switchBetweenEnlargeShrink();
		// The slot cache is refreshed before invalidate so the focus border is drawn at the new
		// positions.
		if (isDrawFocusBorder) {
			savePhotoSlotReal2Cache();
			invalidate();
		}
		notifyPageUpdated(false);
		CALPhotoBookManager.getInstance().broadcastBookEdited();
	}

	public void changeLayout(CALLayoutTemplate layoutTemplate) {
		this.page.setLayoutTemplate(layoutTemplate);
		savePhotoSlotReal2Cache();
	}

	protected void changeLayoutMode(CALPage.LayoutMode mode) {
		this.page.setLayout(mode);
		// Stored line breaks of the Comments caption are cleared only for social templates.
		if (this.page.getLayoutTemplate().isSocialTemplate()) {
			CALCaption caption = this.page.getTypedCaption(CALCaptionSlot.CaptionType.Comments);
			if (caption != null) {
				caption.clearAllLineBreaksInfos();
			}
		}
	}

	protected void notifyPageUpdated(final boolean animation) {
		internalRefresh(animation);
		
		(new Handler()).post(new Runnable() {
			@Override
			public void run() {
				CALPageView.this.saveEditInfoToPhoto();
				if (!animation && CALPageView.this.photoBookListener != null) {
					CALPageView.this.photoBookListener.onPageChanged(CALPageView.this);
				}
			}
		});
	}


	public Bitmap getCachedBmpOfView() {
		Bitmap bitmap = null;
		// When the view has not been measured yet, it is measured and laid out at its computed
		// size before drawing. If no size has been computed, a 400dp width with the page ratio is
		// used.
		if (this.getMeasuredHeight() <= 0) {
			int finalWidth = this.width;
			int finalHeight = this.halfHeight;
			if (finalWidth <= 0 || finalHeight <= 0) {
				finalWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);
				finalHeight = CommonUtils.mathRound2Int(finalWidth
						* CALDimensionHelper.getInstance().getPageRatio(photoBook));
			}

			// measure this
			this.measure(finalWidth, finalHeight);
			// ARGB_8888 takes 4 bytes per pixel, so a 1000x750 page needs about 3 MB.
			bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);

			// force layout
			this.layout(0, 0, finalWidth, finalHeight);
			// draw
			canvas.drawColor(this.page.getBgColor());
			this.draw(canvas);
		} else {
			// Layout params can be MATCH_PARENT or WRAP_CONTENT, which are negative. In that case
			// the 400dp width and page-ratio height are used instead.
			ViewGroup.LayoutParams lq = this.getLayoutParams();
			int finalWidth = lq.width;
			int finalHeight = lq.height;
			if (finalWidth <= 0 || finalHeight <= 0) {
				finalWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);
				finalHeight = CommonUtils.mathRound2Int(finalWidth
						* CALDimensionHelper.getInstance().getPageRatio(photoBook));
			}
			// draw this again to get the bitmap
			bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(this.page.getBgColor());
			this.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * holded marks a long press. Long presses always go to onPageLongPressed, with the image under
	 * the finger, which may be null.
	 */
	public void onPageTouched(MotionEvent e, boolean holded) {
		boolean success = false;
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			float xleft = v.getX();
			float ytop = v.getY();
			float xright = v.getWidth();
			float ybottom = v.getHeight();
			if (e.getX() > xleft && e.getX() < xright && e.getY() > ytop && e.getY() < ybottom) {
				if (v instanceof CALImageTouchView) {
					if (!holded) {
						onImageSingleTapped(v, isClickOnCaption((int) e.getX(), (int) e.getY()),
								isClickOnPhotos((int) e.getX(), (int) e.getY()));
						success = true;
					}
				}
			}
		}

		if (!success) {
			// The image view found here is kept in m_gesture_imageView for later gesture handling.
			m_gesture_imageView = getImageViewByXY((int) e.getX(), (int) e.getY());
			if (holded) {
				if (this.photoBookListener != null) {
					this.photoBookListener.onPageLongPressed(this, m_gesture_imageView);
				}
			} else {
				boolean clickOnCaptions = isClickOnCaption((int) e.getX(), (int) e.getY());
				boolean clickOnPhotos = isClickOnPhotos((int) e.getX(), (int) e.getY());

				this.onPageClicked(m_gesture_imageView, clickOnCaptions, clickOnPhotos);
			}
		}
	}

	/**
	 * Bounds are inclusive here. The first matching child in child order wins.
	 */
	public boolean isClickOnCaption(int x, int y) {
		boolean found = false;

		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			float xleft = v.getX();
			float ytop = v.getY();
			float xright = v.getWidth();
			float ybottom = v.getHeight();
			if ((x >= xleft) && (x <= xleft + xright) && (y >= ytop) && (y <= ytop + ybottom)) {
				if (v instanceof TextView) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	public boolean isClickOnPhotos(int x, int y) {
		boolean found = false;

		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			float xleft = v.getX();
			float ytop = v.getY();
			float xright = v.getWidth();
			float ybottom = v.getHeight();
			if (x >= xleft && x <= xleft + xright && y >= ytop && y <= ytop + ybottom) {
				if (v instanceof CALImageTouchView) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * Bounds are strict, so a point on an image edge returns null. Returns the first
	 * CALImageTouchView in child order.
	 */
	public CALImageTouchView getImageViewByXY(int x, int y) {
		CALImageTouchView imageView = null;

		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			float xleft = v.getX();
			float ytop = v.getY();
			float xright = v.getWidth();
			float ybottom = v.getHeight();
			if (x > xleft && x < xleft + xright && y > ytop && y < ytop + ybottom) {
				if (v instanceof CALImageTouchView) {
					imageView = (CALImageTouchView) v;
					break;
				}
			}
		}

		return imageView;
	}

	public boolean enterEditStatus(MotionEvent e) {
		int count = this.getChildCount();
		boolean enterPhotoEdit = false;
		// Direct editing by touch starts only when the page has exactly one photo slot view.
		if (photoSlotViews.size() == 1) {
			enterPhotoEdit = true;
		}
		if (enterPhotoEdit) {
			for (int i = 0; i < count; i++) {
				View v = this.getChildAt(i);
				float xleft = v.getX();
				float ytop = v.getY();
				float xright = v.getWidth();
				float ybottom = v.getHeight();
				if (e.getX() > xleft && e.getX() < xright && e.getY() > ytop && e.getY() < ybottom) {
					if (v instanceof CALImageTouchView) {
						CALImageTouchView imageView = (CALImageTouchView) v;
						imageView.addTouchSupport();

						FrameLayout.LayoutParams imageParams = (LayoutParams) v.getLayoutParams();
						// When no multi-touch event is generated, the tap is re-created in the
						// child's coordinates by subtracting its margins.
						MotionEvent newEvent = CALEasyTouchListener.generateMutliTouchEvent(e);
						if (newEvent == null) {
							newEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
									SystemClock.uptimeMillis() + 1, e.getAction(), e.getX() - imageParams.leftMargin,
									e.getY() - imageParams.topMargin, 0);
						}

						imageView.dispatchTouchEvent(newEvent);
						// The event is dispatched synchronously and then recycled, so the child
						// must not keep a reference to it.
						newEvent.recycle();
						return true;
					}
				}
			}
		}

		return false;
	}

	public void leaveEditStatus() {
		// The edit info is not saved while a photo swap is in progress.
		if (!isSwapPhoto()) {
			this.saveEditInfoToPhoto();
		}

		if (needShowWarnBtn) {
			refreshWarningBtn();
		}
	}

	private CALImageTouchView getFirstImageTouchView() {
		ArrayList<CALPhotoSlot> photoSlots = this.page.getPhotoSlotList();
		if (photoSlots == null || photoSlots.size() <= 0) {
			Log.e(TAG, "getFirstImageTouchView--->photoSlots = null!");
			return null;
		}

		CALImageTouchView imageView = (CALImageTouchView) getImageViewByPhotoSlot(photoSlots.get(0));
		if (imageView == null) {
			Log.e(TAG, "getFirstImageTouchView--->imageView = null!");
			return null;
		}

		return imageView;
	}


}
