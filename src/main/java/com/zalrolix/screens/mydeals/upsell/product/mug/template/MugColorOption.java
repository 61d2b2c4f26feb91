/*
 * Holds one parsed color_options entry of a mug template, which MugTemplate finds by color_id when
 * answering color lookups.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.template;

import android.graphics.Color;

import java.io.Serializable;
import java.util.HashMap;

public class MugColorOption implements Serializable {

    public String color_id = "";
    public String button_caption = "";
    public String mask_layer = "";
    public String thumbnail = "";
    public int font_color = Color.BLACK;
    public String display_color = "";
    /**
     * Maps caption slot name to color int; when it is empty, lookups fall back to font_color.
     */
    public HashMap<String, Integer> font_colors = new HashMap<String, Integer>();
}
