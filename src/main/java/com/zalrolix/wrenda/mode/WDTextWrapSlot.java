/*
 * Slot holding a name, which starts empty, and a color string, which starts null.
 */
package com.zalrolix.wrenda.mode;

public class WDTextWrapSlot extends WDSlot{
	private static final long serialVersionUID = 1L;
	public String wslotName = "";
	public String color;
}
