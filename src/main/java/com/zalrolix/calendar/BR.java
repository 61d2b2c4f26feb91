/*
 * Constant holder with a single int field, _all, equal to 0.
 */
package com.zalrolix.calendar;

public class BR {
  public static final int _all = 0;
}
