package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.graphics.Color;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The text area of a card design, filled by MDHolidayCardTemplate.
 */
public class MDHolidayCardCaptionSlot implements Serializable
{
    public float xslot = 0f;
    public float yslot = 0f;
    public float wslot = 0f;
    public float hslot = 0f;
    public String caption;
    public String align = "LEFT";
    public String kerning = "0";
    public String leading = "0";
    public String fontName;
    public boolean isMultiLine = false;
    public int color = Color.WHITE;
    public int size = 12;
    public boolean mustEdit = false;
    public JSONObject optionsObject;

    /**
     * Every non-null key of the slot's JSON as text; null when the slot has no JSON.
     */
    public HashMap<String, String> getOptionsMap()
    {
        try
        {
            HashMap<String, String> options = new HashMap<>();
            Iterator<String> keys = optionsObject.keys();
            while( keys.hasNext() )
            {
                String key = keys.next();
                if( optionsObject.get(key) != JSONObject.NULL ) {
                    String value = String.valueOf(optionsObject.get(key));
                    options.put(key, value);
                }
            }
            return options;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
