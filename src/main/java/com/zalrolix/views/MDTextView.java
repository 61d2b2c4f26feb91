/*
 * Draws one string straight onto the canvas with its own paint, font, size, colour, letter spacing
 * and bit-flag alignment, instead of using the TextView's own layout. Setters only store values,
 * and most of them call invalidate. Each onDraw copies those values into the paint. It then
 * rebuilds the drawn text, ellipsizing it when no line breaks are set, and finds a baseline from
 * the bounds of a reference string and the vertical flag. When break indices are set, each piece
 * of text is drawn on its own lower line, centred per line.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;

public class MDTextView extends AppCompatTextView {

    /**
     * Alignment values are bit flags, one horizontal and one vertical, combined with OR. The
     * default set in init is 4096 | 256 = 4352. Horizontal tests run LEFT, then CENTER, then
     * RIGHT, so the first flag set wins.
     */
    public static final int TEXT_ALIGN_LEFT = 1;
    public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 4096;
    public static final int TEXT_ALIGN_RIGHT = 1 << 4;
    public static final int TEXT_ALIGN_CENTER_VERTICAL = 1 << 8;
    public static final int TEXT_ALIGN_TOP = 1 << 16;
    public static final int TEXT_ALIGN_BOTTOM = 1 << 20;

    /**
     * Sample string measured with getTextBounds to get ascent and descent for the baseline; if it
     * is still null at draw time, it is fetched from MDTextFontSizeCalculator.
     */
    protected String refText;
    private float letterSpacing = 0;
    private WDFont wdFont;
    private float textSize;
    private TextPaint paint;
    private int contentWidth, contentHeight;
    private float breakWidth = 0;
    private String text;
    /**
     * fullText keeps the string as set, while text is what gets drawn and is rewritten from
     * fullText on every draw.
     */
    private String fullText;
    private TextUtils.TruncateAt mEllipsize;

    private int textAlign;
    private int textColor;
    private float textBaselineY, textCenterX;
    private float lineHeight;
    private float fontLineSpace; //用在多行
    /**
     * Exclusive end indices of each line, used as substring ends, so they must ascend. Text after
     * the last index becomes one extra line, and a null or empty list means one line.
     */
    protected ArrayList<Integer> lineBreaks = new ArrayList<>();
    private boolean isMultiLine = false; //是否是多行文字
    private float slotHeight;
    private RichCaptionSlot captionSlot;
    /**
     * Extra inset added beside the view padding, only for left and right alignment.
     */
    private float textSlotPadding = MDMultiBaseCaption.DEFAULT_CAPTION_PADDING; //slot padding
    /**
     * When positive, this height replaces the reference-text bounds when centring vertically.
     */
    private float textTotalHeight; // 实际文字所占的高度
    private boolean trimForMultiline = false; //控制每一行文字是否需要trim

    /**
     * When true, the measured view height is the box for vertical placement instead of top spacing
     * plus line height.
     */
    private boolean fixHeightSlot = false;

    public MDTextView(Context context) {
        super(context);
        init();
    }

    public MDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MDTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setIncludeFontPadding(false);
        paint = new TextPaint();
        paint.setAntiAlias(true);
        // CENTER alignment makes drawText treat x as the middle of the string, which is why
        // initTextCenterX returns a centre rather than a left edge.
        paint.setTextAlign(Paint.Align.CENTER);
        textAlign = (TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL);
        textColor = Color.BLACK;
        drawDebugLine = false;
    }

    private RectF debugLine = new RectF();
    private boolean drawDebugLine = false;

    public void setDrawDebugLine(boolean drawDebugLine) {
        this.drawDebugLine = drawDebugLine;
    }

    /**
     * 布局改变时更新内容区域尺寸
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // contentWidth is the width handed to TextUtils.ellipsize when the text is shortened.
        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        invalidate();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawDebugLine) {
            // The debug frame shares the text paint, so the style is put back to FILL before any
            // text is drawn.
            paint.setStyle(Paint.Style.STROKE);
            debugLine.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.drawRect(debugLine, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        initTextPaint();
        // Width of a newline in the current paint, used to shift lines that end in a newline.
        breakWidth = paint.measureText("\n");
        setTextLocation();
        if (text != null) {
            if (lineBreaks == null || lineBreaks.isEmpty()) {
                canvas.drawText(text, textCenterX, textBaselineY, paint);
            } else {
                int startIndex = 0;
                for (int i = 0; i < lineBreaks.size(); i++) {
                    int endIndex = lineBreaks.get(i);
                    if (endIndex > text.length()) {
                        //Avoid get exception lastBreak is more than text length
                        endIndex = text.length();
                    }
                    String line = text.substring(startIndex, endIndex);
                    // Trimming happens before the centre is measured, so the trimmed width sets
                    // the position.
                    if (trimForMultiline && !TextUtils.isEmpty(line)) {
                        line = line.trim();
                    }
                    textCenterX = initTextCenterX(line);
                    drawText(canvas, line, i);
                    if (i == lineBreaks.size() - 1 && endIndex < text.length()) {
                        //Draw last break line
                        line = text.substring(endIndex);
                        textCenterX = initTextCenterX(line);
                        drawText(canvas, line, i + 1);
                    }
                    startIndex = endIndex;
                }
            }
        }
        super.onDraw(canvas);
    }

    private void drawText(Canvas canvas, String breakLine, int line) {
        float drawTextY = textBaselineY
                + lineHeight * line
                + (fontLineSpace + (captionSlot != null ? captionSlot.line_spacing : 0)) * lineHeight * line;
        canvas.drawText(breakLine, textCenterX, drawTextY, paint);
    }

    /**
     * Every draw reapplies all stored style values, so setters only need to invalidate.
     */
    private void initTextPaint() {
        if (paint != null) {
            if (wdFont != null) {
                paint.setTypeface(wdFont.getTypeface());
            }
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paint.setLetterSpacing(letterSpacing);
        }
    }

    private void setTextLocation() {
        // The drawn text is ellipsized from the full text on every draw; text split by line
        // breaks is drawn unshortened.
        if (mEllipsize != null && fullText != null && (lineBreaks == null || lineBreaks.isEmpty())) {
            int availableTextWidth = contentWidth;
            CharSequence truncatedText = TextUtils.ellipsize(fullText, paint, availableTextWidth, mEllipsize);
            text = truncatedText.toString();
        } else {
            text = fullText;
        }
        if (text == null) {
            return;
        }
        float totalHeightPx;
        if (fixHeightSlot) {
            totalHeightPx = getMeasuredHeight();
        } else {
            // Example: slotHeight 100 and top_spacing 0.1 give 20, which with lineHeight 40 gives
            // a box of 60.
            float topSpacing = captionSlot != null ? slotHeight * captionSlot.top_spacing * 2 : 0;
            totalHeightPx = topSpacing + this.lineHeight;
        }
        Rect textBoundRect = new Rect();
        if (refText == null) {
            refText = MDTextFontSizeCalculator.getRefText(wdFont);
        }
        paint.getTextBounds(refText, 0, refText.length(), textBoundRect);
        // Bounds top is negative above the baseline, so its absolute value is the ascent.
        float ascentPx = Math.abs(textBoundRect.top);
        //Baseline下面
        float descentPx = Math.abs(textBoundRect.bottom);
        //y位置：要使文字在中间，否则location.y就在BaselineLine
        float drawY = ascentPx + (totalHeightPx - textBoundRect.height()) / 2;  //中
        float bottomY = totalHeightPx - descentPx - getPaddingBottom();   //下
        // Example: box 60, textTotalHeight 50, ascent 30 and no bottom padding give a centre of 35
        // and a bottom of 40. A text taller than the box gets no top gap.
        if (textTotalHeight > 0) {
            float hasPadding = (totalHeightPx - textTotalHeight) > 0 ? totalHeightPx - textTotalHeight : 0;
            drawY = hasPadding / 2 + ascentPx;  //中
            float hasPaddingBottom = totalHeightPx - getPaddingBottom() - textTotalHeight > 0 ? totalHeightPx - getPaddingBottom() - textTotalHeight + ascentPx : drawY;
            bottomY = hasPaddingBottom;
        }
        textBaselineY = drawY;
        // TOP is tested before CENTER and BOTTOM; with no vertical flag the centred drawY is kept.
        if ((textAlign & TEXT_ALIGN_TOP) > 0) {
            textBaselineY = ascentPx + getPaddingTop();
        } else if ((textAlign & TEXT_ALIGN_CENTER_VERTICAL) > 0) {
            textBaselineY = drawY;
        } else if ((textAlign & TEXT_ALIGN_BOTTOM) > 0) {
            textBaselineY = bottomY;
        }
        textCenterX = initTextCenterX(text);
    }

    /**
     * Example for left alignment: width 80, paddingLeft 10 and slot padding 5 give a centre of 40
     * + 10 + 5 = 55. With no horizontal flag, the middle of the view is used.
     */
    private float initTextCenterX(String text) {
        float textWidth = paint.measureText(text);
        float centerX = getMeasuredWidth() / 2f;
        if ((textAlign & TEXT_ALIGN_LEFT) > 0) {
            centerX = textWidth / 2 + getPaddingLeft() + textSlotPadding;
        } else if ((textAlign & TEXT_ALIGN_CENTER_HORIZONTAL) > 0) {
            centerX = getMeasuredWidth() / 2f;
            // A centred line ending in a newline moves right by half the newline width, and a
            // right-aligned one by the whole width.
            if (text.endsWith("\n")) {
                centerX = centerX + breakWidth / 2;
            }
        } else if ((textAlign & TEXT_ALIGN_RIGHT) > 0) {
            centerX = getMeasuredWidth() - textWidth / 2 - getPaddingRight() - textSlotPadding;
            if (text.endsWith("\n")) {
                centerX = centerX + breakWidth;
            }
        }
        return centerX;
    }

    public void setMyLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        invalidate();
    }

    public float getMyLetterSpacing() {
        return letterSpacing;
    }

    public RichCaptionSlot getSlot() {
        return captionSlot;
    }

    public void setSlot(RichCaptionSlot slot) {
        this.captionSlot = slot;
        // The slot is read at once, so null cannot be passed here.
        this.isMultiLine = slot.isMultiLine();
    }

    public void setText(String text) {
        // This overload sets only these fields, and the next draw derives text from fullText.
        this.text = text;
        this.fullText = text;
        invalidate();
    }

    @Override
    public String getText() {
        // Returns the unshortened string, not the ellipsized one drawn.
        return fullText;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The unit is not used; the size goes straight to Paint.setTextSize, which reads it as
        // pixels.
        this.textSize = size;
        invalidate();
    }

    @Override
    public void setTextSize(float size) {
        this.textSize = size;
        invalidate();
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    public void setTextAlign(int align) {
        this.textAlign = align;
        invalidate();
    }

    public void setTextAlign(MDBaseCaption.Align align, MDBaseCaption.VerticalAlign verticalAlign) {
        // Example: LEFT with BOTTOM gives 1 | 1048576 = 1048577. With a null horizontal value the
        // result holds only the vertical flag.
        int alignVal = 0;
        if (align != null) {
            switch (align) {
                case LEFT:
                    alignVal = TEXT_ALIGN_LEFT;
                    break;
                case CENTER:
                    alignVal = TEXT_ALIGN_CENTER_HORIZONTAL;
                    break;
                case RIGHT:
                    alignVal = TEXT_ALIGN_RIGHT;
                    break;
            }
            setTextAlign(alignVal);
        }
        if (verticalAlign != null) {
            switch (verticalAlign) {
                case TOP:
                    alignVal |= TEXT_ALIGN_TOP;
                    break;
                case CENTER:
                    alignVal |= TEXT_ALIGN_CENTER_VERTICAL;
                    break;
                case BOTTOM:
                    alignVal |= TEXT_ALIGN_BOTTOM;
                    break;
            }
        }
        textAlign = alignVal;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.mEllipsize = ellipsize;
        invalidate();
    }

    public void setMultiLine(boolean isMultiLine) {
        this.isMultiLine = isMultiLine;
    }

    public boolean isMultiLine() {
        return this.isMultiLine;
    }

    public void setLineHeight(float lineHeightPx) {
        // This only affects custom drawing, unlike the int overload, which also passes the value
        // to TextView, and it takes effect at the next draw.
        this.lineHeight = lineHeightPx;
    }

    @Override
    public void setLineHeight(int lineHeightPx) {
        super.setLineHeight(lineHeightPx);
        this.lineHeight = lineHeightPx;
    }

    public void setSlotHeight(float height) {
        this.slotHeight = height;
    }

    public void setFontLineSpace(float space) {
        this.fontLineSpace = space;
    }

    public float getFontLineSpace() {
        return fontLineSpace;
    }

    public void setLineBreaks(ArrayList<Integer> breaks) {
        // The caller's list is kept itself, so later changes to it show up on the next draw.
        this.lineBreaks = breaks;
    }

    public WDFont getWdFont() {
        return wdFont;
    }

    public void setWdFont(WDFont wdFont) {
        this.wdFont = wdFont;
        // Setting the font fills refText right away, so the lazy lookup in setTextLocation is
        // needed only when no font was ever set.
        if (wdFont != null) {
            refText = wdFont.getRefText();
        } else {
            refText = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789\u4f60";
        }
        invalidate();
    }

    public void setTextSlotPadding(float textSlotPadding) {
        this.textSlotPadding = textSlotPadding;
    }

    public float getTextTotalHeight() {
        return textTotalHeight;
    }

    public void setTextTotalHeight(float textTotalHeight) {
        this.textTotalHeight = textTotalHeight;
    }

    public boolean isTrimForMultiline() {
        return trimForMultiline;
    }

    public void setTrimForMultiline(boolean trimForMultiline) {
        this.trimForMultiline = trimForMultiline;
    }

    public boolean isFixHeightSlot() {
        return fixHeightSlot;
    }

    public void setFixHeightSlot(boolean fixHeightSlot) {
        this.fixHeightSlot = fixHeightSlot;
    }
}
