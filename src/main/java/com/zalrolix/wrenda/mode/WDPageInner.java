/*
 * Models an inner page of a photo book. A page can be created from a Parcel, from a JSON object
 * with its parent book, or from a square flag. The square-flag route also picks the default layout
 * template. Caption checks run over the page's caption slots: one compares each caption with its
 * slot's default text, the other lays each caption out to find one that needs more lines than
 * allowed. A theme background set on the page resolves to one of the theme's items, chosen by the
 * page's theme index in the parent book.
 */
package com.zalrolix.wrenda.mode;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.tools.MultiLineCaptionUtils;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;

import java.util.List;

import org.json.JSONObject;

public class WDPageInner extends WDPage {
	private static final String		TAG = WDPageInner.class.getSimpleName();
	
	public static final Parcelable.Creator<WDPageInner> CREATOR = new Parcelable.Creator<WDPageInner>() {
		public WDPageInner createFromParcel(Parcel in) {
			return new WDPageInner(in);
		}
		
		public WDPageInner[] newArray(int size) {
			return new WDPageInner[size];
		}
	};
	
	
	protected WDPageInner(PageType pageType) {
		super(pageType);
	}

	public WDPageInner(Parcel in) {
		super(in);
	}
	
	/**
	 * Creates a plain Page and records the square flag before the template lookup, because that
	 * flag selects which default template is used.
	 */
	public WDPageInner(boolean isSquare) {
		super(PageType.Page);
		
		this.mIsSquare = isSquare;
		//设置默认Template
		WDLayoutTemplate template = WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(mIsSquare);
		// If the manager returns no template, templateId keeps whatever value the superclass
		// constructor left.
		if (template != null) {
			templateId = template.getTemplateUID();
		}
	}

	public WDPageInner(JSONObject json, WDPhotoBook parent) {
		super(json, parent);
	}

    /**
     * 设置背景图
     * @param bg
     */
    @Override
    public void setPageBg(WDBackgroundBase bg) {
		
		// A theme spreads its items cyclically over the pages. For example, with 3 items and a
		// page theme index of 4, the page gets item 4 % 3 = 1. Any other background type is stored
		// as given.
		if (WDBackgroundBase.Type.THEME == bg.getType()) {
			List<WDBackgroundBase> bgList = ((WDBackgroundTheme)bg).getItems();
			int maxCount = bgList.size();
			int pageIndex = parent.getPageThemeIndex(this);
			pageBg = bgList.get(pageIndex % maxCount);
		} else {
			pageBg = bg;
		}

		// Saving runs after either branch, so every background change is persisted.
		doSave();
	}
	
	@Override
	public boolean hasDefaultCaption() {
		// Returns true if any non-null caption is empty or matches its slot's default text,
		// ignoring case. The loop keeps going after a match, but the result is the same. Slots are
		// checked only when hasCaptionAdded is true.
		boolean hasDefault = false;
		if(hasCaptionAdded()){
			for(WDCaption caption:textSlots){
                if(caption != null){
                    if(TextUtils.isEmpty(caption.getContent())){
                        hasDefault = true;
                    }else if(caption.getContent() != null && caption.getContent().equalsIgnoreCase(getDefaultCaptionText(getCaptionSlot(caption.getSlotName())))){
                        hasDefault = true;
                    }
                }
			}
		}
		
		return hasDefault;
	}
    
    @Override
    public boolean hasPhotoOrCaptionAdded() {
        // A text-only template counts as having content even when no photo slot is filled.
        return (photoSlots.size() > 0 || isTemplateTextOnly());
    }
    
    @Override
    public boolean hasExceededCaption(Activity activity) {
    	boolean result = false;
    	List<WDCaption> captions = getAllCaptions();
    	
        // Stops at the first caption that is too long. An empty caption list gives false.
        for (WDCaption caption : captions) {
        	if(isCaptionTooLong(caption)) {
        		return true;
        	}
		}
        
        return result;
    }
    
    /**
     * 检测文本长度是否超出变化字号最小值
     * @param caption
     * @return
     */
    private boolean isCaptionTooLong(WDCaption caption) {
    	if (caption == null) {
    		Log.e(TAG, "isCaptionTooLong--->caption == null!");
    		return false;
    	}
    	
    	String textContent = caption.getContent();
    	
    	// The layout is measured with zero ratios, portrait orientation and no automatic font
    	// sizing.
    	float sloppyRatio = 0.0f;
    	float boundingBoxRatio = 0.0f;
    	boolean isLandscape = false;
    	boolean isApplyAutoFontSize = false;
    	
    	WDTextFontSizeCalculator.MultiLineTextParam multiLineParam = 
    			MultiLineCaptionUtils.getInstance().calcMultiLineCaptionParam(getParent(), this, caption, sloppyRatio, boundingBoxRatio, isLandscape, isApplyAutoFontSize);
    	
    	// Empty text never counts as too long, even if the computed parameters report too many
    	// lines.
    	if (!TextUtils.isEmpty(textContent) && multiLineParam.exceedsMaxLineCount) {
    		return true;
    	}
    	
    	return false;
    }
    
	/**
	 * 是否是内页的模板图
	 */
	@Override
	public boolean isPageInnerTemplateTextOnly() {
		return isTemplateTextOnly();
	}

	@Override
	public boolean isCaptionNeedToCenter() {
		// Captions on inner pages are never centred through this override.
		return false;
	}
}
