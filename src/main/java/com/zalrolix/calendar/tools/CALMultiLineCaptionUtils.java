/*
 * Works out font size, line spacing, line breaks and the visible text for a page caption.
 * calcMultiLineCaptionParam is the entry point. It asks refreshMultiLineCaptionContentAndFontSize
 * for font metrics, then has the caption compute or reuse its line breaks, and builds the result
 * from both. The singleton keeps one reusable font size calculator and a cached page size that
 * both methods may fill, so calls share and overwrite that state.
 */
package com.zalrolix.calendar.tools;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;

import java.util.ArrayList;

import org.json.JSONException;

public class CALMultiLineCaptionUtils {
	private static final String TAG = "CALMultiLineCaptionUtils";
	private static CALMultiLineCaptionUtils m_Instance;
	private float m_pageRatio = 0;
	private SizeF m_pageSize = new SizeF(0,0);
	private CALTextFontSizeCalculator m_textFontSizeCaulator;
	
	public static CALMultiLineCaptionUtils getInstance() {
		if (m_Instance == null) {
			m_Instance = new CALMultiLineCaptionUtils();
		}
		
		return m_Instance;
	}

	private CALMultiLineCaptionUtils() {
	}
	
	/**
	 * Returns the cached page size, building it from the default display only while both cached
	 * dimensions are non-positive. For example, a 1080 pixel wide screen with ratio 0.75 gives
	 * 1080 by 810. Once a size exists, a changed ratio only updates m_pageRatio. A display failure
	 * leaves the old size in place.
	 */
	public SizeF getPageSize(CALPhotoBook photoBook){
		
		float ratio = getPageRatio(photoBook);
		if(Math.abs(ratio - m_pageRatio) > 0.01f || m_pageRatio <= 0 || 0 >= m_pageSize.getWidth() || 0 >= m_pageSize.getHeight()) {
			m_pageRatio = ratio;
			if (0 >= m_pageSize.getWidth() && 0 >= m_pageSize.getHeight()) {
				try{
					Display display = ((WindowManager)AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					float screenWidth = display.getWidth();
					float screenHeight = m_pageRatio * screenWidth;
					m_pageSize = new SizeF(screenWidth, screenHeight);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		}
		return m_pageSize;
	}
	
	public CALTextFontSizeCalculator.MultiLineTextParam refreshMultiLineCaptionContentAndFontSize(CALPhotoBook photoBook, CALPage page, CALCaptionSlot captionSlot, String captionContent, float pageWidth, float pageHeight) {
		if (null == captionSlot || null == captionContent) {
			Log.e(TAG, "refreshSocialCaptionContentAndFontSize--->slot==null || textContent==null!");
			return null;
		}

		if (null == photoBook) {
			Log.e(TAG, "refreshSocialCaptionContentAndFontSize--->photoBook==null!");
			return null;
		}
		// A zero width or height makes both dimensions fall back to the cached page size.
		if(pageWidth == 0 || pageHeight == 0)
		{
			SizeF pageSize = getPageSize(photoBook);
			pageWidth = pageSize.getWidth();
			pageHeight = pageSize.getHeight();
		}
		if(m_textFontSizeCaulator == null)
		{
			m_textFontSizeCaulator = new CALTextFontSizeCalculator();
		}
		
		SizeF screenBaseLineSize = CALTextFontSizeCalculator.getScreenBaseLineSize(AppInfo.getApplication());
		
		// The shared calculator is refilled on every call, so each field it reads is set here.
		// page must not be null.
		m_textFontSizeCaulator.slotKey = captionSlot.pslotName;
		m_textFontSizeCaulator.pageView = null;
		m_textFontSizeCaulator.page = page;
		m_textFontSizeCaulator.textContent = captionContent;
		m_textFontSizeCaulator.isCover = page.getPageType() == CALPage.PageType.CoverFront;
		// Slot sizes are fractions of the page: a page 1000 wide with wslot 0.4 gives a slot 400
		// wide.
		m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, pageWidth * captionSlot.wslot, pageHeight * captionSlot.hslot); 
		m_textFontSizeCaulator.screenBounds = new RectF(0, 0, screenBaseLineSize.getWidth(), screenBaseLineSize.getHeight());
		m_textFontSizeCaulator.isInEditTextScreen = false;
		
        CALTextFontSizeCalculator.MultiLineTextParam textParam = m_textFontSizeCaulator.getMultiLineParam(true);	
        
        return textParam;
	}
	public float getPageRatio(CALPhotoBook photoBook){
		return CALDimensionHelper.getInstance().getPageRatio(photoBook);
	}
	
	/**
	 * Cuts contents so that, with the three dots added, it fits MaxLength: for 10 it keeps 7
	 * characters. When the two characters at MaxLength-2 and MaxLength-1 form an emoji, it cuts
	 * just before them and keeps 8 instead. Empty text, or a MaxLength of 3 or less, gives an
	 * empty string.
	 */
	private String addEllipsize(String contents,int MaxLength)
	{
		if(TextUtils.isEmpty(contents) || MaxLength <=3)
		{
		  return "";	
		}
		String last2Chars = null;
		try {
			last2Chars = String.valueOf(new char[]{contents.charAt(MaxLength - 2), contents.charAt(MaxLength - 1)});
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(last2Chars) && CommonUtils.isEmojiString(last2Chars)) {
			contents = contents.substring(0, MaxLength - 2);
		} else {
			contents = contents.substring(0, MaxLength - 3);
		}
		contents+="...";
		return contents;
	}
	
	public CALTextFontSizeCalculator.MultiLineTextParam calcMultiLineCaptionParam(CALPhotoBook photoBook, CALPage page, CALCaption socialComments,float parentWidth,float parentHeight ,boolean isPreview,boolean hasFullComments) {
		CALTextFontSizeCalculator.MultiLineTextParam textParam = new CALTextFontSizeCalculator.MultiLineTextParam();
		
		// A null caption gives an empty param rather than null, so callers get an object back.
		// page must not be null.
		if (null == socialComments) {
			Log.e(TAG, "calcMultiLineCaptionParam: caption is null");
			return textParam;
		}
		
		CALCaptionSlot slot = page.getCaptionSlot(socialComments.getSlotName());
		CALTextFontSizeCalculator.MultiLineTextParam textFontSizeParam = refreshMultiLineCaptionContentAndFontSize(photoBook, page, slot, socialComments.getContent(), parentWidth, parentHeight);
		if (null == textFontSizeParam) {
			Log.e(TAG, "calcMultiLineCaptionParam: text param is null");
			return textParam;
		}
		textParam.fontSize = textFontSizeParam.fontSize;
		textParam.lineSpace = textFontSizeParam.lineSpace;
		
		// Seeds the cached page size from the parent size only when nothing is cached yet.
		if(m_pageSize.getWidth() == 0 && m_pageSize.getHeight() == 0)
			m_pageSize = new SizeF(parentWidth,parentHeight);
		
		textParam.maxLineCount = textFontSizeParam.maxLineCount;
		CALTextFontSizeCalculator.MultiLineTextParam textBreakParam = null;
		if (null != socialComments) {
			String comment = socialComments.getContent();
			Rect textBounds = new Rect();
			
			ArrayList<Integer> lineBreaks = socialComments.getLineBreaks();
			// Saved line breaks are reused unless full comments are requested or none exist.
			// Otherwise the current layout inputs are written onto the caption and the breaks are
			// recomputed from them.
			if((lineBreaks != null && lineBreaks.size() > 0) && !hasFullComments)
			{
				textBreakParam = socialComments.refreshSocialCommentsLinebreaks(false, textBounds, true);
			}
			else
			{
				try
				{
					socialComments.setLineBreaks_CaptionMaxLineCount(textParam.maxLineCount);
					socialComments.setLineBreaks_CaptionLineSpace(textFontSizeParam.lineSpace * 1.0f);
					socialComments.setLineBreaks_CaptionWidth(slot.wslot * parentWidth * 1.0f);
					socialComments.setLineBreaks_CaptionHeight(slot.hslot * parentHeight * 1.0f);
					socialComments.setLineBreaks_CaptionFontSize(textParam.fontSize * 1.0f);
					socialComments.setLineBreaks_CaptionSlotPageRatio(slot.wslot);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				textBreakParam = socialComments.refreshSocialCommentsLinebreaks(true, textBounds, true);
			}
						
			String displayString = "";
		    if (null != textBreakParam) {
		    	textParam.maxLengthLine = textBreakParam.maxLengthLine;
		    	displayString = textBreakParam.validString;
		    }else {
		    	displayString = socialComments.getContent();
		    }
		    textParam.validString = displayString;
		    // Flags an ellipsis when the visible string is shorter than the full content and full
		    // comments are not being shown.
		    if(!TextUtils.isEmpty(socialComments.getContent()) && !TextUtils.isEmpty(displayString) && socialComments.getContent().length()>displayString.length() && !hasFullComments)
		    {
		    	Log.d(TAG, "refreshCaption--->social comments: showEllipsize");
		    	textParam.exceedsMaxLineCount = true;
		    }
		    textParam.stringWithWhiteBlank  = socialComments.addWhiteSpaceWithLineBreaks();
		    // Every U+00A4 character in the padded text is turned into a newline.
		    textParam.stringWithWhiteBlank = textParam.stringWithWhiteBlank.replaceAll("\\u00A4", "\n");
		}
		
		return textParam;
	}
}
