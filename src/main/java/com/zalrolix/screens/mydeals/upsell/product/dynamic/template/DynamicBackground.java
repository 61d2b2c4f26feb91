/*
 * Plain data holder for one background entry of a layout, filled from JSON by
 * DynamicLayout.parseJson; all fields except name and color are marked deprecated.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import java.util.ArrayList;

public class DynamicBackground {
    public String name = "";
    public String color = "";
    @Deprecated
    public String backgroundId;
    @Deprecated
    public String background;
    @Deprecated
    public String title;
    @Deprecated
    public String foreground;
    @Deprecated
    public int sort;
    @Deprecated
    public boolean is_default;
    @Deprecated
    public String default_text_color;
    @Deprecated
    public ArrayList<String> text_color;
}
