/*
 * Plain serializable record of a line's endpoints, width and color string, held in public fields.
 */
package com.zalrolix.calendar.mode;

import java.io.Serializable;

public class CALLineSlot implements Serializable {
    public String pslotName = "";
    public double start_x;
    public double start_y;
    public double end_x;
    public double end_y;
    public double w;
    public String color;
}
