/*
 * Serializable record of one selectable color choice: identifier, button caption, mask layer and
 * thumbnail strings, plus an ARGB font color that defaults to opaque black.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import java.io.Serializable;

public class ColorOption implements Serializable {

    public String color_id = "";                // Color ID
    public String button_caption = "";
    public String mask_layer = "";
    public String thumbnail = "";               // Thumbnail
    public int font_color = 0XFF000000;         // Font color

}
