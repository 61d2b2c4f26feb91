/*
 * Prefetches and caches the images used by the pattern and theme backgrounds listed in the
 * developer preferences. preloadImages gathers URLs from both menu lists into one set, with the
 * helpers descending from themes into their pattern items, then starts a download for each
 * non-empty URL; color entries contribute nothing.
 */
package com.zalrolix.calendar.helper;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.common.MDResourceHelper;

import java.util.HashSet;
import java.util.Set;

public class CALColorPatternThemeHelper{
	public static final String TAG = "ColorPatternThemeHelper";
	/**
	 * Set on the first call and not cleared in this class, so later calls to preloadImages return
	 * at once.
	 */
	private static volatile boolean preloadImageIng = false;
	
	public static void preloadImages(){
		if(preloadImageIng)
			return;
		preloadImageIng = true;
		// A set, so a URL shared by several backgrounds or by both lists is downloaded once.
		Set<String> urlImages = new HashSet<String>();
		
		// Both menu variants (false and true) are scanned; a null list is skipped.
		CALBackgroundBase[] menuList = CALDeveloperPreferences.getMenuList(false);
		if(menuList != null){
			getPatternThemeUrls(menuList, urlImages);
		}
		
		menuList = CALDeveloperPreferences.getMenuList(true);
		if(menuList != null){
			getPatternThemeUrls(menuList, urlImages);
		}
		
		Log.i(TAG, "urlImages size "+urlImages.size());
		for(String url : urlImages){
			// isEmpty also covers null, which can enter the set from any of the getters.
			if(TextUtils.isEmpty(url))
				continue;
			MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(url);
		}
	}
	
	private static void getPatternThemeUrls(CALBackgroundBase[] bgs, Set<String> outset){
		for(CALBackgroundBase bg : bgs){
			// Only PATTERN and THEME add URLs; any other type is passed over.
			if(bg.getType() == CALBackgroundBase.Type.COLOR){
				continue;
			}else if(bg.getType() == CALBackgroundBase.Type.PATTERN){
				outset.addAll(getPatternImageUrls((CALBackgroundPattern)bg));
			}else if(bg.getType() == CALBackgroundBase.Type.THEME){
				outset.addAll(getThemeImageUrls((CALBackgroundTheme)bg));
			}
		}
	}
	
	private static Set<String> getPatternImageUrls(CALBackgroundPattern bg){
		Set<String> urlImages = new HashSet<String>();
		
		urlImages.add(bg.getIcon());
		
		// Each pattern yields up to four URLs: its icon plus the three pattern files requested
		// with true.
		urlImages.add(bg.getPatternFile(true));
		urlImages.add(bg.getPatternCoverFile(true));
		urlImages.add(bg.getPatternBackFile(true));
		
		return urlImages;
	}
	
	private static Set<String> getThemeImageUrls(CALBackgroundTheme bg){
		Set<String> urlImages = new HashSet<String>();	
		
		urlImages.add(bg.getIcon());
		
		// Only pattern items inside a theme are expanded; any other item type, including a nested
		// theme, adds nothing.
		for(CALBackgroundBase it : bg.getItems()){
			if(it.getType() == CALBackgroundBase.Type.COLOR){
				continue;
			}else if(it.getType() == CALBackgroundBase.Type.PATTERN){
				urlImages.addAll(getPatternImageUrls((CALBackgroundPattern)it));
			}
		}
		
		return urlImages;
	}
}
