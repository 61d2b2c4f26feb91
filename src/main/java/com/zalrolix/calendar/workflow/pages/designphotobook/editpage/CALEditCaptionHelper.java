/*
 * Builds and drives the caption-editing form for a page. addEditText and addSpineEditText create
 * one EditText per caption slot, or one for the spine. They wire touch, focus, IME, watcher and
 * filter listeners, and style each field from its caption and layout template. The change* helpers
 * update the CALCaption, store last-used choices in CALPersistData, and refresh the per-slot
 * MultiLineParam map that the watchers share. Each field's tag holds a CALValidText that separates
 * fitting text from overflowing text and drives the caller's two-column span array. onClickDone
 * checks those tags before saveCaption writes contents into the page and saves the current photo
 * book.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALDedicationCaptionSlot;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.mode.CALTextWrapSlot;
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager;
import com.zalrolix.calendar.workflow.pages.edit.text.CALCheckSlotResult;
import com.zalrolix.calendar.workflow.pages.edit.text.CALEmojiExcludeFilter;
import com.zalrolix.calendar.workflow.pages.edit.text.CALEmojiOnlyFilter;
import com.zalrolix.calendar.workflow.pages.edit.text.CALInvalidTextWatcher;
import com.zalrolix.calendar.workflow.pages.edit.text.CALMyForegroundSpan;
import com.zalrolix.calendar.workflow.pages.edit.text.CALSpineEmojiExcludeFilter;
import com.zalrolix.calendar.workflow.pages.edit.text.CALSpineInvalidTextWatcher;
import com.zalrolix.calendar.workflow.pages.edit.text.CALValidText;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALChangeDefaultTitleCallback;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALInvalidCaptionAlertCallback;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class CALEditCaptionHelper {
	/**
	 * Log tag used by saveReferContent and the font-size refresh helpers when a required input is
	 * missing.
	 */
	private static final String TAG = "EditCaptionHelper";

	/**
	 * Slot title ids. addEditText compares them case-insensitively with
	 * captionSlot.captionTitleSId to pick the label shown above an inner-page field.
	 */
	private static final String CAPTION_TITLE_LINE_ONE = "caption_title_line1";
	private static final String CAPTION_TITLE_LINE_TWO = "caption_title_line2";
	private static final String CAPTION_TITLE_LEFT = "caption_title_left";
	private static final String CAPTION_TITLE_RIGHT = "caption_title_right";

	public static final boolean SUPPORT_RTL = false;

	/**
	 * Private, so the class is used only through its static helpers.
	 */
	private CALEditCaptionHelper() {
	}

	/**
	 * Sets the font on the page's caption at index. An index outside getAllCaptions, or any other
	 * exception, is printed and ignored, so the call never throws.
	 */
	public static void setCaptionFont(CALPage page, int index, WDFont font) {
		List<CALCaption> captions = page.getAllCaptions();
		try {
			CALCaption caption = captions.get(index);
			caption.setFont(font);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cleans text before a caption field shows or accepts it, and may switch the caption to a
	 * system font as a side effect. Returns the cleaned content. The EditText and the callback may
	 * be null.
	 */
	public static String emojExcludeFilter(final CALPage page, final List<CALCaption> captions, final int index, String stringText, EditText editText,
										   CALCaption caption, final CALEditCaptionCallback editCaptionCallback,
										   HashMap<String, CALTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight) {
		String content = stringText;
		// This CommonUtils pass removes the characters it treats as illegal before any other check
		// runs.
		content = CommonUtils.removeIllegalCharactorEmojiFromSamsung(content);
		// Newlines are dropped only for non-social layouts that isMultiLine does not report as
		// multi-line, so "A\nB" becomes "AB" there. Social templates and multi-line pages keep
		// their line breaks.
		if (page != null && !page.getLayoutTemplate().isSocialTemplate() && !isMultiLine(page, captions)) {
			content = content.replace("\n", "");
		}
		// When hasAsianChar flags the text and the current font is not a system font, the field,
		// the page's caption at index and the passed caption all switch to the first system font
		// from CALFontManagerForPage.
		if (!TextUtils.isEmpty(content) && hasAsianChar(content) && !getCaptionFont(page, index).isIs_system_font()) {
			WDFont font = CALFontManagerForPage.getInstance().getFirstSystemFont();
			if (editText != null)
				editText.setTypeface(font.getTypeface());
			setCaptionFont(page, index, font);
			try {
				caption.setFont(font);
				if (page.getPageType() == CALPage.PageType.Page) {
					// The new font is remembered as last_font only for inner pages. Multi-line
					// captions get their cached line metrics recomputed because the font changed.
					CALPersistData.instance().putString("last_font", font.getFont_export_name());
					if (page.isCaptionMultiLine(caption.getSlotName())) {
						refreshMultiLineValues(page, caption, multiLineParams, pageWidth, pageHeight);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The switch counts as an edit, so the caller is marked dirty even though nothing was
			// typed.
			if (editCaptionCallback != null) {
				editCaptionCallback.onDirty();
			}
		}

		return content;
	}

	/**
	 * Reads the font of the caption at index. On any failure, such as an out-of-range index, it
	 * falls back to the font named "Slabo" from CALFontManagerForPage.
	 */
	private static WDFont getCaptionFont(CALPage page, int index) {
		List<CALCaption> captions = page.getAllCaptions();
		WDFont font = null;
		try {
			CALCaption caption = captions.get(index);
			font = caption.getFont();
		} catch (Exception e) {
			e.printStackTrace();
			//use default font
			font = CALFontManagerForPage.getInstance().getFont ("Slabo");
		}
		return font;
	}

	/**
	 * Returns true when CommonUtils.removeIllegalCharactorEmoji, run with the CALFPLocalize.isPL
	 * flag, changes the string, meaning it stripped at least one character. Null or empty input
	 * gives false.
	 */
	public static boolean hasAsianChar(String s) {
		if (TextUtils.isEmpty(s))
			return false;

		String filtertext = CommonUtils.removeIllegalCharactorEmoji(s, CALFPLocalize.isPL());
		return (filtertext != null && !filtertext.equals(s));
	}

	/**
	 * On front or rear covers, returns true as soon as any caption's slot is multi-line on the
	 * page. On other page types it returns true when the page is a text-only inner page. An empty
	 * caption list gives false. The flags are not reset between iterations, but the early return
	 * means the result is simply whether any caption qualifies.
	 */
	public static boolean isMultiLine(CALPage page, List<CALCaption> captions) {
		boolean isMultiLine = false;
		boolean isFrontMultiLine = false;
		boolean isRearMultiLine = false;
		boolean isInnerPageTextOnly = false;
		for (int i = 0; i < captions.size(); i++) {
			if (page != null && page.getPageType() == CALPage.PageType.CoverFront) {
				isFrontMultiLine = page.isCaptionMultiLine(captions.get(i).getSlotName());
			} else if (page != null && page.getPageType() == CALPage.PageType.CoverRear) {
				isRearMultiLine = page.isCaptionMultiLine(captions.get(i).getSlotName());
			} else {
				isInnerPageTextOnly = page.isTextOnlyInnerPage();
			}
			isMultiLine = isFrontMultiLine || isRearMultiLine || isInnerPageTextOnly;
			if (isMultiLine) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Trims trailing ASCII spaces only; leading spaces, tabs and non-breaking spaces stay. "ab  "
	 * becomes "ab" and "   " becomes "". The loop stops once nothing is left, so charAt never runs
	 * on an empty string.
	 */
	public static String removeExtraSpaces(String content) {
		if (TextUtils.isEmpty(content)) {
			return content;
		}
		while (content.charAt(content.length() - 1) == ' ') {
			content = content.substring(0, content.length() - 1);
			if (TextUtils.isEmpty(content)) {
				break;
			}
		}
		return content;
	}

	/**
	 * Rebuilds a MultiLineParam from the line-break metrics already stored on the caption.
	 * Multi-line slots get a paint built from the caption's font and the slot tracking. Other
	 * slots get the comments paint with the same tracking.
	 */
	private static CALTextFontSizeCalculator.MultiLineParam getMultiLineParamByCaption(CALPage page, CALCaption caption) {
		CALTextFontSizeCalculator.MultiLineParam multiLineParam = new CALTextFontSizeCalculator.MultiLineParam();
		multiLineParam.width = caption.getLineBreaks_CaptionWidth();
		multiLineParam.height = caption.getLineBreaks_CaptionHeight();
		multiLineParam.lineSpace = caption.getLineBreaks_CaptionLineSpace();
		multiLineParam.maxLineCount = caption.getLineBreaks_CaptionMaxLineCount();
		multiLineParam.fontSize = caption.getLineBreaks_CaptionFontSize();
		if (page.isCaptionMultiLine(caption.getSlotName())) {
			multiLineParam.paint = CALTextFontSizeCalculator.initTextPaint(caption.getFont(), multiLineParam.fontSize, CALTextFontSizeCalculator.initCaptionTracking(page, caption.getSlotName()));
		} else {
			multiLineParam.paint = CALTextFontSizeCalculator.initCommentsTextPaint(multiLineParam.fontSize, CALTextFontSizeCalculator.initCaptionTracking(page, caption.getSlotName()));
		}
		return multiLineParam;
	}

	/**
	 * Recomputes and caches line-break metrics, but only for Comments slots and multi-line slots.
	 * Other slot types, and slot names the page does not know, leave both the caption and the map
	 * unchanged.
	 */
	public static void refreshMultiLineValues(CALPage page, CALCaption caption, HashMap<String, CALTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight) {
		CALCaptionSlot slot = page.getCaptionSlot(caption.getSlotName());
		if (slot == null)
			return;
		if (slot.captionType == CALCaptionSlot.CaptionType.Comments || page.isCaptionMultiLine(slot.pslotName)) {
			if (page.isCaptionMultiLine(slot.pslotName)) {
				// For multi-line slots the content is refitted against the current photo book. The
				// resulting line space, max line count and font size are written back to the
				// caption.
				CALTextFontSizeCalculator.MultiLineTextParam param = CALMultiLineCaptionUtils.getInstance().refreshMultiLineCaptionContentAndFontSize(CALPhotoBookManager.getInstance().getCurrentPhotoBook(), page, slot, caption.getContent(), pageWidth, pageHeight);
				float fontSize = param.fontSize;
				int maxLineNumber = param.maxLineCount;
				caption.getContent();
				try {
					caption.setLineBreaks_CaptionLineSpace(param.lineSpace);
					caption.setLineBreaks_CaptionMaxLineCount(maxLineNumber);
					// Width and height are stored in page units: the slot fraction times the
					// book's page size. For example, wslot 0.5 on a page 2000 wide stores 1000.
					caption.setLineBreaks_CaptionWidth(slot.wslot*CALMultiLineCaptionUtils.getInstance().getPageSize(CALPhotoBookManager.getInstance().getCurrentPhotoBook()).getWidth());
					caption.setLineBreaks_CaptionHeight(slot.hslot*CALMultiLineCaptionUtils.getInstance().getPageSize(CALPhotoBookManager.getInstance().getCurrentPhotoBook()).getHeight());
					caption.setLineBreaks_CaptionFontSize(fontSize);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The map entry for this slot name is replaced with a param read back from the
			// caption, so code holding multiLineParams sees the updated metrics.
			if (multiLineParams.containsKey(caption.getSlotName())) {
				multiLineParams.remove(caption.getSlotName());
			}
			CALTextFontSizeCalculator.MultiLineParam multiLineParam = getMultiLineParamByCaption(page, caption);
			multiLineParams.put(caption.getSlotName(), multiLineParam);
		}
	}

	/**
	 * Removes every character whose directionality is R, AL, RLE or RLO and keeps the rest in
	 * order. "a", then a Hebrew letter, then "b" gives "ab". Null or empty input, or input made
	 * only of such characters, returns "".
	 */
	public static String RTLExcludeFilter(String content) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		char c;
		for (int i = 0; i < content.length(); i++) {
			c = content.charAt(i);
			if (Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT
					|| Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
					|| Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
					|| Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
				continue;
			}
			buffer.append(c);
		}
		if (buffer.length() > 0) {
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * Resolves the text shown for an unedited caption. A rear-cover dedication slot uses its own
	 * place_holder. Otherwise the template's placeholder for the slot and layout is used. When
	 * that is empty, covers fall back to the localized cover caption and inner pages to the
	 * template's default caption text.
	 */
	public static String getPlaceHolderText(CALPage page, String slotName) {
		if (page.isCoverRear() && page.getDedicationSlot() != null && TextUtils.equals(slotName, page.getDedicationSlot().pslotName)) {
			return page.getDedicationSlot().place_holder;
		}
		// This localized default is returned only when the page or its layout template is missing.
		String placeHolderText = CALFPLocalize.getString(R.string.TXT_DEFAULT_CAPTION);
		if (page == null) {
			return placeHolderText;
		}
		CALLayoutTemplate layoutTemplate = page.getLayoutTemplate();
		if (layoutTemplate == null)
			return placeHolderText;
		placeHolderText = layoutTemplate.getPlaceHolderText (slotName, page.getLayout());
		if (TextUtils.isEmpty(placeHolderText)) {
			if (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear) {
				placeHolderText = CALFPLocalize.getString(R.string.TXT_DEFAULT_COVER_CAPTION);
			} else {
				placeHolderText = layoutTemplate.getDefaultCaptionText(slotName, page.getLayout());
			}
		}
		return placeHolderText;
	}

	/**
	 * Attaches the page and its photos to the current photo book before replacing the page at
	 * pageIndex, making it current and saving. This way the stored page points at the book it now
	 * belongs to.
	 */
	public static void saveEditInfoToBook(CALPage page, int pageIndex) {
		page.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
		page.resetPhotoParent();
		CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(page, pageIndex);
		CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(page);
		CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
	}

	/**
	 * Picks the background for a caption's edit field. On covers it uses the slot's own background
	 * key when neither the layout nor the slot overlaps a photo. It uses a contrast colour when
	 * the text sits over a photo or the background menu is disabled, and the page colour
	 * otherwise. Inner pages always use the page colour.
	 */
	public static int getBackgroundColor(CALPage page, String color, CALCaptionSlot slot) {
		int bgColor = 0;
		CALLayoutTemplate layoutTemplate = page.getLayoutTemplate();
		if (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear) {
			if (slot != null && slot.hasBackgroundKey() && !layoutTemplate.isLayoutOverlap() && !slot.isOverlapOnPhoto()) { //layout is not overlap photo.
				bgColor = CommonUtils.colorWithHexString(slot.backgroundColorKey);
			} else if (layoutTemplate != null && (layoutTemplate.isLayoutOverlap() || (slot != null && slot.isOverlapOnPhoto()) || layoutTemplate.isBgMenuDisable())) {
				// color is the caption's text colour as a hex string. A light colour such as
				// #FFFFFF gives Color.BLACK; a dark colour gives Color.WHITE.
				if (CommonUtils.isLightColor(CommonUtils.colorWithHexString(color))) {
					bgColor = Color.BLACK;
				} else {
					bgColor = Color.WHITE;
				}
			} else {
				bgColor = page.getBgColor();
			}
		} else {
			bgColor = page.getBgColor();
		}
		return bgColor;
	}

	/**
	 * Maps a caption size to the EditText text size in sp: BIG gives 22.826086, MEDIUM gives
	 * 18.913044, and null or any other value gives 15.
	 */
	public static float getTextSize(CALCaption.Size size) {
		float currentTextSize = 15;
		if (size == null) {
			return currentTextSize;
		}
		switch (size) {
			case BIG:
				currentTextSize = 22.826086f;
				break;
			case MEDIUM:
				currentTextSize = 18.913044f;
				break;
		}
		return currentTextSize;
	}

	/**
	 * Stores the original content on the caption as refer content, but only when the page has a
	 * slot with the caption's slot name. A missing slot is logged and nothing is written. JSON
	 * errors from the setter are printed and swallowed.
	 */
	public static void saveReferContent(CALPage page, CALCaption caption, String orignalContent, int pageWidth, int pageHeight) {
		CALCaptionSlot slot = page.getCaptionSlot(caption.getSlotName());
		if (slot == null) {
			Log.e(TAG, "saveReferContent--->captionSlot==null!");
			return;
		}

		try {
			caption.setReferContent(orignalContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs CALTextFontSizeCalculator over editString for one slot in edit-screen mode and returns
	 * its TextFontParam. A null slot or a null string returns null after logging.
	 */
	public static CALTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(Activity activity, CALPage page, CALCaptionSlot slot, String editString, int pageWidth, int pageHeight) {

		if (slot == null || editString == null) {
			Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
			return null;
		}
		CALTextFontSizeCalculator textFontSizeCalculator = new CALTextFontSizeCalculator();
		textFontSizeCalculator.activity = activity;
		SizeF baseLineSize = CALTextFontSizeCalculator.getScreenBaseLineSize(AppInfo.getApplication());
		textFontSizeCalculator.slotKey = slot.pslotName;
		textFontSizeCalculator.pageSize = new SizeF(pageWidth, pageHeight);
		textFontSizeCalculator.page = page;
		textFontSizeCalculator.textContent = editString;
		// isCover comes from the page type, so the calculator treats only front and rear covers as
		// covers.
		textFontSizeCalculator.isCover = page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear;
		// Slot bounds are the page size times the slot fractions: a 1000x800 page with wslot 0.5
		// and hslot 0.1 gives 500x80. When either dimension is zero or negative, the bounds are
		// not set here.
		if (!page.isCover()) {
			if (pageWidth > 0 && pageHeight > 0) {
				textFontSizeCalculator.textSlotBounds = new RectF(0, 0, pageWidth * slot.wslot, pageHeight * slot.hslot);
			}
		} else {
			if (pageWidth > 0 && pageHeight > 0) {
				textFontSizeCalculator.textSlotBounds = new RectF(0, 0, pageWidth * slot.wslot, pageHeight * slot.hslot);
			}
		}
		// Screen bounds come from the calculator's baseline screen size for the application and do
		// not depend on the page size passed in.
		textFontSizeCalculator.screenBounds = new RectF(0, 0, baseLineSize.getWidth(), baseLineSize.getHeight());
		textFontSizeCalculator.isInEditTextScreen = true;
		return textFontSizeCalculator.run();
	}

	/**
	 * Combines horizontal and vertical alignment into one gravity. A null horizontal alignment
	 * keeps Gravity.CENTER, and the vertical part is ORed onto it. LEFT plus TOP gives
	 * Gravity.LEFT | Gravity.TOP.
	 */
	public static void setEditTextGravity(EditText editText, CALCaption caption) {
		int gravity = Gravity.CENTER;
		if (caption.getAlgin() != null) {
			switch (caption.getAlgin()) {
				case LEFT:
					gravity = Gravity.LEFT;
					break;
				case CERTER:
					gravity = Gravity.CENTER_HORIZONTAL;
					break;
				case RIGHT:
					gravity = Gravity.RIGHT;
					break;
			}
		}
		if (caption.getVerticalAlign() != null) {
			switch (caption.getVerticalAlign()) {
				case TOP:
					gravity |= Gravity.TOP;
					break;
				case CENTER:
					gravity |= Gravity.CENTER_VERTICAL;
					break;
				case BOTTOM:
					gravity |= Gravity.BOTTOM;
					break;
			}
		}
		editText.setGravity(gravity);
	}

	/**
	 * Applies a new size to the field. For inner pages, or rear covers with a text-only template,
	 * it also sets the size on the caption and stores last_size. Multi-line captions get their
	 * metrics refreshed.
	 */
	public static void changeTextSize(EditText editText, CALCaption.Size size, CALPage page, CALCaption caption, HashMap<String, CALTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight) {
		editText.setTextSize(getTextSize(size));
		try {
			if (page.getPageType() == CALPage.PageType.Page || (page.getPageType() == CALPage.PageType.CoverRear && page.getLayoutTemplate().isTextOnlyTemplate())) {
				caption.setSize(size);
				CALPersistData.instance().putString("last_size", size.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (page.isCaptionMultiLine(caption.getSlotName())) {
			CALEditCaptionHelper.refreshMultiLineValues(page, caption, multiLineParams, pageWidth, pageHeight);
		}
		// Setting the text to itself makes the field's TextWatchers and InputFilters run again at
		// the new size. The caret is then placed at the end.
		editText.setText(editText.getText().toString());
		editText.setSelection(editText.getText().length());
	}

	/**
	 * Stores the alignment on the caption, remembers it as last_align for inner pages, updates the
	 * field gravity and marks alignment as edited. The two try blocks are separate, so a JSON
	 * failure in setAlgin still lets the gravity and the edited flag update.
	 */
	public static void changeTextAlign(CALPage page, CALCaption caption, EditText editText, CALCaption.Algin algin) {
		try {
			caption.setAlgin(algin);
			if (page.getPageType() == CALPage.PageType.Page) {
				CALPersistData.instance().putString("last_align", algin.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setEditTextGravity(editText, caption);
		try {
			caption.setIsAlignEdited(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a text colour to the caption, to the page's saved colour for the slot and, for inner
	 * pages, to last_color. It then refreshes the field background and colour spans.
	 * foregroundcolorspan[index][0] colours the fitting text and [1] the overflowing text. color
	 * must be a string Color.parseColor accepts.
	 */
	public static void changeTextColor(CALPage page, EditText editText, CALCaption caption, String color, CALMyForegroundSpan foregroundcolorspan[][], int index) {
		try {
			caption.setColor(color);
			page.saveSelectedCaptionColor(caption.getSlotName(), color);
			if (page.getPageType() == CALPage.PageType.Page) {
				CALPersistData.instance().putString("last_color", color);
			}
			page.setHasChangedTextColor(true);
			// Social templates take the background from the first text wrap slot. Other books
			// repaint a solid colour only when there is no background pattern, or on covers over a
			// photo or with the background menu disabled, where getBackgroundColor picks a
			// contrast colour from the new text colour.
			if (page.getLayoutTemplate().isSocialTemplate()) {
				setBgColorForSocialBook(editText, page);
			} else {
				//non-social book
				CALCaptionSlot slot = page.getCaptionSlot(caption.getSlotName());
				if (!page.isBgPattern() || (page.isCover() && (page.getLayoutTemplate().isLayoutOverlap() || slot.isOverlapOnPhoto() || page.getLayoutTemplate().isBgMenuDisable()))) {
					editText.setBackgroundColor(getBackgroundColor(page, caption.getColor(), slot));
				}
			}
			// Without a CALValidText tag there are no valid or invalid ranges yet, so the spans
			// are left alone.
			if (editText.getTag() == null) {
				return;
			}
			CALValidText validText = (CALValidText) editText.getTag();
			Editable editable = editText.getEditableText();
			// Old spans are removed before new ones are made, so repeated colour changes do not
			// stack spans on the editable.
			if (foregroundcolorspan[index][0] != null) {
				editable.removeSpan(foregroundcolorspan[index][0]);
			}
			if (foregroundcolorspan[index][1] != null) {
				editable.removeSpan(foregroundcolorspan[index][1]);
			}
			foregroundcolorspan[index][0] = new CALMyForegroundSpan(Color.parseColor(color));
			// The valid span is clamped to the editable length. With str_valid "Hello" in "Hello
			// world" it covers 0..5. The invalid span covers 5..11 and is added only when the text
			// is longer than str_valid.
			editable.setSpan(foregroundcolorspan[index][0], 0, Math.min(validText.str_valid.length(), editable.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (!validText.isValid) {
				if (foregroundcolorspan[index][1] == null) {
					foregroundcolorspan[index][1] = new CALMyForegroundSpan(AppInfo.getApplication().getResources().getColor(R.color.invalid_caption_color));
				}
				if (editable.length() > validText.str_valid.length()) {
					editable.setSpan(foregroundcolorspan[index][1], validText.str_valid.length(), editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the caption font. Moving from a system font to a non-system font while hasAsianChar
	 * flags the field text shows a language-support dialog instead. On that path nothing is
	 * applied here; the dialog's OK passes the first system font and the requested font to
	 * captionMenuManager.onTextFontChanged.
	 */
	public static void changeTextFont(Context context, EditText editText, WDFont currentFont, WDFont font, CALPage page, CALCaption caption, CALCaptionMenuManager captionMenuManager, HashMap<String, CALTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight, CALEditCaptionCallback editCaptionCallback) {
		if (currentFont != null && currentFont.isIs_system_font() && font != null && !font.isIs_system_font() && hasAsianChar(editText.getText().toString())) {
			new AlertDialog.Builder(context).setTitle(CALFPLocalize.getString(R.string.DLG_TITLE_LANGUAGE_SUPPORT)).setMessage(CALFPLocalize.getString(R.string.DLG_TXT_LANGUAGE_SUPPORT)).setPositiveButton(CALFPLocalize.getString(R.string.TXT_OK), (dialog, which) -> captionMenuManager.onTextFontChanged(CALFontManagerForPage.getInstance().getFirstSystemFont(), font)).create().show();
		} else {
			editText.setTypeface(font.getTypeface());
			try {
				caption.setFont(font);
				if (page.getPageType() == CALPage.PageType.Page) {
					CALPersistData.instance().putString("last_font", font.getFont_export_name());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Caption tracking is in thousandths of an em while setLetterSpacing takes ems, so a
			// tracking of 50 becomes 0.05.
			editText.setLetterSpacing(CALTextFontSizeCalculator.initCaptionTracking(page, caption.getSlotName()) / 1000f);
			if (page.isCaptionMultiLine(caption.getSlotName())) {
				CALEditCaptionHelper.refreshMultiLineValues(page, caption, multiLineParams, pageWidth, pageHeight);
			}
			// Re-setting the text reruns the watchers and filters with the new typeface before the
			// caller is marked dirty.
			editText.setText(editText.getText());
			editText.setSelection(editText.getText().length());
			editCaptionCallback.onDirty();
		}
	}

	public static boolean isNeedRTL(Context context) {
		return false;
	}

	/**
	 * Uses the colour of the first text wrap slot in the page's layout. A null or empty list, or a
	 * null first entry, gives white.
	 */
	public static void setBgColorForSocialBook(EditText editText, CALPage page) {
		List<CALTextWrapSlot> textWrapSlotList = page.getLayoutTemplate().getLayoutTemplateTextWrapSlots(page.getLayout());
		if ((textWrapSlotList != null) && (textWrapSlotList.size() > 0) && (textWrapSlotList.get(0) != null)) {
			editText.setBackgroundColor(Color.parseColor(textWrapSlotList.get(0).color));
		} else {
			editText.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Asks whether to keep the default dedication. The dialog cannot be cancelled, so with a
	 * callback set either onProceed (Yes) or onEdit (No) is always reached.
	 */
	public static void alertToChangeDefaultDedication(Context context, String modifiedSlotName, CALInvalidCaptionAlertCallback mDefaultCaptionAlertCallback) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.TXT_DLG_TITLE_DEFAULT_DEDICATION)
				.setMessage(R.string.TXT_DLG_MSG_DEFAULT_DEDICATION)
				.setCancelable(false)
				.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mDefaultCaptionAlertCallback != null) {
							mDefaultCaptionAlertCallback.onProceed();
						}
					}
				})
				.setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mDefaultCaptionAlertCallback != null) {
							mDefaultCaptionAlertCallback.onEdit();
						}
					}
				}).create().show();

	}

	/**
	 * Warns that the spine is empty. Proceed calls onProceed and Edit calls onEdit. The dialog
	 * stays cancelable, so dismissing it any other way calls neither.
	 */
	public static void alertEmptySpine(Context context, final CALInvalidCaptionAlertCallback emptySpineCallback) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.TXT_DLG_TITLE_NO_SPINE)
				.setMessage(R.string.TXT_DLG_MSG_NO_SPINE)
				.setPositiveButton(R.string.BTN_PROCEED, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (emptySpineCallback != null) {
							emptySpineCallback.onProceed();
						}
					}
				})
				.setNegativeButton(R.string.TXT_EDIT, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (emptySpineCallback != null) {
							emptySpineCallback.onEdit();
						}
					}
				}).create().show();
	}

	/**
	 * Tells the user a caption does not fit. Covers and inner pages get different messages, and a
	 * dedication caption overrides both the title and the message. OK moves focus back to that
	 * caption's slot.
	 */
	public static void alertToCaptionTooLong(Context context, CALPage page, CALCaption caption, final CALEditCaptionCallback editCaptionCallback) {
		boolean isDedication = page.isDedicationCaption(caption);
		int title = R.string.TITLE_CAPTION_TOO_LONG;
		int msg = (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear) ? R.string.TXT_MSG_COVE_CAPTION_TOO_LONG : R.string.TXT_MSG_CAPTION_TOO_LONG;
		if (isDedication) {
			title = R.string.TITLE_TEXT_TOO_LONG;
			msg = R.string.MSG_TEXT_TOO_LONG;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (editCaptionCallback != null && caption != null) {
					editCaptionCallback.onFocusSlotChanged(caption.getSlotName());
				}
			}
		}).create().show();
	}

	/**
	 * Same pattern for a spine that does not fit: OK asks the callback to focus the given slot
	 * name.
	 */
	public static void alertToSpineTooLong(Context context, CALPage page, final String slotName, final CALEditCaptionCallback editCaptionCallback) {
		new AlertDialog.Builder(context).setTitle(R.string.TXT_TITLE_SPINE_TOO_LONG).setMessage(R.string.TXT_MSG_SPINE_TOO_LONG).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (editCaptionCallback != null) {
					editCaptionCallback.onFocusSlotChanged(slotName);
				}
			}
		}).create().show();
	}

	/**
	 * Warns that a cover title still holds default text. Continue calls onContinue. Review calls
	 * onReview, then focuses the unedited slot, and dismisses the dialog last.
	 */
	public static void alertToChangeDefaultTitle(Context context, final String modifiedSlotName, final CALEditCaptionCallback mEditCaptionCallback, final CALChangeDefaultTitleCallback changeDefaultTitleCallback) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.DLG_TITLE_ADD_TITLE_DEFAULT_WARNING)
				.setMessage(R.string.DLG_TEXT_ADD_TITLE_DEFAULT_WARNING)
				.setPositiveButton(R.string.commmon_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (changeDefaultTitleCallback != null) {
							changeDefaultTitleCallback.onContinue();
						}
					}
				})
				.setNegativeButton(R.string.TXT_REVIEW, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (changeDefaultTitleCallback != null) {
							changeDefaultTitleCallback.onReview();
						}
						if (mEditCaptionCallback != null) {
							mEditCaptionCallback.onFocusSlotChanged(modifiedSlotName);
						}
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Returns true only when the spine field exists and contains no characters.
	 */
	public static boolean isNeedSpineEmptyWarning(EditText spineEdittext) {
		return spineEdittext != null && TextUtils.isEmpty(("" + spineEdittext.getText()).replace('\u00A0', ' '));
	}

	/**
	 * Returns true on a rear cover whose first caption is the dedication, when the first field's
	 * text exactly equals the dedication slot's place_holder. mContentEditTextList needs an entry
	 * at index 0 when this is evaluated.
	 */
	public static boolean isNeedDefaultDedicationWarning(CALPage page, List<CALCaption> captions, List<EditText> mContentEditTextList, CALDedicationCaptionSlot mDedicationSlot) {
		return page.isCoverRear() && captions.size() > 0 && page.isDedicationCaption(captions.get(0))
				&& mDedicationSlot != null && TextUtils.equals("" + mContentEditTextList.get(0).getText(), mDedicationSlot.place_holder);
	}

	/**
	 * Scans front-cover captions in order and reports the first one that was never locally edited
	 * and whose field still equals its placeholder after non-breaking spaces become spaces. Fields
	 * are looked up by caption index, so both lists must line up. Other page types always return a
	 * result with no slot name.
	 */
	public static CALCheckSlotResult isNeedCoverTitleUneditWarning(List<CALCaption> captions, List<EditText> mContentEditTextList, CALPage page) {
		String modifiedSlotName = null;
		boolean needShowDialog = false;
		for (int i = 0; captions != null && i < captions.size(); i++) {
			if (page != null && page.getPageType() == CALPage.PageType.CoverFront && mContentEditTextList != null && mContentEditTextList.size() > 0 && getPlaceHolderText(page, captions.get(i).getSlotName()).equals(("" + mContentEditTextList.get(i).getText()).replace('\u00A0', ' ')) && !captions.get(i).isLocalEdited()) {
				//front cover default title
				modifiedSlotName = captions.get(i).getSlotName();
				needShowDialog = true;
				break;
			}
		}
		return new CALCheckSlotResult(needShowDialog, modifiedSlotName);
	}

	/**
	 * Writes field contents into the captions and the page, and saves covers into the current
	 * book. Returns true only for an inner page whose every caption ended up empty or equal to its
	 * placeholder.
	 */
	private static boolean saveCaption(CALPage curCoverPage, ArrayList<CALCaption> captions, List<EditText> mContentEditTextList, int captionChildWidth, int captionChildHeight, boolean shouldUpdateCaptionCache) {
		int nullCaptionCount = 0;
		boolean bNormalCaption = true;
		for (int i = 0; i < captions.size(); i++) {
			CALCaption caption = captions.get(i);
			CALCaptionSlot captionSlot = curCoverPage.getCaptionSlot(caption.getSlotName());
			// Once a non-Normal slot is seen, this flag stays false for all later captions. That
			// skips saveReferContent for them and sends the page through the merge branch below.
			if (captionSlot.captionType != CALCaptionSlot.CaptionType.Normal) {
				bNormalCaption = false;
			}
			try {
				String rawContent = mContentEditTextList.get(i).getText().toString();
				// Non-breaking spaces become plain spaces before any comparison with placeholders.
				rawContent = rawContent.replace('\u00A0', ' ');
				String content = rawContent;
				// Trailing spaces are trimmed only on covers; inner-page text is saved exactly as
				// typed.
				if (curCoverPage.getPageType() == CALPage.PageType.CoverFront || curCoverPage.getPageType() == CALPage.PageType.CoverRear) {
					content = removeExtraSpaces(rawContent);
				}
				// On the front cover, lines after the first that still show their placeholder and
				// were never edited keep their stored content and are not counted as empty.
				if (i >= 1 && curCoverPage.getPageType() == CALPage.PageType.CoverFront && !caption.isLocalEdited() && getPlaceHolderText(curCoverPage, captionSlot.pslotName).equals(rawContent)) {
					// unedited placeholder line on the front cover keeps its content
				} else {
					caption.setContent(content);
					// Empty lines are counted before the reset below, and this placeholder match
					// ignores case.
					if (content.equals("") || content.equalsIgnoreCase(getPlaceHolderText(curCoverPage, captionSlot.pslotName))) {
						nullCaptionCount++;
					}
					// Front-cover matches were already handled above, so this only changes
					// rear-cover lines after the first: an unedited placeholder line is saved as
					// an empty string.
					if (i >= 1 && (curCoverPage.getPageType() == CALPage.PageType.CoverFront || curCoverPage.getPageType() == CALPage.PageType.CoverRear) && !caption.isLocalEdited() && getPlaceHolderText(curCoverPage, captionSlot.pslotName).equals(rawContent)) {
						content = "";
						caption.setContent(content);
					}
					if (bNormalCaption && !curCoverPage.isCaptionMultiLine(captionSlot.pslotName)) {
						CALEditCaptionHelper.saveReferContent(curCoverPage, caption, content, captionChildWidth, captionChildHeight);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A rear cover holding only the "dedication" caption stores it as the dedication caption
		// instead of replacing the caption list.
		if (curCoverPage.isCoverRear() && captions.size() == 1 && TextUtils.equals(captions.get(0).getSlotName(), "dedication")) {
			curCoverPage.setDedicationCaption(captions.get(0));
		} else if (!bNormalCaption || isMultiLine(curCoverPage, captions)) {
			// The edited captions are cloned shallowly. Page captions whose slot name (compared
			// case-insensitively) is not among them are appended, and every caption in the result
			// has its text-cut flag cleared. For example, edited [a, b] with page [a, b, c] gives
			// [a, b, c].
			boolean containsNormalCaption = true;
			ArrayList<CALCaption> allCaptions = (ArrayList<CALCaption>) captions.clone();
			ArrayList<CALCaption> curCaptions = curCoverPage.getAllCaptions();
			for (int i = 0; i < curCaptions.size(); i++) {
				CALCaption curCaption = curCaptions.get(i);
				containsNormalCaption = true;
				for (int j = 0; j < captions.size(); j++) {
					CALCaption tempCaption = captions.get(j);
					if (curCaption.getSlotName().equalsIgnoreCase(tempCaption.getSlotName())) {
						containsNormalCaption = false;
						break;
					}
				}
				if (containsNormalCaption) {
					allCaptions.add(curCaption);
				}
			}
			for (int i = 0; i < allCaptions.size(); i++) {
				try {
					allCaptions.get(i).setIsTextCut(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			curCoverPage.setAllCaptions(allCaptions);
		} else {
			curCoverPage.setAllCaptions(captions);
		}

		// Covers update the book. A book that was not manually renamed takes the first caption's
		// non-empty content as its name. Then a copy of the page replaces page 0, the book is
		// saved, and the copy becomes the current page.
		if (curCoverPage.getPageType() == CALPage.PageType.CoverFront || curCoverPage.getPageType() == CALPage.PageType.CoverRear) {
			if (curCoverPage.getPageType() == CALPage.PageType.CoverFront) {
				if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null && !CALPhotoBookManager.getInstance().getCurrentPhotoBook().isManualRenamed() && captions != null && captions.size() > 0 && !TextUtils.isEmpty(captions.get(0).getContent())) {
					if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
						String bookName = captions.get(0).getContent();
						CALPhotoBookManager.getInstance().getCurrentPhotoBook().setName(bookName);
					}
				}
			}

			if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
				CALPage tempCurCoverPage = curCoverPage.copy();
				if (tempCurCoverPage != null) {
					tempCurCoverPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
					tempCurCoverPage.resetPhotoParent();
					CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(tempCurCoverPage, 0);
					CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
					CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(tempCurCoverPage);
				}
			} else {
				// With no current book the cover edit cannot be stored, so a tracker event is sent
				// instead.
				CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDEditTextActivity-getCurrentPhotoBook==null!", CALPreference.getInstallID(), (long) 1);
			}
		} else {
			// On a single-slot inner page of a social book with exactly one photo, the caption
			// cache is tied to that photo's selected photo when the caller asks for it.
			if ((curCoverPage.getPageType() == CALPage.PageType.Page)
					&& !curCoverPage.isMultiSlot()
					&& CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSocialBook()) {
				ArrayList<CALPhoto> allphotos = (ArrayList<CALPhoto>) curCoverPage.getAllPhotos();
				if (allphotos != null && allphotos.size() == 1) {
					if (shouldUpdateCaptionCache) {
						curCoverPage.setCaptionCacheByPhotoItem(allphotos.get(0).getSelectedPhoto());
					}
				}
			}
		}
		// For example, two captions where one was cleared and the other still equals its
		// placeholder give nullCaptionCount 2, so an inner page returns true. Covers always return
		// false.
		if (nullCaptionCount == captions.size() && curCoverPage.getPageType() == CALPage.PageType.Page) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles the Done action. A field whose CALValidText tag is invalid, or an invalid spine,
	 * shows the matching too-long alert and returns without saving. Otherwise the captions are
	 * saved and onEditCaptionComplete receives whether all of them were empty. Returns true in
	 * every case.
	 */
	public static boolean onClickDone(CALPage page, ArrayList<CALCaption> captions, List<EditText> editTexts, Context activity,
									  int captionChildWidth, int captionChildHeight, boolean shouldUpdateCaptionCache,
									  CALEditCaptionCallback mEditCaptionCallback, boolean hasSpine, EditText textEditText) {
		CALPhotoBookManager.getInstance().getCurrentPhotoBook();

		// Only indexes present in both lists are checked, and a field without a tag counts as
		// valid.
		for (int i = 0; editTexts != null && i < editTexts.size()&&i < captions.size(); i++) {
			EditText editText = editTexts.get(i);
			CALCaption caption = captions.get(i);
			CALValidText validText = (CALValidText) editText.getTag();
			if (validText != null && !validText.isValid) {
				alertToCaptionTooLong(activity, page, caption, mEditCaptionCallback);
				return true;
			}
		}
		//Spine

		if (hasSpine && textEditText != null) {
			CALValidText validText = (CALValidText) textEditText.getTag();
			if (validText != null && !validText.isValid) {
				alertToSpineTooLong(activity, page, "spine_slot", mEditCaptionCallback);
				return true;
			}
		}
		// Saving happens only after every length check has passed.
		boolean isEmpty = saveCaption(page, captions, editTexts, captionChildWidth, captionChildHeight, shouldUpdateCaptionCache);
		if (mEditCaptionCallback != null) {
			mEditCaptionCallback.onEditCaptionComplete(isEmpty);
		}
		return true;
	}

	/**
	 * Builds one vertical block per caption with a Normal or Comments slot: an optional label, a
	 * padded container and the configured EditText. Each block is added to root and each field to
	 * mContentEditTextList. Null captions, captions without a slot and other slot types add
	 * nothing. originCaptionTexts gets a copy of each caption the first time its slot name is
	 * seen.
	 */
	public static void addEditText(HashMap<String, CALCaption> originCaptionTexts, List<CALCaption> captions, CALPage page, final ViewGroup root, List<EditText> mContentEditTextList,
			final BaseActivity activity, CALMyForegroundSpan[][] foregroundcolorspan, final CALEditCaptionCallback mEditCaptionCallback, final CALChangeDefaultTitleCallback changeDefaultTitleCallback,
			HashMap<String, CALTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight, final boolean isNewCaptionUI) {
		for (int titleIndex = 0; titleIndex < captions.size(); titleIndex++) {
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			final CALCaption caption = captions.get(titleIndex);
			if (caption == null) {
				continue;
			}
			final CALCaptionSlot captionSlot = page.getCaptionSlot(caption.getSlotName());
			if (captionSlot == null) {
				continue;
			}
			// Photo lookups use the caption's own parent page when it has one, otherwise the page
			// being edited.
			CALPage tempPage = caption.getParent() == null ? page : caption.getParent();
			if (captionSlot.captionType == CALCaptionSlot.CaptionType.Normal || captionSlot.captionType == CALCaptionSlot.CaptionType.Comments) {
				// Missing content is filled with the template's default caption text for the first
				// layout mode. Empty content is filled only on inner pages, so a cleared cover
				// line stays empty.
				if (caption.getContent() == null || ((page.getPageType() != CALPage.PageType.CoverFront && page.getPageType() != CALPage.PageType.CoverRear) && caption.getContent().isEmpty())) {
					try {
						caption.setContent(page.getLayoutTemplate().getDefaultCaptionText(caption.getSlotName(),
								page.getLayoutTemplate().getLayoutModes().get(0)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final EditText contentEditText = (EditText) View.inflate(activity, R.layout.cal_addcaption_title, null);
				// The last field's keyboard key is Done and the others are Next, so the keyboard
				// steps through the fields in order. Later branches may replace these options.
				if (titleIndex == captions.size() - 1) {
					contentEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				} else {
					contentEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}
				LayoutParams contentParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentParams.setMargins(CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f),
						CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f),
						CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f),
						CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f));
				// Multi-line slots get 100dp of height: a fixed height on the front cover, and a
				// minimum elsewhere so the field can grow.
				if (captionSlot.isMultiLine) {
					if (page.isCoverFront()) {
						contentParams.height = CALUtils.dipToPixels(100);
					} else {
						contentEditText.setMinimumHeight(CALUtils.dipToPixels(100));
					}
				}
				contentEditText.setLayoutParams(contentParams);
				//add clear icon for cover
				if ((page.isCover()) && !captionSlot.isMultiLine) {
					// Single-line cover fields scroll horizontally and get a 20dp clear icon on
					// the right, shown only when there is content. The touch listener below uses
					// the icon's position to clear the text.
					contentEditText.setSingleLine(true);
					contentEditText.setHorizontallyScrolling(true);

					Drawable cleanDrawable = ContextCompat.getDrawable(activity, android.R.drawable.presence_offline);
					cleanDrawable.setBounds(0, 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 20), CommonUtils.dipToPixels(AppInfo.getApplication(), 20));
					if (!caption.getContent().isEmpty()) {
						contentEditText.setCompoundDrawables(null, null, cleanDrawable, null);
					}
				} else {
					if (page.isCoverRear() && contentEditText.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
						contentEditText.setHorizontallyScrolling(false);
					} else {
						contentEditText.setHorizontallyScrolling(false);
					}
					// Without a current photo, the field is multi-line with IME action none. With
					// a photo, it is multi-line with Done. When CALFPLocalize.isLaunguageNL or
					// isLaunguageFR is true, single-line inner slots get a 60dp minimum height.
					if (tempPage != null) {
						if (tempPage.getCurrentPhoto() == null) {
							contentEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
							contentEditText.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_FLAG_MULTI_LINE
									| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
						} else {
							if (page.getPageType() == CALPage.PageType.Page && !captionSlot.isMultiLine) {
								if (CALFPLocalize.isLaunguageNL() || CALFPLocalize.isLaunguageFR()) {
									contentEditText.setMinimumHeight(CALUtils.dipToPixels(60));
								}
							}
							contentEditText.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_FLAG_MULTI_LINE
									| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
							contentEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
									| EditorInfo.IME_ACTION_DONE);
						}
					}
				}

				// Full-screen extract mode is turned off on top of whichever action was chosen
				// above.
				contentEditText.setImeOptions(contentEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				if (page.getLayoutTemplate().isSocialTemplate()) {
					setBgColorForSocialBook(contentEditText, page);
				} else if (page.isBgPattern() && (!page.isCover() || (!page.getLayoutTemplate().isLayoutOverlap() && !captionSlot.isOverlapOnPhoto() && !page.getLayoutTemplate().isBgMenuDisable()))) {
					// A pattern background is used on inner pages, or on covers whose text does
					// not overlap a photo and whose background menu is enabled. The pattern loads
					// asynchronously and is applied when it is ready.
					MDResourceHelper.getInstance().loadImageEnsureComplete(page.getPatternFile(), null,
							new FPSimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// The pattern is scaled so its width matches the screen width
									// minus 3dp and 40dp. On a 1080px screen at density 3 with a
									// 317px-wide bitmap, the rate is (1080 - 9 - 120) / 317 = 3.0.
									float scaleRate = 1.0f * (CommonUtils.getScreenWidth(activity)
											- CommonUtils.dipToPixels(AppInfo.getApplication(), 3)
											- CommonUtils.dipToPixels(AppInfo.getApplication(), 40))
											/ loadedImage.getWidth();
									int w = (int) (loadedImage.getWidth() * scaleRate);
									int h = (int) (loadedImage.getHeight() * scaleRate);
									// Reporting zero minimum width and height stops the scaled
									// bitmap from forcing the field to grow. Mirror tiling fills
									// any area the bitmap does not cover.
									BitmapDrawable bitmapDrawable = new BitmapDrawable(AppInfo.getApplication().getResources(), Bitmap.createScaledBitmap(loadedImage, w, h, false)) {
										@Override
										public int getMinimumHeight() {
											return 0;
										}

										@Override
										public int getMinimumWidth() {
											return 0;
										}
									};
									bitmapDrawable.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
									contentEditText.setBackground(bitmapDrawable);
								}
							});
				} else {
					contentEditText.setBackgroundColor(getBackgroundColor(page, caption.getColor(), captionSlot));
				}
				String captionContent = caption.getContent();
				// The stored content goes through the same emoji and newline filter as typed text,
				// which may switch the caption to a system font before the field is styled.
				captionContent = emojExcludeFilter(page, captions, titleIndex, captionContent, contentEditText, caption, mEditCaptionCallback, multiLineParams, pageWidth, pageHeight);
				// A multi-line caption whose text was cut for display is edited from its full
				// original content.
				if (page.isCaptionMultiLine(captionSlot.pslotName) && caption.isTextCut()) {
					try {
						captionContent = caption.getOriginalContent();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final String content = captionContent;
				final int index = titleIndex;

				CALLayoutTemplate currentLayoutTemplate = page.getLayoutTemplate();
				// The comparison uses the template default text for the first layout mode, not
				// getPlaceHolderText. So the field shows the placeholder only while the stored
				// content is still that default.
				String placeHolderText = currentLayoutTemplate.getDefaultCaptionText(caption.getSlotName(),
						currentLayoutTemplate.getLayoutModes().get(0));
				if (captionContent.equals(placeHolderText)) {
					// Default text is selected on focus so typing replaces it. On inner pages,
					// multi-line captions whose slot has no AlignType are set to LEFT.
					contentEditText.setSelectAllOnFocus(true);
					if (page.getPageType() == CALPage.PageType.Page) {
						if (isNeedRTL(activity)) {
							if (caption.getAlgin() == CALCaption.Algin.LEFT || (captionSlot.AlignType == null && page.isCaptionMultiLine(captionSlot.pslotName))) {
								try {
									caption.setAlgin(CALCaption.Algin.RIGHT);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							if (captionSlot.AlignType == null && page.isCaptionMultiLine(captionSlot.pslotName)) {
								try {
									caption.setAlgin(CALCaption.Algin.LEFT);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					contentEditText.setText(getPlaceHolderText(page, captionSlot.pslotName));
				} else {
					contentEditText.setText(captionContent);
				}

				// Size, colour, font, letter spacing and gravity are copied from the caption. An
				// empty colour keeps the text colour from the inflated layout.
				contentEditText.setTextSize(getTextSize(caption.getSize()));
				if (!TextUtils.isEmpty(caption.getColor())) {
					contentEditText.setTextColor(Color.parseColor(caption.getColor()));
				}
				contentEditText.setTypeface(caption.getFont().getTypeface());
				contentEditText.setLetterSpacing(CALTextFontSizeCalculator.initCaptionTracking(page, captionSlot.pslotName) / 1000f);
				setEditTextGravity(contentEditText, caption);
				contentEditText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Every ACTION_UP asks for the caption menu. Returning false lets the
						// EditText handle the touch normally, including caret placement.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (mEditCaptionCallback != null) {
								mEditCaptionCallback.onShowEditCaptionMenu();
							}
						}
						if (page.getPageType() == CALPage.PageType.CoverFront
								|| page.getPageType() == CALPage.PageType.CoverRear) {
							// Index 2 of getCompoundDrawables is the right-hand drawable. On
							// covers, a tap inside the right padding plus 20dp clears the field
							// and removes the icon.
							final int DRAWABLE_RIGHT = 2;
                            if (contentEditText.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (event.getX() > contentEditText.getWidth()
                                            - contentEditText.getPaddingRight()
                                            - CommonUtils.dipToPixels(AppInfo.getApplication(), 20)) {
                                        contentEditText.setText("");
                                        contentEditText.setCompoundDrawables(null, null, null, null);
                                    }
                                    contentEditText.requestFocus();
                                }
                            } else {
                                return false;
                            }
                        }
						return false;
					}
				});

				contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						EditText editText = (EditText) v;
						// Text still showing the default, or a dedication still equal to its
						// place_holder, is selected whole so the next keystroke replaces it.
						// Edited text keeps its selection start.
						if (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear || page.getPageType() == CALPage.PageType.Page) {
							if (caption.isLocalEdited() || !content.equals(placeHolderText)) {
								if (editText.getText() == null || !placeHolderText.equals("" + editText.getText())) {
									if (!(captionSlot instanceof CALDedicationCaptionSlot && TextUtils.equals(content, captionSlot.place_holder))) {
										int selectionStart = editText.getText() != null ? editText.getSelectionStart() : 0;
										editText.setSelection(selectionStart);
									} else {
										editText.selectAll();
									}
								} else {
									editText.selectAll();
								}
							} else {
								editText.selectAll();
							}
						}
						// Gaining focus reports the index and slot, and tints the container
						// invalid_caption_color when the tag marks overflow, otherwise
						// button_light_color. It then shows the menu. Losing focus resets the
						// container to gray_dc in the new UI, or to transparent.
						if (hasFocus) {
                            if (mEditCaptionCallback != null) {
								mEditCaptionCallback.onCurrentCaptionIndexChange(index, captionSlot);
							}
							CALValidText validText = v.getTag() != null && v.getTag() instanceof CALValidText ? (CALValidText) v.getTag() : null;
							if (v.getTag() != null && v.getTag() instanceof CALValidText && !validText.isValid) {
								((View) v.getParent()).setBackgroundResource(R.color.invalid_caption_color);
							} else {
								((View) v.getParent()).setBackgroundResource(R.color.button_light_color);
							}
							if (mEditCaptionCallback != null) {
								mEditCaptionCallback.onShowEditCaptionMenu();
							}
						} else {
							if (isNewCaptionUI) {
								((View) v.getParent()).setBackgroundResource(R.color.gray_dc);
							} else {
								((View) v.getParent()).setBackgroundResource(R.color.transparent);
							}

						}
					}
				});

				// In the new UI, Done is forwarded to onKeyboardActionDown. Otherwise an unedited
				// front-cover title first opens the default-title dialog, and if there is none,
				// the result of changeDefaultTitleCallback.onContinue decides whether the action
				// is consumed. Other actions return false so the keyboard's default handling runs.
				contentEditText.setOnEditorActionListener((v, actionId, event) -> {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						if (isNewCaptionUI) {
							mEditCaptionCallback.onKeyboardActionDown();
						} else {
							CALCheckSlotResult isNeedChange = isNeedCoverTitleUneditWarning(captions, mContentEditTextList, page);
							if (isNeedChange.isNeedChange()) {
								alertToChangeDefaultTitle(activity, isNeedChange.getSlotName(), mEditCaptionCallback, changeDefaultTitleCallback);
								return true;
							}

							return changeDefaultTitleCallback.onContinue();
						}

						return true;
					}
					return false;
				});
				LinearLayout caption_title_containerLayout = new LinearLayout(activity);
				LayoutParams caption_title_containerParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				caption_title_containerParams.setMargins(
						CommonUtils.dipToPixels(AppInfo.getApplication(), 20),
						CommonUtils.dipToPixels(AppInfo.getApplication(), 10),
						CommonUtils.dipToPixels(AppInfo.getApplication(), 20),
						CommonUtils.dipToPixels(AppInfo.getApplication(), 10));
				caption_title_containerLayout.setLayoutParams(caption_title_containerParams);

				// Cover fields get a label only when there is more than one caption. The new UI
				// shows "Line n" with a 1-based index. Otherwise indexes 1 to 3 get fixed strings,
				// and index 0 or any later index uses the line-one string.
				if (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear) {
					String caption_title_text = null;
					if (captions.size() > 1) {
						TextView caption_title = new TextView(activity);

						String caption_title_text_Front_Line_One = CALFPLocalize.getString(R.string.edit_caption_title_one);
						String caption_title_text_Front = caption_title_text_Front_Line_One;

						if (isNewCaptionUI) {
							caption_title_text_Front = String.format(Locale.US, "%s %d",
									CALFPLocalize.getString(R.string.TXT_LINE), titleIndex + 1);
						} else {
							if (titleIndex == 1) {
								caption_title_text_Front = CALFPLocalize.getString(R.string.edit_caption_title_two);
							} else if (titleIndex == 2) {
								caption_title_text_Front = CALFPLocalize.getString(R.string.edit_caption_title_three);
							} else if (titleIndex == 3) {
								caption_title_text_Front = CALFPLocalize.getString(R.string.edit_caption_title_four);
							}
						}
						caption_title_text = caption_title_text_Front;
						caption_title.setText(caption_title_text);
						if (isNewCaptionUI) {
							caption_title.setGravity(Gravity.LEFT);
						} else {
							caption_title.setGravity(Gravity.CENTER);
						}

						caption_title.setTextSize(12);
						LayoutParams caption_title_detailsParams = new LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						caption_title_detailsParams.topMargin = CommonUtils.dipToPixels(AppInfo.getApplication(), 10);
						if (isNewCaptionUI) {
							caption_title_detailsParams.leftMargin = CommonUtils.dipToPixels(AppInfo.getApplication(), 20);
						}
						linearLayout.addView(caption_title, caption_title_detailsParams);
					}
				} else {
					// Inner pages show a label only when the slot has a captionTitleSId. Ids that
					// match none of the constants fall back to the left-caption string.
					if (page.isInnerPage() && !TextUtils.isEmpty(captionSlot.captionTitleSId)) {
						String caption_title_text = CALFPLocalize.getString(R.string.TXT_LEFT_CAPTION);
						if (CAPTION_TITLE_LEFT.equalsIgnoreCase(captionSlot.captionTitleSId)) {
							caption_title_text = CALFPLocalize.getString(R.string.TXT_LEFT_CAPTION);
						} else if (CAPTION_TITLE_RIGHT.equalsIgnoreCase(captionSlot.captionTitleSId)) {
							caption_title_text = CALFPLocalize.getString(R.string.TXT_RIGHT_CAPTION);
						} else if (CAPTION_TITLE_LINE_ONE.equalsIgnoreCase(captionSlot.captionTitleSId)) {
							caption_title_text = CALFPLocalize.getString(R.string.edit_caption_title_one);
						} else if (CAPTION_TITLE_LINE_TWO.equalsIgnoreCase(captionSlot.captionTitleSId)) {
							caption_title_text = CALFPLocalize.getString(R.string.edit_caption_title_two);
						}

						if (!TextUtils.isEmpty(caption_title_text)) {
							TextView captionTextView = new TextView(activity);
							captionTextView.setText(caption_title_text);
							captionTextView.setGravity(Gravity.CENTER);
							captionTextView.setTextSize(12);
							LayoutParams containerParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							containerParams.topMargin = CommonUtils.dipToPixels(AppInfo.getApplication(), 10);
							linearLayout.addView(captionTextView, containerParams);
						}
					}
				}

				caption_title_containerLayout.addView(contentEditText);

				// A foil pattern thumbnail is loaded into a 1024x768 fit-inside target with no
				// view. Once loaded, it is applied to the field's paint on the UI thread through
				// post.
				if (!TextUtils.isEmpty(captionSlot.foilTextPatternName)) {
					FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(1024, 768), FPViewScaleType.FIT_INSIDE);
					FPImageLoader.getInstance().displayImage("templatethumbnail:\\" + captionSlot.foilTextPatternName, imageAware, new FPDisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.cal_ic_empty)
							.showImageOnFail(R.drawable.cal_ic_error)
							.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
							.imageScaleType(FPImageScaleType.EXACTLY)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build(), new FPSimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
													  View view, final Bitmap bitmap) {
							contentEditText.post(new Runnable() {
								@Override
								public void run() {
									CALUtils.addFoilToPaint(contentEditText, contentEditText.getPaint(), bitmap);
								}
							});
						}
					});
				}

				linearLayout.addView(caption_title_containerLayout);
				LayoutParams linearParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (isNewCaptionUI) {
					linearParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				}
				root.addView(linearLayout, linearParams);


				// The field is added to the list here. The filter below is given the field
				// itself.
				mContentEditTextList.add(contentEditText);
				// On covers and inner pages the first field takes focus. It is selected whole
				// while it shows default text or its dedication placeholder; otherwise the caret
				// goes to the end.
				if (titleIndex == 0 && (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear || page.isInnerPage())) {
					contentEditText.requestFocus();
					// && binds tighter than ||, so the not-locally-edited check applies only to
					// the first comparison. Text equal to the placeholder, or a dedication equal
					// to its place_holder, is selected whole either way.
					if (!caption.isLocalEdited() && captionContent.equals(placeHolderText) || (contentEditText.getText() != null && placeHolderText.equals("" + contentEditText.getText())) || (captionSlot instanceof CALDedicationCaptionSlot && TextUtils.equals(captionContent, captionSlot.place_holder))) {
						contentEditText.selectAll();
					} else {
						contentEditText.setSelection(contentEditText.getText().length());
					}
					((View) contentEditText.getParent()).setBackgroundResource(R.color.button_light_color);
				} else if (isNewCaptionUI) {
					((View) contentEditText.getParent()).setBackgroundResource(R.color.gray_dc);
				}
				if (Build.VERSION.SDK_INT < 24) {
					contentEditText.setTextScaleX(1f);
				}


                // Only the first copy per slot name is kept, so repeated calls keep the earliest
                // caption state.
                if (!originCaptionTexts.containsKey(caption.getSlotName())) {
                    originCaptionTexts.put(caption.getSlotName(), caption.copy());
                }
				// The watcher and filter are attached after the initial setText, so building the
				// field does not trigger them. setFilters replaces any filters set by the inflated
				// layout.
				contentEditText.addTextChangedListener(new CALInvalidTextWatcher(activity, page, captions.get(titleIndex), contentEditText, captionSlot, titleIndex, foregroundcolorspan, mEditCaptionCallback, originCaptionTexts, multiLineParams, pageWidth, pageHeight, isNewCaptionUI));
				if (captionSlot.isEmojiOnly()) {
					contentEditText.setFilters(new InputFilter[]{new CALEmojiOnlyFilter(contentEditText.getContext())});
				} else {
					contentEditText.setFilters(new InputFilter[]{new CALEmojiExcludeFilter(contentEditText, captions.get(titleIndex), page, captions, titleIndex, mEditCaptionCallback, multiLineParams, pageWidth, pageHeight)});
				}
				// Multi-line metrics are refreshed with zero page dimensions. The text is then set
				// to itself so the newly attached watcher and filter process the starting content.
				refreshMultiLineValues(page, caption, multiLineParams, 0, 0);
				contentEditText.setText(contentEditText.getText());
				if (!caption.isLocalEdited() && captionContent.equals(placeHolderText) || (contentEditText.getText() != null && placeHolderText.equals("" + contentEditText.getText())) || (captionSlot instanceof CALDedicationCaptionSlot && TextUtils.equals(captionContent, captionSlot.place_holder))) {
					contentEditText.selectAll();
				} else {
					contentEditText.setSelection(contentEditText.getText().length());
				}
			}
		}
	}

	/**
	 * Builds the spine field plus a description line below it inside root, and returns the field.
	 * The initial text goes through spineEmojExcludeFilter, the watcher and filter are attached
	 * last, and the clear icon appears only when a saved spine has text.
	 */
	public static CALSpineEditText addSpineEditText(CALPage page, Context activity, final CALCoverSpine mapParameter, final ViewGroup root, final ForegroundColorSpan foregroundcolorspan[][], final CALCoverSpine savedspine, final CALEditCaptionCallback mEditCaptionCallback) {
		final CALSpineEditText textEditText = (CALSpineEditText) View.inflate(activity, R.layout.cal_addspine_title, null);
		LayoutParams textEditTextParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textEditTextParams.setMargins(CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f));
		textEditText.setLayoutParams(textEditTextParams);
		textEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		textEditText.setSingleLine(true);
		textEditText.setHorizontallyScrolling(true);
		textEditText.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#000000"));
		//add clear icon
		Drawable cleanDrawable = ContextCompat.getDrawable(activity, android.R.drawable.presence_offline);
		cleanDrawable.setBounds(0, 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 20), CommonUtils.dipToPixels(AppInfo.getApplication(), 20));
		if (savedspine != null && !TextUtils.isEmpty(savedspine.getText())) {
			textEditText.setCompoundDrawables(null, null, cleanDrawable, null);
		}

		String spineText = spineEmojExcludeFilter(page, mapParameter.getText(), textEditText, mapParameter, mEditCaptionCallback);
		textEditText.setText(spineText);
		textEditText.setTextSize(14);
		textEditText.setTextColor(activity.getResources().getColor(R.color.clrBlack));
		textEditText.setBackgroundResource(R.color.clrWhite);
		textEditText.setTypeface(mapParameter.getFont().getTypeface());

		textEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textEditText.setSelection(textEditText.getText().length());

		// Unlike cover caption fields, any ACTION_UP near the right edge clears the spine text,
		// whether or not the clear icon is showing.
		textEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getX() > textEditText.getWidth()
							- textEditText.getPaddingRight()
							- CommonUtils.dipToPixels(AppInfo.getApplication(), 20)) {
						textEditText.setText("");
						textEditText.setCompoundDrawables(null, null, null, null);
					}
					textEditText.requestFocus();
				}
				return false;
			}
		});

		textEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The tag may be a TAG_TEXT or a CALValidText; either one marked invalid gives the
				// invalid background on focus. Losing focus always returns the container to
				// gray_dc.
				if (hasFocus) {
					CALEditSpineTextActivity.TAG_TEXT tag = v.getTag() != null && v.getTag() instanceof CALEditSpineTextActivity.TAG_TEXT ? (CALEditSpineTextActivity.TAG_TEXT) v.getTag() : null;
					CALValidText validText = v.getTag() != null && v.getTag() instanceof CALValidText ? (CALValidText) v.getTag() : null;
					if ((v.getTag() != null && v.getTag() instanceof CALEditSpineTextActivity.TAG_TEXT && !tag.isValid)
							|| (v.getTag() != null && v.getTag() instanceof CALValidText && !validText.isValid)) {
						((View) v.getParent()).setBackgroundResource(R.color.invalid_caption_color);
					} else {
						((View) v.getParent()).setBackgroundResource(R.color.button_light_color);
					}
				} else {
					((View) v.getParent()).setBackgroundResource(R.color.gray_dc);
				}
			}
		});

		LinearLayout textEditText_title_containerLayout = new LinearLayout(activity);
		LayoutParams containerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerParams.setMargins(CommonUtils.dipToPixels(AppInfo.getApplication(), 20),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 10),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 20),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 10));
		textEditText_title_containerLayout.setLayoutParams(containerParams);
		textEditText_title_containerLayout.addView(textEditText);
		textEditText_title_containerLayout.setBackgroundResource(R.color.gray_dc);
		root.addView(textEditText_title_containerLayout);
		if (Build.VERSION.SDK_INT < 24) {
			textEditText.setTextScaleX(1f);
		}

		TextView textEditText_title = new TextView(activity);
		textEditText_title.setId(R.id.tv_spine_desc);
		LayoutParams textEditText_title_detailsParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Square books show a different description string.
		int title = R.string.TXT_SPINE_DESC;
		if (page != null) {
			if (page.isSquare()) {
				title = R.string.TXT_SPINE_DESC_SQUARE;
			}
		}
		textEditText_title.setText(title);
		textEditText_title.setGravity(Gravity.CENTER);
		textEditText_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textEditText_title.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 16),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 2),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 16),
				CommonUtils.dipToPixels(AppInfo.getApplication(), 2));
		textEditText_title.setLayoutParams(textEditText_title_detailsParams);
		root.addView(textEditText_title);

		if (mapParameter != null) {
			textEditText.addTextChangedListener(new CALSpineInvalidTextWatcher(activity, textEditText, 0, page, mapParameter, foregroundcolorspan, savedspine, mEditCaptionCallback));
			textEditText.setFilters(new InputFilter[]{new CALSpineEmojiExcludeFilter(page, textEditText, mapParameter, mEditCaptionCallback)});
		}
		return textEditText;
	}

	/**
	 * Recomputes which part of the spine text fits, stores the result as a CALValidText tag, and
	 * repaints the spans and container background. It also marks the edit dirty when the text
	 * differs from the saved spine, and adds a clear icon on front covers once there is text.
	 */
	public static void doSpineTextChanged(Editable editable, Context activity, EditText textEditText, int pageIndex, CALPage page, CALCoverSpine mapParameter, ForegroundColorSpan foregroundcolorspan[][], CALCoverSpine savedspine, CALEditCaptionCallback mEditCaptionCallback) {
		CALValidText validText = new CALValidText();
		String c = CommonUtils.hexStringForColor(Color.BLACK);
		String source = editable.toString();
		if (savedspine != null && !editable.toString().equals(savedspine.getText())) {
			mEditCaptionCallback.onDirty();
		}
		if (!TextUtils.isEmpty(editable.toString())) {
			validText.clear();
			// The calculator returns the fitting prefix as param.text, and the rest of the source
			// is the overflow. "ABCDEFG" fitting as "ABCDE" gives str_valid "ABCDE" and
			// str_invalid "FG".
			CALTextFontSizeCalculator.TextFontParam param = spineRefreshCaptionContentAndFontSize(activity, page, source);
			String checkText = (param != null) ? param.text : null;
			// When the calculator returns no text, the field's tag is left as it was.
			if (!TextUtils.isEmpty(checkText)) {
				if (!source.equals(checkText)) {
					String str_invalid = source.substring(checkText.length(), source.length());
					validText.isValid = !(str_invalid.length() > 0);
					char invalidChar = str_invalid.charAt(0);
					char pre = checkText.charAt(checkText.length() - 1);
					// If the last fitting character and the first overflow character together form
					// an emoji, the overflow character moves into the valid part, so that emoji is
					// not split across the two spans.
					if (CommonUtils.isEmojiString(String.valueOf(new char[]{pre, invalidChar}))) {
						checkText = checkText + invalidChar;
						if (str_invalid.length() >= 1) {
							str_invalid = str_invalid.substring(1);
						}
						validText.isValid = !(str_invalid.length() > 0);
					}
					validText.str_valid = checkText;
					validText.str_invalid = str_invalid;
					textEditText.setTag(validText);
				} else {
					validText.isValid = true;
					validText.str_valid = source;
					textEditText.setTag(validText);
				}
			}
		} else {
			validText.isValid = true;
			validText.str_valid = "";
			validText.str_invalid = "";
			textEditText.setTag(validText);
		}

		// If either stored span exists, every ForegroundColorSpan in the editable is removed, not
		// only the stored ones, before the black valid span is applied.
		ForegroundColorSpan[] ss = null;
		if (foregroundcolorspan[pageIndex][0] != null) {
			ss = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
			for (ForegroundColorSpan span : ss)
				editable.removeSpan(span);
		}
		if (foregroundcolorspan[pageIndex][1] != null) {
			ss = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
			for (ForegroundColorSpan span : ss)
				editable.removeSpan(span);
		}
		if (foregroundcolorspan[pageIndex][0] == null)
			foregroundcolorspan[pageIndex][0] = new ForegroundColorSpan(CommonUtils.colorWithHexString(c));
		editable.setSpan(foregroundcolorspan[pageIndex][0], 0, validText.str_valid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Overflow is coloured invalid_caption_color from the end of str_valid to the end of the
		// text, and the container background turns the same colour.
		if (!validText.isValid) {
			if (foregroundcolorspan[pageIndex][1] == null)
				foregroundcolorspan[pageIndex][1] = new ForegroundColorSpan(AppInfo.getApplication().getResources().getColor(R.color.invalid_caption_color));
			editable.setSpan(foregroundcolorspan[pageIndex][1], validText.str_valid.length(), editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((View) textEditText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
		} else {
			((View) textEditText.getParent()).setBackgroundResource(R.color.button_light_color);
		}

		if (page.getPageType() == CALPage.PageType.CoverFront) {
			if (!editable.toString().isEmpty()) {
				if (textEditText.getCompoundDrawables()[2] == null) {
					Drawable cleanDrawable = ContextCompat.getDrawable(AppInfo.getApplication(), android.R.drawable.presence_offline);
					cleanDrawable.setBounds(0, 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 20), CommonUtils.dipToPixels(AppInfo.getApplication(), 20));
					textEditText.setCompoundDrawables(null, null, cleanDrawable, null);
				}
			}
		}
	}

	/**
	 * Spine counterpart of emojExcludeFilter, except that newlines become spaces instead of being
	 * dropped ("A\nB" becomes "A B"). Social templates and text-only inner templates keep
	 * newlines. Flagged text on a non-system font switches the spine to the first system font and
	 * marks the edit dirty.
	 */
	public static String spineEmojExcludeFilter(CALPage page, String stringText, EditText editText, CALCoverSpine mapParameter, CALEditCaptionCallback mEditCaptionCallback) {
		String content = stringText;
		if (page != null && !page.getLayoutTemplate().isSocialTemplate() && !page.isPageInnerTemplateTextOnly()) {
			content = content.replace("\n", " ");
		}

		if (!TextUtils.isEmpty(content) && hasAsianChar(content) && !spineGetCaptionFont(mapParameter).isIs_system_font()) {
			WDFont font = CALFontManagerForPage.getInstance().getFirstSystemFont();
			editText.setTypeface(font.getTypeface());
			spineSetCaptionFont(mapParameter, font);
			mapParameter.setFont(font);
			mEditCaptionCallback.onDirty();
		}
		return content;
	}

	/**
	 * Sets the spine font, printing and ignoring any exception.
	 */
	private static void spineSetCaptionFont(CALCoverSpine mapParameter, WDFont font) {
		try {
			mapParameter.setFont(font);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the spine font, falling back to "Slabo" if the getter throws.
	 */
	private static WDFont spineGetCaptionFont(CALCoverSpine mapParameter) {
		WDFont font = null;
		try {
			font = mapParameter.getFont();
		} catch (Exception e) {
			e.printStackTrace();
			//use default font
			font = CALFontManagerForPage.getInstance().getFont ("Slabo");
		}
		return font;
	}


	/**
	 * Fits spine text using a fixed spine width of 600 and a height of 600 times the spine slot
	 * ratio. The text bounds are those sizes times the slot fractions: ratio 0.05, wslot 0.9 and
	 * hslot 0.8 give a 540 by 24 box. Only front covers set isCover. Null text returns null after
	 * logging.
	 */
	public static CALTextFontSizeCalculator.TextFontParam spineRefreshCaptionContentAndFontSize(Context mActivity, CALPage page, String editString) {

		if (editString == null) {
			Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
			return null;
		}
		CALTextFontSizeCalculator textFontSizeCalculator = new CALTextFontSizeCalculator();
		SizeF baseLineSize = CALTextFontSizeCalculator.getScreenBaseLineSize(mActivity);
		textFontSizeCalculator.slotKey = null;
		textFontSizeCalculator.pageView = null;
		textFontSizeCalculator.page = page;
		textFontSizeCalculator.textContent = editString;
		textFontSizeCalculator.isCover = (page.getPageType() == CALPage.PageType.CoverFront) ? true : false;
		textFontSizeCalculator.textSlotBounds = new RectF(0, 0, 0, 0);
		textFontSizeCalculator.screenBounds = new RectF(0, 0, baseLineSize.getWidth(), baseLineSize.getHeight());
		textFontSizeCalculator.isInEditTextScreen = true;
		CALSpineSlot spineSlot = CALDimensionHelper.getInstance().getSpineSlot();
		textFontSizeCalculator.isCoverSpine = true;
		textFontSizeCalculator.spineWidth = 600f;
		textFontSizeCalculator.spineHeight = 600f * spineSlot.ratio;
		textFontSizeCalculator.textSlotBounds = new RectF(0, 0, textFontSizeCalculator.spineWidth * spineSlot.wslot, textFontSizeCalculator.spineHeight * spineSlot.hslot);
		return textFontSizeCalculator.runForSpine();
	}
}
