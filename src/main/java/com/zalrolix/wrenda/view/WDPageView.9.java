package com.zalrolix.wrenda.view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.workflow.pages.designphotobook.EasyTouchListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;

public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener, ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {

	protected static final String TAG;

	protected int width, height;

	protected WDPage page;
	protected WDPhotoBook photoBook;

	protected boolean touchEnable = true;					// whether enable touch
	protected boolean swipeEnable = false;					// whether enable swipe
	protected boolean singleTapEnable = true;				// whether enable single tap touch
	protected boolean doubleTapEnable = true;				// whether enable double tap touch
	protected boolean longTapEnable = true;					// whether enable long tap touch
	protected boolean photoEditEnable = true;					// whether enable photo edit
	protected boolean forbidAllTouch = false;				// whether forbid all touch

	protected IWDPhotoBookListener photoBookListener;

	protected PageLoadingListener pageLoadingListener;
	protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
	protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<>();

	protected boolean clickSupported = false;

	protected boolean needShowWarnBtn = false;
	protected boolean isEditingCaption = false;
	protected boolean isDrawFocusBorder = false;

	/**
	 * These start unscaled and are replaced by width-scaled values once calculateSize runs.
	 */
	public float CAPTION_OFFSET = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5);
	public float CAPTION_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f);
	public float CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2.5f);

	// swap photo
	protected boolean isSwapPhoto = false;

	ImageTouchView m_gesture_imageView = null;


	public interface PageLoadingListener {
		void onImageLoadingStarted(WDPageView pView, WDPhotoSlot photoSolt);

		void onImageLoadingFailed(WDPageView pView, WDPhotoSlot photoSolt);

		void onImageLoadingComplete(Bitmap bmp, WDPageView pView, WDPhotoSlot photoSolt);

		void onPageLoadingComplete(WDPageView pView);
	}


	protected void refreshWarningBtn(WDPhotoSlot photoSlot) {
		if (isLowResolutionPhotoSlot(photoSlot)) {
			ImageView photoSlotView = photoSlotViews.get(photoSlot.pslotName);
			// The warning is left untouched until the slot's photo view exists.
			if (photoSlotView == null) {
				return;
			}

			ImageView warningView = photoSlotWarningViews.get(photoSlot.pslotName);
			if (warningView != null) {
				// The warning is repositioned from the slot view's current layout on every
				// refresh. bringToFront keeps it drawn above the photo.
				LayoutParams lp = getWarningBtnLayoutParams(photoSlotView);
				updateViewLayout(warningView, lp);
				warningView.setVisibility(VISIBLE);
				warningView.bringToFront();
			}
		} else {
			ImageView warningView = photoSlotWarningViews.get(photoSlot.pslotName);
			if (warningView != null) {
				warningView.setVisibility(GONE);
			}
		}
	}

	protected void calculateSize(int maxWidth, int maxHeight) {
		DimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), maxWidth);

		// Page ratio is height over width. Within a 0.01 tolerance the full box is kept. Otherwise
		// the page is fitted inside it: with ratio 1.0, a 1000x1500 box gives 1000x1000, and a
		// 1000x800 box gives 800x800.
		if (Math.abs(((float) maxHeight) / ((float) maxWidth) - DimensionHelper.getInstance().getPageRatio(photoBook)) > 0.01f) {
			if (((float) maxHeight) / ((float) maxWidth) > DimensionHelper.getInstance().getPageRatio(photoBook)) {
				width = maxWidth;
				height = CommonUtils.mathRound2Int(((float) maxWidth) * DimensionHelper.getInstance().getPageRatio(photoBook));
			} else {
				height = maxHeight;
				width = CommonUtils.mathRound2Int(((float) maxHeight) / DimensionHelper.getInstance().getPageRatio(photoBook));
			}
		} else {
			width = maxWidth;
			height = maxHeight;
		}

		// page width&height has been fixed, so the caption offsets are scaled to the page width.
		CAPTION_OFFSET = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5) / 839.0f * width;
		CAPTION_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f) / 839.0f * width;
		CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2.5f) / 839.0f * width;
	}

	// ********************************************************************************************//
	// ************************************    public functions    ************************************//
	// ********************************************************************************************//
	public void enableTouch(boolean enable) {
		touchEnable = enable;
	}

	public void enablePhotoEdit(boolean enable) {
		photoEditEnable = enable;
	}

	public void enableSwipe(boolean enable) {
		swipeEnable = enable;
	}

	public void enableSingleTap(boolean enable) {
		singleTapEnable = enable;
	}

	public void enableDoubleTap(boolean enable) {
		doubleTapEnable = enable;
	}

	public void enableLongTap(boolean enable) {
		longTapEnable = enable;
	}


	public boolean isForbidAllTouch() {
		return forbidAllTouch;
	}

	public void setForbidAllTouch(boolean forbidAllTouch) {
		this.forbidAllTouch = forbidAllTouch;
	}

	// Forbids or allows all touch on this page and its photo views
	public void forbidAllTouch(boolean enabled) {
		forbidAllTouch = enabled;

		if (enabled) {
			photoEditEnable = false;
			this.setOnTouchListener(null);

            // Touch support removed here is not restored when touch is allowed again. Views regain
            // it only through addTouchSupport, as in enterEditStatus.
            if (photoSlotViews != null) {
                for (ImageView view : photoSlotViews.values()) {
                    if (view instanceof ImageTouchView) {
                        ((ImageTouchView) view).setParentForceInterceptTouchEvent(true);
                        ((ImageTouchView) view).removeTouchSupport();
                    }
                }
            }
		} else {
			photoEditEnable = true;
			// Re-allowing touch reinstalls the page gesture listener that the forbid branch
			// cleared.
			addGestureListener(true);

            if (photoSlotViews != null) {
                for (ImageView view : photoSlotViews.values()) {
                    if (view instanceof ImageTouchView) {
                        ((ImageTouchView) view).setParentForceInterceptTouchEvent(false);
                    }
                }
            }
		}
	}

	public void addOnClickSupport() {
		clickSupported = true;
	}


	public void removeOnClickSupport() {
		clickSupported = false;
		for (ImageView imageView : photoSlotViews.values()) {
			imageView.setOnTouchListener(null);
		}
		this.setOnTouchListener(null);
	}

	public void setIsEditingCaption(boolean isEditingCaption) {
		this.isEditingCaption = isEditingCaption;
	}

	@Override
    public boolean onImageSingleTapped(View touchedImageView, boolean isTapCaption, boolean isTapPhoto) {
		ImageTouchView imageView = (ImageTouchView) touchedImageView;
		// Touch support is dropped and the current edit is written to the photo before the
		// listener runs, so the listener sees the committed edit.
		imageView.removeTouchSupport();
		if (imageView.getPhoto() != null && imageView.getMaskHelper() != null && imageView.getMaskHelper().getRelativeMeta() != null) {
			imageView.getPhoto().setEditInfo(imageView.getMaskHelper().getRelativeMeta());
		}

		if (photoBookListener != null) {
			photoBookListener.onPageClicked(this, touchedImageView, isTapCaption, isTapPhoto);
		}

		return true;
	}

	@Override
    public boolean onImageDoubleTapped(View touchedImageView) {
		ImageTouchView imageView = (ImageTouchView) touchedImageView;
		imageView.removeTouchSupport();

		if (photoBookListener != null) {
			photoBookListener.onPageDoubleClicked(this, touchedImageView);
		}

		return true;
	}


	public void setPhotoBookListener(IWDPhotoBookListener listener) {
		this.photoBookListener = listener;
	}

	public IWDPhotoBookListener getPhotoBookListener() {
		return photoBookListener;
	}

	public void setPageLoadingListener(PageLoadingListener listener) {
		this.pageLoadingListener = listener;
	}

	public void notifyPhotoBookUpdated() {
		if (photoBookListener != null) {
			int index = page.getParent().getPageIndex(page);
			// When the page is not in the book's list, the current page's index is reported
			// instead. -1 can still be passed on.
			if (index < 0 && page != page.getParent().getCurrentPage() && page.getParent().getCurrentPage() != null) {
				index = page.getParent().getPageIndex(page.getParent().getCurrentPage());
			}
			photoBookListener.onPhotoBookChanged(index);
		}
	}

	protected void enlarge() {
		if (page.isMaskMode()) {
			Log.e(TAG, "enlarge: page is mask mode, need not shrink or enlarge");
			return;
		}

		// Default goes to ModeEnlarge, and any other layout goes to ModeEnlargeCP. Mask-mode pages
		// are never changed.
		if (page.getLayout() == WDPage.LayoutMode.ModeDefault) {
			changeLayoutMode(WDPage.LayoutMode.ModeEnlarge);
		} else {
			changeLayoutMode(WDPage.LayoutMode.ModeEnlargeCP);
		}
	}

	protected void shrink() {
		if (page.isMaskMode()) {
			Log.e(TAG, "shrink: page is mask mode, need not shrink or enlarge");
			return;
		}

		// ModeEnlarge goes to ModeDefault, and any other layout goes to ModeDefaultCP.
		if (page.getLayout() == WDPage.LayoutMode.ModeEnlarge) {
			changeLayoutMode(WDPage.LayoutMode.ModeDefault);
		} else {
			changeLayoutMode(WDPage.LayoutMode.ModeDefaultCP);
		}
	}

	protected void switchBetweenEnlargeShrink() {
		if (page.isMaskMode()) {
			Log.e(TAG, "switchBetweenEnlargeShrink: page is mask mode, need not switch");
			return;
		}

		page.switchBetweenEnlargeShrink();
		// Slot rects are re-cached only while the focus border is drawn, because only then are
		// they painted.
		if (isDrawFocusBorder) {
			savePhotoSlotReal2Cache();
			invalidate();
		}
		notifyPageUpdated();
		WDPhotoBookManager.getInstance().broadcastBookEdited();
	}

	public void changeLayout(WDLayoutTemplate template) {
		page.setLayoutTemplate(template);

		savePhotoSlotReal2Cache();
	}


	protected void changeLayoutMode(WDPage.LayoutMode mode) {
		page.setLayout(mode);
		// On social templates, the comments caption's line-break info is cleared so breaks
		// computed for the previous layout are not reused.
		if (page.getLayoutTemplate().isSocialTemplate()) {
			WDCaption c = page.getTypedCaption(WDCaptionSlot.CaptionType.Comments);
			if (c != null) {
				c.clearAllLineBreaksInfos();
			}
		}
	}

	protected void notifyPageUpdated() {
		internalRefresh();

		// The Handler posts to the calling thread's looper, so saving and onPageChanged run after
		// internalRefresh has returned. The caller must be on a looper thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
            public void run() {
				saveEditInfoToPhoto();
				if (photoBookListener != null) {
					photoBookListener.onPageChanged(WDPageView.this);
				}
			}
		});
	}

	public Bitmap getCachedBmpOfView() {
		Log.i(TAG, "WDPageView getCachedBmpOfView");
		int viewWidthPixels = 0;
		int viewHeightPixels = 0;
		if (getLayoutParams() != null && getMeasuredHeight() > 0) {
			ViewGroup.LayoutParams params = getLayoutParams();
			viewWidthPixels = params.width;
			viewHeightPixels = params.height;
			// MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to a 400 dp width with
			// the page ratio applied.
			if (viewWidthPixels <= 0 || viewHeightPixels <= 0) {
				viewWidthPixels = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 400);
				viewHeightPixels = CommonUtils.mathRound2Int(viewWidthPixels * DimensionHelper.getInstance().getPageRatio(photoBook));
			}
			Bitmap viewBitmap = Bitmap.createBitmap(viewWidthPixels, viewHeightPixels, Bitmap.Config.ARGB_8888);
			Canvas myCanvas = new Canvas(viewBitmap);
			draw(myCanvas);
			return viewBitmap;
		} else {
			viewWidthPixels = width;
			viewHeightPixels = height;
			if (viewWidthPixels <= 0 || viewHeightPixels <= 0) {
				viewWidthPixels = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 400);
				viewHeightPixels = CommonUtils.mathRound2Int(viewWidthPixels * DimensionHelper.getInstance().getPageRatio(photoBook));
			}
			// When the view is not yet laid out, it is measured and laid out at the origin before
			// drawing so the children have sizes.
			measure(viewWidthPixels, viewHeightPixels);
			Bitmap viewBitmap = Bitmap.createBitmap(viewWidthPixels, viewHeightPixels, Bitmap.Config.ARGB_8888);
			Canvas myCanvas = new Canvas(viewBitmap);
			layout(0, 0, viewWidthPixels, viewHeightPixels);
			draw(myCanvas);
			return viewBitmap;
		}
	}

	public void onPageTouched(MotionEvent event, boolean isLongPress) {
		int count = getChildCount();
		boolean isTapped = false;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			float x = view.getX();
			float y = view.getY();
			float width = view.getWidth();
			float height = view.getHeight();
			if (event.getX() > x && event.getX() < width && event.getY() > y && event.getY() < height) {
				if (view instanceof ImageTouchView) {
					// Long presses never mark a hit, so they always reach the fallback below.
					// Every matching ImageTouchView child receives its own single tap.
					if (!isLongPress) {
						boolean isTapTextView = isClickOnCaption((int) event.getX(), (int) event.getY());
						boolean isTapPhotoView = isClickOnPhotos((int) event.getX(), (int) event.getY());
						onImageSingleTapped(view, isTapTextView, isTapPhotoView);
						isTapped = true;

					}
				}
			}
		}
		if (!isTapped) {
			ImageTouchView view = getImageViewByXY((int) event.getX(), (int) event.getY());
			m_gesture_imageView = view;

			if (isLongPress) {
				if (photoBookListener != null) {
					photoBookListener.onPageLongPressed(this, view);
				}
			} else {
				boolean isTapTextView = isClickOnCaption((int) event.getX(), (int) event.getY());
				boolean isTapPhotoView = isClickOnPhotos((int) event.getX(), (int) event.getY());
				onPageClicked(m_gesture_imageView, isTapTextView, isTapPhotoView);
			}
		}
	}

	public boolean isClickOnCaption(int x, int y) {
		boolean isClick = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			float x_v = view.getX();
			float y_v = view.getY();
			float width = view.getWidth();
			float height = view.getHeight();
			if (x >= x_v && x <= x_v + width && y >= y_v && y <= y_v + height) {
				if (view instanceof TextView) {
					isClick = true;
					break;
				}
			}
		}

		return isClick;
	}

	public boolean isClickOnPhotos(int x, int y) {
		boolean isClick = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			float x_v = view.getX();
			float y_v = view.getY();
			float width = view.getWidth();
			float height = view.getHeight();
			if (x >= x_v && x <= x_v + width && y >= y_v && y <= y_v + height) {
				if (view instanceof ImageTouchView) {
					isClick = true;
					break;
				}
			}
		}

		return isClick;
	}

	public ImageTouchView getImageViewByXY(int x, int y) {
		int count = getChildCount();
		ImageTouchView view = null;
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			float x_v = v.getX();
			float y_v = v.getY();
			float width = v.getWidth();
			float height = v.getHeight();
			// Edges are exclusive here but inclusive in isClickOnCaption and isClickOnPhotos. The
			// first matching child in child order wins, and null is returned when none matches.
			if (x > x_v && x < x_v + width && y > y_v && y < y_v + height) {
				if (v instanceof ImageTouchView) {
					view = (ImageTouchView) v;
					break;
				}
			}
		}
		return view;

	}

	/**
	 * Enters edit status on the touched photo view when the page has a single photo slot.
	 * @param ev
	 * @return whether enter edit status successed
	 */
	public boolean enterEditStatus(MotionEvent ev) {
		int count = getChildCount();
		// Edit status is entered only when the page has exactly one photo slot view.
		if (photoSlotViews.size() != 1) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			float x = view.getX();
			float y = view.getY();
			float width = view.getWidth();
			float height = view.getHeight();
			if (ev.getX() > x && ev.getX() < width && ev.getY() > y && ev.getY() < height) {
				if (view instanceof ImageTouchView) {
					ImageTouchView imageView = (ImageTouchView) view;
					imageView.addTouchSupport();
					LayoutParams para = (LayoutParams) view.getLayoutParams();
					// If no multi-touch event can be built, a single event is made with
					// coordinates shifted by the child's margins into its own space.
					MotionEvent mutliEvent = EasyTouchListener.generateMutliTouchEvent(ev);
					if (null == mutliEvent) {
						mutliEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1, ev.getAction(),
								ev.getX() - para.leftMargin, ev.getY() - para.topMargin, 0);
					}

					imageView.dispatchTouchEvent(mutliEvent);
					// Both branches obtain a pooled event, so it is recycled once dispatched.
					mutliEvent.recycle();

					return true;
				}
			}
		}
		return false;
	}

	public void leaveEditStatus() {
		// Edit info is not saved while a photo swap is in progress.
		if (!isSwapPhoto()) {
			saveEditInfoToPhoto();
		}

		if (needShowWarnBtn) {
			refreshWarningBtn();
		}
	}

	private ImageTouchView getFirstImageTouchView() {
		ArrayList<WDPhotoSlot> photoSlots = page.getPhotoSlotList();
		// Returns null for an empty slot list or a missing view. Only the first slot is
		// considered.
		if (photoSlots == null || photoSlots.size() <= 0) {
			Log.e(TAG, "getFirstImageTouchView--->photoSlots = null!");
			return null;
		}
		WDPhotoSlot photoSlot = photoSlots.get(0);
		ImageTouchView imageView = (ImageTouchView) getImageViewByPhotoSlot(photoSlot);
		if (imageView == null) {
			Log.e(TAG, "getFirstImageTouchView--->imageView = null!");
			return null;
		}

		return imageView;
	}

	public void saveEditInfoToPhoto() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof ImageTouchView) {
				ImageTouchView imageView = (ImageTouchView) view;
				imageView.removeTouchSupport();
				if (imageView.getPhoto() != null && imageView.getMaskHelper() != null && imageView.getMaskHelper().getRelativeMeta() != null) {
					// The view tag holds the slot name as a String, so every ImageTouchView child
					// must be tagged that way.
					String slotName = (String) imageView.getTag();
					WDPhoto photo = page.getPhoto(slotName);

					// Cover flags are set only when the tagged slot belongs to this page.
					if ((getPageType() == WDPage.PageType.CoverFront || getPageType() == WDPage.PageType.CoverRear) && getPhotoSlotBySlotName(slotName) != null) {

						if (photo != null) {
							photo.setIsCover(true);
						}

						imageView.getPhoto().setIsCover(true);

						if (photo != null) {
							photo.setIsCover(true);
							if (photo.getEditInfo() != null) {
								// fit_init is restored on the mask helper before getRelativeMeta
								// is read below, so the saved meta reflects it.
								imageView.getMaskHelper().setFitInit(photo.getEditInfo().fit_init);
							}
						}
					}

					// The page's stored photo and the view's own photo are both updated, because
					// they may be different objects.
					if (photo != null) {
						photo.setEditInfo(imageView.getMaskHelper().getRelativeMeta());
					}

					imageView.getPhoto().setEditInfo(imageView.getMaskHelper().getRelativeMeta());
				}
			}
		}
	}

	public void onPageClicked(ImageTouchView touchedImageView, boolean isTapCaption, boolean isTapPhoto) {
		page.getParent().setCurrentPage(page);

		if (photoBookListener != null) {
			photoBookListener.onPageClicked(this, touchedImageView, isTapCaption, isTapPhoto);
		}
	}

	/**
	 *
	 * @param source
	 *            Photo source.
	 * @param photoWidth
	 * @param photoHeight
	 * @param scale
	 *            The current drawing canvas could be scaled.
	 * @param isPhotoRotated
	 *            Current photo is rotated or not.
	 * @param controlOption
	 * @param photoViewRect
	 * @return whether the photo is of low resolution
	 */
	public static boolean isLowResolution(Source source, int photoWidth, int photoHeight, float scale, boolean isPhotoRotated, PhotoEditHelperBase.ProperRectOption controlOption, RectF photoViewRect) {
		if (source == Source.Dropbox || source == Source.DropboxListAll) {
			// Dropbox photos are never flagged as low resolution
			return false;
		} else {
			// If the photo's width and height are less than what the photoviewrect's width and height indicate, then tags the photo as low resolution.
			float qualifiedLengthPixel = 0, photoRealViewLength = 0;
			float ppi = DeveloperPreferences.narmailPhotoPPI();
			// Every non-local source, except the Dropbox sources returned above, is judged against
			// the online ppi.
			if (source != Source.Local) {
				ppi = DeveloperPreferences.onlinePhotoPPI();
			}

			// The required pixel count is the view rect dimension times ppi times scale. For
			// example, 4 x 300 x 1.0 needs at least 1200 px along that side.
			float qualifiedPhotoWidth = photoViewRect.width() * ppi * scale; // The least width to keep the photo's quality when photo is not rotated.
			float qualifiedPhotoHeight = photoViewRect.height() * ppi * scale;

			// Fit checks only one side, the photo height, or the photo width when rotated, against
			// the required height. Fill checks both sides, swapped when rotated. Any other option
			// is never low resolution.
			if (controlOption == PhotoEditHelperBase.ProperRectOption.Fit) {
				if (isPhotoRotated) {
					photoRealViewLength = photoWidth;
					qualifiedLengthPixel = qualifiedPhotoHeight;
				} else {
					photoRealViewLength = photoHeight;
					qualifiedLengthPixel = qualifiedPhotoHeight;
				}

				if (photoRealViewLength < qualifiedLengthPixel) {
					return true;
				}
				return false;
			} else if (controlOption == PhotoEditHelperBase.ProperRectOption.Fill) {
				if (isPhotoRotated) {
					if (photoHeight < qualifiedPhotoWidth || photoWidth < qualifiedPhotoHeight) {
						return true;
					}
					return false;
				} else {
					if (photoWidth < qualifiedPhotoWidth || photoHeight < qualifiedPhotoHeight) {
						return true;
					}
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Whether any photo slot on this page is of low resolution.
	 * @return
	 */
	public boolean hasLowResolutionPhotoSlot() {
		boolean isLowResolution = false;
		ArrayList<WDPhotoSlot> photoSlots = page.getPhotoSlotList();
		// An empty list yields false, and the first low-resolution slot ends the scan.
		if (photoSlots == null) {
			Log.e(TAG, "hasLowResolutionPhotoSlot--->photoSlots==null!");
			return false;
		}
		for (int i = 0; i < photoSlots.size(); i++) {
			WDPhotoSlot photoSlot = photoSlots.get(i);
			isLowResolution = isLowResolutionPhotoSlot(photoSlot);
			if (isLowResolution) {
				return true;
			}
		}
		return isLowResolution;
	}


	protected boolean needShowLowResInSocialBook() {
		// Pages with no photo or caption never show the warning, and neither do social pages or
		// covers of a social book.
		if(!page.hasPhotoOrCaptionAdded()){
			return false;
		}

		return !((page.getPageType() == WDPage.PageType.Page && page.isSocialMode())
                || (page.getPageType() == WDPage.PageType.CoverFront && photoBook.isSocialBook()) || (page.getPageType() == WDPage.PageType.CoverRear && photoBook.isSocialBook())
                || (page.getPageType() == WDPage.PageType.CoverFrontBack && photoBook.isSocialBook()) || (page.getPageType() == WDPage.PageType.CoverRearBack && photoBook.isSocialBook())
                || (page.getPageType() == WDPage.PageType.AddPage && photoBook.isSocialBook()));
	}


}
