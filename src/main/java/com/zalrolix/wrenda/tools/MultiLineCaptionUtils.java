/*
 * Lays out multi-line captions by working out font size, line spacing and line breaks for a
 * caption slot, and shortens saved text with "..." when it overflows. calcMultiLineCaptionParam is
 * the entry point. It looks up the caption's slot and gets font metrics from
 * refreshMultiLineCaptionContentAndFontSize, which reconfigures one shared
 * WDTextFontSizeCalculator on each call. It then has the caption recompute or reuse its stored
 * line breaks. The singleton caches a page size and ratio between calls and falls back to them
 * when no size is passed.
 */
package com.zalrolix.wrenda.tools;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * MultiLineCaption ( comment or photo caption ) utils
 */

public class MultiLineCaptionUtils {
	private static final String 				TAG = "MultiLineCaptionUtils";

	private static MultiLineCaptionUtils 		m_Instance = null;
	/**
	 * A ratio of zero or a zero size means nothing is cached yet; getPageSize and
	 * calcMultiLineCaptionParam fill these in.
	 */
	private float 								m_pageRatio = 0F;
	private SizeF 								m_pageSize = new SizeF(0, 0);
	/**
	 * Created once and reused; every field that affects the result is overwritten before each
	 * getMultiLineParam call.
	 */
	private WDTextFontSizeCalculator			m_textFontSizeCaulator;

	private MultiLineCaptionUtils() {}

	public static MultiLineCaptionUtils getInstance() {
		if (m_Instance == null) {
			m_Instance = new MultiLineCaptionUtils();
		}

		return m_Instance;
	}

	public SizeF getPageSize (WDPhotoBook photoBook) {
		float pageRatio = getPageRatio(photoBook);
		// The cache is reused when the ratio is within 0.01 of the cached one and both cached
		// sides are positive.
		if (Math.abs(pageRatio - m_pageRatio) <= 0.01F && m_pageRatio > 0F && m_pageSize.getWidth() > 0 && m_pageSize.getHeight() > 0f) {
			return m_pageSize;
		}

		m_pageRatio = pageRatio;
		// A width set earlier is kept. The height follows the new ratio.
		if (m_pageSize.getWidth() > 0) {
			// For example, with a cached width of 1000 and a new ratio of 0.75, the size becomes
			// 1000 x 750.
			m_pageSize = new SizeF(m_pageSize.getWidth(), m_pageRatio * m_pageSize.getWidth());
			return m_pageSize;
		}

		// a quick guess from the screen width
		try {
			float screenWidth = DeviceUtil.getRealScreenSize().getWidth();
			float screenHeight = m_pageRatio * screenWidth;
			m_pageSize = new SizeF(screenWidth, screenHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return m_pageSize;
	}

	/**
	 * social caption, update content, line break and font size
	 */
	public WDTextFontSizeCalculator.MultiLineTextParam refreshMultiLineCaptionContentAndFontSize(final WDPhotoBook photoBook, final WDPage page, final WDCaptionSlot captionSlot, final String textContent, float screenWidth, float screenHeight) {
		if ((null == captionSlot) || (null == textContent)) {
			Log.e(TAG, "refreshSocialCaptionContentAndFontSize--->slot==null || textContent==null!");
			return null;
		}

		if (null == photoBook) {
			Log.e(TAG, "refreshSocialCaptionContentAndFontSize--->photoBook==null!");
			return null;
		}

		// If either dimension is zero, both are replaced by the cached page size, so the two sides
		// always come from the same source.
		if ((screenWidth == 0) || (screenHeight == 0)) {
			SizeF pageSize = getPageSize(photoBook);
			screenWidth = pageSize.getWidth();
			screenHeight = pageSize.getHeight();
		}

		if (null == m_textFontSizeCaulator) {
			m_textFontSizeCaulator = new WDTextFontSizeCalculator();
		}

		SizeF baseLineSize = WDTextFontSizeCalculator.getScreenBaseLineSize(PurpleRainApp.getLastInstance());
		m_textFontSizeCaulator.slotKey = captionSlot.pslotName;
		m_textFontSizeCaulator.pageView = null;
		m_textFontSizeCaulator.page = page;
		m_textFontSizeCaulator.textContent = textContent;
		m_textFontSizeCaulator.isCover = (page.getPageType() == WDPage.PageType.CoverFront);
		// wslot and hslot scale the page size to the slot size; for example, a width of 1000 with
		// a wslot of 0.4 gives a slot 400 wide.
		m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, screenWidth * captionSlot.wslot, screenHeight * captionSlot.hslot);
		m_textFontSizeCaulator.screenBounds = new RectF(0, 0, baseLineSize.getWidth(), baseLineSize.getHeight());
		m_textFontSizeCaulator.isInEditTextScreen = false;

		WDTextFontSizeCalculator.MultiLineTextParam multiLineTextParam = m_textFontSizeCaulator.getMultiLineParam(true);

		return multiLineTextParam;
	}

	public float getPageRatio (WDPhotoBook photoBook) {
		return DimensionHelper.getInstance().getPageRatio(photoBook);
	}

	/**
	 * Cuts text to fit maxLineLength with "...". Empty text or a length of 3 or less gives "". For
	 * example, with length 10 the result is the first 7 chars plus "...". If chars 7–8 form an
	 * emoji, it is the first 6 chars plus "...".
	 */
	private String addEllipsize (String text, int maxLineLength) {
		if (TextUtils.isEmpty(text) || (maxLineLength <= 3)) {
			return "";
		}

		String lastTwoChars = null;
		int validCount = maxLineLength - 4;
		try {
			// check if the two characters at the cut are combined together
			lastTwoChars = String.valueOf(new char[] { text.charAt(validCount), text.charAt(maxLineLength - 3) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// an emoji at the end is cut as a whole, otherwise three characters make room for "..."
		if (!TextUtils.isEmpty(lastTwoChars) && CommonUtils.isEmojiString(lastTwoChars)) {
			return text.substring(0, validCount) + "...";
		}
		return text.substring(0, maxLineLength - 3) + "...";
	}

	/**
	 * Returns empty params when caption is null or names a slot the page lacks.
	 */
	public WDTextFontSizeCalculator.MultiLineTextParam calcMultiLineCaptionParam(final WDPhotoBook photoBook, final WDPage page, final WDCaption caption, float width, float height, boolean isSave, boolean isForPrint) {
		// Early exits return this fresh object with no fields filled in.
		WDTextFontSizeCalculator.MultiLineTextParam multiLineTextParam = new WDTextFontSizeCalculator.MultiLineTextParam();
		if (null == caption) {
			Log.e(TAG, "calcMultiLineCaptionParam: caption is null");
			return multiLineTextParam;
		}

		// A slot name missing from the page gives a null slot, and the refresh call then returns
		// null.
		WDCaptionSlot captionSlot = page.getCaptionSlot(caption.getSlotName());
		WDTextFontSizeCalculator.MultiLineTextParam param = refreshMultiLineCaptionContentAndFontSize(photoBook, page, captionSlot, caption.getContent(), width, height);
		if (null == param) {
			Log.e(TAG, "calcMultiLineCaptionParam: text param is null");
			return multiLineTextParam;
		}

		multiLineTextParam.fontSize = param.fontSize;
		multiLineTextParam.lineSpace = param.lineSpace;
		// Seeds the page-size cache with the given size only when nothing is cached yet.
		if ((m_pageSize.getWidth() == 0) && (m_pageSize.getHeight() == 0)) {
			m_pageSize = new SizeF(width, height);
		}

		multiLineTextParam.maxLineCount = param.maxLineCount;
		if (caption != null) {
			Rect bounds = new Rect();
			ArrayList<Integer> lineBreaks = caption.getLineBreaks();
			WDTextFontSizeCalculator.MultiLineTextParam lineBreakParams;
			String oneLineString;
			// Line breaks are recomputed when none are stored or when printing; otherwise the
			// stored breaks are reused. Before recomputing, the slot metrics are saved on the
			// caption scaled by 5, and the slot ratio saved is wslot.
			if ((null == lineBreaks) || (lineBreaks.size() <= 0) || isForPrint) {
				try {
					caption.setLineBreaks_CaptionMaxLineCount(multiLineTextParam.maxLineCount);
					caption.setLineBreaks_CaptionLineSpace(param.lineSpace * 5);
					caption.setLineBreaks_CaptionWidth(captionSlot.wslot * width*5);
					caption.setLineBreaks_CaptionHeight(captionSlot.hslot * height*5);
					caption.setLineBreaks_CaptionFontSize(param.fontSize * 5);
					caption.setLineBreaks_CaptionSlotPageRatio(captionSlot.wslot);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				lineBreakParams = caption.refreshSocialCommentsLinebreaks(true, bounds, true);
			} else {
				lineBreakParams = caption.refreshSocialCommentsLinebreaks(false, bounds, true);
			}

			if (null != lineBreakParams) {
				multiLineTextParam.maxLengthLine = lineBreakParams.maxLengthLine;
				oneLineString = lineBreakParams.validString;
			} else {
				oneLineString = caption.getContent();
			}
			multiLineTextParam.validString = oneLineString;
			// showEllipsize check
			if (!TextUtils.isEmpty(caption.getContent()) && !TextUtils.isEmpty(oneLineString) &&
					(caption.getContent().length() > oneLineString.length())&&!isForPrint){
				Log.d(TAG, "refreshCaption--->social comments: showEllipsize");
				//true when the whole line number > maximum line number of textview
				multiLineTextParam.exceedsMaxLineCount = true;
				if (isSave) {
					oneLineString = addEllipsize(caption.getContent(), oneLineString.length());
					try {
						caption.setOriginalContent(caption.getContent()); // backup
						caption.setContent(oneLineString);
						caption.setIsTextCut(true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			String contentStr = caption.getContent();
			contentStr = caption.addWhiteSpaceWithLineBreaks();
			// Each U+00A4 character in the text from addWhiteSpaceWithLineBreaks becomes a
			// newline.
			contentStr = contentStr.replaceAll("\\u00A4", "\n");
			multiLineTextParam.stringWithWhiteBlank = contentStr;
		}

		return multiLineTextParam;
	}
}
