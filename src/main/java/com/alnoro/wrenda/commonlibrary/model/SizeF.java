/*
 * Mutable, serialisable pair of float dimensions with value equality.
 */
package com.alnoro.wrenda.commonlibrary.model;

import java.io.Serializable;

/**
 * A width and a height in floats, that can be changed (android.util.SizeF can't).
 */
public class SizeF implements Serializable {
    public float width;
    public float height;

    public SizeF() {
    }

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Lets integer pixel sizes, such as DisplayMetrics widths, be passed without a cast.
     */
    public SizeF(int width, int height) {
        this((float) width, (float) height);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SizeF)) {
            return false;
        }
        SizeF other = (SizeF) obj;
        // Compares with float ==, so two sizes are equal only when both fields match exactly.
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Combines the bit patterns of both fields, weighting width by 31, so 3x4 and 4x3 hash
        // differently.
        return Float.floatToIntBits(width) * 31 + Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        // For example, width 1080 and height 1920 give "1080.0x1920.0".
        return width + "x" + height;
    }
}
