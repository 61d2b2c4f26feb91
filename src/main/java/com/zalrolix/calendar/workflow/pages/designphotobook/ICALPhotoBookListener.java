/*
 * Callbacks that a page view's host receives for clicks, double clicks, long presses, menu
 * requests, swipes, page changes, photo deletion, page-count changes and dirty state. The caption
 * and sentiment handlers, and the maximum-warning handler, return a boolean to the caller.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.view.CALPageView;

import java.util.List;

public interface ICALPhotoBookListener {
	/**
	 * fromCaption and fromSentiment mark which kind of element the click came from.
	 */
	void onPageClicked(CALPageView pageView, View clicked, boolean fromCaption, boolean fromSentiment);

	void onPageDoubleClicked(CALPageView pageView, View clicked);

	void onPageLongPressed(CALPageView pageView, View pressed);

	void onShowMenuItems(CALPageView pageView, View anchor, List<CALConstants.MenuType> itemIds);

	void onPageChanged(CALPageView pageView);

	void onPageLeftSwipe(CALPageView pageView);

	void onPageRightSwipe(CALPageView pageView);

	boolean onSentimentClicked(CALPageView pageView, View clicked, CALGraphicSlot selectedSentiment);

	boolean onCaptionClicked(CALPageView pageView, View clicked, CALCaptionSlot selectedCaption);

	void onPhotoSlotImageDeleted(CALPageView pageView, View clicked);

	/**
	 * Receives the book's page count after the change.
	 */
	void onPhotoBookChanged(int numberOfPages);

	void setDirty(boolean dirty);

	boolean onShowMaximumWarningDialog(CALPageView pageView);

}
