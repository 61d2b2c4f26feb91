package com.zalrolix.wrenda.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WDPageView extends FrameLayout implements
		ImageTouchView.OnImageTappedListener,
		ImageTouchView.ImageChangedListener,
		ImageTouchView.PhotoEditListener {
	
	protected static final String TAG;
	protected WDPage page;
	protected IWDPhotoBookListener photoBookListener;
	protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<String, ImageView>();
	protected ArrayList<WDPhotoSlot> m_photoSlotsCache = new ArrayList<WDPhotoSlot>();
	protected int width;
	protected int height;
	ImageTouchView m_gesture_imageView = null;
	
	// ---- Data properties ----- //
	protected boolean m_isDirty = false;

	protected ImageTouchView mDragImageView;
	protected FrameLayout mFrameLayout;
	protected WindowManager mWindowManager;
	protected WindowManager.LayoutParams mWindowLayoutParams;
	protected static final int DRAG_SCALE;

	protected FrameLayout.LayoutParams mDragImageViewParam;

	// record the offset from top left corner to touched point
	protected int mPoint2ItemLeft;
	protected int mPoint2ItemTop;

	// record the offset from screen top-left to the wd page view container
	protected int mOffset2Left;
	protected int mOffset2Top;

	// the height of status bar
	protected int mStatusHeight;

	// whether current is in swapping process
	protected boolean isSwapping = false;

	protected WDPageViewFlag mFlag;
	private WDPageView mSyncPageView = null;
	protected WDPhotoBook photoBook;
	
	/**
	 * Shrinks overlapping slots so each ends just before the slot it runs into. Slot fields are
	 * fractions of the page size and are changed in place in the cache. Synchronized because the
	 * save methods read and write the same list.
	 */
	protected synchronized void validSlotData() {
		for (int i = 0; i < m_photoSlotsCache.size(); i++) {
			WDPhotoSlot slot1 = m_photoSlotsCache.get(i);
			// Rectangle in pixels. With width 1000 and height 500, a slot at x 0.1, w 0.3 spans
			// 100 to 400.
			RectF r1 = new RectF(slot1.xslot * width, slot1.yslot * height, slot1.xslot * width + slot1.wslot * width, slot1.yslot * height + slot1.hslot * height);
			for (int j = i + 1; j < m_photoSlotsCache.size(); j++) {
				WDPhotoSlot slot2 = m_photoSlotsCache.get(j);
				RectF r2 = new RectF(slot2.xslot * width, slot2.yslot * height, slot2.xslot * width + slot2.wslot * width, slot2.yslot * height + slot2.hslot * height);
				if (RectF.intersects(r1, r2)) {
					// Only trims when slot1's bottom lies strictly inside slot2's vertical span.
					// Trimming leaves a gap of 0.01 * width pixels. Example: width 1000, height
					// 500, slot1 bottom 300, slot2 top 250: hslot drops by (50 + 10) / 500 = 0.12,
					// so the new bottom is 240.
					if (r1.bottom > r2.top && r1.bottom < r2.bottom) {
						Log.e(TAG, "validSlotData - vertical");
						slot1.hslot -= (r1.bottom - r2.top + 0.01f * width) / height;
					}
					// Same trim on the right edge, converted back through width.
					if (r1.right > r2.left && r1.right < r2.right) {
						Log.e(TAG, "validSlotData - horizontal");
						slot1.wslot -= (r1.right - r2.left + 0.01f * width) / width;
					} 
				}
			}
			// A trim can push the width below zero. Fall back to the gap before a slot in the same
			// row (y within 0.01) that lies to the right. Once the width is positive, only a
			// smaller candidate replaces it, so the nearest such slot wins.
			if (slot1.wslot < 0) {
				for (int j = 0; j < m_photoSlotsCache.size(); j++) {
					WDPhotoSlot slot2 = m_photoSlotsCache.get(j);
					if (!slot1.pslotName.equalsIgnoreCase(slot2.pslotName) && Math.abs(slot1.yslot - slot2.yslot) <= 0.01f
							&& slot1.xslot < slot2.xslot) {
						if (((slot2.xslot - 0.01f - slot1.xslot) < slot1.wslot && slot1.wslot > 0) || slot1.wslot < 0) {
							slot1.wslot = slot2.xslot - 0.01f - slot1.xslot;
						}
					}
				}
			}
			// Same fallback for height, using slots in the same column that lie below.
			if (slot1.hslot < 0) {
				for (int j = 0; j < m_photoSlotsCache.size(); j++) {
					WDPhotoSlot slot2 = m_photoSlotsCache.get(j);
					if (!slot1.pslotName.equalsIgnoreCase(slot2.pslotName) && Math.abs(slot1.xslot - slot2.xslot) <= 0.01f
							&& slot1.yslot < slot2.yslot) {
						if (((slot2.yslot - 0.01f - slot1.yslot) < slot1.hslot && slot1.hslot > 0) || slot1.hslot < 0) {
							slot1.hslot = slot2.yslot - 0.01f - slot1.yslot;
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the cache back to the page as fresh copies, so later cache edits do not reach the
	 * page until the next save. The opposite layout mode is updated from the cache slot.
	 */
	public synchronized void savePhotoSlotCache2Real() {
		int slotsSize = m_photoSlotsCache.size();
		WDPhotoSlot slot = null, newSlot;
		for (int i = 0; i < slotsSize; i++) {
			slot = m_photoSlotsCache.get(i);
            newSlot = new WDPhotoSlot();
			newSlot.copy(slot);
			page.setPhotoSlot(slot.pslotName, newSlot);
            page.updateOppositeLayoutModeSlotData(slot);
		}

		// The dirty flag is reported and cleared only when a listener exists. Otherwise it carries
		// over to the next save.
		if (photoBookListener != null) {
			photoBookListener.setDirty(m_isDirty);
			m_isDirty = false;
		}
	}

	/**
	 * Rebuilds the cache from the page. If the page has no slot list, the cache is left empty.
	 */
	protected void savePhotoSlotReal2Cache() {
		if (m_photoSlotsCache.size() > 0) {
			m_photoSlotsCache.clear();
		}
		ArrayList<WDPhotoSlot> photoSlots = page.getPhotoSlotList();
		if (photoSlots == null) {
			Log.e(TAG, "savePhotoSlotReal2Cache--->photoSlots == null");
			return;
		}
		WDPhotoSlot slot, newSlot;
		for (int i = 0; i < photoSlots.size(); i++) {
			slot = photoSlots.get(i);
			// Copies each slot, so edits made by validSlotData stay out of the page model.
			newSlot = new WDPhotoSlot(slot);
			m_photoSlotsCache.add(newSlot);
		}
	}

	protected void showWarningBtn(boolean visible) {
		int count = m_photoSlotsCache.size();
		WDPhotoSlot slot = null;
		for (int i = 0; i < count; i++) {
			slot = m_photoSlotsCache.get(i);
			ImageView warningBtn = photoSlotWarningViews.get(slot.pslotName);
			if (warningBtn != null) {
				// Social books ignore the visible argument and use their own low-res rule.
				if(photoBook != null && photoBook.isSocialBook()) {
					warningBtn.setVisibility(needShowLowResInSocialBook() ? VISIBLE : GONE);
				} 
				else {
					warningBtn.setVisibility((visible) ? VISIBLE : GONE);
				}
			}
		}
	}
	
	/**
	 * Swaps the photos of two slot views and animates both. The model and the views are swapped at
	 * once. Only the animation is delayed. Every early return still calls onSwapPhotoFinished, so
	 * the drag overlay is removed.
	 */
	protected void swapPhoto(final ImageTouchView from, final ImageTouchView to) {
		if (isSwapping) {
			Log.e(TAG, "swapPhoto: isSwapping = true");
			return;
		}
		if (from == null) {
			onSwapPhotoFinished();
			Log.e(TAG, "swapPhoto--->from==null!");
			return;
		}
		if (to == null) {
			onSwapPhotoFinished();
			Log.e(TAG, "swapPhoto--->to==null!");
			return;
		}

		// View tags must hold the slot name as a String.
		String fromSlot = (String) from.getTag();
		String toSlot = (String) to.getTag();

		Log.d(TAG, "swapPhoto--->" + fromSlot + " to " + toSlot);
		
		// Same slot case
		if (fromSlot.equalsIgnoreCase(toSlot)) {
			Log.d(TAG, "swapPhoto--->same slot!");
			onSwapPhotoFinished();
			return;
		}

		// get original mask helper
		PhotoEditHelper fromHelper = from.getMaskHelper();
		PhotoEditHelper toHelper = to.getMaskHelper();
		
		// 1. swap the model
		WDPhoto photo_from = page.getPhoto(fromSlot);
		WDPhoto photo_to = page.getPhoto(toSlot);
		
		// When one side is empty, the other side has nothing to carry a mask to, so its helper is
		// dropped.
		if (photo_from == null) {
			to.removeMaskHelper();
		} 
		
		if (photo_to == null) {
			from.removeMaskHelper();
		}
		
		if (photo_from == null) {
			Log.e(TAG, "swapPhoto--->photo_from==null!");
		} else {
			photo_from.setSlotIndex(toSlot);
		}
		
		if (photo_to == null) {
			Log.e(TAG, "swapPhoto--->photo_to==null!");
		} else {
			photo_to.setSlotIndex(fromSlot);
		}

		// 2. swap in animation
		Bitmap fromBitmap = null;
		if (null != from.getDrawable()) {
			fromBitmap = ((BitmapDrawable) from.getDrawable()).getBitmap();
		}
		
		// The dragged photo ends in the target slot, so its edit helper is built from the target
		// slot's geometry.
		WDPhotoSlot fromSlotObj = getPhotoSlotBySlotName(toSlot);
		PhotoEditHelper fromSlotEditHelper = getSlotEditHelper(fromSlotObj, mDragImageView, fromBitmap);

		ImageTouchView secondDragImageView = new ImageTouchView(getContext());
		secondDragImageView.setSlotName(toSlot);
		secondDragImageView.setPhotoEditListener(this);
		
		Bitmap toBitmap = null;
		if (null != to.getDrawable()) {
			toBitmap = ((BitmapDrawable) to.getDrawable()).getBitmap();
		}
		WDPhotoSlot toSlotObj = getPhotoSlotBySlotName(fromSlot);
		PhotoEditHelper toSlotEditHelper = getSlotEditHelper(toSlotObj, secondDragImageView, toBitmap);

		List<Animator> animatorItems = new ArrayList<Animator>();
		
		FrameLayout.LayoutParams fromParam = getLayoutParamsBySlot(getPhotoSlotBySlotName(fromSlot));
		FrameLayout.LayoutParams toParam = getLayoutParamsBySlot(getPhotoSlotBySlotName(toSlot));
		// The returning image is animated only while the drag overlay exists. The dragged image is
		// then brought to the front so it stays above.
		if (mFrameLayout != null) {
			animatorItems.add(createSecondDragViewAnimation(to, secondDragImageView, fromParam, toParam, toHelper, toSlotEditHelper));
			mFrameLayout.bringChildToFront(mDragImageView);
		}

		WindowManager.LayoutParams toParams = new WindowManager.LayoutParams();
		toParams.format = PixelFormat.TRANSLUCENT;
		toParams.gravity = Gravity.TOP | Gravity.LEFT;
		toParams.x = mOffset2Left + toParam.leftMargin;
		// Overlay coordinates are screen offsets minus the status bar, matching the margins set in
		// createDragImage.
		toParams.y = mOffset2Top - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0) + toParam.topMargin;
		toParams.width = toParam.width;
		toParams.height = toParam.height;
		animatorItems.add(createDragimageAnimations(toParams));
		
		if (fromHelper != null) {
			mDragImageView.setScaleType(ImageView.ScaleType.MATRIX);
			mDragImageView.setInitialMaskHelper(fromHelper);
			Animator maskHelperAnimator = mDragImageView.getAnimatorToMaskHelper(fromSlotEditHelper, true);
			if (maskHelperAnimator != null) animatorItems.add(maskHelperAnimator);
		} else {
			mDragImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		from.setPhoto(photo_to);
		to.setPhoto(photo_from);
		to.setVisibility(View.GONE);
		
		refresh();
		// The synced page view is refreshed on a later message, after this view's refresh. Spine
		// views skip this.
		if ((mFlag == null || !mFlag.isSpineView)) {
			new Handler().post(new Runnable() {
				public void run() {
					if (mSyncPageView != null) mSyncPageView.refresh();
				}
			});
		}
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorItems);
		animatorSet.setDuration(200);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// isSwapping is set only once the animation starts. Until then, the guards in this
				// class do not block a second call.
				isSwapping = true;
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				isSwapping = false;
				from.setVisibility(View.VISIBLE);
				to.setVisibility(View.VISIBLE);
				onSwapPhotoFinished();
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				onSwapPhotoFinished();
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animatorSet.start();
	}
	
	/**
	 * Does nothing while the swap animation runs. onAnimationEnd calls it again after clearing the
	 * flag.
	 */
	protected void onSwapPhotoFinished() {
		if (isSwapping) {
			Log.e(TAG, "onSwapPhotoFinished: isSwapping = true");
			return;
		}
		if (m_gesture_imageView != null) {
			m_gesture_imageView.setVisibility(View.VISIBLE);
		}
		removeDragImage();
	}

	/**
	 * Moves and resizes the dragged image from its current margins to the target slot.
	 */
	protected AnimatorSet createDragimageAnimations(WindowManager.LayoutParams toParams) {
		int startWidth = mDragImageViewParam.width;
		int startHeight = mDragImageViewParam.height;
		int startX = mDragImageViewParam.leftMargin;
		int startY = mDragImageViewParam.topMargin;
		
		ValueAnimator leftValueAnimator = ValueAnimator.ofInt(startX, toParams.x);
		leftValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				// Only this listener calls updateViewLayout. The other three animators share its
				// duration and timing and only change the same params object, so this call also
				// applies their values.
				mDragImageViewParam.leftMargin = (Integer) animation.getAnimatedValue();
				mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
			}
		});
		ValueAnimator topValueAnimator = ValueAnimator.ofInt(startY, toParams.y);
		topValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mDragImageViewParam.topMargin = (Integer) animation.getAnimatedValue();
			}
		});
		ValueAnimator widthValueAnimator = ValueAnimator.ofInt(startWidth, toParams.width);
		widthValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mDragImageViewParam.width = (Integer) animation.getAnimatedValue();
			}
		});
		ValueAnimator heightValueAnimator = ValueAnimator.ofInt(startHeight, toParams.height);
		heightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mDragImageViewParam.height = (Integer) animation.getAnimatedValue();
			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(leftValueAnimator, topValueAnimator, widthValueAnimator, heightValueAnimator);
		return animatorSet;
	}
	
	/**
	 * Animates a copy of the target's image from the target slot back to the source slot, so both
	 * photos are seen crossing.
	 */
	protected AnimatorSet createSecondDragViewAnimation(ImageTouchView from, final ImageTouchView dragImageView, FrameLayout.LayoutParams fromParam,
			final FrameLayout.LayoutParams toParam, PhotoEditHelper fromHelper, PhotoEditHelper toHelper) {
		
		// Requires the target view to hold a BitmapDrawable.
		dragImageView.setImageBitmap(((BitmapDrawable) from.getDrawable()).getBitmap());
		if (fromHelper != null) {
			dragImageView.setInitialMaskHelper(fromHelper);
		} else {
			dragImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		// param2 is the start position (the target slot) and param is the end position (the source
		// slot).
		FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(toParam.width, toParam.height);
		param2.leftMargin = mOffset2Left + toParam.leftMargin;
		param2.topMargin = mOffset2Top + toParam.topMargin
				- (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);

		final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(fromParam.width, fromParam.height);
		param.leftMargin = mOffset2Left + fromParam.leftMargin;
		param.topMargin = mOffset2Top - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0) + fromParam.topMargin;
		param.gravity = Gravity.TOP | Gravity.LEFT;
		// Added without layout params. The first left update applies param.
		mFrameLayout.addView(dragImageView);

		ValueAnimator leftValueAnimator = ValueAnimator.ofInt(param2.leftMargin, param.leftMargin);
		ValueAnimator topValueAnimator = ValueAnimator.ofInt(param2.topMargin, param.topMargin);
		ValueAnimator widthValueAnimator = ValueAnimator.ofInt(param2.width, param.width);
		ValueAnimator heightValueAnimator = ValueAnimator.ofInt(param2.height, param.height);

		leftValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				param.leftMargin = (Integer) animation.getAnimatedValue();
				mFrameLayout.updateViewLayout(dragImageView, param);
			}
		});
		topValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				param.topMargin = (Integer) animation.getAnimatedValue();
			}
		});
		widthValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				param.width = (Integer) animation.getAnimatedValue();
			}
		});
		heightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				param.height = (Integer) animation.getAnimatedValue();
			}
		});

		// add mask animator
		Animator maskHelperAnimator = dragImageView.getAnimatorToMaskHelper(toHelper, true);
		
		List<Animator> animatorItems = new ArrayList<Animator>();
		animatorItems.add(leftValueAnimator);
		animatorItems.add(topValueAnimator);
		animatorItems.add(widthValueAnimator);
		animatorItems.add(heightValueAnimator);

		if (maskHelperAnimator != null) animatorItems.add(maskHelperAnimator);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorItems);
		animatorSet.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}
			public void onAnimationRepeat(Animator animation) {
				mFrameLayout.removeView(dragImageView);
			}
			public void onAnimationEnd(Animator animation) {
			}
			public void onAnimationCancel(Animator animation) {
			}
		});
		return animatorSet;
	}
	
	/**
	 * Shows the dragged bitmap in a full-screen overlay window. The image is placed by margins
	 * inside that window.
	 */
	protected void createDragImage(Bitmap bitmap, int x, int y) {
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		// Raises the stored transparency setting. The default 75 becomes 85, 50 becomes 70, 70
		// becomes 80, and values above 75 are kept. The result is capped at 100.
		int alpha_percent = PersistData.instance().getInt("page_dragging_transparency", 75);
		if (alpha_percent <= 60) {
			alpha_percent += 20;
		} else if (alpha_percent <= 75) {
			alpha_percent += 10;
		}
		
		if (alpha_percent > 100) alpha_percent = 100;
		mWindowLayoutParams.alpha = (float) alpha_percent / 100;
		// The overlay takes neither focus nor touches, so the drag gesture keeps going to the
		// page.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mWindowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		int leftOffset = 0;
		try {
			 // Horizontal position of the root's first child. Stays 0 if the lookup throws.
			 leftOffset = Utils.getViewLocation(((ViewGroup) getRootView()).getChildAt(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWindowLayoutParams.x = 0;
		mWindowLayoutParams.y = mStatusHeight;

		mDragImageViewParam = new FrameLayout.LayoutParams(mWindowLayoutParams.width, mWindowLayoutParams.height);
		// Keeps the touched point under the finger. Half of DRAG_SCALE is subtracted so the
		// enlarged image grows evenly on both sides.
		mDragImageViewParam.leftMargin = x - mPoint2ItemLeft + mOffset2Left - DRAG_SCALE / 2 + leftOffset;
		mDragImageViewParam.topMargin = y - mPoint2ItemTop + mOffset2Top - DRAG_SCALE / 2
				- (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);
		mDragImageViewParam.gravity = Gravity.TOP | Gravity.LEFT;
		if (m_gesture_imageView != null) {
			WDPhotoSlot slot = getSelectedPhotoSlot();
			// The image is the slot's pixel size plus DRAG_SCALE in each direction.
			mDragImageViewParam.width = CommonUtils.mathRound2Int(slot.wslot * width + DRAG_SCALE);
			mDragImageViewParam.height = CommonUtils.mathRound2Int(slot.hslot * height + DRAG_SCALE);
		} 
		else {
			mDragImageViewParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mDragImageViewParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		mDragImageView = new ImageTouchView(getContext());
		mDragImageView.setImageBitmap(bitmap);
		mDragImageView.setAlpha(mWindowLayoutParams.alpha);
		mFrameLayout = new FrameLayout(getContext());
		mFrameLayout.setAlpha(mWindowLayoutParams.alpha);
		mFrameLayout.addView(mDragImageView, mDragImageViewParam);
		mWindowManager.addView(mFrameLayout, mWindowLayoutParams);
	}

	/**
	 * Skipped while swapping. The swap animation's end calls it again through onSwapPhotoFinished.
	 */
	protected void removeDragImage() {
		if (isSwapping) {
			Log.e(TAG, "removeDragImage: isSwapping = true");
			return;
		}
		if (mDragImageView != null) {
			// Removal is posted, so it runs after the current message, including any layout
			// updates already queued.
			WDPageView.this.post(new Runnable() {
				@Override
				public void run() {
					if (mWindowManager != null && mFrameLayout != null) {
						mWindowManager.removeView(mFrameLayout);
					}
					mDragImageView = null;
					mFrameLayout = null;
				}
			});
		}
	}
}
