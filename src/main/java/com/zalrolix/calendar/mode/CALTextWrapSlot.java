/*
 * Slot geometry for wrapped text, adding a slot name and a colour string.
 */
package com.zalrolix.calendar.mode;

/**
 * TextWrap位置信息
 *
 */
public class CALTextWrapSlot extends CALSlot {
    private static final long serialVersionUID = 1L;

    public String wslotName = "";
    public String color;
}
