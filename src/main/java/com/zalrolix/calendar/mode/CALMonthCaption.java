/*
 * Adapts a month caption slot into a multi-line caption element. The constructor copies alignment,
 * font, line height, rectangle, top spacing and default text from the slot through the caption's
 * setters. It reports itself as a caption, its draw method paints nothing, and it carries a
 * font-size parameter that callers set.
 */
package com.zalrolix.calendar.mode;

import android.graphics.Canvas;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;

import org.json.JSONException;
import org.json.JSONObject;

public class CALMonthCaption extends MDMultiBaseCaption implements ICALMonthElement {

    private CALMonthCaptionSlot monthCaptionSlot;
    private MDTextFontSizeCalculator.TextFontParam fontParam;


    public CALMonthCaption(CALMonthCaptionSlot monthCaptionSlot) {
        jsonRaw = new JSONObject();
        this.monthCaptionSlot = monthCaptionSlot;
        // All the setters share one try, so a JSONException from any of them skips the rest,
        // including setIsInitial(true). The exception is only logged, and the caption is still
        // constructed.
        try {
            setAlign(MDBaseCaption.Align.fromString(monthCaptionSlot.align));
            setVerticalAlign(MDBaseCaption.VerticalAlign.fromString(monthCaptionSlot.verticalAlign));
            setFontName(monthCaptionSlot.face);
            setFaceUrl(monthCaptionSlot.face_url);
            setSlotName(monthCaptionSlot.pslotName);
            setSlotLineHeight(monthCaptionSlot.line_height);
            setX(monthCaptionSlot.xslot);
            setY(monthCaptionSlot.yslot);
            setW(monthCaptionSlot.wslot);
            setH(monthCaptionSlot.hslot);

            // The slot height is recorded both as the current height and as the default height.
            setDefaultH(monthCaptionSlot.hslot);

            setTopSpace(monthCaptionSlot.top_spacing);
            // Horizontal padding comes from the DEFAULT_CAPTION_PADDING constant, not from the
            // slot.
            setHorizonPadding(DEFAULT_CAPTION_PADDING);

            setContent(monthCaptionSlot.default_caption);

            setIsInitial(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Type getType() {
        return Type.Caption;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    public MDTextFontSizeCalculator.TextFontParam getFontParam() {
        return fontParam;
    }

    public void setFontParam(MDTextFontSizeCalculator.TextFontParam fontParam) {
        this.fontParam = fontParam;
    }



    public CALMonthCaptionSlot getMonthCaptionSlot() {
        return monthCaptionSlot;
    }

    public void setMonthCaptionSlot(CALMonthCaptionSlot monthCaptionSlot) {
        this.monthCaptionSlot = monthCaptionSlot;
    }
}
