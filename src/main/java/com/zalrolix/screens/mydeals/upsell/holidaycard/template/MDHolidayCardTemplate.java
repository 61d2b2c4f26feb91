package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One greeting card design as the server's "designs" list gives it: its pictures, its photo and
 * text areas and the die cuts (shapes) it can be cut to. Read as MDSelfInkTemplate reads a stamp
 * design, with the card's own slot classes and its die cuts.
 */
public class MDHolidayCardTemplate extends MDSelfInkTemplate {
    private static String SDIECUTS = "die_cuts";

    protected ArrayList<MDHolidayCardDieCut> diecuts = new ArrayList<>();

    /**
     * @param object Template json
     */
    public MDHolidayCardTemplate(JSONObject object)
    {
        super(object);
        JSONArray diecutArray = object == null ? null : object.optJSONArray(SDIECUTS);
        if (diecutArray != null) {
            for (int i = 0; i < diecutArray.length(); i++) {
                JSONObject diecutObject = diecutArray.optJSONObject(i);
                if (diecutObject != null)
                    diecuts.add(MDHolidayCardDieCut.fromJSON(diecutObject));
            }
        }
    }

    @Override
    protected MDSelfInkPhotoSlot newPhotoSlot()
    {
        return new MDHolidayCardPhotoSlot();
    }

    @Override
    protected MDSelfInkCaptionSlot newCaptionSlot()
    {
        return new MDHolidayCardCaptionSlot();
    }

    @Override
    public MDHolidayCardPhotoSlot getHolidayCardTemplatePhotoSlot()
    {
        return (MDHolidayCardPhotoSlot) photoSlot;
    }

    @Override
    public MDHolidayCardCaptionSlot getHolidayCardTemplateCaptionSlot()
    {
        return (MDHolidayCardCaptionSlot) captionSlot;
    }

    public ArrayList<MDHolidayCardDieCut> getDiecuts()
    {
        return diecuts;
    }

    /**
     * The die cut with this id, or null when the design has none by that id.
     */
    public MDHolidayCardDieCut getDiecut(String id)
    {
        if (TextUtils.isEmpty(id))
            return null;
        for (MDHolidayCardDieCut diecut : diecuts) {
            if (id.equals(diecut.diecutID))
                return diecut;
        }
        return null;
    }
}
