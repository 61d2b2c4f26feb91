/*
 * Warms the image cache with the images that the background menus reference. preloadImages gathers
 * URLs from both the getMenuList(false) and getMenuList(true) lists into one set. The set drops
 * URLs shared between patterns and themes, and each non-empty URL is then passed to
 * MDResourceHelper to download and cache.
 */
package com.zalrolix.wrenda.helper;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundPattern;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;

import java.util.HashSet;
import java.util.Set;

public class ColorPatternThemeHelper {
	public static final String TAG = "ColorPatternThemeHelper";

	/**
	 * Set on the first call and never cleared, so preloadImages does its work at most once per
	 * process.
	 */
	private static volatile boolean preloadImageIng = false;

	public static void preloadImages() {
		if (preloadImageIng) {
			return;
		}
		preloadImageIng = true;

		Set<String> urlImages = new HashSet<>();
		WDBackgroundBase[] templates = DeveloperPreferences.getMenuList(false);
		if (templates != null) {
			getPatternThemeUrls(templates, urlImages);
		}
		WDBackgroundBase[] textTemplates = DeveloperPreferences.getMenuList(true);
		if (textTemplates != null) {
			getPatternThemeUrls(textTemplates, urlImages);
		}

		Log.i(TAG, "urlImages size " + urlImages.size());
		for (String urlImage : urlImages) {
			// TextUtils.isEmpty skips both null and empty entries.
			if (TextUtils.isEmpty(urlImage)) {
				continue;
			}
			MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(urlImage);
		}
	}

	private static void getPatternThemeUrls(WDBackgroundBase[] menuList, Set<String> urls) {
		// Each entry is cast by the type it reports; COLOR entries add nothing, and types other
		// than the three checked are ignored.
		for (WDBackgroundBase menu : menuList) {
			if (menu.getType() == WDBackgroundBase.Type.COLOR) {
				// plain colors have no images
			} else if (menu.getType() == WDBackgroundBase.Type.PATTERN) {
				urls.addAll(getPatternImageUrls((WDBackgroundPattern) menu));
			} else if (menu.getType() == WDBackgroundBase.Type.THEME) {
				urls.addAll(getThemeImageUrls((WDBackgroundTheme) menu));
			}
		}
	}

	private static Set<String> getPatternImageUrls(WDBackgroundPattern pattern) {
		Set<String> patternUrls = new HashSet<>();
		patternUrls.add(pattern.getIcon());

		patternUrls.add(pattern.getPatternFile(true));
		patternUrls.add(pattern.getPatternCoverFile(true));
		patternUrls.add(pattern.getPatternBackFile(true));
		return patternUrls;
	}

	private static Set<String> getThemeImageUrls(WDBackgroundTheme theme) {
		Set<String> themeUrls = new HashSet<>();
		themeUrls.add(theme.getIcon());

		// Only PATTERN items inside a theme add URLs; items of any other type, including nested
		// themes, add nothing beyond the theme's own icon.
		for (WDBackgroundBase background : theme.getItems()) {
			if (background.getType() == WDBackgroundBase.Type.COLOR) {
				// plain colors have no images
			} else if (background.getType() == WDBackgroundBase.Type.PATTERN) {
				themeUrls.addAll(getPatternImageUrls((WDBackgroundPattern) background));
			}
		}
		return themeUrls;
	}
}
