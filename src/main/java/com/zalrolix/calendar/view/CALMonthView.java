/*
 * Builds and positions the children of one calendar month area from a JSON array of elements.
 * refreshContent parses each entry into a caption or line model, gives the list to the page, and
 * creates one unattached view per caption or line element. refreshLayout later turns each
 * element's fractional coordinates into pixels of this view's measured size, sizes caption text
 * with a font-size calculator, and attaches or updates the views. The element and view lists are
 * shared by both methods and matched by index, so refreshContent must run before refreshLayout,
 * which onSizeChanged schedules after each size change.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALFontManagerForMonth;
import com.zalrolix.calendar.mode.CALMonthCaption;
import com.zalrolix.calendar.mode.CALMonthCaptionSlot;
import com.zalrolix.calendar.mode.CALMonthLine;
import com.zalrolix.calendar.mode.CALMonthLineSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.ICALMonthElement;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.views.MDTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALMonthView extends FrameLayout {

    private static final String TAG = "CALMonthViewV3";
    private static final String KEY_type = "type";

    private CALPage page;
    private Paint paint;
    private String refText;

    /**
     * Last array parsed while a page was set; refreshContent compares new input against it to skip
     * rebuilding.
     */
    private JSONArray elementsJsonArray = null;
    /**
     * Parsed elements and the views built for them are kept in the same order, so refreshLayout
     * pairs elements.get(i) with views.get(i).
     */
    private List<ICALMonthElement> elements = new ArrayList<>();
    private List<View> views = new ArrayList<>();

    public CALMonthView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CALMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CALMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ViewGroups skip onDraw by default; clearing this flag lets onDraw run.
        setWillNotDraw(false);
    }

    public void setCALPage(CALPage p) {
        this.page = p;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Rebuilds the elements and their views from JSON, but does not attach the views. Without a
     * page the element list is not rebuilt and the array is not kept, so a later call with a page
     * builds it.
     */
    public void refreshContent(JSONArray json_elements) {
        // Skips all work when the array equals the one already kept, including when both are null.
        if (Objects.equals(this.elementsJsonArray, json_elements)) {
            return;
        }

        if (page != null) {
            this.elementsJsonArray = json_elements;
            // Clearing both lists and detaching every child before parsing keeps elements and
            // views paired by index; a null or empty array leaves the view with no elements and no
            // children.
            this.elements.clear();
            this.views.clear();
            removeAllViews();
            if (elementsJsonArray == null || elementsJsonArray.length() <= 0)
                return;
            for (int i = 0; i < elementsJsonArray.length(); i++) {
                JSONObject ele = elementsJsonArray.optJSONObject(i);
                // An entry whose type is neither caption nor line is skipped, so it gets no model
                // and no view, which keeps the later loop's view count equal to the element count.
                ICALMonthElement.Type type = ICALMonthElement.Type.fromString(ele.optString(KEY_type));
                if (type == ICALMonthElement.Type.Caption) {
                    // text
                    CALMonthCaptionSlot monthCaptionSlot = CALMonthCaptionSlot.fromJson(ele);
                    CALMonthCaption monthCaption = new CALMonthCaption(monthCaptionSlot);
                    elements.add(monthCaption);
                } else if (type == ICALMonthElement.Type.Line) {
                    // line
                    CALMonthLineSlot monthLineSlot = CALMonthLineSlot.fromJson(ele);
                    CALMonthLine monthLine = new CALMonthLine(monthLineSlot);
                    elements.add(monthLine);
                }
            }
            // The page receives the list only after parsing ends, so it sees every caption and
            // line from this array.
            page.setMonthElements(elements);
        }
        // Views are created here but not attached; refreshLayout sizes and adds them once this
        // view has a measured size.
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                ICALMonthElement element = elements.get(i);
                if (element != null) {
                    ICALMonthElement.Type type = element.getType();
                    if (type == ICALMonthElement.Type.Caption) {
                        CALMonthCaption monthCaption = (CALMonthCaption) element;
                        MDTextView textView = new MDTextView(getContext());
                        textView.setText(monthCaption.getContent());
                        textView.setSlot(monthCaption.getMonthCaptionSlot());
                        textView.setTextAlign(monthCaption.getAlign(), monthCaption.getVerticalAlign());
                        // calendar custom
                        textView.setTrimForMultiline(true);
                        textView.setFixHeightSlot(true);
                        // Without a font from the month font manager the caption falls back to no
                        // custom font and zero extra line spacing.
                        WDFont wdFont = CALFontManagerForMonth.getInstance().getFont(monthCaption.getFontName());
                        if (wdFont != null) {
                            textView.setWdFont(wdFont);
                            textView.setFontLineSpace(wdFont.getMultiline_leading_and());
                        } else {
                            textView.setWdFont(null);
                            textView.setFontLineSpace(0);
                        }
                        textView.setMyLetterSpacing(monthCaption.getMonthCaptionSlot().textspacing);
                        views.add(textView);
                    } else if (type == ICALMonthElement.Type.Photo) {
                        // todo - photo
                    } else if (type == ICALMonthElement.Type.Line) {
                        CALMonthLine monthLine = (CALMonthLine) element;
                        CALLineView calLineView = new CALLineView(getContext());
                        calLineView.setColor(monthLine.getMonthLineSlot().getColor());
                        views.add(calLineView);
                    }
                }
            }
        }
    }

    public void refreshLayout() {
        // Measured size is zero before the first measure pass, which would put every element at
        // the origin with zero size; onSizeChanged posts this method so it runs with the real
        // size.
        final int containViewWidth = getMeasuredWidth();
        final int containViewHeight = getMeasuredHeight();
        for (int i = 0; i < elements.size(); i++) {
            ICALMonthElement element = elements.get(i);
            if (element.getType() == ICALMonthElement.Type.Caption) {
                CALMonthCaption monthCaption = (CALMonthCaption) element;

                monthCaption.setPCUViewRect(new RectF(0, 0, containViewWidth, containViewHeight));
                // Fractions of the container become pixels: x 0.1, y 0.2, w 0.5, h 0.1 in an 800
                // by 600 view give the rect 80, 120, 480, 180.
                monthCaption.setCaptionRect(new RectF(monthCaption.getX() * containViewWidth,
                        monthCaption.getY() * containViewHeight,
                        (monthCaption.getX() + monthCaption.getW()) * containViewWidth,
                        (monthCaption.getY() + monthCaption.getH()) * containViewHeight), true);
                // text size
                MDTextFontSizeCalculator textFontSizeCalculator = new MDTextFontSizeCalculator();
                textFontSizeCalculator.captionSlot = monthCaption.getMonthCaptionSlot();
                textFontSizeCalculator.isInEditTextScreen = false;
                textFontSizeCalculator.letterSpacing = textFontSizeCalculator.captionSlot.textspacing;
                textFontSizeCalculator.lineHeight = monthCaption.getCaptionRealLineHeight();
                textFontSizeCalculator.textContent = monthCaption.getContent();
                textFontSizeCalculator.wdFont = CALFontManagerForMonth.getInstance().getFont(monthCaption.getFontName());
                textFontSizeCalculator.textSlotBounds = monthCaption.getCaptionRect();
                // The calculator fits the caption text into the caption rect with the slot's
                // letter spacing and line height, shrinking the font when the text does not fit.
                textFontSizeCalculator.autoShrink = true;

                MDTextFontSizeCalculator.TextFontParam localFontParam = null;
                localFontParam = textFontSizeCalculator.run();
                monthCaption.setFontParam(localFontParam);

                // Padding is a tenth of the slot height, truncated, with a floor of 3 px: a 60 px
                // slot gives 6, a 20 px slot gives 2 and is raised to 3.
                int padding = (int)Math.max(textFontSizeCalculator.textSlotBounds.height() * 0.1, 3);
                float paddingFloat = padding * 2.0f;
                // The view is the slot grown by the padding on every side: a 400 by 60 slot at 80,
                // 120 with padding 6 gives a 412 by 72 view at margins 74, 114.
                FrameLayout.LayoutParams textViewParam = new FrameLayout.LayoutParams(
                        (int)Math.ceil(textFontSizeCalculator.textSlotBounds.width() + paddingFloat),
                        (int)Math.ceil(textFontSizeCalculator.textSlotBounds.height() + paddingFloat));
                textViewParam.leftMargin = (int)textFontSizeCalculator.textSlotBounds.left - padding;
                textViewParam.topMargin  = (int)textFontSizeCalculator.textSlotBounds.top - padding;
                textViewParam.gravity = Gravity.TOP | Gravity.LEFT;

                // The cast relies on views matching elements index for index, as refreshContent
                // builds them.
                MDTextView textView = (MDTextView) views.get(i);
                // The calculated font size replaces the earlier sizing; slot padding and line
                // space are zeroed because the view's own padding now holds the margin.
                textView.setTextSlotPadding(0);
                textView.setTextSize(localFontParam.fontSize);
                textView.setFontLineSpace(0);

                // for calendar custom
                textView.setMyLetterSpacing(textFontSizeCalculator.captionSlot.textspacing);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTrimForMultiline(true);
                textView.setFixHeightSlot(true);
                // Multiline captions use the calculator's per-line height, while single-line ones
                // use the full text height.
                if (textFontSizeCalculator.captionSlot.isMultiLine())
                    textView.setLineHeight(localFontParam.lineHeight);
                else
                    textView.setLineHeight(localFontParam.textTotalHeight);
                textView.setSlotHeight(textViewParam.height);
                String elementId = monthCaption.getMonthCaptionSlot().getId();
                if (!TextUtils.isEmpty(elementId)) {
                    // For a caption with an id, the line breaks are saved on the page the first
                    // time, and after that only when this view is wider than half the screen, so a
                    // narrower rendering does not overwrite breaks saved by a wider one.
                    if (!page.isHolidayLineBreakSaved(elementId) || containViewWidth > DeviceUtil.getScreenWidth(getContext()) / 2.0f) {
                        monthCaption.setLineBreaks(localFontParam.lineBreaks);
                        page.setHolidayLinebreaks(elementId, monthCaption.getLineBreaks());
                        page.setHolidayLineBreakSaved(elementId, true);
                    }
                } else
                    monthCaption.setLineBreaks(localFontParam.lineBreaks);

                // The text view always shows the breaks just computed, even when the page keeps
                // older saved ones.
                textView.setLineBreaks(localFontParam.lineBreaks);
                // The calculator's validString, rather than the raw content, becomes the displayed
                // text.
                textView.setText(localFontParam.validString);
                textView.setTextTotalHeight(localFontParam.textTotalHeight);
                textView.invalidate();
                addOrUpdateView(textView, textViewParam);
            } else if (element.getType() == ICALMonthElement.Type.Photo) {
                // todo - photo
            } else if (element.getType() == ICALMonthElement.Type.Line) {
                CALMonthLine monthLine = (CALMonthLine) element;
                CALMonthLineSlot monthLineSlot = monthLine.getMonthLineSlot();
                CALLineView lineView = (CALLineView) views.get(i);
                // Line endpoints are fractions of the container, so the line view spans the whole
                // container and draws in its coordinates.
                lineView.setLineBounds(new RectF(
                        monthLineSlot.startX * containViewWidth,
                        monthLineSlot.startY * containViewHeight,
                        monthLineSlot.stopX * containViewWidth,
                        monthLineSlot.stopY * containViewHeight
                ));
                // Thickness scales with width only: 0.005 in an 800 px view gives 4 px.
                lineView.setThickness(monthLineSlot.thickness * containViewWidth);
                lineView.setColor(monthLineSlot.getColor());
                addOrUpdateView(lineView, new FrameLayout.LayoutParams(containViewWidth, containViewHeight));
            }
        }
    }

    /**
     * Reuses a view already attached here by updating its layout params, and moves a view that
     * sits in another parent, since addView would fail for a child that already has a parent.
     */
    private void addOrUpdateView(View view, FrameLayout.LayoutParams params) {
        if (view != null) {
            if (view.getParent() == null) {
                addView(view, params);
            } else {
                if (view.getParent().equals(this)) {
                    updateViewLayout(view, params);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                    addView(view, params);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Posting delays refreshLayout until after the current layout pass, so the measured size
        // is current and children are not added or relaid out during that pass.
        post(new Runnable() {
            @Override
            public void run() {
                // refresh children view locations
                refreshLayout();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
