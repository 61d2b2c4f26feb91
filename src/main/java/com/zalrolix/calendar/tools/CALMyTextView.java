/*
 * Draws one line of text on the canvas with its own TextPaint, inside a frame inset by
 * captionOffset on every side. The setters only store values in fields and invalidate. onLayout
 * derives the content size, and onDraw applies letter spacing, computes the ellipsized text and
 * its position, then draws. contentSizeToFit reads contentHeight, so it gives a useful result only
 * after layout; it derives the vertical shift contentOffset that onDraw subtracts from the
 * baseline.
 */
package com.zalrolix.calendar.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

public class CALMyTextView extends AppCompatTextView {
	/**
	 * The flags are separate bits. setTextLocation matches only exact pairs of one horizontal and
	 * one vertical flag, for example LEFT|TOP = 0x0010001. Any other value, such as a single flag,
	 * matches no case and keeps the previous position.
	 */
	public static final int TEXT_ALIGN_LEFT = 							0x0000001;
	public static final int TEXT_ALIGN_RIGHT = 							0x0000010;
	public static final int TEXT_ALIGN_CENTER_VERTICAL = 				0x0000100;
	public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 			0x0001000;
	public static final int TEXT_ALIGN_TOP = 							0x0010000;
	public static final int TEXT_ALIGN_BOTTOM = 						0x0100000;
	/**
	 * Both positions are in content coordinates; onDraw adds captionOffset to each when drawing.
	 */
	private float textBaselineY;
	private float textCenterX;
	/**
	 * Passed to Paint.setLetterSpacing, so it is measured in ems.
	 */
	private float tracking = 0;


	private int contentWidth;
	private int contentHeight;

	/**
	 * Set only by contentSizeToFit; a positive value moves the text up.
	 */
	private float contentOffset = 0;
	/**
	 * Added to the drawn x and subtracted from the width that ellipsizing may use.
	 */
	private float contentOffset_left = 0;
	private float textSize;
	private Context context;
	private int textAlign;
	private String text;
	private String displayText;
	private int textColor;
	private TextPaint paint;
	private Paint paintBaseLine;
	private Typeface typeface;
	private Paint.FontMetrics fm;
	private float captionOffset;//画框的偏移
	private TextUtils.TruncateAt mEllipsize;
	private CALCaptionSlot captionSlot;


	public CALMyTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CALMyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setIncludeFontPadding(false);
		paint = new TextPaint();
		paint.setAntiAlias(true);
		// With center alignment, the x passed to drawText is the middle of the text, which is why
		// every case computes textCenterX.
		paint.setTextAlign(Paint.Align.CENTER);
		textAlign = TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL;
		textColor = Color.BLACK;
		paintBaseLine = new Paint();
		paintBaseLine.setAntiAlias(true);
		paintBaseLine.setColor(Color.RED);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// With a width of 200 and a captionOffset of 10, contentWidth is 180.
		contentWidth = (int) (getWidth() - captionOffset * 2);
		contentHeight = (int) (getHeight() - captionOffset * 2);
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Spacing is applied first because measureText in setTextLocation depends on it.
		initPaintTextSpacing();
		setTextLocation();
		Log.d("test font", "textBaselineY = " + textBaselineY+" CAPTION_OFFSET = "+captionOffset+" contentOffset = "+contentOffset);
		// With textCenterX 90, captionOffset 10 and a left offset of 5, the text is centered at x
		// = 105.
		canvas.drawText(displayText, textCenterX + captionOffset + contentOffset_left, textBaselineY - contentOffset + captionOffset,paint);

		super.onDraw(canvas);
	}

	/**
	 * The content size is not recomputed until the next onLayout.
	 */
	public void setCaptionOffset(float captionOffset) {
		this.captionOffset = captionOffset;
	}

	private void initPaintTextSpacing(){
		if (paint != null) {
			paint.setLetterSpacing(tracking);
		}
	}

	// Computes the text's center x and baseline y from the current alignment.
	private void setTextLocation() {
		// The setters only store fields, so the paint is brought up to date on every draw.
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		fm = paint.getFontMetrics();
		//省略号
		displayText = text;
		if(mEllipsize!=null){
			// With contentWidth 180 and a left offset of 20, the text is cut to 160 px.
			int availableTextWidth=(int)(contentWidth-contentOffset_left);
			// The ellipsized string is kept apart from the stored text, so getText still returns
			// the full value.
			displayText = TextUtils.ellipsize(text,paint,availableTextWidth,mEllipsize).toString();
		}
		// The width is measured after ellipsizing, so right and left placement use the width that
		// is actually shown.
		float textWidth = (paint.measureText(displayText));
		switch (textAlign) {
		case TEXT_ALIGN_LEFT | TEXT_ALIGN_TOP:
			// Half the width puts the left edge at 0. For right alignment, contentWidth - w/2 with
			// w 60 and contentWidth 180 gives 150, so the right edge lands at 180.
			textCenterX = (textWidth / 2);
			textBaselineY = -fm.ascent;
			break;
		case TEXT_ALIGN_RIGHT | TEXT_ALIGN_TOP:
			textCenterX = (contentWidth - textWidth / 2);
			textBaselineY = -fm.ascent;
			break;
		case TEXT_ALIGN_LEFT | TEXT_ALIGN_BOTTOM:
			textCenterX = (textWidth / 2);
			// Subtracting fm.bottom keeps descenders inside the content height.
			textBaselineY = contentHeight - fm.bottom;
			break;
		case TEXT_ALIGN_RIGHT | TEXT_ALIGN_BOTTOM:
			textCenterX = (contentWidth - textWidth / 2);
			textBaselineY = contentHeight - fm.bottom;
			break;
		case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_TOP:
			textCenterX = contentWidth / 2.0f;
			textBaselineY = -fm.ascent;
			break;
		case TEXT_ALIGN_LEFT | TEXT_ALIGN_CENTER_VERTICAL:
			textCenterX = (textWidth / 2);
			// With top -40, bottom 10 and height 100, the baseline is 40 + (100 - 50) / 2 = 65,
			// which centers the full line box.
			textBaselineY = (-fm.top + (contentHeight - (fm.bottom - fm.top)) / 2);
			break;
		case TEXT_ALIGN_RIGHT | TEXT_ALIGN_CENTER_VERTICAL:
			textCenterX = (contentWidth - textWidth / 2);
			textBaselineY = (-fm.top + (contentHeight - (fm.bottom - fm.top)) / 2);
			break;
		case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL:
			textCenterX = contentWidth / 2.0f;
			textBaselineY = (-fm.top + (contentHeight - (fm.bottom - fm.top)) / 2);
			break;
		case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_BOTTOM:
			textCenterX = contentWidth / 2.0f;
			textBaselineY = contentHeight - fm.bottom;
			break;
		}
	}

	/**
	 * Overloads TextView.setText with a String and never passes the text to the superclass.
	 */
	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setTextSize(int unit, float textSize) {
		this.textSize = textSize;
		super.setTextSize(unit, textSize);
		invalidate();
	}

	@Override
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}

	@Override
	public float getTextSize() {
		return textSize;
	}

	public void setTextAlign(int textAlign) {
		this.textAlign = textAlign;
		invalidate();
	}

	@Override
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	@Override
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		invalidate();
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt ellipsize){
		this.mEllipsize=ellipsize;
		invalidate();
	}

	/**
	 * Neither this setter nor setTracking invalidates, so the change appears on the next draw.
	 */
	public void setTextOffset_Left(int textOffset_Left) {
		this.contentOffset_left = textOffset_Left;
	}

	public void setTracking(float tracking) {
		this.tracking = tracking;
	}

	/**
	 * Computes contentOffset from the line height (descent - ascent), which must come after the
	 * typeface, size and spacing are set on the paint.
	 */
	public void contentSizeToFit(float lineSpaceRatio, WDFont font, boolean isPreview) {
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		initPaintTextSpacing();
		fm = paint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		float freeSpace = contentHeight - textHeight;

		if (freeSpace < 0) {
			contentOffset = 0;
		}
		// Negative free space is clamped, so text taller than the box gets no centering shift.
		freeSpace = (freeSpace < 0 ? 0: freeSpace);

		if ((textAlign & TEXT_ALIGN_TOP) > 0) {
			//调整“Playfair/Playfair Bold”间距
			if(font.getFont_export_name().equalsIgnoreCase("Playfair") ||
					font.getFont_export_name().equalsIgnoreCase("Playfair Bold")){
				lineSpaceRatio *= 1.08f;
			}
			// With a ratio of 0.8 and a text height of 50, the offset is 10.
			contentOffset = (1 - lineSpaceRatio) * textHeight;

			//微调小写字母的对齐
			float tweakLowerCaseRatio = lineSpaceRatio;
			//伪代码：if（当前字符串全是小写字母），且 字体为Alegreya Sans 则：
			if (!TextUtils.isEmpty(text)
					&& text.toLowerCase().equals(text)
					&& font.getFont_export_name().equalsIgnoreCase("Alegreya Sans")) {
				//微调的关键位置
				tweakLowerCaseRatio *= 0.75;
			}

			//字体为Alegreya Sans或Hind 则：采用居中以外的偏移量
			if (font.getFont_export_name().equalsIgnoreCase("Alegreya Sans")
					|| font.getFont_export_name().equalsIgnoreCase("Hind")) {
				// For lower-case Alegreya Sans, the ratio 0.8 becomes 0.6, giving (50 × 0.4) / 2 =
				// 10.
				contentOffset = (textHeight * (1 - tweakLowerCaseRatio)) / 2;
			}

		} else {
			// With height 100 and text height 50, the offset is -25, which moves the baseline down
			// 25.
			contentOffset = -freeSpace / 2;
		}

		if(isPreview){
			contentOffset++;
		}

		if ((textAlign & TEXT_ALIGN_TOP) > 0) {
			//用固定的偏移量
			if(captionSlot != null && Float.compare(captionSlot.texttopoffset, 0.0f) != 0){
				contentOffset += textSize * captionSlot.texttopoffset;
			}else if (Float.compare(font.getTexttopoffset(), 0.0f) != 0) {
				contentOffset += textSize * font.getTexttopoffset();
			}
		} else if ((textAlign & TEXT_ALIGN_CENTER_VERTICAL) > 0) {
			// Center-vertical discards every shift, including the preview increment, so only
			// setTextLocation's centering applies.
			contentOffset = 0;
		}
		invalidate();
	}

	/**
	 * Returns the live paint. Its typeface, size, color and spacing are reset on the next draw or
	 * fit.
	 */
	public TextPaint getMyPaint() {
		return paint;
	}

	public void setTopOffset(float topOffset) {
	}

	public CALCaptionSlot getCaptionSlot() {
		return captionSlot;
	}

	public void setCaptionSlot(CALCaptionSlot captionSlot) {
		this.captionSlot = captionSlot;
	}

}
