/*
 * Builds a month caption slot from a JSON template entry, mapping its keys onto rich caption
 * fields plus a multi-line flag and an id.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import org.json.JSONObject;

public class CALMonthCaptionSlot extends RichCaptionSlot {
    private boolean isMultiLine = false;
    private String id = null;

    /**
     * jsonObject must be non-null. Without a rect object the inherited rectangle stays as it is;
     * with one, a missing x, y, w or h becomes NaN because optDouble has no fallback there.
     * Kerning is divided by 1000, so 50 becomes a text spacing of 0.05, and a missing max_h gives
     * a line height of 1.0.
     */
    public static CALMonthCaptionSlot fromJson(JSONObject jsonObject) {
        CALMonthCaptionSlot monthCaptionSlot = new CALMonthCaptionSlot();

        // rect
        JSONObject rectJson = jsonObject.optJSONObject("rect");
        if (rectJson != null) {
            monthCaptionSlot.xslot = (float)rectJson.optDouble("x");
            monthCaptionSlot.yslot = (float)rectJson.optDouble("y");
            monthCaptionSlot.wslot = (float)rectJson.optDouble("w");
            monthCaptionSlot.hslot = (float)rectJson.optDouble("h");
        }

        // font
        monthCaptionSlot.face = jsonObject.optString("font");

        // alignment
        monthCaptionSlot.align = jsonObject.optString("align");
        // A missing verticalAlignment keeps the field's current value by passing it as the
        // fallback.
        monthCaptionSlot.verticalAlign = jsonObject.optString("verticalAlignment", monthCaptionSlot.verticalAlign);

        // color
        monthCaptionSlot.color = ColorUtil.colorWithHexString(jsonObject.optString("color"));

        // default text
        monthCaptionSlot.default_caption = jsonObject.optString("str");

        //line height
        monthCaptionSlot.line_height = (float)jsonObject.optDouble("max_h", 1.0f);

        // kerning to text spacing
        monthCaptionSlot.textspacing = (float)jsonObject.optDouble("kerning", 0.0f) / 1000.0f;

        // multi line and id
        monthCaptionSlot.isMultiLine = JSONUtil.optBoolean(jsonObject, "multi_lines", false);
        // A missing id becomes an empty string, not null.
        monthCaptionSlot.id = jsonObject.optString("id");

        return monthCaptionSlot;
    }

    @Override
    public boolean isMultiLine() {
        return isMultiLine;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
