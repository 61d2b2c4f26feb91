/*
 * Holds one color background choice: its sort order, an integer default flag, its color, default
 * text color, background and foreground strings, and the list of allowed text colors.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import java.util.ArrayList;

public class PopSocketColorBg  {

    public int sort;
    public int is_default;
    public String color;
    public String default_text_color;
    public String background;
    public String foreground;
    public ArrayList<String> text_color;

    public PopSocketColorBg() {
        super();
    }

}
