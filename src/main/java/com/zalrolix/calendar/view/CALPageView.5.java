package com.zalrolix.calendar.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALDedicationCaptionSlot;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils;
import com.zalrolix.calendar.tools.CALMyTextView;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

/**
 * class for a single page view
 * 
 */
public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
	
	protected static final String TAG;

	protected CALPage page;
	protected CALPhotoBook photoBook;
	protected int width, halfHeight;
	protected boolean isCaptionEditable = true;
	protected HashMap<String, TextView> captionSlotViews = new HashMap<String, TextView>();
	protected TextView dedicationSlotView = null;
	protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<String, LinearLayout>();
	protected boolean needShowDebugTextBorder = false;
	protected boolean needShowTextBorder = false;
	protected boolean isEditingCaption = false;

	protected CALTextFontSizeCalculator m_textFontSizeCaulator = new CALTextFontSizeCalculator();
	protected boolean isFromSelectCover = false;
	public float CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);
	public float CAPTION_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 1.5f);
	public float CAPTION_WRAPPER_ADJUST = CommonUtils.dipToPixels(AppInfo.getApplication(), 2.5f);

	protected int m_SocialCaptionCommentsMaxLineCount = 0;
	protected float m_SocialCaptionCommentsFontSize = 0;

    protected WindowManager mWindowManager;



    protected void refreshCaption(CALCaptionSlot aslot, boolean isNewLine) {
		boolean isDedication = TextUtils.equals(aslot.pslotName, "dedication");
		float centerY = 0;
		CALCaptionSlot slot = aslot;
		// Centering is skipped while editing, so the caption stays at its own slot position during
		// edits. If the copy returns null, the original slot is used uncentered.
		if (page.isCaptionNeedToCenter() && !isEditingCaption) {
			centerY = page.getSortedCaptionSlotsCenterY();
			if (centerY > 0) {
				// work on a copy so the original slot keeps its position
				CALCaptionSlot copiedSlot = CommonUtils.copySerializable(aslot);
				if (copiedSlot != null) {
					copiedSlot.yslot = centerY;
					slot = copiedSlot;
				}

			}

		}
        // scale the caption offset on 3x4 pads
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            float _3_4_caption = CommonUtils.dipToPixels(AppInfo.getApplication(), 7);
            float width_4_3 = 839;
            // CAPTION_OFFSET is a field, so this pad value replaces the 5dp default for this call
            // and for every later user of it. It scales with the page width. A width of 839 gives
            // exactly 7dp, and a width of 1678 gives 14dp.
            CAPTION_OFFSET = _3_4_caption / width_4_3 * width;
        }

		FrameLayout.LayoutParams params = getLayoutParamsBySlot(slot);
		// The view frame extends CAPTION_OFFSET past the slot on every side. For example, with an
		// offset of 10px, a 100x40 slot becomes 120x60 placed 10px up and to the left.
		params.leftMargin -= CAPTION_OFFSET;
		params.topMargin -= CAPTION_OFFSET;
		params.width += 2 * CAPTION_OFFSET;
		params.height += 2 * CAPTION_OFFSET;

		TextView view = captionSlotViews.get(slot.pslotName);
		// The dedication view lives in dedicationSlotView, not in the map, so the name lookup
		// above is overridden.
		if (isDedication) {
			view = dedicationSlotView;
		}
		LinearLayout captionWrapperView = captionWraperViews.get(slot.pslotName);
		
		if (page.isCaptionMultiLine(slot.pslotName) || slot.captionType == CALCaptionSlot.CaptionType.Comments
				|| slot.captionType == CALCaptionSlot.CaptionType.Date
				|| slot.captionType == CALCaptionSlot.CaptionType.Like
				|| slot.captionType == CALCaptionSlot.CaptionType.Location) {
			// The view class must match the slot kind. Multi-line and social slots use a plain
			// TextView, and every other slot uses CALMyTextView. A reused view of the wrong class
			// is removed so it can be recreated below. Its wrapper is dropped too, but only while
			// borders are shown.
			if (view instanceof CALMyTextView) {
				captionSlotViews.remove(slot.pslotName);
				removeView(view);
				view = null;
				if (needShowTextBorder) {
					captionWraperViews.remove(slot.pslotName);
					captionWrapperView = null;
				}
			}
		} else {
			if (!(view instanceof CALMyTextView)) {
				captionSlotViews.remove(slot.pslotName);
				removeView(view);
				view = null;
				if (needShowTextBorder) {
					captionWraperViews.remove(slot.pslotName);
					captionWrapperView = null;
				}

			}
		}
		
		// A reused view keeps the padding it was given when created, unless the alignment branch
		// below sets it again.
		if (view != null) {
			if (view instanceof CALMyTextView) {
				((CALMyTextView) view).setCaptionOffset(CAPTION_OFFSET);
			}
			updateViewLayout(view, params);
		} else {
			if (page.isCaptionMultiLine(slot.pslotName)) {
				view = new TextView(getContext());
				view.setPadding((int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST),
						(int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST));
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Comments) {
				view = new TextView(getContext());
				view.setPadding((int) CAPTION_OFFSET, (int) CAPTION_OFFSET, 0, 0);

			} else if (slot.captionType == CALCaptionSlot.CaptionType.Date) {
				view = new TextView(getContext());
				view.setPadding((int) CAPTION_OFFSET, 0, (int) CAPTION_OFFSET, 0);
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Like
					|| slot.captionType == CALCaptionSlot.CaptionType.Location) {
				view = new TextView(getContext());
				view.setPadding((int) CAPTION_OFFSET, 0, (int) CAPTION_OFFSET, 0);

			} else {
				view = new CALMyTextView(getContext());
				((CALMyTextView) view).setCaptionOffset(CAPTION_OFFSET);
			}
			addView(view, params);
			if (isDedication) {
				dedicationSlotView = view;
			} else {
				captionSlotViews.put(slot.pslotName, view);
			}
		}
		// Only the rear-cover dedication has its visibility set from the page flag. Other captions
		// keep their current visibility.
		if (page.isCoverRear() && TextUtils.equals(slot.pslotName, "dedication")) {
			if (page.isShowDediction())
				view.setVisibility(VISIBLE);
			else
				view.setVisibility(GONE);
		}

		if (needShowTextBorder) {
			FrameLayout.LayoutParams bparams = getLayoutParamsBySlot(slot);
			// The wrapper grows by CAPTION_WRAPPER_ADJUST on each side only for multi-line slots.
			if (slot.isMultiLine) {
				bparams.leftMargin -= CAPTION_WRAPPER_ADJUST;
				bparams.topMargin -= CAPTION_WRAPPER_ADJUST;
				bparams.width += 2 * CAPTION_WRAPPER_ADJUST;
				bparams.height += 2 * CAPTION_WRAPPER_ADJUST;

			}
			if (captionWrapperView == null) {
				captionWrapperView = new LinearLayout(getContext());
				captionWrapperView.setContentDescription("m_captionWraperView");
				captionWrapperView.setVisibility(View.VISIBLE);
				addView(captionWrapperView, bparams);
			} else {
				captionWrapperView.setVisibility(View.VISIBLE);
				updateViewLayout(captionWrapperView, bparams);
			}

			captionWrapperView.setGravity(Gravity.TOP | Gravity.LEFT);
			// The debug border shows the raw slot bounds, replacing any grown wrapper size.
			if (needShowDebugTextBorder) {
				updateViewLayout(captionWrapperView, getLayoutParamsBySlot(slot));
				captionWrapperView.setBackgroundResource(R.drawable.cal_border_text_slot);
			}

			captionWraperViews.put(slot.pslotName, captionWrapperView);
		}
		if (view != null) {
			// The text frame begins CAPTION_OFFSET before the slot, so that offset is passed here.
			// The wrapper is passed 0.
			rotateView(view, slot.rotateAngle, CAPTION_OFFSET, CAPTION_OFFSET);
			if (captionWrapperView != null) {
				rotateView(captionWrapperView, slot.rotateAngle, 0, 0);
			}
			view.setEnabled(isCaptionEditable);
			view.setBackground(null);
			// This comes after the wrapper is added so the text stays drawn above its border.
			view.bringToFront();

		}

		CALCaption caption = page.getCaption(slot.pslotName);

		// Default text is applied only outside social books. It fills a null content, or an empty
		// content on an inner page that is not text-only. If a JSONException occurs, the content
		// is left unchanged.
		if (caption != null && photoBook != null && !photoBook.isSocialBook()) {
			if (caption.getContent() == null
					|| (page.getPageType() == CALPage.PageType.Page && !page.isPageInnerTemplateTextOnly() && caption
							.getContent().isEmpty())) {
				// could be null, apply default content now.
				try {
					caption.setContent(page.getDefaultCaptionText(slot));
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

		if (caption != null) {

			if (view instanceof CALMyTextView) {
				((CALMyTextView) view).setText(caption.getContent());
				((CALMyTextView) view).setCaptionSlot(slot);
				view.setTypeface(caption.getFont().getTypeface());
				view.setTextColor(CommonUtils.colorWithHexString(caption.getColor()));
			} else {
				if (view != null) {
					// Social slots always use "Hind Medium" regardless of the caption's font. Like
					// and Location text gets one leading space.
					if (slot.captionType != CALCaptionSlot.CaptionType.Normal) {
						view.setTypeface(CALFontManagerForPage.getInstance().getFont("Hind Medium")
								.getTypeface());
						if (slot.captionType == CALCaptionSlot.CaptionType.Like) {
							view.setText(String.format("%s%s", " ", caption.getContent()));
						} else if (slot.captionType == CALCaptionSlot.CaptionType.Location) {
							view.setText(String.format("%s%s", " ", caption.getContent()));
						} else {
							view.setText(caption.getContent());
						}

					} else {
						view.setTypeface(caption.getFont().getTypeface());
						view.setText(caption.getContent());
					}
					
					view.setTextColor(CommonUtils.colorWithHexString(caption.getColor()));
				}
			}
			// For the dedication, dark text is used on a light background and light text
			// otherwise. This replaces the caption color set above.
			if (TextUtils.equals(slot.pslotName, "dedication")
					&& slot instanceof CALDedicationCaptionSlot) {

				view.setTextColor(
						CommonUtils.colorWithHexString(
								page.isBgLight() ? ((CALDedicationCaptionSlot) slot).getDarkColor()
										: ((CALDedicationCaptionSlot) slot).getLightColor()));

			}
			setCaptionTracking(view, slot, caption);
			
			// CALMyTextView text align flags: 1 left, 16 right, 4096 horizontal center,
			// 256 vertical center, 65536 top
			if (page.getPageType() == CALPage.PageType.CoverFront && view instanceof CALMyTextView) {
				int verticalAlign = 256;
				// On the front cover, any vertical align other than CENTER, including null,
				// anchors to the top. On the rear cover below, only TOP does, and null centers.
				if (caption.getVerticalAlign() != CALCaption.VerticalAlign.CENTER) {
					verticalAlign = 65536;
				}
				int horizontalAlign = 4096;
				if (caption.getAlgin() == CALCaption.Algin.LEFT) {
					horizontalAlign = 1;
				} else if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
					horizontalAlign = 16;
				}
				((CALMyTextView) view).setTextAlign(verticalAlign | horizontalAlign);
				
			} else if (page.isCoverRear() && view instanceof CALMyTextView) {

				view.setSingleLine(true);
				int verticalAlign = 256;
				if (caption.getVerticalAlign() != null && caption.getVerticalAlign() == CALCaption.VerticalAlign.TOP) {
					verticalAlign = 65536;
				}
				int horizontalAlign = 4096;
				if (caption.getAlgin() == CALCaption.Algin.LEFT) {
					horizontalAlign = 1;
				} else if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
					horizontalAlign = 16;
				}
				((CALMyTextView) view).setTextAlign(verticalAlign | horizontalAlign);

			} else {
				int gravity = Gravity.TOP;
				if (caption.getVerticalAlign() == CALCaption.VerticalAlign.CENTER) {
					gravity = Gravity.CENTER_VERTICAL;
				}
				if (page.isCaptionMultiLine(slot.pslotName)) {
					// Right-aligned multi-line text drops its left padding so the text can run to
					// the frame's left edge.
					if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
						view.setPadding(0, (int) (CAPTION_OFFSET - CAPTION_ADJUST),
								(int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST));
					} else {
						view.setPadding((int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST),
								(int) (CAPTION_OFFSET - CAPTION_ADJUST), (int) (CAPTION_OFFSET - CAPTION_ADJUST));
					}
					view.setSingleLine(false);
					int horizontalGravity;
					if (caption.getAlgin() == CALCaption.Algin.LEFT) {
						horizontalGravity = Gravity.LEFT;
					} else if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
						horizontalGravity = Gravity.RIGHT;
					} else {
						horizontalGravity = Gravity.CENTER_HORIZONTAL;
					}
					// A null vertical align applies horizontal gravity only.
					if (caption.getVerticalAlign() != null) {
						view.setGravity(horizontalGravity | gravity);
					} else {
						view.setGravity(horizontalGravity);
					}
				} else {
					if (slot.captionType == CALCaptionSlot.CaptionType.Comments) {
						view.setSingleLine(false);
						view.setGravity(Gravity.LEFT | Gravity.TOP);

					} else if (slot.captionType == CALCaptionSlot.CaptionType.Like
							|| slot.captionType == CALCaptionSlot.CaptionType.Location
							|| slot.captionType == CALCaptionSlot.CaptionType.Date) {
						view.setSingleLine(true);
						view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

					} else {
						view.setSingleLine(true);

						int horizontalAlign = 4096;
						if (caption.getAlgin() == CALCaption.Algin.LEFT) {
							horizontalAlign = 1;
						} else if (caption.getAlgin() == CALCaption.Algin.RIGHT) {
							horizontalAlign = 16;
						}
						((CALMyTextView) view).setTextAlign(horizontalAlign | 256);
					}
				}
			}

		}
		if (slot.captionType == CALCaptionSlot.CaptionType.Normal) {

			// 開始做自動縮字大小
			if (page.isCaptionMultiLine(slot.pslotName)) {
				CALTextFontSizeCalculator.MultiLineTextParam param = CALMultiLineCaptionUtils.getInstance().calcMultiLineCaptionParam(photoBook,
						page, caption, width, halfHeight, true, isEditingCaption);

				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);
				view.setLineSpacing(param.lineSpace, 1);

				if (page.isInnerPage()) {
					int measureTextWidth = (int) (view.getPaint()
							.measureText(param.maxLengthLine)); 
					int viewWidth = params.width - view.getPaddingLeft()
							- view.getPaddingRight();
					if (measureTextWidth > viewWidth) {
						// Text wider than the slot widens the frame equally on both sides. For
						// example, 220px of text in a 200px slot moves the margin left by 10 and
						// adds 20 to the width.
						params.leftMargin = params.leftMargin - (measureTextWidth - viewWidth) / 2;
						params.width = params.width + (measureTextWidth - viewWidth);
					}
				}
				view.setText(param.stringWithWhiteBlank);
				m_SocialCaptionCommentsFontSize = param.fontSize;
				m_SocialCaptionCommentsMaxLineCount = param.maxLineCount;
			} else {
				CALTextFontSizeCalculator.TextFontParam param = refreshCaptionContentAndFontSize(slot, view);
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);
				
				String oldText = caption == null ? null : caption.getReferContent();
				String newText = param.text;
				// The caption's refer content is shown instead of the fitted text when both are
				// non-empty and differ ignoring case. This is skipped when coming from cover
				// selection.
				if (!TextUtils.isEmpty(newText) && !TextUtils.isEmpty(oldText)
						&& !newText.equalsIgnoreCase(oldText) && !isFromSelectCover) {
					((CALMyTextView) view).setText(oldText);
				} else {

					((CALMyTextView) view).setText(param.text);
				}

				if (page.getPageType() == CALPage.PageType.CoverFront) {
					boolean isNiconneToppest = false;

					// The Niconne flag is set only when there are at least two captions, this slot
					// is the topmost, and its font exports as "Niconne".
					if (page.getAllCaptions().size() >= 2) {
						String toppestCaptionView = getToppestCaptionView();
						String pslot = slot.pslotName;
						CALCaption wdCaption= page.getCaption(pslot);
						if (wdCaption != null) {
							WDFont captionFont = wdCaption.getFont();
							if (pslot.equalsIgnoreCase(toppestCaptionView)
									&& captionFont.getFont_export_name().equalsIgnoreCase("Niconne")) {
								isNiconneToppest = true;
							}
						}
					}
					if (caption != null) {
						((CALMyTextView) view).contentSizeToFit(param.textBoundingRatio, caption.getFont(),
								isNiconneToppest);


					}
					
				}
                // These lines only log the fitted text size against the slot size.
                if (caption != null) {
                    Log.d("WDTextFontSizeCalculator", "refreshCaption--->textSize = "
                            + new RectF(0, 0, m_textFontSizeCaulator.getFontWidth(param.fontSize, caption),
                            m_textFontSizeCaulator.getFontHeight(param.fontSize, caption)));
					Log.d("WDTextFontSizeCalculator",
                            "refreshCaption--->slot = " + new RectF(0, 0, width * slot.wslot, halfHeight * slot.hslot));
				}
			}

		} else {
			CALTextFontSizeCalculator.MultiLineTextParam param = refreshSocialCaptionContentAndFontSize(slot, view);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);
			view.setLineSpacing(param.lineSpace, 1);

			if (slot.captionType == CALCaptionSlot.CaptionType.Comments) {
				m_SocialCaptionCommentsFontSize = param.fontSize;

				m_SocialCaptionCommentsMaxLineCount = param.maxLineCount;

				// Counts above 18 lose one line, so 20 becomes 19 and 19 becomes 18, while 18
				// stays 18. A count of exactly 17 in portrait on a page narrower than half the
				// display gets line spacing times 1.1, rounded, so 20 becomes 22.
				if (m_SocialCaptionCommentsMaxLineCount > 18) {
					m_SocialCaptionCommentsMaxLineCount = m_SocialCaptionCommentsMaxLineCount - 1;
				}
				if (m_SocialCaptionCommentsMaxLineCount == 17 && !isLandScape()) {
					// mWindowManager must already be set when a Comments slot reaches this point.
					if (width < (mWindowManager.getDefaultDisplay().getWidth() / 2)) {
						view.setLineSpacing(Math.round(param.lineSpace * 1.1f), 1);
					}
				}

				if (caption != null) {

					String captionContent = caption.getContent();

					Rect bounds = new Rect();

					ArrayList<Integer> arrLineBreaks = caption.getLineBreaks();

					CALTextFontSizeCalculator.MultiLineTextParam tempParam = null;

					// Stored line breaks are reused as they are. Without them, the layout values
					// are stored on the caption first and the breaks are computed fresh. These
					// values use getPageWidth() and getPageHeight(), not width and halfHeight.
					if (arrLineBreaks != null && arrLineBreaks.size() > 0) {
						tempParam = caption.refreshSocialCommentsLinebreaks(false, bounds, false);
					} else {

						try {
							caption.setLineBreaks_CaptionMaxLineCount(m_SocialCaptionCommentsMaxLineCount);
							caption.setLineBreaks_CaptionLineSpace(1 * param.lineSpace);
							caption.setLineBreaks_CaptionWidth(1 * slot.wslot * getPageWidth());
							caption.setLineBreaks_CaptionHeight(1 * slot.hslot * getPageHeight());
							caption.setLineBreaks_CaptionFontSize(1 * m_SocialCaptionCommentsFontSize);
							caption.setLineBreaks_CaptionSlotPageRatio(slot.wslot);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						tempParam = caption.refreshSocialCommentsLinebreaks(true, bounds, false);
					}
					String forMeasureContent = null;
					if (tempParam != null) {
						forMeasureContent = tempParam.validString;
					} else {
						forMeasureContent = caption.getContent();
					}
					// Social Caption - ellipsize
					if (!TextUtils.isEmpty(caption.getContent()) && !TextUtils.isEmpty(forMeasureContent)
							&& caption.getContent().length() > forMeasureContent.length()) {

						Log.d(TAG, "refreshCaption--->social comments: showEllipsize");

						captionContent = addEllipsize(caption.getContent(), forMeasureContent.length());
						try {

							caption.setOriginalContent(caption.getContent());
							caption.setContent(captionContent);
							caption.setIsTextCut(true);

                        } catch (JSONException e) {
							e.printStackTrace();
						}
					}

					view.setText(caption.addWhiteSpaceWithLineBreaks().replaceAll("\\u00A4", "\n"));

				}
			} else if (slot.captionType == CALCaptionSlot.CaptionType.Location) {

				if (caption == null) {
                    Log.e(TAG, "refreshCaption: caption == null");
                    // Returning here skips the foil load and the visibility refresh at the end.
                    return;
				}
				float currentCaptionSlotPageRatio = caption.getLineBreaks_CaptionSlotPageRatio();

				boolean isRetateConfigChanged = false;
				// The stored ratio counts as matching when it is within 0.01 of the slot width. In
				// that case the text is re-fitted only if it does not already end with "...". This
				// keeps already-cut text from being cut again.
				if (currentCaptionSlotPageRatio > 0
						&& (Math.abs(currentCaptionSlotPageRatio - slot.wslot) < 0.01f)) {
					isRetateConfigChanged = true;
				}

				if (!isRetateConfigChanged || (caption != null && caption.getContent() != null
						&& !caption.getContent().endsWith("..."))) {
					String captionContent = caption.getContent().trim();

					// Adding 0.5 rounds the font size to the nearest value when the paint is
					// built.
					TextPaint textPaint = CALTextFontSizeCalculator.initCommentsTextPaint(
							1 * param.fontSize + 0.5f,
							CALTextFontSizeCalculator.initCaptionTracking(page, slot.pslotName));

					CALTextFontSizeCalculator.ValidateSingleParam valParam = CALTextFontSizeCalculator.validateSingleLine(captionContent,
							textPaint, (int) (1 * width * slot.wslot), 1 * param.lineSpace);
					try {
						caption.setLineBreaks_CaptionSlotPageRatio(slot.wslot);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (valParam != null && !TextUtils.isEmpty(valParam.validString)
							&& !valParam.validString.equalsIgnoreCase(captionContent)) {
						// The last four characters of the fitted text are replaced by "...". For
						// example, "Central Park NYC" (16 characters) becomes "Central Park...".
						String content = valParam.validString.substring(0, valParam.validString.length() - 4) + "...";
						if (view instanceof CALMyTextView) {
							((CALMyTextView) view).setText(" " + content);
                        } else {
                            view.setText(String.format(Locale.getDefault(), " %s", content));
                        }

						try {
							// The shortened text is written back only when it is not blank.
							if (content != null && !content.trim().isEmpty()) {
								caption.setContent(content);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

			}
		}

		if (!TextUtils.isEmpty(slot.foilTextPatternName)) {
			// The foil pattern is loaded off-view, fitted inside 1024x768.
			FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(1024, 768), FPViewScaleType.FIT_INSIDE);
			final TextView finalCaptionView = view;
			final CALCaptionSlot finalCaptionSlot = slot;
			FPImageLoader.getInstance().displayImage(
					"templatethumbnail:\\" + slot.foilTextPatternName, imageAware,
					optionFoil, new FPImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
							// 加载失败也走此函数，不影响其它图片显示
							onPhotoLoadComplete(finalCaptionSlot.pslotName);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

							// The paint is changed inside a post to the caption view, after the
							// bitmap has arrived.
							finalCaptionView.post(new Runnable() {
								@Override
								public void run() {
									// 添加foil效果
                                    TextPaint paint;
                                    if (finalCaptionView instanceof CALMyTextView) {
                                        paint = ((CALMyTextView) finalCaptionView).getMyPaint();
                                    } else {
                                        paint = finalCaptionView.getPaint();
                                    }

                                    CALUtils.addFoilToPaint(finalCaptionView, paint, loadedImage);
									onPhotoLoadComplete(finalCaptionSlot.pslotName);
								}
							});

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							// Failure, cancel and completion each report the slot exactly once.
							// The start callback does not report.
							onPhotoLoadComplete(finalCaptionSlot.pslotName);
						}
					});
		}

		// This runs for every slot except a Location slot with no caption.
		refreshSocialCaptionVisibility(slot);
	}

}
