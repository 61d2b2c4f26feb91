package com.zalrolix.calendar.view;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALTemplateMatcher;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALCoverModeHelper;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import java.util.HashMap;

/**
 * A single calendar page that holds one image view per photo slot, keyed by slot name. It can also
 * hold a month view, a background and border overlays.
 */
public class CALPageView extends FrameLayout
		implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {

	protected static final String TAG = CALPageView.class.getSimpleName();

	/**
	 * These sizes are in overlay units and are multiplied by overlayScaleRatio before use.
	 */
	public static float OVERLAY_PAGE_SLOT_HEIGHT = 741+81;
	public static float OVERLAY_PAGE_MIDDLE_GAP = 11.1f;
	public static float OVERLAY_PAGE_TOP_MARGIN = 15.9f+1.2f;

	protected CALPage page;
	protected int width, halfHeight, fullHeight;

	protected CALMonthView calMonthView;
	protected CALPhotoBook photoBook;

	protected WDPageViewFlag mFlag;
	protected PageLoadingListener pageLoadingListener;

	protected float overlayScaleRatio = 1.0F;

	protected boolean forbidAllTouch = false; // 无视所有触摸事件？

	/**
	 * Maps slot name to its view. A view is added here when it is created, and later refreshes
	 * reuse it.
	 */
	protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();

	protected boolean isSlotAdd = true;
	protected boolean needShowWarnBtn = false;
	protected boolean needShowAdd = true;
	protected boolean needDeleteMode = false;
	protected boolean needGrayPhotoSlotBg = false;
	protected boolean isShowThumbnail = false;

	protected ImageView bgView;
	protected ImageView foregroundView;
	protected CALImageTouchView selected_image_touche_view = null;

	
	/**
	 * Does nothing when the page hides the calendar month. Otherwise the month view is created
	 * once and later only refreshed and relaid out.
	 */
	public void refreshMonthView() {
		if (page.showCalendarMonth()) {
			FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(width, halfHeight);
			// Offsets are in overlay units scaled to this view. The month view starts below the
			// slot area, top margin and middle gap: (822 + 17.1 + 11.1) * ratio = 850.2 * ratio,
			// so a ratio of 0.5 gives 425 px after the int cast truncates.
			int topMargin = (int) ((OVERLAY_PAGE_SLOT_HEIGHT + OVERLAY_PAGE_TOP_MARGIN + OVERLAY_PAGE_MIDDLE_GAP) * this.overlayScaleRatio);
			mlp.leftMargin = 0;
			mlp.topMargin = topMargin;
			if (calMonthView == null) {
				calMonthView = new CALMonthView(getContext());
				calMonthView.setCALPage(page);
				calMonthView.refreshContent(page.getPageSpiData());
				addView(calMonthView, mlp);
			} else {
				calMonthView.refreshContent(page.getPageSpiData());
				calMonthView.refreshLayout();
				this.updateViewLayout(calMonthView, mlp);
			}
		}else {
			return;
		}
	}

	/**
	 * 刷新某个相片位上的图片
	 * 
	 * @param pslot
	 *            相片位
	 * @param animate
	 *            是否处理动画
	 * @param matchResult
	 *            模版匹配结果
	 * @param isDelete
	 *            是否删除该pslot
	 */
	protected void refreshPhotoSlot(final CALPhotoSlot pslot, final boolean animate, final CALTemplateMatcher.WDTemplateMatcherResult matchResult,
									final boolean isDelete, final CALLayoutTemplate oldTemplate, boolean addImage) {
		FrameLayout.LayoutParams mlp = getLayoutParamsBySlot(pslot);
		// On delete, the view starts from the old template's slot that maps onto this slot, so the
		// move animation begins where the photo was. If several relations target this slot, the
		// last one wins.
		if (isDelete && matchResult != null && matchResult.getSlotRelation() != null) {
			for (CALTemplateMatcher.WDSlotRelation _r : matchResult.getSlotRelation()) {
				if (pslot.pslotName.equalsIgnoreCase(_r._toSlot.pslotName)) {
					CALPhotoSlot oldPSlot = getPhotoSlotBySlotName(_r._fromSlot.pslotName, oldTemplate);
					mlp = getLayoutParamsBySlot(oldPSlot);
				}
			}
		}
		ImageView imageView = photoSlotViews.get(pslot.pslotName);
		// With addImage set, no view is created or relaid out. A slot without an existing view
		// then returns below.
		if (!addImage) {
			if (imageView == null) {
				imageView = new CALImageTouchView(getContext());
				((CALImageTouchView) imageView).setSlotName(pslot.pslotName);
				((CALImageTouchView) imageView).setPhotoEditListener(this);
				if (forbidAllTouch)
					((CALImageTouchView) imageView).setParentForceInterceptTouchEvent(true);

				addView(imageView, mlp);
				photoSlotViews.put(pslot.pslotName, imageView);
				imageView.setTag(pslot.pslotName);
				((CALImageTouchView) imageView).setWDPage(this.page);

				// Cover pages get a cover-mode listener bound to the first image touch view on
				// this page.
				if (this.page.getPageType() == CALPage.PageType.CoverFront || this.page.getPageType() == CALPage.PageType.CoverRear) {
					((CALImageTouchView) imageView)
							.setChangeCoverModeListener(new CALCoverModeHelper(page, this.getFirstImageTouchView()));
				}
			} else {
				updateViewLayout(imageView, mlp);
			}
		}

		if (imageView == null) {
			return;
		}

		if (isDelete) {
			// 删除slot动画第一步，全部load
			imageView.setVisibility(View.VISIBLE);
		}

		// Keeps the slot view above siblings added before it, such as the background and month
		// view.
		imageView.bringToFront();

		refreshDeleteImage(pslot, isDelete, matchResult, oldTemplate);

		addWarningBtn(imageView, pslot);

		// show image on imageView

		if (!(imageView instanceof CALImageTouchView)) {
			Log.e(TAG, "refreshPhotoSlot--->imageView is not ImageTouchView");
			return;
		}

		// The first slot view handled becomes the selected view, and it stays selected across
		// later calls. The image-change listener is set on that view, not on the view being
		// refreshed.
		if (selected_image_touche_view == null){
			selected_image_touche_view = (CALImageTouchView)imageView;
		}
		selected_image_touche_view.setImageChangeListener(this);

		final CALImageTouchView imageTouchView = (CALImageTouchView) imageView;
		final CALPhoto photo = page.getPhoto(pslot.pslotName);
		if (photo == null || photo.getSelectedPhoto() == null) {
			// 添加图片进页面。init 第一页。当前循环到的item需要添加图片。。。
			isSlotAdd = false;


			// isSlotAdd stays true only for regular pages and the front and rear covers. Other
			// page types leave it false and get no add icon or slot background.
			if (page.getPageType() == CALPage.PageType.Page || page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear) {
				isSlotAdd = true;
				if (this.needShowAdd) {
					if(mFlag == null || !mFlag.isSpineView) {
						BitmapDrawable bmpDraw = null;
						if (this.needDeleteMode) {
							bmpDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo_gray);
						} else if (page.isBgLight() && (!this.needGrayPhotoSlotBg || !this.isMultiPhotoSlot())) {
							bmpDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo);
						} else {
							bmpDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.cal_ic_action_add_photo_white);
						}

						Rect rect = new Rect();
						// Add icon width is half the slot height, capped at the drawable's own
						// width, and height keeps its aspect ratio. For example, slot height 300
						// with a 96x96 icon gives min(150, 96) = 96 wide and 96 * 96 / 96 = 96
						// high, using integer division.
						rect.right = mlp.height / 2;
						rect.right = rect.right > bmpDraw.getIntrinsicWidth() ? bmpDraw.getIntrinsicWidth() : rect.right;
						rect.bottom = rect.right * bmpDraw.getIntrinsicHeight() / bmpDraw.getIntrinsicWidth();
						bmpDraw.setBounds(rect);
						imageTouchView.setImageDrawable(bmpDraw);
					} else {
						imageTouchView.setImageDrawable(null);
					}
				}else {
					imageTouchView.setImageDrawable(null);
				}

				if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
					imageTouchView.setBackgroundColor(getGrayBg());
				} else {
					updatePhotoSlotBackgroundColor(imageTouchView);
				}
			}

			imageTouchView.setLayoutParams(mlp);
			imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageTouchView.enableGesture(true);

			imageTouchView.setOnImageTappedListener(this);

			int padding = CALUtils.dipToPixels(2);
			imageTouchView.setPadding(padding, padding, padding, padding);

			// An empty slot has nothing to load, so it is reported complete at once and the page's
			// loading listener is not left waiting.
			if (this.pageLoadingListener != null) {
				onPhotoLoadComplete(pslot.pslotName);
			}
		} else {
			updatePhotoSlotBackgroundColor(imageTouchView);
			isSlotAdd = false;
			imageTouchView.setPhotoSlot(pslot);
			// A view without a mask helper has never had its photo loaded, so the image is fetched
			// here. Otherwise the existing helper is reused and only relaid out, with or without
			// animation.
			if (imageTouchView.getMaskHelper() == null) {
				imageTouchView.setTag(pslot.pslotName);
				imageTouchView.setPhoto(photo);
				imageTouchView.enableGesture(true);

				imageTouchView.setOnImageTappedListener(this);
				imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				FPNonViewAware imageAware = new FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(imageTouchView));

				// The thumbnail is used only when isShowThumbnail is set, and the preview is used
				// otherwise.
				String url = this.isShowThumbnail ? photo.getSelectedPhoto().getThumbnail() : photo.getSelectedPhoto().getPreview();

				this.loadPhotoImage(pslot, mlp, imageTouchView, photo, imageAware, url, FileUtil.isLocalPath(url), false);
			} else {
				if (animate) {
					FrameLayout.LayoutParams lastLp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
					// Deltas and scale ratios go from the current layout to the target layout. For
					// example, a width of 200 growing to 300 gives scaleWidth 1.5.
					float dX = mlp.leftMargin - lastLp.leftMargin;
					float dY = mlp.topMargin - lastLp.topMargin;
					float scaleWidth = (float) mlp.width / lastLp.width;
					float scaleHeight = (float) mlp.height / lastLp.height;

					ViewAnimation
							.getInstance().threadAnimation(imageView, dX, dY, scaleWidth, scaleHeight, new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									// The helper may already be gone by the time the animation
									// calls back, and then there is nothing to update.
									CALPhotoEditHelper maskHelper = imageTouchView.getMaskHelper();
									if (maskHelper == null)
										return;

									FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageTouchView.getLayoutParams();
									CALPhoto photo = imageTouchView.getPhoto();
									maskHelper.setViewSize(new SizeF(lp.width, lp.height));
									maskHelper.setBleeding(page.generateBleeding(pslot.pslotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView));
									maskHelper.setFrameSize(new SizeF(lp.width, lp.height));

									updatePhotoEditHelperFitInit(pslot, photo, maskHelper);
									if (photo.isUseFaceInfo()) {
										maskHelper.setRelativeMeta(photo.getEditInfo());
									} else {
										maskHelper.doSetRelativeMeta(photo.getEditInfo(), false, false);
									}
									updatePhotoEditHelperFitInit(pslot, photo, maskHelper);

									imageTouchView.setInitialMaskHelper(maskHelper);
									if (needShowWarnBtn) {
										refreshWarningBtn(pslot);
									}
									refreshDeleteImage(pslot, isDelete, matchResult, oldTemplate);
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									CALPhotoEditHelper maskHelper0 = imageTouchView.getMaskHelper();
									if (maskHelper0 == null)
										return;
									// Builds a fresh helper at the new slot size and resets its
									// meta. It then reapplies the stored flip, rotation and filter
									// and writes the resulting relative meta back to the photo.
									// Horizontal flip takes precedence, so vertical is applied
									// only when horizontal is off.
									CALPhotoEditHelper helper = new CALPhotoEditHelper();

									FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageTouchView.getLayoutParams();
									CALPhoto photo = imageTouchView.getPhoto();
									helper.setWDPage(page);
									helper.setViewSize(new SizeF(lp.width, lp.height));
									helper.setBleeding(page.generateBleeding(pslot.pslotName, new SizeF(width, halfHeight), mFlag != null && mFlag.isSpineView));
									helper.setFrameSize(new SizeF(lp.width, lp.height));
									helper.setBitmap(maskHelper0.getBitmap());
									// The preview URL is used here even when the view was loaded
									// from the thumbnail.
									helper.setUrl(photo.getSelectedPhoto().getPreview());
									helper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight()));

									updatePhotoEditHelperFitInit(pslot, photo, helper);
									if (photo.isUseFaceInfo()) {
										helper.setRelativeMeta(null);
									} else {
										helper.doSetRelativeMeta(null, false, false);
									}
									updatePhotoEditHelperFitInit(pslot, photo, helper);

									CALPhotoEditHelperBase.ImageMeta et = photo.getEditInfo();
									if (et != null) {
										if (et.flippedHorizontal) {
											helper.flipBitmapH();
										} else if (et.flippedVertical) {
											helper.flipBitmapV();
										}
										helper.rotate(et.rotate);
										helper.filterEffect(et.filterEffect);
										helper.applyNoBlankLimit();
										photo.setEditInfo(helper.getRelativeMeta());
									}

									imageTouchView.animationToMaskHelper(helper, null);
								}
							});
				} else {
					// 换布局
					this.refreshImageTouchView(imageTouchView, false);
					if(needShowWarnBtn)
					{
						this.refreshWarningBtn(pslot);
					}
					refreshDeleteImage(pslot, isDelete, matchResult, oldTemplate);
				}
			}
		}
	}

	protected void refreshFgAndBg() {
		// The page is sized width by fullHeight, while the foreground and background overlays
		// below cover only the top halfHeight.
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(this.width, this.fullHeight);
		} else {
			lp.width = this.width;
			lp.height = this.fullHeight;
		}
		this.setLayoutParams(lp);

		if (this.page.isCoverBack()) {
			setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
			Log.d("pagination", "internalRefresh--->insidecover");
		} else if (this.page.isBgPattern()) {
			final String patternFile = this.page.getPatternFile();
			FPImageLoadingListener listener = new FPImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FPFailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// The pattern may have changed while this load was pending. A bitmap for an
					// older pattern file is dropped, so it cannot overwrite the current
					// background.
					if (!TextUtils.equals(patternFile, page.getPatternFile())) {
						Log.e(TAG, "onLoadingComplete: pageview pattern bg loaded too late");
						return;
					}
					BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
					CALPageView.this.setBackground(drawable);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			};
			this.loadImageByPath(this.page.getPatternFile(), null, listener);
		} else {
			int color = this.page.getBgColor();
			setBackgroundColor(color);
		}

		//增加阴影效果
		int idx = this.photoBook.getPageIndex(this.page);
		if(this.foregroundView == null) {
			this.foregroundView = new ImageView(this.getContext());
			if(idx != CALPageViewProvider.instance().getPageCount() - 1) {
				if(idx != 0) {
					if(idx % 2 == 0){
						this.foregroundView.setBackgroundResource(isSquare()?R.drawable.cal_page_border_right_square:R.drawable.cal_page_border_right);
					}else {
						this.foregroundView.setBackgroundResource(isSquare()?R.drawable.cal_page_border_left_square:R.drawable.cal_page_border_left);
					}
				}
			}


			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(this.width, this.halfHeight);
			lp1.leftMargin = 0;
			lp1.topMargin = 0;
			this.addView(this.foregroundView, lp1);
		}else {

			if(idx != 0) {
				if(idx != CALPageViewProvider.instance().getPageCount() - 1){
					if(idx % 2 == 0){
						this.foregroundView.setBackgroundResource(R.drawable.cal_page_border_right);
					}else {
						this.foregroundView.setBackgroundResource(R.drawable.cal_page_border_left);
					}
				}
			}

			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(this.width, this.halfHeight);
			lp1.leftMargin = 0;
			lp1.topMargin = 0;
			this.updateViewLayout(this.foregroundView, lp1);
		}
		
		// Spine views stop here, before the background overlay is created or updated.
		if(mFlag!= null && mFlag.isSpineView()) {
			return;
		}
		
		if(this.bgView == null) {
			this.bgView = new ImageView(this.getContext());
			if(idx == CALPageViewProvider.instance().getPageCount() - 1) {
				CommonUtils.setBackgroundResource(
						getContext(),
						this.bgView,
						CALDimensionHelper.getInstance().getDrawableID(getContext(),
								"page_cover_rear", this.width,page.isSquare()));
				
			}else if(idx != 0) {
				if(idx % 2 == 0){
					CommonUtils.setBackgroundResource(
							getContext(),
							this.bgView,
							CALDimensionHelper.getInstance().getDrawableID(getContext(),
									"page_front_right", this.width,page.isSquare()));
				}else {
					CommonUtils.setBackgroundResource(
							getContext(),
							this.bgView,
							CALDimensionHelper.getInstance().getDrawableID(getContext(),
									"page_front_left", this.width,page.isSquare()));
				}
			}else {
				CommonUtils.setBackgroundResource(
						getContext(),
						this.bgView,
						CALDimensionHelper.getInstance().getDrawableID(getContext(),
								"page_cover_front", this.width,page.isSquare()));
			}

			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(this.width, this.halfHeight);
			lp1.leftMargin = 0;
			lp1.topMargin = 0;
			this.addView(this.bgView, lp1);
		}else {

			if(idx != 0) {
				if(idx != CALPageViewProvider.instance().getPageCount() - 1){
					if(idx % 2 == 0){
						CommonUtils.setBackgroundResource(
								getContext(),
								this.bgView,
								CALDimensionHelper.getInstance().getDrawableID(getContext(),
										"page_front_right", this.width,page.isSquare()));
					}else {
						CommonUtils.setBackgroundResource(
								getContext(),
								this.bgView,
								CALDimensionHelper.getInstance().getDrawableID(getContext(),
										"page_front_left", this.width,page.isSquare()));
					}
				}
			}

			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(this.width, this.halfHeight);
			lp1.leftMargin = 0;
			lp1.topMargin = 0;
			this.updateViewLayout(this.bgView, lp1);
		}
		
		this.foregroundView.setVisibility(View.GONE);
		this.bgView.setVisibility(View.GONE);
	}
}
