/*
 * Holds a single static method that returns the constant 1.
 */
package com.alnoro.wrenda.commonlibrary.tools.android;

public class TestUtil {
    public static int sampleMethod() {
        return 1;
    }
}
