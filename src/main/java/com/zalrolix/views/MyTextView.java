/*
 * A text view that draws its own caption string with a TextPaint, inside an area inset by
 * MugView.CAPTION_OFFSET on every side. onLayout stores that inset width and height.
 * contentSizeToFit turns font metrics and the alignment into a vertical correction, contentOffset.
 * Each onDraw applies letter spacing, then setTextLocation picks the text's center x and baseline
 * y from the alignment flags, and the string is drawn at that point shifted by the inset, the left
 * offset and contentOffset. An optional border rectangle is drawn centered in the view. The nested
 * helpers cache screen metrics and convert between dp, sp and px.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;

public class MyTextView extends AppCompatTextView {
    private int viewWidth;
    private int viewHeight;

    /**
     * Alignment flags use separate bits, so one horizontal and one vertical flag are OR-ed
     * together. For example, LEFT | TOP gives 0x10001.
     */
    public static final int TEXT_ALIGN_LEFT = 0x1;
    public static final int TEXT_ALIGN_RIGHT = 0x10;
    public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 0x1000;
    public static final int TEXT_ALIGN_TOP = 0x10000;
    public static final int TEXT_ALIGN_CENTER_VERTICAL = 0x100;
    public static final int TEXT_ALIGN_BOTTOM = 0x100000;

    private String text;
    private String displayText;
    private float textSize;
    private float textCenterX;
    private float textBaselineY;
    private int textAlign;
    private int textColor;
    private Typeface typeface;
    private Paint.FontMetrics fm;

    Rect bounds = new Rect();
    private Paint paintBaseLine;
    private Paint mBorderPaint;
    private boolean isBorderValidate;
    private float contentOffset_left;
    /**
     * Vertical correction computed by contentSizeToFit; onDraw subtracts it from the baseline, so
     * positive values move the text up.
     */
    private float contentOffset;
    private TextUtils.TruncateAt mEllipsize;

    private TextPaint paint;
    private Context context;

    private MugCaption.Font font;
    private CaptionSlot captionSlot;

    public MyTextView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    private void init() {
        setIncludeFontPadding(false);
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // Paint alignment is CENTER, so every x computed for drawing is the horizontal middle of
        // the string, not its left edge.
        textAlign = TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL;
        textColor = 0xFF000000;
        paintBaseLine = new Paint();
        paintBaseLine.setAntiAlias(true);
        paintBaseLine.setColor(0xFFFF0000);

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(0xFFEB2223);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The inset is applied on both sides. For example, a 200 px wide view with an offset of 10
        // gives viewWidth 180. The drawing code works in this inner box and adds the offset back
        // when drawing.
        viewWidth = (int) ((getWidth()) - MugView.CAPTION_OFFSET * 2);
        viewHeight = (int) ((getHeight()) - MugView.CAPTION_OFFSET * 2);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            // Letter spacing and font settings are reapplied on every draw, so the width measured
            // in setTextLocation matches what is drawn.
            initPaintTextSpacing();
            setTextLocation();
            float x = textCenterX + MugView.CAPTION_OFFSET + contentOffset_left;
            // Subtracting contentOffset lets contentSizeToFit raise or lower the text without
            // changing the alignment math.
            float y = textBaselineY - contentOffset + MugView.CAPTION_OFFSET;
            canvas.drawText(displayText, x, y, paint);
        }

        if (isBorderValidate) {
            // Draw a border frame centered in the view around the text
            int viewH = this.getHeight();
            int viewW = this.getWidth();
            int borderW;
            int borderH;
            int left;
            int top;
            // With no text, a placeholder box a quarter of the view wide and half of it tall is
            // drawn, so an empty caption still shows where it sits.
            if (TextUtils.isEmpty(text)) {
                borderW = ((viewW) / 4);
                borderH = ((viewH) / 2);
            } else {
                // The measured text rectangle is written into the shared bounds field, which is
                // overwritten just below with the border coordinates.
                paint.getTextBounds(displayText, 0, displayText.length(), bounds);
                borderW = (int) (bounds.width() + MugView.CAPTION_OFFSET);
                borderH = (int) (bounds.height() + MugView.CAPTION_OFFSET);

            }
            // For example, a 200x100 view with text bounds of 80x20 and an offset of 10 gives a
            // 90x30 border at left 55, top 35.
            left = (viewW - borderW) / 2;
            top = (viewH - borderH) / 2;

            bounds.left = left;
            bounds.top = top;
            bounds.right = bounds.left + borderW;
            bounds.bottom = bounds.top + borderH;

            canvas.drawRect(bounds, mBorderPaint);

        }
        super.onDraw(canvas);
    }

    public void setBorderColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // callers must pass a valid color string; null or empty keeps the current color.
        int value = Color.parseColor(color);
        mBorderPaint.setColor(value);
        invalidate();
    }

    private void setTextLocation() {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        fm = paint.getFontMetrics();

        displayText = text;
        if (this.mEllipsize != null) {
            // The ellipsize limit is the inner width less the left offset, because the left offset
            // shifts the drawn text right by that amount.
            int maxLen = (int) (viewWidth - contentOffset_left);
            // The shortened string is only drawn; the stored text stays whole, so a later wider
            // layout shows the full text again.
            displayText = TextUtils.ellipsize(text, paint, maxLen, this.mEllipsize).toString();
        }

        float textWidth = paint.measureText(displayText);
        // Centers the glyph box between ascent and descent. For example, viewHeight 100, ascent
        // -30, descent 10 gives 50 - 10 + 20 = 60, so the glyphs span 30 to 70 around the middle.
        float vCenter = (viewHeight / 2.0f) - fm.descent + (fm.descent - fm.ascent) / 2;
        // Ascent is negative, so a baseline at -ascent puts the top of the tallest glyph on the
        // inner top edge.
        float baseline_top = -fm.ascent;
        float baseline_bottom = viewHeight - fm.bottom;

        // Only the nine exact one-horizontal, one-vertical combinations match. Any other value
        // leaves the previous position, which is 0 before the first match.
        switch (textAlign) {
            case TEXT_ALIGN_LEFT | TEXT_ALIGN_TOP:
                // Half the width as center puts the left edge of the string at the inner left
                // edge.
                textCenterX = textWidth / 2;
                textBaselineY = baseline_top;
                break;
            case TEXT_ALIGN_LEFT | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = textWidth / 2;
                textBaselineY = vCenter;
                break;
            case TEXT_ALIGN_LEFT | TEXT_ALIGN_BOTTOM:
                textCenterX = textWidth / 2;
                textBaselineY = baseline_bottom;
                break;
            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_TOP:
                textCenterX = viewWidth - textWidth / 2;
                textBaselineY = baseline_top;
                break;
            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = viewWidth - textWidth / 2;
                textBaselineY = vCenter;
                break;
            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_BOTTOM:
                textCenterX = viewWidth - textWidth / 2;
                textBaselineY = baseline_bottom;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_TOP:
                textCenterX = viewWidth / 2.0f;
                textBaselineY = baseline_top;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = viewWidth / 2.0f;
                textBaselineY = vCenter;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_BOTTOM:
                textCenterX = viewWidth / 2.0f;
                textBaselineY = baseline_bottom;
                break;
        }


    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * A String argument picks this overload over TextView.setText(CharSequence), so the value is
     * stored for this view's own drawing.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The size is stored as given, whatever the unit; setTextLocation applies it directly to
        // the paint as pixels.
        textSize = size;
        super.setTextSize(unit, size);
        invalidate();
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    @Override
    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        invalidate();
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt truncatAt) {
        mEllipsize = truncatAt;
        invalidate();
    }

    public void setBorderValidate(boolean isValidate) {
        isBorderValidate = isValidate;
        invalidate();
    }

    public boolean isBorderValidate() {
        return isBorderValidate;
    }

    public MugCaption.Font getFont() {
        return font;
    }

    public void setFont(MugCaption.Font font) {
        this.font = font;
    }

    public CaptionSlot getSlot() {
        return captionSlot;

    }

    public void setSlot(CaptionSlot slot) {
        this.captionSlot = slot;
    }

    /**
     * Paint letter spacing is in ems. Without a slot, the paint keeps whatever spacing it last
     * had.
     */
    private void initPaintTextSpacing() {
        if (paint != null) {
            if (captionSlot != null) {
                paint.setLetterSpacing(captionSlot.textspacing);
            }
        }
    }

    public void setTextOffset_Left(int offset) {
        contentOffset_left = (float) offset;
    }

    public void setTopOffset(float topOffset) {
    }

    /**
     * Relies on viewHeight from the latest onLayout, so it should run after layout; before the
     * first layout viewHeight is 0. The font parameter hides the field of the same name, and only
     * the parameter is used here.
     */
    public void contentSizeToFit(float multiplier, MugCaption.Font font, boolean isAdaptable) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        initPaintTextSpacing();
        fm = paint.getFontMetrics();

        // Height from ascent to descent. For example, ascent -30 and descent 10 give 40.
        float text_Height = fm.descent - fm.ascent;

        if ((viewHeight - text_Height) < 0) {
            contentOffset = 0;
        }

        float fontHeightOffset = Math.max((viewHeight - text_Height), 0);

        float textOffset = 0.0f;
        if ((textAlign & TEXT_ALIGN_TOP) > 0) {
            if (font != null) {
                // For Playfair fonts the multiplier is scaled by 1.08. For example, 0.9 becomes
                // 0.972, giving an offset of (1 - 0.972) × 40 = 1.12.
                multiplier = (font == MugCaption.Font.Playfair) || (font == MugCaption.Font.PlayfairBold)
                        ? multiplier * 1.08f
                        : multiplier;
            }
            textOffset = ((1 - multiplier) * text_Height);

            // An all-lowercase string with AlegreyaSans cuts the multiplier to three quarters. For
            // example, 0.9 becomes 0.675; the next step then gives (0.325 × 40) / 2 = 6.5.
            if ((!TextUtils.isEmpty(text)) && (text.toLowerCase().equals(text))) {
                if ((font != null) && (font == MugCaption.Font.AlegreyaSans)) {
                    multiplier = (float) (multiplier * 0.75);
                }
            }
            // For these two fonts the offset is recomputed and halved, replacing the value from
            // the line above and picking up the lowercase adjustment.
            if ((font != null) && ((font == MugCaption.Font.AlegreyaSans) || (font == MugCaption.Font.Hind))) {
                textOffset = ((1 - multiplier) * text_Height / 2);
            }
            contentOffset = textOffset;
        } else {
            // Without the top flag the correction is minus half the spare height. For example,
            // viewHeight 100 and text height 40 give -30, which moves the drawn baseline down 30
            // px.
            contentOffset = 0.0f - fontHeightOffset / 2;
        }
        if (isAdaptable) {
            // Adaptable captions are raised one more pixel.
            contentOffset = contentOffset + 1;
        }

        if (this.captionSlot != null && Float.compare(0.0f, captionSlot.texttopoffset) != 0) {
            // The slot's top offset is a fraction of the text height. For example, 0.1 with height
            // 40 lowers the text by 4 px.
            float topOffset = text_Height * captionSlot.texttopoffset;
            contentOffset -= topOffset;
        }

        invalidate();


    }

    public static class DisplayParams {

        public static final int SCREEN_ORIENTATION_VERTICAL = 1;
        public static final int SCREEN_ORIENTATION_HORIZONTAL = 2;

        public int screenWidth;
        public int screenHeight;
        public int densityDpi;
        public float scale;
        public float fontScale;
        public int screenOrientation;
        /**
         * One cached instance shared by every caller. The context passed on later calls is ignored
         * until getNewInstance rebuilds it.
         */
        private static DisplayParams singleInstance;

        private DisplayParams(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            densityDpi = dm.densityDpi;
            scale = dm.density;
            fontScale = dm.scaledDensity;

            // A square screen counts as horizontal, since only a strictly greater height gives
            // vertical.
            screenOrientation = (screenHeight > screenWidth) ? SCREEN_ORIENTATION_VERTICAL
                    : SCREEN_ORIENTATION_HORIZONTAL;
        }

        public static DisplayParams getNewInstance(Context context) {
            if (singleInstance != null) {
                // Clearing the cache forces getInstance to read the display metrics again, for
                // example after a rotation.
                singleInstance = null;
            }

            return getInstance(context);
        }

        public static DisplayParams getInstance(Context context) {
            if (singleInstance == null) {
                singleInstance = new DisplayParams(context);
            }

            return singleInstance;
        }
    }


    public static class DisplayUtil {

        /**
         * 根据手机的分辨率从dp 的单位 转成为px(像素)
         */
        public static int dip2px(float dpValue, float scale) {
            // Adding 0.5 before truncation rounds positive results to the nearest pixel. For
            // example, 3 dp at scale 1.5 gives 4.5 + 0.5 = 5.
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * 根据手机的分辨率从px(像素)的单位 转成为dp
         */
        public static int px2dip(float pxValue, float scale) {
            return (int) (pxValue / scale + 0.5f);
        }

        /**
         * 根据手机的分辨率从sp(字体缩放像素)的单位 转成为px(像素)
         */
        public static int sp2px(float spValue, float fontScale) {
            return (int) (spValue * fontScale + 0.5f);
        }

        /**
         * 根据手机的分辨率从px(像素)的单位 转成为sp(字体缩放像素)
         */
        public static int px2sp(float pxValue, float fontScale) {
            return (int) (pxValue / fontScale + 0.5f);
        }

    }
}
