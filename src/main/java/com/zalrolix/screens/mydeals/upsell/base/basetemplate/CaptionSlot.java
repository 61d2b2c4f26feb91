/*
 * Plain serializable record for one caption slot in a template: name, position and size, text
 * styling, font source and default or referenced content, held in public mutable fields with no
 * behaviour of its own.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import java.io.Serializable;

public class CaptionSlot implements Serializable {
    public String pslotName = "";
    public float xslot = 0.0f;
    public float yslot = 0.0f;
    public float wslot = 0.0f;
    public float hslot = 0.0f;
    public float max_h = 0.0f;
    public String type;
    /**
     * Kept as a raw upper-case string; Align.fromString would still match it because that lookup
     * ignores case.
     */
    public String align = "CENTER";
    /**
     * Resolves to "top" through the enum's stored code.
     */
    public String verticalAlign = MDBaseCaption.VerticalAlign.TOP.getValue();
    /**
     * ARGB int; the default is opaque black.
     */
    public int color = 0XFF000000;
    public float rotate = 0;
    public boolean editable = false;        // Is editable caption
    public String caption;
    public float textscale = 1.0f;
    public float textspacing = 0.0f;
    public float texttopoffset = 0.0f;
    public String face = null;              // Font name

    public String face_url;                 // Font URL
    public String text_border_color = null; // Text border color
    public String content_ref = null;
    public String default_caption;
    public String ref;
    public boolean default_text_empty = false;
    public boolean is_first_letter_uppercase_disabled = false; // Disable first-letter uppercasing
}
