/*
 * Callbacks a photo book page view raises toward its host: clicks, long presses, double clicks and
 * swipes on a page, plus caption and sentiment slot clicks and removal of a photo slot image. It
 * also covers page and book changes, requests to show a list of menu types and the maximum warning
 * dialog, and setting the dirty flag. The caption, sentiment and warning callbacks return a
 * boolean to the view that raised them.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.view.View;

import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.view.WDPageView;

import java.util.List;

public interface IWDPhotoBookListener {
	void onPageClicked(WDPageView pageView, View target, boolean enterEdit, boolean forceUsePageImage);
	void onPageLongPressed(WDPageView pageView, View target);
	void onPageDoubleClicked(WDPageView pageView, View target);
	void onPageLeftSwipe(WDPageView pageView);
	void onPageRightSwipe(WDPageView pageView);
	boolean onCaptionClicked(WDPageView pageView, View target, WDCaptionSlot slot);
	void onPhotoSlotImageDeleted(WDPageView pageView, View target);
	/**
	 * Triggered when a property changed of this photobook page view
	 */
	void onPageChanged(WDPageView pageView);
	void onPhotoBookChanged(int changeStatus);
	void onShowMenuItems(WDPageView pageView, View target, List<WDConstants.MenuType> menus);
	boolean onShowMaximumWarningDialog(WDPageView pageView);
	boolean onSentimentClicked(WDPageView pageView, View target, WDGraphicSlot sentimentSlot);
	void setDirty(boolean needsProcess);
}
