package com.zalrolix.fplib;

/**
 * a generated class to help you during compile time.
 */
public class BR {
  /**
   * Holds only _all, set to 0; no other binding ids are declared here.
   */
  public static final int _all = 0;
}
