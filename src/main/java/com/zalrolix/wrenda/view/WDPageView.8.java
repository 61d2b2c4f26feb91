package com.zalrolix.wrenda.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPage.LayoutMode;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.mode.WDTemplateMatcher;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.text.PageTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Page view that places a WDPage's slot views. Each slot's views are kept in a map keyed by the
 * slot name.
 */
public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener,
		ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {

	protected static final String TAG;

	protected WDPage page;
	protected WDPhotoBook photoBook;

	protected ImageView foilView;
	protected ImageView ivAddAuthor;

	/** PhotoSlot -> ImageView */
	protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
	protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<String, ImageView>();

	/** GraphicSlot -> ImageView */
	protected HashMap<String, ImageView> graphicSlotViews = new HashMap<String, ImageView>();

	/** CaptionSlot -> TextView */
	protected HashMap<String, PageTextView> captionSlotViews = new HashMap<String, PageTextView>();
	protected PageTextView dedicationSlotView = null;

	/** Line Slot -> ImageView */
	protected HashMap<String, ImageView> lineSlotViews = new HashMap<String, ImageView>();

	/**
	 * These views are counted as captions when z-ordering the slots.
	 */
	protected HashMap<String, ImageView> textWrapViews = new HashMap<String, ImageView>();
	/** LogoSlot -> ImageView */
	protected HashMap<String, ImageView> logoSlotViews = new HashMap<String, ImageView>();

	/** SpineSlot -> TextView */
	protected HashMap<String, TextView> spineSlotViews = new HashMap<String, TextView>();

	// deleteButton -> RelativeLayout
	protected HashMap<String, RelativeLayout> photoSlotDeleteViews = new HashMap<String, RelativeLayout>();
	// caption -> LinearLayout
	protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<String, LinearLayout>();

	protected ImageView bgView;
	protected ImageView foregroundView;
	protected WDSlotBorderView borderView;

	protected boolean isSlotAdd = true;
	protected boolean needDeleteMode = false;
	protected boolean needGrayPhotoSlotBg = false;
	protected boolean needShowTextBorder = false;

	protected IWDPhotoBookListener photoBookListener;

	protected boolean m_bEnableDeleteImageButton = true;

	/**
	 * Every exit path sets m_bEnableDeleteImageButton back to true. A template with fewer than 2
	 * slots is left unchanged.
	 */
	protected void changeLayoutByRemoveImage(WDPhotoSlot eRemovedPhotoSlot) {
		WDLayoutTemplate oldTemplate = page.getLayoutTemplate();
		if (oldTemplate == null || oldTemplate.getSlotCount() < 2) {
			Log.e(TAG, "changeLayoutByRemoveImage--->return!");
			m_bEnableDeleteImageButton = true;
			return;
		}
		WDTemplateMatcher templateMatcher = new WDTemplateMatcher();
		WDLayoutTemplate newTemplate = templateMatcher
				.getTemplateResult_removeSlotWithSlotName(eRemovedPhotoSlot.pslotName, page,
						photoBook.isSquare()).getLayoutTemplate();
		if (newTemplate == null) {
			Log.e(TAG, "changeLayoutByRemoveImage--->newTemplate==null");
			m_bEnableDeleteImageButton = true;
			return;
		}
		Log.d(TAG, "changeLayoutByRemoveImage--->old template = " + oldTemplate.getTemplateUID()
				+ ", new template = " + newTemplate.getTemplateUID());
		// Remove the delete buttons of the old template's slots
		List<WDPhotoSlot> resizePhotoSlots = oldTemplate
				.getLayoutTemplatePhotoSlots(page.getLayout());
		for (WDPhotoSlot oPhotoSlot : resizePhotoSlots) {
			RelativeLayout oDeleteView = photoSlotDeleteViews.get(oPhotoSlot.pslotName);
			if (oDeleteView == null) {
				continue;
			}
			oDeleteView.setVisibility(View.GONE);
			removeView(oDeleteView);
			photoSlotDeleteViews.remove(oPhotoSlot.pslotName);
		}

		templateMatcher.applyMatchResultForRemove();
		changeLayout(newTemplate);
		page.resetAdjustSlots();
		
		// With a single social photo left, switch from the social template to the normal one
		ArrayList<WDPhotoItem> photoItems = (ArrayList<WDPhotoItem>) page.getAllPhotoItems();
		if (photoBook.isSocialBook() && photoItems!=null && photoItems.size() == 1) {
			boolean switched = false;
			WDPhotoItem aPhotoItem = photoItems.get(0);
			if (aPhotoItem != null && aPhotoItem.isSocialPhoto()) {
				switched = page.switchTemplateBetweenNormalAndSocial(
						aPhotoItem, false, page.getLayout());
			}
			if (switched) {
				if (captionSlotViews != null && captionSlotViews.size() > 0) {
					for (String caption : captionSlotViews.keySet()) {
						removeView(captionSlotViews.get(caption));
						if (needShowTextBorder) {
							removeView(captionWraperViews.get(caption));
						}
					}
					captionSlotViews.clear();
					if(needShowTextBorder){
						captionWraperViews.clear();
					}
				}
				// After the switch to the normal template, the new template is read again so the
				// delete buttons below match it. The old caption views are cleared above because
				// they belonged to the social template.
				newTemplate = page.getLayoutTemplate();
			}
		}

		page.updateAllPhotoFaceDetectEditInfo_IgnoreOffset();
		page.doSave();
		WDPhotoBook parent = page.getParent();
		// The index is read before the refresh, and the page is then put back into its parent at
		// that position.
		int index = getPageIndex();
		m_gesture_imageView = null;
		m_gesture_imageView = getM_gesture_imageView();
		internalRefresh();

		if (parent != null) {
			parent.replaceWithNewPage(page, index);
		} else {
			Log.e(TAG, "changeLayoutByRemoveImage--->photoBook==null!");
		}
		notifyPageUpdated();
		notifyPhotoBookUpdated();

		List<WDPhotoSlot> photoSlots = newTemplate.getLayoutTemplatePhotoSlots(page.getLayout());
		for (WDPhotoSlot photoSlot : photoSlots) {
			refreshDeleteImage(photoSlot);
		}
		m_bEnableDeleteImageButton = true;
	}

	protected void _removeImage(WDPhotoSlot slot, View deleteView, boolean bShouldBroadcastBookEdit) {
		if (slot == null)
			return;
		// Cover pages keep their ImageTouchView and only reset it. On other pages the view is
		// removed from the layout and from photoSlotViews.
		ImageTouchView imgView = (ImageTouchView) photoSlotViews.get(slot.pslotName);
		if (imgView != null) {
			if (getPageType() != WDPage.PageType.CoverFront
					&& getPageType() != WDPage.PageType.CoverRear) {
				imgView.setVisibility(View.GONE);
			}
			if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
				imgView.setBackgroundColor(getGrayBg());
			} else {
				updatePhotoSlotBackgroundColor(imgView);
			}

			imgView.setImageBitmap(null);
		}

		if (getPageType() != WDPage.PageType.CoverFront
				&& getPageType() != WDPage.PageType.CoverRear) {
			removeView(photoSlotViews.get(slot.pslotName));
			photoSlotViews.remove(slot.pslotName);
		} else {
			if (imgView != null) {
				imgView.removeMaskHelper();
				imgView.resetPhotoInfo();
				imgView.invalidate();
			}
		}
		isSlotAdd = true;

		// If no delete view is passed in, the one stored for the slot is hidden. The stored view
		// is always removed from both the layout and the map.
		if (deleteView == null) {
			deleteView = photoSlotDeleteViews.get(slot.pslotName);
		}

		if (deleteView != null) {
			deleteView.setVisibility(View.GONE);
		}

		removeView(photoSlotDeleteViews.get(slot.pslotName));
		photoSlotDeleteViews.remove(slot.pslotName);

		WDPhoto photo = page.getPhoto(slot.pslotName);
		page.removePhoto(photo);
		// The current photo is cleared only when its item ID matches the removed photo, compared
		// without regard to case.
		if (page.getCurrentPhoto() != null && photo != null) {
			if (page.getCurrentPhoto().getItemID().equalsIgnoreCase(photo.getItemID())) {
				page.setCurrentPhoto(null);
			}
		}

		resetPhotoEditInfo(slot.pslotName);
		if (photo != null) {
			photo.clearEditInfo();
		}

		refreshWarningBtn();

		if (photoBookListener != null) {
			photoBookListener.onPhotoSlotImageDeleted(this, imgView);
		}

		if (page.getPageType() == WDPage.PageType.CoverFront
				|| page.getPageType() == WDPage.PageType.CoverRear) {
			// When a cover has nothing left, it falls back to the default template. The front
			// cover uses ModeEnlarge and the rear cover uses ModeDefault. The spine flag is
			// cleared, and the rear cover is reset as well when the old template has a rear cover
			// ID.
			if (!page.hasPhotoOrCaptionAdded()) {
				// Remove Foil
				LayoutMode layoutMode = LayoutMode.ModeEnlarge;
				if(page.getPageType() == WDPage.PageType.CoverRear) {
					layoutMode = LayoutMode.ModeDefault;
				}
				WDLayoutTemplate oldTemplate = page.getLayoutTemplate();
				if (oldTemplate != null && oldTemplate.isFoil()) {
					if (foilView != null) {
						foilView.setVisibility(View.GONE);
					}
				}
				page.removeCaptions();
				WDLayoutTemplate defaultLayoutTmplate = WDLayoutTemplateManager.getInstance()
						.getDefaultLayoutTemplate(photoBook.isSquare());
				page.setLayoutTemplate(defaultLayoutTmplate);
				page.setLayout(layoutMode);

				if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().isCoverSpineSet()) {
					WDPhotoBookManager.getInstance().getCurrentPhotoBook()
							.setIsCoverSpineSet(false);
				}
				if (oldTemplate != null && oldTemplate.hasRearCoverId()) {
					WDPhotoBookManager.getInstance()
							.getCurrentPhotoBook().getPageCoverRear().resetToDefaultLayout();
				}

				page.doSave();

				if (bShouldBroadcastBookEdit) {
					refresh();
					notifyPhotoBookUpdated();
				}
			}
		}

		else if (page.getPageType() == WDPage.PageType.Page) {
			// When an inner page has nothing left, it takes the first typed template. It falls
			// back to the default template if that list is empty or null.
			if (!page.hasPhotoOrCaptionAdded()) {
				boolean isSquareBook = false;
				if (photoBook != null) {
					isSquareBook = photoBook.isSquare();
				}
				List<WDLayoutTemplate> tmplList = WDLayoutTemplateManager.getInstance()
						.getTypedTemplatesBy(isSquareBook ? 1 : 0, 0, 1, page.getLayout());
				WDLayoutTemplate fittedTemplate = null;
				if (tmplList != null && tmplList.size() > 0) {
					fittedTemplate = tmplList.get(0);
				} else {
					fittedTemplate = WDLayoutTemplateManager.getInstance()
							.getDefaultLayoutTemplate(photoBook.isSquare());
				}
				changeLayout(fittedTemplate);

				List<WDPhotoSlot> slotList = fittedTemplate.getLayoutTemplatePhotoSlots(page
						.getLayout());
				if (slotList != null && slotList.size() > 0) {
					refreshDeleteImage(slotList.get(0));
				}

				// The CP and enlarge modes are turned back to ModeDefault once the page is empty.
				if (page.getLayout() == LayoutMode.ModeDefaultCP
						|| page.getLayout() == LayoutMode.ModeEnlargeCP
						|| page.getLayout() == LayoutMode.ModeEnlarge) {
					changeLayoutMode(LayoutMode.ModeDefault);
				}
				page.resetAdjustSlots();
				page.doSave();

				refreshWarningBtn();

				notifyPageUpdated();

				if (bShouldBroadcastBookEdit) {
					notifyPhotoBookUpdated();
				}
			}

		} else if (bShouldBroadcastBookEdit) {
			refresh();
			notifyPhotoBookUpdated();
		}
	}

	/**
	 * The book-edited broadcast always follows, even when the page type matched no branch.
	 */
	public void removeImage(WDPhotoSlot slot, View deleteView) {
		_removeImage(slot, deleteView, true);
		WDPhotoBookManager.getInstance().broadcastBookEdited();
	}

	/**
	 * Walks the slots in the template's z-order. Names that have no photo slot on the page are
	 * skipped. The page must have a layout template.
	 */
	protected void refreshWarningBtn() {

		WDLayoutTemplate template = page.getLayoutTemplate();
		ArrayList<WDPhotoSlot> photoSlots = page.getPhotoSlotList();
		ArrayList<String> slotNames = template.getZOrderWithLayoutMode(page.getLayout());

		for (int i = 0; i < slotNames.size(); i++) {
			if (photoSlots != null) {
				for (WDPhotoSlot photoSlot : photoSlots) {
					if (photoSlot.pslotName.equals(slotNames.get(i))) {
						refreshWarningBtn(photoSlot);
						break;
					}
				}

			}
		}

	}

	/**
	 * Each bringToFront puts a view on top, so whatever is raised later ends up above whatever was
	 * raised earlier. The final stack, from lowest to highest, is: slot views in z-order, logos,
	 * caption wrappers, dedication, foil, spine, background, foreground, delete buttons in
	 * non-mask mode, and the author button.
	 */
	protected void  bringViewsToFront() {

		WDLayoutTemplate template = page.getLayoutTemplate();
		if (template == null) {
			return;
		}

		ArrayList<String> structOrderSlotName = template.getZOrderWithLayoutMode(page.getLayout());

		int structCount = structOrderSlotName == null ? 0 : structOrderSlotName.size();
		int captionCount = textWrapViews == null ? 0 : textWrapViews.size();
		int photoslotCount = photoSlotViews == null ? 0 : photoSlotViews.size();
		int graphicSlotViewCount = graphicSlotViews == null ? 0 : graphicSlotViews.size();

		boolean bFrameViewsBringOver = false;
		boolean bDeleteViewsBringOver = false;
		boolean bWarningViewsBringOver = false;
		boolean bLineViewsBringOver = false;

		// Walk the slots in the template's z-order
		for (int i = 0; i < structCount; i++) {
			if (textWrapViews != null) {
				if (textWrapViews.get(structOrderSlotName.get(i)) != null) {
					textWrapViews.get(structOrderSlotName.get(i)).bringToFront();
					captionCount--;
				}
			}

			if (photoSlotViews != null) {
				if (photoSlotViews.get(structOrderSlotName.get(i)) != null) {
					photoSlotViews.get(structOrderSlotName.get(i)).bringToFront();
					photoslotCount--;
				}
			}

			if (captionCount <= 0 && photoslotCount <= 0 && !bFrameViewsBringOver) {
				if (borderView != null) {
					borderView.bringToFront();
					bFrameViewsBringOver = true;
				}
			}

			if (captionCount <= 0 && photoslotCount <= 0 && !bDeleteViewsBringOver) {
				if (page.isMaskMode() == true && needDeleteMode) {
					bDeleteViewsBringOver = true;
					try {
						for (String key : photoSlotDeleteViews.keySet()) {
							photoSlotDeleteViews.get(key).bringToFront();
						}
					} catch (Exception e) {
					}
				}
			}

			if (graphicSlotViews != null) {
				ImageView graphicView = graphicSlotViews.get(structOrderSlotName.get(i));
				if (graphicView != null) {
					graphicView.bringToFront();
					graphicSlotViewCount--;
				}
			}

			if (captionCount <= 0 && photoslotCount <= 0 && graphicSlotViewCount <= 0
					&& !bWarningViewsBringOver) {
				bWarningViewsBringOver = true;
				try {
					for (String keyStr : photoSlotWarningViews.keySet()) {
						ImageView slotView = photoSlotWarningViews.get(keyStr);
						slotView.bringToFront();
					}
				} catch (Exception e) {

				}
			}

			if (captionCount <= 0 && photoslotCount <= 0 && graphicSlotViewCount <= 0
					&& !bLineViewsBringOver) {
				try {
					bLineViewsBringOver = true;
					for (String keyStr : lineSlotViews.keySet()) {
						ImageView slotView = lineSlotViews.get(keyStr);
						slotView.bringToFront();
					}
				} catch (Exception e) {

				}
			}

			// Captions are raised after the graphic of the same slot, so the caption sits above
			// it.
			if (captionSlotViews != null) {
				if (captionSlotViews.get(structOrderSlotName.get(i)) != null) {
					captionSlotViews.get(structOrderSlotName.get(i)).bringToFront();
					if (needShowTextBorder) {
						captionWraperViews.get(structOrderSlotName.get(i)).bringToFront();
					}
				}
			}
		}

		// Logos go above every slot view raised in the loop.
		try {
			for (String keyStr : logoSlotViews.keySet()) {
				ImageView slotView = logoSlotViews.get(keyStr);
				slotView.bringToFront();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Caption wrappers are raised again here so they stay above the logos.
		try {

			for (int i = 0; structOrderSlotName != null && i < structOrderSlotName.size(); i++) {
				if (needShowTextBorder) {
					View v = captionWraperViews.get(structOrderSlotName.get(i));
					if (v != null)
						v.bringToFront();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (dedicationSlotView != null) {
				dedicationSlotView.bringToFront();
			}
			if (captionWraperViews.get("dedication") != null) {
				captionWraperViews.get("dedication").bringToFront();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			if (page.getLayoutTemplate().isFoil()) {
				if (foilView != null) {
					foilView.bringToFront();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (this.spineSlotViews != null && mFlag != null && mFlag.isSpineView) {
				WDSpineSlot spineSlot = DimensionHelper.getInstance().getSpineSlot();
				TextView tView = spineSlotViews.get(spineSlot.pslotName);
				tView.bringToFront();
				if (needShowTextBorder) {
					captionWraperViews.get(spineSlot.pslotName).bringToFront();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (bgView != null) {
				bgView.bringToFront();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (foregroundView != null) {
				foregroundView.bringToFront();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (page.isMaskMode() == false && needDeleteMode) {
			try {
				for (String key : photoSlotDeleteViews.keySet()) {
					photoSlotDeleteViews.get(key).bringToFront();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ivAddAuthor != null && ivAddAuthor.getVisibility() == View.VISIBLE) {
			ivAddAuthor.bringToFront();
		}

	}

	/**
	 * A button is created at most once per slot name; after that, only its position is updated. It
	 * always starts hidden.
	 */
	protected void addWarningBtn(ImageView imageView, WDPhotoSlot photoSlot) {
		LayoutParams layoutParams = getWarningBtnLayoutParams(imageView);
		ImageView warningBtn = photoSlotWarningViews.get(photoSlot.pslotName);
		if (warningBtn != null) {
			updateViewLayout(warningBtn, layoutParams);
		} else {
			warningBtn = new ImageView(getContext());
			addView(warningBtn, layoutParams);
			photoSlotWarningViews.put(photoSlot.pslotName, warningBtn);
		}
		warningBtn.setPadding(
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2));
		warningBtn.setVisibility(GONE);
		warningBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		warningBtn.setImageResource(R.drawable.btn_low_resolution_warn);
		warningBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

				String title = getContext().getResources().getString(
						R.string.low_resolution_title);
				String msgString = getContext().getResources().getString(
						R.string.low_resolution_message);
				builder.setTitle(title) //
						.setMessage(msgString)
						//
						.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.show();
			}
		});
	}

	/**
	 * The button is 30dp square and inset 4dp from the photo's bottom-right corner. With 30dp as
	 * 60px and 4dp as 8px, a photo at leftMargin 100 with width 400 gives 100 + 400 - 60 - 8 =
	 * 432. The photo's params must be FrameLayout params with width and height in pixels;
	 * MATCH_PARENT or WRAP_CONTENT would put the button in the wrong place.
	 */
	protected LayoutParams getWarningBtnLayoutParams(ImageView imageView) {
		LayoutParams photoViewLayoutParams = (LayoutParams) imageView.getLayoutParams();
		LayoutParams warningBtnLayoutParams = new LayoutParams(
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30),
				CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30));
		warningBtnLayoutParams.leftMargin = photoViewLayoutParams.leftMargin
				+ photoViewLayoutParams.width
				- warningBtnLayoutParams.width
				- CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 4);
		warningBtnLayoutParams.topMargin = photoViewLayoutParams.topMargin
				+ photoViewLayoutParams.height
				- warningBtnLayoutParams.height
				- CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 4);
		return warningBtnLayoutParams;
	}

	protected WDPageViewFlag mFlag;

	ImageTouchView m_gesture_imageView = null;

}
