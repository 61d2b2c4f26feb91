/*
 * A FrameLayout that shows one editable caption for a dynamic caption slot, placing and sizing a
 * TextTouchView from a DynamicCaption and its RichCaptionSlot. init first settles the caption
 * model through initCaption, which sets the padding, the max area and the caption rect. It then
 * may add an outline of the max area, adds the caption view, and picks its layout params by flex
 * mode, focus and emptiness. Later, updateCaption applies recalculated font parameters and refits
 * the caption rect across and then down inside the max area, writing the result back into the
 * view's layout params. mWidth and mHeight must be set before init, since every rect is scaled
 * from them, and in flex mode move, zoom and rotate gestures fade the outline in and schedule its
 * fade-out.
 */
package com.zalrolix.views.pcuview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.views.TextTouchView;

import java.util.ArrayList;

import org.json.JSONException;

public class PCUTextView extends FrameLayout  {

	private static final String TAG = PCUTextView.class.getSimpleName();

	protected PCUView.ViewParams mParentViewParams;
	protected PCUView.ViewParams mViewParams;
	protected PCUView.ViewFlag mFlag;

	/**
	 * Pixel size of this view. initCaption scales the slot's fractional max area by these values
	 * and uses them for the PCU view rect, so they must be assigned before init.
	 */
	public int mWidth;
	public int mHeight;

	/**
	 * Caption model in use: a copy of the passed caption when its slot is the focused one,
	 * otherwise the caller's own instance, so rect and padding changes then show up in the
	 * caller's object.
	 */
	public DynamicCaption dynamicCaption;
	public RichCaptionSlot captionSlot;

	/**
	 * Stays null until init passes its emptiness check, which is why the public setters guard
	 * against null.
	 */
	protected TextTouchView mCaptionView;
	/**
	 * Created only in flex mode when a max area exists. It draws the max-area outline and is kept
	 * GONE except while gestures are running.
	 */
	protected LinearLayout mCaptionWrapperView;
	protected boolean isFlexText = false;

	/**
	 * Fonts that DynamicPCUManager.getFont searches by the caption's font name; setFonts replaces
	 * the list with a copy.
	 */
	private ArrayList<WDFont> fonts = new ArrayList<WDFont>();

	public PCUTextView(Context context) {
		super(context);
	}

	public PCUTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PCUTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PCUTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public DynamicCaption getDynamicCaption() {
		return this.dynamicCaption;
	}

	public TextTouchView getCaptionView() {
		return mCaptionView;
	}

	/**
	 * Must be called after init, because before that mCaptionView is null and nothing is attached.
	 * In flex mode both listeners go straight to the view; otherwise a wrapper tolerates a null
	 * listener and always passes mCaptionView as the clicked view.
	 */
	public void initTextActionListener(final TextTouchView.TextOnClickListener mOnClickListener, final TextTouchView.OnTouchRectBoundsListener mBoundsListener) {
		if (mCaptionView != null) {

			if (isFlexText) {
				mCaptionView.setOnClickListener(mOnClickListener);
				mCaptionView.setTouchBoundsListener(mBoundsListener);
			} else {
				mCaptionView.setOnClickListener(view -> {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(mCaptionView);
					}
				});
			}
		}
	}

	public void init(DynamicCaption dCaption, RichCaptionSlot captionSlot, String focusSlot) {
		this.captionSlot = captionSlot;

		initCaption(dCaption, focusSlot);

		// A slot is empty only when both the caption content and the slot's default caption are
		// empty.
		boolean emptySlot = TextUtils.isEmpty(dCaption.getContent()) && TextUtils.isEmpty(captionSlot.default_caption);
		// With no focused slot and nothing to show, no caption view is created, although
		// initCaption has already set dynamicCaption.
		if (TextUtils.isEmpty(focusSlot) && emptySlot) return;

		if (isFlexText) {
			if (dynamicCaption != null && dynamicCaption.getMaxArea() != null) {
				// The outline is added before the caption view, so the FrameLayout draws it
				// beneath the text.
				mCaptionWrapperView = new LinearLayout(getContext());
				mCaptionWrapperView.setClickable(false);
				mCaptionWrapperView.setBackgroundResource(R.drawable.border_text_slot_max_rect);
				addView(mCaptionWrapperView, getCaptionMaxRectLayoutParams());
			}
		}

		mCaptionView = new TextTouchView(getContext());
		if (isFlexText) {
			// The outline starts hidden; animShowMaxCaptionBounds reveals it on gestures.
			if (mCaptionWrapperView != null) mCaptionWrapperView.setVisibility(View.GONE);

			mCaptionView.addTouchSupport();
			mCaptionView.setLimitOutOfBounds(true);
			initTouchActionListener();
		}

		// The focus border is applied whenever any slot is focused, not only the one matching this
		// caption.
		if (!TextUtils.isEmpty(focusSlot)) {
			mCaptionView.setBackgroundResource(R.drawable.border_text_slot);
		}
		// Must run before the layout params are built, because getTouchTextParams reads the slot
		// and font that this sets on the view.
		setCaptionForTextTouchView();

		// Flex captions with no focus are fitted to their measured text; all other cases use the
		// stored view or caption rect.
		if (isFlexText && TextUtils.isEmpty(focusSlot)) {
			addView(mCaptionView, getTouchTextParams());
		} else {
			addView(mCaptionView, getEditTextParams(emptySlot));
		}

		mCaptionView.setTextColor(ColorUtil.colorWithHexString(dCaption.getColor()));

		this.setCaptionAlign(dCaption.getAlign());

		mCaptionView.refreshContentAndFontSize();

		mCaptionView.setRotation(this.dynamicCaption.getSlot_rotate());

		//spacing
		if (captionSlot.useSlotTextSpacing && captionSlot.textspacing != 0 && mCaptionView.getTextSize() != 0) {
			// The slot spacing is scaled by view height over the text size in pixels. For example,
			// textspacing 0.01, mHeight 1000 and text size 40 give 0.25. The guards above prevent
			// division by zero.
			float myLetterSpacing = captionSlot.textspacing * mHeight / mCaptionView.getTextSize();
			mCaptionView.setMyLetterSpacing(myLetterSpacing);
		}

		// reset edit caption's content
		if (dCaption.isLocalEdited() && !TextUtils.isEmpty(mCaptionView.getText()) && !mCaptionView.getText().equalsIgnoreCase(dCaption.getContent())) {
			try {
				dCaption.setContent(mCaptionView.getText());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	private void initCaption(DynamicCaption dCaption, String focusSlot) {
		// Copying the focused caption keeps edits made while it is focused from reaching the
		// shared model.
		if (!TextUtils.isEmpty(focusSlot) && dCaption.getSlotName().equals(focusSlot)) {
			dynamicCaption = dCaption.copy();
		} else {
			dynamicCaption = dCaption;
		}
		dynamicCaption.setPCUViewRect(new RectF(0, 0, mWidth, mHeight));

		// set default padding font text_padding_scale
		WDFont wdFont = DynamicPCUManager.getInstance().getFont(this.dynamicCaption.getFontName(), fonts);
		// If no font with this name is found, the default padding is left unchanged. Otherwise it
		// is line height times the font's padding scale, or 10dp when the scale is not positive.
		if (wdFont != null) {
			if (wdFont.getText_padding_scale() > 0) {
				float textPadding = this.dynamicCaption.getCaptionRealLineHeight() * wdFont.getText_padding_scale();
				dynamicCaption.resetDefaultPadding((int) textPadding);
			} else {
				dynamicCaption.resetDefaultPadding(Utils.dipToPixels(10));
			}
		}

		// make sure maxarea not null
		if (captionSlot.maxArea != null) {
			// Max-area fractions become pixels. For example, mWidth 1000, xslot 0.1 and wslot 0.5
			// give left 100 and right 600.
			float left = mWidth * captionSlot.maxArea.xslot;
			float top = mHeight * captionSlot.maxArea.yslot;
			RectF maxArea = new RectF(left, top, left + mWidth * captionSlot.maxArea.wslot, top + mHeight * captionSlot.maxArea.hslot);
			this.dynamicCaption.setMaxArea(maxArea);
		} else {
			// Without a slot max area, a central box is used: 12%–88% across and 22%–78% down. A
			// 1000x800 view gives (120, 176, 880, 624).
			RectF maxArea = new RectF(mWidth * 0.12f, mHeight * 0.22f, mWidth * 0.88f, mHeight * 0.78f);
			this.dynamicCaption.setMaxArea(maxArea);
		}
		// When the area is narrower than four default paddings, the horizontal padding drops to a
		// quarter of the default so text still has room.
		if (this.dynamicCaption.getMaxArea().width() < 4 * MDMultiBaseCaption.DEFAULT_CAPTION_PADDING) {
			try {
				this.dynamicCaption.setHorizonPadding(MDMultiBaseCaption.DEFAULT_CAPTION_PADDING * 0.25f);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The caption rect is rebuilt from the model's current location and size after padding and
		// max area change.
		this.dynamicCaption.setCaptionRect(new RectF(this.dynamicCaption.getCaptionLocation().x, this.dynamicCaption.getCaptionLocation().y, this.dynamicCaption.getCaptionLocation().x + this.dynamicCaption.getCaptionSize().x, this.dynamicCaption.getCaptionLocation().y + this.dynamicCaption.getCaptionSize().y), false);
	}

	/**
	 * Turns the max area into a size plus left and top margins, truncating floats to ints.
	 */
	protected FrameLayout.LayoutParams getCaptionMaxRectLayoutParams() {
		Point location = new Point();
		location.x = (int) dynamicCaption.getMaxArea().left;
		location.y = (int) dynamicCaption.getMaxArea().top;

		FrameLayout.LayoutParams	lp = new FrameLayout.LayoutParams((int)dynamicCaption.getMaxArea().width(), (int)dynamicCaption.getMaxArea().height());
		lp.leftMargin = location.x;
		lp.topMargin = location.y;
		return lp;
	}


	/**
	 * Copies the model's limits, padding, line metrics and line breaks into the view. When the
	 * font is not found, the font is cleared and line and letter spacing reset to zero.
	 */
	private void setCaptionForTextTouchView() {
		if (this.dynamicCaption != null && this.dynamicCaption.getMaxArea() != null) {
			mCaptionView.setMaxWidth((int) this.dynamicCaption.getMaxArea().width());
			mCaptionView.setMaxHeight((int) this.dynamicCaption.getMaxArea().height());
		}
		mCaptionView.setEditCaption(this.dynamicCaption);
		mCaptionView.setSlot(captionSlot);
		mCaptionView.setTextSlotPadding(this.dynamicCaption.getHorizonPadding());
		mCaptionView.setLineHeight(this.dynamicCaption.getCaptionRealLineHeight());
		mCaptionView.setSlotHeight(this.dynamicCaption.getRealDefaultSlotHeight());
		mCaptionView.setLineBreaks(this.dynamicCaption.getLineBreaks());

		WDFont wdFont = DynamicPCUManager.getInstance().getFont(this.dynamicCaption.getFontName(), fonts);
		if (wdFont != null) {
			mCaptionView.setWdFont(wdFont);
			mCaptionView.setFontLineSpace(wdFont.getMultiline_leading_and());
			mCaptionView.setMyLetterSpacing(wdFont.getLetterSpacing());
		} else {
			mCaptionView.setWdFont(null);
			mCaptionView.setFontLineSpace(0f);
			mCaptionView.setMyLetterSpacing(0f);
		}
	}

	protected FrameLayout.LayoutParams getTouchTextParams() {
		// Measurement runs only once per caption: isReCalculated is set afterwards, and
		// updateCaption sets it too, so later calls just read the stored view rect.
		if (!dynamicCaption.isReCalculated()) {
			String displayStr;
			// The slot's default caption is shown only while the caption is unedited and has no
			// content.
			if (!dynamicCaption.isLocalEdited() && TextUtils.isEmpty(dynamicCaption.getContent())) {
				displayStr = mCaptionView.getSlot().default_caption;
			} else {
				displayStr = dynamicCaption.getContent();
			}

			MDTextFontSizeCalculator.TextFontParam param = mCaptionView.refreshCaptionContentAndFontSize(dynamicCaption, displayStr, mCaptionView.getWdFont(), false);
			if (param != null) {
				float width = param.textTotalWidth;
				float height = dynamicCaption.getCaptionSize().y;
				float left = dynamicCaption.getCaptionLocation().x;
				float top = dynamicCaption.getCaptionLocation().y;

				float newHeight = height;
				float newLeft = left;

				// if reset caption rect
				if (dynamicCaption.getCaptionRect() != null && !dynamicCaption.getCaptionRect().isEmpty()) {
					// The measured width is re-anchored by alignment against the existing rect.
					// For a rect from 100 to 300 and width 80, CENTER gives left 160 and RIGHT
					// gives 220.
					switch (dynamicCaption.getAlign()) {
						case LEFT:
							newLeft = Math.round(dynamicCaption.getCaptionRect().left);
							break;
						case CENTER:
							newLeft = Math.round(dynamicCaption.getCaptionRect().centerX() - (width / 2.0f));
							break;
						case RIGHT:
							newLeft = Math.round(dynamicCaption.getCaptionRect().right - width);
							break;
						default:
							break;
					}

					float topAndBottomSpace = dynamicCaption.getRealDefaultSlotHeight() * captionSlot.top_spacing * 2;
					newHeight = topAndBottomSpace + param.textTotalHeight;
					// A height change of 4px or less keeps the old height, so small measuring
					// differences don't resize the box.
					if (Math.abs(newHeight - height) <= 4) {
						newHeight = height;
					}
				}
				// Without an existing rect, the stored x and the original height are kept and only
				// the width changes.
				dynamicCaption.setCaptionRect(new RectF(newLeft, top, newLeft + width, top + newHeight), true);
				mCaptionView.setLineBreaks(param.lineBreaks);
				dynamicCaption.setLineBreaks(param.lineBreaks);

				try {
					dynamicCaption.setIsReCalculated(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// The margins and size are read from the model's view location and size after the rect
		// update above.
		Point P = new Point();
		P.x = dynamicCaption.getViewLocation().x;
		P.y = dynamicCaption.getViewLocation().y;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dynamicCaption.getViewSize().x, dynamicCaption.getViewSize().y);
		lp.leftMargin = P.x;
		lp.topMargin = P.y;
		return lp;
	}

	protected FrameLayout.LayoutParams getEditTextParams(boolean emptySlot) {
		FrameLayout.LayoutParams lp;
		// Content or a local edit uses the model's view rect; an empty, unedited slot uses the
		// caption rect truncated to ints.
		if (!emptySlot || dynamicCaption.isLocalEdited()) {
			lp = new FrameLayout.LayoutParams(dynamicCaption.getViewSize().x, dynamicCaption.getViewSize().y);
			lp.leftMargin = dynamicCaption.getViewLocation().x;
			lp.topMargin = dynamicCaption.getViewLocation().y;
		} else {
			lp = new FrameLayout.LayoutParams((int) dynamicCaption.getCaptionSize().x, (int) dynamicCaption.getCaptionSize().y);
			lp.leftMargin = (int) dynamicCaption.getCaptionLocation().x;
			lp.topMargin = (int) dynamicCaption.getCaptionLocation().y;
		}
		return lp;
	}



	/**
	 * Does nothing before init. Any alignment outside the three cases keeps the CENTER value.
	 */
	public void setCaptionAlign(MDBaseCaption.Align align) {
		if (mCaptionView == null) return;
		// alignment flags understood by TextTouchView
		int textAlign = 4352;
		switch (align) {
			case LEFT:
				textAlign = 257;
				break;
			case CENTER:
				textAlign = 4352;
				break;
			case RIGHT:
				textAlign = 272;
				break;
			default:
				break;
		}
		mCaptionView.setTextAlign(textAlign);
	}

	public ArrayList<WDFont> getFonts() {
		return fonts;
	}

	public void setFonts(ArrayList<WDFont> fonts) {
		// Copying means later changes to the caller's list don't affect font lookup. A null
		// argument throws from the ArrayList constructor.
		this.fonts = new ArrayList<>(fonts);
	}

	public void setCaptionColor(int color) {

		if (mCaptionView != null) {
			mCaptionView.setTextColor(color);
		}
	}

	/**
	 * font must not be null. Padding follows the same rule as in initCaption.
	 */
	public void setCaptionFont(WDFont font) {
		if (mCaptionView == null) return;
		mCaptionView.setWdFont(font);
		mCaptionView.setFontLineSpace(font.getMultiline_leading_and());
		mCaptionView.setMyLetterSpacing(font.getLetterSpacing());

		if (font.getText_padding_scale() > 0) {
			float textPadding = dynamicCaption.getCaptionRealLineHeight() * font.getText_padding_scale();
			dynamicCaption.resetDefaultPadding((int) textPadding);
		} else {
			dynamicCaption.resetDefaultPadding(Utils.dipToPixels(10));
		}
	}

	/**
	 * Font size is applied only when positive, and line breaks are kept the same in the view and
	 * the model. Refitting needs a max area: width is always refit, height only for multi-line
	 * text with params. With null params the width passed is 0.
	 */
	public void updateCaption(String txt, MDTextFontSizeCalculator.TextFontParam param) {
		if (mCaptionView != null) {
			if (param != null && param.fontSize > 0) {
				mCaptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);
			}

			if (param != null) {
				mCaptionView.setLineBreaks(param.lineBreaks);
				dynamicCaption.setLineBreaks(param.lineBreaks);
			}

			mCaptionView.setText(txt);

			if (dynamicCaption != null && dynamicCaption.getMaxArea() != null) {

				// reset text view location by rect area and text width
				resetCaptionLocationByWidth(dynamicCaption.getHorizonPadding(), param != null ? param.textTotalWidth : 0f, param != null && param.exceedsMaxTextWidth);

				// reset text view location by rect area and text height
				if (mCaptionView.isMultiLine() && param != null) {
					resetCaptionLocationByHeight(param.maxLineCount, param.exceedsMaxLineCount);
				}

				try {
					dynamicCaption.setIsReCalculated(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The bounds are the max area inset by the horizontal padding on both sides.
	 */
	private void resetCaptionLocationByWidth(float horizonPadding, float txtWidth, boolean exceedMaxTextWidth) {
		float leftBound = dynamicCaption.getMaxArea().left + horizonPadding;
		float rightBound = dynamicCaption.getMaxArea().right - horizonPadding;

		RectF rectF = dynamicCaption.getCaptionRect();
		// For multi-line slots the overflow flag is recomputed: it is set when the text fills the
		// inset width or more.
		if (captionSlot.isMultiLine()) {
			if (txtWidth >= dynamicCaption.getMaxArea().width() - 2 * horizonPadding) {
				exceedMaxTextWidth = true;
			} else {
				exceedMaxTextWidth = false;
			}
		}

		if (exceedMaxTextWidth) {    // align center
			// Overflowing text is centred in the max area. For an area from 0 to 500, padding 10
			// and text 400, xOffset is 40, so the rect runs from 50 to 450.
			float xOffset = (dynamicCaption.getMaxArea().width() - txtWidth) / 2.0f - horizonPadding;
			if (xOffset < 0) xOffset = 0;

			rightBound = rightBound - xOffset;
			float leftRect = leftBound + xOffset;
			rectF.left = leftRect;
			rectF.right = Math.min(rectF.left + txtWidth, rightBound);

			dynamicCaption.setCaptionRect(rectF, true);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCaptionView.getLayoutParams();
			lp.width = dynamicCaption.getViewSize().x;
			lp.leftMargin = dynamicCaption.getViewLocation().x;
			mCaptionView.setLayoutParams(lp);

		} else {
			// Despite its name, this is where the text would end if it kept its current left edge.
			float newLeftBound = dynamicCaption.getCaptionLocation().x + txtWidth;
			float exceedBorder = newLeftBound - rightBound;

			float startPoint = rectF.centerX();
			if (exceedBorder > 0) {  // clamp to right bound
				// If the room to the left is smaller than the overflow, the rect spans the whole
				// inset range. Otherwise its right edge is pulled in to the bound, then its left
				// edge is clamped at 0.
				if (dynamicCaption.getCaptionLocation().x - leftBound < exceedBorder) {
					rectF.left = leftBound;
					rectF.right = rightBound;
				} else {
					rectF.right = Math.min(startPoint + (txtWidth / 2.0f), rightBound);
					rectF.left = rectF.right - txtWidth;
					if (rectF.left < 0) {
						rectF.left = 0;
						rectF.right = rectF.left + txtWidth;
					}
				}
			} else {    // align center
				// Returns without changes when the rect's left edge already equals that computed
				// end.
				if (rectF.left == newLeftBound) {
					return;
				}

				// Zero width is replaced by 40px. The rect is then centred on its old centre,
				// clamped at the left bound: centre 200 and width 100 give 150 to 250.
				if (txtWidth == 0) txtWidth = 40;

				rectF.left = Math.max(startPoint - (txtWidth / 2.0f), leftBound);
				rectF.right = rectF.left + txtWidth;
			}
			dynamicCaption.setCaptionRect(rectF, true);

			// Only the width and left margin are written back; height and top margin are left to
			// resetCaptionLocationByHeight.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCaptionView.getLayoutParams();
			lp.width = dynamicCaption.getViewSize().x;
			lp.leftMargin = dynamicCaption.getViewLocation().x;
			mCaptionView.setLayoutParams(lp);
		}
	}

	/**
	 * 根据输入框的高度,以及最大限制高度、当前行数、最大允许行数，修改当前输入框的高度
	 *
	 * @param lineCount 实际输入的行数
	 */
	private void resetCaptionLocationByHeight(int lineCount, boolean exceedMaxLines) {

		float lineHeight = dynamicCaption.getCaptionRealLineHeight();
		// The total is lines times line height, plus spacing between lines, plus top and bottom
		// spacing. For line height 40, 3 lines, spacing sum 0.25, slot height 100 and top_spacing
		// 0.1, that is 120 + 20 + 20 = 160.
		float extraHeight = (mCaptionView.getFontLineSpace() + captionSlot.line_spacing) * lineHeight * (lineCount - 1);
		float topAndBottomSpace = dynamicCaption.getRealDefaultSlotHeight() * captionSlot.top_spacing * 2;
		float totalHeight = lineHeight * lineCount + extraHeight + topAndBottomSpace;

		// A positive value is how far the box would pass the max area's bottom from its current
		// top.
		float bottomBound = dynamicCaption.getCaptionLocation().y + totalHeight - dynamicCaption.getMaxArea().bottom;

		RectF rectF = dynamicCaption.getCaptionRect();
		// Leaves the rect alone when it is already tall enough and the line limit has been
		// reached.
		if (rectF.height() >= totalHeight && exceedMaxLines) {
			return;
		}

		float startPoint = rectF.centerY();

		if (bottomBound > 0) {  // align bottom
			// If the room above is smaller than the overflow, the rect fills the max area's full
			// height. Otherwise its bottom is clamped to the area bottom and it grows upward.
			if (dynamicCaption.getCaptionLocation().y - dynamicCaption.getMaxArea().top < bottomBound) {
				rectF.top = dynamicCaption.getMaxArea().top;
				rectF.bottom = dynamicCaption.getMaxArea().bottom;
			} else {
				rectF.bottom = Math.min(startPoint + (totalHeight / 2.0f), dynamicCaption.getMaxArea().bottom);
				rectF.top = rectF.bottom - totalHeight;
			}
		} else {    // align center
			// A box that fits is centred on its old centre, with its top clamped to the area top.
			rectF.top = Math.max(startPoint - (totalHeight / 2.0f), dynamicCaption.getMaxArea().top);
			rectF.bottom = rectF.top + totalHeight;
		}
		dynamicCaption.setCaptionRect(rectF, true);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCaptionView.getLayoutParams();
		lp.height = dynamicCaption.getViewSize().y;
		lp.topMargin = dynamicCaption.getViewLocation().y;
		mCaptionView.setLayoutParams(lp);
	}

	/**
	 * Move, zoom and rotate all show the max-area outline in the same way.
	 */
	private void initTouchActionListener() {
		mCaptionView.setTouchActionListener(new TextTouchView.OnTextTouchActionListener() {

			@Override
			public void onMoved() {
				animShowMaxCaptionBounds();
			}

			@Override
			public void onZoomed() {
				animShowMaxCaptionBounds();
			}

			@Override
			public void onRotated() {
				animShowMaxCaptionBounds();
			}
		});
	}


	private void animShowMaxCaptionBounds() {

		// Each call cancels a pending hide. While gestures keep coming the outline stays, and it
		// disappears 500ms after the last one. Otherwise it fades in over 100ms and then schedules
		// the hide.
		if (mCaptionWrapperView == null) return;

		if (hideTask != null) {
			removeCallbacks(hideTask);
		}

		if (mCaptionWrapperView.getVisibility() == View.VISIBLE) {
			postHideTask();
			return;
		}

		mCaptionWrapperView.setVisibility(View.VISIBLE);
		ObjectAnimator anim = ObjectAnimator.ofFloat(mCaptionWrapperView, "alpha", 0f, 1.0f);
		anim.setDuration(100);
		anim.setInterpolator(new LinearInterpolator());
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				postHideTask();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		anim.start();
	}

	/**
	 * Created once and reused so removeCallbacks can find and cancel the pending instance.
	 */
	private Runnable hideTask;

	private void postHideTask() {
		if (hideTask == null) hideTask = this::animHideMaxCaptionBounds;

		postDelayed(hideTask, 500);
	}

	/**
	 * Fades out over 100ms and ends GONE, so the next gesture takes the fade-in path again.
	 */
	private void animHideMaxCaptionBounds() {

		if (mCaptionWrapperView.getVisibility() == View.GONE) return;

		ObjectAnimator anim = ObjectAnimator.ofFloat(mCaptionWrapperView, "alpha", 1.0f, 0f);
		anim.setDuration(100);
		anim.setInterpolator(new LinearInterpolator());
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mCaptionWrapperView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		anim.start();
	}

	public void init(Context context, PCUView.ViewParams params, PCUView.ViewParams mParentViewParams, PCUView.ViewFlag mFlag) {
	}

}
