package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import java.io.Serializable;

/**
 * Filled by MDHolidayCardTemplate. Each field stays 0 when its key is absent.
 */
public class MDHolidayCardPhotoSlot implements Serializable
{
    public float xslot = 0f;
    public float yslot = 0f;
    public float wslot = 0f;
    public float hslot = 0f;
    public float paint_x = 0f;
    public float paint_y = 0f;
    public String pslotName = "";
}
