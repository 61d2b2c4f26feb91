/*
 * Draws one string itself with a center-aligned TextPaint, inside a content box inset by
 * captionOffset on every side. onLayout sizes the box. Each onDraw applies letter spacing, lets
 * setTextLocation derive the text's center x and baseline y from the TEXT_ALIGN_* flags and font
 * metrics, then draws at that point shifted by captionOffset, contentOffset_left and
 * contentOffset. contentSizeToFit computes contentOffset from font metrics, font name and
 * top-offset factors, using the box height from the last layout. Most setters store a value and
 * invalidate; setCaptionOffset, setTextOffset_Left and setTracking only store it, so the change
 * shows at the next layout or draw.
 */
package com.zalrolix.wrenda.tools;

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
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDFont;

public class MyTextView extends AppCompatTextView {
    /**
     * Flags combine one vertical bit (TOP, CENTER_VERTICAL, BOTTOM) ORed with one horizontal bit
     * (LEFT, CENTER_HORIZONTAL, RIGHT); setTextLocation handles only those nine pairs, and any
     * other value leaves the previous center and baseline in place.
     */
    public static final int TEXT_ALIGN_CENTER_VERTICAL = 256;
    public static final int TEXT_ALIGN_LEFT = 1;
    public static final int TEXT_ALIGN_RIGHT = 16;
    public static final int TEXT_ALIGN_BOTTOM = 1048576;
    public static final int TEXT_ALIGN_TOP = 65536;
    public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 4096;

    private float captionOffset;
    private TextUtils.TruncateAt mEllipsize;
    private Paint.FontMetrics fm;

    private int contentWidth;
    private int contentHeight;

    private Typeface typeface;
    private float textSize;
    private int textColor;
    private int textAlign;        // combination of TEXT_ALIGN_* flags
    private String text;
    private String displayText;
    private TextPaint paint;
    private Paint paintBaseLine;
    private Context context;
    private float textCenterX;   // text Center x in content layer : Absolute
    private float textBaselineY; // text baseline y in content layer : Absolute
    private float contentOffset_left;    // text Border offset in content layer : Relative
    /**
     * Subtracted from the baseline in onDraw, so a positive value raises the text; only
     * contentSizeToFit sets it, and it is zero until then.
     */
    private float contentOffset;  // text Border offset in caption : Relative
    private float tracking = 0;
    private WDCaptionSlot captionSlot;

    public MyTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MyTextView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.context = mContext;
        init();
    }

    private void init() {
        setIncludeFontPadding(false);
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        textAlign = TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_CENTER_HORIZONTAL;
        textColor = Color.BLACK;

        paintBaseLine = new Paint();
        paintBaseLine.setAntiAlias(true);
        paintBaseLine.setColor(Color.RED);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each axis loses captionOffset on both sides and the cast drops fractions: width 200 with
        // offset 10.5 gives contentWidth 179.
        contentWidth = (int) (getWidth() - captionOffset * 2);
        contentHeight = (int) (getHeight() - (captionOffset * 2));
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaintTextSpacing();
        setTextLocation();

        Log.d("test font", "textBaselineY = " + textBaselineY + " CAPTION_OFFSET = " + captionOffset + " contentOffset = " + contentOffset);

        // Because the paint aligns CENTER, x is the text's center, not its left edge. text must be
        // a non-null string before the first draw, since displayText is copied from it.
        canvas.drawText(displayText, textCenterX + captionOffset + contentOffset_left, textBaselineY - contentOffset + captionOffset, paint);
        super.onDraw(canvas);
    }

    public void setCaptionOffset(float offset) {
        captionOffset = offset;
    }

    public void setTopOffset(float offset) {
    }

    private void initPaintTextSpacing() {
        if (paint != null) {
            paint.setLetterSpacing(tracking);
        }
    }

    private void setTextLocation() {
        // Computes the text's horizontal center and baseline inside the content area from textAlign.
            paint.setTypeface(typeface);
            // Typeface, size and color are reapplied on every draw, so values set directly on the
            // paint from getMyPaint do not last; the size is used as pixels whatever unit
            // setTextSize received.
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            fm = paint.getFontMetrics();

            // The shortened string is kept apart from the stored text, so getText returns the full
            // string. The available width excludes the left offset.
            displayText = text;
            if (mEllipsize != null) {
                displayText = TextUtils.ellipsize(text, paint, (int) (contentWidth - contentOffset_left), mEllipsize).toString();
            }

            float length = paint.measureText(displayText);
            switch (textAlign) {

                // Left and right offset the center by half the measured width to keep the text
                // inside the box: box 180 and text 60 give center 30 for left and 150 for right.
                case TEXT_ALIGN_TOP | TEXT_ALIGN_LEFT:
                    textCenterX = length / 2;
                    // Top alignment puts the baseline at -ascent so the ascent line meets the box
                    // top: ascent -30 gives baseline 30.
                    textBaselineY = -fm.ascent;
                    break;
                case TEXT_ALIGN_TOP | TEXT_ALIGN_RIGHT:
                    textCenterX = contentWidth - length / 2;
                    textBaselineY = -fm.ascent;
                    break;
                case TEXT_ALIGN_TOP | TEXT_ALIGN_CENTER_HORIZONTAL:
                    textCenterX = contentWidth / 2f;
                    textBaselineY = -fm.ascent;
                    break;

                case TEXT_ALIGN_BOTTOM | TEXT_ALIGN_LEFT:
                    textCenterX = length / 2;
                    // Bottom alignment places the font's lowest extent on the lower edge: height
                    // 100 and bottom 8 give baseline 92.
                    textBaselineY = contentHeight - fm.bottom;
                    break;
                case TEXT_ALIGN_BOTTOM | TEXT_ALIGN_RIGHT:
                    textCenterX = contentWidth - length / 2;
                    textBaselineY = contentHeight - fm.bottom;
                    break;
                case TEXT_ALIGN_BOTTOM | TEXT_ALIGN_CENTER_HORIZONTAL:
                    textCenterX = contentWidth / 2f;
                    textBaselineY = contentHeight - fm.bottom;
                    break;

                case TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_LEFT:
                    textCenterX = length / 2;
                    // Centers the font's full top-to-bottom box: height 100, top -40 and bottom 10
                    // leave 50 spare, half is 25, so the baseline lands at 40 + 25 = 65.
                    textBaselineY = -fm.top + (contentHeight - (fm.bottom - fm.top)) / 2f;
                    break;
                case TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_RIGHT:
                    textCenterX = contentWidth - length / 2;
                    textBaselineY = -fm.top + (contentHeight - (fm.bottom - fm.top)) / 2f;
                    break;
                case TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_CENTER_HORIZONTAL:
                    textCenterX = contentWidth / 2f;
                    textBaselineY = -fm.top + (contentHeight - (fm.bottom - fm.top)) / 2f;
                    break;
            }
        }

        public void setText (String value){
            text = value;
            invalidate();
        }

        public String getText () {
            return text;
        }

        /**
         * Stores the raw size whatever the unit and also passes both to the base class; the
         * one-argument form below only stores it, leaving the base TextView size unchanged.
         */
        public void setTextSize ( int unit, float size){
            textSize = size;
            super.setTextSize(unit, size);
            invalidate();
        }

        public void setTextSize ( float size){
            textSize = size;
            invalidate();
        }

        public float getTextSize () {
            return textSize;
        }

        public void setTextAlign ( int align){
            textAlign = align;
            invalidate();
        }

        public void setTextColor ( int color){
            textColor = color;
            invalidate();
        }

        public void setTypeface (Typeface tf){
            typeface = tf;
            invalidate();
        }

        public void setEllipsize (TextUtils.TruncateAt ellipsize){
            mEllipsize = ellipsize;
            invalidate();
        }

        public void setTextOffset_Left ( int value){
            contentOffset_left = value;
        }

        public void setTracking ( float value){
            tracking = value;
        }

        /**
         * Must run after layout because it reads contentHeight. mFontList and its export name must
         * be non-null whenever textAlign has the TOP bit, since only that branch reads them.
         */
        public void contentSizeToFit ( float ratio, WDFont mFontList, boolean extraOffset){
            paint.setTypeface(typeface);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            initPaintTextSpacing();
            fm = paint.getFontMetrics();


            float fontMetricsheight = fm.descent - fm.ascent;
            float lengthdiff = contentHeight - fontMetricsheight;
            // Text shorter than the box gives a negative offset of half the spare height: box 100,
            // ascent -30, descent 10 give height 40, spare 60, offset -30, which onDraw turns into
            // a shift of 30 down. This value survives only when neither TOP nor CENTER_VERTICAL is
            // set, as those branches replace it.
            contentOffset = -lengthdiff / 2;
            if (lengthdiff < 0) {
                contentOffset = 0;
                lengthdiff = 0;
            }

            if ((textAlign & TEXT_ALIGN_TOP) > 0) {
                if (mFontList.getFont_export_name().equalsIgnoreCase("Playfair") || mFontList.getFont_export_name().equalsIgnoreCase("Playfair Bold")) {
                    ratio *= 1.08f;
                }
                // The offset grows as ratio falls below 1: ratio 0.8 and height 40 give 8, but the
                // Playfair scaling above runs first, turning 0.8 into 0.864 and the offset into
                // about 5.4.
                contentOffset = (1 - ratio) * fontMetricsheight;
                if (!TextUtils.isEmpty(this.text) && this.text.toLowerCase().equals(this.text) && mFontList.getFont_export_name().equalsIgnoreCase("Alegreya Sans")) {
                    // This lowered ratio only matters in the halved formula just below, since the
                    // offset above is already computed.
                    ratio *= 0.75;
                }
                if (mFontList.getFont_export_name().equalsIgnoreCase("Alegreya Sans") || mFontList.getFont_export_name().equalsIgnoreCase("Hind")) {
                    // Lowercase Alegreya Sans at ratio 0.8 becomes 0.6 here, giving 0.4 * 40 / 2 =
                    // 8.
                    contentOffset = (1 - ratio) * fontMetricsheight / 2;
                }
            }

            if (extraOffset) {
                // Added before the top-offset factor, and discarded again for CENTER_VERTICAL.
                contentOffset += 1;
            }

            if ((textAlign & TEXT_ALIGN_TOP) > 0) {
                // A nonzero slot factor wins over the font's; either is scaled by textSize, so
                // size 50 and factor 0.1 add 5.
                if (captionSlot != null && Float.compare(captionSlot.texttopoffset, 0f) != 0) {
                    contentOffset += textSize * captionSlot.texttopoffset;
                } else if (Float.compare(mFontList.getTexttopoffset(), 0f) != 0) {
                    contentOffset += textSize * mFontList.getTexttopoffset();
                }
            } else if ((textAlign & TEXT_ALIGN_CENTER_VERTICAL) > 0) {
                contentOffset = 0;
            }

            invalidate();
        }

        public TextPaint getMyPaint () {
            return paint;
        }

        public WDCaptionSlot getCaptionSlot () {
            return captionSlot;
        }

        public void setCaptionSlot (WDCaptionSlot mSlot){
            captionSlot = mSlot;
        }
    }
