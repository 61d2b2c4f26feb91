/*
 * Plain data holder for a named image slot with position, size, image url and a view type, whose
 * two known values the constants name. It also holds candidate choices, each with a url, text
 * colour, default flag, index, name and title.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import java.util.ArrayList;

public class DynamicPngSlot {
    public String name = "";
    public float x = 0f;
    public float y = 0f;
    public float w = 0f;
    public float h = 0f;
    public String url = "";
    public String view_type;

    public static final String VIEW_TYPE_COLOR_ROUND_BUTTON = "color_round_button";
    public static final String VIEW_TYPE_SENTIMENT_PICKER = "sentiment_picker";


    public ArrayList<Candidates> candidates = new ArrayList<>();

    public static class Candidates {
        public String url = "";
        public String text_color = "";
        public boolean is_default = false;
        public int index;
        public String name = "";
        public String title = "";
    }

}
