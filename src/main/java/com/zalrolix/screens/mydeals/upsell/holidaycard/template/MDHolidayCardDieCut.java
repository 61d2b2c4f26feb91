package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One die cut (card shape) a design offers: its id, orientation ("V", "H" or "S"), the icon shown
 * in the shape picker and the overlay drawn on the card.
 */
public class MDHolidayCardDieCut implements Serializable
{
    public String diecutID = "";
    public String orientation = "";
    public String webicon = "";
    public String diecutURL = "";

    public static MDHolidayCardDieCut fromJSON(JSONObject object) {
        MDHolidayCardDieCut diecut = new MDHolidayCardDieCut();
        diecut.diecutID = object.optString("die_cut_id", object.optString("id"));
        diecut.orientation = object.optString("orientation");
        diecut.webicon = object.optString("web_icon");
        diecut.diecutURL = object.optString("overlay");
        return diecut;
    }
}
