package com.zalrolix.calendar.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLineSlot;
import com.zalrolix.calendar.mode.CALLogoSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * FrameLayout that draws one CALPage. Slot coordinates are fractions: x and width scale by width,
 * y and height by halfHeight. Slot views are kept in maps keyed by slot name.
 */
public class CALPageView extends FrameLayout implements
														CALImageTouchView.OnImageTappedListener,
														CALImageTouchView.ImageChangedListener,
														CALImageTouchView.PhotoEditListener {
	protected CALPhotoBook photoBook;

	protected WDPageViewFlag mFlag;

	protected CALPage page;
	protected HashMap<String, ImageView> photoSlotViews = new HashMap<>();
	protected HashMap<String, TextView> captionSlotViews = new HashMap<>();
	protected HashMap<String, ImageView> lineSlotViews = new HashMap<>();

	protected int width;
	protected int halfHeight;

	/**
	 * Pixel size of 5dp, taken once when the view is created.
	 */
	public float CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);

	protected int m_SocialCaptionCommentsMaxLineCount = 0;
	protected float m_SocialCaptionCommentsFontSize = 0;


	/**
	 * The pivot is set before the rotation so the turn happens about the given point. A null view
	 * is ignored.
	 */
	private void rotateView(View view, float degrees, float pivotX, float pivotY) {
		if (view != null) {
			view.setPivotX(pivotX);
			view.setPivotY(pivotY);
			view.setRotation(degrees);
		}
	}

	protected String addEllipsize(String newLabel, int maxWords) {
		if (!TextUtils.isEmpty(newLabel)) {
			//Save last emoji char if the emoji is beyond ...
			String emoji = null;
			// A two-char emoji at positions maxWords-2 and maxWords-1 is kept whole rather than
			// cut. With maxWords 10, an emoji there keeps 8 chars plus "..."; otherwise 7 chars
			// plus "..." give 10.
			int beyondIndex = maxWords - 2;
			try {
				char emojiBeyond1 = newLabel.charAt(beyondIndex);
				char emojiBeyond2 = newLabel.charAt(beyondIndex + 1);
				char[] emojiBeyond = new char[]{emojiBeyond1, emojiBeyond2};
				emoji = String.valueOf(emojiBeyond);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String leftStringStr = new String();
			if (maxWords > 3) {
				if (emoji != null) {
					if (!TextUtils.isEmpty(emoji) && CommonUtils.isEmojiString(emoji)) {
						leftStringStr = newLabel.substring(0, beyondIndex);
					} else {
						leftStringStr = newLabel.substring(0, maxWords - 3);
					}
				}
			}
			return leftStringStr + "...";
		} else {
			return "";
		}
	}

	/**
	 * Visibility follows only the book's option for each type. Caption types other than these four
	 * are left unchanged.
	 */
	public void refreshSocialCaptionVisibility(CALCaptionSlot slot) {
		if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate()) {
			TextView captionView = captionSlotViews.get(slot.pslotName);

			if (slot.captionType == CALCaptionSlot.CaptionType.Date) {
				captionView.setVisibility(!photoBook.isSocialMetaDate() ? GONE : VISIBLE);
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Like) {
				captionView.setVisibility(!photoBook.isSocialMetaLikes() ? GONE : VISIBLE);
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Location) {
				captionView.setVisibility(!photoBook.isSocialMetaLocation() ? GONE : VISIBLE);
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Comments ) {
				captionView.setVisibility(!photoBook.isSocialMetaCaption() ? GONE : VISIBLE);
			}
		}
	}

	/**
	 * Returns new params grown by CAPTION_OFFSET on every side; the input is left as it was. If
	 * CAPTION_OFFSET is 10px, a 100x40 box at (50,20) becomes 120x60 at (40,10).
	 */
	protected FrameLayout.LayoutParams formatCaptionsLayoutParams(FrameLayout.LayoutParams layoutParams){
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
		layoutParams2.leftMargin = (int)(layoutParams.leftMargin - CAPTION_OFFSET);
		layoutParams2.topMargin = (int)(layoutParams.topMargin - CAPTION_OFFSET);
		layoutParams2.width = (int)(layoutParams.width + CAPTION_OFFSET * 2);
		layoutParams2.height = (int)(layoutParams.height + CAPTION_OFFSET * 2);
		return  layoutParams2;
	}

	protected void refreshSocialCtrlsPosition() {
		if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate()) {
			CALCaption likesCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Like);
			CALCaption dateCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Date);
			CALCaption locationCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Location);
			CALCaption commentsCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Comments);
			TextView likesCaptionView = captionSlotViews.get(likesCaption.getSlotName());
			TextView dateCaptionView = captionSlotViews.get(dateCaption.getSlotName());
			TextView locationCaptionView = captionSlotViews.get(locationCaption.getSlotName());
			TextView commentsCaptionView = captionSlotViews.get(commentsCaption.getSlotName());
			// A caption counts as hidden when its option is off or its content is empty.
			boolean dateHidden = photoBook.isSocialMetaDate() &&
					(photoBook.isSocialMetaDate() && !TextUtils.isEmpty(dateCaption.getContent())) ? false
					: true;
			boolean likesHidden = photoBook.isSocialMetaLikes()&&
					(photoBook.isSocialMetaLikes() && !TextUtils.isEmpty(likesCaption.getContent()))? false
					: true;

			boolean locationHidden = photoBook.isSocialMetaLocation() &&
					(photoBook.isSocialMetaLocation() && !TextUtils.isEmpty(locationCaption.getContent())) ? false
					: true;
			boolean commentsHidden = photoBook.isSocialMetaCaption() &&
					(photoBook.isSocialMetaCaption() && !TextUtils.isEmpty(commentsCaption.getContent())) ? false
					: true;



			CALCaptionSlot dateCaptionSlot =  page.getCaptionSlot(dateCaption.getSlotName());
			CALCaptionSlot likesCaptionSlot = page.getCaptionSlot(likesCaption.getSlotName());
			CALCaptionSlot locationCaptionSlot = page.getCaptionSlot(locationCaption.getSlotName());
			CALCaptionSlot commentsCaptionSlot = page.getCaptionSlot(commentsCaption.getSlotName());
			FrameLayout.LayoutParams dateCaptionParams = getLayoutParamsBySlot(dateCaptionSlot);
			dateCaptionParams = formatCaptionsLayoutParams(dateCaptionParams);

			FrameLayout.LayoutParams likesCaptionParams = getLayoutParamsBySlot(likesCaptionSlot);
			likesCaptionParams = formatCaptionsLayoutParams(likesCaptionParams);

			FrameLayout.LayoutParams locationCaptionParams = getLayoutParamsBySlot(locationCaptionSlot);
			locationCaptionParams = formatCaptionsLayoutParams(locationCaptionParams);

			FrameLayout.LayoutParams commentsCaptionParams = getLayoutParamsBySlot(commentsCaptionSlot);
			commentsCaptionParams = formatCaptionsLayoutParams(commentsCaptionParams);

			// Only the first line slot of the layout is repositioned. It is 1dp tall and spans
			// abs(end_x - start_x) of the width.
			CALLineSlot  line = (CALLineSlot) page.getLayoutTemplate().getLayoutTemplateLineSlots(page.getLayout()).get(0);
			ImageView lineView = lineSlotViews.get(line.pslotName);

			FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(
					(int)(width * Math.abs(line.end_x - line.start_x)),
					CommonUtils.dipToPixels(AppInfo.getApplication(), 1));

			lineLayoutParams.leftMargin = (int)(width * line.start_x);
			lineLayoutParams.topMargin = (int)(halfHeight * line.start_y);

			// photo sharp 2 lays the social captions out horizontally
			if (page.getLayoutTemplate().getPhotoSharp() != 2) {
				if (dateHidden) {
					float offset = (likesCaptionSlot.yslot - dateCaptionSlot.yslot) * halfHeight;

					// Compound -= narrows the float offset back to int and drops its fraction.
					likesCaptionParams.topMargin -= offset;
					locationCaptionParams.topMargin -= offset;
					commentsCaptionParams.topMargin -= offset;
					lineLayoutParams.topMargin -= offset;


				}

				if (likesHidden) {
					float offset = (locationCaptionSlot.yslot - likesCaptionSlot.yslot) * halfHeight;
					locationCaptionParams.topMargin -= offset;
					commentsCaptionParams.topMargin -= offset;
					lineLayoutParams.topMargin -= offset;
				}

				if (locationHidden) {
					// The line is the row after location, so its start_y is the reference here.
					float offset = (float) ((line.start_y - locationCaptionSlot.yslot) * halfHeight);
					commentsCaptionParams.topMargin -= offset;
					lineLayoutParams.topMargin -= offset;
				}

			} else {
				if(dateHidden){
					float offset = (likesCaptionSlot.xslot - dateCaptionSlot.xslot) * width;
					likesCaptionParams.leftMargin -= offset;
					locationCaptionParams.leftMargin -= offset;
				}

				if (likesHidden) {
					float offset = (locationCaptionSlot.xslot - likesCaptionSlot.xslot) * width;
					locationCaptionParams.leftMargin -= offset;

				}
			}

			// When comments are the only caption with content, they take the date row and the
			// other three are removed.
			if (!commentsHidden && (likesHidden && locationHidden && dateHidden)) {
				commentsCaptionParams.topMargin = dateCaptionParams.topMargin;
				likesCaptionView.setVisibility(GONE);
				dateCaptionView.setVisibility(GONE);
				locationCaptionView.setVisibility(GONE);
			} else {
				// Here visibility follows only the options. An empty caption with its option on
				// stays visible while the others are shifted over its row.
				likesCaptionView.setVisibility(photoBook.isSocialMetaLikes() ? VISIBLE : GONE);
				dateCaptionView.setVisibility(photoBook.isSocialMetaDate() ? VISIBLE: GONE);
				locationCaptionView.setVisibility(photoBook.isSocialMetaLocation() ? VISIBLE: GONE);


			}

			updateViewLayout(likesCaptionView, likesCaptionParams);
			updateViewLayout(dateCaptionView, dateCaptionParams);
			updateViewLayout(locationCaptionView, locationCaptionParams);
			updateViewLayout(commentsCaptionView, commentsCaptionParams);

			updateViewLayout(lineView, lineLayoutParams);

		}
	}


	protected void refreshLineSlotVisibility() {
		if (photoBook.isSocialBook() && page.getLayoutTemplate().isSocialTemplate()) {
			CALCaption likesCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Like);
			CALCaption dateCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Date);
			CALCaption locationCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Location);
			CALCaption commentsCaption = page.getTypedCaption(CALCaptionSlot.CaptionType.Comments);

			boolean showLikes = photoBook.isSocialMetaLikes()&&
					(likesCaption != null && !TextUtils.isEmpty(likesCaption.getContent()))
					? true
					: false;

			boolean showDate = photoBook.isSocialMetaDate() &&
					(dateCaption != null && !TextUtils.isEmpty(dateCaption.getContent())) ? true
					: false;

			boolean showLocation = photoBook.isSocialMetaLocation() &&
					(locationCaption != null && !TextUtils.isEmpty(locationCaption.getContent())) ? true
					: false;

			boolean showComments = photoBook.isSocialMetaCaption() &&
					(commentsCaption != null && !TextUtils.isEmpty(commentsCaption.getContent())) ? true
					: false;

			// The line shows only when comments are shown and at least one of likes, date or
			// location is shown. A null caption counts as not shown.
			boolean showLine = true;
			if (!showLikes && !showDate && !showLocation ||
					!showComments && (showLikes || showDate || showLocation)) {
				showLine = false;
			}

			if (lineSlotViews != null && lineSlotViews.size() > 0) {
				Iterator iterator = lineSlotViews.keySet().iterator();
				while(iterator.hasNext()) {
					String key = (String) iterator.next();
					ImageView lineView = lineSlotViews.get(key);
					lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);
				}

			}

		}
	}

	public int getSocialCaptionCommentsMaxLineCount() {
		return m_SocialCaptionCommentsMaxLineCount;
	}
	public float getSocialCaptionCommentsFontSize() {
		return m_SocialCaptionCommentsFontSize;
	}

	/**
	 * HashMap order is unspecified, so whichever photo slot the iterator gives first is used.
	 * Returns null when the page has no photo slots or no slot views.
	 */
	public FrameLayout.LayoutParams getDefaultImageLayoutParam() {
		if (page != null && page.getPhotoSlotList() != null && page.getPhotoSlotList().size() > 0) {
			Iterator iterator = photoSlotViews.entrySet().iterator();
			if (iterator.hasNext()) {
				Map.Entry<String, ImageView> entry = (Map.Entry<String, ImageView>) iterator.next();
				return getLayoutParamsBySlot(page.getPhotoSlot(entry.getKey()));
			}

		}
		return null;
	}
	/**
	 * Width scales from halfHeight, not width, and height is scaled again by the slot ratio.
	 * Margins are always 0.
	 */
	protected FrameLayout.LayoutParams getLayoutParamsBySpineSlot(CALSpineSlot slot) {
		int slotHeight = (int) (halfHeight * (slot.ratio));
		int tempWidth = CommonUtils.mathRound2Int(halfHeight * slot.wslot);
		int tempHeight = CommonUtils.mathRound2Int(slotHeight * slot.hslot);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tempWidth, tempHeight);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		return layoutParams;
	}

	protected FrameLayout.LayoutParams getLayoutParamsBySlot(CALSlot slot) {
		float tempWidthF = slot.wslot * width;
		int tempWidth = CommonUtils.mathRound2Int(tempWidthF);

		float tempXF = slot.xslot * width;
		int tempX = CommonUtils.mathRound2Int(tempXF);

		// The parts of x and width lost to rounding are added up so the right edge lands where the
		// unrounded one would. If 10.4 and 20.4 round to 10 and 20, the lost 0.8 is at least 0.5,
		// so width becomes 21 and the edge is 31, matching 30.8.
		float percentF = tempWidthF - tempWidth + (tempXF - tempX);
		if (percentF >= 0.5f) {
			tempWidth += 1;
		}

		float tempHeightF = slot.hslot * halfHeight;
		int tempHeight = CommonUtils.mathRound2Int(tempHeightF);

		float tempYF = slot.yslot * halfHeight;
		int tempY = CommonUtils.mathRound2Int(tempYF);
		// Same carry for the vertical axis, so the bottom edge follows the unrounded y plus
		// height.
		percentF = tempHeightF - tempHeight + (tempYF - tempY);
		if (percentF >= 0.5f) {
			tempHeight += 1;
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tempWidth, tempHeight);
		layoutParams.leftMargin = tempX;
		layoutParams.topMargin = tempY;

		// On a rear cover with no logo, the dedication moves halfway between the logo and
		// dedication rows. Logo y 0.8 and dedication y 0.6 give 0.7 * halfHeight.
		if (!page.isLogoShown() && page.isCoverRear() && slot instanceof CALCaptionSlot && TextUtils.equals(((CALCaptionSlot) slot).pslotName, "dedication")) {

			CALLogoSlot logoSlot = page.getLogoSlot();
			CALCaptionSlot dedicationSlot = page.getDedicationSlot();
			if (logoSlot != null && dedicationSlot != null) {
				float av = (logoSlot.yslot + dedicationSlot.yslot) / 2;
				tempY = CommonUtils.mathRound2Int(av * halfHeight);
				layoutParams.topMargin = tempY;
			}
		} else if (page.isCoverFront() && mFlag != null && mFlag.isSpineView && slot instanceof CALCaptionSlot) {
			// In spine view, front-cover captions shift right past the spine strip.
			layoutParams.leftMargin += width * CALDragAdapter.COVER_SPINE_WIDTH_RATIO;
		}
		return layoutParams;
	}

	protected FrameLayout.LayoutParams getLayoutParamsGraphicBySlot(CALGraphicSlot slot) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				CommonUtils.mathRound2Int(width * slot.wslot),
				CommonUtils.mathRound2Int(halfHeight * slot.hslot));

		layoutParams.leftMargin = CommonUtils.mathRound2Int(slot.xslot * width);

		if (mFlag != null && mFlag.isSpineView) {
			// Square pages use their own spine ratio.
			layoutParams.leftMargin += width * (page.isSquare()? CALDragAdapter.COVER_SPINE_WIDTH_RATIO_SQUARE: CALDragAdapter.COVER_SPINE_WIDTH_RATIO);
		}
		layoutParams.topMargin = CommonUtils.mathRound2Int(slot.yslot * halfHeight);

		return layoutParams;
	}

	/**
	 * The name match ignores case, and slotName must not be null. Returns null when no slot
	 * matches.
	 */
	protected CALPhotoSlot getPhotoSlotBySlotName(String slotName, CALLayoutTemplate template) {
		List<CALPhotoSlot> photoSlots = template.getLayoutTemplatePhotoSlots(page.getLayout());
		if (photoSlots != null && photoSlots.size() > 0) {
			for (CALPhotoSlot slot : photoSlots) {
				if (slotName.equalsIgnoreCase(slot.pslotName)) {
					return slot;
				}
			}
		}

		return null;
	}


}
