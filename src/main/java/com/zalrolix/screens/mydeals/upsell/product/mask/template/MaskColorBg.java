/*
 * Plain holder for one background_list entry, filled by MaskTemplate; text_color stays null when
 * the entry has no text_color array.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import java.util.ArrayList;

public class MaskColorBg {
    public String color;
    public String foreground;
    public String background;
    public int sort;
    public int is_default;
    public String default_text_color;
    public ArrayList<String> text_color;
}
