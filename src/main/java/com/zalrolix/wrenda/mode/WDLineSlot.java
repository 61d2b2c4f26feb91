/*
 * Holds a serializable line segment: its slot name, start and end points, width and color string.
 */
package com.zalrolix.wrenda.mode;

import java.io.Serializable;

public class WDLineSlot implements Serializable {

	public String pslotName = "";
	public double start_x;
	public double start_y;
	public double end_x;
	public double end_y;
	public double w;
	public String color;

}
